/*
 * Adapts a list of strings to list rows and marks one row, the one at the selected position held
 * in port, with a grey background. Replacing the strings or the selected position calls
 * notifyDataSetChanged, so the list redraws right away.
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

public class SettingsReportEmailPortListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<String> mDataSetList = null;
	private Context c;
	private String TAG = SettingsReportEmailPortListAdapter.class.getSimpleName();
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is marked until setPort is
	 * called.
	 */
	private int port = 0;
	
	public SettingsReportEmailPortListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		c = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows before setDataSetList is
		// called.
		if(mDataSetList != null)
			return mDataSetList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mDataSetList != null)
			return mDataSetList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. The ViewHolder stored in the
		// tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_adapter_list_email_port_row, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
			holder.skinTypeName = (TextView) convertView.findViewById(R.id.txt_skintype_name);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		holder.skinTypeName.setText(mDataSetList.get(position));
		
		// The background is set in both branches because a recycled row may still carry the grey
		// it had at another position.
		if (port == position) {
			holder.layout.setBackgroundResource(R.color.WHITE_GREY);
		} else {
			holder.layout.setBackgroundResource(R.color.WHITE);
		}
		
		return convertView;
	}
	
	public void setDataSetList(ArrayList<String> arrayList){
		this.mDataSetList = arrayList;
		notifyDataSetChanged();
	}
	
	public void setPort(int p){
		this.port = p;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public LinearLayout layout;
		public TextView skinTypeName;
	}

}
