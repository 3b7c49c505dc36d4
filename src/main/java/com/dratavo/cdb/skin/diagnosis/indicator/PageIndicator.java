/*
 * Draws one dot for each page of a ViewPager and fills the dot of the current page. setViewPager
 * reads the page count, follows page selection and watches the adapter for changes, and each of
 * these redraws the view.
 */
package com.dratavo.cdb.skin.diagnosis.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled. The page count is read from the
 * pager's adapter when setViewPager is called and again whenever that adapter reports a change.
 */
public class PageIndicator extends View {

	public ViewPager viewPager;
	public int pageCount = 0;
	public int currentPage = 0;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		super(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		readPageCount();
		currentPage = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		if (pager.getAdapter() != null) {
			// Only the adapter present at this call is watched, so an adapter set on the pager
			// later won't update the count.
			pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					readPageCount();
				}
			});
		}
	}

	private void readPageCount() {
		pageCount = (viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
		// Re-reads the current item too, because a change in the data can move the pager's
		// position.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A single page, or none, shows no dots at all.
		if (pageCount < 2) {
			return;
		}
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		// For example, 300 wide and 20 tall with 3 pages gives radius 5 and gap 15, so x = (300 -
		// 30) / 2 = 135 and the dots are centred at 135, 150 and 165.
		float x = (getWidth() - gap * (pageCount - 1)) / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
		}
	}
}
