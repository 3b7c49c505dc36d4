/*
 * Feeds a list of product rows, each showing product, family and brand text with an active-toggle
 * icon and a delete icon, and keeps at most one row selected in selectedPosition. Row taps select,
 * deselect or move the selection. Each of these changes writes the chosen product's sequence, or
 * -1, to the "PREF_PRODUCT_SEQUENCE" preference and tells the hosting activity whether to enable
 * its button. The two icons act only on the already selected row; on any other row a tap just
 * selects it. getCount reports 0 until setDataSetList supplies a list, so rows are drawn only
 * after that call.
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

public class ProductListAdapter extends BaseAdapter {

    public String tag = ProductListAdapter.class.getSimpleName();
    public ArrayList<ProductDataSet> mDataSetList = null;

    public LayoutInflater inflater;
    public Context context;
    public SettingsProductsSetActivity activity;
    /**
     * Index of the highlighted row, or -1 when none is selected; the list is redrawn from this
     * value on every refresh.
     */
    public int selectedPosition = -1;

    public ProductListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The context must be a SettingsProductsSetActivity or this cast throws
        // ClassCastException; the click handlers call onEnableButton, onChangeActive and
        // deleteRegister on it.
        activity = (SettingsProductsSetActivity) this.context;
    }

    private void applyTextStyle(View view) {
    }
    @Override
    public int getCount() {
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
        // The id is just the position, so an id does not stay with an item when the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ProductViewHolder vh;
        // A new row is inflated and its child views are looked up once, then stored in the view's
        // tag so recycled rows skip findViewById.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_product_row, null);
            vh = new ProductViewHolder();

            vh.layoutRow = (RelativeLayout) convertView.findViewById(R.id.layout_list_row);
            vh.productName = (TextView)convertView.findViewById(R.id.txt_product);
            vh.productFamily = (TextView)convertView.findViewById(R.id.txt_products_family);
            vh.productBrand = (TextView) convertView.findViewById(R.id.txt_products_brand);
            vh.activeImage = (ImageView) convertView.findViewById(R.id.img_list_active);
            vh.deleteImage = (ImageView) convertView.findViewById(R.id.img_list_delete);

            applyTextStyle(vh.productName);
            applyTextStyle(vh.productFamily);
            applyTextStyle(vh.productBrand);
            convertView.setTag(vh);
        } else {
            vh = (ProductViewHolder) convertView.getTag();
        }

        // Every field is set on every call because a recycled view still holds the previous row's
        // text.
        vh.productName.setText(mDataSetList.get(position).getProductId());
        vh.productFamily.setText(mDataSetList.get(position).getProductFamilyId());
        vh.productBrand.setText(mDataSetList.get(position).getProductBrandId());

        // The selected row gets the highlighted background and the normal-state icons, scaled by
        // the animation; the active icon shows on when getProductActive() is 1 and off for any
        // other value.
        if(selectedPosition == position) {
            vh.layoutRow.setBackgroundResource(R.drawable.bg_base_list_s_50dp);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);

            vh.deleteImage.setBackgroundResource(R.drawable.ic_delete_n);
            vh.deleteImage.startAnimation(anim);
            if(mDataSetList.get(position).getProductActive() == 1) {
                vh.activeImage.setBackgroundResource(R.drawable.ic_select_n);
            } else {
                vh.activeImage.setBackgroundResource(R.drawable.ic_select_off_n);
            }
            vh.activeImage.startAnimation(anim);
        } else {
            // Unselected rows use the other icon variants and clear animations, since a recycled
            // view may have been the animated selected row.
            if(mDataSetList.get(position).getProductActive() == 1) {
                vh.activeImage.setBackgroundResource(R.drawable.ic_select_d);
            } else {
                vh.activeImage.setBackgroundResource(R.drawable.ic_select_off_d);
            }
            vh.activeImage.clearAnimation();

            vh.deleteImage.setBackgroundResource(R.drawable.ic_delete_d);
            vh.deleteImage.clearAnimation();
            // For non-negative positions this means odd rows, so rows 1, 3, 5 get WHITE_GREY and
            // rows 0, 2, 4 get WHITE.
            if(position % 2 > 0) {
                vh.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                vh.layoutRow.setBackgroundResource(R.color.WHITE);
            }
        }

        vh.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: no selection selects this row, tapping the selected row clears it,
                // and any other row moves the selection. Example: with selectedPosition 2, tapping
                // row 2 stores -1 and disables the button, while tapping row 4 stores row 4's
                // sequence and enables it.
                if(selectedPosition == -1) {
                    selectPosition(position);

                    savePreferenceSequence(mDataSetList.get(position).getProductSeq());
                    Log.d("TEST", "getProductSeq: " + mDataSetList.get(position).getProductSeq());
                    activity.onEnableButton(true);
                } else if(selectedPosition == position) {
                    // The field is cleared directly, and the redraw comes from the
                    // notifyDataSetChanged call after the branches.
                    selectedPosition = -1;

                    savePreferenceSequence(-1);
                    activity.onEnableButton(false);
                } else {
                    selectPosition(position);
                    savePreferenceSequence(mDataSetList.get(position).getProductSeq());
                    activity.onEnableButton(true);
                }
                // This runs for all three branches; in the two selecting branches selectPosition
                // has already notified once.
                notifyDataSetChanged();
            }
        });

        // A final copy of the holder lets the listener below change this row's icon directly,
        // without refreshing the whole list.
        final ProductViewHolder holder = vh;
        vh.activeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedPosition == position) {
                    // The activity receives the active value from before the toggle, then the
                    // local value flips: 1 becomes 0 and anything else becomes 1. Example: active
                    // 1 sends onChangeActive(seq, 1), stores 0 and shows ic_select_off_n.
                    activity.onChangeActive(mDataSetList.get(position).getProductSeq(), mDataSetList.get(position).getProductActive());

                    mDataSetList.get(position).setProductActive(mDataSetList.get(position).getProductActive() == 1 ? 0 : 1);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);

                    if(mDataSetList.get(position).getProductActive() == 1) {
                        holder.activeImage.setBackgroundResource(R.drawable.ic_select_n);
                    } else {
                        holder.activeImage.setBackgroundResource(R.drawable.ic_select_off_n);
                    }
                    holder.activeImage.startAnimation(anim);
                } else {
                    // On an unselected row the icon tap only selects the row; the active value
                    // stays unchanged.
                    selectPosition(position);
                    savePreferenceSequence(mDataSetList.get(position).getProductSeq());
                    activity.onEnableButton(true);
                }
            }
        });

        vh.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedPosition == position) {
                    // Deletion is requested only for the already selected row, passing its
                    // sequence and product id; the list itself is not changed here.
                    activity.deleteRegister(mDataSetList.get(position).getProductSeq(), mDataSetList.get(position).getProductId());
                } else {
                    selectPosition(position);
                    savePreferenceSequence(mDataSetList.get(position).getProductSeq());
                    activity.onEnableButton(true);
                }
            }
        });
        return convertView;
    }

    public static class ProductViewHolder {
        public RelativeLayout layoutRow;
        public TextView productName;
        public TextView productFamily;
        public TextView productBrand;
        public ImageView activeImage;
        public ImageView deleteImage;
    }

    /**
     * The selection is reset because the old index would otherwise highlight whatever item sits at
     * that index in the new list.
     */
    public void setDataSetList(ArrayList<ProductDataSet> listData) {
        this.selectedPosition = -1;
        mDataSetList = listData;
        notifyDataSetChanged();
    }

    /**
     * A value of -1 is stored when the selection is cleared.
     */
    private void savePreferenceSequence(int sequence) {
        PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_SEQUENCE", sequence);
    }

    /**
     * Sets the selection and forces every visible row to redraw, so the old highlight and
     * animations are removed.
     */
    private void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

}
