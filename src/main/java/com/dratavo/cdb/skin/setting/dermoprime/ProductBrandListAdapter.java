/*
 * Backs a list of product brands. Each row shows the brand name, an active toggle icon and a
 * delete icon, and at most one row is selected at a time. The selected index lives in
 * selectedPosition, with -1 meaning none. Each change stores the selected brand's sequence number
 * in preferences and tells the hosting SettingsProductsBrandActivity whether to enable its
 * buttons. A first tap anywhere on an unselected row selects it; only on the selected row do the
 * icons toggle the active state or request deletion.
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

public class ProductBrandListAdapter extends BaseAdapter {
    public String tag = ProductBrandListAdapter.class.getSimpleName();
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ProductBrandDataSet> mDataSetList = null;
    /**
     * -1 means no row is selected; any other value is an index into mDataSetList.
     */
    public int selectedPosition = -1;
    public SettingsProductsBrandActivity activity;


    public ProductBrandListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The context must be a SettingsProductsBrandActivity, or this cast throws
        // ClassCastException while the adapter is being built.
        activity = (SettingsProductsBrandActivity) this.context;
    }


    /**
     * Reports 0 until a list is set, so the list view asks getView for no rows before
     * setDataSetList.
     */
    public int getCount() {
        if (mDataSetList != null)
            return mDataSetList.size();

        return 0;
    }


    public Object getItem(int position) {
        if (mDataSetList != null)
            return mDataSetList.get(position);

        return null;
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Holder reuse: a fresh row is inflated and its child views looked up once, while a
        // recycled row gets them back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_brand_row, null);
            holder = new ViewHolder();
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_products_family_name);
            holder.activeIcon = (ImageView) convertView.findViewById(R.id.img_list_active);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_list_delete);

            styleTitle(holder.nameText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(mDataSetList.get(position).getProductBrandName());

        // A recycled row may have shown the other state before, so each branch sets every
        // background, icon and animation explicitly.
        if (selectedPosition == position) {     // Selected
            holder.rowLayout.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

            Animation imgAni = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
            holder.deleteIcon.setBackgroundResource(R.drawable.ic_delete_n);
            holder.deleteIcon.startAnimation(imgAni);

            // Only an active value of exactly 1 shows the on icon; 0 or any other value shows the
            // off icon.
            if (mDataSetList.get(position).getProductBrandActive() == 1)
                holder.activeIcon.setBackgroundResource(R.drawable.ic_select_n);
            else
                holder.activeIcon.setBackgroundResource(R.drawable.ic_select_off_n);

            holder.activeIcon.startAnimation(imgAni);


        } else {     // Deselect
            if (mDataSetList.get(position).getProductBrandActive() == 1)
                holder.activeIcon.setBackgroundResource(R.drawable.ic_select_d);
            else
                holder.activeIcon.setBackgroundResource(R.drawable.ic_select_off_d);

            // Clearing animations keeps a recycled row that was selected before from keeping its
            // scaled icons.
            holder.activeIcon.clearAnimation();
            holder.deleteIcon.setBackgroundResource(R.drawable.ic_delete_d);
            holder.deleteIcon.clearAnimation();

            // Unselected rows alternate background: position 3 gives 3 % 2 = 1, grey; position 4
            // gives 0, white.
            if (position % 2 > 0)
                holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
            else
                holder.rowLayout.setBackgroundResource(R.color.WHITE);
        }

        // Listeners are set again on every call because a recycled row now stands for a new
        // position, which each listener captures.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three cases: with nothing selected, this row becomes selected; tapping the
                // selected row clears the selection, stores -1 and disables the buttons; tapping
                // another row moves the selection there.
                if (getSelectedPosition(ProductBrandListAdapter.this) == -1) {
                    selectPosition(ProductBrandListAdapter.this, position);
                    saveBrandSequence(ProductBrandListAdapter.this, mDataSetList.get(position).getProductBrandSeq());
                    android.util.Log.d("TEST", "getProductBrandSeq: " + mDataSetList.get(position).getProductBrandSeq());
                    getActivity(ProductBrandListAdapter.this).onEnableButton(true);

                } else {
                    if (getSelectedPosition(ProductBrandListAdapter.this) == position) {
                        // This helper does not notify the list; the notifyDataSetChanged after the
                        // branches redraws the rows.
                        setSelectedPosition(ProductBrandListAdapter.this, -1);
                        saveBrandSequence(ProductBrandListAdapter.this, -1);
                        getActivity(ProductBrandListAdapter.this).onEnableButton(false);
                    } else {
                        selectPosition(ProductBrandListAdapter.this, position);
                        saveBrandSequence(ProductBrandListAdapter.this, mDataSetList.get(position).getProductBrandSeq());
                        getActivity(ProductBrandListAdapter.this).onEnableButton(true);
                    }
                }

                notifyDataSetChanged();
            }
        });

        // holder is reassigned above and so cannot be captured by the anonymous class; this final
        // copy is what the click handler updates.
        final ViewHolder holderCopy = holder;
        holder.activeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getSelectedPosition(ProductBrandListAdapter.this) == position) {
                    // The activity gets the active value from before the flip. The local copy is
                    // then inverted, turning 1 into 0 and anything else into 1, and the icon is
                    // redrawn directly without notifyDataSetChanged.
                    getActivity(ProductBrandListAdapter.this).onChangeActive(mDataSetList.get(position).getProductBrandSeq(), mDataSetList.get(position).getProductBrandActive());
                    mDataSetList.get(position).setProductBrandActive(mDataSetList.get(position).getProductBrandActive() == 1 ? 0 : 1);
                    Animation imgAni = AnimationUtils.loadAnimation(getContext(ProductBrandListAdapter.this), R.anim.scale_up_list_image);
                    if (mDataSetList.get(position).getProductBrandActive() == 1)
                        holderCopy.activeIcon.setBackgroundResource(R.drawable.ic_select_n);
                    else
                        holderCopy.activeIcon.setBackgroundResource(R.drawable.ic_select_off_n);

                    holderCopy.activeIcon.startAnimation(imgAni);

                } else {
                    selectPosition(ProductBrandListAdapter.this, position);
                    saveBrandSequence(ProductBrandListAdapter.this, mDataSetList.get(position).getProductBrandSeq());
                    getActivity(ProductBrandListAdapter.this).onEnableButton(true);
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletion is requested only for the already selected row, with its sequence
                // number and name; on any other row the tap just selects it.
                if (getSelectedPosition(ProductBrandListAdapter.this) == position)
                    getActivity(ProductBrandListAdapter.this).deleteRegister(mDataSetList.get(position).getProductBrandSeq(), mDataSetList.get(position).getProductBrandName());
                else {
                    selectPosition(ProductBrandListAdapter.this, position);
                    saveBrandSequence(ProductBrandListAdapter.this, mDataSetList.get(position).getProductBrandSeq());
                    getActivity(ProductBrandListAdapter.this).onEnableButton(true);
                }
            }
        });

        return convertView;
    }

    private void styleTitle(View text) {
    }

    /**
     * Stores the selected brand's sequence under PREF_PRODUCT_BRAND_SEQUENCE, or -1 when the
     * selection is cleared.
     */
    private void saveBrandSequence(int sequence) {
        PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_BRAND_SEQUENCE", sequence);
    }

    private void updateSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A new list resets the selection to -1, so an old index cannot point into different data.
     */
    public void setDataSetList(ArrayList<ProductBrandDataSet> dataSetList) {
        selectedPosition = -1;
        mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView nameText;
        public RelativeLayout rowLayout;
        public ImageView activeIcon, deleteIcon;
    }

    /**
     * Static helpers taking the adapter; the click listeners reach its state and private methods
     * through them.
     */
    public static int getSelectedPosition(ProductBrandListAdapter act) {
        return act.selectedPosition;
    }

    public static SettingsProductsBrandActivity getActivity(ProductBrandListAdapter act) {
        return act.activity;
    }

    public static Context getContext(ProductBrandListAdapter act) {
        return act.context;
    }

    /**
     * Unlike setSelectedPosition, this redraws the list at once through updateSelection.
     */
    public static void selectPosition(ProductBrandListAdapter act, int position) {
        act.updateSelection(position);
    }

    public static void saveBrandSequence(ProductBrandListAdapter act, int sequence) {
        act.saveBrandSequence(sequence);
    }

    public static int setSelectedPosition(ProductBrandListAdapter act, int position) {
        act.selectedPosition = position;
        return position;
    }
}
