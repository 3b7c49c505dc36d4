/*
 * Supplies gallery grid rows from one of two sources, a list of path strings or a list of
 * AutoCaptureImage entries, and loads each row's thumbnail through a ThumbnailLoader. The string
 * list wins whenever it is non-null, and the other list is used only when the string list is null.
 * With neither list set, the adapter reports no items and getItem returns null.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.util.ArrayList;

public class SelectGalleryAdapter extends BaseAdapter {

	public ArrayList<String> mDataSetList = null;
	public ArrayList<AutoCaptureImage> mAutoCaptureDataSetList =null;
	public LayoutInflater mInflater = null;
	public ThumbnailLoader thumbnailLoader;
	public int selectPosition= -1;
	public Context context;


	public class ViewHolder {
		public ImageView imageView = null;
	}

	/**
	 * The loader is built once here with the value 90 and is shared by every row.
	 */
	public SelectGalleryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
		thumbnailLoader = new ThumbnailLoader(this.context, 90);
	}

	@Override
	public int getCount() {
		if(mDataSetList!=null)
			return mDataSetList.size();
		else if(mAutoCaptureDataSetList!=null)
			return mAutoCaptureDataSetList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mDataSetList!=null)
			return mDataSetList.get(position);
		else if(mAutoCaptureDataSetList!=null)
			return mAutoCaptureDataSetList.get(position);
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
		// Recycled rows reuse the ViewHolder stored as their tag, which avoids another
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_adapter_menu_gallery_row, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mDataSetList!=null){
			// A null entry skips loading, so the image view keeps whatever it showed before.
			if (mDataSetList.get(position) != null){
				thumbnailLoader.DisplayImage(mDataSetList.get(position), holder.imageView);
			}
		}else if(mAutoCaptureDataSetList!=null){

			if (mAutoCaptureDataSetList.get(position) != null){
				thumbnailLoader.DisplayImage(mAutoCaptureDataSetList.get(position).getPath(), holder.imageView);
			}
		}

		return convertView;
	}

	public void setDataSetList(ArrayList<String> setList) {
		mDataSetList = setList;
		notifyDataSetChanged();
	}

	public void setAutoCaptureDataSetList(ArrayList<AutoCaptureImage> mAutoCaptureDataSetList) {
		// This setter does not call notifyDataSetChanged, and it only takes effect while
		// mDataSetList is null.
		this.mAutoCaptureDataSetList=mAutoCaptureDataSetList;
	}

	/**
	 * Stores the position and asks the list to redraw its rows.
	 */
	public void setSelect(int position)
	{
		selectPosition=position;
		notifyDataSetChanged();
	}
}
