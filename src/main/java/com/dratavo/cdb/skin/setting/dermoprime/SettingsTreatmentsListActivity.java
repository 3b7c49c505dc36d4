/*
 * Shows the treatments stored for one diagnosis mode, filtered by age group and gender, and lets
 * the user open the editor, delete a treatment or leave the screen. onInit reads the mode from
 * preferences, labels the three section headers from the database, disables the controls and posts
 * message 1 to handler one second later. Each message 1 runs an AsyncTask that searches the
 * treatments on a background thread, then on the UI thread sizes the section labels to their row
 * counts, sorts the rows, gives them to the adapter and re-enables the controls. Changing the age
 * or gender, or deleting a row while others remain, posts the same message, so these reloads all
 * take this one path. The fields diagSectionId, ageGroup and gender form the filter each reload
 * reads, and PREVENT_MORE_CLICK holds off guarded clicks until a reload finishes or the screen is
 * left.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsTreatmentsListActivity extends BaseActivity implements View.OnClickListener {
 
	/**
	 * Tag for the CLog lines written at the end of each reload; it is the simple class name.
	 */
	public String tagName = SettingsTreatmentsListActivity.class.getSimpleName();
	
	public Context activityContext = null;
	public DbAdapter dbAdapter = null;
	public RelativeLayout rootLayout;
	public ListView treatmentListView;
	/**
	 * Rows shown in the list; replaced by each reload's background search, sorted in
	 * onPostExecute, and cleared directly when the last treatment is deleted.
	 */
	public ArrayList<TreatmentDataSet> treatmentList = null;
	public TreatmentListAdapter treatmentAdapter = null;
	public TextView topText, middleText, bottomText, subtitleText, ageText;
	public Button newButton, editButton;
	public CheckBox maleCheck, femaleCheck;
	public LinearLayout ageListLayout;
	public ListView ageListView = null;
	public TreatmentListAgeListAdapter ageListAdapter = null;
	public ArrayList<String> ageItems = null;
	public int selectedSequence;
	
	/**
	 * Diagnosis mode ids as read from PREF_TREATMENT_DIAG_SEQUENCE; the subtitle switch in onInit
	 * maps 1 to 6 onto these same modes.
	 */
	public final int sectionMoisture = 1;
	public final int sectionPore = 2;
	public final int sectionSpot = 3;
	public final int sectionWrinkle = 4;
	public final int sectionAcne = 5;
	public final int sectionKeratin = 6;
	
	/**
	 * Gender filter values passed to the search; the two checkboxes combine into them, both
	 * checked giving 3 and neither giving 0.
	 */
	public final int genderNone = 0;
	public final int genderFemale = 1;
	public final int genderMale = 2;
	public final int genderBoth = 3;
	 
	/**
	 * Current filter read by every reload; ageGroup holds the age decade itself (20 to 70), not
	 * its position in the age list.
	 */
	public int diagSectionId = sectionMoisture;
	public int gender = genderNone;
	public int ageGroup = 20;
	
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};

	@Override
	public int getButtonIdforLogo() {
		return 0;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_treatment_list;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_treatment_list;
	}

	@Override
	public void onInit() {
		activityContext = this;
		diagSectionId = PreferenceHandler.getIntPreferences(activityContext, "PREF_TREATMENT_DIAG_SEQUENCE");
		gender = genderNone;
		Log.d("TEST", "SECTION_ID: " + diagSectionId);
		Log.d("TEST", "GENDER: " + gender);
		subtitleText = (TextView)findViewById(R.id.txt_subtitle);
		// Shifts the mode id to a zero-based case, so a stored 3 becomes case 2 and shows the spot
		// title; an id outside 1 to 6 matches no case and leaves the subtitle as laid out.
		switch(diagSectionId - 1) {
		case 0:
			subtitleText.setText(getString(R.string.modemoisture));
			break;
		case 1:
			subtitleText.setText(getString(R.string.modepore));
			break;
		case 2:
			subtitleText.setText(getString(R.string.modespot));
			break;
		case 3:
			subtitleText.setText(getString(R.string.modewrinkle));
			break;
		case 4:
			subtitleText.setText(getString(R.string.acne));
			break;
		case 5:
			subtitleText.setText(getString(R.string.modekeratin));
			break;
		}
		topText = (TextView)findViewById(R.id.txt_top);
		middleText = (TextView)findViewById(R.id.txt_middle);
		bottomText = (TextView)findViewById(R.id.txt_bottom);
		
		// Each use of the adapter in this class opens it and closes it again around its own
		// queries.
		dbAdapter = DbAdapter.getInstance(activityContext);
		
		ageText = (TextView) findViewById(R.id.txt_treatment_age);
		editButton = (Button) findViewById(R.id.btn_treatment_edit);
		newButton = (Button) findViewById(R.id.btn_treatment_new);
		femaleCheck = (CheckBox) findViewById(R.id.chk_female);
		maleCheck = (CheckBox) findViewById(R.id.chk_male);
		findViewById(R.id.layout_treatment_age).setOnClickListener(this);
		ageListLayout = (LinearLayout) findViewById(R.id.layout_list_age);
		ageListView = (ListView) findViewById(R.id.list_treatment_age);
		ageListAdapter = new TreatmentListAgeListAdapter(activityContext);
		ageListView.setAdapter(ageListAdapter);
		
		treatmentListView = (ListView) findViewById(R.id.list);
		treatmentAdapter = new TreatmentListAdapter(activityContext);
		treatmentListView.setAdapter(treatmentAdapter);
		
		treatmentList = new ArrayList<TreatmentDataSet>();
		
		// Restores the saved age position and fills the age list; it must run after ageText and
		// ageListAdapter are set up.
		loadAgeList();
		
		String[] sectionName;
		dbAdapter.open();
		// A result of -1 is treated as no diagnosis section being stored, and all three labels are
		// left blank.
		int lastDiagId = (int)dbAdapter.getLastDiagSection();
		if(lastDiagId != -1) {
			int sectionSize = dbAdapter.getDiagSectionList(diagSectionId).size();
			// with more than three sections the bottom row shows the fourth one
			if(sectionSize > 3) {
				sectionName = new String[] {
						dbAdapter.getDiagSection(1, diagSectionId),
						dbAdapter.getDiagSection(2, diagSectionId),
						dbAdapter.getDiagSection(4, diagSectionId)
				};
			} else {
				sectionName = new String[] {
						dbAdapter.getDiagSection(1, diagSectionId),
						dbAdapter.getDiagSection(2, diagSectionId),
						dbAdapter.getDiagSection(3, diagSectionId)
				};
				
			}
		} else {
			sectionName = new String[] {
					"",
					"",
					""
			};
		}
		
		dbAdapter.close();
		topText.setText(sectionName[0]);
		middleText.setText(sectionName[1]);
		bottomText.setText(sectionName[2]);
		
		// Controls stay disabled until the first reload's onPostExecute turns them back on; the
		// message is delayed one second and the task sleeps one more, so the list appears about
		// two seconds after start. The edit button is not in this set.
		findViewById(R.id.btn_to_back).setEnabled(false);
		findViewById(R.id.btn_to_main).setEnabled(false);
		findViewById(R.id.layout_treatment_age).setEnabled(false);
		findViewById(R.id.btn_treatment_new).setEnabled(false);
		findViewById(R.id.chk_female).setEnabled(false);
		findViewById(R.id.chk_male).setEnabled(false);
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_to_back:
			// The guard stops a second tap from starting the next screen twice; it is not reset
			// here because finish() leaves this screen.
			if(PREVENT_MORE_CLICK) { return; }
			PREVENT_MORE_CLICK = true;
			Intent intent = new Intent(SettingsTreatmentsListActivity.this, SettingsTreatmentsMeasurementActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK) { return; }
			PREVENT_MORE_CLICK = true;
			Intent intent2 = new Intent(SettingsTreatmentsListActivity.this, MainActivity.class);
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.layout_treatment_age:
//			age list
			if(ageListLayout.isShown()) {
				ageListLayout.setVisibility(View.GONE);
			} else {
				ageListLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_treatment_new:
			// Stores -1 as the selected treatment sequence before the shared editor path below;
			// this write comes before the click guard, so it also happens when a repeated tap
			// returns early.
			PreferenceHandler.setIntPreferences(activityContext, "PREF_TREATMENT_SEQUENCE", -1);
			// falls through: a new treatment is opened in the editor as well
		case R.id.btn_treatment_edit:
			if(PREVENT_MORE_CLICK) { return; }
			PREVENT_MORE_CLICK = true;
			Intent intent3 = new Intent(SettingsTreatmentsListActivity.this, SettingsTreatmentsEditActivity.class);
			startActivity(intent3);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.chk_female:
			if(PREVENT_MORE_CLICK) { return; }
			PREVENT_MORE_CLICK = true;
			// Gender is rebuilt from the states of both boxes, not from which one was tapped: both
			// checked give genderBoth, one alone gives that gender, none gives genderNone. Both
			// boxes stay disabled, and the guard set, until the reload posted below finishes and
			// onPostExecute enables them again.
			if(femaleCheck.isChecked()) {
				findViewById(R.id.chk_female).setEnabled(false);
				findViewById(R.id.chk_male).setEnabled(false);
				if(maleCheck.isChecked()) {
					gender = genderBoth;
				} else {
					gender = genderFemale;
				}
			} else {
				findViewById(R.id.chk_female).setEnabled(false);
				findViewById(R.id.chk_male).setEnabled(false);
				if(maleCheck.isChecked()) {
					gender = genderMale;
				} else {
					gender = genderNone;
				}
			}
			handler.sendEmptyMessage(1);
			break;
		case R.id.chk_male:
			if(PREVENT_MORE_CLICK) { return; }
			PREVENT_MORE_CLICK = true;
			// Same mapping as the female case, so either box yields the same gender for the same
			// pair of states.
			if(femaleCheck.isChecked()) {
				findViewById(R.id.chk_female).setEnabled(false);
				findViewById(R.id.chk_male).setEnabled(false);
				if(maleCheck.isChecked()) {
					gender = genderBoth;
				} else {
					gender = genderFemale;
				}
			} else {
				findViewById(R.id.chk_female).setEnabled(false);
				findViewById(R.id.chk_male).setEnabled(false);
				if(maleCheck.isChecked()) {
					gender = genderMale;
				} else {
					gender = genderNone;
				}
			}
			handler.sendEmptyMessage(1);
			break;
		}
	}
	
	/**
	 * Only toggles the edit button; the delete path calls it with false once no treatments remain.
	 */
	public void onEnableButton(boolean enable) {
		Button editBtn = (Button) findViewById(R.id.btn_treatment_edit);
		editBtn.setEnabled(enable);
	}
	
	/**
	 * Asks for confirmation, then deletes the treatment with the given sequence. The row is
	 * described as section / family / frequency / duration: section S, family F, frequency Q and
	 * duration D read "S / F / Q / D" plus a newline, which String.format puts into
	 * msglbldeltreatalert before it is shown as HTML.
	 */
	public void deleteTreatment(final int sequence, TreatmentDataSet selectedData) {
		dbAdapter.open();
		int diagId = selectedData.getTreatmentDiagId();
		// The section label is looked up by the row's diag id within the current mode, and the
		// database is closed again before the dialog opens.
		String secuentCenter = "" + dbAdapter.getDiagSection(diagId, diagSectionId);
		dbAdapter.close();
		String treatmentFamily = selectedData.getTreatmentFamilyId();
		String treatmentFrequency = selectedData.getTreatmentFrequencyId();
		String treatmentDuration = selectedData.getTreatmentDurationId();
		secuentCenter += " / ";
		secuentCenter += treatmentFamily;
		secuentCenter += " / ";
		secuentCenter += treatmentFrequency;
		secuentCenter += " / ";
		secuentCenter += treatmentDuration;
		secuentCenter += "\n";
		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);	        
		final Dialog dialog = new Dialog(SettingsTreatmentsListActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setTextTypeViewGroup(layout);
        TextView msgTxtView = (TextView)dialog.findViewById(R.id.txt_contents);
        String msg = getResources().getString(R.string.msglbldeltreatalert);
        msg = String.format(msg, secuentCenter);
        msgTxtView.setText(Html.fromHtml(msg));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dbAdapter.open();
				// Deletion and the check for remaining rows both run on the UI thread within one
				// open and close.
				int deletedLine = dbAdapter.deleteTreatment(sequence);
				Log.d("TEST", "delete number: " + deletedLine);
				long lastTreatmentId = dbAdapter.getLastTreatmentId();
				// Rows remain: the posted reload runs only after this click handler returns, so it
				// opens the database after the close below; meanwhile new is enabled and edit
				// disabled.
				if(lastTreatmentId != -1) {
					handler.sendEmptyMessage(1);
					findViewById(R.id.btn_treatment_new).setEnabled(true);
					findViewById(R.id.btn_treatment_edit).setEnabled(false);
				} else {
					Log.d("TEST", "getLastTreatmentId() == -1");
					onEnableButton(false);
					showNoTreatmentDialog();
					treatmentList.clear();
					treatmentAdapter.notifyDataSetChanged();
				}
				dbAdapter.close();
				dialog.dismiss();
			}
		});
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Stores the chosen position for the next loadAgeList, parses the age text into ageGroup ("40"
	 * becomes 40) and posts a reload; text that is not a number would throw NumberFormatException
	 * here.
	 */
	public void onSelectAge(int position, String age) {
		PreferenceHandler.setIntPreferences(activityContext, "PREF_TREATMENT_SELECT_AGE", position);
		ageText.setText(getString(R.string.lblagegroup) + ": " + age);
		ageGroup= Integer.parseInt(age);
		handler.sendEmptyMessage(1);
		onHideAgeListView();
	}
	
	public void onHideAgeListView() {
		ageListLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Single-button dialog showing msglbltreatsnone; used when a reload finds no treatments and
	 * when the last row is deleted. Its button only dismisses it.
	 */
	private void showNoTreatmentDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.layout_dialog_basic_ok_only, null);	        
		final Dialog dialog = new Dialog(SettingsTreatmentsListActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setTextTypeViewGroup(layout);
        TextView msgTxtView = (TextView)dialog.findViewById(R.id.txt_contents);
        String msg = getString(R.string.msglbltreatsnone);
        msgTxtView.setText(msg);
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Maps the stored position to an age decade: a position n from 0 to 5 gives 20 + 10n, so 2
	 * gives 40; -1 is read as 0 and any other value falls to 70. The label, the six fixed items
	 * and the selected position follow, and the position reaches the adapter as stored, so a
	 * stored 9 shows age 70 while the adapter gets 9.
	 */
	private void loadAgeList() {
		int selectedPosition = PreferenceHandler.getIntPreferences(activityContext, "PREF_TREATMENT_SELECT_AGE");
		if(selectedPosition == -1) {
			selectedPosition = 0;
		}
		switch(selectedPosition) {
		case 0:
			ageGroup = 20;
			break;
		case 1:
			ageGroup = 30;
			break;
		case 2:
			ageGroup = 40;
			break;
		case 3:
			ageGroup = 50;
			break;
		case 4:
			ageGroup = 60;
			break;
		case 5:
			ageGroup = 70;
			break;
		default:
			ageGroup = 70;
			break;
		}
		ageText.setText(getString(R.string.lblagegroup) + ": " + ageGroup);
		ageItems = new ArrayList<String>();
		ageItems.add("20");
		ageItems.add("30");
		ageItems.add("40");
		ageItems.add("50");
		ageItems.add("60");
		ageItems.add("70");
		ageListAdapter.setDataSetList(ageItems);
		ageListAdapter.setSelectedPosition(selectedPosition);
	}
	
	/**
	 * Runs on the reload task's background thread. Joins the results for section numbers 1, 2 and
	 * 3 in that order with ageId and gender passed through; the joined list is sorted later in
	 * onPostExecute.
	 */
	private ArrayList<TreatmentDataSet> searchTreatments(int ageId, int diagSection, int gender) {
		ArrayList<TreatmentDataSet> searchedTreatments = new ArrayList<TreatmentDataSet>();
		dbAdapter.open();
		ArrayList<TreatmentDataSet> treatments;
		for(int currentSection = 1; currentSection < 4; currentSection++) {
			// Searches with the field diagSectionId, not the diagSection argument; the third pass
			// gets diag ids 3, 4 and 5 together, so a fourth section on the bottom label has its rows.
			treatments = dbAdapter.getSearchAllTreatment(ageId, diagSectionId, currentSection, gender);
			for (TreatmentDataSet treatmentDataSet : treatments) {
				searchedTreatments.add(treatmentDataSet);
			}
		}
		dbAdapter.close();
		return searchedTreatments;
	}
	
	@Override
	public void onDestroy() {
		// Drops a pending delayed reload so it cannot start after the activity is gone; a task
		// that is already executing is not stopped by this.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created while the activity is built on the main thread, so it handles messages there;
	 * message 1 can start an AsyncTask whose onPreExecute and onPostExecute touch views. Each
	 * message starts a new task, so several quick posts give several reloads.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new AsyncTask<Object, Object, Object>() {
					private String message = "";
					// Belongs to each task instance, so onPreExecute always finds it null and
					// builds a fresh spinner dialog.
					Dialog progressDialog;
					@Override
					protected Object doInBackground(Object... params) {
						// Waits one second before querying; an interrupt is only printed and the
						// query still runs.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dbAdapter.open();
						int treatmentCount = (int)dbAdapter.getLastTreatmentId();
						dbAdapter.close();
						// A value of -1 is treated as no treatments at all; returning null sends
						// onPostExecute to the no-treatment dialog.
						if(treatmentCount != -1) {
							Log.d("TEST", "getLastTreatmentId() :" + treatmentCount);
							// Sets the shared field from the background thread; the returned
							// result is this same list, which onPostExecute sorts.
							treatmentList = searchTreatments(ageGroup, diagSectionId, gender);
						} else {
							return null;
						}
						return treatmentList;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						if(progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// The click guard is reset and the controls enabled again whether or not
						// rows were found.
						PREVENT_MORE_CLICK = false;
						findViewById(R.id.layout_treatment_age).setEnabled(true);
						findViewById(R.id.btn_treatment_new).setEnabled(true);
						findViewById(R.id.btn_to_back).setEnabled(true);
						findViewById(R.id.btn_to_main).setEnabled(true);
						findViewById(R.id.chk_female).setEnabled(true);
						findViewById(R.id.chk_male).setEnabled(true);
						if(result != null) {
							topText = (TextView)findViewById(R.id.txt_top);
							middleText = (TextView)findViewById(R.id.txt_middle);
							bottomText = (TextView)findViewById(R.id.txt_bottom);
							
							// Each label is 55dp tall per matching row: with density 2.0 and 3
							// rows it is 55 * 2.0 * 3 = 330 px, a section with 0 rows gets height
							// 0, and the cast truncates, so density 1.5 with 1 row gives 82 px.
							// The per-section counts are queried again here on the UI thread with
							// the same filter as searchTreatments.
							final float scale = getResources().getDisplayMetrics().density;
							dbAdapter.open();
							int listSize = 0;
							// each section label is as tall as its rows in the list (55dp per row)
							for(int scanId = 1; scanId < 4; scanId++) {
								listSize = dbAdapter.getSearchAllTreatment(ageGroup, diagSectionId, scanId, gender).size();
								switch (scanId) {
								case 1:
									topText.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											(int)(55.0F * scale * listSize)));
									break;
								case 2:
									middleText.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											(int)(55.0F * scale * listSize)));
									break;
								case 3:
									bottomText.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											(int)(55.0F * scale * listSize)));
									break;
								}
							}
							dbAdapter.close();
							// Rows with diag ids 2, 1 and 2 and families "b", "A" and "a" end as
							// the id-1 row first, then the two id-2 rows ordered "a" before "b".
							Collections.sort(treatmentList, new Comparator<TreatmentDataSet>() {
								@Override
								public int compare(TreatmentDataSet o1, TreatmentDataSet o2) {
									// Orders by diag id ascending, as the top, middle and bottom
									// section labels are laid out, then by family name ignoring
									// case within the same diag id.
									return o1.getTreatmentDiagId() > o2.getTreatmentDiagId() ? 1 : 
										o1.getTreatmentDiagId() == o2.getTreatmentDiagId() ? 
												o1.getTreatmentFamilyId().compareToIgnoreCase(o2.getTreatmentFamilyId()) : -1;
								}
							});
							treatmentAdapter.setDataSetList(treatmentList);
							// Scrolls back to the first row after every reload.
							treatmentListView.setSelection(0);
							CLog.d(tagName, "Search DB.");
						} else {
							showNoTreatmentDialog();
							CLog.d(tagName, "NOT Search DB.");
						}
						// The list container is shown and faded in on both outcomes, with or
						// without rows.
						findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(SettingsTreatmentsListActivity.this, R.anim.fade_up_down);
						findViewById(R.id.layout_list).startAnimation(animation);
					}
					
					@Override
					protected void onPreExecute() {
						// Builds a borderless, transparent, non-cancelable dialog holding a
						// spinning image, which stays up until onPostExecute dismisses it.
						ImageView imageView = new ImageView(activityContext);
						imageView.setBackgroundResource(R.drawable.ic_loading_n1);
						Animation spiningAnim = AnimationUtils.loadAnimation(activityContext, R.anim.anim_custom_progress_dialog);
						imageView.startAnimation(spiningAnim);
						if(progressDialog == null) {
							progressDialog = new Dialog(activityContext);
							progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    progressDialog.setContentView(imageView);
						    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						    progressDialog.setCancelable(false);
						}
						if(!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				}.execute();
				break;
			}
		}
	};  

}
