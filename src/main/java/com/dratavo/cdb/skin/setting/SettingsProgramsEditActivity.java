/*
 * Shows a form for creating or editing a "program", which is a name plus six feature checkboxes
 * stored as 0/1 flags through DbSkinAdapter. onInit reads the PREF_PROGRAM_SEQUENCE preference. A
 * value of -1 starts a blank form; any other value loads that record, fills the form and switches
 * to edit mode. Saving checks that the name is non-empty, that it is unique, and that at least one
 * box is ticked. It then inserts or updates on an AsyncTask behind a spinner dialog, and shows a
 * result dialog whose OK button returns to SettingsProgramsActivity.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;

/**
 * onCheckedChanged is registered on all six boxes, but its body is empty, so every reaction to a
 * box happens in onClick.
 */
public class SettingsProgramsEditActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, Constants{

	/**
	 * Record key of the program being edited, read from preferences in onInit. -1 means a new
	 * program; any other value is passed to updatePrograms.
	 */
	private int programSeq;
	
	private Context context = null;
	private EditText nameEditText;
	
	/**
	 * Set true only when programSeq is not -1. It picks update over insert on save and lets
	 * isProgramNameUnique accept the record's own name.
	 */
	private boolean editMode = false;
	private DbSkinAdapter dbAdapter = null;
	/**
	 * Stays null in create mode. In edit mode it holds the record as loaded, and its name is the
	 * baseline for the uniqueness check.
	 */
	private ProgramsDataSet programsDataSet = null;
	private CheckBox moistureCheckBox, poresCheckBox, spotsCheckBox, wrinklesCheckBox, acneCheckBox, keratinCheckBox;
	private ImageView topImage, bottomImage;
	
	@SuppressLint("NewApi")
	private void prepareLayout(){
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_programs_edit;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_programs_edit;
	}

