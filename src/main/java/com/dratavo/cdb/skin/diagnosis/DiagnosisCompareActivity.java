/*
 * Shows one client's stored skin-diagnosis history in five switchable panels (general analyses,
 * then sensitivity, tone, blackhead and texture expert records) and lets the user edit a record's
 * comment, delete it, open its result, or pick records to compare. onInit loads the client through
 * DbAdapter, formats the header, builds the five adapters in initViews and starts loading the
 * general list. Each expert list loads the first time setHistroyList shows its panel. Every load
 * runs in an AsyncTask that fills a shared list field in the background and hands it to the
 * adapter on the UI thread behind a loading dialog. All adapters call back through
 * diagnosisListener, whose actions branch on historyMode; comment edits go through
 * CommentsDialogActivity with request codes 1000 to 5000 and come back to onActivityResult, which
 * relies on selectedSeq.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.register.HistoryCompareGraphActivity;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterImageHistoryListActivity;
import com.dratavo.cdb.skin.register.RegisterMainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * PREVENT_MORE_CLICK, setProgram, getProgram, getClientSeq and setLanguage are not declared here
 * and come from the superclass chain; the overrides below supply the layout, top bar, logo and
 * text-type ids it asks for.
 */
public class DiagnosisCompareActivity extends BaseActivity {
	public Context activityContext = null;
	/**
	 * Index of the panel on screen, always one of the five constants below (0 to 4); btn_left and
	 * btn_right move it one step within that range, and every listener action and the compare
	 * button branch on it.
	 */
	public int historyMode = 0;
	public final static int HISTORY_MODE = 0;
	public final static int HISTORY_EXPERT_SKINSENSITIVITY_MODE = 1;
	public final static int HISTORY_EXPERT_SKINTONE_MODE = 2;
	public final static int HISTORY_EXPERT_BLACKHEAD_MODE = 3;
	public final static int HISTORY_EXPERT_SKINTEXTURE_MODE = 4;
	public CheckBox allCheckBox, skinSensitivityCheckBox, skinToneCheckBox, blackheadCheckBox, skinTextureCheckBox;
	public TextView analysisCountView, skinSensitivityCountView, skinToneCountView, blackheadCountView, skinTextureCountView;
	public ListView analysisListView, skinSensitivityListView, skinToneListView, blackheadListView, skinTextureListView;
	public DiagnosisCompareListAdapter analysisAdapter;
    public DiagnosisCompareListSkinSensitivityAdapter skinSensitivityAdapter;
    public DiagnosisCompareListSkinToneAdapter skinToneAdapter;
    public DiagnosisCompareListBlackheadAdapter blackheadAdapter;
    public DiagnosisCompareListSkinTextureAdapter skinTextureAdapter;
    public LinearLayout analysisLayout, skinSensitivityLayout, skinToneLayout, blackheadLayout,skinTextureLayout;
    public DbAdapter dbAdapter;
	/**
	 * Seq of the record whose comment is being edited; set in onComment before the dialog opens
	 * and read back in onActivityResult, so it must not change while the dialog is open.
	 */
	public int selectedSeq;
	/**
	 * True when the configured language is ko or ja or contains zh; it picks a year-first header
	 * date and is passed to every adapter.
	 */
	public boolean isKoreanLanguage;
	public boolean isReleaseVersion;
	/**
	 * One callback object shared by all five adapters; each handler reads historyMode when it is
	 * called, so it acts on whichever panel is showing at that moment.
	 */
	public DiagnosisComapreListener diagnosisListener = new DiagnosisComapreListener(){
		@Override
		public void onComment(int seq) {
			Log.d("TEST", "onComment");
			switch (historyMode) {
			case HISTORY_MODE:
				selectedSeq = seq;

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				AnalysisDataSet analysisDataSet = dbSkinAdapter.getAnalysis(selectedSeq);

				// The preference is the only hand-off to the dialog; nothing is put on the intent
				// itself.
				PreferenceHandler.setStrPreferences(activityContext, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysisDataSet.getAnalysisComments());
				// The adapter is closed before the dialog starts, so the result branch in
				// onActivityResult opens its own connection.
				dbSkinAdapter.close();
				startActivityForResult(new Intent(activityContext, CommentsDialogActivity.class), 1000);

				break;

			case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
				selectedSeq = seq;

				DbSkinAdapter dbSkinAdapter2 = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter2.open();
				AnalysisExpertDataSet analysisDataSet2 = dbSkinAdapter2.getAnalysisExpert(selectedSeq);

				PreferenceHandler.setStrPreferences(activityContext, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysisDataSet2.getAnalysisExpertComments());
				dbSkinAdapter2.close();
				startActivityForResult(new Intent(activityContext, CommentsDialogActivity.class), 2000);
				break;

			case HISTORY_EXPERT_SKINTONE_MODE:
				selectedSeq = seq;

				DbSkinAdapter dbSkinAdapter3 = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter3.open();
				AnalysisExpertDataSet analysisDataSet3 = dbSkinAdapter3.getAnalysisExpert(selectedSeq);

				PreferenceHandler.setStrPreferences(activityContext, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysisDataSet3.getAnalysisExpertComments());
				dbSkinAdapter3.close();
				startActivityForResult(new Intent(activityContext, CommentsDialogActivity.class), 3000);
				break;

			case HISTORY_EXPERT_BLACKHEAD_MODE:
				selectedSeq = seq;

				DbSkinAdapter dbSkinAdapter4 = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter4.open();
				AnalysisExpertDataSet analysisDataSet4 = dbSkinAdapter4.getAnalysisExpert(selectedSeq);

				PreferenceHandler.setStrPreferences(activityContext, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysisDataSet4.getAnalysisExpertComments());
				dbSkinAdapter4.close();
				startActivityForResult(new Intent(activityContext, CommentsDialogActivity.class), 4000);
				break;

			case HISTORY_EXPERT_SKINTEXTURE_MODE:
				selectedSeq = seq;

				DbSkinAdapter dbSkinAdapter5 = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter5.open();
				AnalysisExpertDataSet analysisDataSet5 = dbSkinAdapter5.getAnalysisExpert(selectedSeq);

				PreferenceHandler.setStrPreferences(activityContext, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysisDataSet5.getAnalysisExpertComments());
				dbSkinAdapter5.close();
				startActivityForResult(new Intent(activityContext, CommentsDialogActivity.class), 5000);
			
				break;
			}
		}

		@Override
		public void onCompareCount(final int position) {
			selectedAnalysisList = new ArrayList<AnalysisDataSet>();
			int count = 0;
			int size = analysisList.size();
			for (int i = 0; i < size; i++) {
				if(analysisList.get(i).isListCheck()){
					count++;
					selectedAnalysisList.add(analysisList.get(i));
				}
			}

			Log.d("TEST", "COUNT: " + count);
			Log.d("TEST", "LAST POSITION: " + position);

			// Comparing needs at least two records, so a single check leaves btn_compare disabled.
			if(count >= 2){
				findViewById(R.id.btn_compare).setEnabled(true);
			}else{
				findViewById(R.id.btn_compare).setEnabled(false);
			}

			// Limit Compare Images
			if(count > 15){
				analysisList.get(position).setListCheck(false);
				if(selectedAnalysisList == null){
					selectedAnalysisList = new ArrayList<AnalysisDataSet>();
				}else{
					selectedAnalysisList.clear();
				}
				// The selection is rebuilt after the uncheck so it matches the check flags the
				// adapter now shows.
				for(int j = 0; j < analysisList.size(); j++){
					if(analysisList.get(j).isListCheck()){
						selectedAnalysisList.add(analysisList.get(j));
					}
				}
				analysisAdapter.notifyDataSetChanged();

				// Alert with only an accept button; touches outside are ignored, so it closes only
				// through that button.
				LinearLayout dialog_layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
            	final Dialog customDialog = new Dialog(activityContext);
            	customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	customDialog.setContentView(dialog_layout);
            	customDialog.setCanceledOnTouchOutside(false);
            	customDialog.show();

            	((TextView)customDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
            	((TextView)customDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.no_more_selection));

            	customDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
			}
		}

		@Override
		public void onDelete(final int seq) {
			switch (historyMode) {
			case HISTORY_MODE:
				Log.d("TEST", "onDelete: Analysis2 seqid:" + seq);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				AnalysisDataSet analysisDataSet = dbSkinAdapter.getAnalysis(seq);
				String date = analysisDataSet.getAnalysisDiagDate();
				Log.v("TEST", "DATE: " + date);
				dbSkinAdapter.close();

				// Two-button confirm dialog; both buttons dismiss it before doing anything else.
				LinearLayout dialog_layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
            	final Dialog customDialog = new Dialog(activityContext);
            	customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	customDialog.setContentView(dialog_layout);
            	customDialog.setCanceledOnTouchOutside(false);
            	customDialog.show();

            	((TextView)customDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
            	((TextView)customDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelssalert), date)));

            	customDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();

		        		// (Diagnosis) Remove Images
		        		DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
		        		dbSkinAdapter.open();
		        		// Images sit under CLIENT_PATH/client<client seq>/<record seq>/<n>; a
		        		// general record uses subfolders 1 to 5.
		        		String path = Constants.CLIENT_PATH + File.separator + "client" + getClientSeq() + File.separator + seq;

		        		// Only plain files are removed and the subfolders stay; listFiles returns
		        		// null for a missing folder, and the check skips that case.
		        		for(int i=1; i < 6; i++){
		        			File dir = new File(path + File.separator + i);
		    				File[] fileList = dir.listFiles();
		    				if(fileList != null && fileList.length > 0){
		    					for(File file : fileList){
		    						if(file.isFile()){
		    							file.delete();
		    						}
		    					}
		    				}
		        		}
	            		dbSkinAdapter.deleteAnalysis(seq);
		        		dbSkinAdapter.close();
						// The deleted record may have been selected, so the selection is reset and
						// compare disabled before the list reloads.
						selectedAnalysisList = new ArrayList<AnalysisDataSet>();
						findViewById(R.id.btn_compare).setEnabled(false);
						onInitHistory();
					}
				});

            	customDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
            break;

			// All four expert modes share one path: the same confirmation, but image subfolders 1
			// to 8 are cleared and the row goes through deleteAnalysisExpert.
			case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
			case HISTORY_EXPERT_SKINTONE_MODE:
			case HISTORY_EXPERT_BLACKHEAD_MODE:
			case HISTORY_EXPERT_SKINTEXTURE_MODE:
				Log.d("TEST", "onDelete: Analysis2 seqid:" + seq);
				DbSkinAdapter dbSkinAdapter2 = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter2.open();
				AnalysisExpertDataSet analysisDataSet2 = dbSkinAdapter2.getAnalysisExpert(seq);
				String date2 = analysisDataSet2.getAnalysisExpertDiagDate();
				Log.v("TEST", "DATE: " + date2);
				dbSkinAdapter2.close();

				LinearLayout dialog_layout2 = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
            	final Dialog customDialog2 = new Dialog(activityContext);
            	customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	customDialog2.setContentView(dialog_layout2);
            	customDialog2.setCanceledOnTouchOutside(false);
            	customDialog2.show();

            	((TextView)customDialog2.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
            	((TextView)customDialog2.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelssalert), date2)));

            	customDialog2.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog2.dismiss();

		        		// (Diagnosis) Remove Images
		        		DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
		        		dbSkinAdapter.open();
		        		String path = Constants.CLIENT_PATH + File.separator + "client" + getClientSeq() + File.separator + seq;

		        		// Subfolders 1 to 8 include folders 7 and 8, the ones getImagePathList
		        		// reads for sensitivity and blackhead records.
		        		for(int i=1; i < 9; i++){
		        			File dir = new File(path + File.separator + i);
		    				File[] fileList = dir.listFiles();
		    				if(fileList != null && fileList.length > 0){
		    					for(File file : fileList){
		    						if(file.isFile()){
		    							file.delete();
		    						}
		    					}
		    				}
		        		}
	            		dbSkinAdapter.deleteAnalysisExpert(seq);
		        		dbSkinAdapter.close();

		        		// Reloads only the panel in view; the other expert lists keep their loaded
		        		// data.
		        		switch (historyMode) {
						case HISTORY_MODE:
							break;

						case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
							onInitHistorySkinSensitivity();
							break;

						case HISTORY_EXPERT_SKINTONE_MODE:
							onInitHistorySkinTone();
							break;

						case HISTORY_EXPERT_BLACKHEAD_MODE:
							onInitHistoryBlackhead();
							break;

						case HISTORY_EXPERT_SKINTEXTURE_MODE:
							onInitHistorySkinTexture();
							break;
						}
					}
				});

            	customDialog2.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog2.dismiss();
					}
				});
				
			}
			
			
		}

		@Override
		public void onPhoto(int seq) {
			Log.d("TEST", "onPhoto");
		}

		@Override
		public void onResult(int seq) {
			Log.d("TEST", "onResult, id: " + seq);
			PreferenceHandler.setBoolPreferences(activityContext, "PREF_HISTORY_MODE", true);
			PreferenceHandler.setIntPreferences(activityContext, "PREF_HISTORY_DIAGNOSIS_SEQ", seq);

			// @History Navigate
			switch (historyMode) {
			case HISTORY_MODE:
				startActivity(new Intent(activityContext, ResultActivity.class));
				break;

			case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
				// Program 8 must be set before getImagePathList, which picks image folder 7 from
				// it.
				setProgram(8);
				int skinSensitivity=0;
				int scanMoistureValue = -1;
				// Linear search by seq; with no match, sensitivity stays 0 and moisture -1. The QA
				// tag must hold at least three characters, one per question preference, or
				// subSequence throws.
				for(int i=0; i<skinSensitivityList.size(); i++){
					if(skinSensitivityList.get(i).getAnalysisExpertSeq() == seq){
						skinSensitivity = skinSensitivityList.get(i).getAnalysisExpertSensitivity();
						scanMoistureValue = skinSensitivityList.get(i).getAnalysisExpertSensitivityMoisture();;

						//get last queation's data
						String qaTag = skinSensitivityList.get(i).getAnalysisExpertSensitivityQA();
						PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_QUESTION1", (String) qaTag.subSequence(0, 1));
						PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_QUESTION2", (String) qaTag.subSequence(1, 2));
						PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_QUESTION3", (String) qaTag.subSequence(2, 3));

					}
				}

				// imgPath is empty when the record has no files in folder 7, because getImagePathList
				// returns an empty list for a missing or empty folder; then an empty path is passed.
				ArrayList<String> imgPath = getImagePathList(seq);
				startActivity(new Intent(activityContext, DiagnosisExpertSensitivityActivity.class)
				.putExtra("RESULT", skinSensitivity)
				.putExtra("IMAGEPATH", imgPath.isEmpty() ? "" : imgPath.get(0))
				.putExtra("MOISTUREVALUE", scanMoistureValue));
				break;
			case HISTORY_EXPERT_SKINTONE_MODE:
				// Tone passes no extras; only program 10 and the history preferences set above go
				// with it.
				setProgram(10);
				startActivity(new Intent(activityContext,DiagnosisExpertSkinToneActivity.class));
				break;

			case HISTORY_EXPERT_BLACKHEAD_MODE:
				// Program 9 makes getImagePathList read folder 8; here the whole path list goes as
				// IMAGEPATH, not a single string as for sensitivity.
				setProgram(9);
				int result3 =0;
				int blackhead = 0;

				for(int i=0; i<blackheadList.size(); i++){
					if(blackheadList.get(i).getAnalysisExpertSeq() == seq){
						blackhead = blackheadList.get(i).getAnalysisExpertSensitivity();
					}
				}

				result3 = blackhead;

				startActivity(new Intent(activityContext,DiagnosisExpertBlackheadActivity.class)
				.putExtra("RESULT", result3)
				.putExtra("IMAGEPATH", getImagePathList(seq)));

				break;

			case HISTORY_EXPERT_SKINTEXTURE_MODE:
				// Texture only records program 11; no screen is started before finish.
				setProgram(11);
			
				break;
			}
			finish();
		}
	};

	

	/**
	 * General records as last loaded from the database; the check flags the adapter toggles live
	 * on these items, which is why onCompareCount and setHistroyList count checks here.
	 */
	public ArrayList<AnalysisDataSet> analysisList = null;
	/**
	 * Checked general records in list order, sent to HistoryCompareGraphActivity; rebuilt by
	 * onCompareCount and reset after a delete.
	 */
	public ArrayList<AnalysisDataSet> selectedAnalysisList = null;
	/**
	 * Each expert panel has a loaded list and a selected list; the selected one is what
	 * btn_compare sends for that panel.
	 */
	public ArrayList<AnalysisExpertDataSet> skinSensitivityList = null;
	public ArrayList<AnalysisExpertDataSet> selectedSkinSensitivityList = null;
    public ArrayList<AnalysisExpertDataSet> skinToneList = null;
	public ArrayList<AnalysisExpertDataSet> selectedSkinToneList = null;
    public ArrayList<AnalysisExpertDataSet> blackheadList = null;
	public ArrayList<AnalysisExpertDataSet> selectedBlackheadList = null;
    public ArrayList<AnalysisExpertDataSet> skinTextureList = null;
	public ArrayList<AnalysisExpertDataSet> selectedSkinTextureList = null;
	/**
	 * Running file total that countFiles adds to and returns.
	 */
	public int dirCount = 0;
	/**
	 * Single loading dialog used by every list load; null whenever no dialog is showing.
	 */
	public Dialog loadingDialog = null;

	/**
	 * Set on the first visit to each expert panel so its list loads once; later visits reuse the
	 * loaded data, while deletes and comment edits reload directly.
	 */
	public boolean skinSensitivityLoaded = false;
	public boolean skinToneLoaded = false;
	public boolean blackheadLoaded = false;
	public boolean skinTextureLoaded = false;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_compare;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_compare;
	}

	/**
	 * Order matters: activityContext is set first because the listener, adapters and dialogs use
	 * it, and initViews must run before onInitHistory, whose onPostExecute writes to allCheckBox
	 * and analysisAdapter.
	 */
	@Override
	public void onInit() {
		activityContext = this;

		isReleaseVersion = PreferenceHandler.getBoolPreferences(this.getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

		dbAdapter = DbAdapter.getInstance(this);
		dbAdapter.open();

		// getClientSeq picks the client; its registration date, name and age feed the header and
		// the PREF_CLIENT_AGE preference.
		RegisterCKBClient2DataSet c2data = dbAdapter.getClient2(getClientSeq());

		dbAdapter.close();

		PreferenceHandler.setIntPreferences(activityContext, "PREF_CLIENT_AGE", c2data.getClient2Age());

		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText(c2data.getClient2SurName() + " " + c2data.getClient2Name());
		TextView subTitle = (TextView)findViewById(R.id.txt_sub_title);

		DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(getApplicationContext());
		dbSkinAdapter.open();
		// The language comes from the skin database config, not from the device locale.
		String language = dbSkinAdapter.getConfig().getLanguage();
		dbSkinAdapter.close();

		// Any value containing zh matches, so regional Chinese codes count as well.
		if(language.equals("ko") || language.equals("ja") || language.contains("zh")){
			isKoreanLanguage = true;
		}else{
			isKoreanLanguage = false;
		}

		// Seconds become a yyyy-MM-dd string, which is cut at 0-4, 5-7 and 8-10: year/month/day
		// for the CJK languages, day/month/year otherwise.
		String date = UnixTimeToYYYYMMDD(c2data.getClient2RegistrationDate());
		if(isKoreanLanguage){
			date = date.substring(0, 4) + "/" + date.substring(5, 7) + "/" + date.substring(8, 10);
		}else{
			date = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
		}

		analysisLayout = (LinearLayout)findViewById(R.id.layout_history_analysis);
		skinSensitivityLayout = (LinearLayout)findViewById(R.id.layout_history_analysis_expert_skinsensitivity);
		skinToneLayout = (LinearLayout)findViewById(R.id.layout_history_analysis_expert_skintone);
		blackheadLayout = (LinearLayout)findViewById(R.id.layout_history_analysis_expert_blackhead);
		skinTextureLayout = (LinearLayout)findViewById(R.id.layout_history_analysis_expert_skintexture);


		// @History setting mode change
		if(PreferenceHandler.getIntPreferences(activityContext, "WORK_MODE") == 2){
			setHistroyList();
		}else{
			// Any other work mode shows the general list only and locks both arrows.
			findViewById(R.id.layout_mode_change).setVisibility(View.GONE);
			findViewById(R.id.btn_right).setEnabled(false);
			findViewById(R.id.btn_left).setEnabled(false);
		}

		subTitle.setText(String.format(getString(R.string.lblregdate), date));

		initViews();
		// Clears the flags that onResult sets, so they hold only from a result click until this
		// screen is entered again.
		PreferenceHandler.setEmpty(this, "PREF_HISTORY_MODE");
		PreferenceHandler.setEmpty(this, "PREF_HISTORY_DIAGNOSIS_SEQ");
		onInitHistory();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches every clickable view by id. Navigation cases set PREVENT_MORE_CLICK before
	 * starting the next screen, so a second tap returns at once, then finish with a fade.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_compare_sample:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(activityContext, RegisterImageHistoryListActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// Checks or unchecks every general record through the adapter; compare is then enabled
		// exactly when the box is checked.
		case R.id.chk_all_check:
			if(analysisList != null && analysisList.size() > 0){
				analysisAdapter.setCheckList(allCheckBox.isChecked());
				analysisAdapter.notifyDataSetChanged();
			}

			findViewById(R.id.btn_compare).setEnabled(allCheckBox.isChecked());
			break;

		// Sends the selected list for the current panel as DATASET and the panel index under the
		// HISTORYMDOE key.
		case R.id.btn_compare:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			//@HISTORY: HISTORY COMPARE
			switch (historyMode) {
			case HISTORY_MODE:
				startActivity(new Intent(activityContext, HistoryCompareGraphActivity.class).putExtra("DATASET", selectedAnalysisList).putExtra("HISTORYMDOE", historyMode));
				break;

			case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
				startActivity(new Intent(activityContext, HistoryCompareGraphActivity.class).putExtra("DATASET", selectedSkinSensitivityList).putExtra("HISTORYMDOE", historyMode));
				break;

			case HISTORY_EXPERT_SKINTONE_MODE:
				startActivity(new Intent(activityContext, HistoryCompareGraphActivity.class).putExtra("DATASET", selectedSkinToneList).putExtra("HISTORYMDOE", historyMode));
				break;

			case HISTORY_EXPERT_BLACKHEAD_MODE:
				startActivity(new Intent(activityContext, HistoryCompareGraphActivity.class).putExtra("DATASET", selectedBlackheadList).putExtra("HISTORYMDOE", historyMode));
				break;

			case HISTORY_EXPERT_SKINTEXTURE_MODE:
				startActivity(new Intent(activityContext, HistoryCompareGraphActivity.class).putExtra("DATASET", selectedSkinTextureList).putExtra("HISTORYMDOE", historyMode));
				break;
			}
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_analyze:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			// Program -1 is stored before the program selection screen opens.
			setProgram(-1);
			startActivity(new Intent(activityContext, DiagnosisSelectProgramActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(activityContext, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(activityContext, RegisterMainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_right:
			// Panels run from 0 to 4; the arrows stop at either end and don't wrap.
			if(historyMode >= 4) return;

			historyMode += 1;
			setHistroyList();
			break;

		case R.id.btn_left:
			if(historyMode <= 0) return;

			historyMode -= 1;
			setHistroyList();
			break;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setLanguage();
		switch (requestCode) {
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				String mComments = data.getStringExtra("COMMENTS");
				if(TextUtils.isEmpty(mComments)) mComments = "";

				Log.d("TEST", "mComments: " + mComments);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				int tClient2Seq = getClientSeq();
				//analysisDataSet
				AnalysisDataSet analysisDataSet = dbSkinAdapter.getAnalysis(selectedSeq);
				analysisDataSet.setAnalysisComments(mComments);

				Log.d("TEST", "selectAnalysisSeq: " + selectedSeq);
				Log.d("TEST", "tClient2Seq: " + tClient2Seq);

				if(dbSkinAdapter.updateAnalysis(selectedSeq, analysisDataSet)){
					Log.d("TEST", "UPDATE ANALYSIS2 SUCCESS");
				}else{
					Log.d("TEST", "UPDATE ANALYSIS2 FAIL");
				}

				// The list is reloaded and passed straight to the adapter; select-all is hidden
				// for 0 or 15 and more records, and this branch never makes it visible again.
				analysisList = dbSkinAdapter.getAllDiagnosisList(getClientSeq(), false);
				boolean isSelectableItem = true;
				if(analysisList.size() == 0 || analysisList.size() >= 15) isSelectableItem = false;

				if(!isSelectableItem){
					allCheckBox.setVisibility(View.INVISIBLE);
				}

				analysisAdapter.setAnalysisDataSet(analysisList);

				dbSkinAdapter.close();
			}
			break;

		case 2000:
			if (resultCode == Activity.RESULT_OK) {
				String mComments = data.getStringExtra("COMMENTS");
				if(TextUtils.isEmpty(mComments)) mComments = "";

				Log.d("TEST", "mComments: " + mComments);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				int tClient2Seq = getClientSeq();
				//analysisDataSet
				AnalysisExpertDataSet analysisDataSet = dbSkinAdapter.getAnalysisExpert(selectedSeq);
				analysisDataSet.setAnalysisExpertComments(mComments);

				Log.d("TEST", "selectAnalysisSeq: " + selectedSeq);
				Log.d("TEST", "tClient2Seq: " + tClient2Seq);

				if(dbSkinAdapter.updateAnalysisExpert(selectedSeq, analysisDataSet)){
					Log.d("TEST", "UPDATE ANALYSIS2 SUCCESS");
				}else{
					Log.d("TEST", "UPDATE ANALYSIS2 FAIL");
				}

				// The reloaded sensitivity list replaces the adapter's data, and its select-all
				// box is hidden whatever the count.
				skinSensitivityList = dbSkinAdapter.getExpertSkinSensitivityDiagnosisList(getClientSeq(), false);

				skinSensitivityCheckBox.setVisibility(View.INVISIBLE);

				skinSensitivityAdapter.setAnalysisExpertDataSet(skinSensitivityList);

				dbSkinAdapter.close();
			}
			break;

		case 3000:
			if (resultCode == Activity.RESULT_OK) {
				String mComments = data.getStringExtra("COMMENTS");
				if(TextUtils.isEmpty(mComments)) mComments = "";

				Log.d("TEST", "mComments: " + mComments);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				int tClient2Seq = getClientSeq();
				//analysisDataSet
				AnalysisExpertDataSet analysisDataSet = dbSkinAdapter.getAnalysisExpert(selectedSeq);
				analysisDataSet.setAnalysisExpertComments(mComments);

				Log.d("TEST", "selectAnalysisSeq: " + selectedSeq);
				Log.d("TEST", "tClient2Seq: " + tClient2Seq);

				if(dbSkinAdapter.updateAnalysisExpert(selectedSeq, analysisDataSet)){
					Log.d("TEST", "UPDATE ANALYSIS2 SUCCESS");
				}else{
					Log.d("TEST", "UPDATE ANALYSIS2 FAIL");
				}

				// Same write-back for a tone record; the reloaded list replaces the tone adapter's
				// data.
				skinToneList = dbSkinAdapter.getExpertSkinToneDiagnosisList(getClientSeq(), false);
				if(skinToneList.size() == 0){

				}else if(skinToneList.size() >= 15){

				}else if(skinToneList.size() == 1){

				}

				blackheadCheckBox.setVisibility(View.INVISIBLE);

				skinToneAdapter.setAnalysisExpertDataSet(skinToneList);

				dbSkinAdapter.close();
			}
			break;

		case 4000:
			if (resultCode == Activity.RESULT_OK) {
				String mComments = data.getStringExtra("COMMENTS");
				if(TextUtils.isEmpty(mComments)) mComments = "";

				Log.d("TEST", "mComments: " + mComments);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				int tClient2Seq = getClientSeq();
				//analysisDataSet
				AnalysisExpertDataSet analysisDataSet = dbSkinAdapter.getAnalysisExpert(selectedSeq);
				analysisDataSet.setAnalysisExpertComments(mComments);

				Log.d("TEST", "selectAnalysisSeq: " + selectedSeq);
				Log.d("TEST", "tClient2Seq: " + tClient2Seq);

				if(dbSkinAdapter.updateAnalysisExpert(selectedSeq, analysisDataSet)){
					Log.d("TEST", "UPDATE ANALYSIS2 SUCCESS");
				}else{
					Log.d("TEST", "UPDATE ANALYSIS2 FAIL");
				}

				// Same write-back for a blackhead record, then the blackhead list and adapter are
				// refreshed.
				blackheadList = dbSkinAdapter.getExpertBlackheadDiagnosisList(getClientSeq(), false);
				if(blackheadList.size() == 0){

				}else if(blackheadList.size() >= 15){

				}else if(blackheadList.size() == 1){

				}

				blackheadCheckBox.setVisibility(View.INVISIBLE);

				blackheadAdapter.setAnalysisExpertDataSet(blackheadList);

				dbSkinAdapter.close();
			}
			break;

		case 5000:
			if (resultCode == Activity.RESULT_OK) {
				String mComments = data.getStringExtra("COMMENTS");
				if(TextUtils.isEmpty(mComments)) mComments = "";

				Log.d("TEST", "mComments: " + mComments);

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				int tClient2Seq = getClientSeq();
				//analysisDataSet
				AnalysisExpertDataSet analysisDataSet = dbSkinAdapter.getAnalysisExpert(selectedSeq);
				analysisDataSet.setAnalysisExpertComments(mComments);

				Log.d("TEST", "selectAnalysisSeq: " + selectedSeq);
				Log.d("TEST", "tClient2Seq: " + tClient2Seq);

				if(dbSkinAdapter.updateAnalysisExpert(selectedSeq, analysisDataSet)){
					Log.d("TEST", "UPDATE ANALYSIS2 SUCCESS");
				}else{
					Log.d("TEST", "UPDATE ANALYSIS2 FAIL");
				}

				// Same write-back for a texture record, then the texture list and adapter are
				// refreshed.
				skinTextureList = dbSkinAdapter.getExpertSkinTextureDiagnosisList(getClientSeq(), false);
				if(skinTextureList.size() == 0){

				}else if(skinTextureList.size() >= 15){

				}else if(skinTextureList.size() == 1){

				}

				skinTextureCheckBox.setVisibility(View.INVISIBLE);

				skinTextureAdapter.setAnalysisExpertDataSet(skinTextureList);

				dbSkinAdapter.close();
			}
			break;

		}
	}

	/**
	 * Shows only the panel for historyMode, enables each arrow unless it sits at an end, and sets
	 * btn_compare; expert panels start with compare disabled and load their list on the first
	 * visit only.
	 */
	public void setHistroyList(){
		switch (historyMode) {
		case HISTORY_MODE:
			analysisLayout.setVisibility(View.VISIBLE);
			skinSensitivityLayout.setVisibility(View.GONE);
			skinToneLayout.setVisibility(View.GONE);
			blackheadLayout.setVisibility(View.GONE);
			skinTextureLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_left).setEnabled(false);
			findViewById(R.id.btn_right).setEnabled(true);
			// (Diagnosis) enable compare button by check_box states.
			if(analysisList != null){
				int checkCount = 0;
				for(int i=0; i<analysisList.size(); i++){
					if(analysisList.get(i).isListCheck()){
						checkCount++;
					}
				}
				if(checkCount > 0){
					findViewById(R.id.btn_compare).setEnabled(true);
				}
			}
			break;

		case HISTORY_EXPERT_SKINSENSITIVITY_MODE:
			analysisLayout.setVisibility(View.GONE);
			skinSensitivityLayout.setVisibility(View.VISIBLE);
			skinToneLayout.setVisibility(View.GONE);
			blackheadLayout.setVisibility(View.GONE);
			skinTextureLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(true);
			findViewById(R.id.btn_compare).setEnabled(false);
			if(!skinSensitivityLoaded){
				skinSensitivityLoaded = true;
				onInitHistorySkinSensitivity();
			}
			break;

		case HISTORY_EXPERT_SKINTONE_MODE:
			analysisLayout.setVisibility(View.GONE);
			skinSensitivityLayout.setVisibility(View.GONE);
			skinToneLayout.setVisibility(View.VISIBLE);
			blackheadLayout.setVisibility(View.GONE);
			skinTextureLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(true);
			findViewById(R.id.btn_compare).setEnabled(false);
			if(!skinToneLoaded){
				skinToneLoaded = true;
				onInitHistorySkinTone();
			}
			break;

		case HISTORY_EXPERT_BLACKHEAD_MODE:
			analysisLayout.setVisibility(View.GONE);
			skinSensitivityLayout.setVisibility(View.GONE);
			skinToneLayout.setVisibility(View.GONE);
			blackheadLayout.setVisibility(View.VISIBLE);
			skinTextureLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(true);
			findViewById(R.id.btn_compare).setEnabled(false);
			if(!blackheadLoaded){
				blackheadLoaded = true;
				onInitHistoryBlackhead();
			}
			break;

		case HISTORY_EXPERT_SKINTEXTURE_MODE:
			analysisLayout.setVisibility(View.GONE);
			skinSensitivityLayout.setVisibility(View.GONE);
			skinToneLayout.setVisibility(View.GONE);
			blackheadLayout.setVisibility(View.GONE);
			skinTextureLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(false);
			findViewById(R.id.btn_compare).setEnabled(false);
			if(!skinTextureLoaded){
				skinTextureLoaded = true;
				onInitHistorySkinTexture();
			}
			break;

		}
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	/**
	 * Loads the client's blackhead records off the UI thread and shows them with their count. The
	 * other expert loaders take the same steps for their own list, adapter and count view.
	 */
	private void onInitHistoryBlackhead(){
    	AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();

				Log.v("TEST", "onInitHistoryBlackhead() onPreExecute() START");
			}
			@Override
			public Object doInBackground(Object... params) {
				Log.v("TEST", "onInitHistoryBlackhead() doInBackground() START");

				try {
					// A fixed one-second pause before the query keeps the loading dialog up for at
					// least that long.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
		    	// The field is assigned on the worker thread; AsyncTask runs onPostExecute on the
		    	// UI thread only after this returns, so it sees the new list.
		    	blackheadList = dbSkinAdapter.getExpertBlackheadDiagnosisList(getClientSeq(), false);
				dbSkinAdapter.close();

				Boolean isSelectableItem = false;
				// Same size test as the general list: true for 0, 1, or 15 and more records.
				if(blackheadList.size() == 0 || blackheadList.size() >= 15 || blackheadList.size() == 1){
					isSelectableItem = true;
				}
				return isSelectableItem;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.v("TEST", "onInitHistoryEpxertBlackhead() onPostExecute() START");
				hideLoadingDialog();

				blackheadCheckBox.setVisibility(View.INVISIBLE);

				// The compare-sample button is enabled if general records exist or any file lies
				// under the client's image folder. This reads analysisList, so it relies on
				// onInitHistory having set that field.
				if (analysisList.size()>0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				if (getClientFileCount(getClientSeq()+"") >0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				blackheadCountView.setText(""+blackheadList.size());
				blackheadAdapter.setAnalysisExpertDataSet(blackheadList);
			}
		};
		mTask.execute();
    }

    /**
     * Sensitivity counterpart of onInitHistoryBlackhead, filling skinSensitivityList and its count
     * view and adapter.
     */
    private void onInitHistorySkinSensitivity(){
    	AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();

				Log.v("TEST", "onInitHistorySkinSensitivity() onPreExecute() START");
			}
			@Override
			public Object doInBackground(Object... params) {
				Log.v("TEST", "onInitHistorySkinSensitivity() doInBackground() START");

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
		    	skinSensitivityList = dbSkinAdapter.getExpertSkinSensitivityDiagnosisList(getClientSeq(), false);
				dbSkinAdapter.close();

				Boolean isSelectableItem = false;
				if(skinSensitivityList.size() == 0 || skinSensitivityList.size() >= 15 || skinSensitivityList.size() == 1){
					isSelectableItem = true;
				}
				return isSelectableItem;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.v("TEST", "onInitHistorySkinSensitivity() onPostExecute() START");
				hideLoadingDialog();

				skinSensitivityCheckBox.setVisibility(View.INVISIBLE);

				if (analysisList.size()>0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				if (getClientFileCount(getClientSeq()+"") >0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				skinSensitivityCountView.setText(""+skinSensitivityList.size());
				skinSensitivityAdapter.setAnalysisExpertDataSet(skinSensitivityList);
			}
		};
		mTask.execute();
    }

    /**
     * Texture counterpart of onInitHistoryBlackhead, filling skinTextureList and its count view
     * and adapter.
     */
    private void onInitHistorySkinTexture(){
    	AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();

				Log.v("TEST", "onInitHistorySkinTexture() onPreExecute() START");
			}
			@Override
			public Object doInBackground(Object... params) {
				Log.v("TEST", "onInitHistorySkinTexture() doInBackground() START");

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				skinTextureList = dbSkinAdapter.getExpertSkinTextureDiagnosisList(getClientSeq(), false);
				dbSkinAdapter.close();

				Boolean isSelectableItem = false;
				if(skinTextureList.size() == 0 || skinTextureList.size() >= 15 || skinTextureList.size() == 1){
					isSelectableItem = true;
				}
				return isSelectableItem;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.v("TEST", "onInitHistoryEpxertSkinTexture() onPostExecute() START");
				hideLoadingDialog();

				skinTextureCheckBox.setVisibility(View.INVISIBLE);

				if (analysisList.size()>0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				if (getClientFileCount(getClientSeq()+"") >0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}


				// This runs after both checks above, so on the texture panel btn_to_compare_sample
				// always ends disabled.
				findViewById(R.id.btn_to_compare_sample).setEnabled(false);
				skinTextureCountView.setText(""+skinTextureList.size());
				skinTextureAdapter.setAnalysisExpertDataSet(skinTextureList);
			}
		};
		mTask.execute();
    }

    /**
     * Tone counterpart of onInitHistoryBlackhead, filling skinToneList and its count view and
     * adapter.
     */
    private void onInitHistorySkinTone(){
    	AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();

				Log.v("TEST", "onInitHistorySkinTone() onPreExecute() START");
			}
			@Override
			public Object doInBackground(Object... params) {
				Log.v("TEST", "onInitHistorySkinTone() doInBackground() START");

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
		    	skinToneList = dbSkinAdapter.getExpertSkinToneDiagnosisList(getClientSeq(), false);
				dbSkinAdapter.close();

				Boolean isSelectableItem = false;
				if(skinToneList.size() == 0 || skinToneList.size() >= 15 || skinToneList.size() == 1){
					isSelectableItem = true;
				}
				return isSelectableItem;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.v("TEST", "onInitHistoryEpxertSkinTone() onPostExecute() START");
				hideLoadingDialog();

				skinToneCheckBox.setVisibility(View.INVISIBLE);

				if (analysisList.size()>0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				if (getClientFileCount(getClientSeq()+"") >0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}


				skinToneCountView.setText(""+skinToneList.size());
				skinToneAdapter.setAnalysisExpertDataSet(skinToneList);
			}
		};
		mTask.execute();
    }

    /**
     * Binds the five check boxes, count views and list views, and gives each list its own adapter
     * wired to diagnosisListener and the language flag. It must run after isKoreanLanguage is set
     * and before any loader reaches onPostExecute.
     */
    private void initViews(){
    	allCheckBox = (CheckBox) findViewById(R.id.chk_all_check);
    	skinSensitivityCheckBox = (CheckBox) findViewById(R.id.chk_all_check_expert_skinsensitivity);
    	blackheadCheckBox = (CheckBox) findViewById(R.id.chk_all_check_expert_blackhead);
    	skinToneCheckBox = (CheckBox) findViewById(R.id.chk_all_check_expert_skintone);
    	skinTextureCheckBox = (CheckBox) findViewById(R.id.chk_all_check_expert_skintexture);

    	analysisCountView = (TextView)findViewById(R.id.txt_count_analysis);
        skinSensitivityCountView = (TextView)findViewById(R.id.txt_count_analysis_expert_skinsensitivity);
        skinToneCountView = (TextView)findViewById(R.id.txt_count_analysis_expert_skintone);
        blackheadCountView = (TextView)findViewById(R.id.txt_count_analysis_expert_blackhead);
        skinTextureCountView = (TextView)findViewById(R.id.txt_count_analysis_expert_skintexture);

    	analysisListView = (ListView)findViewById(R.id.list);
    	skinSensitivityListView = (ListView)findViewById(R.id.list_expert_skinsensitivity);
    	skinToneListView = (ListView)findViewById(R.id.list_expert_skintone);
    	blackheadListView = (ListView)findViewById(R.id.list_expert_blackhead);
    	skinTextureListView = (ListView)findViewById(R.id.list_expert_skintexture);

    	analysisAdapter = new DiagnosisCompareListAdapter(activityContext);
        analysisAdapter.setListener(diagnosisListener);
        analysisAdapter.setLanguageType(isKoreanLanguage);
        analysisListView.setAdapter(analysisAdapter);

        skinSensitivityAdapter = new DiagnosisCompareListSkinSensitivityAdapter(activityContext);
        skinSensitivityAdapter.setListener(diagnosisListener);
        skinSensitivityAdapter.setLanguageType(isKoreanLanguage);
        skinSensitivityListView.setAdapter(skinSensitivityAdapter);

        blackheadAdapter = new DiagnosisCompareListBlackheadAdapter(activityContext);
        blackheadAdapter.setListener(diagnosisListener);
        blackheadAdapter.setLanguageType(isKoreanLanguage);
        blackheadListView.setAdapter(blackheadAdapter);

        skinToneAdapter = new DiagnosisCompareListSkinToneAdapter(activityContext);
        skinToneAdapter.setListener(diagnosisListener);
        skinToneAdapter.setLanguageType(isKoreanLanguage);
        skinToneListView.setAdapter(skinToneAdapter);

        skinTextureAdapter = new DiagnosisCompareListSkinTextureAdapter(activityContext);
        skinTextureAdapter.setListener(diagnosisListener);
        skinTextureAdapter.setLanguageType(isKoreanLanguage);
        skinTextureListView.setAdapter(skinTextureAdapter);

    }

    /**
     * Collects the path of each entry in one record's image folder under CLIENT_PATH/client<client
     * seq>/<record seq>/. The folder number depends on the program stored beforehand, so callers
     * set it first. A missing folder gives an empty list, and the order follows listFiles, which
     * is unspecified.
     */
    private ArrayList<String> getImagePathList(int seq){
    	ArrayList<String> imagePathCurrentArray = new ArrayList<String>();
		String imgPath = "";

		int fileIndex = 0;

        int program = getProgram();

        // image folder: 7 for program 8 (skin sensitivity), 8 for program 9 (blackhead), else 0
        switch(program) {
       
            case 8:
            	fileIndex = 7;
                break;

            case 9:
                fileIndex = 8;
                break;
        }

        imgPath = Constants.CLIENT_PATH + File.separator + "client" + getClientSeq() + File.separator + seq + File.separator + fileIndex;

		File dir = new File(imgPath);
		if(dir.exists()){
			File[] fileList = dir.listFiles();
			Log.d("TEST","fileList.length: "+fileList.length);
			if(fileList != null && fileList.length > 0){
				for(File file : fileList){
					imagePathCurrentArray.add(file.getPath().toString());
				}
			}
			Log.d("TEST","imagePathCurrentArray: "+imagePathCurrentArray.size());
		}

	return imagePathCurrentArray;
	}

    /**
     * Loads all general records for the client in the background. On the UI thread it then hides
     * select-all when the task returns true, enables the compare-sample button when there is
     * anything to compare against, and fills the count view and adapter.
     */
    private void onInitHistory(){
		AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();

				Log.v("TEST", "onInitHistory() onPreExecute() START");
			}
			@Override
			public Object doInBackground(Object... params) {
				Log.v("TEST", "onInitHistory() doInBackground() START");

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(activityContext);
				dbSkinAdapter.open();
				analysisList = dbSkinAdapter.getAllDiagnosisList(getClientSeq(), false);
				dbSkinAdapter.close();

				Boolean hideSelectAll = false;
				// With 0, 1 or 15 and more records, select-all is either pointless or would go past
				// the compare limit.
				if(analysisList.size() == 0 || analysisList.size() >= 15 || analysisList.size() == 1){
					hideSelectAll = true;
				}
				return hideSelectAll;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.v("TEST", "onInitHistory() onPostExecute() START");
				hideLoadingDialog();

				Boolean isSelectableItem = (Boolean)result;
				// True means 0, 1, or 15 and more records, so select-all is hidden; false leaves
				// its visibility unchanged.
				if(isSelectableItem)
					allCheckBox.setVisibility(View.INVISIBLE);

				if (analysisList.size()>0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}

				if (getClientFileCount(getClientSeq()+"") >0) {
					findViewById(R.id.btn_to_compare_sample).setEnabled(true);
				}


				analysisCountView.setText(""+analysisList.size());
				analysisAdapter.setAnalysisDataSet(analysisList);
			}
		};
		mTask.execute();
	}

    /**
     * Counts files anywhere under CLIENT_PATH/client<id>; a missing folder gives 0. Callers only
     * test the result for being above zero.
     */
    private int getClientFileCount(String id){
		String imgPath = Constants.CLIENT_PATH + File.separator + "client" + id;
		File f = new File(imgPath);
		Log.d("TEST", "imgPath: " + imgPath);

		int exist = 0;
		if(f.exists()){
			exist = countFiles(f.getAbsolutePath());
		}
		Log.d("TEST", "exist: " + exist);
		return exist;
	}

    /**
     * Walks folders depth first, adding one to dirCount per regular file and recursing into each
     * subfolder. The recursive return values are not used because every level adds to the same
     * field, and the outer call returns that field.
     */
    private int countFiles(String a_path){
		Log.d("TEST", "dirCount: " + dirCount);
		Log.d("TEST", "a_path: " + a_path);

		File dir = new File(a_path);
		if(dir.exists()){
			for(File j : dir.listFiles()){
				if(j.isDirectory()){
					countFiles(j.getAbsolutePath());
				}else if(j.isFile()){
					dirCount++;
					Log.d("TEST", "2count: " + dirCount);
				}
			}
		}
		return dirCount;
	}
    
    /**
     * Builds the spinner dialog on first use: an untitled, transparent, non-cancelable dialog
     * holding an animated image. Nothing is shown once the activity is finishing.
     */
    private void showLoadingDialog(){
		if(!this.isFinishing()){
			if(loadingDialog == null){
                ImageView mImageView = new ImageView(activityContext);
                mImageView.setBackgroundResource(R.drawable.ic_loading_n2);
                mImageView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.anim_custom_progress_dialog));
                loadingDialog = new Dialog(activityContext);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(mImageView);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}
	
	/**
	 * Dismisses and drops the dialog so the next show builds a new one; a second call finds null
	 * and does nothing.
	 */
	private void hideLoadingDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog= null;
		}
	}    
	
    /**
     * Takes Unix seconds; multiplying by 1000 gives the milliseconds Date expects, so 60 becomes
     * 60000. SimpleDateFormat formats in the device's default time zone.
     */
    private String UnixTimeToYYYYMMDD(long UnixTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(UnixTime * 1000l);
		return simpleDateFormat.format(d);
	}

	/**
	 * Plain holder of code, name, date, memo and a checked flag; memo starts empty rather than
	 * null, and checked starts false.
	 */
	public class OptionItem {
		public String code;
		public String name;
		public boolean checked = false;
		public String date;
		public String memo = "";

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String getCode() {
			return code;
		}

		public String getDate() {
			return date;
		}

		public String getMemo() {
			return memo;
		}

		public boolean isChecked() {
			return checked;
		}

		public String getName() {
			return name;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
