/*
 * Feeds a grid of product images. Each cell builds its file path from
 * Constants.dermoPrimeProductsPath plus the entry's relative path, shows the entry's name, and
 * hands the image to a ThumbnailLoader. At most one cell is selected; this is tracked in
 * selectPositon and shown by the select marker. The owning ProductGalleryViewActivity reads the
 * selection back through getSelectPostion.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.util.ArrayList;

public class ProductGalleryGridAdapter extends BaseAdapter implements Constants {

	public Context context = null;
	public LayoutInflater mInflater = null;
	public ArrayList<ProductGalleryDataSet> dataSetList = null;
	public ThumbnailLoader thumbnailLoader;
	public ProductGalleryViewActivity activity = null;
	/**
	 * -1 means nothing is selected. Otherwise it is an index into dataSetList, and it is reset
	 * whenever a new list is set.
	 */
	public int selectPositon = -1;
	
	public ProductGalleryGridAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The context must be a ProductGalleryViewActivity, or this cast throws
		// ClassCastException.
		activity = (ProductGalleryViewActivity) context;
		thumbnailLoader = new ThumbnailLoader(this.context);
	}
	
	public void clear() {
		// Empties the list in place, so the list object passed to setDataSetList is cleared for
		// its owner as well.
		if(dataSetList != null) {
			dataSetList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Drops the loader's cached thumbnails first and then the entries.
	 */
	public void clearCache() {
		thumbnailLoader.clearCache();
		clear();
	}
	
	@Override
	public int getCount() {
		if(dataSetList != null)
			return dataSetList.size();
		else
			return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if(dataSetList != null)
			return dataSetList.get(position);
		else
			return null;
	}
	
	public int getSelectPostion() {
		return selectPositon;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductGalleryViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_adapter_grid_product_gallery_row, null);
			holder = new ProductGalleryViewHolder();
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_product);
			holder.productImage = (ImageView) convertView.findViewById(R.id.img_product);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			setupTextView(holder.nameText);
			convertView.setTag(holder);
		} else {
			holder = (ProductGalleryViewHolder) convertView.getTag();
		}
		
		// Both branches set the marker because a recycled cell may still show the previous
		// position's state.
		if(selectPositon == position) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}
		
		// Example: with base path B and entry path "sub/a.png", the loader is given "B/sub/a.png".
		String imagePath = dermoPrimeProductsPath+"/"+dataSetList.get(position).getPath();
		holder.nameText.setText(dataSetList.get(position).getName());
		
		thumbnailLoader.DisplayImage(imagePath, holder.productImage);
		
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the selected cell clears the selection. A tap on any other cell selects
				// it, whether or not another cell was selected before.
				if(selectPositon == -1) {
					selectPosition(position);
				} else {
					if(selectPositon == position) {
						selectPosition(-1);
					} else {
						selectPosition(position);
					}
				}
			}
		});
		
		return convertView;
	}
	
	public void setDataSetList(ArrayList<ProductGalleryDataSet> dataSetList) {
		selectPositon = -1;
		this.dataSetList = dataSetList;
		notifyDataSetChanged();
	}
	
	private void setupTextView(View parent) {
	}
	
	private void selectPosition(int pos) {
		selectPositon = pos;
		notifyDataSetChanged();
	}
	
	public class ProductGalleryViewHolder {
		public RelativeLayout rowLayout;
		public ImageView productImage;
		public ImageView selectImage;
		public TextView nameText;
	}

}
