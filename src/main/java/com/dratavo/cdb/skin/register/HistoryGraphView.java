/*
 * Plots a history of skin-analysis results as animated line graphs on an Android view, one
 * coloured series per metric. setValue turns analysis records into an internal list in which
 * missing results hold a sentinel value, and setPoint sizes the plot and its paints; both must run
 * before onDraw can place anything sensibly. onDraw draws a tick and a date under each point.
 * Then, for each visible metric with at least two values, it calls that metric's draw method,
 * which grows one segment per frame using start, end and length counters kept in fields. onDraw
 * ends with invalidate, so frames repeat and each frame advances the animation. indexToX and
 * metricToY map a record index and a metric code to screen coordinates.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class HistoryGraphView extends View {
	/**
	 * Paint for the dashed tick under each point; setPoint gives it a stroke style, a 5-on 5-off
	 * dash, a green colour and a width of 3 times scale.
	 */
	public Paint dashPaint = new Paint();
	/**
	 * Paint for the date labels; setPoint makes the text black at 17 times scale.
	 */
	public Paint textPaint = new Paint();
	/**
	 * One paint for every series' lines and circles. onDraw sets its colour just before each
	 * series is drawn, so a draw method always paints in the colour set right before it was
	 * called.
	 */
	public Paint markerPaint = new Paint();
	public Bitmap bitmap;
	/**
	 * setPoint fills this with ten tick texts, index 0 holding " 0" up to index 9 holding "90".
	 */
	public String[] yLabels = new String[10];
	public String[] xLabels = new String[15];
	/**
	 * The width and height passed to setPoint, multiplied by density; indexToX and metricToY
	 * divide by density again at the end.
	 */
	public float viewWidth, viewHeight;
	/**
	 * Drawing area inside the view: plotWidth leaves a margin of viewWidth/15 on each side, and
	 * plotHeight is 0.75 of viewHeight minus 10.
	 */
	public float plotWidth, plotHeight;
	/**
	 * Display density factor from the resources, read once in the constructor.
	 */
	public float density;
	/**
	 * Size factor against a 1110-wide reference, set by setPoint to w/1110; it scales text,
	 * strokes and the offsets of the date labels.
	 */
	public float scale = 1.0F;
	public Paint gridPaint = new Paint();
	/**
	 * Points in plotting order. Only setValue fills it, and it appends without clearing, so a
	 * second call adds to the points already present.
	 */
	public ArrayList<CustomerData> records = new ArrayList<CustomerData>();

	/**
	 * Number of entries in records, set by setValue. It bounds every loop over records and sets
	 * the point spacing in indexToX.
	 */
	public int pointCount;
	/**
	 * setValue stores this in place of a -1 result. Every draw routine treats a record whose field
	 * equals it as having no value for that metric.
	 */
	public final int missingValue = 300;

	/* Current length of the animated segment, per metric */
	public int poresStep = 3;
	/**
	 * Current length of each metric's growing segment. It rises by stepIncrement in each frame
	 * while it is shorter than the segment and restarts at 0 when a segment completes; all start
	 * at 3 except evennessStep, which starts at 0.
	 */
	public int moistureTStep = 3;
	public int moistureUStep = 3;
	public int sebumTStep = 3;
	public int sebumUStep = 3;
	public int wrinklesStep = 3;
	public int keratinStep = 3;
	public int spotsStep = 3;
	public int evennessStep = 0;

	/* Growth of the animated segment per frame */
	public int stepIncrement = 30;
	/**
	 * Raised by one by each draw method whenever a segment completes, counting across all metrics
	 * together.
	 */
	public int stepCount = 0;
	public int hiddenCount = 0;

	/* Start index of the animated segment, per metric */
	public int poresProgress = 0;
	/**
	 * Index of the record where each metric's animated segment starts. It begins at 0 and jumps to
	 * the end index when a segment completes.
	 */
	public int moistureTProgress = 0;
	public int moistureUProgress = 0;
	public int sebumTProgress = 0;
	public int sebumUProgress = 0;
	public int wrinklesProgress = 0;
	public int keratinProgress = 0;
	public int spotsProgress = 0;
	public int evennessProgress = 0;
	
	/* End index of the animated segment, per metric */
	public int spareIndex = 1;
	/**
	 * Index of the record where each metric's animated segment ends; starting at 1 makes the first
	 * segment run from record 0 to record 1.
	 */
	public int poresCursor = 1;
	public int moistureTCursor = 1;
	public int moistureUCursor = 1;
	public int sebumTCursor = 1;
	public int sebumUCursor = 1;
	public int wrinklesCursor = 1;
	public int keratinCursor = 1;
	public int spotsCursor = 1;
	public int evennessCursor = 1;

	/**
	 * Shared by all nine draw methods and never set back to true. The first method called while it
	 * is true skips its leading missing records and clears it, so the other metrics never run that
	 * initial skip.
	 */
	public boolean needsInit = true;
	/**
	 * Guards the one-time skip of leading missing records in each draw method's marker loop. Each
	 * method clears it inside that loop and sets it back to true afterwards, so the next method
	 * starts with it true.
	 */
	public boolean initialPass = true;

	/**
	 * Visibility flags, all true after construction. moistureVisible and sebumVisible each gate
	 * two series (T and U), and acneVisible gates the series drawn by EvennessDraw.
	 */
	public boolean moistureVisible, sebumVisible, poresVisible, wrinklesVisible, keratinVisible, spotsVisible, acneVisible;



	/* -------------------------------------------------- */

	public HistoryGraphView(Context context, AttributeSet attrs) {
		// Android uses this two-argument constructor when the view is inflated from a layout;
		// density is captured here for the later coordinate conversions.
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		// Every series starts shown until one of the ShowHide methods flips its flag.
		sebumVisible = true;
		keratinVisible = true;
		acneVisible = true;
		wrinklesVisible = true;
		spotsVisible = true;
		poresVisible = true;
		moistureVisible = true;
	}

	/**
	 * Euclidean distance between (a, b) and (c, d); for (0, 0) and (3, 4) it returns 5. The draw
	 * methods compare it with the current step length to decide whether a segment is still
	 * growing.
	 */
	private double distance(float a, float b, float c, float d) {
		float x = (a - c);
		float y = (b - d);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Direction from (a, b) to (c, d) in degrees, with the x difference as the first argument to
	 * atan2, so 0 points down the screen and 90 points right: (0,0) to (10,0) gives 90, to (0,10)
	 * gives 0, to (-10,0) gives -90. The draw methods turn the canvas by 90 minus this value to
	 * lay a horizontal line onto the segment.
	 */
	private double angle(float a, float b, float c, float d) {
		return Math.atan2((c - a), (d - b)) * 180 / Math.PI;
	}


	/* -------------------------------------------------- */
	/* 9 EVENNESS */

	public void EvennessDraw(Canvas canvas) {
		// Animates the series held in each record's acne field (metric code 9) from
		// evennessProgress to evennessCursor, then redraws completed segments and markers. onDraw
		// calls it once per frame only when at least two records hold an acne value, so pointCount
		// is at least 2 here.
		float startX, startY;
		float endX = 0, endY;

		// Runs only in the first draw method called while needsInit is true. For each leading
		// record without a value, start and end both move up by one, stopping at the first valued
		// record and never pushing the end past pointCount - 1. With five records where 0 and 1
		// are missing, start becomes 2 and end becomes 3.
		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).acne != missingValue) {
					break;
				}
				if (n < pointCount - 1 && evennessCursor < pointCount - 1) {
					evennessProgress += 1;
					evennessCursor += 1;
				}
			}
			needsInit = false;
		}

		// When the start record has no value, the start moves forward to the next valued record
		// (at most pointCount - 1), and this frame measures the segment from the origin.
		if (evennessProgress < pointCount && records.get(evennessProgress).acne == missingValue) {
			int i = evennessProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).acne != missingValue) {
					break;
				}
				evennessProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(evennessProgress);
			startY = metricToY(evennessProgress, 9); /* type of metric to be graphed */
		}

		// The end index likewise moves forward past records without a value; endX stays 0 and endY
		// is set to 0 for this frame.
		if (evennessCursor <= pointCount && records.get(evennessCursor).acne == missingValue) {
			int i = evennessCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).acne != missingValue) {
					break;
				}
				evennessCursor += 1;
			}
			endY = 0;
		} else {

			// An end index equal to pointCount is pulled back to pointCount - 1 before its
			// coordinates are computed.
			if (pointCount == evennessCursor) {
				evennessCursor -= 1;
			}
			endX = indexToX(evennessCursor);
			endY = metricToY(evennessCursor, 9); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > evennessStep && records.get(evennessCursor).acne != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			// The canvas is turned around the start point by 90 minus the angle, so this
			// horizontal line of length evennessStep lies along the segment; the opposite rotate
			// right after restores the canvas. For a segment straight to the right the angle is 90
			// and nothing turns.
			canvas.drawLine(startX, startY, startX + (float) evennessStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);

			// With a start-to-end distance of 100 and a starting length of 0, the drawn lengths
			// are 0, 30, 60 and 90. In the next frame, 120 is no longer below 100, so the branch
			// below moves on to the next segment.
			evennessStep += stepIncrement;

		} else if (evennessCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			evennessProgress = evennessCursor;

			/* Update Cursor Data Value */
			evennessCursor += 1;
			// Reached once the drawn length has covered the distance or the end record has no
			// value. The next segment starts at the old end with length 0. At the last index this
			// branch does nothing, so the end stays at pointCount - 1.
			evennessStep = 0;

			stepCount += 1;
		}
		
		/* Individual point markers */

		int lastIndex = 0;
		// Redraws every completed join, from record 0 up to the record before evennessCursor. Each
		// valued record is joined to the previous valued one, and records without a value are
		// skipped, so the line bridges gaps. Each frame repaints the view, so these are drawn
		// again in full every time.
		for (int n=1; n<evennessCursor; n++) {

			// Only on the loop's first pass, the inner loop skips leading records without a value.
			// With k such records, lastIndex ends at k (the first valued record) and n at k + 1;
			// with records 0 and 1 missing, lastIndex becomes 2 and n becomes 3.
			if (initialPass) {
				for (int b=0; records.get(b).acne == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			// The circle at the last joined record is redrawn on every pass; its radius of 7 is
			// written as 3.5*2.
			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 9), (float)(3.5*2), markerPaint);

			// n can exceed the list after the leading skip above, so it is bounded again before
			// the lookup.
			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).acne != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 9), indexToX(n), metricToY(n, 9), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 9), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		// Restored after the loop so that the next draw method runs its own leading skip.
		initialPass = true;

		// Once the end index is the last record and that record has a value, the final segment and
		// its end marker are drawn at full length every frame, on top of the growing segment.
		if (evennessCursor+1 == pointCount && records.get(evennessCursor).acne != missingValue) {		
			canvas.drawLine(indexToX(evennessProgress), metricToY(evennessProgress, 9), indexToX(evennessCursor), metricToY(evennessCursor, 9), markerPaint);
			canvas.drawCircle(indexToX(evennessCursor), metricToY(evennessCursor, 9), (float)(3.5*2), markerPaint);
		}
	
	}



	
	/* -------------------------------------------------- */
	/* 7 - KERATIN */

	public void KeratinDraw(Canvas canvas) {
		// Same animation as EvennessDraw, but for each record's keratin field with metric code 7,
		// using the keratin start, end and length fields. onDraw calls it only when keratinVisible
		// is set and at least two records hold a keratin value.
		float startX, startY;
		float endX = 0, endY;

		// This leading skip runs here only if this is the first draw method called while needsInit
		// is still true.
		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).keratin != missingValue) {
					break;
				}
				if (n < pointCount - 1 && keratinCursor < pointCount - 1) {
					keratinProgress += 1;
					keratinCursor += 1;
				}
			}
			needsInit = false;
		}

		if (keratinProgress < pointCount && records.get(keratinProgress).keratin == missingValue) {
			int i = keratinProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).keratin != missingValue) {
					break;
				}
				keratinProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(keratinProgress);
			startY = metricToY(keratinProgress, 7); /* type of metric to be graphed */
		}

		if (keratinCursor <= pointCount && records.get(keratinCursor).keratin == missingValue) {
			int i = keratinCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).keratin != missingValue) {
					break;
				}
				keratinCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == keratinCursor) {
				keratinCursor -= 1;
			}
			endX = indexToX(keratinCursor);
			endY = metricToY(keratinCursor, 7); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > keratinStep && records.get(keratinCursor).keratin != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			// A segment going up and to the right at 45 degrees on screen has an angle of 135, so
			// the canvas turns by -45 before this line is drawn along its x axis.
			canvas.drawLine(startX, startY, startX + (float) keratinStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			// keratinStep starts at 3 rather than 0, so the first keratin segment begins 3 units
			// long; later segments restart at 0.
			keratinStep += stepIncrement;

		} else if (keratinCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			keratinProgress = keratinCursor;

			/* Update Cursor Data Value */
			keratinCursor += 1;
			keratinStep = 0;

			stepCount += 1;
		}
	
		/* Individual point markers */

		int lastIndex = 0;
		// Covers indices 1 to keratinCursor - 1. With the end at 4, completed joins are drawn up
		// to record 3, and the join from 3 to 4 is left to the growing segment.
		for (int n=1; n<keratinCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).keratin == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 7), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).keratin != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 7), indexToX(n), metricToY(n, 7), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 7), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (keratinCursor+1 == pointCount && records.get(keratinCursor).keratin != missingValue) {		
			canvas.drawLine(indexToX(keratinProgress), metricToY(keratinProgress, 7), indexToX(keratinCursor), metricToY(keratinCursor, 7), markerPaint);
			canvas.drawCircle(indexToX(keratinCursor), metricToY(keratinCursor, 7), (float)(3.5*2), markerPaint);
		}
	
	}



	
	
	/* -------------------------------------------------- */
	/* 1 - MOISTURE (TZone) */

	public void MoistureTDraw(Canvas canvas) {
		// Animation for the moisture_T field, metric code 1, driven by the moistureT start, end
		// and length fields. onDraw calls it under moistureVisible, before MoistureUDraw, right
		// after setting markerPaint to the first moisture colour.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).moisture_T != missingValue) {
					break;
				}
				if (n < pointCount - 1 && moistureTCursor < pointCount - 1) {
					moistureTProgress += 1;
					moistureTCursor += 1;
				}
			}
			needsInit = false;
		}

		// With the start at a missing record 2 and a valued record 3, the start moves to 3, and
		// this frame measures the segment from the origin.
		if (moistureTProgress < pointCount && records.get(moistureTProgress).moisture_T == missingValue) {
			int i = moistureTProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).moisture_T != missingValue) {
					break;
				}
				moistureTProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(moistureTProgress);
			startY = metricToY(moistureTProgress, 1); /* type of metric to be graphed */
		}

		// With the end at a missing record 4 and a valued record 5, the end moves to 5 before the
		// growth test below.
		if (moistureTCursor <= pointCount && records.get(moistureTCursor).moisture_T == missingValue) {
			int i = moistureTCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).moisture_T != missingValue) {
					break;
				}
				moistureTCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == moistureTCursor) {
				moistureTCursor -= 1;
			}
			endX = indexToX(moistureTCursor);
			endY = metricToY(moistureTCursor, 1); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > moistureTStep && records.get(moistureTCursor).moisture_T != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) moistureTStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			// The length grows by stepIncrement each frame, so a segment 150 units long needs five
			// growing frames (0, 30, 60, 90, 120) before it counts as complete.
			moistureTStep += stepIncrement;

		} else if (moistureTCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			moistureTProgress = moistureTCursor;

			/* Update Cursor Data Value */
			moistureTCursor += 1;
			moistureTStep = 0;

			stepCount += 1;
		}
	
		/* Individual point markers */

		int lastIndex = 0;
		// Joins drawn here cover only records before moistureTCursor; the current segment is drawn
		// by the growing line above.
		for (int n=1; n<moistureTCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).moisture_T == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 1), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).moisture_T != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 1), indexToX(n), metricToY(n, 1), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 1), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		// Draws the last pair at full length once the end has reached the final record.
		if (moistureTCursor+1 == pointCount && records.get(moistureTCursor).moisture_T != missingValue) {		
			canvas.drawLine(indexToX(moistureTProgress), metricToY(moistureTProgress, 1), indexToX(moistureTCursor), metricToY(moistureTCursor, 1), markerPaint);
			canvas.drawCircle(indexToX(moistureTCursor), metricToY(moistureTCursor, 1), (float)(3.5*2), markerPaint);
		}

	
	}

	
	/* -------------------------------------------------- */
	/* 2 - MOISTURE (UZone) */

	public void MoistureUDraw(Canvas canvas) {
		// Animation for the moisture_U field, metric code 2, with its own start, end and length
		// fields. onDraw calls it under moistureVisible after MoistureTDraw, in the second
		// moisture colour.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).moisture_U != missingValue) {
					break;
				}
				if (n < pointCount - 1 && moistureUCursor < pointCount - 1) {
					moistureUProgress += 1;
					moistureUCursor += 1;
				}
			}
			needsInit = false;
		}

		if (moistureUProgress < pointCount && records.get(moistureUProgress).moisture_U == missingValue) {
			int i = moistureUProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).moisture_U != missingValue) {
					break;
				}
				moistureUProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(moistureUProgress);
			startY = metricToY(moistureUProgress, 2); /* type of metric to be graphed */
		}

		if (moistureUCursor <= pointCount && records.get(moistureUCursor).moisture_U == missingValue) {
			int i = moistureUCursor;
			// This skip is bounded by records.size() rather than pointCount; setValue makes the
			// two equal.
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).moisture_U != missingValue) {
					break;
				}
				moistureUCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == moistureUCursor) {
				moistureUCursor -= 1;
			}
			endX = indexToX(moistureUCursor);
			endY = metricToY(moistureUCursor, 2); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > moistureUStep && records.get(moistureUCursor).moisture_U != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			// The drawn line starts at the start point and reaches moistureUStep along the rotated
			// x axis, never past the end point, because growth stops once the length reaches the
			// distance.
			canvas.drawLine(startX, startY, startX + (float) moistureUStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			moistureUStep += stepIncrement;

		} else if (moistureUCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			moistureUProgress = moistureUCursor;

			/* Update Cursor Data Value */
			moistureUCursor += 1;
			moistureUStep = 0;

			stepCount += 1;
		}
		
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<moistureUCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).moisture_U == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 2), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).moisture_U != missingValue && n < pointCount) {
					// When record 2 has no value, the joins go from 0 to 1 and then from 1
					// directly to 3: n = 2 is skipped, lastIndex stays 1, and n = 3 draws the line
					// from 1 to 3.
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 2), indexToX(n), metricToY(n, 2), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 2), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (moistureUCursor+1 == pointCount && records.get(moistureUCursor).moisture_U != missingValue) {		
			canvas.drawLine(indexToX(moistureUProgress), metricToY(moistureUProgress, 2), indexToX(moistureUCursor), metricToY(moistureUCursor, 2), markerPaint);
			canvas.drawCircle(indexToX(moistureUCursor), metricToY(moistureUCursor, 2), (float)(3.5*2), markerPaint);
		}

	
	}
	
	

	/* -------------------------------------------------- */
	/* 3 - SEBUM (TZone) */

	public void SebumTDraw(Canvas canvas) {
		// Animation for the sebum_T field, metric code 3, using the sebumT start, end and length
		// fields. onDraw calls it under sebumVisible, before SebumUDraw.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).sebum_T != missingValue) {
					break;
				}
				if (n < pointCount - 1 && sebumTCursor < pointCount - 1) {
					sebumTProgress += 1;
					sebumTCursor += 1;
				}
			}
			needsInit = false;
		}

		if (sebumTProgress < pointCount && records.get(sebumTProgress).sebum_T == missingValue) {
			int i = sebumTProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).sebum_T != missingValue) {
					break;
				}
				sebumTProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(sebumTProgress);
			startY = metricToY(sebumTProgress, 3); /* type of metric to be graphed */
		}

		// A missing end record moves the end forward to the next valued record, or to the last
		// record if none follows.
		if (sebumTCursor <= pointCount && records.get(sebumTCursor).sebum_T == missingValue) {
			int i = sebumTCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).sebum_T != missingValue) {
					break;
				}
				sebumTCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == sebumTCursor) {
				sebumTCursor -= 1;
			}
			endX = indexToX(sebumTCursor);
			endY = metricToY(sebumTCursor, 3); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		// For a start at (100, 200) and an end at (160, 120), the distance is 100 and the angle is
		// atan2(60, -80), about 143 degrees, so the canvas turns about -53 degrees.
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > sebumTStep && records.get(sebumTCursor).sebum_T != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) sebumTStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			sebumTStep += stepIncrement;

		} else if (sebumTCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			sebumTProgress = sebumTCursor;

			/* Update Cursor Data Value */
			sebumTCursor += 1;
			// Restarting at 0 makes the next segment grow from its start point in the next frame.
			sebumTStep = 0;

			stepCount += 1;
		}
		
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<sebumTCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).sebum_T == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 3), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).sebum_T != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 3), indexToX(n), metricToY(n, 3), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 3), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (sebumTCursor+1 == pointCount && records.get(sebumTCursor).sebum_T != missingValue) {		
			canvas.drawLine(indexToX(sebumTProgress), metricToY(sebumTProgress, 3), indexToX(sebumTCursor), metricToY(sebumTCursor, 3), markerPaint);
			canvas.drawCircle(indexToX(sebumTCursor), metricToY(sebumTCursor, 3), (float)(3.5*2), markerPaint);
		}

	
	}


	
	
	/* -------------------------------------------------- */
	/* 4 - SEBUM (UZone) */

	public void SebumUDraw(Canvas canvas) {
		// Animation for the sebum_U field, metric code 4, using the sebumU start, end and length
		// fields. onDraw calls it under sebumVisible after SebumTDraw.
		float startX, startY;
		float endX = 0, endY;
		
		// Like the other draw methods, this uses the shared needsInit flag, so the skip here runs
		// only when no draw method has run before.
		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).sebum_U != missingValue) {
					break;
				}
				if (n < pointCount - 1 && sebumUCursor < pointCount - 1) {
					sebumUProgress += 1;
					sebumUCursor += 1;
				}
			}
			needsInit = false;
		}

		if (sebumUProgress < pointCount && records.get(sebumUProgress).sebum_U == missingValue) {
			int i = sebumUProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).sebum_U != missingValue) {
					break;
				}
				sebumUProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(sebumUProgress);
			startY = metricToY(sebumUProgress, 4); /* type of metric to be graphed */
		}

		if (sebumUCursor <= pointCount && records.get(sebumUCursor).sebum_U == missingValue) {
			int i = sebumUCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).sebum_U != missingValue) {
					break;
				}
				sebumUCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == sebumUCursor) {
				sebumUCursor -= 1;
			}
			endX = indexToX(sebumUCursor);
			endY = metricToY(sebumUCursor, 4); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > sebumUStep && records.get(sebumUCursor).sebum_U != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) sebumUStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			// The growth of 30 per frame comes from stepIncrement and is shared by all series, so
			// longer segments take more frames to finish.
			sebumUStep += stepIncrement;

		} else if (sebumUCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			sebumUProgress = sebumUCursor;

			/* Update Cursor Data Value */
			sebumUCursor += 1;
			sebumUStep = 0;

			stepCount += 1;
		}
		
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<sebumUCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).sebum_U == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 4), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).sebum_U != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 4), indexToX(n), metricToY(n, 4), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 4), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (sebumUCursor+1 == pointCount && records.get(sebumUCursor).sebum_U != missingValue) {		
			canvas.drawLine(indexToX(sebumUProgress), metricToY(sebumUProgress, 4), indexToX(sebumUCursor), metricToY(sebumUCursor, 4), markerPaint);
			canvas.drawCircle(indexToX(sebumUCursor), metricToY(sebumUCursor, 4), (float)(3.5*2), markerPaint);
		}

	
	}

	
	/* -------------------------------------------------- */
	/* 5 - PORES */

	public void PoresDraw(Canvas canvas) {
		// Animation for the pores field, metric code 5, using the pores start, end and length
		// fields. onDraw calls it only when poresVisible is set and at least two records hold a
		// pores value.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).pores != missingValue) {
					break;
				}
				// The start moves only together with the end, so both stop advancing once the end
				// reaches pointCount - 1.
				if (n < pointCount - 1 && poresCursor < pointCount - 1) {
					poresProgress += 1;
					poresCursor += 1;
				}
			}
			needsInit = false;
		}

		if (poresProgress < pointCount && records.get(poresProgress).pores == missingValue) {
			int i = poresProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).pores != missingValue) {
					break;
				}
				poresProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(poresProgress);
			startY = metricToY(poresProgress, 5); /* type of metric to be graphed */
		}

		if (poresCursor <= pointCount && records.get(poresCursor).pores == missingValue) {
			int i = poresCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).pores != missingValue) {
					break;
				}
				poresCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == poresCursor) {
				poresCursor -= 1;
			}
			endX = indexToX(poresCursor);
			endY = metricToY(poresCursor, 5); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > poresStep && records.get(poresCursor).pores != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) poresStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			// Each frame in which the segment is still shorter than the distance adds 30 to
			// poresStep; the growing line is redrawn from scratch at the new length.
			poresStep += stepIncrement;

		} else if (poresCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			poresProgress = poresCursor;

			/* Update Cursor Data Value */
			poresCursor += 1;
			poresStep = 0;

			stepCount += 1;
		}
	
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<poresCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).pores == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 5), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).pores != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 5), indexToX(n), metricToY(n, 5), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 5), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (poresCursor+1 == pointCount && records.get(poresCursor).pores != missingValue) {		
			canvas.drawLine(indexToX(poresProgress), metricToY(poresProgress, 5), indexToX(poresCursor), metricToY(poresCursor, 5), markerPaint);
			canvas.drawCircle(indexToX(poresCursor), metricToY(poresCursor, 5), (float)(3.5*2), markerPaint);
		}
	
	}

	

	
	/* -------------------------------------------------- */
	/* 6 - WRINKLES */

	public void WrinklesDraw(Canvas canvas) {
		// Animation for the wrinkles field, metric code 6, using the wrinkles start, end and
		// length fields. onDraw calls it only when wrinklesVisible is set and at least two records
		// hold a wrinkles value.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).wrinkles != missingValue) {
					break;
				}
				if (n < pointCount - 1 && wrinklesCursor < pointCount - 1) {
					wrinklesProgress += 1;
					wrinklesCursor += 1;
				}
			}
			needsInit = false;
		}

		if (wrinklesProgress < pointCount && records.get(wrinklesProgress).wrinkles == missingValue) {
			int i = wrinklesProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).wrinkles != missingValue) {
					break;
				}
				wrinklesProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(wrinklesProgress);
			startY = metricToY(wrinklesProgress, 6); /* type of metric to be graphed */
		}

		// Records without a wrinkles value are stepped over here, so the animated segment always
		// ends on a valued record unless none remain.
		if (wrinklesCursor <= pointCount && records.get(wrinklesCursor).wrinkles == missingValue) {
			int i = wrinklesCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).wrinkles != missingValue) {
					break;
				}
				wrinklesCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == wrinklesCursor) {
				wrinklesCursor -= 1;
			}
			endX = indexToX(wrinklesCursor);
			endY = metricToY(wrinklesCursor, 6); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > wrinklesStep && records.get(wrinklesCursor).wrinkles != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) wrinklesStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			wrinklesStep += stepIncrement;

		} else if (wrinklesCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			wrinklesProgress = wrinklesCursor;

			/* Update Cursor Data Value */
			wrinklesCursor += 1;
			// The start becomes the old end and the end moves one record ahead, so segments
			// advance one record at a time.
			wrinklesStep = 0;

			stepCount += 1;
		}
	
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<wrinklesCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).wrinkles == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 6), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).wrinkles != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 6), indexToX(n), metricToY(n, 6), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 6), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		if (wrinklesCursor+1 == pointCount && records.get(wrinklesCursor).wrinkles != missingValue) {		
			canvas.drawLine(indexToX(wrinklesProgress), metricToY(wrinklesProgress, 6), indexToX(wrinklesCursor), metricToY(wrinklesCursor, 6), markerPaint);
			canvas.drawCircle(indexToX(wrinklesCursor), metricToY(wrinklesCursor, 6), (float)(3.5*2), markerPaint);
		}
	
	}

	
	/* -------------------------------------------------- */
	/* 8 - SPOTS */

	public void SpotsDraw(Canvas canvas) {
		// Animation for the spots field, metric code 8, using the spots start, end and length
		// fields. onDraw calls it only when spotsVisible is set and at least two records hold a
		// spots value.
		float startX, startY;
		float endX = 0, endY;

		if (needsInit) {
			for (int n = 0; n < pointCount; n++) {
				if (records.get(n).spots != missingValue) {
					break;
				}
				if (n < pointCount - 1 && spotsCursor < pointCount - 1) {
					spotsProgress += 1;
					spotsCursor += 1;
				}
			}
			needsInit = false;
		}

		if (spotsProgress < pointCount && records.get(spotsProgress).spots == missingValue) {
			int i = spotsProgress;
			for (int n = i; n < pointCount - 1; n++) {
				if (records.get(n).spots != missingValue) {
					break;
				}
				spotsProgress += 1;
			}
			startX = 0;
			startY = 0;
		} else {
			startX = indexToX(spotsProgress);
			startY = metricToY(spotsProgress, 8); /* type of metric to be graphed */
		}

		// A missing end record moves spotsCursor forward, at most to records.size() - 1.
		if (spotsCursor <= pointCount && records.get(spotsCursor).spots == missingValue) {
			int i = spotsCursor;
			for (int n = i; n < records.size() - 1; n++) {
				if (records.get(n).spots != missingValue) {
					break;
				}
				spotsCursor += 1;
			}
			endY = 0;
		} else {

			if (pointCount == spotsCursor) {
				spotsCursor -= 1;
			}
			endX = indexToX(spotsCursor);
			endY = metricToY(spotsCursor, 8); /* type of metric to be graphed */
		}
		/* Angle and length between two points */
		double d = distance(startX, startY, endX, endY);
		double a = angle(startX, startY, endX, endY);

		/* Verify length of line */
		if (d > spotsStep && records.get(spotsCursor).spots != missingValue) {

			/* Draw the growing segment along the angle between both points */
			canvas.rotate((float) -(a - 90), startX, startY);
			canvas.drawLine(startX, startY, startX + (float) spotsStep, startY, markerPaint);
			canvas.rotate((float) (a - 90), startX, startY);
		
			spotsStep += stepIncrement;

		} else if (spotsCursor < (pointCount-1)) {

			/* Segment is complete, continue with the next one */
			spotsProgress = spotsCursor;

			/* Update Cursor Data Value */
			spotsCursor += 1;
			spotsStep = 0;

			stepCount += 1;
		}
	
		/* Individual point markers */

		int lastIndex = 0;
		for (int n=1; n<spotsCursor; n++) {

			if (initialPass) {
				for (int b=0; records.get(b).spots == missingValue && b < pointCount-1; b++) {
					lastIndex = n;
					n += 1;
				}
				initialPass = false;
			}

			canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 8), (float)(3.5*2), markerPaint);

			if (n < pointCount) {

				/* Check for missing values */
				if (records.get(n).spots != missingValue && n < pointCount) {
					canvas.drawLine(indexToX(lastIndex), metricToY(lastIndex, 8), indexToX(n), metricToY(n, 8), markerPaint);

					lastIndex = n;
					canvas.drawCircle(indexToX(lastIndex), metricToY(lastIndex, 8), (float)(3.5*2), markerPaint);
				}
			}
		 }
		
		initialPass = true;

		// Covers the last pair, which the joins loop above leaves out because that loop only runs
		// below spotsCursor.
		if (spotsCursor+1 == pointCount && records.get(spotsCursor).spots != missingValue) {		
			canvas.drawLine(indexToX(spotsProgress), metricToY(spotsProgress, 8), indexToX(spotsCursor), metricToY(spotsCursor, 8), markerPaint);
			canvas.drawCircle(indexToX(spotsCursor), metricToY(spotsCursor, 8), (float)(3.5*2), markerPaint);
		}
	
	}

	
	/* -------------------------------------------------- */

	public void ShowHideMoisture() {
		// Flips the flag that gates both moisture series, and invalidate asks for a redraw so the
		// change shows. A hidden series' counters do not move, so when it is shown again its
		// animation resumes where it stopped.
		moistureVisible = !moistureVisible;
		invalidate();
	}

	/**
	 * Flips the flag that gates both sebum series.
	 */
	public void ShowHideSebum() {
		sebumVisible = !sebumVisible;
		invalidate();
	}

	/**
	 * Flips the pores flag.
	 */
	public void ShowHidePores() {
		poresVisible = !poresVisible;
		invalidate();
	}

	/**
	 * Flips the wrinkles flag.
	 */
	public void ShowHideWrinkles() {
		wrinklesVisible = !wrinklesVisible;
		invalidate();
	}

	/**
	 * Flips the keratin flag.
	 */
	public void ShowHideKeratin() {
		keratinVisible = !keratinVisible;
		invalidate();
	}

	/**
	 * Flips the spots flag.
	 */
	public void ShowHideSpots() {
		spotsVisible = !spotsVisible;
		invalidate();
	}

	/**
	 * Flips the flag that gates the series drawn by EvennessDraw.
	 */
	public void ShowHideAcne() {
		acneVisible = !acneVisible;
		invalidate();
	}
	/**
	 * If all seven flags are on, all are turned off; if any is off, all are turned on. So a mixed
	 * state always leads to everything being shown.
	 */
	public void ShowHideAll() {
		
		if (moistureVisible == true && poresVisible == true && spotsVisible == true && wrinklesVisible == true && acneVisible == true && keratinVisible == true && sebumVisible == true) {
			sebumVisible		= false;
			keratinVisible		= false;
			acneVisible		= false;
			wrinklesVisible	= false;
			spotsVisible		= false;
			poresVisible		= false;
			moistureVisible	= false;
		} else {
			sebumVisible		= true;
			keratinVisible		= true;
			acneVisible		= true;
			wrinklesVisible	= true;
			spotsVisible		= true;
			poresVisible		= true;
			moistureVisible	= true;
		}
		
		invalidate();
	}

	/**
	 * Draws one frame: a tick and a date under each point, then each visible group in a fixed
	 * order (moisture, sebum, pores, wrinkles, keratin, spots, acne). For each series it counts
	 * the valued records: with two or more it calls the animated draw method, and with exactly one
	 * it only draws a circle of radius 7. With an empty records list nothing is plotted, since
	 * every loop is bounded by pointCount.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* Draw Line Grid */
		
		int pointCount = this.pointCount;

		// Tick n sits at indexToX(n - 1). tickY equals what metricToY gives for a value of 0, so
		// each tick, 12 units long, hangs below the zero level.
		for (int n = 1; n <= pointCount; n++) {
			float tickX = indexToX(n - 1);
			float tickY = (viewHeight - 10 - viewHeight / 5) / (float)density;
			canvas.drawLine(tickX, tickY, tickX, tickY + 12, dashPaint);
			


			/* Date for each point (xAxis), tilted when there are many points */
			if (pointCount >= 7) {
				// With seven or more points, the date is drawn turned -45 degrees around a pivot
				// left of and below the tick. The matching +45 rotate after it restores the
				// canvas; without that restore, the series drawn later would be turned as well.
				canvas.rotate(-45, tickX - 50*scale, tickY + 30*scale);
				canvas.drawText(records.get(n - 1).getDay(), tickX - 100*scale, tickY + 65*scale, textPaint);
			} else {
				canvas.drawText(records.get(n - 1).getDay(), tickX - 50*scale, tickY + 30*scale, textPaint);
			}

			
			if (pointCount >= 7) { canvas.rotate(45, tickX - 50*scale, tickY + 30*scale); }
			

		}
		if (moistureVisible) {
			// markerPaint is shared by all series, so it is recoloured before each one.
			markerPaint.setColor(Color.rgb(27, 196, 252));
			int counter = 0;
			int missingPosition = 0;
			// Counts the records holding a moisture_T value and keeps the index of the last one;
			// for values at records 0, 2 and 3, counter is 3 and missingPosition is 3.
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).moisture_T == missingValue) {

				} else {
					missingPosition = n; /* Last index with a value */
					counter++;
				}
			}
	
			if (counter >= 2) {
				MoistureTDraw(canvas);
				// With exactly two values, an extra circle of radius 7 is drawn at the index one
				// before the last valued record; for values at records 0 and 1, that is record 0.
				if (counter == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition-1) ), metricToY( (float)(missingPosition-1), 1 ), (float)(7), markerPaint);
				}
			} else {
				// A single value cannot form a segment, so only its circle is drawn; with no
				// values, nothing is drawn for this series.
				if (counter == 1) {
					canvas.drawCircle(indexToX( missingPosition ), metricToY( missingPosition, 1 ), (float)(7), markerPaint);
					
				}
			}


			// Second moisture series, under the same visibility flag, with the same counting as
			// above on moisture_U.
			markerPaint.setColor(Color.rgb(30, 88, 176));
			int counter1 = 0;
			int missingPosition1 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).moisture_U == missingValue) {

				} else {
					missingPosition1 = n; /* Last index with a value */
					counter1++;
				}
			}
	
			if (counter1 >= 2) {
				MoistureUDraw(canvas);
				if (counter1 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition1-1) ), metricToY( (float)(missingPosition1-1), 2 ), (float)(7), markerPaint);
				}
			} else {
				if (counter1 == 1) {
					canvas.drawCircle(indexToX( missingPosition1 ), metricToY( missingPosition1, 2 ), (float)(7), markerPaint);
					
				}
			}

		}
		/* 3 - Sebum (T-Zone) */
		if (sebumVisible) {
			// The sebum_T series uses metric code 3 and is counted the same way.
			markerPaint.setColor(Color.rgb(233, 18, 119));
			int counter2 = 0;
			int missingPosition2 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).sebum_T == missingValue) {

				} else {
					missingPosition2 = n; /* Last index with a value */
					counter2++;
				}
			}
	
			if (counter2 >= 2) {
				SebumTDraw(canvas);
				if (counter2 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition2-1) ), metricToY( (float)(missingPosition2-1), 3 ), (float)(7), markerPaint);
				}
			} else {
				if (counter2 == 1) {
					canvas.drawCircle(indexToX( missingPosition2 ), metricToY( missingPosition2, 3 ), (float)(7), markerPaint);
					
				}
			}
					

			/* 4 - Sebum (U-Zone) */
			markerPaint.setColor(Color.rgb(238, 169, 66));
			// The sebum_U series, under the same sebumVisible flag as sebum_T.
			int counter3 = 0;
			int missingPosition3 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).sebum_U == missingValue) {

				} else {
					missingPosition3 = n; /* Last index with a value */
					counter3++;
				}
			}
	
			if (counter3 >= 2) {
				SebumUDraw(canvas);
				if (counter3 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition3-1) ), metricToY( (float)(missingPosition3-1), 4 ), (float)(7), markerPaint);
				}
			} else {
				if (counter3 == 1) {
					canvas.drawCircle(indexToX( missingPosition3 ), metricToY( missingPosition3, 4 ), (float)(7), markerPaint);
					
				}
			}
					

		}

		/* 5 - Pores */
		if (poresVisible) {
			// The pores series, metric code 5.
			markerPaint.setColor(Color.rgb(85, 154, 17));
			int counter4 = 0;
			int missingPosition4 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).pores == missingValue) {

				} else {
					missingPosition4 = n; /* Last index with a value */
					counter4++;
				}
			}
			
			if (counter4 >= 2) {
				PoresDraw(canvas);
				if (counter4 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition4-1) ), metricToY( (float)(missingPosition4-1), 5 ), (float)(7), markerPaint);
				}
			} else {
				if (counter4 == 1) {
					canvas.drawCircle(indexToX( missingPosition4 ), metricToY( missingPosition4, 5 ), (float)(7), markerPaint);
					
				}
			}


		}

		/* 6 - Wrinkles */
		if (wrinklesVisible) {
			// The wrinkles series, metric code 6.
			markerPaint.setColor(Color.rgb(0, 51, 102));
			int counter5 = 0;
			int missingPosition5 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).wrinkles == missingValue) {

				} else {
					missingPosition5 = n; /* Last index with a value */
					counter5++;
				}
			}
	
			if (counter5 >= 2) {
				WrinklesDraw(canvas);
				if (counter5 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition5-1) ), metricToY( (float)(missingPosition5-1), 6 ), (float)(7), markerPaint);
				}
			} else {
				if (counter5 == 1) {
					canvas.drawCircle(indexToX( missingPosition5 ), metricToY( missingPosition5, 6 ), (float)(7), markerPaint);
					
				}
			}

		}

		/* 7 - Keratin */
		if (keratinVisible) {
			// The keratin series, metric code 7.
			markerPaint.setColor(Color.rgb(255, 0, 0));
			int counter6 = 0;
			int missingPosition6 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).keratin == missingValue) {

				} else {
					missingPosition6 = n; /* Last index with a value */
					counter6++;
				}
			}
	
			if (counter6 >= 2) {
				KeratinDraw(canvas);
				if (counter6 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition6-1) ), metricToY( (float)(missingPosition6-1), 7 ), (float)(7), markerPaint);
				}
			} else {
				if (counter6 == 1) {
					canvas.drawCircle(indexToX( missingPosition6 ), metricToY( missingPosition6, 7 ), (float)(7), markerPaint);
					
				}
			}

		}

		/* 8 - Spots */
		if (spotsVisible) {
			// The spots series, metric code 8.
			markerPaint.setColor(Color.rgb(153, 51, 153));
			int counter7 = 0;
			int missingPosition7 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).spots == missingValue) {

				} else {
					missingPosition7 = n; /* Last index with a value */
					counter7++;
				}
			}
	
			if (counter7 >= 2) {
				SpotsDraw(canvas);
				if (counter7 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition7-1) ), metricToY( (float)(missingPosition7-1), 8 ), (float)(7), markerPaint);
				}
			} else {
				if (counter7 == 1) {
					canvas.drawCircle(indexToX( missingPosition7 ), metricToY( missingPosition7, 8 ), (float)(7), markerPaint);
					
				}
			}

		}

		/* 9 - Acne */
		if (acneVisible) {
			// The series read from the acne field with metric code 9, animated by EvennessDraw.
			markerPaint.setColor(Color.rgb(255, 153, 0));
			int counter8 = 0;
			int missingPosition8 = 0;
			for (int n = 0; n <= pointCount - 1; n++) {
				if (records.get(n).acne == missingValue) {

				} else {
					missingPosition8 = n; /* Last index with a value */
					counter8++;
				}
			}
	
			if (counter8 >= 2) {
				EvennessDraw(canvas);
				if (counter8 == 2) {
					canvas.drawCircle(indexToX( (float)(missingPosition8-1) ), metricToY( (float)(missingPosition8-1), 9 ), (float)(7), markerPaint);
				}
			} else {
				if (counter8 == 1) {
					canvas.drawCircle(indexToX( missingPosition8 ), metricToY( missingPosition8, 9 ), (float)(7), markerPaint);
					
				}
			}

		}

		/* Keep redrawing to animate the lines */
		invalidate(); 
	}


	/**
	 * Must be called with the view's size before drawing. It stores w and h multiplied by density,
	 * sets scale to w/1110, configures the paints and derives the plot area. For w = 555 and h =
	 * 400 on density 2: viewWidth 1110, viewHeight 800, scale 0.5, text size 8.5, plotWidth 962
	 * and plotHeight 590.
	 */
	public void setPoint(int w, int h) {
		viewWidth = (float) w * (float) density;
		viewHeight = (float) h * (float) density;
		scale = (float)(w) / (float)(1110);

		dashPaint.setStyle(Paint.Style.STROKE);
		// Dashes of 5 drawn and 5 skipped, with a phase of 1.
		dashPaint.setPathEffect(new DashPathEffect(new float[] {5,5}, 1));	/* Dash Dot grid size and distance */
		dashPaint.setStrokeWidth( 3*scale );	/* Dash Dot grid stroke width */
		dashPaint.setColor(Color.rgb(119, 229, 111));	/* Dash Dot grid colour*/
		dashPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth( 2*scale );	/* Length x and y axis stroke width */
		gridPaint.setColor(Color.rgb(166, 166, 166));	/* Length x and y axis colour */


		plotWidth = viewWidth - viewWidth / 15 - viewWidth / 15;
		// Uses the same baseline, viewHeight - 10 - viewHeight/5, as metricToY, less a headroom of
		// viewHeight/20, so a value of 100 lands viewHeight/20 below the top.
		plotHeight = viewHeight - 10 - viewHeight / 5 - viewHeight / 20;
		
		textPaint.setColor(Color.BLACK);	/* Text Colour */
		textPaint.setTextSize(17*scale);	/* Text Size */
		// Line width for every series and segment; 2 at a scale of 0.5.
		markerPaint.setStrokeWidth(4*scale);


		// Tick texts from index 0 (" 0") to index 9 ("90"), matching the 0 to 100 range metricToY
		// maps onto plotHeight.
		yLabels[9] = "90";
		yLabels[8] = "80";
		yLabels[7] = "70";
		yLabels[6] = "60";
		yLabels[5] = "50";
		yLabels[4] = "40";
		yLabels[3] = "30";
		yLabels[2] = "20";
		yLabels[1] = "10";
		yLabels[0] = " 0";
		
	}

	/**
	 * Builds one CustomerData per input record, carrying its date string. Because the loop runs
	 * backwards, the last input record becomes index 0. pointCount is set only after all records
	 * are added.
	 */
	public void setValue(ArrayList<AnalysisDataSet> records) {

		/* Records are added from the last to the first entry; missing values (-1) become 300 */

		for (int i = records.size()-1 ; i >= 0; i--) {
			AnalysisDataSet record = records.get(i);
			
			String dateString = record.getAnalysisDiagDate();
		
			
			int surface_tVal, surface_uVal, sebum_tVal, sebum_uVal, keratinVal, acneVal, wrinklesVal, spotsVal, poreVal;
			if (record.getAnalysisMoisture_t() == -1) {	surface_tVal = 300; } else { surface_tVal = record.getAnalysisMoisture_t(); }
			if (record.getAnalysisMoisture_u() == -1) {	surface_uVal = 300; } else { surface_uVal = record.getAnalysisMoisture_u(); }
			if (record.getAnalysisSebum_t() == -1) {	sebum_tVal = 300; } else { sebum_tVal = record.getAnalysisSebum_t(); }
			if (record.getAnalysisSebum_u() == -1) {	sebum_uVal = 300; } else { sebum_uVal = record.getAnalysisSebum_u(); }
			if (record.getAnalysisPore() == -1) {		poreVal = 300; } else { poreVal = record.getAnalysisPore(); }
			if (record.getAnalysisSpot() == -1) {		spotsVal = 300; } else {spotsVal = record.getAnalysisSpot(); }
			if (record.getAnalysisWrinkle() == -1) {	wrinklesVal = 300; } else { wrinklesVal = record.getAnalysisWrinkle(); }
			if (record.getAnalysisAcne() == -1) { 		acneVal = 300; } else { acneVal = record.getAnalysisAcne(); }
			if (record.getAnalysisKeratin() == -1) { 	keratinVal = 300; } else { keratinVal = record.getAnalysisKeratin();	}
			
			// The nine values, with each -1 already replaced, and the date are passed in the order
			// the CustomerData constructor takes them.
			this.records.add( new CustomerData(surface_tVal, surface_uVal, sebum_tVal, sebum_uVal, poreVal, spotsVal, wrinklesVal, acneVal, keratinVal, dateString ) );
		}

		pointCount = this.records.size(); /* Total Number of Points to be plotted; used to calculate X inside indexToX(x); */
        Log.d("TEST", "iDayNumber: " + pointCount);

		// Asks for a redraw with the new points; the animation counters are left as they are.
		invalidate();
	}

	/* Find horizontal position based on point's index position */
	private float indexToX(float index) {
		// Spreads pointCount points evenly across plotWidth with pointCount + 1 gaps, after a
		// margin of viewWidth/15. With viewWidth 1200, plotWidth 1040, density 2 and three points,
		// each gap is 260: index 0 maps to (80 + 260) / 2 = 170 and index 2 maps to 430.
		float xPosition = (viewWidth / 15 + (float) (plotWidth / (pointCount + 1)) * (float) (index + 1));
		// The result is divided by density, but viewWidth and plotWidth were multiplied by density
		// in setPoint, so the returned value is in the same unit as the w and h passed there. The
		// ticks and date labels in onDraw use the same scale, so they line up with the points.
		xPosition = xPosition / (float)density;
		return xPosition;
	}

	/* Find vertical position based on point's metric */
	private float metricToY(float index, float metric) {
		// Maps the record's value for the given metric code to a height: the baseline viewHeight -
		// 10 - viewHeight/5, minus plotHeight/100 per unit, all divided by density. With
		// viewHeight 800, plotHeight 590 and density 2, a value of 0 gives 315, 50 gives 167.5 and
		// 100 gives 20. An unlisted code returns 0, and index is truncated to an int.
		float yPosition = 0, metricHeight = 0;
		/* Multiply data value by metric height to get final yPosition */
		switch ((int) metric) {
		// Codes 1 to 9 select moisture_T, moisture_U, sebum_T, sebum_U, pores, wrinkles, keratin,
		// spots and acne, in that order, all on the same scale.
		case 1:
			metricHeight = plotHeight / (float) 100;
			
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).moisture_T);
			break;
		case 2:
			metricHeight = plotHeight / (float) 100;
			
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).moisture_U);
			break;
		case 3:
			metricHeight = plotHeight / (float) 100;
			
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).sebum_T);
			break;
		case 4:
			metricHeight = plotHeight / (float) 100;
			
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).sebum_U);
			break;
		case 5:
			metricHeight = plotHeight / (float) 100;
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).pores);
			break;
		case 6:
			metricHeight = plotHeight / (float) 100;
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).wrinkles);
			break;
		case 7:
			metricHeight = plotHeight / (float) 100;
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).keratin);
			break;
		case 8:
			metricHeight = plotHeight / (float) 100;
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).spots);
			break;
		case 9:
			metricHeight = plotHeight / (float) 100;
			yPosition = (float) ((viewHeight - 10 - viewHeight / 5) - metricHeight * records.get((int) index).acne);
			break;
		}
		yPosition = yPosition / (float)density;
		return yPosition;
	}

}
