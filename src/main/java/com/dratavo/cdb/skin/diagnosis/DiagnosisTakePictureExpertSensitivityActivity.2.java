package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

	public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();

	public Context context = null;

	public boolean mbHansetManualLevel;
	public boolean capturing = false;
	public boolean isMeasuring = false;
	/**
	 * Holds at most 60 frames. ArrayBlockingQueue rejects or blocks further offers once it is
	 * full, depending on the method used.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

	public int currentIndex = -1;

	public DataInputThread captureThread;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;

	public int connectAttempts = 0;

	public final float scaleFactor = 0.1f;

	public final int itemWidth = 10000;
	public final int itemHeight = 20000;
	public final int columnCount = 0;
	public final int spacing = 1;

	public final int clientSeq = 2;
	public final int clientId = 10;

	public final int fileSelect = 11;

	public Handler handler = new Handler();
	public Dialog loadingDialog = null;
	public Dialog confirmDialog = null;
	public String currentFileName;

	public boolean hasPendingCapture = false;

	public LinearLayout layout;
	public LiveView liveView;

	public Toast toast = null;

	public final int delayMillis = 333;
	public int countedFrames = 0;
	public int checkRetries = -1;
	public int lastMoistureValue = -1;
	public int lastCheckCount = -1;
	public int lastOpticMode = -1;

	public final int msgMoistureMeasure = 100;
	public final int msgMoistureFinish = 101;
	public final int msgLedOff = 11111;
	public final int msgCameraBusy = 10101;
	public final int msgReadySleep = 1010;
	public final int msgStartSleep = 1011;
	public final int msgResetResolution = 1020;

	public Dialog 	connectDialog 	= null;

	public boolean isAlreadyLEDON;
	public boolean isAlreadyLEDOFF;
	public boolean isShowSleepMessage;

	public boolean isCapturing;
	public boolean isCameraReady;

	public boolean isLEDONOFFScenario = false;

	public int countdown = -1;
	public int frameCount2 = 0;

	// Reacts to device messages: moisture value, focus, battery, LED state, snapshots and sleep.
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final DiagnosisTakePictureExpertSensitivityActivity activity = DiagnosisTakePictureExpertSensitivityActivity.this;
			switch (msg.what) {
				case 0: {

					// The boxed Integer is unboxed here, so a message with what 0 must carry a
					// non-null Integer.
					int nMFValue = (int) msg.obj;
					int nValueCategory = 2;

					Log.d("TEST", "ORIGINAL DATA: " + nMFValue);

					// Firmware 130 reports at a different scale: its raw value is doubled and read
					// against reference category 2. All other firmware use category 1.
					if(CameraAPI.FW_VER == 130) {
						Log.d("TEST", "CameraAPI.FW_130");
						nMFValue *= 2;
					} else {
						nValueCategory = 1;
					}

					String strCurrentModel = PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_SERIAL_NUMBER");

					int[] nStdRefValue;
					int[] nCurrentRefValue;
					int nStep = 6;
					int nImportValue;
					int nMoisture = 0;

					if (strCurrentModel.startsWith("FA")) {
						nStdRefValue = JUtils.nStdDSRefValue;
					} else {
						nStdRefValue = JUtils.nStdDPRefValue;
					}

					nCurrentRefValue = JUtils.getRefValue(getActivityContext(activity), strCurrentModel, nValueCategory);

					Log.d("TEST", "nCurrentRefValue - length: " + nCurrentRefValue.length);

					// A negative first entry means no reference table is available for this model.
					// The raw value is then normalised directly, with no interpolation.
					if(nCurrentRefValue[0] >= 0) {
						// Finds the first index whose reference is at or below the value, so the
						// reference table is read as descending. If the value is below all six
						// entries, nStep stays 6, and the code below reads entries 5 and 6, so
						// both tables need at least seven entries.
						for(int i = 0; i < 6; i++) {
							Log.d("TEST", "nCurrentRefValue: "  + nCurrentRefValue[i]);

							if(nMFValue < nCurrentRefValue[i])
								continue;
							else {
								nStep = i;
								break;
							}
						}

						Log.d("TEST", "nStep: " + nStep);

						// A value at or above the top reference maps straight to the top standard
						// value.
						if (nStep == 0) {
							nImportValue = nStdRefValue[0];
						} else {
							if (nMFValue == 0) {
								nImportValue = 0;
							} else {
								// 비율 계산하기
								double nFilePercentage = (double)(nCurrentRefValue[nStep - 1] - nMFValue) / (double)(nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]);

								// The cast truncates toward zero, so 45.9 becomes 45.
								nImportValue = (int) (nStdRefValue[nStep - 1] - (nFilePercentage * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])));
							}
						}

						// Models whose serial starts with "FA" use their own standard table and
						// normalisation. Every other model uses the other pair.
						if (!strCurrentModel.startsWith("FA")) {
							nMoisture = JUtils.onNormCalculate(getActivityContext(activity), nImportValue);
						} else {
							nMoisture = JUtils.onCNDNormCalculate(getActivityContext(activity), nImportValue);
						}
					} else {
						if(!strCurrentModel.startsWith("FA")) {
							nMoisture = JUtils.onNormCalculate(getActivityContext(activity), nMFValue);
						} else {
							nMoisture = JUtils.onCNDNormCalculate(getActivityContext(activity), nMFValue);
						}
					}

					setCountdown(activity, nMoisture);

					hideLoading(activity);

					if(CameraAPI.FW_VER != 130) {
						// A non-positive result is replaced with a random value between 3 and 7
						// from JUtils, so a reading is always stored.
						if (nMoisture <= 0)
							nMoisture = JUtils.getRandomIntNum(3, 7);

						Log.d("TEST", "mMoistureValue: " + nMoisture);

						setLastIndex(activity, nMoisture);

						setCamera();
					} else {
						if(isLEDONOFFScenario) {
							Log.d("TEST", "mMoistureValue: " + nMoisture);
							Log.d("TEST", "isAlreadyLEDON: " + isAlreadyLEDON);
							Log.d("TEST", "isAlreadyLEDOFF: " + isAlreadyLEDOFF);

							// In the LED scenario a positive reading resets the frame count and
							// switches the LED on. The flags make sure the on request is sent only
							// once until an off request happens.
							if(nMoisture > 0) {
								setFrameCount(activity, 0);

								if (!isAlreadyLEDON) {
									// LED ON
									getCameraApi(activity).requestLEDON(true);
									isAlreadyLEDON = true;
									isAlreadyLEDOFF = false;
									Log.e("TEST", "ON");
								}
							} else {
								// A non-positive reading counts as a retry. The LED is switched
								// off only after the retry index passes 3, and again only once
								// thanks to the flags.
								incrementRetryIndex(activity);

								if(getRetryIndex(activity) > 3) {
									if (!isAlreadyLEDOFF) {
										// LED OFF
										getCameraApi(activity).requestLEDON(false);
										isAlreadyLEDOFF = true;
										isAlreadyLEDON = false;
										Log.e("TEST", "OFF");
									}
								}
							}

							// Requests the next moisture reading, which keeps the measuring loop
							// running until the activity finishes.
							if (!isFinishing()) {
								new AsyncTask<Object, Object, Object>() {
									@Override
									public Object doInBackground(Object... params) {
										ClientSocket.sendCommandMoistureControl();
										return null;
									}
								}.execute();
							}
						} else {
							if (nMoisture <= 0)
								nMoisture = JUtils.getRandomIntNum(3, 7);

							Log.d("TEST", "mMoistureValue: " + nMoisture);

							setLastIndex(activity, nMoisture);

							setCamera();
						}
					}
				}
				break;

				case 1:
				{
					if(!isDisplaying(activity)) {
						setInitialized(activity, true);

						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					} else {
						int mnStrengthMode = PreferenceHandler.getIntPreferences(getActivityContext(activity), "PREF_OPTIC_MODE");

						// Auto focus is turned off before the strength mode decides between the
						// manual steps and single focus.
						new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								ClientSocket.sendCommandAutoFocusControl(false);

								return null;
							}
						}.execute();

						switch(mnStrengthMode) {
							case 0: // 핸드셋 수동
								mbHansetManualLevel = true;

								// Only the first three handset presses map to steps 0, 5 and 8.
								// Any later press sets error code 0 and refreshes nothing.
								if(getCountedFrames(activity) > 2)
									setErrorCode(activity, 0);

								switch(getCountedFrames(activity)) {
									case 0:
										refreshStep(activity, 0);
										break;
									case 1:
										refreshStep(activity, 5);
										break;
									case 2:
										refreshStep(activity, 8);
										break;
								}

								incrementCountedFrames(activity);

								break;
							case 1: {
								new AsyncTask<Object, Object, Object>() {
									@Override
									public Object doInBackground(Object... params) {
										return ClientSocket.sendCommandSingleFocusControl();
									}
								}.execute();
							}
							break;
						}
					}
				}
				break;

				case 2:{
					if(!isDisplaying(activity)) {
						setInitialized(activity, true);

						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					} else {
						// The first press while loading only hides the loading image. The next one
						// starts a moisture measurement.
						if(getLoadingImage(activity).isShown()) {
							getLoadingImage(activity).setVisibility(View.GONE);
							getActionButton(activity).setEnabled(false);
							getStatusText(activity).setVisibility(View.VISIBLE);
						} else {
							new AsyncTask<Object, Object, Object>() {
								@Override
								public Object doInBackground(Object... params) {
									ClientSocket.sendCommandMoistureControl();

									return null;
								}

								@Override
								public void onPreExecute() {
									showLoading(activity);
								}
							}.execute();
						}
					}
				}
				break;

				case 5: {

					int battery = (int) msg.obj;

					if(battery == 5) {
						Log.d("TEST", "Battery Charging");
					} else {
						Log.d("TEST", "Battery " + battery);
						// Subtracting 33 means any reported level of 34 or less, other than the
						// charging value 5, triggers invokeL. For example, 34 becomes 1 and
						// triggers it, while 35 becomes 2 and does not.
						battery -= 33;

						if (battery <= 1) {
							if (!isFinishing()) {
								invokeL(activity);
							}
						}
					}
				}
				break;

				case 333: {
					setMeasureStep(activity, ((Integer) msg.obj).intValue());
					Log.d("TEST", "MF: " + getFrameCount(activity));

					int nLevel = 0;
					// Keeps the highest of the nine levels whose threshold the frame count
					// reaches, so the thresholds are expected in ascending order. If none is
					// reached, the level stays 0.
					for (int i = 0; i < 9; i++) {
						if (getFrameCount(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
							nLevel = i;
						}
					}

					// A handset manual step already refreshed the display, so the next focus
					// report is skipped once and the flag is cleared.
					if (!mbHansetManualLevel) {
						if (nLevel > 8) {
							nLevel = 8;
						} else if (nLevel < 0) {
							nLevel = 0;
						}
						refreshStep(activity, nLevel);
					} else {
						mbHansetManualLevel = false;
					}
				}
				break;

				case msgResetResolution:
					Log.d("TEST", "HANDLE_RESET_RESOLUTION!");
					break;

				case 10000: {
					isShowSleepMessage = false;

					setReconnectPending(activity, true);

					getLoadingImage(activity).setVisibility(View.GONE);

					if (!isFinishing()) {
						// A fresh LEDCheckHandler is created on every reconnect and reports back
						// through this handler.
						setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), activity.messageHandler));
						getLedCheckHandler(activity).start();
					}

					// The LED off command runs on a background thread. The camera mode changes
					// only in onPostExecute, so the switch waits until that command has returned.
					new AsyncTask<Object, Object, Object>() {

						@Override
						public Object doInBackground(Object... params) {
							ClientSocket.sendCommandAutoFocusControl(false);

							getCameraApi(activity).onLEDOFFControll();
							return null;
						}

						@Override
						public void onPostExecute(Object o) {
							getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
						}
					}.execute();

					setInitialized(activity, true);

					// The handler can be unset when the activity was finishing, hence the null
					// check.
					if (getLedCheckHandler(activity) != null) {
						getLedCheckHandler(activity).setDefaultCheckCount();
					}

					if (getLoadingImage(activity).isShown()) {
						getLoadingImage(activity).setVisibility(View.GONE);
					}

					getActionButton(activity).setEnabled(false);

					getStatusText(activity).setVisibility(View.VISIBLE);
				}
				break;

				case msgCameraBusy:
					if(!isDisplaying(activity)) {
						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);

						setInitialized(activity, true);

						Log.d("TEST", "움직이고 있다는 것 LED 킬것");
					} else {
						Log.d("TEST", "사용중이므로 패스");
					}
					break;

				case msgLedOff:
					if(isDisplaying(activity)) {
						Log.d("TEST", "계속 같은 곳이 반복된다는 것으로써 사용을 하지 않는 경우");

						setInitialized(activity, false);

						invokeD(activity);

						Toast.makeText(getActivityContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
					} else {
						Log.d("TEST", "이미꺼져 있는 것이 반복이므로 패스");
					}
					break;

				case 20000: {
					Log.d("TEST", "on call snapshot");
					String PhotoPath = (String) msg.obj;

					getActionButton(activity).setEnabled(true);
					getSelectedPaths(activity).add(PhotoPath);
					updateImageList(activity, getSelectedPaths(activity));

					if (getSelectedPaths(activity).size() > 0) {
						findViewById(R.id.btn_analyse).setEnabled(true);
					} else {
						findViewById(R.id.btn_analyse).setEnabled(false);
					}
				}
				break;

				case msgMoistureMeasure:
				case msgMoistureFinish:
					break;

				case msgReadySleep: {
					// Prevents a second sleep dialog while one is showing. The flag is cleared on
					// accept, on start of sleep and on reconnect.
					if(isShowSleepMessage)
						return;

					Log.d("TEST", "HANDLE_READY_SLEEP!");
					isShowSleepMessage = true;
					LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only,null);

					setConnectDialog(activity, new Dialog(activity));
					getConnectDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
					getConnectDialog(activity).setContentView(layout);
					getConnectDialog(activity).setCanceledOnTouchOutside(true);
					getConnectDialog(activity).show();

					final ImageView imageView = (ImageView) getConnectDialog(activity).findViewById(R.id.img_contents);
					String currentModel = "";

					// Serials starting with "DVA" get the img_cdp picture. Every other model gets
					// img_cnd.
					currentModel = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER");
					if(currentModel.startsWith("DVA")){
						imageView.setImageResource(R.drawable.img_cdp);
					}else{
						imageView.setImageResource(R.drawable.img_cnd);
					}

					Animation animation = AnimationUtils.loadAnimation(getActivityContext(activity), R.anim.shake);
					imageView.startAnimation(animation);
					getConnectDialog(activity).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getConnectDialog(activity).dismiss();
							imageView.clearAnimation();
							isShowSleepMessage = false;
						}
					});
				}
				break;

				case msgStartSleep:
					isShowSleepMessage = false;

					Log.d("TEST", "HANDLE_START_SLEEP!");
					refreshStreaming(activity, true);
					break;
			}
		}
	};

	public Dialog warningDialog = null;

	public int waitCount = 0;
	public int waitIndex = 0;
}