	/**
	 * Dispatches on the view id. Both navigation branches start the target screen and call
	 * finish(), so this form is not left on the back stack. Each one returns early if
	 * PREVENT_MORE_CLICK is already set, and sets it before starting an activity, so a second
	 * quick tap cannot start a second screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			Intent intent = new Intent(SettingsProgramsEditActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			Intent intent2 = new Intent(SettingsProgramsEditActivity.this, SettingsProgramsActivity.class);
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_save:
			// A. check the name is not empty
			// B. check the name is unique
			// C. check chk_*
			// D. update or insert into db
			String programsName = nameEditText.getText().toString();
			// The rules run in order: empty name, duplicate name, no feature. Each failure shows
			// one dialog and breaks before any write, so only the first broken rule is reported.
			// For example, an empty name with no boxes ticked shows only the name message.
			// TextUtils.isEmpty tests for zero length, so a name of spaces passes here.
			if(TextUtils.isEmpty(programsName)){
				showSimpleDialog("* " + getString(R.string.msglblvalidname_p));
				break;
			}
			
			if(!isProgramNameUnique(programsName)){
				showSimpleDialog("* " + getString(R.string.msglblvalidsamename));
				break;
			}
			
			if(!isAnyFeatureChecked()){
				showSimpleDialog("* " + getString(R.string.msglblvalidprg));
				break;
			}
			
			// In edit mode saveEditedProgram runs an update against programSeq.
			if(editMode){
				saveEditedProgram();
			}else{
				saveNewProgram();
			}
			
			break;
		case R.id.chk_keratin:
			int mode = PreferenceHandler.getIntPreferences(context, "WORK_MODE");
			// When the WORK_MODE preference is 0, the tick just made is undone and an OK-only
			// message is shown. Any other value leaves the box as the user set it.
			if(mode == 0){
				keratinCheckBox.setChecked(false);
				
				// layout file for dialog.
				LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only,	null); /* layout for custom dialog */
				// Unlike the other dialogs here, this one can also be closed by the back key or by
				// a tap outside.
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); /* no dialog title */
				dialog.setContentView(dialogLayout);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
				
				TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
				contents.setText(getResources().getString(R.string.simplemode_error));
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
			
			break;
		}
	};
	
	@Override
	public void onInit() {
		// Kept in a field because the AsyncTask callbacks and isProgramNameUnique build dialogs
		// and fetch the adapter from it.
		context = SettingsProgramsEditActivity.this;
		prepareLayout();

		// The same adapter instance is shared. Each use below wraps its query in open() and
		// close().
		dbAdapter = DbSkinAdapter.getInstance(context);
		
		moistureCheckBox = (CheckBox) findViewById(R.id.chk_moisture);
		poresCheckBox = (CheckBox) findViewById(R.id.chk_pores);
		spotsCheckBox = (CheckBox) findViewById(R.id.chk_spots);
		wrinklesCheckBox = (CheckBox) findViewById(R.id.chk_wrinkles);
		acneCheckBox = (CheckBox) findViewById(R.id.chk_acne);
		keratinCheckBox = (CheckBox) findViewById(R.id.chk_keratin); 
		
		moistureCheckBox.setOnCheckedChangeListener(this);
		poresCheckBox.setOnCheckedChangeListener(this);
		spotsCheckBox.setOnCheckedChangeListener(this);
		wrinklesCheckBox.setOnCheckedChangeListener(this);
		acneCheckBox.setOnCheckedChangeListener(this);
		keratinCheckBox.setOnCheckedChangeListener(this);
		
		programSeq = PreferenceHandler.getIntPreferences(this, "PREF_PROGRAM_SEQUENCE");

		nameEditText = (EditText) findViewById(R.id.edit_name);
		
		// Edit mode is entered only for a real key. The record is read once, here, before the form
		// is shown.
		if(programSeq != -1){
			editMode = true;
			
			// Load previous program data.
			dbAdapter.open();
			programsDataSet = dbAdapter.getPrograms(programSeq);
			dbAdapter.close();
			
			Log.d("TEST", "programSeq: " + programSeq);
			
			Log.d("TEST", "SET: " + programsDataSet.getProgramsMoisture());
			Log.d("TEST", "SET: " + programsDataSet.getProgramsPores());
			Log.d("TEST", "SET: " + programsDataSet.getProgramsSpots());
			Log.d("TEST", "SET: " + programsDataSet.getProgramsWrinkles());
			Log.d("TEST", "SET: " + programsDataSet.getProgramsAcne());
			Log.d("TEST", "SET: " + programsDataSet.getProgramsKeratin());
			
			nameEditText.setText(programsDataSet.getProgramsName());
			
			// Only a stored 1 ticks a box. Any other value leaves the box as the layout defined
			// it. The 1/0 encoding matches what the save tasks write.
			if(programsDataSet.getProgramsMoisture() == 1){
				moistureCheckBox.setChecked(true);
			}
			
			if(programsDataSet.getProgramsPores() == 1){
				poresCheckBox.setChecked(true);
			}
			
			if(programsDataSet.getProgramsSpots() == 1){
				spotsCheckBox.setChecked(true);
			}
			
			if(programsDataSet.getProgramsWrinkles() == 1){
				wrinklesCheckBox.setChecked(true);
			}
			
			if(programsDataSet.getProgramsAcne() == 1){
				acneCheckBox.setChecked(true);
			}
			
			if(programsDataSet.getProgramsKeratin() == 1){
				keratinCheckBox.setChecked(true);
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	/**
	 * This wrapper and the next two only forward to the matching dialog method, so the AsyncTask
	 * callbacks stay short.
	 */
	private void showErrorDialogFor(String name){
		showSimpleDialog(name);
	}
	
	private void showUpdateDialogFor(String name){
		showUpdateSuccessDialog(name);
	}
	
	private void showInsertDialogFor(String name){
		showInsertSuccessDialog(name);
	}
	
	// Pop up for edit success.
	private void showUpdateSuccessDialog(String programName) {
		// txt_dialog_title, txt_contents, btn_dialog_accept
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.layout_dialog_basic_ok_only, null);

		// Touches outside do not close this dialog, so the user must press OK, and OK is what
		// returns to the program list.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(dialogLayout);
		
		TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		// This uses the same title resource as the insert dialog. Only the body text differs
		// between the two.
		title.setText(getString(R.string.msgtitnewprgok));

		TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
		// The name is put into the resource string with String.format, and the result is parsed as
		// HTML, so markup in the resource is rendered.
		contents.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblupdprgok),programName)));
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
								
				Intent intent = new Intent(SettingsProgramsEditActivity.this, SettingsProgramsActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
			}
		});
		
	}
	
	/**
	 * Returns true unless another stored program has exactly the same name. The comparison uses
	 * String.equals, so it is case-sensitive: "Night" and "night" can both exist.
	 */
	private boolean isProgramNameUnique(String programsName) {
		boolean uniqueName = true;

		// keeping the edited program's own name is not a duplicate
		if(editMode && programsDataSet != null && programsName.equals(programsDataSet.getProgramsName())){
			return uniqueName;
		}

		dbAdapter = DbSkinAdapter.getInstance(context);
		dbAdapter.open();
		
		// Every stored program is loaded on each call. The loop below stops at the first match.
		ArrayList<ProgramsDataSet> array = dbAdapter.getAllProgramsList();
		
		dbAdapter.close();
		
		for(ProgramsDataSet set : array){
			String compareName = set.getProgramsName();
			if(programsName.equals(compareName)){
				// duplication found
				uniqueName = false;
				return uniqueName;
			}
		}
		
		return uniqueName;
	}

	/**
	 * Returns true at the first ticked box, so the order of the checks does not change the result.
	 */
	private boolean isAnyFeatureChecked(){
		if(moistureCheckBox.isChecked()) return true;
		if(poresCheckBox.isChecked()) return true;
		if(spotsCheckBox.isChecked()) return true;
		if(wrinklesCheckBox.isChecked()) return true;
		if(acneCheckBox.isChecked()) return true;
		if(keratinCheckBox.isChecked()) return true;
		return false;
	}
	
	private void saveNewProgram() {
		// onPreExecute shows the spinner on the UI thread. doInBackground builds the record, opens
		// the database and inserts. onPostExecute closes the database, removes the spinner and
		// reports the result. The database is therefore opened in one callback and closed in
		// another.
		new AsyncTask<Object, Object, Object>() {
			Dialog progressDialog = null;
			@Override
			public Object doInBackground(Object... params) {
				
				ProgramsDataSet programDataSet = new ProgramsDataSet();
				programDataSet.setProgramsName(nameEditText.getText().toString());
				// Each box is stored as 1 or 0, the same encoding onInit reads back.
				programDataSet.setProgramsMoisture((moistureCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsPores((poresCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsSpots((spotsCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsWrinkles((wrinklesCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsAcne((acneCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsKeratin((keratinCheckBox.isChecked()) ? 1 : 0);
				
				dbAdapter.open();
				return dbAdapter.addPrograms(programDataSet);
			}

			@Override
			public void onPostExecute(Object result) {
				dbAdapter.close();
				
				// progressDialog is assigned in onPreExecute, which runs before doInBackground, so
				// it is set by the time this runs.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				// The result goes through String.valueOf and then parseInt, so a boxed whole
				// number of either width is read. For example, a returned 7 becomes "7" and then
				// 7, which counts as a success. Only -1 counts as a failure.
				if (Integer.parseInt(String.valueOf(result)) != -1) {
					JLog.d("Settings", "Insert DB.");
					showInsertDialogFor(nameEditText.getText().toString());
				} else {
					JLog.d("Settings", "NOT Insert DB.");
					showErrorDialogFor(nameEditText.getText().toString());
				}
			};
			
			@Override
			public void onPreExecute() {
				/* Make Custom Progress Dialog */
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.drawable.ic_loading_n1);
				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));

				progressDialog = new Dialog(context);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(view);
				// The transparent background means only the animated icon shows.
				// setCancelable(false) keeps the back key from closing the spinner while the write
				// runs.
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				progressDialog.setCancelable(false);
				progressDialog.show();
			};
		}.execute();
	}
	
	
	private void showInsertSuccessDialog(String programName) {
		// txt_dialog_title, txt_contents, btn_dialog_accept
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		title.setText(getString(R.string.msgtitnewprgok));

		TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
		contents.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblnewprgok),programName)));
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				
				Intent intent = new Intent(SettingsProgramsEditActivity.this, SettingsProgramsActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
			}
		});
	}
	
	/**
	 * This follows the same three-step flow as saveNewProgram. The differences are that it calls
	 * updatePrograms with programSeq and treats the result as a Boolean.
	 */
	private void saveEditedProgram() {
		new AsyncTask<Object, Object, Object>() {
			String body = "";
			Dialog progressDialog;
			@Override
			public Object doInBackground(Object... params) {
				
				ProgramsDataSet programDataSet = new ProgramsDataSet();
				programDataSet.setProgramsName(nameEditText.getText().toString());
				programDataSet.setProgramsMoisture((moistureCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsPores((poresCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsSpots((spotsCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsWrinkles((wrinklesCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsAcne((acneCheckBox.isChecked()) ? 1 : 0);
				programDataSet.setProgramsKeratin((keratinCheckBox.isChecked()) ? 1 : 0);
				
				dbAdapter.open();
				return dbAdapter.updatePrograms(programSeq, programDataSet);
			}

			@Override
			public void onPostExecute(Object result) {
				dbAdapter.close();
				
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				// true shows the success dialog, which leads back to the list. false shows the
				// plain message and keeps the form open.
				if((Boolean)result){
					showUpdateDialogFor(nameEditText.getText().toString());
				}else{
					showErrorDialogFor(nameEditText.getText().toString());
				}
			};
			
			@Override
			public void onPreExecute() {
				/* Make Custom Progress Dialog */
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.drawable.ic_loading_n1);
				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));

				progressDialog = new Dialog(context);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(view);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				progressDialog.setCancelable(false);
				progressDialog.show();
			};
		}.execute();
	}
	
	/**
	 * Shows an OK-only message. Used for validation errors and failed writes. OK only dismisses
	 * the dialog, so the user stays on the form and can correct the input.
	 */
	private void showSimpleDialog(String content) {
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.layout_dialog_basic_ok_only,
						null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		setTextTypeViewGroup(dialogLayout);
		
		TextView textContent = (TextView) dialog
				.findViewById(R.id.txt_contents);

		textContent.setText(content);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * The setChecked calls in onInit and in the keratin undo also arrive here, and they have no
	 * effect.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}
	
}
