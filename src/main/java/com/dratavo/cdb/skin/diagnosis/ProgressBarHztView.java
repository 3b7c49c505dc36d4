/*
 * Draws a progress bar as a thick gradient fill, a thin gradient guide, a slanted grey tick band
 * and a yellow indicator over a grey axis, with the vertical flag choosing whether fill and guide
 * run along y or along x. setOption stores the orientation and bar length and derives angleStep
 * from span and length. setProgress turns a percentage into progressLength, builds the gradient,
 * styles every paint and posts a redraw. Until the first setProgress call, onDraw uses unstyled
 * paints.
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

public class ProgressBarHztView extends View {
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
    public float span = 20;
    public float angleStep;

    public LinearGradient gradient;

    public ProgressBarHztView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (vertical) {
            canvas.drawLine(0, 0, 0, length * 2, axisPaint);

            // The vertical layout runs along y from origin to length, with the thin guide at x 1
            // and the thick fill at x 5.
            canvas.drawLine(1, origin, 1, length, gradientPaint);

            if (progressLength > 0) {
                // The fill runs from origin + progressLength down to length; at 100 percent
                // progressLength is 0 and the else branch fills the whole bar.
                canvas.drawLine(5, origin + progressLength, 5, length, progressPaint);
            } else {
                canvas.drawLine(5, origin, 5, length, progressPaint);
            }

            // The canvas is turned 3 degrees about (30 * density, origin) just for the tick line
            // and turned back afterwards, so the indicator is drawn unrotated.
            canvas.rotate(3, 30 * density, origin);
            canvas.drawLine(30 * density, origin, 30 * density, length + 10, tickPaint);          // draw ticker ui
            canvas.rotate(-3, 30 * density, origin);

            canvas.drawLine(2.5f, progressLength, 30, progressLength, indicatorPaint);
        } else {
            // draw axis background
            canvas.drawLine(0, 0, 0, length * 2, axisPaint);

            // draw gradient background
            canvas.drawLine(length, 40 * density, origin, 40 * density, gradientPaint);

            // draw progress bar
            canvas.drawLine(progressLength + origin, 15 * density, origin, 15 * density, progressPaint);

            // The horizontal layout rotates by the value setOption computed, pivoting about (50 *
            // density, origin), and undoes the turn before drawing the indicator.
            canvas.rotate(-angleStep, 50 * density, origin);
            canvas.drawLine(length + 10, 5 * density, origin, 5 * density, tickPaint);          // draw ticker ui
            canvas.rotate(angleStep, 50 * density, origin);

            canvas.drawLine(0 * density, progressLength, 40 * density, progressLength, indicatorPaint);    //indicator
        }
    }

    /**
     * Nothing is redrawn here; changes show once the next setProgress call posts an invalidate.
     */
    public void setOption(boolean vertical, float length) {
        this.vertical = vertical;
        this.length = length;

        float dx = span;
        float dy = length;

        // Example with span 20 and length 500: atan(0.04) is about 0.03998 radians, or 2.2906
        // degrees, and the division below makes angleStep about 78.58.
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
        if (vertical) {
            // Both layouts store the unfilled share: with length 500 and origin 0, progress 30
            // gives (100 - 30) * 5 = 350, so the vertical fill covers y 350 to 500.
            progressLength = ((100.0f - progress) * ((length - origin) / 100.0f));
        } else {
            progressLength = ((100.0f - progress) * ((length - origin) / 100.0f));
        }

        // Each colour is listed twice so that, spread evenly from y 0 to length + 1, it holds as a
        // band before blending into the next, with red at the top through blue at the bottom.
        int colors[] = {Color.RED, Color.RED, Color.YELLOW, Color.YELLOW, Color.rgb(42, 149, 67), Color.rgb(42, 149, 67), Color.BLUE, Color.BLUE};
        gradient = new LinearGradient(0, 0, 0, length + 1, colors, null, Shader.TileMode.REPEAT);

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
            // At 0 percent progressLength is set to the full empty length after the paints are
            // built, so the draw shows an empty bar.
            if (progress == 0) {
                progressLength = length - origin;
                postInvalidate();
            } else {
                postInvalidate();
            }
        } else {
            // In the horizontal layout, a 0 percent value replaces the inverted result, which
            // would be the full length, with origin.
            if (progress == 0) {
                progressLength = origin;
                postInvalidate();
            } else {
                postInvalidate();
            }
        }
    }
}
