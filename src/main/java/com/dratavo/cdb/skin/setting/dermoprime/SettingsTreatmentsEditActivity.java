/*
 * Edits one treatment rule (age, gender, product family, diagnosis section, frequency and
 * duration) and stores it through DbAdapter. onInit reads the diagnosis mode and the treatment
 * sequence from preferences. A sequence other than -1 loads that stored treatment and switches to
 * edit mode, and then loadSelectionLists fills the drop-down adapters. Tapping a header row
 * toggles its list, and picks come back through the onSelect methods, which set the selected ids
 * and labels. Save checks that four labels are filled, then an AsyncTask inserts or updates the
 * row behind a loading dialog and shows a confirmation that returns to the treatment list.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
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
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Screen state lives in fields shared by the click handler, the selection callbacks and the two
 * background save tasks, so the selected ids must be set before save runs.
 */
public class SettingsTreatmentsEditActivity extends BaseActivity implements Constants, View.OnClickListener {
	/**
	 * A refer object for log tag.
	 */
	private String tag = SettingsTreatmentsEditActivity.class.getSimpleName();
	/**
	 * A context object.
	 */
	private Context context = null;
	
	private TextView subtitleText;
	private TextView ageText;
	private TextView productText;
	private TextView diagnosisText;
	private TextView frequencyText;
	private TextView timeText;
	private CheckBox femaleCheck;
	private CheckBox maleCheck;
	private ListView ageList;
	private TreatmentEditAgeListAdapter ageAdapter;
	private ListView productList;
	private TreatmentEditProductListAdapter productAdapter;
	private ListView diagnosisList;
	private TreatmentEditDiagSectionListAdapter diagSectionAdapter;
	private ListView frequencyList;
	private TreatmentEditFrequencyListAdapter frequencyAdapter;
	private ListView timeList;
	private TreatmentEditTimeListAdapter timeAdapter;
	private ListView brandList;
	private TreatmentEditBrandListAdapter brandAdapter;
	
	/**
	 * Opened and closed around each group of queries; the save tasks open it in the background and
	 * close it in onPostExecute.
	 */
	private DbAdapter dbAdapter = null;
	/**
	 * True only when a stored treatment was loaded in onInit; it makes save update instead of
	 * insert.
	 */
	private boolean editMode;
	/**
	 * Row sequence of the treatment being edited, or -1 for a new one; passed to updateTreatment
	 * on save.
	 */
	private int treatmentSequence;
	/**
	 * Diagnosis mode, saved as the section id and used to pick the subtitle and the diagnosis
	 * section list.
	 */
	private int diagSequence = 1;
	/**
	 * Id of the loaded treatment, kept so an update writes back the same id.
	 */
	private String treatmentId;
	
	/**
	 * These six values line up with the diagSequence cases in onInit, 1 moisture through 6
	 * keratin.
	 */
	private final int modeMoistureId	= 1;
	private final int modePoreId 		= 2;
	private final int modeSpotId 		= 3;
	private final int modeWrinkleId 	= 4;
	private final int modeAcneId 		= 5;
	private final int modeKeratinId 	= 6;
	
	private ArrayList<String> ageValues = null;
	private ArrayList<ProductFamilyDataSet> productFamilies = null;
	private ArrayList<DiagSectionDataSet> diagSections = null;
	private ArrayList<TreatmentInfoDataSet> frequencies = null;
	private ArrayList<TreatmentInfoDataSet> times = null;
	private ArrayList<TreatmentBrandDataSet> brands = null;
	/**
	 * Defaults for a new treatment; age is held as a string and parsed with Integer.parseInt on
	 * save, so it must stay numeric.
	 */
	private String selectedAge 			= "20";
	private String selectedFamilyId 	= "";
	private int selectedDiagId 			= 0;
	private String selectedFrequencyId 	= "";
	private String selectedTimeId 		= "";
	
	/**
	 * One flag per required label, in the order product, diagnosis, frequency, time.
	 */
	private boolean[] invalidFlags;

