/*
 * Draws a background graph image stretched to the view and places a T zone and a U zone marker on
 * it, each with dashed arrows back to the axes. setValue stores the zone values and rebuilds the
 * plot area from fixed pixel positions on the background bitmap. It scales that area to the view's
 * layout size and requests a redraw. onDraw then turns each value into a pixel position through
 * xStep and yStep, so setValue must run before the markers land correctly.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dratavo.cdb.skin.R;

@SuppressLint("DrawAllocation")
public class GraphShineView extends View{
	/**
	 * A zone is drawn when either coordinate is 0 or more, so the initial -1 pairs keep both
	 * markers hidden until setValue. onDraw writes 0 over a negative half.
	 */
	public int tZoneX = -1;
	public int uZoneX = -1;
	public int tZoneY = -1;
	public int uZoneY = -1;
	
	/**
	 * Bottom-left corner of the plot area, with endPoint as its top-right corner, in background
	 * bitmap pixels. setValue resets them to these numbers and then scales them, so afterwards
	 * they hold view pixels.
	 */
	public int[] origin = new int[]{58, 341};
	public int[] endPoint = new int[]{403, 28};
	public float scaleX = 1;
	public float scaleY = 1;
	public float graphWidth = 347 -1;
	public float graphHeight = 311;
	public float markerSize = 26;
	/**
	 * Pixels per value unit, each one hundredth of the scaled plot, so values run 0 to 100 across
	 * it. Both stay 0 until setValue.
	 */
	public float xStep = 0;
	public float yStep = 0;

	public float bgWidth = -1;
	public float bgHeight = -1;
	// Image Bitmap
	public Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dm_bella_1280x800_graph);
	public Bitmap tZoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t_point_1);
	public Bitmap tZoneHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t_point_2);
	public Bitmap uZoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u_point_1);
	public Bitmap uZoneHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u_point_2);
	public Paint bitmapPaint;
	public Paint fillPaint;
	public Paint dashPaint;
	
	public int viewWidth;
	public int viewHeight;
	public GraphShineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Paint.Style.FILL);
		dashPaint.setStrokeWidth(3);
		dashPaint.setPathEffect(new DashPathEffect(new float[]{3,2}, 0));
	}

	/**
	 * Builds a dashed shaft and a filled head 15 long and 8 wide pointing right from (x,y),
	 * reaching pixels in total, then rotates both by angle degrees about (x,y). With Android's
	 * downward y axis, 180 points left and 90 points down. The shaft stops at the head's base so
	 * the dashes don't run under it.
	 */
	private void drawDashedArrow(Canvas canvas, int arrowColor, float x, float y, float pixels, int angle){
		canvas.save();
		dashPaint.setColor(arrowColor);
		
		float arrowLength = 15;
		float arrowWidth = 4;
		float[] linePts = new float[]{x,y,x+pixels-arrowLength,y};
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, x, y);
		matrix.mapPoints(linePts);
		canvas.drawLines(linePts, dashPaint);

		fillPaint.setColor(arrowColor);
		float[] arrowPts = new float[]{x+pixels-arrowLength,y-arrowWidth,
				x+pixels,y,
				x+pixels-arrowLength,y+arrowWidth};
		matrix.reset();
		matrix.postRotate(angle, x, y);
		matrix.mapPoints(arrowPts);
		Path path = new Path();
		path.moveTo(arrowPts[0], arrowPts[1]);
		path.lineTo(arrowPts[2], arrowPts[3]);
		path.lineTo(arrowPts[4], arrowPts[5]);
		path.close();
		canvas.drawPath(path, fillPaint);
		canvas.restore();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Declared layout sizes are used, not measured ones, so the layout needs explicit pixel
		// sizes. match_parent and wrap_content arrive as negative constants.
		viewWidth = this.getLayoutParams().width;
		viewHeight = this.getLayoutParams().height;

		// draw background
		if(backgroundBitmap != null){
			Rect bgSrc = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
			Rect bgDst = new Rect(0, 0, viewWidth, viewHeight);
			canvas.drawBitmap(backgroundBitmap, bgSrc, bgDst, bitmapPaint);			
		}
		// draw T zone point
		if(tZoneX >= 0 || tZoneY >= 0){
			tZoneX = (tZoneX < 0 ?  0 : tZoneX);
			tZoneY = (tZoneY < 0 ?  0 : tZoneY);
			// Value 0 gives y = graphHeight + endPoint[1], the bottom edge, and 100 gives
			// endPoint[1], the top. At scale 1, xStep is 3.45, so tZoneX 50 gives (int)(172.5 +
			// 58) = 230.
			int tZonePointX = (int) (tZoneX * xStep + origin[0]);
			int tZonePointY = (int) (graphHeight - tZoneY * yStep + endPoint[1]);
			Rect dst;
			Rect src;
			src = new Rect(0, 0, tZoneHighlightBitmap.getWidth(), tZoneHighlightBitmap.getHeight());
			// Caps the marker at markerSize*2-4 when the bitmap is wider than twice markerSize,
			// which is 48 px at scale 1. Otherwise the marker keeps its own width. The square is
			// centred on the point.
			int point_size = (int) (tZoneHighlightBitmap.getWidth() > markerSize*2 ? markerSize*2-4 : tZoneHighlightBitmap.getWidth());
			int left = (tZonePointX - point_size/2);
			int top = (tZonePointY - point_size/2);
			int right = left + point_size;
			int bottom = top + point_size;
			
			// Arrows need both values above 0 and are drawn before the bitmap so the marker sits
			// on top. Their lengths reach back to the left axis and down to the bottom edge.
			if(tZoneX > 0 && tZoneY > 0){
				drawDashedArrow(canvas, Color.rgb(248, 177, 25), tZonePointX, tZonePointY, tZoneX * xStep, 180);
				drawDashedArrow(canvas, Color.rgb(248, 177, 25), tZonePointX, tZonePointY, tZoneY * yStep, 90);
			}
			
			dst = new Rect(left, top, right, bottom);
			canvas.drawBitmap(tZoneHighlightBitmap, src, dst, bitmapPaint);	
		}
		// draw U zone point
		if(uZoneX >= 0 || uZoneY >= 0){
			uZoneX = (uZoneX < 0 ?  0 : uZoneX);
			uZoneY = (uZoneY < 0 ?  0 : uZoneY);
			int uZonePointX = (int) (uZoneX * xStep + origin[0]);
			int uZonePointY = (int) (graphHeight - uZoneY * yStep + endPoint[1]);
			Rect dst;
			Rect src;
			src = new Rect(0, 0, uZoneBitmap.getWidth(), uZoneBitmap.getHeight());
			int point_size =  (int) (uZoneBitmap.getWidth() > markerSize*2 ? markerSize*2-4 : uZoneBitmap.getWidth());
			int left = (uZonePointX - point_size/2);
			int top = (uZonePointY - point_size/2);
			int right = left + point_size;
			int bottom = top + point_size;
			
			dst = new Rect(left, top, right, bottom);
			if(uZoneX > 0 && uZoneY > 0){
				drawDashedArrow(canvas, Color.rgb(155, 187, 28), uZonePointX, uZonePointY, uZoneX * xStep, 180);
				drawDashedArrow(canvas, Color.rgb(155, 187, 28), uZonePointX, uZonePointY, uZoneY * yStep, 90);
			}
			canvas.drawBitmap(uZoneBitmap, src, dst, bitmapPaint);			
		}
	}

	public void setValue(int tZoneX, int uZoneX, int tZoneY, int uZoneY){
		this.tZoneX = tZoneX;
		this.uZoneX = uZoneX;
		this.tZoneY = tZoneY;
		this.uZoneY = uZoneY;
		
		viewWidth = this.getLayoutParams().width;
		viewHeight = this.getLayoutParams().height;

		// The origin X starts at the base constant and is multiplied by scaleX below.
		origin[0] = 58;
		origin[1] = 341;
		endPoint[0] = 403;
		endPoint[1] = 28;
		scaleX = 1;
		scaleY = 1;

		// graphWidth is taken before the scaling step, so it uses the base origin[0] and
		// unscaled units.
		graphWidth = endPoint[0] - origin[0];
		graphHeight = origin[1] - endPoint[1];
		xStep = 0;
		yStep = 0;
		markerSize = 26;
		
		// Divides by the background bitmap's size with no null check, unlike onDraw, so
		// backgroundBitmap must be non-null here.
		scaleX = (float) viewWidth / backgroundBitmap.getWidth();
		scaleY = (float) viewHeight  / backgroundBitmap.getHeight();
		Log.d("TEST", "mWidth: " + viewWidth);
		Log.d("TEST", "mHeight: " + viewHeight);
		Log.d("TEST", "bmpBG.getWidth(): " + backgroundBitmap.getWidth());
		Log.d("TEST", "bmpBG.getHeight(): " + backgroundBitmap.getHeight());
		Log.d("TEST", "mBG_WIDTH: " + bgWidth);
		Log.d("TEST", "mBG_HIEGHT: " + bgHeight);
		Log.d("TEST", "mScaleY: " + scaleY);
		Log.d("TEST", "mScaleX: " + scaleX);
		
		origin[0] = (int) (origin[0] * scaleX);
		origin[1] = (int) (origin[1] * scaleY);
		endPoint[0] = (int) (endPoint[0] * scaleX);
		endPoint[1] = (int) (endPoint[1] * scaleY);
		graphWidth = graphWidth * scaleX;
		graphHeight = graphHeight * scaleY;

		// markerSize follows scaleX only, so stretching the height leaves marker size unchanged.
		xStep = graphWidth / 100f;
		yStep = graphHeight / 100f;
		markerSize = markerSize * scaleX;
		invalidate();
	}

	/**
	 * These sizes are read only by the log lines in setValue.
	 */
	public void setWidthValue(float bg_width, float bg_height){
		bgWidth = bg_width;
		bgHeight = bg_height;
	}
	
	
}
