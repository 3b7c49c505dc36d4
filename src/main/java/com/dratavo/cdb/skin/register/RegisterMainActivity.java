/*
 * Lists and searches stored clients and keeps a Wi-Fi check box in step with the network whose
 * name is stored as PAIRED_SSID. Search and header taps show a spinner and post numbered messages
 * to uiHandler. The later message opens the database, queries by the trimmed name, surname and
 * mobile fields, closes the database and fades the list in. listExpanded and SELECT_SEARCH carry
 * sort direction and readiness between taps. onResume registers wifiReceiver and onPause
 * unregisters it, so the two must stay paired; the receiver, the check box and the WiFiHelperTask
 * callbacks share wifiConnected and PAIRED_SSID. Buttons pass the selected client to the edit,
 * diagnosis and history screens through preferences or intent extras, then finish this screen.
 */
package com.dratavo.cdb.skin.register;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisCompareActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisSelectProgramActivity;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RegisterMainActivity extends BaseActivity implements OnCancelListener {
	public String className = RegisterMainActivity.class.getSimpleName();
	public Context context = null;

	public Button searchButton;
	public EditText nameEdit, mobileEdit, surnameEdit;

	/**
	 * Holds whatever the last query returned and is replaced, not updated, by each result message
	 * and by deletion; the adapter receives it through setDataSetList.
	 */
	public ArrayList<RegisterCKBClient2DataSet> clientList = null;
	public ListView clientListView = null;
	public RegisterListAdapter listAdapter;
	/**
	 * Opened in onInit and closed in onPause; each query step and the delete dialog open and close
	 * it again around their own work.
	 */
	public DbAdapter dbAdapter = null;
	public ImageView loadingImage;

	/**
	 * listExpanded is one sort direction shared by all three header rows and flips on every header
	 * tap. SELECT_SEARCH becomes true once message 2 runs with a non-empty table and gates those
	 * taps. wifiConnected is true while a join request runs, not while a network is joined.
	 */
	public boolean listExpanded = false, SELECT_SEARCH = false, isReleaseVersion, wifiConnected;
	public WifiHandleDialog wifiDialog = null;

	public WiFiHelperTask wifiTask;
	/**
	 * Callbacks of a WiFiHelperTask join request: onPreRequest marks the request as running, and
	 * onResult or onCancelRequest clears that mark and the spinner.
	 */
	public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
		@Override
		public void onPreRequest() {
			// The spinner dialog appears only on Android 9 and later; hideLoadingDialog does
			// nothing when no dialog exists, so the later callbacks need no version check.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
				showLoadingDialog();
			}
			// While this is true, wifiReceiver returns early instead of starting a second join
			// task for the same network.
			wifiConnected = true;
		}

		@Override
		public void onResult(final int ret) {
			hideLoadingDialog();
			wifiConnected = false;
			// -1 is the failure result; any other value ticks the Wi-Fi check box.
			if( ret != -1 )  {
				try {
					// If the layout has no check box with this id, the lookup or the cast fails
					// and the exception is only printed.
					CheckBox chckWifi = findViewById(R.id.btn_wifi);
					chckWifi.setChecked(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				setWifiCheckState(false);
				// On failure the dialog names the stored PAIRED_SSID as the network that could not
				// be joined, and its single button opens the system Wi-Fi settings. It is shown
				// only while the activity is not finishing.
				String name = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					if( !isFinishing() ) {
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(String.format(getString(R.string.unable_join), name))
								.setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}).show();
					}
				}
			}
		}

		@Override
		public void onCancelRequest() {
			hideLoadingDialog();
			wifiConnected = false;
		}
	};
	public WifiHelper wifiHelper = null;
	public Handler searchHandler = new Handler();

	public OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Each long press builds a new one-button dialog; touches outside it are ignored, so
			// only its accept button closes it.
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_wechat_ok_only,
					null);
			final Dialog weChatDialog = new Dialog(context);
			weChatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			weChatDialog.setContentView(linearLayout);
			weChatDialog.setCanceledOnTouchOutside(false);
			weChatDialog.show();

			View execute = weChatDialog.findViewById(R.id.btn_dialog_accept);
			execute.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					weChatDialog.dismiss();
				}
			});
			// Returning false reports the long press as not consumed to the view system.
			return false;
		}
	};

	public Dialog loadingDialog = null;

	/**
	 * The spinner dialog is built once and reused until hideLoadingDialog clears the field;
	 * nothing is shown while the activity is finishing.
	 */
	private void showLoadingDialog() {
		if (!isFinishing()) {
			if (loadingDialog == null) {
				ImageView img = new ImageView(context);
				img.setBackgroundResource(R.drawable.ic_loading_n1);

				Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				img.startAnimation(anim);

				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(img);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// Cancelling with back calls onCancel on this activity, which clears the field so
				// the next request builds a fresh dialog.
				loadingDialog.setOnCancelListener(this);
			}

			loadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		// Null check lets every callback call this whether or not a spinner was ever shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		hideLoadingDialog();
	}

	final public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// Scan results and connection changes both rerun the same check of the current
			// network.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) ||
					WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
					String name;
					WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
					// getSSID wraps the name in double quotes, so they are stripped before the
					// prefix test.
					name = wm.getConnectionInfo().getSSID().trim().replace("\"", "");
					Log.d("TEST", "WiFiReceiver - SSID: " + name);

					// A network whose name starts with one of three fixed prefixes ticks the box.
					// Any other network unticks it and schedules a new search after 10000 ms.
					if( name.startsWith("CID") || name.startsWith("cdp") || name.startsWith("BlueTwin") ) {
						setWifiCheckState(true);
					}
					else {
						setWifiCheckState(false);
						if( !isFinishing() ) {
							// Each non-matching broadcast posts another delayed search; onPause
							// removes every pending one.
							searchHandler.postDelayed(searchWifiRunnable, 10000);
						}
					}
				} else {
					final String name;
					// Below Android 9 the helper decides whether the network is joined. On success
					// its SSID becomes the PAIRED_SSID to rejoin later, and the in-flight flag is
					// cleared.
					wifiHelper = WifiHelper.getInstance(getApplicationContext());
					if( wifiHelper.isAlreadyConnectedDevice() ) {
						name = wifiHelper.getConnectedSSID();
						PreferenceHandler.setStrPreferences(getApplicationContext(),"PAIRED_SSID", name);
						setWifiCheckState(true);
						wifiConnected = false;
					} else {
						setWifiCheckState(false);
						String paired = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						// Without a stored PAIRED_SSID nothing is attempted; with one, a join task
						// starts unless one is already running.
						if(!TextUtils.isEmpty(paired)){
							if( wifiConnected ) {
								return;
							}

							if( !isFinishing() ) {
								wifiTask = new WiFiHelperTask(context, wifiTaskCallback, paired);
								wifiTask.execute();
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Asks WifiHelper to search again. wifiReceiver posts it after 10000 ms, onResume below
	 * Android 9 posts it at once, and onPause removes it.
	 */
	public Runnable searchWifiRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			Log.d("TEST", "onSearchWifiRunnable()");
			if( !isFinishing() ) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				wifiHelper.onSearchWifi();
			}
		}
	};

	/**
	 * These four overrides give the base activity the layout and view ids it works with.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_register_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_register_main;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public void onInit() {
		// context must be set first, because the dialogs, adapters and preference calls below and
		// in the handlers all take it.
		context = this;
		initLayout();

		searchButton = (Button) findViewById(R.id.btn_search);

		nameEdit = (EditText) findViewById(R.id.edit_name);

		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		surnameEdit = (EditText) findViewById(R.id.edit_surname);

		// The shared DbAdapter is opened here and closed in onPause.
		dbAdapter = DbAdapter.getInstance(context);

		dbAdapter.open();

		clientList = new ArrayList<RegisterCKBClient2DataSet>();

		clientListView = (ListView) findViewById(R.id.list);

		listAdapter = new RegisterListAdapter(context);
		clientListView.setAdapter(listAdapter);

		loadingImage = (ImageView) findViewById(R.id.img_loading);

		PreferenceHandler.setAllEmpty(this);

		findViewById(R.id.btn_wifi).setVisibility(View.GONE);

		isReleaseVersion = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

		// When isFirstRegist returns false, message 1 is queued after 1000 ms. It shows the
		// spinner and 1300 ms later runs the same search as the search button; with all fields
		// empty, that lists every client.
		if (!isReleaseVersion) {
			if (!PreferenceHandler.isFirstRegist(context)) {
				uiHandler.sendEmptyMessageDelayed(1, 1000);
			}
		} else {
			if (!PreferenceHandler.isFirstRegist(context)) {
				uiHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

		((CheckBox)findViewById(R.id.btn_wifi)).setVisibility(View.VISIBLE);
		((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_wifi)).setClickable( true );
	}

	// Intentionally empty.
	@SuppressLint({"NewApi", "ResourceType"})
	private void initLayout() {
	}

	/**
	 * unregisterReceiver pairs with the registerReceiver call made in both branches of onResume;
	 * unregistering a receiver that was never registered throws.
	 */
	@Override
	public void onPause() {
		unregisterReceiver(wifiReceiver);
		// Drops every pending delayed search so none runs after the screen leaves.
		this.searchHandler.removeCallbacks(searchWifiRunnable);
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		super.onPause();
	}

	/**
	 * Enables or disables the edit and auto-analyze buttons.
	 */
	public void onEnableButton(boolean enabled) {
		(findViewById(R.id.btn_register_edit)).setEnabled(enabled);
		(findViewById(R.id.btn_diagnosis_auto_analyze)).setEnabled(enabled);

	}

	/**
	 * Messages 1, 3, 4 and 7 show the spinner and, unless the activity is finishing, queue 2, 5, 6
	 * and 8 after 1300, 1100, 1300 and 1300 ms. Those result messages read the fields, query the
	 * database and fade the list back in.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 declares anim and case 2 declares name, phone and surname. Later cases reuse
			// these locals because a switch body is one scope, so bracing or reordering these
			// cases needs new declarations.
			case 1:
				loadingImage.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.rotate_progress);
				loadingImage.startAnimation(anim);

				if (!RegisterMainActivity.this.isFinishing()) {
					uiHandler.sendEmptyMessageDelayed(2, 1300);
				}
				break;
			case 2:
				loadingImage.setVisibility(View.GONE);

				// Values are trimmed, so a field holding only spaces counts as empty.
				String name = nameEdit.getText().toString().trim();
				String phone = mobileEdit.getText().toString().trim();
				String surname = surnameEdit.getText().toString().trim();

				dbAdapter.open();
				// With all three fields empty every client is listed; a getLastClientId2 of -1 is
				// taken as an empty table and shows the not-found dialog instead.
				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(surname) && TextUtils.isEmpty(phone)) {
					if (dbAdapter.getLastClientId2() != -1) {
						Log.d("TEST", "getLastClientId2() :" + dbAdapter.getLastClientId2());
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getAllClient2();
						listAdapter.setDataSetList(clientList);
						// Header taps work only after this, so sorting needs a loaded list.
						SELECT_SEARCH = true;
					} else {
						Log.d("TEST", "getLastClientId() == -1");
						if( !RegisterMainActivity.this.isFinishing() ) {
							showSearchNotFoundDialog();
						}
					}
				} else {
					if (dbAdapter.getLastClientId2() != -1) {
						// With any field filled, the three-argument search runs. An empty result
						// shows the not-found dialog, and either way the keyboard is hidden.
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getSearchClient2(name, surname, phone);
						if (clientList.size() > 0) {
							listAdapter.setDataSetList(clientList);

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
						} else {
							showSearchNotFoundDialog();
							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
						}

						// Set even when the search found nothing, as long as the table is not
						// empty.
						SELECT_SEARCH = true;
					}
				}
				dbAdapter.close();
				clientListView.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(context, R.anim.fade_up_down);
				clientListView.startAnimation(anim);

				PreferenceHandler.setFirstRegist(context);
				break;
			case 3:
				loadingImage.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.rotate_progress);
				loadingImage.startAnimation(anim);

				if (!RegisterMainActivity.this.isFinishing()) {
					uiHandler.sendEmptyMessageDelayed(5, 1100);
				}
				break;
			case 4:
				loadingImage.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.rotate_progress);
				loadingImage.startAnimation(anim);

				if (!RegisterMainActivity.this.isFinishing()) {
					uiHandler.sendEmptyMessageDelayed(6, 1300);
				}
				break;
			case 5:
				// Customer header result: getSearchClient2 receives the flags false and false plus
				// listExpanded, and only the customer arrow changes.
				loadingImage.setVisibility(View.GONE);

				name = nameEdit.getText().toString().trim();
				phone = mobileEdit.getText().toString().trim();
				surname = surnameEdit.getText().toString().trim();

				dbAdapter.open();

				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(surname)) {
					if (dbAdapter.getLastClientId2() != -1) {
						Log.d("TEST", "getLastClientId2() :" + dbAdapter.getLastClientId2());
						// No filters: getSearchClient2 returns every client, ordered by the
						// customer column (surname, then name) as a search is; getAllClient2
						// orders only by sequence or mobile.
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getSearchClient2(name, surname, phone, false, false, listExpanded);
						listAdapter.setDataSetList(clientList);
					} else {
						Log.d("TEST", "getLastClientId2() == -1");
					}
				} else {
					if (dbAdapter.getLastClientId2() != -1) {
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getSearchClient2(name, surname, phone,
								false, false, listExpanded);
						// An empty filtered result leaves the previous list in the adapter and
						// shows no dialog, unlike message 2.
						if (clientList.size() > 0) {
							listAdapter.setDataSetList(clientList);

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);

						} else {

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
						}

					}
				}
				dbAdapter.close();
				clientListView.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.fade_up_down);
				clientListView.startAnimation(anim);

				// The arrows of the other headers keep their last image even though all share
				// listExpanded. For example, tapping customer (false to true, up arrow) then
				// mobile (true to false) leaves customer up and mobile down.
				if (!listExpanded) {
					findViewById(R.id.img_customer_arrow).setBackgroundResource(R.drawable.arrow_down);
				} else {
					findViewById(R.id.img_customer_arrow).setBackgroundResource(R.drawable.arrow_up);
				}
				break;
			case 6:
				// Mobile header result: getAllClient2 gets true first and getSearchClient2 gets
				// true then false; these flag pairs are what tell the three header sorts apart.
				loadingImage.setVisibility(View.GONE);

				name = nameEdit.getText().toString().trim();
				phone = mobileEdit.getText().toString().trim();
				surname = surnameEdit.getText().toString().trim();

				dbAdapter.open();

				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(surname)) {

					if (dbAdapter.getLastClientId2() != -1) {
						Log.d("TEST", "getLastClientId2() :" + dbAdapter.getLastClientId2());
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getAllClient2(true, listExpanded);
						listAdapter.setDataSetList(clientList);
					} else {
						Log.d("TEST", "getLastClientId2() == -1");
					}
				} else {
					if (dbAdapter.getLastClientId2() != -1) {
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getSearchClient2(name, surname, phone,
								true, false, listExpanded);
						if (clientList.size() > 0) {
							listAdapter.setDataSetList(clientList);

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);

						} else {

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
						}

					}
				}
				dbAdapter.close();
				clientListView.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.fade_up_down);
				clientListView.startAnimation(anim);

				if (!listExpanded) {
					findViewById(R.id.img_customer_tel_arrow).setBackgroundResource(R.drawable.arrow_down);
				} else {
					findViewById(R.id.img_customer_tel_arrow).setBackgroundResource(R.drawable.arrow_up);
				}
				break;
			case 7:
				loadingImage.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.rotate_progress);
				loadingImage.startAnimation(anim);

				if (!RegisterMainActivity.this.isFinishing()) {
					uiHandler.sendEmptyMessageDelayed(8, 1300);
				}
				break;
			case 8:
				// Id header result: getAllClient2 gets false and getSearchClient2 gets false then
				// true; the id arrow follows listExpanded.
				loadingImage.setVisibility(View.GONE);

				name = nameEdit.getText().toString().trim();
				phone = mobileEdit.getText().toString().trim();
				surname = surnameEdit.getText().toString().trim();

				dbAdapter.open();

				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(surname)) {
					if (dbAdapter.getLastClientId2() != -1) {
						Log.d("TEST", "getLastClientId2() :" + dbAdapter.getLastClientId2());
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getAllClient2(false, listExpanded);
						listAdapter.setDataSetList(clientList);
					} else {
						Log.d("TEST", "getLastClientId2() == -1");
					}
				} else {
					if (dbAdapter.getLastClientId2() != -1) {
						clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getSearchClient2(name, surname, phone,
								false, true, listExpanded);
						if (clientList.size() > 0) {
							listAdapter.setDataSetList(clientList);

							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);

						} else {
							InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
						}
					}
				}
				dbAdapter.close();
				clientListView.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(RegisterMainActivity.this, R.anim.fade_up_down);
				clientListView.startAnimation(anim);

				if (!listExpanded) {
					findViewById(R.id.img_customer_id_arrow).setBackgroundResource(R.drawable.arrow_down);
				} else {
					findViewById(R.id.img_customer_id_arrow).setBackgroundResource(R.drawable.arrow_up);
				}
				break;

			}
		}
	};

	/**
	 * time is in seconds since the epoch; multiplying by 1000L as a long gives milliseconds
	 * without int overflow. The date is formatted in the device time zone, so a value for 17 May
	 * 1990 gives "1990-05-17".
	 */
	private String UnixTimeToYYYYMMDD(long time) {
		Date date = new Date(time * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * Single click entry for this screen's buttons and header rows, dispatched by view id.
	 * Navigation branches set PREVENT_MORE_CLICK before leaving, so a second tap during the
	 * transition returns early.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_diagnosis_auto_analyze:
			if (PREVENT_MORE_CLICK)
				return;
			else
				PREVENT_MORE_CLICK = true;

			// The selected client is found through PREF_CLIENT_SEQUENCE, the same key
			// goActivityHistory writes.
			int clientSeq = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");
			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			dbAdapter.open();
			RegisterCKBClient2DataSet dataSet = dbAdapter.getClient2(clientSeq);
			int age = dataSet.getClient2Age();
			// An age of 0 counts as not yet computed: it is derived from the stored birth date and
			// written back with updateClient2, so later runs skip this step.
			if (age == 0) {
				Log.d("TEST", "dataSet.getClient2Age: " + dataSet.getClient2BirthDate());
				Log.d("TEST", "dataSet.getClient2Age: " + dataSet.getClient2Age());
				Log.d("TEST", "dataSet.getClient2Age: " + dataSet.getClient2Age());
				String strDate = UnixTimeToYYYYMMDD(dataSet.getClient2BirthDate());
				// The fixed yyyy-MM-dd layout puts day, month and year at offsets 8-10, 5-7 and
				// 0-4. For "1990-05-17" that gives "17", "05" and "1990", which go to getAge as
				// strings.
				String dd = strDate.substring(8, 10);
				String mm = strDate.substring(5, 7);
				String yyyy = strDate.substring(0, 4);
				Log.d("TEST", "year: " + yyyy);
				Log.d("TEST", "month: " + mm);
				Log.d("TEST", "day: " + dd);
				Log.d("TEST", "getAge(day, month, year): " + getAge(dd, mm, yyyy));
				age = getAge(dd, mm, yyyy);
				dataSet.setClient2Age(age);
				dbAdapter.updateClient2(clientSeq, dataSet);
			}
			dbAdapter.close();
			// Age and skin colour go into preferences before leaving, for the next screen to read.
			PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_AGE", age);
			PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_SKINCOLOR", dataSet.getClient2SkinColor());

			setProgram(-1);
			startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
			// Calling finish after startActivity replaces this screen instead of stacking it; each
			// screen change in this method does the same.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_register_edit:
			if (PREVENT_MORE_CLICK)
				return;
			else
				PREVENT_MORE_CLICK = true;
			Intent intent = new Intent(context, RegisterNewEditCustomerActivity.class);
			// "isEdit" carries the selected client's sequence here and -1 for a new customer
			// below.
			intent.putExtra("isEdit", getClientSeq());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_register_new:
			if (PREVENT_MORE_CLICK)
				return;
			else
				PREVENT_MORE_CLICK = true;
			intent = new Intent(context, RegisterNewEditCustomerActivity.class);
			intent.putExtra("isEdit", -1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_search:
			// A visible spinner means a search is already queued, so further taps are ignored.
			if (loadingImage.isShown()) {
				return;
			}
			if (!isReleaseVersion) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
				clientListView.clearAnimation();
				clientListView.setVisibility(View.INVISIBLE);
				// Message 1 runs 100 ms later and message 2 1300 ms after that, so results appear
				// about 1.4 s after the tap.
				uiHandler.sendEmptyMessageDelayed(1, 100);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
				clientListView.clearAnimation();
				clientListView.setVisibility(View.INVISIBLE);
				uiHandler.sendEmptyMessageDelayed(1, 100);
			}
			break;
		case R.id.btn_to_back:
		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK)
				return;
			else
				PREVENT_MORE_CLICK = true;
			startActivity(new Intent(context, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_wifi:
			// Below Android 9 the check box only opens the system Wi-Fi settings.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.P ) {
				Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			} else {
				CheckBox wifiCheck = (CheckBox) v;
				// isChecked already holds the new state, so true means the user just ticked the
				// box.
				if( wifiCheck.isChecked() ) {
					// With the GPS provider off, a dialog offers the location settings; cancelling
					// it or pressing its cancel button unticks the box.
					if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(getString(R.string.need_permission_location))
								.setCancelCallback(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										CheckBox chckWifi = findViewById(R.id.btn_wifi);
										chckWifi.setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										openLocationSettings();
									}
								})
								.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										CheckBox chckWifi = findViewById(R.id.btn_wifi);
										chckWifi.setChecked(false);
									}
								}).show();
					} else {
						// With a stored PAIRED_SSID, the dialog offers to join it through
						// WiFiHelperTask or to open the Wi-Fi settings, which unticks the box.
						// Without one, the settings open directly.
						final String name = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						if( !TextUtils.isEmpty(name) ) {
							String msg = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), name);

							wifiDialog = new WifiHandleDialog(context);
							wifiDialog.setContents(msg)
									.setCancelCallback(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											CheckBox chckWifi = findViewById(R.id.btn_wifi);
											chckWifi.setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											wifiDialog.dismiss();
											if (!isFinishing()) {
												wifiTask = new WiFiHelperTask(context, wifiTaskCallback, name);
												wifiTask.execute();
											}
										}
									})
									.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											wifiDialog.dismiss();
											CheckBox chckWifi = findViewById(R.id.btn_wifi);
											chckWifi.setChecked(false);
											Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									}).show();
						} else {
							// intent is the local declared in the btn_register_edit case, visible
							// here because the switch shares one scope.
							intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				}
				else {
					// Unchecking is not allowed here; keep the box checked.
					wifiCheck.setChecked(true);
					return;
				}
			}
			break;

		case R.id.layout_customer:

			// Header rows do nothing until a search has loaded data. Each tap flips the shared
			// listExpanded, hides the list and queues message 3, 4 or 7 after 100 ms.
			if (!SELECT_SEARCH) {
				return;
			}

			listExpanded = !listExpanded;
			clientListView.clearAnimation();
			clientListView.setVisibility(View.INVISIBLE);
			uiHandler.sendEmptyMessageDelayed(3, 100);

			break;

		case R.id.layout_customer_mobile:

			if (!SELECT_SEARCH) {
				return;
			}

			// Same flow as the customer row, ending in message 6 and the mobile arrow.
			listExpanded = !listExpanded;
			clientListView.clearAnimation();
			clientListView.setVisibility(View.INVISIBLE);
			uiHandler.sendEmptyMessageDelayed(4, 100);

			break;

		case R.id.layout_customer_id:

			if (!SELECT_SEARCH) {
				return;
			}

			// Same flow, ending in message 8 and the id arrow.
			listExpanded = !listExpanded;
			clientListView.clearAnimation();
			clientListView.setVisibility(View.INVISIBLE);
			uiHandler.sendEmptyMessageDelayed(7, 100);
			break;

		default:
			break;
		}
	}

	private void openLocationSettings() {
		Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		onGPS.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(onGPS);
	}

	/**
	 * Shown when no client matches or the table is empty; touches outside are ignored. Its accept
	 * button clears the three search fields and disables edit and auto-analyze.
	 */
	private void showSearchNotFoundDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog okDialog = new Dialog(this);
		okDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		okDialog.setContentView(linearLayout);
		okDialog.setCanceledOnTouchOutside(false);
		okDialog.show();

		TextView textView = (TextView) okDialog.findViewById(R.id.txt_contents);
			// String.format with no arguments still turns escapes such as %% into their characters
			// before Html.fromHtml renders the resource's markup.
			String msg = String.format(getResources().getString(R.string.msglblsearchone));
		textView.setText(Html.fromHtml(msg));

		View execute = okDialog.findViewById(R.id.btn_dialog_accept);
		execute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				okDialog.dismiss();
				onEnableButton(false);
				nameEdit.setText("");
				mobileEdit.setText("");
				surnameEdit.setText("");
			}
		});
		setTextTypeViewGroup(linearLayout);

	}

	/**
	 * Confirms deletion of the client with sequence seq, naming alphanumericid in the message.
	 * Accepting deletes the row, reloads every client rather than the last search, removes the
	 * client's folder on disk and disables edit and auto-analyze.
	 */
	@SuppressLint("StringFormatInvalid")
	public void deleteCustomerInRegisterMain(final int seq, String alphanumericid) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		final Dialog deleteCustomerDoalog = new Dialog(this);
		deleteCustomerDoalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteCustomerDoalog.setContentView(linearLayout);
		deleteCustomerDoalog.setCanceledOnTouchOutside(false);
		deleteCustomerDoalog.show();

		TextView textView = (TextView) deleteCustomerDoalog.findViewById(R.id.txt_contents);
			String msg = String.format(getResources().getString(R.string.msglbldelclialert), alphanumericid);
		textView.setText(Html.fromHtml(msg));

		View execute = deleteCustomerDoalog.findViewById(R.id.btn_dialog_accept);
		execute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isReleaseVersion) {
					dbAdapter.open();
					dbAdapter.deleteClient(seq);
					clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getAllClient2();
					listAdapter.setDataSetList(clientList);
					dbAdapter.close();
					listAdapter.notifyDataSetChanged();
					deleteCustomerDoalog.dismiss();
					onDeleteFilesforID(seq);
					onEnableButton(false);
				} else {
					dbAdapter.open();
					dbAdapter.deleteClient(seq);
					clientList = (ArrayList<RegisterCKBClient2DataSet>) dbAdapter.getAllClient2();
					listAdapter.setDataSetList(clientList);
					dbAdapter.close();
					listAdapter.notifyDataSetChanged();
					deleteCustomerDoalog.dismiss();
					onDeleteFilesforID(seq);
					onEnableButton(false);
				}

			}
		});
		View cancel = deleteCustomerDoalog.findViewById(R.id.btn_dialog_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCustomerDoalog.dismiss();
			}
		});
	}

	/**
	 * Stores seq under PREF_CLIENT_SEQUENCE, the key the auto-analyze branch reads, then replaces
	 * this screen with the compare screen.
	 */
	public void goActivityHistory(int seq) {
		PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_SEQUENCE", seq);
		Intent intent = new Intent(context, DiagnosisCompareActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	// Lets the dialog listeners of this package select a program on the activity.
	static void selectProgram(RegisterMainActivity activity, int program) {
		activity.setProgram(program);
	}

	/**
	 * Removes the folder named "client" plus id under Constants.CLIENT_PATH, with its contents; id
	 * 42 gives CLIENT_PATH/client42.
	 */
	public void onDeleteFilesforID(int id) {

		String dir = Constants.CLIENT_PATH;

		String seq = "client" + id;
		String path = dir + File.separator + seq;

		Log.d("dev_user", "path: " + path);

		deleteDirectory(path);

	}

	// Deletes the files below the path but keeps the folders.
	private String clearDirectory(String path) {
		// listFiles returns null for a missing path or a plain file, so such a path is left
		// untouched and returned as given.
		File dir = new File(path);
		File[] childFileList = dir.listFiles();

		if (childFileList != null && childFileList.length > 0) {
			for (File childdir : childFileList) {
				if (childdir.isFile()) {
					childdir.delete();
					continue;
				} else if (childdir.isDirectory()) {
					clearDirectory(childdir.getAbsolutePath());
				}
			}
		}
		return path;
	}

	/**
	 * Deletes everything under path, then path itself. Children go first because File.delete
	 * removes only empty folders. A missing path leaves listFiles null, and the final delete just
	 * returns false.
	 */
	private void deleteDirectory(String path) {

		File dir = new File(path);
		File[] childFileList = dir.listFiles();

		if (childFileList != null && childFileList.length > 0) {

			for (File childdir : childFileList) {
				if (childdir.isDirectory()) {
					File[] childdirfiles = childdir.listFiles();

					// Non-empty subfolders recurse, and that call deletes the subfolder at its
					// end; empty ones are deleted directly.
					if (childdirfiles != null && childdirfiles.length != 0) {
						deleteDirectory(childdir.getAbsolutePath());
					} else {
						childdir.delete();
						continue;
					}
				} else {
					childdir.delete();
					continue;
				}
			}

		}
		dir.delete();

	}

	/**
	 * Each resume empties the files of CLIENT_PATH/temp while keeping its folders, registers
	 * wifiReceiver in both Android branches and sets the check box from whether the network is
	 * already joined.
	 */
	@Override
	public void onResume() {
		super.onResume();

		PreferenceHandler.setFirstRegist(context);
		File file = new File(Constants.CLIENT_PATH + File.separator + "temp");
		clearDirectory(file.getPath());

		wifiHelper = WifiHelper.getInstance(getApplicationContext());
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, filter);
			boolean bCheckWifi = wifiHelper.isAlreadyConnectedDevice();
			if (bCheckWifi) {
				Log.d("TEST", "isAlreadyConnectedDevice1111");
				setWifiCheckState(true);
			} else {
				setWifiCheckState(false);
			}
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, filter);
			boolean bCheckWifi = wifiHelper.isAlreadyConnectedDevice();
			if (bCheckWifi) {
				// Below Android 9 a joined network's SSID is saved as PAIRED_SSID; otherwise a
				// search is posted at once rather than after the receiver's 10000 ms delay.
				PreferenceHandler.setStrPreferences(getApplicationContext(),"PAIRED_SSID", wifiHelper.getConnectedSSID());
				setWifiCheckState(true);
			} else {
				setWifiCheckState(false);
				searchHandler.post(searchWifiRunnable);
			}
		}
	}

	/**
	 * If the layout has no such check box, the lookup or cast fails; the exception is printed and
	 * the state is left unchanged.
	 */
	private void setWifiCheckState( boolean bCheckWifi ) {
		try {
			CheckBox chckWifi = findViewById(R.id.btn_wifi);
			chckWifi.setChecked(bCheckWifi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
