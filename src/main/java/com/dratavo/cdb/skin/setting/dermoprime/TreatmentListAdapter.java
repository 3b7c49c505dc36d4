/*
 * Shows treatments, one row per TreatmentDataSet, with the family, frequency and duration ids as
 * text and gender icons. It keeps at most one row selected through selectedPosition, which drives
 * a highlight and an animated active delete icon. Row and delete-icon clicks change the field,
 * store the chosen treatment seq (or -1) as an int preference, and tell the hosting
 * SettingsTreatmentsListActivity to enable or disable its button. A delete tap on the selected row
 * passes the seq and the whole data set to the activity's deleteTreatment.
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

public class TreatmentListAdapter extends BaseAdapter {

    public String logTag = TreatmentListAdapter.class.getSimpleName();
    public LayoutInflater inflater = null;
    public ArrayList<TreatmentDataSet> mDataSetList = null;
    public Context context = null;
    public SettingsTreatmentsListActivity activity = null;

    //현재 선택된 아이템 position
    public int selectedPosition = -1;

    public TreatmentListAdapter( Context context ){
        inflater = LayoutInflater.from(context);
        this.context = context;

        // The context must be a SettingsTreatmentsListActivity, because the click handlers call
        // back into it; any other Context makes this cast throw ClassCastException in the
        // constructor.
        this.activity = (SettingsTreatmentsListActivity) this.context;
    }

    //아이템의 선택상태 바꾸기
    private void selectPosition(int position){
        // Storing and then notifying redraws every row, so only the new position is painted as
        // selected.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private void saveSequence(int sequence) {
        // -1 is written when the selection is cleared. The key differs from the frequency list's
        // key, so each list keeps its own saved selection.
        PreferenceHandler.setIntPreferences(context, "PREF_TREATMENT_SEQUENCE", sequence);
    }

    @Override
    public int getCount() {
        // Without a list the count is zero, so getView is never called for a position.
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
        TreatmentViewHolder viewHolder;

        // Only a newly inflated row looks up its seven child views; reused rows take them from the
        // holder in their tag.
        if( convertView == null ){
            convertView = inflater.inflate(R.layout.layout_adapter_list_treatment_row, null);

            viewHolder = new TreatmentViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            viewHolder.productText = (TextView) convertView.findViewById(R.id.txt_product);
            viewHolder.frequencyText = (TextView) convertView.findViewById(R.id.txt_frequency);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.txt_duration);
            viewHolder.femaleIcon = (ImageView) convertView.findViewById(R.id.img_female);
            viewHolder.maleIcon = (ImageView) convertView.findViewById(R.id.img_male);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.img_list_delete);

            applyTextStyle(viewHolder.productText);
            applyTextStyle(viewHolder.frequencyText);
            applyTextStyle(viewHolder.durationText);

            convertView.setTag(viewHolder);
        } else{
            viewHolder = (TreatmentViewHolder) convertView.getTag();
        }


        // All three texts are id strings taken from the same item, one per column.
        viewHolder.productText.setText(mDataSetList.get(position).getTreatmentFamilyId());
        viewHolder.frequencyText.setText(mDataSetList.get(position).getTreatmentFrequencyId());
        viewHolder.durationText.setText(mDataSetList.get(position).getTreatmentDurationId());

        // 1 shows only the female icon, 2 only the male icon, and 3 both; for example, a gender of
        // 3 makes both icons VISIBLE.
        switch (mDataSetList.get(position).getTreatmentGender()){
            case 1:
                //FEMALE
                viewHolder.femaleIcon.setVisibility(View.VISIBLE);
                viewHolder.maleIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //MALE
                viewHolder.femaleIcon.setVisibility(View.INVISIBLE);
                viewHolder.maleIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                //BOTH
                viewHolder.femaleIcon.setVisibility(View.VISIBLE);
                viewHolder.maleIcon.setVisibility(View.VISIBLE);
                break;
        }

        // Each branch sets the background and the icon so that a reused view drops the look of the
        // row it showed before.
        if (selectedPosition == position){
            viewHolder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);

            viewHolder.deleteButton.setBackgroundResource(R.drawable.ic_delete_n);
            viewHolder.deleteButton.startAnimation(anim);

        } else {
            viewHolder.deleteButton.setBackgroundResource(R.drawable.ic_delete_d);
            // Stops a scale animation a reused view may still run from an earlier selected row.
            viewHolder.deleteButton.clearAnimation();

            // Rows alternate: odd positions are grey and even ones white, so position 4 gives 4 %
            // 2 = 0 and WHITE.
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
                // A tap with nothing selected selects the row; a tap on the selected row clears it
                // and disables the button; a tap on another row moves the selection there and
                // enables the button.
                if (selectedPosition == -1) {
                    selectPosition(position);

                    saveSequence(mDataSetList.get(position).getTreatmentSeq());
                    Log.d("TEST", "getTreatmentSeq: "+mDataSetList.get(position).getTreatmentSeq());
                    activity.onEnableButton(true);

                } else {
                    if (selectedPosition == position) {
                        // The field is cleared directly instead of through selectPosition, and the
                        // redraw comes from notifyDataSetChanged below.
                        selectedPosition = -1;

                        saveSequence(-1);
                        activity.onEnableButton(false);

                    } else {
                        selectPosition(position);

                        saveSequence(mDataSetList.get(position).getTreatmentSeq());

                        activity.onEnableButton(true);
                    }
                }

                // This runs on every path, so a selection change redraws twice.
                notifyDataSetChanged();

            }
        });

        // A delete tap acts as a plain select unless the row is already selected, so deletion
        // takes two taps on an unselected row.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPosition == position){
                    // The whole data set is handed over along with its seq; the adapter's list is
                    // not changed here, only later through setDataSetList.
                    activity.deleteTreatment(mDataSetList.get(position).getTreatmentSeq(), mDataSetList.get(position));
                } else {
                    selectPosition(position);
                    saveSequence(mDataSetList.get(position).getTreatmentSeq());
                    activity.onEnableButton(true);
                }

            }
        });

        return convertView;
    }

    public void setDataSetList(ArrayList<TreatmentDataSet> dataSetList) {
        // Old positions may point to other items in the new list, so the selection is reset; the
        // saved preference is not touched.
        selectedPosition = -1;
        this.mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that findViewById runs only on inflation.
     */
    public static class TreatmentViewHolder{
        public TextView productText;
        public TextView frequencyText;
        public TextView durationText;
        public ImageView deleteButton;
        public ImageView femaleIcon;
        public ImageView maleIcon;
        public RelativeLayout rowLayout;
    }

    /**
     * The body is empty, so the three calls made for each new row have no effect.
     */
    private void applyTextStyle(View v) {
    }
}
