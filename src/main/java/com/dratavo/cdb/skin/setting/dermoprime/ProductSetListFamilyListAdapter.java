/*
 * Shows product families as a list with at most one selected row. The selection lives in
 * selectedPosition and decides each row's background. setDataSetList replaces the list and clears
 * the selection, setSelectedPosition moves it, and both redraw the list. A row tap either hides
 * the list through the activity or selects the family and hands its sequence to the activity, so
 * the context must be that activity.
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

/**
 * Family list for the product set edit screen; tapping a family reports its sequence to
 * SettingsProductsSetEditActivity.
 */
public class ProductSetListFamilyListAdapter extends BaseAdapter {

    public String tag = ProductSetListFamilyListAdapter.class.getSimpleName();
    /**
     * Null until setDataSetList is called. Until then getCount returns 0, so no row is drawn.
     */
    public ArrayList<ProductFamilyDataSet> mDataSetList = null;

    public LayoutInflater inflater;
    public Context context;
    public SettingsProductsSetEditActivity activity;
    /**
     * -1 means no family is selected.
     */
    public int selectedPosition = -1;

    public ProductSetListFamilyListAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Throws ClassCastException unless the context is a SettingsProductsSetEditActivity.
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
            // A position outside the list throws IndexOutOfBoundsException from ArrayList.
            return mDataSetList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ProductSetFamilyViewHolder vh;
        if(convertView == null) {
            // Inflated without a parent, so the layout parameters on the row root's XML are not
            // applied.
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_set_family_row, null);
            vh = new ProductSetFamilyViewHolder();
            vh.layoutRow = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            vh.nameText = (TextView)convertView.findViewById(R.id.txt_products_family_name);

            applyTextStyle(vh.nameText);
            // The holder is stored on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ProductSetFamilyViewHolder) convertView.getTag();
        }

        // Row text is the family id; mDataSetList must be set before rows are drawn.
        vh.nameText.setText(mDataSetList.get(position).getProductFamilyId());

        // Both branches set the background because recycled rows keep their earlier one.
        if(selectedPosition == position) {
            vh.layoutRow.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

        } else {
            // Unselected rows alternate: odd positions grey, even ones white.
            if(position % 2 > 0) {
                vh.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                vh.layoutRow.setBackgroundResource(R.color.WHITE);
            }
        }

        // A new listener is set on every bind and captures this row's position. A recycled row
        // therefore never acts for the position it showed before.
        vh.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the selected family hides the list and keeps the selection; a tap on
                // any other family selects it and notifies the activity.
                if(selectedPosition == -1) {
                    // Example: with nothing selected, a tap on row 2 selects it and reports family
                    // 2's sequence. A second tap on row 2 calls onHideListView and row 2 stays
                    // selected. A tap on row 5 then moves the selection to row 5.
                    setSelectedPosition(position);
                    //Notify Listener
                    activity.onSelectFamilyList(mDataSetList.get(position).getProductFamilySeq());
                } else if(selectedPosition == position) {
                    //Notify Listener
                    activity.onHideListView();
                } else {
                    setSelectedPosition(position);
                    //Notify Listener
                    activity.onSelectFamilyList(mDataSetList.get(position).getProductFamilySeq());
                }
            }
        });

        return convertView;
    }

    public static class ProductSetFamilyViewHolder {
        public TextView nameText;
        public RelativeLayout layoutRow;
    }

    /**
     * Clears the selection so the old index does not carry over to the new list.
     */
    public void setDataSetList(ArrayList<ProductFamilyDataSet> listData) {
        this.selectedPosition = -1;
        mDataSetList = listData;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        // notifyDataSetChanged redraws every visible row, so the old selected row loses its
        // highlight and the new one gains it.
        selectedPosition = pos;
        notifyDataSetChanged();
    }

}
