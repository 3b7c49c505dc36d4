package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.dratavo.jniimagepro.JNIImageProCW;
import java.util.ArrayList;

/**
 * Skin tone measuring screen. Every message below is handled on the thread that constructs the
 * activity, and each analysis result is a "_"-separated string read as x_y_R_G_B_L_a (fields 0 to
 * 6).
 */
public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants{
	public GraphSkintoneView skintoneGraph;
	public Object resultLock;
	public Animation fadeInAnimation;
	public Animation fadeOutAnimation;
	public Animation mainShowAnim;
	public LinearLayout cameraContainer;
	public ImageView colorImage;
	public LinearLayout layoutStepFour;
	public CheckBox headCheckBox;
	public LinearLayout headValueLayout;
	public CheckBox cheekCheckBox;
	public LinearLayout cheekValueLayout;
	public CheckBox chinCheckBox;
	public LinearLayout chinValueLayout;
	public CheckBox neckCheckBox;
	public LinearLayout avgValueLayout;
	public ArrayList<CheckBox> checkBoxes;
	public TextView detailText;
	public WifiConnectedStatus wifiStatus;
	public TextView headRgbText;
	public boolean isShowSleepMessage;
	public boolean isCapturing2;
	public TextView cheekRgbText;
	public boolean isPaused2;
	public TextView chinRgbText;
	public LiveView liveView;
	public TextView neckRgbText;
	public ViewFlipper viewFlipper;
	// 카메라 제어를 하기 위한 API객체.
	public CameraAPI mCameraAPI;
	public TextView avgRgbText;
	public TextView avgLText;
	public boolean analysisReady;
	public TextView avgHueText;
	public TextView chinLText;
	public TextView chinHueText;
	public TextView neckHueText;
	public TextView averageLabelText;
	public TextView averageRedText;
	public TextView averageGreenText;
	public TextView averageBlueText;
	public WiFiHelperTask wifiHelperTask;

	public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();

	public Context context13 = null;

	public ArrayList<Integer> chinXs = new ArrayList<Integer>();
	public ArrayList<Integer> cheekXs = new ArrayList<Integer>();

	/**
	 * -1 means no mode or area has been chosen yet.
	 */
	public int pendingMode = -1;
	public int areaIndex = -1;

	public boolean isCapturing = false;
	public String currentCode = null;

	public boolean cameraIdle = true;
	public boolean isScanning = false;
	public int lastPosition = -1;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	public WifiHandleDialog wifiDialog = null;

	public ArrayList<AnalysisExpertDataSet> dataSets = null;
	public int selectedDataIndex = -1;
	/**
	 * These codes are preset before any measurement.
	 */
	public String skinTypeCode = "1";
	public String lightCode = "X";
	public String firstResult = "XX";
	public String moistureCode = "XX";

	public final int MODE_NONE = 0;
	public final int MODE_PREVIEW = 1;

	public final int MSG_START_CAPTURE = 2;
	/**
	 * This value is in milliseconds.
	 */
	public final int SHORT_DELAY = 333;
	public final int MSG_AUTO_FOCUS = 10000;
	public final int MSG_SKIN_TONE_ANALYSIS = 20000;
	public final int MSG_SET_BACKGROUND = 30000;
	public final int MSG_AVERAGE_COLOR = 40000;
	public final int MSG_SHOW_RESULT = 50000;

	public final int MSG_CHECK_LIGHT = 11111;
	public final int MSG_CHECK_CAMERA = 10101;

	public final int MSG_READY_SLEEP = 1010;
	public final int MSG_START_SLEEP = 1011;
	public final int MSG_RESET_RESOLUTION = 1020;

	public Dialog sleepDialog = null;
	public Handler handler;
	public Dialog loadingDialog = null;
	public Handler delayHandler = new Handler();

	// Shown when the device could not join the paired Wi-Fi: a dialog on Android 9+, the Wi-Fi helper otherwise.
	public Runnable pairFailRunnable = new Runnable() {
		@Override
		public void run() {
			closeWifiHandleDialog(DiagnosisExpertSkinToneActivity.this);
			setStartScanning(DiagnosisExpertSkinToneActivity.this, false);

			if(!isFinishing()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

					// The stored paired SSID is filled into the "unable to join" message.
					String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

					wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
					wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
									checkboxWifi.setChecked(false);
								}
							}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiDialog.dismiss();
							CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
							checkboxWifi.setChecked(false);
						}
					}).show();
				} else {
					// The helper screen is told about the different resolution only when a
					// multi-resolution camera is available. SINGLE_TOP reuses a helper that is
					// already on top.
					if(isMultiResolutionCameraAvailable(DiagnosisExpertSkinToneActivity.this)){
						startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}else{
						startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}
	};

	/**
	 * This matches pairFailRunnable, except that the isFinishing check covers only the
	 * helper-screen branch; the dialog branch runs regardless.
	 */
	public Runnable connectFailRunnable = new Runnable() {
		@Override
		public void run() {
			closeWifiHandleDialog(DiagnosisExpertSkinToneActivity.this);
			setStartScanning(DiagnosisExpertSkinToneActivity.this, false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

				wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
						.setCancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
								checkboxWifi.setChecked(false);
							}
						}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
						CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
						checkboxWifi.setChecked(false);
					}
				}).show();
			} else {
				if (isFinishing()) {
					return;
				}

				if (isMultiResolutionCameraAvailable(DiagnosisExpertSkinToneActivity.this)) {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				} else {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	};

	/**
	 * The handling is the same as connectFailRunnable, for socket failures.
	 */
	public Runnable socketFailRunnable = new Runnable() {
		@Override
		public void run() {
			closeWifiHandleDialog(DiagnosisExpertSkinToneActivity.this);
			setStartScanning(DiagnosisExpertSkinToneActivity.this, false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

				wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
						.setCancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
								checkboxWifi.setChecked(false);
							}
						}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
						CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
						checkboxWifi.setChecked(false);
					}
				}).show();
			} else {
				if (isFinishing()) {
					return;
				}

				if (isMultiResolutionCameraAvailable(DiagnosisExpertSkinToneActivity.this)) {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				} else {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	};

	public Dialog messageDialog = null;

	// Measured area codes, also used as the point type on the skin tone graph.
	public final int TYPE_CODE_2 = 2;
	public final int TYPE_CODE_23 = 23;
	public final int TYPE_CODE_6 = 6;
	public final int TYPE_CODE_7 = 7;
	public final int SCORE_MAX = 100;

	public int cameraMode = -1;
	public boolean expertMode = false;
	public boolean capturing = false;

	public DiagnosisExpertSkinToneActivity() {
		// The no-argument Handler binds to the looper of the constructing thread, so all UI work
		// in these cases runs there. Native and socket calls are pushed into AsyncTasks so they
		// stay off that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case MSG_READY_SLEEP:
						// This guard keeps repeated sleep notices from stacking dialogs. The flag
						// is cleared by the accept button or by MSG_START_SLEEP.
						if(isShowSleepMessage){
							return;
						}
						Log.d("TEST","HANDLE_READY_SLEEP!");
						isShowSleepMessage = true;
						LinearLayout sleepLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
						// A new dialog replaces the stored progress dialog. Any dialog that was
						// there is no longer reachable through getProgressDialog.
						setProgressDialog(DiagnosisExpertSkinToneActivity.this, new Dialog(DiagnosisExpertSkinToneActivity.this));
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).setContentView(sleepLayout);
						// Tapping outside closes the dialog without running the accept listener.
						// In that case isShowSleepMessage stays true until MSG_START_SLEEP.
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).setCanceledOnTouchOutside(true);
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).show();

						final ImageView mainImage = ((ImageView)getProgressDialog(DiagnosisExpertSkinToneActivity.this).findViewById(R.id.img_contents));
						// The serial-number prefix selects which device image the sleep dialog
						// shows.
						if (PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA")) {
							mainImage.setImageResource(R.drawable.img_cdp);
						} else {
							mainImage.setImageResource(R.drawable.img_cnd);
						}
						mainImage.startAnimation(AnimationUtils.loadAnimation(getActivityContext(DiagnosisExpertSkinToneActivity.this), R.anim.shake));

						getProgressDialog(DiagnosisExpertSkinToneActivity.this).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getProgressDialog(DiagnosisExpertSkinToneActivity.this).dismiss();
								mainImage.clearAnimation();
								isShowSleepMessage = false;
							}
						});
						break;

					case MSG_START_SLEEP:
						// The sleep flag is reset first so a later ready-sleep message can show
						// the dialog again.
						isShowSleepMessage = false;
						Log.d("TEST","HANDLE_START_SLEEP!");
						startOtgProcess(DiagnosisExpertSkinToneActivity.this, true);
						break;

					//CAMERA
					case MSG_START_CAPTURE:
						// A blocked analysis only shows a toast. The LED and camera state are not
						// touched.
						if (isAnalysisBlocked(DiagnosisExpertSkinToneActivity.this)) {
							Toast.makeText(getActivityContext(DiagnosisExpertSkinToneActivity.this), getResources().getString(R.string.msglblvalidprg), Toast.LENGTH_SHORT).show();
							return;
						}
						// LED is off: switch it on first
						if (!isLedOn(DiagnosisExpertSkinToneActivity.this)) {
							setLedOn(DiagnosisExpertSkinToneActivity.this, true);
							mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
							return;
						}
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								// The socket command runs in the background because network I/O is
								// not allowed on the main thread.
								ClientSocket.sendCommandCaptureControl();
								return null;
							}
						}).execute();
						break;

					case MSG_RESET_RESOLUTION:
						Log.d("TEST","HANDLE_RESET_RESOLUTION!");
						break;

					case MSG_AUTO_FOCUS:
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								ClientSocket.sendCommandAutoFocusControl(true);
								return null;
							}
						}).execute();

						// Scanning is flagged right after the focus task is queued, not after the
						// device replies.
						setStartScanning(DiagnosisExpertSkinToneActivity.this, true);
						break;

					case MSG_SKIN_TONE_ANALYSIS :
						// msg.obj must be the image file path as a String. Any other type throws
						// ClassCastException.
						final String imagePath = (String) msg.obj;
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								// The 2 passed here matches the 2 passed to every
								// colorAverageRGBJni call in this class.
								return new JNIImageProCW().skinToneJni(imagePath, 2);
							}

							@Override
							public void onPostExecute(Object result) {
								closeWifiHandleDialog(DiagnosisExpertSkinToneActivity.this);
								setResultReady(DiagnosisExpertSkinToneActivity.this, true);
								String value = (String) result;
								Log.d("TEST","value: "+value);
								// The native result must have at least seven fields. Fewer raise
								// ArrayIndexOutOfBoundsException, and non-numeric x or y raise
								// NumberFormatException, on the UI thread.
								String splitValue[] = value.split("_");
								String x = splitValue[0];
								String y = splitValue[1];
								String L = splitValue[5];
								String a = splitValue[6];

								// Only the four listed area codes record anything. Any other
								// current area skips storage, but the follow-up steps below still
								// run.
								switch (getCurrentAreaType(DiagnosisExpertSkinToneActivity.this)) {
									case TYPE_CODE_2: {
										setType2Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_2);
										getType2Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType2Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType2Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType2Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType2Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType2Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										// The size is at least 1 because a value was just added,
										// so this division cannot be by zero.
										int avgX = sumX / getType2Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType2Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType2Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType2RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType2LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType2AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									case TYPE_CODE_23: {
										setType23Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_23);
										getType23Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType23Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType23Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType23Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType23Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType23Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType23Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType23Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType23LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType23AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									case TYPE_CODE_6: {
										setType6Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_6);
										getType6Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType6Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType6Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType6Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType6Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType6Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType6Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType6Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType6Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType6RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType6LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType6AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									case TYPE_CODE_7: {
										setType7Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_7);
										getType7Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType7Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType7Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType7Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType7Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType7Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType7Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType7Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType7Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType7RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType7LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType7AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
								}

								// Order matters here. The area is marked measured before the color
								// checker is stopped, and before the selection and check states
								// are cleared for the next area.
								onAreaMeasured(DiagnosisExpertSkinToneActivity.this);
								// The colour check thread is stopped only while it is alive. The
								// reference is then set to null so a later measurement starts a
								// new checker.
								if (getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this) != null && getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).isAlive()) {
									getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).onStopCheking();
									getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).interrupt();
									setImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this, (ImageColorCheckHandler) null);
								}
								clearAreaSelection(DiagnosisExpertSkinToneActivity.this);
								refreshCheckState(DiagnosisExpertSkinToneActivity.this);
								// The 500 ms delay lets the last measured colour stay visible
								// briefly before the preview swatch returns to white.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										getColorView(DiagnosisExpertSkinToneActivity.this).setBackgroundColor(Color.WHITE);
									}
								}, 500L);
							}

							@Override
							public void onPreExecute() {
								// The wait dialog opens before the native analysis starts. It is
								// closed in onPostExecute through closeWifiHandleDialog.
								showWaitDialog(DiagnosisExpertSkinToneActivity.this);
							}
						}).execute();
						break;

					case MSG_SET_BACKGROUND :
						// msg.obj must be an int array with at least three entries, read as red,
						// green, blue in 0 to 255.
						int[] rgb = (int[]) msg.obj;
						getColorView(DiagnosisExpertSkinToneActivity.this).setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
						break;

					case MSG_AVERAGE_COLOR:
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								JNIImageProCW jniGetColor = new JNIImageProCW();

								ArrayList<Integer> xs = new ArrayList<Integer>();
								ArrayList<Integer> ys = new ArrayList<Integer>();
								ArrayList<Integer> rs = new ArrayList<Integer>();

								// Two-area mode averages areas 23 and 7; the other mode averages
								// 2, 23 and 6. MSG_SHOW_RESULT and the display code follow the
								// same split.
								if(isTwoAreaMode(DiagnosisExpertSkinToneActivity.this)){
									if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										// averages up to three measurements, missing ones padded with 0
										for (int i = 0; i < 3; i++) {
											// Missing slots are padded with 0 and the true count
											// is passed last. Two readings [180,170] give red
											// arguments 180,170,0 and count 2. The native side
											// therefore divides by 2, not 3.
											if(i < getType23Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s1[] = ((String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s1[2]));
												ys.add(Integer.parseInt(b1s1[3]));
												rs.add(Integer.parseInt(b1s1[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										// This branch runs only with two or more readings. A
										// single reading is reused as is, and zero readings leave
										// the previous stored result in place.
										setType23Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType23Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType23Result(DiagnosisExpertSkinToneActivity.this, (String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									if(getType7Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType7Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s2[] = ((String) getType7Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s2[2]));
												ys.add(Integer.parseInt(b1s2[3]));
												rs.add(Integer.parseInt(b1s2[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType7Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType7Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType7Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType7Result(DiagnosisExpertSkinToneActivity.this, (String) getType7Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();
									// The combined average needs both area results set. A null or
									// short stored result makes split, index access or parseInt
									// throw here in the background task.
									String b1s[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b1s[2]));
									ys.add(Integer.parseInt(b1s[3]));
									rs.add(Integer.parseInt(b1s[4]));

									b1s = getType7Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b1s[2]));
									ys.add(Integer.parseInt(b1s[3]));
									rs.add(Integer.parseInt(b1s[4]));

									// Only two areas are averaged in this mode. The third triple
									// is zeros and the count is 2, so the zeros do not drag the
									// mean down.
									return jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), 0, ys.get(0), ys.get(1), 0, rs.get(0), rs.get(1),0 , 2, 2);
								}else{
									if(getType2Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType2Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s1[] = ((String) getType2Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s1[2]));
												ys.add(Integer.parseInt(b1s1[3]));
												rs.add(Integer.parseInt(b1s1[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType2Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType2Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType2Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType2Result(DiagnosisExpertSkinToneActivity.this, (String) getType2Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType23Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s2[] = ((String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s2[2]));
												ys.add(Integer.parseInt(b1s2[3]));
												rs.add(Integer.parseInt(b1s2[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType23Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType23Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType23Result(DiagnosisExpertSkinToneActivity.this, (String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									if(getType6Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType6Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s3[] = ((String) getType6Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s3[2]));
												ys.add(Integer.parseInt(b1s3[3]));
												rs.add(Integer.parseInt(b1s3[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType6Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType6Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType6Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType6Result(DiagnosisExpertSkinToneActivity.this, (String) getType6Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();
									String b2s1[] = getType2Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s1[2]));
									ys.add(Integer.parseInt(b2s1[3]));
									rs.add(Integer.parseInt(b2s1[4]));

									b2s1 = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s1[2]));
									ys.add(Integer.parseInt(b2s1[3]));
									rs.add(Integer.parseInt(b2s1[4]));

									String b2s2[] = getType6Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s2[2]));
									ys.add(Integer.parseInt(b2s2[3]));
									rs.add(Integer.parseInt(b2s2[4]));

									// The three-area average always passes count 3. All of type 2,
									// 23 and 6 must have a stored result before MSG_AVERAGE_COLOR
									// is sent.
									return jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, 3);
								}
							}

							@Override
							public void onPreExecute() {

							}

							@Override
							public void onPostExecute(Object result) {
								setResultReady(DiagnosisExpertSkinToneActivity.this, true);
								String value = (String)result;
								Log.d("TEST","value: "+value);

								setAverageResult(DiagnosisExpertSkinToneActivity.this, value);

								String splitValue[] = value.split("_");

								String x = splitValue[0];
								String y = splitValue[1];
								String L = splitValue[5];
								String a = splitValue[6];

								// The average point is drawn with SCORE_MAX as its type, so it is
								// kept apart from the four area codes.
								getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y),SCORE_MAX);
								getAverageLayout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
								getAverageRgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] +" / " +splitValue[3] + " / "+splitValue[4]);
								getAverageLText(DiagnosisExpertSkinToneActivity.this).setText(L);
								getAverageAText(DiagnosisExpertSkinToneActivity.this).setText(a);
							}
						} ).execute();
						break;

					case MSG_CHECK_LIGHT:
						// This turns the LED off only if it is on, so repeated messages do nothing
						// after the first.
						if(isLedOn(DiagnosisExpertSkinToneActivity.this)){
							Log.d("TEST", "계속 같은 곳이 반복된다는 것으로써 사용을 하지 않는 경우");
							setLedOn(DiagnosisExpertSkinToneActivity.this, false);
							refreshCheckState(DiagnosisExpertSkinToneActivity.this);
							Toast.makeText(getActivityContext(DiagnosisExpertSkinToneActivity.this), "LED OFF", Toast.LENGTH_LONG).show();
						}else{
							Log.d("TEST", "이미꺼져 있는 것이 반복이므로 패스");
						}
						break;
					case MSG_CHECK_CAMERA:
						// This turns the LED on and switches to skin tone mode only while the LED
						// is off. The order is the reverse of MSG_START_CAPTURE: mode first, then
						// LED.
						if(isLedOn(DiagnosisExpertSkinToneActivity.this)){
							Log.d("TEST","사용중이므로 패스");
						}else{
							mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
							setLedOn(DiagnosisExpertSkinToneActivity.this, true);
							Log.d("TEST","움직이고 있다는 것 LED 킬것");
						}
						break;

					// This re-displays stored per-area results. Each one is also appended to its
					// area's result list, so sending this message repeatedly grows those lists.
					case MSG_SHOW_RESULT:
						if(isTwoAreaMode(DiagnosisExpertSkinToneActivity.this)){
							String first[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType23Results(DiagnosisExpertSkinToneActivity.this).add(getType23Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(first[0]), Integer.parseInt(first[1]),TYPE_CODE_23);
							getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(first[2] +" / "+first[3] + " / "+first[4]);

							String second[] = getType7Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType7Results(DiagnosisExpertSkinToneActivity.this).add(getType7Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(second[0]), Integer.parseInt(second[1]),TYPE_CODE_7);
							getType7Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType7RgbText(DiagnosisExpertSkinToneActivity.this).setText(second[2] +" / "+second[3] + " / "+second[4]);
						}else{
							String first[] = getType2Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType2Results(DiagnosisExpertSkinToneActivity.this).add(getType2Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(first[0]), Integer.parseInt(first[1]),TYPE_CODE_2);
							getType2Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType2RgbText(DiagnosisExpertSkinToneActivity.this).setText(first[2] +" / "+first[3] + " / "+first[4]);

							String second[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType23Results(DiagnosisExpertSkinToneActivity.this).add(getType23Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(second[0]), Integer.parseInt(second[1]),TYPE_CODE_23);
							getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(second[2] +" / "+second[3] + " / "+second[4]);

							String third[] = getType6Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType6Results(DiagnosisExpertSkinToneActivity.this).add(getType6Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(third[0]), Integer.parseInt(third[1]),TYPE_CODE_6);
							getType6Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType6RgbText(DiagnosisExpertSkinToneActivity.this).setText(third[2] +" / "+third[3] + " / "+third[4]);
						}

						// The analysis button is shown only after the stored results are drawn.
						findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
						break;

				}
			}
		};
	}

}
