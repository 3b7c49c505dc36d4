/*
 * Backs a single-selection list of treatment entries. The selection lives in selectedPosition,
 * where -1 means none. Each change is copied to a shared preference as the chosen entry's sequence
 * value and reported to the owning activity, which enables or disables a button. Tapping a row
 * selects it, moves the selection, or clears it if the row was already selected. Tapping a row's
 * delete icon first selects that row, and only a second tap on the selected row's icon asks the
 * activity to delete it. Every change calls notifyDataSetChanged, so getView redraws the
 * highlight, icon and animation.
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

public class TreatmentTimeListAdapter extends BaseAdapter {
    public String className = TreatmentTimeListAdapter.class.getSimpleName();
    public Context context;
    public ArrayList<TreatmentInfoDataSet> mDataSetList = null;
    public LayoutInflater inflater;
    /**
     * Either -1 (no selection) or an index into mDataSetList. It is reset to -1 whenever a new
     * list is set.
     */
    public int selectedPosition = -1;
    public SettingsTreatmentsTimeActivity activity;

    public TreatmentTimeListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The cast throws ClassCastException for any other kind of context, so the adapter can
        // only be built from a SettingsTreatmentsTimeActivity.
        activity = (SettingsTreatmentsTimeActivity) this.context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setDataSetList is called.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated only when there is no recycled view to reuse. The holder is stored
        // with setTag so later calls can skip the findViewById lookups.
        if (convertView == null) {
            convertView = (View) inflater.inflate(R.layout.layout_adapter_list_product_family_row, null);
            holder = new ViewHolder();
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_products_family_name);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_list_delete);
            initNameView(holder.nameView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(mDataSetList.get(position).getId());

        // A recycled row keeps whatever look it last had, so both branches reset the background,
        // the icon and the animation. Dropping any of these would let a reused view keep the
        // selected style.
        if (selectedPosition == position) {
            holder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
            Animation a = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
            holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_n);
            holder.deleteButton.startAnimation(a);
        } else {
            holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_d);
            holder.deleteButton.clearAnimation();
            // Unselected rows are striped: odd positions such as 1 and 3 get the grey background,
            // and even positions such as 0 and 2 get white.
            if ((position % 2) > 0) {
                holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                holder.rowLayout.setBackgroundResource(R.color.WHITE);
            }
        }

        // The listener is set again on every bind so that the captured final position matches the
        // row this recycled view now shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three cases are handled. If nothing is selected, the row is selected and its seq
                // is stored. If the selected row is tapped again, the selection is cleared, -1 is
                // stored and the button is disabled. Any other row moves the selection there.
                if (selectedPosition == -1) {
                    //화면 갱신용
                    selectPosition(position);
                    //지금 누른 row의 시퀀스 값을 저장
                    writeSequencePreference(mDataSetList.get(position).getSeq());
                    Log.d("TEST", "getDurationSeq: "+mDataSetList.get(position).getSeq());
                    activity.onEnableButton(true);
                } else {
                    if (selectedPosition == position) {
                        //화면 갱신용
                        selectedPosition = -1;
                        //시퀀스 값을 -1로 초기화
                        writeSequencePreference(-1);
                        activity.onEnableButton(false);
                    } else {
                        //화면 갱신용
                        selectPosition(position);
                        //지금 누른 row의 시퀀스 값을 저장
                        writeSequencePreference(mDataSetList.get(position).getSeq());
                        activity.onEnableButton(true);
                    }
                }

                // This redraw is what refreshes the list in the deselect branch, which sets the
                // field directly. The other branches have already redrawn through selectPosition.
                notifyDataSetChanged();
            }
        });

        // Deletion takes two taps. The first tap on an unselected row's icon only selects that
        // row, and a tap on the selected row's icon passes its seq and id to the activity.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    activity.deleteRegister(mDataSetList.get(position).getSeq(), mDataSetList.get(position).getId());
                } else {
                    selectPosition(position);
                    writeSequencePreference(mDataSetList.get(position).getSeq());
                    activity.onEnableButton(true);
                }
            }
        });

        return convertView;
    }

    // 최신 리스트 입력
    public void setDataSetList(ArrayList<TreatmentInfoDataSet> dataSetList) {
        // The old index may not exist in the new list, so the selection is cleared before the list
        // is swapped and redrawn.
        selectedPosition = -1;
        this.mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    private void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private void writeSequencePreference(int sequence) {
        // Holds -1 when no row is selected, otherwise the seq of the selected entry.
        PreferenceHandler.setIntPreferences(context, "PREF_TREATMENT_TIME_SEQUENCE", sequence);
    }

    private void initNameView(View view) {
    }

    public static class ViewHolder {
        public RelativeLayout rowLayout;
        public TextView nameView;
        public ImageView deleteButton;
    }
}
