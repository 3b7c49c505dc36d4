/*
 * Draws a spider graph on a hub and eight outer points at 45° steps around a circle, with a filled
 * yellow marker along each ray whose distance from the hub follows that direction's level on a 0
 * to 100 scale. setLevel stores the geometry and targets and queues a message to the handler. The
 * handler then redraws every 10 ms and raises each level by 2 until it passes its target. onDraw
 * places the markers from the current levels and also raises them, so each redraw advances the
 * animation. Only six of the eight directions get markers, and a target of -1 hides a marker.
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

public class EmailResultSpiderGraph extends View {
	
	/**
	 * These are pixels and are not scaled by density. center serves as both the x and the y of the
	 * hub, and radius is the distance from the hub to each outer point.
	 */
	public int center = 250, radius = 245;
	/**
	 * Each target is a 0 to 100 value, or -1 to hide its marker, and each level starts at 0. A
	 * level grows by 2 only while it is at or below its target, so it ends at target+1 or
	 * target+2, e.g. 102 for a target of 100.
	 */
	public int topLeftTarget = 100, topLeftLevel;
	public int topRightTarget = 100, topRightLevel;
	public int leftTarget = 100, leftLevel;
	/**
	 * Has no target and is only read, in onDraw.
	 */
	public int topLevel;
	public int bottomLeftTarget = 100, bottomLeftLevel;
	public int bottomRightTarget = 100, bottomRightLevel;
	public int rightTarget = 100, rightLevel;
	public int bottomLevel;
	
	/**
	 * Display density from resources converts the marker radius from dp to px; every constructor
	 * overwrites this default.
	 */
	public float density = 1.0f;
	
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0)
			{
				// Redraws before this tick's increments.
				postInvalidate();

				// keep animating while any level has not yet passed its target
				if( topLeftTarget >= topLeftLevel ||
					topRightTarget >= topRightLevel ||
					leftTarget >= leftLevel ||
					bottomLeftTarget >= bottomLeftLevel ||
					bottomRightTarget >= bottomRightLevel ||
					rightTarget >= rightLevel || false)
				{
					// Requeues every 10 ms until all six levels exceed their targets. A -1 target
					// never blocks the stop because levels start at 0.
					sendEmptyMessageDelayed(0, 10);
				}

				if(topLeftTarget > -1)
					if(topLeftTarget >= topLeftLevel)
						topLeftLevel = topLeftLevel + 2;
				if(topRightTarget > -1)
					if(topRightTarget >= topRightLevel)
						topRightLevel = topRightLevel + 2;
				if(leftTarget > -1)
					if(leftTarget >= leftLevel)
						leftLevel = leftLevel + 2;
				if(bottomLeftTarget > -1)
					if(bottomLeftTarget >= bottomLeftLevel)
						bottomLeftLevel = bottomLeftLevel + 2;
				if(bottomRightTarget > -1)
					if(bottomRightTarget >= bottomRightLevel)
						bottomRightLevel = bottomRightLevel + 2;
				if(rightTarget > -1)
					if(rightTarget >= rightLevel)
						rightLevel = rightLevel + 2;
			}
		}
	};
	
	public boolean on = false;

	public EmailResultSpiderGraph(Context context) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	public EmailResultSpiderGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
	public EmailResultSpiderGraph(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Returns a point on the ray from hub p2 toward outer point p1, at 10% + 80%·lv/total of each
	 * axis distance. Example: p1 (495,250), p2 (250,250), lv 50, total 100 gives dx 245, shrunk to
	 * 196, then 98, then 348, and the margin of 24 brings it to (372,250).
	 */
	public Point GetPoint(Point p1, Point p2, double lv, double total){
		
		boolean x_dir = false;
		boolean y_dir = false;
		int tmpx1, tmpx2;
		int tmpy1, tmpy2;
		
		if(p1.x > p2.x)
		{
			x_dir = true;
			tmpx1 = p1.x;
			tmpx2 = p2.x;
		}
		else
		{
			x_dir = false;
			tmpx1 = p2.x;
			tmpx2 = p1.x;
		}
		
		if(p1.y > p2.y)
		{
			y_dir = true;
			tmpy1 = p1.y;
			tmpy2 = p2.y;
		}
		else
		{
			y_dir = false;
			tmpy1 = p2.y;
			tmpy2 = p1.y;
		}			
		
		// These are absolute axis distances; x_dir and y_dir keep the side p1 lies on.
		float dx = tmpx1 - tmpx2;
		float dy = tmpy1 - tmpy2;

		float adjust = 5.0f;

		float marginX = dx / adjust;
		float marginY = dy / adjust;
		
		// Draw 전체 값 / 보정값
		dx -= (dx/adjust);
		dy -= (dy/adjust);
		
		
		Point res = new Point();
		
		res.x = (int)(dx * lv / total);
		res.y = (int)(dy * lv / total);

		if(x_dir == true)
			res.x = res.x + p2.x;
		else
			res.x = p2.x - res.x;
		if(y_dir == true)
			res.y = res.y + p2.y;
		else
			res.y = p2.y - res.y;
		
		// When the ray is vertical or horizontal, this pins that coordinate to the hub.
		if(p1.x == p2.x)
			res.x = p2.x;
		if(p1.y == p2.y)
			res.y = p2.y;

		// Adds half of the 20% margin toward p1, so level 0 sits a tenth of the way out instead of
		// on the hub.
		if(x_dir)
			res.x = res.x + (int)(marginX / 2.0f);
		else
			res.x = res.x - (int)(marginX / 2.0f);
		if(y_dir)
			res.y = res.y + (int)(marginY / 2.0f);
		else
			res.y = res.y - (int)(marginY / 2.0f);

		return res;
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		Point p [] = new Point[8];
        
        Paint fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.YELLOW));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        
        Paint framePaint = new Paint();
        framePaint.setColor(getResources().getColor(R.color.BLACK));
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setAntiAlias(true);
        
        // 8각형 모서리 돌려놓음
        int x;
        // This is the offset of the diagonal points, e.g. radius 245 gives 173.
        x = (int) (radius * Math.sqrt(0.5));

        Point p1 = new Point(center, center);
        Point p2 = new Point(center, center-radius);
        Point p3 = new Point(center+x, center-x);
        Point p4 = new Point(center+radius, center);
        Point p5 = new Point(center+x, center+x);
        Point p6 = new Point(center, center+radius);
        Point p7 = new Point(center-x, center+x);
        Point p8 = new Point(center-radius, center);
        Point p9 = new Point(center-x, center-x);

        Paint p1paint = new Paint();
        p1paint.setColor(getResources().getColor(R.color.DODGERBLUE));
        p1paint.setStyle(Paint.Style.STROKE);
        p1paint.setStrokeWidth((int)(3.0f * density));
        p1paint.setAntiAlias(true);
        
        // The indices run clockwise from the top: 0 top, 1 top-right, 2 right, 3 bottom-right, 4
        // bottom, 5 bottom-left, 6 left, 7 top-left.
        p[0] = GetPoint(p2, p1, topLevel, 100);
        p[1] = GetPoint(p3, p1, topRightLevel, 100);
        p[2] = GetPoint(p4, p1, rightLevel, 100);
        p[3] = GetPoint(p5, p1, bottomRightLevel, 100);
        p[4] = GetPoint(p6, p1, bottomLevel, 100);
        p[5] = GetPoint(p7, p1, bottomLeftLevel, 100);
        p[6] = GetPoint(p8, p1, leftLevel, 100);
        p[7] = GetPoint(p9, p1, topLeftLevel, 100);
		
		int marker_size = 4;
		// A 4 dp marker grows to 10 dp on screens at least 600 dp wide in their smallest
		// dimension.
		if(getResources().getConfiguration().smallestScreenWidthDp >= 600)
		{
			marker_size = 10;
		}

        
        // The points above are already computed, so these increments show on the next frame along
        // with the handler's.
        if(topLeftTarget > -1)
			if(topLeftTarget >= topLeftLevel)
				topLeftLevel = topLeftLevel + 2;
			if(topRightTarget > -1)
				if(topRightTarget >= topRightLevel)
					topRightLevel = topRightLevel + 2;
			if(leftTarget > -1)
				if(leftTarget >= leftLevel)
					leftLevel = leftLevel + 2;
			if(bottomLeftTarget > -1)
				if(bottomLeftTarget >= bottomLeftLevel)
					bottomLeftLevel = bottomLeftLevel + 2;
			if(bottomRightTarget > -1)
				if(bottomRightTarget >= bottomRightLevel)
					bottomRightLevel = bottomRightLevel + 2;
			if(rightTarget > -1)
				if(rightTarget >= rightLevel)
					rightLevel = rightLevel + 2;
        
        
        // the top and bottom points get no marker
        int num = 1;
        if(topRightTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
        num++;
        if(rightTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
        num++;
        if(bottomRightTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
        num++;
        // Skips index 4.
        num++;
        if(bottomLeftTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
        num++;
        if(leftTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
        num++;
        if(topLeftTarget > -1)
        	canvas.drawCircle(p[num].x, p[num].y, (int)(marker_size * density), fillPaint);
	
	}
	

	public void setLevel(
		int c, int r, 
		int tl, int tr,
		int l, int bl,
		int br, int ri){
		
		center = c;
		radius = r;

		if(tl == -1)
			topLeftTarget = -1;
		else			
			topLeftTarget = tl;
		if(tr == -1)
			topRightTarget = -1;
		else
			topRightTarget = tr;
		if(l == -1)
			leftTarget = -1;
		else
			leftTarget = l;
		if(bl == -1)
			bottomLeftTarget = -1;
		else
			bottomLeftTarget = bl;
		if(br == -1)
			bottomRightTarget = -1;
		else
			bottomRightTarget = br;
		if(ri == -1)
			rightTarget = -1;
		else
			rightTarget = ri;
		
		// Starts the handler loop after 100 ms; levels are not reset, so animation resumes from
		// the current values. Each call queues one more message chain.
		handler.sendEmptyMessageDelayed(0, 100);
		Log.d("TEST", "densityDpi : "+getContext().getResources().getDisplayMetrics().densityDpi);
		Log.d("TEST", "density : "+getContext().getResources().getDisplayMetrics().density);

	}
	
	public void setOn(boolean b){
		on = b;
	}

}
