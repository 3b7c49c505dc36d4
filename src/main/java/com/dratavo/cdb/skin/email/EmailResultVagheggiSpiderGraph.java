/*
 * Draws an animated three-axis skin result chart in which each measured value is shown as a yellow
 * dot on an axis that leaves a shared center. One of the setLevel methods stores the center, axis
 * length and target values, chooses cleansing or age-care mode, and posts the first message to the
 * handler. The handler then repaints every 10 ms and raises the current levels toward their
 * targets. onDraw turns each current level into a dot position through GetPoint and also raises
 * the levels. The handler and onDraw read and write the same public int fields.
 */
package com.dratavo.cdb.skin.email;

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

public class EmailResultVagheggiSpiderGraph extends View {
	
	/**
	 * Current animated levels, starting at zero and raised in steps of two toward the matching max
	 * field.
	 */
	public int moisture = 0;
	public int wrinkles = 0;
	public int pores = 0;
	public int spots = 0;
	public int spareLevel = 0;
	public int acne = 0;
	/**
	 * Display density factor set by every constructor, used to turn dp sizes into pixels.
	 */
	public float density = 1;
	public int program = 0;
	/**
	 * Targets for the animation. A value of -1 marks a metric as absent: its dot is hidden, and
	 * its level never grows because -1 >= 0 is false.
	 */
	public int maxMoisture = 100;
	public int maxWrinkles = 100;
	public int maxPores = 100;
	public int maxSpots = 100;
	public int maxAcne = 100;
	public final static int PROGRAM_VAGHEGGI_CLEANSING = 1;
	public final static int PROGRAM_VAGHEGGI_AGECARE = 2;
	
	/**
	 * Chart center in pixels on both x and y, and the length of the top axis. Both are overwritten
	 * by the setLevel methods.
	 */
	public int centerOffset = 250;
	public int radius = 245;
	/**
	 * Message 0 drives cleansing mode and message 1 drives age-care mode. Each message reschedules
	 * itself every 10 ms while any of its three levels is still at or below its target.
	 */
	public Handler handler = new Handler() {  
        
        @Override
        public void handleMessage(Message msg) {   
          switch (msg.what) {   
          case 0:
        	  
        	  postInvalidate();
        	  // The check runs before the increments, so one extra repaint follows the last step.
        	  // Levels move in even steps from zero, so each stops at its target plus one or two;
        	  // for example, target 7 stops at 8 and target 8 stops at 10.
        	  if(maxMoisture >= moisture || maxPores >= pores || maxAcne >= acne)
        		  sendEmptyMessageDelayed(0, 10); 
        	  
        	  
        	  if(maxMoisture>-1)
        	  {
        		  if(maxMoisture>=moisture)
        		  {
        			  moisture+=2;
        		  }
        	  }
        	  
        	  if(maxPores>-1)
        	  {
	        		  if(maxPores>=pores)
	        		  {
	          			  pores+=2;
	          		  }
        	  }
        	  
        	  if(maxAcne>-1)
        	  {
	        		  if(maxAcne>=acne)
	        		  {
	          			  acne+=2;
	          		  }
        	  }
        	  
            break;   

            case 1:   
          	  postInvalidate();
          	  if(maxMoisture >= moisture || maxWrinkles >= wrinkles || maxSpots >= spots)
        		  sendEmptyMessageDelayed(1, 10);
          	  
          	  
          	  if(maxMoisture>-1)
	      	  {
	      		  if(maxMoisture>=moisture)
	      		  {
	      			  moisture+=2;
	      		  }
	      	  }
	      	  
          	  if(maxWrinkles>-1)
          	  {
          		  if(maxWrinkles>=wrinkles)
          		  {
          			  wrinkles+=2;
          		  }
          	  }
	      	  
          	  if(maxSpots>-1)
          	  {
          		  if(maxSpots>=spots)
          		  {
          			  spots+=2;
          		  }
          	  }
              break;   
          } 
          
        }     
    };   
	
    public EmailResultVagheggiSpiderGraph(Context context) {
        super(context);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

    public EmailResultVagheggiSpiderGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }
    
    public EmailResultVagheggiSpiderGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

    public boolean on = false;


