/*
 * Feeds an ExpandableListView with one category of treatment results: groups are product families
 * and children are the products recommended within each family. The int mode fixed at construction
 * picks which family list of the ResultInfoDataSet every lookup reads, so group counts, group
 * objects and child objects all come from the same list. setDataSetList must be called before rows
 * appear, and until then every count is zero. Group rows force themselves expanded as they are
 * bound, and child rows load product photos through a ThumbnailLoader.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.io.File;

public class ResultTreatmentAndProductExAdapter extends BaseExpandableListAdapter {

    public String className = ResultTreatmentAndProductExAdapter.class.getSimpleName();
    public Context context = null;
    /**
     * Holds every category's family lists. It is null until setDataSetList is called, and each
     * data method checks it before reading.
     */
    public ResultInfoDataSet mDataSetList = null;
    public LayoutInflater mInflater = null;
    public DbAdapter dbAdapter;

    /**
     * Selects the family list: 0 hydration, 1 pores, 2 spots, 3 wrinkles, 4 acne, 5 keratin,
     * matching the constants below. Any other value matches no case, so the group count and child
     * counts stay at zero.
     */
    public int mode = 0;
    /**
     * Declared final with constant initialisers, so they are compile-time constants and can serve
     * as switch case labels.
     */
    public final int hydrationMode = 0;
    public final int poresMode = 1;
    public final int spotsMode = 2;
    public final int wrinklesMode = 3;
    public final int acneMode = 4;
    public final int keratinMode = 5;

    public ThumbnailLoader thumbnailLoader;

    public ResultTreatmentAndProductExAdapter(Context c, int mode) {
        context = c;
        mInflater = LayoutInflater.from(context);
        this.mode = mode;
        thumbnailLoader = new ThumbnailLoader(context);
    }

    /**
     * Must be set before either translate helper runs, since both call open and close on it.
     */
    public void setDBHandler(DbAdapter dbAdapter){
        this.dbAdapter = dbAdapter;
    }

    /**
     * Replaces the whole data set and calls notifyDataSetChanged, so the list re-queries its
     * counts and rebinds its rows. Passing null empties the list.
     */
    public void setDataSetList(ResultInfoDataSet dataSetList) {
        mDataSetList = dataSetList;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Resolves the family at groupPosition in the current mode's list, then returns its product at
     * childPosition. It returns null when no data set is loaded or the family's product list is
     * null or empty. Positions are not bounds-checked here, so callers rely on getGroupCount and
     * getChildrenCount for valid ranges.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(mDataSetList != null) {
            ResultProductFamilyDataSet familyDataSet = null;
            switch (mode) {
                case hydrationMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getHydrationFamily().get(groupPosition);
                    break;
                case poresMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getPoresFamily().get(groupPosition);
                    break;
                case spotsMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getSpotsFamily().get(groupPosition);
                    break;
                case wrinklesMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getWrinklesFamily().get(groupPosition);
                    break;
                case acneMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getAcneFamily().get(groupPosition);
                    break;
                case keratinMode:
                    familyDataSet = (ResultProductFamilyDataSet) mDataSetList.getKeratinFamily().get(groupPosition);
                    break;
            }
            if (familyDataSet.getProduct() != null) {
                if (familyDataSet.getProduct().size() > 0) {
                    return familyDataSet.getProduct().get(childPosition);
                }
            }
        }
        return null;
    }

    /**
     * Ids are the positions themselves, so a child's id is unique only within its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView through the ChildViewHolder tag, so findViewById runs only when a row is
     * first inflated. With no data set loaded it returns null rather than a row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if(mDataSetList == null) {
            return null;
        }
        ChildViewHolder holder;

        // Inflating with a null parent means the row root's XML layout parameters are not resolved
        // against the list.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_result_treatments_product_row, null);
            holder = new ChildViewHolder();
            holder.productImage = (ImageView) convertView.findViewById(R.id.img_product);
            holder.productName = (TextView) convertView.findViewById(R.id.txt_product);
            holder.brandName = (TextView) convertView.findViewById(R.id.txt_brand);
            holder.description = (TextView) convertView
                    .findViewById(R.id.txt_description);
            holder.properties = (TextView) convertView
                    .findViewById(R.id.txt_properties);
            holder.recommendedLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_recommended);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // getChild may return null. In that case nothing below runs, and a recycled row keeps the
        // values of whatever product it showed before.
        ProductDataSet dataSet = ((ProductDataSet) getChild(groupPosition,
                childPosition));
        if (dataSet != null) {
            //Hide the image when the photo file does not exist
            if (TextUtils.isEmpty(dataSet.getProductPhoto()) || !new File(dataSet.getProductPhoto()).exists()){
                holder.productImage.setVisibility(View.GONE);
            }else {
                holder.productImage.setVisibility(View.VISIBLE);
                thumbnailLoader.DisplayImage(dataSet.getProductPhoto(), holder.productImage);

            }

            // Each text field is overwritten on every bind, so a recycled row never shows the
            // previous product's text.
            holder.productName.setText(dataSet.getProductId());
            holder.brandName.setText(dataSet.getProductBrandId());
            holder.description.setText(dataSet.getProductDescription());
            holder.properties.setText(dataSet.getProductProperties());
            // Only a value of exactly 1 shows the recommended layout, and 0 or any other value
            // hides it. Both branches set visibility because rows are recycled.
            if (dataSet.getProductSensibleSkin() == 1) {
                holder.recommendedLayout.setVisibility(View.VISIBLE);
            } else {
                holder.recommendedLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Counts the products in one family. Unlike getChild, it returns 0 instead of indexing when
     * the mode's family list is null or empty, and 0 when the family or its product list is null.
     * Example: in pores mode with three families, groupPosition 1 reads the second family and
     * returns the size of its product list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(mDataSetList == null) {
            return 0;
        }
        ResultProductFamilyDataSet familyDataSet = null;
        switch (mode) {
            case hydrationMode:
                if (mDataSetList.getHydrationFamily() != null) {
                    if (mDataSetList.getHydrationFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getHydrationFamily().get(groupPosition));
                    }
                }
                break;
            case poresMode:
                if (mDataSetList.getPoresFamily() != null) {
                    if (mDataSetList.getPoresFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getPoresFamily().get(groupPosition));
                    }
                }
                break;
            case spotsMode:
                if (mDataSetList.getSpotsFamily() != null) {
                    if (mDataSetList.getSpotsFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getSpotsFamily().get(groupPosition));
                    }
                }
                break;
            case wrinklesMode:
                if (mDataSetList.getWrinklesFamily() != null) {
                    if (mDataSetList.getWrinklesFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getWrinklesFamily().get(groupPosition));
                    }
                }
                break;
            case acneMode:
                if (mDataSetList.getAcneFamily() != null) {
                    if (mDataSetList.getAcneFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getAcneFamily().get(groupPosition));
                    }
                }
                break;
            case keratinMode:
                if (mDataSetList.getKeratinFamily() != null) {
                    if (mDataSetList.getKeratinFamily().size() > 0) {
                        familyDataSet = ((ResultProductFamilyDataSet) mDataSetList
                                .getKeratinFamily().get(groupPosition));
                    }
                }
                break;
        }
        if (familyDataSet != null) {
            if (familyDataSet.getProduct() != null) {
                return familyDataSet.getProduct().size();
            }
        }
        return 0;
    }

    /**
     * Returns the ResultProductFamilyDataSet at groupPosition, or null when no data is loaded or
     * the mode matches no case. Only the hydration branch checks its list for null or emptiness
     * first; the other branches index their list directly.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if(mDataSetList != null) {
            ResultProductFamilyDataSet familyDataSet = null;
            switch (mode){
                case hydrationMode:
                    if(mDataSetList.getHydrationFamily()!=null){
                        if(mDataSetList.getHydrationFamily().size() > 0){
                            familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getHydrationFamily().get(groupPosition);
                        }
                    }
                    break;
                case poresMode:
                    familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getPoresFamily().get(groupPosition);
                    break;
                case spotsMode:
                    familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getSpotsFamily().get(groupPosition);
                    break;
                case wrinklesMode:
                    familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getWrinklesFamily().get(groupPosition);
                    break;
                case acneMode:
                    familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getAcneFamily().get(groupPosition);
                    break;
                case keratinMode:
                    familyDataSet =  (ResultProductFamilyDataSet)mDataSetList.getKeratinFamily().get(groupPosition);
                    break;
            }
            if(familyDataSet != null) {
                return familyDataSet;
            }
        }
        return null;
    }

    /**
     * The number of families in the current mode's list sets how many group rows appear and the
     * range of groupPosition passed to the other methods.
     */
    @Override
    public int getGroupCount() {
        if(mDataSetList != null) {
            switch (mode){
                case hydrationMode:
                    return mDataSetList.getHydrationFamily().size();
                case poresMode:
                    return mDataSetList.getPoresFamily().size();
                case spotsMode:
                    return mDataSetList.getSpotsFamily().size();
                case wrinklesMode:
                    return mDataSetList.getWrinklesFamily().size();
                case acneMode:
                    return mDataSetList.getAcneFamily().size();
                case keratinMode:
                    return mDataSetList.getKeratinFamily().size();
            }
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a family header row and calls expandGroup on the parent at every bind, so each group
     * shown is kept expanded. This requires the parent to be an ExpandableListView, or the cast
     * throws a ClassCastException.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = (LinearLayout) mInflater.inflate(
                    R.layout.layout_result_treatments_row, null);
            holder = new GroupViewHolder();
            holder.familyName = (TextView) convertView
                    .findViewById(R.id.txt_family_name);
            holder.frequency = (TextView) convertView
                    .findViewById(R.id.txt_family_frequency);
            holder.duration = (TextView)convertView
                    .findViewById(R.id.txt_family_duration);
            holder.recommendText = (TextView) convertView
                    .findViewById(R.id.txt_family_recommand);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);
        ResultProductFamilyDataSet dataSet = ((ResultProductFamilyDataSet) getGroup(groupPosition));

        if (dataSet != null) {

            // When the id is null the name view is left untouched, so a recycled row can still
            // show a previous family's name.
            if (dataSet.getFamilyID() != null) {
                holder.familyName.setText(dataSet.getFamilyID());
            }
            holder.frequency.setText(dataSet.getFamilyFrequency());
            holder.duration.setText(dataSet.getFamilyDuration());

            // The recommendation label is shown only when the family has at least one product.
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            if (dataSet.getProduct() != null) {
                if (dataSet.getProduct().size() > 0) {
                    holder.recommendText
                            .setVisibility(LinearLayout.VISIBLE);
                } else {
                    holder.recommendText
                            .setVisibility(LinearLayout.INVISIBLE);
                }
            } else {
                holder.recommendText
                        .setVisibility(LinearLayout.INVISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks up a translation with the database opened and closed around that single query. Null or
     * empty text returns an empty string without opening the database.
     */
    private String translate(String text) {
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            dbAdapter.open();
            result = dbAdapter.getTranslationText(text);
            dbAdapter.close();
        }
        return result;
    }

    /**
     * Follows the same open, query, close pattern as translate, but reads the memo translation
     * instead.
     */
    private String translateMemo(String text) {
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            dbAdapter.open();
            result = dbAdapter.getTranslationMemoText(text);
            dbAdapter.close();
        }
        return result;
    }

    /**
     * Caches a header row's views in the row's tag, so rebinding skips findViewById.
     */
    public static class GroupViewHolder {
        public TextView familyName;
        public TextView frequency;
        public TextView duration;
        public TextView recommendText;
    }

    /**
     * Holds a product row's cached views, stored as the tag of each inflated child row.
     */
    public static class ChildViewHolder {
        public ImageView productImage;
        public TextView productName;
        public TextView brandName;
        public TextView description;
        public TextView properties;
        public LinearLayout recommendedLayout;
    }
}