	/**
	 * Layout the base activity sets as this screen's content.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_treatment_edit;
	}

	/**
	 * Returns 0 rather than a resource id for the top-bar background.
	 */
	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}

	@Override
	public int getButtonIdforLogo() {
		return 0;
	}

	/**
	 * Root layout the base activity uses for its text type setup.
	 */
	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_treatment_edit;
	}

	/**
	 * Order matters here: the stored treatment is read before the adapters exist, and
	 * loadSelectionLists runs last because it needs the adapters and ageText.
	 */
	@Override
	public void onInit() {
		context = this;
		dbAdapter =  DbAdapter.getInstance(context);
		
		subtitleText = (TextView)findViewById(R.id.txt_subtitle);
		// The switch on diagSequence-1 maps modes 1 to 6 to indexes 0 to 5; any other value leaves
		// the subtitle as the layout set it.
		diagSequence = PreferenceHandler.getIntPreferences(context, "PREF_TREATMENT_DIAG_SEQUENCE");
		switch (diagSequence-1) {
		case 0: subtitleText.setText(getString(R.string.modemoisture)); break;
		case 1: subtitleText.setText(getString(R.string.modepore)); break;
		case 2: subtitleText.setText(getString(R.string.modespot)); break;
		case 3: subtitleText.setText(getString(R.string.modewrinkle)); break;
		case 4: subtitleText.setText(getString(R.string.acne)); break;
		case 5: subtitleText.setText(getString(R.string.modekeratin)); break;
		default: break;
	
		}
		
		ageText = (TextView)findViewById(R.id.txt_age);
		productText = (TextView)findViewById(R.id.txt_product);
		diagnosisText = (TextView)findViewById(R.id.txt_diagnosis);
		frequencyText = (TextView)findViewById(R.id.txt_frequency);
		timeText = (TextView)findViewById(R.id.txt_time);
		femaleCheck = (CheckBox)findViewById(R.id.chk_female);
		maleCheck = (CheckBox)findViewById(R.id.chk_male);
		
		// -1 is taken as no treatment to edit, so the screen starts as a new entry.
		treatmentSequence = PreferenceHandler.getIntPreferences(this, "PREF_TREATMENT_SEQUENCE");
		if (treatmentSequence != -1) {
			editMode = true;
			dbAdapter.open();
			TreatmentDataSet dataSet = dbAdapter.getTreatment(treatmentSequence);
			treatmentId = dataSet.getTreatmentId();
			selectedAge = (dataSet.getTreatmentAge()) + "";
			selectedFamilyId = dataSet.getTreatmentFamilyId();
			selectedDiagId = dataSet.getTreatmentDiagId();
			selectedFrequencyId = dataSet.getTreatmentFrequencyId();
			selectedTimeId = dataSet.getTreatmentDurationId();
			int gender = dataSet.getTreatmentGender(); 
			// Gender is a bit sum: 1 female, 2 male, 3 both; any other value leaves both boxes as
			// the layout set them.
			switch (gender) {
			case 1: 
				femaleCheck.setChecked(true);
				maleCheck.setChecked(false);
				break;
			case 2: 
				femaleCheck.setChecked(false);
				maleCheck.setChecked(true);
				break;
			case 3: 
				femaleCheck.setChecked(true);
				maleCheck.setChecked(true);
				break;
			default: break;
			}
			
			// Diagnosis ids above 2 fold into 3, so a stored id of 4 or 5 is shown and later saved
			// as 3.
			if (selectedDiagId > 2) selectedDiagId = 3;
			
			ageText.setText(dataSet.getTreatmentAge() + "");
			// Labels are looked up by id through the translation text, while the ids stay in the
			// selected fields for saving.
			productText.setText(dbAdapter.getTranslationText(dataSet.getTreatmentFamilyId()));
			diagnosisText.setText(dbAdapter.getDiagSection(selectedDiagId, diagSequence));
			frequencyText.setText(dbAdapter.getTranslationText(dataSet.getTreatmentFrequencyId()));
			timeText.setText(dbAdapter.getTranslationText(dataSet.getTreatmentDurationId()));
			
			dbAdapter.close();
		}
		
		ageList = (ListView)findViewById(R.id.list_treatment_age);
		ageAdapter = new TreatmentEditAgeListAdapter(context);
		ageList.setAdapter(ageAdapter);
		
		productList = (ListView)findViewById(R.id.list_treatment_product);
		productAdapter = new TreatmentEditProductListAdapter(context);
		productList.setAdapter(productAdapter);
		
		diagnosisList = (ListView)findViewById(R.id.list_treatment_diagnosis);
		diagSectionAdapter = new TreatmentEditDiagSectionListAdapter(context);
		diagnosisList.setAdapter(diagSectionAdapter);
		
		frequencyList = (ListView)findViewById(R.id.list_treatment_frequency);
		frequencyAdapter = new TreatmentEditFrequencyListAdapter(context);
		frequencyList.setAdapter(frequencyAdapter);
		
		timeList = (ListView)findViewById(R.id.list_treatment_time);
		timeAdapter = new TreatmentEditTimeListAdapter(context);
		timeList.setAdapter(timeAdapter);
		
		brandList = (ListView)findViewById(R.id.list_brand);
		brandAdapter = new TreatmentEditBrandListAdapter(context);
		brandList.setAdapter(brandAdapter);
		
		// Each header row toggles its own drop-down list in onClick.
		findViewById(R.id.layout_age).setOnClickListener(this);
		findViewById(R.id.layout_product).setOnClickListener(this);
		findViewById(R.id.layout_diagnosis).setOnClickListener(this);
		findViewById(R.id.layout_frequency).setOnClickListener(this);
		findViewById(R.id.layout_time).setOnClickListener(this);
		
		// Runs after the edit-mode load, so the stored age is replaced whenever the age preference
		// holds 0 to 5.
		loadSelectionLists();
	}

	/**
	 * Navigation and save share PREVENT_MORE_CLICK so a double tap cannot start two activities or
	 * two saves; the save path leaves it set until a dialog's accept button clears it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			startActivity(new Intent(SettingsTreatmentsEditActivity.this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;		
			
		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			startActivity(new Intent(SettingsTreatmentsEditActivity.this, SettingsTreatmentsListActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.chk_female: 
			// After this click at least one of the two boxes is checked, so the saved gender sum
			// is 1, 2 or 3.
			if (!femaleCheck.isChecked() && !maleCheck.isChecked()) maleCheck.setChecked(true);
			break;
			
		case R.id.chk_male: 
			if (!maleCheck.isChecked() && !femaleCheck.isChecked()) femaleCheck.setChecked(true);
			break;
			
		case R.id.layout_age: 
			// A second tap on an open header closes it; opening one first closes all others, so at
			// most one list is shown.
			if (findViewById(R.id.layout_list_age).isShown()) {
				findViewById(R.id.layout_list_age).setVisibility(View.GONE);
			} else {
				onHideListView();
				findViewById(R.id.layout_list_age).setVisibility(View.VISIBLE);	
			}			
			break;
			
		case R.id.layout_product: 
			if (findViewById(R.id.layout_list_product).isShown()) {
				findViewById(R.id.layout_list_product).setVisibility(View.GONE);
			} else {
				onHideListView();
				findViewById(R.id.layout_list_product).setVisibility(View.VISIBLE);
			}			
			break;
			
		case R.id.layout_diagnosis: 
			if (findViewById(R.id.layout_list_diagnosis).isShown()) {
				findViewById(R.id.layout_list_diagnosis).setVisibility(View.GONE);
			} else {
				onHideListView();
				findViewById(R.id.layout_list_diagnosis).setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.layout_frequency: 
			if (findViewById(R.id.layout_list_frequency).isShown()) {
				findViewById(R.id.layout_list_frequency).setVisibility(View.GONE);
			} else {
				onHideListView();
				findViewById(R.id.layout_list_frequency).setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.layout_time: 
			if (findViewById(R.id.layout_list_time).isShown()) {
				findViewById(R.id.layout_list_time).setVisibility(View.GONE);
			} else {
				onHideListView();
				findViewById(R.id.layout_list_time).setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.btn_treatment_save:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			// Age is not checked because it always holds a value from the defaults or the age
			// list.
			invalidFlags = new boolean[] {false, false, false, false};
			if (TextUtils.isEmpty(productText.getText().toString())) invalidFlags[0] = true;
			if (TextUtils.isEmpty(diagnosisText.getText().toString())) invalidFlags[1] = true;
			if (TextUtils.isEmpty(frequencyText.getText().toString())) invalidFlags[2] = true;
			if (TextUtils.isEmpty(timeText.getText().toString())) invalidFlags[3] = true;
				
			boolean valid = true;
			for (boolean invalid : invalidFlags) {
				if (invalid) {
					valid = false;
				}
			}
			
			// Shows the message and stops without saving; accepting that dialog clears
			// PREVENT_MORE_CLICK.
			if (valid == false) {
				showMessageDialog(getString(R.string.msglblvalidall));
				
				break;
			}
			
			if (editMode) {
				saveEditedTreatment();
			} else {
				saveNewTreatment();	
			}
			
			break;
		}
	}

	/**
	 * Hides the five selection lists; the brand list is not among them.
	 */
	public void onHideListView() {
		findViewById(R.id.layout_list_age).setVisibility(View.GONE);
		findViewById(R.id.layout_list_product).setVisibility(View.GONE);
		findViewById(R.id.layout_list_diagnosis).setVisibility(View.GONE);
		findViewById(R.id.layout_list_frequency).setVisibility(View.GONE);
		findViewById(R.id.layout_list_time).setVisibility(View.GONE);
	}
	
	/**
	 * The age label and stored value are the same string, for example "40".
	 */
	public void onSelectAge(String age) { 
		selectedAge = age;
		ageText.setText(age);
		
		onHideListView();
	}
	
	/**
	 * sequence names a product family row, looked up so its family id is stored; productName is
	 * only shown as the label.
	 */
	public void onSelectFamilyList(int sequence, String productName) {
		dbAdapter.open();
		ProductFamilyDataSet productFamily = dbAdapter.getProductFamily(sequence);
		dbAdapter.close();
		
		selectedFamilyId = productFamily.getProductFamilyId();
		productText.setText(productName);
		
		onHideListView();
		Log.d("TEST", "setFamilyId: " + selectedFamilyId);
	}
	
	/**
	 * The passed id is stored as given, with no folding to 3 as in the edit-mode load.
	 */
	public void onSelectDiagnosisList(int selectedDiagId, String tipText) {
		this.selectedDiagId = selectedDiagId;
        diagnosisText.setText(tipText);
		
		onHideListView();
		Log.d("TEST", "setDiagId: " + this.selectedDiagId);
	}

	/**
	 * Same pattern as the family pick: the frequency row is resolved to its id, and the name is
	 * only shown.
	 */
	public void onSelectFrequencyList(int selectedFrequency, String productName) {
		dbAdapter.open();
		TreatmentInfoDataSet treatmentFrequency = dbAdapter.getTreatmentFrequency(selectedFrequency);
		dbAdapter.close();
		
		selectedFrequencyId = treatmentFrequency.getId();
		frequencyText.setText(productName);
		
		onHideListView();
		Log.d("TEST", "setFrequencyId: " + selectedFrequencyId);
	}
	
	/**
	 * Resolves the duration row to its id, kept as selectedTimeId and saved as the treatment
	 * duration id.
	 */
	public void onSelectTimeList(int selectedTime, String productName) {
		dbAdapter.open();
		TreatmentInfoDataSet treatmentTime = dbAdapter.getTreatmentTime(selectedTime);
		dbAdapter.close();
		
		selectedTimeId = treatmentTime.getId();
		timeText.setText(productName);
		
		onHideListView();
		Log.d("TEST", "setTimeId: " + selectedTimeId);
	}
	
	/**
	 * On accept it clears the click guard, returns to the treatment list and finishes this screen.
	 */
	private void showNewTreatmentDialog() {
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout mLayout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Text type is applied after the content view is set, so the dialog's own views are
		// included.
		setTextTypeViewGroup(mLayout);
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitnewtrtok).toUpperCase(Locale.ENGLISH));
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.msglblnewtrtok));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
				startActivity(new Intent(SettingsTreatmentsEditActivity.this, SettingsTreatmentsListActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * Same as the new-treatment dialog but with the update title and text.
	 */
	private void showUpdateTreatmentDialog() {
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout mLayout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(mLayout);
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitupdtrtok).toUpperCase(Locale.ENGLISH));
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.msglblupdtrtok));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
				startActivity(new Intent(SettingsTreatmentsEditActivity.this, SettingsTreatmentsListActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * Content is parsed as HTML, so markup in the string resource is rendered.
	 */
	private void showMessageDialog(String content) {
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout mLayout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(mLayout);
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(content));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * The one-second sleep keeps the loading dialog on screen before the insert.
	 */
	private void saveNewTreatment() {
		new AsyncTask<Object, Object, Object>() {
			private Dialog dialog;
			private String tag = "";
			
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				dbAdapter.open();
				
				// The new treatment id is the hex form of the current time.
				int treatmentId = (int) Calendar.getInstance().getTimeInMillis();
				
				// Casting millis to int keeps only the low 32 bits, which may be negative, and
				// Math.abs makes them positive; for example low bits of -255 give "ff".
				// Integer.MIN_VALUE stays negative and prints as "80000000".
				String hexString = Integer.toHexString(Math.abs(treatmentId));
				Log.d("TEST", "treatmentId: " + hexString);
				
				TreatmentDataSet dataSet = new TreatmentDataSet();
				dataSet.setTreatmentId(hexString);
				// parseInt needs selectedAge to be digits; the defaults and the age list supply
				// only "20" to "70".
				dataSet.setTreatmentAge(Integer.parseInt(selectedAge));
				dataSet.setTreatmentSectionId(diagSequence);
				dataSet.setTreatmentDiagId(selectedDiagId);
				dataSet.setTreatmentFamilyId(selectedFamilyId);
				dataSet.setTreatmentFrequencyId(selectedFrequencyId);
				dataSet.setTreatmentDurationId(selectedTimeId);
				int gender = 0; 
				// Gender sum: female only gives 1, male only 2, both 3, matching the switch in
				// onInit.
				if (femaleCheck.isChecked()) gender += 1;
				if (maleCheck.isChecked()) gender += 2;
				dataSet.setTreatmentGender(gender);
				dataSet.setTreatmentManager(0);
				
				// The row id comes back boxed as a Long and is cast in onPostExecute, where -1 is
				// taken as failure.
				long addTreatment = dbAdapter.addTreatment(dataSet);
				
				return addTreatment;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the UI thread and closes the database opened in doInBackground before
				// the dialogs change.
				dbAdapter.close();
				
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				
				// Unboxing relies on doInBackground returning a Long.
				long rowId = (Long) result;
				
				// Success shows the confirmation that leads back to the list; otherwise only a log
				// line is written.
				if (rowId != -1) {
					showNewTreatmentDialog();
					CLog.d(SettingsTreatmentsEditActivity.this.tag, "Insert DB." );
				} else {
					CLog.d(SettingsTreatmentsEditActivity.this.tag, "NOT Insert DB." );
				}
			}
			
			@Override
			protected void onPreExecute() {
				// Builds a borderless, non-cancelable dialog whose only content is the animated
				// loading image.
				ImageView img = new ImageView(context);
				img.setBackgroundResource(R.drawable.ic_loading_n1);			        
		        
				Animation animation = AnimationUtils.loadAnimation(
						context,
				        R.anim.anim_custom_progress_dialog);
		        img.startAnimation(animation);
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(img);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setCancelable(false);
				dialog.show();
			}
		}.execute();
	}
	
	/**
	 * Loads every list the drop-downs show, with the database opened once for all the queries.
	 */
	private void loadSelectionLists() {
		dbAdapter.open();
		
		int ageSelection = PreferenceHandler.getIntPreferences(context, "PREF_TREATMENT_SELECT_AGE");
		// -1 falls back to index 0, the "20" entry; the index is also the row highlighted in the
		// age list, so it must follow the order of ageValues.
		if (ageSelection == -1) ageSelection = 0;
		switch (ageSelection) {
		case 0: selectedAge = "20"; break;
		case 1: selectedAge = "30"; break;
		case 2: selectedAge = "40"; break;
		case 3: selectedAge = "50"; break;
		case 4: selectedAge = "60"; break;
		case 5: selectedAge = "70"; break;
		default: break;
		}
		ageText.setText(selectedAge + "");
		
		ageValues = new ArrayList<String>();
		ageValues.add("20");
		ageValues.add("30");
		ageValues.add("40");
		ageValues.add("50");
		ageValues.add("60");
		ageValues.add("70");
		
		productFamilies = dbAdapter.getAllProductFamilyList();
		diagSections = dbAdapter.getDiagSectionList(diagSequence);
		// Removing index 4 before index 2 keeps index 2 pointing at the original third item; from
		// five sections this leaves items 0, 1 and 3.
		if (diagSections.size() > 3) {
			diagSections.remove(4);
			diagSections.remove(2);
		}
		frequencies = dbAdapter.getAllTreatmentFrequencyList();
		times = dbAdapter.getAllTreatmentTimeList();
		
		ArrayList<ProductBrandDataSet> brandSource = dbAdapter.getAllProductBrandList();
		// Each brand is copied into a list item with its check flag set to true, so all brands
		// start checked.
		brands = new ArrayList<TreatmentBrandDataSet>();
		for (ProductBrandDataSet source : brandSource) {
			TreatmentBrandDataSet dataSet = new TreatmentBrandDataSet();
			dataSet.setProductBrandCheck(true);
			dataSet.setProductBrandSeq(source.getProductBrandSeq());
			dataSet.setProductBrandId(source.getProductBrandId());
			dataSet.setProductBrandName(source.getProductBrandName());
			dataSet.setProductBrandManager(source.getProductBrandManager());
			dataSet.setProductBrandActive(source.getProductBrandActive());
			brands.add(dataSet);
		}
		
		// Families, frequencies and durations sort by id ignoring case; brands sort by name.
		Collections.sort(productFamilies, new Comparator<ProductFamilyDataSet>() {

			@Override
			public int compare(ProductFamilyDataSet lhs, ProductFamilyDataSet rhs) {
				return lhs.getProductFamilyId().compareToIgnoreCase(rhs.getProductFamilyId());
			}
		});
		
		Collections.sort(frequencies, new Comparator<TreatmentInfoDataSet>() {

			@Override
			public int compare(TreatmentInfoDataSet lhs, TreatmentInfoDataSet rhs) {
				return lhs.getId().compareToIgnoreCase(rhs.getId());
			}
		});
		
		Collections.sort(times, new Comparator<TreatmentInfoDataSet>() {

			@Override
			public int compare(TreatmentInfoDataSet lhs, TreatmentInfoDataSet rhs) {
				return lhs.getId().compareToIgnoreCase(rhs.getId());
			}
		});
		
		Collections.sort(brands, new Comparator<TreatmentBrandDataSet>() {

			@Override
			public int compare(TreatmentBrandDataSet lhs, TreatmentBrandDataSet rhs) {
				return lhs.getProductBrandName().compareToIgnoreCase(rhs.getProductBrandName());
			}
		});
		
		// Adapters get their data only after sorting, so list positions follow the sorted order.
		ageAdapter.setDataSetList(ageValues);
		ageAdapter.setSelectedPosition(ageSelection);
		
		productAdapter.setDataSetList(productFamilies);
		diagSectionAdapter.setDataSetList(diagSections);
		frequencyAdapter.setDataSetList(frequencies);
		timeAdapter.setDataSetList(times);
		brandAdapter.setDataSetList(brands);
		
		dbAdapter.close();
	}
	
	/**
	 * Same flow as saveNewTreatment, but writes over row treatmentSequence with the kept
	 * treatmentId.
	 */
	private void saveEditedTreatment() {
		new AsyncTask<Object, Object, Object>() {
			private Dialog dialog;
			private String tag = "";
			
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				dbAdapter.open();
				
				TreatmentDataSet dataSet = new TreatmentDataSet();
				dataSet.setTreatmentId(treatmentId);
				dataSet.setTreatmentAge(Integer.parseInt(selectedAge));
				dataSet.setTreatmentSectionId(diagSequence);
				dataSet.setTreatmentDiagId(selectedDiagId);
				dataSet.setTreatmentFamilyId(selectedFamilyId);
				dataSet.setTreatmentFrequencyId(selectedFrequencyId);
				dataSet.setTreatmentDurationId(selectedTimeId);
				int gender = 0; 
				if (femaleCheck.isChecked()) gender += 1;
				if (maleCheck.isChecked()) gender += 2;
				dataSet.setTreatmentGender(gender);
				dataSet.setTreatmentManager(0);
				
				// The boolean result is boxed for onPostExecute, where false only writes a log
				// line.
				boolean updated = dbAdapter.updateTreatment(treatmentSequence, dataSet);
				
				return updated;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dbAdapter.close();
				
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				
				boolean updated = (Boolean) result;
				
				if (updated) {
					showUpdateTreatmentDialog();
					CLog.d(SettingsTreatmentsEditActivity.this.tag, "Insert DB." );
				} else {
					CLog.d(SettingsTreatmentsEditActivity.this.tag, "NOT Insert DB." );
				}
			}
			
			@Override
			protected void onPreExecute() {
				ImageView img = new ImageView(context);
				img.setBackgroundResource(R.drawable.ic_loading_n1);			        
		        
				Animation animation = AnimationUtils.loadAnimation(
						context,
				        R.anim.anim_custom_progress_dialog);
		        img.startAnimation(animation);
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(img);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setCancelable(false);
				dialog.show();
			}
		}.execute();
	}
}
