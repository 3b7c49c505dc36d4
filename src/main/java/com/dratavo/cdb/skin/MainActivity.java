/*
 * Main screen of the app. On start it reads the stored config to pick a background and a skin-type
 * question style. It also clears per-session diagnosis preferences. Taps lead into settings,
 * registration, or a quick diagnosis chain (gender, then age, then Fitzpatrick or skin-colour
 * choice, then the diagnosis activity). While resumed, a Wi-Fi receiver keeps the Wi-Fi checkbox
 * in sync, auto-joins a remembered device network and starts a chained server check (apk info,
 * optional reset, version file) through JDataAsyncTask; mSequence tells each callback which step
 * answered. NFC tags parsed in processNdefMessage can set an optic number or join an access point.
 * Receivers and NFC dispatch are enabled in onResume and must be undone in onPause.
 */
package com.dratavo.cdb.skin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.NFC.NdefMessageParser;
import com.dratavo.cdb.NFC.ParsedRecord;
import com.dratavo.cdb.NFC.TextRecord;
import com.dratavo.cdb.NFC.UriRecord;
import com.dratavo.cdb.skin.diagnosis.DiagnosisSelectProgramActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureForYLJActivity;
import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.handler.BatteryInfoReceiver;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.http.JDataAsyncTask;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.cdb.skin.setting.SettingsEmailActivity;
import com.dratavo.cdb.skin.setting.SettingsHandsetActivity;
import com.dratavo.cdb.skin.setting.SettingsMainActivity;
import com.dratavo.cdb.skin.setting.SettingsSendImagetoServerActivity;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.panxw.aes.jni.AESCryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for battery updates, for cancelling the loading dialog (which cancels the
 * data request) and for JDataAsyncTask, which asks onRequestJsonData what to send and reports back
 * through onRequestCompleted or onRequestError.
 */
