/*
 * Shows treatment frequency entries, one row per TreatmentInfoDataSet, and keeps at most one row
 * selected at a time through selectedPosition. getView paints each row from that field, with a
 * highlight and an animated active delete icon for the selected row, and alternating plain
 * backgrounds for the rest. Row and delete-icon clicks change the field, store the chosen item's
 * seq (or -1) as an int preference, and tell the hosting SettingsTreatmentsFrequencyActivity to
 * enable or disable its button. A delete tap on the row that is already selected hands the item's
 * seq and id to the activity's deleteRegister.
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

public class TreatmentFrequencyListAdapter extends BaseAdapter {

    public String logTag = TreatmentFrequencyListAdapter.class.getSimpleName();
    public LayoutInflater inflater = null;
    public ArrayList<TreatmentInfoDataSet> mDataSetList = null;
    public Context context = null;
    public SettingsTreatmentsFrequencyActivity activity = null;

    //현재 선택된 아이템 position
    public int selectedPosition = -1;

    public TreatmentFrequencyListAdapter( Context context ){
        inflater = LayoutInflater.from(context);
        this.context = context;

        // The context must be a SettingsTreatmentsFrequencyActivity, because the click handlers
        // call back into it; any other Context makes this cast throw ClassCastException in the
        // constructor.
        this.activity = (SettingsTreatmentsFrequencyActivity) this.context;
    }

    //아이템의 선택상태 바꾸기
    private void selectPosition(int position){
        // Setting the field and then notifying redraws the list, so the old row loses its
        // highlight and the new one gains it.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private void saveSequence(int sequence) {
        // -1 is written here when the selection is cleared. The key differs from the one
        // TreatmentListAdapter uses, so the two lists keep separate saved selections.
        PreferenceHandler.setIntPreferences(context, "PREF_TREATMENT_FREQUENCY_SEQUENCE", sequence);
    }

    @Override
    public int getCount() {
        // Until setDataSetList supplies a list, the count is zero, so getView is never asked for a
        // position.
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
        FrequencyViewHolder viewHolder;

        // A new row view is inflated only when none is offered for reuse; its child views are
        // looked up once and kept in the holder set as its tag.
        if( convertView == null ){
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_family_row, null);

            viewHolder = new FrequencyViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_products_family_name);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.img_list_delete);

            applyTextStyle(viewHolder.nameText);

            convertView.setTag(viewHolder);
        } else{
            viewHolder = (FrequencyViewHolder) convertView.getTag();
        }


        // The row label is the item's id string, not its seq.
        viewHolder.nameText.setText(mDataSetList.get(position).getId());

        // Both branches set the background and the delete icon, because a reused row view may
        // still carry the state of the row it last showed.
        if (selectedPosition == position){
            viewHolder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);

            viewHolder.deleteButton.setBackgroundResource(R.drawable.ic_delete_n);
            viewHolder.deleteButton.startAnimation(anim);

        } else {
            viewHolder.deleteButton.setBackgroundResource(R.drawable.ic_delete_d);
            // Stops a scale animation that a reused view may still run from a row that was
            // selected before.
            viewHolder.deleteButton.clearAnimation();

            // Odd positions are grey and even ones white; for example, position 3 gives 3 % 2 = 1,
            // so WHITE_GREY.
            if((position % 2) > 0){
                viewHolder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                viewHolder.rowLayout.setBackgroundResource(R.color.WHITE);
            }
        }



        //Row Click
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the tap selects the row; a tap on the selected row clears
                // the selection and disables the button; a tap on another row moves the selection
                // there.
                if (selectedPosition == -1) {
                    selectPosition(position);

                    saveSequence(mDataSetList.get(position).getSeq());
                    Log.d("TEST", "getDurationSeq: "+mDataSetList.get(position).getSeq());
                    activity.onEnableButton(true);

                } else {
                    if (selectedPosition == position) {
                        // The field is cleared directly without selectPosition, and the
                        // notifyDataSetChanged below does the redraw.
                        selectedPosition = -1;

                        saveSequence(-1);
                        activity.onEnableButton(false);

                    } else {
                        selectPosition(position);

                        saveSequence(mDataSetList.get(position).getSeq());

                        activity.onEnableButton(true);
                    }
                }

                // This runs for every branch; after a select it causes a second redraw.
                notifyDataSetChanged();

            }
        });

        // The first tap on an unselected row's delete icon only selects that row, like a row
        // click; only a second tap on the selected row asks for deletion.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPosition == position){

                    // The adapter does not remove the item from its list; a changed list only
                    // takes effect through setDataSetList.
                    activity.deleteRegister(mDataSetList.get(position).getSeq(), mDataSetList.get(position).getId());
                } else {
                    selectPosition(position);

                    saveSequence(mDataSetList.get(position).getSeq());

                    activity.onEnableButton(true);
                }

            }
        });


        return convertView;
    }

    public void setDataSetList(ArrayList<TreatmentInfoDataSet> dataSetList) {
        // Positions in the new list need not match the old ones, so the selection is reset; the
        // saved preference is left unchanged.
        selectedPosition = -1;
        this.mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    public static class FrequencyViewHolder{
        public TextView nameText;
        public ImageView deleteButton;
        public RelativeLayout rowLayout;
    }

    /**
     * The body is empty, so the calls made on new rows change nothing.
     */
    private void applyTextStyle(View v) {
    }
}
