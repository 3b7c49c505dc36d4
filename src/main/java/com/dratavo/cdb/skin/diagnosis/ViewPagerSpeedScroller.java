/*
 * A Scroller that ignores any duration it is asked for and always uses its own duration field,
 * which is 1000 ms unless setDuration changes it. Example: a startScroll call that passes 250
 * still runs for 1000 ms.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ViewPagerSpeedScroller extends Scroller {

	public int duration = 1000;

	public ViewPagerSpeedScroller(Context context) {
		super(context);
	}

	public ViewPagerSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * The three-argument Scroller constructor needs API 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public ViewPagerSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	private int getScrollDuration() {
		return duration;
	}

	/**
	 * Affects only scrolls started after this call.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use the configured one instead
		super.startScroll(startX, startY, dx, dy, getScrollDuration());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Use the configured duration
		super.startScroll(startX, startY, dx, dy, getScrollDuration());
	}
}
