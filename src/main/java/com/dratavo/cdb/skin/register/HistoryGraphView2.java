/*
 * Draws a line chart of skin-analysis history over a background design, one colored series per
 * measurement, and reveals each line one segment at a time. The two-argument constructor reads the
 * background bitmap size and the graph rectangle inside it. setSize maps that rectangle into view
 * pixels and configures the paints. setValue turns each data entry into x/y points, two-point
 * paths and dash/gap pairs. onDraw uses each pair as DashPathEffect intervals, growing the dash
 * each frame until the segment is covered, then moves to the next segment and keeps calling
 * invalidate() until every series is done. setSize must run before setValue, because setValue uses
 * the graph rectangle that setSize computes.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryGraphView2 extends View {
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it null.
	 */
	public Context context = null;

	/**
	 * Styled in setSize as a dashed green stroke and used only for the tick marks under the date
	 * labels.
	 */
	public Paint gridPaint = new Paint();
	/**
	 * Black label text, sized to 17dp in setSize.
	 */
	public Paint textPaint = new Paint();
	/**
	 * Draws completed segments and point circles; its color is reset before each series is drawn.
	 */
	public Paint linePaint = new Paint();
	/**
	 * Draws the segment currently being revealed; its path effect is replaced on every frame.
	 */
	public Paint dashPaint = new Paint();

	/**
	 * Pixel size of the decoded background bitmap, which is the space the design coordinates are
	 * given in.
	 */
	public int bgWidth;
	public int bgHeight;
	/**
	 * Graph rectangle in background-bitmap pixels, assigned in the constructor.
	 */
	public int designLeft;
	public int designTop;
	public int designRight;
	public int designBottom;

	/**
	 * View size from setSize converted from dp to pixels; the ratios map bitmap pixels onto these
	 * pixels.
	 */
	public int scaledWidth;
	public int scaledHeight;
	public float widthRatio;
	public float heightRatio;

	/**
	 * The design rectangle in view pixels, each edge truncated to int.
	 */
	public int graphLeft;
	public int graphTop;
	public int graphRight;
	public int graphBottom;

	/**
	 * Number of entries in analysisData; it is also the number of x columns and date labels.
	 */
	public int pointCount;
	/**
	 * Column spacing: graph width divided by pointCount + 1, which leaves one free step at each
	 * end.
	 */
	public float xStep;
	/**
	 * Pixels per unit of value, mapping 0 to graphBottom and 100 to graphTop.
	 */
	public float yScale;

	/**
	 * Per series, one {x, y} pixel pair for each entry whose value is above -1, kept in entry
	 * order.
	 */
	public List<float[]> moistureTPoints = new ArrayList<float[]>();
	public List<float[]> moistureUPoints = new ArrayList<float[]>();
	public List<float[]> sebumTPoints = new ArrayList<float[]>();
	public List<float[]> sebumUPoints = new ArrayList<float[]>();
	public List<float[]> porePoints = new ArrayList<float[]>();
	public List<float[]> wrinklePoints = new ArrayList<float[]>();
	public List<float[]> keratinPoints = new ArrayList<float[]>();
	public List<float[]> spotPoints = new ArrayList<float[]>();
	public List<float[]> acnePoints = new ArrayList<float[]>();
	
	/**
	 * Per series, one mutable {dash, gap} pair per path; dash + gap stays equal to the path
	 * length, so one pattern period covers exactly one segment.
	 */
	public List<float[]> moistureTSegments = new ArrayList<float[]>();
	public List<float[]> moistureUSegments = new ArrayList<float[]>();
	public List<float[]> sebumTSegments = new ArrayList<float[]>();
	public List<float[]> sebumUSegments = new ArrayList<float[]>();
	public List<float[]> poreSegments = new ArrayList<float[]>();
	public List<float[]> wrinkleSegments = new ArrayList<float[]>();
	public List<float[]> keratinSegments = new ArrayList<float[]>();
	public List<float[]> spotSegments = new ArrayList<float[]>();
	public List<float[]> acneSegments = new ArrayList<float[]>();
	
	/**
	 * Shared measurer, reused in setValue only to read the length of each new path.
	 */
	public PathMeasure pathMeasure = new PathMeasure();
	/**
	 * Per series, one straight path from each kept point to the next kept point, so each list
	 * holds one fewer entry than its points list.
	 */
	public ArrayList<Path> moistureTPaths = new ArrayList<Path>();
	public ArrayList<Path> moistureUPaths = new ArrayList<Path>();
	public ArrayList<Path> sebumTPaths = new ArrayList<Path>();
	public ArrayList<Path> sebumUPaths = new ArrayList<Path>();
	public ArrayList<Path> porePaths = new ArrayList<Path>();
	public ArrayList<Path> wrinklePaths = new ArrayList<Path>();
	public ArrayList<Path> keratinPaths = new ArrayList<Path>();
	public ArrayList<Path> spotPaths = new ArrayList<Path>();
	public ArrayList<Path> acnePaths = new ArrayList<Path>();

	/**
	 * Index of the segment each series is revealing; once it equals the matching count, the series
	 * counts as fully drawn.
	 */
	public int moistureTDrawn = 0;
	public int moistureUDrawn = 0;
	public int sebumTDrawn = 0;
	public int sebumUDrawn = 0;
	public int poreDrawn = 0;
	public int wrinkleDrawn = 0;
	public int keratinDrawn = 0;
	public int spotDrawn = 0;
	public int acneDrawn = 0;

	/**
	 * Number of paths per series, set at the end of setValue; they stay zero until then, which
	 * keeps onDraw out of the segment lists.
	 */
	public int moistureTCount = 0;
	public int moistureUCount = 0;
	public int sebumTCount = 0;
	public int sebumUCount = 0;
	public int poreCount = 0;
	public int wrinkleCount = 0;
	public int keratinCount = 0;
	public int spotCount = 0;
	public int acneCount = 0;
	
	/**
	 * Pixels the dash grows per frame; setSize replaces this default.
	 */
	public float dashStep = 10;
	
	/**
	 * Pixels per dp, read only in the two-argument constructor.
	 */
	public float density;
	
	// Data
	public ArrayList<AnalysisDataSet> analysisData;
	
	// Visibility of each measurement line
	public boolean sebumVisible;
	/**
	 * These flags gate only the finished drawing in onDraw. The moisture flag covers both moisture
	 * series and the sebum flag covers both sebum series.
	 */
	public boolean keratinVisible;
	public boolean acneVisible;
	public boolean wrinkleVisible;
	public boolean spotVisible;
	public boolean poreVisible;
	public boolean moistureVisible;

	/**
	 * Only calls super, so density, the bitmap size, the design rectangle and every visibility
	 * flag keep their defaults of 0 or false.
	 */
	public HistoryGraphView2(Context context) {
		super(context);
	}

	/**
	 * Used for layout inflation: it records the density, measures the background bitmap and makes
	 * every series visible.
	 */
	public HistoryGraphView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		// The bitmap is decoded only for its width and height, which become the denominators of
		// the ratios in setSize.
		Bitmap bgImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_compare_graph);
		bgWidth = bgImg.getWidth();
		bgHeight = bgImg.getHeight();

		// Graph area within the background image
		designLeft = 60;
		designTop = 22;
		designRight = 663;
		designBottom = 277;
		
		sebumVisible = true;
		keratinVisible = true;
		acneVisible = true;
		wrinkleVisible = true;
		spotVisible = true;
		poreVisible = true;
		moistureVisible = true;
	}

	/**
	 * Each frame first advances any series whose current segment has no gap left. It then draws
	 * each series either partly, while that series is revealing, or fully, when it is done and
	 * visible. A series is revealing while its index is below its count and its current gap is
	 * positive. Two invalidate() requests keep frames coming: one after an advance and one while
	 * any series is still revealing.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		drawDateLabels(canvas);
		boolean invalidate = false;
		// A gap at or below zero means the dash has covered the whole segment, so the index moves
		// on. At most one segment per series advances per frame.
		if (moistureTDrawn < moistureTCount && moistureTSegments.get(moistureTDrawn)[1] <= 0)
		{
			moistureTDrawn++;
			invalidate = true;
		}
		if (moistureUDrawn < moistureUCount && moistureUSegments.get(moistureUDrawn)[1] <= 0)
		{
			moistureUDrawn++;
			invalidate = true;
		}
		if (sebumTDrawn < sebumTCount && sebumTSegments.get(sebumTDrawn)[1] <= 0)
		{
			sebumTDrawn++;
			invalidate = true;
		}
		if (sebumUDrawn < sebumUCount && sebumUSegments.get(sebumUDrawn)[1] <= 0)
		{
			sebumUDrawn++;
			invalidate = true;
		}
		if (poreDrawn < poreCount && poreSegments.get(poreDrawn)[1] <= 0)
		{
			poreDrawn++;
			invalidate = true;
		}
		if (wrinkleDrawn < wrinkleCount && wrinkleSegments.get(wrinkleDrawn)[1] <= 0)
		{
			wrinkleDrawn++;
			invalidate = true;
		}
		if (keratinDrawn < keratinCount && keratinSegments.get(keratinDrawn)[1] <= 0)
		{
			keratinDrawn++;
			invalidate = true;
		}
		if (spotDrawn < spotCount && spotSegments.get(spotDrawn)[1] <= 0)
		{
			spotDrawn++;
			invalidate = true;
		}
		if (acneDrawn < acneCount && acneSegments.get(acneDrawn)[1] <= 0)
		{
			acneDrawn++;
			invalidate = true;
		}
		// Schedules another pass after an advance; the animating flag further down also schedules
		// one while any segment is still revealing.
		if (invalidate)
		{
			invalidate();
		}

		// Set when any line is still animating
		boolean animating = false;

		// Moisture T1
		if (moistureTDrawn < moistureTCount && moistureTSegments.get(moistureTDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Color : sky blue
			linePaint.setColor(Color.rgb(27, 196, 252));
			dashPaint.setColor(Color.rgb(27, 196, 252));
			
			// Draw solid portion (previously animated segments)
			int i;
			// Segments before the current index are complete, so they are drawn solid with a
			// circle at each start point. The loop leaves i at the current index.
			for (i=0; i<moistureTDrawn; i++)
			{
				canvas.drawLine(moistureTPoints.get(i)[0], moistureTPoints.get(i)[1], moistureTPoints.get(i + 1)[0], moistureTPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(moistureTPoints.get(i)[0], moistureTPoints.get(i)[1], 7 * density, linePaint);
			}
			// Circle at the start of the segment being revealed; its end point gets a circle only
			// after the segment finishes.
			canvas.drawCircle(moistureTPoints.get(i)[0], moistureTPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(moistureTSegments.get(moistureTDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(moistureTPaths.get(moistureTDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			moistureTSegments.get(moistureTDrawn)[0] += dashStep;
			moistureTSegments.get(moistureTDrawn)[1] -= dashStep;
			// Tells the end of onDraw that this series needs another frame.
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			// Color : sky blue
			if(moistureVisible){
				linePaint.setColor(Color.rgb(27, 196, 252));
				// Lines are drawn first and circles after them, so the markers sit on top of the
				// line ends.
				for (int i=0; i<moistureTPoints.size()-1; i++) {
					canvas.drawLine(moistureTPoints.get(i)[0], moistureTPoints.get(i)[1], moistureTPoints.get(i+1)[0], moistureTPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<moistureTPoints.size(); i++) {
					canvas.drawCircle(moistureTPoints.get(i)[0], moistureTPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Moisture U1
		if (moistureUDrawn < moistureUCount && moistureUSegments.get(moistureUDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps as the first moisture series, using the second moisture series'
			// lists and index.
			linePaint.setColor(Color.rgb(30, 88, 176));
			dashPaint.setColor(Color.rgb(30, 88, 176));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<moistureUDrawn; i++)
			{
				canvas.drawLine(moistureUPoints.get(i)[0], moistureUPoints.get(i)[1], moistureUPoints.get(i + 1)[0], moistureUPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(moistureUPoints.get(i)[0], moistureUPoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(moistureUPoints.get(i)[0], moistureUPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(moistureUSegments.get(moistureUDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(moistureUPaths.get(moistureUDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			moistureUSegments.get(moistureUDrawn)[0] += dashStep;
			moistureUSegments.get(moistureUDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(moistureVisible){
				// Color : dark blue
				linePaint.setColor(Color.rgb(30, 88, 176));
				for (int i=0; i<moistureUPoints.size()-1; i++) {
					canvas.drawLine(moistureUPoints.get(i)[0], moistureUPoints.get(i)[1], moistureUPoints.get(i+1)[0], moistureUPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<moistureUPoints.size(); i++) {
					canvas.drawCircle(moistureUPoints.get(i)[0], moistureUPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Sebum T
		if (sebumTDrawn < sebumTCount && sebumTSegments.get(sebumTDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the first sebum series.
			linePaint.setColor(Color.rgb(233, 18, 119));
			dashPaint.setColor(Color.rgb(233, 18, 119));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<sebumTDrawn; i++)
			{
				canvas.drawLine(sebumTPoints.get(i)[0], sebumTPoints.get(i)[1], sebumTPoints.get(i + 1)[0], sebumTPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(sebumTPoints.get(i)[0], sebumTPoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(sebumTPoints.get(i)[0], sebumTPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(sebumTSegments.get(sebumTDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(sebumTPaths.get(sebumTDrawn), dashPaint);
			
			// grow the dash and shrink the gap
			sebumTSegments.get(sebumTDrawn)[0] += dashStep;
			sebumTSegments.get(sebumTDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			// The single sebum flag gates this series and the next one.
			if(sebumVisible){
				linePaint.setColor(Color.rgb(233, 18, 119));
				for (int i=0; i<sebumTPoints.size()-1; i++) {
					canvas.drawLine(sebumTPoints.get(i)[0], sebumTPoints.get(i)[1], sebumTPoints.get(i+1)[0], sebumTPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<sebumTPoints.size(); i++) {
					canvas.drawCircle(sebumTPoints.get(i)[0], sebumTPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Sebum U
		if (sebumUDrawn < sebumUCount && sebumUSegments.get(sebumUDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the second sebum series.
			linePaint.setColor(Color.rgb(238, 169, 66));
			dashPaint.setColor(Color.rgb(238, 169, 66));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<sebumUDrawn; i++)
			{
				canvas.drawLine(sebumUPoints.get(i)[0], sebumUPoints.get(i)[1], sebumUPoints.get(i + 1)[0], sebumUPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(sebumUPoints.get(i)[0], sebumUPoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(sebumUPoints.get(i)[0], sebumUPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(sebumUSegments.get(sebumUDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(sebumUPaths.get(sebumUDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			sebumUSegments.get(sebumUDrawn)[0] += dashStep;
			sebumUSegments.get(sebumUDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(sebumVisible){
				linePaint.setColor(Color.rgb(238, 169, 66));
				for (int i=0; i<sebumUPoints.size()-1; i++) {
					canvas.drawLine(sebumUPoints.get(i)[0], sebumUPoints.get(i)[1], sebumUPoints.get(i+1)[0], sebumUPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<sebumUPoints.size(); i++) {
					canvas.drawCircle(sebumUPoints.get(i)[0], sebumUPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Pore
		if (poreDrawn < poreCount && poreSegments.get(poreDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the pore series.
			linePaint.setColor(Color.rgb(85, 154, 17));
			dashPaint.setColor(Color.rgb(85, 154, 17));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<poreDrawn; i++)
			{
				canvas.drawLine(porePoints.get(i)[0], porePoints.get(i)[1], porePoints.get(i + 1)[0], porePoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(porePoints.get(i)[0], porePoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(porePoints.get(i)[0], porePoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(poreSegments.get(poreDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(porePaths.get(poreDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			poreSegments.get(poreDrawn)[0] += dashStep;
			poreSegments.get(poreDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(poreVisible){
				linePaint.setColor(Color.rgb(85, 154, 17));
				for (int i=0; i<porePoints.size()-1; i++) {
					canvas.drawLine(porePoints.get(i)[0], porePoints.get(i)[1], porePoints.get(i+1)[0], porePoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<porePoints.size(); i++) {
					canvas.drawCircle(porePoints.get(i)[0], porePoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Wrinkle
		if (wrinkleDrawn < wrinkleCount && wrinkleSegments.get(wrinkleDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the wrinkle series.
			linePaint.setColor(Color.rgb(0, 51, 102));
			dashPaint.setColor(Color.rgb(0, 51, 102));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<wrinkleDrawn; i++)
			{
				canvas.drawLine(wrinklePoints.get(i)[0], wrinklePoints.get(i)[1], wrinklePoints.get(i + 1)[0], wrinklePoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(wrinklePoints.get(i)[0], wrinklePoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(wrinklePoints.get(i)[0], wrinklePoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(wrinkleSegments.get(wrinkleDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(wrinklePaths.get(wrinkleDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			wrinkleSegments.get(wrinkleDrawn)[0] += dashStep;
			wrinkleSegments.get(wrinkleDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(wrinkleVisible){
				linePaint.setColor(Color.rgb(0, 51, 102));
				for (int i=0; i<wrinklePoints.size()-1; i++) {
					canvas.drawLine(wrinklePoints.get(i)[0], wrinklePoints.get(i)[1], wrinklePoints.get(i+1)[0], wrinklePoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<wrinklePoints.size(); i++) {
					canvas.drawCircle(wrinklePoints.get(i)[0], wrinklePoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Keratin
		if (keratinDrawn < keratinCount && keratinSegments.get(keratinDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the keratin series.
			linePaint.setColor(Color.rgb(255, 0, 0));
			dashPaint.setColor(Color.rgb(255, 0, 0));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<keratinDrawn; i++)
			{
				canvas.drawLine(keratinPoints.get(i)[0], keratinPoints.get(i)[1], keratinPoints.get(i + 1)[0], keratinPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(keratinPoints.get(i)[0], keratinPoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(keratinPoints.get(i)[0], keratinPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(keratinSegments.get(keratinDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(keratinPaths.get(keratinDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			keratinSegments.get(keratinDrawn)[0] += dashStep;
			keratinSegments.get(keratinDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(keratinVisible){
				linePaint.setColor(Color.rgb(255, 0, 0));
				for (int i=0; i<keratinPoints.size()-1; i++) {
					canvas.drawLine(keratinPoints.get(i)[0], keratinPoints.get(i)[1], keratinPoints.get(i+1)[0], keratinPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<keratinPoints.size(); i++) {
					canvas.drawCircle(keratinPoints.get(i)[0], keratinPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Spot
		if (spotDrawn < spotCount && spotSegments.get(spotDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the spot series.
			linePaint.setColor(Color.rgb(153, 51, 153));
			dashPaint.setColor(Color.rgb(153, 51, 153));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<spotDrawn; i++)
			{
				canvas.drawLine(spotPoints.get(i)[0], spotPoints.get(i)[1], spotPoints.get(i + 1)[0], spotPoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(spotPoints.get(i)[0], spotPoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(spotPoints.get(i)[0], spotPoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(spotSegments.get(spotDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(spotPaths.get(spotDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			spotSegments.get(spotDrawn)[0] += dashStep;
			spotSegments.get(spotDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(spotVisible){
				linePaint.setColor(Color.rgb(153, 51, 153));
				for (int i=0; i<spotPoints.size()-1; i++) {
					canvas.drawLine(spotPoints.get(i)[0], spotPoints.get(i)[1], spotPoints.get(i+1)[0], spotPoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<spotPoints.size(); i++) {
					canvas.drawCircle(spotPoints.get(i)[0], spotPoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Acne
		if (acneDrawn < acneCount && acneSegments.get(acneDrawn)[1] > 0)
		{
			drawDateLabels(canvas);
			// Same reveal steps, applied to the acne series.
			linePaint.setColor(Color.rgb(255, 153, 0));
			dashPaint.setColor(Color.rgb(255, 153, 0));
			
			// Draw solid portion (previously animated segments)
			int i;
			for (i=0; i<acneDrawn; i++)
			{
				canvas.drawLine(acnePoints.get(i)[0], acnePoints.get(i)[1], acnePoints.get(i + 1)[0], acnePoints.get(i + 1)[1], linePaint);
				canvas.drawCircle(acnePoints.get(i)[0], acnePoints.get(i)[1], 7 * density, linePaint);
			}
			canvas.drawCircle(acnePoints.get(i)[0], acnePoints.get(i)[1], 7 * density, linePaint);
			// Draw part of dashed line (next animated segment)
			DashPathEffect dashEffect = new DashPathEffect(acneSegments.get(acneDrawn), 0);
			dashPaint.setPathEffect(dashEffect);
			canvas.drawPath(acnePaths.get(acneDrawn), dashPaint);
			
			// grow the dash and shrink the gap for animation
			acneSegments.get(acneDrawn)[0] += dashStep;
			acneSegments.get(acneDrawn)[1] -= dashStep;
			animating = true;
		}
		else
		{
			drawDateLabels(canvas);
			if(acneVisible){
				linePaint.setColor(Color.rgb(255, 153, 0));
				for (int i=0; i<acnePoints.size()-1; i++) {
					canvas.drawLine(acnePoints.get(i)[0], acnePoints.get(i)[1], acnePoints.get(i+1)[0], acnePoints.get(i+1)[1], linePaint);
				}
				for (int i=0; i<acnePoints.size(); i++) {
					canvas.drawCircle(acnePoints.get(i)[0], acnePoints.get(i)[1], 7 * density, linePaint);
				}
			}
		}

		// Keeps redrawing while any series is revealing. Once every index reaches its count no
		// request is made, and drawing stops until something else invalidates the view.
		if (animating)
		{
			invalidate();
		}

	}
	
	/**
	 * Draws one label per entry, including entries whose values are all skipped. Each label is
	 * centered under its column x = graphLeft + xStep * (i + 1) and sits 30dp below graphBottom,
	 * with a short tick above it. It draws nothing until setValue sets pointCount.
	 */
	private void drawDateLabels(Canvas canvas)
	{
		Rect bounds = new Rect();
		for (int i=0; i<pointCount; i++)
		{
			String dateString = analysisData.get(i).getAnalysisDiagDate();
			// Bounds are measured from the baseline origin, so left may be non-zero and top is
			// negative. That is why the offsets below use both width and left, and both height and
			// bottom.
			textPaint.getTextBounds(dateString, 0, dateString.length(), bounds);
			
			float px = graphLeft + xStep * (i+1);
			float py = graphBottom + 30*density;

			// With fewer than 7 entries the labels stay horizontal; with 7 or more they are
			// rotated so they fit the narrower columns.
			if(pointCount < 7){
				// Shifting left by half the width plus left centers the glyphs on the column x;
				// the y shift centers them vertically on the 30dp line.
				px = px - (bounds.width() / 2.0f) - bounds.left;
				py = py + (bounds.height() / 2.0f) - bounds.bottom;
				canvas.drawText(dateString, px, py, textPaint);
			}else{
				px = px - (bounds.width() / 2.0f) - bounds.left;
				// Lowers the label by half its width plus 10dp before the -45 degree turn about
				// its own origin, a turn that raises its right end by about 0.7 of its width.
				py = py + (bounds.height() / 2.0f) - bounds.bottom + (bounds.width() / 2.0f) + bounds.left + 10*density;
				// save/restore keeps the rotation to this one label, so later labels and the tick
				// use the unrotated canvas.
				canvas.save();
				canvas.rotate(-45, px, py);
				canvas.drawText(dateString, px, py, textPaint);
				canvas.restore();
			}
			
			// Adding back half the width and left undoes the centering, so the tick lands on the
			// column x, the same as the point x, for both label styles.
			float x1 = px + (bounds.width() / 2.0f) + bounds.left;
			// The tick starts just below graphBottom and runs 15dp downward.
			float y1 = graphBottom + (bounds.height() / 2.0f) + bounds.bottom;
			float x2 = px + (bounds.width() / 2.0f) + bounds.left;
			float y2 = graphBottom + (bounds.height() / 2.0f) + bounds.bottom + 15*density;

			canvas.drawLine(x1, y1, x2, y2, gridPaint);
		}
	}

	/**
	 * Takes the view size in dp, converts it to pixels and scales the design rectangle by view
	 * pixels over bitmap pixels. Example: a 1000 px wide bitmap with width 360 at density 2 gives
	 * scaledWidth 720 and widthRatio 0.72, so graphLeft = (int) 43.2 = 43 and graphRight = (int)
	 * 477.36 = 477. It also sets the paint styles that onDraw relies on.
	 */
	public void  setSize(int width, int height){
		this.scaledWidth = (int)(width*density);
		this.scaledHeight = (int)(height*density);
		widthRatio = (float)scaledWidth/bgWidth;
		heightRatio = (float)scaledHeight/bgHeight;
		
		graphLeft = (int)(designLeft*widthRatio);
		graphTop = (int)(designTop*heightRatio);
		graphRight = (int)(designRight*widthRatio);
		graphBottom = (int)(designBottom*heightRatio);
		
        //Grid paint setting
		gridPaint.setStyle(Paint.Style.STROKE);
		// Intervals {5, 5} with phase 1 give 5 px on and 5 px off.
		gridPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 1));
		gridPaint.setStrokeWidth(3*density);
		gridPaint.setColor(Color.rgb(119, 229, 111));
		gridPaint.setAntiAlias(true);
        //Text paint setting
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(17*density);
        //Line paint setting
        linePaint.setStrokeWidth(4*density);
        //Dashed line paint setting
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4*density);

        // calculate dashStep
        dashStep = (float)(10 * Math.pow(3, density));
    }
	
	/**
	 * Reverses the given list in place; the field holds the same reference, so the caller's list
	 * ends up reversed too. It then lays the entries out left to right, builds points, paths and
	 * dash/gap pairs for each of nine series, records the counts and calls invalidate() to start
	 * the reveal. Each call appends to whatever the lists already hold.
	 */
	public void setValue(ArrayList<AnalysisDataSet> data) {
		this.analysisData = data;
		Collections.reverse(this.analysisData);
		pointCount = this.analysisData.size();
		
		// Example: a graph from 60 to 663 px with 2 entries gives xStep 201, which puts the points
		// at x 261 and 462.
		xStep = (float)(graphRight - graphLeft)/(pointCount+1);
		// Example: with the graph from 22 to 277 px, yScale is 2.55, so a value of 50 lands at y =
		// 277 - 127.5 = 149.5.
		yScale = (float)(graphBottom - graphTop) / 100;
		
		float prevX = 0;
		float prevY = 0;
		
		for(int i = 0; i<pointCount; i++){
			// Values of -1 or lower are left out, and the line joins the kept points on either
			// side of the gap.
			if(this.analysisData.get(i).getAnalysisMoisture_t() > -1){
				float px = graphLeft + xStep * (i+1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisMoisture_t() * yScale;
				moistureTPoints.add(new float[] {px, py});
				
				// size() > 1 means an earlier point of this series exists, so prevX and prevY hold
				// it; i > 0 always follows from that. The first kept point starts no path.
				if (i > 0 && moistureTPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					moistureTPaths.add(path);
					pathMeasure.setPath(path, false);
					// Starting with dash 0 and the gap equal to the full length makes the segment
					// invisible on its first frame; onDraw then moves length from gap to dash.
					moistureTSegments.add(new float[] {0, pathMeasure.getLength()});
				}
				
				// prevX and prevY are shared by all nine series loops, but each series reads them
				// only after its own first kept point has set them.
				prevX = px;
				prevY = py;
			}
		}
		
		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisMoisture_u() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisMoisture_u() * yScale;
				moistureUPoints.add(new float[] {px, py});
				
				if (i > 0 && moistureUPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					moistureUPaths.add(path);
					pathMeasure.setPath(path, false);
					moistureUSegments.add(new float[] {0, pathMeasure.getLength()});
				}
				
				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisSebum_t() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisSebum_t() * yScale;
				sebumTPoints.add(new float[] {px, py});
				
				if (i > 0 && sebumTPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					sebumTPaths.add(path);
					pathMeasure.setPath(path, false);
					sebumTSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisSebum_u() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisSebum_u() * yScale;
				sebumUPoints.add(new float[] {px, py});
				
				if (i > 0 && sebumUPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					sebumUPaths.add(path);
					pathMeasure.setPath(path, false);
					sebumUSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisPore() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisPore() * yScale;
				porePoints.add(new float[] {px, py});
				
				if (i > 0 && porePoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					porePaths.add(path);
					pathMeasure.setPath(path, false);
					poreSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisWrinkle() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisWrinkle() * yScale;
				wrinklePoints.add(new float[] {px, py});
				
				if (i > 0 && wrinklePoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					wrinklePaths.add(path);
					pathMeasure.setPath(path, false);
					wrinkleSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisKeratin() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisKeratin() * yScale;
				keratinPoints.add(new float[] {px, py});
				
				if (i > 0 && keratinPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					keratinPaths.add(path);
					pathMeasure.setPath(path, false);
					keratinSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisSpot() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisSpot() * yScale;
				spotPoints.add(new float[] {px, py});
				
				if (i > 0 && spotPoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					spotPaths.add(path);
					pathMeasure.setPath(path, false);
					spotSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		for (int i=0; i<pointCount; i++)
		{
			if (this.analysisData.get(i).getAnalysisAcne() > -1)
			{
				float px = graphLeft + xStep * (i + 1);
				float py = graphBottom - this.analysisData.get(i).getAnalysisAcne() * yScale;
				acnePoints.add(new float[] {px, py});
				
				if (i > 0 && acnePoints.size() > 1)
				{
					Path path = new Path();
					path.moveTo(prevX, prevY);
					path.lineTo(px, py);
					acnePaths.add(path);
					pathMeasure.setPath(path, false);
					acneSegments.add(new float[] {0, pathMeasure.getLength()});
				}

				prevX = px;
				prevY = py;
			}
		}

		// Each count is the number of kept points minus one, or zero when a series has no kept
		// points; onDraw compares the drawn indexes against these counts.
		moistureTCount = moistureTPaths.size();
		moistureUCount = moistureUPaths.size();
		sebumTCount = sebumTPaths.size();
		sebumUCount = sebumUPaths.size();
		poreCount = porePaths.size();
		wrinkleCount = wrinklePaths.size();
		keratinCount = keratinPaths.size();
		spotCount = spotPaths.size();
		acneCount = acnePaths.size();

		// Starts the reveal: the first onDraw draws dash 0 of each series' first segment.
		invalidate();
	}
	
	/*
	 * The below functions toggle whether each measurement line is displayed.
	 */
	public void ShowHideAll() {
		// Hides everything only when every flag is true; any other mix, including all hidden,
		// turns every series on.
		if( moistureVisible && poreVisible && spotVisible && wrinkleVisible
			&& acneVisible && keratinVisible && sebumVisible ){
			
			sebumVisible = false;
			keratinVisible = false;
			acneVisible = false;
			wrinkleVisible = false;
			spotVisible = false;
			poreVisible = false;
			moistureVisible = false;
		}else{
			sebumVisible = true;
			keratinVisible = true;
			acneVisible = true;
			wrinkleVisible = true;
			spotVisible = true;
			poreVisible = true;
			moistureVisible = true;
		}
		
		invalidate();
	}
	
	public void ShowHideMoisture() {
		// One flag drives both moisture series, so they show or hide together.
		moistureVisible = !moistureVisible;
		invalidate();
	}
	
	public void ShowHidePores() {
		poreVisible = !poreVisible;
		// Redraws at once; a pore line that is still revealing is drawn regardless of this flag.
		invalidate();
	}
	
	public void ShowHideSpots() {
		spotVisible = !spotVisible;
		invalidate();
	}
	
	public void ShowHideWrinkles() {
		wrinkleVisible = !wrinkleVisible;
		invalidate();
	}
	
	public void ShowHideAcne() {
		acneVisible = !acneVisible;
		invalidate();
	}
	
	public void ShowHideKeratin() {
		keratinVisible = !keratinVisible;
		invalidate();
	}
	
	public void ShowHideSebum() {
		// One flag drives both sebum series, so they show or hide together.
		sebumVisible = !sebumVisible;
		invalidate();
	}
}
