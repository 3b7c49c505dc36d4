/*
 * Draws a left-to-right progress bar: a thick gradient fill from origin, a thin gradient guide, a
 * slanted grey tick band and a yellow indicator over a grey axis. The vertical flag only chooses
 * between raw pixel offsets and density-scaled ones, since both branches lay the bar along x.
 * setOption stores the flag and length and derives angleStep. setProgress converts a percentage
 * into progressLength, styles every paint and posts a redraw. onDraw reads the fields that both
 * methods set.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ProgressBarView extends View {
    public Context context;
    public float density;
    public Paint progressPaint = new Paint();
    public Paint gradientPaint = new Paint();
    public Paint tickPaint  = new Paint();
    public Paint axisPaint = new Paint();
    public Paint indicatorPaint = new Paint();
    public boolean vertical = true;
    public int origin = 0;
    public float progressLength = 0;
    public float length = 500;
    public float span = 50;
    public float angleStep;

    public LinearGradient gradient;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (vertical) {
            canvas.drawLine(0, 0, length * 2, 0, axisPaint);

            canvas.drawLine(origin, 1, length, 1, gradientPaint);

            canvas.drawLine(origin, 15, origin + progressLength, 15, progressPaint);

            // This branch turns the canvas a fixed 3.5 degrees about (origin, 65) for the tick
            // line only, then turns it back.
            canvas.rotate(-3.5f, origin, 65);
            canvas.drawLine(origin, 65, length + 10, 65, tickPaint);          // draw ticker ui
            canvas.rotate(3.5f, origin, 65);

            canvas.drawLine(progressLength, 2.5f, progressLength, 50, indicatorPaint);
        } else {
            // draw x axis
            canvas.drawLine(0, 0, length * 2, 0, axisPaint);

            // draw gradient background
            canvas.drawLine(origin, 40 * density, length, 40 * density, gradientPaint);

            // draw progress bar
            canvas.drawLine(origin, 15 * density, origin + progressLength, 15 * density, progressPaint);

            // This branch rotates by angleStep from setOption instead, pivoting at (origin, 50 *
            // density).
            canvas.rotate(-angleStep, origin, 50 * density);
            canvas.drawLine(origin, 5 * density, length + 10, 5 * density, tickPaint);          // draw ticker ui
            canvas.rotate(angleStep, origin, 50 * density);

            // The indicator x is progressLength alone, without origin added, so it meets the end
            // of the fill while origin stays at its default of 0.
            canvas.drawLine(progressLength, 0 * density, progressLength, 40 * density, indicatorPaint);    //indicator
        }
    }

    public void setOption(boolean vertical, float length) {
        this.vertical = vertical;
        this.length = length;

        float dx = length;
        float dy = span;

        // With length 500 and span 50, atan(10) is about 1.4711 radians or 84.29 degrees, and the
        // division below leaves angleStep about 2.136.
        double radian = Math.atan(dx / dy);
        // radians to degrees
        angleStep = (float) (57.29577951308232 * radian);

        Log.d("TEST", "dx: " + dx);
        Log.d("TEST", "dy: " + dy);

        Log.d("TEST", "radian: " + radian);
        Log.d("TEST", "degree: " + angleStep);

        Log.d("TEST", "360 /  degree: " + 180 / angleStep);
        angleStep = 180 / angleStep;
    }

    public void setProgress(float progress) {
        // The fill grows with progress: with length 500 and origin 0, progress 30 gives 5 * 30 =
        // 150 pixels from origin.
        progressLength = ((length - origin) / 100.0f) * progress;

        int colors[] = {Color.BLUE, Color.BLUE, Color.rgb(42, 149, 67), Color.rgb(42, 149, 67), Color.YELLOW, Color.YELLOW, Color.RED, Color.RED};
        // The gradient runs along x from 0 to length + 1, so colours are fixed to positions on the
        // bar rather than to the fill's end, from blue on the left through red on the right.
        gradient = new LinearGradient(0, 0, length + 1, 0, colors, null, Shader.TileMode.REPEAT);

        progressPaint.setShader(gradient);
        progressPaint.setStrokeWidth(50 * density);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setAntiAlias(true);

        tickPaint.setStrokeWidth(50);
        tickPaint.setColor(Color.rgb(234, 234, 234));
        tickPaint.setAntiAlias(true);

        gradientPaint.setStrokeWidth(5);
        gradientPaint.setShader(gradient);

        axisPaint.setStrokeWidth(500);
        axisPaint.setColor(Color.rgb(234, 234, 234));

        indicatorPaint.setColor(Color.YELLOW);

        Log.d("aa", "" + progressLength);

        if (vertical) {
            // At 0 percent progressLength is set to origin; with the default origin of 0 this
            // equals the formula's own result, leaving an empty fill.
            if (progress == 0) {
                progressLength = origin;
                postInvalidate();
            } else {
                postInvalidate();
            }
        } else {
            if (progress == 0) {
                progressLength = origin;
                postInvalidate();
            } else {
                postInvalidate();
            }
        }
    }
}
