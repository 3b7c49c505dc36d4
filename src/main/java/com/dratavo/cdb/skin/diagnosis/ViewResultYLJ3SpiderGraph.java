/*
 * Draws an animated result chart. setLevel stores the chart centre, the radius and a maximum for
 * each skin measure, then starts a Handler loop. Every 10 ms that loop requests a redraw and
 * raises each enabled value by 2 until the value passes its maximum. onDraw turns the acne,
 * keratin and moisture values into dots on spokes that run from the centre toward fixed anchor
 * points, using GetPoint to scale each spoke by value / 100. A maximum of -1 disables a measure,
 * so it is neither stepped nor drawn.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dratavo.cdb.skin.R;

public class ViewResultYLJ3SpiderGraph extends View {
	/**
	 * Each value starts at -1 and grows in steps of 2, giving -1, 1, 3, and so on, until it
	 * exceeds its max.
	 */
	public int moisture = -1, wrinkles = -1, pores = -1, spots = -1, keratin = -1, acne = -1;
	/**
	 * Display density from the constructors, used to turn dp sizes into pixels for the stroke
	 * width and the dot radius.
	 */
	public float density = 1;
	/**
	 * Upper limits for each value, set by setLevel, where -1 turns that measure off.
	 */
	public int maxMoisture = 100, maxWrinkles = 100, maxPores = 100, maxSpots = 100, maxKeratin = 100, maxAcne = 100;
	/**
	 * Pixel coordinate of the chart centre, used on both axes; the radius below is the spoke
	 * length used to place the anchor points.
	 */
	public int center = 250;
	public int radius = 245;
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's looper, so
	 * message 0, the animation tick, runs on that thread.
	 */
	public Handler handler = new Handler() 
	{
	    public void handleMessage(android.os.Message msg) {
		    switch (msg.what) 
		    {
                case 0:
                	postInvalidate();
                	// The next tick is rescheduled 10 ms later while any enabled value is still at or
                	// below its max. Once every enabled value has passed its max, the chain stops.
                	if ((maxMoisture > -1 && maxMoisture >= moisture) || (maxWrinkles > -1 && maxWrinkles >= wrinkles) || (maxPores > -1 && maxPores >= pores) || (maxSpots > -1 && maxSpots >= spots) || (maxKeratin > -1 && maxKeratin >= keratin) || (maxAcne > -1 && maxAcne >= acne)) {
						handler.sendEmptyMessageDelayed(0, 10);
					}
                	
                    // With a max of 100, a value goes from 99 to 101 on its last step and is then
                    // left alone.
                    if (maxMoisture > -1 && maxMoisture >= moisture) {
                    	moisture+= 2;
                    }
                    
                    if (maxWrinkles > -1 && maxWrinkles >= wrinkles) {
                    	wrinkles +=2;
                    }
                    
                    if (maxPores > -1 && maxPores >= pores) {
                    	pores += 2;
                    }
                    
                    if (maxSpots > -1 && maxSpots >= spots) {
                    	spots += 2;
                    }
                    
                    if (maxKeratin > -1 && maxKeratin >= keratin) {
                    	keratin += 2;
                    }
                    
                    if (maxAcne > -1 && maxAcne >= acne) {
                    	acne += 2;
                    }
                    break;
		    }
	    };
	};
	
	public ViewResultYLJ3SpiderGraph(Context context) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
		
	};
    
    public ViewResultYLJ3SpiderGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	public ViewResultYLJ3SpiderGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getContext().getResources().getDisplayMetrics().density;
	}
    
    // Returns a point on the line from b towards a, scaled by lineLen / bascLen
    public Point GetPoint(Point a, Point b,double lineLen,double bascLen)
    {
        // f and f2 record whether a lies right of or below b, so the spans can be taken as
        // positive and the direction reapplied afterwards.
        int f, f2;
        Point s = new Point();
        float eLen, lLen;
        
        if (a.x > b.x) {
            f = 1;
        } else {
            f = 0;
        }
        if (a.y > b.y) {
            f2 = 1;
        } else {
            f2 = 0;
        }
        
        if (f == 1) { 
            lLen = a.x - b.x; 
        } else { 
            lLen = b.x - a.x; 
        }
        
        if (f2 == 1) { 
            eLen = a.y - b.y; 
        } else { 
            eLen = b.y - a.y; 
        }
        // Only four fifths of each span scale with lineLen / bascLen, and a fixed half-fifth
        // offset is added at the end. A value of 0 therefore lands 10% out from b, and a value
        // equal to bascLen lands 90% out.
        float lFifth = lLen / (5);
        float eFifth = eLen / (5);
        lLen = lLen - lFifth;       
        eLen = eLen - eFifth;
        
        // For example, with a.x 300, b.x 250, lineLen 50 and bascLen 100: lLen is 50 and lFifth is
        // 10, so 40 * 0.5 gives 20, then 270, then 275 after the offset. The int cast truncates
        // toward zero, so the starting value of -1 gives 0 here.
        s.x = (int)(lLen * lineLen / bascLen);
        s.y = (int)(eLen * lineLen / bascLen);
        
        if (f == 1)
            s.x = b.x + s.x;
        else
            s.x = b.x - s.x;
        
        if (f2 == 1)
            s.y = b.y + s.y;
        else
            s.y = b.y - s.y;
        
        // When the coordinates match, the spoke has no extent on that axis, so b's coordinate is
        // kept; the half-fifth offset is 0 as well.
        if (a.x == b.x)
            s.x = b.x;
        
        if (a.y == b.y)
            s.y = b.y;

        if (f == 1) { s.x += (int) (lFifth / 2); } else { s.x -= (int) (lFifth / 2); }
        if (f2 == 1) { s.y += (int) (eFifth / 2); } else { s.y -= (int) (eFifth / 2); }
        
        return s;
    }
    
	/**
	 * With the defaults of centre 250 and radius 245, radius·√0.5 truncates to 173. That puts the
	 * moisture anchor p9 at (250, 0) and the acne and keratin anchors p4 and p5 at (16, 346) and
	 * (483, 346).
	 */
	@Override
	@SuppressLint("NewApi") public void onDraw(Canvas canvas) {
		Point[] p = new Point[8];
		Paint paint2 = new Paint();
		paint2.setColor(getResources().getColor(R.color.TEXT_YLJ));
		paint2.setStyle(Style.FILL);
		paint2.setAntiAlias(true);
		
		Paint paint3 = new Paint();
		paint3.setColor(getResources().getColor(R.color.BLACK));
		paint3.setStyle(Style.FILL);
		paint3.setAntiAlias(true);
		
		
		Point centerPoint = new Point (center,center);
		Point p2 = new Point (center,center-radius);
		Point p3 = new Point (center+(int)(radius*Math.sqrt(0.5)),center-(int)(radius*Math.sqrt(0.5)));
		Point p4 = new Point ((int)(center-1.35*(int)(radius*Math.sqrt(0.5))),(int)(center+(int)(radius*Math.sqrt(0.5))/1.8));
		Point p5 = new Point ((int)(center+1.35*(int)(radius*Math.sqrt(0.5))),(int)(center+(int)(radius*Math.sqrt(0.5))/1.8));
		Point p6 = new Point  (center,center+radius);
		Point p7 = new Point (center-(int)(radius*Math.sqrt(0.5)),center+(int)(radius*Math.sqrt(0.5)));
		Point p8 = new Point ((int)(center-(int)(radius*Math.sqrt(0.5))-(int)(radius*Math.sqrt(0.5))/3.5),center+(int)(radius*Math.sqrt(0.5))-(int)(radius*Math.sqrt(0.5))/2);
		Point p9 = new Point (center,(int)(center-(int)(radius*Math.sqrt(0.5))*1.45));
		Paint linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.DODGERBLUE));
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth((int)(3.0f*density));	
		linePaint.setAntiAlias(true);
		// Positions use the values as they stood before the increments further down in this draw.
		p[2] = GetPoint(p4,centerPoint,acne,100);
		p[3] = GetPoint(p5,centerPoint,keratin,100);
		p[7] = GetPoint(p9,centerPoint,moisture,100);
		int pointRadius = 0;
		// Devices whose smallest width is at least 600 dp get a 10 dp dot, and all others get 4
		// dp.
		if(getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			pointRadius = (int)(10.0f*density);
		} else {
			pointRadius = (int)(4.0f*density);
		}
		// These three measures are also stepped by 2 on each draw, on top of the handler's step,
		// using the same enabled and not-yet-past-max test.
		if (maxMoisture > -1 && maxMoisture >= moisture) {
        	moisture+= 2;
        }
		
		if (maxKeratin > -1 && maxKeratin >= keratin) {
        	keratin += 2;
        }
		
		if (maxAcne > -1 && maxAcne >= acne) {
        	acne += 2;
        }
	
		// A max of -1 skips the dot even though its point was computed above.
		if(maxAcne>-1)
		{
			canvas.drawCircle(p[2].x, p[2].y,pointRadius,paint2);
		}
		if(maxKeratin>-1)
		{
			canvas.drawCircle(p[3].x, p[3].y,pointRadius,paint2);
		}

		if(maxMoisture>-1)
		{
			canvas.drawCircle(p[7].x, p[7].y,pointRadius,paint2);
		}
	}
	
	public boolean on = false;
	
	/**
	 * Stores the geometry and the maxima, then starts the tick loop. The values themselves are not
	 * reset here, so they continue from wherever they currently are.
	 */
	public void setLevel(int center, int radius, int maxMoisture, int maxWrinkles, int maxPores, int maxSpots, int maxKeratin, int maxAcne) {
		this.center = center;
		this.radius = radius;
		
		if (maxMoisture == -1) {
			this.maxMoisture = -1;
		} else {
			this.maxMoisture = maxMoisture;
		}
		if (maxWrinkles == -1) {
			this.maxWrinkles = -1;
		} else {
			this.maxWrinkles = maxWrinkles;
		}
		if (maxPores == -1) {
			this.maxPores = -1;
		} else {
			this.maxPores = maxPores;
		}
		if (maxSpots == -1) {
			this.maxSpots = -1;
		} else {
			this.maxSpots = maxSpots;
		}
		if (maxKeratin == -1) {
			this.maxKeratin = -1;
		} else {
			this.maxKeratin = maxKeratin;
		}
		if (maxAcne == -1) {
			this.maxAcne = -1;
		} else {
			this.maxAcne = maxAcne;
		}

		// The first tick waits 100 ms, and the handler then reschedules itself every 10 ms.
		handler.sendEmptyMessageDelayed(0, 100);
		
		Log.d("TEST", "maxMoisture: " + this.maxMoisture);
		Log.d("TEST", "maxWrinkles: " + this.maxWrinkles);
		Log.d("TEST", "maxPores: " + this.maxPores);
		Log.d("TEST", "maxSpots: " + this.maxSpots);
		Log.d("TEST", "maxKeratin: " + this.maxKeratin);
		Log.d("TEST", "maxAcne: " + this.maxAcne);
		Log.d("TEST", "densityDpi : " + getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : " + getContext().getResources().getDisplayMetrics().density);
	}

	public void setOn(boolean b) {
		this.on = b;
	}
	
}
