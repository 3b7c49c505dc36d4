/*
 * A plain ScrollView with only the constructor used when the layout is inflated, so it behaves
 * exactly like its parent.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the product set edit screen's description page (layout_scroll).
 */
public class ProductScrollView extends ScrollView {

	public ProductScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
