/*
 * ViewPager whose touch handling can be switched off: while swipeEnabled is false it neither
 * intercepts nor consumes touches, so swiping no longer changes pages while child views still get
 * their events.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiagnosisViewPager extends ViewPager {

    public boolean swipeEnabled = true;

    public DiagnosisViewPager(Context context) {
        super(context);
    }

    public DiagnosisViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    /**
     * Reports the event as unconsumed when disabled, so it passes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = false;

        if (swipeEnabled) {
            isTouched = super.onTouchEvent(event);
        }

        return isTouched;
    }

    public void setSwipeDisabled() {
        swipeEnabled = false;
    }

    public void setSwipeEnabled() {
        swipeEnabled = true;
    }

}
