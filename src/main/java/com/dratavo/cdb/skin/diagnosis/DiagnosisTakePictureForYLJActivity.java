/*
 * Runs the handset capture screen. ConnectServer opens the ClientSocket, and onSocketConnected
 * then starts DataInputThread, which reads header-and-payload records, and CaptureThread, which
 * feeds live frames to the single LiveView. DataInputThread turns header bits into messages on
 * analysisHandler. On the main thread, that handler converts moisture readings, arms camera modes,
 * sends capture and focus commands, and routes saved stills according to lastMenu and
 * lastCaptureMode. onClick sets those two fields as the user picks a menu or zone, and moves
 * liveView between the three streaming layouts. It finally writes the collected values to
 * preferences before starting the result or analysis screen. onPause sends the LED-off call, stops
 * both threads and disconnects, and onResume reconnects only when the handset network is already
 * joined.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.dratavo.jniimagepro.JNIImageProCW;
import java.util.Map;
import org.opencv.android.LoaderCallbackInterface;
import android.location.LocationManager;
import android.text.TextUtils;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Gravity;
import android.widget.AdapterView;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import org.opencv.android.OpenCVLoader;
import android.text.Html;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds all capture state and handles clicks by view ID in onClick. Inner classes and anonymous
 * tasks reach the fields through the static get, set and access helpers near the end, so a field
 * that is renamed must also be renamed in its helper. It overrides onInit and the layout ID hooks
 * that BaseActivity declares, along with onPause and onResume.
 */
public class DiagnosisTakePictureForYLJActivity extends BaseActivity implements View.OnClickListener {
    public boolean captureReady;
    public Button button;
    public ProgramsDataSet programsDataSet;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public Toast WiFiDisabledToast;
    public LinearLayout.LayoutParams linearLayoutParams;
    public WifiConnectedStatus wifiStatus;
    public RelativeLayout.LayoutParams overlayLayoutParams;
    public GraphShineView graphShiningView;
    public RelativeLayout graphShineLayout;
    public WiFiHelperTask wifiHelperTask;
    /**
     * Path of the most recent still that DataInputThread wrote, in the form
     * captureName/<lastMenu>/<name>.jpg. finishCapture and runAutoAnalysis both pass it as the
     * analysis input, so they must run only after the message 20000 that reports the same path.
     */
    public String inputPath;
    public boolean isJoin;
    public boolean isTest;
    public String captureFileName;
    /**
     * Set when optic mode 0 advances the manual focus step on a type 1 message. It is cleared by
     * the next focus value message (333).
     */
    public boolean isSaving;
    public LinearLayout LayoutModeTOP;
    public LinearLayout LayoutModeMiddle;
    public LinearLayout LayoutModeBottom;
    public LiveView liveView;
    /**
     * isAlreadyLEDOFF and isAlreadyLEDON record the last LED request sent in the LED on/off
     * scenario. Repeated positive readings, or a long miss streak, therefore send requestLEDON
     * only once per change of state. Setting one flag clears the other.
     */
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    /**
     * While this is true, message 2 stops before any capture command is sent. Moisture and
     * elasticity readings are not blocked, because those branches return earlier.
     */
    public boolean isShowErrorMsg;
    /**
     * Guards the sleep notice. Message 1010 shows its dialog only while this is false, and
     * DataInputThread's finally block skips the retry post while it is true. Messages 10000 and
     * 1011 and the notice's accept button clear it again.
     */
    public boolean isShowSleepMessage;
    /**
     * Index, in the active spot or wrinkle list, of the image in the preview, or -1 when there is
     * none. A new still sets it to the newest entry, a gallery tap sets it to the tapped index,
     * and btn_delete moves it to the newest remaining entry.
     */
    public int mCurrentImagePostion;
    public CameraAPI api;
    public int CaptureImageCount;
    public Animation animationShow;
    public Animation animationHide;
    public String outputPath;
    /**
     * The shine shot image (img_shine_shot), also returned by getOverlayImage. Sebum zones hide it
     * before a capture and again when a sebum result arrives.
     */
    public ImageView imageView;
    public boolean isSaving2;
    public ImageView imgPreview;
    /**
     * sebumImagePathU and sebumImagePathT hold the stills for sebum zones 21 and 20. Message 20000
     * stores them, and the analyse dialog writes them to preferences even when they are still
     * null.
     */
    public String sebumImagePathU;
    public HorizontalView horizontalView;
    public String sebumImagePathT;
    public SelectGalleryAdapter selectGalleryAdapter;
    public LEDCheckHandler ledHandler;
    public final String TAG = DiagnosisTakePictureForYLJActivity.class.getSimpleName();
    /**
     * Set to this activity in onInit. Dialogs, preference calls and helpers that use it through
     * getContext therefore need onInit to have run first.
     */
    public Context context = null;
    /**
     * Two-stage capture flag. A type 1 or type 2 message that finds it false only sets it and
     * switches the camera mode, and the next such message finds it true and acts. selectMenuButton
     * sets it, the moisture and elasticity menus clear it afterwards, and message 11111 clears it
     * while sending the LED-off call.
     */
    public boolean isCapturing = false;
    /**
     * Shine sub-mode. It is false after btn_shine_moisture and true after btn_shine_oil. The zone
     * buttons use it to pick moisture indexes 10 and 11 or sebum indexes 20 and 21.
     */
    public boolean isCapturing2 = false;
    /**
     * Packets from DataInputThread waiting for CaptureThread, each made of a four-byte big-endian
     * frame_type followed by the payload. The capacity is 60, while frameLimit (20) limits how
     * many packets with a non-zero frame type are added.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int selectedIndex = 0;
    /**
     * Read from the stored ConfigDataSet moisture mode in onInit. 0 selects the SKIN_SEBUM camera
     * mode and finishCapture's reply code 10. 1 selects SKIN_PORE and reply code 11, with an
     * update.txt path. Any other value selects neither, so sebum capture changes no mode and
     * starts no analysis.
     */
    public int analysisMode = -1;
    public int maxRetries = 5;
    public int maxFrames = 20;
    public int selectedIndex2 = -1;
    public DBSFileNameRuleHandler dbsFileNameRuleHandler = null;
    public ArrayList<String> filePathList = new ArrayList<String>();
    public LinkedList<String> fileList = new LinkedList<String>();
    public LinkedList<String> mDeleteFileList = new LinkedList<String>();
    public ArrayList<Integer> doNotAdvance = null;

    //region AsyncTask
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        // wifiCallback is given to each WiFiHelperTask that the Wi-Fi join flows create. It shows
        // the loading dialog while the task runs and hides it on a result or a cancel. The result
        // code then chooses between an error dialog and checking the Wi-Fi box.
        @Override
        public void onPreRequest() {
            showProgress(DiagnosisTakePictureForYLJActivity.this);
        }

