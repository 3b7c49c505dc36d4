/*
 * A ViewPager whose swiping can be switched off at run time. While swipeEnabled is false, it
 * neither intercepts nor consumes touch events, so those touches are left to its children or
 * parents and pages change only through code.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ResultViewPager extends ViewPager {

	public boolean swipeEnabled = true;

	public ResultViewPager(Context context) {
		super(context);
	}

	public ResultViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (swipeEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (swipeEnabled) {
			return super.onTouchEvent(event);
		}

		return swipeEnabled;
	}

	public void setSwipeDisabled() {
		swipeEnabled = false;
	}

	public void setSwipeEnabled() {
		swipeEnabled = true;
	}

}
