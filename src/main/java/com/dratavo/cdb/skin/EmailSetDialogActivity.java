/*
 * Shows the email drafts stored in the local database as a checkable list, and lets the user
 * delete the checked ones (database rows and their folders) or send them by SMTP. Sending goes
 * from the send button through a check of the SMTP settings, then CheckOnlineTask, then the draft
 * dialog. sendMail then builds a session and a message for the head of selectedList, and
 * MailSendAsyncTask sends it, deletes that draft and calls sendMail again until the list is empty.
 * selectedList is rebuilt by listListener whenever a check changes, and the single shared dialog
 * field is reused for the draft, progress, success and failure screens. A broadcast receiver and
 * WifiConnectTask separately try to rejoin the last Wi-Fi network remembered in preferences.
 */
package com.dratavo.cdb.skin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Implements Constants so that EMAILPATH and the other constants can be used without qualification
 * in every method here.
 */
public class EmailSetDialogActivity extends BaseActivity implements Constants {
	
	/**
	 * Used as the log tag in the mail-building and mail-sending code.
	 */
	private String className = EmailSetDialogActivity.class.getSimpleName();
	/**
	 * Stays null until onInit runs; the dialogs, the adapter and the tasks all use it as their
	 * Context.
	 */
	private Context context2 = null;
	private CheckBox checkAll;
	private ListView listView;
	private EmailListAdapter listAdapter;
	/**
	 * Rebuilt from the database by onInit and refreshEmailList, with dates already rewritten for
	 * display; the adapter gets this same list, so onSelectCount reads the adapter's check flags
	 * directly from these objects.
	 */
	private ArrayList<EmailDataSet> emailList;
	/**
	 * Null until the first onSelectCount, which refills it with the checked items in list order;
	 * the send loop consumes it from index 0, and delete clears it.
	 */
	private ArrayList<EmailDataSet> selectedList;
	/**
	 * Shared dialog whose content view is swapped between draft, progress, success and failure.
	 * CheckOnlineTask creates it only when it is null, and the success and failure OK buttons set
	 * it back to null so the next send builds a new one.
	 */
	private Dialog dialog;
	/**
	 * Used as the subject of every sent message.
	 */
	private final String appName = "DermoBella";
	
	/* Wifi Connect을 위해 */
	private WifiHelper wifiHelper = null;
	/**
	 * True from WifiConnectTask.onPreExecute until it finishes or is cancelled, so the receiver
	 * does not start a second connect task meanwhile.
	 */
	private boolean wifiConnecting;
	/**
	 * Created when the activity is constructed, so the posted wifiSearchRunnable runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 브로드캐스트 리시버.
	 */
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only scan-result and network-state broadcasts are handled; every other action is
			// ignored.
			String action = intent.getAction();
			
