/*
 * Stands the horizontal SeekBar upright by swapping width and height in the measure and size
 * callbacks and rotating the canvas before the parent draws. Touches are turned into progress from
 * their y position. The kept copy of the listener lets the bar report the start and end of a drag
 * itself.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out, drawn and dragged vertically: its minimum is at the bottom and its maximum
 * at the top.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * SeekBar keeps its own listener privately, so onTouchEvent calls this copy.
	 */
	public OnSeekBarChangeListener changeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees moves the drawing above the origin. Translating by minus the
		// height brings it back into view, with the track's start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		changeListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (changeListener != null) changeListener.onStartTrackingTouch(this);
				// Example: with max 100 and height 400, a touch at y 100 gives 100 - 25 = 75. The
				// top edge gives 100 and the bottom edge 0, and a y outside the bar is limited to
				// 0..max by setProgress.
				setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
				break;
			case MotionEvent.ACTION_MOVE:
				setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
				break;
			case MotionEvent.ACTION_UP:
				setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
				if (changeListener != null) changeListener.onStopTrackingTouch(this);
				break;
			// A cancel ends tracking without moving the progress.
			case MotionEvent.ACTION_CANCEL:
				if (changeListener != null) changeListener.onStopTrackingTouch(this);
				break;
		}
		return true;
	}

	// setProgress alone leaves the thumb of the rotated bar where it was, so the swapped size is
	// applied again to lay the thumb out at the new progress.
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
