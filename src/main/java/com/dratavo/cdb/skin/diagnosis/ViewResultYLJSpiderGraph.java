/*
 * Animates up to five filled dots on a spider (radar) chart of skin scores, each moving outward
 * from a shared centre as its score grows. setLevel stores the chart geometry and one target per
 * metric, where -1 hides that metric, then starts a message loop on refreshHandler. Each tick
 * redraws the view and raises every current value by 2 until it passes its target. onDraw also
 * raises the values, maps each one through GetPoint onto a fixed direction from the centre, and
 * draws a dot for each metric whose target is not -1. The handler and onDraw share the public
 * value and target fields.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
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

public class ViewResultYLJSpiderGraph extends View 
{
	
	/**
	 * Current animated values, starting at -1 and stepping by 2 toward their targets; onDraw
	 * scales them against 100, not against the targets.
	 */
	public int moistureValue = -1; //up, y--
	public int wrinkleValue = -1;
	public int poreValue = -1;
	public int spotValue = -1;
	public int keratinValue = -1;
	public int acneValue = -1;
	
	/**
	 * Screen density from the constructors, used to scale the stroke and dot sizes from dp to
	 * pixels.
	 */
	public float density = 1;

	/**
	 * Targets set by setLevel; -1 stops that metric's animation and hides its dot. A value stops
	 * growing once it exceeds its target, so target 50 ends at 51 (-1, 1, ..., 49, 51).
	 */
	public int maxMoisture = 100;
	public int maxWrinkles = 100;
	public int maxPores = 100;
	public int maxSpots = 100;
	public int maxKeratin = 100;
	public int maxAcne = 100;
	
	/**
	 * Pixel coordinate used for both x and y of the chart centre, so the chart is drawn around a
	 * point on the diagonal.
	 */
	public int center = 250;
	public int radius = 245;
	
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so the
     * ticks run on that thread.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case 0 :
                    // The repeat check runs before the increments, so after the last step one more
                    // tick still redraws the final values.
                    ViewResultYLJSpiderGraph.this.postInvalidate();
                    // keep animating while any value has not passed its level yet
                    if((maxMoisture > -1 && maxMoisture >= moistureValue) || (maxWrinkles > -1 && maxWrinkles >= wrinkleValue) || (maxPores > -1 && maxPores >= poreValue) || (maxSpots > -1 && maxSpots >= spotValue) || (maxKeratin > -1 && maxKeratin >= keratinValue) || (maxAcne > -1 && maxAcne >= acneValue))
                        refreshHandler.sendEmptyMessageDelayed(0, 10);
                    if (maxMoisture > -1 && maxMoisture >= moistureValue) {
                    	moistureValue = moistureValue + 2;
                    }

                    if (maxWrinkles > -1 && maxWrinkles >= wrinkleValue) {
                    	wrinkleValue = wrinkleValue + 2;
                    }

                    if (maxPores > -1 && maxPores >= poreValue) {
                    	poreValue = poreValue + 2;
                    }

                    if (maxSpots > -1 && maxSpots >= spotValue) {
                    	spotValue = spotValue + 2;
                    }

                    if (maxKeratin > -1 && maxKeratin >= keratinValue) {
                    	keratinValue = keratinValue + 2;
                    }

                    if (maxAcne > -1 && maxAcne >= acneValue) {
                    	acneValue = acneValue + 2;
                    }
            }
        }
    };

	public boolean on = false;
	
	/**
	 * Returns the point a fraction value/maxValue of the way from center toward src, using only
	 * the inner four fifths of that span and shifting it outward by a tenth. Example: center
	 * (250,250), src (495,171), value 50, max 100 gives x = 250+98+24 = 372 and y = 250-31-7 =
	 * 212.
	 */
	public Point GetPoint(Point src, Point center, double value, double maxValue) {
		boolean rightTop = false;
		boolean leftTop = false;

		// rightTop is true when src lies right of center; leftTop is true when src lies below it,
		// since screen y grows downward.
		if(src.x > center.x)
			rightTop = true;
		
		if(src.y > center.y)
			leftTop = true;
		
		int maxXPoint ;
		int minXPoint;
		
		if(rightTop) {
			maxXPoint = src.x;
			minXPoint = center.x;
		}
		else {
			maxXPoint = center.x;
			minXPoint = src.x;
		}
		
		float xRange = maxXPoint - minXPoint;
		
		int maxYPoint ;
		int minYPoint;
		
		if(leftTop) {
			maxYPoint = src.y;
			minYPoint = center.y;
		}
		else {
			maxYPoint = center.y;
			minYPoint = src.y;
		}
		
		float yRange = maxYPoint - minYPoint;
		
		// A fifth of each span is dropped, and half of it is later added as an outward offset.
		// Value 0 therefore sits a tenth of the span from center and value max a tenth short of
		// src.
		float a = xRange / 5.0f;
		float b = yRange / 5.0f;
		
		xRange = xRange - a;
		yRange = yRange - b;
		
		Point result = new Point();
		
		result.x = (int)(xRange * value / maxValue);
		result.y = (int)(yRange * value / maxValue);
		
		if(rightTop)
			result.x = result.x + center.x;
		else
			result.x = center.x - result.x;
		
		if(leftTop)
			result.y = result.y + center.y;
		else
			result.y = center.y - result.y;
		
		// A src on the centre's vertical or horizontal line keeps that coordinate fixed at the
		// centre.
		if(src.x == center.x)
			result.x = center.x;
		
		if(src.y == center.y)
			result.y = center.y;
		
		if(rightTop)
			result.x += (int)(a / 2.0f);
		else
			result.x -= (int)(a / 2.0f);
		
		if(leftTop)
			result.y += (int)(b / 2.0f);
		else
			result.y -= (int)(b / 2.0f);
		
		return result;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onDraw(Canvas canvas) {
		// Each direction below is set by a point built from radius and p, and GetPoint scales a
		// value along the line from center to that point.
		Point moistureStart = null; //moisture
		Point acneStart = null; //acne
		Point poreStart = null; //pore
		Point wrinkleStart = null; //wrinkles
		Point keratinStart = null; //keratin
		
		// Eight slots, of which only indexes 2, 3, 5, 6 and 7 are filled and read below.
		Point[] startPoint = new Point[8];
		
		
		
		Paint redPainter = new Paint();
		redPainter.setColor(this.getResources().getColor(R.color.POINT_SPIDER_YLJ));
		redPainter.setStyle(Paint.Style.FILL);
		redPainter.setAntiAlias(true);

	    Paint blackPainter = new Paint();
	    blackPainter.setColor(getResources().getColor(R.color.BLACK));
	    blackPainter.setStyle(Paint.Style.FILL);
	    blackPainter.setAntiAlias(true);
		
		// p is the x or y offset of a point at 45 degrees on the circle; radius 245 gives
		// (int)(245*0.7071) = 173.
		int p = (int)(radius * Math.sqrt(0.5));
		Point center = new Point(this.center, this.center);
		moistureStart = new Point(this.center, this.center - radius);
		Point center2moisture = new Point(this.center + p, this.center - p);
		
		acneStart = new Point(this.center + radius, (int)(this.center - p / 2.2));
		Point center2acne = new Point((int)(this.center + p / 1.15), (int)(this.center + p * 1.2));
		
		keratinStart = new Point(this.center, this.center + radius);
		Point center2keratin = new Point((int)(this.center - p / 1.15), (int)(this.center + p * 1.2));
		
		wrinkleStart = new Point(this.center - radius, (int)(this.center - p / 2.2));
		
		poreStart = new Point(this.center, (int)(this.center - p * 1.45));
		
		
	
		Paint painter = new Paint();
		painter.setColor(this.getResources().getColor(R.color.DODGERBLUE));
		painter.setStyle(Paint.Style.STROKE);
		painter.setStrokeWidth((int)(density * 3.0f));
		painter.setAntiAlias(true);
		
		
		
		Point pointAcne = GetPoint(acneStart, center, acneValue, 100.0);
		
		Point pointKeratin = GetPoint(center2acne, center, keratinValue, 100.0);
		
		Point pointSpot = GetPoint(center2keratin, center, spotValue, 100.0);
		
		Point pointWrinkle = GetPoint(wrinkleStart, center, wrinkleValue, 100.0);
		
		Point pointMoisture = GetPoint(poreStart, center, moistureValue, 100.0);
		
		startPoint[2] = pointAcne;
		startPoint[3] = pointKeratin;
		startPoint[5] = pointSpot;
		startPoint[6] = pointWrinkle;
		startPoint[7] = pointMoisture;
		
		
		int width;
		
		// smallestScreenWidthDp needs API 13, which the NewApi suppression covers; on
		// 600dp-and-wider screens the dots use a 10dp radius, otherwise 4dp.
		if(getResources().getConfiguration().smallestScreenWidthDp >= 600){
			width = (int)(density * 10.0f);
		}else {
			width = (int)(density * 4.0f);
		}
		
		// These steps run after the points are computed, so each frame shows the values from
		// before its own increment.
		if(maxMoisture > -1 && maxMoisture >= moistureValue)
			moistureValue = moistureValue + 2;
		
		if(maxWrinkles > -1 && maxWrinkles >= wrinkleValue)
			wrinkleValue = wrinkleValue + 2;
		
		if(maxSpots > -1 && maxSpots >= spotValue)
			spotValue = spotValue + 2;
		
		if(maxKeratin > -1 && maxKeratin >= keratinValue)
			keratinValue = keratinValue + 2;
		
		if(maxAcne > -1 && maxAcne >= acneValue)
			acneValue = acneValue + 2;
		
		
		// A target of -1 skips the dot, although its point is still computed above.
		if(maxAcne > -1) {
			canvas.drawCircle((int)startPoint[2].x, (int)startPoint[2].y, width, redPainter);
		}
		if(maxKeratin > -1) {
			canvas.drawCircle((int)startPoint[3].x, (int)startPoint[3].y, width, redPainter);
		}
		
		if(maxSpots > -1) {
			canvas.drawCircle((int)startPoint[5].x, (int)startPoint[5].y, width, redPainter);
		}
		
		if(maxWrinkles > -1) {
			canvas.drawCircle((int)startPoint[6].x, (int)startPoint[6].y, width, redPainter);
		}
		
		if(maxMoisture > -1) {
			canvas.drawCircle((int)startPoint[7].x, (int)startPoint[7].y, width, redPainter);
		}
		
	}

	public ViewResultYLJSpiderGraph(Context context) {
		super(context);
		// Density is read once here, and every constructor does the same.
		density = this.getContext().getResources().getDisplayMetrics().density;
	}
	
	public ViewResultYLJSpiderGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = this.getContext().getResources().getDisplayMetrics().density;
	}
	
	public ViewResultYLJSpiderGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = this.getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * center and radius are pixels. The current values are not reset here, so a later call keeps
	 * animating from wherever they stand.
	 */
	public void setLevel(int center, int radius, int moisture, int wrinkles, int pore, int spot, int keratin, int acne) {
	    this.center = center;
	    this.radius = radius;

		// Both branches store the argument as given; the -1 case marks a metric to hide and not
		// animate.
		if(moisture == -1) 
			this.maxMoisture = -1;
		else
			this.maxMoisture = moisture;
	    	
		if(wrinkles == -1)
			this.maxWrinkles = -1;
		else
			this.maxWrinkles = wrinkles;
		
		if(pore == -1)
			this.maxPores = -1;
		else
			this.maxPores = pore;
		
		if(spot == -1)
			this.maxSpots = -1;
		else
			this.maxSpots = spot;
		
		if(keratin == -1)
			this.maxKeratin = -1;
		else
			this.maxKeratin = keratin;
		
		if(acne == -1)
			this.maxAcne = -1;
		else
			this.maxAcne = acne;

		// The first tick comes 100 ms after setting the levels, and later ticks come every 10 ms
		// from the handler.
		refreshHandler.sendEmptyMessageDelayed(0, 100);
    	
		Log.d("TEST", "maxMoisture: " + maxMoisture);
		Log.d("TEST", "maxWrinkles: " + maxWrinkles);
		Log.d("TEST", "maxPores: " + maxPores);
		Log.d("TEST", "maxSpots: " + maxSpots);
		Log.d("TEST", "maxKeratin: " + maxKeratin);
		Log.d("TEST", "maxAcne: " + maxAcne);
		Log.d("TEST", "densityDpi : " + this.getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : " + this.getContext().getResources().getDisplayMetrics().density);
	}
	public void setOn(boolean _on) {
		on = _on;
	}
}
