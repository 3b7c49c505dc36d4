/*
 * Shows AnalysisExpertDataSet records as rows that carry a formatted diagnosis date and a
 * skin-sensitivity text, with at most one row selected at a time. selectedPosition is the state
 * shared between getView and the click handlers: a row tap changes it and triggers a full redraw,
 * in which the selected row is highlighted with animated result, comment and delete icons and the
 * other rows get plain icons on striped backgrounds. The icons pass the record's sequence number
 * to the DiagnosisComapreListener only for the selected row, and checkbox taps and setCheckList
 * also report to that listener. Data arrives through setAnalysisExpertDataSet, which resets the
 * selection.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;

import java.util.ArrayList;

public class DiagnosisCompareListSkinSensitivityAdapter extends BaseAdapter {
    public String className = DiagnosisCompareListSkinSensitivityAdapter.class.getSimpleName();
    /**
     * Held by reference and null until setAnalysisExpertDataSet; while it is null getCount returns
     * 0.
     */
    public ArrayList<AnalysisExpertDataSet> mDataSetList = null;
    public DiagnosisComapreListener listener = null;
    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * -1 means no row is selected; any other value is the index of the single highlighted row.
     */
    public int selectedPosition = -1;
    /**
     * true formats dates as year-month-day and false as day-month-year; see formatDiagDate.
     */
    public boolean languageType = false;

    public DiagnosisCompareListSkinSensitivityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_ckb_adapter_list_skinsensitivity_diagnosis_compare_row, null);

            holder = new ViewHolder();
            holder.layoutRow = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
            holder.sensitivityView = (TextView) convertView.findViewById(R.id.txt_skinsensitivity);
            holder.resultView = (ImageView) convertView.findViewById(R.id.img_result);
            holder.commentView = (ImageView) convertView.findViewById(R.id.img_comment);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnalysisExpertDataSet analysisExpertDataSet = mDataSetList.get(position);

        // The checkbox reflects the record's stored flag, which is what survives view recycling.
        holder.checkBox.setChecked(mDataSetList.get(position).isListCheck());

        // Handlers are created on each bind because they capture this bind's position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag, passes the tapped position to the listener and redraws;
                // the listener must have been set through setListener first.
                mDataSetList.get(position).setListCheck(!mDataSetList.get(position).isListCheck());
                listener.onCompareCount(position);
                notifyDataSetChanged();
            }
        });

        if(selectedPosition == position) {
            holder.layoutRow.setBackgroundResource(R.color.BG_COLOR_MOISTURE_TABLE);
            // The loaded animation is shared by the three action icons of the selected row.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);


            // Update comment
            if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())) {
                // Filled icon when the expert comment is non-empty, off icon otherwise; both
                // animate.
                holder.commentView.setBackgroundResource(R.drawable.ic_comment_n);
                holder.commentView.startAnimation(anim);
            } else {
                holder.commentView.setBackgroundResource(R.drawable.ic_comment_off_n);
                holder.commentView.startAnimation(anim);
            }


            // Update checkbox
            holder.checkBox.setVisibility(View.INVISIBLE);
            // A sensitivity of -1 marks a missing measurement, so no result icon is shown for it.
            if (isSensitivityUnset(analysisExpertDataSet)) {
                holder.resultView.setVisibility(View.INVISIBLE);
            } else {
                holder.resultView.setVisibility(View.VISIBLE);
                holder.resultView.setBackgroundResource(R.drawable.ic_result_n);
                holder.resultView.startAnimation(anim);
            }

            // Update delete
            holder.deleteView.setBackgroundResource(R.drawable.ic_delete_n);
            holder.deleteView.startAnimation(anim);
        } else {
            // Update comment
            if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())) {
                holder.commentView.setBackgroundResource(R.drawable.ic_comment_d);
                // Clearing stops any animation a recycled view kept from a time it was the
                // selected row.
                holder.commentView.clearAnimation();
            } else {
                holder.commentView.setBackgroundResource(R.drawable.ic_comment_off_d);
                holder.commentView.clearAnimation();
            }

            // Update checkbox
            holder.checkBox.setVisibility(View.INVISIBLE);
            if (isSensitivityUnset(analysisExpertDataSet)) {
                holder.resultView.setVisibility(View.INVISIBLE);
            } else {
                holder.resultView.setVisibility(View.VISIBLE);
                holder.resultView.setBackgroundResource(R.drawable.ic_result_d);
                holder.resultView.clearAnimation();
            }

            // Update delete
            holder.deleteView.setBackgroundResource(R.drawable.ic_delete_d);
            holder.deleteView.clearAnimation();

            // Alternating stripes: odd positions such as 5 (5 % 2 = 1) are WHITE_GREY, even ones
            // are WHITE.
            if(position % 2 > 0){
                holder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            }else{
                holder.layoutRow.setBackgroundResource(R.color.WHITE);
            }
        }

        holder.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the selected row deselects it; a tap on another row moves the
                // selection.
                if(selectedPosition == position){
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }else{
                    selectPosition(position);
                }
            }
        });


        // Set Data
        String analysisExpertDiagDate = formatDiagDate(analysisExpertDataSet.getAnalysisExpertDiagDate());

        // Shows "-" when the date string could not be parsed.
        holder.dateView.setText(analysisExpertDiagDate);
        holder.sensitivityView.setText(getSensitivityDescription(analysisExpertDataSet.getAnalysisExpertSensitivity()));

        // The result, comment and delete taps reach the listener only for the selected row, and
        // they send the record's sequence number rather than the position.
        holder.resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition) {
                    listener.onResult(mDataSetList.get(position).getAnalysisExpertSeq());
                }
            }
        });

        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition) {
                    listener.onComment(mDataSetList.get(position).getAnalysisExpertSeq());

                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition) {
                    listener.onDelete(mDataSetList.get(position).getAnalysisExpertSeq());
                }
            }
        });

        return convertView;
    }

    public void setAnalysisExpertDataSet(ArrayList<AnalysisExpertDataSet> dataSetList) {
        // Resetting the selection keeps a stale index from highlighting an unrelated record in the
        // new list.
        selectedPosition = -1;
        mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    public void setCheckList(boolean bool) {
        // Requires a list already set; it applies the flag to each record, then sends the list
        // size to the listener and redraws.
        for (AnalysisExpertDataSet userDataSet : mDataSetList) {
            userDataSet.setListCheck(bool);
        }

        listener.onCompareCount(mDataSetList.size());
        notifyDataSetChanged();
    }

    public void setListener(DiagnosisComapreListener listener){
        this.listener = listener;
    }

    private void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private boolean isSensitivityUnset(AnalysisExpertDataSet analysisExpertDataSet) {
        // -1 is the unmeasured marker, also mapped to "-" by getSensitivityDescription.
        return analysisExpertDataSet.getAnalysisExpertSensitivity() == -1;
    }

    /**
     * Uses the text before the first underscore; characters 0-4, 4-6 and 6-8 are year, month and
     * day, so a first token "abcdefgh" becomes "abcd-ef-gh" or "gh-ef-abcd" depending on
     * languageType.
     */
    private String formatDiagDate(String analysisExpertDiagDate) {
        String splitted = "-";

        try {
            Log.d("TEST", "analysisExpertDiagDate: " + analysisExpertDiagDate);

            String[] diagDate = analysisExpertDiagDate.split("_");

            if (languageType) {
                String year = diagDate[0].substring(0, 4);
                String month = diagDate[0].substring(4, 6);
                String day = diagDate[0].substring(6, 8);

                splitted = year + "-" + month + "-" + day;
            } else {
                String day = diagDate[0].substring(6, 8);
                String month = diagDate[0].substring(4, 6);
                String year = diagDate[0].substring(0, 4);

                splitted = day + "-" + month + "-" + year;
            }
        } catch (Exception e) {
            // A null input or a first token shorter than eight characters raises an exception
            // here, leaving the default "-".
            e.printStackTrace();
        }

        return splitted;
    }

    /**
     * Returns "-" for -1, otherwise one of three strings by thresholds: below 50 gives
     * sensitivity_value1, 50 to 69 gives sensitivity_value2 (e.g. 60), and 70 or more gives
     * sensitivity_value3.
     */
    private String getSensitivityDescription(int value) {
        String description = "-";

        if (value == -1) {return description;}

        if (value < 50) {
            description = "";
            description += context.getString(R.string.sensitivity_value1);
        } else if (value < 70) {
            description = "";
            description += context.getString(R.string.sensitivity_value2);
        } else {
            description = "";
            description += context.getString(R.string.sensitivity_value3);
        }

        return description;
    }

    public void setLanguageType(boolean languageType){
        this.languageType = languageType;
    }

    /**
     * Caches the row's child views so lookups happen only when the row is first inflated.
     */
    public static class ViewHolder {
        public LinearLayout layoutRow;
        public CheckBox checkBox;
        public TextView dateView;
        public TextView sensitivityView;
        public ImageView resultView;
        public ImageView commentView;
        public ImageView deleteView;
    }
}
