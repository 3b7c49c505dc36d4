package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;

public class DiagnosisAutoTakePictureActivity extends BaseActivity {

        public ProgramsDataSet programsDataSet;
        public ScalableLayout.LayoutParams itemCellLayoutParams;
        public WifiConnectedStatus wifiConnectedStatus;
        public boolean isReset;
        public int DEBUG_SCREEN;
        public WiFiHelperTask wiFiHelperTask;
        public String mImgName;
        public boolean isConnecting;
        public boolean isDialogShowing;
        public String mResultPath;
        public LinearLayout linearLayoutUI;
        public LiveView mLiveView;
        public int batteryLevel;
        public CaptureThread mCaptureThread;
        public boolean isAlreadyLEDOFF;
        public boolean isAlreadyLEDON;
        public boolean isShowErrorMsg;
        public boolean isShowSleepMessage;
        public CaptureThread2 mProcessThread;
        public CameraAPI cApi;
        public int mCurrentImagePostion;
        public String mImgOilTPath;
        public String mImgOilUPath;
        public String mImgSebumTPath;
        public String mImgSebumUPath;
        public boolean mbHansetManualLevel;
        public ImageView imageBGArrow;
        public LEDCheckHandler ledCheckHandler;
        public String mImagePath;
        public ImageView imageFlash;
        public boolean isCaptureDone;
        public HorizontalView mWheelView;
        public SelectGalleryAdapter selectAdapter;
        public ScalableLayout mContainerLayout;
        public Toast toastSleepMsg;
        public Button buttonRight;
        public Button buttonMenu;

        public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
        public Context mContextSCRef = null;

        public boolean isSocketConnected = false;
        public boolean isWifiConnected = false;

        /**
         * Holds at most 60 frames; once full, add throws, offer returns false and put blocks, so
         * the producer must drain or drop frames when it runs ahead.
         */
        public ArrayBlockingQueue<byte[]> frameQueueSC2 = new ArrayBlockingQueue<>(60);
        public int mFrameCountSC = 0;

        /**
         * -1 means no diagnosis mode has been used yet.
         */
        public int lastDiagnoseMode = -1;

        /**
         * Number of frames taken per burst capture.
         */
        public int imgBurstCount = 5;
        public int mnFrameInterval = 20;
        /**
         * -1 means no mode has been selected yet.
         */
        public int lastSelectedMode = -1;
        public DBSFileNameRuleHandler fileNameRuleHandler = null;

        public ArrayList<AutoCaptureImage> arrayAutoCaptureImages = new ArrayList<>();

        public ArrayList<Integer> arrayManualFocus = null;

        /**
         * Set while the activity is paused so background work can avoid touching the UI.
         */
        public boolean mIsPause = false;

        public WifiHandleDialog mWifiHandleDialog = null;

