package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;

public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {

	public Thread pollThread;
	public GraphSkintoneView skintoneGraph;
	public int selectedIndex;
	public Object lock;
	public Animation fadeOutAnim;
	public LinearLayout cameraContainer;
	public LEDCheckHandler ledCheckHandler;
	public CheckBox headCheckBox;
	public CheckBox cheekCheckBox;
	public LinearLayout checkBoxLayout;
	public boolean cameraModeActive;
	public CheckBox chinCheckBox;
	public CheckBox neckCheckBox;
	public ArrayList<CheckBox> checkBoxes;
	public boolean deviceConnected;
	public boolean ledChecking;
	public LiveView liveView;
	public CameraAPI mCameraAPI;
	public boolean sebumMode;
	public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();
	public Context context = null;
	public ArrayList<Integer> headXs = new ArrayList<>();
	public ArrayList<Integer> chinXs = new ArrayList<>();
	public ArrayList<Integer> cheekXs = new ArrayList<>();
	public ArrayList<Integer> neckXs = new ArrayList<>();
	public ArrayList<Integer> headYs = new ArrayList<>();
	public ArrayList<Integer> chinYs = new ArrayList<>();
	public ArrayList<Integer> cheekYs = new ArrayList<>();
	public ArrayList<Integer> neckYs = new ArrayList<>();
	public ArrayList<String> frameList = new ArrayList<>();
	public String headResult = "";
	public String cheekResult = "";
	public String historyText = "";
	public String pendingText = "";
	public boolean headChecked = false;
	public boolean chinChecked = false;
	public boolean cheekChecked = false;
	public boolean neckChecked = false;
	public ImageColorCheckHandler imageColorCheckHandler = null;
	public boolean cameraIdle = true;
	public WifiHandleDialog wifiDialog = null;
	public ArrayList<AnalysisExpertDataSet> dataSets = null;
	public Dialog lowBatteryDialog = null;
	public int currentStatus = -1;
	public Toast toast = null;
	public final int offset;
	public Dialog noticeDialog;
	public Handler handler;
	public Runnable pollRunnable;
	public int cameraMode;
	public boolean expertMode;

	// Averages the collected skin-tone samples and plots the result on the graph.
	private void updateSkintonePoint() {
		if (expertMode) {
			// Expert mode pools only cheek and neck samples, and nothing is plotted until both
			// regions have at least one sample on each axis, so a partial capture leaves the graph
			// unchanged.
			if (cheekXs.size() > 0 && cheekYs.size() > 0 && neckXs.size() > 0 && neckYs.size() > 0) {
				int tempXs = 0;
				int tempYs = 0;

				// X and Y lists are read with the same index, so each region's X and Y lists are
				// expected to grow together to the same length.
				for (int i = 0; i < cheekXs.size(); i++) {
					tempXs = tempXs + cheekXs.get(i);
					tempYs = tempYs + cheekYs.get(i);
				}
				for (int i = 0; i < neckXs.size(); i++) {
					tempXs = tempXs + neckXs.get(i);
					tempYs = tempYs + neckYs.get(i);
				}
				// Integer division truncates toward zero: cheek Xs summing to 300 over 2 samples
				// plus neck Xs summing to 200 over 2 samples give 500 / 4 = 125, so fractional
				// averages are dropped before plotting.
				tempXs = tempXs / (cheekXs.size() + neckXs.size());
				tempYs = tempYs / (cheekYs.size() + neckXs.size());
				// The third argument is the same fixed 100 in both modes.
				skintoneGraph.setPoint(tempXs, tempYs, 100);
			}
		} else {
			// Normal mode pools head, cheek and chin instead, and again requires samples for all
			// three regions on both axes before plotting.
			if (headXs.size() > 0 && headYs.size() > 0 && cheekXs.size() > 0 && cheekYs.size() > 0 && chinXs.size() > 0 && chinYs.size() > 0) {
				int tempXs = 0;
				int tempYs = 0;

				for (int i = 0; i < headXs.size(); i++) {
					tempXs = tempXs + headXs.get(i);
					tempYs = tempYs + headYs.get(i);
				}
				for (int i = 0; i < cheekXs.size(); i++) {
					tempXs = tempXs + cheekXs.get(i);
					tempYs = tempYs + cheekYs.get(i);
				}
				for (int i = 0; i < chinXs.size(); i++) {
					tempXs = tempXs + chinXs.get(i);
					tempYs = tempYs + chinYs.get(i);
				}
				tempXs = tempXs / (headXs.size() + cheekXs.size() + chinXs.size());
				tempYs = tempYs / (headYs.size() + cheekYs.size() + chinYs.size());
				skintoneGraph.setPoint(tempXs, tempYs, 100);
			}
		}
	}

	private void showLowBatteryDialog() {
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);

		// The dialog is built once and reused; its title, text and button listener are set again
		// on every show, after show() so findViewById can reach the inflated views.
		if (lowBatteryDialog == null) {
			lowBatteryDialog = new Dialog(context);
			lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lowBatteryDialog.setContentView(v);

			// The user cannot dismiss this dialog by back or outside touch; the only way out is
			// the accept button, which also finishes the activity.
			lowBatteryDialog.setCancelable(false);

			lowBatteryDialog.setCanceledOnTouchOutside(false);
		}

		lowBatteryDialog.show();
		((TextView) lowBatteryDialog.findViewById(R.id.txt_dialog_title))
				.setText(getResources().getString(R.string.msg_low_battery));

		((TextView) lowBatteryDialog.findViewById(R.id.txt_contents))
				.setText(getString(R.string.very_low_battery_camera));

		lowBatteryDialog.findViewById(R.id.btn_dialog_accept)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						getLowBatteryDialog(DiagnosisExpertSkinToneActivity.this).dismiss();

						finish();
					}
				});

	}

	private void showLowBatteryToast() {
		// A single toast is reused, so repeated low-battery warnings replace each other instead of
		// queueing.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * These static setters assign a field and return the same value, so they can be used inside
	 * expressions from inner classes.
	 */
	public static Dialog setNoticeDialog(DiagnosisExpertSkinToneActivity activity, Dialog dialog) {
		activity.noticeDialog = dialog;
		return dialog;
	}

	public static boolean setDeviceConnected(DiagnosisExpertSkinToneActivity activity, boolean connected) {
		activity.deviceConnected = connected;
		return connected;
	}

	public static String setCheekResult(DiagnosisExpertSkinToneActivity activity, String result) {
		activity.cheekResult = result;
		return result;
	}

	private void connectToServer() {
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;

			@Override
			public Object doInBackground(Object... params) {
				return ClientSocket.connectServer(getActivityContext(DiagnosisExpertSkinToneActivity.this));
			}

			@Override
			public void onPostExecute(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// The background result is cast to Boolean, so connectServer must return a Boolean
				// here.
				if ((Boolean) result) {

					// On success the current SSID is saved as PAIRED_SSID, which the failure path
					// below reads back to offer rejoining that network.
					PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisExpertSkinToneActivity.this),
							"PAIRED_SSID", getWifiConnectedStatus(DiagnosisExpertSkinToneActivity.this)
									.getSSIDInfo());

					onServerConnected(DiagnosisExpertSkinToneActivity.this);

				} else {
					// On API 28 and above the user is asked in-app whether to join the saved
					// network or open Wi-Fi settings; on older versions the helper activity is
					// started instead, unless TEMP_WIFI_AUTO is set.
					if (Build.VERSION.SDK_INT >= 28) {

						String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(),
								"PAIRED_SSID");
						String message = "'" + getString(R.string.app_name) + "' "
								+ String.format(getString(R.string.app_wants_join), ssid);

						// Skips showing the dialog when the activity is already finishing, since a
						// dialog on a finishing window cannot be shown.
						if (!isFinishing()) {

							wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));

							wifiDialog.setContents(message)
									.setCancelCallback(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialogInterface) {

											((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

										@Override
										public void onClick(View view) {

											wifiDialog.dismiss();

											if (!isFinishing()) {
												setWifiHelperTask(DiagnosisExpertSkinToneActivity.this,
														new WiFiHelperTask(getActivityContext(DiagnosisExpertSkinToneActivity.this), getWifiCallback(DiagnosisExpertSkinToneActivity.this), ssid));

												getWifiHelperTask(DiagnosisExpertSkinToneActivity.this).execute();
											}

										}
									})
									.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

										@Override
										public void onClick(View view) {

											wifiDialog.dismiss();
											((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);

											Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
											// NEW_TASK lets the system Wi-Fi settings open as a
											// separate task.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									})
									.show();
						}

					} else {
						if (!PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisExpertSkinToneActivity.this), "TEMP_WIFI_AUTO")
								&& !isFinishing()) {

							// SINGLE_TOP avoids stacking another helper activity if one is already
							// on top.
							startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this),
									WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
						}

					}
				}

			}

			@Override
			public void onPreExecute() {
				LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress,
						null);

				progressDialog = new Dialog(DiagnosisExpertSkinToneActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(v);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// The progress dialog cannot be cancelled by the user; it is only dismissed when
				// the connection attempt finishes.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				((TextView) progressDialog.findViewById(R.id.txt_dialog_title))
						.setText(getString(R.string.network));
				((TextView) progressDialog.findViewById(R.id.txt_contents))
						.setText(getResources().getString(R.string.please_wait));

				Animation anim = AnimationUtils.loadAnimation(DiagnosisExpertSkinToneActivity.this,
						R.anim.anim_custom_progress_dialog);
				ImageView img = (ImageView) progressDialog.findViewById(R.id.img_loading);
				img.startAnimation(anim);

			}
		}.execute();

	}

	private void loadExpertHistory() {

		/**
		 * History Diagnosis for Expert Mode
		 */
		new AsyncTask<Object, Object, Object>() {

			@Override
			public Object doInBackground(Object... params) {

				Log.v("TEST", "onInitHistorySkinTone() doInBackground() START");

				try {
					// Waits one second before querying the database, so the progress shown in
					// onPreExecute stays up at least that long.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The adapter is opened and closed around this single query; dataSets is assigned
				// on the background thread and read later in onPostExecute.
				DbSkinAdapter s = DbSkinAdapter.getInstance(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				s.open();
				dataSets = s.getExpertSkinToneDiagnosis(getClientNo(DiagnosisExpertSkinToneActivity.this), getDiagnosisNo(DiagnosisExpertSkinToneActivity.this), false);
				s.close();

				// The returned flag controls whether the first stored data set is applied to the
				// screen in onPostExecute.
				return dataSets.size() == 0 || dataSets.size() >= 15 || dataSets.size() == 1;

			}

			@Override
			public void onPostExecute(Object result) {

				super.onPostExecute(result);

				Log.v("TEST", "onInitHistoryEpxertSkinTone() onPostExecute() START");

				hideProgress(DiagnosisExpertSkinToneActivity.this);

				if ((Boolean) result) {
					setHeadResult(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneHead());
					setCheekResult(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneCheek());
					setChinResult(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneChin());
					setNeckResult(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneNeck());

					// haven't diagnose skintone
					if (TextUtils.isEmpty(getSkinToneResult(DiagnosisExpertSkinToneActivity.this))) {
						setExpertMode(DiagnosisExpertSkinToneActivity.this, true);
					}

					if (isExpertMode(DiagnosisExpertSkinToneActivity.this)) {
						findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_neck).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_head).setVisibility(View.GONE);
						findViewById(R.id.layout_chin).setVisibility(View.GONE);
					} else {
						findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_chin).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_neck).setVisibility(View.GONE);
					}

					// Signals the activity handler with this message code once the history has
					// been applied.
					handler.sendEmptyMessage(50000);

				}
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgress(DiagnosisExpertSkinToneActivity.this);
				Log.v("TEST", "onInitHistorySkinTone() onPreExecute() START");
			}
		}.execute();
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisExpertSkinToneActivity activity, LEDCheckHandler checkHandler) {
		activity.ledCheckHandler = checkHandler;
		return checkHandler;
	}

	public static int setSelectedIndex(DiagnosisExpertSkinToneActivity activity, int index) {
		activity.selectedIndex = index;
		return index;
	}

	private void updateLayoutVisibility(boolean expertMode) {

		// The live view is created and added to the camera container only once; later calls just
		// switch region layouts.
		if (liveView == null) {
			liveView = new LiveView(this);
			float density = getResources().getDisplayMetrics().density;
			liveView.mMatrix.reset();
			// Scaling the matrix by screen density maps preview pixels to device-independent size.
			liveView.mMatrix.postScale(density, density);
			liveView.isSebumMode(true);
			cameraContainer.addView(liveView);
		}

		// Expert mode shows cheek and neck only; normal mode shows head, cheek and chin, matching
		// the regions averaged in updateSkintonePoint.
		if (expertMode) {
			findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_neck).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_head).setVisibility(View.GONE);
			findViewById(R.id.layout_chin).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_chin).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_neck).setVisibility(View.GONE);
		}
	}

	public static Toast setToast(DiagnosisExpertSkinToneActivity activity, Toast toast) {
		activity.toast = toast;
		return toast;
	}

	public static String setHeadResult(DiagnosisExpertSkinToneActivity activity, String result) {
		activity.headResult = result;
		return result;
	}

	public static ImageColorCheckHandler setImageColorCheckHandler(DiagnosisExpertSkinToneActivity activity, ImageColorCheckHandler checkHandler) {
		activity.imageColorCheckHandler = checkHandler;
		return checkHandler;
	}

	private void setWifiButtonState(boolean enabled) {
		// While Wi-Fi is working the button is shown checked and made unclickable so it cannot be
		// toggled off; otherwise it is unchecked and clickable again.
		if (enabled) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}

	public static Thread setPollThread(DiagnosisExpertSkinToneActivity activity, Thread thread) {
		activity.pollThread = thread;
		return thread;
	}

	public static int setCurrentStatus(DiagnosisExpertSkinToneActivity activity, int status) {
		activity.currentStatus = status;
		return status;
	}

	public static String setHistoryText(DiagnosisExpertSkinToneActivity activity, String text) {
		activity.historyText = text;
		return text;
	}

	private void applyWifiState(boolean working) {
		setWifiButtonState(working);
	}

	private int getCameraMode() {
		return cameraMode;
	}

	// The analysis button appears once every region of the current mode has been checked.
	private void showAnalysisButtonIfReady() {

		if (expertMode) {
			if (cheekChecked && neckChecked) {
				findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
			}
		} else if (headChecked && cheekChecked && chinChecked) {
			findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the given box and unchecks every other box in checkBoxes, so at most one region is
	 * selected at a time.
	 */
	private void selectExclusiveCheckBox(CheckBox cb) {

		for (CheckBox cb1 : checkBoxes) {
			if (cb1 == cb) {
				cb1.setChecked(true);
			} else {
				cb1.setChecked(false);
			}
		}

	}

	/**
	 * The stored mode is read back through getCameraMode.
	 */
	private void startColorCheck(int mode) {

		this.cameraMode = mode;
		if (!cameraContainer.isShown()) {
			cameraContainer.setVisibility(View.VISIBLE);
		}
		cameraIdle = false;
		// The camera is switched to skin-tone mode on every call, and cameraIdle is cleared first
		// to mark that a capture is in progress.
		mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
		cameraModeActive = true;

		// The color-check handler is created and started only once; later calls reuse the running
		// instance, which reports results through handler.
		if (imageColorCheckHandler == null) {

			imageColorCheckHandler = new ImageColorCheckHandler(liveView, handler);
			imageColorCheckHandler.start();
			Log.d("TEST", "START!");
		}
	}

	private void openLocationSettings() {

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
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
		return R.id.layout_diagnosis_skintone;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_skintone;
	}

}