public class MainActivity extends BaseActivity implements BatteryInfoReceiver.BatteryInfoListener,
		DialogInterface.OnCancelListener, JDataAsyncTask.JDataAsyncTaskCallback {

	public String tag = MainActivity.class.getSimpleName();
	public Context mContext = null;
	public NfcAdapter nfcAdapter;
	public PendingIntent nfcPendingIntent;
	public IntentFilter[] nfcIntentFilters;
	public String[][] nfcTechLists;

	/**
	 * Lookup table for toHexString: index 0..15 gives the upper-case hex digit for one nibble.
	 */
	public static final String CHARS = "0123456789ABCDEF";

	public int versionCode;
	public String versionName;
	public String versionCapacity;
	public boolean checkVersionRelease;

	public String dratavoExist;
	public String dratavoTitle;

	public ImageView imgBg;
	public TimerTask timerTaskCheckIsOpticlaserUsed;
	public HashMap<String, String> versionNotes;
	public HashMap<String, String> dratavoNotes;

	/**
	 * The data request most recently started by startDataRequest; cancelRequestData cancels it and
	 * drops the reference.
	 */
	public JDataAsyncTask jDataAsyncTask;
	/**
	 * Read once in onInit from PREF_SERIAL_NUMBER and sent as optic_number in the apk-info and
	 * reset requests; later writes to that preference do not update this field.
	 */
	public String savedOpticNumber;
	/**
	 * Fixed value handed to saveNameIfChanged. Because it never changes, a stored name other than
	 * "S" makes the next check return true once; every later check returns false.
	 */
	public final String mode = "S";
	/**
	 * First "_" field of the last accepted tag record, kept as text. The confirm step and its
	 * button run Integer.parseInt on it, so processNdefMessage must have set it before
	 * NFC_STEP_CONFIRM is shown.
	 */
	public String nfcMode = "";
	public String serialNumber = "";
	public String opticNumber = "";
	public String apModeSSID = "";
	/**
	 * True only in the ON and FAIL steps; processNdefMessage advances the dialog to the confirm
	 * step only while this is set.
	 */
	public boolean mNfcWaiting = false;
	/**
	 * Five-second overtime timer for the NFC dialog. setNFCDialog cancels it on every step change,
	 * so only the current step's timer can fire.
	 */
	public Timer mTimerNfc = null;
	/**
	 * Created on the UI thread, so nfcTime can post view updates through it from the Timer thread.
	 */
	public Handler mHandler = new Handler();
	public WifiHandleDialog mWifiDialog = null;
	/**
	 * Callback for WiFiHelperTask joins. onPreRequest sets mWifiConnected, which makes the Wi-Fi
	 * receiver skip starting a second join; onResult and onCancelRequest clear it again.
	 */
	public WiFiHelperTask.WiFiAsynckTaskCallback wifiAsynckTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
		@Override
		public void onResult(int statusCode) {
			hideLoadingDialog();
			mWifiConnected = false;
			// -1 is the only value treated as failure; any other status ticks the Wi-Fi checkbox.
			if (statusCode != -1) {
				try {
					((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				updateWifiCheckbox(false);
				String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				// The failure dialog is shown only on Android P and above, and never while the
				// activity is finishing, so no dialog is attached to a window that is going away.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isFinishing()) {
					mWifiDialog = new WifiHandleDialog(mContext);
					mWifiDialog.setContents(String.format(getString(R.string.unable_join), ssid)).setBtnCancel(getString(R.string.btnok),
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mWifiDialog.dismiss();
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}).show();
				}
			}
		}

		@Override
		public void onPreRequest() {
			// The spinner is shown only on P and above; the busy flag is set on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				showLoadingDialog();
			}

			mWifiConnected = true;
		}

		@Override
		public void onCancelRequest() {
			hideLoadingDialog();
			mWifiConnected = false;
		}
	};

	public WifiHelper mWifiHelper = null;
	public WiFiHelperTask mWifiTask;
	public BatteryInfoReceiver mBatteryCheckReceiver = null;
	public boolean mWifiConnected;
	public Handler mWifiHandler = new Handler();

	/**
	 * Request steps kept in mSequence. -1 (the initial value) makes onRequestJsonData build the
	 * apk-info request; SEQ_RESET and SEQ_VERSION select the reset and version-file requests.
	 */
	public final int SEQ_RESET = 3;
	public final int SEQ_VERSION = 4;
	public int mSequence = -1;

	/**
	 * JSON keys and values of the apk-info response read in onRequestCompleted: result_code "0"
	 * success, "1" not found, "2" error, and an "apk" object with division, use_yn and version.
	 */
	public final String key_result_code = "result_code";
	public final String key_apk_ = "apk";
	public final String VAL_SUCCESS = "0";
	public final String VAL_NOT_FOUND = "1";
	public final String VAL_ERROR = "2";
	public final String key_division = "division";
	public final String VAL_FIRST = "0";
	public final String VAL_SECOND = "1";
	public final String VAL_THIRD = "2";
	public final String key_id = "id";
	public final String key_regist_date = "regist_date";
	public final String key_update_date = "update_date";
	public final String key_optic_number = "optic_number";
	public final String key_use_yn = "use_yn";
	public final String key_apk_url = "apk_url";
	public final String key_version = "version";

	/**
	 * Taken from the apk-info response. mDivisionCode is compared with readDivisionCode; it is
	 * forced to "1" when the version does not start with "VER".
	 */
	public String mDivisionCode = null;
	public String mVersionCode = null;

	/**
	 * Request code for EmailSetDialogActivity; onActivityResult matches it.
	 */
	private static final int REQ_EMAIL_SET = 1004;

	/**
	 * Every request map carries the endpoint under KEY_URL and a REST_* code under KEY_REST.
	 */
	public final String KEY_URL = "url";
	public final String KEY_REST = "rest";
	public final String url_check_version = "http://www.vendor.example/service/update.cho";
	public final int REST_NONE = 0;
	public final int REST_APK_UPDATE = 11;
	public final int REST_RESET = 12;

	/**
	 * Keys of the cached update.cho JSON parsed by loadVersionInfo: a "version" object and a
	 * "dratavo" object, each with a "language" array naming the keys that hold localized notes.
	 */
	public final String KEY_VERSION = "version";
	public final String KEY_VERSION_CODE = "code";
	public final String KEY_VERSION_NAME = "name";
	public final String KEY_VERSION_CAPACITY = "capacity";
	public final String KEY_LANGUAGE = "language";

	public final String KEY_DRATAVO = "dratavo";
	public final String KEY_DRATAVO_EXIST = "exist";
	public final String KEY_DRATAVO_TITLE = "title";
	public final String KEY_DRATAVO_LANGUAGE = "language";

	/**
	 * Gates for the server check. mVersionCheckFinish is set once an apk-info answer arrives.
	 * mUpdateFileSavecomplete is set once the version file has been written. mWiFiDoCHeck is true
	 * while a request is in flight, so repeated Wi-Fi broadcasts do not stack requests.
	 */
	public boolean mVersionCheckFinish = false;
	public boolean mUpdateFileSavecomplete = false;
	public boolean mWiFiDoCHeck = false;
	/**
	 * Runs on scan-result and network-state broadcasts while resumed. It ticks the Wi-Fi checkbox
	 * when a device network is connected. Otherwise it keeps rescanning every 10 seconds and,
	 * before P, may auto-join the paired SSID or start the server check.
	 */
	public final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifiManager.getConnectionInfo();
					String ssid = info.getSSID();
					// getSSID returns the name in quotes, so quotes and surrounding spaces are
					// stripped before the prefix test; for example "\"CID-01\"" becomes CID-01.
					ssid = ssid.trim().replace("\"", "");
					Log.d("TEST", "WiFiReceiver - SSID: " + ssid);
					// Only SSIDs with one of these three prefixes count as the device network on P
					// and above.
					if (ssid.startsWith("CID") || ssid.startsWith("cdp") || ssid.startsWith("BlueTwin")) {
						updateWifiCheckbox(true);
					} else {
						updateWifiCheckbox(false);
						if (!isFinishing()) {
							// Rescans after 10 seconds. The scan results fire this receiver again,
							// so this forms a polling loop until a device network shows up or
							// onPause removes the callback.
							mWifiHandler.postDelayed(mRunSeachWifi, 10000);
						}
					}
				} else {
					// Before P the helper does the device detection and the app joins the network
					// itself.
					mWifiHelper = WifiHelper.getInstance(getApplicationContext());
					if (mWifiHelper.isAlreadyConnectedDevice()) {
						Log.d("TEST", "mWifiHelper.getConnectedSSID()2: " + mWifiHelper.getConnectedSSID());
						// Remembers the connected device SSID so a later disconnect can rejoin it.
						PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", mWifiHelper.getConnectedSSID());
						updateWifiCheckbox(true);
						mWifiConnected = false;
					} else {
						updateWifiCheckbox(false);
						String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						Log.d("TEST", "mPairedSSID: " + ssid);
						// A join task is already running (set by onPreRequest), so no second one
						// is started.
						if (mWifiConnected) {
							return;
						}
						// Nothing has ever been paired, so there is nothing to rejoin.
						if (TextUtils.isEmpty(ssid)) {
							return;
						}
						// The paired network has a saved configuration, so it is joined in the
						// background; the callback updates the checkbox.
						if (mWifiHelper.isExistSavedDeviceSSID(ssid)) {
							if (!isFinishing()) {
								mWifiTask = new WiFiHelperTask(mContext, wifiAsynckTaskCallback, ssid);
								mWifiTask.execute();
							}
						} else {
							// In exhibition mode the receiver only keeps scanning and never
							// contacts the server.
							boolean isExhibition = PreferenceHandler.getBoolPreferences(mContext, "EXHIBITION_VERSION");
							if (isExhibition) {
								mWifiHandler.postDelayed(mRunSeachWifi, 10000);
								return;
							}

							// Connected to some other access point and no check has run or
							// finished: start the apk-info request once. mSequence -1 selects that
							// request, and mWiFiDoCHeck blocks duplicates until a callback clears
							// it.
							if (mWifiHelper.isAlreadyConnectedAP() && (mVersionCheckFinish == false) && (mUpdateFileSavecomplete == false) && (mWiFiDoCHeck == false)) {
								mWiFiDoCHeck = true;
								mSequence = -1;
								startDataRequest();
							}

							mWifiHandler.postDelayed(mRunSeachWifi, 10000);
						}
					}
				}
			}
		}
	};

	/**
	 * Asks WifiHelper for a new scan unless the activity is finishing; onPause removes any pending
	 * post.
	 */
	public Runnable mRunSeachWifi = new Runnable() {
		@Override
		public synchronized void run() {
			Log.d("TEST", "onSearchWifiRunnable()");
			if (!isFinishing()) {
				mWifiHelper = WifiHelper.getInstance(getApplicationContext());
				mWifiHelper.onSearchWifi();
			}
		}
	};

	private static final int MESSAGE_COMPLETE_SETTINGS = 1;
	/**
	 * Created without a looper argument, so it handles messages on the thread that built the
	 * activity. On MESSAGE_COMPLETE_SETTINGS it shows a channel-changed notice whose button turns
	 * Wi-Fi on, starts a scan and opens Wi-Fi settings.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_COMPLETE_SETTINGS) {
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

				final Dialog dialog = new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(linearLayout);
				dialog.setCanceledOnTouchOutside(false);

				dialog.show();

				TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);

				txt_dialogtitle.setText(getResources().getString(R.string.change_channel));
				txt_contents.setText(Html.fromHtml(getResources().getString(R.string.completed_change_channel)));

				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						wifi.setWifiEnabled(true);
						wifi.startScan();

						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					}
				});
			}
		}
	};

	/**
	 * When lowBatteryCamera is true, a quick-diagnosis tap first shows the camera battery warning.
	 * lowBattery is set by onBatteryValue; both are cleared by their dialogs before the tap is
	 * replayed.
	 */
	public boolean lowBatteryCamera = false;
	public boolean lowBattery = false;
	public Dialog lowBatteryDialog = null;

	/**
	 * Age entered in showAgeYearDialog; 25 is the default and the fallback on bad input.
	 */
	public int mClientAge = -1;

	/**
	 * Minimum pending-upload count at which updateSendFileCount considers showing the file-count
	 * button.
	 */
	public final int SEND_IMAGE_TO_SERVER_FILE_THRESHOLD = 100;

	/**
	 * Age derived from the picked birth year; 25 is the initial value.
	 */
	public int realage = 25;
	public WheelYearPicker wheelYearPicker;

	/**
	 * Skin-colour labels in display order. The list click listener indexes it by position, so it
	 * must be the same list the adapter was built from.
	 */
	public ArrayList<String> skincolorNames = new ArrayList<>();

	/**
	 * mNFCRetryCount is reset to 0 by showNfcDialog and raised by each NFC_STEP_FAIL.
	 */
	public Dialog mNFCDialog = null;
	public int mNFCRetryCount = 0;
	public Dialog mLoadingDialog = null;

	/**
	 * From the config: 0 asks a Fitzpatrick question after the age step; any other value shows the
	 * skin-colour list.
	 */
	public int fitzpatrickMode = 0;

	// Brand fixed at build time; selects the default main background.
	private static final int CLIENT_BRAND = 6;

	/**
	 * Steps understood by setNFCDialog. Each step decides which texts and buttons of the NFC
	 * dialog are visible.
	 */
	private final static int NFC_STEP_ON = 0;
	private final static int NFC_STEP_COMPLETE = 1;
	private final static int NFC_STEP_FAIL = 2;
	private final static int NFC_STEP_FAIL_LIMIT = 3;
	private final static int NFC_STEP_OVERTIME = 4;
	private final static int NFC_STEP_CONFIRM = 5;
	private final static int NFC_STEP_OFF = 6;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_main;
	}

	@Override
	public int getButtonIdforLogo() {
		return -1;
	}

	@SuppressLint({ "NewApi", "ResourceType" })
	private void initViews() {
	}

	/**
	 * One-time setup. mContext must be assigned first because dialogs and preferences below use
	 * it. The config is read once here for both the background path and fitzpatrickMode.
	 */
	@Override
	public void onInit() {
		mContext = this;
		initViews();

		savedOpticNumber = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER");

		mBatteryCheckReceiver = new BatteryInfoReceiver(this);

		checkVersionRelease = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without NFC hardware the NFC button is removed; otherwise the foreground-dispatch intent
		// and filters used by onResume are built now.
		if (nfcAdapter == null) {
			findViewById(R.id.btn_nfc).setVisibility(View.GONE);
		} else {
			setNFCAdapter();
		}

		imgBg = (ImageView) findViewById(R.id.img_bg);

		TextView version = (TextView) findViewById(R.id.version);
		version.setText(JUtils.getApplicationVersionName(this));

		// Clears the program and all diagnosis and age preferences, so each visit to this screen
		// starts a new session.
		setProgram(-1);
		PreferenceHandler.setAllDiagnosisEmpty(mContext);
		File removeImgDB = new File(DbAdapter.DATABASE_NAME);
		@SuppressWarnings("unused")
		JSingleMediaScanner scanner = new JSingleMediaScanner(getApplicationContext(), removeImgDB);
		PreferenceHandler.setEmpty(mContext, "PREF_CLIENT_AGE");

		// WORK_MODE 0 hides the CRM button; INVISIBLE keeps its space in the layout.
		if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
			findViewById(R.id.btn_start_to_crm).setVisibility(View.INVISIBLE);
		}

		((CheckBox) findViewById(R.id.btn_wifi)).setVisibility(View.VISIBLE);
		((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);

		PreferenceHandler.setEmpty(mContext, "FIRST_REGISTER");

		// The adapter is closed before applyBackground runs; only the copied values are used
		// afterwards.
		DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
		current_adapter.open();
		ConfigDataSet current_configDataSet = current_adapter.getConfig();
		String backgroud_path = current_configDataSet.getBackground();
		fitzpatrickMode = current_configDataSet.getFitzpatrick_mode();
		current_adapter.close();
		// Any exception from applyBackground shows a message whose button finishes the activity
		// instead of leaving a screen without a background.
		try {
			applyBackground(backgroud_path);
		} catch (Exception e) {
			final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(linearLayout);
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();

			TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
			txt_contents.setText("Out of memory problem. Please try again.");

			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					MainActivity.this.finish();
				}
			});

			e.printStackTrace();
		}
	}

	/**
	 * Everything registered here is undone in onPause, so the two methods must stay paired.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();

		updateSendFileCount();

		registerReceiver(mBatteryCheckReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Foreground dispatch only works while the adapter is enabled; otherwise the NFC button
		// tells the user to turn NFC on.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, nfcTechLists);
		}

		// The email button is shown only when at least one address is saved.
		if (loadEmailList().size() > 0) {
			findViewById(R.id.btn_email).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_email).setVisibility(View.GONE);
		}

		// Empties the temp folder under CLIENT_PATH; deleteRecursively removes files but keeps the
		// folders.
		deleteRecursively(Constants.CLIENT_PATH + File.separator + "temp");

		mWifiHelper = WifiHelper.getInstance(getApplicationContext());
		// Both branches register the same receiver. On P and above only the checkbox is synced;
		// before P the connected SSID is saved as PAIRED_SSID, or a scan is started right away so
		// the receiver can try to rejoin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(mWifiReceiver, intentFilter);
			if (mWifiHelper.isAlreadyConnectedDevice()) {
				Log.d("TEST", "isAlreadyConnectedDevice1111");
				updateWifiCheckbox(true);
			} else {
				updateWifiCheckbox(false);
			}
		} else {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(mWifiReceiver, intentFilter);
			if (mWifiHelper.isAlreadyConnectedDevice()) {
				PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", mWifiHelper.getConnectedSSID());
				updateWifiCheckbox(true);
			} else {
				updateWifiCheckbox(false);
				mWifiHandler.post(mRunSeachWifi);
			}
		}

		//for version check
		if (PreferenceHandler.getBoolPreferences(mContext, "PREF_RUN_VERSION_CHECKING")) {
			// The cached update file is shown only after a version download has set
			// PREF_RUN_VERSION_CHECKING.
			loadVersionInfo();
		}
	}

	@Override
	public void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on the matching registerReceiver calls in onResume.
		unregisterReceiver(mBatteryCheckReceiver);
		if (lowBatteryDialog != null && lowBatteryDialog.isShowing()) {
			lowBatteryDialog.dismiss();
			lowBatteryDialog = null;
		}

		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		unregisterReceiver(mWifiReceiver);
		// Stops the 10-second rescan loop while the screen is not visible.
		mWifiHandler.removeCallbacks(mRunSeachWifi);

		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();

		// Drops the background drawable so the decoded bitmap is no longer held by the view.
		imgBg.setBackground(null);
	}

	@Override
	public void onBatteryValue(int value) {
		Log.d("TEST", "battery: " + value);
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		int heigthPixel = displayMetrics.heightPixels;
		int heigth = (int) (heigthPixel / displayMetrics.density);
		if (heigth < 1000) {
			Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

			Log.d("TEST", "battery status: " + plugged);

			if (value <= 10 && plugged != BatteryManager.BATTERY_STATUS_CHARGING) {
				if (lowBattery == false) {
					lowBattery = true;
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		cancelRequestData();
	}

	/**
	 * cancel(true) may interrupt the running task; the reference is dropped either way, so a later
	 * startDataRequest always builds a new task.
	 */
	public void cancelRequestData() {
		if (jDataAsyncTask != null && !jDataAsyncTask.isCancelled()) {
			jDataAsyncTask.cancel(true);
		}
		jDataAsyncTask = null;
	}

	/**
	 * The dialog is built once and reused until hideLoadingDialog discards it. It registers this
	 * activity as its cancel listener, so backing out of it calls cancelRequestData.
	 */
	private void showLoadingDialog() {
		if (!isFinishing()) {
			if (mLoadingDialog == null) {
				ImageView loadingView = new ImageView(mContext);
				loadingView.setBackgroundResource(R.drawable.ic_loading_n1);
				loadingView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog));
				mLoadingDialog = new Dialog(mContext);
				mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mLoadingDialog.setContentView(loadingView);
				mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				mLoadingDialog.setOnCancelListener(this);
			}
			mLoadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * Single dispatcher for the main-screen views, keyed by view id. The dialogs that replay a tap
	 * call it again with the same view.
	 */
	public void onClick(final View aView) {
		switch (aView.getId()) {
		// PREVENT_MORE_CLICK blocks repeated taps. It stays set on the paths that leave the
		// screen, and the not-registered dialog clears it again.
		case R.id.btn_setting: {
			if (PREVENT_MORE_CLICK) {
				return;
			}

			PREVENT_MORE_CLICK = true;
			DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
			current_adapter.open();
			ConfigDataSet current_configDataSet = current_adapter.getConfig();
			current_adapter.close();

			// Copies the optic mode and number from the config into preferences before checking
			// them. An empty value or the literal "empty" counts as not registered.
			PreferenceHandler.setIntPreferences(mContext, "PREF_OPTIC_MODE", current_configDataSet.getOptic_mode());
			PreferenceHandler.setStrPreferences(mContext, "PREF_SERIAL_NUMBER", current_configDataSet.getOptic_number());
			if (TextUtils.isEmpty(current_configDataSet.getOptic_number()) || current_configDataSet.getOptic_number().equals("empty")) {
				showNotRegisteredDialog();
				return;
			} else {
				startActivity(new Intent(this, SettingsMainActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		}
		case R.id.btn_email:
			if (PREVENT_MORE_CLICK) {
				return;
			}

			PREVENT_MORE_CLICK = true;
			startActivityForResult(new Intent(this, EmailSetDialogActivity.class), REQ_EMAIL_SET);
			break;
		case R.id.btn_help:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
			break;
		case R.id.layout_version: {
			// Acts only when the new-version badge is visible. loadVersionInfo shows that badge,
			// and it fills versionNotes in the same pass.
			if (!findViewById(R.id.img_version_new).isShown()) {
				return;
			}
			LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_version, null);

			final Dialog dialog2 = new Dialog(this);
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(linearLayout2);
			dialog2.setCanceledOnTouchOutside(true);
			dialog2.setCancelable(true);
			dialog2.show();
			((TextView) dialog2.findViewById(R.id.txt_name)).setText("Version: " + versionName);
			((TextView) dialog2.findViewById(R.id.txt_size)).setText("Size: " + versionCapacity);

			DbSkinAdapter adapter = DbSkinAdapter.getInstance(mContext);
			adapter.open();
			String language = adapter.getConfig().getLanguage();
			adapter.close();

			TextView txt_contents = (TextView) dialog2.findViewById(R.id.txt_contents);
			String languageContents = "";
			// Picks the note for the configured language and otherwise falls back to "en"; for
			// example, language "fr" with notes only for en and ko shows the en note.
			for (String key : versionNotes.keySet()) {
				if (key.equals(language)) {
					languageContents = versionNotes.get(key);
				}
			}
			if (languageContents.isEmpty()) {
				languageContents = versionNotes.get("en");
			}
			txt_contents.setText(Html.fromHtml(languageContents));

			dialog2.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});

			dialog2.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					// Opens the launcher of another installed package; when
					// getLaunchIntentForPackage returns null, an alert is shown instead.
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.dratavo.cdp.apptree");
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else {
						final LinearLayout linearLayoutAlert = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
						final Dialog dialog3 = new Dialog(MainActivity.this);
						dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog3.setContentView(linearLayoutAlert);
						dialog3.setCanceledOnTouchOutside(true);
						dialog3.setCancelable(true);
						dialog3.show();
						((TextView) dialog3.findViewById(R.id.txt_contents)).setText(getString(R.string.alert_dapps));
						dialog3.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog3.dismiss();
							}
						});
					}
				}
			});
			break;
		}
		case R.id.btn_exit:
			finish();
			break;
		case R.id.btn_nfc:
			// With NFC on, the dialog starts waiting for a tag. With NFC off, dispatch is rebuilt
			// and enabled and the dialog asks the user to turn NFC on.
			if (nfcAdapter.isEnabled()) {
				showNfcDialog(NFC_STEP_ON);
			} else {
				setNFCAdapter();
				nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, nfcTechLists);
				showNfcDialog(NFC_STEP_OFF);
			}
			break;
		case R.id.btn_wifi: {
			// On P and above, tapping an already ticked box is undone, so the box cannot be
			// unticked by hand. Only a tap that ticks it starts the join flow, and each cancel
			// path unticks it again.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				CheckBox v = (CheckBox) aView;
				if (!v.isChecked()) {
					v.setChecked(true);
					return;
				}
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The join flow needs the GPS location provider on; without it the user is asked
				// to open location settings.
				if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					mWifiDialog = new WifiHandleDialog(mContext);
					mWifiDialog.setContents(getString(R.string.need_permission_location)).setCancelCallback(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
						}
					}).setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWifiDialog.dismiss();
							openLocationSettings();
						}
					}).setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWifiDialog.dismiss();
							((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
						}
					})
							.show();
					return;
				}

				String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				Log.d("TEST", "PAIRED_SSID: " + ssid);
				// With no paired SSID the user picks a network in system settings; otherwise they
				// are asked to confirm joining the paired one.
				if (TextUtils.isEmpty(ssid)) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					String body = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
					final String pairedSsid = ssid;
					mWifiDialog = new WifiHandleDialog(mContext);
					mWifiDialog.setContents(body).setCancelCallback(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
						}
					}).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWifiDialog.dismiss();
							mWifiTask = new WiFiHelperTask(mContext, wifiAsynckTaskCallback, pairedSsid);
							mWifiTask.execute();
						}
					}).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWifiDialog.dismiss();
							((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
							Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}).show();
				}
			} else {
				// Before P the button always opens system Wi-Fi settings.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
		case R.id.btn_wifi_asist:
			startActivity(new Intent(this, WifiHelperImproveDialogActivity.class));
			break;
		case R.id.btn_file_count: {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_send_images, null);

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(linearLayout);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			TextView txt_contents2 = (TextView) dialog.findViewById(R.id.txt_contents);
			txt_contents2.setText(getResources().getString(R.string.exist_send_image_files) + "\n\n" + getResources().getString(R.string.alert_send_image_contents));

			Button btn_dialog_cancel2 = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btn_dialog_cancel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button btn_dialog_accept2 = (Button) dialog.findViewById(R.id.btn_dialog_accept);
			btn_dialog_accept2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					startActivity(new Intent(MainActivity.this, SettingsSendImagetoServerActivity.class));
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			});
			break;
		}
		case R.id.btn_quick_diagnosis: {
			// Checks run in a fixed order: storage, camera battery, tablet battery, the stored
			// name file, registration. Each warning dialog that replays the tap runs the whole
			// chain again with its own flag cleared.
			if (!hasEnoughSpace(Environment.getExternalStorageDirectory().getPath())) {
				showStorageLowDialog();
				return;
			}

			if (lowBatteryCamera) {
				showLowBatteryCameraDialog(aView);
				return;
			}

			DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
			int heigthPixel = displayMetrics.heightPixels;
			// This check compares the raw pixel height with 1000, while onBatteryValue compares
			// dp.
			if (heigthPixel < 1000) {
				if (lowBattery) {
					showLowBatteryTabletDialog(aView);
					return;
				}
			}

			// A changed stored name shows the lens reminder and stops. The name is now saved, so
			// the next tap passes this check.
			if (saveNameIfChanged(mode) == true) {
				LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

				final Dialog dialog3 = new Dialog(this);
				dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog3.setContentView(linearLayout2);
				dialog3.setCanceledOnTouchOutside(false);
				dialog3.setCancelable(false);

				dialog3.show();

				TextView txt_contents2 = (TextView) dialog3.findViewById(R.id.txt_contents);
				txt_contents2.setText(getString(R.string.check_lens_skin));

				Button btn_dialog_accept2 = (Button) dialog3.findViewById(R.id.btn_dialog_accept);
				btn_dialog_accept2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
			} else {
				DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
				current_adapter.open();
				ConfigDataSet current_configDataSet = current_adapter.getConfig();
				current_adapter.close();
				PreferenceHandler.setIntPreferences(mContext, "PREF_OPTIC_MODE", current_configDataSet.getOptic_mode());
				PreferenceHandler.setStrPreferences(mContext, "PREF_SERIAL_NUMBER", current_configDataSet.getOptic_number());

				if (TextUtils.isEmpty(current_configDataSet.getOptic_number()) || current_configDataSet.getOptic_number().equals("empty")) {
					showNotRegisteredDialog();
					return;
				} else {
					// Gender is preset to 0 before the dialog, and the dialog overwrites it.
					PreferenceHandler.setIntPreferences(mContext, "PREF_CLIENT_GENDER", 0);
					PreferenceHandler.getIntPreferences(mContext, "PREF_SELECT_RESULT_LEVEL");
					showGenderDialog();
				}
			}
			break;
		}
		case R.id.btn_dratavo: {
			final LinearLayout linearLayout3 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_dratavo, null);
			final Dialog dialog4 = new Dialog(this);
			dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog4.setContentView(linearLayout3);
			dialog4.setCanceledOnTouchOutside(true);
			dialog4.setCancelable(true);
			dialog4.show();
			((TextView) dialog4.findViewById(R.id.txt_name)).setText(dratavoTitle);

			DbSkinAdapter adapter2 = DbSkinAdapter.getInstance(mContext);
			adapter2.open();
			String language2 = adapter2.getConfig().getLanguage();
			adapter2.close();

			TextView txt_contents3 = (TextView) dialog4.findViewById(R.id.txt_contents);
			String languageContents2 = "";
			// Same lookup as the version dialog: note for the configured language, otherwise the
			// "en" note.
			for (String key : dratavoNotes.keySet()) {
				if (key.equals(language2)) {
					languageContents2 = dratavoNotes.get(key);
				}
			}
			if (languageContents2.isEmpty()) {
				languageContents2 = dratavoNotes.get("en");
			}
			txt_contents3.setText(Html.fromHtml(languageContents2));

			dialog4.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
				}
			});
			break;
		}
		case R.id.btn_start_to_crm: {
			// Unlike quick diagnosis, the storage check runs before PREVENT_MORE_CLICK is set, so
			// a low-storage warning does not leave the flag set.
			if (PREVENT_MORE_CLICK) {
				return;
			}
			if (!hasEnoughSpace(Environment.getExternalStorageDirectory().getPath())) {
				showStorageLowDialog();
				return;
			}
			PREVENT_MORE_CLICK = true;

			// With checkVersionRelease set, the registration screen opens only when the name is
			// unchanged and an optic number is registered.
			if (checkVersionRelease) {
				if (saveNameIfChanged(mode) == true) {
					LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

					final Dialog dialog3 = new Dialog(this);
					dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog3.setContentView(linearLayout2);
					dialog3.setCanceledOnTouchOutside(true);
					dialog3.setCancelable(true);

					dialog3.show();

					TextView txt_contents2 = (TextView) dialog3.findViewById(R.id.txt_contents);
					txt_contents2.setText("피부 진단용 렌즈를 확인하세요.");

					Button btn_dialog_accept2 = (Button) dialog3.findViewById(R.id.btn_dialog_accept);
					btn_dialog_accept2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog3.dismiss();
						}
					});
				} else {
					DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
					current_adapter.open();
					ConfigDataSet current_configDataSet = current_adapter.getConfig();
					current_adapter.close();

					PreferenceHandler.setIntPreferences(mContext, "PREF_OPTIC_MODE", current_configDataSet.getOptic_mode());
					PreferenceHandler.setStrPreferences(mContext, "PREF_SERIAL_NUMBER", current_configDataSet.getOptic_number());
					if (TextUtils.isEmpty(current_configDataSet.getOptic_number()) || current_configDataSet.getOptic_number().equals("empty")) {
						showNotRegisteredDialog();
						return;
					} else {
						startActivity(new Intent(this, RegisterMainActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				}
			} else {
				// In this branch the registration screen opens whether or not the name changed;
				// only an unregistered optic number stops it.
				DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
				current_adapter.open();
				ConfigDataSet current_configDataSet = current_adapter.getConfig();
				current_adapter.close();

				if (saveNameIfChanged(mode) == true) {
					LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

					final Dialog dialog3 = new Dialog(this);
					dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog3.setContentView(linearLayout2);
					dialog3.setCanceledOnTouchOutside(true);
					dialog3.setCancelable(true);

					dialog3.show();

					TextView txt_contents2 = (TextView) dialog3.findViewById(R.id.txt_contents);
					txt_contents2.setText("피부 진단용 렌즈를 확인하세요.");

					Button btn_dialog_accept2 = (Button) dialog3.findViewById(R.id.btn_dialog_accept);
					btn_dialog_accept2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog3.dismiss();
						}
					});
				} else {
					PreferenceHandler.setIntPreferences(mContext, "PREF_OPTIC_MODE", current_configDataSet.getOptic_mode());
					PreferenceHandler.setStrPreferences(mContext, "PREF_SERIAL_NUMBER", current_configDataSet.getOptic_number());
					if (TextUtils.isEmpty(current_configDataSet.getOptic_number()) || current_configDataSet.getOptic_number().equals("empty")) {
						showNotRegisteredDialog();
						return;
					}
				}

				startActivity(new Intent(this, RegisterMainActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return -1;
	}

	/**
	 * Warns that no optic number is registered. Both buttons clear PREVENT_MORE_CLICK; accept
	 * leaves for SettingsHandsetActivity.
	 */
	private void showNotRegisteredDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);

		txt_dialogtitle.setText(getString(R.string.msgtitalert));
		txt_contents.setText(getResources().getString(R.string.the_optic_number_is_not_registered));

		Button btn_dialog_accept = (Button) dialog.findViewById(R.id.btn_dialog_accept);
		btn_dialog_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, SettingsHandsetActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		Button btn_dialog_cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				dialog.dismiss();
			}
		});
	}

	/**
	 * After the user accepts the warning, lowBattery is cleared and the original tap is replayed,
	 * so the diagnosis continues past this check.
	 */
	private void showLowBatteryTabletDialog(final View aView) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		setTextTypeViewGroup(linearLayout);

		TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);

		txt_dialogtitle.setText(String.format(getResources().getString(R.string.msg_low_battery)));
		txt_contents.setText(getString(R.string.low_battery_tablet));

		Button btn_dialog_accept = (Button) dialog.findViewById(R.id.btn_dialog_accept);
		btn_dialog_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				overridePendingTransition(R.anim.fade, R.anim.hold);

				lowBattery = false;

				if (aView != null) {
					MainActivity.this.onClick(aView);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any cancelled result is ignored; a completed email setup moves on to
		// SettingsEmailActivity.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == REQ_EMAIL_SET) {
			startActivity(new Intent(this, SettingsEmailActivity.class));
			finish();
		}
	}

	/**
	 * The dialog is created once and reused. Its content view is set only on creation, and onPause
	 * discards it if it is showing.
	 */
	private void showLowBatteryCameraDialog(final View aView) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		if (lowBatteryDialog == null) {
			lowBatteryDialog = new Dialog(mContext);
			lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lowBatteryDialog.setContentView(linearLayout);
			lowBatteryDialog.setCancelable(false);
			lowBatteryDialog.setCanceledOnTouchOutside(false);
		}
		lowBatteryDialog.show();

		TextView txt_dialogtitle = (TextView) lowBatteryDialog.findViewById(R.id.txt_dialog_title);
		TextView txt_contents = (TextView) lowBatteryDialog.findViewById(R.id.txt_contents);

		txt_dialogtitle.setText(getResources().getString(R.string.msg_low_battery));
		txt_contents.setText(getString(R.string.low_battery_camera));

		Button btn_dialog_accept = (Button) lowBatteryDialog.findViewById(R.id.btn_dialog_accept);
		btn_dialog_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lowBatteryDialog.dismiss();

				lowBatteryCamera = false;

				if (aView != null) {
					MainActivity.this.onClick(aView);
				}
			}
		});
	}

	/**
	 * Free space is free blocks × block size, with the cast to long before multiplying to avoid
	 * int overflow. For example, 200000 × 4096 = 819200000 bytes, which is more than the
	 * 500000000-byte minimum, so the result is true. The storage state is only logged.
	 */
	private boolean hasEnoughSpace(String path) {
		String state = Environment.getExternalStorageState();
		Log.d("TEST", "MEDIA_MOUNTED: " + state);

		StatFs stat = new StatFs(path);
		long space = (long) stat.getFreeBlocks() * stat.getBlockSize();
		Log.d("TEST", "space: " + space);
		return space > 500000000L;
	}

	/**
	 * Accept clears PREVENT_MORE_CLICK so the blocked button can be tapped again.
	 */
	private void showStorageLowDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		setTextTypeViewGroup(linearLayout);

		TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);

		txt_dialogtitle.setText(getResources().getString(R.string.msgtitalert));
		txt_contents.setText(getString(R.string.the_available_space_main));

		Button btn_dialog_accept = (Button) dialog.findViewById(R.id.btn_dialog_accept);
		btn_dialog_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				PREVENT_MORE_CLICK = false;
			}
		});
	}

	@SuppressLint("NewApi")
	private void applyBackground(String backgroud_path) {
		File background = null;

		if (TextUtils.isEmpty(backgroud_path)) {
			background = null;
		} else {
			background = new File(backgroud_path);

			if (!background.exists()) {
				background = null;
			}
		}

		Bitmap d = null;
		if (background == null) {
			switch (CLIENT_BRAND) {
			case 1:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_dp);
				break;
			case 2:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_es);
				break;
			case 3:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_es_so);
				break;
			case 5:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_cosmocos);
				break;
			case 6:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_anyty);
				break;
			case 7:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_vh);
				break;
			case 8:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_amore);
				findViewById(R.id.btn_start_to_crm).setBackgroundResource(R.drawable.selector_amore_button);
				findViewById(R.id.btn_quick_diagnosis).setBackgroundResource(R.drawable.selector_amore_button);
				((Button) findViewById(R.id.btn_start_to_crm)).setTextColor(Color.parseColor("#FFFFFF"));
				((Button) findViewById(R.id.btn_quick_diagnosis)).setTextColor(Color.parseColor("#FFFFFF"));
				break;
			case 9:
			case 13:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_klglobal);
				break;
			case 10:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_ovaco);
				break;
			case 11:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_skeyndor);
				break;
			case 15:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_aj);
				break;
			case 16:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_han);
				break;
			case 17:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_muhan);
				break;
			case 18:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_hanserver);
				break;
			case 19:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_ylj);
				break;
			case 22:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_man);
				break;
			case 24:
				d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_sobeauty7890);
				break;
			default:
				// Brands without their own case pick the background by WORK_MODE: 0 standard (also
				// hiding email and CRM), 2 expert, anything else professional.
				if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
					findViewById(R.id.btn_email).setVisibility(View.GONE);
					findViewById(R.id.btn_start_to_crm).setVisibility(View.GONE);
					d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_standard);
				} else if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 2) {
					d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_expert);
				} else {
					d = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_professional);
				}
				break;
			}

			imgBg.setBackground(new BitmapDrawable(getResources(), d));
		} else {
			d = JUtils.decodeFile(backgroud_path, 640);
			BitmapDrawable bd = new BitmapDrawable(getResources(), d);

			imgBg.setBackground(bd);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imgBg.setLayoutParams(params);
		}
	}

	/**
	 * The checkbox update is wrapped in try so a missing view cannot stop the SSID from being
	 * recorded. A true result also saves the connected SSID as PAIRED_SSID.
	 */
	private void updateWifiCheckbox(boolean result) {
		try {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			mWifiHelper = WifiHelper.getInstance(getApplicationContext());
			Log.d("TEST", "onShowConnected - mWifiHelper.getConnectedSSID(): " + mWifiHelper.getConnectedSSID());
			PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", mWifiHelper.getConnectedSSID());
		}
	}

	/**
	 * Converts pixels to dp by dividing by density and truncating, e.g. 1080 px at density 2.625
	 * gives 411.
	 */
	private int pxToDp(int px) {
		return (int) (px / getResources().getDisplayMetrics().density);
	}

	/**
	 * The pending intent targets this activity with SINGLE_TOP, so tags scanned while it is on top
	 * arrive through onNewIntent. The filter accepts NDEF of any MIME type and the tech list names
	 * NfcF. A launching intent that was a tag discovery is processed at once.
	 */
	public void setNFCAdapter() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		nfcIntentFilters = new IntentFilter[] { ndef, };
		nfcTechLists = new String[][] { new String[] { NfcF.class.getName() }, };

		Intent onCreateIntent = getIntent();
		if (onCreateIntent != null) {
			String action = onCreateIntent.getAction();
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
				processNfcIntent(onCreateIntent);
			}
		}
	}

	/**
	 * Builds a new dialog each time, resets the retry count and wires every button once.
	 * setNFCDialog then only switches which buttons are visible.
	 */
	private void showNfcDialog(int step) {
		LinearLayout linearLayoutNFC = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_nfc_action, null);
		mNFCDialog = new Dialog(MainActivity.this);
		mNFCDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mNFCDialog.setContentView(linearLayoutNFC);
		mNFCDialog.setCanceledOnTouchOutside(false);
		mNFCDialog.show();
		setTextTypeViewGroup(linearLayoutNFC);
		mNFCRetryCount = 0;
		setNFCDialog(step);

		mNFCDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				mNFCDialog.dismiss();
			}
		});
		mNFCDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				mNFCDialog.dismiss();
			}
		});
		// applyOpticNumber reports failure by calling setNFCDialog(NFC_STEP_FAIL), which raises
		// mNFCRetryCount. An unchanged count therefore means success and moves to the complete
		// step. connectToAP never changes the count.
		mNFCDialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				int mode = Integer.parseInt(nfcMode);// 0: optic, 1: ap, 2: optic&&ap
				int retryCountBefore = mNFCRetryCount;
				switch (mode) {
				case 0:
					applyOpticNumber(opticNumber);
					break;
				case 1:
					PreferenceHandler.setStrPreferences(getApplicationContext(), "APMODE_SSID", apModeSSID);
					// Saves the tag's SSID and joins it with a fixed key.
					connectToAP(apModeSSID, "1234567890");
					break;
				case 2:
					PreferenceHandler.setStrPreferences(getApplicationContext(), "APMODE_SSID", apModeSSID);
					connectToAP(apModeSSID, "1234567890");
					applyOpticNumber(opticNumber);
					break;
				}
				if (mNFCRetryCount == retryCountBefore) {
					setNFCDialog(NFC_STEP_COMPLETE);
				}
			}
		});
		mNFCDialog.findViewById(R.id.btn_dialog_wifi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				mNFCDialog.dismiss();

				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mNFCDialog.findViewById(R.id.btn_dialog_overtime_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				mNFCDialog.dismiss();
			}
		});

		mNFCDialog.findViewById(R.id.btn_dialog_overtime_try_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				setNFCDialog(NFC_STEP_ON);
			}
		});

		mNFCDialog.findViewById(R.id.btn_dialog_overtime_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;

				mNFCDialog.dismiss();

				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/**
	 * Resets the dialog to all-hidden and cancels any pending timer, then shows the parts for the
	 * given step.
	 */
	public void setNFCDialog(int step) {
		TextView txt_contents = (TextView) mNFCDialog.findViewById(R.id.txt_contents);
		TextView txt_optic = (TextView) mNFCDialog.findViewById(R.id.txt_optic_contents);
		TextView txt_ssid = (TextView) mNFCDialog.findViewById(R.id.txt_ssid_contents);
		TextView txt_confirm = (TextView) mNFCDialog.findViewById(R.id.txt_contents_confirm);

		LinearLayout layout_optic = (LinearLayout) mNFCDialog.findViewById(R.id.layout_optic);
		LinearLayout layout_ssid = (LinearLayout) mNFCDialog.findViewById(R.id.layout_ssid);

		Button btn_dialog_cancel = (Button) mNFCDialog.findViewById(R.id.btn_dialog_cancel);
		Button btn_dialog_accept = (Button) mNFCDialog.findViewById(R.id.btn_dialog_accept);
		Button btn_dialog_confirm = (Button) mNFCDialog.findViewById(R.id.btn_dialog_confirm);
		Button btn_dialog_wifi = (Button) mNFCDialog.findViewById(R.id.btn_dialog_wifi);
		Button btn_dialog_overtime_cancel = (Button) mNFCDialog.findViewById(R.id.btn_dialog_overtime_cancel);
		Button btn_dialog_overtime_try_again = (Button) mNFCDialog.findViewById(R.id.btn_dialog_overtime_try_again);
		Button btn_dialog_overtime_wifi = (Button) mNFCDialog.findViewById(R.id.btn_dialog_overtime_wifi);

		txt_confirm.setVisibility(View.GONE);
		txt_contents.setVisibility(View.GONE);
		layout_optic.setVisibility(View.GONE);
		layout_ssid.setVisibility(View.GONE);
		btn_dialog_cancel.setVisibility(View.GONE);
		btn_dialog_accept.setVisibility(View.GONE);
		btn_dialog_confirm.setVisibility(View.GONE);
		btn_dialog_wifi.setVisibility(View.GONE);
		btn_dialog_overtime_cancel.setVisibility(View.GONE);
		btn_dialog_overtime_try_again.setVisibility(View.GONE);
		btn_dialog_overtime_wifi.setVisibility(View.GONE);

		if (mTimerNfc != null) {
			mTimerNfc.cancel();
			mTimerNfc = null;
		}

		switch (step) {
		case NFC_STEP_ON:
			mNfcWaiting = true;
			txt_contents.setVisibility(View.VISIBLE);
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			txt_contents.setText(getString(R.string.msg_nfc_action));
			if (mTimerNfc == null) {
				mTimerNfc = new Timer();
				// If no tag is read within 5000 ms, nfcTime switches the dialog to the overtime
				// step.
				mTimerNfc.schedule(new nfcTime(), 5000);
			}
			break;
		case NFC_STEP_COMPLETE:
			mNfcWaiting = false;
			txt_contents.setVisibility(View.VISIBLE);
			btn_dialog_accept.setVisibility(View.VISIBLE);
			txt_contents.setText(getString(R.string.msg_nfc_complete));
			break;
		case NFC_STEP_FAIL:
			mNfcWaiting = true;
			// Each failure raises the count. Counts 1 and 2 show the retry message with a fresh
			// timer; the third failure in one dialog moves to the limit step.
			mNFCRetryCount++;
			if (mNFCRetryCount < 3) {
				txt_contents.setVisibility(View.VISIBLE);
				btn_dialog_cancel.setVisibility(View.VISIBLE);
				txt_contents.setText(getString(R.string.msg_nfc_reaction));
				if (mTimerNfc == null) {
					mTimerNfc = new Timer();
					mTimerNfc.schedule(new nfcTime(), 5000);
				}
			} else {
				setNFCDialog(NFC_STEP_FAIL_LIMIT);
			}
			break;
		case NFC_STEP_FAIL_LIMIT:
			mNfcWaiting = false;
			txt_contents.setVisibility(View.VISIBLE);
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			btn_dialog_wifi.setVisibility(View.VISIBLE);
			txt_contents.setText(getString(R.string.msg_nfc_fail));
			break;
		case NFC_STEP_OVERTIME:
			mNfcWaiting = false;
			txt_contents.setVisibility(View.VISIBLE);
			btn_dialog_overtime_cancel.setVisibility(View.VISIBLE);
			btn_dialog_overtime_try_again.setVisibility(View.VISIBLE);
			btn_dialog_overtime_wifi.setVisibility(View.VISIBLE);
			txt_contents.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_nfc_overtime))));
			break;
		case NFC_STEP_CONFIRM:
			mNfcWaiting = false;
			txt_confirm.setVisibility(View.VISIBLE);
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			btn_dialog_confirm.setVisibility(View.VISIBLE);
			// Mode 0 shows only the optic line, 1 only the SSID line, and 2 both. INVISIBLE keeps
			// the space of the unused line.
			int mode = Integer.parseInt(nfcMode);// 0: optic, 1: ap, 2: optic&&ap
			switch (mode) {
			case 0:
				layout_optic.setVisibility(View.VISIBLE);
				txt_optic.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_nfc_optic_confirm), opticNumber)));
				layout_ssid.setVisibility(View.INVISIBLE);
				break;
			case 1:
				layout_ssid.setVisibility(View.VISIBLE);
				txt_ssid.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_nfc_ssid_confirm), apModeSSID)));
				layout_optic.setVisibility(View.INVISIBLE);
				break;
			case 2:
				layout_optic.setVisibility(View.VISIBLE);
				layout_ssid.setVisibility(View.VISIBLE);

				txt_optic.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_nfc_optic_confirm), opticNumber)));
				txt_ssid.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_nfc_ssid_confirm), apModeSSID)));
				break;
			}
			break;
		case NFC_STEP_OFF:
			mNfcWaiting = false;
			txt_contents.setVisibility(View.VISIBLE);
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			txt_contents.setText(getString(R.string.msg_nfc_on));
			break;
		default:
			break;
		}
	}

	// Shows the overtime state when no tag was read in time.
	public class nfcTime extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the view change is posted to the
			// UI-thread handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setNFCDialog(NFC_STEP_OVERTIME);
				}
			});
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		if (tag != null) {
			tag.getId();
		}

		// Every new intent is passed on; processNfcIntent ignores those that carry no NDEF
		// messages.
		if (intent != null) {
			processNfcIntent(intent);
		}
	}

	/**
	 * Each NDEF message in the intent is parsed in order, so a later message overwrites fields set
	 * by an earlier one.
	 */
	private void processNfcIntent(Intent intent) {
		Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMessages == null) {
			return;
		}
		NdefMessage[] messages = null;
		if (rawMessages != null) {
			messages = new NdefMessage[rawMessages.length];
			for (int i = 0; i < rawMessages.length; i++) {
				messages[i] = (NdefMessage) rawMessages[i];
				processNdefMessage(messages[i]);
			}
		}
	}

	/**
	 * Parses each record into text (type 1) or a URI string (type 2); other types give "". The
	 * text is split on "_" as mode_field…: for "2_A_B_C", serialNumber is A, apModeSSID is B and
	 * opticNumber is C. Returns the number of records, including skipped ones.
	 */
	private int processNdefMessage(NdefMessage ndNdfMessage) {
		List<ParsedRecord> list = NdefMessageParser.parse(ndNdfMessage);
		final int size = list.size();
		for (int nCnt = 0; nCnt < size; nCnt++) {
			String str = "";
			ParsedRecord parsedRecord = list.get(nCnt);
			int nDataType = parsedRecord.getType();
			if (nDataType == 1) {
				str += ((TextRecord) parsedRecord).getText();
			} else if (nDataType == 2) {
				str += ((UriRecord) parsedRecord).getUri().toString();
			}
			String data = str;
			String[] ret = data.split("_");
			int tagMode;
			try {
				// A non-numeric first field skips the record. An empty record splits into [""] and
				// is skipped the same way.
				tagMode = Integer.parseInt(ret[0]);
			} catch (NumberFormatException e) {
				Log.e("NFC tag", "MODE: " + ret[0]);
				continue;
			}
			// Records with too few fields are skipped; for example, "1_A" has 2 parts where mode 1
			// needs 3. Unknown modes need only 1 field, so they set nfcMode without changing any
			// other field.
			if (ret.length < getNfcFieldCount(tagMode)) {
				Log.e("NFC tag", "MODE: " + ret[0]);
				continue;
			}
			nfcMode = ret[0];
			switch (tagMode) {
			case 0:
				opticNumber = ret[1];
				Log.e("NFC tag", "OPTIC: " + ret[1]);
				break;
			case 1:
				serialNumber = ret[1];
				apModeSSID = ret[2];
				Log.e("NFC tag", "S/N: " + ret[1]);
				Log.e("NFC tag", "APMODE_SSID: " + ret[2]);
				break;
			case 2:
				serialNumber = ret[1];
				opticNumber = ret[3];
				apModeSSID = ret[2];
				Log.e("NFC tag", "S/N: " + ret[1]);
				Log.e("NFC tag", "OPTIC: " + ret[3]);
				Log.e("NFC tag", "APMODE_SSID: " + ret[2]);
				break;
			}

			Log.e("NFC tag", "MODE: " + ret[0]);
			// Shows the confirm step only while the dialog is waiting for a tag; otherwise the
			// parsed values are just kept.
			if (mNFCDialog != null && mNfcWaiting)
				setNFCDialog(NFC_STEP_CONFIRM);
		}
		return size;
	}

	/**
	 * Minimum split length per mode: the mode itself plus 1, 2 or 3 fields.
	 */
	private int getNfcFieldCount(int tagMode) {
		switch (tagMode) {
		case 0:
			return 2;
		case 1:
			return 3;
		case 2:
			return 4;
		default:
			return 1;
		}
	}

	/**
	 * Adds and enables a configuration for every scan result whose SSID matches exactly, so an
	 * SSID seen through several access points is added once per result. The SSID is wrapped in
	 * quotes as WifiConfiguration expects. Open and WEP networks get their own settings; for PSK
	 * or EAP neither branch runs, so only SSID, status and priority are set.
	 */
	public void connectToAP(final String ap_ssid, final String ap_pw) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wifi.getScanResults();
		int netId = -1;
		for (ScanResult scan : list) {
			if (scan.SSID.equals(ap_ssid)) {
				String encryption = getScanResultSecurity(scan);
				wifiConfig.SSID = "\"".concat(ap_ssid).concat("\"");
				wifiConfig.status = WifiConfiguration.Status.DISABLED;
				wifiConfig.priority = 40;

				if (encryption.equalsIgnoreCase("OPEN")) {
					wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
					wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					wifiConfig.allowedAuthAlgorithms.clear();
					wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				} else if (encryption.equalsIgnoreCase("WEP")) {
					wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
					wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
					wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
					wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					wifiConfig.wepKeys[0] = ap_pw;
					wifiConfig.wepTxKeyIndex = 0;
				}

				// addNetwork returns -1 on failure. On success the new network is enabled with
				// disableOthers set to true, then the configuration is saved and Wi-Fi is switched
				// on.
				netId = wifi.addNetwork(wifiConfig);
				if (netId != -1) {
					wifi.enableNetwork(netId, true);
				}
				boolean result = wifi.saveConfiguration();

				if (netId == -1 || !result) {
					Log.d(tag, "*** Change NOT happen");
				}
				wifi.setWifiEnabled(true);
			}
		}
	}

	/**
	 * Tests EAP, then PSK, then WEP, and returns the first one found in capabilities; for example,
	 * "[WPA2-PSK-CCMP][ESS]" gives PSK. With none of them the result is OPEN.
	 */
	public String getScanResultSecurity(ScanResult scanResult) {
		Log.i(tag, "* getScanResultSecurity");
		final String cap = scanResult.capabilities;
		final String[] securityModes = { "WEP", "PSK", "EAP" };
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
		return "OPEN";
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Writes the high nibble, then the low one. The mask after the shift handles negative
			// bytes: (byte) 0xFF >> 4 is -1, and & 0x0f makes it 15, giving "FF".
			sb.append(CHARS.charAt((bytes[i] >> 4) & 0x0f)).append(CHARS.charAt(bytes[i] & 0x0f));
		}
		return sb.toString();
	}

	/**
	 * Deletes only the plain files directly in the folder, leaving subfolders alone, and removes
	 * each deleted file from the media store.
	 */
	public void FileDeleteInDir(String dirPath) {
		File Alldirs = new File(dirPath);
		File[] selectfiles = Alldirs.listFiles();
		if (selectfiles == null || selectfiles.length < 1)
			return;
		for (File selectfile : selectfiles) {
			if (selectfile.isFile()) {
				selectfile.delete();
				JSingleMediaScanner.deleteFileFromMediaStore(mContext.getContentResolver(), selectfile);
			}
		}
	}

	@Override
	public void onRequestCompleted(String response) {
		JLog.d("onRequestCompleted");

		// Cleared first so each step below can start the next request.
		mWiFiDoCHeck = false;

		JLog.d("TEST", "mSequence: " + mSequence);
		// A reset answer chains to the version-file request. A version answer is cached and
		// displayed. Any other sequence is the apk-info answer handled after the switch.
		switch (mSequence) {
		case SEQ_RESET:
			JLog.d("TEST", "CHECK_RESET: 3");
			// mWiFiDoCHeck was just cleared, so only the AP connection and the saved-file flag
			// decide whether the version file is fetched, and only if it was never fetched before.
			if (mWifiHelper.isAlreadyConnectedAP() && (mUpdateFileSavecomplete == false) && (mWiFiDoCHeck == false)) {
				mWiFiDoCHeck = true;
				if (!PreferenceHandler.getBoolPreferences(mContext, "PREF_RUN_VERSION_CHECKING")) {
					mSequence = SEQ_VERSION;
					startDataRequest();
				}
			}
			return;
		case SEQ_VERSION:
			// Writes the raw response to update.cho under external storage and sets the flag that
			// makes onResume reload it. Errors creating or writing the file are ignored, and
			// loadVersionInfo reads whatever is there.
			mUpdateFileSavecomplete = true;
			PreferenceHandler.setBoolPreferences(mContext, "PREF_RUN_VERSION_CHECKING", true);

			String dir = Environment.getExternalStorageDirectory() + "/system/";
			File folderrep = new File(dir);
			if (!folderrep.exists()) {
				folderrep.mkdirs();
			}

			File fn = new File(dir + "update.cho");
			if (!fn.exists()) {
				try {
					fn.createNewFile();
				} catch (IOException e1) {
				}
			}
			try {
				FileOutputStream fos = new FileOutputStream(fn);
				fos.write(response.getBytes());
				fos.close();
			} catch (IOException e) {
			}

			loadVersionInfo();
			return;
		}

		mVersionCheckFinish = true;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String result_code = jsonObject.getString(key_result_code);
			if (result_code.equals(VAL_SUCCESS)) {
				JSONObject jsonObject_apk = jsonObject.getJSONObject(key_apk_);

				mDivisionCode = jsonObject_apk.getString(key_division);
				jsonObject_apk.getString(key_use_yn);
				mVersionCode = jsonObject_apk.getString(key_version);

				// "VER" is matched case-insensitively, e.g. "ver2" matches. The division from the
				// server must equal the one in the local certificate file; when readDivisionCode
				// returns null, equals fails and the mismatch branch runs.
				if (mVersionCode.toUpperCase().startsWith("VER")) {
					if (mDivisionCode.equals(readDivisionCode())) {
						if (mWifiHelper.isAlreadyConnectedAP() && (mUpdateFileSavecomplete == false) && (mWiFiDoCHeck == false)) {
							mWiFiDoCHeck = true;
							if (!PreferenceHandler.getBoolPreferences(mContext, "PREF_RUN_VERSION_CHECKING")) {
								mSequence = SEQ_VERSION;
								startDataRequest();
							}
						}
					} else {
						if (isFinishing()) {
							return;
						}
						// On a division mismatch the local certificate file is deleted and the
						// user is sent back to StartActivity with CLEAR_TOP.
						String certPath = Environment.getExternalStorageDirectory() + "/System/aes/android.s";
						if (new File(certPath).exists()) {
							new File(certPath).delete();
						}

						final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(linearLayout);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
						txt_dialogtitle.setText(getString(R.string.msgtitvaliderr));
						TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
						txt_contents.setText(Html.fromHtml(getResources().getString(R.string.txt_diffrent_ver)));
						dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PREVENT_MORE_CLICK = false;
								dialog.dismiss();
								startActivity(new Intent(MainActivity.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
								overridePendingTransition(R.anim.fade, R.anim.hold);
							}
						});
					}
				} else {
					// A version without the "VER" prefix switches to the reset request; its answer
					// then chains to the version-file request.
					mDivisionCode = "1";
					mSequence = SEQ_RESET;
					startDataRequest();
				}

			} else if (result_code.equals(VAL_NOT_FOUND)) {
				// nothing to do
			} else if (result_code.equals(VAL_ERROR)) {
				// A server error also deletes the local certificate file before sending the user
				// back to StartActivity.
				String certPath = Environment.getExternalStorageDirectory() + "/System/aes/android.s";
				if (new File(certPath).exists()) {
					new File(certPath).delete();
				}
				if (isFinishing()) {
					return;
				}
				final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.setContentView(linearLayout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				TextView txt_dialogtitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				txt_dialogtitle.setText(getString(R.string.msgtitvaliderr));
				TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
				txt_contents.setText(Html.fromHtml(getResources().getString(R.string.txt_use_and_certificate_main)));
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;

						dialog.dismiss();
						startActivity(new Intent(MainActivity.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestError(int errorCode) {
		// Clearing the in-flight flag lets a later Wi-Fi broadcast start the check again.
		mWiFiDoCHeck = false;
	}

	@Override
	public HashMap<String, Object> onRequestJsonData() {
		HashMap<String, Object> jsonData = new HashMap<String, Object>();
		// The request is chosen by mSequence, so mSequence must be set before startDataRequest.
		switch (mSequence) {
		case SEQ_RESET:
			jsonData = buildResetRequest();
			break;
		case SEQ_VERSION:
			jsonData.put(KEY_URL, url_check_version);
			jsonData.put(KEY_REST, REST_NONE);
			break;
		default:
			jsonData = buildApkInfoRequest();
			break;
		}
		return jsonData;
	}

	@Override
	public void onPreRequest() {
	}

	@Override
	public void onCancelRequest() {
	}

	/**
	 * Deletes files in the folder and in all subfolders but keeps the folders themselves. A
	 * missing or empty folder returns at once, and the given path is always returned.
	 */
	private String deleteRecursively(String dirPath) {
		File Alldirs = new File(dirPath);
		File[] selectfiles = Alldirs.listFiles();
		if (selectfiles == null || selectfiles.length <= 0) {
			return dirPath;
		}
		for (File selectfile : selectfiles) {
			if (selectfile.isFile()) {
				selectfile.delete();
			} else if (selectfile.isDirectory()) {
				deleteRecursively(selectfile.getAbsolutePath());
			}
		}
		return dirPath;
	}

	private ArrayList<EmailDataSet> loadEmailList() {
		ArrayList<EmailDataSet> arrayMail = null;
		DbSkinAdapter mailadapter = DbSkinAdapter.getInstance(this);
		mailadapter.open();
		arrayMail = mailadapter.getAllEmailList();
		mailadapter.close();

		return arrayMail;
	}

	private void updateSendFileCount() {
		int fileCount = PreferenceHandler.getIntPreferences(mContext, "PREF_SEND_TO_DRATAVO_FILE_COUNT");
		// At 100 or more pending files the count is written to the badge. Visibility then depends
		// only on PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT: 1 shows it, and any other value leaves it
		// hidden.
		if (fileCount >= SEND_IMAGE_TO_SERVER_FILE_THRESHOLD) {
			findViewById(R.id.btn_file_count).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_file_count)).setText("" + fileCount);
			findViewById(R.id.btn_file_count).setVisibility(View.GONE);

			int showCount = PreferenceHandler.getIntPreferences(mContext, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT");
			if (showCount == -1 || showCount == 0) {
				findViewById(R.id.btn_file_count).setVisibility(View.GONE);
			} else if (showCount == 1) {
				findViewById(R.id.btn_file_count).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.btn_file_count).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the certificate file as hex text, turns it into bytes and passes them to
	 * AESCryptor.crypt with the current time and 1. The result is split on "^", which is escaped
	 * because it is a regex anchor. The first section maps STN to 0, PRF to 1, TTL to 2 and MTR to
	 * 3; a missing file, any other section or any exception gives null.
	 */
	private String readDivisionCode() {
		String certPath = Environment.getExternalStorageDirectory() + "/System/aes/android.s";
		boolean isExit = new File(certPath).exists();
		if (isExit == false) {
			return null;
		}

		FileInputStream fis;
		String ret = null;
		try {
			fis = new FileInputStream(certPath);
			String decoded = new String(readStream(fis));
			final byte[] bts = AESCryptor.crypt(AESCryptor.hexStr2Bytes(decoded), System.currentTimeMillis(), 1);
			final String frontPart = new String(bts, "UTF-8");
			String[] divideSection = frontPart.split("\\^");
			if (divideSection[0].equals("STN")) {
				ret = "0";
			} else if (divideSection[0].equals("PRF")) {
				ret = "1";
			} else if (divideSection[0].equals("TTL")) {
				ret = "2";
			} else if (divideSection[0].equals("MTR")) {
				ret = "3";
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Re-reads the cached update file and resets all version fields first, so a failed parse
	 * leaves versionCode at -1 and no badge. Each "language" array lists the keys whose values are
	 * notes; for example, language ["en","ko"] fills notes for en and ko. The badge appears when
	 * the server code is greater than the installed versionCode, and the dratavo button appears
	 * when exist is "Y".
	 */
	private void loadVersionInfo() {
		String updatePath = Environment.getExternalStorageDirectory() + "/system/update.cho";
		boolean isExit = new File(updatePath).exists();
		if (isExit == false) {
			return;
		}
		FileInputStream fis;
		String json = null;
		try {
			fis = new FileInputStream(updatePath);
			json = new String(readStream(fis));
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		versionCode = -1;
		versionName = null;
		versionCapacity = null;
		dratavoExist = null;
		versionNotes = new HashMap<String, String>();
		dratavoNotes = new HashMap<String, String>();

		if (!json.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				String version = jsonObject.getString(KEY_VERSION);
				// The nested object is read as JSON text and parsed again into its own JSONObject.
				JSONObject jsonVersion = new JSONObject(version);
				versionCode = jsonVersion.getInt(KEY_VERSION_CODE);
				versionName = jsonVersion.getString(KEY_VERSION_NAME);
				versionCapacity = jsonVersion.getString(KEY_VERSION_CAPACITY);

				JSONArray jsonArray = new JSONArray();
				jsonArray = jsonVersion.getJSONArray(KEY_LANGUAGE);
				String lang = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					lang = jsonArray.optString(i);
					versionNotes.put(lang, jsonVersion.getString(lang));
				}

				JLog.d("TEST", "mVersionCode: " + versionCode);
				JLog.d("TEST", "mVersionVersionName: " + versionName);
				JLog.d("TEST", "mVersionVersionCapacity: " + versionCapacity);

				String dratavo = jsonObject.getString(KEY_DRATAVO);
				JSONObject jsonDratavo = new JSONObject(dratavo);
				dratavoExist = jsonDratavo.getString(KEY_DRATAVO_EXIST);
				dratavoTitle = jsonDratavo.getString(KEY_DRATAVO_TITLE);
				jsonArray = new JSONArray();
				jsonArray = jsonDratavo.getJSONArray(KEY_DRATAVO_LANGUAGE);
				for (int i = 0; i < jsonArray.length(); i++) {
					lang = jsonArray.optString(i);
					dratavoNotes.put(lang, jsonDratavo.getString(lang));
				}

				JLog.d("TEST", "mDratavoExist: " + dratavoExist);
				JLog.d("TEST", "mDratavoTitle: " + dratavoTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (versionCode != -1) {
			PackageInfo pInfo = null;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int currentCode = pInfo.versionCode;
			if (versionCode > currentCode) {
				findViewById(R.id.img_version_new).setVisibility(View.VISIBLE);
			}
		}
		if (dratavoExist != null && dratavoExist.equals("Y")) {
			findViewById(R.id.btn_dratavo).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads 8 KB chunks into a 512 KB buffer that grows by 512 KB whenever the next chunk would
	 * not fit; a 600 KB stream grows it once, to 1024 KB. Returns an exact-size copy. An
	 * IOException stops reading and returns the bytes read so far.
	 */
	private byte[] readStream(InputStream inputStream) {
		byte[] buffer = new byte[512 * 1024];
		byte[] temp = new byte[8 * 1024];
		int readSize;
		int buffSize = 0;
		try {
			while ((readSize = inputStream.read(temp)) >= 0) {
				if (buffSize + readSize > buffer.length) {
					byte[] newbuff = new byte[buffer.length + (512 * 1024)];
					System.arraycopy(buffer, 0, newbuff, 0, buffSize);
					buffer = newbuff;
				}
				System.arraycopy(temp, 0, buffer, buffSize, readSize);
				buffSize += readSize;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] ret = new byte[buffSize];
		System.arraycopy(buffer, 0, ret, 0, buffSize);
		return ret;
	}

	/**
	 * Builds a new task each time with this activity as both context and callback; nothing starts
	 * while the activity is finishing.
	 */
	private void startDataRequest() {
		if (!isFinishing()) {
			jDataAsyncTask = new JDataAsyncTask(this, this);
			jDataAsyncTask.execute();
		}
	}

	/**
	 * Female stores 0 and male stores 1 in PREF_CLIENT_GENDER, then the age picker opens; cancel
	 * ends the chain.
	 */
	private void showGenderDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.layout_dialog_select_gender, null);

		Button btn_female = (Button) view.findViewById(R.id.btn_register_female);
		btn_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHandler.setIntPreferences(mContext, "PREF_CLIENT_GENDER", 0);
				showAgePickerDialog();
				dialog.dismiss();
			}
		});

		Button btn_male = (Button) view.findViewById(R.id.btn_register_male);
		btn_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHandler.setIntPreferences(mContext, "PREF_CLIENT_GENDER", 1);
				showAgePickerDialog();
				dialog.dismiss();
			}
		});

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	private void showAgePickerDialog() {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dlg.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.layout_dialog_select_age_picker, null);

		wheelYearPicker = (WheelYearPicker) view.findViewById(R.id.picker_wheel);

		// A clock year before 2000 is replaced by 2019. The wheel covers the last 100 years and
		// starts 25 years back, which matches the default age of 25.
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		currYear = currYear < 2000 ? 2019 : currYear;

		int minYear = currYear - 100;
		wheelYearPicker.setYearFrame(minYear, currYear);
		wheelYearPicker.setSelectedYear(currYear - 25);

		wheelYearPicker.setVisibleItemCount(4);
		wheelYearPicker.setIndicator(true);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Despite its id, this button confirms. It turns the picked year into an age (current year
		// minus picked year, so picking 30 years back gives 30), stores it, and moves to the
		// Fitzpatrick or skin-colour step depending on fitzpatrickMode.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realage = getAgeFromBirthYear(wheelYearPicker.getCurrentYear());
				PreferenceHandler.setIntPreferences(mContext, "PREF_CLIENT_AGE", realage);

				PreferenceHandler.getIntPreferences(mContext, "PREF_SELECT_RESULT_LEVEL");
				if (fitzpatrickMode == 0) {
					showFitzpatrickDialog();
				} else {
					showSkinColorDialog();
				}
				dlg.dismiss();
			}
		});

		dlg.setContentView(view);
		dlg.show();
	}

	/**
	 * Manual age entry. Non-numeric input resets mClientAge to 25, clears the field and returns
	 * with the dialog already dismissed; a valid age starts DiagnosisTakePictureForYLJActivity
	 * with program 2.
	 */
	private void showAgeYearDialog() {
		LayoutInflater inflater2 = LayoutInflater.from(mContext);
		View view2 = inflater2.inflate(R.layout.layout_dialog_select_age_only_year, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(view2);
		dialog.show();

		final EditText editText = (EditText) view2.findViewById(R.id.txt_age_only_year);
		mClientAge = 25;
		editText.setText("" + mClientAge);

		Button btn_cancel2 = (Button) view2.findViewById(R.id.btn_cancel);
		btn_cancel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_ok = (Button) view2.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();

				try {
					mClientAge = Integer.parseInt(editText.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mClientAge = 25;
					editText.setText("");
					editText.selectAll();
					return;
				}

				Log.d("TEST", "mYLJAge: " + mClientAge);

				PreferenceHandler.setIntPreferences(mContext, "PREF_CLIENT_AGE", mClientAge);

				setProgram(2);
				setClientSeq(-1);

				PreferenceHandler.setEmpty(mContext, "PREF_HISTORY_MODE");
				Intent intent = new Intent(mContext, DiagnosisTakePictureForYLJActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}

	/**
	 * Each of the six buttons stores its own localized Fitzpatrick label as PREF_CLIENT_SKINCOLOR
	 * and then starts the diagnosis.
	 */
	private void showFitzpatrickDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LayoutInflater inflater2 = LayoutInflater.from(mContext);
		View view2 = inflater2.inflate(R.layout.layout_dialog_select_fitzpatrick, null);

		Button btn_cancel = (Button) view2.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_fitzpatrick1 = (Button) view2.findViewById(R.id.btn_fitzpatrick1);
		btn_fitzpatrick1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f1));
				startDiagnosis();
			}
		});
		Button btn_fitzpatrick2 = (Button) view2.findViewById(R.id.btn_fitzpatrick2);
		btn_fitzpatrick2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f2));
				startDiagnosis();
			}
		});
		Button btn_fitzpatrick3 = (Button) view2.findViewById(R.id.btn_fitzpatrick3);
		btn_fitzpatrick3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f3));
				startDiagnosis();
			}
		});
		Button btn_fitzpatrick4 = (Button) view2.findViewById(R.id.btn_fitzpatrick4);
		btn_fitzpatrick4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f4));
				startDiagnosis();
			}
		});
		Button btn_fitzpatrick5 = (Button) view2.findViewById(R.id.btn_fitzpatrick5);
		btn_fitzpatrick5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f5));
				startDiagnosis();
			}
		});
		Button btn_fitzpatrick6 = (Button) view2.findViewById(R.id.btn_fitzpatrick6);
		btn_fitzpatrick6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", getString(R.string.fitzpatrick_group_f6));
				startDiagnosis();
			}
		});
		dialog.setContentView(view2);
		dialog.show();
	}

	private void showSkinColorDialog() {
		// Maps each localized label to a fixed two-letter code. The click listener stores the
		// code, not the label, so the stored value is the same in every language.
		final HashMap<String, String> skincolorList = new HashMap<String, String>();
		skincolorList.put(getString(R.string.skincolor_group_as), "AS");
		skincolorList.put(getString(R.string.skincolor_group_ae), "AE");
		skincolorList.put(getString(R.string.skincolor_group_ca), "CA");
		skincolorList.put(getString(R.string.skincolor_group_ds), "DS");
		skincolorList.put(getString(R.string.skincolor_group_hi), "HI");

		skincolorNames = buildSkinColorGroups();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LayoutInflater inflater2 = LayoutInflater.from(mContext);
		View view2 = inflater2.inflate(R.layout.layout_dialog_select_skincolor, null);

		Button btn_cancel = (Button) view2.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ListView listView = (ListView) view2.findViewById(R.id.list);
		listView.setScrollbarFadingEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		listView.setVerticalFadingEdgeEnabled(false);

		DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(getApplicationContext());
		current_adapter.open();
		ConfigDataSet current_configDataSet = current_adapter.getConfig();
		String language = current_configDataSet.getLanguage();
		current_adapter.close();

		// Italian uses its own row layout; every other language uses the default row.
		if (language.equals("it")) {
			ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.layout_adapter_dialog_select_skincolor_row_it, skincolorNames);
			listView.setAdapter(itemsAdapter);
		} else {
			ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.layout_adapter_dialog_select_skincolor_row, skincolorNames);
			listView.setAdapter(itemsAdapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				dialog.dismiss();
				// The position indexes the ordered label list from buildSkinColorGroups, and the
				// label is then looked up to get the code stored in PREF_CLIENT_SKINCOLOR.
				String key = skincolorNames.get(arg2);
				PreferenceHandler.setStrPreferences(mContext, "PREF_CLIENT_SKINCOLOR", skincolorList.get(key));

				setProgram(2);
				setClientSeq(-1);
				Intent intent;
				if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
					intent = new Intent(mContext, DiagnosisTakePictureActivity.class);
				} else {
					intent = new Intent(mContext, DiagnosisSelectProgramActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		dialog.setContentView(view2);
		dialog.show();
	}

	/**
	 * Both buttons clear PREVENT_MORE_CLICK; accept also opens Wi-Fi settings.
	 */
	private void showWifiDisabledDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
		txt_contents.setText(Html.fromHtml(String.format(getResources().getString(R.string.wifi_is_not2), getResources().getString(R.string.btnok))));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Cancel closes the app screen; accept opens the upload screen with INTENT_FLAG_NEED_EXIT set,
	 * and finishes this one.
	 */
	private void showSendImagesExitDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_send_images, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
		txt_contents.setText(getResources().getString(R.string.exist_send_image_files) + "\n\n" + getResources().getString(R.string.alert_send_image_contents));

		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, SettingsSendImagetoServerActivity.class).putExtra("INTENT_FLAG_NEED_EXIT", true));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}

	private void showValidErrorDialog(String message) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(message);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * The apk-info request sends the optic number from onInit, the device's local date (yyyyMMdd)
	 * and time (HHmmss), and the wlan0 hardware address with its colons removed, leaving 12 hex
	 * digits.
	 */
	private HashMap<String, Object> buildApkInfoRequest() {
		Log.d("TEST", "requestDownloadList!");
		Log.d("TEST", "mOpticNumber: " + savedOpticNumber);
		HashMap<String, Object> jsonData = new HashMap<String, Object>();
		jsonData.put(KEY_URL, "http://app.vendor.example:8080/apk/apkInfo.do");
		jsonData.put(KEY_REST, REST_APK_UPDATE);
		jsonData.put("optic_number", savedOpticNumber);
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
		String macAddress = getMacAddress("wlan0").replace(":", "");
		jsonData.put("use_date", dateFormat.format(now));
		jsonData.put("use_time", timeFormat.format(now));
		jsonData.put("mac_address", macAddress);
		return jsonData;
	}

	/**
	 * The reset request sends the same optic number and hardware address with admin set to "Y".
	 */
	private HashMap<String, Object> buildResetRequest() {
		Log.d("TEST", "requestReset!");
		Log.d("TEST", "mOpticNumber: " + savedOpticNumber);
		HashMap<String, Object> jsonData = new HashMap<String, Object>();
		jsonData.put(KEY_URL, "http://app.vendor.example:8080/apk/apkUseReset.do");
		jsonData.put(KEY_REST, REST_RESET);
		jsonData.put("optic_number", savedOpticNumber);
		jsonData.put("mac_address", getMacAddress("wlan0").replace(":", ""));
		jsonData.put("admin", "Y");
		return jsonData;
	}

	/**
	 * Starts a diagnosis with program 2 and no client. WORK_MODE 0 goes straight to taking
	 * pictures; other modes pick a program first. CLEAR_TOP|SINGLE_TOP reuses an existing instance
	 * on the back stack.
	 */
	private void startDiagnosis() {
		setProgram(2);
		setClientSeq(-1);
		Intent intent;
		if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
			intent = new Intent(mContext, DiagnosisTakePictureActivity.class);
		} else {
			intent = new Intent(mContext, DiagnosisSelectProgramActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Returns the address of the first interface whose name matches case-insensitively (any
	 * interface when the name is null), as upper-case hex pairs joined by colons. A null hardware
	 * address, no match or any exception gives "".
	 */
	private String getMacAddress(String ip) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (ip != null) {
					if (!intf.getName().equalsIgnoreCase(ip))
						continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				// Removes the colon left after the last byte.
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * Returns the stored name, or "" when the file is missing or cannot be read.
	 */
	private String readStoredName() {
		String fileName = "DermoBella" + File.separator + "data" + File.separator + "name.cho";
		boolean isExit = new File(fileName).exists();

		if (isExit == false) {
			return "";
		}

		FileInputStream fis;
		byte[] buffer;
		try {
			fis = new FileInputStream(fileName);
			buffer = JUtils.getBytesFromInputStream(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return new String(buffer);
	}

	// Stores the name; returns true only when it differs from a previously stored one.
	private boolean saveNameIfChanged(String name) {
		// The first call only stores the name and returns false. For example, with "X" stored and
		// "S" passed, "S" is written and the result is true; the next call with "S" returns false.
		String storedName = readStoredName();
		if (TextUtils.isEmpty(storedName)) {
			saveStoredName(name);
			return false;
		}
		if (name.equals(storedName)) {
			return false;
		}
		saveStoredName(name);
		return true;
	}

	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	/**
	 * Age is the current year minus the birth year; month and day are ignored.
	 */
	private int getAgeFromBirthYear(int birthYear) {
		return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
	}

	/**
	 * Label order depends on the configured language. ko, ja, any language containing "zh", and
	 * unmatched languages share one order; en, es, vi and nl each have their own.
	 */
	private ArrayList<String> buildSkinColorGroups() {
		ArrayList<String> list = new ArrayList<String>();
		DbSkinAdapter adapter = DbSkinAdapter.getInstance(mContext);
		adapter.open();
		ConfigDataSet current_configDataSet = adapter.getConfig();
		String language = current_configDataSet.getLanguage();
		adapter.close();
		if (language.equals("ko")) {
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_as));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
		} else if (language.equals("ja")) {
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_as));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
		} else if (language.contains("zh")) {
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_as));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
		} else if (language.equals("en")) {
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ds));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_as));
		} else if (language.equals("es")) {
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_ds));
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_as));
		} else if (language.equals("vi")) {
			list.add(getString(R.string.skincolor_group_as));
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
		} else if (language.equals("nl")) {
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_as));
		} else {
			list.add(getString(R.string.skincolor_group_ae));
			list.add(getString(R.string.skincolor_group_ca));
			list.add(getString(R.string.skincolor_group_as));
			list.add(getString(R.string.skincolor_group_hi));
			list.add(getString(R.string.skincolor_group_ds));
		}
		return list;
	}

	/**
	 * Creates the folder when needed and overwrites the file with the name's bytes; write errors
	 * are ignored.
	 */
	private void saveStoredName(String name) {
		String folderPath = "DermoBella" + File.separator + "data";
		File directory = new File(folderPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		String fileName = folderPath + File.separator + "name.cho";
		File nameFile = new File(fileName);
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(nameFile);
			outputStream.write(name.getBytes());
			outputStream.close();
		} catch (IOException e1) {
		}
	}

	/**
	 * Accepts only an 8-character number. On first use, the matching asset under "shading/" is
	 * copied into the usage folder, and a missing asset moves the dialog to the fail step. The
	 * number is then saved in the config and in PREF_SERIAL_NUMBER.
	 */
	private void applyOpticNumber(final String opticnumber) {
		if (TextUtils.isEmpty(opticnumber)) {
			setNFCDialog(NFC_STEP_FAIL);
			return;
		} else {
			if (opticnumber.length() != 8) {
				setNFCDialog(NFC_STEP_FAIL);
				return;
			}
		}

		String usagePath = Environment.getExternalStorageDirectory() + "/System/usage/";
		File usageDir = new File(usagePath);
		if (!usageDir.exists()) {
			usageDir.mkdirs();
		}

		File usage = new File(usagePath + opticnumber);
		// When the usage file already exists the asset lookup is skipped, so a number applied once
		// is accepted again without its asset.
		if (!usage.exists()) {
			AssetManager assetManager = getResources().getAssets();
			InputStream is;
			// Opening the asset is what rejects unknown numbers: FileNotFoundException leads to
			// the fail step, which the confirm button detects through the retry count.
			try {
				is = assetManager.open("shading/" + opticnumber);
				String json = new String(JUtils.getBytesFromInputStream(is));

				usage = new File(usagePath + opticnumber);
				FileOutputStream outputStream = new FileOutputStream(usage);
				outputStream.write(json.getBytes());
				outputStream.flush();
				outputStream.close();

				is.close();
			} catch (FileNotFoundException e) {
				setNFCDialog(NFC_STEP_FAIL);
				e.printStackTrace();
				return;
			} catch (IOException e) {
				setNFCDialog(NFC_STEP_FAIL);
				e.printStackTrace();
				return;
			}
		}

		// The config row is updated so settings and diagnosis read the new optic number.
		DbSkinAdapter current_adapter = DbSkinAdapter.getInstance(mContext);
		current_adapter.open();
		ConfigDataSet current_configDataSet = current_adapter.getConfig();
		current_configDataSet.setOptic_number(opticnumber);
		current_adapter.updateConfig(current_configDataSet);
		current_adapter.close();

		PreferenceHandler.setStrPreferences(mContext, "PREF_SERIAL_NUMBER", opticnumber);
	}
}
