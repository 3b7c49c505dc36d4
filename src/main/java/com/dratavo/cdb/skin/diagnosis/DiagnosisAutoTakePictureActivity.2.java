package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

public class DiagnosisAutoTakePictureActivity extends BaseActivity {

	public int captureMode;

	public WiFiHelperTask wifiHelperTask;

	public boolean isWifiConnected;

	public LinearLayout layoutContainer;
	public LiveView liveView;

	public CaptureThread captureThread;

	public boolean isAlreadyLEDOFF;
	public boolean isAlreadyLEDON;

	public boolean isShowErrorMsg;

	public boolean isShowSleepMessage;

	public CaptureThread2 mCameraState;

	public CameraAPI cameraApi;

	public int mCurrentImagePostion;
	public String mImgOilTPath;

	public boolean mbHansetManualLevel;

	public ScalableLayout scalableLayout;

	public Button actionButton;

	public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();

	public Context mActivityContext = null;

	public boolean capturing = false;
	public boolean isCaptureRunning = false;

	/**
	 * Holds at most 60 frames; ArrayBlockingQueue blocks or rejects further frames once full.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<>(60);

	public int mFrameCount = 0;

	public int lastDiagnosisMode = -1;

	public ArrayList<Integer> mManualFocusSteps = null;

	public Handler handler = new Handler();

	public Dialog mDialog = null;

	public Dialog pendingDialog = null;

	public final float THRESHOLD_RATIO = 0.1F;

	public final int MSG_START_CHECK = 10000;
	public final int MSG_SNAPSHOT = 20000;
	public final int MSG_MOISTURE_DATA = 0;
	public final int MSG_HANDSET_BUTTON = 1;
	public final int MSG_CAPTURE = 2;

	public final int MSG_BRIGHTNESS_LEVEL = 10;
	public final int MSG_MOISTURE_SELECT = 11;

	public Toast lowBatteryToast = null;
	public final int MSG_MANUAL_FOCUS_VALUE = 333;

	public int captureMode2 = 0;

	public int mMoistureTValue = -1;
	public int ledLevel = -1;
	public int brightnessLevel = -1;
	public int mMaxLevel = -1;
	public int mOilTValue = -1;
	public int batteryLevel = -1;

	public final int MSG_SLEEP_SHOW = 100;
	public final int MSG_SLEEP_HIDE = 101;

	public final int MSG_LED_OFF = 11111;

	public final int MSG_LED_ON = 10101;

	public final int MSG_SLEEP_READY = 1010;
	public final int MSG_SLEEP_START = 1011;

	public final int MSG_RESET_RESOLUTION = 1020;

	public Dialog primaryDialogBackup = null;

	public boolean isLEDONOFFScenario = false;

	public int mLastStepIndex = -1;

	public int mRetryCount = 0;

	public Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			final DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;

			switch (message.what) {
				case MSG_MOISTURE_DATA: {
					int value = (Integer) message.obj;
					// reference table that matches the camera firmware
					int refMode = 2;
					// Firmware 130 reports the raw reading at half scale, so it is doubled and
					// checked against reference table 2; every other firmware uses table 1
					// unchanged.
					if (CameraAPI.FW_VER == 130) {
						JLog.d("CameraAPI.FW_130");
						value = value * 2;
					} else {
						refMode = 1;
					}
					JLog.d("ORIGINAL DATA: " + value);

					String SN = PreferenceHandler.getStrPreferences(getContext(activity), "PREF_SERIAL_NUMBER");
					int nStdRefValue[];
					if (SN.startsWith("FA")) {
						nStdRefValue = JUtils.nStdDSRefValue;
					} else {
						nStdRefValue = JUtils.nStdDPRefValue;
					}
					int nCurrentRefValue[] = JUtils.getRefValue(getContext(activity), SN, refMode);

					for (int n = 0; n < 6; n++) {
						JLog.d("nCurrentRefValue: " + nCurrentRefValue[n]);
					}

					int normValue;
					// A negative first reference point means the device has no calibration table,
					// so the raw value is normalised directly in the else branch below.
					if (nCurrentRefValue[0] >= 0) {
						int nStep;
						// nStep becomes the first reference point that the reading meets or
						// exceeds, so reference values are expected in descending order.
						for (nStep = 0; nStep < 6; nStep++) {
							if (value >= nCurrentRefValue[nStep]) {
								break;
							}
						}

						JLog.d("nStep: " + nStep);
						int nCorrectRef = 0;
						// A reading at or above the top reference point maps straight to the top
						// standard value, with no interpolation.
						if (nStep == 0) {
							nCorrectRef = nStdRefValue[0];
						} else if (value != 0) {
							// linear interpolation between the two neighbouring reference points
							double dbRatio = (double) (nCurrentRefValue[nStep - 1] - value) / (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]);
							JLog.d("(double) (nCurrentRefValue[nStep - 1] - value): " + (double) (nCurrentRefValue[nStep - 1] - value));
							JLog.d("(double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]): " + (double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]));
							JLog.d("dbRatio: " + dbRatio);
							nCorrectRef = (int) (nStdRefValue[nStep - 1] - (dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])));
							JLog.d("(int) (nStdRefValue[nStep - 1]: " + nStdRefValue[nStep - 1]);
							JLog.d("(dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])): " + (dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])));
							JLog.d("nCorrectedValue: " + nCorrectRef);
						}
						// Serials starting with "FA" use the CND norm curve and the DS standard
						// table; all others use the DP ones.
						if (SN.startsWith("FA")) {
							normValue = JUtils.onCNDNormCalculate(getContext(activity), nCorrectRef);
						} else {
							normValue = JUtils.onNormCalculate(getContext(activity), nCorrectRef);
						}
					} else {
						if (SN.startsWith("FA")) {
							normValue = JUtils.onCNDNormCalculate(getContext(activity), value);
						} else {
							normValue = JUtils.onNormCalculate(getContext(activity), value);
						}
					}

					setZoomLevel(activity, normValue);
					refreshCaptureState(activity);

					Log.d("TAG", "CAMERA :" + CameraAPI.FW_VER);

					if (CameraAPI.FW_VER == 130) {
						// In the LED on/off scenario a positive reading turns the LED on at once,
						// but a non-positive reading must repeat more than 3 times before the LED
						// is turned off, so one dropout does not switch it off.
						if (activity.isLEDONOFFScenario) {
							JLog.d("mMoistureValue: " + normValue);

							JLog.d("isAlreadyLEDON: " + activity.isAlreadyLEDON);
							JLog.d("isAlreadyLEDOFF: " + activity.isAlreadyLEDOFF);

							if (normValue > 0) {
								setLedBrightness(activity, 0);
								// The isAlreadyLEDON and isAlreadyLEDOFF pair is always set as
								// opposites, so each on or off command is sent only once per
								// change of state.
								if (!activity.isAlreadyLEDON) {
									getCameraApi(activity).requestLEDON(true);
									activity.isAlreadyLEDON = true;
									activity.isAlreadyLEDOFF = false;
									Log.e("TEST", "ON");
								}
							} else {
								incrementLedOffCount(activity);
								if (getLedOffCount(activity) > 3) {
									if (!activity.isAlreadyLEDOFF) {
										getCameraApi(activity).requestLEDON(false);
										activity.isAlreadyLEDOFF = true;
										activity.isAlreadyLEDON = false;
										Log.e("TEST", "OFF");
									}
								}
							}

							// Requests the next moisture reading, which keeps this message
							// arriving while the scenario runs; it stops once the activity is
							// finishing.
							if (!activity.isFinishing()) {
								new AsyncTask<Object, Object, Object>() {
									@Override
									public Object doInBackground(Object... arg0) {
										ClientSocket.sendCommandMoistureControl();
										return null;
									}
								}.execute();
							}
						} else {
							if (normValue <= 0) {
								normValue = JUtils.getRandomIntNum(3, 7);
							}

							if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM)
								setLedLevel(activity, normValue);

							JLog.d("mMoistureValueT: " + getMoistureT(activity));
							JLog.d("mMoistureValueU: " + getMoistureU(activity));

							JLog.d("mSebumValueT: " + getSebumT(activity));
							JLog.d("mSebumValueU: " + getSebumU(activity));
						}
						JLog.d("mMoistureValue: " + normValue);
					} else {
						if (normValue <= 0) {
							normValue = JUtils.getRandomIntNum(3, 7);
						}

						JLog.d("mMoistureValueT: " + getMoistureT(activity));
						JLog.d("mMoistureValueU: " + getMoistureU(activity));

						JLog.d("mSebumValueT: " + getSebumT(activity));
						JLog.d("mSebumValueU: " + getSebumU(activity));

						if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM)
							setLedLevel(activity, normValue);

						JLog.d("mMoistureValue: " + normValue);
					}
					break;
				}
				case MSG_HANDSET_BUTTON: {
					// When the capture is not busy, the first button press only switches the
					// camera into the mode of the current step, marks it busy and returns; a later
					// press does the focus work below.
					if (!isCaptureBusy(activity)) {
						setCaptureBusy(activity, true);
						switch (getDiagnosisMode(activity)) {
							case STEP_MOISTURE: {
								int moistureMode = getDiagnosisMoistureMode(activity);
								if (moistureMode == MOISTURE_MODE_SEBUM) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
								} else if (moistureMode == MOISTURE_MODE_PORE) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								}
								break;
							}
							case STEP_PORES:
								// Skin colour codes DS, F5 and F6 select the DS variant of the
								// camera mode; any other code uses the standard mode.
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
								break;
							case STEP_UV:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
								break;
							case STEP_KERATIN:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
								break;
							default:
								break;
						}
						return;
					}

					int opticMode = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_OPTIC_MODE");
					// Opens the manual focus selector and hides the ruler before autofocus is
					// turned off on the device.
					activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
					activity.findViewById(com.dratavo.cdb.skin.R.id.layout_ruler).setVisibility(View.GONE);
					new AsyncTask<Object, Object, Object>() {
						@Override
						public Object doInBackground(Object... arg0) {
							ClientSocket.sendCommandAutoFocusControl(false);
							return null;
						}
					}.execute();

					if (opticMode == 0) {
						// Marks that this focus step came from the handset, so the next
						// MSG_MANUAL_FOCUS_VALUE updates the value but does not apply a step a
						// second time.
						activity.mbHansetManualLevel = true;
						// Handset level cycles 0, 1, 2; anything above 2 wraps back to 0.
						if (getHandsetLevel(activity) > 2) {
							setHandsetLevel(activity, 0);
						}
						switch (getDiagnosisMode(activity)) {
							case STEP_MOISTURE:
								if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM) {
									// Each diagnosis step maps handset levels 0, 1 and 2 to its
									// own focus steps, for example pores use 4, 6 and 8 and
									// wrinkles use 0, 1 and 2.
									switch (getHandsetLevel(activity)) {
										case 0: applyCaptureStep(activity, 0); break;
										case 1: applyCaptureStep(activity, 5); break;
										case 2: applyCaptureStep(activity, 8); break;
										default: break;
									}
								}
								break;
							case STEP_PORES:
								switch (getHandsetLevel(activity)) {
									case 0: applyCaptureStep(activity, 4); break;
									case 1: applyCaptureStep(activity, 6); break;
									case 2: applyCaptureStep(activity, 8); break;
									default: break;
								}
								break;
							case STEP_SPOTS:
								switch (getHandsetLevel(activity)) {
									case 0: applyCaptureStep(activity, 0); break;
									case 1: applyCaptureStep(activity, 5); break;
									case 2: applyCaptureStep(activity, 8); break;
									default: break;
								}
								break;
							case STEP_WRINKLES:
								switch (getHandsetLevel(activity)) {
									case 0: applyCaptureStep(activity, 0); break;
									case 1: applyCaptureStep(activity, 1); break;
									case 2: applyCaptureStep(activity, 2); break;
									default: break;
								}
								break;
							case STEP_UV:
							case STEP_KERATIN:
								switch (getHandsetLevel(activity)) {
									case 0: applyCaptureStep(activity, 0); break;
									case 1: applyCaptureStep(activity, 5); break;
									case 2: applyCaptureStep(activity, 8); break;
									default: break;
								}
								break;
							default:
								break;
						}
						applyHandsetLevel(activity);
					} else if (opticMode == 1) {
						new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... arg0) {
								return ClientSocket.sendCommandSingleFocusControl();
							}
						}.execute();
						JLog.d("CLICK Handset MODE Button - FOCUS");
					}
					break;
				}
				case MSG_CAPTURE: {
					if (isSkipHandling(activity)) return;

					boolean isShowErrorMsg = activity.isShowErrorMsg;
					// In sebum moisture mode a capture press only requests a moisture reading; no
					// image is taken.
					if (getDiagnosisMode(activity) == STEP_MOISTURE && getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM) {
						new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... arg0) {
								ClientSocket.sendCommandMoistureControl();
								return null;
							}

							@Override
							public void onPreExecute() {}
						}.execute();
						return;
					}

					// Same rule as the handset button: a press while not busy only sets the camera
					// mode and marks it busy.
					if (!isCaptureBusy(activity)) {
						setCaptureBusy(activity, true);
						switch (getDiagnosisMode(activity)) {
							case STEP_MOISTURE: {
								int moistureMode = getDiagnosisMoistureMode(activity);
								if (moistureMode == MOISTURE_MODE_SEBUM) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
								} else if (moistureMode == MOISTURE_MODE_PORE) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								}
								break;
							}
							case STEP_PORES:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
								break;
							case STEP_UV:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
								break;
							case STEP_KERATIN:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
								break;
							default:
								break;
						}
						return;
					}

					Log.d("TSET", "getDiagnosisMode(): " + getDiagnosisMode(activity));
					Log.d("TSET", "getDiagnosisMoistureMode(): " + getDiagnosisMoistureMode(activity));
					// Captures are ignored while an error message is showing.
					if (activity.isShowErrorMsg)
						return;

					if (getDiagnosisMode(activity) != STEP_MOISTURE) {
						// If a preview is still on screen, this press only hides it, re-enables
						// manual focus and disables Next; the following press captures.
						if (getPreviewImage(activity).isShown()) {
							getPreviewImage(activity).setVisibility(View.GONE);
							activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf).setEnabled(true);
							getNextButton(activity).setEnabled(false);
							return;
						}

						new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... arg0) {
								ClientSocket.sendCommandCaptureControl();
								return null;
							}
						}.execute();
					} else {
						int moistureMode = getDiagnosisMoistureMode(activity);
						// A moisture mode of -1 means no diagnosis is selected yet, so the user is
						// asked to pick one and nothing is captured.
						if (moistureMode == -1) {
							Toast.makeText(getContext(activity), activity.getString(com.dratavo.cdb.skin.R.string.txt_select_the_diagnosis), Toast.LENGTH_SHORT).show();
						} else if (moistureMode == MOISTURE_MODE_SEBUM) {
							new AsyncTask<Object, Object, Object>() {
								@Override
								public Object doInBackground(Object... arg0) {
									ClientSocket.sendCommandCaptureControl();
									return null;
								}
							}.execute();
						} else if (moistureMode == MOISTURE_MODE_PORE) {
							new AsyncTask<Object, Object, Object>() {
								@Override
								public Object doInBackground(Object... arg0) {
									ClientSocket.sendCommandCaptureControl();
									return null;
								}
							}.execute();
						}
					}

					// After a capture request the manual focus selector is toggled and the manual
					// focus button stays disabled until a preview is dismissed.
					activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
					activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf).setEnabled(false);
					break;
				}
				case 5: {
					int level = (Integer) message.obj;
					// A battery value of 5 means charging; any other value has 33 subtracted, so
					// raw values of 34 or less, for example 34 - 33 = 1, raise the low battery
					// handling.
					if (level == 5) {
						JLog.d("Battery Charging");
					} else {
						JLog.d("Battery " + level);
						level -= 33;
						if (level <= 1 && !activity.isFinishing()) {
							handleLowBattery(activity);
						}
					}
					break;
				}
				case MSG_MANUAL_FOCUS_VALUE: {
					// Stores the reported focus value before it is compared with the level
					// thresholds.
					setNextImageIndex(activity, ((Integer) message.obj).intValue());
					JLog.d("MF: " + getManualFocusValue(activity));

					int nStep = 0;
					// nStep ends as the last of the 9 levels whose threshold the focus value
					// reaches, so the thresholds are expected in ascending order; a value below
					// all of them stays at level 0.
					for (int n = 0; n < 9; n++) {
						if (getManualFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[n])
							nStep = n;
					}

					// A value that follows a handset press is taken once without re-applying the
					// step, and the flag is cleared for the next one.
					if (activity.mbHansetManualLevel) {
						activity.mbHansetManualLevel = false;
					} else {
						if (nStep > 8)
							nStep = 8;
						else if (nStep < 0)
							nStep = 0;

						applyCaptureStep(activity, nStep);
					}
					break;
				}
				case MSG_RESET_RESOLUTION: {
					JLog.d("HANDLE_RESET_RESOLUTION!");
				}
				break;
				case MSG_START_CHECK: {
					activity.isShowSleepMessage = false;

					new AsyncTask<Object, Object, Object>() {
						@Override
						public Object doInBackground(Object... arg0) {
							ClientSocket.sendCommandAutoFocusControl(true);
							return null;
						}
					}.execute();

					applyCameraState(activity, true);
					// The LED check handler and process thread are started only while the activity
					// is not finishing, since starting the thread after teardown has nothing to
					// report to.
					if (!activity.isFinishing()) {
						setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), activity.mTimerHandler));
						getProcessThread(activity).start();
					}

					if (!activity.isFinishing()) {
						// Posting with zero delay runs the step selection after this message has
						// finished, so the camera state above is applied first.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Each step clicks its category button and then its standard
								// sub-mode button, in that order, to select the step the same way
								// the user would.
								switch (getCaptureStep(activity)) {
									case STEP_MOISTURE:
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_moisture));
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_standard_moisture));
										break;

									case STEP_PORES:
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_pores));
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_standard_pores));
										break;

									case STEP_SPOTS:
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_spots));
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_standard_spots));
										break;

									case STEP_WRINKLES:
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_wrinkles));
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_standard_wrinkles));
										break;

									case STEP_UV:
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_uv));
										activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_standard_uv));
										break;

									case STEP_KERATIN:
										int nWorkingMode = PreferenceHandler.getIntPreferences(getContext(activity), "WORK_MODE");
										// Keratin is selected only when WORK_MODE is not 0.
										if (nWorkingMode != 0) {
											activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_keratin));
										}
										break;

									default:
										break;
								}
							}
						}, 0L);
					}
				}
				break;
				case MSG_LED_ON: {
					// While a capture is busy, LED on messages are ignored; otherwise the camera
					// mode of the step is applied and the state is marked busy.
					if (isCaptureBusy(activity)) {
						JLog.d("\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
					} else {
						switch (getDiagnosisMode(activity)) {
							case STEP_MOISTURE: {
								int moistureMode = getDiagnosisMoistureMode(activity);
								if (moistureMode == MOISTURE_MODE_SEBUM) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
								} else if (moistureMode == MOISTURE_MODE_PORE) {
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								}
								break;
							}
							case STEP_PORES:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
								break;
							case STEP_UV:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
								break;
							case STEP_KERATIN:
								getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
								break;
							default:
								break;
						}

						setCaptureBusy(activity, true);

						JLog.d("\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
					}
				}
				break;
				case MSG_LED_OFF: {
					// An LED off message clears the busy state; the LED is turned off for every
					// step except pore moisture mode.
					if (isCaptureBusy(activity)) {
						JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
						setCaptureBusy(activity, false);
						if (getDiagnosisMode(activity) != STEP_MOISTURE) {
							turnLedOff(activity);
							Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
						} else if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM) {
							turnLedOff(activity);
							Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
						}
					} else {
						JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
					}
				}
				break;
				case MSG_SNAPSHOT: {
					JLog.d("on call snapshot");
					final String absolutePath = (String) message.obj;
					Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);

					// Each step shows the snapshot as preview, adds it to the image list and
					// selects it as current.
					switch (getDiagnosisMode(activity)) {
						case STEP_MOISTURE: {
							int moistureMode = getDiagnosisMoistureMode(activity);
							if (moistureMode == MOISTURE_MODE_PORE) {
								getPreviewImage(activity).setImageBitmap(bitmap);
								getPreviewImage(activity).setVisibility(View.VISIBLE);

								getNextButton(activity).setEnabled(true);

								// Image type 1 is used for moisture, pores, spots and UV images,
								// and type 2 for wrinkles and keratin.
								getImageList(activity).add(new AutoCaptureImage(1, absolutePath));
								activity.mCurrentImagePostion = getImageList(activity).size() - 1;
								getImageAdapter(activity).notifyDataSetChanged();

								activity.mImgOilTPath = absolutePath;
								// Only pore moisture images start skin analysis straight away; the
								// image path is kept in mImgOilTPath for it.
								startSkinAnalysis(activity);
							}
						}
						break;

						case STEP_PORES:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getNextButton(activity).setEnabled(true);

							getImageList(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getImageList(activity).size() - 1;
							getImageAdapter(activity).notifyDataSetChanged();

							// Pores hand over to spots and spots hand over to UV automatically
							// after a snapshot; wrinkles and keratin instead enable the confirm
							// button.
							activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_spots));
							advanceToNextStep(activity);
							break;

						case STEP_SPOTS:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getNextButton(activity).setEnabled(true);

							getImageList(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getImageList(activity).size() - 1;
							getImageAdapter(activity).notifyDataSetChanged();

							activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_uv));
							advanceToNextStep(activity);
							break;

						case STEP_WRINKLES:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getNextButton(activity).setEnabled(true);

							getImageList(activity).add(new AutoCaptureImage(2, absolutePath));
							activity.mCurrentImagePostion = getImageList(activity).size() - 1;
							getImageAdapter(activity).notifyDataSetChanged();

							getConfirmButton(activity).setEnabled(true);
							refreshCaptureState(activity);
							break;

						case STEP_UV:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getNextButton(activity).setEnabled(true);

							getImageList(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getImageList(activity).size() - 1;
							getImageAdapter(activity).notifyDataSetChanged();

							applyStatusLevel(activity, 31);
							advanceToNextStep(activity);
							break;

						case STEP_KERATIN:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getNextButton(activity).setEnabled(true);

							getImageList(activity).add(new AutoCaptureImage(2, absolutePath));
							activity.mCurrentImagePostion = getImageList(activity).size() - 1;
							getImageAdapter(activity).notifyDataSetChanged();

							getConfirmButton(activity).setEnabled(true);
							refreshCaptureState(activity);
							break;

						default:
							break;
					}

					// Analyse is enabled exactly when at least one image has been captured.
					if (getImageList(activity).size() > 0)
						activity.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse).setEnabled(true);
					else
						activity.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse).setEnabled(false);

					break;
				}
				case MSG_BRIGHTNESS_LEVEL: {
					int level = (Integer) ((Map) message.obj).get("VALUE");
					setBrightnessLevel(activity, level);
					refreshCaptureState(activity);
				}
				break;
				case MSG_MOISTURE_SELECT: {
					int value = (Integer) ((Map) message.obj).get("VALUE");
					setSelectedMoistureValue(activity, value);
					new AsyncTask<Object, Object, Object>() {
						@Override
						public Object doInBackground(Object... arg0) {
							// Selecting a moisture value always switches moisture mode to sebum
							// (11) before asking the device for a reading.
							setDiagnosisMoistureMode(activity, 11);
							ClientSocket.sendCommandMoistureControl();
							return null;
						}

						@Override
						public void onPreExecute() {}
					}.execute();
				}
				break;
				case MSG_SLEEP_READY: {
					// Only one sleep dialog is shown at a time; the flag is cleared when the user
					// accepts it, on MSG_START_CHECK or on MSG_SLEEP_START.
					if (activity.isShowSleepMessage) return;
					JLog.d("HANDLE_READY_SLEEP!");

					activity.isShowSleepMessage = true;

					LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(com.dratavo.cdb.skin.R.layout.layout_dialog_sleep_ok_only, null);
					setSleepDialog(activity, new Dialog(activity));
					getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
					getSleepDialog(activity).setContentView(v);
					getSleepDialog(activity).setCanceledOnTouchOutside(true);
					getSleepDialog(activity).show();
					final ImageView imageView = (ImageView) getSleepDialog(activity).findViewById(com.dratavo.cdb.skin.R.id.img_contents);

					// Serials starting with "DVA" show the CDP image; all others show the CND
					// image.
					if (PreferenceHandler.getStrPreferences(activity.getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA")) {
						imageView.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cdp);
					} else {
						imageView.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cnd);
					}
					imageView.startAnimation(AnimationUtils.loadAnimation(getContext(activity), com.dratavo.cdb.skin.R.anim.shake));

					getSleepDialog(activity).findViewById(com.dratavo.cdb.skin.R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							getSleepDialog(activity).dismiss();
							imageView.clearAnimation();
							activity.isShowSleepMessage = false;
						}
					});
				}
				break;
				case MSG_SLEEP_START: {
					activity.isShowSleepMessage = false;
					JLog.d("HANDLE_START_SLEEP!");

					// When the device goes to sleep, auto capture is marked running and WiFi is
					// marked not ready, so the connection must be set up again.
					setAutoCaptureRunning(activity, true);
					setWifiReady(activity, false);
				}
				break;
				case MSG_SLEEP_SHOW:
				case MSG_SLEEP_HIDE:
				default:
					break;
			}
		}

	};

	public Dialog primaryDialog = null;

	/**
	 * Skin analysis starts only when the OpenCV manager reports success; any other status falls
	 * back to the default loader handling.
	 */
	public BaseLoaderCallback loaderCallback = new BaseLoaderCallback(getBaseContext()) {
		@Override
		public void onManagerConnected(int status) {
			switch (status) {
				case LoaderCallbackInterface.SUCCESS:
					JLog.d("SUCCESS");
					startSkinAnalysis(DiagnosisAutoTakePictureActivity.this);
					break;
				default:
					JLog.d("FAIL");
					super.onManagerConnected(status);
					break;
			}
		}
	};

	public int mCurrentStep = -1;

	/**
	 * Step numbers are used directly as switch labels in the message handler, so each must stay
	 * distinct.
	 */
	public final int STEP_MOISTURE = 0;
	public final int STEP_PORES = 1;
	public final int STEP_SPOTS = 2;
	public final int STEP_WRINKLES = 3;
	public final int STEP_UV = 4;
	public final int STEP_KERATIN = 5;

	public int mMoistureMode = -1;

	/**
	 * These two values are compared against the stored moisture mode; -1 means no mode selected.
	 */
	public final int MOISTURE_MODE_SEBUM = 11;
	public final int MOISTURE_MODE_PORE = 31;

	public boolean isAutoCaptureRunning = false;

	public int mCaptureCount = 0;

}
