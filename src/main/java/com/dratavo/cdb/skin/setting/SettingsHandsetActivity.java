/*
 * Runs the handset settings screen, which has three tabs: register an optic number with a remote
 * server, move the handset's Wi-Fi to a new channel over the ClientSocket link, and pick an optic
 * mode kept in the local config database. Registration is a chain of JDataAsyncTask requests that
 * all share the requestType field. onRequestJsonData reads it to choose the URL and parameters,
 * and onRequestCompleted or onRequestError read it to store the reply and pick the next request.
 * The chain ends in writeAesKeyAndStart, which writes a key file and restarts at StartActivity. A
 * channel change first connects to the handset and drains its live stream on a background thread,
 * then sends the new Wi-Fi settings, and finally WifiChangeTask waits for the reboot and
 * re-enables the saved network.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartActivity;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.http.JDataAsyncTask;
import com.dratavo.cdb.skin.http.JDataAsyncTask.JDataAsyncTaskCallback;
import com.panxw.aes.jni.AESCryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ---------- Settings Handset ----------

public class SettingsHandsetActivity extends BaseActivity implements OnCheckedChangeListener, OnClickListener, OnCancelListener, JDataAsyncTaskCallback {

	/**
	 * Holds the serial, channel and mode tabs; onCheckedChanged shows exactly one of their layouts
	 * at a time.
	 */
	public RadioGroup tapGroup;
	public RadioButton serialTap, channelTap, modeTap;
	public TextView opticModeText,channelSsidText;
	public EditText opticInput;
	/**
	 * Channel number read from wifiStatus.getBestChannel in startWifiChannelChange; the channel
	 * save button lowers it by 100 when it is above 100.
	 */
	public int channel;
	public Button serialSaveButton;
	public ListView opticModeList;

	public Dialog dialog;
	/**
	 * Index into modeNames, so only 0 or 1 are valid; it is loaded from the config row and written
	 * back by the mode save button.
	 */
	public int opticMode = 0;
	public ProgressBar progressbar;
	public String ssid;
	public int security;
	/**
	 * Network id read from wifiStatus; WifiChangeTask passes it to enableNetwork after the handset
	 * reboots.
	 */
	public int networkId;
	/**
	 * Shared source for the online check, the device Wi-Fi check, SSID, best channel, security,
	 * network id and broadcast address.
	 */
	public WifiConnectedStatus wifiStatus;
	public ArrayList<String> modeNames = null;
	public OptionObtainOpticModeListAdapter modeAdapter = null;

	/**
	 * Upper-cased eight-character number typed by the user; every request URL, stored file name
	 * and the AES key input are built from it.
	 */
	public String opticNumber;

	public final String TAG = SettingsHandsetActivity.class.getSimpleName();
	public Context context = null;
	/**
	 * The request in flight, if any; cancelRequestData cancels it and drops the reference.
	 */
	public JDataAsyncTask dataTask;
	public PopupWindow popupWindow;
	/**
	 * Set only when the user accepts the reset offer after result code "2"; it makes the reset
	 * reply show the certificate dialog and restart the chain from the apk info request.
	 */
	public boolean certificatePending;

	// Request type
	public final int defaultRequestType = 1;
	public int pendingRequestType = -1;
	/**
	 * Selects the request stage for both building and handling replies; -1 matches no named case,
	 * so it falls to the default branch, the apk info request.
	 */
	public int requestType = -1;
	public final int usageRequestType = 0;
	public final int hiddenFileRequestType = 1;
	public final int wbRequestType = 2;
	public final int resetRequestType = 3;
	public final int defaultImageSetRequestType = 4;
	/**
	 * Fallback stage used when the apk info or reset request fails; its reply is stored as a file
	 * and the chain then goes on to the usage request.
	 */
	public final int serverErrorRequestType = 10;

	// Optic usage result key
	public final String resultCodeKey = "result_code";
	/**
	 * Name of the nested object in a successful apk info reply, read for division, use_yn and
	 * version.
	 */
	public final String apkKey = "apk";

	// Optic usage result value
	public final String resultSuccess = "0";
	/**
	 * Result code values compared against result_code in the apk info reply; any other value
	 * leaves the screen unchanged.
	 */
	public final String resultNotFound = "1";
	public final String resultError = "2";

	// Apk info keys
	public final String divisionKey = "division";
	/**
	 * Division values; divisionCode is later parsed as an integer and passed as the index to
	 * AESCryptor.getMode.
	 */
	public final String divisionFirst = "0";
	public final String divisionSecond = "1";
	public final String divisionThird = "2";
	public final String idKey = "id";
	public final String registDateKey = "regist_date";
	public final String updateDateKey = "update_date";
	public final String opticNumberKey = "optic_number";
	public final String useYnKey = "use_yn";
	public final String apkUrlKey = "apk_url";
	public final String versionKey = "version";

	/**
	 * Division from the apk info reply; null or empty makes writeAesKeyAndStart use index 1.
	 */
	public String divisionCode = null;
	public String versionName = null;

	/**
	 * Sent under the rest key so the request layer can tell the apk info and reset calls apart;
	 * file downloads send defaultState (0) instead.
	 */
	public final int apkInfoRestCode = 11;
	public final int resetRestCode = 12;

	public int retryCount = 0;

	/**
	 * Loop flag for DataInputThread; cleared by reselecting the channel tab and by the thread
	 * itself when a read waits too long.
	 */
	public boolean connecting = false;
	public boolean connectAttempted = false;

	// Receives the handset version; currently not used
	public Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Message 1 shows a channel-changed dialog; accepting it turns Wi-Fi on, starts a scan, opens
	 * the system Wi-Fi settings and returns to the serial tab.
	 */
	public Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
				final Dialog dialog = new Dialog(SettingsHandsetActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(scaleLayout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
				TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				TextView message = (TextView) dialog.findViewById(R.id.txt_contents);
				title.setText(getResources().getString(R.string.change_channel));
				message.setText(Html.fromHtml(getResources().getString(R.string.completed_change_channel)));
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						wifiManager.setWifiEnabled(true);
						wifiManager.startScan();
						
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						
						serialTap.setChecked(true);
					}
				});
				break;
			}
		}
	};

	/**
	 * Channel text sent to the handset; it is filled from channel only while empty, so the first
	 * value is kept for later saves in this activity instance.
	 */
	public String tempChannel = "";
	/**
	 * Single lazily built loading dialog shared by all requests; hideLoadingDialog dismisses it
	 * and nulls it so the next show builds a fresh one.
	 */
	public Dialog mdialog = null;
	public final String urlKey = "url";
	public final String restKey = "rest";
	public final int defaultState = 0;
	/**
	 * Boolean preference that survives restarts; onInit re-enters hidden mode when it is true.
	 */
	public String hiddenModeKey = "HiddenMode";
	/**
	 * Value the hidden mode password dialog compares the typed text against.
	 */
	public String mTempPassword = "HIDDEN_MODE_PASSWORD";

	/**
	 * Current DataInputThread; onPause interrupts it once the socket has been disconnected.
	 */
	public Thread backgroundThread;

	/**
	 * Resource ids handed to BaseActivity: the content layout, logo button, top bar and text-type
	 * root.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_handset;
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
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_handset;
	}

	@Override
	public void onInit() {

		// Stored as a field because the anonymous listeners and tasks below build dialogs and
		// toasts from it.
		context = this;
		// Disables HTTP keep-alive for the whole process, so every request here opens a fresh
		// connection.
		System.setProperty("http.keepAlive", "false");

		/**
		 * layout 셋팅
		 */
		initLayout();

		// ========= View connection ===========

		// RadioGroup
		tapGroup = (RadioGroup) findViewById(R.id.grp_tap);
		tapGroup.setOnCheckedChangeListener(this);

		// RadioButton
		serialTap = (RadioButton) findViewById(R.id.tap_serial);
		channelTap = (RadioButton) findViewById(R.id.tap_channel);
		modeTap = (RadioButton) findViewById(R.id.tap_mode);
		
		
		// EditText
		opticInput = (EditText) findViewById(R.id.edit_set_optic);
		serialSaveButton = (Button) findViewById(R.id.btn_serial_save);

		// The config row is read once; the DB is opened and closed around each access, as
		// everywhere else in this class.
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
		dbAdapter.open();
		ConfigDataSet config = dbAdapter.getConfig();
		dbAdapter.close();
		// WORK_MODE 0 hides the mode tab, leaving only serial and channel.
		if(PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) modeTap.setVisibility(View.GONE);

		String dataOpticNumber = config.getOptic_number();
		// A stored number is shown only when it is non-empty and not the literal "empty". It is
		// copied into PREF_SERIAL_NUMBER so the back button accepts it.
		if(!TextUtils.isEmpty(dataOpticNumber) && !dataOpticNumber.equals("empty")){
			opticInput.setText(dataOpticNumber);
			opticInput.selectAll();
			PreferenceHandler.setStrPreferences(context, "PREF_SERIAL_NUMBER", dataOpticNumber);
		}

		// TextView
		channelSsidText = (TextView) findViewById(R.id.edit_channel_ssid);
		channelSsidText.setText(PreferenceHandler.getStrPreferences(getApplicationContext(), "APMODE_SSID"));
		
		opticModeText = (TextView) findViewById(R.id.txt_obtain_opticmode);
		opticModeList = (ListView) findViewById(R.id.list_obtaion_opticmode);
		modeAdapter = new OptionObtainOpticModeListAdapter(context);
		opticModeList.setAdapter(modeAdapter);
		modeNames = new ArrayList<String>();
		modeNames.add(getResources().getString(R.string.mode_manual_focus));
		modeNames.add(getResources().getString(R.string.mode_single_focus));
		// The stored mode must be 0 or 1, because it is used directly as an index into the
		// two-entry modeNames list.
		opticMode = config.getOptic_mode();
		modeAdapter.setDataSetList(modeNames);
		modeAdapter.setObtainSkinType(opticMode);
		opticModeText.setText(modeNames.get(opticMode));
		opticModeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				selectMode(index);
			}
		});

		// ========= Serial management ===========

		wifiStatus = WifiConnectedStatus.getInstance(context);

		// Restores the hidden-mode buttons and title if the flag was left on in a previous
		// session.
		boolean hiddenMode = PreferenceHandler.getBoolPreferences(context, hiddenModeKey);
		if (hiddenMode) {
			onSetHiddenMode();
		}

		// ======================================

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Every pause tears down the handset link on a background task. Live streaming is stopped
	 * first when connected, then the socket is disconnected, and only after that is the reader
	 * thread interrupted and forgotten.
	 */
	@Override
	public void onPause() {
		super.onPause();
		new AsyncTask<Object, Object, Object>() {
			@Override
			public void onPreExecute() {
				showLoadingDialog();
			}

			@Override
			public Object doInBackground(Object... params) {
				if (ClientSocket.isConnected) {
					ClientSocket.sendCommandStopLive();
				}
				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				hideLoadingDialog();
				if (backgroundThread != null && backgroundThread.isAlive()) {
					backgroundThread.interrupt();
					backgroundThread = null;
				}
			}
		}.execute();
	}

	/**
	 * Updates the adapter highlight, label and opticMode together and closes the dropdown; nothing
	 * is saved until the mode save button is pressed.
	 */
	private void selectMode(int selectedMode) {
		modeAdapter.setObtainSkinType(selectedMode);
		opticModeList.setVisibility(View.GONE);
		opticModeText.setText(modeNames.get(selectedMode));
		opticMode = selectedMode;
	}

	/**
	 * HIDDEN MODE 처리
	 */
	public int cnt = 0;
	/**
	 * Back never reaches super.onKeyDown. Off the serial tab it resets cnt. On the serial tab,
	 * presses 1 to 10 only count up, and from the 11th press on each press opens the password
	 * dialog, because cnt is not reset afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if(!serialTap.isChecked()) {
				cnt = 0;
				return false;
			}
			if(cnt < 10) {
				cnt ++;
				return false;
			}
			LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_hidden, null);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(scaleLayout);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			final EditText passwordText = (EditText) dialog.findViewById(R.id.edit_password);
			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty input keeps the dialog open with a toast. A wrong value closes it and
					// shows an error. A match switches hidden mode on and persists the flag.
					String value = passwordText.getText().toString();
					if (TextUtils.isEmpty(value)) {
						Toast.makeText(context, "암호를 입력하시기 바랍니다.", Toast.LENGTH_LONG).show();
					} else if (!value.equals(mTempPassword)) {
						dialog.dismiss();
						showErrorDialog("암호를 다시 확인하시기 바랍니다.");
					} else {
						onSetHiddenMode();
						dialog.dismiss();
					}
				}
			});

			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling also clears the stored flag, but it leaves the current buttons as
					// they are.
					PreferenceHandler.setBoolPreferences(context, hiddenModeKey, false);
					dialog.dismiss();
				}
			});
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches hidden mode off and also wipes the registered number from preferences, the input
	 * field and the config row, so the user must register again.
	 */
	public void onSetHiddenModeOFF() {
		PreferenceHandler.setBoolPreferences(context, hiddenModeKey, false);
		findViewById(R.id.btn_serial_save).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_serial_save_hidden).setVisibility(View.GONE);
		findViewById(R.id.btn_serial_save_hidden_off).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_title_hidden)).setText(getString(R.string.optic_number));
		((TextView) findViewById(R.id.txt_title_hidden)).setTextColor(getResources().getColor(R.color.BLACK));
		PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
		opticInput.setText("");
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
		dbAdapter.open();
		ConfigDataSet config = dbAdapter.getConfig();
		config.setOptic_number("");
		dbAdapter.updateConfig(config);
		dbAdapter.close();
		Toast.makeText(context, "HIDDEN MODE 해제", Toast.LENGTH_LONG).show();
	}

	/**
	 * Swaps the normal save button for the hidden save and hidden off buttons and marks the title.
	 * The flag is persisted so onInit can restore this state.
	 */
	public void onSetHiddenMode() {
		PreferenceHandler.setBoolPreferences(context, hiddenModeKey, true);
		findViewById(R.id.btn_serial_save).setVisibility(View.GONE);
		findViewById(R.id.btn_serial_save_hidden).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_serial_save_hidden_off).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title_hidden)).setText("렌즈 번호 입력(HIDDEN)");
		((TextView) findViewById(R.id.txt_title_hidden)).setTextColor(getResources().getColor(R.color.RED));
	}

	/**
	 * Runs after connectHandset succeeds. The reader thread is started before the Wi-Fi details
	 * are captured; those details are later used by the channel save dialog and WifiChangeTask.
	 */
	private void startWifiChannelChange() {
		connecting = true;
		backgroundThread = new DataInputThread();
		backgroundThread.start();

		ssid = wifiStatus.getSSIDInfo();
		channel = wifiStatus.getBestChannel();
		security = wifiStatus.getSecurity();
		networkId = wifiStatus.getNetworkID();

		channelSsidText.setText(ssid);
		Log.d("TEST", "mSSID: " + ssid);
		Log.d("TEST", "mChannel: " + channel);
		Log.d("TEST", "mSecurity: " + security);
	}

	/**
	 * Keeps the socket input drained while the channel tab is connected. It asks for the version,
	 * waits with no time limit for one full CommandInfo, starts live mode, and then reads headers
	 * and skips any bodies until connecting is cleared, a wait times out, or the thread is
	 * interrupted.
	 */
	public class DataInputThread extends Thread implements Runnable {

		@Override
		public void run() {
			try {
				this.setName("BackgroundThread");
				Header header = null;
				ClientSocket.sendCommandGetVersion();

				CommandInfo cmdinfo = new CommandInfo();

				Log.i("TAG", "Get value from handset");
				try {
					// Polls every 10 ms until a whole command record is buffered; this wait ends
					// only through an exception.
					while (ClientSocket.socketInputStream.available() < cmdinfo.getSizeOfSelf()) {
						Thread.sleep(10);
					}
					cmdinfo.readDataBy(ClientSocket.socketInputStream);
					// 22: version response
					if (cmdinfo.cmd == 22) {
						// Builds the version from three reserved fields, e.g. 1, 4 and 2 give
						// "1.4.2", and posts it to mainHandler as message 10000.
						String skinVersion = "" + cmdinfo.reserved0 + "." + cmdinfo.reserved1 + "." + cmdinfo.reserved2;
						Log.d("TEST", "VER: " + skinVersion);
						mainHandler.obtainMessage(10000, skinVersion).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Each header or body wait allows up to 5000 polls of at least 1 ms each; running
				// out clears connecting and ends the thread.
				ClientSocket.sendCommandStartLive();
				header = new Header();
				// Keep draining the live stream while connected
				while (connecting) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}

					int delayCount = 0;
					int limitDelay = 5000;
					while (ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {
						if (Thread.currentThread().isInterrupted()) {
							return;
						} else if (delayCount >= limitDelay) {
							connecting = false;
							return;
						}
						Thread.sleep(1);
						delayCount++;
					}
					header.readDataBy(ClientSocket.socketInputStream);

					// A non-zero low nibble in header_type means a body follows. Its length is
					// size minus the header length, e.g. size 1040 with a 16-byte header skips
					// 1024 bytes, and the bytes are discarded so the next read starts on a header.
					if ((header.header_type & 0x000F) != 0) {
						int bodySize = header.size - header.getSizeOfSelf();
						if (bodySize > 0) {
							delayCount = 0;
							while (ClientSocket.socketInputStream.available() < bodySize) {
								if (Thread.currentThread().isInterrupted()) {
									return;
								} else if (delayCount >= limitDelay) {
									connecting = false;
									return;
								}
								Thread.sleep(1);
								delayCount++;
							}
							ClientSocket.socketInputStream.skipBytes(bodySize);
						}
					}

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Log.i(TAG, "finally in Data Input Thread");
			}
		}
	}

	private void initLayout() {

	}
	
	/**
	 * Shows a progress dialog while the handset reboots onto the new channel. It then tries to
	 * re-enable the saved network and reports success or failure. The result is 1 on success and
	 * -1 on failure or interruption.
	 */
	public class WifiChangeTask extends AsyncTask<Void, Integer, Integer> {
		public boolean running = false;

		public Dialog progressDialog;
		public TextView messageText;

		public long startTime;
		public long nowTime;
		public int elapseTime;
		/**
		 * Upper bound in seconds for the reboot wait loop.
		 */
		public int limitedDownloadTime = 40;

		public String targetSsid;
		public WifiManager wifiManager = null;
		
		@Override
		public void onPreExecute() {
			LinearLayout scaleLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_dialog_progress, null);
			progressDialog = new Dialog(SettingsHandsetActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(scaleLayout);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			TextView textview = (TextView) progressDialog
					.findViewById(R.id.txt_dialog_title);
			textview.setText(getString(R.string.handset_settings));

			messageText = (TextView) progressDialog
					.findViewById(R.id.txt_contents);
			messageText.setText(getResources().getString(
					R.string.wifi_channel_change));

			ImageView iv_loading = (ImageView) progressDialog
					.findViewById(R.id.img_loading);
			Animation ani = AnimationUtils.loadAnimation(
					SettingsHandsetActivity.this,
					R.anim.anim_custom_progress_dialog);
			iv_loading.startAnimation(ani);

			// Cancel re-enables buttons, closes the dialog and cancels with interrupt, so a
			// sleeping doInBackground ends early and onCancelled runs instead of onPostExecute.
			progressDialog.findViewById(R.id.btn_dialog_cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							PREVENT_MORE_CLICK = false;
							progressDialog.dismiss();
							cancel(true);
						}
					});

			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			// The target SSID is read on the UI thread here, because doInBackground must not touch
			// views.
			targetSsid = channelSsidText.getText().toString();

			startTime = System.currentTimeMillis();
		}

		@Override
		public Integer doInBackground(Void... params) {
			int result = 1;
			running = true;

			// Stage 1 is shown at once, stage 2 at 5 s, stage 3 at 20 s and stage 4 just before
			// reconnecting. With 100 ms polls, the equality tests can publish the same stage
			// several times within that second.
			publishProgress(1);
			try {
				// Wait for the handset to reboot with the new channel
				while (running && !isCancelled()) {	
					// The limit is tested before the next sleep with the previous elapsed value,
					// so the loop ends on the first pass after 40 whole seconds.
					if(elapseTime >= limitedDownloadTime)
					{
						running = false;
						break;
					}

					Thread.sleep(100);

					nowTime = System.currentTimeMillis();
					elapseTime = (int) ((nowTime - startTime) / 1000);
					
					if(elapseTime == 5) {
						publishProgress(2);
					}
					if(elapseTime == 20) {
						publishProgress(3);
					}
				}
				Log.d("TEST", "LOOP_OUT11111");
				
				WifiConfiguration targetConfig = new WifiConfiguration();

				int ri = 0;
				targetConfig.SSID = '"' + targetSsid + '"';
				boolean isTarget = false;
				String targetPwd = "1234567890";
				
				targetConfig.preSharedKey = '"' + targetPwd + '"';
				targetConfig.status = WifiConfiguration.Status.ENABLED;
				targetConfig.priority = 1;
	
				targetConfig.allowedKeyManagement.clear();
				targetConfig.allowedKeyManagement.set(KeyMgmt.NONE);
				targetConfig.allowedProtocols.set(Protocol.RSN);
				targetConfig.allowedProtocols.set(Protocol.WPA);
				targetConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
				targetConfig.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
				targetConfig.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
				targetConfig.allowedGroupCiphers.set(GroupCipher.WEP40);
				targetConfig.allowedGroupCiphers.set(GroupCipher.WEP104);

				targetConfig.wepKeys[ri] = targetPwd;

				targetConfig.wepTxKeyIndex = ri;
				
				Log.d("TEST", "LOOP_OUT2");
				
				publishProgress(4);
				
				Thread.sleep(1000L);
				// Up to five attempts one second apart, stopping early on cancel. The first
				// success saves the configuration and waits one more second; no success gives -1.
				for (int tryCount = 0; tryCount < 5 && !isCancelled(); tryCount++) {
					if (wifiManager.enableNetwork(networkId, true)) {
						isTarget = true;
						wifiManager.saveConfiguration();
						break;
					}
					else {
						Log.d("TEST", "sleep1");
						Thread.sleep(1000L);
					}
				}

				if (isTarget) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				} else {
					result = -1;
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				result = -1;
			}
			
			Log.d("TEST", "result: " + result);
			return result;
		}
		
		/**
		 * Replaces onPostExecute after a cancel; the dialog is nulled so nothing else touches it.
		 */
		@Override
		public void onCancelled() {
			progressDialog.dismiss();
			progressDialog = null;
			Toast.makeText(context, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onProgressUpdate(Integer... values) {
			switch(values[0])
			{
				case 1:
					messageText.setText(getResources().getString(R.string.completed_change_channel2));
					break;
				case 2:
					messageText.setText(getResources().getString(R.string.reboot_device));
					break;
					
				case 3:
					messageText.setText(getResources().getString(R.string.search_wifi_list));
					break;	
				case 4:
					messageText.setText(getResources().getString(R.string.connecting_wifi_device));
					break;
			}
		}

		/**
		 * The dialog may already be gone if the cancel button closed it first, hence the null
		 * check.
		 */
		@Override
		public void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// On success, accepting the dialog runs the activity's own back-button handling, which
			// leaves only if a serial number is saved.
			if (result != -1) {
				LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
				final Dialog dialog = new Dialog(SettingsHandsetActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(scaleLayout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				setTextTypeViewGroup(scaleLayout);
				
				TextView textview = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				textview.setText(getString(R.string.handset_settings));
				
				textview = (TextView) dialog.findViewById(R.id.txt_contents);
				textview.setText(Html.fromHtml(context.getResources().getString(R.string.completed_change_channel)));

				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 자동으로 BACK
						SettingsHandsetActivity.this.onClick(findViewById(R.id.btn_to_back));
					}});
			} else {
				// On failure the user may open the system Wi-Fi settings; both buttons return to
				// the serial tab and re-enable buttons.
				LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(scaleLayout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				setTextTypeViewGroup(scaleLayout);

				TextView textview = (TextView) dialog.findViewById(R.id.txt_contents);
				textview.setText(Html.fromHtml(String.format(getResources().getString(R.string.handset_connect_fail))));

				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						serialTap.setChecked(true);
						dialog.dismiss();
					}});
				dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						serialTap.setChecked(true);
						dialog.dismiss();
					}});
			}
		}
	}

	/**
	 * Shown when back is pressed with no saved serial number; OK clears PREVENT_MORE_CLICK, which
	 * the back button set, so buttons work again.
	 */
	private void showInvalidNumberDialog()
	{
		LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(scaleLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		TextView textview = (TextView) dialog.findViewById(R.id.txt_contents);
		textview.setText(Html.fromHtml(getResources().getString(R.string.the_optic_number_is_not_registered2)));
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}});
	}
	
	/**
	 * Shown by serial save when wifiStatus reports offline. Both buttons clear PREVENT_MORE_CLICK,
	 * and accept also opens the system Wi-Fi settings and goes back to the serial tab.
	 */
	private void showWifiNotConnectedDialog()
	{
		LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(scaleLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		TextView textview = (TextView) dialog.findViewById(R.id.txt_contents);
		// The message format takes the localized OK label as its argument.
		textview.setText(Html.fromHtml(String.format(getResources().getString(R.string.wifi_is_not2), getResources().getString(R.string.btnok))));
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				serialTap.setChecked(true);
				dialog.dismiss();
			}});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}});
		
	}

	// RadioGroup checkedChageListener
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changes from other radio groups are ignored; only tapGroup drives the layout swap.
		RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);

		// Tap group management
		if (group == tapGroup) {
			if (checkedRadioButton == serialTap) {
				findViewById(R.id.layout_channel).setVisibility(View.GONE);
				findViewById(R.id.layout_serial).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_optic_mode_button).setVisibility(View.GONE);
				opticModeList.setVisibility(View.GONE);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			} else if (checkedRadioButton == channelTap) {
				// Clearing connecting makes any running reader thread stop at its next loop pass
				// before a new connection is made.
				connecting = false;
				connectAttempted = false;
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(channelTap.getWindowToken(), 0);

				findViewById(R.id.layout_serial).setVisibility(View.GONE);
				findViewById(R.id.layout_channel).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_optic_mode_button).setVisibility(View.GONE);
				opticModeList.setVisibility(View.GONE);

				// Connects only when the phone is on the device's Wi-Fi. Otherwise a dialog offers
				// the system Wi-Fi settings, and either button sends the user back to the serial
				// tab.
				if(wifiStatus.isConnectedWifiOfDevice()) {
					connectHandset();
				} 
				else {
					LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(scaleLayout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

					TextView textview = (TextView) dialog.findViewById(R.id.txt_contents);
					textview.setText(getResources().getString(R.string.handset_connect_fail));
					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							PREVENT_MORE_CLICK = false;
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							serialTap.setChecked(true);
							dialog.dismiss();
						}});
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							PREVENT_MORE_CLICK = false;
							serialTap.setChecked(true);
							dialog.dismiss();
						}});
				}

			} else if (checkedRadioButton == modeTap) {
				// The mode tab shows only the mode button layout; the dropdown list keeps its
				// current visibility.
				findViewById(R.id.layout_serial).setVisibility(View.GONE);
				findViewById(R.id.layout_channel).setVisibility(View.GONE);
				findViewById(R.id.layout_optic_mode_button).setVisibility(View.VISIBLE);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}
	}

	// Connects to the handset (directly or via AP mode broadcast lookup)
	private void connectHandset() {
		// Connects off the UI thread. Without APMODE it connects with ClientSocket's own target.
		// In AP mode it looks up the handset host through the broadcast address and APMODE_PORT,
		// and an empty host counts as not connected.
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;
			@Override
			public void onPreExecute() {
				progressDialog = new Dialog(SettingsHandsetActivity.this);
				TextView progressTextView = new TextView(SettingsHandsetActivity.this);
				progressTextView.setText("Connecting now...\nPlease wait.");
				progressDialog.setContentView(progressTextView);
			}
			
			@Override
			public Object doInBackground(Object... params) {
				boolean isConnected;

				if(!PreferenceHandler.getBoolPreferences(getApplicationContext(), "APMODE")) {
					isConnected = ClientSocket.connectServer(context);
				} else {
					Log.d("TEST", "AP MODE");
					InetAddress broadcast_address = null;
					try {
						broadcast_address = wifiStatus.getBroadcastAddress();
						Log.d("TEST", "BROADCAST_ADRESS: " + broadcast_address.getHostName());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// APMODE_PORT must hold a decimal number; Integer.parseInt throws otherwise.
					int port = Integer.parseInt(PreferenceHandler.getStrPreferences(getApplicationContext(), "APMODE_PORT"));
					String host = ClientSocket.CameraIPAddressCheck(port, broadcast_address);
					if(!TextUtils.isEmpty(host)) isConnected = ClientSocket.connectServer(context, host);
					else isConnected = false;
				}

				return isConnected;
			}
			
			@Override
			public void onPostExecute(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Only a successful connect starts the channel change; a failure leaves the
				// channel tab open with no message.
				if ((Boolean) result) {
					startWifiChannelChange();
				}
			}
		}.execute();
	}

	/**
	 * The loading dialog registers this activity as its cancel listener, so dismissing it with
	 * back cancels the running request.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancelRequestData();
	}

	/**
	 * Callback from JDataAsyncTask when a request is cancelled.
	 */
	@Override
	public void onCancelRequest() {
		hideLoadingDialog();
	}

	/**
	 * Does nothing once the activity is finishing. Otherwise it reuses the current dialog or
	 * builds a half-scale spinning image on a transparent window, then shows it.
	 */
	@SuppressLint("NewApi")
	public void showLoadingDialog() {
		if (!isFinishing()) {
			if (mdialog == null) {
				ImageView img = new ImageView(context);
				img.setBackgroundResource(R.drawable.ic_loading_n2);
				img.setScaleX((float) 0.5);
				img.setScaleY((float) 0.5);
				Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				img.startAnimation(ani);
				mdialog = new Dialog(context);
				mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mdialog.setContentView(img);
				mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				mdialog.setOnCancelListener(this);
			}
			mdialog.show();
		}
	}

	/**
	 * Always clears PREVENT_MORE_CLICK, so the end of any request re-enables the save and
	 * navigation buttons.
	 */
	public void hideLoadingDialog() {
		PREVENT_MORE_CLICK = false;
		if (mdialog != null) {
			mdialog.dismiss();
			mdialog = null;
		}
	}

	/**
	 * A task that is already cancelled is not cancelled again, and the reference is always
	 * dropped.
	 */
	public void cancelRequestData() {
		hideLoadingDialog();
		if (dataTask != null && !dataTask.isCancelled())
			dataTask.cancel(true);
		dataTask = null;
	}

	/**
	 * The contents view ends up showing only message, because the second setText replaces the
	 * first.
	 */
	private void showErrorDialog(String message) {
		LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(scaleLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView textview = (TextView) dialog.findViewById(R.id.txt_contents);
		textview.setText(getString(R.string.msgtitvaliderr));
		
		textview = (TextView) dialog.findViewById(R.id.txt_contents);
		textview.setText(message);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}});
	}
	
	// ---------- Jsondata ----------

	private void requestData() {
		// Each call builds a new task, since an AsyncTask runs only once; no request starts after
		// the activity begins finishing.
		if (!isFinishing()) {
			dataTask = new JDataAsyncTask(this, this);
			dataTask.execute();
		}
	}

	/**
	 * Start-of-request callback from JDataAsyncTask; shows the loading dialog.
	 */
	@Override
	public void onPreRequest() {
		showLoadingDialog();
	}

	@Override
	public HashMap<String, Object> onRequestJsonData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (requestType) {
		case hiddenFileRequestType:
			// File URLs repeat opticNumber as both folder and file name, and add a suffix that
			// tells the stages apart.
			String urlHiddenFileDown = "http://www.device-vendor.example/vendor/SettingFiles/" + opticNumber + "/" + opticNumber + "_H.txt";
			params.put(urlKey, urlHiddenFileDown);
			params.put(restKey, defaultState);
			break;
			
		case wbRequestType:
			String urlWbFileDown = "http://www.device-vendor.example/vendor/SettingFiles/" + opticNumber + "/" + opticNumber + "_wb";
			params.put(urlKey, urlWbFileDown);
			params.put(restKey, defaultState);
			break;
			
		case usageRequestType:
			String urlUsageFileDown = "http://www.device-vendor.example/vendor/SettingFiles/" + opticNumber + "/" + opticNumber;
			params.put(urlKey, urlUsageFileDown);
			params.put(restKey, defaultState);
			break;

		case defaultImageSetRequestType:
			String urlDefaultImageSet = "http://www.device-vendor.example/vendor/change_default_imgset.cho";
			params.put(urlKey, urlDefaultImageSet);
			params.put(restKey, defaultState);
			break;
			
		case resetRequestType:
			params = buildResetParams();
			break;
			
		case serverErrorRequestType:
			String urlOpticServerError = "http://www.device-vendor.example/vendor/SettingFiles/" + opticNumber + "/" + opticNumber + "_C";
			params.put(urlKey, urlOpticServerError);
			params.put(restKey, defaultState);
			break;

		default:
			params = buildDownloadListParams();
			break;
		}
		return params;
	}

	// Request chain: apk info -> usage -> hidden file -> wb -> default image set
	@Override
	public void onRequestCompleted(String result) {
		// Dispatches on the stage that just finished, stores its reply, and starts the next stage.
		// Write failures are swallowed, so the chain goes on even if a file could not be saved.
		Log.d("TEST", "onRequestCompleted");
		hideLoadingDialog();
		File fileName = null;
		// Downloaded files go under a lower-case "system" folder on external storage, while the
		// key and hidden-mode checks use "System".
		String path = Environment.getExternalStorageDirectory() + "/system/";
		switch (requestType) {
		case usageRequestType: {
			// If the usage folder does not exist, createNewFile and the write both fail silently.
			fileName = new File(path + "usage/" + opticNumber);
			if (!fileName.exists()) {
				try {
					fileName.createNewFile();
				}
				catch (IOException e) {
				}
			}

			try {
				FileOutputStream fw = new FileOutputStream(fileName);
				fw.write(result.getBytes());
				fw.close();
			}
			catch (IOException e) {
			}

			// A successful usage download commits the number to preferences and the config row
			// before the hidden file is fetched.
			PreferenceHandler.setStrPreferences(context, "PREF_SERIAL_NUMBER", opticNumber);
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
			dbAdapter.open();
			ConfigDataSet config = dbAdapter.getConfig();
			config.setOptic_number(opticNumber);
			dbAdapter.updateConfig(config);
			dbAdapter.close();

			requestType = hiddenFileRequestType;
			dataTask = new JDataAsyncTask(this, this);
			dataTask.execute();
			break;
		}

		case wbRequestType:
			// WB FILE 저장
			fileName = new File(path + "" + opticNumber + "_wb");
			if (!fileName.exists()) {
				try {
					fileName.createNewFile();
				}
				catch (IOException e) {
				}
			}

			try {
				FileOutputStream fw = new FileOutputStream(fileName);
				fw.write(result.getBytes());
				fw.close();
			}
			catch (IOException e) {
			}

			// Goes through requestData here, so no further request starts if the activity is
			// finishing.
			requestType = defaultImageSetRequestType;
			requestData();
			break;

		case hiddenFileRequestType:
			fileName = new File(path + "" + opticNumber + "_H.txt");
			if (!fileName.exists()) {
				try {
					fileName.createNewFile();
				}
				catch (IOException e) {
				}
			}

			try {
				FileOutputStream fw = new FileOutputStream(fileName);
				fw.write(result.getBytes());
				fw.close();
			}
			catch (IOException e) {
			}

			requestType = wbRequestType;
			dataTask = new JDataAsyncTask(this, this);
			dataTask.execute();
			break;

		case resetRequestType: {
			Log.d("TEST", "REST 성공");
			// After a user-confirmed reset, OK restarts from the apk info request (requestType
			// -1). A reset triggered by an old version string goes straight on to the usage
			// download.
			if(certificatePending) {
				certificatePending = false;
				
				LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(scaleLayout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				TextView textview = (TextView) dialog.findViewById(R.id.txt_dialog_title);
				textview.setText(getString(R.string.txt_validation_success));
				textview = (TextView) dialog.findViewById(R.id.txt_contents);
				textview.setText(Html.fromHtml(getResources().getString(R.string.txt_certificate_complete)));
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						requestType = -1;
						requestData();
					}
				});
			} 
			else {
				requestType = usageRequestType;
				requestData();
			}
			break;
		}

		case defaultImageSetRequestType:
			ArrayList<String> list = new ArrayList<String>();
			try {
				// Reads the OPTICS array of numbers. If opticNumber is listed, the preference is
				// true; a missing or malformed array gives false. The flow then always ends in
				// writeAesKeyAndStart.
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("OPTICS");
				for(int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
			
			boolean isNewDefaultSet = false;
			if(list != null) {
				for(String optic: list) {
					if(opticNumber.equals(optic)) {
						isNewDefaultSet = true;
						break;
					}
				}
			}
			
			PreferenceHandler.setBoolPreferences(context, "PREF_NEED_CHANGE_NEW_DEFAULT_IMAGESET", isNewDefaultSet);
			
			writeAesKeyAndStart();
			
			break;

		case serverErrorRequestType:
			Log.d("TEST", "CHECK_SERVER_ERROR");
			File serverErrorFile = new File(path + "" + opticNumber + "_C");
			if (!serverErrorFile.exists()) {
				try {
					serverErrorFile.createNewFile();
				}
				catch (IOException e) {
				}
			}

			try {
				FileOutputStream fw = new FileOutputStream(serverErrorFile);
				fw.write(result.getBytes());
				fw.close();
			}
			catch (IOException e) {
			}
			
			// Reads the stored reply back. The first non-empty line becomes version and the next
			// one becomes apkLink, e.g. lines "", "2.1", "x" give version "2.1" and link "x". Both
			// are only logged before the chain moves to the usage download.
			String version = "";
			String apkLink = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(path + "" + opticNumber + "_C"));
				String line = "";
				while((line = br.readLine()) != null) {
					if(version.isEmpty()) {
						version = line;
					}
					else if(apkLink.isEmpty()) {
						apkLink = line;
					}
				}
				
				Log.d("TEST", "version: " + version);
				Log.d("TEST", "link: " + apkLink);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			requestType = usageRequestType;
			requestData();
			
			break;

		default:
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(result);
				// Code "0" continues the chain. Code "1" shows a blocking not-registered dialog.
				// Code "2" offers a reset. Any other code, or a JSON error, stops the chain with
				// the loading dialog already hidden.
				String resultCode = jObj.getString(resultCodeKey);
				if (resultCode.equals(resultSuccess)) {
					JSONObject apkJson = jObj.getJSONObject(apkKey);

					divisionCode = apkJson.getString(divisionKey);

					@SuppressWarnings("unused")
					String resultCertificate = apkJson.getString(useYnKey);
					
					// A version not starting with "VER" in any case, e.g. "1.0", asks for a reset
					// and forces the division to "1"; e.g. "ver2.0" goes straight to the usage
					// download.
					versionName = apkJson.getString(versionKey);
					if (!versionName.toUpperCase().startsWith("VER")) {
						requestType = resetRequestType;
						requestData();
						
						/**
						 * OLD VERSION 확인
						 */
						divisionCode = divisionSecond;
					} else {
						requestType = usageRequestType;
						requestData();
					}
				} else if (resultCode.equals(resultNotFound)) {
					LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// Not cancelable, so only the OK button closes it.
					dialog.setCancelable(false);
					dialog.setContentView(scaleLayout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					TextView textview = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					textview.setText(getString(R.string.msgtitvaliderr));
					textview = (TextView) dialog.findViewById(R.id.txt_contents);
					textview.setText(Html.fromHtml(getResources().getString(R.string.the_optic_number)));
					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (resultCode.equals(resultError)) {
					LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCancelable(false);
					dialog.setContentView(scaleLayout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					TextView textview = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					textview.setText(getString(R.string.msgtitvaliderr));
					textview = (TextView) dialog.findViewById(R.id.txt_contents);
					textview.setText(Html.fromHtml(getResources().getString(R.string.txt_use_and_certificate)));
					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Accepting marks the reset as user-confirmed, so its reply shows the
							// certificate dialog instead of continuing the chain.
							certificatePending = true;
							requestType = resetRequestType;
							requestData();
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onRequestError(int errorCode) {
		Log.d("TEST", "onRequestError");
		hideLoadingDialog();
		switch (requestType) {
		case usageRequestType:
		case hiddenFileRequestType:
		case wbRequestType: {
			showErrorDialog(getString(R.string.the_optic_number));
			PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
			opticInput.setText("");
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
			dbAdapter.open();
			ConfigDataSet config = dbAdapter.getConfig();
			config.setOptic_number("");
			dbAdapter.updateConfig(config);
			dbAdapter.close();
			break;
		}
		case defaultImageSetRequestType:
			writeAesKeyAndStart();
			break;
		case serverErrorRequestType:
			showErrorDialog(getString(R.string.the_optic_number));
			break;
		default:
			requestType = serverErrorRequestType;
			requestData();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void writeAesKeyAndStart()
	{
		int sdkIdx = 1;
		if (divisionCode != null && !TextUtils.isEmpty(divisionCode))
			sdkIdx = Integer.parseInt(divisionCode);

		String path = Environment.getExternalStorageDirectory() + "/System/aes/";
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}

		String key = "";

		if (opticNumber.contains("DVA") || opticNumber.contains("FA")){
			key = path + "android.s";
		} else {
			key = path + "android.h";
		}

		byte[] encrypt = null;
		try {
			// UTF-8 is always supported by Java, so this catch does not run in practice.
			byte[] keyName = new AESCryptor().getMode(opticNumber, sdkIdx).getBytes("UTF-8");
			encrypt = AESCryptor.crypt(keyName, System.currentTimeMillis(), 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String hex = AESCryptor.bytes2HexStr(encrypt);

		File mapfile = new File(key);
		if (!mapfile.exists()) {
			try {
				mapfile.createNewFile();
			}
			catch (IOException e) {
			}
		}

		try {
			FileOutputStream fw = new FileOutputStream(mapfile);
			fw.write(hex.getBytes());
			fw.close();
		}
		catch (IOException e) {
		}

		// CLEAR_TOP with finish returns to StartActivity without leaving this screen on the back
		// stack.
		startActivity(new Intent(SettingsHandsetActivity.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Apk info request parameters: the number, the local date as yyyyMMdd, the local time as
	 * HHmmss, and the wlan0 MAC with colons removed, e.g. "0A:1B:2C:3D:4E:5F" becomes
	 * "0A1B2C3D4E5F".
	 */
	private HashMap<String, Object> buildDownloadListParams() {
		Log.d("TEST", "requestDownloadList!");
		Log.d("TEST", "mOpticNumber: " + opticNumber);

		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://app.device-vendor.example:8080/apk/apkInfo.do";
		params.put(urlKey, url);
		params.put(restKey, apkInfoRestCode);
		params.put(opticNumberKey, opticNumber);
		
		Date today = new Date();
		SimpleDateFormat date_formatter = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time_formatter = new SimpleDateFormat("HHmmss");
		// An unknown interface gives "", so an empty mac_address is sent.
		String macAddress = getWifiMacAddress("wlan0").replace(":", "");
		
		params.put("use_date", date_formatter.format(today));
		params.put("use_time", time_formatter.format(today));
		params.put("mac_address", macAddress);
		
		return params;
	}

	/**
	 * Reset request parameters: the number, the same colon-free wlan0 MAC, and the admin flag "Y".
	 */
	private HashMap<String, Object> buildResetParams() {
		Log.d("TEST", "requestReset!");
		Log.d("TEST", "mOpticNumber: " + opticNumber);

		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://app.device-vendor.example:8080/apk/apkUseReset.do";
		params.put(urlKey, url);
		params.put(restKey, resetRestCode);
		params.put(opticNumberKey, opticNumber);
		params.put("mac_address", getWifiMacAddress("wlan0").replace(":", ""));
		params.put("admin", "Y");
		
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.btn_serial_save_hidden:
			setSaveOpticforTest();
			break;
			
		case R.id.btn_serial_save_hidden_off:
			onSetHiddenModeOFF();
			break;
		case R.id.btn_channel_save: {
			LinearLayout scaleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(scaleLayout);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView textview = (TextView) dialog.findViewById(R.id.txt_dialog_title);
			textview.setText(getString(R.string.change_channel));
			textview = (TextView) dialog.findViewById(R.id.txt_contents);
			textview.setText(getResources().getString(R.string.wifi_channel_change));
			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					final String targetSsid = channelSsidText.getText().toString();
					// Trace: a best channel of 106 becomes 6, while 11 stays 11.
					if(channel > 100) channel -= 100;
					if(tempChannel.isEmpty()) tempChannel = String.valueOf(channel);
					if(!targetSsid.isEmpty()) {
						AsyncTask<Void, Void, Integer> setWifi = new AsyncTask<Void, Void, Integer>() {
							public Dialog progressDialog;

							@Override
							public void onPreExecute() {
							}

							@Override
							public Integer doInBackground(Void... params) {
								Log.d("TEST", "TempChannel: " + tempChannel);
								ClientSocket.sendCommandSetWifiSetup();
								// Puts the handset into Wi-Fi setup, then sends the SSID, a fixed
								// key, -1, port 50002 and the channel; a return of 0 is treated as
								// success and starts WifiChangeTask.
								return ClientSocket.sendWifiInfo(targetSsid, "1234567890", -1, Integer.parseInt("50002"), Integer.parseInt(tempChannel));
							}

							@Override
							public void onPostExecute(Integer result) {
								super.onPostExecute(result);
								if (result == 0) {
									Log.d("TEST", "Wi-Fi Changed!!");
									new WifiChangeTask().execute();
								} else {
									Toast.makeText(getApplicationContext(), getString(R.string.do_not_change_ap_mode), 3000).show();
								}
							}
						};

						setWifi.execute();
					} else {
						Toast.makeText(SettingsHandsetActivity.this, getString(R.string.please_check_information), Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}});
			break;
		}

		// Saves the chosen mode to both the config row and PREF_OPTIC_MODE, then returns to the
		// settings main screen.
		case R.id.btn_mode_save: {
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
			dbAdapter.open();
			ConfigDataSet config = dbAdapter.getConfig();
			config.setOptic_mode(opticMode);
			dbAdapter.updateConfig(config);
			dbAdapter.close();
			PreferenceHandler.setIntPreferences(context, "PREF_OPTIC_MODE", opticMode);
			startActivity(new Intent(SettingsHandsetActivity.this, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
			
		case R.id.btn_serial_save:

			// The flag set here is cleared by the offline dialog's buttons, showErrorDialog's OK
			// button, or hideLoadingDialog when the request ends.
			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;

			if (!wifiStatus.isOnline()) {
				showWifiNotConnectedDialog();
				return;
			}
			
			// Upper-casing happens before the length check, e.g. "ab12cd34" becomes "AB12CD34" and
			// is accepted, while a 7-character entry wipes any saved number.
			opticNumber = opticInput.getText().toString().toUpperCase();
			if (!TextUtils.isEmpty(opticNumber)) {
				if (opticNumber.length() == 8) {
					// Setting -1 makes the new task build the apk info request, the first stage of
					// the chain.
					requestType = -1;
					dataTask = new JDataAsyncTask(this, this);
					dataTask.execute();
				}
				else {
					showErrorDialog(getString(R.string.the_optic_number));
					PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
					opticInput.setText("");
					DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
					dbAdapter.open();
					ConfigDataSet config = dbAdapter.getConfig();
					config.setOptic_number("");
					dbAdapter.updateConfig(config);
					dbAdapter.close();
				}
			}
			else {
				showErrorDialog(getString(R.string.an_error_has));
				PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
				opticInput.setText("");
				DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
				dbAdapter.open();
				ConfigDataSet config = dbAdapter.getConfig();
				config.setOptic_number("");
				dbAdapter.updateConfig(config);
				dbAdapter.close();
			}
			break;

		// Tapping the mode row toggles the dropdown list.
		case R.id.layout_obtain_opticmode:
			if (opticModeList.isShown()) {
				opticModeList.setVisibility(View.GONE);
			}
			else {
				opticModeList.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_to_back:

			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;

			// Leaving through back requires a saved serial number in preferences.
			String num = PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER");
			if(TextUtils.isEmpty(num)) {
				showInvalidNumberDialog();
				return;
			}
			
			startActivity(new Intent(SettingsHandsetActivity.this, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_to_main:

			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;

			startActivity(new Intent(SettingsHandsetActivity.this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		
	}

	/**
	 * Hidden-mode save with no server call: it accepts the typed number only if its usage file
	 * already exists under the System/usage folder, then saves it to the config row and
	 * preferences and returns to the settings main screen.
	 */
	public void setSaveOpticforTest() {
		String path = Environment.getExternalStorageDirectory() + "/System/usage/";
		String mOpticNumber = opticInput.getText().toString().toUpperCase();
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}
		
		if(!new File(path + mOpticNumber).exists()) {
			showErrorDialog(getString(R.string.the_optic_number));
			return;
		}
		
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context);
		dbAdapter.open();
		ConfigDataSet config = dbAdapter.getConfig();
		config.setOptic_number(mOpticNumber);
		dbAdapter.updateConfig(config);
		dbAdapter.close();
		
		PreferenceHandler.setStrPreferences(context, "PREF_SERIAL_NUMBER", mOpticNumber);
		
		startActivity(new Intent(SettingsHandsetActivity.this, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Returns the MAC of the named interface as colon-separated upper-case hex, e.g. bytes 0x0A,
	 * 0xFF give "0A:FF"; %02X prints negative bytes as their unsigned value. A null name matches
	 * the first interface. No hardware address, no match or any exception gives "".
	 */
	private String getWifiMacAddress(String interfaceName) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++)
	                buf.append(String.format("%02X:", mac[idx]));       
	            // Removes the trailing colon left by the loop.
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { }
	    return "";
	}
	
}
