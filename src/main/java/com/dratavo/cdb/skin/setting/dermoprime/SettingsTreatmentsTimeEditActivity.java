/*
 * Lets the user add a new treatment-time entry or rename an existing one, storing its text as a
 * translation row keyed by the entry's id. onInit reads a sequence number from preferences: -1
 * opens an empty form for insertion, and any other value loads that entry and its text from the
 * database. The save button checks that the text is not empty, then runs insertTreatmentTime or
 * updateTreatmentTime as an AsyncTask. Each task opens the shared DbAdapter in doInBackground and
 * closes it in onPostExecute, with a spinner dialog shown in between. A success dialog leads back
 * to the treatment-time list, and a failure shows the entered text in an OK-only dialog.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsTreatmentsTimeEditActivity extends BaseActivity implements Constants {

	public Context mContext = null;
	/**
	 * Shared database adapter that must be opened before each use and closed after it; in the
	 * background tasks it is opened in doInBackground and closed later in onPostExecute.
	 */
	public DbAdapter mDbAdapter = null;

	public EditText editTreatmentTime;
	/**
	 * Set only when a stored sequence is found in onInit; it stays false for a new entry, which
	 * routes saving to insertion.
	 */
	public boolean isEditMode;
	public TextView titleView;

	/**
	 * Sequence read from preferences, where -1 means no entry is being edited; updateTreatmentTime
	 * also uses it to pick the row to rewrite.
	 */
	public int treatmentTimeSeq;
	public TreatmentInfoDataSet treatmentTime =null;
	/**
	 * Id of the edited entry, used both as the row id and as the translation code of its text; it
	 * stays null in insert mode.
	 */
	public String treatmentTimeId;

	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_treatment_time_edit;
	}

	@Override
	public void onInit() {
		mContext = this;
		mDbAdapter = DbAdapter.getInstance(mContext);

		editTreatmentTime = (EditText) findViewById(R.id.edit_treatment_time);
		
		titleView = (TextView) findViewById(R.id.txt_title);
		
		
		// A value of -1 selects insert mode; any other value is treated as the sequence of an
		// existing row.
		treatmentTimeSeq = PreferenceHandler.getIntPreferences(
				SettingsTreatmentsTimeEditActivity.this,
				"PREF_TREATMENT_TIME_SEQUENCE");

		if(treatmentTimeSeq!=-1){
			//Edit time mode
			titleView.setText(getString(R.string.btnedittime));
			isEditMode=true;
			//Get time text from sequence
			mDbAdapter.open();
			
			// The entry is read first because its id is the key for its translation text; both
			// reads happen between one open and one close.
			treatmentTime = mDbAdapter.getTreatmentTime(treatmentTimeSeq);
			treatmentTimeId = treatmentTime.getId();
			String tempText = mDbAdapter.getTranslationText(treatmentTimeId);
			mDbAdapter.close();

			Log.d("TEST","mTreatmentTimeSeq: "+treatmentTimeSeq);
			
			Log.d("TEST","SET: "+treatmentTime.getSeq());
			Log.d("TEST","SET: "+treatmentTime.getId());
			Log.d("TEST","SET: "+treatmentTime.getManager());
			
			editTreatmentTime.setText(tempText);
		}
	}
	
	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_treatment_time_edit;
	}
	
	@Override
	public int getButtonIdforLogo() {
		return 0;
	}
	
	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}
	
	/**
	 * Handles back, home and save taps by view id; back and home set PREVENT_MORE_CLICK, so once
	 * either has run, further back or home taps return early.
	 */
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.btn_to_back) { // back
			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(SettingsTreatmentsTimeEditActivity.this,SettingsTreatmentsTimeActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else if (viewId == R.id.btn_to_main) { // home
			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(SettingsTreatmentsTimeEditActivity.this,MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else if (viewId == R.id.btn_treatment_time_save) { 
			//Check validate time text
			String tempText = editTreatmentTime.getText().toString();
			
			// TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only text
			// passes and is saved.
			if(TextUtils.isEmpty(tempText)){
				showValidationDialog(getString(R.string.msglblvalidtime));
			}else{
				if(isEditMode){
					//Update time data.
					updateTreatmentTime();
				}else{
					//Insert time data.
					insertTreatmentTime();
				}
			}
		}
	}

	/**
	 * Builds a one-button dialog from the basic layout showing the given message; tapping OK only
	 * dismisses it, so the user stays on this screen.
	 */
	private void showValidationDialog(String message) {
		LinearLayout LL = (LinearLayout) (getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LL);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(LL);
		TextView tv = (TextView) dialog.findViewById(R.id.txt_contents);
		tv.setText(message);
		View btn_ok = dialog.findViewById(R.id.btn_dialog_accept);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Creates a new entry and its translation in the background; the adapter opened here stays
	 * open until onPostExecute closes it.
	 */
	private void insertTreatmentTime() {
		new AsyncTask<Object, Object, Object>() {
			public Dialog dialog = null;

			@Override
			public Object doInBackground(Object... param) {
				
				TreatmentInfoDataSet saveInfo = new TreatmentInfoDataSet();
				
				Calendar calendar = Calendar.getInstance();
				long mLongId = calendar.getTimeInMillis();
				// The millisecond clock is cut to its low 32 bits, made non-negative and written
				// as hex to form the id; for example 4294967396 ms truncates to 100, giving the id
				// "64".
				long mAbsId = Math.abs((int) mLongId);
				
				String mTreatmentTimeId = Integer.toHexString((int) mAbsId);				
				Log.d("TEST","Insert mTreatmentTimeId: "+mTreatmentTimeId);
				saveInfo.setId(mTreatmentTimeId);

				String treatmentTimeText = getEditText().getText().toString();

				TranslationDataSet translationInfo = new TranslationDataSet();
				// The translation is keyed by the same id, which is how onInit later finds the
				// text through getTranslationText.
				translationInfo.setTranslationCode(mTreatmentTimeId);
				translationInfo.setTranslationLangCode(getLanguage(getActivityContext()));
				translationInfo.setTranslationText(treatmentTimeText);

				
				int mOrder = -1;
				getDbAdapter().open();
				
				// A last id of -1 is taken to mean that no entry exists yet, so the first entry
				// gets order 1.
				if((int)getDbAdapter().getLastTreatmentTimeId()!=-1){
					
					// Otherwise the new entry goes after the highest existing order: orders 1, 3
					// and 2 give a maximum of 3 and a new order of 4; if the list comes back
					// empty, mOrder stays -1 and the order becomes 0.
					ArrayList<TreatmentInfoDataSet> dbList = getDbAdapter().getAllTreatmentTimeList();
					//Loop previous list for current list order
					for(int i=0; i<dbList.size();i++){
						TreatmentInfoDataSet dataSet = dbList.get(i);
						int tSeq = dataSet.getOrder();
						if(mOrder < tSeq){
							mOrder = tSeq;
						}
					}
					saveInfo.setOrder(mOrder+1);					
					
				}else{
					//This is first usage.
					saveInfo.setOrder(1);
				}
				saveInfo.setManager(0);

				// The translation is written before the entry, and the value returned by
				// addTreatmentTime becomes the task result that onPostExecute reads.
				getDbAdapter().addTranslation(translationInfo);
				return getDbAdapter().addTreatmentTime(saveInfo);
			}

			@Override
			public void onPreExecute() {
				// Shows a non-cancelable, untitled dialog holding an animated loading image on a
				// transparent background until onPostExecute dismisses it.
				ImageView iv = new ImageView(getActivityContext());
				iv.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.anim_custom_progress_dialog);
				iv.startAnimation(animation);
				dialog = new Dialog(getActivityContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(iv);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			public void onPostExecute(Object result) {
				getDbAdapter().close();
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				}
				// The result is converted through its string form, so it must print as an integer;
				// -1 signals a failed insert.
				int mResult = Integer.parseInt(String.valueOf(result));
				
				if (mResult != -1) {
					CLog.d("Settings","Insert DB.");
					showNewTreatmentDialogFor(getEditText().getText().toString());
				} else {
					CLog.d("Settings","NOT Insert DB.");
					showValidationDialogFor(getEditText().getText().toString());
				}
				
			}
		}.execute();
	}


	/**
	 * Confirmation after an update, with title and text taken from fixed string resources; OK
	 * returns to the treatment-time list and finishes this screen.
	 */
	private void showUpdateTreatmentDialog(String message) {
		LinearLayout LL = (LinearLayout) (getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LL);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(LL);
		TextView title  = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		title.setText(getString(R.string.msgtitupdtrtok));
		TextView tv = (TextView) dialog.findViewById(R.id.txt_contents);
		tv.setText(getResources().getString(R.string.msglblupdtrtok));
		View btn_ok = dialog.findViewById(R.id.btn_dialog_accept);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(SettingsTreatmentsTimeEditActivity.this,SettingsTreatmentsTimeActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * Confirmation after an insert: the entered text fills the format string and the result is
	 * rendered with Html.fromHtml; OK returns to the treatment-time list.
	 */
	private void showNewTreatmentDialog(String message) {
		LinearLayout LL = (LinearLayout) (getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LL);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(LL);
		TextView title  = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		title.setText(getString(R.string.msgtitnewtrtok));
		TextView tv = (TextView) dialog.findViewById(R.id.txt_contents);
		tv.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblnewtrtok), message)));
		View btn_ok = dialog.findViewById(R.id.btn_dialog_accept);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(SettingsTreatmentsTimeEditActivity.this,SettingsTreatmentsTimeActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * These forward to the private dialog methods and are what the tasks' onPostExecute calls.
	 */
	void showNewTreatmentDialogFor(String message) {
		showNewTreatmentDialog(message);
	}
	
	void showValidationDialogFor(String message) {
		showValidationDialog(message);
	}
	
	void showUpdateTreatmentDialogFor(String message) {
		showUpdateTreatmentDialog(message);
	}
	
	
	
	/**
	 * Rewrites the text of the edited entry: the translation is updated if one exists for the id,
	 * otherwise added, then the row chosen by treatmentTimeSeq is updated with a record carrying
	 * only the id.
	 */
	private void updateTreatmentTime() {
		new AsyncTask<Object, Object, Object>() {
			public Dialog dialog;			
			public String message = "";
			
			@Override
			public Object doInBackground(Object... param) {
				getDbAdapter().open();
				TreatmentInfoDataSet regionInfo = new TreatmentInfoDataSet();
				regionInfo.setId(getTreatmentTimeId());

				String treatmentTimeText = getEditText().getText().toString();

				TranslationDataSet translationInfo = new TranslationDataSet();
				translationInfo.setTranslationCode(getTreatmentTimeId());
				translationInfo.setTranslationLangCode(getLanguage(getActivityContext()));
				translationInfo.setTranslationText(treatmentTimeText);

				//Check translation exist
				if(getDbAdapter().isExistTranslationText(getTreatmentTimeId())){
					getDbAdapter().updateTranslation(translationInfo);
				}else{
					getDbAdapter().addTranslation(translationInfo);
				}

				return  getDbAdapter().updateTreatmentTime(getTreatmentTimeSeq(), regionInfo);

			}

			@Override
			public void onPreExecute() {
				ImageView iv = new ImageView(getActivityContext());
				iv.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.anim_custom_progress_dialog);
				iv.startAnimation(animation);
				dialog = new Dialog(getActivityContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(iv);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			public void onPostExecute(Object result) {
				getDbAdapter().close();
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				}

				// Unlike insertion, the update result must be a Boolean, and false shows the
				// failure dialog.
				boolean mResult = (Boolean) result;
				
				if (mResult) {
					showUpdateTreatmentDialogFor(getEditText().getText().toString());
				} else {
					showValidationDialogFor(getEditText().getText().toString());
				}
			}
		}.execute();
	}
	
	/**
	 * Accessors that the anonymous background tasks use to reach the activity's state.
	 */
	private DbAdapter getDbAdapter (){
		return mDbAdapter;
	}
	
	private EditText getEditText(){
		return editTreatmentTime;
	}
	
	String getTreatmentTimeId(){
		return treatmentTimeId;
	}
	
	int getTreatmentTimeSeq(){
		return treatmentTimeSeq;
	}
	
	Context getActivityContext() {
		return mContext;
	}
	
}
