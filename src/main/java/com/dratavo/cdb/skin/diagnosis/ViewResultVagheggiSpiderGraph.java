/*
 * Draws an animated radial chart of up to three skin scores as dots on spokes from a center point.
 * One of the two setLevel methods chooses the set of scores, the geometry and the target maxima,
 * then starts a Handler loop. Each handler tick moves the current values toward their maxima and
 * requests a redraw. onDraw maps each current value onto its spoke through GetPoint and paints the
 * dots. The handler and onDraw share the public current/max fields, and onDraw advances them too.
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

public class ViewResultVagheggiSpiderGraph extends View {
	
	
	/**
	 * onDraw checks only for mode 1 (cleansing); any other mode, including the initial 0, draws
	 * the agecare set.
	 */
	public static final int PROGRAM_VAGHEGGI_CLEANSING = 1;
	public static final int PROGRAM_VAGHEGGI_AGECARE = 2;
	
	/**
	 * Animated values drawn by onDraw. They start at -1, and neither setter resets them.
	 */
	public int currentMoisture = -1;
	public int currentWrinkles = -1;
	public int currentPores = -1;
	public int currentSpots = -1;
	public int currentOilValue = -1;
	
	public int currentAcne = -1;
	
	public float density = 1.0f;

	public int mode = 0;
	/**
	 * Target values for the animation. A value of -1 marks a score as absent: its dot is not drawn
	 * and it does not keep the loop running.
	 */
	public int maxMoisture = 100;
	public int maxWrinkles = 100;
	public int maxPores = 100;
	public int maxSpots = 100;
	public int maxAcne = 100;
	/**
	 * Pixel center and radius of the chart. Both setters overwrite them.
	 */
	public int center = 250;
	public int radius = 245;
	
	// Steps the animated values up by 2 until they pass their maxima
	public Handler animationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// what 0 is the cleansing loop and what 1 is the agecare loop, matching the messages
			// the two setters send.
			switch(msg.what)
			{
			case 0:
				postInvalidate();
				// The test for rescheduling runs before the increments, so one more tick follows
				// the last step and redraws the final values. For example, with max 10 the value
				// reaches 11 and the next tick sees 11 > 10 and stops.
				if((maxMoisture > -1 && maxMoisture >= currentMoisture) || (maxPores > -1 && maxPores >= currentPores) || (maxAcne > -1 && maxAcne >= currentAcne) ) {
					sendEmptyMessageDelayed(0, 10);
				}
				if(maxMoisture > -1 && maxMoisture >= currentMoisture) currentMoisture = currentMoisture + 2;
				if(maxPores > -1 && maxPores >= currentPores) currentPores = currentPores + 2;
				if(maxAcne > -1 && maxAcne >= currentAcne) currentAcne = currentAcne + 2 ;
				break;
			case 1:
				postInvalidate();
				if((maxMoisture > -1 && maxMoisture >= currentMoisture) || (maxWrinkles > -1 && maxWrinkles >= currentWrinkles) || (maxSpots > -1 && maxSpots >= currentSpots) ) {
					sendEmptyMessageDelayed(1, 10);
				}
				if(maxMoisture > -1 && maxMoisture>=currentMoisture) currentMoisture = currentMoisture + 2 ;
				if(maxWrinkles > -1 && maxWrinkles >= currentWrinkles) currentWrinkles = currentWrinkles + 2 ;
				if(maxSpots > -1 && maxSpots >= currentSpots) currentSpots = currentSpots + 2 ;
				break;
			}
		}		
	};

	public boolean on = false;


	public ViewResultVagheggiSpiderGraph(Context context) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
    public ViewResultVagheggiSpiderGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
    }

    public ViewResultVagheggiSpiderGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getContext().getResources().getDisplayMetrics().density;
    }
	
	/**
	 * Places a value along the segment from fromPoint (outer end) to toPoint (center). A value of
	 * 0 lands one tenth of the span out, and maxValue lands at nine tenths. Example: from (250,5)
	 * to (250,250) gives span 245, tempY 49 and usable length 196. Value 50 gives 98, so y =
	 * 250-98 = 152, then 152-24 = 128.
	 */
	public Point GetPoint(Point fromPoint,Point toPoint,double value,double maxValue)
	{
		boolean xup=false,yup=false;
		
		// Each flag records whether the outer end lies on the larger side of that axis, which sets
		// the sign of the offsets below.
		xup = (fromPoint.x > toPoint.x)?true:false;
		yup = (fromPoint.y > toPoint.y)?true:false;

		int WorkMAXx = (xup)?fromPoint.x:toPoint.x;
		int WorkMINx = (xup)?toPoint.x:fromPoint.x;
		
		int WorkMAXy = (yup)?fromPoint.y:toPoint.y;
		int WorkMINy = (yup)?toPoint.y:fromPoint.y;

		float tempX;
		float tempY;
		float MAXx = (float)(WorkMAXx - WorkMINx);
		float MAXy = (float)(WorkMAXy - WorkMINy);
		
		// One fifth of the span is kept back; half of it is added below as the inner margin.
		tempX = MAXx / 5.0f;
		tempY = MAXy / 5.0f;

		MAXx = MAXx - tempX;
		MAXy = MAXy - tempY;		
		
		Point retPoint = new Point();
		
		retPoint.x = (int)((MAXx*value)/maxValue);
		retPoint.y = (int)((MAXy*value)/maxValue);
		
		// Offsets are measured from the center toward the outer end.
		retPoint.x = (xup)?(retPoint.x + toPoint.x):(toPoint.x - retPoint.x);
		retPoint.y = (yup)?(retPoint.y + toPoint.y):(toPoint.y - retPoint.y);		
		
		// If the segment has no extent on an axis, the center's coordinate is kept.
		if(fromPoint.x == toPoint.x) retPoint.x = toPoint.x;
		if(fromPoint.y == toPoint.y) retPoint.y = toPoint.y;
		
		retPoint.x = (xup)?retPoint.x + (int)(tempX / 2.0f):retPoint.x - (int)(tempX / 2.0f);
		retPoint.y = (yup)?retPoint.y + (int)(tempY / 2.0f):retPoint.y - (int)(tempY / 2.0f);
		
		return retPoint;
	}

	@Override
	public void onDraw(Canvas canvas) {
	
		Point[] Level = new Point[8];
		
		Paint p=new Paint();
		p.setColor(getResources().getColor(R.color.YELLOW));
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		
		Paint circle=new Paint();
		circle.setColor(getResources().getColor(R.color.BLACK));
		circle.setStyle(Paint.Style.FILL);
		circle.setAntiAlias(true);
		
		// Diagonal offset for a 45-degree spoke. For example, radius 245 gives 173.
		int GAP = (int)(radius * Math.sqrt(0.5d));
		
		Point PointLevel0 = new Point(center,center);
		Point PointLevel1 = new Point(center,center-radius);
		Point PointLevel2 = new Point(center+GAP,center-GAP);
		Point PointLevel3 = new Point(center+radius,center);
		// Lower-right spoke end. With center 250 and GAP 173: x = 250+173+49.4 -> 472, and y =
		// 250+173-86 = 337. PointLevel7 is its mirror on the left.
		Point PointLevel4 = new Point((int)(center+GAP+(GAP/3.5d)),center+GAP-(GAP/2));
		Point PointLevel5 = new Point(center,center+radius);
		Point PointLevel6 = new Point(center-GAP,center+GAP);
		Point PointLevel7 = new Point((int)(center-GAP-(GAP/3.5d)),center+GAP-(GAP/2));
		Point PointLevel8 = new Point(center-GAP,center-GAP);
		
		Paint line=new Paint();
		line.setColor(getResources().getColor(R.color.DODGERBLUE));
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth((int)(density * 3.0f));
		line.setAntiAlias(true);

		// The two lower spokes show acne and pores in cleansing mode, and wrinkles and spots
		// otherwise. Moisture always uses the top spoke.
		if(mode==1){
			Level[1] = GetPoint(PointLevel4,PointLevel0,this.currentAcne,100.0d);
			Level[2] = GetPoint(PointLevel7,PointLevel0,this.currentPores,100.0d);
		} else {
			Level[1] = GetPoint(PointLevel4,PointLevel0,this.currentWrinkles,100.0d);
			Level[2] = GetPoint(PointLevel7,PointLevel0,this.currentSpots,100.0d);
		}
		
		Level[3] = GetPoint(PointLevel1,PointLevel0,currentMoisture,100.0d);
		
		// Dot radius is 10dp on screens at least 600dp wide and 4dp otherwise. For example, at
		// density 2 that is 20px or 8px.
		int dotsize = (int) ((getResources().getConfiguration().smallestScreenWidthDp >= 600)? 10.0f*density: 4.0f*density);
		
		// Each redraw also advances the values by 2, on top of the handler's step. So a tick can
		// move a value by up to 4.
		if(mode == 1) {
			if(maxMoisture > -1 && maxMoisture >= currentMoisture) currentMoisture = currentMoisture + 2;
			if(maxPores > -1 && maxPores >= currentPores) currentPores = currentPores + 2;
			if(maxAcne > -1 && maxAcne >= currentAcne) currentAcne = currentAcne + 2 ;
			
			// A dot is skipped only when its maximum is -1.
			if(maxAcne > -1) canvas.drawCircle(Level[1].x, Level[1].y, dotsize, p);
			if(maxPores > -1) canvas.drawCircle(Level[2].x, Level[2].y, dotsize, p);
			if(maxMoisture > -1) canvas.drawCircle(Level[3].x, Level[3].y, dotsize, p);
		}	
		else
		{
		
			if(maxMoisture > -1 && maxMoisture >= currentMoisture) currentMoisture = currentMoisture + 2;
			if(maxWrinkles > -1 && maxWrinkles >= currentWrinkles) currentWrinkles = currentWrinkles + 2;
			if(maxSpots > -1 && maxSpots >= currentSpots) currentSpots = currentSpots + 2 ;
			
			if(maxWrinkles > -1) canvas.drawCircle(Level[1].x, Level[1].y, dotsize, p);
			if(maxSpots > -1) canvas.drawCircle(Level[2].x, Level[2].y, dotsize, p);
			if(maxMoisture > -1) canvas.drawCircle(Level[3].x, Level[3].y, dotsize, p);
		}
	}
	
	
	/**
	 * Switches to agecare mode, stores the geometry and maxima, and starts the what=1 loop after
	 * 100 ms. A second call therefore starts another message chain, and values continue from where
	 * they stand.
	 */
	public void setLevelAgecare(int center, int radius, int moisture, int wrinkles, int spots)
	{
		mode = PROGRAM_VAGHEGGI_AGECARE;
		this.center = center;
		this.radius = radius;
		// Both branches store the argument, so -1 passes through as the absent marker.
		if(moisture == -1) {
			maxMoisture = -1;
		}
		else {
			maxMoisture = moisture;
		}
		if(wrinkles == -1) {
			maxWrinkles = -1;
		}
		else {
			maxWrinkles = wrinkles;
		}
		if(spots == -1) {
			maxSpots = -1;
		}
		else {
			maxSpots = spots;
		}
		
		animationHandler.sendEmptyMessageDelayed(1, 100);
		
		// Debug output of the targets and display density.
		Log.d("TEST", "maxMoisture: " + maxMoisture);
		Log.d("TEST", "maxWrinkles: " + maxWrinkles);
		Log.d("TEST", "maxSpots: " + maxSpots);
		Log.d("TEST", "densityDpi : " + getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : " + getContext().getResources().getDisplayMetrics().density);		
		
	}
	
	/**
	 * Same as the agecare setter, but for moisture, acne and pores on the what=0 loop. Note the
	 * argument order: acne comes before pores.
	 */
	public void setLevelCleansing(int center, int radius, int moisture, int acne, int pores)
	{
		mode = PROGRAM_VAGHEGGI_CLEANSING;
		this.center = center;
		this.radius = radius;

		if(moisture == -1) {
			maxMoisture = -1;
		}
		else {
			maxMoisture = moisture;
		}
		if(pores == -1) {
			maxPores = -1;
		}
		else {
			maxPores = pores;
		}
		if(acne == -1) {
			maxAcne = -1;
		}
		else {
			maxAcne = acne;
		}
		
		animationHandler.sendEmptyMessageDelayed(0, 100);
		
		Log.d("TEST", "maxMoisture: " + maxMoisture);
		Log.d("TEST", "maxPores: " + maxPores);
		Log.d("TEST", "maxAcne: " + maxAcne);
		Log.d("TEST", "densityDpi : " + getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : " + getContext().getResources().getDisplayMetrics().density);
		
	}
	
	public void setOn(boolean on){
		this.on = on;
	}

}