        /**
         * Wi-Fi helper callbacks keep the progress indicator in step with the request and report
         * the outcome to the user.
         */
        public WiFiHelperTask.WiFiAsynckTaskCallback mWiFiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {

                @Override
                public void onCancelRequest() {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                }

                @Override
                public void onPreRequest() {
                        showWifiProgress(DiagnosisAutoTakePictureActivity.this);
                }

                @Override
                public void onResult(int result) {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                        // A result of -1 is the failure path; any other value marks the Wi-Fi
                        // checkbox as connected.
                        if(result == -1){

                                String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                // On Android P and later an in-app message that leads to system
                                // Wi-Fi settings is shown in place of the helper screen; no dialog
                                // is built once the activity is finishing.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isFinishing()){

                                    // The dialog is kept in a field so the button handler can
                                    // dismiss it; a later failure replaces the reference.
                                    mWifiHandleDialog = new WifiHandleDialog(getContext(DiagnosisAutoTakePictureActivity.this));

                                    mWifiHandleDialog.
                                            setContents(String.format(getString(R.string.unable_join),PAIRED_SSID))
                                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mWifiHandleDialog.dismiss();

                                                    // NEW_TASK opens the system Wi-Fi settings as a
                                                    // separate task on top of this screen.
                                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            })
                                            .show();


                                }

                        }else{
                                // The checkbox may be missing from the current layout, so a lookup
                                // or cast failure is only logged.
                                try {
                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(true);
                                } catch (Exception e) {
                                        e.printStackTrace();

                                }
                        }
                }
        };




        /**
         * Long press opens a confirm dialog; accepting turns the LEDs off, drops the socket, stops
         * capture and processing, and resets the screen.
         */
        public View.OnLongClickListener onLongClickListener2 = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                        final LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(getContext(DiagnosisAutoTakePictureActivity.this));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(root);
                        // Touching outside dismisses the dialog with no action, the same as the
                        // cancel button.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        setupDialogLayout(DiagnosisAutoTakePictureActivity.this,root);

                        String contents = "";
                        // The text depends only on the socket flag at the moment of the long
                        // press; it is not updated while the dialog stays open.
                        if(ClientSocket.isConnected)
                                contents = getString(R.string.try_reconnect);
                        else
                                contents = getString(R.string.try_connect);


                        ((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
                        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(contents);

                        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        dialog.dismiss();
                                        // v is the accept button, so its id never matches any of
                                        // these cases and no applyCaptureCount call runs from
                                        // here.
                                        switch (v.getId()) {
                                                case R.id.btn_keratin:
                                                case R.id.btn_keratin_simple:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 5);
                                                        break;
                                                case R.id.btn_moisture:
                                                case R.id.btn_standard_moisture:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 0);
                                                        break;
                                                case R.id.btn_pores:
                                                case R.id.btn_standard_pores:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 1);
                                                        break;
                                                case R.id.btn_spots:
                                                case R.id.btn_standard_spots:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 2);
                                                        break;
                                                case R.id.btn_wrinkles:
                                                case R.id.btn_standard_wrinkles:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 3);
                                                        break;
                                                case R.id.btn_uv:
                                                case R.id.btn_standard_uv:
                                                        applyCaptureCount(DiagnosisAutoTakePictureActivity.this, 4);
                                                        break;
                                        }

                                        // Turns the LEDs off and drops the socket in the background, then resets the screen
                                        new AsyncTask<Object, Object, Object>() {
                                                @Override
                                                public Object doInBackground(Object... params) {
                                                        // Runs off the main thread so the LED command,
                                                        // stop-live and disconnect never block the UI.
                                                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                                                        // The stop-live command is sent only while the
                                                        // socket is still up; disconnect is called either
                                                        // way.
                                                        if(ClientSocket.isConnected){
                                                                ClientSocket.sendCommandStopLive();
                                                        }
                                                        ClientSocket.disconnect();


                                                        // The one-second pause gives the device time to act
                                                        // on the LED-off and stop-live commands before the
                                                        // UI state is reset.
                                                        try {
                                                                Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                        }
                                                        return null;
                                                }

                                                @Override
                                                public void onPostExecute(Object o) {
                                                        // Both threads are interrupted only if they exist
                                                        // and are still running, so a reset with no capture
                                                        // in progress does not hit a null reference.
                                                        if (getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                                                        && getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                                                                getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                                                        }
                                                        if (getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                                                        && getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                                                                getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                                                        }
                                                        // The flags are cleared before resetState so the
                                                        // reset sees the screen as fully disconnected.
                                                        setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                                        setWifiConnected(DiagnosisAutoTakePictureActivity.this, false);

                                                        resetState(DiagnosisAutoTakePictureActivity.this);
                                                }
                                        }.execute();
                                }
                        });


                        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        dialog.dismiss();
                                }
                        });

                        // Returning false leaves the long press unconsumed, so a normal click
                        // listener on the same view may still fire after the dialog opens.
                        return false;
                }
        };

        /**
         * Same 60-frame cap as frameQueueSC2; a full queue makes the producer wait or lose frames
         * instead of growing without bound.
         */
        public ArrayBlockingQueue<byte[]> liveFrameQueue = new ArrayBlockingQueue<>(60);
        public Handler mHandler = new Handler();

        // Shows the Wi-Fi failure message, or opens the Wi-Fi helper screen on older Android versions
        public Runnable connectionFailedRunnable = new Runnable() {
                @Override
                public void run() {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                        applyCameraState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                // On P and later, canceling or confirming the dialog unchecks the
                                // Wi-Fi checkbox so it does not show a connection that failed.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getContext(DiagnosisAutoTakePictureActivity.this));

                                        mWifiHandleDialog.
                                                setContents(String.format(getString(R.string.unable_join),PAIRED_SSID))
                                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialogInterface) {
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                mWifiHandleDialog.dismiss();
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .show();
                                }else if(isDifferentResolution(DiagnosisAutoTakePictureActivity.this)){
                                        // SINGLE_TOP stops repeated failures from stacking several
                                        // helper screens.
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Timeout path; it behaves exactly like connectionFailedRunnable, so a change to one
         * should usually be made to all three failure runnables.
         */
        public Runnable connectionTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                        applyCameraState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getContext(DiagnosisAutoTakePictureActivity.this));

                                        mWifiHandleDialog.
                                                setContents(String.format(getString(R.string.unable_join),PAIRED_SSID))
                                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialogInterface) {
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                mWifiHandleDialog.dismiss();
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .show();
                                }else if(isDifferentResolution(DiagnosisAutoTakePictureActivity.this)){
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Reconnect failure path, with the same steps as the failure and timeout runnables.
         */
        public Runnable reconnectFailedRunnable = new Runnable() {
                @Override
                public void run() {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                        applyCameraState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getContext(DiagnosisAutoTakePictureActivity.this));

                                        mWifiHandleDialog.
                                                setContents(String.format(getString(R.string.unable_join),PAIRED_SSID))
                                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialogInterface) {
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                mWifiHandleDialog.dismiss();
                                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
                                                        }
                                                })
                                                .show();
                                }else if(isDifferentResolution(DiagnosisAutoTakePictureActivity.this)){
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Always opens the helper screen, whatever the Android version, after clearing the
         * progress and marking the camera off.
         */
        public Runnable showWifiHelperRunnable = new Runnable() {
                @Override
                public void run() {
                        hideWifiProgress(DiagnosisAutoTakePictureActivity.this);
                        applyCameraState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                startActivity(new Intent(getContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                }
        };

        public Dialog mDialog = null;
        public Dialog mAlertDialog = null;

        public final float THRESHOLD_RATIO;
        public final int MSG_START_CHECK;
        public final int MSG_SNAPSHOT;
        public final int MSG_MOISTURE_DATA;
        public final int MSG_BATTERY_LEVEL;
        public final int MSG_MANUAL_FOCUS;
        public final int MSG_CAPTURE_READY;
        public final int MSG_MOISTURE_SELECT;
        public Toast toastAutoCaptureMsg;
        public final int MSG_MANUAL_FOCUS_VALUE;
        public int manualFocusValue;
        public int captureStep;
        public int moistureMode;
        public int ledLevel;
        public int retryCount;
        public int sleepCount;
        public int focusStep;
        public final int MSG_SLEEP_SHOW;
        public final int MSG_SLEEP_HIDE;
        public final int MSG_SNAPSHOT_FILE;
        public final int MSG_MANUAL_LEVEL;
        public final int MSG_SLEEP_READY;
        public final int MSG_SLEEP_START;
        public final int MSG_RESET_RESOLUTION;
        public Dialog mProgressDialog;
        public boolean isLEDONOFFScenario;
        public int captureCount;
        public int selectedIndex;
        public Handler mUiHandler;
        public Dialog mWaitDialog;
        public BaseLoaderCallback mLoaderCallback;
        public int stepIndex;
        public final int STEP_MOISTURE;
        public final int STEP_PORES;
        public final int STEP_SPOTS;
        public final int STEP_WRINKLES;
        public final int STEP_UV;
        public final int STEP_KERATIN;
        public int sleepTimeout;
        public final int MOISTURE_MODE_SEBUM;
        public final int MOISTURE_MODE_PORE;
        public boolean isOpenCVLoaded;
        public int errorCount;

    }
