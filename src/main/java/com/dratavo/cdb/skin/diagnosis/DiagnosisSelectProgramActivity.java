/*
 * Presents the screen where the operator picks a skin-diagnosis program. It records the choice
 * either as a program number through setProgram or as a custom program sequence in preferences,
 * then starts the matching capture activity and finishes itself. onInit binds the buttons, clears
 * any earlier program and diagnosis preferences, and decides which panels and add-on buttons
 * appear from the work mode, the release flag, the serial number and a white-balance file.
 * onResume loads custom programs, restores button states and registers the battery and Wi-Fi
 * receivers, which onPause unregisters, so the two must stay paired. Wi-Fi handling splits at
 * Android 9: newer devices ask through dialogs before joining the paired network, while older ones
 * search and join automatically.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.BatteryInfoReceiver;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisSelectProgramActivity extends BaseActivity implements DialogInterface.OnCancelListener,
		BatteryInfoReceiver.BatteryInfoListener {

	public final String className = DiagnosisSelectProgramActivity.class.getSimpleName();
	public WifiHelper wifiHelper = null;
	public Context activityContext = null;
	public Button totalButton, selectableButton, skinTypeButton, addButton, expertButton, autoCaptureButton;
	public Button customButton1, customButton2, customButton3, customButton4, customButton5, customButton6, customButton7, customButton8;
	public Button cleansingButton, ageCareButton;
	/**
	 * True while the expert panel is open. onResume reads it to keep the main start buttons
	 * disabled, and the back button closes the expert panel before anything else when it is set.
	 */
	public boolean expertMode = false;
	/**
	 * Filled in onResume from the skin database. Custom button n reads entry n-1, so a button's
	 * index and this list's order must match.
	 */
	public ArrayList<ProgramsDataSet> programs = null;
	/**
	 * Set only when the database reports a last program id other than -1. It decides whether
	 * closing a panel re-enables the selectable button, and the selectable handler returns at once
	 * without it.
	 */
	public boolean hasPrograms = false;
	public Animation slideInAnimation, slideOutAnimation;
	/**
	 * Posts searchWifiRunnable on the main thread. onPause removes any pending post so no search
	 * fires after the screen leaves the foreground.
	 */
	public Handler handler = new Handler();
	/**
	 * Created in onInit but registered only in onResume, so battery values arrive only while the
	 * screen is resumed.
	 */
	public BatteryInfoReceiver batteryReceiver = null;
	/**
	 * Compared with 1000 in front of each gated start. The low-battery dialog appears only when
	 * lowBatteryWarned is also set.
	 */
	public int batteryLevel;
	/**
	 * Holds the most recently built Wi-Fi dialog. Button callbacks dismiss through this field, so
	 * it is replaced each time a new dialog is built.
	 */
	public WifiHandleDialog wifiDialog = null;

	/**
	 * Sets up the views and the initial preference state. The previous program is read before
	 * setProgram(-1) clears it, which lets a return from an expert program reopen the expert
	 * panel.
	 */
	@Override
	public void onInit() {
		activityContext = this;

		init();

		// Only constructed here. Registration waits for onResume because onPause always
		// unregisters it, and an unregister without a matching register throws.
		batteryReceiver = new BatteryInfoReceiver(this);
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		int heightPixcel = metrics.heightPixels;
		float density = metrics.density;

		Log.d("TEST", " CLI: " + getClientSeq());

		totalButton = (Button) findViewById(R.id.btn_diagnosis_select_start_total);
		selectableButton = (Button) findViewById(R.id.btn_diagnosis_select_start_selectable);
		skinTypeButton = (Button) findViewById(R.id.btn_diagnosis_select_start_skintype);
		addButton = (Button) findViewById(R.id.btn_diagnosis_select_start_add);
		cleansingButton = (Button) findViewById(R.id.btn_diagnosis_select_start_cleansing);
		ageCareButton = (Button) findViewById(R.id.btn_diagnosis_select_start_agecare);
		expertButton = (Button) findViewById(R.id.btn_diagnosis_expert_start);
		autoCaptureButton = (Button) findViewById(R.id.btn_diagnosis_auto_capture_start);

		findViewById(R.id.layout_diagnosis_add).setVisibility(View.GONE);
		// Work mode 2 enables the expert entry. getProgram() must be read here, before the reset
		// below. When it returns 8, 9, 10 or 11, expertMode is set and the expert panel opens
		// again. Reversing the order would always see -1 and leave the panel closed.
		if (PreferenceHandler.getIntPreferences(activityContext, "WORK_MODE") == 2) {
			findViewById(R.id.layout_diagnosis_expert).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_diagnosis_auto_capture).setVisibility(View.GONE);

			switch (getProgram()) {
			case 8: // Sensitivity
			case 9: // Blackhead
			case 10:
			case 11: // Texture
				expertMode = true;
				findViewById(R.id.layout_expert).setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			// In any other work mode both expert layouts and the auto-capture entry are hidden, so
			// the expert buttons cannot be reached.
			findViewById(R.id.layout_diagnosis_expert).setVisibility(View.GONE);
			findViewById(R.id.layout_expert).setVisibility(View.GONE);
			findViewById(R.id.layout_diagnosis_auto_capture).setVisibility(View.GONE);
		}

		// Clears the program number, the custom sequence and all stored diagnosis values, so
		// nothing from an earlier session reaches the next capture screen.
		setProgram(-1);
		PreferenceHandler.setEmpty(activityContext, "PREF_PROGRAM_SEQUENCE");
		PreferenceHandler.setAllDiagnosisEmpty(getApplicationContext());
		// These stay disabled until onResume enables them from expertMode and from whether custom
		// programs exist.
		totalButton.setEnabled(false);
		selectableButton.setEnabled(false);
		skinTypeButton.setEnabled(false);
		addButton.setEnabled(false);

		customButton1 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_1);
		customButton2 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_2);
		customButton3 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_3);
		customButton4 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_4);
		customButton5 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_5);
		customButton6 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_6);
		customButton7 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_7);
		customButton8 = (Button) this.findViewById(R.id.btn_diagnosis_select_custom_8);

		// The same two animations are shared by every panel. Panels slide in on open and slide out
		// on close.
		slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
		slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);

		// When the release flag is set, only the add layout is hidden. Otherwise the clarity and
		// skin-tone add buttons are each enabled or disabled by the checks below.
		if (PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE")) {
			findViewById(R.id.layout_diagnosis_add).setVisibility(View.GONE);
		} else {
			String serialNumber = PreferenceHandler.getStrPreferences(activityContext, "PREF_SERIAL_NUMBER");

			// The clarity add button stays enabled only for serial numbers beginning with "DVC".
			// Any other serial, including an empty one, disables it.
			if (serialNumber.startsWith("DVC")) {

			} else {
				findViewById(R.id.btn_diagnosis_add_clarity).setEnabled(false);
			}

			// The white-balance file lives under the external storage root in a System folder,
			// named after the serial with "_wb" appended. For serial "AB12" the file is
			// System/AB12_wb.
			String path = Environment.getExternalStorageDirectory() + File.separator + "System" + File.separator
					+ serialNumber + "_wb";
			boolean hasWBConfig = false;
			// Every line is read and compared exactly with ";SKINTONE". A missing or unreadable
			// file is only logged, so hasWBConfig stays false.
			try {
				BufferedReader in = new BufferedReader(new FileReader(path));
				String line = null;
				while ((line = in.readLine()) != null) {
					if (line.equals(";SKINTONE"))
						hasWBConfig = true;
				}

				in.close();

			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Without that marker line the skin-tone add button is disabled.
			if (!hasWBConfig) {
				findViewById(R.id.btn_diagnosis_add_skintone).setEnabled(false);
			}
		}

		// Clears the remembered diagnosis menu so each visit starts without a selection.
		PreferenceHandler.setEmpty(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
		
		((CheckBox) findViewById(R.id.btn_wifi)).setVisibility(View.VISIBLE);
		((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		
		
	}

	/**
	 * These four overrides give BaseActivity fixed resource ids for the text-type layout, content
	 * view, logo button and top bar.
	 */
	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_select_program;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_select_program;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	/**
	 * Handles every click on this screen by view id. Start buttons store a program choice, open
	 * the next activity, finish this one and play a fade. Panel buttons toggle a sliding layout
	 * and enable or disable the main buttons to match. Gated starts may stop at the low-battery
	 * dialog and replay later.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Back works in layers. An open expert panel closes first, then an open selectable panel.
		// Only with neither open does the screen leave, to the register screen when a client is
		// selected (getClientSeq() is not -1) or to the main screen otherwise.
		case R.id.btn_to_back:
		
			if(expertMode){
				
				expertMode = false;
				findViewById(R.id.layout_expert).setVisibility(View.GONE);
				findViewById(R.id.layout_expert).startAnimation(slideOutAnimation);
				// Closing the expert panel restores the main buttons. The selectable button comes
				// back only when custom programs exist.
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				expertButton.setEnabled(true);
				if (hasPrograms) {
					selectableButton.setEnabled(true);
				}
				
			}else{
				if (findViewById(R.id.layout_selectable).isShown()) {
					findViewById(R.id.layout_selectable).setVisibility(View.GONE);
					findViewById(R.id.layout_selectable).startAnimation(slideOutAnimation);
					totalButton.setEnabled(true);
					skinTypeButton.setEnabled(true);
					addButton.setEnabled(true);
					expertButton.setEnabled(true);
				}else{
					// -1 means no client is attached, so the user returns to the main screen
					// instead of the register screen.
					if (getClientSeq() != -1) {
						Intent intent = new Intent(this, RegisterMainActivity.class);
						startActivity(intent);

					} else {
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);

					}

					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			}
			break;
		// The logo button always goes to the main screen, whatever panel is open.
		case R.id.btn_to_main:
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_start_cleansing:

			// Every gated start uses this same pair of checks. When lowBatteryWarned is true, the
			// tablet dialog opens and the click stops. Its OK button clears the flag and replays
			// this click with the same view, so the second pass goes through.
			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// The program number is stored before the next activity starts and this one finishes.
			// Cleansing uses 5 and age care 6.
			setProgram(5);

			Intent cleaningIntent = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(cleaningIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;

		case R.id.btn_diagnosis_select_start_agecare:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			setProgram(6);
			Intent ageIntent = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(ageIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_start_add:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// The add panel toggles. Opening it disables the total, skin type, add and selectable
			// buttons. Closing it re-enables the first three, and the selectable button only when
			// hasPrograms is true.
			if (findViewById(R.id.layout_add).isShown()) {
				findViewById(R.id.layout_add).setVisibility(View.GONE);
				findViewById(R.id.layout_add).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				addButton.setEnabled(true);
				if (hasPrograms) {
					selectableButton.setEnabled(true);
				}
			} else {
				findViewById(R.id.layout_add).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_add).startAnimation(slideInAnimation);
				totalButton.setEnabled(false);
				skinTypeButton.setEnabled(false);
				addButton.setEnabled(false);
				selectableButton.setEnabled(false);
			}
			break;

		case R.id.btn_diagnosis_select_start_skintype:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// Skin type uses program 3 and opens the moisture-only activity instead of the picture
			// activity.
			setProgram(3);
			Intent skinTypeIntent = new Intent(this, DiagnosisMositureOnlyActivity.class);
			startActivity(skinTypeIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;

		case R.id.btn_diagnosis_expert_start:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// The expert panel toggles. Opening it sets expertMode so that a later onResume keeps
			// the main buttons disabled.
			if (findViewById(R.id.layout_expert).isShown()) {
				findViewById(R.id.layout_expert).setVisibility(View.GONE);
				findViewById(R.id.layout_expert).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				if (hasPrograms) {
					selectableButton.setEnabled(true);
				}
			} else {
				expertMode = true;
				findViewById(R.id.layout_expert).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_expert).startAnimation(slideInAnimation);
				totalButton.setEnabled(false);
				skinTypeButton.setEnabled(false);
				selectableButton.setEnabled(false);
			}
			break;

		case R.id.btn_diagnosis_auto_capture_start:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// Auto capture uses program 12 and its own capture activity. onResume hides this entry
			// when the configured auto-capture mode is 1.
			setProgram(12);
			Intent autoCaptureIntent = new Intent(this, DiagnosisAutoTakePictureActivity.class);
			startActivity(autoCaptureIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_camera:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// The camera button uses program 7 with the ordinary picture activity.
			setProgram(7);
			Intent cameraIntent = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(cameraIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// The clarity and skin-tone add buttons below skip the battery gate. Skin tone stores
		// program 9, the same number used by the blackhead expert button.
		case R.id.btn_diagnosis_add_clarity:
			Intent intent4 = new Intent(this, DiagnosisClarityActivity.class);
			startActivity(intent4);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.btn_diagnosis_add_skintone:
			setProgram(9);
			Intent intent5 = new Intent(this, DiagnosisExpertSkinToneActivity.class);
			startActivity(intent5);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_start_total:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			setProgram(0);
			Intent totalIntent = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(totalIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_start_selectable:

			// Ignored when no custom programs were loaded, so the selectable panel never opens
			// empty.
			if (!hasPrograms)
				return;

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// Program 1 is stored before the panel toggles. It is therefore set even when this
			// click only closes the panel.
			setProgram(1);

			// Opening the selectable panel disables total, skin type, add and expert. Closing it
			// enables all four again.
			if (findViewById(R.id.layout_selectable).isShown()) {
				findViewById(R.id.layout_selectable).setVisibility(View.GONE);
				findViewById(R.id.layout_selectable).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				addButton.setEnabled(true);
				expertButton.setEnabled(true);
			} else {
				findViewById(R.id.layout_selectable).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_selectable).startAnimation(slideInAnimation);
				totalButton.setEnabled(false);
				skinTypeButton.setEnabled(false);
				addButton.setEnabled(false);
				expertButton.setEnabled(false);
			}
			break;

		// A tap on the selectable menu area only closes the panel. It never opens it.
		case R.id.layout_selectable_menu:

			if (findViewById(R.id.layout_selectable).isShown()) {
				findViewById(R.id.layout_selectable).setVisibility(View.GONE);
				findViewById(R.id.layout_selectable).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				addButton.setEnabled(true);
				expertButton.setEnabled(true);
			}
			break;

		// A tap on the add menu area closes the add panel with the same button rules as the add
		// toggle.
		case R.id.layout_add_menu:

			if (findViewById(R.id.layout_add).isShown()) {
				findViewById(R.id.layout_add).setVisibility(View.GONE);
				findViewById(R.id.layout_add).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				addButton.setEnabled(true);
				if (hasPrograms) {
					selectableButton.setEnabled(true);
				}
			}
			break;

		case R.id.btn_diagnosis_select_custom_1:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			// Custom buttons store the chosen program's sequence number instead of calling
			// setProgram. Button 1 reads entry 0, button 8 reads entry 7. onResume shows only the
			// buttons that have entries, so with three programs only buttons 1 to 3 are visible.
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(0)
					.getProgramsSeq());
			Intent selectedIntent1 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent1);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_2:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(1)
					.getProgramsSeq());
			Intent selectedIntent2 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent2);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_3:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(2)
					.getProgramsSeq());
			Intent selectedIntent3 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent3);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_4:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(3)
					.getProgramsSeq());
			Intent selectedIntent4 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent4);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_5:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(4)
					.getProgramsSeq());
			Intent selectedIntent5 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent5);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_6:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(5)
					.getProgramsSeq());
			Intent selectedIntent6 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent6);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_7:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(6)
					.getProgramsSeq());
			Intent selectedIntent7 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent7);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_diagnosis_select_custom_8:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}
			PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_SEQUENCE", programs.get(7)
					.getProgramsSeq());
			Intent selectedIntent8 = new Intent(this, DiagnosisTakePictureActivity.class);
			startActivity(selectedIntent8);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// A tap on the expert menu area closes the expert panel and restores total, skin type,
		// expert and, with programs, selectable.
		case R.id.layout_add_menu_expert:
			if (findViewById(R.id.layout_expert).isShown()) {
				findViewById(R.id.layout_expert).setVisibility(View.GONE);
				findViewById(R.id.layout_expert).startAnimation(slideOutAnimation);
				totalButton.setEnabled(true);
				skinTypeButton.setEnabled(true);
				expertButton.setEnabled(true);
				if (hasPrograms) {
					selectableButton.setEnabled(true);
				}
			}
			break;

		case R.id.btn_expert_skintone:
			// The expert skin-tone button uses program 9 and, like the add variant, skips the
			// battery gate.
			setProgram(9);
			Intent skinToneIntent = new Intent(this, DiagnosisExpertSkinToneActivity.class);
			startActivity(skinToneIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_expert_skintexture:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			setProgram(11);
			break;

		case R.id.btn_expert_skinsensitivity:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// Sensitivity uses program 8 and its own expert capture activity.
			setProgram(8);
			Intent skinSensitivityIntent = new Intent(this, DiagnosisTakePictureExpertSensitivityActivity.class);
			startActivity(skinSensitivityIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_expert_blackhead:

			if (batteryLevel < 1000) {
				if (lowBatteryWarned) {
					showLowBatteryTabletDialog(v);
					return;
				}
			}

			// Blackhead uses program 9 and its own expert capture activity.
			setProgram(9);
			Intent blackheadIntent = new Intent(this, DiagnosisTakePictureExpertBlackheadActivity.class);
			startActivity(blackheadIntent);

			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// From Android 9 on, joining goes through location and SSID checks with dialogs. Earlier
		// versions open the system Wi-Fi settings directly.
		case R.id.btn_wifi:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				CheckBox box = (CheckBox) v;
				// The checkbox has already toggled when this runs. Unchecked here means it was
				// checked, so it is checked again and nothing else happens; tapping while
				// connected keeps it on.
				if(!box.isChecked()) {
					box.setChecked(true);
					return;
				}
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// On these versions Wi-Fi scan results and the connected SSID need location
				// services. With the GPS provider off, the dialog offers location settings, and
				// cancelling leaves the box unchecked.
				boolean provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if(!provider) {
					wifiDialog = new WifiHandleDialog(activityContext);
					wifiDialog.setContents(getString(R.string.need_permission_location))
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
										wifiDialog.dismiss();
										openLocationSettings();
								}
							})
							.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										wifiDialog.dismiss();
										CheckBox checkBox = findViewById(R.id.btn_wifi);
										checkBox.setChecked(false);
								}
							})
							.show();

					return;
				}
				// A remembered paired SSID leads to a join prompt. Without one, the system Wi-Fi
				// settings open instead.
				final String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				if(!TextUtils.isEmpty(pairedSSID)) {
					// The prompt is the quoted app name followed by the join text formatted with
					// the SSID.
					final String msg = "'"+getString(R.string.app_name)+"' "+String.format(getString(R.string.app_wants_join), pairedSSID);
					wifiDialog = new WifiHandleDialog(activityContext);
					wifiDialog.setContents(msg)
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									wifiDialog.dismiss();
									// Joins on a background task. wifiTaskCallback shows the
									// loader, flips wifiRequesting and sets the checkbox from the
									// result.
									wifiTask = new WiFiHelperTask(activityContext, wifiTaskCallback, pairedSSID);
									wifiTask.execute();
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);

									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
							.show();
				}else{
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				}
			}else{
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reverses what onResume set up. The reused low-battery dialog is dismissed and dropped so no
	 * window outlives the activity, both receivers are unregistered, and a pending Wi-Fi search is
	 * cancelled.
	 */
	@Override
	public void onPause() {
		if (lowBatteryDialog != null) {
			if (lowBatteryDialog.isShowing()) {
				lowBatteryDialog.dismiss();
				lowBatteryDialog = null;
			}
		}

		// Both receivers are registered on every onResume path, which keeps these unregister calls
		// balanced.
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(wifiReceiver);
		handler.removeCallbacks(searchWifiRunnable);
		super.onPause();
	} // onPause

	/**
	 * Runs each time the screen returns. It clears temporary client files, reloads the custom
	 * programs and auto-capture mode, fixes the button states, and starts Wi-Fi detection.
	 */
	@Override
	public void onResume() {
		super.onResume();

		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Empties the temp folder under the client path so leftover files from an unfinished
		// capture are removed.
		deleteRecursive(Constants.CLIENT_PATH + File.separator + "temp");

		DbSkinAdapter dba = DbSkinAdapter.getInstance(activityContext);
		dba.open();
		// The database must be open before the config and program reads below and is closed once
		// they are done.
		int mode = dba.getConfig().getAuto_capture_mode();

		long programId = dba.getLastProgramsId();

		if (mode == 1) { // Disable auto mode
			findViewById(R.id.layout_diagnosis_auto_capture).setVisibility(View.GONE);
		}
		// -1 from getLastProgramsId means no custom programs, which leaves hasPrograms unchanged
		// and the selectable button disabled.
		if (programId != -1) {
			hasPrograms = true;
			programs = dba.getAllProgramsList();

			// Only indexes 0 to 7 have a case, so at most eight programs get buttons. With ten
			// programs, the last two are skipped.
			for (int i = 0; i < programs.size(); i++) {
				switch (i) {
				case 0:
					customButton1.setText(programs.get(i).getProgramsName());
					customButton1.setVisibility(View.VISIBLE);
					break;
				case 1:
					customButton2.setText(programs.get(i).getProgramsName());
					customButton2.setVisibility(View.VISIBLE);
					break;
				case 2:
					customButton3.setText(programs.get(i).getProgramsName());
					customButton3.setVisibility(View.VISIBLE);
					break;
				case 3:
					customButton4.setText(programs.get(i).getProgramsName());
					customButton4.setVisibility(View.VISIBLE);
					break;
				case 4:
					customButton5.setText(programs.get(i).getProgramsName());
					customButton5.setVisibility(View.VISIBLE);
					break;
				case 5:
					customButton6.setText(programs.get(i).getProgramsName());
					customButton6.setVisibility(View.VISIBLE);
					break;
				case 6:
					customButton7.setText(programs.get(i).getProgramsName());
					customButton7.setVisibility(View.VISIBLE);
					break;
				case 7:
					customButton8.setText(programs.get(i).getProgramsName());
					customButton8.setVisibility(View.VISIBLE);
					break;
				}
			}
			selectableButton.setEnabled(true);
		} else {
			selectableButton.setEnabled(false);
		}
		dba.close();

		// An open expert panel keeps all four main buttons disabled, overriding the selectable
		// state just set. Otherwise the other three are enabled and selectable keeps the value set
		// above.
		if (expertMode) {
			totalButton.setEnabled(false);
			skinTypeButton.setEnabled(false);
			addButton.setEnabled(false);
			selectableButton.setEnabled(false);
		} else {
			totalButton.setEnabled(true);
			skinTypeButton.setEnabled(true);
			addButton.setEnabled(true);
		}

		wifiHelper = WifiHelper.getInstance(getApplicationContext());
		// From Android 9 on, a connected device only updates the checkbox. When not connected, the
		// location check runs, then the join prompt for a remembered SSID. The early return leaves
		// only when location is off, after the dialog is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, intentFilter);
			Log.d("TEST", "isAlreadyConnectedDevice1111: " + wifiHelper.isAlreadyConnectedDevice());
			if(wifiHelper.isAlreadyConnectedDevice()) {
				showWifiConnected(true);
			}else{
				showWifiConnected(false);

				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if(!provider) {
					wifiDialog = new WifiHandleDialog(activityContext);
					wifiDialog.setContents(getString(R.string.need_permission_location))
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									wifiDialog.dismiss();
									openLocationSettings();
								}
							})
							.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);
								}
							})
							.show();

					return;
				}


				final String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				if(!TextUtils.isEmpty(pairedSSID)) {
					final String msg = "'"+getString(R.string.app_name)+"' "+String.format(getString(R.string.app_wants_join), pairedSSID);
					wifiDialog = new WifiHandleDialog(activityContext);
					wifiDialog.setContents(msg)
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									wifiDialog.dismiss();
									wifiTask = new WiFiHelperTask(activityContext, wifiTaskCallback, pairedSSID);
									wifiTask.execute();
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									CheckBox checkBox = findViewById(R.id.btn_wifi);
									checkBox.setChecked(false);

									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
							.show();
				}
			}


		}else{
			// Before Android 9, a connected device's SSID is saved as the paired SSID. Otherwise a
			// search is posted, and the receiver reacts to its results.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, intentFilter);
			if (wifiHelper.isAlreadyConnectedDevice()) {
				Log.d("TEST", "이미 연결 O");
				PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", wifiHelper.getConnectedSSID());
				showWifiConnected(true);
			} else {
				Log.d("TEST", "이미 연결 X");
				showWifiConnected(false);
				handler.post(searchWifiRunnable);
			}

		}
	}

	/**
	 * Sets the Wi-Fi checkbox to the given state. A lookup failure is only logged. When connected,
	 * it saves the current SSID as the paired SSID so later join prompts offer it.
	 */
	private void showWifiConnected(boolean connected){
		Log.d("TEST", "onShowConnected: " + connected);
		try{
			CheckBox checkBox = findViewById(R.id.btn_wifi);
			checkBox.setChecked(connected);
		}catch (Exception e){
			e.printStackTrace();
		}
		if(connected) {
			wifiHelper = WifiHelper.getInstance(getApplicationContext());
			PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", wifiHelper.getConnectedSSID());
		}

	}

	/**
	 * True between a join task's start and its result or cancel. The pre-Android 9 receiver path
	 * uses it to avoid starting a second join.
	 */
	public boolean wifiRequesting = false;
	public WiFiHelperTask wifiTask = null;
	/**
	 * Callbacks from WiFiHelperTask. The loading dialog appears only from API 28 on. Any error
	 * code other than -1 counts as joined and checks the box. -1 unchecks it and, from Android 9
	 * on, offers the Wi-Fi settings unless the activity is finishing.
	 */
	public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
		@Override
		public void onPreRequest() {
			if (Build.VERSION.SDK_INT>=28)
				showLoadingDialog();
			wifiRequesting = true;
		}

		@Override
		public void onResult(int errorCode) {
			hideLoadingDialog();
			wifiRequesting = false;
			if(errorCode != -1) {
				try {
					CheckBox checkBox = findViewById(R.id.btn_wifi);
					checkBox.setChecked(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showWifiConnected(false);
				String tempPairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					if (!isFinishing()) {
						wifiDialog = new WifiHandleDialog(activityContext);
						wifiDialog.setContents(String.format(getString(R.string.unable_join), tempPairedSSID))
								.setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										wifiDialog.dismiss();

										Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								})
								.show();
					}
				}
			}
		}

		@Override
		public void onCancelRequest() {
			hideLoadingDialog();
			wifiRequesting = false;
		}
	};

	/**
	 * Reacts to scan results and network changes. From API 28 it compares the connected SSID's
	 * prefix. Earlier versions ask WifiHelper and try to join the paired network again when not
	 * connected.
	 */
	public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				if (Build.VERSION.SDK_INT>=28) {
					WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					// getSSID() returns the name in double quotes, so the quotes are removed
					// before the prefix test. "\"cdp-01\"" becomes cdp-01, which counts as
					// connected.
					String ssid = wifiManager.getConnectionInfo().getSSID().trim().replace("\"", "");
					Log.d("TEST", "WiFiReceiver - SSID: " + ssid);
					// Only SSIDs starting with "CID", "cdp" or "BlueTwin" count as the device. Any
					// other network unchecks the box and schedules another search in 10 seconds
					// (10 * 1000 ms). Searches therefore repeat until a matching network appears
					// or the activity finishes.
					if (ssid.startsWith("CID") || ssid.startsWith("cdp") || ssid.startsWith("BlueTwin")) {
						showWifiConnected(true);
					} else {
						showWifiConnected(false);

						if (!isFinishing()) {
							handler.postDelayed(searchWifiRunnable, 10 * 1000);
						}
					}
				}else{
					wifiHelper = WifiHelper.getInstance(getApplicationContext());
					if (wifiHelper.isAlreadyConnectedDevice()) {
						PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", wifiHelper.getConnectedSSID());
						showWifiConnected(true);
						wifiRequesting = false;
					} else {
						showWifiConnected(false);
						String tempPairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						Log.d("TEST", "mPairedSSID: " + tempPairedSSID);
						// A join is attempted only when a paired SSID was saved earlier and no
						// join is running. Each broadcast while disconnected can otherwise start a
						// new task.
						if (!TextUtils.isEmpty(tempPairedSSID)) {
							// a join request is already running
							if(wifiRequesting) {
								return;
							}
							if (!isFinishing()) {
								wifiTask = new WiFiHelperTask(activityContext, wifiTaskCallback, tempPairedSSID);
								wifiTask.execute();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Starts a Wi-Fi search through WifiHelper unless the activity is finishing. Its results come
	 * back through wifiReceiver, which may post this runnable again.
	 */
	public Runnable searchWifiRunnable = new Runnable() {
		@Override
		public synchronized void run() {
					Log.d("TEST", "onSearchWifiRunnable()");
			if (!isFinishing()) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				wifiHelper.onSearchWifi();
			}
		}
	};

	/**
	 * Set by onBatteryValue when a warning is due and cleared by the tablet dialog's OK button.
	 * Gated start buttons read it.
	 */
	public boolean lowBatteryWarned = false;
	/**
	 * Used only by the camera variant of the low-battery dialog, so it can be reused and closed in
	 * onPause.
	 */
	public Dialog lowBatteryDialog = null;
	public Dialog loadingDialog = null;



	/**
	 * Called by BatteryInfoReceiver with the battery value. It warns at most once until the
	 * warning is accepted, and only on screens under 1000 dp tall, when the value is 10 or less
	 * and the battery is not charging.
	 */
	@Override
    public void onBatteryValue(int value) {
		Log.d("TEST", "battery: "+value );

		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		int heightPixcel = metrics.heightPixels;
		float density = metrics.density;
		// Screen height in density-independent pixels. For example, 1280 px at density 2.0 gives
		// 640, which is checked, while 1920 px at density 1.5 gives 1280, which returns early.
		int dpi = (int) (heightPixcel / density);

		// no warning on large screens
		if (dpi >= 1000) {
			return;
		}

		// Registering with a null receiver returns the last sticky battery broadcast without
		// registering anything, so the status is read once here. A missing extra gives -1.
		int state = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(
                BatteryManager.EXTRA_STATUS, -1);
        Log.d("TEST", "battery status: "+state );

        // Any status other than charging counts, including full or discharging. The dialog gets no
        // view to replay, so its OK button only clears the flag.
        if (value <= 10 && state != BatteryManager.BATTERY_STATUS_CHARGING && !lowBatteryWarned) {
        	lowBatteryWarned = true;
        	showLowBatteryTabletDialog(null);
        }
	}
	
	/**
	 * Back-cancel of the loading dialog, wired in showLoadingDialog, hides it and drops the
	 * reference.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		hideLoadingDialog();
	}
	
	@SuppressWarnings("deprecation")
	private void showLoadingDialog() {
		// Skipped while finishing so no dialog is attached to a closing window. The dialog is
		// built once and then reused until hideLoadingDialog drops it.
		if (isFinishing() == false) {
			if (loadingDialog == null) {
				final ImageView loadingImg = new ImageView(activityContext);
				loadingImg.setBackgroundResource(R.drawable.ic_loading_n1);
				final Animation loadingAnim = AnimationUtils.loadAnimation(activityContext, R.anim.anim_custom_progress_dialog);
				loadingImg.startAnimation(loadingAnim);

				loadingDialog = new Dialog(activityContext);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(loadingImg);
				// A transparent background leaves only the animated loading image visible.
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setOnCancelListener(this);
			}
			loadingDialog.show();
		}
	}
	
	/**
	 * Dismisses and drops the loading dialog so the next show builds a fresh one. It does nothing
	 * when none exists.
	 */
	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * A non-cancelable camera low-battery dialog kept in lowBatteryDialog. A layout is inflated on
	 * every call but used only when the dialog is first built, and the texts are set after show on
	 * the reused dialog.
	 */
	private void showLowBatteryCameraDialog(final View retryView) {
		final LinearLayout dialLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		if (lowBatteryDialog == null) {
			lowBatteryDialog = new Dialog(activityContext);
			lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lowBatteryDialog.setContentView(dialLayout);
			lowBatteryDialog.setCancelable(false);
			lowBatteryDialog.setCanceledOnTouchOutside(false);
		}

		lowBatteryDialog.show();

		((TextView) lowBatteryDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(
				R.string.msg_low_battery));
		((TextView) lowBatteryDialog.findViewById(R.id.txt_contents)).setText(getString(R.string.low_battery_camera));

		lowBatteryDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK dismisses without clearing lowBatteryWarned, then replays the original click
				// when one was given.
				lowBatteryDialog.dismiss();
				if (retryView != null)
					DiagnosisSelectProgramActivity.this.onClick(retryView);
			}
		});
	}

	/**
	 * Builds a new tablet low-battery dialog on every call, without keeping it in a field, so
	 * onPause does not close it. Back can still cancel it because only outside taps are disabled.
	 */
	private void showLowBatteryTabletDialog(final View retryView) {
		final LinearLayout dialLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialLayout);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		// Applies BaseActivity's text styling to the dialog layout after it is shown.
		setTextTypeViewGroup(dialLayout);

		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(
				R.string.msg_low_battery)));
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.low_battery_tablet));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag first is what lets the replayed click pass the battery gate
				// instead of reopening this dialog.
				lowBatteryWarned = false;

				dialog.dismiss();
				overridePendingTransition(R.anim.fade, R.anim.hold);

				if (retryView != null)
					DiagnosisSelectProgramActivity.this.onClick(retryView);
			}
		});
	}

	// deletes the files under the given folder, recursing into sub-folders.
	private String deleteRecursive(String filePath) {
		// Files are deleted and subfolders are emptied recursively, but the folders themselves
		// stay. A missing path or empty folder gives a null or empty listing and changes nothing.
		// The same path is returned.
		File file = new File(filePath);
		File[] childFile = file.listFiles();
		if (childFile != null && childFile.length > 0) {
			for (File tempFile : childFile) {
				if (tempFile.isFile()) {
					tempFile.delete();
				} else {
					if (tempFile.isDirectory()) {
						deleteRecursive(tempFile.getAbsolutePath());
					}
				}
			}
		}

		return filePath;
	}
	
	
	/**
	 * Opens the system location settings so the user can turn on location for Wi-Fi scanning.
	 */
	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	} // openLocationSettings 

	// URL-encodes a query value; null stays "null" as in plain concatenation.
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into "null" before encoding. Spaces become "+", so "Kim
			// Lee" is sent as Kim+Lee. UTF-8 is always supported, so the catch only returns the
			// raw text as a fallback.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Looks up the current client as a member on the remote service in the background. On success
	 * it saves the token, brand and member id and opens the picture activity with the isTotal
	 * extra. Other outcomes show a result dialog.
	 */
	private void requestClientMember(final boolean isTotal) {

		new AsyncTask<Object, Object, Object>() {
			public String responseBody = "";

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

			@Override
			public Object doInBackground(Object... params) {
				DbAdapter dba = DbAdapter.getInstance(activityContext);
				dba.open();
				// Reads the client selected by getClientSeq() from the register database, opening
				// and closing the database inside the background thread.
				RegisterCKBClient2DataSet data = dba.getClient2(getClientSeq());
				dba.close();

				String rClientName = data.getClient2Name();
				String rClientLast = data.getClient2Mobile();
				String rClientGen = data.getClient2Gender();

				// An empty stored base address falls back to a built-in default. The member path
				// and query are appended to it.
				String rClientUrl = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_MEIKELA_URL");
				if(rClientUrl.isEmpty()) rClientUrl = "https://dl.skin-partner.example";

				String REQUEST_CLIENT_URL = rClientUrl + "/Skin/GetMember?";

				// An empty gender is sent as "F".
				if(rClientGen.isEmpty()) rClientGen = "F";
				String rBrandId = PreferenceHandler.getStrPreferences(getApplicationContext(), "BrandId");

				rClientGen = rClientGen.isEmpty() ? "1" : rClientGen;

				String rClientName2 = "NAME="+encodeParam(rClientName);
				String rClientLast2 = "&PHONENUMBER="+encodeParam(rClientLast);
				String rClientGen2 = "&GENDER="+encodeParam(rClientGen);
				String rBrandId2 = "&BRANDID="+encodeParam(rBrandId);

				// All four values are URL-encoded and sent as query parameters, even though the
				// method is POST.
				String requestUrl = REQUEST_CLIENT_URL+rClientName2+rClientLast2+rClientGen2+rBrandId2;
				Log.d("TEST", "REQUEST_CLIENT_URL: "+requestUrl);

				int restCode = -1;
				try{
					URL url = new URL(requestUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					// Connect and read each time out after 10 seconds (10000 ms). Any exception
					// ends with -1 as the result.
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.connect();
					restCode = conn.getResponseCode();
					InputStream is = null;
					// A 200 reply is read from the input stream and anything else from the error
					// stream, so error bodies are also captured in responseBody.
					if (restCode==HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
					}
					else
						is = conn.getErrorStream();

					InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder builder = new StringBuilder();
					String str;
					while ((str = bufferedReader.readLine()) != null) {
						builder.append(str);
					}
					bufferedReader.close();
					conn.disconnect();

					responseBody = builder.toString().trim();

					Log.d("TEST", "REST - client result length: "+ responseBody.length());



				}catch(Exception e){
					e.printStackTrace();
					restCode = -1;
				}


				return restCode;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				hideLoadingDialog();
				
				String success = "";
				String code = "";
				String message = "";
				String token = "";
				String memberId = "";
				String brandId = "";

				// doInBackground returns the int response code boxed as an Integer, so the cast
				// holds.
				Integer restResult = (Integer) result;
				
				// Keys are read in order. A missing key throws, and later keys keep their empty
				// defaults. If "Token" is absent, code is set while token, memberId and brandId
				// stay empty.
				try {
					JSONObject jsonObj = new JSONObject(responseBody);
					
					code = jsonObj.getString("Code");
					token = jsonObj.getString("Token");
					memberId = jsonObj.getString("MemberId");
					brandId = jsonObj.getString("BrandId");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.d("TEST", "Success: "+success);
				Log.d("TEST", "Code: "+code);
				Log.d("TEST", "Message: "+message);
				// Only whether a token arrived is logged, never its value.
				Log.d("TEST", "Token: "+(token.isEmpty() ? "" : "<hidden>"));
				Log.d("TEST", "MemberId: "+memberId);
				Log.d("TEST", "BrandId: "+brandId);

				// All three stored values are cleared before the outcome is checked, so a failed
				// lookup leaves none from an earlier client.
				PreferenceHandler.setEmpty(getApplicationContext(), "PREF_MEIKELA_TOKEN");
				PreferenceHandler.setEmpty(getApplicationContext(), "PREF_MEIKELA_BRANDID");
				PreferenceHandler.setEmpty(getApplicationContext(), "PREF_MEIKELA_MEMBERID");
				
				if (restResult==200) {
					Log.d("TEST", "REST SUCCESSFULLY");
					// Only code "100" on a 200 reply saves the values. Any other code shows it in
					// a dialog whose OK still opens the picture activity without them.
					if (code.equals("100")) {
						PreferenceHandler.setStrPreferences(getApplicationContext(), "PREF_MEIKELA_TOKEN", token);
						PreferenceHandler.setStrPreferences(getApplicationContext(), "PREF_MEIKELA_BRANDID", brandId);
						PreferenceHandler.setStrPreferences(getApplicationContext(), "PREF_MEIKELA_MEMBERID", memberId);

						
						Intent intent = new Intent(activityContext, DiagnosisTakePictureActivity.class);
						intent.putExtra("isTotal", isTotal);
						startActivity(intent);
						finish();
						
					} else {
						final LinearLayout dialLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
						final Dialog dialog = new Dialog(DiagnosisSelectProgramActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(dialLayout);
						dialog.setCanceledOnTouchOutside(false);
						
						dialog.show();
						
						((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText("REST FAILED");
						((TextView) dialog.findViewById(R.id.txt_contents)).setText("\n(Code: "+code+")");
						
						dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activityContext, DiagnosisTakePictureActivity.class);
								intent.putExtra("isTotal", isTotal);
								startActivity(intent);
								finish();
								dialog.dismiss();
							}
						});
					}
					
				} else {
					// A non-200 code, including -1 from an exception, shows the code in a dialog
					// that only closes and stays on this screen.
					Log.d("TEST", "REST FAILED");

					final LinearLayout dialLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
					final Dialog dialog = new Dialog(DiagnosisSelectProgramActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(dialLayout);
					dialog.setCanceledOnTouchOutside(false);
					
					dialog.show();
					
					((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText("REST FAILED");
					((TextView) dialog.findViewById(R.id.txt_contents)).setText("REST FAILED\n(REST Code: "+restResult+")");

					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
			
		}.execute();
	}

	/**
	 * Called at the very start of onInit. It is empty, so it sets up nothing there.
	 */
	private void init() {
	}

}
