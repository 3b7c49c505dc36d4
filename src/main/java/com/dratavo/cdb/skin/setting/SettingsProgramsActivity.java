/*
 * Shows the list of stored programs and lets the user create, edit or delete them or move to other
 * screens. onInit binds the list to its adapter, disables the back and main buttons, and posts
 * message 1 after 1000 ms. The handler then shows a spinning loading image and, 1300 ms later,
 * loads all programs from DbSkinAdapter, or shows a no-result dialog when none are found.
 * Navigation buttons start another activity and finish this one, and deleteRegister confirms a
 * deletion in a dialog before reloading the list.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;

public class SettingsProgramsActivity extends BaseActivity {

	public Context context = null;
	public DbSkinAdapter dbAdapter = null;
	public ArrayList<ProgramsDataSet> programsList = null;
	public ListView listView = null;
	public ProgramsListAdapter programsAdapter;
	public ImageView loadingImage;
	// 1: show the loading spinner, 2: load the programs list from the database
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message message){
			switch (message.what) {
			case 1:
				loadingImage.setVisibility(View.VISIBLE);
				Animation rotation = AnimationUtils.loadAnimation(SettingsProgramsActivity.this,R.anim.rotate_progress);
				loadingImage.startAnimation(rotation);
				messageHandler.sendEmptyMessageDelayed(2, 1300);
				break;
			case 2:
				loadingImage.setVisibility(View.GONE);
				dbAdapter.open();
				// A last id of -1 is taken to mean no stored programs, so the no-result dialog is
				// shown and no list is loaded.
				if(dbAdapter.getLastProgramsId() != -1){
					Log.d("TEST", "getLastClientId() :" + dbAdapter.getLastProgramsId());
					programsList = dbAdapter.getAllProgramsList();
					programsAdapter.setDataSetList(programsList);
					// The create button is disabled once more than six programs exist: seven
					// entries disable it, six leave it enabled.
					if(programsList.size() > 6){
						findViewById(R.id.btn_programs_create).setEnabled(false);
					}else{
						findViewById(R.id.btn_programs_create).setEnabled(true);
					}
					
					// Back and main were disabled in onInit; they are enabled again only here,
					// after a deletion, or when the no-result dialog is accepted.
					findViewById(R.id.btn_to_back).setEnabled(true);
					findViewById(R.id.btn_to_main).setEnabled(true);
				}else{
					Log.d("TEST", "getLastProgramsId() == -1");
					showNoSearchResultDialog();
				}
				// The database is opened and closed around each read, here and in the delete
				// handler.
				dbAdapter.close();
				listView.setVisibility(View.VISIBLE);
				Animation fadeInAnimation = AnimationUtils.loadAnimation(SettingsProgramsActivity.this, R.anim.fade_up_down);
				listView.startAnimation(fadeInAnimation);
				break;
			}
		}
	};

	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_programs;
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_programs_create:
			// PREVENT_MORE_CLICK comes from BaseActivity; once it is true, later taps in this
			// switch return early, so repeated taps cannot start a second activity.
			if(PREVENT_MORE_CLICK)	return;
			PREVENT_MORE_CLICK = true;
			// Unlike the edit case below, create first writes -1 to PREF_PROGRAM_SEQUENCE; the
			// edit case leaves the stored value unchanged.
			PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", -1);
			startActivity(new Intent(SettingsProgramsActivity.this, SettingsProgramsEditActivity.class));
			finish();
			// The fade transition is applied after startActivity and finish.
			SettingsProgramsActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK)	return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(SettingsProgramsActivity.this, SettingsMainActivity.class));
			finish();
			SettingsProgramsActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_programs_edit:
			if(PREVENT_MORE_CLICK)	return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(SettingsProgramsActivity.this, SettingsProgramsEditActivity.class));
			finish();
			SettingsProgramsActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK)	return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(SettingsProgramsActivity.this, MainActivity.class));
			finish();
			SettingsProgramsActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	
	@Override
	public void onInit() {
		context = this;
		copyUsageFileFromAssets();
		// DbSkinAdapter comes from getInstance, and it is opened only when it is read.
		dbAdapter =  DbSkinAdapter.getInstance(context);
		programsList = new ArrayList<ProgramsDataSet>();
		listView = (ListView) findViewById(R.id.list);
		programsAdapter = new ProgramsListAdapter(context);
		listView.setAdapter(programsAdapter);
		loadingImage = (ImageView) findViewById(R.id.img_loading);
		// These stay disabled until the first load finishes or the no-result dialog is accepted.
		findViewById(R.id.btn_to_back).setEnabled(false);
		findViewById(R.id.btn_to_main).setEnabled(false);

		messageHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	@SuppressLint("NewApi")
	private void copyUsageFileFromAssets(){
	}	
	
	@Override
	public int getButtonIdforLogo() {
		// Hands BaseActivity the id of the main button for its logo.
		return R.id.btn_to_main;
	}
	
	/**
	 * seq picks the row given to deletePrograms, and pName is put into the confirmation text
	 * through String.format.
	 */
	public void deleteRegister(final int seq, String pName){
		LinearLayout llContent = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(llContent);
		// Touching outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		setTextTypeViewGroup(llContent);
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelprgalert), pName)));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dbAdapter.open();
				Log.d("TEST", "delete number: " + dbAdapter.deletePrograms(seq));
				// The list is reloaded from the database after the delete, not edited in memory.
				programsList = dbAdapter.getAllProgramsList();
				programsAdapter.setDataSetList(programsList);
				dbAdapter.close();

				programsAdapter.notifyDataSetChanged();
				dialog.dismiss();
				// A deletion lowers the count, so create is enabled again without checking the
				// six-entry limit.
				findViewById(R.id.btn_programs_create).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
			}
		});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and changes nothing in the database.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sets whether the edit button is enabled from the given connection state.
	 */
	public void onEnableButton(boolean isDeviceConnected) {
		Button editButton = (Button) findViewById(R.id.btn_programs_edit);
		editButton.setEnabled(isDeviceConnected);
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Drops pending messages 1 and 2 so the handler does not touch views or the database after
		// the activity is destroyed.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Shown when no programs are stored; accepting it enables the buttons that onInit disabled.
	 */
	private void showNoSearchResultDialog(){
		LinearLayout llContent = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(llContent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		setTextTypeViewGroup(llContent);
		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitseachnone));
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.msglblsearchprgnone));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.btn_programs_create).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				dialog.dismiss();
			}
		});
	}


	
	@Override
	public int getLayoutIDForTopbarBackground() {
		// Hands BaseActivity the id of the top bar layout.
		return R.id.layout_topbar;
	}


	
	@Override
	public int getLayoutIdforTextType() {
		// setTextTypeViewGroup is also called on each dialog's content, which is outside this
		// layout.
		return R.id.layout_settings_programs;
	}


}
