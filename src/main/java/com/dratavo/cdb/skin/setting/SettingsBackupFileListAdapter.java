/*
 * List adapter that shows backup file paths one per row and allows a single selection. The
 * activity supplies the list through setDataSetList, which also clears any selection. Tapping a
 * row selects it, tapping the selected row clears it, and each tap redraws the list. The selected
 * row gets the highlight color while the other rows alternate between two plain colors. The
 * activity reads the current choice back with getSelectPostion.
 */
package com.dratavo.cdb.skin.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;

public class SettingsBackupFileListAdapter extends BaseAdapter {

    public String tag = SettingsBackupFileListAdapter.class.getSimpleName();
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<String> mDataSetList = null;

    /**
     * -1 means nothing is selected; any other value is a row position in mDataSetList.
     */
    public int selectedPosition = -1;

    public SettingsBackupFileListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no list yet the count is zero, so the list view asks for no rows before
        // setDataSetList runs.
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

    public int getSelectPostion() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;

        // 1. Inflate a new layout when convertView is null.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_adapter_backupfile_list_row, null);

            holder = new ViewHolder();
            holder.rowLayout = (LinearLayout) view.findViewById(R.id.layout_list_row);
            holder.fileNameView = (TextView) view.findViewById(R.id.txt_file_name);
            view.setTag(holder);

        } else {
            // 2. Recycle a view when convertView is not null.
            holder = (ViewHolder) view.getTag();
        }

        holder.fileNameView.setSelected(true);

        // The selection color takes priority; otherwise odd positions get WHITE_GREY and even ones
        // WHITE. For example, position 3 gives 3 % 2 = 1 and is grey, while position 4 gives 0 and
        // is white.
        if(selectedPosition == position) {
            holder.rowLayout.setBackgroundResource(R.color.SELECT_LIST);
        } else {
            if(position % 2 > 0) {
                holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                holder.rowLayout.setBackgroundResource(R.color.WHITE);
            }
        }

        holder.fileNameView.setText(mDataSetList.get(position));

        // A new listener is bound on every getView call because recycled rows move between
        // positions; the captured final position is the one this row shows now.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Net effect: tapping the selected row clears the selection, and any other tap
                // selects the tapped row, replacing any earlier choice.
                if (selectedPosition == -1) {
                    setSelectedPosition(position);
                } else if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    setSelectedPosition(position);
                }

                // Redraws every visible row so the previous selection loses its highlight and the
                // new one gains it.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void setDataSetList(ArrayList<String> list ) {
        // Clears the selection before swapping the list so an old index cannot point into the new
        // data.
        selectedPosition = -1;

        this.mDataSetList = list;
        notifyDataSetChanged();
    }

    private void setSelectedPosition(int selectPosition) {
        selectedPosition = selectPosition;
    }

    public static class ViewHolder {
        public LinearLayout rowLayout;
        public TextView fileNameView;
    }
}
