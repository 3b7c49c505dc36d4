/*
 * Backs a list of expert skin-texture analysis records, showing each record's formatted date and
 * texture value in one row with a checkbox and comment, result and delete icons. Tapping a row
 * makes it the single selected row or clears it again, and the selected row gets a highlight
 * background and animated icons. Only the selected row passes icon taps to the listener, along
 * with that record's sequence value. Checkbox taps flip the record's list-check flag and report
 * the position to the listener. Rows are built from the list given to setAnalysisExpertDataSet,
 * and the click handlers call the listener set by setListener.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;

import java.util.ArrayList;

public class DiagnosisCompareListSkinTextureAdapter extends BaseAdapter {

	public String tag = DiagnosisCompareListSkinTextureAdapter.class.getSimpleName();

	public LayoutInflater inflater;
	public Context context;

	/**
	 * Stays null until setAnalysisExpertDataSet is called, and getCount then returns 0 so no rows
	 * are built.
	 */
	public ArrayList<AnalysisExpertDataSet> mDataSetList = null;

	public DiagnosisComapreListener listener = null;
	
	/**
	 * Holds -1 when no row is selected, otherwise the index of the one selected row; it decides
	 * the highlight branch in getView and which row's icons respond to taps.
	 */
	public int selectedPosition = -1;
	
	/**
	 * formatDate reads this flag: true gives year-month-day order, and false gives day-month-year
	 * order.
	 */
	public boolean languageType;
	
	public DiagnosisCompareListSkinTextureAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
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

	/**
	 * Caches the row's child views and is stored as the row view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public LinearLayout layoutRow;
		
		public CheckBox checkBox;
        public TextView dateText;
        public TextView skinTextureText;
        
        public ImageView resultImage;
        public ImageView commentImage;
        public ImageView deleteImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated only when the list has no recycled view to hand back; otherwise
		// the holder is read from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_ckb_adapter_list_skintexture_diagnosis_compare_row, null);
			viewHolder = new ViewHolder();

			viewHolder.layoutRow = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
			
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);
            
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.skinTextureText = (TextView) convertView.findViewById(R.id.txt_skintexture);

			viewHolder.resultImage = (ImageView) convertView.findViewById(R.id.img_result);
			viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.img_comment);
			viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.img_delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes the position is within mDataSetList, which holds while getCount reports that
		// list's size.
		AnalysisExpertDataSet dataSet = mDataSetList.get(position);

		// Recycled views keep the previous row's state, so every branch below sets the checkbox,
		// icon backgrounds, visibility, animation and row background again.
		viewHolder.checkBox.setChecked(mDataSetList.get(position).isListCheck());
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored flag, so the checkbox state lives in the data rather than in
				// the view, and the refresh redraws it from there.
				mDataSetList.get(position).setListCheck(!mDataSetList.get(position).isListCheck());
				
				listener.onCompareCount(position);
				notifyDataSetChanged();
			}
		});
		
        // The selected row gets the highlight colour and scale-up animations on its icons, while
        // every other row clears its animations and gets striping.
        if(selectedPosition == position){
        	viewHolder.layoutRow.setBackgroundResource(R.color.BG_COLOR_MOISTURE_TABLE);
			
			
			Animation scaleUp = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
			
			//<Comment>
			if(!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())){
				viewHolder.commentImage.setBackgroundResource(R.drawable.ic_comment_n);
				viewHolder.commentImage.startAnimation(scaleUp);
			}else{
				
				//<Comment off menu> 
				viewHolder.commentImage.setBackgroundResource(R.drawable.ic_comment_off_n);
				viewHolder.commentImage.startAnimation(scaleUp);
			}
			
			// The checkbox ends up invisible in both branches whatever the texture value is.
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
			
			//<Result>
			if(isSkinTextureMissing(dataSet)){
				viewHolder.checkBox.setVisibility(View.INVISIBLE);
				viewHolder.resultImage.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.resultImage.setVisibility(View.VISIBLE);
				viewHolder.resultImage.setBackgroundResource(R.drawable.ic_result_n);
				viewHolder.resultImage.startAnimation(scaleUp);
			}
			
			//<Delete>
			viewHolder.deleteImage.setBackgroundResource(R.drawable.ic_delete_n);
			viewHolder.deleteImage.startAnimation(scaleUp);
        }else{
        //<list>	
			//<Comment>
			if(!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())){
				viewHolder.commentImage.setBackgroundResource(R.drawable.ic_comment_d);
				viewHolder.commentImage.clearAnimation();
			}else{
				//<Comment off menu> 
				viewHolder.commentImage.setBackgroundResource(R.drawable.ic_comment_off_d);
				viewHolder.commentImage.clearAnimation();
			}
			
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
			
			//<Result>
			if(isSkinTextureMissing(dataSet)){
				viewHolder.checkBox.setVisibility(View.INVISIBLE);
				viewHolder.resultImage.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.resultImage.setVisibility(View.VISIBLE);
				viewHolder.resultImage.setBackgroundResource(R.drawable.ic_result_d);
				viewHolder.resultImage.clearAnimation();
			}
			
			//<Delete>
			viewHolder.deleteImage.setBackgroundResource(R.drawable.ic_delete_d);
			viewHolder.deleteImage.clearAnimation();
			
			// Alternates the row backgrounds: position 3 gives 3 % 2 = 1 and uses grey, while
			// position 4 gives 0 and uses white.
			if(position%2 >0){
				// Odd position
				viewHolder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
			}else{
				// Even position
				viewHolder.layoutRow.setBackgroundResource(R.color.WHITE);
			}
        }
		
		viewHolder.layoutRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected clears the selection, and tapping any
				// other row moves the selection there; both paths refresh the list.
				int selectedIndex = getSelectedPosition();
				
				if(selectedIndex == position){
					setSelectedIndex(-1);
					notifyDataSetChanged();
				}
				else{
				
					selectPosition(position);
				}
			
			}
		});
		String date = formatDate(dataSet.getAnalysisExpertDiagDate());
		viewHolder.dateText.setText(date);
		viewHolder.skinTextureText.setText(formatSkinTexture(dataSet.getAnalysisExpertSkinTexture()));
		
		viewHolder.resultImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Icon taps on rows that are not selected are ignored, so an action needs one tap
				// to select the row and another on the icon.
				if(position == getSelectedPosition())
					listener.onResult(mDataSetList.get(position).getAnalysisExpertSeq());
				
			}
		});
		viewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(position == getSelectedPosition())
					listener.onComment(mDataSetList.get(position).getAnalysisExpertSeq());
				
			}
		});
		
		viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(position == getSelectedPosition())
					listener.onDelete(mDataSetList.get(position).getAnalysisExpertSeq());
				
			}
		});
		return convertView;
	}

	public void setAnalysisExpertDataSet(ArrayList<AnalysisExpertDataSet> dataSetList) {
		// The selection is cleared because the old index may point to a different record in the
		// new list.
		selectedPosition = -1;
		mDataSetList = dataSetList;
		
		notifyDataSetChanged();
	}
	
	public void setCheckList(boolean isShow) {
		for (AnalysisExpertDataSet analysisExpertDataSet : mDataSetList) {
			analysisExpertDataSet.setListCheck(isShow);
		}
		
		// Here the listener gets the list size, whereas a checkbox tap passes the row position.
		listener.onCompareCount(mDataSetList.size());
		notifyDataSetChanged();
	}
	
	public void setListener(DiagnosisComapreListener listener) {
		this.listener = listener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; the caller has to call notifyDataSetChanged to redraw.
	 */
	private int setSelectedIndex(int index){
		return selectedPosition = index;
	}
	
	private void selectPosition(int position){
		setSelectedPosition(position);
	}

	/**
	 * Stores the index and refreshes, so the old and new selected rows redraw with the right
	 * backgrounds and animations.
	 */
	private void setSelectedPosition(int index){
		selectedPosition = index;
		
		//<Refresh adapter>
		notifyDataSetChanged();
	}
	
	/**
	 * True only when the texture equals -1, the value that formatSkinTexture also shows as "-".
	 */
	private boolean isSkinTextureMissing(AnalysisExpertDataSet analysisExpertDataSet){
		return (analysisExpertDataSet.getAnalysisExpertSkinTexture() == -1)? true : false;
	}
	
	public void setLanguageType(boolean languageType) {
		this.languageType = languageType;
	}

	private String formatDate(String date){
		try {
			String dateFormat = "-";
			Log.d("TEST", "analysisExpertDiagDate: " + date);
			// Only the part before the first underscore is used, and its first eight characters
			// are read as four, two and two digits. For example "12345678_x" gives "1234-56-78"
			// when languageType is true and "78-56-1234" when it is false.
			String analysisExpertDiagDates[] = date.split("_");
			if(languageType){
    			dateFormat = analysisExpertDiagDates[0].substring(0, 4) + "-"
    							+ analysisExpertDiagDates[0].substring( 4, 6) + "-"
    							+ analysisExpertDiagDates[0].substring(6, 8);
				}
				else{
				    dateFormat = 	analysisExpertDiagDates[0].substring(6, 8) + "-"
	    							+ analysisExpertDiagDates[0].substring( 4, 6) + "-"
	    							+ analysisExpertDiagDates[0].substring(0, 4);
				}
    			return dateFormat;
		} catch (Exception e) {
			e.printStackTrace();
			return "-";
		}
		
	}
	
	/**
	 * Shows -1 as "-" and any other value as its decimal text, so 3 becomes "3".
	 */
	private String formatSkinTexture(int skinTexture){
		if(skinTexture == -1)
			return "-";
		else{
			return skinTexture + "";
		}
	}
	
}