    // Places a point on the line from Center towards End, scaled by level/final_level
    // over four fifths of the distance and shifted outwards by a tenth of it.
    public Point GetPoint(final Point End,final Point Center, double level, double final_level)
    {
    	// Uses absolute distances and restores the direction afterwards, so the end point may lie
    	// on either side of the center.
    	boolean xToself = End.x > Center.x;
    	boolean yToself = End.y > Center.y;
    	
    	float x = xToself ? End.x - Center.x : Center.x - End.x;
    	float y = yToself ? End.y - Center.y : Center.y - End.y;
    	
    	float lx = x/5;
    	float ly = y/5;
    	
    	x = x - lx;
    	y = y - ly;
    	
    	Point level_point = new Point();
    	
    	level_point.x = (int)(x*level/final_level);
    	level_point.y = (int)(y*level/final_level);
    	
    	level_point.x = xToself ? level_point.x + Center.x : Center.x - level_point.x;
    	level_point.y = yToself ? level_point.y + Center.y : Center.y - level_point.y;

    	if(End.x == Center.x) level_point.x = Center.x;
    	if(End.y == Center.y) level_point.y = Center.y;
    	// Shifting outward by half of the removed fifth places level 0 at a tenth of the distance
    	// and full level at nine tenths. For example, with center (250,250), end (250,5) and level
    	// 50 of 100: 196*0.5=98, 250-98=152, and subtracting 24 gives y 128.
    	level_point.x = xToself ? level_point.x + (int)(lx/2) : level_point.x - (int)(lx/2);
    	level_point.y = yToself ? level_point.y + (int)(ly/2) : level_point.y - (int)(ly/2);
    	
    	return level_point;
    	
    }
    
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// Levels are always scaled against 100, not against the max fields, so a dot's position
		// depends only on its current level out of 100.
		int max = 100;
		
		final Point points[] = new Point[3];
		
		  Paint move = new Paint();   
		  
	        move.setColor(getResources().getColor(R.color.YELLOW));   
	        move.setStyle(Paint.Style.FILL);   
	        move.setAntiAlias(true); 
		
		Paint gray = new Paint();   
        
        gray.setColor(getResources().getColor(R.color.BLACK));   
        gray.setStyle(Paint.Style.FILL);   
        gray.setAntiAlias(true); 
		
		
		// With the defaults (center 250, radius 245), half_diagonal is 173, side_offset is about
		// 49.4 and full_y is 337, so the side axes end at (472,337) and (27,337). Because screen y
		// grows downward, these two axes point down-right and down-left.
		int half_diagonal = (int)(radius*Math.sqrt(0.5));
		double side_offset = half_diagonal/3.5;
		int full_y = centerOffset+half_diagonal-half_diagonal/2;
		
		Point center = new Point(centerOffset,centerOffset);
		Point top = new Point(centerOffset,centerOffset-radius);
		Point up_right = new Point((int)(centerOffset+half_diagonal+side_offset),full_y);
		Point up_left = new Point((int)(centerOffset-half_diagonal-side_offset),full_y);
		
	
		Paint paint_big = new Paint();
		paint_big.setColor(getResources().getColor(R.color.DODGERBLUE));
		paint_big.setStyle(Paint.Style.STROKE);
		paint_big.setStrokeWidth((int)(density*3));
		paint_big.setAntiAlias(true);	
		
		
			// Cleansing puts acne on the right axis and pores on the left. Any other program
			// value, including the initial 0, uses wrinkles and spots.
			if(program == PROGRAM_VAGHEGGI_CLEANSING)
			{
				points[1] = GetPoint(up_right,center,acne,max);
				points[2] = GetPoint(up_left,center,pores,max);
			}
			else
			{
				points[1] = GetPoint(up_right,center,wrinkles,max);
				points[2] = GetPoint(up_left,center,spots,max);
			}
			
			points[0] = GetPoint(top,center,moisture,max);
		
