/*
 * Adds nothing to the library layout. Its only constructor is the two-argument one that XML
 * inflation calls, and it passes the context and attributes straight to the parent.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served com.ssomai scalablelayout AAR's layout, kept under the app's own package and name so
 * the layouts and casts that name com.dratavo.cdb.skin.handler.ScalableLayout find it; its
 * LayoutParams is the library's inherited member type.
 */
public class ScalableLayout extends com.ssomai.android.scalablelayout.ScalableLayout {

	public ScalableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
