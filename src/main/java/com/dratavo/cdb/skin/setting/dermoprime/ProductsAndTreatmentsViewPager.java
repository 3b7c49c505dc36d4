/*
 * Adds no behaviour to ViewPager. The two constructors cover creation from code and inflation from
 * layout XML, and pass their arguments straight through.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of ProductsAndTreatmentsActivity, one page per measurement with treatments.
 */
public class ProductsAndTreatmentsViewPager extends ViewPager {

	public ProductsAndTreatmentsViewPager(Context context) {
		super(context);
	}

	public ProductsAndTreatmentsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
