package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for the WheelPicker library's year wheel (not served by the registry): a year chooser over the platform's
 * NumberPicker, with the members the app calls.
 */
public class WheelYearPicker extends NumberPicker {

	public WheelYearPicker(Context context) {
		super(context);
	}

	public WheelYearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setYearFrame(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	public void setSelectedYear(int year) {
		setValue(year);
	}

	public int getCurrentYear() {
		return getValue();
	}

	/** The platform wheel always shows three rows. */
	public void setVisibleItemCount(int count) {
	}

	/** The platform wheel always marks the selected row. */
	public void setIndicator(boolean hasIndicator) {
	}
}