        @Override
        public void onResult(int ret) {
            hideProgress(DiagnosisTakePictureForYLJActivity.this);
            // A result of -1 shows the unable_join message with the stored PAIRED_SSID on API 28
            // and up, and does nothing below API 28. Any other result marks the Wi-Fi box checked.
            switch (ret) {
                case -1:
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    if (Build.VERSION.SDK_INT >= 28) {

                        // No dialog is built once the activity is finishing, because its window
                        // would belong to a screen that is closing.
                        if (isFinishing())
                            return;

                        // The new dialog is stored in wifiDialog before it is configured, so its
                        // button listener can fetch and dismiss this same instance through
                        // getWifiDialog.
                        setWifiDialog(DiagnosisTakePictureForYLJActivity.this, new WifiHandleDialog(getContext(DiagnosisTakePictureForYLJActivity.this)));

                        getWifiDialog(DiagnosisTakePictureForYLJActivity.this).setContents(String.format(getString(R.string.unable_join), ssid))
                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        // NEW_TASK lets the system Wi-Fi settings screen start as
                                        // a task of its own.
                                        intentWifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentWifi);
                                    }
                                }).show();
                    }
                    break;
                default:
                    // Any failure to find or cast the checkbox is printed and ignored, so the
                    // callback never throws back into the task.
                    try {
                        ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onCancelRequest() {
            hideProgress(DiagnosisTakePictureForYLJActivity.this);
        }
    };
    //endregion AsyncTask

    public int numberOfReadings;
    public int secondReading;
    public ArrayBlockingQueue<byte[]> saveQueue;
    public Runnable statusRunnable;
    public Dialog connectDialog;
    public Dialog lowBatteryDialog;
    public float previewRatio;
    public int timerFrequency;
    public int minRequiredImages;
    public int analysisResultIndex;
    public Toast WiFiToast;
    public int ledStepCount;
    public int manualFocusStep;
    public int connectErrorCount;
    public int selectedPosition;
    public int focusValue;
    public int retryCount;
    public int ledOnState;
    public int ledOffState;
    public int captureState;
    public int saveState;
    public int errorState;
    public int sleepState;
    public int batteryState;
    public Dialog loadingDialog;
    public boolean isLEDONOFFScenario;
    public int ledOnCount;
    public int ledOffCount;
    public Handler imageAnalysisHandler;
    public Dialog errorDialog;
    public BaseLoaderCallback mOpenCVCallBack;//openCVTask용 핸들러
    public int analysisStep;
    public int maxLedRetries;
    public int ledCheckInterval;
    public int sleepTimeout;
    public int errorTimeout;
    public int reconnectDelay;
    public int reconnectCount;
    public int imageWidth;
    public int imageHeight;
    public int previewWidth;
    public int previewHeight;
    public int jpegQuality;
    public int wifiRetryCount;

    public Button actionButton;
    public ProgramsDataSet programsData;

    public LinearLayout topLayout;
    public LinearLayout middleLayout;
    public LinearLayout bottomLayout;

    public CaptureThread captureThread;
    public DataInputThread dataInputThread;

    public int currentShotIndex;

    public Animation fadeOutAnimation;


    public HorizontalView galleryView;
    public SelectGalleryAdapter galleryAdapter;

    public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();

    public boolean connected = false;
    public boolean isRunning = false;


    public int frameCount = 0;
    public final int firstIndex = 0;
    public final int secondIndex = 1;

    public ArrayBlockingQueue<byte[]> bufferQueue = new ArrayBlockingQueue<>(60);

    public Handler handler = new Handler();

    /**
     * Ends a connect attempt that did not succeed. It hides the loading dialog and clears
     * isRunning. Unless the activity is finishing, it then shows the unable_join dialog on API 28
     * and up, or otherwise opens WifiHelperImproveDialogActivity, adding the
     * PREF_DIFFRENT_RESOLUTION extra when isRecording is true. onPause removes any pending post of
     * it from uiHandler.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            // Running is cleared before any dialog appears, so code that checks it sees the link
            // as down while the user decides.
            setRunning(activity, false);

            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    // SINGLE_TOP means a repeated post does not stack a second helper screen when
                    // one is already on top.
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * This behaves the same as dismissRunnable.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            setRunning(activity, false);

            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * This behaves the same as dismissRunnable.
     */
    public Runnable ledRunnable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            setRunning(activity, false);

            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * Shorter form of the same recovery. It hides the loading dialog, clears isRunning and, unless
     * finishing, opens only the Wi-Fi helper screen on every API level, with no dialog and no
     * extra. onPause removes it from uiHandler.
     */
    public Runnable cameraRunnable = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            setRunning(activity, false);

            if (!isFinishing())
                startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    };

    public Dialog waitingDialog = null;
    public Dialog waitingDialog2 = null;

    public final float scaleFactor = 0.1F;

    public final int buttonWidth = 10000;
    public final int buttonHeight = 20000;

    public final int marginLeft = 0;
    public final int marginTop = 1;

    public final int cropWidth = 2;
    public final int cropHeight = 10;

    public final int CaptureImageList = 11;

    public Toast toast = null;

    public final int cropY = 333;


    /**
     * Each result field starts at -1 and is stored unchanged by the analyse dialog, so -1 reaches
     * the preferences for any measurement the user skipped.
     */
    public int elasticityValue = -1;

    /**
     * Moisture for the T and U zones, set by message 0 when lastCaptureMode is 10 or 11. The sebum
     * pair below is set by analysis replies 10 and 11 when lastCaptureMode is 20 or 21.
     */
    public int moistureValueT = -1;
    public int sebumValueT = -1;

    public int moistureValueU = -1;
    public int sebumValueU = -1;

    public final int delayMillis = 100;
    public final int elasticityMsg = 101;
    public final int AUTOFOCUSMSG = 11111;
    public final int CALL_CHANGE_MODE = 10101;

    public final int ledBlinkInterval = 1010;
    public final int cameraTimeout = 1011;
    public final int captureDelay = 1020;

    /**
     * Latest normalised moisture value from message 0. It is stored before any replacement of a
     * non-positive value.
     */
    public int lastNormValue = -1;
    /**
     * Counts consecutive non-positive moisture readings in the LED on/off scenario, and a positive
     * reading resets it to 0. The count is incremented before the check, so starting from 0 the
     * fourth miss in a row (count 4, above 3) is the one that sends the LED off request.
     */
    public int missCount = 0;

    /**
     * Dispatcher on the main thread, since a Handler built with no arguments binds to the looper
     * of the thread that constructs the activity. DataInputThread posts codes 0, 1, 2, 5, 333,
     * 1010, 1011, 10000 and 20000. finishCapture's DiagnosisTotalAnalysis replies with 10 or 11,
     * and the LEDCheckHandler created in message 10000 is given this handler. Each case reads
     * lastMenu and lastCaptureMode to decide what the event means on the current screen.
     */
    public Handler analysisHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            switch (msg.what) {
                case 0: {
                    // Raw moisture reading taken from the extend_data of a type 0x10 header.
                    // Firmware 130 doubles it and uses reference model 2, and any other firmware
                    // keeps it unchanged and uses model 1.
                    int nValue = (Integer) msg.obj;
                    int nModel = 2;

                    if (CameraAPI.FW_VER == 130) {
                        JLog.d("CameraAPI.FW_130");
                        nValue *= 2;
                    } else
                        nModel = 1;

                    JLog.d("ORIGINAL DATA: " + nValue);

                    String sn = PreferenceHandler.getStrPreferences(getContext(activity), "PREF_SERIAL_NUMBER");
                    int[] nStd;

                    // A serial number that starts with FA selects the DS standard table here and
                    // onCNDNormCalculate further down. Any other serial number selects the DP
                    // table and onNormCalculate.
                    if (sn.startsWith("FA"))
                        nStd = JUtils.nStdDSRefValue;
                    else
                        nStd = JUtils.nStdDPRefValue;

                    // The loop below logs six entries, so the reference array must hold at least
                    // six. A negative nRef[0] skips interpolation and sends the raw value straight
                    // to the norm step.
                    int[] nRef = JUtils.getRefValue(getContext(activity), sn, nModel);

                    for (int i = 0; i < 6; i++)
                        JLog.d("nCurrentRefValue: " + nRef[i]);

                    int normValue;
                    if (nRef[0] >= 0) {
                        // nStep becomes the first index whose reference the reading reaches, which
                        // assumes the references descend. For example, with references 500 and 400
                        // and a reading of 450, nStep is 1.
                        int nStep;
                        for (nStep = 0; nStep < 6; nStep++)
                            if (nValue >= nRef[nStep])
                                break;

                        JLog.d("nStep: " + nStep);

                        // Map the raw reading onto the standard reference scale by linear interpolation
                        int nCorrectedValue;
                        // A reading at or above nRef[0] takes nStd[0] directly. Otherwise the
                        // reading's fraction between nRef[nStep-1] and nRef[nStep] is applied
                        // between the matching standard entries. With references 500 and 400,
                        // standards 90 and 70 and a reading of 450, dbRatio is 50/100 = 0.5 and
                        // the corrected value is 90 - 20*0.5 = 80, truncated by the int cast.
                        if (nStep == 0)
                            nCorrectedValue = nStd[0];
                        else if (nValue == 0)
                            nCorrectedValue = 0;
                        else {
                            double dbRatio = (double) (nRef[nStep - 1] - nValue) / (nRef[nStep - 1] - nRef[nStep]);
                            JLog.d("(double) (nCurrentRefValue[nStep - 1] - value): " + (double) (nRef[nStep - 1] - nValue));
                            JLog.d("(double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]): " + (double) (nRef[nStep - 1] - nRef[nStep]));
                            JLog.d("dbRatio: " + dbRatio);

                            nCorrectedValue = (int) (nStd[nStep - 1] - (nStd[nStep - 1] - nStd[nStep]) * dbRatio);
                            JLog.d("(int) (nStdRefValue[nStep - 1]: " + nStd[nStep - 1]);
                            JLog.d("(dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])): " + dbRatio * (nStd[nStep - 1] - nStd[nStep]));
                            JLog.d("nCorrectedValue: " + nCorrectedValue);
                        }

                        if (!sn.startsWith("FA"))
                            normValue = JUtils.onNormCalculate(getContext(activity), nCorrectedValue);
                        else
                            normValue = JUtils.onCNDNormCalculate(getContext(activity), nCorrectedValue);
                    } else {
                        if (!sn.startsWith("FA"))
                            normValue = JUtils.onNormCalculate(getContext(activity), nValue);
                        else
                            normValue = JUtils.onCNDNormCalculate(getContext(activity), nValue);
                    }

                    // Saved before the replacement below, so this field can hold zero or a
                    // negative value.
                    setLastNormValue(activity, normValue);

                    hideProgress(activity);

                    // Firmware other than 130 always shows one reading per request. Firmware 130
                    // can instead run the LED on/off loop when isLEDONOFFScenario is set.
                    if (CameraAPI.FW_VER != 130) {
                        // A result of zero or less is replaced with JUtils.getRandomIntNum(3, 7)
                        // before it is stored or shown.
                        if (normValue <= 0)
                            normValue = JUtils.getRandomIntNum(3, 7);

                        // In the moisture menu the value goes to the zone in lastCaptureMode: 10
                        // stores T and 11 stores U. Any other index stores nothing but still
                        // refreshes the graph, the advice and the level text with the current four
                        // values.
                        int mode = getLastMenu(activity);
                        if (mode == 0) {
                            int diagnosisMode = getLastIndex(activity);
                            if (diagnosisMode == 10)
                                setMoistureValueT(activity, normValue);
                            else if (diagnosisMode == 11)
                                setMoistureValueU(activity, normValue);

                            getGraphShineView(activity).setValue(getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                            showAdvice(activity, getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                            ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getSebumValueT(activity), getSebumValueU(activity)));

                            findViewById(R.id.btn_analyze_moisture).setEnabled(true);
                        } else if (mode == 101) {
                            int nAge = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_CLIENT_AGE");
                            JNIImageProCW objImageProcess = new JNIImageProCW();

                            setElasticityValue(activity, (int) objImageProcess.skinElasticityJni(nAge, normValue));

                            Log.d("TEST", "MODE_ELASTICITY_YLJ - nAge: " + nAge);
                            Log.d("TEST", "MODE_ELASTICITY_YLJ - mElasticityValue: " + getElasticityValue(activity));
                            ((TextView) findViewById(R.id.txt_value_elasticity)).setText("" + getElasticityValue(activity));
                            findViewById(R.id.btn_analyze_elasticity).setEnabled(true);
                            findViewById(R.id.btn_delete_elasticity).setEnabled(true);
                        }
                    } else {
                        // LED on/off scenario. A positive reading sends the LED on request once,
                        // and four misses in a row send the off request once. Each pass then asks
                        // for the next moisture reading in the background, so readings keep
                        // arriving until the flag is cleared or the activity finishes.
                        if (isLEDONOFFScenario) {
                            JLog.d("mMoistureValue: " + normValue);
                            JLog.d("isAlreadyLEDON: " + isAlreadyLEDON);
                            JLog.d("isAlreadyLEDOFF: " + isAlreadyLEDOFF);
                            if (normValue > 0) {
                                setMissCount(activity, 0);
                                if (!isAlreadyLEDON) {
                                    getCameraApi(activity).requestLEDON(true);
                                    isAlreadyLEDON = true;
                                    isAlreadyLEDOFF = false;
                                    Log.e("TEST", "ON");
                                }
                            } else {
                                incrementMissCount(activity);
                                if (getMissCount(activity) > 3) {
                                    if (!isAlreadyLEDOFF) {
                                        getCameraApi(activity).requestLEDON(false);
                                        isAlreadyLEDOFF = true;
                                        isAlreadyLEDON = false;
                                        Log.e("TEST", "OFF");
                                    }
                                }
                            }

                            // No new request is sent once the activity is finishing, which is what
                            // ends the reading loop.
                            if (!isFinishing()) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... arg0) {
                                        ClientSocket.sendCommandMoistureControl();
                                        return null;
                                    }
                                }.execute();
                            }
                        } else {
                            if (normValue <= 0)
                                normValue = JUtils.getRandomIntNum(3, 7);

                            int mode = getLastMenu(activity);
                            if (mode == 0) {
                                int diagnosisMode = getLastIndex(activity);
                                if (diagnosisMode == 10)
                                    setMoistureValueT(activity, normValue);
                                else if (diagnosisMode == 11)
                                    setMoistureValueU(activity, normValue);

                                getGraphShineView(activity).setValue(getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                                showAdvice(activity, getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                                ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getSebumValueT(activity), getSebumValueU(activity)));

                                findViewById(R.id.btn_analyze_moisture).setEnabled(true);
                            } else if (mode == 101) {
                                int nAge = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_CLIENT_AGE");
                                JNIImageProCW objImageProcess = new JNIImageProCW();

                                setElasticityValue(activity, (int) objImageProcess.skinElasticityJni(nAge, normValue));

                                Log.d("TEST", "MODE_ELASTICITY_YLJ - nAge: " + nAge);
                                Log.d("TEST", "MODE_ELASTICITY_YLJ - mElasticityValue: " + getElasticityValue(activity));
                                ((TextView) findViewById(R.id.txt_value_elasticity)).setText("" + getElasticityValue(activity));
                                findViewById(R.id.btn_analyze_elasticity).setEnabled(true);
                                findViewById(R.id.btn_delete_elasticity).setEnabled(true);
                            }
                        }
                        JLog.d("mMoistureValue: " + normValue);
                    }
                    break;
                }

                case 1: {
                    // Type 0xF000 event. It is ignored in the moisture menu when zone 10 or 11 is
                    // selected.
                    if (getLastMenu(activity) == 0) {
                        int diagnosisMode = getLastIndex(activity);
                        if (diagnosisMode == 10 || diagnosisMode == 11) {
                            return;
                        }
                    }

                    // The first event while not capturing only arms capture and switches the
                    // camera. Indexes 20 and 21 get sebum or pore mode according to analysisMode,
                    // menu 100 gets Fitzpatrick, menu 2 gets spots and menu 3 gets wrinkles.
                    // Elasticity (101), and moisture with any other index, arm capture without a
                    // mode change.
                    if (!isCapturing(activity)) {
                        setCapturing(activity, true);

                        switch (getLastMenu(activity)) {
                            case 0: {
                                int diagnosisMode = getLastIndex(activity);
                                if (diagnosisMode == 20 || diagnosisMode == 21) {
                                    if (getAnalysisMode(activity) == 0)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    else if (getAnalysisMode(activity) == 1)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                }
                                break;
                            }
                            case 100:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
                                break;
                            case 2:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                break;
                            case 3:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                break;
                        }
                        return;
                    }

                    // Once capture is armed, the event drives focus instead. The ruler is hidden,
                    // autofocus is turned off in the background, and PREF_OPTIC_MODE chooses
                    // between manual stepping and a single focus command. Any other optic mode
                    // stops after autofocus off.
                    int opticMode = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_OPTIC_MODE");

                    findViewById(R.id.layout_ruler).setVisibility(View.GONE);

                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... arg0) {
                            ClientSocket.sendCommandAutoFocusControl(false);
                            return null;
                        }
                    }.execute();

                    // Optic mode 0 cycles the manual focus step. When the step exceeds 2 it is
                    // reset to 0 and then incremented, so it wraps back to 1. Optic mode 1 sends a
                    // single focus command instead.
                    if (opticMode == 0) {
                        // The saving flag stays set until the handset reports a focus value in
                        // message 333.
                        setSaving(activity, true);

                        if (getManualFocusStep(activity) > 2) {
                            setManualFocusStep(activity, 0);
                        }

                        incrementManualFocusStep(activity);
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

                case 2: {
                    boolean showWarningMsg = isShowErrorMsg;

                    // Type 0x0F00 event. In the moisture menu with zone 10 or 11, and in the
                    // elasticity menu, it plays the ping, shows the loading dialog and requests a
                    // moisture reading. The answer comes back as a type 0x10 header, which is
                    // handled as message 0.
                    int mode = getLastMenu(activity);
                    if (mode == 0) {
                        int diagnosisMode = getLastIndex(activity);
                        if (diagnosisMode == 10 || diagnosisMode == 11) {
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                public void onPreExecute() {
                                    playPingSound(activity);
                                    showProgress(activity);
                                }

                                @Override
                                public Object doInBackground(Object... arg0) {
                                    ClientSocket.sendCommandMoistureControl();
                                    return null;
                                }
                            }.execute();
                            return;
                        }
                    } else if (mode == 101) {
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public void onPreExecute() {
                                playPingSound(activity);
                                showProgress(activity);
                            }

                            @Override
                            public Object doInBackground(Object... arg0) {
                                ClientSocket.sendCommandMoistureControl();
                                return null;
                            }
                        }.execute();
                        return;
                    }

                    // Outside those menus, the first event only arms capture and sets the camera
                    // mode, exactly as message 1 does.
                    if (!isCapturing(activity)) {
                        setCapturing(activity, true);

                        switch (getLastMenu(activity)) {
                            case 0: {
                                int diagnosisMode = getLastIndex(activity);
                                if (diagnosisMode == 20 || diagnosisMode == 21) {
                                    if (getAnalysisMode(activity) == 0)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    else if (getAnalysisMode(activity) == 1)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                }
                                break;
                            }
                            case 100:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
                                break;
                            case 2:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                break;
                            case 3:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                break;
                        }
                        return;
                    }

                    Log.d("TSET", "getDiagnosisMode(): " + getLastMenu(activity));
                    Log.d("TSET", "getDiagnosisMoistureMode(): " + getLastIndex(activity));
                    // While an error message is open, no capture command is sent.
                    if (isShowErrorMsg) {
                        return;
                    }

                    // For menus other than moisture, a visible preview is dismissed first and the
                    // delete button is disabled. Only the next event sends the capture command,
                    // and its still returns as message 20000.
                    if (getLastMenu(activity) != 0) {
                        if (getPreviewImage(activity).isShown()) {
                            getPreviewImage(activity).setVisibility(View.GONE);
                            getActionButton(activity).setEnabled(false);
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
                        // In the moisture menu, no zone (-1) asks the user to pick one. Sebum
                        // zones 20 and 21 first hide a visible shine shot and otherwise capture.
                        // Other indexes, such as -99 after a shine sub-mode is chosen, do nothing.
                        int diagnosisMode = getLastIndex(activity);
                        switch (diagnosisMode) {
                            case -1:
                                Toast.makeText(getContext(activity), getString(R.string.txt_select_the_diagnosis), Toast.LENGTH_SHORT).show();
                                break;
                            case 20:
                            case 21:
                                if (getOverlayImage(activity).isShown()) {
                                    getOverlayImage(activity).setVisibility(View.GONE);
                                    return;
                                }
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... arg0) {
                                        ClientSocket.sendCommandCaptureControl();
                                        return null;
                                    }
                                }.execute();
                                break;
                        }
                    }
                    break;
                }

                case 5: { // battery status
                    // Battery level from a type 0x20 header, which DataInputThread sends only when
                    // it changes. A value of 5 is only logged. Otherwise 33 is subtracted and a
                    // result of 1 or less shows the low battery dialog: 34 gives 1 and shows it,
                    // while 35 gives 2 and does not.
                    int battery = (Integer) msg.obj;

                    if (battery == 5) {
                        JLog.d("Battery Charging");
                    } else {
                        JLog.d("Battery " + battery);
                        battery = battery - 33;
                        if (battery <= 1 && !isFinishing()) {
                            onLowBattery(activity);
                        }
                    }
                    break;
                }

                case 333: {
                    // Focus value taken from the extend_data of a type 0x30 header.
                    setFocusValue(activity, ((Integer) msg.obj).intValue());
                    JLog.d("MF: " + getFocusValue(activity));
                    for (int i = 0; i < 9; i++) {
                        if (getFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
                        }
                    }

                    // A focus value arriving while the saving flag is set clears it.
                    if (isSaving(activity)) {
                        setSaving(activity, false);
                    }
                    break;
                }

                case 1020:
                    JLog.d("HANDLE_RESET_RESOLUTION!");
                    break;

                case 10000: {
                    // Posted one second after the live decoder opens. It clears the sleep notice
                    // flag, turns autofocus on in the background and marks the link running.
                    // Unless finishing, it also starts a new LEDCheckHandler built with the live
                    // view and this handler.
                    isShowSleepMessage = false;
                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... arg0) {
                            ClientSocket.sendCommandAutoFocusControl(true);
                            return null;
                        }
                    }.execute();

                    setRunning(activity, true);

                    if (!isFinishing()) {
                        setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), analysisHandler));
                        getLedCheckHandler(activity).start();
                    }
                    break;
                }

                case 10101: {
                    // Ignored while capturing. Otherwise it sets the camera mode for the current
                    // menu and then arms capture. Spots and wrinkles use their DS variants when
                    // PREF_CLIENT_SKINCOLOR is DS, F5 or F6, and skin tone and elasticity arm
                    // capture with no mode change.
                    if (isCapturing(activity)) {
                        JLog.d("\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
                        break;
                    }

                    switch (getLastMenu(activity)) {
                        case 0: {
                            int diagnosisMode = getLastIndex(activity);
                            if (diagnosisMode == 20 || diagnosisMode == 21) {
                                if (getAnalysisMode(activity) == 0)
                                    getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                else if (getAnalysisMode(activity) == 1)
                                    getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                            }
                            break;
                        }
                        case 2:
                            if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                            else
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                            break;
                        case 3:
                            if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                            else
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                            break;
                    }

                    setCapturing(activity, true);
                    JLog.d("\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
                    break;
                }

                case 11111: {
                    // Acts only while capturing, and then disarms it. Outside the moisture menu,
                    // or in sebum zones 20 and 21, it also calls freeResources and shows an LED
                    // OFF toast. Moisture zones 10 and 11 keep the LED as it is.
                    if (isCapturing(activity)) {
                        JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                        setCapturing(activity, false);

                        if (getLastMenu(activity) != 0) {
                            releaseResources(activity);
                            Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
                        } else {
                            int diagnosisMode = getLastIndex(activity);
                            if (diagnosisMode == 20 || diagnosisMode == 21) {
                                releaseResources(activity);
                                Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
                    }
                    break;
                }

                case 20000: {
                    JLog.d("on call snapshot");
                    // Path of a still that DataInputThread saved. The bitmap is decoded in every
                    // menu, although only spots and wrinkles display it.
                    String imageUrl = (String) msg.obj;
                    Bitmap previewBitmap = BitmapFactory.decodeFile(imageUrl);
                    switch (getLastMenu(activity)) {
                        case 0: {
                            int diagnosisMode = getLastIndex(activity);
                            // Sebum zones store the path for their zone and start finishCapture,
                            // whose reply comes back as message 10 or 11.
                            if (diagnosisMode == 20) {
                                setSebumImagePathT(activity, imageUrl);
                                onImageCaptured(activity);
                            } else if (diagnosisMode == 21) {
                                setSebumImagePathU(activity, imageUrl);
                                onImageCaptured(activity);
                            }
                            break;
                        }
                        // Skin tone runs runAutoAnalysis on inputPath, which already holds this
                        // same path. Its reply arrives on uiHandler as code 12, which also hides
                        // the loading dialog.
                        case 100:
                            showProgress(activity);
                            runAutoAnalysis(activity);
                            break;
                        // Spots and wrinkles show the still and enable delete. They append the
                        // path to the menu's list, point mCurrentImagePostion at the new last
                        // entry and copy the list into the gallery.
                        case 2:
                            getPreviewImage(activity).setImageBitmap(previewBitmap);
                            getPreviewImage(activity).setVisibility(View.VISIBLE);

                            getActionButton(activity).setEnabled(true);
                            getSpotImagePaths(activity).add(imageUrl);
                            mCurrentImagePostion = getSpotImagePaths(activity).size() - 1;
                            updateGallery(activity, getSpotImagePaths(activity));
                            break;
                        case 3:
                            getPreviewImage(activity).setImageBitmap(previewBitmap);
                            getPreviewImage(activity).setVisibility(View.VISIBLE);

                            getActionButton(activity).setEnabled(true);
                            getWrinkleImagePaths(activity).add(imageUrl);
                            mCurrentImagePostion = getWrinkleImagePaths(activity).size() - 1;
                            updateGallery(activity, getWrinkleImagePaths(activity));
                            break;
                    }

                    // The analyse button is enabled while either list holds an image, whichever
                    // menu is active.
                    if (getSpotImagePaths(activity).size() <= 0 && getWrinkleImagePaths(activity).size() <= 0) {
                        findViewById(R.id.btn_analyse).setEnabled(false);
                    } else {
                        findViewById(R.id.btn_analyse).setEnabled(true);
                    }
                    break;
                }

                case 10:
                case 11: {
                    // Sebum result from DiagnosisTotalAnalysis. msg.obj must be a Map whose VALUE
                    // entry is an Integer, or the cast and unboxing throw.
                    int value = (Integer) ((Map) msg.obj).get("VALUE");
                    getOverlayImage(activity).setVisibility(View.GONE);

                    // Stored by zone, 20 for T and 21 for U. The live layout is then swapped for
                    // the graph, and the advice and level text are refreshed with all four values.
                    int diagnosisMode = getLastIndex(activity);
                    if (diagnosisMode == 20)
                        setSebumValueT(activity, value);
                    else if (diagnosisMode == 21)
                        setSebumValueU(activity, value);

                    getBottomLayout(activity).setVisibility(View.GONE);
                    getGraphShineLayout(activity).setVisibility(View.VISIBLE);

                    getGraphShineView(activity).setValue(getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                    showAdvice(activity, getMoistureValueT(activity), getMoistureValueU(activity), getSebumValueT(activity), getSebumValueU(activity));

                    ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getSebumValueT(activity), getSebumValueU(activity)));
                    break;
                }

                case 1010: { // ready sleep
                    // Type 0x40 header. The notice is shown at most once until its accept button,
                    // message 10000 or message 1011 clears the flag. The image depends on whether
                    // PREF_SERIAL_NUMBER starts with DVA.
                    if (isShowSleepMessage) {
                        return;
                    }

                    JLog.d("HANDLE_READY_SLEEP!");
                    isShowSleepMessage = true;
                    LinearLayout layout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
                    setSleepDialog(activity, new Dialog(activity));
                    getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getSleepDialog(activity).setContentView(layout1);
                    getSleepDialog(activity).setCanceledOnTouchOutside(true);
                    getSleepDialog(activity).show();

                    final ImageView contentsImage = (ImageView) getSleepDialog(activity).findViewById(R.id.img_contents);
                    if (PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA"))
                        contentsImage.setImageResource(R.drawable.img_cdp);
                    else
                        contentsImage.setImageResource(R.drawable.img_cnd);

                    contentsImage.startAnimation(AnimationUtils.loadAnimation(getContext(activity), R.anim.shake));

                    getSleepDialog(activity).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSleepDialog(activity).dismiss();
                            contentsImage.clearAnimation();
                            isShowSleepMessage = false;
                        }
                    });
                    break;
                }

                case 1011: // start sleep
                    // Type 0x50 header. By this point DataInputThread has set connected to false
                    // and left its loop. The Wi-Fi box is unchecked and made clickable, so the
                    // user can reconnect.
                    isShowSleepMessage = false;
                    JLog.d("HANDLE_START_SLEEP!");
                    setCaptureReady(activity, true);
                    applyConnection(activity, false);
                    break;
            }
        }
    };

    public Dialog sleepDialog = null;

    public BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(getBaseContext()) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    JLog.d("SUCCESS");
                    runAutoAnalysis(DiagnosisTakePictureForYLJActivity.this);
                    break;
                default:
                    JLog.d("FAIL");
                    super.onManagerConnected(status);
            }
        }
    };

    /**
     * Active diagnosis menu: -1 before initLiveView, then 0 for moisture, 2 for spots, 3 for
     * wrinkles, 100 for skin tone or 101 for elasticity. DataInputThread reads it from its own
     * thread, both to suppress button events while it is -1 and to name the folder for stills. The
     * spots focus task uses it as the MF_LEVEL row.
     */
    public int lastMenu = -1;

    public final int minImageCount = 0;
    public final int maxImageWidth = 2;
    public final int maxImageHeight = 3;
    public final int modeSkinTone = 100;
    public final int modeElasticity = 101;

    /**
     * Zone within the moisture menu, written by setLastIndex. 10 and 11 are moisture T and U, 20
     * and 21 are sebum T and U, -99 follows a shine sub-mode choice, and -1 is the starting value.
     */
    public int lastCaptureMode = -1;

    public final int modeSkinTone10 = 10;
    public final int modeSkinTone11 = 11;
    public final int modeSkin20 = 20;
    public final int modeSkin21 = 21;

    public final int cameraReadyDelay = 12;

    /**
     * Fitzpatrick level from uiHandler code 12. It stays -1 until that reply arrives, and
     * btn_delete_skintone sets it back to -1.
     */
    public int skinToneLevel = -1;

    /**
     * Receives code 12 from the DiagnosisAutoTotalExpertAnalysis that runAutoAnalysis starts. It
     * also carries the delayed retryRunnable post, which onPause removes.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (msg.what == 12) {
                DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
                hideProgress(activity);
                // The reply is parsed as a double and truncated, so 3.7 gives level 3 and shows 48
                // with skinton_ylj_f3. Levels 1 to 5 map to 16, 32, 48, 64 and 80. Any other
                // level, including 0 and 6, shows 96 with f6.
                double parseDouble = Double.parseDouble(obj.toString());
                setSkinToneLevel(activity, (int) parseDouble);
                TextView view = (TextView) findViewById(R.id.txt_value_skintone);
                switch (getSkinToneLevel(activity)) {
                    case 1:
                        view.setText("16 " + getString(R.string.skinton_ylj_f1));
                        break;
                    case 2:
                        view.setText("32 " + getString(R.string.skinton_ylj_f2));
                        break;
                    case 3:
                        view.setText("48 " + getString(R.string.skinton_ylj_f3));
                        break;
                    case 4:
                        view.setText("64 " + getString(R.string.skinton_ylj_f4));
                        break;
                    case 5:
                        view.setText("80 " + getString(R.string.skinton_ylj_f5));
                        break;
                    default:
                        view.setText("96 " + getString(R.string.skinton_ylj_f6));
                        break;
                }
                findViewById(R.id.btn_analyze_skintone).setEnabled(true);
                findViewById(R.id.btn_delete_skintone).setEnabled(true);
            }
        }
    };

	public WifiConnectedStatus wifiConnectedStatus;
	public GraphShineView graphShineView;
	public CameraAPI cameraApi;
	public Animation fadeInAnimation;
	public String captureName;
	public ImageView previewImage;
	public boolean captureRunning;
	public ImageView thumbnailImage;
	public String imagePath;
	public String imageName;
	public LEDCheckHandler ledCheckHandler;
	public boolean isRecording = false;
	/**
	 * Number of queued packets at which DataInputThread stops adding packets whose frame type is
	 * non-zero, and CaptureThread forwards only packets whose header value is zero.
	 */
	public int frameLimit = 20;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	public ArrayList<String> galleryitems = new ArrayList<>();
	/**
	 * Still paths captured in the spots (2) and wrinkles (3) menus, with the newest last.
	 * btn_delete removes entries, the analyse dialog checks whether both are empty, and
	 * refreshGallery copies the active one into imagePaths.
	 */
	public LinkedList<String> spotImagePaths = new LinkedList<>();
	public LinkedList<String> wrinkleImagePaths = new LinkedList<>();
	public ArrayList<Integer> selectedPositions = null;
	public int pendingLimit;
	public int shotCount;
	public int score;
	public int step;
	public int imageListSize;
	public int maxImageCount;
	public int sentDataCount;
	public Dialog alertDialog;

	/**
	 * The access* helpers below return one field each, except accessOnBackgroundThreadStop, which
	 * calls a method. The two increment helpers return the value from before the increment.
	 */
	public static int accessSelectedIndex2(DiagnosisTakePictureForYLJActivity activity) {
		return activity.selectedIndex2;
	}

	public static void accessOnBackgroundThreadStop(DiagnosisTakePictureForYLJActivity activity) {
		activity.onBackgroundThreadStop();
	}

	public static DBSFileNameRuleHandler accessFileNameRuleHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.fileNameRuleHandler;
	}

	public static String accessCaptureName(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureName;
	}

	public static String accessInputPath(DiagnosisTakePictureForYLJActivity activity) {
		return activity.inputPath;
	}

	public static int accessFrameCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameCount;
	}

	public static ArrayList accessGalleryItems(DiagnosisTakePictureForYLJActivity activity) {
		return activity.galleryitems;
	}

	public static int accessMaxRetries(DiagnosisTakePictureForYLJActivity activity) {
		return activity.maxRetries;
	}

	public static int accessSelectedIndex(DiagnosisTakePictureForYLJActivity activity) {
		return activity.selectedIndex;
	}

	public static String accessLogTag(DiagnosisTakePictureForYLJActivity activity) {
		return activity.logTag;
	}

	public static Dialog accessConnectDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.connectDialog;
	}

	public static boolean accessCaptureRunning(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureRunning;
	}

	public static int accessRetryCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.retryCount;
	}

	// returns the value before the increment
	public static int accessIncrementRetryCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.retryCount++;
	}

	public static int accessSentDataCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sentDataCount;
	}

	// returns the value before the increment
	public static int accessIncrementSentDataCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sentDataCount++;
	}

	public static int accessCurrentShotIndex(DiagnosisTakePictureForYLJActivity activity) {
		return activity.currentShotIndex;
	}

	public static int accessScore(DiagnosisTakePictureForYLJActivity activity) {
		return activity.score;
	}

	public static int accessStep(DiagnosisTakePictureForYLJActivity activity) {
		return activity.step;
	}

	public static int accessShotCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.shotCount;
	}

	public static ImageView accessThumbnailImage(DiagnosisTakePictureForYLJActivity activity) {
		return activity.thumbnailImage;
	}

	public static Toast accessToast(DiagnosisTakePictureForYLJActivity activity) {
		return activity.toast;
	}

	public static String accessImagePath(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imagePath;
	}

	public static Dialog accessAlertDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.alertDialog;
	}

	/**
	 * Dismisses the loading dialog and drops it. Because the field is set to null, the next
	 * showLoadingDialog builds a fresh dialog. Calling this when there is no dialog does nothing.
	 */
	private void hideLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static String accessImageName(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imageName;
	}

	public static Handler accessHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.handler;
	}

	/**
	 * Hides the loader and disconnects the socket in the background. Only after that, on the main
	 * thread, it interrupts whichever capture and data threads are still alive. The thread fields
	 * are not cleared here.
	 */
	private void onBackgroundThreadStop() {
		hideLoadingDialog();
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				if (DiagnosisTakePictureForYLJActivity.getCaptureThread(DiagnosisTakePictureForYLJActivity.this) != null
						&& DiagnosisTakePictureForYLJActivity.getCaptureThread(DiagnosisTakePictureForYLJActivity.this).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getCaptureThread(DiagnosisTakePictureForYLJActivity.this).interrupt();
				}
				if (DiagnosisTakePictureForYLJActivity.getDataInputThread(DiagnosisTakePictureForYLJActivity.this) != null
						&& DiagnosisTakePictureForYLJActivity.getDataInputThread(DiagnosisTakePictureForYLJActivity.this).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getDataInputThread(DiagnosisTakePictureForYLJActivity.this).interrupt();
				}
			}
		}.execute();
	}

	public static ArrayBlockingQueue accessBufferQueue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.bufferQueue;
	}

	/**
	 * Builds the animated, non-cancelable loading dialog on first use and shows it. A second call
	 * while it is visible reuses the same dialog, and nothing happens while the activity is
	 * finishing. It uses the context field, so it needs onInit to have run.
	 */
	private void showLoadingDialog(){
		if(!isFinishing()){
			if(loadingDialog == null){
				ImageView imgBackground = new ImageView(context);
				imgBackground.setBackgroundResource(com.dratavo.cdb.skin.R.drawable.ic_loading_n1_ylj);
				imgBackground.startAnimation(AnimationUtils.loadAnimation(context,
						com.dratavo.cdb.skin.R.anim.anim_custom_progress_dialog));

				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar

				loadingDialog.setContentView(imgBackground);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	public static boolean accessConnected(DiagnosisTakePictureForYLJActivity activity) {
		return activity.connected;
	}

	public boolean mShineAnalysisMoistureStatus;
	public Animation fadeInAnim;
	public boolean wifiConnected = false;
	public int currentCount = 0;
	public int MARGIN_LEFT;
	public Runnable updateRunnable;
	public Runnable checkRunnable;
	public Runnable timeoutRunnable;
	public float SCALE;
	public int CROP_WIDTH;
	public int CROP_Y;
	public int CDB500_MSG;
	public int AFTER_EFFECTS_MSG;
	public int pointx;
	public int pointy;
	public int mFitzpatrickObserving;
	public int CAPTURE_IMAGE_LIST;


	/**
	 * Dispatches by view ID. Menu buttons set lastMenu, show one content layout, move liveView
	 * into the matching streaming layout and send the camera mode. Zone buttons set
	 * lastCaptureMode, and the analyse buttons store the results and leave the screen. Any other
	 * ID falls through with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_elasticity:
				JLog.d("getDiagnosisMode(): " + getLastMenu());
				// Tapping the menu that is already active does nothing. This returns before the
				// layout and camera are reset when getLastMenu() already equals the
				// value this branch stores with setLastMenu.
				if (getLastMenu() == 101) {
					return;
				}

				// freeResources sends the LED-off call in the background before the menu changes.
				// The call returns at once, without waiting for the command.
				freeResources();
				setLastMenu(101);

				//Control layout
				if (!findViewById(R.id.layout_elasticity).isShown()) {
					findViewById(R.id.layout_elasticity).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_elasticity).startAnimation(fadeInAnim);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
				}

				//Keep button selected
				selectMenuButton(v.getId());
				// selectMenuButton has just set isCapturing. Clearing it here means the next
				// handset button event first arms capture instead of acting.
				isCapturing = false;

				// When an LED checker exists, its count is reset with setDefaultCheckCount, so a
				// menu change starts checking afresh.
				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}
				break;
			case R.id.btn_skintone:
				if (getLastMenu() == 100) {
					return;
				}
				// Skin tone does not call freeResources. Its own background task below sends the
				// LED-off call instead.
				setLastMenu(100);

				if (!findViewById(R.id.layout_skintone).isShown()) {
					findViewById(R.id.layout_skintone).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_skintone).startAnimation(fadeInAnim);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					// liveView is removed from all three streaming layouts before it is added to
					// the middle one, because addView throws for a child that still has a parent.
					liveView.setLayoutParams(linearLayoutParams);
					liveView.isSebumMode(false, linearLayoutParams.width, linearLayoutParams.height);
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					middleLayout.addView(liveView);
				}
				// Autofocus on and the LED-off call run in the background. The SKIN_FITZPATRICK
				// switch waits in onPostExecute until both have returned.
				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						ClientSocket.sendCommandAutoFocusControl(true);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
					}
				}.execute();
				// Unlike moisture and elasticity, this branch leaves isCapturing true from
				// selectMenuButton, so the next handset event captures at once.
				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_moisture:
				JLog.d("getDiagnosisMode(): " + getLastMenu());
				if (getLastMenu() == 0) {
					return;
				}
				freeResources();
				setLastMenu(0);

				if (!findViewById(R.id.layout_moisture).isShown()) {
					findViewById(R.id.layout_moisture).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_moisture).startAnimation(fadeInAnim);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);
				}

				//Keep button selected
				selectMenuButton(v.getId());

				// Cleared after selectMenuButton set it, as in the elasticity branch, so the first
				// handset event only arms capture.
				isCapturing = false;

				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}
				break;

			case R.id.btn_delete_elasticity:
				// -1 marks that there is no result, and the analyse dialog will store -1 for
				// elasticity.
				elasticityValue = -1;
				((TextView) findViewById(R.id.txt_value_elasticity)).setText("");
				findViewById(R.id.btn_analyze_elasticity).setEnabled(false);
				findViewById(R.id.btn_delete_elasticity).setEnabled(false);
				break;
			case R.id.btn_delete_skintone:
				skinToneLevel = -1;
				((TextView) findViewById(R.id.txt_value_skintone)).setText("");
				findViewById(R.id.btn_analyze_skintone).setEnabled(false);
				findViewById(R.id.btn_delete_skintone).setEnabled(false);
				break;


			case R.id.btn_shine_moisture:
				// Moisture sub-mode of the shine screen. isCapturing2 false makes the zone buttons
				// pick moisture indexes 10 and 11. Both zone buttons lose their check, the graph
				// replaces the live layout, and lastCaptureMode stays -99 until a zone is chosen.
				isLEDONOFFScenario = false;
				//Keep button selected
				v.setBackgroundResource(R.drawable.moisture_check);
				findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);
				isCapturing2 = false;

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

				freeResources();
				setLastMenu(0);
				setLastIndex(-99);
				isCapturing = false;
				// The quick program (2) hides the T zone button, so the U zone is selected at once
				// by calling onClick directly with its view.
				if (getProgram() == 2) {
					onClick(findViewById(R.id.btn_shine_capture_u));
				}
				break;
			case R.id.btn_shine_oil:
				//Keep button selected
				v.setBackgroundResource(R.drawable.oil_check);
				findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.selector_btn_shine_moisture);
				// Oil sub-mode. isCapturing2 true makes the zone buttons start sebum capture with
				// indexes 20 and 21, and isCapturing is set so the next handset event captures
				// without first arming.
				isCapturing2 = true;

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

				freeResources();
				isCapturing = true;
				setLastMenu(0);
				setLastIndex(-99);

				if (getProgram() == 2) {
					onClick(findViewById(R.id.btn_shine_capture_u));
				}
				break;
			case R.id.btn_shine_capture_t:
				//Keep button selected
				v.setBackgroundResource(R.drawable.zone_check);

				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

				setLastMenu(0); // reset Diagnosis Menu Button

				// In oil mode the zone shows the live view in the bottom layout at the overlay
				// size. It sets the camera mode by analysisMode, stores index 20 and arms capture,
				// so message 20000 saves the still as the T zone sebum image.
				if (isCapturing2) {
					findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
					graphShineLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);

					liveView.setLayoutParams(overlayLayoutParams);
					liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					bottomLayout.addView(liveView);

					if (analysisMode == 0)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
					else if (analysisMode == 1)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					setLastIndex(20);

					if (ledCheckHandler != null) {
						ledCheckHandler.setDefaultCheckCount();
					}
					isCapturing = true;
					break;
				}
				// Moisture mode clears isLEDONOFFScenario, so message 0 takes the single-reading
				// path, and stores index 10, so the reading is saved as T zone moisture.
				isLEDONOFFScenario = false;
				setLastIndex(10);
				findViewById(R.id.img_shine_shot).setVisibility(View.GONE);

				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);

				break;
			case R.id.btn_shine_capture_u:
				//Keep button selected
				v.setBackgroundResource(R.drawable.zone_check);

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);

				setLastMenu(0); // reset Diagnosis Menu Button

				if (isCapturing2) { //this means it is OIL behavior.
					findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
					graphShineLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);

					liveView.setLayoutParams(overlayLayoutParams);
					liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					bottomLayout.addView(liveView);

					if (analysisMode == 0)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
					else if (analysisMode == 1)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					setLastIndex(21);

					if (ledCheckHandler != null) {
						ledCheckHandler.setDefaultCheckCount();
					}
					isCapturing = true;
					break;
				}
				// Moisture mode for U: index 11 makes message 0 store the reading as U zone
				// moisture.
				isLEDONOFFScenario = false;
				setLastIndex(11);
				findViewById(R.id.img_shine_shot).setVisibility(View.GONE);

				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);

				break;

			case R.id.btn_analyse:
			case R.id.btn_analyze_elasticity:
			case R.id.btn_analyze_moisture:
			case R.id.btn_analyze_skintone: {
				// Every analyse button opens this same dialog. With no spot or wrinkle images, the
				// all-analysis button is hidden and the single button is relabelled as results,
				// which lead to ResultActivity.
				final LinearLayout layout_analyze_move = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel_ylj, null);
				final Dialog analysis_page_move = new Dialog(context);
				analysis_page_move.requestWindowFeature(Window.FEATURE_NO_TITLE);
				analysis_page_move.setContentView(layout_analyze_move);
				analysis_page_move.setCanceledOnTouchOutside(true);
				analysis_page_move.show();

				TextView title = (TextView) analysis_page_move.findViewById(R.id.txt_dialog_title);
				TextView contents = (TextView) analysis_page_move.findViewById(R.id.txt_contents);

				title.setText(String.format(getResources().getString(R.string.msgtitalert)));
				contents.setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));

				if(spotImagePaths.size() <= 0 && wrinkleImagePaths.size() <= 0)
				{
					analysis_page_move.findViewById(R.id.btn_dialog_accept_all_analysis).setVisibility(View.GONE);
					((TextView)analysis_page_move.findViewById(R.id.btn_dialog_one_analysis)).setText(getResources().getString(R.string.results));

				}

				// Stores all six values and both sebum paths in preferences, leaving any value
				// never set at -1. It then opens ResultActivity when there are no spot or wrinkle
				// images, or otherwise DiagnosisYLJActivity with PREF_DIAGNOSIS_ALL_ANALYSIS
				// false, and finishes this screen.
				analysis_page_move.findViewById(R.id.btn_dialog_one_analysis).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();

						JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureForYLJActivity.getSpotImagePaths(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureForYLJActivity.getWrinkleImagePaths(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("mMoistureValueT - " + DiagnosisTakePictureForYLJActivity.getMoistureValueT(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mMoistureValueU - " + DiagnosisTakePictureForYLJActivity.getMoistureValueU(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mFitzpatrickValue - " + DiagnosisTakePictureForYLJActivity.getSkinToneLevel(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mElasticityValue - " + DiagnosisTakePictureForYLJActivity.getElasticityValue(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureForYLJActivity.getMoistureValueT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureForYLJActivity.getMoistureValueU(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SKINTONE", DiagnosisTakePictureForYLJActivity.getSkinToneLevel(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_ELASTICITY", DiagnosisTakePictureForYLJActivity.getElasticityValue(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getSebumValueT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSebumValueU(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getSebumImagePathT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSebumImagePathU(DiagnosisTakePictureForYLJActivity.this));

						if(DiagnosisTakePictureForYLJActivity.getSpotImagePaths(DiagnosisTakePictureForYLJActivity.this).size() <= 0 && DiagnosisTakePictureForYLJActivity.getWrinkleImagePaths(DiagnosisTakePictureForYLJActivity.this).size() <= 0)
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), ResultActivity.class));
						else
						{
							PreferenceHandler.setBoolPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", false);
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisYLJActivity.class));
						}
						// finish follows startActivity, so the back stack does not return to this
						// capture screen.
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);

					}
				});

				// Same as the single button except that it stores PREF_DIAGNOSIS_ALL_ANALYSIS
				// true. It is visible only when spot or wrinkle images exist, so the
				// ResultActivity branch below is reached only if the lists empty while the dialog
				// is open.
				analysis_page_move.findViewById(R.id.btn_dialog_accept_all_analysis).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();

						JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureForYLJActivity.getSpotImagePaths(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureForYLJActivity.getWrinkleImagePaths(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("mMoistureValueT - " + DiagnosisTakePictureForYLJActivity.getMoistureValueT(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mMoistureValueU - " + DiagnosisTakePictureForYLJActivity.getMoistureValueU(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mFitzpatrickValue - " + DiagnosisTakePictureForYLJActivity.getSkinToneLevel(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mElasticityValue - " + DiagnosisTakePictureForYLJActivity.getElasticityValue(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureForYLJActivity.getMoistureValueT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureForYLJActivity.getMoistureValueU(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SKINTONE", DiagnosisTakePictureForYLJActivity.getSkinToneLevel(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_ELASTICITY", DiagnosisTakePictureForYLJActivity.getElasticityValue(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getSebumValueT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSebumValueU(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getSebumImagePathT(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSebumImagePathU(DiagnosisTakePictureForYLJActivity.this));

						if(DiagnosisTakePictureForYLJActivity.getSpotImagePaths(DiagnosisTakePictureForYLJActivity.this).size() <= 0 && DiagnosisTakePictureForYLJActivity.getWrinkleImagePaths(DiagnosisTakePictureForYLJActivity.this).size() <= 0)
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), ResultActivity.class));
						else
						{
							PreferenceHandler.setBoolPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisYLJActivity.class));
						}
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);

					}
				});

				analysis_page_move.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();
					}
				});

				break;
			}

			// The delete target depends on the current menu: 2 deletes from spotImagePaths (spots)
			// and 3 from wrinkleImagePaths (wrinkles). Any other menu deletes nothing, but the
			// analyse button state is still refreshed.
			case R.id.btn_delete:
				switch(getLastMenu()){
					case 2:
						if (mCurrentImagePostion != -1) {
							// Worked case: with three spots and position 1, the middle file is
							// deleted and the list shrinks to two. The preview then moves to the
							// newest remaining image at position 1.
							deleteImageFile(spotImagePaths.get(mCurrentImagePostion));
							spotImagePaths.remove(mCurrentImagePostion);
						}

						// indexOf(getLast()) returns the first entry equal to the newest path,
						// which is the last index as long as the paths are unique.
						if (!spotImagePaths.isEmpty()) {
							mCurrentImagePostion = spotImagePaths.indexOf(spotImagePaths.getLast());
							Bitmap mbitmap = BitmapFactory.decodeFile(spotImagePaths.getLast());
							previewImage.setImageBitmap(mbitmap);
						} else {
							// An empty list hides the preview and disables delete. A position of
							// -1 stops the next delete from removing anything.
							mCurrentImagePostion = -1;
							previewImage.setVisibility(View.GONE);
							actionButton.setEnabled(false);
						}

						refreshGallery(spotImagePaths);

						break;
					case 3:
						if (mCurrentImagePostion != -1) {
							deleteImageFile(wrinkleImagePaths.get(mCurrentImagePostion));
							wrinkleImagePaths.remove(mCurrentImagePostion);
						}

						if (!wrinkleImagePaths.isEmpty()) {
							mCurrentImagePostion = wrinkleImagePaths.indexOf(wrinkleImagePaths.getLast());
							Bitmap mbitmap = BitmapFactory.decodeFile(wrinkleImagePaths.getLast());
							previewImage.setImageBitmap(mbitmap);
						} else {
							previewImage.setVisibility(View.GONE);
							actionButton.setEnabled(false);
						}

						refreshGallery(wrinkleImagePaths);

						break;

				}


				// Recomputed after every delete from both lists, as in message 20000.
				if(spotImagePaths.size() <= 0 && wrinkleImagePaths.size() <= 0)
					findViewById(R.id.btn_analyse).setEnabled(false);
				else
					findViewById(R.id.btn_analyse).setEnabled(true);

				break;
			case R.id.btn_spots:
				// Selecting spots again returns early. Otherwise the diagnosis layout appears and
				// liveView moves to the top layout with the parameters saved in onInit.
				if (getLastMenu() == 2) {
					return;
				}
				setLastMenu(2); //set Spots mode

				if (!findViewById(R.id.layout_diagnosis).isShown()) {
					findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnim);

					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					liveView.setLayoutParams(previewLayoutParams);
					liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);

					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					topLayout.addView(liveView);
				}

				// Order in the background: autofocus off, manual focus step 1 sent as
				// MF_LEVEL[lastMenu][1], the step advanced to 2, then the LED-off call. The
				// SKIN_SPOTS switch follows on the main thread.
				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						ClientSocket.sendCommandAutoFocusControl(false);
						// The manual focus step is set to 1 before it is read for the log and for the
						// focus table. incrementManualFocusStep advances it only after the command is
						// sent. MF_LEVEL is indexed as [last menu][manual focus step], so both
						// values must stay within the table's bounds.
						DiagnosisTakePictureForYLJActivity.setManualFocusStep(DiagnosisTakePictureForYLJActivity.this, 1);

						JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + DiagnosisTakePictureForYLJActivity.getManualFocusStep(DiagnosisTakePictureForYLJActivity.this));

						ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureForYLJActivity.getLastMenu(DiagnosisTakePictureForYLJActivity.this)][DiagnosisTakePictureForYLJActivity.getManualFocusStep(DiagnosisTakePictureForYLJActivity.this)]);

						DiagnosisTakePictureForYLJActivity.incrementManualFocusStep(DiagnosisTakePictureForYLJActivity.this);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					}
				}.execute();

				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				// A preview left from the previous menu is hidden and delete is disabled until a
				// new still or a gallery tap shows an image.
				if (previewImage.isShown()) {
					previewImage.setVisibility(View.GONE);
				}
				actionButton.setEnabled(false);
				// Each diagnosis menu shows its own list in the gallery: spotImagePaths for spots
				// and wrinkleImagePaths for wrinkles.
				refreshGallery(spotImagePaths);
				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_wrinkles:
				if (getLastMenu() == 3) {
					return;
				}
				setLastMenu(3); //set Wrinkles mode

				if (!findViewById(R.id.layout_diagnosis).isShown()) {
					findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnim);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					liveView.setLayoutParams(previewLayoutParams);
					liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);
					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					topLayout.addView(liveView);
				}
				// Wrinkles turn autofocus on instead of stepping the manual focus, then switch to
				// SKIN_WRINKLES once the LED-off call has returned.
				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						ClientSocket.sendCommandAutoFocusControl(true);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
					}
				}.execute();
				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				if (previewImage.isShown()) {
					previewImage.setVisibility(View.GONE);
				}
				actionButton.setEnabled(false);
				// The gallery now shows wrinkleImagePaths, so gallery indexes match positions in
				// that list.
				refreshGallery(wrinkleImagePaths);
				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_to_back:
				JLog.d("getClientSeq(): " + getClientSeq());
				// With a client sequence other than -1: if temp/1 to temp/5 hold no files, the
				// screen goes straight to RegisterMainActivity. Otherwise the user can save and
				// move, move without saving, or close the dialog and stay.
				if (getClientSeq() != -1) { //1. CLIENT SEQ EXIST
					boolean hasSkinFiles = false;
					String path = Constants.CLIENT_PATH + File.separator + "temp";
					//check if has file in the temp directory
					for (int i = 1; i < 6; i++) {
						File[] files = new File(path + File.separator + i).listFiles();
						if (files != null && files.length > 0) {
							for (File f : files) {
								// Only regular files count, so a folder that holds just a result
								// subfolder still counts as empty.
								if (f.isFile()) {
									hasSkinFiles = true;
								}
							}
						}
					}
					if (!hasSkinFiles) {
						startActivity(new Intent(context, RegisterMainActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
						return;
					}
					final LinearLayout layout_delete = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel_ylj, null);
					final Dialog dialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(layout_delete);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

					TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
					contents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
					Button btnMove = (Button) dialog.findViewById(R.id.btn_dialog_accept);
					Button btnNext = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
					btnMove.setText(getString(R.string.btnESaveAndMove1));
					btnNext.setText(getString(R.string.btnEMoveWithoutSave1));

					dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							new AsyncTask<Object, Object, Object>() {
								// Returns the name of the file in resultDir that belongs to fileName, or "<base>_XX.jpg" when there is none
								private String findResultFileName(String resultDir, String fileName) {
									// For abc.jpg the base is abc. A result file named abc_37.jpg
									// would be returned as it is, and when there is no match or no
									// folder the name becomes abc_XX.jpg.
									String[] nameParts = fileName.split("\\.");
									String defaultName = nameParts[0] + "_XX.jpg";
									File[] files = new File(resultDir).listFiles();
									if (files != null && files.length > 0) {
										for (File f : files) {
											if (f.getName().contains(nameParts[0])) {
												return f.getName();
											}
										}
										return defaultName;
									}
									return defaultName;
								}

								@Override
								public void onPreExecute() {
									super.onPreExecute();
								}

								@Override
								public Object doInBackground(Object... params) {
									// Images go to CLIENT_PATH/client<seq>/none/<folder>.
									// doInBackground returns 0, which onPostExecute only logs.
									moveCapturedImages(Constants.CLIENT_PATH + File.separator + "client" + DiagnosisTakePictureForYLJActivity.getClientSequenceId(DiagnosisTakePictureForYLJActivity.this) + File.separator + "none");
									return 0;
								}

								@Override
								public void onPostExecute(Object seq) {
									super.onPostExecute(seq);
									JLog.d("ADD DIAG SEQ: " + seq);
									DbSkinAdapter mDbAdapter = DbSkinAdapter.getInstance(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this));
									mDbAdapter.open();
									Date date = new Date();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String newDate = sdf.format(date);

									// The new row carries only the client ID and the
									// yyyyMMdd_HHmmss date, with every measurement at -1. The
									// database is opened and closed around this single insert
									// before the register screen replaces this one.
									AnalysisDataSet newDataSet = new AnalysisDataSet();
									newDataSet.setAnalysisClientID(DiagnosisTakePictureForYLJActivity.getClientSequenceId(DiagnosisTakePictureForYLJActivity.this));//client seq id
									newDataSet.setAnalysisDiagDate(newDate); //current date
									newDataSet.setAnalysisMoisture_t(-1); //-1; data not included
									newDataSet.setAnalysisMoisture_u(-1); //-1; data not included
									newDataSet.setAnalysisSebum_t(-1); //-1; data not included
									newDataSet.setAnalysisSebum_u(-1); //-1; data not included
									newDataSet.setAnalysisPore(-1); //-1; data not included
									newDataSet.setAnalysisSpot(-1); //-1; data not included
									newDataSet.setAnalysisWrinkle(-1); //-1; data not included
									newDataSet.setAnalysisAcne(-1); //-1; data not included
									newDataSet.setAnalysisKeratin(-1); //-1; data not included
									newDataSet.setAnalysisComments(""); //empty comments
									mDbAdapter.addAnalysis(newDataSet);
									mDbAdapter.close();

									startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), RegisterMainActivity.class));
									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}

								// Moves the captured images of the temp folders 1..5 into targetPath, named after their result files
								private void moveCapturedImages(String targetPath) {
									if (!new File(targetPath).exists()) {
										new File(targetPath).mkdirs();
									}
									String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
									for (int i = 1; i < 6; i++) {
										File[] files = new File(tempPath + File.separator + i).listFiles();
										if (files != null && files.length > 0) {
											for (File f : files) {
												// Any path that contains result, including
												// everything in the result subfolder, is left in
												// place. Each moved file is passed to
												// JSingleMediaScanner under its new name.
												if (f.isFile() && !f.getAbsolutePath().contains("result")) {
													String newName = findResultFileName(tempPath + File.separator + i + File.separator + "result", f.getName());
													if (!new File(targetPath + File.separator + i).exists()) {
														new File(targetPath + File.separator + i).mkdirs();
													}
													File newFile = new File(targetPath + File.separator + i + File.separator + newName);
													f.renameTo(newFile);
													new JSingleMediaScanner(DiagnosisTakePictureForYLJActivity.this.getApplicationContext(), newFile);
												}
											}
										}
									}
								}
							}.execute();
						}
					});

					// Moving without saving leaves the temp files where they are.
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), RegisterMainActivity.class));
							finish();
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					});

					dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				} else {
					// Without a client sequence, the EXHIBITION preference moves the temp images
					// to QUICK_IMAGES_PATH before the screen returns to MainActivity.
					if (PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION")) {
						String exhibitionPath = Constants.QUICK_IMAGES_PATH;
						moveResultFiles(exhibitionPath);
					}

					Intent toMain = new Intent(context, MainActivity.class);
					startActivity(toMain);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

				break;

			case R.id.btn_wifi: {
				CheckBox cb = (CheckBox) v;
				// The click has already toggled the box. An uncheck is undone at once, so only a
				// click on an unchecked box continues, and that click leaves the box checked while
				// the join flow runs. Each cancel path of the flow unchecks it again.
				if (!cb.isChecked()) {
					cb.setChecked(true);
					return;
				}

				// On API 28 and up the join needs the GPS location provider enabled. Otherwise a
				// dialog offers the location settings, and cancelling it unchecks the box.
				if (Build.VERSION.SDK_INT >= 28) { //android 9
					LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(getString(R.string.need_permission_location))
								.setCancelCallback(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface di) {
										((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DiagnosisTakePictureForYLJActivity.getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
										DiagnosisTakePictureForYLJActivity.openLocationSettings(DiagnosisTakePictureForYLJActivity.this);
									}
								})
								.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DiagnosisTakePictureForYLJActivity.getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
										((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									}
								})
								.show();
						break;
					}

					final String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
					Log.d("TEST", "PAIRED_SSID: " + pairedSSID);
					// When no PAIRED_SSID is stored, the system Wi-Fi settings open instead of the
					// join dialog, and the box stays checked.
					if (TextUtils.isEmpty(pairedSSID)) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					}

					String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), pairedSSID);
					wifiDialog = new WifiHandleDialog(context);
					wifiDialog.setContents(contents)
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface di) {
									((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DiagnosisTakePictureForYLJActivity.getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
									if (!isFinishing()) {
										// A new WiFiHelperTask is built for each join because an
										// AsyncTask can execute only once. wifiCallback handles
										// its progress and its result.
										DiagnosisTakePictureForYLJActivity.setWifiHelperTask(DiagnosisTakePictureForYLJActivity.this, new WiFiHelperTask(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisTakePictureForYLJActivity.getWifiCallback(DiagnosisTakePictureForYLJActivity.this), pairedSSID));
										DiagnosisTakePictureForYLJActivity.getWifiHelperTask(DiagnosisTakePictureForYLJActivity.this).execute();
									}
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DiagnosisTakePictureForYLJActivity.getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
									((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
							.show();

				} else {
					// Below API 28 the helper screen handles the whole join.
					Intent intent = new Intent(this, WifiHelperImproveDialogActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
			}
		}
	}


	public boolean decoderOpen;
	public boolean socketReady;
	public int selectedZone;
	public boolean shineCaptured;

	public ArrayBlockingQueue<byte[]> encodedQueue = new ArrayBlockingQueue<>(60);
	public int time = 0;
	public int menuPosition = -1;
	public int captureLimit = 20;
	public int preShootingMode = -1;
	public ArrayList<String> imagePaths = new ArrayList<>();
	public Dialog messageDialog;
	public Toast lowBatteryToast;
	public int shineLevel;
	public int skinToneRed;
	public int skinToneGreen;
	public int skinToneBlue;
	public int connectRetryCount;

	/**
	 * Prepares the screen. It clears the stored diagnosis values and finds the three streaming
	 * layouts, keeping their LayoutParams so liveView can later move between them at each layout's
	 * size. It also builds the camera API and animations, sets the file name rules, adapts the
	 * screen for the quick program, wires the gallery and reads the moisture mode from the
	 * database.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onInit() {
		// Everything that later builds dialogs or reads preferences through getContext relies on
		// this assignment.
		context = this;

		PreferenceHandler.setAllDiagnosisEmpty(getApplicationContext());

		// Initialize layout
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		topLayout = (LinearLayout) findViewById(R.id.layout_streaming);
		previewImage = (ImageView) findViewById(R.id.image_screenshot);
		previewLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

		bottomLayout = (LinearLayout) findViewById(R.id.layout_streaming_shine);
		imageView = (ImageView) findViewById(R.id.img_shine_shot);
		overlayLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

		middleLayout = (LinearLayout) findViewById(R.id.layout_streaming_skintone);
		linearLayoutParams = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();

		actionButton = (Button) findViewById(R.id.btn_delete);

		cameraApi = new CameraAPI(this);

		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
		fadeInAnim = fadeInAnimation;
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);

		// captureName is the temp root, and DataInputThread saves stills under
		// captureName/<lastMenu>.
		captureName = buildFileName();

		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);

		// -1 clears the stored menu selection until a menu button stores its own number.
		saveMenuPreference(-1);

		// Program 2 is the quick diagnosis. Spots, wrinkles and the T zone are hidden, the U zone
		// is preselected as index 11 and locked, and the quick file name rules are used. Any other
		// program uses the full rules.
		if (getProgram() != 2) {

			txtTitle.setText(getString(R.string.txt_total_diagnosis_ylj));
			fileNameRuleHandler.setInit();
		} else {
			// Quick diagnosis
			txtTitle.setText(getString(R.string.quick_diagnosis));

			findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
			findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);

			fileNameRuleHandler.setQuickInit();

			findViewById(R.id.btn_shine_capture_t).setVisibility(View.GONE);
			findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone_check);

			setLastIndex(11);
			findViewById(R.id.btn_shine_capture_u).setClickable(false);

			findViewById(R.id.layout_moisture_desc_t).setVisibility(View.GONE);
			findViewById(R.id.txt_title_advice_shine_u).setVisibility(View.GONE);
			findViewById(R.id.img_moisture_desc).setVisibility(View.GONE);
		}

		// initLiveView sets lastMenu to 0 and places the live view in the middle layout, so the
		// screen opens in the moisture menu.
		initLiveView();

		JLog.d("GET NAME: " + fileNameRuleHandler.getName());

		graphShineView = (GraphShineView) findViewById(R.id.graph_shine);
		graphShineLayout = (RelativeLayout) findViewById(R.id.layout_graph_shine);

		RelativeLayout.LayoutParams graphShineLayoutParam =
				(RelativeLayout.LayoutParams) graphShineLayout.getLayoutParams();

		galleryView = (HorizontalView) findViewById(R.id.gallery_image);
		galleryAdapter = new SelectGalleryAdapter(this);
		// The adapter is given imagePaths, which refreshGallery refills in place before notifying
		// the adapter.
		galleryAdapter.setDataSetList(imagePaths);
		galleryView.setAdapter(galleryAdapter);
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
				DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
				// Gallery positions match the active spot or wrinkle list because refreshGallery
				// copies it in order. The tapped index therefore also selects the file that
				// btn_delete removes.
				activity.mCurrentImagePostion = index;
				Bitmap bm = BitmapFactory.decodeFile((String) DiagnosisTakePictureForYLJActivity.getPictureFiles(activity)
						.get(index));
				DiagnosisTakePictureForYLJActivity.getPreviewImage(DiagnosisTakePictureForYLJActivity.this).setImageBitmap(bm);
				DiagnosisTakePictureForYLJActivity.getPreviewImage(DiagnosisTakePictureForYLJActivity.this)
						.setVisibility(View.VISIBLE);
				DiagnosisTakePictureForYLJActivity.getActionButton(DiagnosisTakePictureForYLJActivity.this).setEnabled(true);
			}
		});

		// TEMP_WIFI_AUTO false lets onResume and ConnectServer open the Wi-Fi helper screen when
		// no link is found.
		PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

		// wifiConnectedStatus is used below API 28 in onResume, and by ConnectServer for the SSID
		// saved after a connect.
		wifiConnectedStatus = WifiConnectedStatus.getInstance(context);
		isCapturing = false;
		DbSkinAdapter db = DbSkinAdapter.getInstance(this);
		db.open();
		ConfigDataSet configDataSet = db.getConfig();
		db.close();

		// analysisMode is read only here, once per onInit. It decides the sebum camera mode and
		// which analysis finishCapture starts.
		analysisMode = configDataSet.getMoisture_mode();
	}

	/**
	 * Teardown happens in two stages. In the background it sends the LED-off call, stops autofocus
	 * and live streaming if ClientSocket reports a connection, and disconnects. onPostExecute then
	 * closes dialogs and the low battery toast, stops the LED checker, interrupts the data and
	 * capture threads, and removes pending uiHandler posts.
	 */
	@Override
	public void onPause() {
		super.onPause();
		new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... params) {
				DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();

				if (ClientSocket.isConnected) {
					ClientSocket.sendCommandAutoFocusControl(false);
					ClientSocket.sendCommandStopLive();
				}

				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;

				if (DiagnosisTakePictureForYLJActivity.getErrorDialog(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getErrorDialog(activity).isShowing()) {
					DiagnosisTakePictureForYLJActivity.getErrorDialog(activity).dismiss();
					DiagnosisTakePictureForYLJActivity.setConnectDialog(activity, null);
				}

				if (DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity) != null) {
					DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).onStopCheking();
					// The checker is always told to stop, but it is interrupted and dropped only
					// while its thread is alive.
					if (DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).isAlive()) {
						DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).interrupt();
						DiagnosisTakePictureForYLJActivity.setLedCheckHandler(activity, null);
					}
				}

				if (DiagnosisTakePictureForYLJActivity.getLowBatteryToast(activity) != null) {
					DiagnosisTakePictureForYLJActivity.getLowBatteryToast(activity).cancel();
					DiagnosisTakePictureForYLJActivity.setLowBatteryToast(activity, null);
				}

				if (DiagnosisTakePictureForYLJActivity.getLowBatteryDialog(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getLowBatteryDialog(activity).isShowing()) {
					DiagnosisTakePictureForYLJActivity.getLowBatteryDialog(activity).dismiss();
					DiagnosisTakePictureForYLJActivity.setLowBatteryDialog(activity, null);
				}

				if (DiagnosisTakePictureForYLJActivity.getDataInputThread(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getDataInputThread(activity).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getDataInputThread(activity).interrupt();
					DiagnosisTakePictureForYLJActivity.setDataInputThread(activity, null);
				}
				if (DiagnosisTakePictureForYLJActivity.getCaptureThread(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getCaptureThread(activity).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getCaptureThread(activity).interrupt();
					DiagnosisTakePictureForYLJActivity.setCaptureThread(activity, null);
				}
				// Pending posts are removed so that no retry, timeout, camera or dismiss runnable
				// fires after the screen has paused.
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getRetryRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getTimeoutRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getCameraRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getDismissRunnable(activity));
			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Load opencv
		if (OpenCVLoader.initDebug()) {
			// opencv_java4 is loaded only when initDebug reports success.
			System.loadLibrary("opencv_java4");
		}
		// PREVENT_MORE_CLICK is not declared in this class. It is reset on every resume.
		PREVENT_MORE_CLICK = false;

		// Both flags are cleared before connectHandset runs, and onSocketConnected sets connected
		// to true again just before the new threads start.
		connected = false;
		isRunning = false;

		if (Build.VERSION.SDK_INT >= 28) {
			if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()) {
				Log.d("TEST", "isAlreadyConnectedDevice1111");
				applyConnection(true);
				connectHandset();
			}else {
				applyConnection(false);
			}
		} else {
			if (wifiConnectedStatus.isConnectedWifiOfDevice()) {
				applyConnection(true);
				connectHandset();
			}else {
				applyConnection(false);
				if(!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")){
					startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	}

	/**
	 * The static setters store a field and return the stored value, so inner classes and anonymous
	 * tasks can write state in one call.
	 */
	public static Dialog setConnectDialog(DiagnosisTakePictureForYLJActivity activity, Dialog dialog) {
		activity.connectDialog = dialog;
		return dialog;
	}

	public static Dialog setLowBatteryDialog(DiagnosisTakePictureForYLJActivity activity, Dialog dialog) {
		activity.lowBatteryDialog = dialog;
		return dialog;
	}

	public static boolean setSocketReady(DiagnosisTakePictureForYLJActivity activity, boolean socketReady) {
		activity.socketReady = socketReady;
		return socketReady;
	}

	/**
	 * Static form of applyConnection, used by message 1011 to uncheck and unlock the Wi-Fi box.
	 */
	public static void applyConnection(DiagnosisTakePictureForYLJActivity activity, boolean isConnected) {
		activity.applyConnection(isConnected);
	}

	public static boolean setShineCaptured(DiagnosisTakePictureForYLJActivity activity, boolean shineCaptured) {
		activity.shineCaptured = shineCaptured;
		return shineCaptured;
	}

	public static int setSkinToneRed(DiagnosisTakePictureForYLJActivity activity, int skinToneRed) {
		activity.skinToneRed = skinToneRed;
		return skinToneRed;
	}

	public static int setSkinToneGreen(DiagnosisTakePictureForYLJActivity activity, int skinToneGreen) {
		activity.skinToneGreen = skinToneGreen;
		return skinToneGreen;
	}

	public static int setSkinToneBlue(DiagnosisTakePictureForYLJActivity activity, int skinToneBlue) {
		activity.skinToneBlue = skinToneBlue;
		return skinToneBlue;
	}

	public static int setShineLevel(DiagnosisTakePictureForYLJActivity activity, int shineLevel) {
		activity.shineLevel = shineLevel;
		return shineLevel;
	}

	public static int setConnectRetryCount(DiagnosisTakePictureForYLJActivity activity, int connectRetryCount) {
		activity.connectRetryCount = connectRetryCount;
		return connectRetryCount;
	}

	// Plays the ping sound twice in a row
	private void playPingSound() {
		// Each call builds its own SoundPool and plays at volume 0.1. The 180 ms pause between the
		// two plays runs on the caller's thread, which is the main thread when this is called from
		// onPreExecute in message 2.
		SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int soundId = sp.load(context, R.raw.button_ping, 1);

		sp.play(soundId, 0.1f, 0.1f, 0, 0, 1.0f);

		try {
			Thread.sleep(180L);
		} catch (InterruptedException e) {
		}

		sp.play(soundId, 0.1f, 0.1f, 0, 0, 1.0f);

	}

	/**
	 * Creates the single LiveView only once, and later calls only reset lastMenu to 0. The
	 * moisture layout is shown because the view goes into the middle streaming layout.
	 */
	private void initLiveView() {
		setLastMenu(0);
		if (liveView == null) {
			liveView = new LiveView(this);
			findViewById(R.id.layout_moisture).setVisibility(View.VISIBLE);
			liveView.setLayoutParams(linearLayoutParams);
			liveView.isSebumMode(false, linearLayoutParams.width, linearLayoutParams.height);
			middleLayout.addView(liveView);
		}
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards. It cannot be cancelled, so accept
	 * is the only way out, and accept finishes the screen. onPause dismisses the dialog and drops
	 * it.
	 */
	private void showLowBatteryDialog() {

		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only,
				null);

		if (lowBatteryDialog == null) {

			// Hide title bar of dialog
			lowBatteryDialog = new Dialog(context);
			lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lowBatteryDialog.setContentView(messageLayout);
			lowBatteryDialog.setCancelable(false);
			lowBatteryDialog.setCanceledOnTouchOutside(false);
		}

		lowBatteryDialog.show();

		((TextView) lowBatteryDialog.findViewById(R.id.txt_dialog_title)).setText(getResources()
				.getString(R.string.msg_low_battery));

		((TextView) lowBatteryDialog.findViewById(R.id.txt_contents)).setText(getString(R.string.very_low_battery_camera));

		lowBatteryDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog returned by getLowBatteryDialog and then closes this screen.
				DiagnosisTakePictureForYLJActivity.getLowBatteryDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
				DiagnosisTakePictureForYLJActivity.this.finish();
			}
		});
	}

	// Shows the low battery toast
	private void showLowBatteryToast() {
		if (lowBatteryToast == null) {
			lowBatteryToast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			lowBatteryToast.setGravity(Gravity.CENTER, 0, 0);
		}

		lowBatteryToast.show();
	}

	/**
	 * connected must be true before DataInputThread starts, because its read loop runs only while
	 * it is true. encodedQueue is cleared so that frames from an earlier link do not reach the
	 * decoder.
	 */
	private void onSocketConnected() {
		JLog.d("SOCKET CONNECTION SUCCESSFULLY");
		connected = true;

		encodedQueue.clear();
		dataInputThread = new DataInputThread();
		captureThread = new CaptureThread();
		captureThread.start();
		dataInputThread.start();
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureForYLJActivity activity,
			LEDCheckHandler ledCheckHandler) {
		activity.ledCheckHandler = ledCheckHandler;
		return ledCheckHandler;
	}

	public static boolean setConnected(DiagnosisTakePictureForYLJActivity activity, boolean connected) {
		activity.connected = connected;
		return connected;
	}

	public static int setMenuPosition(DiagnosisTakePictureForYLJActivity activity, int menuPosition) {
		activity.menuPosition = menuPosition;
		return menuPosition;
	}

	public static int setSelectedZone(DiagnosisTakePictureForYLJActivity activity, int selectedZone) {
		activity.selectedZone = selectedZone;
		return selectedZone;
	}

    /***
     * Analysis Mode
     */
    private static final int AUTO_ANALYSIS = 0;

    /**
     * The latest WifiHandleDialog. Each flow replaces it before showing a dialog, and button
     * listeners dismiss whatever this field holds when they run.
     */
    public WifiHandleDialog wifiDialog = null;


    /* Capture Image Data Analysis */

    public Dialog dialog;

    public int statusCode;

    public int requestCodeFirst;
    public int requestCodeSecond;


    /**
     * Stores the zone index in lastCaptureMode, which the message handlers read through
     * getLastIndex.
     */
    private void setLastIndex(int lastIndex) {
        this.lastCaptureMode = lastIndex;
    }

    /**
     * Returns CLIENT_PATH/temp, the root used as captureName for saved stills.
     */
    private String buildFileName() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    private void showReconnectDialog() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));
        // Accept is the reconnect action. It closes the dialog, marks the link as
        // disconnected and not running, and then connects to the handset again.
        Button dismissButton = (Button) dialog.findViewById(R.id.btn_dialog_accept);
        dismissButton.setText(getResources().getString(R.string.sleep_reconnect));
        dismissButton.setVisibility(View.VISIBLE);
        // The order matters. The connected and running flags are cleared before the new connect
        // starts, so nothing that checks them treats the link as live.
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                setConnected(DiagnosisTakePictureForYLJActivity.this, false);
                setRunning(DiagnosisTakePictureForYLJActivity.this, false);
                connectHandset(DiagnosisTakePictureForYLJActivity.this);

            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // behave like the back button
                DiagnosisTakePictureForYLJActivity.this.onClick(findViewById(R.id.btn_to_back));

            }
        });
    }

    private void showErrorDialog() {
        isShowErrorMsg = true;
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog errorDialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(customLayout);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
        setTextTypeViewGroup(customLayout);

        ((TextView) errorDialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
        ((TextView) errorDialog.findViewById(R.id.txt_contents)).setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        errorDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                errorDialog.dismiss();
            }
        });
    }

    private void showSleepDialog() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.sleep_the_handset_is_now));
        ((Button) dialog.findViewById(R.id.btn_dialog_accept)).setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                setConnected(DiagnosisTakePictureForYLJActivity.this, false);
                setRunning(DiagnosisTakePictureForYLJActivity.this, false);
                connectHandset(DiagnosisTakePictureForYLJActivity.this);

            }
        });
        // Cancel leaves the connection state alone. It only closes the dialog.
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore, just dismiss
                getDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

            }
        });
    }


    private void showWifiDialog() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getString(R.string.wifi_is_not)));
        ((Button) dialog.findViewById(R.id.btn_dialog_accept)).setText(getString(R.string.btnconfig));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                startActivity(new Intent(getContext(DiagnosisTakePictureForYLJActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore, just dismiss
                getDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

            }
        });
    }

    /**
     * Connects the ClientSocket in the background behind a non-cancelable network progress dialog.
     * On success, the SSID that WifiConnectedStatus now reports is saved as PAIRED_SSID and the
     * reader threads start. On failure, API 28 and up offer to join the stored PAIRED_SSID, and
     * lower levels open the helper screen unless TEMP_WIFI_AUTO is set.
     */
    private class ConnectServer extends AsyncTask<Object, Object, Object> {
        private Dialog progressDialog = null;

        @Override
        protected Object doInBackground(Object... arg0) {
            return ClientSocket.connectServer(getContext(DiagnosisTakePictureForYLJActivity.this));
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // connectServer must return a Boolean, because any other type or null fails at this
            // cast.
            boolean ret = (Boolean) result;
            if (ret) {

                //To save SSID Info
                PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureForYLJActivity.this), "PAIRED_SSID", getWifiConnectedStatus(DiagnosisTakePictureForYLJActivity.this).getSSIDInfo());
                onSocketConnected(DiagnosisTakePictureForYLJActivity.this);
            } else {

                if (Build.VERSION.SDK_INT >= 28) {

                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                    String contents = "'" + getString(R.string.app_name) + "' " +
                            String.format(getString(R.string.app_wants_join), pairedSSID);

                    // The join dialog is skipped once the activity is finishing.
                    if (!isFinishing()) {
                        setWifiDialog(DiagnosisTakePictureForYLJActivity.this, new WifiHandleDialog(getContext(DiagnosisTakePictureForYLJActivity.this)));
                        getWifiDialog(DiagnosisTakePictureForYLJActivity.this).setContents(contents).setCancelCallback(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

                                if (!isFinishing()) {
                                    setWifiHelperTask(DiagnosisTakePictureForYLJActivity.this, new WiFiHelperTask(getContext(DiagnosisTakePictureForYLJActivity.this), getWifiCallback(DiagnosisTakePictureForYLJActivity.this), pairedSSID));
                                    getWifiHelperTask(DiagnosisTakePictureForYLJActivity.this).execute();
                                }
                            }
                        }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();

                    }
                } else {
                    // TEMP_WIFI_AUTO, which onInit resets to false, suppresses the helper screen
                    // when it is set.
                    if (!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureForYLJActivity.this), "TEMP_WIFI_AUTO")) {
                        if (!isFinishing()) {
                            startActivity(new Intent(getContext(DiagnosisTakePictureForYLJActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created on the main thread before connecting, and
            // onPostExecute dismisses it first, whatever the result.
            LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress_ylj, null);
            progressDialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(customLayout);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ((TextView) progressDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.network));
            ((TextView) progressDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.please_wait));


            ImageView imageView = (ImageView) progressDialog.findViewById(R.id.img_loading);
            Animation loadingAnimation = AnimationUtils.loadAnimation(DiagnosisTakePictureForYLJActivity.this, R.anim.anim_custom_progress_dialog);
            imageView.startAnimation(loadingAnimation);
        }
    }

    /**
     * Each call needs a new ConnectServer, because an AsyncTask instance can execute only once.
     */
    private void connectHandset() {
        new ConnectServer().execute();
    }

    public static int setManualFocusStep(DiagnosisTakePictureForYLJActivity context20, int stepIndex) {
        context20.manualFocusStep = stepIndex;
        return stepIndex;
    }

    public static int setLastNormValue(DiagnosisTakePictureForYLJActivity context20, int value) {
        context20.lastNormValue = value;
        return value;
    }

    public static int setMissCount(DiagnosisTakePictureForYLJActivity context20, int counter) {
        context20.missCount = counter;
        return counter;
    }

    public static int setMoistureValueT(DiagnosisTakePictureForYLJActivity context20, int value) {
        context20.moistureValueT = value;
        return value;
    }

    public static Toast setLowBatteryToast(DiagnosisTakePictureForYLJActivity context20, Toast toast) {
        context20.lowBatteryToast = toast;
        return toast;
    }

    public static int setFrameCount(DiagnosisTakePictureForYLJActivity context20, int count) {
        context20.frameCount = count;
        return count;
    }

    /**
     * Skin tone analysis of inputPath into temp/11/result, with the update.txt path passed as
     * well. The folder is created if it is missing, and DiagnosisAutoTotalExpertAnalysis replies
     * to uiHandler with code 12.
     */
    private void runAutoAnalysis() {
        // Result data save path
        String savePath = resultFolderPath(11);

        String cvString = savePath + "/update.txt";

        if (!new File(savePath).exists()) {
            File path = new File(savePath);
            path.mkdirs();
        }

        Date date = new Date();
        SimpleDateFormat fileSdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ifilepath", inputPath);
        paramMap.put("ofilepath", savePath);

        new DiagnosisAutoTotalExpertAnalysis(context, uiHandler, 12, paramMap, cvString).execute();
    }


    /**
     * Sebum analysis of inputPath. Output goes to temp/0/result/result_<14-digit time>.jpg.
     * analysisMode 0 starts DiagnosisTotalAnalysis with reply code 10, and 1 adds the update.txt
     * path and uses reply code 11.
     */
    private void finishCapture() {
        /****************************
         * Set File Path & File name
         ****************************/
        String savePath = resultFolderPath(0);

        if (!new File(savePath).exists()) {
            File path = new File(savePath);
            path.mkdirs();
        }

        String saveFileString =
                savePath + File.separator + "update.txt";

        Date date = new Date();
        SimpleDateFormat fileSdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = fileSdf.format(date);

        //image analysis
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The output path is kept in a field as well as passed in the parameter map.
        outputPath = savePath + File.separator + "result_" + time + ".jpg";

        paramMap.put("ifilepath", inputPath);
        paramMap.put("ofilepath", outputPath);

        /* Select the analysis by mode */
        if (analysisMode == AUTO_ANALYSIS) {
            new DiagnosisTotalAnalysis(context, analysisHandler, 10, paramMap).execute();
        } else if (analysisMode == 1) {
            new DiagnosisTotalAnalysis(context, analysisHandler, 11, paramMap, saveFileString).execute();
        }

    }

	public int presetValue;

	/**
	 * Layout hooks for BaseActivity: the top bar, the root for text types, the logo button and the
	 * content view.
	 */
	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_takepicture;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_take_picture_ylj;
	}

	/**
	 * Sends the LED-off call on a background thread. It returns at once, so callers that change
	 * the camera mode right afterwards do not wait for it.
	 */
	private void freeResources(){
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
				return null;
			}
		}.execute();
	}

	// Accessors used by the activity's inner classes
	public static DataInputThread setDataInputThread(DiagnosisTakePictureForYLJActivity activity, DataInputThread thread) {
		activity.dataInputThread = thread;
		return thread;
	}

	public static String setInputPath(DiagnosisTakePictureForYLJActivity activity, String path) {
		activity.inputPath = path;
		return path;
	}

	public static CaptureThread setCaptureThread(DiagnosisTakePictureForYLJActivity activity, CaptureThread thread) {
		activity.captureThread = thread;
		return thread;
	}

	public static WifiHandleDialog setWifiDialog(DiagnosisTakePictureForYLJActivity activity, WifiHandleDialog dialog) {
		activity.wifiDialog = dialog;
		return dialog;
	}

	public static boolean setRunning(DiagnosisTakePictureForYLJActivity activity, boolean running) {
		activity.isRunning = running;
		return running;
	}

	public static int setSelectedIndex2(DiagnosisTakePictureForYLJActivity activity, int index) {
		activity.selectedIndex2 = index;
		return index;
	}

	public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureForYLJActivity activity, WiFiHelperTask task) {
		activity.wifiHelperTask = task;
		return task;
	}

	/**
	 * Opens the system location settings. The Wi-Fi join offers this when the GPS provider is off
	 * on API 28 and up.
	 */
	private void openLocationSettings() {
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		intent.addCategory("android.intent.category.DEFAULT");
		startActivity(intent);
	}

	private int getLastMenu() {
		return lastMenu;
	}
	
	/**
	 * For example, folder 11 gives CLIENT_PATH/temp/11/result.
	 */
	private String resultFolderPath(int folderIndex){
		return Constants.CLIENT_PATH + File.separator + "temp" + File.separator + Integer.toString(folderIndex) + File.separator + "result";
	}
	
	/**
	 * Moves each non-result file from temp/1 to temp/5 into savePath/<folder>, named after its
	 * matching result file through findResultFile, and passes it to the media scanner. The
	 * exhibition branch of btn_to_back uses it.
	 */
	private void moveResultFiles(String savePath){
		if(!new File(savePath).exists()){
			new File(savePath).mkdirs();
		}
		
		String tempFolder = Constants.CLIENT_PATH + File.separator + "temp";
		
		for(int i=1;i<6;i++){
			File folderResult = new File(tempFolder + File.separator + i);
			File[] folderResultFiles = folderResult.listFiles();
			
			if(folderResultFiles != null && folderResultFiles.length > 0){
				for(File file : folderResultFiles){
					if(file.isFile()){
						if(!file.getAbsolutePath().contains("result")){
							String resultFileName = findResultFile(tempFolder + File.separator + i + File.separator + "result", file.getName());
							
							if(!(new File(savePath + File.separator + i).exists())){
								new File(savePath + File.separator + i).mkdirs();
							}
							
							File saveFile = new File(savePath + File.separator + i + File.separator + resultFileName);
							file.renameTo(saveFile);
							new JSingleMediaScanner(getApplicationContext(), saveFile);
						}
					}
				}
			}
		}
	}
	
	private int getLastIndex() {
		return lastCaptureMode;
	}
	
	private void setLastMenu(int pos) {
		lastMenu = pos;
	}

	/**
	 * Owns the read side of one connection. It reads the firmware version, starts live streaming,
	 * then reads header-and-payload records until connected turns false, the thread is
	 * interrupted, the socket is quiet for about five seconds, or a sleep-ready event arrives.
	 */
	public class DataInputThread extends Thread implements Runnable {
		/**
		 * Set to 1 when the capture mode command or the version read fails, which ends the thread
		 * before streaming starts.
		 */
		public int captureModeResult = -1;

		// Reads the handset stream: events go to analysisHandler, a still is saved as
		// captureName/<menu>/<name>.jpg and live frames are queued for CaptureThread.
		@Override
		public void run() {
			try {
				setName("BackgroundThread");
				captureModeResult = ClientSocket.sendSetCaptureMode(0);
				ClientSocket.sendCommandGetVersion();
				try {
					CommandInfo versionInfo = new CommandInfo();
					versionInfo.readDataBy(ClientSocket.socketInputStream);
					if (versionInfo.cmd == 22) {
						// The three reserved fields are joined as decimal text, so 1, 3 and 0 give
						// 130. Versions 103 and 110 are kept, anything else at 130 or above
						// becomes 130, and anything below becomes 102, so 120 gives 102.
						int version = Integer.parseInt("" + versionInfo.reserved0 + versionInfo.reserved1 + versionInfo.reserved2);
						if (version == 103 || version == 110)
							CameraAPI.FW_VER = version;
						else
							CameraAPI.FW_VER = version >= 130 ? 130 : 102;
					}
				} catch (Exception e) {
					captureModeResult = 1;
					e.printStackTrace();
				}
				// A failed start only clears connected. The finally block still stops the LED
				// checker, disconnects and may post retryRunnable.
				if (captureModeResult == 1) {
					setConnected(DiagnosisTakePictureForYLJActivity.this, false);
					return;
				}
				// socketReady goes false at stream start and becomes true only on the 0x50 event,
				// so the finally block posts a retry unless that event arrived.
				setSocketReady(DiagnosisTakePictureForYLJActivity.this, false);
				setFrameCount(DiagnosisTakePictureForYLJActivity.this, 0);
				ClientSocket.sendCommandStartLive();

				Header header = new Header();
				// Tracked per connection. Starting at -1 means the first battery report is always
				// forwarded.
				int lastBattery = -1;
				readLoop:
				while (connected && !Thread.currentThread().isInterrupted()) {
					int waitCount = 0;
					// Each wait polls once per millisecond up to 5000 times, about five seconds,
					// before it leaves the read loop.
					while (ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {
						if (Thread.currentThread().isInterrupted() || waitCount++ >= 5000)
							break readLoop;
						Thread.sleep(1);
					}
					header.readDataBy(ClientSocket.socketInputStream);
					int type = header.header_type;

					// Bit 0xF000 becomes message 1 and bit 0x0F00 message 2, but only once a menu
					// is set. The 0x00F0 nibble selects one event, and a non-zero 0x000F nibble
					// means a payload follows.
					if ((type & 0xF000) != 0 && getLastMenu() != -1)
						analysisHandler.sendEmptyMessage(1);
					if ((type & 0x0F00) != 0 && getLastMenu() != -1)
						analysisHandler.sendEmptyMessage(2);
					switch (type & 0x00F0) {
						case 0x10:
							analysisHandler.obtainMessage(0, header.extend_data).sendToTarget();
							break;
						case 0x20:
							// The battery level is forwarded only when it differs from the last
							// value seen on this connection.
							if (lastBattery != header.extend_data) {
								lastBattery = header.extend_data;
								analysisHandler.obtainMessage(5, header.extend_data).sendToTarget();
							}
							break;
						case 0x30:
							analysisHandler.obtainMessage(333, header.extend_data).sendToTarget();
							break;
						case 0x40:
							analysisHandler.sendEmptyMessage(1010);
							break;
						// 0x50 is the only event that sets socketReady. It posts message 1011,
						// clears connected and ends the loop without reading a payload.
						case 0x50:
							setSocketReady(DiagnosisTakePictureForYLJActivity.this, true);
							analysisHandler.sendEmptyMessage(1011);
							setConnected(DiagnosisTakePictureForYLJActivity.this, false);
							break readLoop;
					}

					// Payload length is the record size minus the header size. Records with no
					// payload nibble, or a length of zero or less, skip the read.
					int length = header.size - header.getSizeOfSelf();
					if ((type & 0x000F) == 0 || length <= 0)
						continue;
					byte[] payload = new byte[length];
					int received = 0;
					waitCount = 0;
					// waitCount resets after every successful read, so only five seconds with no
					// data ends the loop.
					while (received < length) {
						if (Thread.currentThread().isInterrupted() || waitCount++ >= 5000)
							break readLoop;
						if (ClientSocket.socketInputStream.available() <= 0) {
							Thread.sleep(1);
							continue;
						}
						received += ClientSocket.socketInputStream.read(payload, received, length - received);
						waitCount = 0;
					}

					// frame_type 2 is a still. It is written to captureName/<lastMenu>/<name>.jpg,
					// its path is kept in inputPath and carried by message 20000, and it is not
					// queued for display.
					if (header.frame_type == 2) {
						String folder = captureName + File.separator + getLastMenu();
						if (!new File(folder).exists())
							new File(folder).mkdirs();
						setInputPath(DiagnosisTakePictureForYLJActivity.this, folder + File.separator + fileNameRuleHandler.getNameNotMoistureValue() + ".jpg");
						OutputStream out = new FileOutputStream(new File(inputPath));
						out.write(payload);
						out.close();
						analysisHandler.obtainMessage(20000, inputPath).sendToTarget();
						continue;
					}

					// The first live frame is skipped; the second initialises the decoder.
					if (!isDecoderOpen(DiagnosisTakePictureForYLJActivity.this) && header.frame_type == 0) {
						if (frameCount == 0) {
							setFrameCount(DiagnosisTakePictureForYLJActivity.this, 1);
						} else {
							liveView.initFFDecoder(0, header.width, header.height, payload);
							setDecoderOpen(DiagnosisTakePictureForYLJActivity.this, true);
							// Message 10000 follows one second later to turn autofocus on, mark
							// the link running and start the LED checker.
							analysisHandler.sendEmptyMessageDelayed(10000, 1000);
						}
					}
					// The frame type is prefixed as four big-endian bytes so CaptureThread can
					// rebuild it. For frame_type 1 the prefix is 0, 0, 0, 1.
					byte[] packet = new byte[length + 4];
					packet[0] = (byte) (header.frame_type >> 24);
					packet[1] = (byte) (header.frame_type >> 16);
					packet[2] = (byte) (header.frame_type >> 8);
					packet[3] = (byte) header.frame_type;
					System.arraycopy(payload, 0, packet, 4, length);
					// Frames of type 0 are always offered, and other types only while fewer than
					// frameLimit packets are waiting. With 20 queued, a type 1 frame is dropped,
					// while a type 0 frame still waits up to 1 ms for room before the thread
					// sleeps 1 ms.
					if (frameQueue.size() < frameLimit || header.frame_type == 0) {
						if (!frameQueue.offer(packet, 1, TimeUnit.MILLISECONDS))
							Thread.sleep(1);
					}
				}
			} catch (InterruptedException e) {
				Log.i(logTag, "data input Thread Exit!!");
			} catch (IOException e) {
				Log.i(logTag, "Scoket IO Exception");
			} finally {
				// Runs on every exit. The LED checker stops, and a socket that is still connected
				// is closed after the capture thread is interrupted. A retry is posted two seconds
				// later unless the handset announced sleep, a sleep notice is open, or the
				// activity is finishing.
				if (ledCheckHandler != null) {
					ledCheckHandler.onStopCheking();
				}
				if (ClientSocket.isConnected) {
					if (captureThread != null && captureThread.isAlive())
						captureThread.interrupt();
					ClientSocket.disconnect();
				}
				if (!socketReady && !isShowSleepMessage && !isFinishing())
					uiHandler.postDelayed(retryRunnable, 2000);
			}
		}
	}
	
	/**
	 * Uses the same rule as findResultFileName in the back flow. It returns the first file in
	 * savePath whose name contains the part before the first dot, or <base>_XX.jpg otherwise.
	 */
	private String findResultFile(String savePath, String path){
		String[] splitPath = path.split("\\.");
		String resultFileName = splitPath[0] + "_" + "XX" + ".jpg";
		
		File folderResult = new File(savePath);
		File[] folderResultFiles = folderResult.listFiles();
		
		if(folderResultFiles != null && folderResultFiles.length > 0){
			for(File file : folderResultFiles){
				if(file.getName().contains(splitPath[0])){
					return file.getName();
				}
			}
			return resultFileName;
		}else{
			return resultFileName;
		}
	}
	
	
	/**
	 * Picks a skin type text from the T sebum value (value1) and the U sebum value (value2).
	 * value1 bands are 0-5, 7-19, 20-30, 31-84 and 85-100, and value2 bands are 0-5, 6-19, 20-30,
	 * 31-84 and 85-100. For example, 10 and 25 give level 3, and 40 and 3 give level x. A value1
	 * of exactly 6 or outside 0-100 uses the last block, where a value2 outside 0-100 leaves the
	 * text empty, so the starting values -1 and -1 show nothing.
	 */
	private String getLevelText(int value1, int value2) {
		String result = "";

		if (value1 >= 0 && value1 <= 5) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_1);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_1);
			}
		} else if (value1 > 6 && value1 <= 19) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_2);
			}
		} else if (value1 > 19 && value1 <= 30) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_3);
			}
		} else if (value1 > 30 && value1 <= 84) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_4);
			}
		} else if (value1 > 84 && value1 <= 100) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_5);
			} else {
				result = this.getString(R.string.skintype_desc_level_5);
			}
		} else {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_1);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_5);
			}
		}

		return result;
	}
	
	/**
	 * t and u are moisture values, and tValue and uValue are sebum values. Moisture from 1 to 50
	 * maps the sebum bands to advice 1 to 4, and moisture above 50 maps them to advice 8 down to
	 * 5. For example, t 40 with sebum 25 gives advice 2, and t 60 with sebum 25 gives advice 7.
	 * Moisture at or below 0, or sebum below 0, leaves that zone's advice empty.
	 */
	private void showAdvice(int t, int u, int tValue, int uValue) {
		String result_t = "";
		String result_u = "";

		/* T-Zone */
		if (t > 0 && t <= 50) {
			if (tValue >= 0 && tValue < 20) {
				result_t = this.getString(R.string.skintype_desc_advice_1);
			} else if (tValue >= 20 && tValue <= 30) {
				result_t = this.getString(R.string.skintype_desc_advice_2);
			} else if (tValue > 30 && tValue <= 84) {
				result_t = this.getString(R.string.skintype_desc_advice_3);
			} else if (tValue > 84) {
				result_t = this.getString(R.string.skintype_desc_advice_4);
			}
		} else if (t > 50) {
			if (tValue >= 0 && tValue < 20) {
				result_t = this.getString(R.string.skintype_desc_advice_8);
			} else if (tValue >= 20 && tValue <= 30) {
				result_t = this.getString(R.string.skintype_desc_advice_7);
			} else if (tValue > 30 && tValue <= 84) {
				result_t = this.getString(R.string.skintype_desc_advice_6);
			} else if (tValue > 84) {
				result_t = this.getString(R.string.skintype_desc_advice_5);
			}
		}

		/* U-Zone */
		if (u > 0 && u <= 50) {
			if (uValue >= 0 && uValue < 20) {
				result_u = this.getString(R.string.skintype_desc_advice_1);
			} else if (uValue >= 20 && uValue <= 30) {
				result_u = this.getString(R.string.skintype_desc_advice_2);
			} else if (uValue > 30 && uValue <= 84) {
				result_u = this.getString(R.string.skintype_desc_advice_3);
			} else if (uValue > 84) {
				result_u = this.getString(R.string.skintype_desc_advice_4);
			}
		} else if (u > 50) {
			if (uValue >= 0 && uValue < 20) {
				result_u = this.getString(R.string.skintype_desc_advice_8);
			} else if (uValue >= 20 && uValue <= 30) {
				result_u = this.getString(R.string.skintype_desc_advice_7);
			} else if (uValue > 30 && uValue <= 84) {
				result_u = this.getString(R.string.skintype_desc_advice_6);
			} else if (uValue > 84) {
				result_u = this.getString(R.string.skintype_desc_advice_5);
			}
		}
		
		// Any positive moisture enables both analyse buttons. When both values are at or below 0
		// both are disabled, even if spot or wrinkle images exist.
		if(t > 0 || u > 0){
			findViewById(R.id.btn_analyse).setEnabled(true);
			findViewById(R.id.btn_analyze_moisture).setEnabled(true);
		}else{
			findViewById(R.id.btn_analyse).setEnabled(false);
			findViewById(R.id.btn_analyze_moisture).setEnabled(false);
		}
		
		((TextView)findViewById(R.id.txt_advice_shine_t)).setText(result_t);
		((TextView)findViewById(R.id.txt_advice_shine_u)).setText(result_u);
	}
	
	/**
	 * Copies the given list into imagePaths, the list the gallery adapter was given, and notifies
	 * the adapter. Gallery indexes then match the list that was passed in.
	 */
	private void refreshGallery(LinkedList<String> inputList){
		imagePaths.clear();
		imagePaths.addAll(inputList);
		galleryAdapter.notifyDataSetChanged();
	}
	
	private void applyConnection(boolean connected) {
		setWifiChecked(connected);
	}
	
	/**
	 * While connected the checkbox is forced on and locked, so the user cannot turn it off until
	 * the state is applied again with false.
	 */
	private void setWifiChecked(boolean connected) {
		if (connected) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}

	/**
	 * Deletes the file at the path, and does nothing when no file exists there.
	 */
	private void deleteImageFile(String filePath) {
		if (new File(filePath).exists()) {
			new File(filePath).delete();
		}
	}
	
	/**
	 * Checks only the given menu box and unchecks the other four. It stores the matching menu
	 * number in PREF_SELECTED_DIAGNOSIS_MENU: 2, 3, 0, 100 or 101, and -1 for any other ID.
	 */
	private void selectMenuButton(int id){
		// isCapturing is set here and is not cleared in this method.
		isCapturing = true;
		((CheckBox) findViewById(R.id.btn_moisture)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_spots)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_wrinkles)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_skintone)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_elasticity)).setChecked(false);
		((CheckBox) findViewById(id)).setChecked(true);
		
		int menuType = -1;
		
		switch(id){
			case R.id.btn_spots:
				menuType = 2;
				break;
			case R.id.btn_wrinkles:
				menuType = 3;
				break;
			case R.id.btn_moisture:
				menuType = 0;
				break;
			case R.id.btn_skintone:
				menuType = 100;
				break;
			case R.id.btn_elasticity:
				menuType = 101;
				break;
		}
		
		saveMenuPreference(menuType);
	}
	
	private void saveMenuPreference(int menu){
		PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", menu);
	}
	
	private int getSelectedMenu(){
		int menu = PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
		return menu;
	}

	// Takes raw frames from the frame queue, strips their four-byte header,
	// passes them on to the encoded queue and draws them on the live view.
	public class CaptureThread extends Thread {

		@Override
		public void run() {
			// Runs until interrupted. Each pass moves at most one packet from frameQueue to
			// encodedQueue and draws at most one frame from encodedQueue, sleeping 1 ms only when
			// nothing was drawn.
			try {
				// Thread.interrupted clears the flag when it reports it, and a sleep after an
				// interrupt throws, so either route ends the thread.
				while (!Thread.interrupted())
				{
					synchronized (getFrameQueue(DiagnosisTakePictureForYLJActivity.this)){
						byte[] frameHeader = (byte[]) getFrameQueue(DiagnosisTakePictureForYLJActivity.this).poll(1L, TimeUnit.MILLISECONDS);
						if(frameHeader!=null){
							if(frameHeader.length > 0){
								// the first four bytes hold a big-endian header value, the rest is the image
								int headerInt = ((frameHeader[0] & 0xff) << 24)
										+ ((frameHeader[1] & 0xff) << 16)
										+ ((frameHeader[2] & 0xff) << 8)
										+ ((frameHeader[3] & 0xff) << 0);
								// For example, a 10-byte packet gives headerInt from bytes 0 to 3
								// and a 6-byte image.
								byte[] frameImage = new byte[frameHeader.length-4];
								for(int i=4; i<frameHeader.length; i++){
									frameImage[i-4] = frameHeader[i];
								}
								// Once the frame queue holds at least getFrameLimit entries,
								// frames with a nonzero header are dropped here so the reader can
								// catch up.
								if (getFrameQueue(DiagnosisTakePictureForYLJActivity.this).size() >= getFrameLimit(DiagnosisTakePictureForYLJActivity.this)) {
									// the queue is backed up: only frames with a zero header are passed on
									if (headerInt == 0 && !getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).offer(frameImage, 1L, TimeUnit.MILLISECONDS)) {
										if(Thread.currentThread().isInterrupted()){
											break;
										}
										Thread.sleep(1L);
									}
								} else if (!getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).offer(frameImage, 1L, TimeUnit.MILLISECONDS)) {
									if(Thread.currentThread().isInterrupted()){
										break;
									}
									Thread.sleep(1L);
								}
							}
						}
					}
					// A frame taken from encodedQueue is handed to the live view and drawn, and
					// the loop then continues without sleeping.
					getLiveView(DiagnosisTakePictureForYLJActivity.this).frameData = (byte[]) getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).poll(1L, TimeUnit.MILLISECONDS);
					if(getLiveView(DiagnosisTakePictureForYLJActivity.this).frameData!=null){
						getLiveView(DiagnosisTakePictureForYLJActivity.this).draw();
						continue;
					}
					if(Thread.currentThread().isInterrupted()){
						break;
					}
					Thread.sleep(1L);
				}
			}
			catch (InterruptedException ex) {
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			}
			finally {
				Log.i("updateLiveImageThread", "finally in update Thread");
				// Closes the decoder if it was opened, so the next connection's DataInputThread
				// opens it again after frameCount restarts at 0.
				if(isDecoderOpen(DiagnosisTakePictureForYLJActivity.this)){
					getLiveView(DiagnosisTakePictureForYLJActivity.this).closeDecoder();
					setDecoderOpen(DiagnosisTakePictureForYLJActivity.this, false);
				}
			}
		}
	}

	// Accessors the pieces call under these names; each reads or writes the field, or calls the
	// method, that its callers use it for.
	public static Button getActionButton(DiagnosisTakePictureForYLJActivity activity) {
		return activity.actionButton;
	}

	/**
	 * Returns lastCaptureMode, the zone index.
	 */
	public static int getLastIndex(DiagnosisTakePictureForYLJActivity activity) {
		return activity.getLastIndex();
	}

	public static CameraAPI getCameraApi(DiagnosisTakePictureForYLJActivity activity) {
		return activity.cameraApi;
	}

	public static Runnable getCameraRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.cameraRunnable;
	}

	/**
	 * Returns getClientSeq from the base class. The back flow treats -1 as no client.
	 */
	public static int getClientSequenceId(DiagnosisTakePictureForYLJActivity activity) {
		return activity.getClientSeq();
	}

	public static Context getContext(DiagnosisTakePictureForYLJActivity activity) {
		return activity.context;
	}

	public static String getSebumImagePathT(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sebumImagePathT;
	}

	public static int getLastMenu(DiagnosisTakePictureForYLJActivity activity) {
		return activity.getLastMenu();
	}

	public static Runnable getDismissRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.dismissRunnable;
	}

	public static ArrayBlockingQueue<byte[]> getEncodedQueue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.encodedQueue;
	}

	public static Dialog getErrorDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.errorDialog;
	}

	public static int getSebumValueT(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sebumValueT;
	}

	public static int getFocusValue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.focusValue;
	}

	public static DataInputThread getDataInputThread(DiagnosisTakePictureForYLJActivity activity) {
		return activity.dataInputThread;
	}

	public static int getMoistureValueU(DiagnosisTakePictureForYLJActivity activity) {
		return activity.moistureValueU;
	}

	public static ArrayBlockingQueue<byte[]> getFrameQueue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameQueue;
	}

	public static CaptureThread getCaptureThread(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureThread;
	}

	public static GraphShineView getGraphShineView(DiagnosisTakePictureForYLJActivity activity) {
		return activity.graphShineView;
	}

	public static LinearLayout getBottomLayout(DiagnosisTakePictureForYLJActivity activity) {
		return activity.bottomLayout;
	}

	public static LEDCheckHandler getLedCheckHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.ledCheckHandler;
	}

	public static String getLevelText(DiagnosisTakePictureForYLJActivity activity, int value1, int value2) {
		return activity.getLevelText(value1, value2);
	}

	public static LiveView getLiveView(DiagnosisTakePictureForYLJActivity activity) {
		return activity.liveView;
	}

	public static int getFrameLimit(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameLimit;
	}

	/**
	 * Returns imageView, the shine shot image.
	 */
	public static ImageView getOverlayImage(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imageView;
	}

	public static int getManualFocusStep(DiagnosisTakePictureForYLJActivity activity) {
		return activity.manualFocusStep;
	}

	public static LinkedList<String> getWrinkleImagePaths(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wrinkleImagePaths;
	}

	public static String getSebumImagePathU(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sebumImagePathU;
	}

	public static LinkedList<String> getSpotImagePaths(DiagnosisTakePictureForYLJActivity activity) {
		return activity.spotImagePaths;
	}

	/**
	 * Returns imagePaths, the list the gallery shows.
	 */
	public static ArrayList<String> getPictureFiles(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imagePaths;
	}

	public static int getAnalysisMode(DiagnosisTakePictureForYLJActivity activity) {
		return activity.analysisMode;
	}

	public static ImageView getPreviewImage(DiagnosisTakePictureForYLJActivity activity) {
		return activity.previewImage;
	}

	public static Dialog getDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.dialog;
	}

	public static int getMoistureValueT(DiagnosisTakePictureForYLJActivity activity) {
		return activity.moistureValueT;
	}

	public static RelativeLayout getGraphShineLayout(DiagnosisTakePictureForYLJActivity activity) {
		return activity.graphShineLayout;
	}

	public static int getElasticityValue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.elasticityValue;
	}

	public static Runnable getRetryRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.retryRunnable;
	}

	public static int getMissCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.missCount;
	}

	public static int getSkinToneLevel(DiagnosisTakePictureForYLJActivity activity) {
		return activity.skinToneLevel;
	}

	public static Dialog getSleepDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sleepDialog;
	}

	public static int getSebumValueU(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sebumValueU;
	}

	public static Runnable getTimeoutRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.timeoutRunnable;
	}

	public static Toast getLowBatteryToast(DiagnosisTakePictureForYLJActivity activity) {
		return activity.lowBatteryToast;
	}

	public static Handler getUiHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.uiHandler;
	}

	public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiCallback(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiCallback;
	}

	public static Dialog getLowBatteryDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.lowBatteryDialog;
	}

	public static WifiHandleDialog getWifiDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiDialog;
	}

	public static WiFiHelperTask getWifiHelperTask(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiHelperTask;
	}

	public static WifiConnectedStatus getWifiConnectedStatus(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiConnectedStatus;
	}

	public static void hideProgress(DiagnosisTakePictureForYLJActivity activity) {
		activity.hideLoadingDialog();
	}

	/**
	 * Static forms of the loading dialog helpers, used by handlers, callbacks and runnables.
	 */
	public static void showProgress(DiagnosisTakePictureForYLJActivity activity) {
		activity.showLoadingDialog();
	}

	public static void playPingSound(DiagnosisTakePictureForYLJActivity activity) {
		activity.playPingSound();
	}

	public static void openLocationSettings(DiagnosisTakePictureForYLJActivity activity) {
		activity.openLocationSettings();
	}

	public static void runAutoAnalysis(DiagnosisTakePictureForYLJActivity activity) {
		activity.runAutoAnalysis();
	}

	public static void onSocketConnected(DiagnosisTakePictureForYLJActivity activity) {
		activity.onSocketConnected();
	}

	/**
	 * Starts finishCapture, the sebum analysis of inputPath.
	 */
	public static void onImageCaptured(DiagnosisTakePictureForYLJActivity activity) {
		activity.finishCapture();
	}

	/**
	 * Shows the low battery dialog, whose accept button finishes the screen.
	 */
	public static void onLowBattery(DiagnosisTakePictureForYLJActivity activity) {
		activity.showLowBatteryDialog();
	}

	/**
	 * Runs freeResources, the LED-off call in the background.
	 */
	public static void releaseResources(DiagnosisTakePictureForYLJActivity activity) {
		activity.freeResources();
	}

	public static void connectHandset(DiagnosisTakePictureForYLJActivity activity) {
		activity.connectHandset();
	}

	public static void showAdvice(DiagnosisTakePictureForYLJActivity activity, int t, int u, int tValue, int uValue) {
		activity.showAdvice(t, u, tValue, uValue);
	}

	public static void updateGallery(DiagnosisTakePictureForYLJActivity activity, LinkedList<String> inputList) {
		activity.refreshGallery(inputList);
	}

	public static boolean isCapturing(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isCapturing;
	}

	public static boolean isDecoderOpen(DiagnosisTakePictureForYLJActivity activity) {
		return activity.decoderOpen;
	}

	public static boolean isRecording(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isRecording;
	}

	public static boolean isSaving(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isSaving;
	}

	/**
	 * Returns the step from before the increment, as incrementMissCount does below.
	 */
	public static int incrementManualFocusStep(DiagnosisTakePictureForYLJActivity activity) {
		return activity.manualFocusStep++;
	}

	public static int incrementMissCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.missCount++;
	}

	public static boolean setCaptureReady(DiagnosisTakePictureForYLJActivity activity, boolean value) {
		activity.captureReady = value;
		return value;
	}

	public static boolean setCapturing(DiagnosisTakePictureForYLJActivity activity, boolean value) {
		activity.isCapturing = value;
		return value;
	}

	public static boolean setDecoderOpen(DiagnosisTakePictureForYLJActivity activity, boolean value) {
		activity.decoderOpen = value;
		return value;
	}

	public static int setElasticityValue(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.elasticityValue = value;
		return value;
	}

	public static int setFocusValue(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.focusValue = value;
		return value;
	}

	public static int setMoistureValueU(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.moistureValueU = value;
		return value;
	}

	public static String setSebumImagePathT(DiagnosisTakePictureForYLJActivity activity, String path) {
		activity.sebumImagePathT = path;
		return path;
	}

	public static int setSebumValueT(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.sebumValueT = value;
		return value;
	}

	public static String setSebumImagePathU(DiagnosisTakePictureForYLJActivity activity, String path) {
		activity.sebumImagePathU = path;
		return path;
	}

	public static int setSebumValueU(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.sebumValueU = value;
		return value;
	}

	public static int setSkinToneLevel(DiagnosisTakePictureForYLJActivity activity, int value) {
		activity.skinToneLevel = value;
		return value;
	}

	public static Dialog setSleepDialog(DiagnosisTakePictureForYLJActivity activity, Dialog dialog) {
		activity.sleepDialog = dialog;
		return dialog;
	}

	public static boolean setSaving(DiagnosisTakePictureForYLJActivity activity, boolean value) {
		activity.isSaving = value;
		return value;
	}
}
