/*
 * View that plots dots given as percentages of a configurable graph size; each added point stays
 * until clearPoint, and every change triggers a redraw.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dratavo.cdb.skin.R;

import java.util.LinkedList;

public class GraphClarityView extends View {

    public LinkedList<Point> points = new LinkedList<Point>();
    /**
     * Default pixel extents that the 0 to 100 range maps onto, used until setGraphSize is called.
     */
    public int graphWidth = 500;
    public int graphHeight = 500;

    public GraphClarityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGraphSize(int width, int height) {
        graphWidth = width;
        graphHeight = height;
    }

    /**
     * Scales percent coordinates to pixels: x = 50 on a 500-wide graph gives 250. Call
     * setGraphSize first, because points already stored are not rescaled.
     */
    public void setPoint(int x, int y) {
        float floatX = (float) (graphWidth * x) / 100f;
        float floatY = (float) (graphHeight * y) / 100f;

        Point point = new Point((int) floatX, (int) floatY);
        points.add(point);

        invalidate();
    }

    public void clearPoint() {
        points.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.YELLOW));
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        for (Point point : points) {
            float radius = 12.0f;
            canvas.drawCircle(point.x, point.y, radius, p);
        }

        super.onDraw(canvas);
    }

}
