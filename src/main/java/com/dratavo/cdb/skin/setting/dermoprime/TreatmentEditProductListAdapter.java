/*
 * Presents product families as a single-choice list on the treatment edit screen, with each row
 * labelled by the family id. Rows are striped white and grey, and the row at selectedPosition is
 * drawn with a highlight instead. Tapping an unselected row stores it, redraws, and sends the
 * family seq and id to the activity's onSelectFamilyList. Tapping the selected row only calls
 * onHideListView, and loading a new list drops the selection.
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

public class TreatmentEditProductListAdapter extends BaseAdapter {

    public String tag = TreatmentEditProductListAdapter.class.getSimpleName();
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<ProductFamilyDataSet> mDataSetList = null;
    /**
     * -1 means no family is selected; other values index mDataSetList.
     */
    public int selectedPosition = -1;
    public SettingsTreatmentsEditActivity activity;

    public TreatmentEditProductListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Only a SettingsTreatmentsEditActivity context works here; any other type throws
        // ClassCastException.
        this.activity = (SettingsTreatmentsEditActivity) this.context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView runs only after setDataSetList.
        if (mDataSetList != null) {
            return mDataSetList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (mDataSetList != null) {
            return mDataSetList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ProductViewHolder holder = null;
        // Row widgets are looked up once and kept in a holder on the view's tag for reuse when the
        // row is recycled.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_adapter_list_product_set_family_row, null);
            holder = new ProductViewHolder();
            holder.layoutRow = (RelativeLayout) view.findViewById(R.id.layout_list_row);

            holder.label = (TextView) view.findViewById(R.id.txt_products_family_name);
            initTextView(holder.label);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        holder.label.setText(mDataSetList.get(position).getProductFamilyId());

        // The background is reset on each bind because recycled rows keep the old one. For
        // example, position 1 gives 1 % 2 = 1, so WHITE_GREY; position 0 gives 0, so WHITE.
        if(selectedPosition == position){
            holder.layoutRow.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
        }
        else{
            if(position % 2 > 0){
                holder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            }
            else{
                holder.layoutRow.setBackgroundResource(R.color.WHITE);
            }
        }

        holder.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first selection and a change to a different row both store the index, redraw
                // and report the family.
                if(selectedPosition == -1){
                    setSelectedPosition(position);
                    activity.onSelectFamilyList(mDataSetList.get(position).getProductFamilySeq(), mDataSetList.get(position).getProductFamilyId());
                }
                else{
                    // Tapping the highlighted row again keeps it selected and only hides the list.
                    if(selectedPosition == position){
                        activity.onHideListView();
                    }
                    else{
                        setSelectedPosition(position);
                        activity.onSelectFamilyList(mDataSetList.get(position).getProductFamilySeq(), mDataSetList.get(position).getProductFamilyId());
                    }
                }
            }
        });
        return view;
    }

    public static class ProductViewHolder {
        public TextView label;
        public RelativeLayout layoutRow;
    }

    public void setDataSetList(ArrayList<ProductFamilyDataSet> dataSetList) {
        // Cleared before the new list is set so an old index is not carried over to it.
        selectedPosition = -1;
        mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    // No extra text styling is applied to the row text.
    private void initTextView(View view){
    }
}
