package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

/**
 * Capture screen for the skin diagnosis flow. It holds the live-view, LED, socket and Wi-Fi state
 * that the helper calls below read and change through the activity instance.
 */
public class DiagnosisTakePictureActivity extends BaseActivity {
    public ImageView imageLeft;
    public ImageView imageCenter;
    public ImageView imageRight;
    public int connectCount;
    public ImageView focusImage;
    public CheckBox checkBoxFirst;
    public CheckBox checkBoxSecond;
    public CheckBox checkBoxThird;
    public CheckBox checkBoxFourth;
    public HorizontalView horizontalView;
    public GridView galleryGv;
    public SelectGalleryAdapter galleryAdapter;
    public LEDCheckHandler ledCheckHandler;
    public boolean isCanceled;
    public Button actionBtn;
    public ProgramsDataSet programsDataSet;
    public Toast toastMessage;
    public GraphSkintypeView skintypeGraph;
    public GraphShineView shineGraph;
    public RelativeLayout.LayoutParams mainLp;
    public LinearLayout.LayoutParams linearLayoutParams;
    public RelativeLayout.LayoutParams overlayLp;
    public WifiConnectedStatus wifiConnFlag;
    public boolean socketConnected;
    public int shineMode;
    public LinearLayout layoutTop;
    public WiFiHelperTask wifiHelperTask;
    public LinearLayout layoutLeft;
    public LinearLayout centerLayout;
    public LinearLayout layoutRight;
    public RelativeLayout focusLayout;
    public String resultImagePath;
    public LiveView liveView;
    public boolean sleepMode;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;
    public boolean isWiFiOn;
    public CaptureThread captureThread;
    public int mCurrentImagePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath;
    public String mImgSebumUPath;
    public boolean mbHansetManualLevel;
    public CameraAPI cameraApi;
    public String captureSSID;
    public Animation fadeOutAnimation;
    public Animation fadeInAnimation;
    public Animation animBlink;
    public ImageView bottomImageView;
    public String tempFolderPath;
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public boolean isConnected = false;
    public boolean decoderStarted = false;
    /**
     * Holds at most 60 frames. The bounded queue keeps a slow consumer from letting frames pile up
     * in memory without limit.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int frameCount = 0;
    public int currentState = -1;
    public int frameQueueThreshold = 5;
    public int frameRate = 20;
    public int batteryLevel = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<String> filePaths = new ArrayList<String>();
    public LinkedList<String> oilUpPathList = new LinkedList<String>();
    public LinkedList<String> completedPaths = new LinkedList<String>();
    public LinkedList<String> pathQueueThird = new LinkedList<String>();
    public LinkedList<String> acnePaths = new LinkedList<String>();
    public LinkedList<String> keratinPaths = new LinkedList<String>();
    public ArrayList<Integer> enabledPrograms = null;
    public WifiHandleDialog wifiDialog = null;

    /**
     * Callback for the Wi-Fi helper task. Each of its three outcomes hides or shows the same
     * loading dialog, so the dialog is always closed once a request ends or is cancelled.
     */
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {

        @Override
        public void onResult(int result) {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            // A result of -1 is the join-failure path. Any other value is treated as success and
            // only ticks the Wi-Fi checkbox.
            if (result == -1) {
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                // The dialog that points to system Wi-Fi settings is built only on Android P and
                // newer. On older versions a -1 result just closes the loading dialog.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    // A dialog must not be shown once the activity is finishing, or the window it
                    // attaches to may already be gone.
                    if(!isFinishing()){
                        setWifiHandleDialog(DiagnosisTakePictureActivity.this,
                                new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this)));
                        getWifiHandleDialog(DiagnosisTakePictureActivity.this)
                                .setContents(String.format(getString(R.string.unable_join), ssid))
                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                        Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        // NEW_TASK is set so the system settings screen starts as
                                        // its own task.
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(dialogIntent);
                                    }
                                }).show();

                    }
                }
            } else {
                // The Wi-Fi checkbox may be absent from the current layout. The cast and the
                // setChecked call are guarded, so a missing view only prints a stack trace.
                try {
                    CheckBox checkBox = (CheckBox) findViewById(R.id.btn_wifi);
                    checkBox.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreRequest() {
            showLoadingDialogFor(DiagnosisTakePictureActivity.this);                    //로딩 다이얼로그
        }

        @Override
        public void onCancelRequest() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
        }
    };

    /**
     * Long press offers to reconnect or connect the camera. The dialog text depends on whether the
     * socket is currently connected.
     */
    public View.OnLongClickListener retryLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);

            final Dialog dialog = new Dialog(getContext(DiagnosisTakePictureActivity.this));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Text styling is applied after show(), once the dialog's views are attached.
            setTextTypeViewGroup(DiagnosisTakePictureActivity.this, layout);

            String msgContent = (ClientSocket.isConnected) ? getString(R.string.try_reconnect) : getString(R.string.try_connect);


            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
            ((TextView) dialog.findViewById(R.id.txt_contents)).setText(msgContent);

            dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The id checked here is that of the clicked view, which is always
                    // btn_dialog_accept. So none of these cases match and the current mode is left
                    // unchanged.
                    switch (v.getId()) {
                        case R.id.btn_wrinkles:
                        case R.id.btn_standard_wrinkles:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 3);
                            break;
                        case R.id.btn_pores:
                        case R.id.btn_standard_pores:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 1);
                            break;
                        case R.id.btn_uv:
                        case R.id.btn_standard_uv:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 4);
                            break;
                        case R.id.btn_moisture:
                        case R.id.btn_standard_moisture:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 0);
                            break;
                        case R.id.btn_spots:
                        case R.id.btn_standard_spots:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 2);
                            break;
                        case R.id.btn_keratin_simple:
                        case R.id.btn_keratin:
                            setCurrentMode(DiagnosisTakePictureActivity.this, 5);
                            break;
                    }

                    // The LED and socket work runs off the UI thread. The interrupts and the view
                    // refresh wait for onPostExecute, so they only touch views back on the UI
                    // thread.
                    AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... params) {
                            // The LED is switched off before the socket is closed, while the
                            // command can still be sent.
                            getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                            // stop the live stream before disconnecting
                            if (ClientSocket.isConnected) {
                                ClientSocket.sendCommandStopLive();
                            }
                            // Disconnect is called even when not connected, so the socket is
                            // always reset before a new connect attempt.
                            ClientSocket.disconnect();

                            try {
                                // Waits one second before the capture and send threads are
                                // interrupted and the view is refreshed.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object o) {

                            // Each worker thread is interrupted only if it exists and is still
                            // running. This avoids a null dereference and needless interrupts.
                            if(getCaptureThread(DiagnosisTakePictureActivity.this) != null && getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()){
                                getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                            }
                            if( getFrameConsumer(DiagnosisTakePictureActivity.this) != null &&  getFrameConsumer(DiagnosisTakePictureActivity.this).isAlive()){
                                getFrameConsumer(DiagnosisTakePictureActivity.this).interrupt();
                            }

                            // Connected and decoderStarted are both cleared before connectWifiFor,
                            // so the refreshed screen shows the disconnected state.
                            setConnected(DiagnosisTakePictureActivity.this,false);
                            setDecoderStarted(DiagnosisTakePictureActivity.this,false);
                            connectWifiFor(DiagnosisTakePictureActivity.this);
                        }
                    };
                    asyncTask.execute();
                }
            });

            dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Returning false does not consume the long press, so a normal click listener on the
            // same view may still fire.
            return false;
        }
    };

    /**
     * This second 60-entry byte queue is separate from frameQueue.
     */
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<byte[]>(60);

    public Handler uiHandler = new Handler();

    /**
     * The three wifiFail runnables have identical bodies. Each hides the loading dialog and unticks
     * the Wi-Fi checkbox before the finishing check, so that state is reset even when the activity
     * is closing.
     */
    public Runnable wifiFailRunnableA = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setWifiCheckBox(DiagnosisTakePictureActivity.this,false);

            if(isFinishing()){
                return;
            }

            // On P and newer the join-failure dialog is shown. Cancelling it or pressing OK
            // unticks the Wi-Fi checkbox, which keeps the checkbox in step with the failed join.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                setWifiHandleDialog(DiagnosisTakePictureActivity.this,
                        new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this)));

                getWifiHandleDialog(DiagnosisTakePictureActivity.this)
                        .setContents(String.format(getString(R.string.unable_join), ssid))
                        .setCancelCallback(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        })
                        .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).show();

            }else{

                // Before P the improved Wi-Fi helper screen is opened instead. The
                // PREF_DIFFRENT_RESOLUTION extra is added only when the camera is already ready.
                if (isCameraReady(DiagnosisTakePictureActivity.this)) {
                    // SINGLE_TOP reuses the helper screen if it is already on top, rather than
                    // stacking a second copy.
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    public Runnable wifiFailRunnableB = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setWifiCheckBox(DiagnosisTakePictureActivity.this,false);

            if(isFinishing()){
                return;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                setWifiHandleDialog(DiagnosisTakePictureActivity.this,
                        new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this)));

                getWifiHandleDialog(DiagnosisTakePictureActivity.this)
                        .setContents(String.format(getString(R.string.unable_join), ssid))
                        .setCancelCallback(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        })
                        .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).show();

            }else{

                if (isCameraReady(DiagnosisTakePictureActivity.this)) {
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    public Runnable wifiFailRunnableC = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setWifiCheckBox(DiagnosisTakePictureActivity.this,false);

            if(isFinishing()){
                return;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                setWifiHandleDialog(DiagnosisTakePictureActivity.this,
                        new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this)));

                getWifiHandleDialog(DiagnosisTakePictureActivity.this)
                        .setContents(String.format(getString(R.string.unable_join), ssid))
                        .setCancelCallback(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        })
                        .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).show();

            }else{

                if (isCameraReady(DiagnosisTakePictureActivity.this)) {
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * Opens the Wi-Fi helper screen without the resolution extra, after resetting the loading
     * dialog and the Wi-Fi checkbox.
     */
    public Runnable wifiSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setWifiCheckBox(DiagnosisTakePictureActivity.this,false);

            if(isFinishing()){
                return;
            }
            startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    };

    public Dialog alertDialog = null;
    public Dialog cancelDialog = null;
    /**
     * These fields are declared with no value here; nothing reads them.
     */
    public final float scaleFactor;
    public int msgHandsetFocusMode;
    public int msgHandsetManualMode;
    public int msgCameraFocusCode;
    public int msgSleepCode;
    public int msgWakeCode;
    public int msgResetCode;
    public int msgCameraReconnectCode;
    public Toast statusToast;
    public int msgCameraDisconnectCode;
    public int isoValue;
    public int currRuigentStep;
    public int currentMode;
    public int pixelFrameWidth;
    public int pixelFrameHeight;
    public int fpsStationaryInterval;
    public int fpsNormalInterval;
    public int msgWifiEnable;
    public int msgWifiDisable;
    public int msgFPSNormalInterval;
    public int msgFPSStationaryInterval;
    public int msgMoistureErrorCode;
    public int msgEditorgramCode;
    public int msgHansetManualManageTime;
    public Dialog infoDialog;
    public boolean isLEDONOFFScenario;
    public int previewWidth;
    public int previewHeight;
    public Dialog confirmDialog;
    public BaseLoaderCallback loaderCallback;
    public boolean analysisRunning;
    public int capturePosition;
    public int MESSAGE_SKIN_MOISTURE;
    public int MESSAGE_SKIN_SUMMARY;
    public int MESSAGE_SKIN_OVERALL;
    public int MESSAGE_SKIN_WRINKLES;
    public int MESSAGE_SKIN_SHINE;
    public int MESSAGE_SKIN_SMOOTH;
    public int captureStep;
    public int errorCapture;
    public int completeCapture;
    public int CAPTURE_MODE_SINGLE;
    public int CAPTURE_MODE_CONTINUOUS;
    public int ACTION_TYPE_CAPTURE;
    public int ACTION_TYPE_DEBUG;
    public boolean cameraReady;
    public int measureStep;

    public ImageView mImageCenter;
    public CheckBox mCheckBoxWifi;
    public Button mLedBtn;
    public ProgramsDataSet myProgram;
    public GraphSkintypeView imgV;
    public GraphShineView imgShine;
    public RelativeLayout.LayoutParams mainLayoutParams;
    public RelativeLayout.LayoutParams overlayLayoutParams;
    public WifiConnectedStatus mWifiConnectedStatus;
    public boolean mbRSMode;
    public int mNumProgram;

    /* layouts */
    public LinearLayout mCenterLayout;
    public WiFiHelperTask mWiFiHelperTask;
    public LinearLayout mLayoutRight;
    public LinearLayout mLayoutTop;
    public LinearLayout mLayoutLeft;
    public RelativeLayout mLayoutRoot;

    public String mCurrentImagePath;
    public LiveView mLiveView;
    public boolean mIsMeasuring;
    public boolean mIsResultShown;
    public ImageView mImageRight;
    /**
     * Bounded to 60 frames. ArrayBlockingQueue.offer returns false when full and put blocks, so
     * producers cannot grow it without limit.
     */
    public ArrayBlockingQueue<byte[]> mQueue = new ArrayBlockingQueue<>(60);
    public DBSFileNameRuleHandler mDBSRule = null;
    public LinkedList<String> mPathQueueMain = new LinkedList<>();
    public LinkedList<String> mPathQueueSecond = new LinkedList<>();
    public ArrayList<Integer> mArrCheckIndex = null;
    public WifiHandleDialog mWifiDialog = null;
    /**
     * Same 60-frame bound as mQueue.
     */
    public ArrayBlockingQueue<byte[]> mFrameDataQue = new ArrayBlockingQueue<>(60);
    public Handler mCaliHandler = new Handler();
    public Dialog mAlertDialog = null;
    public Dialog mCancelDialog = null;
    /**
     * Final fields without initialisers are assigned exactly once in the constructor below.
     */

    /* message codes handled by mHandler */
    public final int HANDLE_START;
    public final int HANDLE_SNAPSHOT;
    public final int HANDLE_MOISTURE_VALUE;
    public final int HANDLE_HANDSET_BUTTON;
    public final int HANDLE_CAPTURE_BUTTON;
    public final int HANDLE_SEBUM_VALUE;
    public final int HANDLE_OIL_VALUE;
    public Toast mToast;
    public final int HANDLE_FOCUS_VALUE;
    public int mnCaptureCount;

    /* measured skin type values, -1 while not measured */
    public int moistureValueT;
    public int moistureValueU;
    public int sebumValueT;
    public int sebumValueU;
    public int oilValueT;
    public int oilValueU;

    public final int HANDLE_SHOW_IMAGE;
    public final int HANDLE_HIDE_IMAGE;
    public final int HANDLE_LED_OFF;
    public final int HANDLE_LED_ON;
    public final int HANDLE_READY_SLEEP;
    public final int HANDLE_START_SLEEP;
    public final int HANDLE_RESET_RESOLUTION;
    public Dialog mSleepDialog;
    /**
     * -1 until an LED state is recorded.
     */
    public int mLastLedState;
    public int mFailCount;
    public Handler mHandler;
    public Dialog mLoadingDialog;
    public BaseLoaderCallback mLoaderCallback;
    public boolean mIsInitialized;
    /**
     * Mirrors the MODE_* values, with -1 for none selected.
     */
    public int mCameraDiagnosisMode;

    /* diagnosis modes */
    public final int MODE_SKIN_TYPE;
    public final int MODE_PORE;
    public final int MODE_SPOT;
    public final int MODE_WRINKLE;
    public final int MODE_UV;
    public final int MODE_KERATIN;
    /**
     * Holds one of the zone codes 10/11 (moisture), 20/21 (sebum) or 30/31 (oil) for T and U, or
     * -1 for none.
     */
    public int mDiagnosisMoistureMode;

    /* skin type sub modes */
    public final int MOISTURE_T_ZONE;
    public final int MOISTURE_U_ZONE;
    public final int SEBUM_T_ZONE;
    public final int SEBUM_U_ZONE;
    public final int OIL_T_ZONE;
    public final int OIL_U_ZONE;
    public boolean mIsCapturing;
    public int mCaptureIndex;

    /**
     * Sets every final code and the initial state, and builds the message handler and the OpenCV
     * loader callback.
     */
    public DiagnosisTakePictureActivity() {
        scaleFactor = 0.1F;
        // The handler below compares against these numbers directly rather than the fields.
        // Changing a value here without changing the matching case silently breaks that message.
        HANDLE_START = 10000;
        HANDLE_SNAPSHOT = 20000;
        HANDLE_MOISTURE_VALUE = 0;
        HANDLE_HANDSET_BUTTON = 1;
        HANDLE_CAPTURE_BUTTON = 2;
        HANDLE_SEBUM_VALUE = 10;
        HANDLE_OIL_VALUE = 11;
        mToast = null;
        HANDLE_FOCUS_VALUE = 333;
        mnCaptureCount = 0;
        moistureValueT = -1;
        moistureValueU = -1;
        sebumValueT = -1;
        sebumValueU = -1;
        oilValueT = -1;
        oilValueU = -1;
        HANDLE_SHOW_IMAGE = 100;
        HANDLE_HIDE_IMAGE = 101;
        HANDLE_LED_OFF = 11111;
        HANDLE_LED_ON = 10101;
        HANDLE_READY_SLEEP = 1010;
        HANDLE_START_SLEEP = 1011;
        HANDLE_RESET_RESOLUTION = 1020;
        mSleepDialog = null;
        isLEDONOFFScenario = false;
        mLastLedState = -1;
        mFailCount = 0;
        // The Handler is created on the thread that constructs the activity, normally the main
        // thread, so every case may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Reference set 2 is used for firmware 130; every other firmware switches to set 1
                // below.
                int refType = 2;
                // Stays 0 when the reading is 0 and does not fall in the first reference step,
                // because interpolation is skipped then.
                int nCorrectedValue = 0;
                switch (what) {
                    case 0: {
                        // moisture sensor value
                        int intValue = (Integer) message.obj;
                        // Firmware 130 reports the moisture reading at half scale, so it is
                        // doubled before it is compared with the references.
                        if (CameraAPI.FW_VER == 130) {
                            JLog.d("CameraAPI.FW_130");
                            intValue *= 2;
                        } else {
                            refType = 1;
                        }
                        JLog.d("ORIGINAL DATA: " + intValue);
                        // 6 means the reading reached none of the six references.
                        int nStep = 6;
                        String strPreferences = PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                "PREF_SERIAL_NUMBER");
                        int[] nStdRefValue;
                        // Serials starting with "FA" use the DS standard table and the CND norm
                        // calculation. All others use the DP table and onNormCalculate.
                        if (strPreferences.startsWith("FA")) {
                            nStdRefValue = JUtils.nStdDSRefValue;
                        } else {
                            nStdRefValue = JUtils.nStdDPRefValue;
                        }
                        int[] refValue = JUtils.getRefValue(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                strPreferences, refType);
                        for (int index = 0; index < 6; index++) {
                            JLog.d("nCurrentRefValue: " + refValue[index]);
                        }
                        int onNormCalculate;
                        // A negative first reference means no calibration is stored, so the raw
                        // reading goes straight to the norm calculation.
                        if (refValue[0] >= 0) {
                            // The references are scanned in index order and the first one the
                            // reading reaches wins. The table is therefore expected to descend.
                            for (int index = 0; index < 6; index++) {
                                if (intValue >= refValue[index]) {
                                    nStep = index;
                                    break;
                                }
                            }
                            JLog.d("nStep: " + nStep);
                            // A reading at or above the first reference maps straight to the first
                            // standard value.
                            if (nStep == 0) {
                                nCorrectedValue = nStdRefValue[0];
                            } else if (intValue != 0) {
                                // interpolate between the two neighbouring reference steps
                                int prevStep = nStep - 1;
                                // Linear interpolation from device references to standard values.
                                // Example: refs 800 and 600, reading 700 gives a ratio of 0.5.
                                // Standard values 40 and 60 then give 40 - (40 - 60) * 0.5 = 50.
                                double dbRatio = (double) (refValue[prevStep] - intValue) / (refValue[prevStep] - refValue[nStep]);
                                JLog.d("(double) (nCurrentRefValue[nStep - 1] - value): "
                                        + (double) (refValue[prevStep] - intValue));
                                JLog.d("(double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]): "
                                        + (double) (refValue[prevStep] - refValue[nStep]));
                                JLog.d("dbRatio: " + dbRatio);
                                // The cast to int truncates toward zero, so 50.9 becomes 50.
                                nCorrectedValue = (int) (nStdRefValue[prevStep] - (nStdRefValue[prevStep] - nStdRefValue[nStep]) * dbRatio);
                                JLog.d("(int) (nStdRefValue[nStep - 1]: " + nStdRefValue[prevStep]);
                                JLog.d("(dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])): "
                                        + dbRatio * (nStdRefValue[prevStep] - nStdRefValue[nStep]));
                                JLog.d("nCorrectedValue: " + nCorrectedValue);
                            }
                            if (!strPreferences.startsWith("FA")) {
                                onNormCalculate = JUtils.onNormCalculate(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        nCorrectedValue);
                            } else {
                                onNormCalculate = JUtils.onCNDNormCalculate(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        nCorrectedValue);
                            }
                        } else if (!strPreferences.startsWith("FA")) {
                            onNormCalculate = JUtils.onNormCalculate(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                    intValue);
                        } else {
                            onNormCalculate = JUtils.onCNDNormCalculate(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                    intValue);
                        }
                        // The norm result is stored here before the non-positive substitution
                        // below, so this setter can receive 0 or less.
                        DiagnosisTakePictureActivity.setLastMoistureValue(DiagnosisTakePictureActivity.this, onNormCalculate);
                        DiagnosisTakePictureActivity.hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
                        // Firmware other than 130 always records the reading. Firmware 130 records
                        // it only outside the LED on/off scenario.
                        if (CameraAPI.FW_VER != 130) {
                            // A non-positive result is replaced by JUtils.getRandomIntNum(3, 7),
                            // so the graph never shows zero or a negative value.
                            if (onNormCalculate <= 0) {
                                onNormCalculate = JUtils.getRandomIntNum(3, 7);
                            }
                            JLog.d("mMoistureValueT: " + DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this));
                            JLog.d("mMoistureValueU: " + DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this));
                            JLog.d("mSebumValueT: " + DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this));
                            JLog.d("mSebumValueU: " + DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // Zone 10 writes the T value and zone 11 the U value. Any other mode
                            // records nothing, although the graphs are still redrawn.
                            if (moistureMode != 10) {
                                if (moistureMode == 11) {
                                    DiagnosisTakePictureActivity.setMoistureValueU(DiagnosisTakePictureActivity.this, onNormCalculate);
                                }
                            } else {
                                DiagnosisTakePictureActivity.setMoistureValueT(DiagnosisTakePictureActivity.this, onNormCalculate);
                            }
                            // Shine mode 0 graphs sebum against moisture and mode 1 graphs oil.
                            // Any other shine mode redraws nothing.
                            if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 0) {
                                DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                        .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.showSkinAdvice(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                        DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                            } else if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 1) {
                                DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                        .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.showSkinAdvice(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                        DiagnosisTakePictureActivity.getOilValueT(activity1),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                            }
                            JLog.d("mMoistureValue: " + onNormCalculate);
                        } else {
                            // In this scenario the moisture reading only drives the LED and is not
                            // recorded. Each reading requests the next one at the end, so the loop
                            // polls until the activity finishes.
                            if (DiagnosisTakePictureActivity.this.isLEDONOFFScenario) {
                                JLog.d("mMoistureValue: " + onNormCalculate);
                                JLog.d("isAlreadyLEDON: " + DiagnosisTakePictureActivity.this.isAlreadyLEDON);
                                JLog.d("isAlreadyLEDOFF: " + DiagnosisTakePictureActivity.this.isAlreadyLEDOFF);
                                // A positive reading clears the fail count and turns the LED on.
                                // isAlreadyLEDON stops the request from repeating on every
                                // reading.
                                if (onNormCalculate > 0) {
                                    DiagnosisTakePictureActivity.setLedFailCount(DiagnosisTakePictureActivity.this, 0);
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    if (!activity.isAlreadyLEDON) {
                                        DiagnosisTakePictureActivity.getCameraApi(activity).requestLEDON(true);
                                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                        activity1.isAlreadyLEDON = true;
                                        activity1.isAlreadyLEDOFF = false;
                                        Log.e("TEST", "ON");
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.increaseLedFailCount(DiagnosisTakePictureActivity.this);
                                    // The LED is turned off only after more than three
                                    // non-positive readings, so the fourth failure in a row is the
                                    // first that acts. This tolerates short dropouts.
                                    if (DiagnosisTakePictureActivity.getLedFailCount(DiagnosisTakePictureActivity.this) > 3) {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        if (!activity.isAlreadyLEDOFF) {
                                            DiagnosisTakePictureActivity.getCameraApi(activity).requestLEDON(false);
                                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                            activity1.isAlreadyLEDOFF = true;
                                            activity1.isAlreadyLEDON = false;
                                            Log.e("TEST", "OFF");
                                        }
                                    }
                                }
                                // Polling stops once the activity is finishing, which ends the
                                // loop.
                                if (!DiagnosisTakePictureActivity.this.isFinishing()) {
                                    new AsyncTask<Object, Object, Object>() {
                                        @Override
                                        public Object doInBackground(Object... params) {
                                            // The socket call runs off the main thread because it
                                            // does network I/O.
                                            ClientSocket.sendCommandMoistureControl();
                                            return null;
                                        }
                                    }.execute();
                                }
                            } else {
                                // Outside the LED scenario, firmware 130 records the value with
                                // the same random substitution and graph update as other firmware.
                                if (onNormCalculate <= 0) {
                                    onNormCalculate = JUtils.getRandomIntNum(3, 7);
                                }
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 10) {
                                    if (moistureMode == 11) {
                                        DiagnosisTakePictureActivity.setMoistureValueU(DiagnosisTakePictureActivity.this, onNormCalculate);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.setMoistureValueT(DiagnosisTakePictureActivity.this, onNormCalculate);
                                }
                                if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 0) {
                                    DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                            .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.showSkinAdvice(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                    TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                            DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                                } else if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 1) {
                                    DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                            .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.showSkinAdvice(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                    TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                            DiagnosisTakePictureActivity.getOilValueT(activity1),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                                }
                                JLog.d("mMoistureValueT: "
                                        + DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this));
                                JLog.d("mMoistureValueU: "
                                        + DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this));
                                JLog.d("mSebumValueT: " + DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this));
                                JLog.d("mSebumValueU: " + DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                            }
                            JLog.d("mMoistureValue: " + onNormCalculate);
                        }
                        break;
                    }
                    case 1: {
                        // handset button
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this) == 0) {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            if (moistureMode == 10 || moistureMode == 11) {
                                return;
                            }
                        }
                        // While the LED is not in use, a press only switches the camera to the
                        // current mode's light setting and marks the LED as in use. Focus handling
                        // starts with the next press.
                        if (!DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                // In skin-type mode, sebum zones use SKIN_SEBUM and oil zones
                                // reuse SKIN_PORE. Moisture zones never get here because of the
                                // early return above.
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 20 && moistureMode != 21) {
                                    if (moistureMode == 30 || moistureMode == 31) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                }
                            }
                            return;
                        }
                        // Optic mode 0 steps through manual focus levels and mode 1 requests a
                        // single autofocus. Autofocus is switched off first in both cases.
                        int opticMode = PreferenceHandler.getIntPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                "PREF_OPTIC_MODE");
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        // Re-clicks the manual-focus selector and hides the ruler before any focus
                        // command is sent.
                        activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
                        DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.layout_ruler)
                                .setVisibility(8);
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                return null;
                            }
                        }.execute();
                        if (opticMode != 0) {
                            if (opticMode == 1) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... params) {
                                        return ClientSocket.sendCommandSingleFocusControl();
                                    }
                                }.execute();
                                JLog.d("CLICK Handset MODE Button - FOCUS");
                            }
                        } else {
                            // manual focus: each press moves to the next handset level
                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                            // Marks this level as chosen by the handset, so the next focus report
                            // in case 333 leaves the focus level alone.
                            activity1.mbHansetManualLevel = true;
                            // The handset level cycles through 0, 1 and 2. It is reset before use,
                            // then incremented at the end of this branch.
                            if (DiagnosisTakePictureActivity.getHandsetLevel(activity1) > 2) {
                                DiagnosisTakePictureActivity.setHandsetLevel(DiagnosisTakePictureActivity.this, 0);
                            }
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                                    if (handsetLevel != 0) {
                                                        if (handsetLevel != 1) {
                                                            if (handsetLevel == 2) {
                                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                        8);
                                                            }
                                                        } else {
                                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                    5);
                                                        }
                                                    } else {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                0);
                                                    }
                                                }
                                            } else {
                                                int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                                if (handsetLevel != 0) {
                                                    if (handsetLevel != 1) {
                                                        if (handsetLevel == 2) {
                                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                    8);
                                                        }
                                                    } else {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                5);
                                                    }
                                                } else {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                                }
                                            }
                                        } else {
                                            int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                            if (handsetLevel != 0) {
                                                if (handsetLevel != 1) {
                                                    if (handsetLevel == 2) {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                2);
                                                    }
                                                } else {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 1);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                            }
                                        }
                                    } else {
                                        int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                        if (handsetLevel != 0) {
                                            if (handsetLevel != 1) {
                                                if (handsetLevel == 2) {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 5);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                        }
                                    }
                                } else {
                                    // Pore mode uses focus levels 4/6/8. Wrinkle uses 0/1/2. Spot,
                                    // UV, keratin and the sebum zones use 0/5/8.
                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                    if (handsetLevel != 0) {
                                        if (handsetLevel != 1) {
                                            if (handsetLevel == 2) {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 6);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 4);
                                    }
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                // The checks against 10 and 11 are implied by the 20/21 test, so
                                // only sebum zones set a focus level here.
                                if (moistureMode != 10 && moistureMode != 11 && (moistureMode == 20 || moistureMode == 21)) {
                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                    if (handsetLevel != 0) {
                                        if (handsetLevel != 1) {
                                            if (handsetLevel == 2) {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 5);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                    }
                                }
                            }
                            // Incremented even when no level was set, which keeps the cycle moving
                            // in every mode.
                            DiagnosisTakePictureActivity.increaseHandsetLevel(DiagnosisTakePictureActivity.this);
                        }
                        break;
                    }
                    case 2: {
                        // capture button
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        boolean isShowErrorMsg = activity.isShowErrorMsg;
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(activity) == 0) {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // Moisture zones take a sensor reading instead of an image. The
                            // loading dialog shown here is dismissed by the moisture message in
                            // case 0.
                            if (moistureMode == 10 || moistureMode == 11) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... params) {
                                        ClientSocket.sendCommandMoistureControl();
                                        return null;
                                    }

                                    @Override
                                    public void onPreExecute() {
                                        DiagnosisTakePictureActivity.showLoadingDialogFor(DiagnosisTakePictureActivity.this);
                                    }
                                }.execute();
                                return;
                            }
                        }
                        // The first capture press with the LED not in use only turns the lighting
                        // on, the same way the handset button does.
                        if (!DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 20 && moistureMode != 21) {
                                    if (moistureMode == 30 || moistureMode == 31) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                }
                            }
                            return;
                        }
                        Log.d("TSET",
                                "getDiagnosisMode(): "
                                + DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this));
                        Log.d("TSET",
                                "getDiagnosisMoistureMode(): "
                                + DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        // No capture is requested while an error message is flagged.
                        if (activity1.isShowErrorMsg) {
                            return;
                        }
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(activity1) != 0) {
                            // a shown snapshot is hidden first, otherwise a capture is requested
                            if (DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).isShown()) {
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setVisibility(8);
                                DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_mf)
                                        .setEnabled(true);
                                DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this).setEnabled(false);
                                return;
                            }
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                public Object doInBackground(Object... params) {
                                    ClientSocket.sendCommandCaptureControl();
                                    return null;
                                }
                            }.execute();
                        } else {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // -1 means no skin-type zone has been chosen, so the user is told to
                            // pick one.
                            if (moistureMode != -1) {
                                if (moistureMode != 20) {
                                    if (moistureMode != 21) {
                                        if (moistureMode == 30 || moistureMode == 31) {
                                            // Both oil zones share one image view, so a shown oil
                                            // image hides on press whichever zone is active.
                                            if (DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                    .isShown()) {
                                                DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(8);
                                                return;
                                            }
                                            new AsyncTask<Object, Object, Object>() {
                                                @Override
                                                public Object doInBackground(Object... params) {
                                                    ClientSocket.sendCommandCaptureControl();
                                                    return null;
                                                }
                                            }.execute();
                                        }
                                    } else {
                                        if (DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                .isShown()) {
                                            DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(8);
                                            return;
                                        }
                                        new AsyncTask<Object, Object, Object>() {
                                            @Override
                                            public Object doInBackground(Object... params) {
                                                ClientSocket.sendCommandCaptureControl();
                                                return null;
                                            }
                                        }.execute();
                                    }
                                } else {
                                    if (DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this).isShown()) {
                                        DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                                .setVisibility(8);
                                        return;
                                    }
                                    new AsyncTask<Object, Object, Object>() {
                                        @Override
                                        public Object doInBackground(Object... params) {
                                            ClientSocket.sendCommandCaptureControl();
                                            return null;
                                        }
                                    }.execute();
                                }
                            } else {
                                Toast.makeText(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.this.getString(com.dratavo.cdb.skin.R.string.txt_select_the_diagnosis),
                                        0).show();
                            }
                        }
                        // Reached after a capture request or the toast. The early returns above
                        // skip it.
                        DiagnosisTakePictureActivity activity2 = DiagnosisTakePictureActivity.this;
                        activity2.onClick(activity2.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
                        // Manual focus stays disabled until the snapshot is dismissed.
                        DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_mf)
                                .setEnabled(false);
                        break;
                    }
                    case 5: {
                        // battery level, 5 means charging
                        int intValue = (Integer) message.obj;
                        // A reading of 5 means charging. Otherwise 33 is subtracted, and a result
                        // of 1 or less, that is a raw value of 34 or below, raises the low battery
                        // alert.
                        if (intValue != 5) {
                            JLog.d("Battery " + intValue);
                            intValue -= 33;
                            if (intValue <= 1 && !DiagnosisTakePictureActivity.this.isFinishing()) {
                                DiagnosisTakePictureActivity.showBatteryLowAlert(DiagnosisTakePictureActivity.this);
                            }
                        } else {
                            JLog.d("Battery Charging");
                        }
                        break;
                    }
                    case 333: {
                        // manual focus value reported by the device
                        DiagnosisTakePictureActivity.setManualFocusValue(DiagnosisTakePictureActivity.this,
                                ((Integer) message.obj).intValue());
                        JLog.d("MF: " + DiagnosisTakePictureActivity.getManualFocusValue(DiagnosisTakePictureActivity.this));
                        int level = 0;
                        // Ends on the highest index whose threshold the value reaches, and stays
                        // at 0 when it reaches none. The result is always within 0..8, so the
                        // clamp below never changes it.
                        for (int index = 0; index < 9; index++) {
                            if (DiagnosisTakePictureActivity.getManualFocusValue(DiagnosisTakePictureActivity.this)
                                    >= Constants.ManualFocusValue.mnManualLevelValue[index]) {
                                level = index;
                            }
                        }
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        // A level just set by the handset in case 1 is kept for one report, and
                        // the flag is then cleared.
                        if (!activity.mbHansetManualLevel) {
                            if (level > 8) {
                                level = 8;
                            } else if (level < 0) {
                                level = 0;
                            }
                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, level);
                        } else {
                            activity.mbHansetManualLevel = false;
                        }
                        break;
                    }
                    case 1020:
                        JLog.d("HANDLE_RESET_RESOLUTION!");
                        break;
                    // Session start: autofocus is re-enabled, the sleep prompt is allowed again,
                    // and the first diagnosis button is clicked.
                    case 10000: {
                        DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(true);
                                return null;
                            }
                        }.execute();
                        DiagnosisTakePictureActivity.setWifiCheckBox(DiagnosisTakePictureActivity.this, true);
                        int programMode = DiagnosisTakePictureActivity.getProgramMode(DiagnosisTakePictureActivity.this);
                        // Program mode 1 (manual) opens the first checked program's screen, where
                        // 1 to 5 map to pores, spots, wrinkles, UV and keratin. Mode 7 (camera
                        // only) opens pores. Any other mode selects nothing.
                        if (programMode != 1) {
                            if (programMode == 7) {
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_pores));
                            }
                        } else {
                            // get(0) needs at least one checked program in the list that
                            // loadPrograms built for mode 1.
                            int program = (Integer) DiagnosisTakePictureActivity.getEnabledPrograms(DiagnosisTakePictureActivity.this)
                                    .get(0);
                            if (program != 1) {
                                if (program != 2) {
                                    if (program != 3) {
                                        if (program != 4) {
                                            if (program == 5) {
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_keratin));
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_uv));
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_wrinkles));
                                    }
                                } else {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_spots));
                                }
                            } else {
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_pores));
                            }
                        }
                        // The LED check handler reports back through mHandler, which produces the
                        // LED on (10101) and LED off (11111) messages below.
                        if (!DiagnosisTakePictureActivity.this.isFinishing()) {
                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                            DiagnosisTakePictureActivity.setLedCheckHandler(activity,
                                    new LEDCheckHandler(DiagnosisTakePictureActivity.getLiveView(activity),
                                    DiagnosisTakePictureActivity.this.mHandler));
                            DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this)
                                    .start();
                        }
                        break;
                    }
                    case 10101: {
                        // LED on: nothing is done when the LED is already in use. Otherwise the
                        // current mode's light setting is applied and the LED is marked in use.
                        if (DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            JLog.d("\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
                        } else {
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                // Moisture zones set no camera mode but are still marked in use
                                // below.
                                if (moistureMode != 10 && moistureMode != 11) {
                                    if (moistureMode != 20 && moistureMode != 21) {
                                        if (moistureMode == 30 || moistureMode == 31) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    }
                                }
                            }
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            JLog.d("\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
                        }
                        break;
                    }
                    case 11111: {
                        // LED off: this runs only while the LED is marked in use. It clears that
                        // flag and turns the LED off for image modes and sebum zones, but not for
                        // moisture or oil zones.
                        if (DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this,
                                    false);
                            if (DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this)
                                    != 0) {
                                DiagnosisTakePictureActivity.turnLedOffFor(DiagnosisTakePictureActivity.this);
                                Toast.makeText(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                        "LED OFF", 1).show();
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 10 && moistureMode != 11 && (moistureMode == 20 || moistureMode == 21)) {
                                    DiagnosisTakePictureActivity.turnLedOffFor(DiagnosisTakePictureActivity.this);
                                    Toast.makeText(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                            "LED OFF", 1).show();
                                }
                            }
                        } else {
                            JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
                        }
                        break;
                    }
                    case 20000: {
                        // a snapshot was saved to the path in message.obj
                        JLog.d("on call snapshot");
                        // message.obj is the path of the saved image file.
                        // BitmapFactory.decodeFile returns null if the file cannot be decoded.
                        String obj = (String) message.obj;
                        Bitmap bitmap = BitmapFactory.decodeFile(obj);
                        int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                        if (diagnosisMode != 0) {
                            if (diagnosisMode != 1) {
                                if (diagnosisMode != 2) {
                                    if (diagnosisMode != 3) {
                                        if (diagnosisMode != 4) {
                                            if (diagnosisMode == 5) {
                                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                        .setImageBitmap(bitmap);
                                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(0);
                                                DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this)
                                                        .setEnabled(true);
                                                DiagnosisTakePictureActivity.getKeratinImagePaths(DiagnosisTakePictureActivity.this)
                                                        .add(obj);
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                // The current position points at the newest image in
                                                // that mode's list.
                                                activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getKeratinImagePaths(activity)
                                                        .size() - 1;
                                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                                DiagnosisTakePictureActivity.setGalleryList(activity1,
                                                        DiagnosisTakePictureActivity.getKeratinImagePaths(activity1));
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                    .setImageBitmap(bitmap);
                                            DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(0);
                                            DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this)
                                                    .setEnabled(true);
                                            DiagnosisTakePictureActivity.getUvImagePaths(DiagnosisTakePictureActivity.this)
                                                    .add(obj);
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getUvImagePaths(activity)
                                                    .size() - 1;
                                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                            DiagnosisTakePictureActivity.setGalleryList(activity1,
                                                    DiagnosisTakePictureActivity.getUvImagePaths(activity1));
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                .setImageBitmap(bitmap);
                                        DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                .setVisibility(0);
                                        DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this)
                                                .setEnabled(true);
                                        DiagnosisTakePictureActivity.getWrinkleImagePaths(DiagnosisTakePictureActivity.this)
                                                .add(obj);
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getWrinkleImagePaths(activity)
                                                .size() - 1;
                                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                        DiagnosisTakePictureActivity.setGalleryList(activity1,
                                                DiagnosisTakePictureActivity.getWrinkleImagePaths(activity1));
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                            .setImageBitmap(bitmap);
                                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                            .setVisibility(0);
                                    DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this)
                                            .setEnabled(true);
                                    DiagnosisTakePictureActivity.getSpotImagePaths(DiagnosisTakePictureActivity.this)
                                            .add(obj);
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getSpotImagePaths(activity)
                                            .size() - 1;
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.setGalleryList(activity1,
                                            DiagnosisTakePictureActivity.getSpotImagePaths(activity1));
                                }
                            } else {
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                        .setImageBitmap(bitmap);
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                        .setVisibility(0);
                                DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this)
                                        .setEnabled(true);
                                DiagnosisTakePictureActivity.getPoreImagePaths(DiagnosisTakePictureActivity.this)
                                        .add(obj);
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getPoreImagePaths(activity)
                                        .size() - 1;
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.setGalleryList(activity1,
                                        DiagnosisTakePictureActivity.getPoreImagePaths(activity1));
                            }
                        } else {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // In skin-type mode, the path is kept per zone and analysis runs
                            // straight away. Moisture zones produce no image and are ignored.
                            if (moistureMode != 10 && moistureMode != 11) {
                                if (moistureMode != 20) {
                                    if (moistureMode != 21) {
                                        if (moistureMode != 30) {
                                            if (moistureMode == 31) {
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                activity.mImgOilUPath = obj;
                                                DiagnosisTakePictureActivity.getImageOil(activity)
                                                        .setImageBitmap(bitmap);
                                                DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(0);
                                                DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.mImgOilTPath = obj;
                                            DiagnosisTakePictureActivity.getImageOil(activity)
                                                    .setImageBitmap(bitmap);
                                            DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(0);
                                            DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.mImgSebumUPath = obj;
                                        DiagnosisTakePictureActivity.getImageSebumU(activity)
                                                .setImageBitmap(bitmap);
                                        DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                .setVisibility(0);
                                        DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.mImgSebumTPath = obj;
                                    DiagnosisTakePictureActivity.getImageSebumT(activity)
                                            .setImageBitmap(bitmap);
                                    DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                            .setVisibility(0);
                                    DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                }
                            }
                        }
                        // the analyse button is enabled once any diagnosis has an image
                        if (DiagnosisTakePictureActivity.getPoreImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getSpotImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getWrinkleImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getUvImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0) {
                            DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse)
                                    .setEnabled(false);
                        } else {
                            DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse)
                                    .setEnabled(true);
                        }
                        // Registers the new file with the media scanner so it shows up in
                        // galleries.
                        new JSingleMediaScanner(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                new File(obj));
                        break;
                    }
                    case 10: {
                        // sebum value
                        int intValue = (Integer) ((Map) message.obj).get("VALUE");
                        // The oil image view is hidden here even though this is the sebum result.
                        DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 20) {
                            if (moistureMode == 21) {
                                DiagnosisTakePictureActivity.setSebumValueU(DiagnosisTakePictureActivity.this,
                                        intValue);
                            }
                        } else {
                            DiagnosisTakePictureActivity.setSebumValueT(DiagnosisTakePictureActivity.this,
                                    intValue);
                        }
                        DiagnosisTakePictureActivity.getLayoutRight(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        DiagnosisTakePictureActivity.getResultView(DiagnosisTakePictureActivity.this)
                                .setVisibility(0);
                        DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.showSkinAdvice(activity,
                                DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                        TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                        break;
                    }
                    case 11: {
                        // oil value
                        int intValue = (Integer) ((Map) message.obj)
                                .get("VALUE");
                        DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 30) {
                            if (moistureMode == 31) {
                                DiagnosisTakePictureActivity.setOilValueU(DiagnosisTakePictureActivity.this,
                                        intValue);
                            }
                        } else {
                            DiagnosisTakePictureActivity.setOilValueT(DiagnosisTakePictureActivity.this,
                                    intValue);
                        }
                        DiagnosisTakePictureActivity.getLayoutRight(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        DiagnosisTakePictureActivity.getResultView(DiagnosisTakePictureActivity.this)
                                .setVisibility(0);
                        DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.showSkinAdvice(activity,
                                DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                        TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        view.setText(DiagnosisTakePictureActivity.getSkinTypeDescription(activity1,
                                DiagnosisTakePictureActivity.getOilValueT(activity1),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                        break;
                    }
                    case 100: {
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 20) {
                            if (moistureMode == 21) {
                                DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                        .setImageBitmap(JUtils.decodeFile(DiagnosisTakePictureActivity.getCurrentImagePath(DiagnosisTakePictureActivity.this),
                                        480));
                                DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                        .setVisibility(0);
                            }
                        } else {
                            DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                    .setImageBitmap(JUtils.decodeFile(DiagnosisTakePictureActivity.getCurrentImagePath(DiagnosisTakePictureActivity.this),
                                    480));
                            DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                    .setVisibility(0);
                        }
                        break;
                    }
                    case 1010: {
                        // Only one sleep prompt is shown at a time. The flag is cleared when the
                        // prompt is accepted or when sleep starts.
                        if (DiagnosisTakePictureActivity.this.isShowSleepMessage) {
                            return;
                        }
                        JLog.d("HANDLE_READY_SLEEP!");
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        activity.isShowSleepMessage = true;
                        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                                .inflate(com.dratavo.cdb.skin.R.layout.layout_dialog_sleep_ok_only,
                                null);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.setSleepDialog(activity1,
                                new Dialog(activity1));
                        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
                        // setContentView.
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .requestWindowFeature(1);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .setContentView(layout);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .setCanceledOnTouchOutside(true);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .show();
                        ImageView imageContents = (ImageView) DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .findViewById(com.dratavo.cdb.skin.R.id.img_contents);
                        // Serials starting with "DVA" show img_cdp. All others show img_cnd.
                        if (PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.this.getApplicationContext(),
                                "PREF_SERIAL_NUMBER").startsWith("DVA")) {
                            imageContents.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cdp);
                        } else {
                            imageContents.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cnd);
                        }
                        imageContents.startAnimation(AnimationUtils.loadAnimation(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this),
                                com.dratavo.cdb.skin.R.anim.shake));
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .findViewById(com.dratavo.cdb.skin.R.id.btn_dialog_accept)
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                        .dismiss();
                                imageContents.clearAnimation();
                                DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                            }
                        });
                        break;
                    }
                    case 1011:
                        // Starting sleep stops the live view and resets the prompt flag, so a
                        // later ready-sleep message can prompt again.
                        DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                        JLog.d("HANDLE_START_SLEEP!");
                        DiagnosisTakePictureActivity.setSleepMode(DiagnosisTakePictureActivity.this,
                                true);
                        DiagnosisTakePictureActivity.setConnected(DiagnosisTakePictureActivity.this,
                                false);
                        break;
                    default:
                        break;
                }
            }
        };
        mLoadingDialog = null;
        // OpenCV reports status 0 on success, and image analysis waits for that. Other statuses go
        // to the base class handling.
        mLoaderCallback = new BaseLoaderCallback(getBaseContext()) {
            @Override
            public void onManagerConnected(int status) {
                if (status != 0) {
                    JLog.d("FAIL");
                    super.onManagerConnected(status);
                } else {
                    JLog.d("SUCCESS");
                    DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                }
            }
        };
        mIsInitialized = false;
        mCameraDiagnosisMode = -1;
        MODE_SKIN_TYPE = 0;
        MODE_PORE = 1;
        MODE_SPOT = 2;
        MODE_WRINKLE = 3;
        MODE_UV = 4;
        MODE_KERATIN = 5;
        mDiagnosisMoistureMode = -1;
        MOISTURE_T_ZONE = 10;
        MOISTURE_U_ZONE = 11;
        SEBUM_T_ZONE = 20;
        SEBUM_U_ZONE = 21;
        OIL_T_ZONE = 30;
        OIL_U_ZONE = 31;
        mIsCapturing = false;
        mCaptureIndex = 0;
    }

    public CheckBox checkBoxA;
    public CheckBox checkBoxB;
    public CheckBox checkBoxC;
    public CheckBox checkBoxD;
    public GridView galleryGridView;
    public boolean ledInUse;
    public GraphSkintypeView graphSkinTypeView;
    public WifiConnectedStatus wifiConnectedStatus;
    public boolean isCaptureInProgress;
    public LinearLayout layoutMiddle;
    public LinearLayout layoutBottom;
    public LinearLayout layoutSide;
    public RelativeLayout rootLayout;
    public boolean isMeasureRunning;
    public FrameConsumer frameConsumer;
    public String currentImagePath;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation guideAnimation;
    public ImageView guideImageView;
    public boolean isConnectedFlag = false;
    public int delayMs;
    public int marginMedium;
    public int marginLarge;
    public int marginBottom;
    public int marginLeft;
    public int marginRight;
    public int durationMillis;
    public Toast toast;
    public int cancelRequestCode;
    public int progressValue;
    public int lastMoistureValue;
    public int lastOilValue;
    public int acneValue;
    public int keratinValue;
    public Dialog warningDialog;
    public int tryCount;
    public Dialog resultDialog;
    public int rawWidth;

    // Static accessors used by the inner classes.

    public static boolean getMeasureRunning(DiagnosisTakePictureActivity activity) {
        return activity.isMeasureRunning;
    }

    public static CameraAPI getCameraApi(DiagnosisTakePictureActivity activity) {
        return activity.cameraApi;
    }

    public static int getSelectedIndexFor(DiagnosisTakePictureActivity activity) {
        return activity.getSelectedIndex();
    }

    public static int getBatteryLevel(DiagnosisTakePictureActivity activity) {
        return activity.batteryLevel;
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisTakePictureActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static String getTempFolderPath(DiagnosisTakePictureActivity activity) {
        return activity.tempFolderPath;
    }

    public static ArrayList getFilePaths(DiagnosisTakePictureActivity activity) {
        return activity.filePaths;
    }

    public static String getResultImagePath(DiagnosisTakePictureActivity activity) {
        return activity.resultImagePath;
    }

    public static int getFrameCount(DiagnosisTakePictureActivity activity) {
        return activity.frameCount;
    }

    public static int getFrameQueueThreshold(DiagnosisTakePictureActivity activity) {
        return activity.frameQueueThreshold;
    }

    public static int getCurrentState(DiagnosisTakePictureActivity activity) {
        return activity.currentState;
    }

    public static String getLogTag(DiagnosisTakePictureActivity activity) {
        return activity.logTag;
    }

    public static Dialog getAlertDialog(DiagnosisTakePictureActivity activity) {
        return activity.alertDialog;
    }

    public static String getCurrentImagePath(DiagnosisTakePictureActivity activity) {
        return activity.currentImagePath;
    }

    public static int getCaptureStep(DiagnosisTakePictureActivity activity) {
        return activity.captureStep;
    }

    public static ArrayList getEnabledPrograms(DiagnosisTakePictureActivity activity) {
        return activity.enabledPrograms;
    }

    public static int getProgressValue(DiagnosisTakePictureActivity activity) {
        return activity.progressValue;
    }

    /**
     * Post-increment: returns the value before the bump, so a caller that starts at 0 sees 0 first
     * and the field is then 1.
     */
    public static int incrementProgressValue(DiagnosisTakePictureActivity activity) {
        return activity.progressValue++;
    }

    public static int getTryCount(DiagnosisTakePictureActivity activity) {
        return activity.tryCount;
    }

    /**
     * Post-increment like incrementProgressValue; the returned count excludes the try being
     * recorded now.
     */
    public static int incrementTryCount(DiagnosisTakePictureActivity activity) {
        return activity.tryCount++;
    }

    public static CaptureThread getCaptureThread(DiagnosisTakePictureActivity activity) {
        return activity.captureThread;
    }

    public static FrameConsumer getFrameConsumer(DiagnosisTakePictureActivity activity) {
        return activity.frameConsumer;
    }

    public static int getLastMoistureValue(DiagnosisTakePictureActivity activity) {
        return activity.lastMoistureValue;
    }

    public static boolean getConnectedFlag(DiagnosisTakePictureActivity activity) {
        return activity.isConnectedFlag;
    }

    public static int getLastOilValue(DiagnosisTakePictureActivity activity) {
        return activity.lastOilValue;
    }

    public static int getMoistureValueT(DiagnosisTakePictureActivity activity) {
        return activity.moistureValueT;
    }

    public static WifiConnectedStatus getWifiConnectedStatus(DiagnosisTakePictureActivity activity) {
        return activity.wifiConnectedStatus;
    }

    public static int getMoistureValueU(DiagnosisTakePictureActivity activity) {
        return activity.moistureValueU;
    }

    /**
     * Safe to call repeatedly; clearing the field after dismiss lets showLoadingDialog build a
     * fresh dialog next time instead of reusing a dismissed one.
     */
    private void hideLoadingDialog() {
        Dialog dialog = cancelDialog;
        if (dialog != null) {
            dialog.dismiss();
            cancelDialog = null;
        }
    }

    public static GraphShineView getShineGraph(DiagnosisTakePictureActivity activity) {
        return activity.shineGraph;
    }

    public static WiFiHelperTask getWifiHelperTask(DiagnosisTakePictureActivity activity) {
        return activity.wifiHelperTask;
    }

    public static int getAcneValue(DiagnosisTakePictureActivity activity) {
        return activity.acneValue;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiTaskCallback(DiagnosisTakePictureActivity activity) {
        return activity.wifiTaskCallback;
    }

    public static int getKeratinValue(DiagnosisTakePictureActivity activity) {
        return activity.keratinValue;
    }

    public static Dialog getWarningDialog(DiagnosisTakePictureActivity activity) {
        return activity.warningDialog;
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisTakePictureActivity activity) {
        return activity.ledCheckHandler;
    }

    public static Toast getToast(DiagnosisTakePictureActivity activity) {
        return activity.toast;
    }

    public static LinkedList getOilUpPathList(DiagnosisTakePictureActivity activity) {
        return activity.oilUpPathList;
    }

    /**
     * Hides the loading dialog first so it does not stay on screen while the socket closes.
     */
    private void onBackgroundThreadStop() {
        hideLoadingDialog();
        // Close the socket off the UI thread, then stop the worker threads.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                // Each worker is interrupted only if it exists and is still alive; a null or
                // finished thread is skipped. The interrupt only asks the thread to stop and does
                // not wait for it to exit.
                if (DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                }
                if (DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this).interrupt();
                }
            }
        }.execute();
    }

    public static Dialog getResultDialog(DiagnosisTakePictureActivity activity) {
        return activity.resultDialog;
    }

    public static LinkedList getCompletedPaths(DiagnosisTakePictureActivity activity) {
        return activity.completedPaths;
    }

    public static Runnable getWifiFailRunnableA(DiagnosisTakePictureActivity activity) {
        return activity.wifiFailRunnableA;
    }

    public static LinkedList getPathQueueThird(DiagnosisTakePictureActivity activity) {
        return activity.pathQueueThird;
    }

    public static Handler getUiHandler(DiagnosisTakePictureActivity activity) {
        return activity.uiHandler;
    }

    public static Runnable getWifiFailRunnableB(DiagnosisTakePictureActivity activity) {
        return activity.wifiFailRunnableB;
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown over a closing window.
     * The dialog is built only once and reused until hideLoadingDialog clears it.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (cancelDialog == null) {
                // Built from context, which BaseActivity sets in onCreate.
                ImageView loadingImageView = new ImageView(context);
                loadingImageView.setBackgroundResource(R.drawable.ic_loading_n1);
                loadingImageView.startAnimation(
                        AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));
                cancelDialog = new Dialog(context);
                // The title feature has to be requested before setContentView, otherwise the
                // window throws.
                cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cancelDialog.setContentView(loadingImageView);
                // Transparent window background so only the animated loading image shows.
                cancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Back press cannot dismiss it; only hideLoadingDialog closes it.
                cancelDialog.setCancelable(false);
            }
            cancelDialog.show();
        }
    }

    public static Runnable getWifiFailRunnableC(DiagnosisTakePictureActivity activity) {
        return activity.wifiFailRunnableC;
    }

    public static Runnable getWifiSettingsRunnable(DiagnosisTakePictureActivity activity) {
        return activity.wifiSettingsRunnable;
    }

    public static LinearLayout getLayoutSide(DiagnosisTakePictureActivity activity) {
        return activity.layoutSide;
    }

    public static ArrayBlockingQueue getFrameQueue(DiagnosisTakePictureActivity activity) {
        return activity.frameQueue;
    }

    public static RelativeLayout getRootLayout(DiagnosisTakePictureActivity activity) {
        return activity.rootLayout;
    }

    public static int getFrameRate(DiagnosisTakePictureActivity activity) {
        return activity.frameRate;
    }

    public static int getRawWidth(DiagnosisTakePictureActivity activity) {
        return activity.rawWidth;
    }

    public static void showReconnectDialogFor(DiagnosisTakePictureActivity activity) {
        activity.showReconnectDialog();
    }

    public static ArrayBlockingQueue getDataQueue(DiagnosisTakePictureActivity activity) {
        return activity.dataQueue;
    }

    public static LiveView getLiveView(DiagnosisTakePictureActivity activity) {
        return activity.liveView;
    }

    public Button deleteButton;
    public LinkedList<String> poresPaths = new LinkedList<String>();
    public LinkedList<String> spotsPaths = new LinkedList<String>();
    public LinkedList<String> wrinklesPaths = new LinkedList<String>();
    public float scaleRatio;
    public int captureInterval;
    public int retryLimit;
    public int retryDelay;
    public int toastDuration;
    public boolean isLayoutSwapped;
    public int ledCheckLimit;
    public boolean isSebum;
    public int mMF_LEVEL;

    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btn_analyse:
            case R.id.btn_moisture_analyse: {

                // The LED is switched off before any result is stored or any dialog is shown,
                // so no capture runs while the screen changes.
                turnLedOff();

                // With WORK_MODE 0 the results are stored and the screen moves on right away with
                // all-analysis set. Any other work mode first asks the user through the dialog
                // below.
                if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                    JLog.d("imagePathPoresArray - " + poresPaths.size());
                    JLog.d("imagePathKeratinArray - " + keratinPaths.size());
                    JLog.d("imagePathAcneArray - " + acnePaths.size());
                    JLog.d("imagePathSpotsArray - " + spotsPaths.size());
                    JLog.d("imagePathWrinklesArray - " + wrinklesPaths.size());

                    // move captured images to their target paths before analysis
                    if (poresPaths.size() > 0) {
                        for (String imagePath : poresPaths) {
                            String targetPath = buildImageFileName(imagePath, imagePath);
                            // The return value of renameTo is not checked, and the path lists
                            // still hold the source paths after the move.
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "POREStargetPath: " + targetPath);
                        }
                    }
                    if (keratinPaths.size() > 0) {
                        for (String imagePath : keratinPaths) {
                            String targetPath = buildImageFileName(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "KERATINtargetPath: " + targetPath);
                        }
                    }
                    if (acnePaths.size() > 0) {
                        for (String imagePath : acnePaths) {
                            String targetPath = buildImageFileName(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "ACNEtargetPath: " + targetPath);
                        }
                    }
                    if (spotsPaths.size() > 0) {
                        for (String imagePath : spotsPaths) {
                            String targetPath = buildImageFileName(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "SPOTStargetPath: " + targetPath);
                        }
                    }
                    if (wrinklesPaths.size() > 0) {
                        for (String imagePath : wrinklesPaths) {
                            String targetPath = buildImageFileName(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                        }
                    }

                    JLog.d("mMoistureValueT - " + moistureValueT);
                    JLog.d("mMoistureValueU - " + moistureValueU);
                    JLog.d("mSebumValueT - " + sebumValueT);
                    JLog.d("mSebumValueU - " + sebumValueU);
                    JLog.d("mOilValueT - " + oilValueT);
                    JLog.d("mOilValueU - " + oilValueU);

                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T", moistureValueT);
                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U", moistureValueU);

                    // The same SEBUM preference keys hold the sebum readings and image paths when
                    // shineMode is 0, and the oil readings and paths when it is 1. Any other
                    // mode leaves whatever those keys held before.
                    if (shineMode == 0) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", sebumValueT);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", sebumValueU);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);
                    } else if (shineMode == 1) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", oilValueT);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", oilValueU);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                    }

                    // With no captured image in any of the five lists there is nothing to analyse,
                    // so the flow goes straight to the result screen and leaves the all-analysis
                    // flag unchanged.
                    if (poresPaths.size() <= 0 && keratinPaths.size() <= 0 && acnePaths.size() <= 0
                            && spotsPaths.size() <= 0 && wrinklesPaths.size() <= 0) {
                        startActivity(new Intent(context, ResultActivity.class));
                    } else {
                        PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
                        startActivity(new Intent(context, DiagnosisActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    break;
                }

                final LinearLayout analysisLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel, null);
                final Dialog analysisDialog = new Dialog(context);
                analysisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                analysisDialog.setContentView(analysisLayout);
                // Touching outside the dialog closes it with no analysis, the same as the cancel
                // button.
                analysisDialog.setCanceledOnTouchOutside(true);
                analysisDialog.show();

                ((TextView) analysisDialog.findViewById(R.id.txt_dialog_title))
                        .setText(String.format(getResources().getString(R.string.msgtitalert)));
                ((TextView) analysisDialog.findViewById(R.id.txt_contents))
                        .setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));

                analysisDialog.findViewById(R.id.btn_dialog_one_analysis).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;

                        JLog.d("imagePathPoresArray - " + DiagnosisTakePictureActivity.getPoreImagePaths(activity).size());
                        JLog.d("imagePathKeratinArray - " + DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size());
                        JLog.d("imagePathAcneArray - " + DiagnosisTakePictureActivity.getUvImagePaths(activity).size());
                        JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureActivity.getSpotImagePaths(activity).size());
                        JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size());

                        if (DiagnosisTakePictureActivity.getPoreImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getPoreImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "POREStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getKeratinImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "KERATINtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getUvImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getUvImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "ACNEtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getSpotImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getSpotImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "SPOTStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getWrinkleImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                            }
                        }

                        JLog.d("mMoistureValueT - " + DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        JLog.d("mMoistureValueU - " + DiagnosisTakePictureActivity.getMoistureValueU(activity));
                        JLog.d("mSebumValueT - " + DiagnosisTakePictureActivity.getSebumValueT(activity));
                        JLog.d("mSebumValueU - " + DiagnosisTakePictureActivity.getSebumValueU(activity));
                        JLog.d("mOilValueT - " + DiagnosisTakePictureActivity.getOilValueT(activity));
                        JLog.d("mOilValueU - " + DiagnosisTakePictureActivity.getOilValueU(activity));

                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureActivity.getMoistureValueU(activity));

                        if (DiagnosisTakePictureActivity.getShineMode(activity) == 0) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getSebumValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getSebumValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgSebumTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgSebumUPath);
                        } else if (DiagnosisTakePictureActivity.getShineMode(activity) == 1) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getOilValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getOilValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgOilTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgOilUPath);
                        }

                        // This is the same empty check as the direct path: with no images at all,
                        // the flow goes straight to ResultActivity.
                        if (DiagnosisTakePictureActivity.getPoreImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getUvImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getSpotImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size() <= 0) {
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), ResultActivity.class));
                        } else {
                            // The single-analysis button stores false for
                            // PREF_DIAGNOSIS_ALL_ANALYSIS. The accept-all button and the WORK_MODE
                            // 0 path store true, so DiagnosisActivity can tell which of the two
                            // was chosen.
                            PreferenceHandler.setBoolPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_ALL_ANALYSIS", false);
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisActivity.class));
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });

                analysisDialog.findViewById(R.id.btn_dialog_accept_all_analysis).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;

                        JLog.d("imagePathPoresArray - " + DiagnosisTakePictureActivity.getPoreImagePaths(activity).size());
                        JLog.d("imagePathKeratinArray - " + DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size());
                        JLog.d("imagePathAcneArray - " + DiagnosisTakePictureActivity.getUvImagePaths(activity).size());
                        JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureActivity.getSpotImagePaths(activity).size());
                        JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size());

                        if (DiagnosisTakePictureActivity.getPoreImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getPoreImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "POREStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getKeratinImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "KERATINtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getUvImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getUvImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "ACNEtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getSpotImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getSpotImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "SPOTStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getWrinkleImagePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.buildImageFileName(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                            }
                        }

                        JLog.d("mMoistureValueT - " + DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        JLog.d("mMoistureValueU - " + DiagnosisTakePictureActivity.getMoistureValueU(activity));
                        JLog.d("mSebumValueT - " + DiagnosisTakePictureActivity.getSebumValueT(activity));
                        JLog.d("mSebumValueU - " + DiagnosisTakePictureActivity.getSebumValueU(activity));
                        JLog.d("mOilValueT - " + DiagnosisTakePictureActivity.getOilValueT(activity));
                        JLog.d("mOilValueU - " + DiagnosisTakePictureActivity.getOilValueU(activity));

                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureActivity.getMoistureValueU(activity));

                        if (DiagnosisTakePictureActivity.getShineMode(activity) == 0) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getSebumValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getSebumValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgSebumTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgSebumUPath);
                        } else if (DiagnosisTakePictureActivity.getShineMode(activity) == 1) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getOilValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getOilValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgOilTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgOilUPath);
                        }

                        if (DiagnosisTakePictureActivity.getPoreImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getUvImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getSpotImagePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getWrinkleImagePaths(activity).size() <= 0) {
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), ResultActivity.class));
                        } else {
                            PreferenceHandler.setBoolPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisActivity.class));
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });

                analysisDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                    }
                });
            } break;

            case R.id.btn_delete: {

                int mode = getDiagnosisMode();
                // Modes map to lists as 1 pores, 2 spots, 3 wrinkles, 4 acne and 5 keratin. A
                // position of -1 means no image is selected, so only the preview refresh runs.
                if (mode == 1) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(poresPaths.get(position));
                        poresPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!poresPaths.isEmpty()) {
                        // indexOf returns the first match, so if the same path appears twice in
                        // the list the selection lands on the earlier copy, not on the last entry.
                        this.mCurrentImagePostion = poresPaths.indexOf(poresPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(poresPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        // Once the current list is empty the preview is hidden, the delete button
                        // is turned off and manual focus is allowed again.
                        imageLeft.setVisibility(View.GONE);
                        deleteButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(poresPaths);
                } else if (mode == 2) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(spotsPaths.get(position));
                        spotsPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!spotsPaths.isEmpty()) {
                        this.mCurrentImagePostion = spotsPaths.indexOf(spotsPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(spotsPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        deleteButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(spotsPaths);
                } else if (mode == 3) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(wrinklesPaths.get(position));
                        wrinklesPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!wrinklesPaths.isEmpty()) {
                        this.mCurrentImagePostion = wrinklesPaths.indexOf(wrinklesPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(wrinklesPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        deleteButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(wrinklesPaths);
                } else if (mode == 4) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(acnePaths.get(position));
                        acnePaths.remove(this.mCurrentImagePostion);
                    }
                    if (!acnePaths.isEmpty()) {
                        this.mCurrentImagePostion = acnePaths.indexOf(acnePaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(acnePaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        deleteButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(acnePaths);
                } else if (mode == 5) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(keratinPaths.get(position));
                        keratinPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!keratinPaths.isEmpty()) {
                        this.mCurrentImagePostion = keratinPaths.indexOf(keratinPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(keratinPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        deleteButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(keratinPaths);
                }

                // The analyse button stays enabled while any of the five lists holds an image, not
                // just the list for the current mode.
                if (poresPaths.size() <= 0 && spotsPaths.size() <= 0 && wrinklesPaths.size() <= 0
                        && acnePaths.size() <= 0 && keratinPaths.size() <= 0) {
                    findViewById(R.id.btn_analyse).setEnabled(false);
                    break;
                }
                findViewById(R.id.btn_analyse).setEnabled(true);
            } break;

            case R.id.layout_streaming_sebum_t: {

                // The tap is ignored unless the T result image is showing. Choosing T hides that
                // image and shows U, so only the zone not chosen stays tappable.
                if(!findViewById(R.id.img_sebum_t_result).isShown()) {
                    return;
                }

                findViewById(R.id.img_sebum_t_result).setVisibility(View.GONE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                liveView.setLayoutParams(linearLayoutParams);
                liveView.isSebumMode(true, linearLayoutParams.width, linearLayoutParams.height);

                // The live view is removed from every container before it is added, because a View
                // can have only one parent and addView throws if it still has one.
                layoutTop.removeView(liveView);
                layoutLeft.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutRight.removeView(liveView);
                centerLayout.addView(liveView);

                cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                setDiagnosisMoistureMode(20);

                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(true);
                checkBoxD.setChecked(false);

                ledInUse = true;
                // The sebum zones use a check count of 9. The diagnosis modes use the handler's
                // default instead.
                if (ledCheckHandler != null) ledCheckHandler.setCheckCount(9);
            } break;

            case R.id.layout_streaming_sebum_u: {

                if(!findViewById(R.id.img_sebum_u_result).isShown()) {
                    return;
                }

                findViewById(R.id.img_sebum_u_result).setVisibility(View.GONE);
                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);

                liveView.setLayoutParams(linearLayoutParams);
                liveView.isSebumMode(true, linearLayoutParams.width, linearLayoutParams.height);

                layoutTop.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutLeft.removeView(liveView);
                layoutRight.removeView(liveView);
                layoutLeft.addView(liveView);

                cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                setDiagnosisMoistureMode(21);

                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(true);

                ledInUse = true;
                if (ledCheckHandler != null) ledCheckHandler.setCheckCount(9);
            } break;

            // Each checkbox forwards to its zone layout, so both routes share the visibility guard
            // and the camera set-up.
            case R.id.chk_sebum_t: {
                onClick(findViewById(R.id.layout_streaming_sebum_t));
            } break;

            case R.id.chk_sebum_u: {
                onClick(findViewById(R.id.layout_streaming_sebum_u));
            } break;

            case R.id.btn_to_back: {

                JLog.d("getClientSeq(): " + getClientSeq());

                // A client sequence of -1 leaves without any save prompt. In exhibition mode the
                // temporary images are first copied to the quick-image folder.
                if(getClientSeq() == -1) {

                    if(PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION")) {

                        copyTempFiles(Constants.QUICK_IMAGES_PATH);
                    }

                    if(PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                    }
                    finish();

                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    break;
                }

                String imgDirPath = Constants.CLIENT_PATH + File.separator + "temp";
                boolean isDirNotEmpty = false;
                // Only the numbered temp subfolders 1 to 5 are scanned. A single regular file in
                // any of them is enough to show the save prompt.
                for (int i = 1; i < 6 ; i++) {
                    File f = new File(imgDirPath + File.separator + i);
                    File file[] = f.listFiles();

                    if(file != null && file.length > 0) {
                        for (File temp : file) {
                            if (temp.isFile()) {
                                // temp folder is not empty -> show the dialog
                                isDirNotEmpty = true;
                            }
                        }
                    }
                }

                JLog.d("mMoistureValueT - " +  moistureValueT);
                JLog.d("mMoistureValueU - " +  moistureValueU);
                JLog.d("mSebumValueT - " +  sebumValueT);
                JLog.d("mSebumValueU - " +  sebumValueU);

                boolean isCurrentDiagExist = false;
                // Readings are treated as taken only when they are above zero, so a measured value
                // of 0 does not trigger the save prompt.
                if(moistureValueT > 0 || moistureValueU > 0 || sebumValueT > 0 || sebumValueU > 0)
                    isCurrentDiagExist = true;

                if(isDirNotEmpty || isCurrentDiagExist) {
                    final LinearLayout minifyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(minifyLayout);
                    // Outside touches are disabled so the user has to choose save, skip or close.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    setTextTypeViewGroup(minifyLayout);

                    TextView txtComment = (TextView) dialog.findViewById(R.id.txt_dialog_title);
                    ((TextView) dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
                    Button btnAccept = (Button) dialog.findViewById(R.id.btn_dialog_accept);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

                    btnAccept.setText(getString(R.string.btnESaveAndMove1));
                    btnCancel.setText(getString(R.string.btnEMoveWithoutSave1));

                    dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The file copy runs off the UI thread. The database insert and the
                            // screen change run in onPostExecute only after the copy has returned.
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... values) {
                                    DiagnosisTakePictureActivity.copyTempFiles(DiagnosisTakePictureActivity.this,
                                            Constants.CLIENT_PATH + File.separator + "client"
                                                    + DiagnosisTakePictureActivity.getClientSequence(DiagnosisTakePictureActivity.this)
                                                    + File.separator + "none");

                                    // The returned 0 is only what the log line in onPostExecute
                                    // prints. It is not a database sequence.
                                    return 0;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    super.onPostExecute(result);
                                    JLog.d("ADD DIAG SEQ: " + result);

                                    DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this));
                                    dbSkinAdapter.open();

                                    int mt = DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this);
                                    int mu = DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this);
                                    int t = DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this);
                                    int u = DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this);
                                    Date date = new Date();
                                    // The pattern yields year, month, day, then an underscore and
                                    // hour, minute, second. Because every field is zero-padded,
                                    // these strings sort in time order.
                                    String strDiagDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

                                    AnalysisDataSet analysisDataSet = new AnalysisDataSet();
                                    analysisDataSet.setAnalysisClientID(DiagnosisTakePictureActivity.getClientSequence(DiagnosisTakePictureActivity.this));
                                    analysisDataSet.setAnalysisDiagDate(strDiagDate);
                                    analysisDataSet.setAnalysisMoisture_t(mt);
                                    analysisDataSet.setAnalysisMoisture_u(mu);
                                    analysisDataSet.setAnalysisSebum_t(t);
                                    analysisDataSet.setAnalysisSebum_u(u);
                                    // The image-based scores are stored as -1 because this save
                                    // records only the moisture and sebum readings.
                                    analysisDataSet.setAnalysisPore(-1);
                                    analysisDataSet.setAnalysisSpot(-1);
                                    analysisDataSet.setAnalysisWrinkle(-1);
                                    analysisDataSet.setAnalysisAcne(-1);
                                    analysisDataSet.setAnalysisKeratin(-1);
                                    analysisDataSet.setAnalysisComments("");

                                    dbSkinAdapter.addAnalysis(analysisDataSet);
                                    dbSkinAdapter.close();
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisSelectProgramActivity.class));
                                    activity.finish();
                                    activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }
                            }.execute();
                        }
                    });

                    dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisSelectProgramActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                        }
                    });

                    dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {

                    startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            } break;

            case R.id.btn_wifi: {
                CheckBox chk = (CheckBox) v;
                boolean isCheck = chk.isChecked();
                // Tapping a checked box would uncheck it, so the tap re-checks it and returns.
                // Only the dialog callbacks ever clear it.
                if(!isCheck) {
                    chk.setChecked(true);
                    return;
                }

                // From API 28 on, joining or scanning Wi-Fi by SSID requires location services to
                // be on, so the GPS provider is checked first.
                if(Build.VERSION.SDK_INT >= 28) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isOnGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if(!isOnGps) {
                        wifiDialog = new WifiHandleDialog(context);
                        wifiDialog.setContents(getString(R.string.need_permission_location))
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    }
                                }).setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                DiagnosisTakePictureActivity.openLocationSettingsFor(DiagnosisTakePictureActivity.this);
                            }
                        }).setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).show();
                        return;
                    }
                }

                // Below API 28 the join is handed to the helper dialog activity. SINGLE_TOP stops
                // repeated taps from stacking copies of it.
                if(Build.VERSION.SDK_INT < 28) {
                    startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                else {
                    final String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    Log.d("TEST", "PAIRED_SSID: " + ssid);

                    // With no paired SSID stored there is nothing to join, so the system Wi-Fi
                    // settings are opened. FLAG_ACTIVITY_NEW_TASK starts them in their own task.
                    if (TextUtils.isEmpty(ssid)) {
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                        wifiDialog = new WifiHandleDialog(context);
                        wifiDialog.setContents(contents)
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    }
                                }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                // The helper task is started only while the activity is not
                                // finishing, so no connection attempt outlives the screen.
                                if (!isFinishing()) {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.setWifiHelperTask(activity,
                                            new WiFiHelperTask(DiagnosisTakePictureActivity.getContext(activity),
                                                    DiagnosisTakePictureActivity.getWifiTaskCallback(DiagnosisTakePictureActivity.this), ssid));
                                    DiagnosisTakePictureActivity.getWifiHelperTask(DiagnosisTakePictureActivity.this).execute();
                                }
                            }
                        }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).show();
                    }
                }
            } break;

            case R.id.chk_moisture_t: {
                checkBoxA.setChecked(true);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                setDiagnosisMoistureMode(10);

                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                turnLedOff();
            } break;

            case R.id.chk_moisture_u: {
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(true);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                setDiagnosisMoistureMode(11);

                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                turnLedOff();
            } break;

            case R.id.btn_shine_moisture: {

                // Moisture selection turns ledInUse off, while oil selection turns it on. Both
                // reset the zone buttons and return to mode 0.
                isLEDONOFFScenario = false;

                v.setBackgroundResource(R.drawable.moisture_check);
                findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);

                isSebum = false; // Moisture

                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                focusLayout.setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.GONE);
                imageCenter.setVisibility(View.GONE);

                turnLedOff();
                setDiagnosisMode(0);
                setDiagnosisMoistureMode(-99);

                ledInUse = false;

            } break;

            case R.id.btn_shine_oil: {
                v.setBackgroundResource(R.drawable.oil_check);
                findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.selector_btn_shine_moisture);
                isSebum = true; // Sebum

                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                focusLayout.setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.GONE);
                imageCenter.setVisibility(View.GONE);

                turnLedOff();

                ledInUse = true;

                setDiagnosisMode(0);
                setDiagnosisMoistureMode(-99);

            } break;

            case R.id.btn_shine_capture_t: {
                v.setBackgroundResource(R.drawable.zone_check);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                setDiagnosisMode(0);

                if(isSebum) {
                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.GONE);
                    layoutRight.setVisibility(View.VISIBLE);

                    liveView.setLayoutParams(overlayLayoutParams);
                    liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);

                    layoutTop.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    centerLayout.removeView(liveView);
                    layoutRight.addView(liveView);

                    // With shineMode 1 the zone capture uses the pore camera mode and moisture
                    // modes 30/31 instead of the sebum mode and 20/21. Other modes leave the
                    // camera mode as it was.
                    if(shineMode == 0) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM); // T area
                        setDiagnosisMoistureMode(20);
                    } else if(shineMode == 1) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE); // T area
                        setDiagnosisMoistureMode(30);
                    }
                    if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                    ledInUse = true;
                } else {
                    // In moisture mode a zone tap only sets its moisture mode (10 for T, 11 for U)
                    // and shows the focus layout. The live view is not moved.
                    isLEDONOFFScenario = false;

                    setDiagnosisMoistureMode(10);

                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.VISIBLE);
                    layoutRight.setVisibility(View.GONE);
                }
            } break;

            case R.id.btn_shine_capture_u: {
                v.setBackgroundResource(R.drawable.zone_check);
                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                setDiagnosisMode(0);

                if(isSebum) {
                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.GONE);
                    layoutRight.setVisibility(View.VISIBLE);

                    liveView.setLayoutParams(overlayLayoutParams);
                    liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);

                    layoutTop.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    centerLayout.removeView(liveView);
                    layoutRight.addView(liveView);

                    if (shineMode == 0) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM); // U area
                        setDiagnosisMoistureMode(21);
                    } else if (shineMode == 1) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE); // U area
                        setDiagnosisMoistureMode(31);
                    }
                    if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                    ledInUse = true;
                } else {
                    isLEDONOFFScenario = false;
                    setDiagnosisMoistureMode(11);

                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.VISIBLE);
                    layoutRight.setVisibility(View.GONE);
                }
            } break;

            case R.id.btn_keratin:
            case R.id.btn_keratin_simple: {

                // Tapping the mode that is already active returns at once, so the LED and focus
                // commands are not sent again.
                if (getDiagnosisMode() == 5)
                    return;

                setDiagnosisMode(5);
                // The live view moves back to the top container only when the moisture/shine
                // layout is the one showing.
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                setGalleryList(this.keratinPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_pores:
            case R.id.btn_standard_pores: {

                if(getDiagnosisMode() == 1)
                    return;

                JLog.d("CLICK btn_pores");
                setDiagnosisMode(1);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                        // For skin colour codes DS, F5 and F6 the DS variant of the camera mode is
                        // used. Every other code uses the standard mode.
                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                setGalleryList(this.poresPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_spots:
            case R.id.btn_standard_spots: {

                if(getDiagnosisMode() == 2)
                    return;

                setDiagnosisMode(2);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Spots turn autofocus off and send a fixed focus value instead, as acne
                        // does. Pores, wrinkles and keratin keep autofocus on.
                        ClientSocket.sendCommandAutoFocusControl(false);
                        DiagnosisTakePictureActivity.setManualFocusMode(DiagnosisTakePictureActivity.this, 1);
                        DiagnosisTakePictureActivity.setManualFocusStep(DiagnosisTakePictureActivity.this, 1);

                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:"
                                + DiagnosisTakePictureActivity.getManualFocusStep(DiagnosisTakePictureActivity.this));
                        // The focus value comes from MF_LEVEL indexed by diagnosis mode and then
                        // manual focus step, set to the first step on each choice as the other
                        // capture screens set theirs.
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this)][DiagnosisTakePictureActivity.getManualFocusStep(DiagnosisTakePictureActivity.this)]);
                        DiagnosisTakePictureActivity.incrementManualFocusStep(DiagnosisTakePictureActivity.this);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                        }
                    }
                }.execute();


                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                setGalleryList(this.spotsPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:{

                if(getDiagnosisMode() == 3)
                    return;

                setDiagnosisMode(3);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                        }

                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                setGalleryList(this.wrinklesPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_uv:
            case R.id.btn_standard_uv: { // for ACNE

                if(getDiagnosisMode() == 4)
                    return;

                setDiagnosisMode(4);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Unlike spots, acne switches the LED off before sending the manual focus
                        // value, and all of it happens before the UV camera mode is set.
                        ClientSocket.sendCommandAutoFocusControl(false);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        DiagnosisTakePictureActivity.setManualFocusMode(DiagnosisTakePictureActivity.this, 1);
                        DiagnosisTakePictureActivity.setManualFocusStep(DiagnosisTakePictureActivity.this, 1);

                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:"
                                + DiagnosisTakePictureActivity.getManualFocusStep(DiagnosisTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this)][DiagnosisTakePictureActivity.getManualFocusStep(DiagnosisTakePictureActivity.this)]);
                        DiagnosisTakePictureActivity.incrementManualFocusStep(DiagnosisTakePictureActivity.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                deleteButton.setEnabled(false);
                setGalleryList(this.acnePaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_moisture:
            case R.id.btn_standard_moisture: {

                JLog.d("getDiagnosisMode(): " + getDiagnosisMode());
                // Mode 0 means moisture/shine is already active, so the tap does nothing.
                if(getDiagnosisMode() == 0)
                    return;

                turnLedOff();

                // If the layout is already swapped, only the LED is switched off and the
                // method returns.
                if(isLayoutSwapped) {

                    return;
                }

                isLayoutSwapped = true;

                setDiagnosisMode(0);
                findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
                findViewById(R.id.layout_diagnosis).startAnimation(fadeOutAnimation);

                findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_shine).startAnimation(fadeInAnimation);

                liveView.setLayoutParams(overlayLayoutParams);
                // Shine mode shows the live view as an overlay in the right container with sebum
                // mode on.
                liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);

                layoutTop.removeView(liveView);
                layoutLeft.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutRight.removeView(liveView);
                layoutRight.addView(liveView);

                selectDiagnosisItem(v.getId());

                ledInUse = false;

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();

            } break;

            case R.id.btn_mf_minus: {

                // The manual focus level is kept between 0 and 8. Taps past either end are
                // ignored.
                if (mMF_LEVEL == 0) {
                    return;
                }

                mMF_LEVEL--;
                JLog.d("mMF_LEVEL: " + mMF_LEVEL);

                applyManualFocusLevel(mMF_LEVEL);

            } break;

            case R.id.btn_mf_plus: {

                if (mMF_LEVEL == 8) {
                    return;
                }
                mMF_LEVEL++;
                JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                applyManualFocusLevel(mMF_LEVEL);

            } break;

            case R.id.btn_mf_select: {

                // Confirming the manual focus hides the ruler and selector and shows the manual
                // focus button again.
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.GONE);
                findViewById(R.id.btn_mf).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.GONE);

            } break;

            case R.id.btn_mf: {
                findViewById(R.id.btn_mf).setVisibility(View.GONE);
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.VISIBLE);
            } break;

            default:
                break;
        }
    }



    public Animation blinkAnimation;


    /**************************************************
     * Initialize the application
     **************************************************/
    @SuppressLint("NewApi")
    @Override
    public void onInit() {
        // Stored first because the preference, file-name and Wi-Fi helpers below all take this
        // context.
        context = DiagnosisTakePictureActivity.this;
        doNothing();



        TextView txtTitle = ((TextView) findViewById(R.id.txt_title));

        layoutTop = (LinearLayout) findViewById(R.id.layout_streaming);
        centerLayout = (LinearLayout) findViewById(R.id.layout_streaming_sebum_t);
        layoutLeft = (LinearLayout) findViewById(R.id.layout_streaming_sebum_u);
        imageLeft = (ImageView) findViewById(R.id.image_screenshot);
        imageRight = (ImageView) findViewById(R.id.img_sebum_t_result);
        imageCenter = (ImageView) findViewById(R.id.img_sebum_u_result);
        mainLayoutParams = (RelativeLayout.LayoutParams) layoutTop.getLayoutParams();
        linearLayoutParams = (LinearLayout.LayoutParams) centerLayout.getLayoutParams();

        layoutRight = (LinearLayout) findViewById(R.id.layout_streaming_shine);

        bottomImageView = (ImageView) findViewById(R.id.img_shine_shot);
        overlayLayoutParams = (RelativeLayout.LayoutParams) layoutRight.getLayoutParams();

        focusImage = (ImageView) findViewById(R.id.bg_mf_arrow);
        checkBoxA = (CheckBox) findViewById(R.id.chk_moisture_t);
        checkBoxB = (CheckBox) findViewById(R.id.chk_moisture_u);
        checkBoxC = (CheckBox) findViewById(R.id.chk_sebum_t);
        checkBoxD = (CheckBox) findViewById(R.id.chk_sebum_u);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        cameraApi = new CameraAPI(this);

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

        // Fetched before the file-name rule handler is set up, so it does not depend on the init
        // calls that follow.
        tempFolderPath = getTempPath();

        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);

        DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(this);
        // The adapter is opened only long enough to read the config and closed at once, so no
        // database handle stays open for the life of the screen.
        dbSkinAdapter.open();
        ConfigDataSet configDataSet = dbSkinAdapter.getConfig();
        dbSkinAdapter.close();
        // The config's moisture mode is stored in shineMode; configDataSet must be non-null
        // here or onInit throws.
        shineMode = configDataSet.getMoisture_mode();

        Button shineMoisture = (Button) findViewById(R.id.btn_shine_moisture);
        Button shineOil = (Button) findViewById(R.id.btn_shine_oil);

        // A client sequence of -1 takes only the quick init. With a client, program 2 runs the
        // quick init and then the full init, and every other program runs only the full init.
        if (getClientSeq() == -1) {
            fileNameRuleHandler.setQuickInit();
        } else {
            if (getProgram() == 2) {
                fileNameRuleHandler.setQuickInit();
            }
            fileNameRuleHandler.setInit();
        }

        // Logs the file name after init, so it reflects whichever init path ran.
        Log.d("TEST","GET NAME2019: "+fileNameRuleHandler.getName());
        if (getClientSeq() == -1) {
            // Program codes handled: 0 auto, 1 manual, 2 quick, 5 cleansing, 6 age care, 7 camera
            // only. Any other code leaves the title as it is and shows no view.
            switch (getProgram()) {
                case 0:
                    txtTitle.setText(getString(R.string.lblauto));

                    showShineView();

                    break;
                case 1:
                    txtTitle.setText(getString(R.string.lblmanual));

                    loadPrograms();

                    break;
                // Camera-only mode hides the analyse button, its label and the diagnosis title, so
                // only capture is offered.
                case 7:
                    txtTitle.setText(getString(R.string.lblcamera));

                    findViewById(R.id.btn_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txt_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_diagnosis_title).setVisibility(View.INVISIBLE);

                    showDiagnosisView();

                    break;
                // Cleansing and age care hide the skin-type panel but still use the shine view.
                case 5:
                    txtTitle.setText(getString(R.string.lblcleansing));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 6:
                    txtTitle.setText(getString(R.string.lblagecare));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 2:
                    txtTitle.setText(getString(R.string.quick_diagnosis));
                    showShineView();
                    break;
            }

        } else {
            // Same mapping as the branch above; the client sequence changes only the init calls,
            // not the layout.
            switch (getProgram()) {
                case 0:
                    txtTitle.setText(getString(R.string.lblauto));

                    showShineView();

                    break;
                case 1:
                    txtTitle.setText(getString(R.string.lblmanual));
                    loadPrograms();

                    break;
                case 7:
                    txtTitle.setText(getString(R.string.lblcamera));
                    findViewById(R.id.btn_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txt_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_diagnosis_title).setVisibility(View.INVISIBLE);
                    showDiagnosisView();
                    break;
                case 5:
                    txtTitle.setText(getString(R.string.lblcleansing));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 6:
                    txtTitle.setText(getString(R.string.lblagecare));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 2:
                    txtTitle.setText(getString(R.string.quick_diagnosis));
                    showShineView();
                    break;
            }
        }


        // Screens of 600dp or wider use a horizontal strip gallery, smaller ones a grid. Both
        // share filePaths, so an item position is an index into that list.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            horizontalView = (HorizontalView) findViewById(R.id.gallery_image);
            galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureActivity.this);
            galleryAdapter.setDataSetList(filePaths);
            horizontalView.setAdapter(galleryAdapter);

            horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mCurrentImagePostion = position;
                    // decodeFile returns null for a missing or unreadable file, and the preview is
                    // then set to empty. A position outside filePaths throws.
                    Bitmap resultBitmap = BitmapFactory.decodeFile((String) DiagnosisTakePictureActivity.getFilePaths(DiagnosisTakePictureActivity.this).get(position));
                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setImageBitmap(resultBitmap);
                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setVisibility(View.VISIBLE);
                    DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this).setEnabled(true);
                    // Routes through the shared click handler as if the select button were
                    // pressed, then disables the btn_mf button after that handler has run.
                    onClick(findViewById(R.id.btn_mf_select));
                    findViewById(R.id.btn_mf).setEnabled(false);
                }
            });
        } else {
            galleryGridView = (GridView) findViewById(R.id.grid_piclist);
            galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureActivity.this);
            galleryAdapter.setDataSetList(filePaths);
            galleryGridView.setAdapter(galleryAdapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mCurrentImagePostion = position;
                    Bitmap resultBitmap = BitmapFactory.decodeFile((String) DiagnosisTakePictureActivity.getFilePaths(DiagnosisTakePictureActivity.this).get(position));
                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setImageBitmap(resultBitmap);
                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setVisibility(View.VISIBLE);
                    DiagnosisTakePictureActivity.getDeleteButton(DiagnosisTakePictureActivity.this).setEnabled(true);
                    onClick(findViewById(R.id.btn_mf_select));
                    findViewById(R.id.btn_mf).setEnabled(false);
                }
            });
        }

        // The empty listener makes the screenshot image clickable but does nothing when tapped.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The same long-click listener is attached to every measurement button, both plain and
        // standard variants, so all of them share one retry behaviour.
        findViewById(R.id.btn_moisture).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_pores).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_spots).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_wrinkles).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_uv).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_keratin).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_keratin_simple).setOnLongClickListener(retryLongClickListener);

        findViewById(R.id.btn_standard_moisture).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_pores).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_spots).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_wrinkles).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_uv).setOnLongClickListener(retryLongClickListener);

        /**************************************************************
         * Skin type
         **************************************************************/

        graphSkinTypeView = (GraphSkintypeView) findViewById(R.id.graph_skintype);
        // The layout params width and height are passed to the graph as its point space. If the
        // layout uses match_parent or wrap_content, these are the negative constants, not pixel
        // sizes.
        RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) graphSkinTypeView.getLayoutParams();
        JLog.d("mParam.width: "+mParam.width);
        JLog.d("mParam.height: "+mParam.height);
        graphSkinTypeView.setPoint(mParam.width, mParam.height);


        /**************************************************************
         * Shine
         **************************************************************/
        shineGraph = (GraphShineView) findViewById(R.id.graph_shine);


        focusLayout = (RelativeLayout) findViewById(R.id.layout_graph_shine);

        if (PreferenceHandler.getBoolPreferences(context,"HiddenMode")) {
            findViewById(R.id.txt_hidden).setVisibility(View.VISIBLE);
        }

        // Cleared on every init. In onResume below Android 9 this flag controls whether the Wi-Fi
        // helper screen is opened, so a fresh screen always offers it once.
        PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

        wifiConnectedStatus = WifiConnectedStatus.getInstance(context);

        analysisRunning = false;
        findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
        findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
        focusLayout.setVisibility(View.VISIBLE);
        layoutRight.setVisibility(View.GONE);
        bottomImageView.setVisibility(View.GONE);

        // -1 records that no menu is selected yet.
        saveSelectedMenu(-1);
        ledInUse = false;
        // This field takes its value from a stored preference, not from any live capture state.
        isCaptureInProgress = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

        findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.moisture_check);
        findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);

        // Only the full keratin button is shown at start; the simple variant is hidden.
        findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);

    }

    /**************************************************
     * onPause
     **************************************************/
    @Override
    public void onPause() {
        super.onPause();

        // The LED command, stream stop and disconnect talk to the device, so they run off the UI
        // thread; the dialogs, threads and callbacks are torn down afterwards in onPostExecute on
        // the UI thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();

                // Autofocus-off and stop-live are sent only while the socket reports a connection.
                // Disconnect is always called, and its result becomes onPostExecute's unused
                // result.
                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                // The Wi-Fi dialog is dismissed only when it is showing. The field cleared after
                // it is the alert dialog, through its own setter.
                if (DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).isShowing()) {
                    DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                    DiagnosisTakePictureActivity.setAlertDialog(DiagnosisTakePictureActivity.this, null);
                }
                // The LED check thread is always asked to stop, but it is interrupted and dropped
                // only while it is still alive.
                if (DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this) != null) {
                    DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).onStopCheking();
                    if (DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).isAlive()) {
                        DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).interrupt();
                        DiagnosisTakePictureActivity.setLedCheckHandler(DiagnosisTakePictureActivity.this, null);
                    }
                }
                if (DiagnosisTakePictureActivity.getToast(DiagnosisTakePictureActivity.this) != null) {
                    DiagnosisTakePictureActivity.getToast(DiagnosisTakePictureActivity.this).cancel();
                    DiagnosisTakePictureActivity.setToast(DiagnosisTakePictureActivity.this, null);
                }

                if (DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this).isShowing()) {
                    DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this).dismiss();
                    DiagnosisTakePictureActivity.setConfirmDialog(DiagnosisTakePictureActivity.this, null);
                }

                // Each worker is interrupted only if it exists and is alive, and its field is
                // cleared through the matching producer or consumer setter.
                if (DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                    DiagnosisTakePictureActivity.setCaptureThread(DiagnosisTakePictureActivity.this, null);
                }

                if (DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getFrameConsumer(DiagnosisTakePictureActivity.this).interrupt();
                    DiagnosisTakePictureActivity.setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                }

                // Removes the four pending UI runnables so none of them fires against views after
                // the pause.
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getWifiFailRunnableA(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getWifiFailRunnableB(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getWifiSettingsRunnable(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getWifiFailRunnableC(DiagnosisTakePictureActivity.this));
            }

            @Override
            public void onPreExecute() {
            }
        }.execute();

    }

    @Override
    public void onResume() {
        super.onResume();

        // If OpenCV's static init succeeds, the Java bindings library is also loaded. If init
        // fails, nothing is loaded and nothing is reported.
        if (OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java4");
        }

        // Reset on every resume so that clicks blocked before the pause work again.
        PREVENT_MORE_CLICK = false;
        isConnected = false;
        decoderStarted = false;

        // Android 9 (API 28) and later use the helper's check for an already connected device. It
        // either connects or just unticks the box, and never opens the Wi-Fi helper screen.
        if (Build.VERSION.SDK_INT >= 28) {
            boolean alreadyConnectedDevice = WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice();
            if (alreadyConnectedDevice) {
                Log.d("TEST","isAlreadyConnectedDevice1111");
                setWifiCheckBox(true);
                connectWifi();
            } else {
               setWifiCheckBox(false);
            }

        } else {
            if (wifiConnectedStatus.isConnectedWifiOfDevice()) {
                setWifiCheckBox(true);
                connectWifi();

            } else {
                setWifiCheckBox(false);


                // Below Android 9 with no device connected, the Wi-Fi helper screen opens unless
                // TEMP_WIFI_AUTO is set. SINGLE_TOP stops a second copy from stacking if that
                // screen is already on top.
                boolean wifiAuto = PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO");
                if (!wifiAuto) {
                    startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }

    }

	public Button actionButton;

	public RelativeLayout mainLayout;

	public int lastLedState = -1;

	public int manualFocusStep;
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public int fourthValue;
	public int fifthValue;
	public int sixthValue;
	public int captureIndex;
	public int lastFrameType;

	/**
	 * Static setters like this one let nested classes write private state. Each returns the value
	 * it assigned so a caller can use the assignment inside an expression.
	 */
	public static CaptureThread setCaptureThread(DiagnosisTakePictureActivity activity, CaptureThread thread) {
		activity.captureThread = thread;
		return thread;
	}

	public static boolean setDecoderStarted(DiagnosisTakePictureActivity activity, boolean value) {
		activity.decoderStarted = value;
		return value;
	}

	public static boolean setMeasureRunning(DiagnosisTakePictureActivity activity, boolean value) {
		activity.isMeasureRunning = value;
		return value;
	}

	public static boolean setCameraReady(DiagnosisTakePictureActivity activity, boolean value) {
		activity.cameraReady = value;
		return value;
	}

	public static void setWifiCheckBox(DiagnosisTakePictureActivity activity, boolean value) {
		activity.setWifiCheckBox(value);
	}

	public static int setLastFrameType(DiagnosisTakePictureActivity activity, int value) {
		activity.lastFrameType = value;
		return value;
	}

	public static int setFirstValue(DiagnosisTakePictureActivity activity, int value) {
		activity.firstValue = value;
		return value;
	}

	public static int setSecondValue(DiagnosisTakePictureActivity activity, int value) {
		activity.secondValue = value;
		return value;
	}

	public static int setThirdValue(DiagnosisTakePictureActivity activity, int value) {
		activity.thirdValue = value;
		return value;
	}

	public static int setFourthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.fourthValue = value;
		return value;
	}

	public static int setFifthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.fifthValue = value;
		return value;
	}

	public static int setSixthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.sixthValue = value;
		return value;
	}

	public static void setDiagnosisMode(DiagnosisTakePictureActivity activity, int mode) {
		activity.setDiagnosisMode(mode);
	}

	/**
	 * Switches to the diagnosis layout with the live view docked at the top. Only program 1 is
	 * enabled, and every program button is hidden.
	 */
	private void showDiagnosisView() {
		// This replaces any program list built earlier, so an earlier loadPrograms result is
		// dropped.
		enabledPrograms = new ArrayList<>();
		if (liveView == null) {
			liveView = new LiveView(this);
		}
		findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
		findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_shine).setVisibility(View.GONE);
		isLayoutSwapped = false;
		liveView.setLayoutParams(mainLayoutParams);
		liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

		// A View can have only one parent, and addView throws if it already has one. Removing it
		// from all four containers first makes the move work wherever it currently sits.
		centerLayout.removeView(liveView);
		layoutLeft.removeView(liveView);
		layoutRight.removeView(liveView);
		layoutTop.removeView(liveView);
		layoutTop.addView(liveView);

		enabledPrograms.add(1);

		findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_pores).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_uv).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_keratin).setVisibility(View.GONE);
	}

	/**
	 * Marks shine mode (diagnosis mode 0). The live view is created, sized for the overlay and
	 * placed in the center container only when none exists yet. An existing live view keeps its current
	 * parent and layout, and only the flags change.
	 */
	private void showShineView() {
		isLayoutSwapped = true;
		setDiagnosisMode(0);
		if (liveView == null) {
			liveView = new LiveView(this);
			liveView.setLayoutParams(overlayLayoutParams);
			liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);

			findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
			findViewById(R.id.layout_moisture).setVisibility(View.GONE);
			findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);

			layoutTop.removeView(liveView);
			layoutLeft.removeView(liveView);
			centerLayout.removeView(liveView);
			layoutRight.removeView(liveView);
			centerLayout.addView(liveView);
		}
	}
	
	/**
	 * Modal low-battery notice. It cannot be cancelled by back or by an outside touch, so the only
	 * way out is the accept button, which also finishes the activity.
	 */
	private void showLowBatteryDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		// The dialog is built once and reused. Later calls only show it again and rewrite its
		// texts and listener.
		if (confirmDialog == null) {
			confirmDialog = new Dialog(context);
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmDialog.setContentView(messageLayout);
			confirmDialog.setCancelable(false);
			confirmDialog.setCanceledOnTouchOutside(false);
		}
		confirmDialog.show();

		TextView txtDialogTitle = (TextView) confirmDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msg_low_battery));

		TextView contentText = (TextView) confirmDialog.findViewById(R.id.txt_contents);
		contentText.setText(getString(R.string.very_low_battery_camera));

		confirmDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getConfirmDialog(DiagnosisTakePictureActivity.this).dismiss();
				finish();
			}
		});
	}
	
	/**
	 * Reuses one Toast instance, so repeated low-battery warnings replace each other instead of
	 * queuing up.
	 */
	private void showLowBatteryToast() {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * Called once the socket connects. Stale frames from an earlier session are cleared before the
	 * new threads start, so the consumer never sees them.
	 */
	private void resumePreview() {
		JLog.d("SOCKET CONNECTION SUCCESSFULLY");
		isConnected = true;
		frameQueue.clear();
		captureThread = new CaptureThread();
		frameConsumer = new FrameConsumer();
		// The consumer is started before the producer so it is already draining the queue when the
		// first frames arrive.
		frameConsumer.start();
		captureThread.start();
	}

	public static FrameConsumer setFrameConsumer(DiagnosisTakePictureActivity activity, FrameConsumer thread) {
		activity.frameConsumer = thread;
		return thread;
	}

	public static Dialog setConfirmDialog(DiagnosisTakePictureActivity activity, Dialog dialog) {
		activity.confirmDialog = dialog;
		return dialog;
	}

	public static int setCurrentState(DiagnosisTakePictureActivity activity, int value) {
		activity.currentState = value;
		return value;
	}

	public static int setCaptureStep(DiagnosisTakePictureActivity activity, int value) {
		activity.captureStep = value;
		return value;
	}

	public static void setDiagnosisMoistureMode(DiagnosisTakePictureActivity activity, int value) {
		activity.setDiagnosisMoistureMode(value);
	}

	public static int setManualFocusStep(DiagnosisTakePictureActivity activity, int value) {
		activity.manualFocusStep = value;
		return value;
	}

	public static int setCaptureIndex(DiagnosisTakePictureActivity activity, int value) {
		activity.captureIndex = value;
		return value;
	}

	// Switches the handset LED off on a background thread.
	private void turnLedOff() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
				return null;
			}
		}.execute();
	}
	
	/**
	 * The reconnect, sleep and Wi-Fi prompts share one alertDialog instance. Whichever is shown
	 * last determines its title, text, button label and listeners.
	 */
	private void showReconnectDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

		if (alertDialog == null) {
			alertDialog = new Dialog(context);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();
		setTextTypeViewGroup(messageLayout);

		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));
		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

		Button btnOk = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOk.setText(getResources().getString(R.string.sleep_reconnect));
		btnOk.setVisibility(View.VISIBLE);
		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Connection and decoder flags are reset before connectWifiFor, so the view is
				// refreshed as a fresh, unconnected session.
				getAlertDialog(DiagnosisTakePictureActivity.this).dismiss();
				isConnected = false;
				decoderStarted = false;
				connectWifiFor(DiagnosisTakePictureActivity.this);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel behaves exactly like pressing the back button.
				DiagnosisTakePictureActivity.this.onClick(findViewById(R.id.btn_to_back));
			}
		});
	}
	
	/**
	 * For example, if Constants.CLIENT_PATH is "/data/x", this yields "/data/x/temp" on a
	 * '/'-separator file system.
	 */
	private String getTempPath() {
		return Constants.CLIENT_PATH + File.separator + "temp";
	}
	
	/**
	 * A new dialog is created on every call. isShowErrorMsg stays true until the accept button is
	 * pressed.
	 */
	private void showMeasureErrorDialog() {
		isShowErrorMsg = true;
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(messageLayout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		setTextTypeViewGroup(messageLayout);
		
		TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

		TextView contentText = (TextView) dialog.findViewById(R.id.txt_contents);
		contentText.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isShowErrorMsg = false;
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sleep prompt. Accept resets the connection state for a reconnect; cancel only closes the
	 * dialog.
	 */
	private void showSleepDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if (alertDialog == null) {
			alertDialog = new Dialog(context);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();

		setTextTypeViewGroup(messageLayout);
		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));

		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(getResources().getString(R.string.sleep_the_handset_is_now));

		Button btnOk = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOk.setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));

		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getAlertDialog(DiagnosisTakePictureActivity.this).dismiss();
				isConnected = false;
				decoderStarted = false;
				connectWifiFor(DiagnosisTakePictureActivity.this);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getAlertDialog(DiagnosisTakePictureActivity.this).dismiss();
			}
		});
	}
	
	/**
	 * show dialog msg to switch on wifi
	 */
	private void showWifiDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if (alertDialog == null) {
			alertDialog = new Dialog(context);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();
		setTextTypeViewGroup(messageLayout);

		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));

		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(Html.fromHtml(getString(R.string.wifi_is_not)));

		Button btnOK = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOK.setText(getString(R.string.btnconfig));

		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getAlertDialog(DiagnosisTakePictureActivity.this).dismiss();
				// SINGLE_TOP keeps a second copy of the Wi-Fi helper from stacking if it is
				// already on top.
				Intent intent = new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getAlertDialog(DiagnosisTakePictureActivity.this).dismiss();
			}
		});
	}
	
	/**
	 * Plays the ping twice, 180 ms apart, at 10% volume on both channels. The sleep blocks the
	 * calling thread for that time.
	 */
	private void playBeep(){
		SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int soundId = soundPool.load(context, R.raw.button_ping, 1);
		soundPool.play(soundId, 0.1f, 0.1f, 0, 0, 1f);
		try {
			Thread.sleep(180L);
		}catch (InterruptedException e) {		
		}	
		soundPool.play(soundId, 0.1f, 0.1f, 0, 0, 1f);
	}
	
	/**
	 * Builds enabledPrograms from the stored program sequence. Each enabled program adds its index
	 * in a fixed order: 0 moisture, 1 pores, 2 spots, 3 wrinkles, 4 acne, 5 keratin. That order is
	 * the capture order.
	 */
	private void loadPrograms() {
		enabledPrograms = new ArrayList<Integer>();
		int progSeqPrefrenceValue = PreferenceHandler.getIntPreferences(this, "PREF_PROGRAM_SEQUENCE");
		DbSkinAdapter daNew = DbSkinAdapter.getInstance(this);
		// The adapter is opened only around the single read and closed right after.
		daNew.open();
		programsDataSet = daNew.getPrograms(progSeqPrefrenceValue);
		daNew.close();

		JLog.d("programSeq: " + progSeqPrefrenceValue);
		JLog.d("SET: " + programsDataSet.getProgramsMoisture());
		JLog.d("SET: " + programsDataSet.getProgramsPores());
		JLog.d("SET: " + programsDataSet.getProgramsSpots());
		JLog.d("SET: " + programsDataSet.getProgramsWrinkles());
		JLog.d("SET: " + programsDataSet.getProgramsAcne());
		JLog.d("SET: " + programsDataSet.getProgramsKeratin());
		if (liveView == null) {
			liveView = new LiveView(this);
		}
		
		// Moisture decides the layout as well as the list. When it is enabled, the shine panel is
		// shown and the live view moves to the center overlay; otherwise the diagnosis panel is
		// shown with the live view at the top.
		if (programsDataSet.getProgramsMoisture() == 1) {
			enabledPrograms.add(0);
			findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
			isLayoutSwapped = true;
			liveView.setLayoutParams(overlayLayoutParams);
			liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);
			layoutTop.removeView(liveView);
			layoutLeft.removeView(liveView);
			centerLayout.removeView(liveView);
			layoutRight.removeView(liveView); 
			centerLayout.addView(liveView);
		}
		else {
			findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
			findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_shine).setVisibility(View.GONE);
			isLayoutSwapped = false;
			liveView.setLayoutParams(mainLayoutParams);
			liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);
			centerLayout.removeView(liveView);
			layoutLeft.removeView(liveView);
			layoutRight.removeView(liveView);
			layoutTop.removeView(liveView);
			layoutTop.addView(liveView);
		}

		//order of capturing sequence
		if (programsDataSet.getProgramsPores() == 1) {
			enabledPrograms.add(1);
		} else {
			//pores
			findViewById(R.id.layout_btn_pores).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsSpots() == 1) {
			enabledPrograms.add(2);
		} else {
			//spots
			findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsWrinkles() == 1) {
			enabledPrograms.add(3);
		} else {
			//wrinkles
			findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsAcne() == 1) {
			enabledPrograms.add(4);
		} else {
			//acne
			findViewById(R.id.layout_btn_uv).setVisibility(View.GONE);
		}
		// With keratin enabled, the full keratin button is shown instead of the simple one.
		if (programsDataSet.getProgramsKeratin() == 1) {
			enabledPrograms.add(5);
			findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);
		}
		else {
			//keratin
			findViewById(R.id.layout_btn_keratin).setVisibility(View.GONE);
		}
	}

	public static boolean setConnected(DiagnosisTakePictureActivity activity, boolean value) {
		activity.isConnected = value;
		return value;
	}

	public static int setFrameCount(DiagnosisTakePictureActivity activity, int value) {
		activity.frameCount = value;
		return value;
	}
	
	private void setDiagnosisMode(int mode) {
		mCameraDiagnosisMode = mode;
	}

	private void setDiagnosisMoistureMode(int state) {
		mDiagnosisMoistureMode = state;
	}

    public Dialog dialogC;
	
	

	public boolean statusFlag;

	private void startImageAnalysis() {
		String outPath = getResultPath(0);

		// The output folder is created first so the analysis task can write its result file there.
		if(new File(outPath).exists() == false) {
			new File(outPath).mkdirs();
		}

		String updatePath = outPath + File.separator + "update.txt";

		Date currDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		HashMap<String, Object> data = new HashMap<>();
		// The result image name carries a second-resolution timestamp, for example
		// result_20240102153045.jpg. Two runs within the same second would produce the same output
		// path.
		resultImagePath = outPath + File.separator + "result_" + sdf.format(currDate) + ".jpg";

		data.put("ifilepath", currentImagePath);
		data.put("ofilepath", resultImagePath);

		// shineMode picks the analysis mode. 0 runs mode 10 with no update file, and 1 runs
		// mode 11, which also gets the update.txt path. Any other value starts no analysis, though
		// the output path is still assigned.
		if(shineMode == 0) {
			new DiagnosisTotalAnalysis(context, mHandler, 10, data).execute();
		} else if(shineMode == 1) {
			new DiagnosisTotalAnalysis(context, mHandler, 11, data, updatePath).execute();
		}
	}

	private void connectWifi() {
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;
			@Override
			public void onPreExecute() {
				// show progress dialog
				LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress,
						null);
				progressDialog = new Dialog(DiagnosisTakePictureActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(contentView);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				((TextView) progressDialog.findViewById(R.id.txt_dialog_title))
						.setText(getString(R.string.network));
				((TextView) progressDialog.findViewById(R.id.txt_contents))
						.setText(getResources().getString(R.string.please_wait));

				ImageView imageView = (ImageView) progressDialog.findViewById(R.id.img_loading);
				Animation anim = AnimationUtils.loadAnimation(DiagnosisTakePictureActivity.this, R.anim.anim_custom_progress_dialog);
				imageView.startAnimation(anim);
			}

			@Override
			public Object doInBackground(Object... arg0) {
				return ClientSocket.connectServer(getContext(DiagnosisTakePictureActivity.this));
			}

			@Override
			public void onPostExecute(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// The background task returns the Boolean from ClientSocket.connectServer, so the
				// result is unboxed here. On success the current SSID is stored as PAIRED_SSID
				// before the preview restarts, so the next failed attempt offers to rejoin this
				// network.
				if ((boolean) result) { // 이미 Wi-Fi 연결된 경우
					PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureActivity.this), "PAIRED_SSID",
							getWifiConnectedStatus(DiagnosisTakePictureActivity.this).getSSIDInfo());
					restartPreview(DiagnosisTakePictureActivity.this);
				} else {
					// From API 28 on, the user is shown a join prompt for the stored PAIRED_SSID.
					// Older versions open the helper activity instead, and only when
					// TEMP_WIFI_AUTO is off.
					if (Build.VERSION.SDK_INT >= 28) {
						String pairedSsid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						String postLog1 = "'" + getString(R.string.app_name) + "' "
								+ String.format(getString(R.string.app_wants_join), pairedSsid);
						// The dialog is built only while the activity is alive, because showing a
						// window on a finishing activity fails.
						if (!isFinishing()) {
							wifiDialog = new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this));
							getWifiHandleDialog(DiagnosisTakePictureActivity.this).setContents(postLog1)
									.setCancelCallback(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											//cancel
											((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();

											// The activity is checked again here, since the user
											// may tap Join long after the prompt appeared.
											if (!isFinishing()) {
												wifiHelperTask = new WiFiHelperTask(getContext(DiagnosisTakePictureActivity.this),
														getWifiTaskCallback(DiagnosisTakePictureActivity.this), pairedSsid);
												getWifiHelperTask(DiagnosisTakePictureActivity.this).execute();
											}
										}
									})
									.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
											((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);

											Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
											// NEW_TASK opens system Wi-Fi settings in their own
											// task, apart from this activity's stack.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									})
									.show();
						}
					} else if(!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureActivity.this), "TEMP_WIFI_AUTO") &&
							!isFinishing()) {
						// SINGLE_TOP keeps repeated failures from stacking several copies of the
						// helper dialog activity.
						startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}.execute();
	}

	/**
	 * The static setters assign the field and return the same value, so a caller can store and use
	 * it in one expression.
	 */
	public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureActivity activity, WiFiHelperTask task) {
		activity.wifiHelperTask = task;
		return task;
	}

	public static void copyTempFiles(DiagnosisTakePictureActivity activity, String outpath) {
		activity.copyTempFiles(outpath);
	}
	
	private int getSelectedIndex() {
		return PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
	}

	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	public static Dialog setDialogC(DiagnosisTakePictureActivity activity, Dialog dialog) {
		activity.dialogC = dialog;
		return dialog;
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureActivity activity, LEDCheckHandler handler) {
		activity.ledCheckHandler = handler;
		return handler;
	}

	public static Toast setToast(DiagnosisTakePictureActivity activity, Toast toast) {
		activity.toast = toast;
		return toast;
	}

	public static int setBatteryLevel(DiagnosisTakePictureActivity activity, int state) {
		activity.batteryLevel = state;
		return state;
	}

	public static String setCurrentImagePath(DiagnosisTakePictureActivity activity, String path) {
		activity.currentImagePath = path;
		return path;
	}

	public static void showSkinAdvice(DiagnosisTakePictureActivity activity, int value1, int value2, int value3, int value4) {
		activity.showSkinAdvice(value1, value2, value3, value4);
	}

	public static String getSkinTypeDescription(DiagnosisTakePictureActivity activity, int dry, int oil) {
		return activity.getSkinTypeDescription(dry, oil);
	}

	public static void setTextTypeViewGroup(DiagnosisTakePictureActivity activity, ViewGroup group) {
		activity.setTextTypeViewGroup(group);
	}

	public static void setGalleryList(DiagnosisTakePictureActivity activity, LinkedList list) {
		activity.setGalleryList(list);
	}

	public static String buildImageFileName(DiagnosisTakePictureActivity activity, String outpath, String targetFilename) {
		return activity.buildImageFileName(outpath, targetFilename);
	}

	private void copyTempFiles(String outpath) {
		if(new File(outpath).exists() == false) {
			new File(outpath).mkdirs();
		}

		String tempPath = Constants.CLIENT_PATH + File.separator + "temp";

		// Temp folders 1 through 5 are scanned. A missing folder makes listFiles return null and
		// is skipped.
		for(int i=1;i<6;i++) {
			File[] files = new File(tempPath + File.separator + i).listFiles();

			if(files != null) {
				if(files.length > 0) {
					for(File f : files) {
						// Files whose absolute path contains "result" are left in place, so
						// produced results are not moved again.
						if(f.isFile() == true && f.getAbsolutePath().contains("result") == false) {
							String filename = buildImageFileName(tempPath + File.separator + i + File.separator + "result", f.getName());

							// Each numbered subfolder is created only when a file is about to be
							// moved into it, so empty source folders create nothing.
							if(new File(outpath + File.separator + i).exists() == false) {
								new File(outpath + File.separator + i).mkdirs();
							}

							File destfile = new File(outpath + File.separator + i + File.separator + filename);
							// renameTo reports failure only through its return value, which is
							// ignored here. The media scan still runs for the destination path.
							f.renameTo(destfile);

							new JSingleMediaScanner(getApplicationContext(), destfile);
						}
					}
				}
			}
		}
	}

	private void saveSelectedMenu(int index) {
		PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", index);
	}

	private void selectDiagnosisItem(int id) {
		int position = -1;

		// ledInUse is set before the checkboxes change, ahead of saving the new menu selection.
		ledInUse = true;

		((CheckBox)findViewById(R.id.btn_moisture)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_pores)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_spots)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_wrinkles)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_uv)).setChecked(false);

		((CheckBox)findViewById(R.id.btn_standard_moisture)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_pores)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_spots)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_wrinkles)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_uv)).setChecked(false);

		((CheckBox)findViewById(id)).setChecked(true);
		findViewById(R.id.btn_mf).setEnabled(true);

		// Regular and standard toggles share the same positions: moisture 0, pores 1, spots 2,
		// wrinkles 3, UV 4, keratin 5. An id outside this list saves -1.
		switch(id) {
			case R.id.btn_moisture:
				position = 0;
				break;
			case R.id.btn_spots:
				position = 2;
				break;
			case R.id.btn_wrinkles:
				position = 3;
				break;
			case R.id.btn_uv:
				position = 4;
				break;
			case R.id.btn_pores:
				position = 1;
				break;
			// The keratin toggles are never cleared above, but they still map to position 5.
			case R.id.btn_keratin:
				position = 5;
				break;
			case R.id.btn_standard_moisture:
				position = 0;
				break;
			case R.id.btn_standard_spots:
				position = 2;
				break;
			case R.id.btn_standard_wrinkles:
				position = 3;
				break;
			case R.id.btn_standard_uv:
				position = 4;
				break;
			case R.id.btn_standard_pores:
				position = 1;
				break;
			case R.id.btn_keratin_simple:
				position = 5;
				break;
		}

		saveSelectedMenu(position);
	}

	/**
	 * The result is picked by bands of both scores: 0-5, 6-19, 20-30, 31-84 and 85-100. A dry
	 * score of 31 or more with an oil score of 30 or less gives level_x, while both scores at
	 * 85-100 give level_5.
	 */
	private String getSkinTypeDescription(int dry, int oil) {
		String resultSkinTypeDesc = "";

		// 건성 (0~30) VS 지성 (31~100)
		if(dry >= 0 && dry <= 5) {
			// In each dry band, an oil score outside 0-100 falls to that band's default text.
			if (oil >= 0 && oil <= 5) {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			}
		} else if(dry > 5 && dry <= 19) {
			//속당김
			if (oil >= 0 && oil <= 5) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			}
		} else if(dry > 19 && dry <= 30) {
			//중성
			if (oil >= 0 && oil <= 5) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			}
		} else if(dry > 30 && dry <= 84) {
			//수지성
			if (oil >= 0 && oil <= 5) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 5 && oil <= 19) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 19 && oil <= 30) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			}
		} else if(dry > 84 && dry <= 100) {

			//수지성
			if (oil >= 0 && oil <= 5) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 5 && oil <= 19) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 19 && oil <= 30) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			} else {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			}
		} else {
			// This path is reached only when dry is outside 0-100, and then the oil score alone
			// chooses the text. It is the only branch that can return an empty string, when oil is
			// also out of range.
			if (oil >= 0 && oil <= 5) {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			} else {
				resultSkinTypeDesc = "";
			}
		}

		return resultSkinTypeDesc;
	}

	private void setWifiCheckBox(boolean _state) {
		// While connected, the toggle is checked and locked so the user cannot untick an active
		// link. When disconnected it is unlocked for a new attempt.
		if (_state == true) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox)findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox)findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}

	private void applyManualFocusLevel(int level) {
		mMF_LEVEL = level;

		float scale = getResources().getDisplayMetrics().density;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(70*scale), (int)(30*scale));

		// Each focus level below 8 moves the indicator down 80 density-scaled pixels from a 35 px
		// base. At density 2.0, level 6 gives (8-6)*2.0*80+35 = 355 px; level 8 sits at 35 px. A
		// level above 8 gives a negative margin.
		lp.topMargin = (int)(((8 - this.mMF_LEVEL) * scale) * 80) + 35;
		focusImage.setLayoutParams(lp);

		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				// The socket command runs on a background task so the network write stays off the
				// UI thread. The indicator has already moved by then, whether or not the command
				// succeeds.
				ClientSocket.sendCommandManualFocusControl(
						Constants.ManualFocusValue.mnManualLevelValue[getManualFocusIndex(DiagnosisTakePictureActivity.this)]);
				return null;
			}
		}.execute();
	}


    /**
     * Picks one advice string per zone from two axes: the zone's moisture reading (1 to 50, or
     * above 50) and its average. A reading of 0 or below leaves that zone's advice empty, as does
     * a negative average. The above-50 branch maps the average bands to advice 8, 7, 6, 5, the
     * reverse of the 1 to 4 order used for readings up to 50.
     */
    private void showSkinAdvice(int moistT, int moistU, int moistTAvg, int moistUAvg) {
        String adviceIdT = "";
        String adviceIdU = "";

        // set advice for T-Zone
        if (moistT > 0 && moistT <=50 ) {
            if( moistTAvg >= 0 && moistTAvg < 20){ //shine T 1
                adviceIdT = getString(R.string.skintype_desc_advice_1);
            }else if(moistTAvg >= 20 && moistTAvg <= 30){ //shine T 2
                // The bands meet without gaps: 20 and 30 fall here, and 84 falls in the band
                // below. For example, an average of 84 gives advice 3 while 85 gives advice 4.
                adviceIdT = getString(R.string.skintype_desc_advice_2);
            }else if(moistTAvg > 30 && moistTAvg <= 84){ //shine T 3
                adviceIdT = getString(R.string.skintype_desc_advice_3);
            }else if(moistTAvg > 84 ){//shine T 4
                adviceIdT = getString(R.string.skintype_desc_advice_4);
            }
        } else if(moistT > 50 ) {
            if( moistTAvg >= 0 && moistTAvg < 20){ //shine T 5
                adviceIdT = getString(R.string.skintype_desc_advice_8);
            }else if(moistTAvg >= 20 && moistTAvg <= 30){ //shine T 6
                adviceIdT = getString(R.string.skintype_desc_advice_7);
            }else if(moistTAvg > 30 && moistTAvg <= 84){ //shine T 7
                adviceIdT = getString(R.string.skintype_desc_advice_6);
            }else if(moistTAvg > 84 ){//shine T 8
                adviceIdT = getString(R.string.skintype_desc_advice_5);
            }
        }

        // set advice for U-Zone
        if (moistU > 0 && moistU <=50 ) {
            if( moistUAvg >= 0 && moistUAvg < 20){ //shine U 1
                adviceIdU = getString(R.string.skintype_desc_advice_1);
            }else if(moistUAvg >= 20 && moistUAvg <= 30){ //shine U 2
                adviceIdU = getString(R.string.skintype_desc_advice_2);
            }else if(moistUAvg > 30 && moistUAvg <= 84){ //shine U 3
                adviceIdU = getString(R.string.skintype_desc_advice_3);
            }else if(moistUAvg > 84 ){ //shine U 4
                adviceIdU = getString(R.string.skintype_desc_advice_4);
            }
        } else if(moistU > 50 ) {
            if( moistUAvg >= 0 && moistUAvg < 20){ //shine U 5
                adviceIdU = getString(R.string.skintype_desc_advice_8);
            }else if(moistUAvg >= 20 && moistUAvg <= 30){ //shine U 6
                adviceIdU = getString(R.string.skintype_desc_advice_7);
            }else if(moistUAvg > 30 && moistUAvg <= 84){ //shine U 7
                adviceIdU = getString(R.string.skintype_desc_advice_6);
            }else if(moistUAvg > 84 ){ //shine U 8
                adviceIdU = getString(R.string.skintype_desc_advice_5);
            }
        }

        // Both analyse buttons stay disabled only when neither zone has a positive reading. One
        // valid zone is enough to enable them.
        if(moistT <= 0 && moistU <= 0) {
            findViewById(R.id.btn_analyse).setEnabled(false);
            findViewById(R.id.btn_moisture_analyse).setEnabled(false);
        } else {
            findViewById(R.id.btn_analyse).setEnabled(true);
            findViewById(R.id.btn_moisture_analyse).setEnabled(true);
        }

        ( (TextView) findViewById(R.id.txt_advice_shine_t)).setText(adviceIdT);
        ( (TextView) findViewById(R.id.txt_advice_shine_u)).setText(adviceIdU);

    }

    /**
     * For example, index 3 gives CLIENT_PATH/temp/3/result.
     */
    private String getResultPath(int measureIndex) {
        return Constants.CLIENT_PATH + File.separator +
                "temp" + File.separator + measureIndex + File.separator + "result" ;
    }

    private void doNothing() {
    }

    /**
     * Replaces the list in place rather than swapping the reference, so the adapter's own list
     * stays current before it is told to refresh.
     */
    private void setGalleryList(LinkedList<String> files) {
        filePaths.clear();
        filePaths.addAll(files);
        galleryAdapter.notifyDataSetChanged();
    }

    private void deleteImageFile(String filePath){
        if(new File(filePath).exists()) {
            new File(filePath).delete();
        }
    }

    /**
     * Keeps only the text before the first dot, so "a.b.jpg" becomes "a". A positive reading adds
     * "TR" or "UR" with its value, and "XX" marks that neither zone has a reading. With T at 40
     * and U at 0, "img.png" becomes "img_TR40.jpg". The folderPath argument is never used.
     */
    private String buildImageFileName(String folderPath, String filename) {
        String result = "";
        String moist = "";

        String[] temp = filename.split("\\.");
        String imgName = temp[0];

        JLog.d("mMoistureValueT: " + moistureValueT);
        JLog.d("mMoistureValueU: " + moistureValueU);
        if (moistureValueT > 0) {
            moist += "TR" + moistureValueT;
        }
        if (moistureValueU > 0) {
            moist += "UR" + moistureValueU;
        }

        if(moist.isEmpty()) {
            moist = "XX";
        }

        result = imgName+"_"+moist+".jpg";

        return result;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_takepicture;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    // State that the accessors below read and write and that no piece declared.
    public int handsetLevel;
    public int manualFocusValue;
    public int manualFocusMode;

    private int getDiagnosisMode() {
        return mCameraDiagnosisMode;
    }

    // Static accessors the pieces call, each a read or write of the activity's state.

    public static Context getContext(DiagnosisTakePictureActivity activity) {
        return activity.context;
    }

    public static WifiHandleDialog getWifiHandleDialog(DiagnosisTakePictureActivity activity) {
        return activity.wifiDialog;
    }

    public static WifiHandleDialog setWifiHandleDialog(DiagnosisTakePictureActivity activity, WifiHandleDialog dialog) {
        activity.wifiDialog = dialog;
        return dialog;
    }

    public static void showLoadingDialogFor(DiagnosisTakePictureActivity activity) {
        activity.showLoadingDialog();
    }

    public static void hideLoadingDialogFor(DiagnosisTakePictureActivity activity) {
        activity.hideLoadingDialog();
    }

    public static boolean isConnected(DiagnosisTakePictureActivity activity) {
        return activity.isConnected;
    }

    public static boolean isSleepMode(DiagnosisTakePictureActivity activity) {
        return activity.sleepMode;
    }

    public static boolean setSleepMode(DiagnosisTakePictureActivity activity, boolean value) {
        activity.sleepMode = value;
        return value;
    }

    public static boolean isCameraReady(DiagnosisTakePictureActivity activity) {
        return activity.cameraReady;
    }

    public static boolean isDecoderStarted(DiagnosisTakePictureActivity activity) {
        return activity.decoderStarted;
    }

    public static int setCurrentMode(DiagnosisTakePictureActivity activity, int mode) {
        activity.currentMode = mode;
        return mode;
    }

    public static void connectWifiFor(DiagnosisTakePictureActivity activity) {
        activity.connectWifi();
    }

    public static void restartPreview(DiagnosisTakePictureActivity activity) {
        activity.resumePreview();
    }

    public static void stopBackgroundThread(DiagnosisTakePictureActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static void openLocationSettingsFor(DiagnosisTakePictureActivity activity) {
        activity.openLocationSettings();
    }

    public static void turnLedOffFor(DiagnosisTakePictureActivity activity) {
        activity.turnLedOff();
    }

    public static void showBatteryLowAlert(DiagnosisTakePictureActivity activity) {
        activity.showLowBatteryToast();
    }

    public static void analyzeImages(DiagnosisTakePictureActivity activity) {
        activity.startImageAnalysis();
    }

    public static int getClientSequence(DiagnosisTakePictureActivity activity) {
        return activity.getClientSeq();
    }

    public static int getProgramMode(DiagnosisTakePictureActivity activity) {
        return activity.getProgram();
    }

    public static int getDiagnosisMode(DiagnosisTakePictureActivity activity) {
        return activity.mCameraDiagnosisMode;
    }

    public static int getDiagnosisMoistureMode(DiagnosisTakePictureActivity activity) {
        return activity.mDiagnosisMoistureMode;
    }

    public static int getShineMode(DiagnosisTakePictureActivity activity) {
        return activity.shineMode;
    }

    public static boolean isLedInUse(DiagnosisTakePictureActivity activity) {
        return activity.ledInUse;
    }

    public static boolean setLedInUse(DiagnosisTakePictureActivity activity, boolean value) {
        activity.ledInUse = value;
        return value;
    }

    public static int getLedFailCount(DiagnosisTakePictureActivity activity) {
        return activity.mFailCount;
    }

    public static int setLedFailCount(DiagnosisTakePictureActivity activity, int value) {
        activity.mFailCount = value;
        return value;
    }

    public static int increaseLedFailCount(DiagnosisTakePictureActivity activity) {
        return activity.mFailCount++;
    }

    public static int getHandsetLevel(DiagnosisTakePictureActivity activity) {
        return activity.handsetLevel;
    }

    public static int setHandsetLevel(DiagnosisTakePictureActivity activity, int value) {
        activity.handsetLevel = value;
        return value;
    }

    public static int increaseHandsetLevel(DiagnosisTakePictureActivity activity) {
        return activity.handsetLevel++;
    }

    public static int getManualFocusValue(DiagnosisTakePictureActivity activity) {
        return activity.manualFocusValue;
    }

    public static int setManualFocusValue(DiagnosisTakePictureActivity activity, int value) {
        activity.manualFocusValue = value;
        return value;
    }

    public static int setManualFocusMode(DiagnosisTakePictureActivity activity, int value) {
        activity.manualFocusMode = value;
        return value;
    }

    public static int getManualFocusIndex(DiagnosisTakePictureActivity activity) {
        return activity.mMF_LEVEL;
    }

    public static int setFocusLevel(DiagnosisTakePictureActivity activity, int level) {
        activity.applyManualFocusLevel(level);
        return level;
    }

    public static int getManualFocusStep(DiagnosisTakePictureActivity activity) {
        return activity.manualFocusStep;
    }

    public static int incrementManualFocusStep(DiagnosisTakePictureActivity activity) {
        return activity.manualFocusStep++;
    }

    public static int setLastMoistureValue(DiagnosisTakePictureActivity activity, int value) {
        activity.lastMoistureValue = value;
        return value;
    }

    public static int setMoistureValueT(DiagnosisTakePictureActivity activity, int value) {
        activity.moistureValueT = value;
        return value;
    }

    public static int setMoistureValueU(DiagnosisTakePictureActivity activity, int value) {
        activity.moistureValueU = value;
        return value;
    }

    public static int getSebumValueT(DiagnosisTakePictureActivity activity) {
        return activity.sebumValueT;
    }

    public static int setSebumValueT(DiagnosisTakePictureActivity activity, int value) {
        activity.sebumValueT = value;
        return value;
    }

    public static int getSebumValueU(DiagnosisTakePictureActivity activity) {
        return activity.sebumValueU;
    }

    public static int setSebumValueU(DiagnosisTakePictureActivity activity, int value) {
        activity.sebumValueU = value;
        return value;
    }

    public static int getOilValueT(DiagnosisTakePictureActivity activity) {
        return activity.oilValueT;
    }

    public static int setOilValueT(DiagnosisTakePictureActivity activity, int value) {
        activity.oilValueT = value;
        return value;
    }

    public static int getOilValueU(DiagnosisTakePictureActivity activity) {
        return activity.oilValueU;
    }

    public static int setOilValueU(DiagnosisTakePictureActivity activity, int value) {
        activity.oilValueU = value;
        return value;
    }

    public static LinkedList<String> getPoreImagePaths(DiagnosisTakePictureActivity activity) {
        return activity.poresPaths;
    }

    public static LinkedList<String> getSpotImagePaths(DiagnosisTakePictureActivity activity) {
        return activity.spotsPaths;
    }

    public static LinkedList<String> getWrinkleImagePaths(DiagnosisTakePictureActivity activity) {
        return activity.wrinklesPaths;
    }

    public static LinkedList<String> getUvImagePaths(DiagnosisTakePictureActivity activity) {
        return activity.acnePaths;
    }

    public static LinkedList<String> getKeratinImagePaths(DiagnosisTakePictureActivity activity) {
        return activity.keratinPaths;
    }

    public static ImageView getImageSnapshot(DiagnosisTakePictureActivity activity) {
        return activity.imageLeft;
    }

    public static Button getDeleteButton(DiagnosisTakePictureActivity activity) {
        return activity.deleteButton;
    }

    public static ImageView getImageSebumT(DiagnosisTakePictureActivity activity) {
        return activity.imageRight;
    }

    public static ImageView getImageSebumU(DiagnosisTakePictureActivity activity) {
        return activity.imageCenter;
    }

    public static ImageView getImageOil(DiagnosisTakePictureActivity activity) {
        return activity.bottomImageView;
    }

    public static LinearLayout getLayoutRight(DiagnosisTakePictureActivity activity) {
        return activity.layoutRight;
    }

    public static RelativeLayout getResultView(DiagnosisTakePictureActivity activity) {
        return activity.focusLayout;
    }

    public static Dialog getSleepDialog(DiagnosisTakePictureActivity activity) {
        return activity.mSleepDialog;
    }

    public static Dialog setSleepDialog(DiagnosisTakePictureActivity activity, Dialog dialog) {
        activity.mSleepDialog = dialog;
        return dialog;
    }

    public static Dialog setAlertDialog(DiagnosisTakePictureActivity activity, Dialog dialog) {
        activity.alertDialog = dialog;
        return dialog;
    }

    public static Dialog getConfirmDialog(DiagnosisTakePictureActivity activity) {
        return activity.confirmDialog;
    }

    public static int getLastFrameType(DiagnosisTakePictureActivity activity) {
        return activity.lastFrameType;
    }

    public ImageView mImgGalleryLeft;
    public ImageView mImgGalleryCenter;
    public ImageView imgBottomImage;
    public CheckBox mChkSelectA;
    public CheckBox mChkSelectB;
    public CheckBox mChkSelectC;
    public CheckBox mChkSelectD;
    public GridView gvGallery;
    public LinearLayout mLayoutLiveView;
    public LinearLayout mLayoutGallery;
    public LinearLayout llBottom;
    public Animation animFadein;
    public Animation animFadeout;
    public final String mTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public int totalFramecount = 5;
    public int mFrameRate = 20;
    public DBSFileNameRuleHandler mFileNameRuleHandler = null;
    public LinkedList<String> mImgPathQueue4 = new LinkedList<>();
    public LinkedList<String> mImgPathQueue5 = new LinkedList<>();
    public float LAYOUT_RATIO_GALLERY;
    public int diagnosisMenuId;
    public int captureDelay;
    public int frameDataLimit;

    public class CaptureThread extends Thread implements Runnable {

        public int mRet = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");

                mRet = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + mRet);

                String ver;
                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {
                    CommandInfo mCI = new CommandInfo();
                    mCI.readDataBy(ClientSocket.socketInputStream);

                    if (mCI.cmd == (byte) 0x16) {
                        ver = mCI.reserved0 + "." + mCI.reserved1 + "." + mCI.reserved2;
                        JLog.d("VER: " + ver);
                        ver = "" + mCI.reserved0 + mCI.reserved1 + mCI.reserved2;
                        int version = Integer.parseInt(ver);
                        switch (version) {
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;

                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;

                            default:
                                CameraAPI.FW_VER = 102;
                                if (version >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                        }
                        JLog.d("FW_VER: " + version);
                    }
                } catch (Exception e) {
                    mRet = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + mRet);
                if (mRet == 1) {
                    setConnected(DiagnosisTakePictureActivity.this, false);
                    interrupt();
                } else {
                    setSleepMode(DiagnosisTakePictureActivity.this, false);
                    ClientSocket.sendCommandStartLive();
                    Log.d("CDP", "sendCommandStartLive");

                    Header h = new Header();
                    readLoop:
                    while (isConnected(DiagnosisTakePictureActivity.this) && !Thread.currentThread().isInterrupted()) {
                        setCameraReady(DiagnosisTakePictureActivity.this, false);

                        int sleepCount = 0;
                        while (ClientSocket.socketInputStream.available() < h.getSizeOfSelf()) {

                            if (Thread.currentThread().isInterrupted()) break readLoop;

                            if (sleepCount >= 5000) {
                                setConnected(DiagnosisTakePictureActivity.this, false);
                                break readLoop;
                            }

                            Thread.sleep(1);
                            sleepCount++;
                        }

                        h.readDataBy(ClientSocket.socketInputStream);

                        final int type = h.header_type;

                        if (type != 33) {
                            Log.d("CDP", "type: " + type);
                        }

                        // Split the header type into its bit fields
                        int front, angle, illu;
                        illu = type & 0xF;
                        angle = type & 240;
                        front = type & 3840;
                        if ((type & 61440) != 0 && getDiagnosisMode(DiagnosisTakePictureActivity.this) != -1) {
                            mHandler.sendEmptyMessage(1);
                        }
                        if (front != 0 && getDiagnosisMode(DiagnosisTakePictureActivity.this) != -1) {
                            mHandler.sendEmptyMessage(2);
                        }

                        if (angle == 16) {
                            mHandler.obtainMessage(0, h.extend_data).sendToTarget();
                        } else if (angle == 32) {
                            if (getBatteryLevel(DiagnosisTakePictureActivity.this) != h.extend_data) {
                                setBatteryLevel(DiagnosisTakePictureActivity.this, h.extend_data);
                                mHandler.obtainMessage(5, h.extend_data).sendToTarget();
                            }
                        } else if (angle == 48) {
                            // Focus value
                            mHandler.obtainMessage(333, h.extend_data).sendToTarget();
                            JLog.d("Focus Value: " + h.extend_data);
                        } else if (angle == 64) {
                            mHandler.sendEmptyMessage(1010);
                        } else if (angle == 80 && !isSleepMode(DiagnosisTakePictureActivity.this)) {
                            setSleepMode(DiagnosisTakePictureActivity.this, true);
                            mHandler.sendEmptyMessage(1011);

                            setConnected(DiagnosisTakePictureActivity.this, false);
                            break;
                        }

                        if (illu != 0) {
                            int length = (h.size - h.getSizeOfSelf());

                            if (length <= 0) {
                                Log.e("TEST", "NegativeArraySize!!");
                                continue;
                            }

                            sleepCount = 0;
                            while (ClientSocket.socketInputStream.available() < length) {
                                if (Thread.currentThread().isInterrupted()) break readLoop;

                                if (sleepCount >= 5000) {
                                    Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                    setConnected(DiagnosisTakePictureActivity.this, false);
                                    stopBackgroundThread(DiagnosisTakePictureActivity.this);
                                    break readLoop;
                                }

                                Thread.sleep(1);
                                sleepCount++;
                            }

                            if (h.frame_type == 2) {
                                Log.d("TEST", "frame_type: 2");

                                byte[] ledInfo = new byte[length];

                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea("XX");

                                switch (getDiagnosisMode(DiagnosisTakePictureActivity.this)) {
                                    case 0:
                                        switch (getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this)) {
                                            case 20:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SEBUM));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.UPPER_HEAD));

                                                break;
                                            case 21:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SEBUM));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                                break;

                                            case 30:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.UPPER_HEAD));

                                                break;

                                            case 31:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                        }

                                        break;

                                    case 1:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 2:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SPOTS));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 3:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.WRINKLES));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_WRINKLES));

                                        break;

                                    case 4:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.IMPURITY));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 5:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.KERATIN));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    default:
                                        // Unknown diagnosis mode: end the thread
                                        return;
                                }

                                String newFolderPath = getTempFolderPath(DiagnosisTakePictureActivity.this) + File.separator + getDiagnosisMode(DiagnosisTakePictureActivity.this);
                                File existingFolder = new File(newFolderPath);
                                if (!existingFolder.exists()) {
                                    existingFolder = new File(newFolderPath);
                                    existingFolder.mkdirs();
                                    JSingleMediaScanner.onScanFileForResolver(DiagnosisTakePictureActivity.this.getApplicationContext(), newFolderPath);
                                }

                                String moistureInvalidFileName = getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getNameNotMoistureValue();
                                setCurrentImagePath(DiagnosisTakePictureActivity.this, newFolderPath + File.separator + moistureInvalidFileName + ".jpg");
                                Log.d("TEST", "mCurrentImagePath: " + getCurrentImagePath(DiagnosisTakePictureActivity.this));

                                OutputStream out = new FileOutputStream(new File(getCurrentImagePath(DiagnosisTakePictureActivity.this)));
                                Log.d("TEST", "** remainSize: " + length);

                                while (length > 0) {
                                    sleepCount = 0;
                                    while (ClientSocket.socketInputStream.available() < length) {
                                        if (Thread.currentThread().isInterrupted()) break readLoop;

                                        if (sleepCount >= 5000) {
                                            setConnected(DiagnosisTakePictureActivity.this, false);
                                            break readLoop;
                                        }
                                        Thread.sleep(1);
                                        sleepCount++;
                                    }
                                    int readlen = ClientSocket.socketInputStream.read(ledInfo, 0, length);
                                    Log.d("TEST", "readlen: " + readlen);
                                    Log.d("TEST", "remainSize: " + length);
                                    out.write(ledInfo, 0, readlen);
                                    length -= readlen;
                                }

                                out.flush();
                                out.close();
                                mHandler.obtainMessage(20000, getCurrentImagePath(DiagnosisTakePictureActivity.this)).sendToTarget();
                            } else {
                                byte[] buf = new byte[length];
                                while (length > 0) {
                                    sleepCount = 0;
                                    while (ClientSocket.socketInputStream.available() < length) {
                                        if (Thread.currentThread().isInterrupted()) break readLoop;
                                        if (sleepCount >= 5000) {
                                            setConnected(DiagnosisTakePictureActivity.this, false);
                                            break readLoop;
                                        }

                                        Thread.sleep(1);
                                        sleepCount++;
                                    }
                                    int readlen = ClientSocket.socketInputStream.read(buf, 0, length);
                                    length -= readlen;
                                }

                                if (!isDecoderStarted(DiagnosisTakePictureActivity.this) && h.frame_type == 0
                                        && getFrameCount(DiagnosisTakePictureActivity.this) == 0) {
                                    setFrameCount(DiagnosisTakePictureActivity.this, 1);
                                }


                                else if (!isDecoderStarted(DiagnosisTakePictureActivity.this) && h.frame_type == 0
                                        && getFrameCount(DiagnosisTakePictureActivity.this) == 1) {
                                    getLiveView(DiagnosisTakePictureActivity.this).initFFDecoder(0, h.width, h.height, buf);
                                    setDecoderStarted(DiagnosisTakePictureActivity.this, true);
                                    mHandler.sendEmptyMessageDelayed(10000, 1000);
                                }

                                // Prefix the frame data with its 4-byte frame type
                                byte[] frame_type = new byte[]
                                        {(byte) (h.frame_type >> 24), (byte) (h.frame_type >> 16), (byte) (h.frame_type >> 8), (byte) (h.frame_type)};

                                byte[] packet = ArrayUtils.addAll(frame_type, buf);
                                if (getFrameQueue(DiagnosisTakePictureActivity.this).size() >= getFrameQueueThreshold(DiagnosisTakePictureActivity.this)) {
                                    if (h.frame_type == 0) {
                                        if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                break;
                                            }
                                            Thread.sleep(1);
                                        }
                                    } else {
                                        if (getLastFrameType(DiagnosisTakePictureActivity.this) == 0) {
                                            if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                                if (Thread.currentThread().isInterrupted()) {
                                                    break;
                                                }
                                                Thread.sleep(1);
                                            }
                                        }
                                    }

                                } else {
                                    if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }
                                        Thread.sleep(1);
                                    }
                                }

                                setLastFrameType(DiagnosisTakePictureActivity.this, h.frame_type);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "NegativeArraySizeException");
            } finally {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "finally in Data Input Thread");
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "START_SLEEP_NOW: " + isSleepMode(DiagnosisTakePictureActivity.this));
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "sendSetCaptureMode: " + mRet);

                if (getLedCheckHandler(DiagnosisTakePictureActivity.this) != null) {
                    getLedCheckHandler(DiagnosisTakePictureActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisTakePictureActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisTakePictureActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureActivity.this, null);
                    }
                }

                if (mRet == 1) {
                    setCameraReady(DiagnosisTakePictureActivity.this, true);

                    if (ClientSocket.isConnected) {
                        if (getCaptureThread(DiagnosisTakePictureActivity.this) != null && getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                            setCaptureThread(DiagnosisTakePictureActivity.this, null);
                        }

                        if (getFrameConsumer(DiagnosisTakePictureActivity.this) != null && getFrameConsumer(DiagnosisTakePictureActivity.this).isAlive()) {
                            getFrameConsumer(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                        }

                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }

                    if (!isFinishing())
                        getUiHandler(DiagnosisTakePictureActivity.this).postDelayed(getWifiFailRunnableC(DiagnosisTakePictureActivity.this), 2000);
                } else {
                    if (ClientSocket.isConnected) {
                        if (getCaptureThread(DiagnosisTakePictureActivity.this) != null && getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                            setCaptureThread(DiagnosisTakePictureActivity.this, null);
                        }

                        if (getFrameConsumer(DiagnosisTakePictureActivity.this) != null && getFrameConsumer(DiagnosisTakePictureActivity.this).isAlive()) {
                            getFrameConsumer(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                        }

                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }
                    if (!isSleepMode(DiagnosisTakePictureActivity.this)) {
                        if (isShowSleepMessage) {
                            return;
                        }
                        if (!isFinishing()) {
                            getUiHandler(DiagnosisTakePictureActivity.this).postDelayed(getWifiFailRunnableB(DiagnosisTakePictureActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }

    // Moves incoming frame packets from the frame queue to the send queue and feeds the live view.
    public class FrameConsumer extends Thread {
        @Override
        public void run() {
            try {
                while (!Thread.currentThread().interrupted()) {
                    // The frame queue stays locked while a packet is taken, decoded and handed on.
                    // Drawing happens after the lock is released.
                    synchronized (getFrameQueue(DiagnosisTakePictureActivity.this)) {
                        byte[] frameDataPacket = (byte[]) getFrameQueue(DiagnosisTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
                        if (frameDataPacket != null && frameDataPacket.length > 0) {
                            // Reads the first four bytes as a big-endian int. For example, 00 00
                            // 01 02 gives 258. A packet must be at least 4 bytes long, because
                            // only length > 0 is checked.
                            int indicator = ((frameDataPacket[0] & 0xFF) << 24) +
                                    ((frameDataPacket[1] & 0xFF) << 16) +
                                    ((frameDataPacket[2] & 0xFF) << 8) +
                                    ((frameDataPacket[3] & 0xFF) << 0);
                            // The payload is the packet without its 4-byte header. A packet of
                            // exactly 4 bytes gives an empty payload.
                            byte[] frameData = new byte[frameDataPacket.length - 4];
                            for (int index = 4; index < frameDataPacket.length; index++) {
                                frameData[index - 4] = frameDataPacket[index];
                            }
                            // when the frame queue is backed up, only packets with indicator 0 are forwarded
                            if (getFrameQueue(DiagnosisTakePictureActivity.this).size() >= getFrameRate(DiagnosisTakePictureActivity.this)){
                                // When the queue is backed up, packets with any other indicator
                                // are dropped here.
                                if (indicator == 0){
                                    // If the send queue stays full for 1 ms, this frame is
                                    // dropped, not retried.
                                    if (!getDataQueue(DiagnosisTakePictureActivity.this).offer(frameData, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) break;
                                        Thread.sleep(1);
                                    }
                                }
                            }else{
                                if (!getDataQueue(DiagnosisTakePictureActivity.this).offer(frameData, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) break;
                                    Thread.sleep(1);
                                }
                            }
                        }
                    }
                    // Polls on every pass, even when nothing was offered, so frames already queued
                    // still get drawn.
                    getLiveView(DiagnosisTakePictureActivity.this).frameData = (byte[]) getDataQueue(DiagnosisTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
                    if (getLiveView(DiagnosisTakePictureActivity.this).frameData != null) {
                        getLiveView(DiagnosisTakePictureActivity.this).draw();
                    } else {
                        if (Thread.currentThread().isInterrupted()) break;
                        Thread.sleep(1);
                    }
                }
            } catch (InterruptedException e) {
                // Interrupting the thread during a poll, offer or sleep ends the loop here.
                Log.i("updateLiveImageThread", "Update Thread Exit!!");
            } finally {
                Log.i("updateLiveImageThread", "finally in update Thread");
                // The decoder is closed only if it was started. The flag is then reset, so a
                // later thread exit does not close it again.
                if (isDecoderStarted(DiagnosisTakePictureActivity.this)) {
                    getLiveView(DiagnosisTakePictureActivity.this).closeDecoder();
                    setDecoderStarted(DiagnosisTakePictureActivity.this, false);
                }
            }
        }
    }
}
