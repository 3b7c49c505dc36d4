/*
 * Feeds an Android list one image row per string in the list given to setDataSetList, passing each
 * string with the row's ImageView to ThumbnailLoader.DisplayImage. Rows are inflated once and then
 * recycled, with a ViewHolder kept in each row's tag so that reuse skips the view lookup. Until a
 * list is set, the adapter reports zero rows.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.util.ArrayList;

public class ProductsManzhiyanListAdapter extends BaseAdapter implements Constants {
    public String tag = ProductsManzhiyanListAdapter.class.getSimpleName();

    public LayoutInflater inflater;
    /**
     * Stays null until setDataSetList runs; getCount, getItem and getView each check for null
     * before reading it.
     */
    public ArrayList<String> mDataSetList = null;
    public Context context;
    public ThumbnailLoader thumbnailLoader;

    public static class ViewHolder {
        public ImageView productImage = null;
    }

    public ProductsManzhiyanListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        thumbnailLoader = new ThumbnailLoader(this.context, 720);
    }

    @Override
    public int getCount() {
        if (null != mDataSetList) {
            return mDataSetList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (null != mDataSetList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_manzhiyan_row, null);
            holder = new ViewHolder();

            holder.productImage = (ImageView) convertView.findViewById(R.id.img_product);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips the DisplayImage call for that row.
        if (null != mDataSetList && mDataSetList.get(position) != null) {
            thumbnailLoader.DisplayImage(mDataSetList.get(position), holder.productImage);
        }

        return convertView;
    }

    public void setDataSetList(ArrayList<String> dataList) {
        mDataSetList = dataList;
        notifyDataSetChanged();
    }
}
