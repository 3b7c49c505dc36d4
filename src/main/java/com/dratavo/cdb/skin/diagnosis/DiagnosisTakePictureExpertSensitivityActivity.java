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

// Expert sensitivity capture screen: shared state, the Wi-Fi connection callback and the
// runnables that report a failed Wi-Fi connection.
public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity  {
    public final String TAG = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();
    public Context context = null;

    /**
     * -1 means no item is selected yet.
     */
    public int currentIndex = -1;

    public LinearLayout layout;
    public RelativeLayout.LayoutParams layoutParams;
    public TextView statusText;
    public LiveView liveView;
    public GridView gridView;

    public CameraAPI cameraApi;
    public ImageView previewImage;

    public boolean capturing = false;

    public boolean isMeasuring = false;
    public boolean isCapturing;
    /**
     * Holds at most 60 frames; with ArrayBlockingQueue, offer fails and put blocks once it is
     * full.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    public int checkStep = 0;
    public Button actionButton;

    /**
     * retryLimit and frameQueueLimit start at 5 and 20; frameQueueLimit is smaller than the
     * 60-frame queue capacity.
     */
    public int retryLimit = 5;
    public int frameQueueLimit = 20;

    public boolean isShowSleepMessage;
    public boolean isShowErrorMsg;

    /**
     * -1 means no level has been chosen yet.
     */
    public int lastSelectedLevel = -1;

    public WifiConnectedStatus wifiConnectedStatus;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> imageNames = new ArrayList<>();

    public ArrayList<Integer> captureIndexes = null;
    public int mCurrentImagePostion = 0;
    /**
     * -1 means no gallery image is selected.
     */
    public int mSelectImagePosition = -1;
    public int mCurrentImageDeletePostion;
    public ArrayList<Integer> deletePositions = null;
    public SelectGalleryAdapter galleryAdapter;

    public WiFiHelperTask wifiHelperTask;
    /**
     * Replaced each time a failure dialog is built, so it always refers to the most recent dialog;
     * the button handlers dismiss through this field.
     */
    public WifiHandleDialog wifiHandleDialog = null;

    public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onCancelRequest() {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
        }

        @Override
        public void onPreRequest() {
            showLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
        }

        @Override
        public void onResult(int status) {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
            // A status of -1 is the only failure value handled here; any other status counts as
            // connected and ticks the Wi-Fi checkbox.
            if (status == -1) {
                // The SSID comes from the "PAIRED_SSID" preference and is formatted into
                // R.string.unable_join; if the preference is unset the message shows whatever that
                // getter returns.
                String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                // On API 28 (Android P) and above the failure is shown as a dialog naming the
                // paired SSID; below that nothing is shown on this path. The isFinishing check
                // keeps a dialog from being attached to a window that is going away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isFinishing()) {
                    wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                    wifiHandleDialog.setContents(String.format(getString(R.string.unable_join), wifiName))
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();

                                    // FLAG_ACTIVITY_NEW_TASK is set so the system Wi-Fi settings
                                    // screen opens as its own task rather than in this screen's
                                    // back stack.
                                    Intent panel = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(panel);
                                }
                            }).show();
                }
            } else {
                // The checkbox lookup is wrapped because the view may be absent from the current
                // layout; a failed cast or missing view is only logged, so the callback never
                // throws.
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
     * Also capped at 60 frames, independent of frameQueue.
     */
    public ArrayBlockingQueue<byte[]> pendingFrameQueue = new ArrayBlockingQueue<>(60);
    /**
     * Created on the thread that builds the activity, so runnables posted to it run on that
     * thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * Posted on handler when a Wi-Fi connection fails. Loading is hidden and streaming is turned
     * off before any UI is shown, so both happen even when the screen is finishing.
     */
    public Runnable showWifiFailureRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
            refreshStreaming(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                // On API 28 and above the user gets a dialog; either dismissing it with the button
                // or cancelling it unticks the Wi-Fi checkbox, so the checkbox only stays ticked
                // after a successful connection.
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
                } else if (isCameraReady(DiagnosisTakePictureExpertSensitivityActivity.this)) {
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
     * Same steps as showWifiFailureRunnable; kept as a separate instance, so each can be posted
     * and removed on handler independently of the others.
     */
    public Runnable showWifiFailureRunnableNoLock = new Runnable() {
        @Override
        public void run() {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
            refreshStreaming(DiagnosisTakePictureExpertSensitivityActivity.this, false);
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
                } else if (isCameraReady(DiagnosisTakePictureExpertSensitivityActivity.this)) {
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
     * Same steps as showWifiFailureRunnable, as its own instance so the retry path can cancel or
     * post it without touching the other failure runnables.
     */
    public Runnable showWifiFailureRunnableRetry = new Runnable() {
        @Override
        public void run() {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
            refreshStreaming(DiagnosisTakePictureExpertSensitivityActivity.this, false);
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
                } else if (isCameraReady(DiagnosisTakePictureExpertSensitivityActivity.this)) {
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
     * loading and stopping streaming first.
     */
    public Runnable startWifiImproveRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading(DiagnosisTakePictureExpertSensitivityActivity.this);
            refreshStreaming(DiagnosisTakePictureExpertSensitivityActivity.this, false);
            if (!isFinishing()) {
                startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), WifiHelperImproveDialogActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    };

    public LEDCheckHandler ledCheckHandler;
    public boolean isAlreadyLEDOFF;
    public String currentFileName;
    public boolean isAlreadyLEDON;
    public String mImgSebumUPath, mImgSebumTPath, mImgOilUPath, mImgOilTPath;

    public Dialog loadingDialog = null;
    public Dialog confirmDialog = null;
    public String currentFileName2;

    public final float scaleFactor;
    public final int itemWidth;
    public final int itemHeight;
    public final int columnCount;
    public final int spacing;
    public final int clientSeq;
    public final int clientId;
    public HorizontalView horizontalView;
    public boolean mbHansetManualLevel;
    public final int maxLevel;

    public boolean hasPendingCapture;
    public boolean capturing2nd;
    public Toast toast;
    public Toast toast2;
    public final int delayMillis;
    public int countedFrames;
    public int checkRetries;
    public int lastMoistureValue;
    public int lastCheckCount;
    public int lastOpticMode;
    public final int msgMoistureMeasure;
    public final int msgMoistureFinish;
    public final int msgLedOff;
    public final int msgCameraBusy;
    public final int msgReadySleep;
    public final int msgStartSleep;
    public final int msgResetResolution;


    public Dialog connectDialog;
    public boolean isLEDONOFFScenario;

    public int countdown;
    public int itemIndex;
    public int frameCount2;

    public Handler messageHandler;
    public Dialog warningDialog;
    public boolean initialized;
    public DataInputThread captureThread;
    public int checkStep2;
    public CameraPollThread frameSendThread;

    public int checkRetry;
}
