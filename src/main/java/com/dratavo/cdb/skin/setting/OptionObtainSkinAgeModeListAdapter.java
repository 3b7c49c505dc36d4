/*
 * Supplies a list view with rows that each show one string, painting the row at selectedPosition
 * with SELECT_LIST and the rest WHITE. setDataSetList sets the strings, and setObtainSkinType
 * picks the painted row and calls notifyDataSetChanged, so the list view calls getCount and
 * getView again. Rows come from layout_adapter_list_skinage_mode_row and are recycled, with their
 * ListRowHolder kept as the view tag.
 */
package com.dratavo.cdb.skin.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

import java.util.ArrayList;

public class OptionObtainSkinAgeModeListAdapter extends BaseAdapter{
    public Context context;
	public LayoutInflater inflater;
    public String tag = OptionObtainSkinAgeModeListAdapter.class.getSimpleName();
	public ArrayList<String> mDataSetList = null;
    /**
     * Starts at 0, so the first row is painted; for example, with three strings a value of 3
     * paints none.
     */
    public int selectedPosition = 0;

	public OptionObtainSkinAgeModeListAdapter(Context c){
		inflater = LayoutInflater.from (c);
		this.context = c;
	}
	
	public static class ListRowHolder {
		public LinearLayout layoutRow;
		public TextView modeText;
	}

	private void updateSelection(int newPosition){
        selectedPosition = newPosition;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not requested until setDataSetList supplies
		// strings.
		if(mDataSetList != null){
			return mDataSetList.size ();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(mDataSetList != null){
			return mDataSetList.get (position);
		}else{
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

		// New rows are inflated and their holder created and tagged; recycled rows reuse that
		// holder instead of calling findViewById.
		if (convertView == null) {
			v = inflater.inflate (R.layout.layout_adapter_list_skinage_mode_row, null);

			holder = new ListRowHolder();
			holder.layoutRow = (LinearLayout) v.findViewById(R.id.layout_list_row);
			holder.modeText = (TextView) v.findViewById(R.id.txt_mode);

			v.setTag(holder);
		}else{
			holder = (ListRowHolder)v.getTag ();
		}
		holder.modeText.setText (mDataSetList.get (position));

        // Both branches assign a color because a reused view keeps the background from the row it
        // last displayed.
        if (selectedPosition == position) {
            holder.layoutRow.setBackgroundResource(R.color.SELECT_LIST);
        }
        else{
            holder.layoutRow.setBackgroundResource(R.color.WHITE );
        }

		return v;
	}

	/**
	 * Only swaps the reference; rows refresh on the next notifyDataSetChanged, such as the one in
	 * setObtainSkinType.
	 */
	public void setDataSetList(ArrayList<String> newDataSetList) {
		mDataSetList = newDataSetList;
	}

    public void setObtainSkinType(int type){
        selectedPosition = type;
        notifyDataSetChanged();
    }

    private void applyFont(View v){
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Regular.otf");
        ((TextView) v).setTypeface(mTypeFace);
    }

}
