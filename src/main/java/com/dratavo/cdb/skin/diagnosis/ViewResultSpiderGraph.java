/*
 * Draws six skin scores as dots on a radar-style chart and animates each dot outward from the
 * center towards its score. setLevel stores the chart's center and radius in pixels plus a maximum
 * for each score, then starts a Handler loop that invalidates the view every 10 ms. The six values
 * start at -1 and are stepped by 2 both in that loop and in onDraw until each has passed its
 * maximum. A maximum of -1 hides that score: its dot is not drawn and its value is never stepped.
 * GetPoint turns a value from 0 to 100 into a position on one compass axis.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dratavo.cdb.skin.R;

public class ViewResultSpiderGraph extends View {
	/**
	 * Current animated values. Every step is 2 from -1, so they stay odd and end just past their
	 * maximum: max 100 ends at 101 (…99, 101), and max 51 ends at 53.
	 */
	private int moisture = -1;
	private int wrinkles = -1;
	private int pores = -1;
	private int spots = -1;
	private int keratin = -1;
	private int acne = -1;
	/**
	 * Display density, used to turn dp sizes for the dot radius and stroke width into pixels.
	 */
	private float density = 1f;
	
	
	/**
	 * Targets set by setLevel; -1 hides that score and stops its stepping.
	 */
	private int maxMoisture=100; 
	private int maxWrinkles=100; 
	private int maxPores=100; 
	private int maxSpots=100; 
	private int maxKeratin=100;
	private int maxAcne=100; 
	
	/**
	 * Pixel values: center is both the x and y of the chart's middle, and radius is the distance
	 * to each axis tip.
	 */
	private int center = 250;
	private int radius = 245;
	
	// Redraws and steps each value towards its maximum while any value has not passed it
	Handler animationHandler = new Handler(){
		    @Override
			    public void handleMessage(Message msg) {
			    	switch (msg.what) {
					case 0:
		                postInvalidate();
		                
		                // Redraws continue while any shown value is still at or below its maximum.
		                if(maxMoisture > -1 && maxMoisture >= moisture
		                		|| maxWrinkles > -1 && maxWrinkles >= wrinkles
		                		 || maxPores > -1 && maxPores >= pores
		                		
		                		  || maxSpots > -1 && maxSpots >= spots 
		                		  || maxKeratin > -1 && maxKeratin >= keratin 
		                		  || maxAcne > -1 && maxAcne >= acne){
		                	sendEmptyMessageDelayed(0, 10);
		                }
		                
		                // Stepping comes after the reschedule check, so the last tick still pushes
		                // a value past its maximum, and the loop ends on the following tick.
		                if(maxMoisture > -1 && maxMoisture >= moisture)
		                	moisture += 2;
		                if(maxWrinkles > -1 && maxWrinkles >= wrinkles)
		                	wrinkles += 2;
		                if(maxPores > -1 && maxPores >= pores)
		                	pores += 2;
		                if(maxSpots > -1 && maxSpots >= spots)
		                	spots += 2;
		                if(maxKeratin > -1 && maxKeratin >= keratin)
		                	keratin += 2;
		                if(maxAcne > -1 && maxAcne >= acne)
		                	acne += 2;
						break;
					default:
						break;
					}
			    }
			};
    private boolean on = false;
    
	public ViewResultSpiderGraph(Context context){
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
	}
	public ViewResultSpiderGraph(Context context,AttributeSet attrs) {
        super(context,attrs);
        density = getContext().getResources().getDisplayMetrics().density;
	}
	public ViewResultSpiderGraph(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);           
        density = getContext().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Returns the point at 10% plus 80% × percentage/refWidth of the way from endPoint (the
	 * center) towards startPoint (an axis tip). The spans are taken as absolute differences, one
	 * fifth of each is reserved, and the rest is scaled. minusX and minusY then restore the
	 * direction. Example: center (250,250), tip (495,250), percentage 50: span 245, reserve 49,
	 * 196*50/100 = 98, x = 250+98+24 = 372, y stays 250.
	 */
	public Point GetPoint( Point startPoint, Point endPoint, double percentage, double refWidth)
	{
	     boolean minusX = startPoint.x > endPoint.x;
	     boolean minusY = startPoint.y > endPoint.y;
	     
	     int startX = minusX? startPoint.x : endPoint.x;
	     int endX = minusX? endPoint.x : startPoint.x;
	     
	     int startY = minusY? startPoint.y : endPoint.y;
	     int endY = minusY? endPoint.y : startPoint.y;
	     
	     
	     
	     float tempX = startX - endX;
	     float tempY = startY - endY;
	     
	     float arrowSpace = tempX / 5f;
	     float arrowSpaceY = tempY / 5f;
	     
	     tempX = tempX - arrowSpace;
	     tempY = tempY - arrowSpaceY;
	     Point coordinate = new Point();
	     coordinate.x = (int) (tempX * percentage/refWidth);
	     coordinate.y = (int) (tempY * percentage/refWidth);
	     
	     coordinate.x = minusX? coordinate.x+endPoint.x: endPoint.x - coordinate.x;
	     coordinate.y = minusY? coordinate.y+endPoint.y: endPoint.y - coordinate.y;
	     
	     // A zero span on a vertical or horizontal axis keeps that coordinate on the center line.
	     if(startPoint.x == endPoint.x)
	    	 coordinate.x = endPoint.x;
	     
	     if(startPoint.y == endPoint.y)
	    	 coordinate.y = endPoint.y;
	     
	     // Shifting outward by half the reserved fifth makes percentage 0 land 10% out from the
	     // center and 100 land 10% short of the tip.
	     coordinate.x = minusX? coordinate.x+((int)(arrowSpace / 2)): coordinate.x-((int)(arrowSpace / 2));
	     coordinate.y = minusY? coordinate.y+((int)(arrowSpaceY / 2)): coordinate.y-((int)(arrowSpaceY / 2));
	     
	     
	    return coordinate;
	}
	@Override
	protected void onDraw(Canvas canvas) { 
			 Point[] point = new Point[9];
			 
	         Paint paint = new Paint();        
	         paint.setColor(getResources().getColor(R.color.YELLOW));
	         paint.setStyle(Paint.Style.FILL);
	         paint.setAntiAlias(true);    
	         
	         Paint paintBack = new Paint();        
	         paintBack.setColor(getResources().getColor(R.color.BLACK));
	         paintBack.setStyle(Paint.Style.FILL);
	         paintBack.setAntiAlias(true); 
	         
	         // Diagonal tips use radius/√2 on each coordinate so they lie on the same circle as
	         // the straight tips; radius 245 gives 173.
	         int adjustedSize = (int)(radius*Math.sqrt(0.5d));
	         
	         // Slot 0 is the center; slots 1 to 8 run clockwise from the top in 45° steps, ending
	         // at top-left.
	         point[0] = new Point(center, center);
	         point[1] = new Point(center, center-radius);
	         point[2] = new Point(center+adjustedSize, center-adjustedSize);
	         point[3] = new Point(center+radius, center);
	         point[4] = new Point(center+adjustedSize, center+adjustedSize);
	         point[5] = new Point(center, center+radius);
	         point[6] = new Point(center-adjustedSize, center+adjustedSize);
	         point[7] = new Point(center-radius, center);
	         point[8] = new Point(center-adjustedSize, center-adjustedSize);
	         
	         Paint pLine = new Paint(); 
	         pLine.setColor(getResources().getColor(R.color.DODGERBLUE));
	         pLine.setStyle(Paint.Style.STROKE);
	         pLine.setStrokeWidth((int)(3f*density));
	         pLine.setAntiAlias(true);
	         
	          // Each value is plotted on the axis in the next slot and stored in the current one.
	          // These lines must therefore run in increasing index order, so that each reads slot
	          // i+1 before it is overwritten. This places wrinkles top-right, acne right, keratin
	          // bottom-right, spots bottom-left, pores left and moisture top-left; the top and
	          // bottom axes carry nothing.
	          point[1] = GetPoint( point[2], point[0], wrinkles, 100);
	          point[2] = GetPoint( point[3], point[0], acne, 100);
	          point[3] = GetPoint( point[4], point[0], keratin, 100);
	          point[5] = GetPoint( point[6], point[0], spots, 100);
	          point[6] = GetPoint( point[7], point[0], pores, 100);
	          point[7] = GetPoint( point[8], point[0], moisture, 100);
	          
	          // Dot radius is 10 dp when the smallest screen width is at least 600 dp, otherwise 4
	          // dp; at density 2 that is 20 or 8 px.
	          int size = (getResources().getConfiguration().smallestScreenWidthDp>=600? (int)(10f*density):(int)(4f*density));
			   
	        	   // Positions were already taken above, so this frame shows each value before its
	        	   // step. Together with the Handler's step, a value can advance by 4 per tick.
	        	   if(maxMoisture > -1 && maxMoisture >= moisture)
	        		   moisture += 2;
	        	   if(maxWrinkles > -1 && maxWrinkles >= wrinkles)
	        		   wrinkles += 2;
	        	   if(maxPores > -1 && maxPores >= pores)
	        		   pores += 2;
	        	   if(maxSpots > -1 && maxSpots >= spots)
	        		   spots += 2;
	        	   if(maxKeratin > -1 && maxKeratin >= keratin)
	        		   keratin += 2;
	        	   if(maxAcne > -1 && maxAcne >= acne)
	        		   acne += 2;
	        	   
	           
	        	   // Dots are drawn only for scores whose maximum is not -1.
	        	   if(maxWrinkles > -1)
					    canvas.drawCircle(point[1].x, point[1].y, size, paint);
					if(maxAcne > -1)
					    canvas.drawCircle(point[2].x, point[2].y, size, paint);
					if(maxKeratin > -1)
				    canvas.drawCircle(point[3].x, point[3].y, size, paint);
					if(maxSpots > -1)
					    canvas.drawCircle(point[5].x, point[5].y, size, paint);
					if(maxPores > -1)
					    canvas.drawCircle(point[6].x, point[6].y, size, paint);
					if(maxMoisture > -1)
					    canvas.drawCircle(point[7].x, point[7].y, size, paint);  	
	 }
	
	/**
	 * The current values are not reset here, so the animation carries on from where they stand. A
	 * maximum of -1 hides that score.
	 */
	public void setLevel(final int center, final int radius, int maxMoisture,
			int maxWrinkles, int maxPores, int maxSpots, int maxKeratin,
			int maxAcne){
			this.center = center; 
			this.radius = radius; 
			
			if(maxMoisture == -1)
				this.maxMoisture = -1;
			else
				this.maxMoisture = maxMoisture; 
			
			if(maxWrinkles == -1)
				this.maxWrinkles = -1;
			else
				this.maxWrinkles = maxWrinkles; 
			
			if(maxPores == -1)
				this.maxPores = -1;
			else
				this.maxPores = maxPores; 
			
			if(maxSpots == -1)
				this.maxSpots = -1;
			else
				this.maxSpots = maxSpots; 
			
			if(maxKeratin == -1)
				this.maxKeratin = -1;
			else
				this.maxKeratin = maxKeratin;
			
			if(maxAcne == -1)
				this.maxAcne = -1;
			else
				this.maxAcne = maxAcne;
			
			// The first tick comes after 100 ms; each later tick reschedules itself every 10 ms
			// until all shown values pass their maximum.
			animationHandler.sendEmptyMessageDelayed(0, 100);
			
			 Log.d("TEST","maxMoisture: "+this.maxMoisture);
			 Log.d("TEST","maxWrinkles: "+this.maxWrinkles);
			 Log.d("TEST","maxPores: "+this.maxPores);
			 Log.d("TEST","maxSpots: "+this.maxSpots);
			 Log.d("TEST","maxKeratin: "+this.maxKeratin);
			 Log.d("TEST","maxAcne: "+this.maxAcne);
			 
			 Log.d("TEST","densityDpi : "+getContext().getResources().getDisplayMetrics().densityDpi);
			 Log.d("TEST","density : "+getContext().getResources().getDisplayMetrics().density);
	}
	
	public void setOn(boolean on){
		this.on = on;
	}
}
