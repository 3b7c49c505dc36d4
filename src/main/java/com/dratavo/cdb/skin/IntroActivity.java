/*
 * Runs the start-up screen: once location, Wi-Fi and storage permissions are granted, a Handler
 * timeline prepares folders, schema changes, language and an image count, then either continues or
 * asks for an 8-character optic number. That number drives a chain of JDataAsyncTask requests
 * whose step lives in mSequence; onRequestJsonData builds each step's parameters, and
 * onRequestCompleted or onRequestError saves the reply, advances mSequence and calls requestData
 * again. The last step stores the number encrypted with AESCryptor for checkSerialFile to read on
 * later launches. Handler message 2 then checks DbAdapter table counts and, while any is
 * incomplete, runs DbLoadTask to fill them from the raw workbook resource.
 */
package com.dratavo.cdb.skin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.http.JDataAsyncTask;
import com.dratavo.cdb.skin.setting.dermoprime.CLog;
import com.dratavo.cdb.skin.setting.dermoprime.DbAdapter;
import com.dratavo.cdb.skin.setting.dermoprime.DiagSectionDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.ProductFamilyDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.SkinTypeDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.TranslationDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.TreatmentInfoDataSet;
import com.panxw.aes.jni.AESCryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own JDataAsyncTask callback and dialog cancel listener, so every request result
 * lands in the methods below and is dispatched on mSequence; the Constants interface supplies the
 * path names used in createDirectories and the copy helpers.
 */
public class IntroActivity extends Activity implements Constants, DialogInterface.OnCancelListener, JDataAsyncTask.JDataAsyncTaskCallback {

	/**
	 * Request code matched in onRequestPermissionsResult; both request calls in
	 * grantPermissionAndUI pass it.
	 */
	public static final int PERMISSION_REQUEST_CODE = 123;
	public ImageView logoImage;
	public Context context = null;
	public String nomediaFileName = ".nomedia";
	public JDataAsyncTask dataTask;
	/**
	 * Current request step: -1 means the APK info request built by requestDownloadList, and 0 to 3
	 * are the sequenceRequest values below. Every callback switches on it, so it must be set
	 * before requestData is called.
	 */
	public int mSequence = -1;
	public int nextIndex = -1;
	/**
	 * Step values for mSequence in the order the chain normally runs: usage file, header file, wb
	 * file. The rest step is entered only from the APK info reply or from the reset dialog.
	 */
	public final int sequenceRequestUsage = 0;
	public final int sequenceRequestHeader = 1;
	public final int sequenceRequestWb = 2;
	public final int sequenceRequestRest = 3;
	/**
	 * Keys and expected values in the JSON reply handled by the default branch of
	 * onRequestCompleted; the result code string is compared against 0, 1 and 2 as text.
	 */
	public final String resultCode = "result_code";
	public final String apk = "apk";
	public final String resultCode0 = "0";
	public final String resultCode1 = "1";
	public final String resultCode2 = "2";
	public final String division = "division";
	public final String id = "id";
	public final String reg_date = "regist_date";
	public final String update_date = "update_date";
	public final String optic_number = "optic_number";
	public final String use_yn = "use_yn";
	public final String url = "apk_url";
	public final String version = "version";
	/**
	 * Filled from the APK info reply. apkDivision is parsed to an int in
	 * saveEncryptedSerialAndStart, which falls back to 1 while it is still null or empty.
	 */
	public String apkDivision = null;
	public String apkVersion = null;
	/**
	 * Sent under rest_key to tell JDataAsyncTask which kind of request the parameters describe;
	 * the three file downloads send rest_code 0 instead.
	 */
	public final int restApkInfo = 11;
	public final int restApkReset = 12;
	/**
	 * Upper-cased optic number typed in the validation dialog. It names the downloaded files and
	 * is part of every request, so it must be set before the chain starts.
	 */
	public String mOpticNumber;
	/**
	 * Set when the user accepts the reset offer for result code 2, so the next rest reply shows
	 * the success dialog and restarts the chain instead of going on to the usage step.
	 */
	public boolean mValidation;
	public boolean resumed = false;
	/**
	 * Used to check connectivity before the validation dialog starts the request chain.
	 */
	public WifiConnectedStatus wifiStatus;
	/**
	 * Base for the three file downloads; onRequestJsonData appends a folder and a file name, both
	 * built from mOpticNumber.
	 */
	public final String hUrl = "http://www.vendor.example/settings/SettingFiles/";
	/**
	 * Lazily created dialogs; each hide method dismisses and nulls its field, so the next show
	 * builds a fresh one.
	 */
	public Dialog checkPmxDialog = null;
	public Dialog loadingDialog = null;
	/**
	 * Number of unsent images found by startCountSendImages, written on its background thread and
	 * read in onPostExecute.
	 */
	public int sendFileCount;
	public final String url_key = "url";
	public final String rest_key = "rest";
	public final int rest_code = 0;
	/**
	 * Set by message 0 from checkSerialFile and read by message 1 four seconds later to choose
	 * between continuing and showing the validation dialog.
	 */
	public boolean serialLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		context = this;

		logoImage = (ImageView) findViewById(R.id.img_intro_logo);
		logoImage.setBackgroundResource(R.drawable.bg_intro_logo_3r);

		wifiStatus = WifiConnectedStatus.getInstance(context);

		// Both paths end in handler message 0: directly after one second when all six permissions
		// are held, or from onRequestPermissionsResult after the user answers the request.
		if (!checkPermissionsGranted()) {
			//시작할 때 상태 확인하고 없으면 permission 화면 보여줌.
			//있으면 다음 화면으로 넘어감.
			grantPermissionAndUI();
		} else {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}


