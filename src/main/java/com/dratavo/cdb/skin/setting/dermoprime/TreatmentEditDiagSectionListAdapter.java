/*
 * Drives a single-choice list of diagnosis codes on the treatment edit screen. Rows alternate
 * white and grey, and the row at selectedPosition gets a highlight drawable instead. Tapping an
 * unselected row stores it as the selection, redraws, and reports that item's diagnosis id and
 * code to the owning activity. Tapping the selected row only asks the activity to hide the list,
 * and loading a new list clears the selection.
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

public class TreatmentEditDiagSectionListAdapter extends BaseAdapter {

    public String tag = TreatmentEditDiagSectionListAdapter.class.getSimpleName();
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<DiagSectionDataSet> mDataSetList = null;
    /**
     * -1 means nothing is selected; any other value is an index into mDataSetList.
     */
    public int selectedPosition = -1;
    public SettingsTreatmentsEditActivity activity;

    public TreatmentEditDiagSectionListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // The context must be a SettingsTreatmentsEditActivity, or this cast throws
        // ClassCastException.
        this.activity = (SettingsTreatmentsEditActivity) this.context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setDataSetList
        // runs.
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
        DiagSectionViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_adapter_list_product_set_family_row, null);
            holder = new DiagSectionViewHolder();
            holder.layoutRow = (RelativeLayout) view.findViewById(R.id.layout_list_row);

            holder.label = (TextView) view.findViewById(R.id.txt_products_family_name);
            initTextView(holder.label);
            view.setTag(holder);
        } else {
            holder = (DiagSectionViewHolder) view.getTag();
        }
        holder.label.setText(mDataSetList.get(position).getCode());

        // The background is set on every bind because recycled rows keep the old one. For example,
        // position 3 gives 3 % 2 = 1, so WHITE_GREY; position 4 gives 0, so WHITE.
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
                // A first choice and a change of choice take the same path: store the index,
                // redraw, then report the diagnosis id and code.
                if(selectedPosition == -1){
                    setSelectedPosition(position);
                    activity.onSelectDiagnosisList(mDataSetList.get(position).getDiagId(), mDataSetList.get(position).getCode());
                }
                else{
                    // Tapping the selected row leaves selectedPosition as it is and only hides the
                    // list.
                    if(selectedPosition == position){
                        activity.onHideListView();
                    }
                    else{
                        setSelectedPosition(position);
                        activity.onSelectDiagnosisList(mDataSetList.get(position).getDiagId(), mDataSetList.get(position).getCode());
                    }
                }
            }
        });
        return view;
    }

    public static class DiagSectionViewHolder {
        public TextView label;
        public RelativeLayout layoutRow;
    }

    public void setDataSetList(ArrayList<DiagSectionDataSet> dataSetList) {
        // Cleared before the swap so an index from the old list does not highlight a row in the
        // new one.
        selectedPosition = -1;
        mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redrawing lets the old highlight fall back to its stripe color and the new row show the
        // highlight.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    // No extra text styling is applied to the row text.
    private void initTextView(View view){
    }
}
