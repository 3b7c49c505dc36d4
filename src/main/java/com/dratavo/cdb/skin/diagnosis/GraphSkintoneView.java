/*
 * Keeps marker points in five lists keyed by type code and draws them as filled circles. setPoint
 * scales coordinates given in ten-thousandths to the graph size and appends to the list for the
 * code. Code 100 instead replaces the single capture point and turns on capture mode, in which
 * onDraw shows only that white point. Any other setPoint call, or clearCaptureMode, turns the mode
 * off so the coloured lists show again.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dratavo.cdb.skin.R;

import java.util.LinkedList;

public class GraphSkintoneView extends View{
	public boolean captureMode;
	/**
	 * These values equal the literal case labels in setPoint and deletePoint.
	 */
	public final int greenType = 2;
	public final int yellowType = 23;
	public final int redType = 6;
	public final int cyanType = 7;
	public final int captureType = 100;
	public int offsetX = 0;
	public int offsetY = 0;
	public int lastType = 0;

	public LinkedList<Point> greenPoints;
	public LinkedList<Point> yellowPoints;
	public LinkedList<Point> redPoints;
	public LinkedList<Point> cyanPoints;
	public LinkedList<Point> capturePoints;
	public Bitmap background = null;
	public int graphWidth;
	public int graphHeight;

	public GraphSkintoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		greenPoints = new LinkedList<Point>();
		yellowPoints = new LinkedList<Point>();
		redPoints = new LinkedList<Point>();
		cyanPoints = new LinkedList<Point>();
		capturePoints = new LinkedList<Point>();
		background = null;
		graphWidth = 400;
		graphHeight = 500;

	}

	public void clearPoint(){
		greenPoints.clear();
		yellowPoints.clear();
		redPoints.clear();
		cyanPoints.clear();
		capturePoints.clear();
		
		invalidate();
	}
	
	public void deletePoint(int type_TZone_1_UZone_2){
				// Removes the newest point of that code's list and does nothing for an empty list
				// or unknown code. The view is redrawn either way.
				switch(type_TZone_1_UZone_2){
				case 2: {
					if(greenPoints.size() > 0)
						greenPoints.removeLast();
				}	break;
				case 23: {
					if(yellowPoints.size() > 0)
					yellowPoints.removeLast();
				} break;
				case 6: {
					if(redPoints.size() > 0)
					redPoints.removeLast();
				} break;
				case 7: {
					if(cyanPoints.size() > 0)
					cyanPoints.removeLast();
				} break;
				case 100: {
					if(capturePoints.size() > 0)
						capturePoints.removeLast();
				} break;
				default: {
					
				} break;
				}
		
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint pgreen = new Paint();
		Paint pyellow = new Paint();
		Paint pred = new Paint();
		Paint pcyan = new Paint();
		Paint pwhite = new Paint();
		pgreen.setColor(getResources().getColor(R.color.GREEN_DARK));
		pgreen.setStyle(Paint.Style.FILL);
		pgreen.setAntiAlias(true);
		pyellow.setColor(getResources().getColor(R.color.YELLOW));
		pyellow.setStyle(Paint.Style.FILL);
		pyellow.setAntiAlias(true);
		pred.setColor(getResources().getColor(R.color.RED));
		pred.setStyle(Paint.Style.FILL);
		pred.setAntiAlias(true);
		pcyan.setColor(getResources().getColor(R.color.CYAN));
		pcyan.setStyle(Paint.Style.FILL);
		pcyan.setAntiAlias(true);
		pwhite.setColor(getResources().getColor(R.color.WHITE));
		pwhite.setStyle(Paint.Style.FILL);
		pwhite.setAntiAlias(true);
		
		// Capture and coloured points are never drawn together. Colours paint green, yellow, red,
		// cyan in order, so later ones cover earlier ones where circles overlap.
		if(captureMode){
			for (Point pt : capturePoints) {
				canvas.drawCircle(pt.x, pt.y, 20, pwhite);
			}			
		} else {
			for (Point pt : greenPoints) {
				canvas.drawCircle(pt.x, pt.y, 12, pgreen);
			}
			for (Point pt : yellowPoints) {
				canvas.drawCircle(pt.x, pt.y, 12, pyellow);
			}
			for (Point pt : redPoints) {
				canvas.drawCircle(pt.x, pt.y, 12, pred);
			}
			for (Point pt : cyanPoints) {
				canvas.drawCircle(pt.x, pt.y, 12, pcyan);
			}
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Only the flag changes; the capture point stays until clearPoint, deletePoint(100) or the
	 * next code 100 replaces it.
	 */
	public void clearCaptureMode(){
		this.captureMode = false;
		invalidate();
	}

	public void setGraphSize(int Width, int Height){
		graphWidth = Width;
		graphHeight = Height;
	}
	/* add a mark point; coordinates are given in 1/10000 of the graph size */
	public void setPoint(int intX, int intY, int type_TZone_1_UZone_2) {
		// The product is computed in int before the float division. At the default 400 by 500,
		// intX 5000 gives x 200 and intY 2500 gives y 125.
		float pointX = graphWidth * intX / 10000f;
		float pointY = graphHeight * intY / 10000f;
		Point point = new Point((int)pointX, (int)pointY);
		// Cleared before the switch so every code except 100 leaves capture mode.
		captureMode = false;
		switch(type_TZone_1_UZone_2){
		case 2: {
			greenPoints.add(point);
		}	break;
		case 23: {
			yellowPoints.add(point);
		} break;
		case 6: {
			redPoints.add(point);
		} break;
		case 7: {
			cyanPoints.add(point);
		} break;
		case 100: {
			capturePoints.clear();
			capturePoints.add(point);
			captureMode = true;
			
			invalidate();
		} break;
		default: {
			
		} break;
		}

		// Recorded even for an unknown code that added no point.
		this.lastType = type_TZone_1_UZone_2;
		invalidate();
	}
}