	/**
	 * True only for a writable mount. DbLoadTask requires this to be true and isStorageReadOnly to
	 * be false before it loads anything.
	 */
	private boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * True for the read-only mount state, which isStorageMounted does not count as mounted.
	 */
	private boolean isStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies one file from the sample asset folder to SAMPLEPATH. A destination that already
	 * exists is skipped, so files already there are never overwritten.
	 */
	private void copySampleAsset (String sampleFiles) {
		AssetManager assetManager = getResources().getAssets();
		File file = new File(Constants.SAMPLEPATH, sampleFiles); // Destination
		if (file.exists()) {
			return;
		} else {
			try {
				InputStream is = assetManager.open("sample/" + sampleFiles);
				// The buffer is sized from available() and filled by a single read, then written
				// in one call.
				int size = is.available();
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[size];
				is.read(buffer);
				os.write(buffer);
				is.close();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same copy as copySampleAsset, but from the products_kl asset folder into
	 * PRODUCTS_KLGlobal_PATH, again leaving existing files untouched.
	 */
	private void copyProductKlAsset (String klFileName) {
		AssetManager assetManager = getResources().getAssets();
		File file = new File(Constants.PRODUCTS_KLGlobal_PATH, klFileName); // Destination
		if (file.exists()) {
			return;
		} else {
			try {
				InputStream is = assetManager.open("products_kl/" + klFileName);
				int size = is.available();
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[size];
				is.read(buffer);
				os.write(buffer);
				is.close();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the intro at any stage and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the spinner, cancels the running request if there is one and drops the reference, so a
	 * later requestData starts from a new task.
	 */
	public void cancelRequestData() {
		hideLoadingDialog();
		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
		dataTask = null;
	}

	/**
	 * Dialog cancellation routes here and stops the running request.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancelRequestData();
	}

	/**
	 * JDataAsyncTask callback for a cancelled request; only the loading dialog is cleared here,
	 * and dataTask itself is left as is.
	 */
	@Override
	public void onCancelRequest() {
		hideLoadingDialog();
	}

	/**
	 * JDataAsyncTask callback before a request runs. It shows the shared loading dialog that every
	 * result and error path hides again.
	 */
	@Override
	public void onPreRequest() {
		showLoadingDialog();
	}

	/**
	 * Handles a successful reply for the step in mSequence. File steps save the raw body and start
	 * the next step, the rest and APK info steps branch on dialogs or JSON, and the wb step ends
	 * the chain in saveEncryptedSerialAndStart.
	 */
	@Override
	public void onRequestCompleted(String result) {
		hideLoadingDialog();
		JLog.d("TEST", "Contents: " + result);
		JLog.d("TEST", "mSequence: " + mSequence);
		// Replies are saved under a system folder of external storage. Usage replies go into its
		// usage subfolder, while header and wb replies sit directly in it.
		String baseUrl = Environment.getExternalStorageDirectory() + "/system/";
		String strResult = null;

		switch (mSequence) {
			case sequenceRequestUsage:
				strResult = "usage";
				String usageFilePath = baseUrl+strResult+"/"+mOpticNumber;
				File usageFile = new File(usageFilePath);
				// The file is created if missing and then overwritten with the whole reply.
				// Creation and write errors are swallowed, so the chain continues even when
				// nothing was saved.
				if (!usageFile.exists()) {
					try {
						usageFile.createNewFile();
					} catch (IOException e) {

					}
				}
				try {
					FileOutputStream usageStream = new FileOutputStream(usageFile);
					usageStream.write(result.getBytes());
					usageStream.close();
				} catch (IOException e) {
				}

				// Once the usage file arrives the number counts as accepted: it is stored in the
				// preference and in the config row before the header step starts.
				PreferenceHandler.setStrPreferences(this.context, "PREF_SERIAL_NUMBER", mOpticNumber);

				DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(this.context);
				mDbSkinAdapter.open();
				ConfigDataSet configDataSet = mDbSkinAdapter.getConfig();
				configDataSet.setOptic_number(mOpticNumber);
				mDbSkinAdapter.updateConfig(configDataSet);
				mDbSkinAdapter.close();

				// Each completed file step sets the next step and starts it at once: usage, then
				// header, then wb.
				mSequence = sequenceRequestHeader;
				requestData();
				break;

			case sequenceRequestHeader:
				// The header reply is saved as the number plus _H.txt; for example, optic number
				// ABCD1234 gives ABCD1234_H.txt.
				String headerfilePath = baseUrl+mOpticNumber+"_H.txt";
				File headerFile = new File(headerfilePath);
				if (!headerFile.exists()) {
					try {
						headerFile.createNewFile();
					} catch (IOException e) {

					}
				}
				try {
					FileOutputStream headerStream = new FileOutputStream(headerFile);
					headerStream.write(result.getBytes());
					headerStream.close();
				} catch (IOException e) {
				}
				mSequence = sequenceRequestWb;
				requestData();
				break;

			case sequenceRequestWb:
				// The wb reply is the last download. After saving it, the serial is encrypted and
				// MainActivity starts.
				String wbFilePath = baseUrl+mOpticNumber+"_wb";
				File wbFile = new File(wbFilePath);
				if (!wbFile.exists()) {
					try {
						wbFile.createNewFile();
					} catch (IOException e) {

					}
				}
				try {
					FileOutputStream wbStream = new FileOutputStream(wbFile);
					wbStream.write(result.getBytes());
					wbStream.close();
				} catch (IOException e) {
				}
				saveEncryptedSerialAndStart();
				break;

			case sequenceRequestRest:
				Log.d("TEST", "REST 성공");
				// After a user-confirmed reset, the chain restarts from the APK info request once
				// the success dialog is dismissed. A reset triggered by the version check goes
				// straight on to the usage step.
				if (mValidation) {
					mValidation = false;
					LinearLayout linearLayout;
					LayoutInflater mInflater = getLayoutInflater();
					linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

					final Dialog dialog2 = new Dialog(this);
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(linearLayout);
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setGravity(Gravity.CENTER);
					dialog2.show();
					((TextView)dialog2.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.txt_validation_success));
					((TextView)dialog2.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getResources().getString(R.string.txt_certificate_complete)));
					dialog2.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog2.dismiss();
							// Resetting to -1 makes onRequestJsonData build the APK info request
							// again, so the reply after the reset decides the next step.
							mSequence = -1;
							requestData();
						}
					});
				} else {
					mSequence = sequenceRequestUsage;
					requestData();
				}
				break;

			// mSequence -1 is the APK info reply, a JSON object whose result_code picks the path:
			// 0 continues, 1 only reports an error and 2 offers a reset.
			default:
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCodeValue = jsonObject.getString(resultCode);
					if (resultCodeValue.equals(resultCode0)) {
						JSONObject apkObject = jsonObject.getJSONObject(apk);
						apkDivision = apkObject.getString(division);
						// use_yn is read so that a missing key throws JSONException and ends this
						// branch, but its value is not kept.
						apkObject.getString(use_yn);
						apkVersion = apkObject.getString(version);

						// The check ignores case. For example, ver2.1 goes on to the usage step,
						// while 2.1 sends the reset request first.
						if (!apkVersion.toUpperCase().startsWith("VER")) {
							mSequence = sequenceRequestRest;
							requestData();
							// On this path apkDivision is forced to 1 whatever the reply held;
							// saveEncryptedSerialAndStart parses it later.
							apkDivision = "1";
						} else {
							mSequence = sequenceRequestUsage;
							requestData();
						}

					} else if (resultCodeValue.equals(resultCode1)) {
						// Result 1 shows a non-cancelable error dialog and stops the chain; the
						// validation dialog is never dismissed here, so the number can be retyped.
						LinearLayout linearLayout;
						LayoutInflater mInflater = getLayoutInflater();
						linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(linearLayout);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
						((TextView)dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getResources().getString(R.string.the_optic_number)));
						dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					} else if (resultCodeValue.equals(resultCode2)) {
						// Result 2 asks whether to reset. Accepting sets mValidation and sends the
						// rest request; cancelling leaves the chain stopped.
						LinearLayout linearLayout;
						LayoutInflater mInflater = getLayoutInflater();
						linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);

						final Dialog dialog1 = new Dialog(this);
						dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.setCancelable(false);
						dialog1.setContentView(linearLayout);
						dialog1.setCanceledOnTouchOutside(false);
						dialog1.show();

						((TextView)dialog1.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
						((TextView)dialog1.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getResources().getString(R.string.txt_use_and_certificate)));
						dialog1.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mValidation = true;
								mSequence = sequenceRequestRest;
								requestData();
								dialog1.dismiss();
							}
						});
						dialog1.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key only logs, and the chain stops with the
					// spinner already hidden.
					e.printStackTrace();
				}
		}
	}

	/**
	 * Failure handling per step. A failed usage download rejects the number and clears it
	 * everywhere, a failed header download skips to the wb step, and a failed wb download still
	 * saves the serial and starts MainActivity. Failures of the APK info and rest steps only hide
	 * the spinner.
	 */
	@Override
	public void onRequestError(int statusCode) {
		hideLoadingDialog();
		Log.d("TEST", "onRequestError: "+statusCode);
		switch (mSequence) {
			case sequenceRequestUsage:
				showErrorDialog(getString(R.string.the_optic_number));
				// Clearing both the preference and the config row keeps a rejected number from
				// being picked up on the next start.
				PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
				DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(context);
				mDbSkinAdapter.open();
				ConfigDataSet configDataSet = mDbSkinAdapter.getConfig();
				configDataSet.setOptic_number("");
				mDbSkinAdapter.updateConfig(configDataSet);
				mDbSkinAdapter.close();
				break;

			case sequenceRequestHeader:
				mSequence = sequenceRequestWb;
				// Starts the wb request directly rather than through requestData, so it runs
				// without the isFinishing check.
				dataTask = new JDataAsyncTask(this, this);
				dataTask.execute();
				break;

			case sequenceRequestWb:
				saveEncryptedSerialAndStart();
				break;

			default:
				break;
		}
	}

	// request parameters for the current sequence step
	@Override
	public HashMap<String, Object> onRequestJsonData() {
		// Builds the parameters JDataAsyncTask sends. File steps carry only url_key and rest_code
		// 0; for example, for ABCD1234 the header URL is hUrl followed by ABCD1234/ABCD1234_H.txt.
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (mSequence) {
			case sequenceRequestUsage:
				params.put(url_key, hUrl + mOpticNumber + "/" + mOpticNumber);
				params.put(rest_key, rest_code);
				break;

			case sequenceRequestHeader:
				params.put(url_key, hUrl + mOpticNumber + "/" + mOpticNumber + "_H.txt");
				params.put(rest_key, rest_code);
				break;

			case sequenceRequestWb:
				params.put(url_key, hUrl + mOpticNumber + "/" + mOpticNumber + "_wb");
				params.put(rest_key, rest_code);
				break;

			case sequenceRequestRest:
				params = requestReset();
				break;

			// Any value outside 0 to 3, including the initial -1, falls through to the APK info
			// request.
			default:
				params = requestDownloadList();
				break;
		}
		return params;
	}

	/**
	 * Skips the request once the activity is finishing, so a reply that arrives after back does
	 * not start the next step.
	 */
	private void requestData() {
		if (!isFinishing()) {
			dataTask = new JDataAsyncTask(this, this);
			dataTask.execute();
		}
	}

	/**
	 * Parameters for the APK info request: the optic number, the current local date as yyyyMMdd
	 * and time as HHmmss, and the wlan0 MAC without colons. For example, 0A:1B:2C:3D:4E:5F is sent
	 * as 0A1B2C3D4E5F; a missing interface sends an empty string.
	 */
	private HashMap<String, Object> requestDownloadList() {
		Log.d("TEST", "requestDownloadList!");
		Log.d("TEST", "mOpticNumber: " + mOpticNumber);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(url_key, "http://app.vendor.example:8080/apk/apkInfo.do");
		params.put(rest_key, restApkInfo);
		params.put(optic_number, mOpticNumber);
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
		String macAddress = getMacAddress("wlan0").replace(":", "");
		params.put("use_date", dateFormat.format(now));
		params.put("use_time", timeFormat.format(now));
		params.put("mac_address", macAddress);
		return params;
	}

	/**
	 * Parameters for the reset request: the same optic number and colon-free MAC as the info
	 * request, plus an admin flag of Y, but no date or time.
	 */
	private HashMap<String, Object> requestReset() {
		Log.d("TEST", "requestReset!");
		Log.d("TEST", "mOpticNumber: " + mOpticNumber);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(url_key, "http://app.vendor.example:8080/apk/apkUseReset.do");
		params.put(rest_key, restApkReset);
		params.put(optic_number, mOpticNumber);
		params.put("mac_address", getMacAddress("wlan0").replace(":", ""));
		params.put("admin", "Y");
		return params;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only records the resume; the start-up work is driven by the handler, not by this
		// callback.
		resumed = true;
	}

	/**
	 * Drives start-up in three messages: 0 after permissions, 1 four seconds after 0, and 2 from
	 * message 1 or from DbLoadTask when it finishes.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Folders and schema come first, and the config row is seeded before
					// initLanguage and checkSerialFile, because both read and update that row.
					createDirectories();

					PreferenceHandler.setBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE", true);

					createDatabaseTables();

					DbSkinAdapter mDbAdapter = DbSkinAdapter.getInstance(IntroActivity.this);
					mDbAdapter.open();
					// When getLastConfigId reports -1, a single config row is seeded so that later
					// getConfig and updateConfig calls have a row to work on.
					if (mDbAdapter.getLastConfigId() == -1) {
						ConfigDataSet configDataSet = new ConfigDataSet();
						configDataSet.setOptic_number("empty");
						mDbAdapter.addConfig(configDataSet);
					}
					mDbAdapter.close();

					initLanguage();

					// Runs after initLanguage and before checkSerialFile, which writes the serial
					// preference again when a stored serial decrypts.
					PreferenceHandler.setAllEmpty(IntroActivity.this);

					JLog.setIsDebug(false);

					PreferenceHandler.setBoolPreferences(getApplicationContext(), "EXHIBITION", true);

					initSendCountPreference();

					// Counts unsent images in the background; the result only updates a preference
					// and does not hold up this timeline.
					startCountSendImages();
					Animation animation = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.intro_fade_in_out);
					logoImage.startAnimation(animation);
					logoImage.setVisibility(View.VISIBLE);
					// Message 1 is queued four seconds out while the logo animation runs.
					sendEmptyMessageDelayed(1, 4000);

					// A serial file that decrypts sets the work mode now. Without one, message 1
					// shows the validation dialog instead of continuing.
					serialLoaded = checkSerialFile();
					if (serialLoaded) {
						setWorkMode();
					}
					break;
				case 1:
				    if (serialLoaded) {
						logoImage.setVisibility(View.GONE);
						sendEmptyMessage(2);
                    } else {
				        // The dialog is skipped when the activity is finishing, for example after
				        // back was pressed during the logo.
				        if (!isFinishing()) {
                            showValidationDialog();
                        }
                    }
					break;

				case 2:
					// Reads the table state once and closes the adapter before deciding. The
					// translation-id count is queried only when its table exists and otherwise
					// stays 0.
					DbAdapter mPrimeDbAdapter = DbAdapter.getInstance(getApplicationContext());
					mPrimeDbAdapter.open();
					Log.d("TEST", "mPrimeDbAdapter.getLastDiagSectionTranslationIdCount() :" + mPrimeDbAdapter.getLastDiagSectionTranslationIdTableCount());

					long lastTranslationId = mPrimeDbAdapter.getLastTranslationId();
					long lastDiagSectionTranslationIdTableCount = mPrimeDbAdapter.getLastDiagSectionTranslationIdTableCount();
					long lastDiagSectionCount = mPrimeDbAdapter.getLastDiagSectionCount();
					long lastDiagSectionTranslationIdCount = 0;
					if(lastDiagSectionTranslationIdTableCount > 0){
						lastDiagSectionTranslationIdCount = mPrimeDbAdapter.getLastDiagSectionTranslationIdCount();
					}
					mPrimeDbAdapter.close();

					// Any incomplete table starts the load task, which posts message 2 again when
					// done, so these checks repeat. MainActivity starts only when translations
					// exist, the translation-id table exists, there are exactly 18 diag sections
					// and at least 255 translation ids.
					if (lastTranslationId==-1) {
						new DbLoadTask().execute();
					} else if (lastDiagSectionTranslationIdTableCount < 1) {
						new DbLoadTask().execute();
					} else if(lastDiagSectionCount != 18){
						new DbLoadTask().execute();
					} else if(lastDiagSectionTranslationIdCount < 255){
						new DbLoadTask().execute();
					} else {
						startActivity(new Intent(IntroActivity.this, MainActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				break;
			}
		}
	};

	/**
	 * Brings both databases to the expected schema. Each CREATE TABLE IF NOT EXISTS or ALTER TABLE
	 * runs in its own try, so an ALTER that fails because the column already exists is logged and
	 * the next statement still runs.
	 */
	private void createDatabaseTables() {
		SQLiteDatabase mDbSkinHelper = null;
		try {
			mDbSkinHelper = openOrCreateDatabase(DbSkinAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			String CDBS_ANALYSIS_EXPERT_DATABASE_CREATE =
					"CREATE TABLE IF NOT EXISTS CDBS_ANALYSIS_EXPERT (" +
							"analysis_expert_seq INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"analysis_client_id INTEGER NOT NULL DEFAULT -1, " +
							"analysis_diagdate TEXT, " +
							"analysis_expert_sensitivity INTEGER NOT NULL DEFAULT -1, " +
							"analysis_expert_sensitivity_moisture INTEGER NOT NULL DEFAULT -1, " +
							"analysis_expert_sensitivity_qa TEXT, " +
							"analysis_expert_skintone_head TEXT, " +
							"analysis_expert_skintone_cheek TEXT, " +
							"analysis_expert_skintone_chin TEXT, " +
							"analysis_expert_skintone_neck TEXT, " +
							"analysis_expert_skintone_avg TEXT, " +
							"analysis_expert_blackhead INTEGER NOT NULL DEFAULT -1, " +
							"analysis_expert_skintexture INTEGER NOT NULL DEFAULT -1, " +
							"analysis_expert_comments TEXT, " +
							"analysis_expert_reserve1 TEXT, " +
							"analysis_expert_reserve2 TEXT);";

			mDbSkinHelper.execSQL(CDBS_ANALYSIS_EXPERT_DATABASE_CREATE);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_ANALYSIS_EXPERT_DATABASE_CREATE TABLE 존재");
			//테이블 존재
			e.printStackTrace();
		}

		try {
			// Columns product_11 to product_14 are added one statement each, since SQLite ALTER
			// TABLE adds only one column per statement.
			String CDBS_RECOMMEND_PRODUCT = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_11 TEXT;";
			mDbSkinHelper.execSQL(CDBS_RECOMMEND_PRODUCT);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_11 존재");
		}

		try {
			String CDBS_RECOMMEND_PRODUCT = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_12 TEXT;";
			mDbSkinHelper.execSQL(CDBS_RECOMMEND_PRODUCT);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_12 존재");
		}

		try {
			String CDBS_RECOMMEND_PRODUCT = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_13 TEXT;";
			mDbSkinHelper.execSQL(CDBS_RECOMMEND_PRODUCT);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_13 존재");
		}

		try {
			String CDBS_RECOMMEND_PRODUCT = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_14 TEXT;";
			mDbSkinHelper.execSQL(CDBS_RECOMMEND_PRODUCT);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_14 존재");
		}


		mDbSkinHelper.close();


		try {
			mDbSkinHelper = openOrCreateDatabase(DbSkinAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		} catch (Exception e1) {
			e1.printStackTrace();
			mDbSkinHelper = null;
		}

		try {
			String CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDBS_DROPBOX_SEND_IMAGE (" +
					"dropbox_send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"dropbox_send_image_file TEXT);";
			mDbSkinHelper.execSQL(CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE TABLE 존재");
			//테이블 존재
			e.printStackTrace();
		}

		try {
			String CDBS_SEND_IMAGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDBS_SEND_IMAGE (" +
					"send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"send_image_file TEXT);";
			mDbSkinHelper.execSQL(CDBS_SEND_IMAGE_DATABASE_CREATE);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_SEND_IMAGE_DATABASE_CREATE TABLE 존재");
			//테이블 존재
			e.printStackTrace();
		}

		try {
			// NOT NULL with a DEFAULT lets SQLite add the column to a table that already has rows;
			// existing rows then read 1.
			String CDBS_CONFIG_DATABASE_UPDATE = "ALTER TABLE CDBS_CONFIG ADD COLUMN config_auto_capture_mode INTEGER NOT NULL DEFAULT 1;";
			mDbSkinHelper.execSQL(CDBS_CONFIG_DATABASE_UPDATE);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "config_auto_capture_mode 존재");
		}

		mDbSkinHelper.close();

		// The last group targets the database named by handler.DbAdapter, a different class from
		// the setting.dermoprime.DbAdapter used by DbLoadTask.
		mDbSkinHelper = openOrCreateDatabase(com.dratavo.cdb.skin.handler.DbAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		try {
			String CDBS_CONFIG_DATABASE_UPDATE = "ALTER TABLE CDP_EMAIL ADD COLUMN email_sender_name TEXT;";
			mDbSkinHelper.execSQL(CDBS_CONFIG_DATABASE_UPDATE);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "email_sender_name 존재");
		}
		try {
			String CDBS_CONFIG_DATABASE_UPDATE = "ALTER TABLE CDP_CLIENT2 ADD COLUMN CLIENT2_skincolor TEXT;";
			mDbSkinHelper.execSQL(CDBS_CONFIG_DATABASE_UPDATE);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "CLIENT2_skincolor 존재");
		}

		try {
			String CDBS_CONFIG_DATABASE_UPDATE = "ALTER TABLE CDP_CLIENT2 ADD COLUMN CLIENT2_ylj_count INTEGER NOT NULL DEFAULT 1;";
			mDbSkinHelper.execSQL(CDBS_CONFIG_DATABASE_UPDATE);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "CLIENT2_ylj_count 존재");
		}
		mDbSkinHelper.close();
	}

	/**
	 * Stores 0 only when the preference reads -1, which this code takes as never set; any stored
	 * count is kept.
	 */
	private void initSendCountPreference() {
		int count = PreferenceHandler.getIntPreferences(IntroActivity.this, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT");
		if (count == -1) {
			PreferenceHandler.setIntPreferences(IntroActivity.this, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT", 0);
		}
	}

	private void setWorkMode() {
		// fixed variant code: only the default branch is taken
		switch (6) {
			case 22:
				PreferenceHandler.setIntPreferences(this, "WORK_MODE", 1);
				break;

			case 23:
				// This branch maps the decrypted mode to WORK_MODE 0, 2 or 3. Anything else,
				// including -1 for a missing or unreadable file, maps to 1.
				switch (readWorkModeFromFile()) {
					case 0:
						PreferenceHandler.setIntPreferences(this, "WORK_MODE", 0);
						break;

					case 2:
						PreferenceHandler.setIntPreferences(this, "WORK_MODE", 2);
						break;

					case 3:
						PreferenceHandler.setIntPreferences(this, "WORK_MODE", 3);
						break;

					case 1:
					default:
						PreferenceHandler.setIntPreferences(this, "WORK_MODE", 1);
						break;
				}
				break;

			case 24:
				PreferenceHandler.setIntPreferences(this, "WORK_MODE", 1);
				break;

			default:
				PreferenceHandler.setIntPreferences(getApplicationContext(), "WORK_MODE", 1);
				break;
		}
	}

	/**
	 * 어카운트 서버로부터 받은 값을 암호화해서 android.s 또는 android.h에 저장한다.
	 * opticNumber : 사용자 입력값
	 */
	private void saveEncryptedSerialAndStart() {
		// Uses the division from the APK info reply, or 1 when none was received; for example, "2"
		// gives 2. Non-numeric text throws NumberFormatException here.
		int intApkDivision = -1;
		if (!TextUtils.isEmpty(apkDivision)) {
			intApkDivision = Integer.parseInt(apkDivision);
		} else {
			intApkDivision = 1;
		}

		// Creates the aes folder on first use so the file write below has a parent.
		String serialPath = Environment.getExternalStorageDirectory() + "/System/aes/";
		if (!new File(serialPath).exists()) {
			new File(serialPath).mkdirs();
		}
		String aesPath = serialPath+"android.h";
		// Numbers containing DVA or FA anywhere go to android.s and all others to android.h; for
		// example, ABDVA123 goes to android.s.
		if (mOpticNumber.contains("DVA") || mOpticNumber.contains("FA")) {
			aesPath = serialPath+"android.s";
		}

		byte[] encryptedBytes = null;
		try {
			AESCryptor aesCryptor = new AESCryptor();
			// getMode builds the plain text from the number and the division. Once decrypted,
			// checkSerialFile and readWorkModeFromFile expect this text to hold a mode and the
			// serial separated by ^.
			String modeStr = aesCryptor.getMode(mOpticNumber, intApkDivision);
			// The flag is 0 here and 1 on the read paths. The encrypted bytes are stored as a hex
			// string rather than as raw bytes.
			encryptedBytes = AESCryptor.crypt(modeStr.getBytes("UTF-8"), System.currentTimeMillis(), 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String hexStr = AESCryptor.bytes2HexStr(encryptedBytes);

		JLog.d("TEST", "hexStr: " + hexStr);
		File file = new File(aesPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

			}
		}
		try {
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			fos.write(hexStr.getBytes());
			fos.close();
		} catch (IOException e) {
		}

		// push serial number to sharedPreference
		checkSerialFile();

		// checkSerialFile above reads only android.s, so it refreshes the config row and
		// preference only when the serial was written there; the usage step has already stored the
		// number either way. setWorkMode then writes WORK_MODE before MainActivity starts.
		setWorkMode();

		// finish removes the intro from the back stack, so back from MainActivity does not return
		// here.
		startActivity(new Intent(IntroActivity.this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * The dialog has no cancel button and ignores outside touches. It stays open while requests
	 * run, so a rejected number can be retyped and saved again.
	 */
	private void showValidationDialog() {
		LinearLayout linearLayout;
		LayoutInflater mInflater = getLayoutInflater();
		linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_validation, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		final EditText opticNumber = (EditText) dialog.findViewById(R.id.edit_set_optic);
		opticNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
		opticNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
				// Done or Enter hides the keyboard after 100 ms and consumes the action without
				// submitting; saving happens only through the button.
				if(actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}, 100);
					return true;
				}
				return false;
			}
		});

		dialog.findViewById(R.id.btn_serial_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resumed = false;
								// No request is sent while offline; the Wi-Fi dialog offers the
								// system settings instead.
								if (!wifiStatus.isOnline()) {
									showWifiDialog();
									return;
								}
								// Input is upper-cased before the checks; for example, abcd1234
								// becomes ABCD1234, so file names and requests always use upper
								// case.
								mOpticNumber = opticNumber.getText().toString().toUpperCase();
								// Empty input and any length other than 8 both clear the stored
								// number in the preference and the config row; they differ only in
								// the message shown.
								if (TextUtils.isEmpty(mOpticNumber)) {
									showErrorDialog(getString(R.string.an_error_has));
									PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
									DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(context);
									mDbSkinAdapter.open();
									ConfigDataSet configDataSet = mDbSkinAdapter.getConfig();
									configDataSet.setOptic_number("");
									mDbSkinAdapter.updateConfig(configDataSet);
									mDbSkinAdapter.close();
									return;
								} else if (mOpticNumber.length() != 8) {
									showErrorDialog(getString(R.string.the_optic_number));
									PreferenceHandler.setEmpty(context, "PREF_SERIAL_NUMBER");
									DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(context);
									mDbSkinAdapter.open();
									ConfigDataSet configDataSet = mDbSkinAdapter.getConfig();
									configDataSet.setOptic_number("");
									mDbSkinAdapter.updateConfig(configDataSet);
									mDbSkinAdapter.close();
									return;
								}
									// A valid number restarts the chain from the APK info request.
									mSequence = -1;
									requestData();
			}
		});
	}

	/**
	 * The LANGUAGE preference only marks whether a language was ever chosen. When it is empty, the
	 * system locale's language is stored in the config row. Otherwise the config row's language
	 * wins and applyLanguage copies it back to the preference.
	 */
	private void initLanguage() {
		SharedPreferences settings = getSharedPreferences("LANGUAGE", 0);
		String language = settings.getString("LANGUAGE", "");
		if (language.isEmpty()) {
			language = getResources().getConfiguration().locale.getLanguage();
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
			dbAdapter.open();
			ConfigDataSet datasSet = dbAdapter.getConfig();
			datasSet.setLanguage(language);
			dbAdapter.updateConfig(datasSet);
			dbAdapter.close();
			applyLanguage(language);
			return;
		}
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
		dbAdapter.open();
		language = dbAdapter.getConfig().getLanguage();
		dbAdapter.close();
		applyLanguage(language);
	}

	/**
	 * Saves the code, maps the Chinese codes to fixed locales and forces the locale onto the base
	 * context resources so strings loaded afterwards use it. For example, zh-rTW gives
	 * Locale.TAIWAN, zh gives Locale.CHINA and ko gives new Locale("ko").
	 */
	private void applyLanguage(String language) {
		SharedPreferences settings = getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("LANGUAGE", language);
		// commit writes synchronously, so the stored code is on disk before the configuration
		// changes.
		editor.commit();
		Log.d("TEST", "language : "+language);

		Configuration config = getBaseContext().getResources().getConfiguration();
		Locale locale;
		if (language.equals("zh-rCN")) {
			locale = Locale.CHINA;
		} else if (language.equals("zh-rTW")) {
			locale = Locale.TAIWAN;
		} else if (language.equals("zh")) {
			locale = Locale.CHINA;
		} else {
			locale = new Locale(language);
		}
		config.locale = locale;
		// Also sets the JVM default, so Locale-dependent formatting in this process follows the
		// choice.
		Locale.setDefault(locale);
		getBaseContext().getResources().updateConfiguration(config, null);
	}

	/**
	 * Counts images not yet recorded as sent and stores the number in a preference. The scan runs
	 * on a background thread, and only the preference write happens in onPostExecute.
	 */
	private void startCountSendImages() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public Object doInBackground(Object... params) {
				int result = 0;
				String searchPath = Environment.getExternalStorageDirectory() + "/DermoBellaS" + "/images" + "/clients";
				// Both lists are fields reused across calls, so they are cleared before the scan
				// refills them.
				mSearchList.clear();
				mFileListOnDB.clear();
				DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(IntroActivity.this.context);
				mDbSkinAdapter.open();

				mFileListOnDB = mDbSkinAdapter.getSendImages();
				Log.d("TEST", "mFileListOnDB.size(): "+mFileListOnDB.size());
				mDbSkinAdapter.close();

				searchImages(searchPath);

				JLog.d("mSearchList.size(): "+mSearchList.size());

				// Result 1 stores 0 and result 2 stores the count; for example, three unsent files
				// store 3.
				if (mSearchList == null || mSearchList.size() == 0) {
					result = 1;
				} else {
					result = 2;
					sendFileCount = mSearchList.size();
				}
				return result;
			}

			@Override
			public void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Also hides the request spinner if one is showing; the count itself has no
				// dialog.
				hideLoadingDialog();
				JLog.d("result: "+result);
				switch ((Integer) result) {
					case 1:
						PreferenceHandler.setIntPreferences(IntroActivity.this.context, "PREF_SEND_TO_DRATAVO_FILE_COUNT", 0);
						return;

					case 2:
						PreferenceHandler.setIntPreferences(IntroActivity.this.context, "PREF_SEND_TO_DRATAVO_FILE_COUNT", sendFileCount);
						return;
				}
			}
		};
		task.execute();
	}

	/**
	 * Shared accumulators for searchImages, which appends to mSearchList while recursing and
	 * checks each path against mFileListOnDB.
	 */
	public ArrayList<String> mSearchList = new ArrayList<String>();
	public ArrayList<String> mFileListOnDB = new ArrayList<String>();
	/**
	 * Walks the folder tree depth-first and collects the absolute path of each file whose name
	 * contains jpg, splits into more than 8 parts on underscores and is not in mFileListOnDB. For
	 * example, a_b_c_d_e_f_g_h_i.jpg has 9 parts and is taken, while a_b.jpg is skipped.
	 */
	private ArrayList<String> searchImages(String path) {
		File dirPath = new File(path);
		// A missing folder adds nothing and returns the list unchanged.
		if (!dirPath.exists()) {
			return mSearchList;
		}
		File[] fileList = dirPath.listFiles();
		for (File file : fileList) {
			if (file.isDirectory()) {
				searchImages(file.getAbsolutePath());
			} else {
				// contains matches jpg anywhere in the name, not only as the extension.
				if (!file.getName().contains("jpg")) continue;
				String[] splitArray = file.getName().split("_");
				if (splitArray.length > 8) {

				} else {
					continue;
				}

				if (mFileListOnDB.size() > 0) {
					boolean isEx = false;
					// Linear scan of the DB list for every candidate; paths must match exactly,
					// including case.
					for (String dbFile : mFileListOnDB) {
						if (dbFile.equals(file.getAbsolutePath())) {
							isEx = true;
						}
					}
					if (!isEx) {
						mSearchList.add(file.getAbsolutePath());
					}
				} else {
					mSearchList.add(file.getAbsolutePath());
				}
			}
		}
		return mSearchList;
	}

	/**
	 * Creates every working folder through ensureMediaDirectory, puts a .nomedia file in
	 * SKINLOOKPATH, then copies any sample asset that is not yet present.
	 */
	private void createDirectories() {
		String baseUrl = Environment.getExternalStorageDirectory() + File.separator + "System";
		String tempUrl = baseUrl+File.separator+"temp";
		String usageUrl = baseUrl+File.separator+"usage";
		File baseFile = new File(baseUrl);
		ensureMediaDirectory(baseFile);
		File tempFile = new File(tempUrl);
		ensureMediaDirectory(tempFile);
		File usageFile = new File(usageUrl);
		ensureMediaDirectory(usageFile);

		File skinlookfile = new File(SKINLOOKPATH);
		ensureMediaDirectory(skinlookfile);

		File samplefile = new File(SAMPLEPATH);
		ensureMediaDirectory(samplefile);

		File clientfile = new File(CLIENT_PATH);
		ensureMediaDirectory(clientfile);

		File cosmocosFile = new File(PRODUCTS_COSMOCOS_PATH);
		ensureMediaDirectory(cosmocosFile);

		File klglobalFile = new File(PRODUCTS_KLGlobal_PATH);
		ensureMediaDirectory(klglobalFile);

		File ovacoFile = new File(PRODUCTS_Ovaco_PATH);
		ensureMediaDirectory(ovacoFile);

		File ylj_file = new File(PRODUCTS_YLJ_PATH);
		ensureMediaDirectory(ylj_file);

		File manzhiyanFile = new File(PRODUCTS_MANZHIYAN_PATH);
		ensureMediaDirectory(manzhiyanFile);

		File imagefile = new File(IMAGEPATH);
		ensureMediaDirectory(imagefile);

		File cleintDataFile  = new File(CLEINT_DATA_PATH);
		ensureMediaDirectory(cleintDataFile);

		File analysisDataFile = new File(ANALYSIS_DATAPATH);
		ensureMediaDirectory(analysisDataFile);

		File emailFile = new File(EMAILPATH);
		ensureMediaDirectory(emailFile);

		File analysisFile = new File(ANALYSISPATH);
		ensureMediaDirectory(analysisFile);

		File backupFile = new File(BACKUPPATH);
		ensureMediaDirectory(backupFile);

		File tempFile2 = new File(TEMP_PATH);
		ensureMediaDirectory(tempFile2);

		File quickImageFile = new File(QUICK_IMAGES_PATH);
		ensureMediaDirectory(quickImageFile);


		File dermoPrimeFile = new File(dermoPrimePath);
		ensureMediaDirectory(dermoPrimeFile);

		File dermoPrimeimage = new File(dermoPrimeImagesPath);
		ensureMediaDirectory(dermoPrimeimage);

		File dermoProductsFile = new File(dermoPrimeProductsPath);
		ensureMediaDirectory(dermoProductsFile);


		// A .nomedia file tells Android media scanning to skip images in that folder; a creation
		// failure is ignored.
		File nomediaFile = new File(SKINLOOKPATH, nomediaFileName);
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {

			}
		}
		//최초기동시 샘플삽입.
		AssetManager assetManager = getResources().getAssets();
		try {
			// Each name listed in the sample asset folder is copied by copySampleAsset, which
			// leaves existing destination files alone.
			String files[] = assetManager.list("sample");
			for (int i = 0; i < files.length; i++) {
				Log.d("TEST", " files : " + files[i]);
				copySampleAsset(files[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the dialog while it exists. hideLoadingDialog nulls it, so each request after a hide
	 * builds a new spinner view. The dialog is non-cancelable, so only code closes it.
	 */
	public void showLoadingDialog() {
		if (!this.isFinishing()) {
			if (loadingDialog == null) {
				ImageView customWidget = new ImageView(context);
				customWidget.setBackgroundResource(R.drawable.ic_loading_n2);
				Animation progressDialogAni = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				customWidget.startAnimation(progressDialogAni);

				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(customWidget);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog exists, so every result path can call it unconditionally.
	 */
	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Adds up the six checkSelfPermission results. Granted is 0 and denied is -1, so any nonzero
	 * sum means at least one is missing; for example, two denials give -2.
	 */
	public void grantPermissionAndUI() {
		int permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionGranted != 0) {
			// Both branches request the same six permissions with PERMISSION_REQUEST_CODE, so the
			// answer always arrives in onRequestPermissionsResult.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_WIFI_STATE) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CHANGE_WIFI_STATE) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				//이전에 한번 거절했던 상황이거나 향후 거절을 사전 차단한 상태일 때
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

			} else {
				//이 때는 처음 부여를 요청하는 상황인 경우이기 때문에 바로 권한을 요청
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

			}
		} else {
			//이미 권한을 획득해놓은 상태일 때
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Shown when save is pressed offline. Accept opens the system Wi-Fi settings; the intro and
	 * its validation dialog stay underneath, so saving can be retried on return.
	 */
	@SuppressLint("StringFormatInvalid")
	private void showWifiDialog() {
		LinearLayout linearLayout;
		LayoutInflater mInflater = getLayoutInflater();
		linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		final Dialog alertDialog = new Dialog(context);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(linearLayout);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.show();

		((TextView)alertDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.wifi_is_not2), getResources().getString(R.string.btnok))));

		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resumed = false;
				// Opens the system Wi-Fi settings screen as a separate activity; the intro is not
				// finished.
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				alertDialog.dismiss();
			}
		});
		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resumed = false;
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * One-button error dialog with a fixed title; the caller supplies the body text.
	 */
	private void showErrorDialog(String message) {
		LinearLayout linearLayout;
		LayoutInflater mInflater = getLayoutInflater();
		linearLayout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog errorDialog = new Dialog(this);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(linearLayout);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.getWindow().setGravity(Gravity.CENTER);
		errorDialog.show();
		((TextView)errorDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
		((TextView)errorDialog.findViewById(R.id.txt_contents)).setText(message);
		errorDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resumed = false;
				errorDialog.dismiss();
			}
		});
	}

	/**
	 * 탐색하려는 mac의 interface name이 주어졌는데, 이에따라 mac주소를 리턴한다
	 * @param interfaceName interface name(wlan0, eth0, etc..).
	 * 탐색하려는 mac의 interfacename, 없으면 첫번째 것을 한다.
	 * @return mac address
	 */
	private String getMacAddress(String interfaceName) {
		// Formats the address as upper-case hex pairs joined by colons; for example, bytes 0x0A
		// and 0xFF give 0A:FF. No matching interface or any exception gives an empty string.
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// A matching interface with no hardware address ends the search with an empty
				// string instead of trying later interfaces.
				if (mac == null) return "";
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				// Drops the trailing colon left by the loop.
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) { } // eat exceptions
		return "";
	}

	/**
	 * Reads android.s, hex-decodes and decrypts it, then splits the text on ^ and takes the second
	 * field as the serial; for example, MODE^ABCD1234 yields ABCD1234. A missing file, a decode
	 * failure or text with no ^ returns false.
	 */
	private boolean checkSerialFile() {
		String serialPath = Environment.getExternalStorageDirectory() + "/System/aes/android.s";
		File serialFile = new File(serialPath);
		if (!serialFile.exists()) {
			return false;
		}

		String decodeStr = "";
		try {
			FileInputStream fis = new FileInputStream(serialPath);
			byte[] temp = readAllBytes(fis);
			String strSource = new String(temp);
			byte[] encryptedBytes = null;
			encryptedBytes = AESCryptor.hexStr2Bytes(strSource);
			byte[] decryptedBytes = null;
			decryptedBytes = AESCryptor.crypt(encryptedBytes, System.currentTimeMillis(), 1);

			String mode = new String(decryptedBytes, "UTF-8");

			// With no ^ present, index 1 throws; the catch below turns that into an empty serial.
			String[] modeAndSerial = mode.split("\\^");
			decodeStr = modeAndSerial[1];
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A non-empty serial is written to both the config row and the preference, so later
		// screens see the same number.
		if (!TextUtils.isEmpty(decodeStr)) {
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(getApplicationContext());
			dbAdapter.open();
			ConfigDataSet datasSet = dbAdapter.getConfig();
			datasSet.setOptic_number(decodeStr);
			dbAdapter.updateConfig(datasSet);
			dbAdapter.close();
			PreferenceHandler.setStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER", decodeStr);
			return true;
		}
		return false;
	}

	/**
	 * Same lazy pattern as showLoadingDialog but with its own layout; the animation starts only
	 * when the dialog is first built.
	 */
	private void showCheckPmxDialog() {
		if (!this.isFinishing()) {
			if (checkPmxDialog == null) {
				LinearLayout linearLayout;
				LayoutInflater mInflater = getLayoutInflater();
				linearLayout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_check_pmx, null);
				checkPmxDialog = new Dialog(context);
				checkPmxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				checkPmxDialog.setCancelable(false);
				checkPmxDialog.setContentView(linearLayout);
				checkPmxDialog.setCanceledOnTouchOutside(false);
				checkPmxDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				checkPmxDialog.show();
				ImageView loading = (ImageView) checkPmxDialog.findViewById(R.id.ic_loading);
				Animation progressDialogAni = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				loading.startAnimation(progressDialogAni);
			}
			checkPmxDialog.show();
		}
	}
	private void hideCheckPmxDialog() {
		if (checkPmxDialog != null) {
			checkPmxDialog.dismiss();
			checkPmxDialog = null;
		}
	}

	/**
	 * True only when all six permissions are granted; onCreate uses it to choose between asking
	 * and starting at once.
	 */
	private boolean checkPermissionsGranted() {
		int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionWifiState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE);
		int permissionChangeWifiState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CHANGE_WIFI_STATE);
		int permissionReadStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionWriteStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionLocation != PackageManager.PERMISSION_GRANTED
				|| permissionCoarseLocation != PackageManager.PERMISSION_GRANTED
				|| permissionWifiState != PackageManager.PERMISSION_GRANTED
				|| permissionChangeWifiState != PackageManager.PERMISSION_GRANTED
				|| permissionReadStorage != PackageManager.PERMISSION_GRANTED
				|| permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Continues when the first three results sum to 0. In request order these are
				// READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE and ACCESS_WIFI_STATE. An empty
				// result array or any denial among them shows a non-cancelable dialog whose button
				// closes the activity.
				if ((grantResults.length > 0) && (grantResults[0]+grantResults[1]+grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					final LinearLayout linearLayout;
					LayoutInflater mInflater = getLayoutInflater();
					linearLayout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_basic_ok_only, null);
					final Dialog permissionDialog = new Dialog(this);
					permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					permissionDialog.getWindow().setGravity(Gravity.CENTER);
					permissionDialog.setContentView(linearLayout);
					permissionDialog.setCanceledOnTouchOutside(false);
					permissionDialog.setCancelable(false);
					permissionDialog.show();
					permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					((TextView) permissionDialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.permission_denied)));
					((TextView) permissionDialog.findViewById(R.id.txt_contents)).setText(String.format(getResources().getString(R.string.txt_permission_denied)));
					permissionDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							permissionDialog.dismiss();
							finish();
						}
					});
				}
		}
	}

	/**
	 * Fills the DbAdapter reference tables from the R.raw.db workbook off the main thread, behind
	 * the check dialog. When it finishes it posts message 2, which re-reads the counts and either
	 * starts MainActivity or runs another load.
	 */
	public class DbLoadTask extends AsyncTask<Object, Object, Object> {
		public String TAG = "DbHandler";
		public DbAdapter mDbAdapter = null;

		@Override
		public void onPreExecute() {
			showCheckPmxDialog();
			// The adapter is fetched on the main thread but opened and closed in doInBackground.
			mDbAdapter = DbAdapter.getInstance(IntroActivity.this.getApplicationContext());
		}

		@Override
		public Object doInBackground(Object... params) {

			// Without writable storage nothing is loaded, but onPostExecute still posts message 2.
			if (!isStorageMounted() || isStorageReadOnly()) {
				Log.d("TEST", "Storage not available or read only");
				return 1;
			}

			mDbAdapter.open();
				// Three cases for diag sections. With no translation-id table, the table is
				// created and sections plus their translations are reloaded. An empty table
				// reloads both. Otherwise they are left to the count checks below.
				if (mDbAdapter.getLastDiagSectionTranslationIdTableCount() == 0) {		// 테이블이 없으면 테이블 생성하고 테이블에 값 넣은 후 마무리
					Log.d(TAG, "mDbAdapter.getLastDiagSectionCount(): "+mDbAdapter.getLastDiagSectionCount());
					mDbAdapter.CreateLastDiagSectionTranslationId();		// 테이블이 없던 경우 테이블 없으니까 테이블 create
					if (mDbAdapter.getLastDiagSection() != -1) {					// diagSection 제거
						mDbAdapter.deleteDiagSection();
					}
					loadDiagSectionSheet();											// diagSection 저장
					loadDiagSectionTranslationSheet();

				} else if (mDbAdapter.getLastDiagSectionTranslationId() == -1) {
					if (mDbAdapter.getLastDiagSection() != -1) {					// diagSection 제거
						mDbAdapter.deleteDiagSection();
					}
					loadDiagSectionSheet();
					loadDiagSectionTranslationSheet();

				} else {
					Log.d(TAG, "mDbAdapter.getLastDiagSectionTranslation(): "+mDbAdapter.getLastDiagSectionCount());
				}

				if (mDbAdapter.getLastTranslationId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastTranslationId(): "+ mDbAdapter.getLastTranslationId());
					loadTranslationSheets();
				} else {
					Log.d(TAG, "mDbAdapter.getLastTranslationId(): "+ mDbAdapter.getLastTranslationId());
				}

				// Repairs by count. Anything other than exactly 18 diag sections replaces the
				// sections and rewrites their translations. Exactly 18 with fewer than 255
				// translation ids replaces the translation-id rows. For example, 17 sections takes
				// the first branch even when the ids are complete.
				if (mDbAdapter.getLastDiagSection() == -1) {
					Log.d(TAG, "mDbAdapter.getLastDiagSection(): "+ mDbAdapter.getLastDiagSection());
					loadDiagSectionSheet();
				} else {
					Log.d(TAG, "mDbAdapter.getLastDiagSection(): "+ mDbAdapter.getLastDiagSection());
					if (mDbAdapter.getLastDiagSectionCount() != 18) {					// diagSection 제거
						mDbAdapter.deleteDiagSection();
						loadDiagSectionSheet();
						reloadDiagSectionTranslations();
					} else if (mDbAdapter.getLastDiagSectionTranslationIdCount() < 255) {
						mDbAdapter.deleteDiagSectionTranslationId();
						loadDiagSectionTranslationSheet();
						reloadDiagSectionTranslations();
					}
				}

				// Skin types and the treatment tables are loaded only when empty and are never
				// refreshed here.
				if (mDbAdapter.getLastSkintypeId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): "+ mDbAdapter.getLastSkintypeId());
					loadSkinTypeSheet();
				} else {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): "+ mDbAdapter.getLastSkintypeId());
				}

				if (mDbAdapter.getLastTreatmentTimeId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): "+ mDbAdapter.getLastTreatmentTimeId());
					loadTreatmentSheets();
				} else {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): "+ mDbAdapter.getLastTreatmentTimeId());
				}
			mDbAdapter.close();
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			hideCheckPmxDialog();
			handler.sendEmptyMessageDelayed(2, 0);
		}

		/**
		 * Case-sensitive: only the exact text TRUE gives 1, while true, blank or any other text
		 * gives 0.
		 */
		private int parseBooleanFlag(String text) {
			int _value = (text.equals("TRUE")) ? 1 : 0;
			return _value;
		}

		/**
		 * Loads the Translation and TranslationMemo sheets into their tables. Each row fills one
		 * dataset from columns 0 to 2 and is inserted when column 2 is read, so a row with no
		 * column 2 cell is not inserted. Any exception, such as a missing sheet, ends the load
		 * after the rows already inserted.
		 */
		private void loadTranslationSheets() {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("Translation");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TranslationDataSet dataSet = new TranslationDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setTranslationCode(myCell.toString());
								break;
							case 1:
								dataSet.setTranslationLangCode(myCell.toString());
								break;
							case 2:
								dataSet.setTranslationText(myCell.toString());
								long lastId = mDbAdapter.addTranslation(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}

				HSSFSheet mySheetMemo = myWorkBook.getSheet("TranslationMemo");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheetMemo.getSheetName());//검증 2
				rowIter = mySheetMemo.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TranslationDataSet dataSet = new TranslationDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setTranslationCode(myCell.toString());
								break;
							case 1:
								dataSet.setTranslationLangCode(myCell.toString());
								break;
							case 2:
								dataSet.setTranslationText(myCell.toString());
								long lastId = mDbAdapter.addTranslationMemo(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * Skin sheet: POI renders numeric cells as text such as 3.0, so only the part before the
		 * dot is parsed for the id in column 0, giving 3. Columns 1 to 3 are text, and the row is
		 * inserted on column 3.
		 */
		private void loadSkinTypeSheet() {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("Skin");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					SkinTypeDataSet dataSet = new SkinTypeDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								String temp = myCell.toString();
								if(temp.contains(".")){
									dataSet.setSkinTypeId(Integer.parseInt(temp.split("\\.")[0]));
								}else{
									dataSet.setSkinTypeId(Integer.parseInt(temp));
								}


								break;
							case 1:
								dataSet.setSkinTypeTranslate(myCell.toString());
								break;
							case 2:
								dataSet.setSkinTypeDescription1(myCell.toString());
								break;
							case 3:
								dataSet.setSkinTypeDescription2(myCell.toString());
								long lastId = mDbAdapter.addSkintype(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * DiagSection sheet: the diag and section ids in columns 0 and 1 get the same trimming of
		 * the fractional part, and the code text in column 2 triggers the insert.
		 */
		private void loadDiagSectionSheet() {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("DiagSection");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					DiagSectionDataSet dataSet = new DiagSectionDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								String temp = myCell.toString();
								if(temp.contains(".")){
									dataSet.setDiagId(Integer.parseInt(temp.split("\\.")[0]));
								}else{
									dataSet.setDiagId(Integer.parseInt(temp));
								}

								break;
							case 1:
								temp = myCell.toString();
								if(temp.contains(".")){
									dataSet.setSectionId(Integer.parseInt(temp.split("\\.")[0]));
								}else{
									dataSet.setSectionId(Integer.parseInt(temp));
								}
								break;
							case 2:
								dataSet.setCode(myCell.toString());
								long lastId = mDbAdapter.addDiagSection(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * Loads the DiagSectionTranslation sheet, which has the same three-column layout as
		 * Translation, into the diag-section translation table.
		 */
		private void loadDiagSectionTranslationSheet() {
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("DiagSectionTranslation");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TranslationDataSet dataSet = new TranslationDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setTranslationCode(myCell.toString());
								break;
							case 1:
								dataSet.setTranslationLangCode(myCell.toString());
								break;
							case 2:
								dataSet.setTranslationText(myCell.toString());
								long lastId = mDbAdapter.addDiagSectionTranslation(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * Passes the column 2 code of every DiagSection row to updateTranslationFromSheet, so the
		 * workbook is read once here and once more for each section row.
		 */
		private void reloadDiagSectionTranslations() {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("DiagSection");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					new DiagSectionDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 2:
								updateTranslationFromSheet(myCell.toString());
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * Scans the Translation sheet and, for every row whose code equals the given code, updates
		 * the stored text for that code and language; rows for other codes are read and ignored.
		 * For example, a code with three language rows triggers three updates.
		 */
		private void updateTranslationFromSheet(String code) {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("Translation");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TranslationDataSet dataSet = new TranslationDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setTranslationCode(myCell.toString());
								break;
							case 1:
								dataSet.setTranslationLangCode(myCell.toString());
								break;
							case 2:
								dataSet.setTranslationText(myCell.toString());
								// The comparison runs only once column 2 is reached, so the code
								// and language from columns 0 and 1 of the same row are already
								// set.
								if (code.equals(dataSet.getTranslationCode().toString())) {
									boolean i = mDbAdapter.updateTranslation(dataSet.getTranslationCode(), dataSet.getTranslationLangCode(), dataSet.getTranslationText());
									if (i) {
										CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
									} else {
										CLog.d(TAG, "NOT Insert DB.");
									}
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e){e.printStackTrace(); }
		}

		/**
		 * Loads three sheets in one pass. Duration and Frequency share the id, order and flag
		 * layout and go to the treatment time and frequency tables; family has only id and flag.
		 * All three share one try, so a failing sheet stops the later ones.
		 */
		private void loadTreatmentSheets() {
			try {
				InputStream myInput = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
				HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
				HSSFSheet mySheet = myWorkBook.getSheet("Duration");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				Iterator<Row> rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TreatmentInfoDataSet dataSet = new TreatmentInfoDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setId(myCell.toString());
								break;
							case 1:
								String temp = myCell.toString();
								if(temp.contains(".")){
									dataSet.setOrder(Integer.parseInt(temp.split("\\.")[0]));
								}else{
									dataSet.setOrder(Integer.parseInt(temp));
								}
								break;
							case 2:
								// The flag column goes through parseBooleanFlag, so only TRUE is
								// stored as 1.
								dataSet.setManager(parseBooleanFlag(myCell.toString()));
								long lastId = mDbAdapter.addTreatmentTime(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}
				mySheet = myWorkBook.getSheet("Frequency");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					TreatmentInfoDataSet dataSet = new TreatmentInfoDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setId(myCell.toString());
								break;
							case 1:
								String temp = myCell.toString();
								if(temp.contains(".")){
									dataSet.setOrder(Integer.parseInt(temp.split("\\.")[0]));
								}else{
									dataSet.setOrder(Integer.parseInt(temp));
								}
								break;
							case 2:
								dataSet.setManager(parseBooleanFlag(myCell.toString()));
								long lastId = mDbAdapter.addTreatmentFrequency(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}

				mySheet = myWorkBook.getSheet("family");
				Log.d(TAG, "Sheet Lengh: " + myWorkBook.getNumberOfSheets());//검증 1
				Log.d(TAG, "Sheet Name: " + mySheet.getSheetName());//검증 2
				rowIter = mySheet.rowIterator();
				while (rowIter.hasNext()) {
					HSSFRow myRow = (HSSFRow) rowIter.next();
					if (myRow.getRowNum() == 0)  //skip first row
					{
						rowIter.hasNext();
						myRow = (HSSFRow) rowIter.next();
					}
					Iterator<Cell> cellIter = myRow.cellIterator();
					ProductFamilyDataSet dataSet = new ProductFamilyDataSet();
					while (cellIter.hasNext()) {
						HSSFCell myCell = (HSSFCell) cellIter.next();
						switch (myCell.getColumnIndex()) {
							case 0:
								dataSet.setProductFamilyId(myCell.toString());
								break;
							case 1:
								dataSet.setProductManager(parseBooleanFlag(myCell.toString()));
								long lastId = mDbAdapter.addProductFamily(dataSet);
								if (lastId != -1) {
									CLog.d(TAG, "Insert DB - " + myCell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
							default:
								break;
						}
					}
				}

			} catch (Exception e){e.printStackTrace(); }
		}
	}

    /**
     * Decrypts android.s the same way as checkSerialFile and maps the field before the first ^ to
     * a number: STN is 0, PRF is 1, TTL is 2 and MTR is 3. A missing file, an unknown mode or any
     * failure returns -1.
     */
    private int readWorkModeFromFile() {
		int workMode = -1;
		String serialPath = Environment.getExternalStorageDirectory() + "/System/aes/android.s";
		File serialFile = new File(serialPath);
		if (!serialFile.exists()) {
			return workMode;
		}

		try {
			FileInputStream fis = new FileInputStream(serialPath);
			byte[] temp = readAllBytes(fis);
			String strSource = new String(temp);
			byte[] encryptedBytes = null;
			encryptedBytes = AESCryptor.hexStr2Bytes(strSource);
			byte[] decryptedBytes = null;
			decryptedBytes = AESCryptor.crypt(encryptedBytes, System.currentTimeMillis(), 1);

			String mode = new String(decryptedBytes, "UTF-8");

			String[] modeAndSerial = mode.split("\\^");
			if (modeAndSerial[0].equals("STN")) {
				workMode = 0;
			} else if (modeAndSerial[0].equals("PRF")) {
				workMode = 1;
			} else if (modeAndSerial[0].equals("TTL")) {
				workMode = 2;
			} else if (modeAndSerial[0].equals("MTR")) {
				workMode = 3;
			}

			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return workMode;
	}

	/**
	 * Reads the stream to its end into a buffer that starts at 512 KB and grows by 512 KB whenever
	 * the next 8 KB chunk would not fit, then returns an exact-size copy. For example, 600,000
	 * bytes fill 524,288 after 64 chunks; the next chunk needs 532,480, so the buffer grows to
	 * 1,048,576. An IOException keeps the bytes already read, and the caller closes the stream.
	 */
	private byte[] readAllBytes(InputStream inputStream) {
		int size = 1024 * 8 * 64;
		byte[] buf = new byte[size];
		byte[] chunk = new byte[1024 * 8];
		int count = 0;
		try {
			int read;
			while ((read = inputStream.read(chunk)) >= 0) {
				int newCount = count + read;
				// One growth step is enough because a chunk is never larger than the 512 KB step.
				if (newCount > buf.length) {
					byte[] grown = new byte[buf.length + size];
					System.arraycopy(buf, 0, grown, 0, count);
					buf = grown;
				}
				System.arraycopy(chunk, 0, buf, count, read);
				count = newCount;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] resultBuf = new byte[count];
		System.arraycopy(buf, 0, resultBuf, 0, count);
		return resultBuf;
	}

	/**
	 * Acts only on a folder that does not yet exist: it creates the folder with any missing
	 * parents and inserts a MediaStore Files row for its path. Existing folders are left alone.
	 */
	@SuppressLint("NewApi")
	private void ensureMediaDirectory(File file) {
		if (!file.exists()) {
			file.mkdirs();
			Uri uri = MediaStore.Files.getContentUri("external");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.Files.FileColumns.FORMAT, 12289);
			// DATE_MODIFIED is stored in seconds, hence the division of the millisecond clock by
			// 1000.
			values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
			getApplicationContext().getContentResolver().insert(uri, values);
		}
	}
}
