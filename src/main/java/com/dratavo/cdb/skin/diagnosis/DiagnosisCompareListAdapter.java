/*
 * Drives a list of saved skin analyses: each row shows a date and nine scores, where -1 is shown
 * as "-". A single selectedPosition marks the selected row. Tapping a row selects it, or clears
 * the selection if it was already selected, and the adapter redraws every row. Only the selected
 * row gets a highlighted background and animated icons. The result, comment and delete icons
 * respond only on the selected row, and they pass the record's analysis sequence number, not its
 * position, to the listener. setListener must be called before any row is tapped or setCheckList
 * is used, because the listener is called without a null check.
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
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;

import java.util.ArrayList;

public class DiagnosisCompareListAdapter extends BaseAdapter implements Constants{

	public String logTag = DiagnosisCompareListAdapter.class.getSimpleName();

	public LayoutInflater inflater;
	public Context context;
	public ArrayList<AnalysisDataSet> mDataSetList = null;
	public DiagnosisComapreListener listener = null;
	/**
	 * -1 means no row is selected; setAnalysisDataSet also resets it to -1.
	 */
	public int selectedPosition = -1;
	/**
	 * Chooses the date order in formatDiagnosisDate. It takes effect on the next redraw, since
	 * setting it does not call notifyDataSetChanged.
	 */
	public boolean isYearFirst = false;	

	public DiagnosisCompareListAdapter(Context context) {		
		inflater = LayoutInflater.from(context);
		this.context=context;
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
	public Object getItem(int arg0) {		
		if (mDataSetList != null) {
			return mDataSetList.get(arg0);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_ckb_adapter_list_diagnosis_compare_row, null);			
			holder = new ViewHolder();
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);
			holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
			holder.moistureTText = (TextView) convertView.findViewById(R.id.txt_moisture_t);
			holder.moistureUText = (TextView) convertView.findViewById(R.id.txt_moisture_u);
			holder.sebumTText = (TextView) convertView.findViewById(R.id.txt_sebum_t);
			holder.sebumUText = (TextView) convertView.findViewById(R.id.txt_sebum_u);
			holder.poresText = (TextView) convertView.findViewById(R.id.txt_pores);
			holder.spotsText = (TextView) convertView.findViewById(R.id.txt_spots);
			holder.wrinklesText = (TextView) convertView.findViewById(R.id.txt_wrinkles);
			holder.acneText = (TextView) convertView.findViewById(R.id.txt_acne);
			holder.keratinText = (TextView) convertView.findViewById(R.id.txt_keratin);
			holder.resultImage = (ImageView) convertView.findViewById(R.id.img_result);
			holder.commentImage = (ImageView) convertView.findViewById(R.id.img_comment);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.img_delete);

			// Checked only when a row is inflated. INVISIBLE rather than GONE keeps the keratin
			// cell's layout space.
			if(PreferenceHandler.getIntPreferences(context, "RELEASE_COMPANY") == 7){
				holder.keratinText.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only called when getCount is above 0, so mDataSetList is non-null here.
		AnalysisDataSet data = (AnalysisDataSet) mDataSetList.get(position);
		
		holder.checkBox.setChecked( mDataSetList.get(position).isListCheck() );
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// position is the final parameter captured when the row was bound, so each rebind
				// attaches a new listener for the row's current position.
				mDataSetList.get(position).setListCheck(!(mDataSetList.get(position).isListCheck()));
				listener.onCompareCount(position);
				notifyDataSetChanged();
				
				
			}
		});

		// The selected and unselected branches set the same icons but use different drawables:
		// animated in the first, with animations cleared in the second. Recycled views therefore
		// never keep another row's animation.
		if (selectedPosition == position) {
			Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
			if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisComments())) {
				holder.commentImage.setBackgroundResource(R.drawable.ic_comment_n);
				holder.commentImage.startAnimation(scaleAnim);
			}else {
				holder.commentImage.setBackgroundResource(R.drawable.ic_comment_off_n);
				holder.commentImage.startAnimation(scaleAnim);
			}
			holder.rowLayout.setBackgroundResource(R.color.BG_COLOR_MOISTURE_TABLE);

			// A record whose nine scores are all -1 has nothing to compare or show, so its
			// checkbox and result icon are hidden.
			if (isEmptyAnalysis(data)) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.resultImage.setVisibility(View.INVISIBLE);
			}else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.resultImage.setVisibility(View.VISIBLE);
				holder.resultImage.setBackgroundResource(R.drawable.ic_result_n);
				holder.resultImage.startAnimation(scaleAnim);
			}
			holder.deleteImage.setBackgroundResource(R.drawable.ic_delete_n);
			holder.deleteImage.startAnimation(scaleAnim);
		}else {

			if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisComments())) {
				holder.commentImage.setBackgroundResource(R.drawable.ic_comment_d);
				holder.commentImage.clearAnimation();
			}else {
				holder.commentImage.setBackgroundResource(R.drawable.ic_comment_off_d);
				holder.commentImage.clearAnimation();
			}

			if (isEmptyAnalysis(data)) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.resultImage.setVisibility(View.INVISIBLE);
			}else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.resultImage.setVisibility(View.VISIBLE);
				holder.resultImage.setBackgroundResource(R.drawable.ic_result_d);
				holder.resultImage.clearAnimation();
			}
			holder.deleteImage.setBackgroundResource(R.drawable.ic_delete_d);
			holder.deleteImage.clearAnimation();

			// Unselected rows alternate backgrounds: odd positions are grey and even ones are
			// white, so position 3 gives 3 % 2 = 1, which is grey.
			if (position % 2 > 0) {
				holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
			}else {
				holder.rowLayout.setBackgroundResource(R.color.WHITE);
			}
		}
		

		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap on the selected row deselects it; tapping any other row moves the
				// selection there.
				if (selectedPosition == position) {
					selectedPosition = -1;
					notifyDataSetChanged();
				}else {
					setSelectedPosition(position);
				}
			}
		});

		String diagDate = formatDiagnosisDate(data.getAnalysisDiagDate());

		holder.dateText.setText(diagDate);

		holder.moistureTText.setText(formatScore(data.getAnalysisMoisture_t()));
		holder.moistureUText.setText(formatScore(data.getAnalysisMoisture_u()));
		holder.sebumTText.setText(formatScore(data.getAnalysisSebum_t()));
		holder.sebumUText.setText(formatScore(data.getAnalysisSebum_u()));
		holder.poresText.setText(formatScore(data.getAnalysisPore()));
		holder.spotsText.setText(formatScore(data.getAnalysisSpot()));
		holder.wrinklesText.setText(formatScore(data.getAnalysisWrinkle()));
		holder.acneText.setText(formatScore(data.getAnalysisAcne()));
		holder.keratinText.setText(formatScore(data.getAnalysisKeratin()));

		holder.resultImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on an unselected row's icons do nothing, so an action always needs a row to
				// be selected first.
				if (position == selectedPosition) {
					listener.onResult(mDataSetList.get(position).getAnalysisSeq());
				}
			}
		});

		holder.commentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == selectedPosition) {
					listener.onComment(mDataSetList.get(position).getAnalysisSeq());
				}
			}
		});

		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == selectedPosition) {
					listener.onDelete(mDataSetList.get(position).getAnalysisSeq());
				}
			}
		});

		return convertView;
	}

	public void setAnalysisDataSet(ArrayList<AnalysisDataSet> mDataSetList){
		this.selectedPosition = -1;
		this.mDataSetList = mDataSetList;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks every record checked or unchecked and reports the list size to onCompareCount. It does
	 * not redraw the rows itself.
	 */
	public void setCheckList(boolean arg0){		
		for (AnalysisDataSet a: mDataSetList){
			a.setListCheck(arg0);
		}
		listener.onCompareCount(mDataSetList.size());
	}
	
	public void setLanguageType(boolean isYearFirst){
		this.isYearFirst = isYearFirst;
	}

	public void setListener(DiagnosisComapreListener listener){
		this.listener = listener;
	}

	/**
	 * True only when all nine scores are -1; a single real value makes the record count as
	 * non-empty.
	 */
	private boolean isEmptyAnalysis(AnalysisDataSet data){
		if (data.getAnalysisMoisture_t() == -1
				&& data.getAnalysisMoisture_u() == -1
				&& data.getAnalysisSebum_t()    == -1
				&& data.getAnalysisSebum_u()    == -1
				&& data.getAnalysisPore()       == -1
				&& data.getAnalysisSpot()       == -1
				&& data.getAnalysisWrinkle()    == -1
				&& data.getAnalysisAcne()       == -1
				&& data.getAnalysisKeratin()    == -1){
			return true;
		}else {
			return false;
		}
	}

	private void setSelectedPosition(final int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Uses the first 8 characters before the first "_" as year, month and day. For example,
	 * "12345678_x" gives "1234-56-78" when isYearFirst is set, and "78-56-1234" otherwise. A null
	 * or shorter input throws inside the try block, and "-" is returned.
	 */
	private String formatDiagnosisDate(String diagDate){
		String date = "-";
		Log.d("TEST", "analysisDiagDate: " + diagDate);

		try {
			String ca[] = diagDate.split("_");
			if (isYearFirst) {
				date = ca[0].substring(0 , 4) + "-" + ca[0].substring(4 , 6) + "-" + ca[0].substring(6 , 8);
			}else {
				date = ca[0].substring(6 , 8) + "-" + ca[0].substring(4 , 6) + "-" + ca[0].substring(0 , 4);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * -1 marks a missing score and is shown as "-"; any other value is shown as its decimal
	 * digits, so 42 becomes "42".
	 */
	private String formatScore(int score){
		String data = "-";
		if (score != -1) {
			data = "" + score;
		}
		return data;
	}


	public static class ViewHolder{

		public LinearLayout rowLayout;
		public CheckBox checkBox;
		public TextView dateText;
		public TextView moistureTText;
		public TextView moistureUText;
		public TextView sebumTText;
		public TextView sebumUText;
		public TextView poresText;
		public TextView spotsText;
		public TextView wrinklesText;
		public TextView acneText;
		public TextView keratinText;
		public ImageView resultImage;
		public ImageView commentImage;
		public ImageView deleteImage;
	}
}