		// Dots are 10 dp on screens whose smallest width is at least 600 dp, and 4 dp otherwise.
		int circle_radius = (getResources().getConfiguration().smallestScreenWidthDp >= 600) ? (int) (density*(float)10) : (int) (density*(float)4);
if(program == PROGRAM_VAGHEGGI_CLEANSING)
{
	
	
	
		
		// Each frame also advances the levels by two, on top of the handler's steps, so the growth
		// speed rises with how often the view is redrawn.
		if(maxMoisture>-1)
		{
			if(maxMoisture>=moisture)
			{
				moisture+=2;
		
			}
		}
		
		if(maxPores>-1)
		{			
			if(maxPores>=pores)	
			{
				
					pores+=2;
			
			}
			
		}
		
		if(maxAcne>-1)
		{			
			if(maxAcne>=acne)	
			{
				
					acne+=2;
			
			}
			
		}
		
				
			// Positions are computed for all three axes, but a dot is drawn only when its target
			// is not -1.
			if(maxAcne > -1)	canvas.drawCircle(points[1].x, points[1].y, circle_radius, move);
			if(maxPores>-1) canvas.drawCircle(points[2].x, points[2].y, circle_radius, move);
			if(maxMoisture > -1) canvas.drawCircle(points[0].x, points[0].y, circle_radius, move);	
			
}
else
{

	if(maxMoisture>-1)
	{
		if(maxMoisture>=moisture)
		{
			moisture+=2;
		}
	}
	
	if(maxWrinkles>-1)
	{
		if(maxWrinkles>=wrinkles)
		{
			wrinkles+=2;
		}
	}
	
	if(maxSpots>-1)
	{
		if(maxSpots>=spots)
		{
			spots+=2;
		}
	}
	
	if(maxWrinkles > -1)	canvas.drawCircle(points[1].x, points[1].y, circle_radius, move);
	if(maxSpots>-1) canvas.drawCircle(points[2].x, points[2].y, circle_radius, move);
	if(maxMoisture > -1) canvas.drawCircle(points[0].x, points[0].y, circle_radius, move);
}
		
	}
	
	
	/**
	 * Switches to the age-care layout, takes maxnum as the center offset and full_y as the axis
	 * length, stores the three targets, and starts the message 1 loop after 100 ms. Current levels
	 * are not reset, so a repeat call continues from where the last animation stopped.
	 */
	public void setLevelAgecare(int maxnum, int full_y, int moisture, int wrinkles, int spots)
	{
		program = PROGRAM_VAGHEGGI_AGECARE;
		
		this.centerOffset = maxnum;
		this.radius =full_y;
		
		if(moisture == -1)
		{
			this.maxMoisture = -1;
		}	
		else
		{
			this.maxMoisture = moisture;
		}
		if(wrinkles == -1)
		{
			this.maxWrinkles = -1;
		}
		else
		{
			this.maxWrinkles = wrinkles;
		}
		
		if(spots == -1)
		{
			this.maxSpots = -1;
		}
		else
		{
			this.maxSpots = spots;
		}
		
	
		handler.sendEmptyMessageDelayed(1, 100);
		
		Log.d("TEST", "maxMoisture: "+maxMoisture);
		Log.d("TEST", "maxWrinkles: "+maxWrinkles);
		Log.d("TEST", "maxSpots: "+maxSpots);
		Log.d("TEST", "densityDpi : "+getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : "+getContext().getResources().getDisplayMetrics().density);
		
	}

	/**
	 * Same as setLevelAgecare, but for the cleansing layout. It takes acne and pores as the side
	 * targets and starts the message 0 loop.
	 */
	public void setLevelCleansing(int maxnum, int full_y, int moisture, int acne, int pores) {
		
		program = PROGRAM_VAGHEGGI_CLEANSING;
		
		this.centerOffset = maxnum;
		this.radius = full_y;
		
		if(moisture == -1)
		{
			this.maxMoisture = -1;
		}	
		else
		{
			this.maxMoisture = moisture;
		}
		
		if(pores == -1)
		{
			this.maxPores = -1;
		}
		else
		{
			this.maxPores = pores;
		}	
		
		if(acne == -1)
		{
			this.maxAcne = -1;
		}
		else
		{
			this.maxAcne = acne;
		}	
	
		handler.sendEmptyMessageDelayed(0, 100);
		
		Log.d("TEST", "maxMoisture: "+maxMoisture);
		Log.d("TEST", "maxPores: "+maxPores);
		Log.d("TEST", "maxAcne: "+maxAcne);
		Log.d("TEST", "densityDpi : "+getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : "+getContext().getResources().getDisplayMetrics().density);
		
	}


	public void setOn(boolean on) {
		
		this.on=on;
		
	}


}
