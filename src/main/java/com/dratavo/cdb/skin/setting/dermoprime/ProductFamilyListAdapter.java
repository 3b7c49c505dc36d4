/*
 * Backs a list of product families in which at most one row is selected at a time. The selection
 * is held in selectedPosition and also stored as the family's sequence in the int preference
 * PREF_PRODUCT_FAMILY_SEQUENCE, or -1 when cleared. Each change is reported to the owning
 * SettingsProductsFamilyActivity through onEnableButton. Every bind redraws the row from the
 * selection and reattaches its click handlers. A tap on the delete icon of the selected row asks
 * the activity to delete that family.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;

public class ProductFamilyListAdapter extends BaseAdapter {

	public String TAG = ProductFamilyListAdapter.class.getSimpleName();
	public ArrayList<ProductFamilyDataSet> mDataSetList = null;
	public LayoutInflater inflater;
	public Context context = null;
	/**
	 * -1 means no row is selected. Any other value is an index into mDataSetList, and it is reset
	 * to -1 whenever a new list is set.
	 */
	public int selectedPosition = -1;
	public SettingsProductsFamilyActivity activity;
	public ProductFamilyListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The context must be a SettingsProductsFamilyActivity, or this cast throws
		// ClassCastException at construction.
		activity = (SettingsProductsFamilyActivity) this.context;
	}
	
	@Override
	public int getCount() {
		if(mDataSetList != null)
			return mDataSetList.size();
		else
			return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if(mDataSetList != null)
			return mDataSetList.get(position);
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductFamilyViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_adapter_list_product_family_row, null);
			holder = new ProductFamilyViewHolder();
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_products_family_name);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_list_delete);
			setupTextView(holder.nameText);
			convertView.setTag(holder);
		} else {
			holder = (ProductFamilyViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(mDataSetList.get(position).getProductFamilyId());
		
		// Both branches set the background and the delete icon because a recycled row may still
		// show the state of the position it displayed before.
		if(selectedPosition == position) {
			holder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
			final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
			holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_n);
			holder.deleteButton.startAnimation(animation);
		} else {
			holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_d);
			// Stops any scale animation a recycled row may still be running from when it was the
			// selected row.
			holder.deleteButton.clearAnimation();
			// Unselected rows alternate by index: position 3 gives 3%2 = 1 and a grey row, while
			// position 4 gives 0 and a white row.
			if(position%2 > 0) {
				holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
			} else {
				holder.rowLayout.setBackgroundResource(R.color.WHITE);
			}
		}
		
		// Listeners are replaced on every bind, so the captured position always matches the row
		// now shown.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, a tap selects this row. A tap on the selected row clears
				// the selection and stores -1. A tap on another row moves the selection there. The
				// preference and the activity's button state follow each of these changes.
				if(selectedPosition == -1) {
					selectPosition(position);
					storeProductFamilySequence(mDataSetList.get(position).getProductFamilySeq());
					Log.d("TEST","getProductFamilySeq: "+mDataSetList.get(position).getProductFamilySeq());
					activity.onEnableButton(true);
				} else {
					if(selectedPosition == position) {
						selectedPosition = -1;
						storeProductFamilySequence(-1);
						activity.onEnableButton(false);
					} else {
						selectPosition(position);
						storeProductFamilySequence(mDataSetList.get(position).getProductFamilySeq());
						activity.onEnableButton(true);
					}
				}
				notifyDataSetChanged();
			}
		});
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On an unselected row, the delete icon only selects that row. Deletion needs a
				// second tap once the row is selected, and it passes both the family's sequence
				// and its id.
				if(selectedPosition == position) {
					activity.deleteRegister(mDataSetList.get(position).getProductFamilySeq(), mDataSetList.get(position).getProductFamilyId());
				} else {
					selectPosition(position);
					storeProductFamilySequence(mDataSetList.get(position).getProductFamilySeq());
					activity.onEnableButton(true);
				}
			}
		});
		
		return convertView;
	}
	
	public void setDataSetList(ArrayList<ProductFamilyDataSet> dataSetList) {
		// reset variables
		selectedPosition = -1;
		this.mDataSetList = dataSetList;
		notifyDataSetChanged();
	}
	
	/**
	 * -1 is stored when no family is selected.
	 */
	private void storeProductFamilySequence(int sequence) {
		PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_FAMILY_SEQUENCE", sequence);
	}
	
	private void setupTextView(View parent) {
	}
	
	private void selectPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	public static class ProductFamilyViewHolder {
		public TextView nameText;
		public ImageView deleteButton;
		public RelativeLayout rowLayout;
	}

}
