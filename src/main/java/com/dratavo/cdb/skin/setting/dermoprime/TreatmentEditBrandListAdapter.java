/*
 * Backs a checkable brand list on the treatment edit screen; each row shows a brand name, a check
 * box and an icon for the brand's active flag. The owner hands its list over through
 * setDataSetList, and getView reads each item from it. Tapping a row flips that item's check flag
 * in the same list and redraws, so the owner can read the choices back from its own objects.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;

public class TreatmentEditBrandListAdapter extends BaseAdapter {

	public String tag = TreatmentEditBrandListAdapter.class.getSimpleName();
	public LayoutInflater inflater;
	public Context context;
	public ArrayList<TreatmentBrandDataSet> mDataSetList = null;
    public SettingsTreatmentsEditActivity activity;
	
	public TreatmentEditBrandListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

        // The context must be a SettingsTreatmentsEditActivity; any other context throws
        // ClassCastException here.
        this.activity = (SettingsTreatmentsEditActivity) this.context;
	}

	@Override
	public int getCount() {
		// With no list set the count is 0, so no rows are requested and getView's unchecked reads
		// are not reached.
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
	public View getView(final int position, View view, ViewGroup parent) {
		BrandViewHolder holder = null;
		// A row is inflated only when there is no recycled view; its child lookups are cached in a
		// holder kept as the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_adapter_list_treatment_brand_row, null);
			holder = new BrandViewHolder();
            holder.layoutRow = (RelativeLayout) view.findViewById(R.id.layout_list_row);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			holder.brandName = (TextView) view.findViewById(R.id.txt_brand_name);
            holder.activeIcon = (ImageView) view.findViewById(R.id.img_list_active);
			initTextView(holder.brandName);
			view.setTag(holder);
		} else {
			holder = (BrandViewHolder) view.getTag();
		}
		holder.brandName.setText(mDataSetList.get(position).getProductBrandName());
		holder.checkBox.setChecked(mDataSetList.get(position).isProductBrandCheck());

        int brandActive = mDataSetList.get(position).getProductBrandActive();
        // Only 0 and 1 set an icon; any other value leaves whatever background a recycled row last
        // had.
        switch (brandActive){
            case 0:
                holder.activeIcon.setBackgroundResource(R.drawable.check_ok_off);
                break;
            case 1:
                holder.activeIcon.setBackgroundResource(R.drawable.check_ok);
                break;
        }

        // The listener is replaced on each bind, so the captured position always matches the item
        // this recycled row now shows.
        holder.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataSetList.get(position).setProductBrandCheck(!mDataSetList.get(position).isProductBrandCheck());
                notifyDataSetChanged();
            }
        });

		return view;
	}


    public static class BrandViewHolder {
        public CheckBox checkBox;
        public TextView brandName;
        public ImageView activeIcon;
        public RelativeLayout layoutRow;
    }
	
	public void setDataSetList(ArrayList<TreatmentBrandDataSet> dataSetList) {
		// The list is kept by reference, not copied, so check toggles change the caller's own
		// items.
		mDataSetList = dataSetList;
		notifyDataSetChanged();
	}

    // No extra text styling is applied to the row text.
    private void initTextView(View view) {
    }
}
