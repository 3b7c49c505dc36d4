/*
 * Builds each page on demand. instantiateItem makes a new expandable list with its own adapter for
 * the menu entry at that position and adds it to the pager, and destroyItem removes it. setDataSet
 * swaps the result and, together with getItemPosition, makes the pager rebuild every page.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;


/**
 * One page per entry of the result's menu (the category modes 0 to 5 of
 * ResultTreatmentAndProductExAdapter), each an expandable list of that category's treatment
 * families and their products.
 */
public class ProductsAndTreatmentsViewPagerAdapter extends PagerAdapter {

	public Context context = null;
	public ResultInfoDataSet resultInfo = null;

	public ProductsAndTreatmentsViewPagerAdapter(Context context) {
		this.context = context;
	}

	public void setDataSet(ResultInfoDataSet resultInfo) {
		this.resultInfo = resultInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (resultInfo == null || resultInfo.menu == null) {
			return 0;
		}
		return resultInfo.menu.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page gets a fresh adapter that holds the whole result plus its own menu entry,
		// with the DbAdapter instance looked up from the context.
		ResultTreatmentAndProductExAdapter adapter = new ResultTreatmentAndProductExAdapter(context, resultInfo.menu.get(position));
		adapter.setDBHandler(DbAdapter.getInstance(context));
		adapter.setDataSetList(resultInfo);

		ExpandableListView listView = new ExpandableListView(context);
		listView.setAdapter(adapter);
		container.addView(listView);
		return listView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager that every page is gone after notifyDataSetChanged, so all
		// pages are rebuilt from the new result.
		return POSITION_NONE;
	}
}
