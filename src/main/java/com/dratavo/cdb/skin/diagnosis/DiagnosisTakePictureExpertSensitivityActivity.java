/*
 * Runs the expert sensitivity capture screen for a handheld skin camera reached over Wi-Fi. After
 * connectToServer succeeds, DataInputThread reads headers and frame bodies from ClientSocket and
 * turns header bits into messages for messageHandler. It writes snapshot frames as .jpg files
 * under the temp folder and pushes live frames into frameQueue, which CameraPollThread drains into
 * pendingFrameQueue and draws on liveView. messageHandler works on the main thread and turns
 * device events into moisture values, focus levels, battery toasts, LED commands, sleep dialogs
 * and gallery updates. onResume connects when the device Wi-Fi is already joined, onPause stops
 * the stream and tears down the threads, and the reader's cleanup posts the Wi-Fi failure
 * runnables.
 */
package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.text.TextUtils;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import com.dratavo.android.chowishelper.WifiHelper;
import org.opencv.android.OpenCVLoader;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;

// Expert sensitivity capture screen: shared state, the Wi-Fi connection callback and the
// runnables that report a failed Wi-Fi connection.
public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity  {
    /**
     * Set to the activity itself in onInit. getActivityContext and the dialog builders read it, so
     * it stays null until onInit has run.
     */
    public Context context = null;

    /**
     * -1 means no frame has been read yet.
     */
    public int lastFrameType = -1;

    /**
     * Container for the live stream. initLiveView empties it and adds liveView back each time it
     * runs.
     */
    public LinearLayout layout;
    /**
     * Read from layout in onInit and reused as liveView's layout parameters. Its width and height
     * also go to isSebumMode.
     */
    public RelativeLayout.LayoutParams layoutParams;
    public TextView statusText;
    /**
     * Created once by initLiveView and kept across captures. CameraPollThread writes its frameData
     * field and calls draw, and the reader initialises its decoder.
     */
    public LiveView liveView;
    public GridView gridView;

    public CameraAPI cameraApi;
    public ImageView previewImage;

    /**
     * Loop condition of DataInputThread. startCapture sets it before starting the threads, and it
     * goes false on a read timeout, a sleep-start header, a failed capture-mode setup or a
     * reconnect request.
     */
    public boolean capturing = false;

    /**
     * Becomes true once liveView's decoder has been set up from a type-0 frame. CameraPollThread
     * clears it after closing the decoder, and onResume resets it before any new connection.
     */
    public boolean decoderReady = false;
    public boolean startSleepNow;
    /**
     * Capacity 60, filled by DataInputThread and drained by CameraPollThread. Each entry is the
     * frame type as four big-endian bytes followed by the frame body.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    /**
     * Counts type-0 frames before decoder setup: the first one only moves it from 0 to 1, and a
     * later one initialises the decoder.
     */
    public int checkStep = 0;
    public Button actionButton;

    public int retryLimit = 5;
    /**
     * Soft limit below frameQueue's capacity of 60. Once the queue holds 20 or more entries, the
     * reader and the poller begin skipping frames that are not type 0.
     */
    public int frameQueueLimit = 20;

    /**
     * Guards against stacking sleep dialogs. It also stops the reader's cleanup from posting the
     * Wi-Fi failure runnable while the sleep dialog is up.
     */
    public boolean isShowSleepMessage;
    /**
     * True from the moment showErrorDialog opens until its OK button is pressed.
     */
    public boolean isShowErrorMsg;

    public int lastSelectedLevel = -1;

    public WifiConnectedStatus wifiConnectedStatus;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    /**
     * The list given to galleryAdapter in onInit. setImageList refills it in place rather than
     * replacing the object, and then notifies the adapter.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Snapshot paths appended by message 20000 and removed by btn_delete. setImageList copies this
     * list into imagePaths after each change.
     */
    public ArrayList<String> imageNames = new ArrayList<>();

    public ArrayList<Integer> captureIndexes = null;
    /**
     * Index of the image shown in previewImage. Gallery taps, btn_delete and goToQuestionOrWarn
     * all rely on it, and it starts at 0.
     */
    public int mCurrentImagePostion = 0;
    /**
     * Stays -1 until the user taps a gallery item. goToQuestionOrWarn warns instead of continuing
     * when it is still -1 and there is more than one image.
     */
    public int mSelectImagePosition = -1;
    public int mCurrentImageDeletePostion;
    public ArrayList<Integer> deletePositions = null;
    public SelectGalleryAdapter galleryAdapter;

    public WiFiHelperTask wifiHelperTask;
    public WifiHandleDialog wifiHandleDialog = null;

    /**
     * Passed to each WiFiHelperTask created here. onPreRequest shows the loading dialog, and both
     * onCancelRequest and onResult hide it, so a request never leaves it on screen.
     */
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onCancelRequest() {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
        }

        @Override
        public void onPreRequest() {
            callShowLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
        }

        @Override
        public void onResult(int status) {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
            // A status of -1 is a failed join. On API 28 and above a dialog names the paired SSID
            // and its OK button opens the Wi-Fi settings; on older levels nothing more is shown.
            // Any other status ticks the Wi-Fi checkbox.
            if (status == -1) {
                String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isFinishing()) {
                    wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                    wifiHandleDialog.setContents(String.format(getString(R.string.unable_join), wifiName))
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();

                                    // FLAG_ACTIVITY_NEW_TASK opens the system Wi-Fi settings in
                                    // their own task.
                                    Intent panel = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(panel);
                                }
                            }).show();
                }
            } else {
                // Any exception from the view lookup or the cast is only printed, so it does not
                // escape the callback.
                try {
                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public int connectAttempts = 0;

    /**
     * Holds payloads with their four prefix bytes already removed. CameraPollThread feeds it in
     * its locked half and drains it in its drawing half, both in the same loop pass.
     */
    public ArrayBlockingQueue<byte[]> pendingFrameQueue = new ArrayBlockingQueue<>(60);
    /**
     * Created during activity construction, so it posts to the main thread. The reader's cleanup
     * posts Wi-Fi failure runnables to it with a 2 s delay, and onPause removes them.
     */
    public Handler handler = new Handler();

    /**
     * Posted on handler when a Wi-Fi connection fails. Loading is hidden and the Wi-Fi checkbox is
     * unticked before any UI is shown, so both happen even when the screen is finishing.
     */
    public Runnable showWifiFailureRunnable = new Runnable() {
        @Override
        public void run() {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
            callSetWifiCheckState(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                // On API 28 and above the user sees a dialog naming the paired SSID. Below that,
                // WifiHelperImproveDialogActivity opens instead, and SINGLE_TOP stops a second
                // copy from stacking if it is already on top.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                    wifiHandleDialog.setContents(String.format(getString(R.string.unable_join), wifiName))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isCaptureError(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                    // captureError is set by the reader's cleanup when capture-mode setup failed
                    // (captureStatus 1). Only that case adds PREF_DIFFRENT_RESOLUTION to the
                    // helper intent.
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * Same body as showWifiFailureRunnable, but a separate Runnable object, so
     * Handler.removeCallbacks in onPause cancels each posting on its own.
     */
    public Runnable showWifiFailureRunnableNoLock = new Runnable() {
        @Override
        public void run() {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
            callSetWifiCheckState(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                    wifiHandleDialog.setContents(String.format(getString(R.string.unable_join), wifiName))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isCaptureError(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * Posted 2 s after the reader's cleanup when captureStatus is 1. Its body matches the other
     * two failure runnables, and onPause removes it as well.
     */
    public Runnable showWifiFailureRunnableRetry = new Runnable() {
        @Override
        public void run() {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
            callSetWifiCheckState(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                    wifiHandleDialog.setContents(String.format(getString(R.string.unable_join), wifiName))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isCaptureError(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * Skips the dialog on every API level and always opens the improve-helper screen, still hiding
     * loading and unticking the Wi-Fi checkbox first.
     */
    public Runnable startWifiImproveRunnable = new Runnable() {
        @Override
        public void run() {
            callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity.this);
            callSetWifiCheckState(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    };

    /**
     * Thread created by message 10000 with liveView and messageHandler. onPause and the reader's
     * cleanup stop it, interrupt it and clear this field while it is still alive.
     */
    public LEDCheckHandler ledCheckHandler;
    /**
     * Paired with isAlreadyLEDON in message 0's LED branch. At most one of the two is true after a
     * switch, so repeated readings do not resend the same LED request.
     */
    public boolean isAlreadyLEDOFF;
    public String currentFileName;
    public boolean isAlreadyLEDON;
    public String mImgSebumUPath, mImgSebumTPath, mImgOilUPath, mImgOilTPath;

    /**
     * Loading dialog. showLoadingDialog creates it when it is null, and hideLoadingDialog
     * dismisses it and sets it back to null, so the next show builds a new one.
     */
    public Dialog confirmDialog = null;
    /**
     * Set by onInit to CLIENT_PATH/temp. Snapshots are written into its subfolder 7.
     */
    public String tempImageDir;

    public HorizontalView horizontalView;
    /**
     * Set when a handset press in manual optic mode picks a focus level. The next focus report
     * (message 333) then only clears it, so the level just chosen is not replaced by the report.
     */
    public boolean mbHansetManualLevel;
    public int maxLevel;

    public boolean capturing2nd;
    public Toast toast2;

    public int itemIndex;

    /**
     * Tracks whether the camera has been switched into SKIN_SPOTS mode for this session. Button
     * and busy events set it, and msgLedOff clears it when it turns the LED off.
     */
    public boolean initialized;
    public DataInputThread captureThread;
    public int checkStep2;
    public CameraPollThread frameSendThread;

    /**
     * Count of consecutive non-positive moisture readings in the LED scenario. A positive reading
     * resets it to 0.
     */
    public int checkRetry;

	/**
	 * Log tag used by DataInputThread's exit and cleanup messages.
	 */
	public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();

	public final float scaleFactor = 0.1f;

	public final int itemWidth = 10000;
	public final int itemHeight = 20000;
	public final int columnCount = 0;
	public final int spacing = 1;

	public final int clientSeq = 2;
	public final int clientId = 10;

	public final int fileSelect = 11;

	public boolean hasPendingCapture = false;

	public Toast toast = null;

	public final int delayMillis = 333;
	public int manualFocusStep = 0;
	public int checkRetries = -1;
	public int lastMoistureValue = -1;
	public int lastCheckCount = -1;
	public int lastOpticMode = -1;

	public final int msgMoistureMeasure = 100;
	public final int msgMoistureFinish = 101;
	public final int msgLedOff = 11111;
	public final int msgCameraBusy = 10101;
	/**
	 * msgReadySleep and msgStartSleep equal the literal codes 1010 and 1011 that the reader sends
	 * for header groups 0x40 and 0x50. Changing one side means changing the other.
	 */
	public final int msgReadySleep = 1010;
	public final int msgStartSleep = 1011;
	public final int msgResetResolution = 1020;

	/**
	 * Kept so onPause can dismiss the sleep dialog and clear this field.
	 */
	public Dialog 	sleepDialog 	= null;

	/**
	 * Cleared at the start of each pass of the reader loop. Set true in the reader's cleanup when
	 * captureStatus is 1, and the failure runnables read it to choose the resolution extra.
	 */
	public boolean captureError;

	/**
	 * On firmware 130, chooses message 0's LED on/off branch over its capture branch.
	 */
	public boolean isLEDONOFFScenario = false;

	/**
	 * Normalised moisture stored before any random substitution is applied.
	 */
	public int measuredMoisture = -1;
	public int frameCount2 = 0;

	// Reacts to device messages: moisture value, focus, battery, LED state, snapshots and sleep.
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final DiagnosisTakePictureExpertSensitivityActivity activity = DiagnosisTakePictureExpertSensitivityActivity.this;
			// Message codes come from DataInputThread and, through the posted 10000, from decoder
			// setup: 0 moisture, 1 and 2 handset buttons, 5 battery, 333 focus value, 1010 and
			// 1011 sleep, 10000 decoder ready, 20000 saved snapshot.
			switch (msg.what) {
				case 0: {

					// Raw moisture reading from the header's extend_data.
					int nMFValue = (int) msg.obj;
					int nValueCategory = 2;

					Log.d("TEST", "ORIGINAL DATA: " + nMFValue);

					// Firmware 130 doubles the raw reading and looks up reference category 2.
					// Every other firmware keeps the raw reading and uses category 1.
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

					// A serial number starting with "FA" selects the DS standard table; any other
					// serial selects the DP table.
					if (strCurrentModel.startsWith("FA")) {
						nStdRefValue = JUtils.nStdDSRefValue;
					} else {
						nStdRefValue = JUtils.nStdDPRefValue;
					}

					nCurrentRefValue = JUtils.getRefValue(getActivityContext(activity), strCurrentModel, nValueCategory);

					Log.d("TEST", "nCurrentRefValue - length: " + nCurrentRefValue.length);

					// A negative first reference value skips interpolation, and the raw reading
					// goes straight to normalisation.
					if(nCurrentRefValue[0] >= 0) {
						// Finds the first of six reference values that the reading reaches, so the
						// table runs downward. If the reading is below all six, nStep stays 6.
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

						// A reading at or above the first reference maps straight to the first
						// standard value.
						if (nStep == 0) {
							nImportValue = nStdRefValue[0];
						} else {
							// A zero reading gives an import value of 0 without interpolation.
							if (nMFValue == 0) {
								nImportValue = 0;
							} else {
								// 비율 계산하기
								double nFilePercentage = (double)(nCurrentRefValue[nStep - 1] - nMFValue) / (double)(nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]);

								// Interpolates linearly between neighbouring standard values. With
								// references 900, 700, 500, standards 1000, 800, 600 and a reading
								// of 600, nStep is 2, the fraction is (700-600)/(700-500)=0.5, and
								// the result is 800-0.5*(800-600)=700.
								nImportValue = (int) (nStdRefValue[nStep - 1] - (nFilePercentage * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])));
							}
						}

						// The same FA split as the table choice: non-FA serials go through
						// onNormCalculate and FA serials through onCNDNormCalculate.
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

					// The loading dialog shown by button event 2 is hidden only after the value
					// has been stored.
					setMeasuredMoisture(activity, nMoisture);

					callHideLoadingDialog(activity);

					// Below firmware 130, a non-positive result is replaced by getRandomIntNum(3,
					// 7). The value is then stored, and setCamera fires a capture, so each reading
					// triggers a snapshot.
					if(CameraAPI.FW_VER != 130) {
						if (nMoisture <= 0)
							nMoisture = JUtils.getRandomIntNum(3, 7);

						Log.d("TEST", "mMoistureValue: " + nMoisture);

						setMoistureValue(activity, nMoisture);

						setCamera();
					} else {
						if(isLEDONOFFScenario) {
							Log.d("TEST", "mMoistureValue: " + nMoisture);
							Log.d("TEST", "isAlreadyLEDON: " + isAlreadyLEDON);
							Log.d("TEST", "isAlreadyLEDOFF: " + isAlreadyLEDOFF);

							// In the LED scenario a positive reading resets the retry count and
							// switches the LED on. The flags make sure the on request is sent only
							// once until an off request happens.
							if(nMoisture > 0) {
								setCheckRetry(activity, 0);

								if (!isAlreadyLEDON) {
									// LED ON
									getCameraApi(activity).requestLEDON(true);
									isAlreadyLEDON = true;
									isAlreadyLEDOFF = false;
									Log.e("TEST", "ON");
								}
							} else {
								// incrementCheckRetry post-increments, and the count is read
								// afterwards. Starting from 0, the fourth non-positive reading in
								// a row (count 4) is the first to request LED off.
								incrementCheckRetry(activity);

								if(getCheckRetry(activity) > 3) {
									if (!isAlreadyLEDOFF) {
										// LED OFF
										getCameraApi(activity).requestLEDON(false);
										isAlreadyLEDOFF = true;
										isAlreadyLEDON = false;
										Log.e("TEST", "OFF");
									}
								}
							}

							// Requests the next moisture reading straight away, so readings keep
							// cycling through message 0 while the activity is not finishing.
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

							setMoistureValue(activity, nMoisture);

							setCamera();
						}
					}
				}
				break;

				case 1:
				{
					// The first button-1 event of a session only switches the camera into
					// SKIN_SPOTS mode and marks the session initialised.
					if(!getInitialized(activity)) {
						setInitialized(activity, true);

						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					} else {
						// PREF_OPTIC_MODE 0 steps through manual focus levels and 1 asks for a
						// single autofocus. Continuous autofocus is switched off first in both
						// cases.
						int mnStrengthMode = PreferenceHandler.getIntPreferences(getActivityContext(activity), "PREF_OPTIC_MODE");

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

								// Handset presses step through manual focus steps 0, 1 and 2, set as
								// levels 0, 5 and 8; a step above 2 wraps back to 0.
								if(getManualFocusStep(activity) > 2)
									setManualFocusStep(activity, 0);

								switch(getManualFocusStep(activity)) {
									case 0:
										callSetFocusLevel(activity, 0);
										break;
									case 1:
										callSetFocusLevel(activity, 5);
										break;
									case 2:
										callSetFocusLevel(activity, 8);
										break;
								}

								// The step advances after its level is set, so the next press uses
								// the following level.
								incrementManualFocusStep(activity);

								break;
							// Sends a single autofocus command off the main thread; the command's
							// result is ignored.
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
					if(!getInitialized(activity)) {
						setInitialized(activity, true);

						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					} else {
						// The first press while the preview image is shown only hides it. The next
						// one starts a moisture measurement.
						if(getPreviewImage(activity).isShown()) {
							getPreviewImage(activity).setVisibility(View.GONE);
							getActionButton(activity).setEnabled(false);
							getStatusText(activity).setVisibility(View.VISIBLE);
						} else {
							// onPreExecute shows the loading dialog on the main thread before the
							// moisture command goes out. Message 0 hides it when the reading comes
							// back.
							new AsyncTask<Object, Object, Object>() {
								@Override
								public Object doInBackground(Object... params) {
									ClientSocket.sendCommandMoistureControl();

									return null;
								}

								@Override
								public void onPreExecute() {
									callShowLoadingDialog(activity);
								}
							}.execute();
						}
					}
				}
				break;

				case 5: {

					int battery = (int) msg.obj;

					// A reported value of 5 means charging and is only logged.
					if(battery == 5) {
						Log.d("TEST", "Battery Charging");
					} else {
						Log.d("TEST", "Battery " + battery);
						// Subtracting 33 means any reported level of 34 or less, other than the
						// charging value 5, shows the low-battery toast. For example, 34 becomes 1 and
						// triggers it, while 35 becomes 2 and does not.
						battery -= 33;

						if (battery <= 1) {
							if (!isFinishing()) {
								callShowLowBatteryToast(activity);
							}
						}
					}
				}
				break;

				case 333: {
					// Stored first so the level search below and getManualFocusValue read the same
					// value.
					setManualFocusValue(activity, ((Integer) msg.obj).intValue());
					Log.d("TEST", "MF: " + getManualFocusValue(activity));

					int nLevel = 0;
					// Keeps the highest of the nine levels whose threshold the focus value
					// reaches, so the thresholds are expected in ascending order. If none is
					// reached, the level stays 0.
					for (int i = 0; i < 9; i++) {
						if (getManualFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
							nLevel = i;
						}
					}

					// Focus reports move the level only when no handset manual step came just
					// before. Otherwise the flag is cleared and this one report is ignored.
					if (!mbHansetManualLevel) {
						if (nLevel > 8) {
							nLevel = 8;
						} else if (nLevel < 0) {
							nLevel = 0;
						}
						callSetFocusLevel(activity, nLevel);
					} else {
						mbHansetManualLevel = false;
					}
				}
				break;

				case msgResetResolution:
					Log.d("TEST", "HANDLE_RESET_RESOLUTION!");
					break;

				// Posted 1 s after decoder setup. It ticks and locks the Wi-Fi checkbox, starts
				// the LED checker, switches autofocus and the LED off in the background, and then
				// selects SKIN_SPOTS mode.
				case 10000: {
					isShowSleepMessage = false;

					callSetWifiCheckState(activity, true);

					getPreviewImage(activity).setVisibility(View.GONE);

					if (!isFinishing()) {
						// No new LED check thread is created while finishing. The
						// setDefaultCheckCount call below checks the field for null.
						setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), activity.messageHandler));
						getLedCheckHandler(activity).start();
					}

					new AsyncTask<Object, Object, Object>() {

						@Override
						public Object doInBackground(Object... params) {
							ClientSocket.sendCommandAutoFocusControl(false);

							getCameraApi(activity).onLEDOFFControll();
							return null;
						}

						@Override
						public void onPostExecute(Object o) {
							// The mode change runs in onPostExecute, so it follows the
							// autofocus-off and LED-off commands.
							getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
						}
					}.execute();

					setInitialized(activity, true);

					if (getLedCheckHandler(activity) != null) {
						getLedCheckHandler(activity).setDefaultCheckCount();
					}

					if (getPreviewImage(activity).isShown()) {
						getPreviewImage(activity).setVisibility(View.GONE);
					}

					getActionButton(activity).setEnabled(false);

					getStatusText(activity).setVisibility(View.VISIBLE);
				}
				break;

				// A busy event starts a session the same way as the first button press. When a
				// session is already active it is only logged.
				case msgCameraBusy:
					if(!getInitialized(activity)) {
						getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);

						setInitialized(activity, true);

						Log.d("TEST", "움직이고 있다는 것 LED 킬것");
					} else {
						Log.d("TEST", "사용중이므로 패스");
					}
					break;

				// Ends an active session: the flag is cleared, the LED is switched off in the
				// background and a toast is shown. The next button or busy event starts the
				// session again.
				case msgLedOff:
					if(getInitialized(activity)) {
						Log.d("TEST", "계속 같은 곳이 반복된다는 것으로써 사용을 하지 않는 경우");

						setInitialized(activity, false);

						callTurnOffLed(activity);

						Toast.makeText(getActivityContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
					} else {
						Log.d("TEST", "이미꺼져 있는 것이 반복이므로 패스");
					}
					break;

				// The message carries the saved snapshot path. The path is appended to imageNames
				// and mirrored into imagePaths; the list is never empty right after the append, so
				// analyse becomes enabled.
				case 20000: {
					Log.d("TEST", "on call snapshot");
					String PhotoPath = (String) msg.obj;

					getActionButton(activity).setEnabled(true);
					getImageNames(activity).add(PhotoPath);
					updateImageList(activity, getImageNames(activity));

					if (getImageNames(activity).size() > 0) {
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
					// A sleep dialog is already up, so another 1010 header adds nothing.
					if(isShowSleepMessage)
						return;

					Log.d("TEST", "HANDLE_READY_SLEEP!");
					isShowSleepMessage = true;
					LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only,null);

					// A new Dialog each time, stored so onPause can dismiss it.
					setSleepDialog(activity, new Dialog(activity));
					getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
					getSleepDialog(activity).setContentView(layout);
					getSleepDialog(activity).setCanceledOnTouchOutside(true);
					getSleepDialog(activity).show();

					final ImageView imageView = (ImageView) getSleepDialog(activity).findViewById(R.id.img_contents);
					String currentModel = "";

					currentModel = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER");
					// Serial numbers starting with "DVA" get the first image; all others get the
					// second.
					if(currentModel.startsWith("DVA")){
						imageView.setImageResource(R.drawable.img_cdp);
					}else{
						imageView.setImageResource(R.drawable.img_cnd);
					}

					Animation animation = AnimationUtils.loadAnimation(getActivityContext(activity), R.anim.shake);
					imageView.startAnimation(animation);
					getSleepDialog(activity).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSleepDialog(activity).dismiss();
							imageView.clearAnimation();
							isShowSleepMessage = false;
						}
					});
				}
				break;

				// Clears the sleep flag and ticks and locks the Wi-Fi checkbox. The reader has
				// already stopped its loop when it sent this message.
				case msgStartSleep:
					isShowSleepMessage = false;

					Log.d("TEST", "HANDLE_START_SLEEP!");
					callSetWifiCheckState(activity, true);
					break;
			}
		}
	};

	public Dialog warningDialog = null;

	public int waitCount = 0;
	public int waitIndex = 0;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Parameters
//

    public int manualFocusValue = 0;
    /**
     * -1 means no battery level has been reported yet.
     */
    public int lastBatteryLevel = -1;
    public ArrayList<String> fileNames = new ArrayList<String>();
    public ArrayList<Integer> selectedIndexes = null;
    public ArrayList<Integer> checkedIndexes = null;
    public int capturedCount = 0;
    public int retryCount;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Implementations
//

    private void onBackgroundThreadStop() {
        // Disconnects off the main thread, then interrupts both stream threads from onPostExecute
        // on the main thread. The reader calls this when a frame body does not arrive within its
        // wait limit.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            protected void onPostExecute(Object o) {
                if (captureThread != null && captureThread.isAlive()) {
                    captureThread.interrupt();
                }
                if (frameSendThread != null && frameSendThread.isAlive()) {
                    frameSendThread.interrupt();
                }
            }
        }.execute();
    }

    /**
     * Reuses confirmDialog while it exists. It is not cancelable, so only hideLoadingDialog
     * removes it, and nothing is shown while the activity is finishing.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (confirmDialog == null) {
                // Animation
                ImageView progress = new ImageView(context);
                progress.setBackgroundResource(R.drawable.ic_loading_n2);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                progress.startAnimation(anim);

                // Dialog
                confirmDialog = new Dialog(context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(progress);
                confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                confirmDialog.setCancelable(false);
            }
            confirmDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists. Clearing the field makes the next showLoadingDialog
     * build a fresh dialog.
     */
    private void hideLoadingDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Utilities
//

    // Static accessors used by the inner classes and callbacks of this activity.

    public static String getCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.currentFileName;
    }

    public static String getTempImageDir(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.tempImageDir;
    }

    public static int getManualFocusValue(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.manualFocusValue;
    }

    public static int getRetryLimit(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.retryLimit;
    }

    public static int getLastFrameType(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.lastFrameType;
    }

    public static String getTag(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.tag;
    }

    /**
     * Returns basicDialog, which showWifiNotConnectedDialog and showReconnectDialog share.
     */
    public static Dialog getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.basicDialog;
    }

    public static ImageView getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.previewImage;
    }

    public static void callStartCapture(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.startCapture();
    }

    public static int getCheckStep(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.checkStep;
    }

    public static TextView getStatusText(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.statusText;
    }

    public static int getManualFocusStep(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.manualFocusStep;
    }

    // Returns the value before the increment.
    public static int incrementManualFocusStep(DiagnosisTakePictureExpertSensitivityActivity activity) {
        // Post-increment: if manualFocusStep is 3, this returns 3 and leaves 4. Callers comparing
        // against a limit see the step from before this press.
        return activity.manualFocusStep++;
    }

    public static int getConnectAttempts(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.connectAttempts;
    }

    // Returns the value before the increment.
    public static int incrementConnectAttempts(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.connectAttempts++;
    }

    public static int getRetryCount(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.retryCount;
    }

    public static Button getActionButton(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.actionButton;
    }

    public static ArrayList getFileNames(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.fileNames;
    }

    public static void callConnectToServer(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.connectToServer();
    }

    public static int getCheckRetry(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.checkRetry;
    }

    public static void callShowLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.showLoadingDialog();
    }

    public static WifiConnectedStatus getWifiConnectedStatus(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.wifiConnectedStatus;
    }

    public static void callHideLoadingDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.hideLoadingDialog();
    }

    public static void callTurnOffLed(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.turnOffLed();
    }

    public static CameraAPI getCameraApi(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.cameraApi;
    }

    public static WiFiHelperTask getWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.wifiHelperTask;
    }

    public static Dialog getSleepDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.sleepDialog;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiTaskCallback(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.wifiTaskCallback;
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.ledCheckHandler;
    }

    public static Toast getToast(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.toast;
    }

    public static DataInputThread getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.captureThread;
    }

    public static CameraPollThread getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.frameSendThread;
    }

    public static Runnable getShowWifiFailureRunnableNoLock(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.showWifiFailureRunnableNoLock;
    }

    public static Handler getHandler(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.handler;
    }

    public static Runnable getShowWifiFailureRunnableRetry(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.showWifiFailureRunnableRetry;
    }

    public static Runnable getStartWifiImproveRunnable(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.startWifiImproveRunnable;
    }

    public static Context getActivityContext(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.context;
    }

    public static Runnable getShowWifiFailureRunnable(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.showWifiFailureRunnable;
    }

    public static ArrayBlockingQueue getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.frameQueue;
    }

    public static int getFrameQueueLimit(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.frameQueueLimit;
    }

    public static ArrayBlockingQueue getPendingFrameQueue(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.pendingFrameQueue;
    }

    public static LiveView getLiveView(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.liveView;
    }

    public static boolean getCapturing(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.capturing;
    }

    public static boolean getInitialized(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.initialized;
    }

    public static ArrayList getImagePaths(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.imagePaths;
    }

    public static void callOnBackgroundThreadStop(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public Dialog progressDialog = null;
    public int presetValue;
    public int limitValue;
    public int offsetValue;

    public int extraValue;

    /**
     * Dispatches taps by view id for back, delete, analyse and Wi-Fi; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_back: {

                Log.d("TEST", "getClientSeq(): " + getClientSeq());
                // The same -1 check selects setQuickInit in onInit. In that case the screen
                // returns to MainActivity or to program selection depending on WORK_MODE, without
                // checking for saved pictures.
                if (getClientSeq() == -1) {
                    if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        Intent intent2 = new Intent(context, DiagnosisSelectProgramActivity.class);
                        startActivity(intent2);
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);

                } else {
                    // Otherwise the temp folders are checked first, so pictures taken here are not
                    // dropped without a prompt.
                    boolean isFileExist = false;

                    File file = null;
                    String rootPath = Constants.CLIENT_PATH + File.separator + "temp";
                    // Scans temp sub-folders 1 to 7 inclusive; one regular file in any of them is
                    // enough to ask the user whether to save before leaving.
                    for (int i = 1; i < 8; i++) {

                        file = new File(rootPath + File.separator + i);

                        File[] imageFiles = file.listFiles();
                        if (imageFiles != null && imageFiles.length > 0) {

                            for (File imageFile : imageFiles) {
                                if (imageFile.isFile()) {
                                    isFileExist = true;
                                }
                            }
                        }
                    } // for loop end

                    // With nothing in temp/1 to temp/7, the screen goes straight back to program
                    // selection.
                    if (!isFileExist) {

                        Intent intent2 = new Intent(context, DiagnosisSelectProgramActivity.class);
                        startActivity(intent2);
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);

                    } else {
                        // Offers three choices: save and move, move without saving, or close the
                        // dialog and stay. Tapping outside does not dismiss it.
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(layout);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        setTextTypeViewGroup(layout);

                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
                        TextView dialogContents = (TextView) dialog.findViewById(R.id.txt_contents);
                        dialogContents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));

                        Button acceptBtn = (Button) dialog.findViewById(R.id.btn_dialog_accept);
                        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

                        acceptBtn.setText(getString(R.string.btnESaveAndMove1));
                        cancelBtn.setText(getString(R.string.btnEMoveWithoutSave1));

                        dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

                        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Saving moves the files in the background, and the database row
                                // is written in onPostExecute, after all moves have finished.
                                new AsyncTask<Object, Object, Object>() {

                                    // Builds the target file name: original base name plus the UR suffix
                                    private String buildFileName(String resultPath, String fileName) {
                                        // Only the part before the first dot is kept, so "a.b.jpg"
                                        // becomes "a_UR3.jpg" when the moisture value is 3, or
                                        // "a_XX.jpg" when it is 0 or less. The resultPath argument
                                        // is not used.
                                        String[] nameParts = fileName.split("\\.");
                                        String suffix = getMoistureValue(DiagnosisTakePictureExpertSensitivityActivity.this) > 0
                                                ? "UR" + getMoistureValue(DiagnosisTakePictureExpertSensitivityActivity.this)
                                                : "XX";
                                        return nameParts[0] + "_" + suffix + ".jpg";
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                    }

                                    @Override
                                    protected Object doInBackground(Object... params) {

                                        // Target layout is
                                        // CLIENT_PATH/client<sequence>/none/<slot>, with slot 1 to
                                        // 7 mirroring the temp folders.
                                        String clientFolderPath = Constants.CLIENT_PATH + File.separator +
                                                "client" + getClientSequence(DiagnosisTakePictureExpertSensitivityActivity.this) + File.separator + "none";

                                        copyToClientFolder(clientFolderPath);

                                        return 0;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        // The task returns 0, so o is 0 here.
                                        Log.d("TEST", "ADD DIAG SEQ: " + o);

                                        DbSkinAdapter mDbManager = DbSkinAdapter.getInstance(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                                        mDbManager.open();

                                        Date date = new Date();
                                        // Local time as yyyyMMdd_HHmmss, stored as the analysis
                                        // date.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        String strDate = sdf.format(date);

                                        AnalysisDataSet analysisDataSet = new AnalysisDataSet();
                                        analysisDataSet.setAnalysisClientID(DiagnosisTakePictureExpertSensitivityActivity.getClientSequence(DiagnosisTakePictureExpertSensitivityActivity.this));
                                        analysisDataSet.setAnalysisDiagDate(strDate);
                                        // Every score is stored as -1 and the comments as an empty
                                        // string; only the client id and the date carry values.
                                        analysisDataSet.setAnalysisMoisture_t(-1);      // moisture t
                                        analysisDataSet.setAnalysisMoisture_u(-1);
                                        analysisDataSet.setAnalysisSebum_t(-1);
                                        analysisDataSet.setAnalysisSebum_u(-1);
                                        analysisDataSet.setAnalysisPore(-1);
                                        analysisDataSet.setAnalysisSpot(-1);
                                        analysisDataSet.setAnalysisWrinkle(-1);
                                        analysisDataSet.setAnalysisAcne(-1);
                                        analysisDataSet.setAnalysisKeratin(-1);
                                        analysisDataSet.setAnalysisComments("");

                                        mDbManager.addAnalysis(analysisDataSet);
                                        mDbManager.close();

                                        startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), DiagnosisSelectProgramActivity.class));
                                        finish();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }

                                    // Moves the temp images (except results) into the client folder
                                    private void copyToClientFolder(String clientFolderPath) {
                                        // mkdirs also creates any missing parent folders of the
                                        // client path.
                                        if (!new File(clientFolderPath).exists()) {
                                            new File(clientFolderPath).mkdirs();
                                        }
                                        String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
                                        for (int i = 1; i < 8; i++) {
                                            File[] tempFiles = new File(tempPath + File.separator + i).listFiles();
                                            if (tempFiles != null && tempFiles.length > 0) {
                                                for (File tempFile : tempFiles) {
                                                    // Any file whose absolute path contains "result"
                                                    // anywhere is left in temp.
                                                    if (tempFile.isFile() && !tempFile.getAbsolutePath().contains("result")) {
                                                        String newName = buildFileName(tempPath + File.separator + i + File.separator
                                                                + "result", tempFile.getName());
                                                        if (!new File(clientFolderPath + File.separator + i).exists()) {
                                                            new File(clientFolderPath + File.separator + i).mkdirs();
                                                        }
                                                        File targetFile = new File(clientFolderPath + File.separator + i + File.separator
                                                                + newName);
                                                        // renameTo moves the file rather than copying it, so
                                                        // once moved it no longer counts as a temp file on
                                                        // the next back press.
                                                        tempFile.renameTo(targetFile);
                                                        // Registers the moved file with the media scanner.
                                                        new JSingleMediaScanner(DiagnosisTakePictureExpertSensitivityActivity.this.getApplicationContext(),
                                                                targetFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }.execute();

                            }
                        });
                        // Leaves without saving; the temp files are not touched.
                        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), DiagnosisSelectProgramActivity.class));
                                finish();
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                        });
                        dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

                break;
            }
            case R.id.btn_delete: {

                // The list entry and its file are both taken at mCurrentImagePostion.
                if (mCurrentImagePostion != -1) {
                    deleteFileIfExists(imageNames.get(mCurrentImagePostion));
                    imageNames.remove(mCurrentImagePostion);
                }

                // Shows the last remaining image. indexOf returns the first match, so for [a, b,
                // c] the position becomes 2, and a repeated path would resolve to its first
                // occurrence.
                if (!imageNames.isEmpty()) {
                    // index of last item
                    this.mCurrentImagePostion = imageNames.indexOf(imageNames.get(imageNames.size() - 1));

                    // display the last image
                    Bitmap bm = BitmapFactory.decodeFile(imageNames.get(imageNames.size() - 1));
                    previewImage.setImageBitmap(bm);

                } else {
                    previewImage.setVisibility(View.GONE);
                    actionButton.setEnabled(false);

                }
                // Copies imageNames into imagePaths and refreshes the gallery.
                setImageList(imageNames);

                if (imageNames.size() > 0) // check analyse button
                    findViewById(R.id.btn_analyse).setEnabled(true);
                else
                    findViewById(R.id.btn_analyse).setEnabled(false);

                break;

            }
            case R.id.btn_analyse: {

                // Analyse needs at least one gallery entry.
                if (imagePaths.size() < 1) {
                    return;
                }

                Log.d("TEST", "imagePathSensitivityArray - " + imageNames.size());

                goToQuestionOrWarn();
                break;
            }

            case R.id.btn_wifi: {
                final CheckBox checkBox = (CheckBox) view;

                //  unchecked!
                if (!checkBox.isChecked()) {
                    // The checkbox toggles before onClick runs. A tap on a ticked box is undone
                    // here, so only a tap that ticks it starts a connection flow.
                    checkBox.setChecked(true);
                    return;
                }

                // On API 28 and above, the GPS provider must be enabled before a join. The
                // dialog's OK opens the location settings, and cancel unticks the box.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        wifiHandleDialog = new WifiHandleDialog(context);

                        wifiHandleDialog.setContents(getString(R.string.need_permission_location))
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        CheckBox checkBox1 = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox1.setChecked(false);
                                    }
                                })
                                .setBtnOk(getString(R.string.btnok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                wifiHandleDialog.dismiss();

                                                handleLocationConfirm(DiagnosisTakePictureExpertSensitivityActivity.this);
                                            }
                                        }).setBtnCancel(getString(R.string.btncancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        wifiHandleDialog.dismiss();

                                        CheckBox checkBox1 = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox1.setChecked(false);

                                    }
                                }).show();

                        return;
                    }

                    String pairedWiFi = PreferenceHandler.getStrPreferences(this.getApplicationContext(), "PAIRED_SSID");
                    Log.d("TEST", "PAIRED_SSID: " + pairedWiFi);

                    // With a stored SSID the user can join it through WiFiHelperTask or open the
                    // Wi-Fi settings; without one, the settings open directly.
                    if (!TextUtils.isEmpty(pairedWiFi)) {
                        String pairedWiFiMessage = "\'" + getString(R.string.app_name) + "\' " + String.format(getString(R.string.app_wants_join), pairedWiFi);

                        wifiHandleDialog = new WifiHandleDialog(context);
                        wifiHandleDialog.setContents(pairedWiFiMessage)
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        CheckBox checkBox = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox.setChecked(false);
                                    }
                                })
                                .setBtnOk(getString(R.string.txt_join),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                wifiHandleDialog.dismiss();

                                                if (!isFinishing()) {
                                                    // The new task replaces wifiHelperTask and reports
                                                    // through wifiTaskCallback.
                                                    setWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this, new WiFiHelperTask(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), getWifiTaskCallback(DiagnosisTakePictureExpertSensitivityActivity.this), pairedWiFi));
                                                    getWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this).execute();
                                                }
                                            }
                                        }).setBtnCancel(getString(R.string.btn_set_wifi),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        wifiHandleDialog.dismiss();

                                        CheckBox checkBox = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox.setChecked(false);

                                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }).show();

                    } else {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                }

                // Below API 28 the helper activity handles the connection instead.
                startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            }
            default:
                break;
        }
    }


    public int frameLimit;

    // dialog
    public Dialog reconnectDialog = null;

    public boolean liveStarted;

    /**
     * Wires the views, CameraAPI, file naming and the gallery. No connection is made here;
     * onResume does that.
     */
    @SuppressLint("NewApi")
	@Override
	public void onInit() {
		// Assigned first because the file naming handler, the gallery and Wi-Fi status below all
		// take it.
		context = this;

        ImageView title = (ImageView) findViewById(R.id.img_title);
        layout = (LinearLayout) findViewById(R.id.layout_streaming);
        previewImage = (ImageView) findViewById(R.id.image_screenshot);
        statusText = (TextView) findViewById(R.id.txt_noty_ready);

		layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // actionButton is the delete button: taps on gallery items enable it, and an empty list
        // disables it.
        actionButton = (Button) findViewById(R.id.btn_delete);

		cameraApi = new CameraAPI(this);
		
		tempImageDir = getTempImageDirectory();
		
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
		   	
		DbSkinAdapter db = DbSkinAdapter.getInstance(this);
		db.open();
		db.getConfig();
		db.close();
		
    	// A client sequence of -1 uses the quick naming setup; any other value uses the full one.
    	if(getClientSeq() == -1){
    		fileNameRuleHandler.setQuickInit();
    	}else{
    		fileNameRuleHandler.setInit();
    	}
		
		initLiveView();

		Log.d("TEST", "GET NAME: " + fileNameRuleHandler.getName());
		
		// A smallest width of 600 dp or more uses the horizontal gallery, anything smaller uses
		// the grid. Both share the adapter setup and the tap handling.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			// tablet
			horizontalView = (HorizontalView)findViewById(R.id.gallery_image);
		    galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureExpertSensitivityActivity.this);
		    galleryAdapter.setDataSetList(imagePaths);
		    horizontalView.setAdapter(galleryAdapter);
		    horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		            // A tap sets all three positions to the tapped index, shows that image in the
		            // preview and enables delete.
		            mCurrentImagePostion = arg2;
		            mCurrentImageDeletePostion = arg2;
		            mSelectImagePosition = arg2;
		            Bitmap d = BitmapFactory.decodeFile((String) DiagnosisTakePictureExpertSensitivityActivity.getImagePaths(DiagnosisTakePictureExpertSensitivityActivity.this).get(mCurrentImagePostion));
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setImageBitmap(d);
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.VISIBLE);
		            DiagnosisTakePictureExpertSensitivityActivity.getActionButton(DiagnosisTakePictureExpertSensitivityActivity.this).setEnabled(true);
		        }
		    });
		} else {
			// phone
			gridView = (GridView)findViewById(R.id.grid_piclist);
		    galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureExpertSensitivityActivity.this);
		    
		    galleryAdapter.setDataSetList(imagePaths);
		    
		    gridView.setAdapter(galleryAdapter);
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		            mCurrentImagePostion = arg2;
		            mCurrentImageDeletePostion = arg2;
		            mSelectImagePosition = arg2;
		            Bitmap d = BitmapFactory.decodeFile((String) DiagnosisTakePictureExpertSensitivityActivity.getImagePaths(DiagnosisTakePictureExpertSensitivityActivity.this).get(mCurrentImagePostion));
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setImageBitmap(d);
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.VISIBLE);
		            DiagnosisTakePictureExpertSensitivityActivity.getActionButton(DiagnosisTakePictureExpertSensitivityActivity.this).setEnabled(true);
		        }
		    });
		}  
		
		// Set status of temporary wifi auto connection mode off.
		PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

        // WifiChecker
        wifiConnectedStatus = WifiConnectedStatus.getInstance(this.context);

        // With initialized false, the first button or busy event switches the camera mode.
        initialized = false;
	}

    /**
     * Creates liveView once, sized from layoutParams, and reattaches it on each call. It is called
     * from onInit and again from each startCapture.
     */
    private void initLiveView() {
        if (liveView == null) {
            liveView = new LiveView(this);
            liveView.setLayoutParams(layoutParams);
            liveView.isSebumMode(false, layoutParams.width, layoutParams.height);
        }
        layout.removeAllViews();
        layout.addView(liveView);
    }

	@Override
	public void onPause() {
		super.onPause();
		
		// In the background: LED off, then stop autofocus and live streaming when the socket is
		// connected, then disconnect. Everything in onPostExecute runs only after disconnect
		// returns.
		new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... params) {
				DiagnosisTakePictureExpertSensitivityActivity.getCameraApi(DiagnosisTakePictureExpertSensitivityActivity.this).onLEDOFFControll();

                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object obj) {
				
				// The sleep dialog is dismissed and its reference cleared, so it cannot leak the
				// paused window.
				if(DiagnosisTakePictureExpertSensitivityActivity.getSleepDialog(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getSleepDialog(DiagnosisTakePictureExpertSensitivityActivity.this).isShowing()){
					DiagnosisTakePictureExpertSensitivityActivity.getSleepDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
					DiagnosisTakePictureExpertSensitivityActivity.setSleepDialog(DiagnosisTakePictureExpertSensitivityActivity.this, (Dialog) null);
				}
				
				// The LED checker is always told to stop, but the field is cleared only when the
				// thread is still alive.
				if(DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this) != null){
					DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).onStopCheking();
					if (DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
						DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
						DiagnosisTakePictureExpertSensitivityActivity.setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this, (LEDCheckHandler) null);
					}
				}
				
				if(DiagnosisTakePictureExpertSensitivityActivity.getToast(DiagnosisTakePictureExpertSensitivityActivity.this) != null){
					DiagnosisTakePictureExpertSensitivityActivity.getToast(DiagnosisTakePictureExpertSensitivityActivity.this).cancel();
					DiagnosisTakePictureExpertSensitivityActivity.setToast(DiagnosisTakePictureExpertSensitivityActivity.this, (Toast) null);
				}
				
				if (DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
					DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
					DiagnosisTakePictureExpertSensitivityActivity.setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this, (DataInputThread) null);
				}
				
				if (DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
					DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
					DiagnosisTakePictureExpertSensitivityActivity.setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, (CameraPollThread) null);
				}
				
				// Removing all four runnables keeps a pending failure dialog or helper screen from
				// appearing after the pause.
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getShowWifiFailureRunnable(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getShowWifiFailureRunnableNoLock(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getShowWifiFailureRunnableRetry(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getStartWifiImproveRunnable(DiagnosisTakePictureExpertSensitivityActivity.this));
				
			} 

		}.execute();	
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Loads the opencv_java4 native library only when OpenCV debug init succeeds.
		if (OpenCVLoader.initDebug())
            System.loadLibrary("opencv_java4");

        // The checkbox starts unticked and clickable, and is ticked and locked only when the
        // device Wi-Fi is already joined.
        setWifiCheckState(false);

		PREVENT_MORE_CLICK = false;
				
		// Reset before connectToServer so the new reader and decoder start from a clean state.
		capturing = false;
		decoderReady = false;

        if (Build.VERSION.SDK_INT >= 28) {
            if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()) {
                Log.d("TEST", "isAlreadyConnectedDevice1111");
                setWifiCheckState(true);
                connectToServer();
            } else {
                setWifiCheckState(false);
            }
        } else {
            if (this.wifiConnectedStatus.isConnectedWifiOfDevice()) {
                connectToServer();
            } else {
                // onInit sets TEMP_WIFI_AUTO to false, so unless other code sets it again, an
                // unconnected device opens the helper screen.
                if (!PreferenceHandler.getBoolPreferences(this.context, "TEMP_WIFI_AUTO")) {
                    Intent intent = new Intent(this.context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                }
            }
        }
	}

    /**
     * The capture command goes out off the main thread. The shutter sound plays and the "ready"
     * text is hidden only after the command has been sent.
     */
    public void setCamera() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {

                ClientSocket.sendCommandCaptureControl();

                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                DiagnosisTakePictureExpertSensitivityActivity.callPlayShutterSound(DiagnosisTakePictureExpertSensitivityActivity.this);
                DiagnosisTakePictureExpertSensitivityActivity.getStatusText(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Each static setter stores the value and returns it.
     */
    public static Dialog setSleepDialog(DiagnosisTakePictureExpertSensitivityActivity activity, Dialog value) {
        activity.sleepDialog = value;
        return value;
    }

    public static boolean setCapturing(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.capturing = value;
        return value;
    }

    public static boolean setCaptureError(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.captureError = value;
        return value;
    }

    public static boolean setLiveStarted(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.liveStarted = value;
        return value;
    }

    public static boolean setInitialized(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.initialized = value;
        return value;
    }

    public static int setCheckRetry(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkRetry = value;
        return value;
    }

    public static int setCheckRetries(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkRetries = value;
        return value;
    }

    public static int setFrameCount2(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.frameCount2 = value;
        return value;
    }

	/**
	 * Plays the camera sound at volume 0.1, waits 180 ms on the calling thread and plays it again.
	 * setCamera calls it from onPostExecute, so the wait runs on the main thread.
	 */
	private void playShutterSound() {
		SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
		int id3 = sp.load(context, R.raw.camera, 1);
		sp.play(id3, (float) 0.1, (float) 0.1, 0, 0, 1);
		try {
			Thread.sleep(180);
		} catch (InterruptedException e) {
			// Do nothing 
		}
		sp.play(id3, (float) 0.1, (float) 0.1, 0, 0, 1);
	}

	/**
	 * One toast is built and reused. onPause cancels it and clears the field, so the next
	 * low-battery report builds a new one.
	 */
	private void showLowBatteryToast() {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
		toast.show();
	}

	/**
	 * capturing is set before the threads start so the reader's loop condition holds from its
	 * first pass. Stale frames are cleared, and the poller starts before the reader.
	 */
	private void startCapture() {

        initLiveView();

		capturing = true;
		frameQueue.clear();
		captureThread = new DataInputThread();
		frameSendThread = new CameraPollThread();
		frameSendThread.start();
		captureThread.start();
	}

    public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity activity, LEDCheckHandler value) {
        activity.ledCheckHandler = value;
        return value;
    }

    public static int setCheckStep(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkStep = value;
        return value;
    }

    public static int setLastFrameType(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.lastFrameType = value;
        return value;
    }

    public static int setManualFocusStep(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.manualFocusStep = value;
        return value;
    }

    public static int setMeasuredMoisture(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.measuredMoisture = value;
        return value;
    }

	/**
	 * Tapping outside dismisses the dialog without resetting isShowErrorMsg; only OK resets it.
	 */
	private void showErrorDialog() {
		isShowErrorMsg = true;

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

       final Dialog dialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(root);

        TextView txt1 = (TextView)dialog.findViewById(R.id.txt_dialog_title);
        txt1.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
        TextView txt2 = (TextView)dialog.findViewById(R.id.txt_contents);
        txt2.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        View btnOK = dialog.findViewById(R.id.btn_dialog_accept);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowErrorMsg = false;
                dialog.dismiss();
            }
        });
	}

    /**
     * Reuses reconnectDialog once built. OK clears the capture and decoder flags and reconnects;
     * cancel only dismisses.
     */
    private void showReconnectDialog2() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (reconnectDialog == null) {
            reconnectDialog = new Dialog(context);
            reconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reconnectDialog.setContentView(root);
            reconnectDialog.setCanceledOnTouchOutside(false);
        }

        reconnectDialog.show();

        setTextTypeViewGroup(root);

        TextView txt1 = (TextView) reconnectDialog.findViewById(R.id.txt_dialog_title);
        txt1.setText(getResources().getString(R.string.msgtitalert));
        TextView txt2 = (TextView) reconnectDialog.findViewById(R.id.txt_contents);
        txt2.setText(getResources().getString(R.string.sleep_the_handset_is_now));
        Button btnOK = (Button) reconnectDialog.findViewById(R.id.btn_dialog_accept);
        btnOK.setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosisTakePictureExpertSensitivityActivity.getReconnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();

                DiagnosisTakePictureExpertSensitivityActivity.setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                DiagnosisTakePictureExpertSensitivityActivity.setDecoderReady(DiagnosisTakePictureExpertSensitivityActivity.this, false);

                DiagnosisTakePictureExpertSensitivityActivity.callConnectToServer(DiagnosisTakePictureExpertSensitivityActivity.this);
            }
        });

        View btnCancel = reconnectDialog.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosisTakePictureExpertSensitivityActivity.getReconnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
            }
        });
    }

    public Dialog basicDialog = null;
    public int focusLevel;
    public int moistureValue;

    /**
     * Layout resource for this screen.
     */
    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture_expert_sensitivity;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_takepicture_expert_sensitivity;
    }

    public static Toast setToast(DiagnosisTakePictureExpertSensitivityActivity activity, Toast toast) {
        activity.toast = toast;
        return toast;
    }

    public static DataInputThread setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity activity, DataInputThread thread) {
        activity.captureThread = thread;
        return thread;
    }

    public static CameraPollThread setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity activity, CameraPollThread thread) {
        activity.frameSendThread = thread;
        return thread;
    }

    public static int setLastSelectedLevel(DiagnosisTakePictureExpertSensitivityActivity activity, int level) {
        activity.lastSelectedLevel = level;
        return level;
    }

    public static String setCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity activity, String fileName) {
        activity.currentFileName = fileName;
        return fileName;
    }

    public static void updateImageList(DiagnosisTakePictureExpertSensitivityActivity activity, ArrayList list) {
        activity.setImageList(list);
    }

    public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity activity, WiFiHelperTask task) {
        activity.wifiHelperTask = task;
        return task;
    }

    /**
     * Shares basicDialog with showReconnectDialog. Each call rewrites the texts and listeners, so
     * the last caller decides what the buttons do.
     */
    private void showWifiNotConnectedDialog() {

        LinearLayout layout;
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (basicDialog == null) {
            basicDialog = new Dialog(context);
            basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            basicDialog.setContentView(layout);
            basicDialog.setCanceledOnTouchOutside(false);
        }

        basicDialog.show();
        setTextTypeViewGroup(layout);
        TextView title = basicDialog.findViewById(R.id.txt_dialog_title);
        title.setText(getResources().getString(R.string.msgtitalert));

        TextView content = basicDialog.findViewById(R.id.txt_contents);

        content.setText(Html.fromHtml(getString(R.string.wifi_is_not)));

        Button b_connect = basicDialog.findViewById(R.id.btn_dialog_accept);
        b_connect.setText(getString(R.string.btnconfig));

        basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
                Intent intentwifi = new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                        WifiHelperImproveDialogActivity.class);
                intentwifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 액티비티 중복 실행 방지
                startActivity(intentwifi);
            }

        });

        basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
            }

        });

    }

    /**
     * Ticked means connected and locked (not clickable); unticked leaves it clickable so the user
     * can start a join.
     */
    private void setWifiCheckState(boolean state) {
        if (state) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, connects off the main thread, and on the main thread
     * either starts capture or falls back to the Wi-Fi join flow.
     */
    private void connectToServer() {
        new AsyncTask<Object, Object, Object>() {

            public Dialog progressDialog = null;

            @Override
            public void onPreExecute() {

                LinearLayout layout;
                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
                progressDialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(layout);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                TextView textTitle = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
                textTitle.setText(getString(R.string.network));
                TextView textContent = (TextView) progressDialog.findViewById(R.id.txt_contents);
                String txtContent = getResources().getString(R.string.please_wait);
                textContent.setText(txtContent);

                ImageView iv = (ImageView) progressDialog.findViewById(R.id.img_loading);
                // loading animation
                Animation an = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertSensitivityActivity.this, R.anim.anim_custom_progress_dialog);
                iv.startAnimation(an);

            }

            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.connectServer(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // connectServer's result is cast to Boolean here.
                boolean isConnected = (Boolean) result;
                if (isConnected) {
                    // Saves the SSID now in use as PAIRED_SSID, so later join prompts and failure
                    // dialogs name this network.
                    PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                            "PAIRED_SSID",
                            getWifiConnectedStatus(DiagnosisTakePictureExpertSensitivityActivity.this).getSSIDInfo());
                    callStartCapture(DiagnosisTakePictureExpertSensitivityActivity.this);
                } else {

                    // On failure at API 28 and above, the user can join the stored SSID or open
                    // the Wi-Fi settings. Cancel and the settings button untick the box.
                    if (Build.VERSION.SDK_INT >= 28) {
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                        String contents = "'" + getString(R.string.app_name) + "' "
                                + String.format(getString(R.string.app_wants_join), ssid);

                        if (!isFinishing()) {
                            wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                            wifiHandleDialog.setContents(contents).setCancelCallback(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }

                            }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();

                                    if (!isFinishing()) {
                                        setWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this,
                                                new WiFiHelperTask(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                                                        getWifiTaskCallback(DiagnosisTakePictureExpertSensitivityActivity.this), ssid));
                                        getWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this).execute(new Void[0]);
                                    }
                                }

                            }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    Intent o = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    o.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(o);
                                }

                            }).show();
                        }
                    } else {
                        // Below API 28, the helper screen opens unless TEMP_WIFI_AUTO is set.
                        if (!PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), "TEMP_WIFI_AUTO")) {
                            if (!isFinishing()) {
                                Intent intentwifi = new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                                        WifiHelperImproveDialogActivity.class);
                                intentwifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 액티비티 중복 실행 방지
                                startActivity(intentwifi);
                            }
                        }
                    }
                }
            }

        }.execute();
    }

    /**
     * Sends the LED-off command off the main thread.
     */
    private void turnOffLed() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                getCameraApi(DiagnosisTakePictureExpertSensitivityActivity.this).onLEDOFFControll();
                return null;
            }
        }.execute();
    }

    /**
     * Cancel acts like the back button, so pictures still in temp lead to the save prompt.
     */
    private void showReconnectDialog() {

        LinearLayout layout;
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (basicDialog == null) {
            basicDialog = new Dialog(context);
            basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            basicDialog.setContentView(layout);
            basicDialog.setCanceledOnTouchOutside(false);
        }

        basicDialog.show();
        setTextTypeViewGroup(layout);
        TextView title = basicDialog.findViewById(R.id.txt_dialog_title);
        title.setText(getResources().getString(R.string.msgtitalert));

        TextView content = basicDialog.findViewById(R.id.txt_contents);
        content.setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

        Button off = basicDialog.findViewById(R.id.btn_dialog_accept);
        off.setText(getResources().getString(R.string.sleep_reconnect));
        off.setVisibility(View.VISIBLE);

        basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // basicDialog is dismissed through getAlertDialog, which returns that same field.
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();

                // Capture and decoder-ready flags are cleared before reconnect, so no capture state
                // carries over into the new session.
                setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                setDecoderReady(DiagnosisTakePictureExpertSensitivityActivity.this, false);

                callConnectToServer(DiagnosisTakePictureExpertSensitivityActivity.this);
            }

        });

        basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the back button's view so onClick follows the back path.
                DiagnosisTakePictureExpertSensitivityActivity.this.onClick(findViewById(R.id.btn_to_back));

            }

        });
    }

    // Temp folder that keeps the captured images
    private String getTempImageDirectory() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    /**
     * Warns when there are several images and none was tapped. Otherwise it deletes everything
     * else in temp and opens the question screen with the chosen image.
     */
    private void goToQuestionOrWarn() {

        // if there is more than one picture but none is selected, warn the user

        if (imagePaths.size() > 1 && mSelectImagePosition == -1) {
            // warn user
            LinearLayout layout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.layout_dialog_basic_ok_only, null);
            final Dialog alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(layout);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            String message = getString(R.string.select_sensitivity);

            TextView title = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
            title.setText(String.format(getResources().getString(R.string.msgtitalert)));

            TextView content = (TextView) alertDialog.findViewById(R.id.txt_contents);
            content.setText(message);
            alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        } else {
            // delete obsolete images
            String tmpDir = Constants.CLIENT_PATH + File.separator + "temp";
            // Covers temp/1 to temp/8 inclusive. With exactly one image and no tap, the kept image
            // is at mCurrentImagePostion, which starts at 0.
            for (int i = 1; i < 9; i++) {
                String levelPath = tmpDir + File.separator + i;
                File[] entries = new File(levelPath).listFiles();
                // delete other images
                if (entries != null && entries.length > 0) {
                    for (File f : entries) {

                        // Paths are compared as strings, so the kept file must have the same path
                        // form that getPath returns.
                        if (!imagePaths.get(mCurrentImagePostion).equals(f.getPath())) {
                            deleteFileIfExists(f.getPath());
                        }
                    }
                }
            }

            //go to question tab
            String imagePath = imagePaths.get(mCurrentImagePostion);
            // The question screen receives the image path as IMAGEPATH and the stored moisture as
            // MOISTUREVALUE.
            Intent intent = new Intent(this, DiagnosisExpertSensitivityQuestionActivity.class).putExtra("IMAGEPATH", imagePath).putExtra("MOISTUREVALUE", moistureValue);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Stores the level and sends mnManualLevelValue at that index, so level 5 sends entry 5. The
     * background read uses the field, so a call made before the task runs changes the value sent.
     */
    private void setFocusLevel(int level) {
        this.focusLevel = level;
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                ClientSocket.sendCommandManualFocusControl(
                        Constants.ManualFocusValue.mnManualLevelValue[getFocusLevel(DiagnosisTakePictureExpertSensitivityActivity.this)]);
                return null;
            }
        }.execute();
    }

    /**
     * mCurrentImageDeletePostion becomes the last index, or -1 for an empty list.
     */
    private void setImageList(ArrayList<String> mList) {
        imagePaths.clear();
        imagePaths.addAll(mList);
        mCurrentImageDeletePostion = imagePaths.size() - 1;
        galleryAdapter.notifyDataSetChanged();
    }

    private void deleteFileIfExists(String path) {
        if (new File(path).exists()) {
            new File(path).delete();
        }
    }

    /**
     * Opens the system location settings so the GPS provider can be enabled.
     */
    private void openLocationSettings() {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    // Static accessors called by the handlers, tasks and threads of this activity.
    public static void callSetWifiCheckState(DiagnosisTakePictureExpertSensitivityActivity a, boolean value) { a.setWifiCheckState(value); }
    public static boolean isCaptureError(DiagnosisTakePictureExpertSensitivityActivity a) { return a.captureError; }
    public static int setMoistureValue(DiagnosisTakePictureExpertSensitivityActivity a, int value) { return a.moistureValue = value; }
    public static int getMoistureValue(DiagnosisTakePictureExpertSensitivityActivity a) { return a.moistureValue; }
    /**
     * Post-increment: returns the old count and leaves count + 1.
     */
    public static int incrementCheckRetry(DiagnosisTakePictureExpertSensitivityActivity a) { return a.checkRetry++; }
    public static void callSetFocusLevel(DiagnosisTakePictureExpertSensitivityActivity a, int value) { a.setFocusLevel(value); }
    public static int getFocusLevel(DiagnosisTakePictureExpertSensitivityActivity a) { return a.focusLevel; }
    public static int setManualFocusValue(DiagnosisTakePictureExpertSensitivityActivity a, int value) { return a.manualFocusValue = value; }
    public static void callShowLowBatteryToast(DiagnosisTakePictureExpertSensitivityActivity a) { a.showLowBatteryToast(); }
    public static ArrayList<String> getImageNames(DiagnosisTakePictureExpertSensitivityActivity a) { return a.imageNames; }
    public static Dialog getReconnectDialog(DiagnosisTakePictureExpertSensitivityActivity a) { return a.reconnectDialog; }
    public static void callPlayShutterSound(DiagnosisTakePictureExpertSensitivityActivity a) { a.playShutterSound(); }
    public static void handleLocationConfirm(DiagnosisTakePictureExpertSensitivityActivity a) { a.openLocationSettings(); }
    public static int getClientSequence(DiagnosisTakePictureExpertSensitivityActivity a) { return a.getClientSeq(); }
    public static boolean isStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity a) { return a.startSleepNow; }
    public static boolean setStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity a, boolean value) { return a.startSleepNow = value; }
    public static int getLastBatteryLevel(DiagnosisTakePictureExpertSensitivityActivity a) { return a.lastBatteryLevel; }
    public static int setLastBatteryLevel(DiagnosisTakePictureExpertSensitivityActivity a, int value) { return a.lastBatteryLevel = value; }
    public static boolean isDecoderReady(DiagnosisTakePictureExpertSensitivityActivity a) { return a.decoderReady; }
    public static boolean setDecoderReady(DiagnosisTakePictureExpertSensitivityActivity a, boolean value) { return a.decoderReady = value; }

    public int stateCode;

    /**
     * Reads the device stream: it sets the capture mode, reads the firmware version, starts live
     * streaming, then loops over headers and bodies until capture stops or the thread is
     * interrupted. Its finally block chooses the Wi-Fi failure follow-up.
     */
    public class DataInputThread extends Thread implements Runnable {
        /**
         * Starts at -1, then holds sendSetCaptureMode's result. It is forced to 1 when the version
         * read throws, and 1 selects the error path in cleanup.
         */
        public int captureStatus = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");
                captureStatus = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + captureStatus);

                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {
                    CommandInfo infoCmd = new CommandInfo();
                    infoCmd.readDataBy(ClientSocket.socketInputStream);
                    // A cmd 22 reply carries three version parts that are joined as digits. 1,3,0
                    // gives 130, so FW_VER 130; 1,0,1 gives 101, so FW_VER 102; 1,2,0 gives 120,
                    // which falls to the default, so FW_VER 102; 1,4,0 gives 140, so FW_VER 130.
                    if(infoCmd.cmd == 22){
                        String verStr = infoCmd.reserved0 + "."+infoCmd.reserved1+"."+infoCmd.reserved2;
                        Log.d("TEST", "VER: "+ verStr );

                        String verCode = ""+infoCmd.reserved0+infoCmd.reserved1+infoCmd.reserved2;
                        int verCodeInt = Integer.valueOf(verCode).intValue();

                        switch (verCodeInt){
                            case 100: case 101: case 102:
                                CameraAPI.FW_VER = 102;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            default:
                                CameraAPI.FW_VER = verCodeInt >= 130 ? 130 : 102;
                                break;
                        }

                        Log.d("TEST", "FW_VER: "+verCodeInt);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    captureStatus = 1;
                }

                Log.d("CDP", "sendSetCaptureMode: " + captureStatus);
                // A capture-mode failure skips the live stream. Interrupting itself ends the
                // thread, and the finally block takes the error path.
                if (captureStatus == 1) {
                    setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                    this.interrupt();

                } else {
                    // Clears the sleep flag, so a later 0x50 header can be handled again.
                    setStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                    ClientSocket.sendCommandStartLive();
                    Log.d("CDP", "sendCommandStartLive");
                    Header curHeader = new Header();

                    while (getCapturing(DiagnosisTakePictureExpertSensitivityActivity.this) && !Thread.currentThread().isInterrupted()) {
                        setCaptureError(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                        int checkCount = 0;
                        // Waits for a full header in 1 ms steps. After 5000 checks, about 5 s or
                        // more, capture stops and the finally block runs.
                        while (ClientSocket.socketInputStream.available() < curHeader.getSizeOfSelf()) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            if (checkCount >= 5000) {
                                setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                return;
                            }
                            sleep(1);
                            checkCount++;
                        }
                        curHeader.readDataBy(ClientSocket.socketInputStream);
                        int type = curHeader.header_type;
                        if(type!= 33){
                            Log.d("CDP", "type: " + type);
                        }
                        // Header type bits: any of 0xF000 sends message 1, any of 0x0F00 sends
                        // message 2, 0x00F0 selects the event group and 0x000F marks a body. For
                        // example, 0x0031 sends message 333 and then reads a body.
                        int upperType = type & 0x0F00;
                        int type1 = type & 0x00F0;

                        // The lowest nibble of the header type marks that frame data follows the header.
                        int type2 = type & 0x000F;
                        if ((type & 0xF000) != 0) {
                            messageHandler.sendEmptyMessage(1);
                        }
                        if (upperType != 0) {
                            messageHandler.sendEmptyMessage(2);
                        }
                        if (type1 == 0x10) {
                            messageHandler.obtainMessage(0, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                        }
                        // Battery messages go out only when the level changes from the last one
                        // recorded.
                        if (type1 == 0x20 && getLastBatteryLevel(DiagnosisTakePictureExpertSensitivityActivity.this) != curHeader.extend_data) {
                            setLastBatteryLevel(DiagnosisTakePictureExpertSensitivityActivity.this, curHeader.extend_data);
                            messageHandler.obtainMessage(5, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                        }
                        if (type1 == 0x30) {
                            messageHandler.obtainMessage(333, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                            Log.d("TEST", "Focus Value: " + curHeader.extend_data);
                        }

                        if (type1 == 0x40) {
                            messageHandler.sendEmptyMessage(1010);
                        }

                        // Handled once per session. The break leaves the loop, and because
                        // startSleepNow is now true, cleanup posts no failure runnable.
                        if (type1 == 0x50 && !isStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                            setStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity.this, true);
                            messageHandler.sendEmptyMessage(1011);
                            setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                            break;
                        }

                        if (type2 != 0x0){
                            // Body size is the header's total size minus the header's own size;
                            // zero or a negative value reads no body.
                            int dataSize = curHeader.size - curHeader.getSizeOfSelf();
                            if(dataSize > 0) {
                                int frameCheckCount = 0;
                                while (ClientSocket.socketInputStream.available() < dataSize) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }
                                    if (frameCheckCount >= 5000) {
                                        Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                        setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                        callOnBackgroundThreadStop(DiagnosisTakePictureExpertSensitivityActivity.this);
                                        return;
                                    }
                                    sleep(1);
                                    frameCheckCount++;
                                }

                                // Frame type 2 is a snapshot. It is saved under temp/7 with the
                                // naming rule set to XPL LED, the sensitivity image set and the
                                // right lower cheek zone.
                                if (curHeader.frame_type == 2) {
                                    byte tempData2[] = new byte[dataSize];

                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SENSITIVITY));
                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                    String imageDirPath = getTempImageDir(DiagnosisTakePictureExpertSensitivityActivity.this) + File.separator + "7"; //캡쳐한 이미지 저장할 디렉토리 생성

                                    if(!new File(imageDirPath).exists()){
                                        new File(imageDirPath).mkdirs();
                                        JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), imageDirPath);
                                    }

                                    // The file name from the naming rule has no moisture value;
                                    // buildFileName adds one when the files are saved on leaving.
                                    setCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity.this, imageDirPath + File.separator + getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getNameNotMoistureValue() + ".jpg");

                                    OutputStream fos = new FileOutputStream(new File(getCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity.this)));
                                    // Each pass waits until the whole remaining body is available,
                                    // then writes what read returned. For 1000 bytes, a read of
                                    // 600 leaves 400 for the next pass.
                                    while (dataSize > 0) {
                                        int readWaitCount = 0;
                                        while (ClientSocket.socketInputStream.available() < dataSize) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            if (readWaitCount >= 5000) {
                                                setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                                return;
                                            }
                                            sleep(1);
                                            readWaitCount++;
                                        }

                                        int readResult = ClientSocket.socketInputStream.read(tempData2, 0, dataSize);
                                        fos.write(tempData2, 0, readResult);
                                        dataSize -= readResult;
                                    }
                                    fos.flush();
                                    fos.close();

                                    Log.d("TEST", "mCurrentImagePath: "+ getCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity.this));
                                    // The saved path goes to message 20000, which adds it to the
                                    // gallery.
                                    messageHandler.obtainMessage(20000, getCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity.this)).sendToTarget();

                                } else {
                                    byte tempData2[] = new byte[dataSize];
                                    while (dataSize > 0) {
                                        int readWaitCount = 0;
                                        while (ClientSocket.socketInputStream.available() < dataSize) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            if (readWaitCount >= 5000) {
                                                setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                                return;
                                            }
                                            sleep(1);
                                            readWaitCount++;
                                        }
                                        int readResult = ClientSocket.socketInputStream.read(tempData2, 0, dataSize);
                                        dataSize -= readResult;
                                    }

                                    // Decoder setup is triggered by type-0 frames: the first one
                                    // moves checkStep from 0 to 1, and the next one initialises
                                    // the decoder and posts message 10000 one second later.
                                    if(!isDecoderReady(DiagnosisTakePictureExpertSensitivityActivity.this) && curHeader.frame_type == 0){
                                        if (getCheckStep(DiagnosisTakePictureExpertSensitivityActivity.this) == 0) {

                                            setCheckStep(DiagnosisTakePictureExpertSensitivityActivity.this, 1);

                                        }else if (getCheckStep(DiagnosisTakePictureExpertSensitivityActivity.this) == 1) {
                                            getLiveView(DiagnosisTakePictureExpertSensitivityActivity.this).initFFDecoder(0, curHeader.width, curHeader.height, tempData2);
                                            setDecoderReady(DiagnosisTakePictureExpertSensitivityActivity.this, true);
                                            messageHandler.sendEmptyMessageDelayed(10000, 1000);
                                        }
                                    }
                                    // Prefix the frame with its type as four big-endian bytes.
                                    byte[] bytes85 = new byte[]{(byte)(curHeader.frame_type >> 24), (byte)(curHeader.frame_type >> 16), (byte)(curHeader.frame_type >>8), (byte)curHeader.frame_type};
                                    // The four type bytes followed by the body form the frameQueue
                                    // entry.
                                    byte[] bytes84 = ArrayUtils.addAll( bytes85, tempData2);
                                    // At 20 or more queued entries, type-0 frames are still
                                    // offered. Other frames are offered only when the previous
                                    // frame was type 0, so runs of non-zero frames are skipped.
                                    if(getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).size() >= getFrameQueueLimit(DiagnosisTakePictureExpertSensitivityActivity.this)){
                                        if (curHeader.frame_type == 0) {
                                            if(!getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)){
                                                if (Thread.currentThread().isInterrupted()) break;
                                                sleep(1);
                                            }

                                        } else if (getLastFrameType(DiagnosisTakePictureExpertSensitivityActivity.this) == 0
                                                && !getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) break;
                                            sleep(1);

                                        }
                                    }else if(!getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)){
                                        if (Thread.currentThread().isInterrupted()) break;
                                        sleep(1);
                                    }
                                    // Recorded after each frame body so the next frame's queue
                                    // check can read it.
                                    setLastFrameType(DiagnosisTakePictureExpertSensitivityActivity.this, curHeader.frame_type);
                                }
                            }
                            else{
                                Log.e("TEST", "NegativeArraySize!!");
                            }
                        }

                    }
                }
            } catch (InterruptedException e) {
                // Interrupts from onPause or onBackgroundThreadStop end up here and exit without
                // further action.
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "Scoket IO Exception");
            }catch (NegativeArraySizeException e){
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "NegativeArraySizeException");
            }
            finally{
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "finally in Data Input Thread");
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "START_SLEEP_NOW: "+ isStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity.this));
                Log.i(getTag(DiagnosisTakePictureExpertSensitivityActivity.this), "sendSetCaptureMode: " + captureStatus);
                // The LED checker is told to stop on every exit; the field is cleared only while
                // its thread is still alive.
                if (getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this) != null) {
                    getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                    }
                }

                // Error path: captureError is set, and while the socket is still connected both
                // threads are interrupted and the socket is disconnected. The retry runnable is
                // then posted 2 s later unless the activity is finishing.
                if (captureStatus == 1) {

                    setCaptureError(DiagnosisTakePictureExpertSensitivityActivity.this, true);

                    if (ClientSocket.isConnected) {
                        // This thread is captureThread itself, so it interrupts its own reference
                        // and clears the field.
                        if (getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }

                        if (getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }

                        }.execute();
                    }
                    if(!isFinishing()){
                        getHandler(DiagnosisTakePictureExpertSensitivityActivity.this).postDelayed(getShowWifiFailureRunnableRetry(DiagnosisTakePictureExpertSensitivityActivity.this), 2000);
                    }
                } else {

                    if (ClientSocket.isConnected) {
                        if (getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }

                        if (getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }

                        }.execute();
                    }

                    // After a sleep start nothing is posted. Otherwise the failure runnable
                    // follows 2 s later, unless the sleep dialog is showing or the activity is
                    // finishing.
                    if (!isStartSleepNow(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                        if (isShowSleepMessage) {
                            return;
                        }
                        if(!isFinishing()){
                            getHandler(DiagnosisTakePictureExpertSensitivityActivity.this).postDelayed(getShowWifiFailureRunnable(DiagnosisTakePictureExpertSensitivityActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls raw frames from frameQueue, strips a 4-byte status header, forwards payloads through
     * pendingFrameQueue and draws them on liveView until interrupted.
     */
    public class CameraPollThread extends Thread {
        @Override
        public void run() {
            try {
                // Thread.interrupted is static and clears the flag, so an interrupt seen here ends
                // the loop. An interrupt during poll or sleep ends it through the catch instead.
                while (!Thread.currentThread().interrupted()) {
                    // The queue is polled with a 1 ms timeout inside the lock, and nothing is
                    // drawn while holding it.
                    synchronized (frameQueue) {
                        byte[] dataBuffer = (byte[]) frameQueue.poll(1, TimeUnit.MILLISECONDS);
                        if (dataBuffer != null && dataBuffer.length > 0) {
                            // First 4 bytes: big-endian status code, the rest is the frame payload
                            int statusCode = ((dataBuffer[0] & 0xFF) << 24) + ((dataBuffer[1] & 0xFF) << 16) + ((dataBuffer[2] & 0xFF) << 8) + ((dataBuffer[3] & 0xFF) << 0);
                            // Copies everything after the four type bytes. A 5-byte entry gives a
                            // 1-byte payload.
                            byte[] data = new byte[dataBuffer.length - 4];
                            for (int i = 4; i < dataBuffer.length; i++) data[i - 4] = dataBuffer[i];
                            // When frameQueue holds at least frameQueueLimit entries, only frames
                            // with status 0 are forwarded; otherwise every frame is forwarded
                            // regardless of status.
                            if (frameQueue.size() >= frameQueueLimit) {
                                if (statusCode == 0)
                                    if (!pendingFrameQueue.offer(data, 1, TimeUnit.MILLISECONDS))
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        } else {
                                            Thread.sleep(1);
                                        }
                            } else {
                                if (!pendingFrameQueue.offer(data, 1, TimeUnit.MILLISECONDS))
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    } else {
                                        Thread.sleep(1);
                                    }
                            }
                        }
                    }

                    // Runs outside the lock so drawing does not block producers on frameQueue.
                    liveView.frameData = (byte[]) pendingFrameQueue.poll(1, TimeUnit.MILLISECONDS);
                    // Draws when a payload arrives. Otherwise it sleeps 1 ms, so an empty queue
                    // does not keep the thread spinning.
                    if (liveView.frameData != null) {
                        liveView.draw();
                    } else {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        } else {
                            Thread.sleep(1);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i("updateLiveImageThread", "Update Thread Exit!!");
            } finally {
                Log.i("updateLiveImageThread", "finally in update Thread");
                // The decoder is closed once only, guarded by decoderReady, whether the loop ended by
                // break or by interrupt.
                if (decoderReady) {
                    liveView.closeDecoder();
                    decoderReady = false;
                }
            }
        }
    }
}
