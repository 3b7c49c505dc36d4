/*
 * Backs a list of age groups for SettingsTreatmentsEditActivity, showing each string after the
 * age-group label. One row at a time is highlighted as selected. Tapping a different row selects
 * it and passes its value to onSelectAge, while tapping the selected row calls onHideListView.
 * Loading a list through setDataSetList preselects the first row, and every selection change
 * redraws the list through notifyDataSetChanged.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;

public class TreatmentEditAgeListAdapter extends BaseAdapter {

	public String className = TreatmentEditAgeListAdapter.class.getSimpleName();
	public Context context;
	public LayoutInflater layoutInflater;

	public ArrayList<String> mDataSetList = null;
	/**
	 * -1 means no row is selected; setDataSetList resets it to 0.
	 */
	public int selectedPosition = -1;

	public SettingsTreatmentsEditActivity activity;

	/**
	 * The context must be a SettingsTreatmentsEditActivity, since it is cast to that type to
	 * receive selection callbacks; any other context throws ClassCastException here.
	 */
	public TreatmentEditAgeListAdapter(Context c) {
		layoutInflater = LayoutInflater.from(c);
		context = c;
		activity = (SettingsTreatmentsEditActivity) context;
	}

	private int getSelectedPosition() {
		return selectedPosition;
	}

	private SettingsTreatmentsEditActivity getActivity() {
		return activity;
	}

	@Override
	public int getCount() {
		if (mDataSetList != null) {
			return mDataSetList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mDataSetList != null) {
			return mDataSetList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Rows are recycled: a new view stores its holder as a tag and a reused view gets the
		// holder back, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_adapter_list_product_set_family_row, null);
			viewHolder = new ViewHolder();
			viewHolder.layoutRow = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_products_family_name);
			initTextView(viewHolder.nameView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only reached when getCount is above zero, which requires a non-null list.
		viewHolder.nameView.setText(context.getString(R.string.lblagegroup) + ": " + mDataSetList.get(position));

		// The selected row gets the selection drawable, and the others alternate between odd rows
		// in grey and even rows in white, so rows 0, 1 and 2 become white, grey and white.
		if (selectedPosition == position) {
			viewHolder.layoutRow.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
		} else {
			if (position % 2 > 0) {
				viewHolder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
			} else {
				viewHolder.layoutRow.setBackgroundResource(R.color.WHITE);
			}
		}

		viewHolder.layoutRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getSelectedPosition() == -1) {
					setSelectedPosition(position);
					getActivity().onSelectAge(mDataSetList.get(position));
				} else {
					if (getSelectedPosition() == position) {
						getActivity().onHideListView();
					} else {
						setSelectedPosition(position);
						getActivity().onSelectAge(mDataSetList.get(position));
					}
				}
			}
		});
		return convertView;
	}

	public void setDataSetList(ArrayList<String> dataSetList) {
		this.selectedPosition = 0;
		mDataSetList = dataSetList;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	private void initTextView(View rootView) {

	}

	public static class ViewHolder {
		public TextView nameView;
		public RelativeLayout layoutRow;
	}

}