			if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				
				// When already connected, the current SSID is remembered as the network to return
				// to later, and any pending connect state is cleared.
				if(wifiHelper.isAlreadyConnectedAP()) {
					PreferenceHandler.setStrPreferences(getApplicationContext()
							, "CONNECTED_SSID"
							, wifiHelper.getConnectedSSID());
					wifiConnecting = false;
					
				} else {
					// When not connected, the SSID remembered earlier decides what happens; an
					// empty value means nothing has been remembered and nothing is done.
					String connectedSsid = PreferenceHandler.getStrPreferences(getApplicationContext()
							, "CONNECTED_SSID");
					
					if(!TextUtils.isEmpty(connectedSsid)) {
						if(wifiConnecting) {
							return;
						}
						// A saved configuration for that SSID means a connect attempt can start
						// now; otherwise a new Wi-Fi search is requested after 5000 ms.
						if(wifiHelper.isExistSavedAPSSID(connectedSsid)) {
							new WifiConnectTask().execute();
							
						} else {
							handler.postDelayed(wifiSearchRunnable, 5000L);
						}
					}
				}
			}
		}
	};
	/**
	 * WIFI 검색 Runnable
	 */
	private Runnable wifiSearchRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("TEST", "onSearchWifiRunnable()");
			// A delayed post can fire after the activity has started finishing, so the search is
			// skipped then.
			if(!isFinishing()) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				wifiHelper.onSearchWifi();
			}
		}
	};
	
	/**
	 * Background attempt to join the remembered SSID with the remembered password; it returns 1
	 * when the device is connected to that network after the attempt and -1 otherwise.
	 */
	public class WifiConnectTask extends AsyncTask<Void, Integer, Integer> {
		
		private WifiManager wifiManager = null;
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the flag is already set when the
			// next broadcast arrives.
			wifiConnecting = true;
			wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays -1 unless the connection check after the 5-second wait passes.
			int result = -1;
			
			String SelectSSID = PreferenceHandler.getStrPreferences(getApplicationContext()
					, "CONNECTED_SSID");
			String strPassword = PreferenceHandler.getStrPreferences(getApplicationContext()
					, "CONNECTED_PASSWORD");
			
			Log.d("TEST", "SelectSSID: " + SelectSSID);
			
			// With no stored password it gives up at once; onPostExecute then posts a new search.
			if(TextUtils.isEmpty(strPassword)) {
				return result;
			}
			
			// 일치하는 SSID가 없으면 WEP(2)로 처리
			int security = 2;
			@SuppressWarnings("unused")
			List<WifiConfiguration> confList = wifiManager.getConfiguredNetworks();
			List<ScanResult> resultList = wifiManager.getScanResults();
			
			// Takes the first scan result whose trimmed SSID matches. A capabilities string
			// containing "WPA" (for example "[WPA2-PSK-CCMP][ESS]") gives 3, one containing "WEP"
			// keeps 2, and one with neither (for example "[ESS]") gives -1 for an open network.
			for(ScanResult scanResult : resultList) {
				if(SelectSSID.equals(scanResult.SSID.trim())) { // 공백을 제거하여 비교
					if(scanResult.capabilities.contains("WPA")) {
						security = 3;
					} else if(!scanResult.capabilities.contains("WEP")) {
						security = -1;
					}
					break;
				}
			}
			Log.d("TEST", "security: " + security);

			// connect to
			WifiConfiguration wfc = new WifiConfiguration();
			// WifiConfiguration takes an ASCII SSID and passphrase wrapped in double quotes, so
			// MyAP becomes "MyAP" with the quotes included.
			wfc.SSID = "\"".concat(SelectSSID).concat("\"");
			wfc.preSharedKey = "\"".concat(strPassword).concat("\"");
			wfc.status = WifiConfiguration.Status.DISABLED;
			wfc.priority = 40;
			
			// Both protocols and every cipher are allowed here as a base; the branch below adds
			// the key management and the extra group ciphers for the detected security.
			wfc.allowedKeyManagement.clear();
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP); // WPA2
			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); // WPA
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			
			// Code 3: WPA-PSK key management with TKIP and CCMP group ciphers, using the quoted
			// passphrase.
			if(security == 3) { // WPA
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); // WPA Pairwise
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); // WPA2 Pairwise
				
				wfc.preSharedKey = "\"".concat(strPassword).concat("\"");
				
			} else if(security == 2) { // WEP
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				
				wfc.wepKeys[0] = strPassword;
				wfc.wepTxKeyIndex = 0;
				
			} else {
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); // WPA Pairwise
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); // WPA2 Pairwise
				wfc.allowedAuthAlgorithms.clear();
			}
			
			int networkId = -1;
			boolean isSavedSSID = false;
			
			// getConfiguredNetworks can return null, for example while Wi-Fi is off; the task then
			// ends with -1.
			List<WifiConfiguration> networkList = wifiManager.getConfiguredNetworks();
			if(networkList == null) {
				return result;
			}
			
			// Saved configurations store the SSID in quoted form, so the comparison quotes the
			// remembered value. Reusing the existing networkId avoids adding a second entry for
			// the same network.
			for(WifiConfiguration eachConfig : networkList) {
				if(eachConfig.SSID.equals("\"" + SelectSSID + "\"")) {
					// 저장된 구성 중 해당 SSID의 networkId만 가져옴
					networkId = eachConfig.networkId;
					isSavedSSID = true;
					break;
				}
			}
			Log.d("TEST", "networkId1: " + networkId);
			
			//하나도 없으면 구성에서 가져와야 되는 번호가 없으므로
			if(!isSavedSSID || networkId == -1) {
				// Reached only when no saved entry matched. addNetwork returns -1 on failure, and
				// that skips the connect block so the result stays -1.
				networkId = wifiManager.addNetwork(wfc);
				Log.d("TEST", "mWifiManager.addNetwork(wfc): " + networkId);
			}
			
			if(networkId != -1) {
				// Drops the current link, enables this network with disableOthers set to true, and
				// then asks the supplicant to reconnect.
				wifiManager.disconnect();
				wifiManager.enableNetwork(networkId, true);
				wifiManager.reconnect();
				
				Log.d("TEST", "5초전");
				try {
					// A single fixed wait on the background thread with no polling; a connection
					// that completes later than 5 seconds still counts as a failure.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("TEST", "5초후");
				
				// Checks that wifi is on and connected to this network.
				if(wifiHelper.isTurnON() && wifiHelper.isConnectedTo(networkId)) {
					result = 1;
				}
			}
			
			Log.d("TEST", "result: " + result);
			return result; // 성공(1), 실패(-1)
		}
		
		@Override
		protected void onCancelled() {
			wifiConnecting = false;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// On -1 a search is posted at once, unlike the receiver's 5000 ms delay.
			wifiConnecting = false;
			
			if(result == -1) {
				handler.post(wifiSearchRunnable);
			}
		}
	}
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_dialog_email_set;
	}

	@Override
	public void onInit() {
		context2 = this;
		initLayout();

		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
		dbAdapter.open();
		String deviceLanguage = dbAdapter.getConfig().getLanguage();
		ArrayList<EmailDataSet> arrayList = dbAdapter.getAllEmailList();
		emailList = new ArrayList<EmailDataSet>();
		
		for(EmailDataSet emailDataSet : arrayList) {
			String emailDate = emailDataSet.getEmailDate();
			// 날짜형식을 변경해준다.
			String convertedDate = "";
			// The stored date is read as at least eight characters in YYYYMMDD form. For "ko",
			// "ja" or any language containing "zh" (zh-CN, zh_TW and so on) it becomes YYYY/MM/DD;
			// for every other language it becomes MM/DD/YYYY.
			if(deviceLanguage.equals("ko") || deviceLanguage.equals("ja") || deviceLanguage.contains("zh")) {
				// 년도/월/일
				convertedDate = emailDate.substring(0, 4) + "/" + emailDate.substring(4, 6) + "/" + emailDate.substring(6, 8);
			} else {
				// 월/일/년도
				convertedDate = emailDate.substring(4, 6) + "/" + emailDate.substring(6, 8) + "/" + emailDate.substring(0, 4);
			}
			// The object is changed in place; refreshEmailList reads fresh objects from the
			// database, so a date is never converted twice.
			emailDataSet.setEmailDate(convertedDate);
			emailList.add(emailDataSet);
		}
		dbAdapter.close();

		checkAll = (CheckBox)findViewById(R.id.chk_all_check);
		listView = (ListView)findViewById(R.id.list);

		listAdapter = new EmailListAdapter(context2);
		listAdapter.setListener(listListener);
		listView.setAdapter(listAdapter);
		
		listAdapter.setDataSetList(emailList);
		
		// Select-all is hidden above 10 entries, to match the limit of 10 checked items that
		// onSelectCount enforces.
		if(emailList.size() > 10) {
			checkAll.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("NewApi")
	private void initLayout() {
	}

	/**
	 * Shows the loading dialog, checks connectivity off the UI thread, and then either shows the
	 * draft confirmation in the shared dialog or opens the system Wi-Fi settings.
	 */
	public class CheckOnlineTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return WifiConnectedStatus.getInstance(context2).isOnline();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			hideLoadingDialog();
			if((Boolean)result) {
				// The shared dialog is created only once, with no title and no dismissal on an
				// outside touch; later sends reuse it until a result dialog sets it to null.
				if(dialog == null) {
					dialog = new Dialog(context2);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.setCanceledOnTouchOutside(false);
					
				}
				showDraftDialog();
				
			} else {
				moveWifiSetting();
			}
		}
	}

	/**
	 * Returns true only when the host answers within 3000 ms. Any exception, such as an unknown
	 * host or no network, gives false. DNS lookup and the reachability probe block, so it belongs
	 * off the UI thread.
	 */
	public boolean isWifiReachable() {
		try {
			if(InetAddress.getByName("www.devicemaker.example").isReachable(3000)) {
				return true;
			}
		} catch(Exception e) {
			// 연결할 수 없으면 false
		}
		return false;
	}

	public void moveWifiSetting() {
		// Opens the system Wi-Fi settings screen as a new task.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Null whenever the loading dialog is not showing, because hideLoadingDialog discards it and
	 * each show builds a new one.
	 */
	private Dialog loadingDialog = null;

	public void showLoadingDialog() {
		// Skipped while the activity is finishing, so no window is attached to a closing activity.
		if(!isFinishing()) {
			if (loadingDialog == null) {
				ImageView img = new ImageView(context2);
				img.setBackgroundResource(R.drawable.ic_loading_n2);

				Animation ani = AnimationUtils.loadAnimation(context2, R.anim.anim_custom_progress_dialog);
				img.startAnimation(ani);

				loadingDialog = new Dialog(context2);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.getWindow().setGravity(Gravity.CENTER);
				loadingDialog.setContentView(img);
				loadingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				// Not cancelable, so it stays on screen until hideLoadingDialog is called.
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		// Calls after the first one do nothing, because the field is set to null.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Called by the adapter after a check changes, with the position of the changed row; it
	 * recomputes the selection from scratch each time.
	 */
	private EmailListListener listListener = new EmailListListener() {
		@Override
		public void onSelectCount(final int position) {
			if(selectedList == null)
				selectedList = new ArrayList<EmailDataSet>();
			else
				selectedList.clear();

			// get current selected item
			int count = 0;
			// Counts every checked item in emailList, not only the changed one, and collects those
			// items in list order.
			int size = emailList.size();
			for(int index = 0; index < size; index++) {
				EmailDataSet emailDataSet = emailList.get(index);
				if(emailDataSet.isListCheck()) {
					count++;
					selectedList.add(emailList.get(index));
				}
			}
			// Send and delete are enabled only while at least one item is checked.
			if(count >= 1){
				findViewById(R.id.btn_send).setEnabled(true);
				findViewById(R.id.btn_delete).setEnabled(true);
			}
			else{
				findViewById(R.id.btn_send).setEnabled(false);
				findViewById(R.id.btn_delete).setEnabled(false);
			}
			// 10개 초과 선택 시
			if(count > 10) {
				// Build Dialog
				LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
				LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
				// A local dialog that hides the shared field, so the send dialog is left
				// untouched.
				final Dialog dialog = new Dialog(context2);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();

				// Set Typeface
				setTextTypeViewGroup(layout);

				//Set Dialog Title
				((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
				// Set Dialog Message
				((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.no_more_selection));

				// OK button listener
				View accept = dialog.findViewById(R.id.btn_dialog_accept);
				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Unchecks the row that caused the 11th selection and redraws the list.
						emailList.get(position).setListCheck(false);
						listAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return -1;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_dialog_email_set;
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_to_back:
			finish();
			break;

		// Applies the select-all state to every row through the adapter when the list is
		// non-empty; both buttons follow the checkbox.
		case R.id.chk_all_check:
			if (emailList != null && emailList.size() > 0) {
				listAdapter.setCheckList(checkAll.isChecked());
			}
			findViewById(R.id.btn_send).setEnabled(checkAll.isChecked());
			findViewById(R.id.btn_delete).setEnabled(checkAll.isChecked());
			break;

		case R.id.btn_send:
			// 선택된 list가 없을 경우
			if(selectedList == null || selectedList.size() == 0) {
				// Build Dialog
				LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
				LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();

				int titleId;
				int messageId = R.string.you_have_no;
				titleId = R.string.msgtitalert;

				//Set Dialog Title
				((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(titleId));
				// Set Dialog Message
				((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(messageId));

				// OK button listener
				View accept = dialog.findViewById(R.id.btn_dialog_accept);
				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
					}
				});
			} else {
				// 메일 보내기 정보
				DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context2);
				dbAdapter.open();
				ConfigDataSet configDataSet = dbAdapter.getConfig();
				String strSmtp = configDataSet.getEmail_smtp();
				String strPort = configDataSet.getEmail_port();
				String strId = configDataSet.getEmail_user_name();
				String strPw = configDataSet.getEmail_user_password();
				dbAdapter.close();

				// All four SMTP settings (server, port, user, password) must be non-empty.
				// Otherwise showInfoDialog ends the activity with RESULT_OK instead of sending.
				if(TextUtils.isEmpty(strSmtp) || TextUtils.isEmpty(strPort)
						|| TextUtils.isEmpty(strId) || TextUtils.isEmpty(strPw))
				{
					// 기본설정을 요청
					showInfoDialog();
				} else {
					new CheckOnlineTask().execute();
				}
			}
			break;

		case R.id.btn_delete: 
			// Build Dialog
			LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
			LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);
			final Dialog dialog = new Dialog(context2);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// Set Typeface
			setTextTypeViewGroup(layout);

			//Set Dialog Title
			((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
			// Set Dialog Message
			((TextView)dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelemailalert),
					"")));
			
			// OK button listener
			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context2);
					dbAdapter.open();
					// For each selected item, deletes its database row by sequence number and then
					// its folder under EMAILPATH.
					for(EmailDataSet eachEmailData : selectedList) {
						dbAdapter.deleteEmail(eachEmailData.getEmailSeq());
						deleteDirectory(Constants.EMAILPATH + eachEmailData.getEmailPath());
					}
					// Cleared so that a later send does not see deleted items; the list is then
					// rebuilt from the database.
					selectedList.clear();
					refreshEmailList();
					dbAdapter.close();
				}
			});

			// Cancel button listener
			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Reloads and reformats every email as onInit does, then either rebinds the adapter or, when
	 * none remain, switches to the empty-list view.
	 */
	private void refreshEmailList() {

		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context2);
		dbAdapter.open();
		String deviceLanguage = dbAdapter.getConfig().getLanguage();
		ArrayList<EmailDataSet> arrayList = dbAdapter.getAllEmailList();
		dbAdapter.close();
		emailList = new ArrayList<EmailDataSet>();
		for(EmailDataSet emailDataSet : arrayList) {
			String emailDate = emailDataSet.getEmailDate();
			// 날짜형식을 변경해준다.
			String convertedDate = "";
			if(deviceLanguage.equals("ko") || deviceLanguage.equals("ja") || deviceLanguage.contains("zh")) {
				// 년도/월/일
				convertedDate = emailDate.substring(0, 4) + "/" + emailDate.substring(4, 6) + "/" + emailDate.substring(6, 8);
			} else {
				// 월/일/년도
				convertedDate = emailDate.substring(4, 6) + "/" + emailDate.substring(6, 8) + "/" + emailDate.substring(0, 4);
			}
			emailDataSet.setEmailDate(convertedDate);
			emailList.add(emailDataSet);
		}

		// With no emails left, shows the empty message, hides the list and select-all, and
		// disables both buttons.
		if (emailList.size() > 0) {
			listAdapter.setDataSetList(emailList);
		} else {
			findViewById(R.id.txt_empty_list).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			checkAll.setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_send).setEnabled(false);
			findViewById(R.id.btn_delete).setEnabled(false);
		}
	}

	/**
	 * Deletes only the files directly inside the folder and then the folder itself; File.delete
	 * fails on a non-empty subfolder, while MailSendAsyncTask.deleteRecursive descends into
	 * subfolders.
	 */
	private void deleteDirectory(String path) {

		File emailDir = new File(path);
		if(emailDir.length() > 0) { // 파일이 존재하는 경우 그 경로에 있는 파일들을 먼저 삭제해 준다.
			File files[] = emailDir.listFiles();
			if(files != null && files.length > 0) {
				for(int i=0; i<files.length; i++) {
					files[i].delete();
				}
			}
			
			emailDir.delete();
		}
	}
	
	/**
	 * Sends only selectedList[0]; MailSendAsyncTask calls this method again after each success, so
	 * the list drains one item per round, with a new session built from the stored settings each
	 * time.
	 */
	private void sendMail() {
		if(selectedList.size() > 0) {
			Session session = buildMailSession();
			EmailDataSet sendEmailData = selectedList.get(0);
			// A sender address that is missing or has no '@' is replaced with the configured SMTP
			// user name.
			if(!(sendEmailData.getEmailSenderAddress() != null && sendEmailData.getEmailSenderAddress().contains("@"))) {
				DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
				dbAdapter.open();
				ConfigDataSet configDataSet = dbAdapter.getConfig();
				dbAdapter.close();

				sendEmailData.setEmailSenderAddress(configDataSet.getEmail_user_name());
			}
			// Becomes the display name on the From address, not the address itself.
			String senderEmail = getSenderEmail();
			Message msg;
			try {
				msg = buildMessage(session, sendEmailData, senderEmail);
				MailSendAsyncTask mailSendAsyncTask = new MailSendAsyncTask();
				mailSendAsyncTask.execute(msg);
			} catch (AddressException e) {
				e.printStackTrace();
				showFailureDialog();
			} catch (MessagingException e) {
				e.printStackTrace();
				showFailureDialog();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				showFailureDialog();
			}
		}
	}

	private String getSenderEmail() {
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
		dbAdapter.open();
		ConfigDataSet configDataSet = dbAdapter.getConfig();
		dbAdapter.close();

		return configDataSet.getEmail_sender();
	}

	/**
	 * Replaces the shared dialog's content with the spinner layout; it does nothing when the
	 * shared dialog is null.
	 */
	private void showProgressDialog() {
		if(dialog == null)
			return;
		
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_progress_only, null);
		dialog.setContentView(layout);
		
		ImageView img = (ImageView)dialog.findViewById(R.id.img_dialog);
		img.setBackgroundResource(R.drawable.ic_loading_n2);
		
		Animation ani = AnimationUtils.loadAnimation(context2, R.anim.anim_custom_progress_dialog);	
		img.startAnimation(ani);
	}

	/**
	 * Expects the shared dialog created by CheckOnlineTask. Cancel only dismisses it, so the same
	 * instance is reused on the next send; accept swaps in the spinner and starts the send loop.
	 */
	private void showDraftDialog() {
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		dialog.setContentView(layout);
		dialog.show();
		
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
		StringBuffer message = new StringBuffer("");
		message.append(getString(R.string.you_have_drafts));
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(message.toString());
		((Button)dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnPositive = (Button)dialog.findViewById(R.id.btn_dialog_accept);
		btnPositive.setText(getString(R.string.btnsend));
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				sendMail();
			}
		});
	}
	
	
	/**
	 * Swaps the success layout into the shared dialog with the message text hidden; OK discards
	 * the dialog and reloads the list, which no longer has the sent drafts.
	 */
	private void showSuccessDialog() {
		if(dialog == null)
			return;
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		dialog.setContentView(layout);
		
		((TextView)dialog.findViewById(R.id.txt_contents)).setVisibility(View.INVISIBLE);
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.transmission_complete));
		((Button)dialog.findViewById(R.id.btn_dialog_accept)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				refreshEmailList();
			}
		});
	}
	
	/**
	 * Same as the success screen but with the failure title and the typeface applied; drafts not
	 * yet sent are still in the reloaded list.
	 */
	private void showFailureDialog() {
		if(dialog == null)
			return;
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		dialog.setContentView(layout);
		setTextTypeViewGroup(layout);
		
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.transmission_failure));
		((Button)dialog.findViewById(R.id.btn_dialog_accept)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				refreshEmailList();
			}
		});
	}

	/**
	 * Uses its own local dialog; OK ends the activity with RESULT_OK, which tells the caller that
	 * the SMTP settings need to be filled in.
	 */
	private void showInfoDialog() {
		// Build Dialog
		LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		//Set Dialog Title
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitalert));
		// Set Dialog Message
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.the_information_of));

		// OK button listener
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();

				EmailSetDialogActivity.this.setResult(RESULT_OK);
				EmailSetDialogActivity.this.finish();

			}
		});
	}
	
	/**
	 * Builds a new authenticated SMTP session from the stored settings. Security 0 uses STARTTLS
	 * only; 1 and 2 both also wrap the connection in an SSL socket on the same port with no
	 * fallback; any other value adds no TLS properties.
	 */
	private Session buildMailSession() {

		String user = null;
		String password = null;
		String host = null;
		String port = null;
		int security = 0;

		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context2);
		dbAdapter.open();
		Properties props = new Properties();
		ConfigDataSet configDataSet = dbAdapter.getConfig();
		dbAdapter.close();

		user = configDataSet.getEmail_user_name();
		password = configDataSet.getEmail_user_password();
		host = configDataSet.getEmail_smtp();
		port = configDataSet.getEmail_port();
		security = configDataSet.getEmail_security();

		Log.d("TEST", "user : " + user);
		Log.d("TEST", "host : " + host);
		Log.d("TEST", "port : " + port);
		Log.d("TEST", "security : " + security);

		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", host);
		props.setProperty("mail.smtp.quitwait", "false");
		// SMTP authentication is always required; the Authenticator below supplies the stored user
		// name and password.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.debug", "true");
		props.put("mail.debug", "true");

		// 보안 설정에 따른 SMTP 속성
		if(security == 0) {
			props.put("mail.smtp.starttls.enable","true");
		} else if(security == 1) {
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.socketFactory.port", port);
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
		} else if(security == 2) {
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.socketFactory.port", port);
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
		}

		// Limits connecting and each socket read to 10000 ms, so an unreachable server fails
		// instead of hanging the send task.
		props.put("mail.smtp.timeout", "10000");
		props.put("mail.smtp.connectiontimeout", "10000");

		// Final copies so that the anonymous Authenticator can capture them.
		final String userName = user;
		final String pass = password;

		Session session = Session.getInstance(props,
				new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(userName, pass);
					}
				});

		return session;
	}

	/**
	 * Builds one message: From is the draft's sender address with senderName as the personal name,
	 * To is the trimmed receiver address, and the subject is appName. The attachments come from
	 * the draft's folder, which must exist.
	 */
	private Message buildMessage(Session session, EmailDataSet emailDataSet, String senderName) throws MessagingException, UnsupportedEncodingException {

		MimeMessage message = new MimeMessage(session);

		Log.d("TEST", "emailDataSet.getEmailPath(): " + EMAILPATH + emailDataSet.getEmailPath());

		message.setFrom(new InternetAddress(emailDataSet.getEmailSenderAddress(), senderName));

		InternetAddress[] to = new InternetAddress[1];
		to[0] = new InternetAddress(emailDataSet.getEmailReceiver().trim());

		File emailDir = new File(EMAILPATH + emailDataSet.getEmailPath());
		// The number of entries in the folder sets how many capture_i.jpg names are tried. For
		// example, a folder holding capture_0.jpg, capture_1.jpg and a zip gives 3, so capture_0
		// to capture_2 are checked and the two images that exist are attached.
		int emailFileLength = emailDir.listFiles().length;

		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(appName);
		message.setSentDate(new Date());

		MimeMultipart multipart = new MimeMultipart();

		for (int i = 0; i < emailFileLength; i++) {
			String filename = "capture_" + i + ".jpg";
			File saveImage = new File(EMAILPATH + emailDataSet.getEmailPath() + "/" + filename);
			if(saveImage.exists()) {
				// Each image becomes an attachment whose Content-ID is its file name, followed by
				// an inline HTML part that shows it through cid:filename.
				MimeBodyPart messageBodyPart1 = new MimeBodyPart();
				javax.activation.DataSource dataSource = new FileDataSource(EMAILPATH + emailDataSet.getEmailPath()	+ "/" + filename);
				DataHandler dataHandler = new DataHandler(dataSource);
				messageBodyPart1.setDataHandler(dataHandler);
				messageBodyPart1.setFileName(filename);
				messageBodyPart1.setDisposition("attachment; filename=\"" + filename + "\""); 
				messageBodyPart1.setHeader("Content-ID", "<" + filename + ">");

				multipart.addBodyPart(messageBodyPart1);

				MimeBodyPart messageBodyPart2 = new MimeBodyPart();
				messageBodyPart2.setContent("<IMG src=\"cid:" + filename + "\" />", "text/html"); //Instead of a body message I send the image
				messageBodyPart2.setDisposition("inline"); // inline

				multipart.addBodyPart(messageBodyPart2);
			}
		}

		// ZIP add
		String zipFilePath = findZipFile(EMAILPATH + emailDataSet.getEmailPath());

		// zip 파일이 있을 때만 첨부
		if(zipFilePath != "") {
			// The zip is attached under its own file name with no Content-ID or disposition set.
			File zipFile = new File(zipFilePath);
			if(zipFile.exists()) {
				MimeBodyPart messageBodyPart1 = new MimeBodyPart();
				javax.activation.DataSource dataSource = new FileDataSource(zipFilePath);
				DataHandler dataHandler = new DataHandler(dataSource);
				messageBodyPart1.setDataHandler(dataHandler);
				messageBodyPart1.setFileName(zipFile.getName());
				multipart.addBodyPart(messageBodyPart1);
			}
		}
		message.setContent(multipart);


		Log.d(className, "Mail Message 구성 완료.");
		return message;
	}

	/**
	 * Matches any name that contains "zip", not only the extension. When several entries match,
	 * the last one in listFiles order wins, and a missing or empty folder gives an empty string.
	 */
	private String findZipFile(String folderPath) {
		String zipFilePath = "";
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if(files != null && files.length > 0) {
			int length = files.length;
			for(int i = 0; i < length; i++) {
				File file = files[i];
				String zipExe = file.getName();
				if(zipExe.contains("zip")) {
					zipFilePath = file.getAbsolutePath();
				}
			}
		}
		return zipFilePath;
	}
	
	/**
	 * Sends one message. It returns 0 on failure, 1 when sent with more drafts still selected, and
	 * 2 when sent and the list is now empty.
	 */
	public class MailSendAsyncTask extends AsyncTask<Message, Void, Integer> {

		/**
		 * Deletes files and subfolders depth-first and then the folder itself; it returns 1 if the
		 * folder existed and 0 otherwise, whatever the individual deletes return.
		 */
		private int deleteRecursive(String folderPath) {
			File target = new File(folderPath);
			if(target.exists()) {
				for (File childFile : target.listFiles()) {
					if (childFile.isDirectory()) {
						deleteRecursive(childFile.getAbsolutePath());
					} else {
						childFile.delete();
					}
				}
				target.delete();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(EmailSetDialogActivity.this.dialog.isShowing())
				EmailSetDialogActivity.this.dialog.dismiss();
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Message... arg0) {
			try {
				// Uses the session stored in the message, so the connection and login follow the
				// properties and the Authenticator from buildMailSession. A failure returns 0
				// before anything is deleted, so the draft is kept.
				Transport.send(arg0[0]);
				Log.d(className, "mail send complate !!");
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
				Log.d(className, e.getMessage(), e);
				return 0; // failure
			} catch (MessagingException e1) {
				e1.printStackTrace();
				Log.d(className, e1.getMessage(), e1);
				return 0; // failure
			}
			// dbAdapter delete
			// file delete
			EmailDataSet emailDataSet = selectedList.get(0);
			if(emailDataSet != null) {
				deleteRecursive(EMAILPATH + emailDataSet.getEmailPath());
			}
			deleteEmailFromDb(emailDataSet.getEmailSeq());
			selectedList.remove(0);
			if(selectedList.size() > 0){
				return 1; // 남은 메일 있음
			} else {
				return 2; // success
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 초기화된 selectedList에 담김 데이터가 없을 때는 전송을 종료하고 결과를 보여준다.
			if(result == 1) {
				sendMail();
			} else if(result == 2) {
				showSuccessDialog();
			} else {
				showFailureDialog();
			}
		}

		/**
		 * Returns the adapter's delete result, which doInBackground does not use.
		 */
		private int deleteEmailFromDb(int emailSeq) {
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(EmailSetDialogActivity.this);
			dbAdapter.open();
			int result = dbAdapter.deleteEmail(emailSeq);
			dbAdapter.close();
			return result;
		}
	}
}
