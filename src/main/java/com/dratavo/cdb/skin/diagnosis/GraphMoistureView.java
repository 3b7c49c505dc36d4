/*
 * View that plots up to three moisture readings at fixed x positions, joins them with a dashed
 * line and marks each with a dot colored by its band. setValue converts the readings to y pixels
 * and rebuilds the line's vertex list, and onDraw only renders that stored state. A negative
 * reading leaves its slot out of both the line and the dots.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GraphMoistureView extends View {

    public Paint highPaint;
    public Paint midPaint;
    public Paint lowPaint;
    public Paint linePaint;

    /**
     * Fixed pixel x of each slot; y stays -1, meaning not drawn, until setValue gives the slot a
     * reading.
     */
    public int pointX1 = 190;
    public int pointY1 = -1;
    public int pointX2 = 320;
    public int pointY2 = -1;
    public int pointX3 = 450;
    public int pointY3 = -1;

    public ArrayList<Point> points;
    /**
     * Raw readings that choose each dot's color in onDraw.
     */
    public int value1 = -1;
    public int value2 = -1;
    public int value3 = -1;

    public GraphMoistureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new ArrayList<Point>();
        highPaint = new Paint();
        midPaint = new Paint();
        lowPaint = new Paint();
        linePaint = new Paint();

        float scale = getResources().getDisplayMetrics().density;

        // Green, orange and red fills for the high, middle and low bands.
        highPaint.setStrokeWidth(4);
        highPaint.setAntiAlias(true);
        highPaint.setColor(Color.rgb(51, 172, 85));

        midPaint.setStrokeWidth(4);
        midPaint.setAntiAlias(true);
        midPaint.setColor(Color.rgb(239, 154, 72));

        lowPaint.setStrokeWidth(4);
        lowPaint.setAntiAlias(true);
        lowPaint.setColor(Color.rgb(187, 78, 70));

        linePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 px with 5 px gaps, in the same green as highPaint.
        linePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 1));
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.rgb(51, 172, 85));
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Joins the vertices in slot order, so an absent middle slot makes the line run straight
        // from the first slot to the third.
        if (points.size() > 1) {
            for (int i = 0; i < points.size() - 1; i++) {
                canvas.drawLine(points.get(i).x, points.get(i).y,
                        points.get(i + 1).x, points.get(i + 1).y, linePaint);
            }
        }

        if (pointY1 > -1) {
            // Bands are 1 to 45 low, 46 to 75 middle and above 75 high; a reading of 0 still adds
            // a line vertex but draws no dot.
            if (value1 > 0 && value1 <= 45) {
                canvas.drawCircle(pointX1, pointY1, 15, lowPaint);
            } else if (value1 > 45 && value1 <= 75) {
                canvas.drawCircle(pointX1, pointY1, 15, midPaint);
            } else if (value1 > 75) {
                canvas.drawCircle(pointX1, pointY1, 15, highPaint);
            }
        }

        if (pointY2 > -1) {
            if (value2 > 0 && value2 <= 45) {
                canvas.drawCircle(pointX2, pointY2, 15, lowPaint);
            } else if (value2 > 45 && value2 <= 75) {
                canvas.drawCircle(pointX2, pointY2, 15, midPaint);
            } else if (value2 > 75) {
                canvas.drawCircle(pointX2, pointY2, 15, highPaint);
            }
        }

        if (pointY3 > -1) {
            if (value3 > 0 && value3 <= 45) {
                canvas.drawCircle(pointX3, pointY3, 15, lowPaint);
            } else if (value3 > 45 && value3 <= 75) {
                canvas.drawCircle(pointX3, pointY3, 15, midPaint);
            } else if (value3 > 75) {
                canvas.drawCircle(pointX3, pointY3, 15, highPaint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Maps each reading v to y = 280 - ((int)(v * 1.9) + 50), so higher readings sit higher. For
     * example, 60 gives 114 and then y = 116, 0 gives y = 230, and 100 gives y = 40.
     */
    public void setValue(int value1, int value2, int value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;

        points.clear();

        // A negative reading is copied straight into pointY, which keeps it below zero, so the
        // slot is skipped below and in onDraw.
        pointY1 = value1;
        pointY2 = value2;
        pointY3 = value3;
        if (value1 > -1) {
            double d = (double) value1 * 1.9;
            int dd = (int) d;
            int ddd = 280 - (dd + 50);
            pointY1 = ddd;
        }

        if (value2 > -1) {
            double d = (double) value2 * 1.9;
            int dd = (int) d;
            int ddd = 280 - (dd + 50);
            pointY2 = ddd;
        }

        if (value3 > -1) {
            double d = (double) value3 * 1.9;
            int dd = (int) d;
            int ddd = 280 - (dd + 50);
            pointY3 = ddd;
        }

        // Vertices are added in slot order, which onDraw relies on to draw the line left to right.
        if (pointY1 > -1) {
            Point point = new Point(pointX1, pointY1);
            points.add(point);
        }
        if (pointY2 > -1) {
            Point point = new Point(pointX2, pointY2);
            points.add(point);
        }
        if (pointY3 > -1) {
            Point point = new Point(pointX3, pointY3);
            points.add(point);
        }

        invalidate();
    }

}
