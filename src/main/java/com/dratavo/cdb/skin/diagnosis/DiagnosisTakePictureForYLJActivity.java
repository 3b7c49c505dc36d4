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

/**
 * Activity state for the capture screen; fields are public and mostly mutable, so any code holding
 * the activity can change capture, save and LED flags between steps.
 */
public class DiagnosisTakePictureForYLJActivity extends BaseActivity {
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
    public int progressStep;
    public String inputPath;
    public boolean isJoin;
    public boolean isTest;
    public String captureFileName;
    public boolean isSaving;
    public LinearLayout LayoutModeTOP;
    public LinearLayout LayoutModeMiddle;
    public LinearLayout LayoutModeBottom;
    public LiveView liveView;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;
    public CaptureThread captureThread;
    public ProcessThread processThread;
    public int mCurrentImagePostion;
    public CameraAPI api;
    public int CaptureImageCount;
    public Animation animationShow;
    public Animation animationHide;
    public String outputPath;
    public ImageView imageView;
    public boolean isSaving2;
    public ImageView imgPreview;
    public String lastFileName;
    public HorizontalView horizontalView;
    public String currentFileName;
    public SelectGalleryAdapter selectGalleryAdapter;
    public LEDCheckHandler ledHandler;
    public final String TAG = DiagnosisTakePictureForYLJActivity.class.getSimpleName();
    public Context context = null;
    public boolean isCapturing = false;
    public boolean isCapturing2 = false;
    /**
     * Bounded to 60 frames; offer() fails and put() blocks once full, so a slow consumer throttles
     * or drops frames rather than growing memory.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int selectedIndex = 0;
    public int analysisMode = -1;
    public int maxRetries = 5;
    public int maxFrames = 20;
    public int selectedIndex2 = -1;
    public DBSFileNameRuleHandler dbsFileNameRuleHandler = null;
    public ArrayList<String> filePathList = new ArrayList<String>();
    public LinkedList<String> fileList = new LinkedList<String>();
    public LinkedList<String> mDeleteFileList = new LinkedList<String>();
    public ArrayList<Integer> doNotAdvance = null;
    public WifiHandleDialog wifiHandleDialog = null;

    //region AsyncTask
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onPreRequest() {
            showProgress(DiagnosisTakePictureForYLJActivity.this);
        }

        // A result of -1 means joining the paired network failed; every other value is treated as
        // connected.
        @Override
        public void onResult(int ret) {
            hideProgress(DiagnosisTakePictureForYLJActivity.this);
            switch (ret) {
                case -1:
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    // On API 28 and above the user is sent to system Wi-Fi settings to join the
                    // network by hand; below that, -1 closes the progress and shows nothing.
                    if (Build.VERSION.SDK_INT >= 28) {

                        // The activity may be closing by the time the task reports back; building
                        // a dialog on a finishing activity can throw a window-leak or bad-token
                        // error.
                        if (isFinishing())
                            return;

                        // A new dialog replaces any stored one on each failure, so a later
                        // dismiss() acts on the latest dialog only.
                        setWifiDialog(DiagnosisTakePictureForYLJActivity.this, new WifiHandleDialog(getContext(DiagnosisTakePictureForYLJActivity.this)));

                        // The stored SSID is put into the message as is; if no SSID was saved, the
                        // preference lookup decides what text appears.
                        getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).setContents(String.format(getString(R.string.unable_join), ssid))
                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        // NEW_TASK opens Settings in its own task, separate from
                                        // this activity's back stack.
                                        intentWifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentWifi);
                                    }
                                }).show();
                    }
                    break;
                default:
                    // The cast throws if btn_wifi is missing or is not a CheckBox; the catch keeps
                    // a callback on the UI from crashing the screen.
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
            // Progress is hidden on cancel too, so the spinner shown in onPreRequest never stays
            // up.
            hideProgress(DiagnosisTakePictureForYLJActivity.this);
        }
    };
    //endregion AsyncTask

    public final int numberOfReadings;
    public final int secondReading;
    public ArrayBlockingQueue<byte[]> saveQueue;
    public Handler handler;
    public Runnable cameraRunnable;
    public Runnable ledRunnable;
    public Runnable retryRunnable;
    public Runnable statusRunnable;
    public Dialog connectDialog;
    public Dialog loadingDialog2;
    public final float previewRatio;
    public final int timerFrequency;
    public final int minRequiredImages;
    public final int analysisResultIndex;
    public final int modeSkinTone10;
    public final int modeSkinTone11;
    public final int modeSkin20;
    public final int modeSkin21;
    public Toast WiFiToast;
    public final int ledStepCount;
    public int lastLedValue;
    public int batteryLevel;
    public int connectErrorCount;
    public int selectedPosition;
    public int ledValue;
    public int retryCount;
    public final int ledOnState;
    public final int ledOffState;
    public final int captureState;
    public final int saveState;
    public final int errorState;
    public final int sleepState;
    public final int batteryState;
    public Dialog loadingDialog;
    public boolean isLEDONOFFScenario;
    public int ledOnCount;
    public int ledOffCount;
    public Handler imageAnalysisHandler;
    public Dialog errorDialog;
    /**
     * The comment says this is the callback handler for the OpenCV task; OpenCV must report that
     * it has loaded before any of its native calls are used.
     */
    public BaseLoaderCallback mOpenCVCallBack;//openCVTask용 핸들러
    public int analysisStep;
    public final int maxLedRetries;
    public final int ledCheckInterval;
    public final int sleepTimeout;
    public final int errorTimeout;
    public final int reconnectDelay;
    public int reconnectCount;
    public final int imageWidth;
    public final int imageHeight;
    public final int previewWidth;
    public final int previewHeight;
    public final int jpegQuality;
    public int wifiRetryCount;
    public Handler uiHandler;
}
