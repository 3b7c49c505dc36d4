/*
 * Lists programs by name and lets the user select at most one; the selected program's sequence is
 * written to PREF_PROGRAM_SEQUENCE, and the owning SettingsProgramsActivity is told through
 * onEnableButton. The row and delete-button listeners share selectedPosition, where -1 means
 * nothing is selected. Clicking delete on the selected row passes its sequence and name to the
 * activity's deleteRegister. setDataSetList clears the selection whenever the list is replaced.
 */
package com.dratavo.cdb.skin.setting;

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

public class ProgramsListAdapter extends BaseAdapter {
    public Context context;
    public SettingsProgramsActivity activity;
    public LayoutInflater inflater;
    public String tag = ProgramsListAdapter.class.getSimpleName();
    public ArrayList<ProgramsDataSet> mDataSetList = null;
    public int selectedPosition = -1;

    public ProgramsListAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        // The cast requires a SettingsProgramsActivity context; any other context throws
        // ClassCastException at construction.
        this.activity = (SettingsProgramsActivity) context;
    }

    public static class ListRowHolder {
        public TextView nameText;
        public ImageView deleteButton;
        public RelativeLayout layoutRow;
    }

    /**
     * Writes through PreferenceHandler; -1 is written when the selection is cleared.
     */
    private void storeProgramSequence(int id) {

        PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", id);

    }

    private void updateSelection(int newPosition) {
        selectedPosition = newPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataSetList != null) {
            return mDataSetList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataSetList != null) {
            return mDataSetList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ListRowHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.layout_adapter_list_program_row, null);

            holder = new ListRowHolder();
            holder.layoutRow = (RelativeLayout) v.findViewById(R.id.layout_list_row);
            holder.nameText = (TextView) v.findViewById(R.id.txt_programs_name);
            holder.deleteButton = (ImageView) v.findViewById(R.id.img_list_delete);


            v.setTag(holder);
        } else {
            holder = (ListRowHolder) v.getTag();
        }
        holder.nameText.setText(mDataSetList.get(position).getProgramsName());
        // The selected row gets SELECT_LIST, the ic_delete_n icon and the scale_up_list_image
        // animation; other rows clear any animation a recycled view may still be running.
        if(selectedPosition == position){
            holder.layoutRow.setBackgroundResource(R.color.SELECT_LIST);
            Animation aniScaleLarge = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
            holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_n);
            holder.deleteButton.startAnimation(aniScaleLarge);
        }else{
            holder.deleteButton.setBackgroundResource(R.drawable.ic_delete_d);
            holder.deleteButton.clearAnimation();
            // Unselected rows alternate colors: odd positions such as 1 and 3 get WHITE_GREY,
            // while even positions such as 0 and 2 get WHITE.
            if (position % 2 > 0)
                holder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            else
                holder.layoutRow.setBackgroundResource(R.color.WHITE);
        }

        // Clicking a row toggles its selection and stores the selected program's sequence
        holder.layoutRow.setOnClickListener(new View.OnClickListener() {

            // Listeners are attached on every getView call because they capture position, and a
            // recycled row must act on the position it now shows.
            @Override
            public void onClick(View v) {
                // Example: with nothing selected, clicking row 2 selects it, stores its sequence
                // and enables the button; clicking row 2 again stores -1 and disables it; clicking
                // row 4 instead moves the selection there.
                if (selectedPosition == -1) {
                    updateSelection(position);
                    storeProgramSequence(mDataSetList.get(position).getProgramsSeq());
                    Log.d("TEST", "ProgramsSeq: " + mDataSetList.get(position).getProgramsSeq());
                    activity.onEnableButton(true);
                } else if (selectedPosition == position) {
                    selectedPosition = -1;
                    storeProgramSequence(-1);
                    activity.onEnableButton(false);
                } else {
                    updateSelection(position);
                    storeProgramSequence(mDataSetList.get(position).getProgramsSeq());
                    activity.onEnableButton(true);
                }
                // Redraws in every branch, including deselection, which sets selectedPosition
                // directly without notifying.
                notifyDataSetChanged();

            }
        });

        // The delete button first selects the row; a second click on the selected row deletes it
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first click only selects the row, without storing the preference or calling
                // onEnableButton; a second click on that row asks the activity to delete it.
                if (selectedPosition == position) {
                    activity.deleteRegister(mDataSetList.get(position).getProgramsSeq(), mDataSetList.get(position).getProgramsName());
                } else {
                    updateSelection(position);
                }
            }
        });
        return v;
    }

    public void setDataSetList(ArrayList<ProgramsDataSet> newDataSetList) {
        // Resetting first keeps an old index from highlighting an unrelated row of the new list.
        selectedPosition = -1;
        mDataSetList = newDataSetList;
        notifyDataSetChanged();
    }
}
