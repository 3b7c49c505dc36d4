/*
 * A list adapter that shows one row per expert analysis record, with a date, four region skin tone
 * graphs, an average graph and action icons. getView builds or reuses a row through a ViewHolder
 * kept in the view's tag, then fills it from mDataSetList. Each region shows its graph when its
 * value is non-empty and its fallback text when it is empty. selectedPosition marks the one
 * highlighted row: tapping a row toggles it, and result, comment and delete taps reach the
 * listener only for that row. Rows appear only after setAnalysisExpertDataSet supplies a list, and
 * the listener must be set before any tap.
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

public class DiagnosisCompareListSkinToneAdapter extends BaseAdapter{

	public String tag = DiagnosisCompareListSkinToneAdapter.class.getSimpleName();
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Owned by the caller; the adapter flips each record's list-check flag in place. While null,
	 * getCount reports 0 rows.
	 */
	public ArrayList<AnalysisExpertDataSet> mDataSetList = null;
	/**
	 * Receives compare-count, result, comment and delete callbacks; it is called without a null
	 * check.
	 */
	public DiagnosisComapreListener listener = null;

	/**
	 * Index of the highlighted row, or -1 when none; cleared whenever a new list is set.
	 */
	public int selectedPosition = -1;
	/**
	 * true gives year-first dates in formatDiagDate, false gives day-first dates.
	 */
	public boolean languageType;

	public DiagnosisCompareListSkinToneAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setListener(DiagnosisComapreListener listener) {
		this.listener = listener;
	}

	public void setLanguageType(boolean languageType) {
		this.languageType = languageType;
	}

	@Override
	public int getCount() {
		if (mDataSetList != null) {
			return mDataSetList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mDataSetList != null) {
			return mDataSetList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row runs every findViewById and graph sizing once, while a recycled row takes its
		// holder back from the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_ckb_adapter_list_skintone_diagnosis_compare_row, null);
			holder = new ViewHolder();

			holder.layoutRow = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);

			holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
			holder.layoutForehead = (LinearLayout) convertView.findViewById(R.id.layout_forehead);
			holder.layoutCheek = (LinearLayout) convertView.findViewById(R.id.layout_cheek);
			holder.layoutChin = (LinearLayout) convertView.findViewById(R.id.layout_chin);
			holder.layoutNeck = (LinearLayout) convertView.findViewById(R.id.layout_neck);
			holder.textForehead = (TextView) convertView.findViewById(R.id.txt_forehead);
			holder.textCheek = (TextView) convertView.findViewById(R.id.txt_cheek);
			holder.textChin = (TextView) convertView.findViewById(R.id.txt_chin);
			holder.textNeck = (TextView) convertView.findViewById(R.id.txt_neck);
			holder.layoutAvg = (LinearLayout) convertView.findViewById(R.id.layout_avg);

			holder.imgResult = (ImageView) convertView.findViewById(R.id.img_result);
			holder.imgComment = (ImageView) convertView.findViewById(R.id.img_comment);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);

			holder.setForeheadGraph( (GraphSkintoneHistoryView) convertView.findViewById(R.id.skintone_color_forehead));
			holder.setCheekGraph( (GraphSkintoneHistoryView) convertView.findViewById(R.id.skintone_color_cheek));
			holder.setChinGraph( (GraphSkintoneHistoryView) convertView.findViewById(R.id.skintone_color_chin));
			holder.setNeckGraph( (GraphSkintoneHistoryView) convertView.findViewById(R.id.skintone_color_neck));
			holder.setAvgGraph( (GraphSkintoneHistoryView) convertView.findViewById(R.id.skintone_color_avg));

			// Each graph gets the width and height declared in its layout params; special values
			// such as MATCH_PARENT would pass through unchanged.
			LinearLayout.LayoutParams paramsForehead = (LinearLayout.LayoutParams) holder.getForeheadGraph().getLayoutParams();
			holder.getForeheadGraph().setGraphSize(paramsForehead.width, paramsForehead.height);
			LinearLayout.LayoutParams paramsCheek = (LinearLayout.LayoutParams) holder.getCheekGraph().getLayoutParams();
			holder.getCheekGraph().setGraphSize(paramsCheek.width, paramsCheek.height);
			LinearLayout.LayoutParams paramsChin = (LinearLayout.LayoutParams) holder.getChinGraph().getLayoutParams();
			holder.getChinGraph().setGraphSize(paramsChin.width, paramsChin.height);
			LinearLayout.LayoutParams paramsNeck = (LinearLayout.LayoutParams) holder.getNeckGraph().getLayoutParams();
			holder.getNeckGraph().setGraphSize(paramsNeck.width, paramsNeck.height);
			LinearLayout.LayoutParams paramsAvg = (LinearLayout.LayoutParams) holder.getAvgGraph().getLayoutParams();
			holder.getAvgGraph().setGraphSize(paramsAvg.width, paramsAvg.height);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The record is captured as final so the listeners below can use it.
		final AnalysisExpertDataSet data = mDataSetList.get(position);

		// CHECK

		holder.checkBox.setChecked(mDataSetList.get(position).isListCheck());
		// Flips the record's check flag, passes the row position to onCompareCount, then redraws
		// every row.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isChecked = mDataSetList.get(position).isListCheck();
				mDataSetList.get(position).setListCheck(!isChecked);
				listener.onCompareCount(position);
				notifyDataSetChanged();
			}
		});

		// The selected row gets the highlight background and the active icons with the scale
		// animation. Other rows get the dimmed icons, no animation, and alternating stripes.
		if (selectedPosition == position) {
			holder.layoutRow.setBackgroundResource(R.color.BG_COLOR_MOISTURE_TABLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);

			if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())) {
				holder.imgComment.setBackgroundResource(R.drawable.ic_comment_n);
				holder.imgComment.startAnimation(anim);
			} else {
				holder.imgComment.setBackgroundResource(R.drawable.ic_comment_off_n);
				holder.imgComment.startAnimation(anim);
			}

			// The checkbox is made invisible whether or not the row is selected.
			holder.checkBox.setVisibility(View.INVISIBLE);

			// The result icon is shown only when at least one of the five skin tone values is
			// non-empty.
			if (hasNoSkintone(data)) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.imgResult.setVisibility(View.INVISIBLE);
			}else {
				holder.imgResult.setVisibility(View.VISIBLE);
				holder.imgResult.setBackgroundResource(R.drawable.ic_result_n);
				holder.imgResult.startAnimation(anim);
			}

			holder.imgDelete.setBackgroundResource(R.drawable.ic_delete_n);
			holder.imgDelete.startAnimation(anim);
		}else {

			if (!TextUtils.isEmpty(mDataSetList.get(position).getAnalysisExpertComments())) {
				holder.imgComment.setBackgroundResource(R.drawable.ic_comment_d);
				// clearAnimation matters because a recycled view may still carry the animation
				// from a row that was selected before.
				holder.imgComment.clearAnimation();
			} else {
				holder.imgComment.setBackgroundResource(R.drawable.ic_comment_off_d);
				holder.imgComment.clearAnimation();
			}

			holder.checkBox.setVisibility(View.INVISIBLE);

			if (hasNoSkintone(data)) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.imgResult.setVisibility(View.INVISIBLE);
			}else {
				holder.imgResult.setVisibility(View.VISIBLE);
				holder.imgResult.setBackgroundResource(R.drawable.ic_result_d);
				holder.imgResult.clearAnimation();
			}

			holder.imgDelete.setBackgroundResource(R.drawable.ic_delete_d);
			holder.imgDelete.clearAnimation();

			// Stripes alternate by index: position 3 gives 3 % 2 = 1 and grey, and position 4
			// gives 0 and white.
			if (position % 2 > 0) {
				holder.layoutRow.setBackgroundResource(R.color.WHITE_GREY);
			}else {
				holder.layoutRow.setBackgroundResource(R.color.WHITE);
			}
		}

		// Tapping the selected row sets the selection to -1, and tapping any other row moves the
		// selection there, so at most one row is selected.
		holder.layoutRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPosition == position) {
					selectedPosition = -1;
					notifyDataSetChanged();
				}else {
					selectPosition(position);
				}
			}
		});

		// The date is rebuilt on every bind, and it becomes "-" when it cannot be parsed.
		String analysisDiagDate = formatDiagDate(data.getAnalysisExpertDiagDate());

		holder.dateText.setText(analysisDiagDate);

		// SKINTONE
		if (!TextUtils.isEmpty(data.getAnalysisExpertSkintoneHead())) {
			// setPoint gets the raw string. Both the graph's and the text's visibility are set on
			// every bind, because a recycled row may hold the opposite state.
			holder.getForeheadGraph().setPoint(data.getAnalysisExpertSkintoneHead());
			holder.getForeheadGraph().setVisibility(View.VISIBLE);
			holder.textForehead.setVisibility(View.GONE);
		}else {
			holder.getForeheadGraph().setVisibility(View.GONE);
			holder.textForehead.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(data.getAnalysisExpertSkintoneCheek())) {
			holder.getCheekGraph().setPoint(data.getAnalysisExpertSkintoneCheek());
			holder.getCheekGraph().setVisibility(View.VISIBLE);
			holder.textCheek.setVisibility(View.GONE);
		}else {
			holder.getCheekGraph().setVisibility(View.GONE);
			holder.textCheek.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(data.getAnalysisExpertSkintoneChin())) {
			holder.getChinGraph().setPoint(data.getAnalysisExpertSkintoneChin());
			holder.getChinGraph().setVisibility(View.VISIBLE);
			holder.textChin.setVisibility(View.GONE);
		}else {
			holder.getChinGraph().setVisibility(View.GONE);
			holder.textChin.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(data.getAnalysisExpertSkintoneNeck())) {
			holder.getNeckGraph().setPoint(data.getAnalysisExpertSkintoneNeck());
			holder.getNeckGraph().setVisibility(View.VISIBLE);
			holder.textNeck.setVisibility(View.GONE);
		}else {
			holder.getNeckGraph().setVisibility(View.GONE);
			holder.textNeck.setVisibility(View.VISIBLE);
		}

		// The average graph has no fallback text. An empty average hides the graph while keeping
		// its space.
		if (!TextUtils.isEmpty(data.getAnalysisExpertSkintoneAvg())) {
			// setPoint takes the stored average string as is.
			holder.getAvgGraph().setPoint(data.getAnalysisExpertSkintoneAvg());
			holder.getAvgGraph().setVisibility(View.VISIBLE);
		}else {
			holder.getAvgGraph().setVisibility(View.INVISIBLE);
		}

		// The icon taps do nothing unless this row is selected, so the first tap selects the row
		// and a later tap acts. The record's sequence value goes to the listener, not the
		// position.
		holder.imgResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == selectedPosition) {
					// The record is looked up again at click time, so the value comes from
					// whatever list is current when the tap happens.
					listener.onResult(mDataSetList.get(position).getAnalysisExpertSeq());
				}
			}
		});

		holder.imgComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == selectedPosition) {
					listener.onComment(mDataSetList.get(position).getAnalysisExpertSeq());
				}
			}
		});

		holder.imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == selectedPosition) {
					listener.onDelete(mDataSetList.get(position).getAnalysisExpertSeq());
				}
			}
		});

		return convertView;
	}

	/**
	 * The selection is cleared because the old index could point at an unrelated record in the new
	 * list.
	 */
	public void setAnalysisExpertDataSet(ArrayList<AnalysisExpertDataSet> dataSetList) {
		selectedPosition = -1;
		mDataSetList = dataSetList;
		notifyDataSetChanged();
	}

	/**
	 * Sets every record's flag to the same value and then reports the list size to onCompareCount,
	 * for checking and for clearing alike. It needs both the list and the listener to be set.
	 */
	public void setCheckList(boolean checked) {
		for (AnalysisExpertDataSet set : mDataSetList)
			set.setListCheck(checked);

		listener.onCompareCount(mDataSetList.size());

		notifyDataSetChanged();
	}

	/**
	 * Returns true only when all five values, the four regions and the average, are null or empty.
	 */
	private boolean hasNoSkintone(AnalysisExpertDataSet dataSet) {
		return TextUtils.isEmpty(dataSet.getAnalysisExpertSkintoneHead()) && TextUtils.isEmpty(dataSet.getAnalysisExpertSkintoneCheek()) &&
				TextUtils.isEmpty(dataSet.getAnalysisExpertSkintoneChin()) && TextUtils.isEmpty(dataSet.getAnalysisExpertSkintoneNeck()) &&
				TextUtils.isEmpty(dataSet.getAnalysisExpertSkintoneAvg());
	}

	/**
	 * Redrawing all rows removes the highlight from the previous row and applies it to the new
	 * one.
	 */
	private void selectPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	// Date part before '_' is yyyyMMdd; shown as yyyy-MM-dd or dd-MM-yyyy depending on languageType
	private String formatDiagDate(String analysisDiagDate) {
		// "-" is returned when parsing throws: for example, a null input fails on split, and a
		// first part shorter than 8 characters fails on substring.
		String date = "-";
		Log.d("TEST", "analysisDiagDate: "+analysisDiagDate);
		try {
			// Without an '_' the whole string is used as the date part. Characters after the
			// eighth are ignored, and the digits are not checked.
			String[] tempString = analysisDiagDate.split("_");
			date = (languageType ? tempString[0].substring(0,4)+"-"+tempString[0].substring(4,6)+"-"+tempString[0].substring(6,8):tempString[0].substring(6,8)+"-"+tempString[0].substring(4,6)+"-"+tempString[0].substring(0,4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Maps -1 to "-" and any other value to its decimal text, for example 4 to "4".
	 */
	private String formatPosition(int position) {
		String newposition = "-";
		
		if (position == -1) {
			return newposition;
		}
		return newposition = position+"";
	}

	/**
	 * Caches one row's child views so that a recycled row skips the lookups. The graphs are
	 * reached through getters and setters, while the other views are reached as public fields.
	 */
	public static class ViewHolder {
		public LinearLayout layoutRow, layoutForehead, layoutCheek, layoutChin, layoutNeck, layoutAvg;
		public CheckBox checkBox;
		public TextView   dateText, textForehead, textCheek, textChin, textNeck;
		public ImageView imgResult, imgComment, imgDelete;

		public GraphSkintoneHistoryView foreheadGraph;
		public GraphSkintoneHistoryView cheekGraph;
		public GraphSkintoneHistoryView chinGraph;
		public GraphSkintoneHistoryView neckGraph;
		public GraphSkintoneHistoryView avgGraph;

		public GraphSkintoneHistoryView getForeheadGraph() {
			return foreheadGraph;
		}

		public GraphSkintoneHistoryView getCheekGraph() {
			return cheekGraph;
		}

		public GraphSkintoneHistoryView getChinGraph() {
			return chinGraph;
		}

		public GraphSkintoneHistoryView getNeckGraph() {
			return neckGraph;
		}

		public GraphSkintoneHistoryView getAvgGraph() {
			return avgGraph;
		}

		public void setForeheadGraph(GraphSkintoneHistoryView foreheadGraph) {
			this.foreheadGraph = foreheadGraph;
		}

		public void setCheekGraph(GraphSkintoneHistoryView cheekGraph) {
			this.cheekGraph = cheekGraph;
		}

		public void setChinGraph(GraphSkintoneHistoryView chinGraph) {
			this.chinGraph = chinGraph;
		}

		public void setNeckGraph(GraphSkintoneHistoryView neckGraph) {
			this.neckGraph = neckGraph;
		}

		public void setAvgGraph(GraphSkintoneHistoryView avgGraph) {
			this.avgGraph = avgGraph;
		}
	}
}
