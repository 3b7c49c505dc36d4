/*
 * A touch view for marking a four-cornered area over a photo. The first four taps place the
 * corners, and later drags move them. Whenever a drag ends, the corners are renumbered by
 * position. When drawn, the photo shows only inside the shape (as two triangles), over a faint
 * overlay. setTextPoint must run before setBitmap and before drawing, since it sets the view size
 * and bounds they use. Corner coordinates are held in view pixels, with -50 meaning "not placed".
 * getPoint returns them divided by screen density.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WrinkleView extends View {
    /*****************************************************************
     *                          Variables                            *
     *****************************************************************/
    public Bitmap bitmap;

    /**
     * lastX holds the x of the corner most recently placed or released; onDraw matches it against
     * x1..x4 to choose which diagonal splits the shape.
     */
    public int viewWidth, viewHeight, lastX;
    public Rect bounds;
    /**
     * -50 marks an unplaced corner and puts its 10 px circle fully off the left and top edges.
     */
    public int x1 = -50, y1 = -50;
    public int x2 = -50, y2 = -50;
    public int x3 = -50, y3 = -50;
    public int x4 = -50, y4 = -50;
    public int spare = 0, pageWidth, pageHeight;
    public float density;
    /**
     * At most one flag is set per touch-down, because of the else-if chain, and all are cleared on
     * touch-up.
     */
    public boolean draggingX1 = false;
    public boolean draggingX2 = false;
    public boolean draggingX3 = false;
    public boolean draggingX4 = false;
    public Paint pointPaint, textPaint, maskPaint, overlayPaint;
    /**
     * Counts taps before placement: taps 0, 1, 2 fill corners 4, 3, 2, and tap 3 fills corner 1
     * and sets placed.
     */
    public int pointStep = 0;
    public boolean placed = false;
    public Context context = null;
    /**
     * Cleared while a corner is grabbed, so the masked photo is hidden during a drag and only the
     * circles follow the finger.
     */
    public boolean drawEnabled = true;

    // Constructor
    public WrinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint = new Paint();
        textPaint = new Paint();
        maskPaint = new Paint();
        overlayPaint = new Paint();
        this.context = context;
        // Density converts between view pixels and the density-independent units that getPoint
        // returns.
        this.density = getResources().getDisplayMetrics().density;
    }

    // if the mask is crossed => true
    private boolean isCrossed() {

        // Both tests need y strictly rising from corner 1 to 4, so the left pair lies wholly above
        // the right pair, and x1 < x2. Then either x4 < x3, or x rises from 1 to 4. Example:
        // (10,10),(20,30),(50,40),(40,60) passes the first test.
        if (x1 < x2
                && x3 > x4
                && y3 < y4
                && y1 < y2
                && y2 < y3) {
            return true;
        }
        if (x1 < x2
                && x2 < x3
                && x3 < x4
                && y1 < y2
                && y2 < y3
                && y3 < y4) {
            return true;
        }
        return false;
    }

    // Sorting four corner points
    private void sortPoints() {
        // Copies the corners into objects so they can be sorted together as (x,y) pairs.
        ArrayList<Point2> arr_pointAll = new ArrayList<Point2>();
        Point2 point_all = new Point2();
        point_all.x = x1;
        point_all.y = y1;
        arr_pointAll.add(point_all);
        point_all = new Point2();
        point_all.x = x2;
        point_all.y = y2;
        arr_pointAll.add(point_all);
        point_all = new Point2();
        point_all.x = x3;
        point_all.y = y3;
        arr_pointAll.add(point_all);
        point_all = new Point2();
        point_all.x = x4;
        point_all.y = y4;
        arr_pointAll.add(point_all);

        // Collections.sort is stable, so corners with equal x keep their x1..x4 order.
        Collections.sort(arr_pointAll, new Comparator<Point2>() {
            @Override
            public int compare(Point2 p1, Point2 p2) {
                if (p1.x < p2.x) return -1;
                if (p1.x > p2.x) return 1;
                return 0;
            }
        });
        // The two leftmost corners become corners 1 and 2, upper first. The two rightmost become 3
        // and 4, upper first. Example: (100,50),(300,60),(90,200),(310,220) gives 1=(100,50),
        // 2=(90,200), 3=(300,60), 4=(310,220).
        ArrayList<Point2> arr_point1 = new ArrayList<Point2>();
        ArrayList<Point2> arr_point2 = new ArrayList<Point2>();
        Point2 point1 = new Point2();
        point1.x = arr_pointAll.get(0).x;
        point1.y = arr_pointAll.get(0).y;
        arr_point1.add(point1);
        point1 = new Point2();
        point1.x = arr_pointAll.get(1).x;
        point1.y = arr_pointAll.get(1).y;
        arr_point1.add(point1);

        Collections.sort(arr_point1, new Comparator<Point2>() {
            @Override
            public int compare(Point2 p1, Point2 p2) {
                if (p1.y < p2.y) return -1;
                if (p1.y > p2.y) return 1;
                return 0;
            }
        });

        Point2 point2 = new Point2();
        point2.x = arr_pointAll.get(2).x;
        point2.y = arr_pointAll.get(2).y;
        arr_point2.add(point2);

        point2 = new Point2();
        point2.x = arr_pointAll.get(3).x;
        point2.y = arr_pointAll.get(3).y;
        arr_point2.add(point2);

        Collections.sort(arr_point2, new Comparator<Point2>() {
            @Override
            public int compare(Point2 p1, Point2 p2) {
                if (p1.y < p2.y) return -1;
                if (p1.y > p2.y) return 1;
                return 0;
            }
        });

        x1 = arr_point1.get(0).x;
        y1 = arr_point1.get(0).y;
        x2 = arr_point1.get(1).x;
        y2 = arr_point1.get(1).y;
        x3 = arr_point2.get(0).x;
        y3 = arr_point2.get(0).y;
        x4 = arr_point2.get(1).x;
        y4 = arr_point2.get(1).y;

        arr_pointAll.clear();
        arr_point1.clear();
        arr_point2.clear();
    }

    /**
     * Returns to the untapped state, so the next four taps place corners again and the guide text
     * shows again; drag flags and lastX are left as they are.
     */
    public void Reset()
    {
        x1 = -50;
        y1 = -50;
        x2 = -50;
        y2 = -50;
        x3 = -50;
        y3 = -50;
        x4 = -50;
        y4 = -50;

        pointStep = 0;
        placed = false;
        invalidate();
    }

    /**
     * Fixed corners of a 640 by 480 frame in the same order as getPoint: top-left, bottom-left,
     * top-right, bottom-right.
     */
    public int[] getNonSelectPoint(){
        int[] retPoint = new int[8];
        retPoint[0] = 0;
        retPoint[1] = 0;
        retPoint[2] = 0;
        retPoint[3] = 480;
        retPoint[4] = 640;
        retPoint[5] = 0;
        retPoint[6] = 640;
        retPoint[7] = 480;

        return retPoint;
    }

    public int[] getPoint(){
        int[] retPoint = new int[8];
        // Integer casts truncate: with density 2.0, an x1 of 301 returns 150.
        retPoint[0] = (int)(x1 / density);
        retPoint[1] = (int)(y1 / density);
        retPoint[2] = (int)(x2 / density);
        retPoint[3] = (int)(y2 / density);
        retPoint[4] = (int)(x3 / density);
        retPoint[5] = (int)(y3 / density);
        retPoint[6] = (int)(x4 / density);
        retPoint[7] = (int)(y4 / density);

        return retPoint;
    }

    /**
     * Only when all eight coordinates still hold the -50 sentinel, meaning no tap has landed since
     * creation or Reset.
     */
    public boolean isAllEmptyValue() {
        int[] check_value = {x1, y1, x2, y2, x3, y3, x4, y4};
        for (int value : check_value) {
            if (value != -50)
                return false;
        }
        return true;
    }

    // draw
    @Override
    public void onDraw(Canvas canvas) {
        // overlay
        canvas.drawRect(bounds, overlayPaint);

        // Mask part
        if (placed && drawEnabled) {
            // Each branch draws two triangles that share one side and so fill the four corners.
            // Crossed shapes use triangles 1-3-2 and 1-4-3. Otherwise the diagonal runs from the
            // corner whose x equals lastX: 1-4, 2-3, 3-2 or 4-1. If two corners share that x, the
            // first match wins. If none matches, no photo is drawn.
            if (isCrossed()) {
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x1, y1, x3, y3, x2, y2),
                        0.0f,
                        0.0f,
                        maskPaint);
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x1, y1, x4, y4, x3, y3),
                        0.0f,
                        0.0f,
                        maskPaint);
            } else if (lastX == x1) {
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x1, y1, x4, y4, x2, y2),
                        0.0f,
                        0.0f,
                        maskPaint);
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x1, y1, x4, y4, x3, y3),
                        0.0f,
                        0.0f,
                        maskPaint);
            } else if (lastX == x2) {
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x2, y2, x3, y3, x4, y4),
                        0.0f,
                        0.0f,
                        maskPaint);
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x2, y2, x3, y3, x1, y1),
                        0.0f,
                        0.0f,
                        maskPaint);
            } else if (lastX == x3) {
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x3, y3, x2, y2, x4, y4),
                        0.0f,
                        0.0f,
                        maskPaint);
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x3, y3, x2, y2, x1, y1),
                        0.0f,
                        0.0f,
                        maskPaint);
            } else if (lastX == x4) {
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x4, y4, x1, y1, x2, y2),
                        0.0f,
                        0.0f,
                        maskPaint);
                canvas.drawBitmap(
                        clipToPolygon(bitmap, x4, y4, x1, y1, x3, y3),
                        0.0f,
                        0.0f,
                        maskPaint);
            }
        }

        // draw text
        if (isAllEmptyValue()) {
            // The two guide lines start a tenth of the page width in, at mid-height, with the
            // second 30 dp lower.
            canvas.drawText(context.getResources().getString(R.string.guide_wrinkles), pageWidth / 10, pageHeight / 2, textPaint);
            canvas.drawText(context.getResources().getString(R.string.guide_wrinkles2), pageWidth / 10, pageHeight / 2 + (30 * density), textPaint);
        }

        // draw circle
        canvas.drawCircle(x1, y1,
                10,
                pointPaint);

        // Circle radius is a fixed 10 px, not scaled by density.
        canvas.drawCircle(x2, y2,
                10,
                pointPaint);

        canvas.drawCircle(x3, y3,
                10,
                pointPaint);
        canvas.drawCircle(x4, y4,
                10,
                pointPaint);

        super.onDraw(canvas);
    }

    // Touch event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole view pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN: {
                // Corner 1's grab box reaches 50 px above it and 25 px below; the other corners
                // use 25 px on every side. Corners are tested in order 1 to 4, so the first
                // overlapping box wins.
                if (x > x1 - 25 && x < x1 + 25 && y > y1 - 50 && y < y1 + 25) {
                    draggingX1 = true;
                    drawEnabled = false;
                } else if (x > x2 - 25 && x < x2 + 25 && y > y2 - 25 && y < y2 + 25) {
                    draggingX2 = true;
                    drawEnabled = false;
                } else if (x > x3 - 25 && x < x3 + 25 && y > y3 - 25 && y < y3 + 25) {
                    draggingX3 = true;
                    drawEnabled = false;
                } else if (x > x4 - 25 && x < x4 + 25 && y > y4 - 25 && y < y4 + 25) {
                    draggingX4 = true;
                    drawEnabled = false;
                }
                // A grabbed corner's drag stays this view's, not the scroll view's around it.
                if (!drawEnabled) getParent().requestDisallowInterceptTouchEvent(true);
                // The hit test above runs before placement too, so a tap close to an already
                // placed corner also grabs it.
                if (!placed) {
                    if (pointStep == 3) {
                        x1 = x;
                        y1 = y;
                        lastX = x1;
                        placed = true;
                        // Once all four exist they are renumbered by position; lastX was taken
                        // before renumbering, so it still names the tapped corner by its x.
                        sortPoints();
                    } else if (pointStep == 2) {
                        x2 = x;
                        y2 = y;
                    } else if (pointStep == 1) {
                        x3 = x;
                        y3 = y;
                    } else {
                        x4 = x;
                        y4 = y;
                    }
                    pointStep++;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Keeps the dragged corner 10 px inside the view: with viewWidth 720, x 715
                // becomes 710.
                if (x < 10) x = 10;
                else if (x > viewWidth - 10) x = viewWidth - 10;
                if (y < 10) y = 10;
                else if (y > viewHeight - 10) y = viewHeight - 10;
                if (draggingX1) {
                    x1 = x;
                    y1 = y;
                }
                if (draggingX2) {
                    x2 = x;
                    y2 = y;
                }
                if (draggingX3) {
                    x3 = x;
                    y3 = y;
                }
                if (draggingX4) {
                    x4 = x;
                    y4 = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Records the released corner's x before sortPoints renumbers the corners, so
                // onDraw can still find it.
                if (draggingX1) lastX = x1;
                else if (draggingX2) lastX = x2;
                else if (draggingX3) lastX = x3;
                else if (draggingX4) lastX = x4;

                drawEnabled = true;
                draggingX1 = false;
                draggingX2 = false;
                draggingX3 = false;
                draggingX4 = false;
                if (placed) {
                    sortPoints();
                }
                break;
            }
        }
        // Redraws after every event and returns true, so this view keeps getting the rest of each
        // gesture.
        invalidate();
        return true;
    }

    public void setBitmap(Bitmap bit) {
        // The photo is stretched to exactly the view size. With viewWidth or viewHeight still 0,
        // before setTextPoint, the Android scaling call throws.
        bitmap = Bitmap.createScaledBitmap(bit, viewWidth, viewHeight, true);
    }

    /**
     * Sets the page and view size to the same values, creates the overlay bounds, and styles the
     * paints.
     */
    public void setTextPoint(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.viewWidth = pageWidth;
        this.viewHeight = pageHeight;
        bounds = new Rect(0, 0, this.viewWidth, this.viewHeight);
        // overlayPaint keeps Paint's default black, so alpha 50 of 255 gives a faint dark wash.
        overlayPaint.setAlpha(50);

        pointPaint.setColor(Color.WHITE);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Text scales from 20 px at a 640 px page: a 1080 px page gives 33.75, cut to 33.
        int textSize = (int) (pageWidth / 640.0f * 20.0f);
        textPaint.setTextSize(textSize);
    }

    /**
     * Logs the three vertices at debug level on every call, which means twice per frame while the
     * mask shows.
     */
    private Bitmap clipToPolygon(Bitmap bit, int x, int y, int x2, int y2, int x3, int y3) {
        Log.d("TEST", "x: " + x);
        Log.d("TEST", "y: " + y);
        Log.d("TEST", "x2: " + x2);
        Log.d("TEST", "y2: " + y2);
        Log.d("TEST", "x3: " + x3);
        Log.d("TEST", "y3: " + y3);

        // A new transparent image the size of the photo is allocated for each triangle on each
        // draw.
        Bitmap output = Bitmap.createBitmap(
                bit.getWidth(),
                bit.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        // The same rectangle serves as source and destination, so the photo is copied unscaled;
        // any part past the bitmap's edge is clipped.
        Rect rect = new Rect(0, 0,
                (int) (bit.getWidth() * density),
                (int) (bit.getHeight() * density));

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        Path polyPath = new Path();
        // The repeated first point adds a zero-length edge; the closed path is the triangle
        // through the three given vertices.
        polyPath.moveTo(x, y);
        polyPath.lineTo(x, y);
        polyPath.lineTo(x2, y2);
        polyPath.lineTo(x3, y3);
        polyPath.close();
        // Draw polygon clipping path
        canvas.drawPath(polyPath, maskPaint);
        // SRC_IN keeps the photo's pixels only where the triangle was painted; the rest stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Draw bitmap
        canvas.drawBitmap(bit, rect, rect, paint);

        return output;
    }

    /**
     * Holds one corner's coordinates while sortPoints orders them.
     */
    public class Point2 {
        public int x;
        public int y;
    }
}
