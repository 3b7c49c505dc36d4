/*
 * Lays out every item of a ListAdapter left to right from x = 0, each as tall as the view and as
 * wide as it measures itself. Any adapter change requests a layout, and each layout pass throws
 * away all the children and builds them again from the adapter.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal strip of the captured images: the adapter's views stand side by side, as tall as the
 * strip, and a tap on one is reported to the item-click listener with its position.
 */
public class HorizontalView extends AdapterView<ListAdapter> {

	public ListAdapter adapter;

	/**
	 * Both changes and invalidation just trigger a new layout, because onLayout rebuilds
	 * everything from the adapter.
	 */
	public DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered so its later changes no longer relayout this view.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// There is no selection: getSelectedView always returns null and setSelection does
		// nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every pass starts empty, so the children are never recycled.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so the adapter inflates a new view each time.
			View child = adapter.getView(position, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			// The width is left unspecified and the height forced, so each child chooses its own
			// width for the full height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			// Children sit edge to edge, e.g. widths 120, 80 and 100 give left edges at 0, 120 and
			// 200; nothing scrolls, so anything past the right edge is cut off.
			x += child.getMeasuredWidth();
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is a final copy of i, so each listener reports its own item.
					performItemClick(view, position, adapter.getItemId(position));
				}
			});
		}
		invalidate();
	}
}
