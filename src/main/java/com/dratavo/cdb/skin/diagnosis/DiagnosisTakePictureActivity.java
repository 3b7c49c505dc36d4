package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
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
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;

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
    public int connectionCount;
    public LinearLayout layoutTop;
    public WiFiHelperTask wifiHelperTask;
    public LinearLayout layoutLeft;
    public LinearLayout centerLayout;
    public LinearLayout layoutRight;
    public RelativeLayout focusLayout;
    public String currentSsid;
    public LiveView liveView;
    public boolean socketReady;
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
    public FrameConsumer sendThread;
    public CameraAPI cameraApi;
    public String captureSSID;
    public Animation fadeOutAnimation;
    public Animation fadeInAnimation;
    public Animation animBlink;
    public ImageView bottomImageView;
    public String fileName;
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context context = null;
    public boolean isConnected = false;
    public boolean cancelled = false;
    /**
     * Holds at most 60 frames. The bounded queue keeps a slow consumer from letting frames pile up
     * in memory without limit.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int frameCount = 0;
    public int currentState = -1;
    public int countdownSeconds = 5;
    public int frameRate = 20;
    public int lastState = -1;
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
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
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
            applyTextType(DiagnosisTakePictureActivity.this, layout);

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
                            if( getSendThread(DiagnosisTakePictureActivity.this) != null &&  getSendThread(DiagnosisTakePictureActivity.this).isAlive()){
                                getSendThread(DiagnosisTakePictureActivity.this).interrupt();
                            }

                            // Connected and cancelled are both cleared before updateView, so the
                            // refreshed screen shows the disconnected state.
                            setConnected(DiagnosisTakePictureActivity.this,false);
                            setCancelled(DiagnosisTakePictureActivity.this,false);
                            updateView(DiagnosisTakePictureActivity.this);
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
     * The three wifiFail runnables have identical bodies. Each hides the loading dialog and clears
     * the paused flag before the finishing check, so that state is reset even when the activity is
     * closing.
     */
    public Runnable wifiFailRunnableA = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setPaused(DiagnosisTakePictureActivity.this,false);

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
            setPaused(DiagnosisTakePictureActivity.this,false);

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
            setPaused(DiagnosisTakePictureActivity.this,false);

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
     * dialog and the paused flag.
     */
    public Runnable wifiSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialogFor(DiagnosisTakePictureActivity.this);
            setPaused(DiagnosisTakePictureActivity.this,false);

            if(isFinishing()){
                return;
            }
            startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    };

    public Dialog alertDialog = null;
    public Dialog cancelDialog = null;
    /**
     * These final fields are declared with no value here. Each one must be assigned exactly once
     * in every constructor before use.
     */
    public final float scaleFactor;
    public final int msgHandsetFocusMode;
    public final int msgHandsetManualMode;
    public final int msgCameraFocusCode;
    public final int msgSleepCode;
    public final int msgWakeCode;
    public final int msgResetCode;
    public final int msgCameraReconnectCode;
    public Toast statusToast;
    public final int msgCameraDisconnectCode;
    public int isoValue;
    public int currRuigentStep;
    public int currentMode;
    public int pixelFrameWidth;
    public int pixelFrameHeight;
    public int fpsStationaryInterval;
    public int fpsNormalInterval;
    public final int msgWifiEnable;
    public final int msgWifiDisable;
    public final int msgFPSNormalInterval;
    public final int msgFPSStationaryInterval;
    public final int msgMoistureErrorCode;
    public final int msgEditorgramCode;
    public final int msgHansetManualManageTime;
    public Dialog infoDialog;
    public boolean isLEDONOFFScenario;
    public int previewWidth;
    public int previewHeight;
    public Handler handler;
    public Dialog confirmDialog;
    public BaseLoaderCallback loaderCallback;
    public boolean analysisRunning;
    public int capturePosition;
    public final int MESSAGE_SKIN_MOISTURE;
    public final int MESSAGE_SKIN_SUMMARY;
    public final int MESSAGE_SKIN_OVERALL;
    public final int MESSAGE_SKIN_WRINKLES;
    public final int MESSAGE_SKIN_SHINE;
    public final int MESSAGE_SKIN_SMOOTH;
    public int captureStep;
    public final int errorCapture;
    public final int completeCapture;
    public final int CAPTURE_MODE_SINGLE;
    public final int CAPTURE_MODE_CONTINUOUS;
    public final int ACTION_TYPE_CAPTURE;
    public final int ACTION_TYPE_DEBUG;
    public boolean cameraReady;
    public int measureStep;
}
