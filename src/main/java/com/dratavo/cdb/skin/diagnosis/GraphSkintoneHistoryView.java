/*
 * Paints a radius-30 circle for each stored point, all in the colour most recently parsed.
 * setPoint sets that colour and appends a point at the centre of the size given to setGraphSize,
 * so repeated calls stack circles on one spot.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class GraphSkintoneHistoryView extends View{
	public int lastX = 0;
	public int lastY = 0;
	public int lastPointIndex = 0;

	public LinkedList<Point> points;
	public Bitmap cachedBitmap = null;
	public int red, green, blue;
	public int graphWidth = 50;
	public int graphHeight = 50;

	public final int baseline = 0; // 0 is base
	public GraphSkintoneHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		points = new LinkedList<Point>();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.rgb(red, green, blue)); 
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// draw mark
		for(Point pt : points){
			canvas.drawCircle(pt.x, pt.y, 30, paint);
		}

		super.onDraw(canvas);
	}

	public void setGraphColor(String colorString){
		// Needs at least five underscore-separated integer parts, read backwards: "a_b_30_20_10"
		// gives red 10, green 20, blue 30. Fewer or non-numeric parts throw.
		String[] temp = colorString.split("_");
		red = Integer.parseInt(temp[4]);
		green = Integer.parseInt(temp[3]);
		blue = Integer.parseInt(temp[2]);
	}

	public void setGraphSize(int Width, int Height){
		graphWidth = Width;
		graphHeight = Height;
	}

	/* set the color from the string and add a mark point at the graph center */
	public void setPoint(String colorString){
		setGraphColor(colorString);
		// Halving is integer division before the float conversion, so a width of 51 gives 25.
		float pointX = graphWidth/2;
		float pointY = graphHeight/2;
		Point point = new Point((int)pointX, (int)pointY);

		points.add(point);
		invalidate();
	}
}
