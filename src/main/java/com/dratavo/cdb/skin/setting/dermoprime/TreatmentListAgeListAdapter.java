/*
 * Lists age group strings, each shown as the lblagegroup label followed by ": " and the value,
 * with the row at selectedPosition highlighted. Row clicks report the chosen index and string to
 * SettingsTreatmentsListActivity through onSelectAge. When the highlighted row is tapped again,
 * the adapter asks the activity to hide the age list instead. Nothing is saved to preferences
 * here. Loading a list marks its first row as selected, and setSelectedPosition lets the activity
 * move the highlight from outside.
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

public class TreatmentListAgeListAdapter extends BaseAdapter {

    public String logTag = TreatmentListAgeListAdapter.class.getSimpleName();
    public LayoutInflater inflater = null;
    public ArrayList<String> mDataSetList = null;
    public Context context = null;
    public SettingsTreatmentsListActivity activity = null;

    //현재 선택된 아이템 position
    public int selectedPosition = -1;

    public TreatmentListAgeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // The context must be a SettingsTreatmentsListActivity, since clicks call onSelectAge and
        // onHideAgeListView on it; any other Context makes the cast throw ClassCastException.
        this.activity = (SettingsTreatmentsListActivity) this.context;
    }

    @Override
    public int getCount() {
        // An unset list reports zero rows, so getView is not called before setDataSetList.
        return mDataSetList != null ? mDataSetList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataSetList != null ? mDataSetList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AgeViewHolder viewHolder;

        // The child views are looked up only for a newly inflated row, and reused rows read them
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_set_family_row, null);

            viewHolder = new AgeViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            viewHolder.ageText = (TextView) convertView.findViewById(R.id.txt_products_family_name);

            applyTextStyle(viewHolder.ageText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AgeViewHolder) convertView.getTag();
        }


        // For a value "20", the row reads the label text, then ": 20".
        viewHolder.ageText.setText(context.getString(R.string.lblagegroup) + ": " + mDataSetList.get(position));

        // This list has no delete icon, so only the background marks the selection.
        if (selectedPosition == position) {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
        } else {
            // Unselected rows alternate: odd positions are grey and even ones white, for example
            // position 1 gives 1 % 2 = 1 and WHITE_GREY.
            if ((position % 2) > 0) {
                viewHolder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                viewHolder.rowLayout.setBackgroundResource(R.color.WHITE);
            }
        }


        //Row Click
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because setDataSetList sets the selection to 0, this branch runs only after
                // setSelectedPosition(-1) has been called.
                if (selectedPosition == -1) {
                    setSelectedPosition(position);
                    activity.onSelectAge(position, mDataSetList.get(position));

                } else {
                    if (selectedPosition == position) {
                        // Tapping the highlighted row again hides the list but keeps the
                        // selection.
                        activity.onHideAgeListView();
                    } else {
                        setSelectedPosition(position);
                        activity.onSelectAge(position, mDataSetList.get(position));
                    }
                }

            }
        });

        return convertView;
    }

    public void setDataSetList(ArrayList<String> dataSetList) {
        // Row 0 starts out selected; with an empty list no row matches, yet the value stays 0.
        this.selectedPosition = 0;
        this.mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    public static class AgeViewHolder {
        public TextView ageText;
        public RelativeLayout rowLayout;
    }

    public void setSelectedPosition(int position) {
        // Notifying redraws every row, so the highlight moves at once.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private void applyTextStyle(View v) {
    }

}
