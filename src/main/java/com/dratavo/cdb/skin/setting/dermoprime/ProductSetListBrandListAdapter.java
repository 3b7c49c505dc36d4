/*
 * Shows product brand names for SettingsProductsSetEditActivity and highlights one row tracked in
 * selectedPosition, which callers can read through getSelectPosition. Tapping an unselected row
 * highlights it and passes that brand's sequence to onSelectBrandLlist. Tapping the highlighted
 * row again calls onHideListView and leaves it highlighted. setDataSetList swaps in new data and
 * clears the selection, and getCount returns 0 until a list is set.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;

public class ProductSetListBrandListAdapter extends BaseAdapter {

    public String tag = ProductSetListBrandListAdapter.class.getSimpleName();
    public ArrayList<ProductBrandDataSet> mDataSetList = null;

    public LayoutInflater inflater;
    public Context context;
    public SettingsProductsSetEditActivity activity;
    public int selectedPosition = -1;

    public ProductSetListBrandListAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // This adapter works only inside SettingsProductsSetEditActivity; any other context makes
        // this cast throw ClassCastException.
        activity = (SettingsProductsSetEditActivity) this.context;
    }

    private void applyTextStyle(View view) {
    }
    @Override
    public int getCount() {
        if(mDataSetList != null) {
            return mDataSetList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(mDataSetList != null) {
            return mDataSetList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns -1 when no row is selected, including right after setDataSetList.
     */
    public int getSelectPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ProductSetBrandViewHolder vh;
        // A new row's views are looked up once and kept in the tag; the name view uses id
        // txt_products_family_name within the brand row layout.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_set_brand_row, null);
            vh = new ProductSetBrandViewHolder();
            vh.layoutRow = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            vh.nameText = (TextView)convertView.findViewById(R.id.txt_products_family_name);

            applyTextStyle(vh.nameText);
            convertView.setTag(vh);
        } else {
            vh = (ProductSetBrandViewHolder) convertView.getTag();
        }

        // Set on every call because recycled rows keep the previous brand's name.
        vh.nameText.setText(mDataSetList.get(position).getProductBrandName());

        if(selectedPosition == position) {
            vh.layoutRow.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

            AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
        } else {
            // Odd positions get WHITE_GREY and even ones WHITE when the row is not selected.
            if(position % 2 > 0) {
                vh.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                vh.layoutRow.setBackgroundResource(R.color.WHITE);
            }
        }

        vh.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with row 1 selected, tapping row 1 calls onHideListView and row 1 stays
                // selected; tapping row 2 moves the selection and reports row 2's brand sequence.
                if(selectedPosition == -1) {
                    setSelectedPosition(position);
                    //Notify Listener
                    activity.onSelectBrandLlist(mDataSetList.get(position).getProductBrandSeq());
                } else if(selectedPosition == position) {
                    //Notify Listener
                    activity.onHideListView();
                } else {
                    setSelectedPosition(position);
                    //Notify Listener
                    activity.onSelectBrandLlist(mDataSetList.get(position).getProductBrandSeq());
                }
            }
        });

        return convertView;
    }

    public static class ProductSetBrandViewHolder {
        public TextView nameText;
        public RelativeLayout layoutRow;
    }

    public void setDataSetList(ArrayList<ProductBrandDataSet> listData) {
        this.selectedPosition = -1;
        mDataSetList = listData;
        notifyDataSetChanged();
    }

    /**
     * Passing -1 clears the highlight; the list redraws through notifyDataSetChanged.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

}
