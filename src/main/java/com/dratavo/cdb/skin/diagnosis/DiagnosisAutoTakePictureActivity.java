/*
 * Runs a skin diagnosis camera screen: it connects to a camera device over a socket, shows its
 * live stream, saves the stills it sends and passes them to analysis. onClick selects a diagnosis
 * mode and sends camera, LED and focus commands from AsyncTasks, and mTimerHandler turns device
 * events into mode switches, focus steps, moisture values and gallery updates. CaptureThread reads
 * headers and payloads from the socket, writes JPEG payloads to files and queues other frames;
 * CaptureThread2 passes them on and draws them on the LiveView. onResume starts the device check
 * that creates both threads, and onPause disconnects and stops them.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.animation.AnimationUtils;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JUtils;
import java.util.Map;
import org.opencv.android.LoaderCallbackInterface;
import android.view.animation.Animation;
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
import android.media.SoundPool;
import android.view.Gravity;
import android.widget.AdapterView;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import org.opencv.android.OpenCVLoader;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import java.util.HashMap;
import android.view.ViewGroup;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;

// Diagnosis capture screen: click handling for analysis, image deletion, capture modes,
// manual focus steps, Wi-Fi and navigation.
@SuppressWarnings("unchecked")
public class DiagnosisAutoTakePictureActivity extends BaseActivity {

        public ProgramsDataSet programsDataSet;
        public ScalableLayout.LayoutParams itemCellLayoutParams;
        public WifiConnectedStatus wifiConnectedStatus;
        public boolean isReset;
        public int DEBUG_SCREEN;
        public String mImgName;
        public boolean isConnecting;
        public boolean isDialogShowing;
        public String mResultPath;
        public LinearLayout linearLayoutUI;
        /**
         * Together with isAlreadyLEDON, records which LED request was last sent in the
         * firmware-130 LED branch of the moisture message. The two are always set as opposites
         * there, and each is checked before sending, so requestLEDON is not repeated while the
         * wanted state has not changed.
         */
        public boolean isAlreadyLEDOFF;
        public boolean isAlreadyLEDON;
        /**
         * Set by showErrorDialog while the measurement error dialog is open and cleared by that
         * dialog's accept button. While it is true, MSG_CAPTURE returns before any capture command
         * is sent.
         */
        public boolean isShowErrorMsg;
        /**
         * True while the sleep notice dialog is open. It keeps MSG_SLEEP_READY from opening a
         * second dialog, and it makes CaptureThread's exit path return without posting the
         * connection timeout prompt. MSG_START_CHECK, MSG_SLEEP_START and the dialog's accept
         * button clear it.
         */
        public boolean isShowSleepMessage;
        public CameraAPI cApi;
        /**
         * Index into autoCaptureImages of the image shown in the preview. Each snapshot sets it to
         * the newest entry and a gallery tap sets it to the tapped position; the delete case
         * removes the entry at this index and then pulls it back inside the list.
         */
        public int mCurrentImagePostion;
        /**
         * Path of the latest moisture pore-mode snapshot. runDiagnosisAnalysis passes it to the
         * analysis as the input file, and the analyse buttons store it as the sebum T image when
         * captureMode is 1.
         */
        public String mImgOilTPath;
        public String mImgOilUPath;
        /**
         * Saved under the sebum T and U image preference keys when captureMode is 0, next to the
         * sebum values.
         */
        public String mImgSebumTPath;
        public String mImgSebumUPath;
        /**
         * Set when the handset button sends a preset focus level. The next MSG_MANUAL_FOCUS_VALUE
         * then only clears it and does not call callSetManualFocusLevel, so one reported focus
         * value after a preset does not move the ruler to a computed step.
         */
        public boolean mbHansetManualLevel;
        public ImageView imageBGArrow;
        /**
         * LED checker thread created in MSG_START_CHECK with the live view and mTimerHandler. Mode
         * buttons reset its count, and onPause and CaptureThread's exit stop it, interrupt it if
         * alive and drop the reference.
         */
        public LEDCheckHandler ledCheckHandler;
        /**
         * Path of the JPEG file CaptureThread is writing. It is set before the file is opened, and
         * the same path goes to the handler with MSG_SNAPSHOT once the file is closed.
         */
        public String mImagePath;
        public ImageView imageFlash;
        public boolean isCaptureDone;
        public HorizontalView mWheelView;
        public SelectGalleryAdapter selectAdapter;
        public ScalableLayout mContainerLayout;
        public Toast toastSleepMsg;
        /**
         * The retry button, bound in onInit. updateRetryButton enables it when some captured image
         * has the image type of the current mode.
         */
        public Button buttonRight;
        public Button buttonMenu;

        /**
         * Log tag CaptureThread reads through getLogTag for its exit messages.
         */
        public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
        public Context mContextSCRef = null;

        public ArrayBlockingQueue<byte[]> frameQueueSC2 = new ArrayBlockingQueue<>(60);
        public int mFrameCountSC = 0;

        public int lastDiagnoseMode = -1;

        public int imgBurstCount = 5;
        /**
         * Builds the names of saved JPEG files. onInit takes the shared instance and chooses quick
         * or full naming, and CaptureThread sets LED, camera mode and area codes on it before
         * naming each file.
         */
        public DBSFileNameRuleHandler fileNameRuleHandler = null;

        public ArrayList<AutoCaptureImage> arrayAutoCaptureImages = new ArrayList<>();

        public ArrayList<Integer> arrayManualFocus = null;

        /**
         * Read through isSkipHandling; while it is true MSG_CAPTURE returns before doing anything.
         */
        public boolean mIsPause = false;

        /**
         * Holds the most recent Wi-Fi prompt. Each prompt replaces it, and the button listeners of
         * a prompt dismiss whatever dialog is stored here when they run.
         */
        public WifiHandleDialog mWifiHandleDialog = null;

        /**
         * Callbacks of the WiFiHelperTask started by the Join buttons. The loading dialog is shown
         * before the request and hidden on cancel or result; a result of -1 shows the join failure
         * prompt on Android 9 and later, and any other result ticks the Wi-Fi checkbox.
         */
        public WiFiHelperTask.WiFiAsynckTaskCallback mWiFiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {

                @Override
                public void onCancelRequest() {
                        // Cancelling only hides the loading dialog; the checkbox keeps its current
                        // state.
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                }

                @Override
                public void onPreRequest() {
                        callShowLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                }

                @Override
                public void onResult(int result) {
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                        // -1 is taken as a failed join. The prompt names the SSID stored under
                        // PAIRED_SSID and its OK button opens the system Wi-Fi settings. Below
                        // Android 9, or while finishing, a failure leaves nothing on screen but
                        // the hidden loading dialog.
                        if(result == -1){

                                String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isFinishing()){

                                    mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

                                    mWifiHandleDialog.
                                            setContents(String.format(getString(R.string.unable_join),PAIRED_SSID))
                                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mWifiHandleDialog.dismiss();

                                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            })
                                            .show();


                                }

                        }else{
                                // Any exception from finding or ticking the checkbox is printed
                                // and ignored, so a result arriving when the view cannot be found
                                // does not end the app.
                                try {
                                                ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(true);
                                } catch (Exception e) {
                                        e.printStackTrace();

                                }
                        }
                }
        };




        /**
         * Long press on a mode button. It asks whether to reconnect, or to connect when
         * ClientSocket is not connected, and on accept tears the live connection down and runs the
         * device check again. Returning false leaves the long press unconsumed.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                        // A new dialog is built on each long press and no field keeps it; cancel
                        // or a touch outside just dismisses it.
                        final LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(root);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        applyTextTypeViewGroup(DiagnosisAutoTakePictureActivity.this,root);

                        String contents = "";
                        // The message depends only on ClientSocket.isConnected at the moment of
                        // the long press.
                        if(ClientSocket.isConnected)
                                contents = getString(R.string.try_reconnect);
                        else
                                contents = getString(R.string.try_connect);


                        ((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
                        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(contents);

                        // Accept first dismisses the dialog, then runs the teardown task; the
                        // reconnect itself happens in the task's onPostExecute.
                        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        dialog.dismiss();
                                        // v is the accept button, so its id never matches any of
                                        // these cases and no updateCaptureCount call runs from
                                        // here.
                                        switch (v.getId()) {
                                                case R.id.btn_keratin:
                                                case R.id.btn_keratin_simple:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 5);
                                                        break;
                                                case R.id.btn_moisture:
                                                case R.id.btn_standard_moisture:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 0);
                                                        break;
                                                case R.id.btn_pores:
                                                case R.id.btn_standard_pores:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 1);
                                                        break;
                                                case R.id.btn_spots:
                                                case R.id.btn_standard_spots:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 2);
                                                        break;
                                                case R.id.btn_wrinkles:
                                                case R.id.btn_standard_wrinkles:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 3);
                                                        break;
                                                case R.id.btn_uv:
                                                case R.id.btn_standard_uv:
                                                        updateCaptureCount(DiagnosisAutoTakePictureActivity.this, 4);
                                                        break;
                                        }

                                        // Turns the LEDs off and drops the socket in the background, then resets the screen
                                        new AsyncTask<Object, Object, Object>() {
                                                @Override
                                                public Object doInBackground(Object... params) {
                                                        // The LED is switched off before the stop-live
                                                        // command and the disconnect; these calls run in
                                                        // doInBackground so they stay off the main thread.
                                                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                                                        // Stop-live is sent only while connected, but
                                                        // disconnect is called either way, so a half-open
                                                        // connection is closed too.
                                                        if(ClientSocket.isConnected){
                                                                ClientSocket.sendCommandStopLive();
                                                        }
                                                        ClientSocket.disconnect();


                                                        // The one-second sleep delays onPostExecute, and
                                                        // with it the new device check, by a second after
                                                        // the disconnect.
                                                        try {
                                                                Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                        }
                                                        return null;
                                                }

                                                @Override
                                                public void onPostExecute(Object o) {
                                                        // Both reader threads are interrupted so their loops
                                                        // end, but their references stay set; onPause, in
                                                        // contrast, also clears them.
                                                        if (getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                                                        && getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                                                                getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                                                        }
                                                        if (getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                                                        && getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                                                                getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                                                        }
                                                        // The flags are cleared before callStartDeviceCheck so
                                                        // the device check sees the screen as fully disconnected.
                                                        setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                                        setCaptureRunning(DiagnosisAutoTakePictureActivity.this, false);

                                                        callStartDeviceCheck(DiagnosisAutoTakePictureActivity.this);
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

                        return false;
                }
        };

        public ArrayBlockingQueue<byte[]> liveFrameQueue = new ArrayBlockingQueue<>(60);

        // Shows the Wi-Fi failure message, or opens the Wi-Fi helper screen on older Android versions
        public Runnable connectionFailedRunnable = new Runnable() {
                @Override
                public void run() {
                        // updateWifiState(false) unticks the Wi-Fi box and makes it clickable
                        // again before any prompt is shown, so the user can start a new join.
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                        updateWifiState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                // Android 9 and later get an in-app prompt naming PAIRED_SSID
                                // whose cancel and OK both untick the Wi-Fi box. Older versions
                                // open WifiHelperImproveDialogActivity, adding
                                // PREF_DIFFRENT_RESOLUTION when isDifferentResolution, which reads
                                // captureError, is true.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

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
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Same steps as connectionFailedRunnable. CaptureThread posts it two seconds after a
         * normal exit when the device is not sleeping and no sleep dialog is showing, and onPause
         * removes it from the handler.
         */
        public Runnable connectionTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                        updateWifiState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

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
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Same steps as connectionFailedRunnable. CaptureThread posts it two seconds after an exit
         * caused by a failed set-up exchange; captureError is true by then, so below Android 9 the
         * helper screen gets the PREF_DIFFRENT_RESOLUTION extra.
         */
        public Runnable reconnectFailedRunnable = new Runnable() {
                @Override
                public void run() {
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                        updateWifiState(DiagnosisAutoTakePictureActivity.this, false);
                        if(!isFinishing()){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        String PAIRED_SSID = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");

                                        mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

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
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .putExtra("PREF_DIFFRENT_RESOLUTION", true)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }else{
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                        }
                }
        };

        /**
         * Always opens the helper screen, whatever the Android version, after clearing the
         * progress and unchecking the Wi-Fi toggle.
         */
        public Runnable showWifiHelperRunnable = new Runnable() {
                @Override
                public void run() {
                        callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);
                        updateWifiState(DiagnosisAutoTakePictureActivity.this, false);
                        // Starting the helper is skipped while the activity is finishing.
                        if(!isFinishing()){
                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                }
        };

        /**
         * Dialog shared by showReconnectDialog, showSleepDialog and showWifiDialog. It is created
         * once, with the layout of whichever method runs first, and later calls re-show it and set
         * new texts and listeners on that same dialog.
         */
        public Dialog mDialog = null;
        public Dialog mAlertDialog = null;
        public int MSG_BATTERY_LEVEL;
        public int MSG_MANUAL_FOCUS;
        public int MSG_CAPTURE_READY;
        public Toast toastAutoCaptureMsg;
        /**
         * Last focus value reported by the camera, stored by MSG_MANUAL_FOCUS_VALUE and compared
         * with mnManualLevelValue to find the ruler step.
         */
        public int manualFocusValue;
        public int retryCount;
        public int sleepCount;
        /**
         * Position in the handset button's three-preset focus cycle. It is incremented after each
         * preset is sent and reset to 0 once it passes 2; the UV and spots buttons set it to 1,
         * send that preset and leave it at 2.
         */
        public int focusStep;
        public int MSG_SNAPSHOT_FILE;
        public int MSG_MANUAL_LEVEL;
        public Dialog mProgressDialog;
        public int captureCount;
        public int selectedIndex;
        public Dialog mWaitDialog;
        public int stepIndex;
        public int sleepTimeout;
        public boolean isOpenCVLoaded;
        public int errorCount;

	/**
	 * Moisture mode from the stored config, read in onInit. At analysis, 0 saves the sebum values
	 * and images under the sebum keys and 1 saves the oil values and images under the same keys.
	 */
	public int captureMode;

	public WiFiHelperTask wifiHelperTask;

	public LinearLayout layoutContainer;
	/**
	 * Live preview created in onInit with the preview's layout params and added to
	 * layoutContainer. CaptureThread initialises its decoder, CaptureThread2 sets its frameData
	 * and draws, and CaptureThread2's exit closes the decoder.
	 */
	public LiveView liveView;

	/**
	 * Socket reader thread. onSocketConnected creates and starts it; onPause, the long-press
	 * reconnect, onBackgroundThreadStop and CaptureThread's own exit path interrupt it.
	 */
	public CaptureThread captureThread;

	/**
	 * Frame forwarding and drawing thread, created and started with captureThread in
	 * onSocketConnected and stopped the same ways.
	 */
	public CaptureThread2 processThread;

	/**
	 * Camera command helper created in onInit; mode buttons and handler cases use it to change
	 * camera mode and switch the LED.
	 */
	public CameraAPI cameraApi;

	public ScalableLayout scalableLayout;

	/**
	 * Bound to the delete button in onInit. It is enabled when a captured image is shown in the
	 * preview and disabled when a mode button hides the preview or the gallery becomes empty.
	 */
	public Button actionButton;

	public Context mActivityContext = null;

	public boolean capturing = false;
	/**
	 * True once CaptureThread has set up the live decoder. The decoder set-up runs only while it
	 * is false, so it must be cleared before a reconnect; CaptureThread2 clears it and closes the
	 * decoder when it exits.
	 */
	public boolean isCaptureRunning = false;

	/**
	 * Output queue of CaptureThread2, holding payloads with the four-byte type prefix removed;
	 * capacity 60, cleared in onSocketConnected.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<>(60);

	public int mFrameCount = 0;

	public int lastDiagnosisMode = -1;

	public ArrayList<Integer> mManualFocusSteps = null;

	/**
	 * Handler bound to the looper of the thread that creates the activity. CaptureThread posts the
	 * Wi-Fi failure runnables through it, and onPause removes them.
	 */
	public Handler handler = new Handler();

	/**
	 * Loading spinner dialog. showLoadingDialog builds it once and re-shows it; hideLoadingDialog
	 * dismisses it and sets it back to null, so the next show builds a new one.
	 */
	public Dialog pendingDialog = null;

	public final float THRESHOLD_RATIO = 0.1F;

	/**
	 * Message codes handled by mTimerHandler. CaptureThread sends most of them as bare numbers,
	 * for example 0 for moisture data, 1 for the handset button, 2 for capture, 5 for battery, 333
	 * for the focus value, 10000 for the start check and 20000 for a saved snapshot, so a changed
	 * value here must be changed there too.
	 */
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

	/**
	 * Measurement results for the T and U zones, -1 until a value arrives. The analyse buttons
	 * copy them into preferences for the next screen.
	 */
	public int mMoistureTValue = -1;
	public int mMoistureUValue = -1;
	public int mSebumTValue = -1;
	public int mSebumUValue = -1;
	public int mOilTValue = -1;
	public int mOilUValue = -1;

	/**
	 * Listed in the handler switch, where both fall through to the default case and do nothing.
	 */
	public final int MSG_SLEEP_SHOW = 100;
	public final int MSG_SLEEP_HIDE = 101;

	public final int MSG_LED_OFF = 11111;

	public final int MSG_LED_ON = 10101;

	/**
	 * 1010 arrives from CaptureThread for header sub-type 64 and 1011 for sub-type 80.
	 */
	public final int MSG_SLEEP_READY = 1010;
	public final int MSG_SLEEP_START = 1011;

	/**
	 * The handler case for this code only writes a log line.
	 */
	public final int MSG_RESET_RESOLUTION = 1020;

	public Dialog primaryDialogBackup = null;

	/**
	 * For firmware 130, chooses the branch that drives the LED from the moisture reading instead
	 * of the plain value handling; it starts false.
	 */
	public boolean isLEDONOFFScenario = false;

	public int mLastStepIndex = -1;

	/**
	 * Main-thread dispatcher for messages from CaptureThread, the LED checker and the analysis
	 * task. Cases read and update activity state through the static accessors, change camera
	 * modes, and send socket commands from short AsyncTasks so no network call runs on the main
	 * thread.
	 */
	public Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			final DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;

			switch (message.what) {
				// Converts a raw moisture reading, taken from the header's extend data, into a
				// normalised value. The reading is mapped from the device's reference points onto
				// the standard table by linear interpolation, then passed to the norm calculation
				// chosen by the serial number prefix.
				case MSG_MOISTURE_DATA: {
					int value = (Integer) message.obj;
					// reference table that matches the camera firmware
					int refMode = 2;
					// Firmware 130 readings are doubled before comparison, so a reading of 150 is
					// compared as 300; other firmware compares the raw value.
					if (CameraAPI.FW_VER == 130) {
						JLog.d("CameraAPI.FW_130");
						value = value * 2;
					} else {
						refMode = 1;
					}
					JLog.d("ORIGINAL DATA: " + value);

					String SN = PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_SERIAL_NUMBER");
					int nStdRefValue[];
					// Serial numbers starting with FA use the DS standard table and
					// onCNDNormCalculate; all others use the DP table and onNormCalculate.
					if (SN.startsWith("FA")) {
						nStdRefValue = JUtils.nStdDSRefValue;
					} else {
						nStdRefValue = JUtils.nStdDPRefValue;
					}
					// getRefValue gives the device's own reference points, and both loops read
					// entries 0 to 5. A negative first entry skips the interpolation, and the
					// reading goes straight to the norm calculation.
					int nCurrentRefValue[] = JUtils.getRefValue(getActivityContext(activity), SN, refMode);

					for (int n = 0; n < 6; n++) {
						JLog.d("nCurrentRefValue: " + nCurrentRefValue[n]);
					}

					int normValue;
					if (nCurrentRefValue[0] >= 0) {
						int nStep;
						// The reference points are scanned from the first, and nStep becomes the
						// first index whose point the reading reaches, so with falling points the
						// reading lies between points nStep-1 and nStep.
						for (nStep = 0; nStep < 6; nStep++) {
							if (value >= nCurrentRefValue[nStep]) {
								break;
							}
						}

						JLog.d("nStep: " + nStep);
						int nCorrectRef = 0;
						// At step 0 the reading is at or above the first point and maps to the
						// first standard value. Otherwise, with current points 800 and 600,
						// standard points 70 and 50 and a reading of 700, the ratio is 100 / 200 =
						// 0.5 and the corrected value is 70 - 0.5 * 20 = 60. A reading of 0 past
						// step 0 leaves the corrected value at 0.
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
						if (SN.startsWith("FA")) {
							normValue = JUtils.onCNDNormCalculate(getActivityContext(activity), nCorrectRef);
						} else {
							normValue = JUtils.onNormCalculate(getActivityContext(activity), nCorrectRef);
						}
					} else {
						if (SN.startsWith("FA")) {
							normValue = JUtils.onCNDNormCalculate(getActivityContext(activity), value);
						} else {
							normValue = JUtils.onNormCalculate(getActivityContext(activity), value);
						}
					}

					// The normalised value is stored as the T-zone moisture before any
					// firmware-specific handling, and the retry button is refreshed.
					setMoistureValueT(activity, normValue);
					callUpdateRetryButton(activity);

					Log.d("TAG", "CAMERA :" + CameraAPI.FW_VER);

					// On firmware 130 with isLEDONOFFScenario, a positive value resets the LED-off
					// count and turns the LED on if it was not already on; the fourth non-positive
					// reading in a row and later ones turn it off if not already off. Each reading
					// then sends another moisture control command while the activity is not
					// finishing.
					if (CameraAPI.FW_VER == 130) {
						if (activity.isLEDONOFFScenario) {
							JLog.d("mMoistureValue: " + normValue);

							JLog.d("isAlreadyLEDON: " + activity.isAlreadyLEDON);
							JLog.d("isAlreadyLEDOFF: " + activity.isAlreadyLEDOFF);

							if (normValue > 0) {
								setLedOffCount(activity, 0);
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
							// Outside the LED scenario a non-positive value is replaced by
							// getRandomIntNum(3, 7). The T value was already stored above, so the
							// replacement reaches only the U value, which is written in sebum
							// mode.
							if (normValue <= 0) {
								normValue = JUtils.getRandomIntNum(3, 7);
							}

							if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM)
								setMoistureValueU(activity, normValue);

							JLog.d("mMoistureValueT: " + getMoistureValueT(activity));
							JLog.d("mMoistureValueU: " + getMoistureValueU(activity));

							JLog.d("mSebumValueT: " + getSebumValueT(activity));
							JLog.d("mSebumValueU: " + getSebumValueU(activity));
						}
						JLog.d("mMoistureValue: " + normValue);
					} else {
						// Other firmware follows the same rule as the non-LED branch above: a
						// non-positive value is replaced, and in sebum mode the result is stored
						// as the U value.
						if (normValue <= 0) {
							normValue = JUtils.getRandomIntNum(3, 7);
						}

						JLog.d("mMoistureValueT: " + getMoistureValueT(activity));
						JLog.d("mMoistureValueU: " + getMoistureValueU(activity));

						JLog.d("mSebumValueT: " + getSebumValueT(activity));
						JLog.d("mSebumValueU: " + getSebumValueU(activity));

						if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM)
							setMoistureValueU(activity, normValue);

						JLog.d("mMoistureValue: " + normValue);
					}
					break;
				}
				// Handset button. A press while capture is not busy only marks capture busy and
				// switches the camera to the current mode's settings. Later presses close the
				// focus selector, turn autofocus off, and then step through preset manual focus
				// levels in optic mode 0 or ask for a single focus in optic mode 1.
				case MSG_HANDSET_BUTTON: {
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
								// Skin color DS, F5 or F6 selects the _DS camera variant for
								// pores, spots and wrinkles; any other stored value selects the
								// standard mode.
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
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
						// Returning here skips the focus handling, so a press that arms capture
						// does nothing else.
						return;
					}

					// Read before the focus selector is closed; it decides between the preset
					// cycle and the single focus command below.
					int opticMode = PreferenceHandler.getIntPreferences(getActivityContext(activity), "PREF_OPTIC_MODE");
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
						activity.mbHansetManualLevel = true;
						// The focus step cycles 0, 1, 2; anything above 2 wraps back to 0.
						if (getFocusStep(activity) > 2) {
							setFocusStep(activity, 0);
						}
						switch (getDiagnosisMode(activity)) {
							case STEP_MOISTURE:
								if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM) {
									// Each diagnosis step maps focus steps 0, 1 and 2 to its
									// own manual focus levels, for example pores use 4, 6 and 8 and
									// wrinkles use 0, 1 and 2.
									switch (getFocusStep(activity)) {
										case 0: callSetManualFocusLevel(activity, 0); break;
										case 1: callSetManualFocusLevel(activity, 5); break;
										case 2: callSetManualFocusLevel(activity, 8); break;
										default: break;
									}
								}
								break;
							case STEP_PORES:
								switch (getFocusStep(activity)) {
									case 0: callSetManualFocusLevel(activity, 4); break;
									case 1: callSetManualFocusLevel(activity, 6); break;
									case 2: callSetManualFocusLevel(activity, 8); break;
									default: break;
								}
								break;
							case STEP_SPOTS:
								switch (getFocusStep(activity)) {
									case 0: callSetManualFocusLevel(activity, 0); break;
									case 1: callSetManualFocusLevel(activity, 5); break;
									case 2: callSetManualFocusLevel(activity, 8); break;
									default: break;
								}
								break;
							case STEP_WRINKLES:
								switch (getFocusStep(activity)) {
									case 0: callSetManualFocusLevel(activity, 0); break;
									case 1: callSetManualFocusLevel(activity, 1); break;
									case 2: callSetManualFocusLevel(activity, 2); break;
									default: break;
								}
								break;
							case STEP_UV:
							case STEP_KERATIN:
								switch (getFocusStep(activity)) {
									case 0: callSetManualFocusLevel(activity, 0); break;
									case 1: callSetManualFocusLevel(activity, 5); break;
									case 2: callSetManualFocusLevel(activity, 8); break;
									default: break;
								}
								break;
							default:
								break;
						}
						// Incremented after the level is sent, so after the third press it reads
						// 3, which the wrap check above resets to 0 on the next press.
						incrementFocusStep(activity);
					} else if (opticMode == 1) {
						// Optic mode 1 sends one single-focus command; any other optic mode value
						// sends nothing beyond the autofocus-off command above.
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
				// Capture trigger from the device. In moisture sebum mode it only sends another
				// moisture control command. Otherwise a trigger while not busy arms capture like
				// the handset button; later triggers either hide a shown preview or send a capture
				// command, then close the focus selector and disable the focus button.
				case MSG_CAPTURE: {
					if (isSkipHandling(activity)) return;

					boolean isShowErrorMsg = activity.isShowErrorMsg;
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
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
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
					// While the measurement error dialog is open no capture is sent.
					if (activity.isShowErrorMsg)
						return;

					if (getDiagnosisMode(activity) != STEP_MOISTURE) {
						// A visible preview is cleared first: that trigger hides it, re-enables
						// the focus button and disables delete without capturing, and the next
						// trigger captures.
						if (getPreviewImage(activity).isShown()) {
							getPreviewImage(activity).setVisibility(View.GONE);
							activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf).setEnabled(true);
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
						// -1 means no moisture mode was chosen, so a toast asks for one and
						// nothing is sent; the listed moisture modes send the capture command.
						int moistureMode = getDiagnosisMoistureMode(activity);
						if (moistureMode == -1) {
							Toast.makeText(getActivityContext(activity), activity.getString(com.dratavo.cdb.skin.R.string.txt_select_the_diagnosis), Toast.LENGTH_SHORT).show();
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

					// The focus selector is closed and the focus button disabled here even on the
					// toast path, where nothing was sent.
					activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
					activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf).setEnabled(false);
					break;
				}
				// Battery value from CaptureThread, sent for sub-type 32 when it differs from the
				// last one. 5 is logged as charging; any other value has 33 subtracted, and a
				// result of 1 or less, a raw value of 34 or below, shows the low-battery toast
				// while not finishing.
				case 5: {
					int level = (Integer) message.obj;
					if (level == 5) {
						JLog.d("Battery Charging");
					} else {
						JLog.d("Battery " + level);
						level -= 33;
						if (level <= 1 && !activity.isFinishing()) {
							callShowLowBatteryToast(activity);
						}
					}
					break;
				}
				// Focus value from the camera, sent for sub-type 48. nStep ends as the last of the
				// nine mnManualLevelValue entries the value reaches, 0 when it reaches none; with
				// rising entries, a value between entries 3 and 4 gives step 3.
				case MSG_MANUAL_FOCUS_VALUE: {
					setManualFocusValue(activity, ((Integer) message.obj).intValue());
					JLog.d("MF: " + getManualFocusValue(activity));

					int nStep = 0;
					for (int n = 0; n < 9; n++) {
						if (getManualFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[n])
							nStep = n;
					}

					if (activity.mbHansetManualLevel) {
						activity.mbHansetManualLevel = false;
					} else {
						if (nStep > 8)
							nStep = 8;
						else if (nStep < 0)
							nStep = 0;

						callSetManualFocusLevel(activity, nStep);
					}
					break;
				}
				// Only logged; the break below ends the case.
				case MSG_RESET_RESOLUTION: {
					JLog.d("HANDLE_RESET_RESOLUTION!");
				}
				break;
				// Sent by CaptureThread one second after the live decoder is set up. It turns
				// autofocus on, shows Wi-Fi as connected (ticked, not clickable), starts a new
				// LEDCheckHandler that reports to this handler, and then re-selects the mode
				// button.
				case MSG_START_CHECK: {
					activity.isShowSleepMessage = false;

					new AsyncTask<Object, Object, Object>() {
						@Override
						public Object doInBackground(Object... arg0) {
							ClientSocket.sendCommandAutoFocusControl(true);
							return null;
						}
					}.execute();

					updateWifiState(activity, true);
					// The LED check handler is started only while the activity is not finishing,
					// since starting the thread after teardown has nothing to report to.
					if (!activity.isFinishing()) {
						setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), activity.mTimerHandler));
						getLedCheckHandler(activity).start();
					}

					if (!activity.isFinishing()) {
						// Posting with zero delay runs the step selection after this message has
						// finished, so the Wi-Fi state above is applied first.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Each case clicks the plain and the standard button of one mode,
								// and keratin is clicked only when WORK_MODE is not 0. The switch
								// value is getDiagnosisMoistureMode, and any value outside 0 to 5
								// clicks nothing.
								switch (getDiagnosisMoistureMode(activity)) {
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
										int nWorkingMode = PreferenceHandler.getIntPreferences(getActivityContext(activity), "WORK_MODE");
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
				// While capture is not busy, switches the camera to the current mode's settings
				// exactly as the handset button does and then marks capture busy. While busy it
				// only writes a log line.
				case MSG_LED_ON: {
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
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
								break;
							case STEP_SPOTS:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
								else
									getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
								break;
							case STEP_WRINKLES:
								if (!PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5") && !PreferenceHandler.getStrPreferences(getActivityContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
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
				// While capture is busy, clears the busy flag and, for non-moisture modes or
				// moisture sebum mode, turns the LED off and shows an LED OFF toast; in other
				// moisture modes only the flag is cleared. When not busy it only writes a log
				// line.
				case MSG_LED_OFF: {
					if (isCaptureBusy(activity)) {
						JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
						setCaptureBusy(activity, false);
						if (getDiagnosisMode(activity) != STEP_MOISTURE) {
							turnLedOff(activity);
							Toast.makeText(getActivityContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
						} else if (getDiagnosisMoistureMode(activity) == MOISTURE_MODE_SEBUM) {
							turnLedOff(activity);
							Toast.makeText(getActivityContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
						}
					} else {
						JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
					}
				}
				break;
				// A JPEG saved by CaptureThread, its path in obj. The image is shown, added to the
				// gallery with its type and selected, and then the flow moves on: pores switches
				// to spots and spots to UV with a capture three seconds later, UV switches to
				// moisture pore mode and captures again, moisture pore starts the analysis, and
				// wrinkles and keratin stop with retry enabled.
				case MSG_SNAPSHOT: {
					JLog.d("on call snapshot");
					final String absolutePath = (String) message.obj;
					// BitmapFactory.decodeFile returns null for a file it cannot decode, which
					// leaves the preview blank.
					Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);

					switch (getDiagnosisMode(activity)) {
						case STEP_MOISTURE: {
							int moistureMode = getDiagnosisMoistureMode(activity);
							if (moistureMode == MOISTURE_MODE_PORE) {
								getPreviewImage(activity).setImageBitmap(bitmap);
								getPreviewImage(activity).setVisibility(View.VISIBLE);

								getActionButton(activity).setEnabled(true);

								// Image type 1 is used for moisture, pores, spots and UV images,
								// type 2 for wrinkles and type 3 for keratin.
								getAutoCaptureImages(activity).add(new AutoCaptureImage(1, absolutePath));
								activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
								getGalleryAdapter(activity).notifyDataSetChanged();

								activity.mImgOilTPath = absolutePath;
								startSkinAnalysis(activity);
							}
						}
						break;

						case STEP_PORES:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getActionButton(activity).setEnabled(true);

							getAutoCaptureImages(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
							getGalleryAdapter(activity).notifyDataSetChanged();

							// Clicking the spots button runs its whole mode switch, including the
							// manual focus command, before the delayed capture fires.
							activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_spots));
							callSendCaptureControlDelayed(activity);
							break;

						case STEP_SPOTS:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getActionButton(activity).setEnabled(true);

							getAutoCaptureImages(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
							getGalleryAdapter(activity).notifyDataSetChanged();

							activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_uv));
							callSendCaptureControlDelayed(activity);
							break;

						case STEP_WRINKLES:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getActionButton(activity).setEnabled(true);

							getAutoCaptureImages(activity).add(new AutoCaptureImage(2, absolutePath));
							activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
							getGalleryAdapter(activity).notifyDataSetChanged();

							getRetryButton(activity).setEnabled(true);
							callUpdateRetryButton(activity);
							break;

						case STEP_UV:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getActionButton(activity).setEnabled(true);

							getAutoCaptureImages(activity).add(new AutoCaptureImage(1, absolutePath));
							activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
							getGalleryAdapter(activity).notifyDataSetChanged();

							// 31 is MOISTURE_MODE_PORE: the camera goes to pore mode and the
							// current mode to moisture, so the delayed capture's snapshot takes
							// the moisture pore branch and starts the analysis.
							callApplyDiagnosisMode(activity, 31);
							callSendCaptureControlDelayed(activity);
							break;

						case STEP_KERATIN:
							getPreviewImage(activity).setImageBitmap(bitmap);
							getPreviewImage(activity).setVisibility(View.VISIBLE);

							getActionButton(activity).setEnabled(true);

							getAutoCaptureImages(activity).add(new AutoCaptureImage(3, absolutePath));
							activity.mCurrentImagePostion = getAutoCaptureImages(activity).size() - 1;
							getGalleryAdapter(activity).notifyDataSetChanged();

							getRetryButton(activity).setEnabled(true);
							callUpdateRetryButton(activity);
							break;

						default:
							break;
					}

					// Analyse is enabled whenever at least one captured image exists, whatever
					// mode produced it.
					if (getAutoCaptureImages(activity).size() > 0)
						activity.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse).setEnabled(true);
					else
						activity.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse).setEnabled(false);

					break;
				}
				// Code 10 is the type runDiagnosisAnalysis hands to DiagnosisTotalAnalysis for
				// moisture mode 11. The map's VALUE entry is stored as the sebum T value and the
				// retry button is refreshed.
				case MSG_BRIGHTNESS_LEVEL: {
					int level = (Integer) ((Map) message.obj).get("VALUE");
					setSebumValueT(activity, level);
					callUpdateRetryButton(activity);
				}
				break;
				// Code 11 is the type handed to the analysis for moisture mode 31. The VALUE entry
				// is stored as the oil T value, then a background task switches the moisture mode
				// to 11 and sends a moisture control command.
				case MSG_MOISTURE_SELECT: {
					int value = (Integer) ((Map) message.obj).get("VALUE");
					setOilValueT(activity, value);
					new AsyncTask<Object, Object, Object>() {
						@Override
						public Object doInBackground(Object... arg0) {
							setDiagnosisMoistureMode(activity, 11);
							ClientSocket.sendCommandMoistureControl();
							return null;
						}

						@Override
						public void onPreExecute() {}
					}.execute();
				}
				break;
				// Sent by CaptureThread for sub-type 64. Shows a sleep notice with a shaking
				// device image, one at a time through isShowSleepMessage; serial numbers starting
				// with DVA get the img_cdp image and others img_cnd.
				case MSG_SLEEP_READY: {
					if (activity.isShowSleepMessage) return;
					JLog.d("HANDLE_READY_SLEEP!");

					activity.isShowSleepMessage = true;

					LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(com.dratavo.cdb.skin.R.layout.layout_dialog_sleep_ok_only, null);
					// Stored through setSleepDialog, which onPause reads to dismiss the dialog if
					// it is still showing.
					setSleepDialog(activity, new Dialog(activity));
					getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
					getSleepDialog(activity).setContentView(v);
					getSleepDialog(activity).setCanceledOnTouchOutside(true);
					getSleepDialog(activity).show();
					final ImageView imageView = (ImageView) getSleepDialog(activity).findViewById(com.dratavo.cdb.skin.R.id.img_contents);

					if (PreferenceHandler.getStrPreferences(activity.getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA")) {
						imageView.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cdp);
					} else {
						imageView.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cnd);
					}
					imageView.startAnimation(AnimationUtils.loadAnimation(getActivityContext(activity), com.dratavo.cdb.skin.R.anim.shake));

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
				// CaptureThread has already set isSleeping before sending this; with isSleeping
				// true its exit path posts no connection timeout prompt.
				case MSG_SLEEP_START: {
					activity.isShowSleepMessage = false;
					JLog.d("HANDLE_START_SLEEP!");

					// When the device goes to sleep, it is marked sleeping and WiFi is marked not
					// ready, so the connection must be set up again.
					setSleeping(activity, true);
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
	 * OpenCV manager callback: SUCCESS starts the skin analysis on the current moisture mode, and
	 * any other status goes to BaseLoaderCallback's default handling.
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

	/**
	 * Diagnosis modes kept in currentMode. The same numbers appear as literals in CaptureThread's
	 * file naming switch, in the long-press updateCaptureCount calls, in updateModeButtons' saved
	 * menu index and in the retry image-type mapping.
	 */
	public final int STEP_MOISTURE = 0;
	public final int STEP_PORES = 1;
	public final int STEP_SPOTS = 2;
	public final int STEP_WRINKLES = 3;
	public final int STEP_UV = 4;
	public final int STEP_KERATIN = 5;

	/**
	 * Moisture sub-modes kept in moistureMode: 11 selects the sebum camera mode and analysis type
	 * 10, 31 the pore camera mode and analysis type 11.
	 */
	public final int MOISTURE_MODE_SEBUM = 11;
	public final int MOISTURE_MODE_PORE = 31;

	/**
	 * Set by CaptureThread on a shutdown header and by MSG_SLEEP_START, cleared once a new
	 * connection has finished its set-up exchange. It lets a shutdown be handled once and stops
	 * the exit path from posting the timeout prompt.
	 */
	public boolean isSleeping = false;
    public ScalableLayout.LayoutParams cellLayoutParams;
    public WifiConnectedStatus wifiStatus;
    public boolean wifiReady;
    public int currentStep;
    /**
     * The preview ImageView, image_screenshot; getPreviewImage returns it and its layout params
     * also size the LiveView.
     */
    public ImageView flashImage;
    /**
     * Temp directory under CLIENT_PATH set in onInit; CaptureThread saves each JPEG into a
     * subfolder named after the diagnosis mode number.
     */
    public String saveFolderPath;
    public ImageView bgArrowImage;
    public boolean isWifiChecking;
    /**
     * Thumbnail strip bound to galleryAdapter in onInit; tapping an item shows that image.
     */
    public HorizontalView horizontalView;
    /**
     * Adapter given autoCaptureImages in onInit; the code calls notifyDataSetChanged after each
     * change to that list.
     */
    public SelectGalleryAdapter galleryAdapter;
    /**
     * Set to this in onInit, and getActivityContext returns it, so it is null before onInit runs.
     */
    public Context context = null;
    /**
     * The socket-connected flag behind isSocketConnected and setSocketConnected. CaptureThread's
     * main loop runs while it is true, so clearing it makes the loop end at its next check.
     */
    public boolean isCapturing = false;
    public boolean isCapturePending = false;
    /**
     * Default number of frames in one burst. It is read through getFrameQueueThreshold.
     */
    public int burstCount = 5;
    /**
     * Default spacing between captured frames. It is read through getQueueLimit.
     */
    public int frameInterval = 20;
    /**
     * Images captured in this session, in capture order, each with an image type and file path. It
     * backs the gallery and decides whether analyse and retry are enabled.
     */
    public ArrayList<AutoCaptureImage> autoCaptureImages = new ArrayList<>();
    public boolean isLoadingShown = false;
    /**
     * Input queue between CaptureThread and CaptureThread2, capacity 60. Each entry is a four-byte
     * big-endian frame type followed by the payload.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public float thresholdRatio;
    public int msgStartCheck;
    public int msgSnapshot;
    public int msgMoistureData;
    public int msgBatteryLevel;
    public int msgManualFocus;
    public int msgManualFocusValue;
    public int msgMoistureSelect;
    public int toastDuration;
    /**
     * Count of consecutive non-positive moisture readings in the firmware-130 LED branch; a
     * positive reading sets it back to 0.
     */
    public int ledOffCount;
    public int shutdownOtgStart;
    public int shutdownOtgStop;
    public int enableShutterMsg;
    public int cancelAutoCaptureMsg;
    /**
     * The sleep notice dialog, reached through getSleepDialog and setSleepDialog.
     */
    public Dialog cameraDialog;
    public int waitCount;
    public int targetPosition;

    // Static accessors used by the activity's inner classes.

    public static void callOnBackgroundThreadStop(DiagnosisAutoTakePictureActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisAutoTakePictureActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static int callGetMenuIndex(DiagnosisAutoTakePictureActivity activity) {
        return activity.getSelectedMenu();
    }

    public static String getLogTag(DiagnosisAutoTakePictureActivity activity) {
        return activity.TAG;
    }

    public static ImageView getBgArrowImage(DiagnosisAutoTakePictureActivity activity) {
        return activity.bgArrowImage;
    }

    public static int getFrameCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.mFrameCount;
    }

    public static int getLastDiagnosisMode(DiagnosisAutoTakePictureActivity activity) {
        return activity.lastDiagnosisMode;
    }

    public static Dialog getDialog(DiagnosisAutoTakePictureActivity activity) {
        return activity.mDialog;
    }

    public static boolean getWifiChecking(DiagnosisAutoTakePictureActivity activity) {
        return activity.isWifiChecking;
    }

    public static void callClearFrames(DiagnosisAutoTakePictureActivity activity) {
        activity.frameQueue.clear();
    }

    public static int getCurrentStep(DiagnosisAutoTakePictureActivity activity) {
        return activity.currentStep;
    }

    public static Button getActionButton(DiagnosisAutoTakePictureActivity activity) {
        return activity.actionButton;
    }

    public static int getRetryCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.retryCount;
    }

    /**
     * Returns the count from before the increment, as post-increment does.
     */
    public static int incrementRetryCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.retryCount++;
    }

    public static int getWaitCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.waitCount;
    }

    public static int incrementWaitCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.waitCount++;
    }

    public static void callShowLoadingDialog(DiagnosisAutoTakePictureActivity activity) {
        activity.showLoadingDialog();
    }

    public static int getLedOffCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.ledOffCount;
    }

    public static void callHideLoadingDialog(DiagnosisAutoTakePictureActivity activity) {
        activity.hideLoadingDialog();
    }

    public static boolean getLoadingShown(DiagnosisAutoTakePictureActivity activity) {
        return activity.isLoadingShown;
    }

    public static SelectGalleryAdapter getGalleryAdapter(DiagnosisAutoTakePictureActivity activity) {
        return activity.galleryAdapter;
    }

    public static boolean getCapturePending(DiagnosisAutoTakePictureActivity activity) {
        return activity.isCapturePending;
    }

    public static void callResetCaptureState(DiagnosisAutoTakePictureActivity activity) {
        activity.reset();
    }

    public static WifiConnectedStatus getWifiConnectedStatus(DiagnosisAutoTakePictureActivity activity) {
        return activity.wifiStatus;
    }

    public static void callShowLowBatteryToast(DiagnosisAutoTakePictureActivity activity) {
        activity.showLowBatteryToast();
    }

    public static void callOnSocketConnected(DiagnosisAutoTakePictureActivity activity) {
        activity.onSocketConnected();
    }

    /**
     * Does nothing when no dialog exists; otherwise dismisses it, drops the reference and clears
     * isLoadingShown, so the next showLoadingDialog builds a fresh dialog.
     */
    private void hideLoadingDialog() {
        Dialog dialog = pendingDialog;
        if (dialog != null) {
            dialog.dismiss();
            pendingDialog = null;
            isLoadingShown = false;
        }
    }

    public static WiFiHelperTask getWifiHelperTask(DiagnosisAutoTakePictureActivity activity) {
        return activity.wifiHelperTask;
    }

    public static int getTargetPosition(DiagnosisAutoTakePictureActivity activity) {
        return activity.targetPosition;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiTaskCallback(DiagnosisAutoTakePictureActivity activity) {
        return activity.mWiFiCallback;
    }

    public static int callGetClientSeq(DiagnosisAutoTakePictureActivity activity) {
        return activity.getClientSeq();
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisAutoTakePictureActivity activity) {
        return activity.ledCheckHandler;
    }

    public static Context getActivityContext(DiagnosisAutoTakePictureActivity activity) {
        return activity.context;
    }

    public static Toast getLowBatteryToast(DiagnosisAutoTakePictureActivity activity) {
        return activity.lowBatteryToast;
    }

    public static int getCaptureMode(DiagnosisAutoTakePictureActivity activity) {
        return activity.captureMode;
    }

    public static Dialog getPrimaryDialogBackup(DiagnosisAutoTakePictureActivity activity) {
        return activity.primaryDialogBackup;
    }

    public static CameraAPI getCameraApi(DiagnosisAutoTakePictureActivity activity) {
        return activity.cameraApi;
    }

    /**
     * Called from CaptureThread when a frame payload does not fully arrive in time. It hides the
     * loading dialog, disconnects in the background, and then interrupts both reader threads from
     * onPostExecute.
     */
    private void onBackgroundThreadStop() {
        hideLoadingDialog();
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object aVoid) {
                if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                        && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                }
                if (DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                        && DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                }
            }
        }.execute();
    }

    public static CaptureThread getCaptureThread(DiagnosisAutoTakePictureActivity activity) {
        return activity.captureThread;
    }

    public static Runnable getWifiFailureRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.connectionFailedRunnable;
    }

    public static Runnable getOpenImproveRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.showWifiHelperRunnable;
    }

    /**
     * Builds the spinner on first use, an animated image on a transparent window that cannot be
     * cancelled; later calls only show the same dialog again. Nothing happens while the activity
     * is finishing.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (pendingDialog == null) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(com.dratavo.cdb.skin.R.drawable.ic_loading_n1);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context,
                        com.dratavo.cdb.skin.R.anim.anim_custom_progress_dialog);
                view.startAnimation(myFadeInAnimation);
                pendingDialog = new Dialog(context);
                pendingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pendingDialog.setContentView(view);
                pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                pendingDialog.setCancelable(false);
            }
            isLoadingShown = true;
            pendingDialog.show();
        }
    }

    public static Runnable getConnectionTimeoutRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.connectionTimeoutRunnable;
    }

    public static ArrayBlockingQueue getFrameQueue(DiagnosisAutoTakePictureActivity activity) {
        return activity.frameQueue;
    }

    public static ArrayList getAutoCaptureImages(DiagnosisAutoTakePictureActivity activity) {
        return activity.autoCaptureImages;
    }

    public static LiveView getLiveView(DiagnosisAutoTakePictureActivity activity) {
        return activity.liveView;
    }
    public LinearLayout contentLayout;
    public ImageView guideImage;
    public boolean buttonsUpdated;
    public boolean mIsRunning = false;
    public int lastSelectedPosition = -1;
    public ArrayList<Integer> selectedItems = null;
    public int firstPreset;
    public int secondPreset;
    public int thirdPreset;
    public int fourthPreset;
    public int fifthPreset;
    /**
     * Current manual focus ruler level. The minus and plus buttons stop at 0 and 8, and
     * setManualFocusLevel stores each level it applies here.
     */
    public int mMF_LEVEL;

    /**
     * Click entry for the screen's buttons, also called directly by the handler and other methods
     * with views looked up by id. Mode buttons return early when their mode is already current,
     * set currentMode, and run camera commands in an AsyncTask: focus and LED commands in the
     * background, the camera mode change in onPostExecute.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // -1 or a position outside the list means no thumbnail is selected, so nothing is
                // removed; the rest of the case still refreshes the preview and buttons.
                if(mCurrentImagePostion != -1 && mCurrentImagePostion < autoCaptureImages.size()){
                    // The file is removed from disk before its entry leaves the list, so the path
                    // is still available.
                    deleteFileIfExists(autoCaptureImages.get(mCurrentImagePostion).getPath());
                    autoCaptureImages.remove(mCurrentImagePostion);
                }

                // After a removal the index can point past the end, so it is pulled back to the
                // last image; deleting the last of three images at index 2 leaves index 2, which
                // becomes 1.
                if (!autoCaptureImages.isEmpty()) {
                    if (autoCaptureImages.size() <= mCurrentImagePostion) {
                        mCurrentImagePostion = autoCaptureImages.size() - 1;
                    }

                    Bitmap bitmapImage = BitmapFactory.decodeFile(autoCaptureImages.get(mCurrentImagePostion).getPath());
                    flashImage.setImageBitmap(bitmapImage);
                } else {
                    flashImage.setVisibility(View.GONE);
                    actionButton.setEnabled(false);
                    findViewById(R.id.btn_mf).setEnabled(true);
                }

                galleryAdapter.notifyDataSetChanged();

                if (autoCaptureImages.size() > 0){
                    findViewById(R.id.btn_analyse).setEnabled(true);
                } else {
                    findViewById(R.id.btn_analyse).setEnabled(false);
                }
                break;

            // Retry discards the current mode's images and captures again.
            case R.id.btn_retry:
                discardModeAndCapture();
                break;

            // With a client selected, looks for any file in the temp folders 1 to 5: with none it
            // goes straight to program selection, otherwise it asks whether to save. Without a
            // client (sequence -1) it clears the quick images folder in exhibition mode and
            // returns to the main screen for WORK_MODE 0 or to program selection.
            case R.id.btn_to_back:
                JLog.d("getClientSeq(): " + getClientSeq());
                if (getClientSeq() != -1) {
                    boolean b = false;

                    String path = Constants.CLIENT_PATH + File.separator + "temp";
                    // Folders 1 to 5 are scanned; folder 0, which holds the moisture captures and
                    // analysis results, is not part of this check.
                    for (int i = 1; i < 6; i++) {
                        File files[] = new File(path + File.separator + i).listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                if (file.isFile()) {
                                    b = true;
                                }
                            }
                        }
                    }

                    if (!b) {
                        startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    } else {
                        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(linearLayout);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        setTextTypeViewGroup(linearLayout);
                        final TextView titleView = dialog
                                .findViewById(R.id.txt_dialog_title);
                        final TextView contentView = dialog
                                .findViewById(R.id.txt_contents);
                        final Button okButton = dialog
                                .findViewById(R.id.btn_dialog_accept);
                        final Button cancelButton = dialog
                                .findViewById(R.id.btn_dialog_cancel);

                        contentView.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
                        okButton
                                .setText(getString(R.string.btnESaveAndMove1));
                        cancelButton
                                .setText(getString(R.string.btnEMoveWithoutSave1));
                        dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);
                        // Save first moves the temp images in the background, then onPostExecute
                        // adds an analysis record for the client with every score at -1 and an
                        // empty comment, stamped with the current time, and opens program
                        // selection.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                new AsyncTask() {
                                    // Name of the matching result image, or "<base>_XX.jpg" when none exists
                                    private String findResultFileName(String path, String name) {
                                        String fileName = "";
                                        // Only the part before the first dot is matched: for
                                        // a.b.jpg the base is a, the fallback is a_XX.jpg, and the
                                        // first listed file whose name contains a is used instead.
                                        String[] split = name.split("\\.");

                                        fileName = split[0] + "_XX" + ".jpg";
                                        File imagefilename[] = (new File(path)).listFiles();
                                        if (imagefilename != null && imagefilename.length > 0) {
                                            for (final File item : imagefilename) {
                                                if (item.getName().contains(split[0])) {
                                                    fileName = item.getName();
                                                    break;
                                                }
                                            }
                                        }

                                        return fileName;
                                    }

                                    @Override
                                    protected Object doInBackground(Object[] objects) {

                                        // Destination is CLIENT_PATH/client<sequence>/none, under
                                        // which each mode folder number is recreated.
                                        String path = Constants.CLIENT_PATH + File.separator + "client" + callGetClientSeq(DiagnosisAutoTakePictureActivity.this) + File.separator + "none";

                                        moveTempImages(path);

                                        return 0;
                                    }

                                    @Override
                                    protected void onPostExecute(Object seq) {
                                        super.onPostExecute(seq);

                                        JLog.d("ADD DIAG SEQ: " + seq);

                                        DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(getActivityContext(DiagnosisAutoTakePictureActivity.this));
                                        dbAdapter.open();

                                        Date currentTime_1 = new Date();
                                        // The stamp uses year, month, day, an underscore, then
                                        // hour, minute and second, in local time.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        String dateString = formatter.format(currentTime_1);

                                        AnalysisDataSet ds = new AnalysisDataSet();
                                        ds.setAnalysisClientID(callGetClientSeq(DiagnosisAutoTakePictureActivity.this));
                                        ds.setAnalysisDiagDate(dateString);
                                        ds.setAnalysisMoisture_t(-1);
                                        ds.setAnalysisMoisture_u(-1);
                                        ds.setAnalysisSebum_t(-1);
                                        ds.setAnalysisSebum_u(-1);
                                        ds.setAnalysisPore(-1);
                                        ds.setAnalysisSpot(-1);
                                        ds.setAnalysisWrinkle(-1);
                                        ds.setAnalysisAcne(-1);
                                        ds.setAnalysisKeratin(-1);
                                        ds.setAnalysisComments("");

                                        // The adapter is opened just for this insert and closed
                                        // right after.
                                        dbAdapter.addAnalysis(ds);
                                        dbAdapter.close();

                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisSelectProgramActivity.class));
                                        finish();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    // Moves the captured temp images of each mode folder into the client's folder
                                    private void moveTempImages(String path) {
                                        if (!(new File(path)).exists()) {
                                            (new File(path)).mkdirs();
                                        }

                                        String currentPath = Constants.CLIENT_PATH + File.separator + "temp";
                                        for (int i = 1; i < 6; i++) {
                                            File files[] = new File(currentPath + File.separator + i).listFiles();
                                            if (files != null && files.length > 0) {
                                                for (File file : files) {
                                                    if (file.isFile()) {
                                                        // Files whose path contains result are skipped. Each
                                                        // other file is moved to the destination folder of
                                                        // the same number and takes the name of its matching
                                                        // result image, or <base>_XX.jpg when none matches.
                                                        if (!file.getAbsolutePath().contains("result")) {
                                                            String changedName = findResultFileName(currentPath + File.separator + i + File.separator + "result", file.getName());
                                                            if (!(new File(path + File.separator + i)).exists()) {
                                                                (new File(path + File.separator + i)).mkdirs();
                                                            }
                                                            File newFile = new File(path + File.separator + i + File.separator + changedName);
                                                            file.renameTo(newFile);
                                                            new JSingleMediaScanner(getApplicationContext(), newFile);

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }.execute();
                            }
                        });
                        // Moves on without saving; the temp images stay in the temp folders.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisSelectProgramActivity.class));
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
                    }

                } else {
                    // In exhibition mode the quick images are cleared before leaving, with the
                    // folder structure kept.
                    if (PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION"))
                        clearDirectory(Constants.QUICK_IMAGES_PATH);

                    if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;


            // In WORK_MODE 0, copies the measurement values into preferences and, if any image was
            // captured, opens DiagnosisActivity at once. Otherwise a dialog offers the
            // all-analysis choice, with the single-analysis button hidden, and does the same on
            // accept.
            case R.id.btn_analyse:
            case R.id.btn_moisture_analyse:
                if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                    JLog.d("mMoistureValueT - " + mMoistureTValue);
                    JLog.d("mMoistureValueU - " + mMoistureUValue);
                    JLog.d("mSebumValueT - " + mSebumTValue);
                    JLog.d("mSebumValueU - " + mSebumUValue);
                    JLog.d("mOilValueT - " + mOilTValue);
                    JLog.d("mOilValueU - " + mOilUValue);

                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T", mMoistureTValue);
                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U", mMoistureUValue);

                    // The sebum keys receive the sebum values and images for captureMode 0 or the
                    // oil ones for captureMode 1; other modes leave those keys as they were.
                    if (captureMode == 0) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", mSebumTValue);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", mSebumUValue);

                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);

                    } else if (captureMode == 1) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", mOilTValue);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", mOilUValue);

                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                    }

                    // Without images the values are still stored but the screen stays open.
                    if (autoCaptureImages.size() > 0) {
                        PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_ALL_ANALYSIS", true);

                        startActivity(new Intent(context, DiagnosisActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                } else {
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel, null);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(linearLayout);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    final TextView titleView = dialog
                            .findViewById(R.id.txt_dialog_title);
                    final TextView contentView = dialog
                            .findViewById(R.id.txt_contents);
                    final View okButton1 = dialog
                            .findViewById(R.id.btn_dialog_one_analysis);
                    final View okButton2 = dialog
                            .findViewById(R.id.btn_dialog_accept_all_analysis);
                    final View cancelButton = dialog
                            .findViewById(R.id.btn_dialog_cancel);


                    titleView.setText(String.format(getResources().getString(R.string.msgtitalert)));
                    contentView.setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));
                    okButton1.setVisibility(View.GONE);

                    okButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            JLog.d("mMoistureValueT - " + getMoistureValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mMoistureValueU - " + getMoistureValueU(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mSebumValueT - " + getSebumValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mSebumValueU - " + getSebumValueU(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mOilValueT - " + getOilValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mOilValueU - " + getOilValueU(DiagnosisAutoTakePictureActivity.this));

                            PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", getMoistureValueT(DiagnosisAutoTakePictureActivity.this));
                            PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", getMoistureValueU(DiagnosisAutoTakePictureActivity.this));

                            if (getCaptureMode(DiagnosisAutoTakePictureActivity.this) == 0) {
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", getSebumValueT(DiagnosisAutoTakePictureActivity.this));
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", getSebumValueU(DiagnosisAutoTakePictureActivity.this));

                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);

                            } else if (getCaptureMode(DiagnosisAutoTakePictureActivity.this) == 1) {
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", getOilValueT(DiagnosisAutoTakePictureActivity.this));
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", getOilValueU(DiagnosisAutoTakePictureActivity.this));

                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                            }

                            if (getAutoCaptureImages(DiagnosisAutoTakePictureActivity.this).size() > 0) {
                                PreferenceHandler.setBoolPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", true);

                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisActivity.class));
                                finish();
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                break;


            // Shows the manual focus selector and ruler in place of the focus button;
            // btn_mf_select reverses this.
            case R.id.btn_mf:
                findViewById(R.id.btn_mf).setVisibility(View.GONE);

                findViewById(R.id.layout_btn_mf_select).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_mf_select:
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.GONE);

                findViewById(R.id.btn_mf).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.GONE);
                break;

            // Minus returns at level 0 and plus at level 8, keeping mMF_LEVEL on the nine ruler
            // positions.
            case R.id.btn_mf_minus:
                if (mMF_LEVEL == 0) {
                    return;
                } else {
                    mMF_LEVEL--;
                    JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                    setManualFocusLevel(mMF_LEVEL);
                }
                break;
            case R.id.btn_mf_plus:
                if (mMF_LEVEL == 8) {
                    return;
                } else {
                    mMF_LEVEL++;
                    JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                    setManualFocusLevel(mMF_LEVEL);
                }
                break;


            // Hides the preview and falls through into the pores case. onInit clicks it at
            // start-up, and updateModeButtons selects pores, spots, UV and shine together for it.
            case R.id.scalable_first:

                flashImage.setVisibility(View.GONE);

            case R.id.btn_pores:
            case R.id.btn_standard_pores:

                // Re-selecting the active mode does nothing, which avoids resending camera and LED
                // commands. The mode is set before updateRetryButton runs.
                if (getCurrentMode() == 1) return;
                setCurrentMode(1);
                updateRetryButton();

                // Pores: autofocus on and LED off in the background, then the pores camera mode,
                // with the _DS variant for skin color DS, F5 or F6.
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                    }
                }.execute();

                // The LED checker's count is reset with the mode change when a checker exists.
                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                // Delete is disabled because the preview was just hidden.
                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                buttonsUpdated = true;
                break;

            // UV: autofocus off and LED off, then focus step 1 of MF_LEVEL for the current mode,
            // row 4 because the mode was set above, is sent and the step advanced to 2. The camera
            // switches to UV mode in onPostExecute.
            case R.id.btn_uv:

            case R.id.layout_btn_uv:

                if (getCurrentMode() == 4) return;
                setCurrentMode(4);
                updateRetryButton();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(false);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        setFocusStep(DiagnosisAutoTakePictureActivity.this, 1);
                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getFocusStep(DiagnosisAutoTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getDiagnosisMode(DiagnosisAutoTakePictureActivity.this)][getFocusStep(DiagnosisAutoTakePictureActivity.this)]);
                        incrementFocusStep(DiagnosisAutoTakePictureActivity.this);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            // Wrinkles checks the current mode before hiding the preview, so re-selecting it
            // leaves the preview as it is; keratin hides it first.
            case R.id.btn_wrinkles:
            case R.id.layout_btn_wrinkles:

                if (getCurrentMode() == 3) return;

                flashImage.setVisibility(View.GONE);

                setCurrentMode(3);
                updateRetryButton();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                buttonsUpdated = true;
                break;

            // Spots: like UV it sends MF_LEVEL row 2, column 1 and leaves the step at 2, but the
            // LED is switched off after the focus command, and the camera mode follows the skin
            // color as for pores.
            case R.id.btn_spots:
            case R.id.btn_standard_spots:

                if (getCurrentMode() == 2) return;
                setCurrentMode(2);
                updateRetryButton();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(false);

                        setFocusStep(DiagnosisAutoTakePictureActivity.this, 1);
                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getFocusStep(DiagnosisAutoTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getDiagnosisMode(DiagnosisAutoTakePictureActivity.this)][getFocusStep(DiagnosisAutoTakePictureActivity.this)]);

                        incrementFocusStep(DiagnosisAutoTakePictureActivity.this);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            // Keratin hides the preview even when already selected, then turns autofocus on, the
            // LED off and sets the keratin camera mode.
            case R.id.btn_keratin:
            case R.id.layout_btn_keratin:
                flashImage.setVisibility(View.GONE);

                if (getCurrentMode() == 5) return;
                setCurrentMode(5);
                updateRetryButton();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            // The checkbox has already toggled when this runs. An unticked result is ticked back,
            // so a tap cannot untick it; a ticked result starts the connection flow.
            case R.id.btn_wifi:
                CheckBox checkBox = (CheckBox) view;
                if(!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    // On Android 9 (API 28) and later the GPS provider is checked first; when it
                    // is off, a prompt offers the location settings and unticks the box on cancel,
                    // and nothing else happens.
                    if(Build.VERSION.SDK_INT >= 28) {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            mWifiHandleDialog = new WifiHandleDialog(context);
                            mWifiHandleDialog.setContents(getString(R.string.need_permission_location))
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            openLocationSettings(DiagnosisAutoTakePictureActivity.this);
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .show();
                            return;
                        }
                        // With a stored PAIRED_SSID, offers to join it through WiFiHelperTask,
                        // whose result arrives in mWiFiCallback; the other button unticks the box
                        // and opens the system Wi-Fi settings. Without a stored SSID the settings
                        // open directly.
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                        Log.d("TEST", "PAIRED_SSID: " + ssid);
                        if(!TextUtils.isEmpty(ssid)) {
                            final String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                            mWifiHandleDialog = new WifiHandleDialog(context);
                            mWifiHandleDialog.setContents(contents)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            if(!isFinishing()) {
                                                setWifiHelperTask(DiagnosisAutoTakePictureActivity.this, new WiFiHelperTask(getActivityContext(DiagnosisAutoTakePictureActivity.this), getWifiTaskCallback(DiagnosisAutoTakePictureActivity.this), ssid));
                                                getWifiHelperTask(DiagnosisAutoTakePictureActivity.this).execute();
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    })
                                    .show();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // Older Android versions go to the Wi-Fi helper screen.
                        Intent intent = new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }
    }
    public boolean isVersionRelease;
    public boolean isAutoFocusPause;
    public boolean isWifiReady;
    public int veryLowBatteryLevel = 5;
    public int lowBatteryLevel = 20;
    public int mPendingMode = -1;
    public int focusLevel;
    public int lastFocusLevel;
    public int frameDelay;
    public int snapshotDelay;
    public int manualLevelDelay;
    public int sleepDelay;
    /**
     * Built once by showLowBatteryDialog; its accept button finishes the activity, and onPause
     * dismisses and clears it.
     */
    public Dialog lowBatteryDialog;
    /**
     * Capture busy flag read by isCaptureBusy. While false, the next handset press or capture
     * trigger only arms capture; MSG_LED_ON sets it and MSG_LED_OFF clears it.
     */
    public boolean isCaptureInProgress;

    /**
     * Override of BaseActivity's onInit. Binds views, creates CameraAPI, reads the moisture mode
     * from the stored config and picks the file naming mode, wires the gallery and long presses,
     * resets TEMP_WIFI_AUTO, adds the LiveView, and finally clicks scalable_first to start in
     * pores mode.
     */
    @Override
    @SuppressLint("NewApi")
    public void onInit() {

        // context is set first because getActivityContext, the adapters and later calls use it.
        context = this;
        reset();

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);

        layoutContainer = (LinearLayout) findViewById(R.id.layout_streaming);
        flashImage = (ImageView) findViewById(R.id.image_screenshot);
        // getting layout params for preview
        cellLayoutParams = (ScalableLayout.LayoutParams) findViewById(R.id.image_screenshot)
                .getLayoutParams();

        bgArrowImage = (ImageView) findViewById(R.id.bg_mf_arrow);

        // actionButton is the delete button and buttonRight the retry button.
        actionButton = (Button)findViewById(R.id.btn_delete);
        buttonRight = (Button) findViewById(R.id.btn_retry);
        scalableLayout = (ScalableLayout) findViewById(R.id.layout_ruler);

        cameraApi = new CameraAPI(this);

        saveFolderPath = getTempPath();

        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
        DbSkinAdapter adapter = DbSkinAdapter.getInstance(DiagnosisAutoTakePictureActivity.this);
        adapter.open();
        ConfigDataSet configDataSet = adapter.getConfig();
        adapter.close();
        captureMode = configDataSet.getMoisture_mode();
        // Without a client (sequence -1) only quick naming is set up; program 2 sets up both quick
        // and full naming, and any other program only full naming.
        if(getClientSeq()==-1){
            fileNameRuleHandler.setQuickInit();
        }else if(getProgram()==2){
            fileNameRuleHandler.setQuickInit();
            fileNameRuleHandler.setInit();
        }else{
            fileNameRuleHandler.setInit();
        }
        JLog.d("GET NAME: "+fileNameRuleHandler.getName());
        getResources().getConfiguration();

        horizontalView = (HorizontalView) findViewById(R.id.gallery_image);

        galleryAdapter = new SelectGalleryAdapter(this);
        galleryAdapter.setAutoCaptureDataSetList(autoCaptureImages);

        horizontalView.setAdapter(galleryAdapter);

        horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a thumbnail selects it for delete, shows it, enables retry, and closes
                // the focus selector with the focus button disabled while a stored image is shown.
                mCurrentImagePostion = position;
                Bitmap bitmap = BitmapFactory.decodeFile(((AutoCaptureImage) getAutoCaptureImages(
                        DiagnosisAutoTakePictureActivity.this).get(mCurrentImagePostion)).getPath());
                getPreviewImage(DiagnosisAutoTakePictureActivity.this).setImageBitmap(bitmap);
                getPreviewImage(DiagnosisAutoTakePictureActivity.this).setVisibility(View.VISIBLE);
                getRetryButton(DiagnosisAutoTakePictureActivity.this).setEnabled(true);
                onClick(findViewById(R.id.btn_mf_select));
                findViewById(R.id.btn_mf).setEnabled(false);
            }
        });

        // An empty listener makes the preview clickable, so taps on it are consumed without any
        // action.
        flashImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

        // The same long-press listener goes on every mode button; the listener's switch does not
        // look at which button it was.
        findViewById(R.id.btn_pores).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_spots).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_wrinkles).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_uv).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_keratin).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_keratin_simple).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_standard_pores).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_standard_spots).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_standard_wrinkles).setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_standard_uv).setOnLongClickListener(longClickListener);

        // clear shared pref
        PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

        wifiStatus = WifiConnectedStatus.getInstance(context);
        isCaptureInProgress = false;
        // currentMode starts at -1 so the scalable_first click at the end is not stopped by the
        // pores already-selected check; the saved menu index starts at 1.
        setCurrentMode(-1);
        saveSelectedMenu(1);
        isWifiReady = false;
        isVersionRelease = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

        findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);

        // The LiveView takes the preview's size and is added to the streaming container, not
        // placed over the preview image.
        liveView = new LiveView(context);
        liveView.setLayoutParams(cellLayoutParams);
        liveView.isSebumMode(false, cellLayoutParams.width, cellLayoutParams.height);
        layoutContainer.addView(liveView);

        onClick(findViewById(R.id.scalable_first));
    }

    /**
     * Shows the loading dialog, then in the background turns the LED off, stops autofocus and the
     * live stream while connected, and disconnects. onPostExecute dismisses leftover dialogs and
     * toasts, stops the LED checker and both reader threads, and removes all four pending Wi-Fi
     * runnables.
     */
    @Override
    public void onPause() {
        super.onPause();

        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {

                getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                callHideLoadingDialog(DiagnosisAutoTakePictureActivity.this);

                if (getSleepDialog(DiagnosisAutoTakePictureActivity.this) != null
                        && getSleepDialog(DiagnosisAutoTakePictureActivity.this).isShowing()) {
                    getSleepDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                    setSleepDialog(DiagnosisAutoTakePictureActivity.this, null);
                }

                // The checker is told to stop in every case; it is interrupted and dropped only if
                // still alive.
                if (getLedCheckHandler(DiagnosisAutoTakePictureActivity.this) != null) {
                    getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisAutoTakePictureActivity.this, null);
                    }
                }

                if (getLowBatteryToast(DiagnosisAutoTakePictureActivity.this) != null) {
                    getLowBatteryToast(DiagnosisAutoTakePictureActivity.this).cancel();
                    setLowBatteryToast(DiagnosisAutoTakePictureActivity.this, null);
                }

                if (getLowBatteryDialog(DiagnosisAutoTakePictureActivity.this) != null
                        && getLowBatteryDialog(DiagnosisAutoTakePictureActivity.this).isShowing()) {
                    getLowBatteryDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                    setLowBatteryDialog(DiagnosisAutoTakePictureActivity.this, null);
                }
                if (getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                        && getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                    setCaptureThread(DiagnosisAutoTakePictureActivity.this, null);
                }

                if (getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                        && getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                    setProcessThread(DiagnosisAutoTakePictureActivity.this, null);
                }

                // Pending Wi-Fi failure, helper screen, reconnect failure and connection timeout
                // callbacks are removed so none of them fires after the activity has paused.
                DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getWifiFailureRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getOpenImproveRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getReconnectFailedRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getConnectionTimeoutRunnable(DiagnosisAutoTakePictureActivity.this));
            }

            @Override
            public void onPreExecute() {
                // callShowLoadingDialog runs on the main thread before any background teardown begins.
                callShowLoadingDialog(DiagnosisAutoTakePictureActivity.this);
            }
        }.execute();
    }

    /**
     * Loads OpenCV, clears the click guard and both capture flags, and checks Wi-Fi. On Android 9
     * and later a connected paired device leads to startDeviceCheck; below that the Wi-Fi status
     * decides, and when disconnected the helper screen opens unless TEMP_WIFI_AUTO is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When OpenCVLoader.initDebug succeeds, the opencv_java4 native library is also loaded
        // explicitly.
        if(OpenCVLoader.initDebug()){
            System.loadLibrary("opencv_java4");
        }
        PREVENT_MORE_CLICK = false;

        // Clearing isCaptureRunning lets the next live stream set up its decoder again.
        isCapturing = false;
        isCaptureRunning = false;

        // API 28 is Android 9; from there the paired-device check of WifiHelper decides instead of
        // WifiConnectedStatus.
        if (Build.VERSION.SDK_INT >= 28) {

            if(WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()){
                Log.d("TEST", "isAlreadyConnectedDevice1111");
                updateWifiState(true);
                startDeviceCheck();
            }else {
                updateWifiState(false);
            }
        } else {

            if(wifiStatus.isConnectedWifiOfDevice()){
                updateWifiState(true);
                startDeviceCheck();
            }else{
                updateWifiState(false);
                if(!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")){
                    Intent intent = new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                    startActivity(intent);
                }
            }
        }

    }

    public static CaptureThread2 setProcessThread(DiagnosisAutoTakePictureActivity activity, CaptureThread2 thread) {
        activity.processThread = thread;
        return thread;
    }

    public static boolean setCaptureRunning(DiagnosisAutoTakePictureActivity activity, boolean captureRunning) {
        activity.isCaptureRunning = captureRunning;
        return captureRunning;
    }

    public static boolean setAutoFocusPause(DiagnosisAutoTakePictureActivity activity, boolean autoFocusPause) {
        activity.isAutoFocusPause = autoFocusPause;
        return autoFocusPause;
    }

    public static boolean setCapturePending(DiagnosisAutoTakePictureActivity activity, boolean capturePending) {
        activity.isCapturePending = capturePending;
        return capturePending;
    }

    public static void updateWifiState(DiagnosisAutoTakePictureActivity activity, boolean wifiState) {
        activity.updateWifiState(wifiState);
    }

    public static boolean setWifiReady(DiagnosisAutoTakePictureActivity activity, boolean wifiReady) {
        activity.isWifiReady = wifiReady;
        return wifiReady;
    }

    public static int setSebumValueT(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.mSebumTValue = level;
        return level;
    }

    public static int setFocusLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.focusLevel = level;
        return level;
    }

    public static int setLastFocusLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.lastFocusLevel = level;
        return level;
    }

    public static void updateCaptureCount(DiagnosisAutoTakePictureActivity activity, int count) {
        activity.captureCount = count;
    }

    public static void setDiagnosisMode(DiagnosisAutoTakePictureActivity activity, int mode) {
        activity.setCurrentMode(mode);
    }

    // plays the button ping sound twice in a row
    private void playButtonPing() {
        // Stream type 3 is AudioManager.STREAM_MUSIC; each play runs at volume 0.1 on both
        // channels at normal rate, 180 ms apart.
        SoundPool pool = new SoundPool(1, 3, 0);
        int soundId = pool.load(context, R.raw.button_ping, 1);
        pool.play(soundId, 0.1F, 0.1F, 0, 0, 1.0F);
        try {
            Thread.sleep(180L);
        } catch (InterruptedException e) {}
        pool.play(soundId, 0.1F, 0.1F, 0, 0, 1.0F);
    }

    /**
     * Retry: re-selects the mode that produced the current images, removes every list entry of
     * that image type without deleting the files, and sends a new capture command. Modes 0, 1, 2
     * and 4 map to image type 1 and reselect through scalable_first, mode 3 to type 2 and mode 5
     * to type 3.
     */
    private void discardModeAndCapture() {

        int mode = getCurrentMode();

        switch(mode){
            case 0:
            case 1:
            case 2:
                // When the mode is already pores, the scalable_first click only hides the preview
                // and returns at the already-selected check.
                onClick(findViewById(R.id.scalable_first));
                mode = 1;
                break;

            case 3:
                onClick(findViewById(R.id.btn_wrinkles));
                mode = 2;
                break;

            case 4:
                onClick(findViewById(R.id.scalable_first));
                mode = 1;
                break;

            case 5:
                onClick(findViewById(R.id.btn_keratin));
                mode = 3;
                break;

            default:
                mode = -1;
                break;
        }

        // index-- after each removal makes the loop look again at the slot the next entry shifted
        // into, so adjacent matches are all removed.
        for(int index=0; index < autoCaptureImages.size(); index++){
            if(autoCaptureImages.get(index).getMode() == mode){
                autoCaptureImages.remove(index);
                index--;
            }
        }

        galleryAdapter.notifyDataSetChanged();

        new AsyncTask<Object, Object, Object>(){

            @Override
            public Object doInBackground(Object... params) {

                ClientSocket.sendCommandCaptureControl();
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        }.execute();
    }

    /**
     * Maps the current mode to its image type as discardModeAndCapture does, with any other mode
     * mapped to -1, and enables retry if some captured image has that type.
     */
    private void updateRetryButton(){

        int mode = getCurrentMode();

        switch(mode){
            case 0:
            case 1:
            case 2:
                mode = 1;
                break;

            case 3:
                mode = 2;
                break;

            case 4:
                mode = 1;
                break;

            case 5:
                mode = 3;
                break;

            default:
                mode = -1;
                break;
        }

        boolean isEnabled = false;

        // if there is no image for the selected mode, retry should be disabled
        int size = autoCaptureImages.size();
        for(int i = 0 ; i < size; i++){
            if(autoCaptureImages.get(i).getMode() == mode){
                isEnabled = true;
                break;
            }
        }

        buttonRight.setEnabled(isEnabled);

    }

    /**
     * Built once; each call re-shows it and sets its texts and accept listener again. Accepting
     * dismisses it and finishes the activity, and neither the back key nor an outside touch closes
     * it.
     */
    private void showLowBatteryDialog(){

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        if(lowBatteryDialog == null){
            lowBatteryDialog = new Dialog(context);
            lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lowBatteryDialog.setContentView(layout);
            lowBatteryDialog.setCancelable(false);
            lowBatteryDialog.setCanceledOnTouchOutside(false);
        }

        lowBatteryDialog.show();

        ((TextView)lowBatteryDialog.findViewById(R.id.txt_dialog_title)).setText(
                getResources().getString(R.string.msg_low_battery));
        ((TextView)lowBatteryDialog.findViewById(R.id.txt_contents)).setText(
                getString(R.string.very_low_battery_camera));
        lowBatteryDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getLowBatteryDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                        finish();
                    }
                });
    }

    /**
     * One centred short toast is created once and re-shown for each low reading; onPause cancels
     * and clears it.
     */
    private void showLowBatteryToast(){

        if(lowBatteryToast == null) {

            lowBatteryToast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera,
                    Toast.LENGTH_SHORT);
            lowBatteryToast.setGravity(Gravity.CENTER, 0, 0);
        }
        lowBatteryToast.show();
    }

    /**
     * Runs in startDeviceCheck's onPostExecute after connectServer succeeds. The connected flag is
     * set before the threads start, because CaptureThread's loop checks it; the output queue is
     * cleared and processThread is started before captureThread.
     */
    private void onSocketConnected(){

        JLog.d("SOCKET CONNECTION SUCCESSFULLY");
        isCapturing = true;
        frameQueue2.clear();
        captureThread = new CaptureThread();
        processThread = new CaptureThread2();
        processThread.start();
        captureThread.start();
    }

    public static Dialog setLowBatteryDialog(DiagnosisAutoTakePictureActivity activity, Dialog dialog) {
        activity.lowBatteryDialog = dialog;
        return dialog;
    }

    public static int setMoistureValueU(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.mMoistureUValue = level;
        return level;
    }

    public static void updateModeButtons(DiagnosisAutoTakePictureActivity activity, int mode) {
        activity.updateModeButtons(mode);
    }

    public static int setOilValueU(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.mOilUValue = level;
        return level;
    }

    public static int setBurstCount(DiagnosisAutoTakePictureActivity activity, int count) {
        activity.burstCount = count;
        return count;
    }
    /**
     * Active diagnosis mode, one of the STEP_ values, or -1 before a mode button is used; mode
     * buttons set it and most capture paths branch on it.
     */
    public int currentMode;
    /**
     * Moisture sub-mode, -1 until set; applyDiagnosisMode and MSG_MOISTURE_SELECT change it.
     */
    public int moistureMode = -1;

    /** Socket **/
    public boolean connectedSSID = false;
    public boolean mSocketConn = false;

    private void turnOffLed() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();
                return null;
            }
        }.execute();
    }

    /**
     * Fills the shared mDialog with the reconnect message. Reconnect restarts the device check
     * from a disconnected state; cancel acts like the back button.
     */
    private void showReconnectDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (mDialog == null) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title))
                .setText(getResources().getString(R.string.msgtitalert));

        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(Html
                .fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

        Button buttonReconnect = (Button) mDialog.findViewById(R.id.btn_dialog_accept);
        buttonReconnect.setText(
                getResources().getString(R.string.sleep_reconnect));
        buttonReconnect.setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then clear the socket and capture-running flags, so
                // callStartDeviceCheck starts from a fully disconnected state. Resetting only the
                // socket flag would leave a stale capture-running flag that skips the live view
                // decoder setup.
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();

                setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                setCaptureRunning(DiagnosisAutoTakePictureActivity.this, false);

                callStartDeviceCheck(DiagnosisAutoTakePictureActivity.this);
            }
        });
        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;
                        activity.onClick(activity.findViewById(R.id.btn_to_back));
                    }});
    }

    private String getTempPath() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    /**
     * Sets isShowErrorMsg while the dialog is up; the accept button clears it and closes the
     * dialog.
     */
    private void showErrorDialog() {
        isShowErrorMsg = true;
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title))
                .setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

        ((TextView) dialog.findViewById(R.id.txt_contents))
                .setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                dialog.dismiss();

            }
        });
    }

    /**
     * Uses the shared mDialog for the sleep message. Reconnect clears the socket and
     * capture-running flags and restarts the device check; cancel just closes the dialog.
     */
    private void showSleepDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (mDialog == null) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title))
                .setText(getResources().getString(R.string.msgtitalert));
        ((TextView) mDialog.findViewById(R.id.txt_contents))
                .setText(getResources().getString(R.string.sleep_the_handset_is_now));
        ((Button) mDialog.findViewById(R.id.btn_dialog_accept))
                .setText(Html.fromHtml(
                        getResources().getString(R.string.sleep_reconnect)));

        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();

                        setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                        setCaptureRunning(DiagnosisAutoTakePictureActivity.this, false);

                        callStartDeviceCheck(DiagnosisAutoTakePictureActivity.this);
                    }
                });

        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                    }
                });
    }

    /**
     * Uses the shared mDialog for the Wi-Fi message; its button opens the Wi-Fi helper screen and
     * cancel just closes it.
     */
    private void showWifiDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (mDialog == null) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getString(R.string.wifi_is_not)));

        ((Button) mDialog.findViewById(R.id.btn_dialog_accept)).setText(getString(R.string.btnconfig));

        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
            }
        });
    }

    public static WiFiHelperTask setWifiHelperTask(DiagnosisAutoTakePictureActivity instance, WiFiHelperTask task) {
        instance.wifiHelperTask = task;
        return instance.wifiHelperTask;
    }


    public static int setFrameCount(DiagnosisAutoTakePictureActivity instance, int count) {
        instance.mFrameCount = count;
        return instance.mFrameCount;
    }

    private void setCurrentMode(int currentMode){
        this.currentMode = currentMode;
    }

    private void setMoistureMode(int moistureMode){
        this.moistureMode = moistureMode;
    }

    /**
     * Waits three seconds on the calling thread's looper, then sends the capture command from a
     * background task. Snapshot handling uses it to chain the next automatic capture.
     */
    private void sendCaptureControlDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    public Object doInBackground(Object... params) {
                        ClientSocket.sendCommandCaptureControl();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object aBoolean) {
                    }
                }.execute();
            }
        }, 3000);
    }

    /**
     * Starts DiagnosisTotalAnalysis on the latest pore snapshot, writing
     * result_<yyyyMMddHHmmss>.jpg into temp/0/result. Moisture mode 11 runs type 10, mode 31 runs
     * type 11 with an update.txt path in the same folder, and any other mode starts nothing.
     */
    private void runDiagnosisAnalysis() {
        AsyncTask<String, String, HashMap<String, Object>> analysis = null;

        String path = getResultPath(0);

        File dirPath = new File(path);

        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        String updatePath = path + File.separator + "update.txt";

        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = mDateFormat.format(new Date());

        HashMap<String, Object> params = new HashMap<>();
        mImgName = path + File.separator + "result_" + currentTime  + ".jpg";
        params.put("ifilepath", mImgOilTPath);
        params.put("ofilepath", mImgName);

        if (getMoistureMode() == 11) {
            analysis = new DiagnosisTotalAnalysis(context, mTimerHandler, 10, params);
        } else if (getMoistureMode() == 31) {
            analysis = new DiagnosisTotalAnalysis(context, mTimerHandler, 11, params, updatePath);
        }

        if (analysis != null) {
            analysis.execute();
        }
    }

    /**
     * Connects to the camera server in the background behind a progress dialog that cannot be
     * cancelled. On success the current SSID is stored as PAIRED_SSID and the reader threads
     * start; on failure Android 9 and later offer to join the paired SSID, and older versions open
     * the Wi-Fi helper unless TEMP_WIFI_AUTO is set.
     */
    private void startDeviceCheck() {
        new AsyncTask<Object, Object, Object>() {
            public Dialog progressDialog = null;

            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.connectServer(getActivityContext(DiagnosisAutoTakePictureActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The result is unboxed to a boolean; true means the socket connected.
                if((boolean) result){
                    PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PAIRED_SSID", getWifiConnectedStatus(DiagnosisAutoTakePictureActivity.this).getSSIDInfo());
                    callOnSocketConnected(DiagnosisAutoTakePictureActivity.this);
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        final String pairedDevice = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                        StringBuilder messageBuilder = new StringBuilder();
                        messageBuilder.append("'")
                                .append(getString(R.string.app_name))
                                .append("' ")
                                .append(String.format(getString(R.string.app_wants_join), pairedDevice));

                        if (!isFinishing()) {
                            mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

                            mWifiHandleDialog.setContents(messageBuilder.toString())
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            if (!isFinishing()) {
                                                wifiHelperTask = new WiFiHelperTask(getActivityContext(DiagnosisAutoTakePictureActivity.this), getWifiTaskCallback(DiagnosisAutoTakePictureActivity.this), pairedDevice);
                                                wifiHelperTask.execute();
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();

                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);

                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                    }else{
                        boolean ignorePairing = PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "TEMP_WIFI_AUTO");
                        if (!ignorePairing) {
                            if (!isFinishing()) {
                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {
                LinearLayout progresslayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.layout_dialog_progress, null);

                progressDialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(progresslayout);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ((TextView)progressDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.network));
                ((TextView)progressDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.please_wait));

                ImageView imageViewProgress = (ImageView)progressDialog.findViewById(R.id.img_loading);
                Animation loadingAnimation = AnimationUtils.loadAnimation(DiagnosisAutoTakePictureActivity.this, R.anim.anim_custom_progress_dialog);
                imageViewProgress.startAnimation(loadingAnimation);
            }
        }.execute();
    }

    public static Dialog setPrimaryDialogBackup(DiagnosisAutoTakePictureActivity instance, Dialog dialog) {
        instance.primaryDialogBackup = dialog;
        return instance.primaryDialogBackup;
    }

    /**
     * A connected state shows a ticked box that cannot be clicked; a disconnected state unticks it
     * and makes it clickable so the user can start a join.
     */
    private void updateWifiState(boolean isChecked) {
        if (isChecked) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    private int getSelectedMenu() {
        return PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * Moves the zoom marker on the ruler and sends the focus value for the level. The marker's top
     * margin is (length - 2 - level) * 62, so with nine table entries level 0 gives 434, level 7
     * gives 0 and level 8 gives -62.
     */
    private void setManualFocusLevel(int currentMoistLevel) {
        // Update Focus Unit
        int maxControlValue = Constants.ManualFocusValue.mnManualLevelValue.length;
        int unit = 62;
        int remainVector = (maxControlValue - 1) - currentMoistLevel;
        int topMargin = (remainVector - 1) * unit;
        // The level is kept in mMF_LEVEL, the value the minus and plus buttons step from.
        mMF_LEVEL = currentMoistLevel;

        scalableLayout.removeViewAt(1);

        // Add zoom image to scale layout
        scalableLayout.addNewImageView(ContextCompat.getDrawable(context, R.drawable.ruler_zoom), 25, topMargin, 70, 30);

        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                // The value sent is the one for the stored level. An index outside
                // mnManualLevelValue throws inside the background task.
                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.mnManualLevelValue[mMF_LEVEL]);

                return null;
            }
        }.execute();
    }

    public static LEDCheckHandler setLedCheckHandler(DiagnosisAutoTakePictureActivity instance, LEDCheckHandler ledCheckHandler) {
        instance.ledCheckHandler = ledCheckHandler;
        return instance.ledCheckHandler;
    }

    /**
     * Mode 11 switches the camera to sebum mode and any other value to pore mode, then the mode
     * state and the LED checker count are reset.
     */
    private void applyDiagnosisMode(int diagMode) {
        JLog.d("getDiagnosisMode(): " +getCurrentMode());

        if (diagMode == 11) {
            cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
        } else {
            cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
        }

        // Switching mode sets the current mode back to 0. moistureMode records the given mode,
        // which runDiagnosisAnalysis later uses to choose the analysis type.
        setCurrentMode(0);
        setMoistureMode(diagMode);
        buttonsUpdated = false;

        if (ledCheckHandler != null) {
            ledCheckHandler.setDefaultCheckCount();
        }
    }

    public static Toast setLowBatteryToast(DiagnosisAutoTakePictureActivity instance, Toast lowBatteryToast) {
        instance.lowBatteryToast = lowBatteryToast;
        return instance.lowBatteryToast;
    }

    private int getMoistureMode(){
        return this.moistureMode;
    }

    // Static accessor so other classes can apply the text type to a view group of this activity
    public static void applyTextTypeViewGroup(DiagnosisAutoTakePictureActivity activity, ViewGroup group) {
        activity.setTextTypeViewGroup(group);
    }

    /**
     * Clears every mode button's selected state, selects the group for the clicked id, enables the
     * focus button and saves the matching menu index. scalable_first selects pores, spots, UV and
     * shine together; the pores, spots and UV ids select nothing here, and ids without an index
     * save -1.
     */
    private void updateModeButtons(int resId) {

        buttonsUpdated = true;

        findViewById(R.id.btn_pores).setSelected(false);
        findViewById(R.id.btn_spots).setSelected(false);
        findViewById(R.id.btn_wrinkles).setSelected(false);
        findViewById(R.id.btn_uv).setSelected(false);
        findViewById(R.id.btn_shine).setSelected(false);
        findViewById(R.id.btn_keratin).setSelected(false);

        findViewById(R.id.btn_standard_pores).setSelected(false);
        findViewById(R.id.btn_standard_spots).setSelected(false);
        findViewById(R.id.btn_standard_wrinkles).setSelected(false);
        findViewById(R.id.btn_standard_uv).setSelected(false);
        findViewById(R.id.btn_standard_shine).setSelected(false);
        findViewById(R.id.btn_keratin_simple).setSelected(false);

        switch (resId) {
            case R.id.scalable_first:
                findViewById(R.id.btn_pores).setSelected(true);
                findViewById(R.id.btn_spots).setSelected(true);
                findViewById(R.id.btn_uv).setSelected(true);
                findViewById(R.id.btn_shine).setSelected(true);

                findViewById(R.id.btn_standard_pores).setSelected(true);
                findViewById(R.id.btn_standard_spots).setSelected(true);
                findViewById(R.id.btn_standard_uv).setSelected(true);
                findViewById(R.id.btn_standard_shine).setSelected(true);
                break;

            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:
            case R.id.layout_btn_wrinkles:
                findViewById(R.id.btn_wrinkles).setSelected(true);
                findViewById(R.id.btn_standard_wrinkles).setSelected(true);
                break;

            case R.id.btn_keratin:
            case R.id.btn_keratin_simple:
            case R.id.layout_btn_keratin:
                findViewById(R.id.btn_keratin).setSelected(true);
                findViewById(R.id.btn_keratin_simple).setSelected(true);
                break;
        }

        findViewById(R.id.btn_mf).setEnabled(true);

        int opt=-1;
        switch(resId){
            case R.id.btn_pores:
            case R.id.scalable_first:
            case R.id.btn_standard_pores:
                opt=1;
                break;
            case R.id.btn_spots:
            case R.id.btn_standard_spots:
                opt=2;
                break;
            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:
                opt=3;
                break;
            case R.id.btn_uv:
            case R.id.btn_standard_uv:
                opt=4;
                break;
            case R.id.btn_moisture:
            case R.id.btn_standard_moisture:
                opt=0;
                break;
            case R.id.btn_keratin:
            case R.id.btn_keratin_simple:
                opt=5;
                break;
        }

        saveSelectedMenu(opt);
    }

    // Static setter so other classes can replace the capture thread of this activity
    public static CaptureThread setCaptureThread(DiagnosisAutoTakePictureActivity activity, CaptureThread thread) {
        activity.captureThread = thread;
        return thread;
    }

    /**
     * camside becomes a folder number, so getResultPath(0) is temp/0/result.
     */
    private String getResultPath(int camside) {
        return Constants.CLIENT_PATH + File.separator + "temp" + File.separator + camside + File.separator + "result";
    }

    private void deleteFileIfExists(String path) {
        if(new File(path).exists()) new File(path).delete();
    }

    /**
     * Same naming rule as the save task's helper: the base name before the first dot, the first
     * listed file containing it, or <base>_XX.jpg.
     */
    private String findResultFileName(String dirpath, String targetName) {

        String svname = targetName.split("\\.")[0] + "_XX.jpg";

        File[] files = new File(dirpath).listFiles();
        if (files != null && files.length > 0) {

            for (File file : files) {
                if (file.getName().contains(targetName.split("\\.")[0])) {
                    svname = file.getName();
                    break;
                }
            }
        }

        return svname;
    }

    private void saveSelectedMenu(int selectedMenuIndex) {
        PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", selectedMenuIndex);
    }

    /**
     * Same move as the save dialog's background task: temp folders 1 to 5, result files skipped,
     * each file renamed to its result image name under the destination's numbered folder.
     */
    private void moveTempFiles(String path) {

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
        for (int i = 1; i < 6; i++) {
            File[] files = new File(tempPath + File.separator + i).listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {

                    if (file.isFile()) {

                        if (!file.getAbsolutePath().contains("result")) {

                            String svname2 = findResultFileName(tempPath + File.separator + i + File.separator + "result", file.getName());

                            if (!new File(path + File.separator + i).exists())
                                new File(path + File.separator + i).mkdirs();

                            File svfile = new File(path + File.separator + i + File.separator + svname2);
                            file.renameTo(svfile);

                            new JSingleMediaScanner(getApplicationContext(), svfile);
                        }
                    }
                }

            }

        }
    }

    private void reset() {
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_auto_takepicture;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_auto_take_picture;
    }

    // State read and written through the accessors below that no other field holds.
    public boolean captureError = false;
    /**
     * Frame type of the last queued payload, -1 at start. While the input queue is at its
     * threshold, a non-zero frame is offered only if the previous frame was type 0.
     */
    public int lastFrameType = -1;
    /**
     * Last battery value sent to the handler, -1 at start, so only a change is reported.
     */
    public int lastExtendData = -1;

    private int getCurrentMode() {
        return currentMode;
    }

    /**
     * Deletes every file in the tree but leaves the directories themselves in place.
     */
    private void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) clearDirectory(file.getAbsolutePath());
                else file.delete();
            }
        }
    }

    // Static accessors used by the handler, the listeners and the worker threads.
    public static void callSetManualFocusLevel(DiagnosisAutoTakePictureActivity a, int level) { a.setManualFocusLevel(level); }
    /**
     * Static wrapper for applyDiagnosisMode, used when a snapshot switches to moisture pore mode.
     */
    public static void callApplyDiagnosisMode(DiagnosisAutoTakePictureActivity a, int moistureMode) { a.applyDiagnosisMode(moistureMode); }
    public static void callSendCaptureControlDelayed(DiagnosisAutoTakePictureActivity a) { a.sendCaptureControlDelayed(); }
    public static void startSkinAnalysis(DiagnosisAutoTakePictureActivity a) { a.runDiagnosisAnalysis(); }
    public static void callUpdateRetryButton(DiagnosisAutoTakePictureActivity a) { a.updateRetryButton(); }
    public static void callPlayButtonPing(DiagnosisAutoTakePictureActivity a) { a.playButtonPing(); }
    public static void turnLedOff(DiagnosisAutoTakePictureActivity a) { a.turnOffLed(); }
    public static void openLocationSettings(DiagnosisAutoTakePictureActivity a) { a.openLocationSettings(); }
    public static void callStartDeviceCheck(DiagnosisAutoTakePictureActivity a) { a.startDeviceCheck(); }
    /**
     * The diagnosis mode is currentMode, and the moisture mode below is moistureMode.
     */
    public static int getDiagnosisMode(DiagnosisAutoTakePictureActivity a) { return a.currentMode; }
    public static int getDiagnosisMoistureMode(DiagnosisAutoTakePictureActivity a) { return a.moistureMode; }
    public static int setDiagnosisMoistureMode(DiagnosisAutoTakePictureActivity a, int mode) { return a.moistureMode = mode; }
    public static int getFocusStep(DiagnosisAutoTakePictureActivity a) { return a.focusStep; }
    public static int setFocusStep(DiagnosisAutoTakePictureActivity a, int step) { return a.focusStep = step; }
    public static int incrementFocusStep(DiagnosisAutoTakePictureActivity a) { return a.focusStep++; }
    public static int getManualFocusValue(DiagnosisAutoTakePictureActivity a) { return a.manualFocusValue; }
    public static int setManualFocusValue(DiagnosisAutoTakePictureActivity a, int value) { return a.manualFocusValue = value; }
    public static int incrementLedOffCount(DiagnosisAutoTakePictureActivity a) { return a.ledOffCount++; }
    public static int setLedOffCount(DiagnosisAutoTakePictureActivity a, int count) { return a.ledOffCount = count; }
    public static int setMoistureValueT(DiagnosisAutoTakePictureActivity a, int value) { return a.mMoistureTValue = value; }
    public static int setOilValueT(DiagnosisAutoTakePictureActivity a, int value) { return a.mOilTValue = value; }
    public static int getMoistureValueT(DiagnosisAutoTakePictureActivity a) { return a.mMoistureTValue; }
    public static int getMoistureValueU(DiagnosisAutoTakePictureActivity a) { return a.mMoistureUValue; }
    public static int getSebumValueT(DiagnosisAutoTakePictureActivity a) { return a.mSebumTValue; }
    public static int getSebumValueU(DiagnosisAutoTakePictureActivity a) { return a.mSebumUValue; }
    public static int getOilValueT(DiagnosisAutoTakePictureActivity a) { return a.mOilTValue; }
    public static int getOilValueU(DiagnosisAutoTakePictureActivity a) { return a.mOilUValue; }
    /**
     * The busy flag behind these two is isCaptureInProgress.
     */
    public static boolean isCaptureBusy(DiagnosisAutoTakePictureActivity a) { return a.isCaptureInProgress; }
    public static boolean setCaptureBusy(DiagnosisAutoTakePictureActivity a, boolean busy) { return a.isCaptureInProgress = busy; }
    public static boolean isSkipHandling(DiagnosisAutoTakePictureActivity a) { return a.mIsPause; }
    public static boolean isSleeping(DiagnosisAutoTakePictureActivity a) { return a.isSleeping; }
    public static boolean setSleeping(DiagnosisAutoTakePictureActivity a, boolean sleeping) { return a.isSleeping = sleeping; }
    /**
     * The socket-connected flag behind these two is isCapturing, not mSocketConn.
     */
    public static boolean isSocketConnected(DiagnosisAutoTakePictureActivity a) { return a.isCapturing; }
    public static boolean setSocketConnected(DiagnosisAutoTakePictureActivity a, boolean connected) { return a.isCapturing = connected; }
    public static boolean isCaptureRunning(DiagnosisAutoTakePictureActivity a) { return a.isCaptureRunning; }
    /**
     * isDifferentResolution reports captureError.
     */
    public static boolean isDifferentResolution(DiagnosisAutoTakePictureActivity a) { return a.captureError; }
    public static boolean setCaptureError(DiagnosisAutoTakePictureActivity a, boolean error) { return a.captureError = error; }
    public static int getDecoderMode(DiagnosisAutoTakePictureActivity a) { return a.Decode_MODE; }
    public static int setDecoderMode(DiagnosisAutoTakePictureActivity a, int mode) { return a.Decode_MODE = mode; }
    public static int getLastFrameType(DiagnosisAutoTakePictureActivity a) { return a.lastFrameType; }
    public static int setLastFrameType(DiagnosisAutoTakePictureActivity a, int type) { return a.lastFrameType = type; }
    public static int getLastExtendData(DiagnosisAutoTakePictureActivity a) { return a.lastExtendData; }
    public static int setLastExtendData(DiagnosisAutoTakePictureActivity a, int data) { return a.lastExtendData = data; }
    /**
     * The input-queue threshold is burstCount and the queue limit is frameInterval, 5 and 20 by
     * default.
     */
    public static int getFrameQueueThreshold(DiagnosisAutoTakePictureActivity a) { return a.burstCount; }
    public static int getQueueLimit(DiagnosisAutoTakePictureActivity a) { return a.frameInterval; }
    public static ArrayBlockingQueue<byte[]> getOutputQueue(DiagnosisAutoTakePictureActivity a) { return a.frameQueue2; }
    public static CaptureThread2 getProcessThread(DiagnosisAutoTakePictureActivity a) { return a.processThread; }
    public static Handler getMainHandler(DiagnosisAutoTakePictureActivity a) { return a.handler; }
    public static Runnable getReconnectFailedRunnable(DiagnosisAutoTakePictureActivity a) { return a.reconnectFailedRunnable; }
    public static ImageView getPreviewImage(DiagnosisAutoTakePictureActivity a) { return a.flashImage; }
    public static Button getRetryButton(DiagnosisAutoTakePictureActivity a) { return a.buttonRight; }
    public static Dialog getLowBatteryDialog(DiagnosisAutoTakePictureActivity a) { return a.lowBatteryDialog; }
    /**
     * The sleep dialog is stored in cameraDialog.
     */
    public static Dialog getSleepDialog(DiagnosisAutoTakePictureActivity a) { return a.cameraDialog; }
    public static Dialog setSleepDialog(DiagnosisAutoTakePictureActivity a, Dialog dialog) { return a.cameraDialog = dialog; }
    public static String getSaveFolderPath(DiagnosisAutoTakePictureActivity a) { return a.saveFolderPath; }
    public static String getCurrentImagePath(DiagnosisAutoTakePictureActivity a) { return a.mImagePath; }
    public static String setCurrentImagePath(DiagnosisAutoTakePictureActivity a, String path) { return a.mImagePath = path; }


    public boolean isPaused = false;

    public int requestFocusCode;
    public int directionLeftToRight;
    public int directionRightToLeft;
    /**
     * Two-stage decoder gate: while capture is not running, a type-0 frame at 0 moves it to 1, and
     * a type-0 frame at 1 initialises the decoder. It stays at 1 once set, so after a reconnect
     * the first type-0 frame initialises at once.
     */
    public int Decode_MODE;


    /**
     * Socket reader. It sets capture mode 0, reads the firmware version into CameraAPI.FW_VER,
     * starts the live stream, then loops reading a header and its payload. Header bits become
     * handler messages; JPEG payloads are written to a file and announced with MSG_SNAPSHOT, and
     * other payloads are prefixed with their frame type and queued. The finally block stops the
     * LED checker, tears down the connection and posts a failure or timeout prompt.
     */
    public class CaptureThread extends Thread implements Runnable {

        /**
         * Result of sendSetCaptureMode, overwritten with 1 when reading the version reply throws;
         * 1 selects the error exit in the finally block.
         */
        public int captureResult = -1; // 1: Error

        @Override
        public void run() {
            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");

                captureResult = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + captureResult);

                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {

                    CommandInfo commandInfo = new CommandInfo();
                    commandInfo.readDataBy(ClientSocket.socketInputStream);
                    // Command 22 is taken as the version reply. Its three reserved fields are
                    // joined as digits, so 1, 3, 0 gives 130; 130 or more is stored as 130, 110
                    // and 103 as themselves, and anything else as 102.
                    if (commandInfo.cmd == 22) {
                        String FW_VER = commandInfo.reserved0 + "." + commandInfo.reserved1 + "." + commandInfo.reserved2;
                        JLog.d("VER: " + FW_VER);

                        int version = Integer.parseInt("" + commandInfo.reserved0 + commandInfo.reserved1 + commandInfo.reserved2);
                        switch (version) {

                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            default:
                                CameraAPI.FW_VER = 102; //default
                                if (version >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                                break;
                        }

                        JLog.d("FW_VER: " + version);
                    }

                } catch (Exception e) {
                    captureResult = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + captureResult);

                // With captureResult 1 the finally block takes the error path, flags captureError
                // and posts reconnectFailedRunnable.
                if (captureResult == 1) {
                    //failed
                    //To exit this thread loop, mark the socket as disconnected.
                    DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                    interrupt();
                    return;
                }

                // Cleared only once the device has answered the set-up exchange, so a later
                // shutdown header is handled again.
                DiagnosisAutoTakePictureActivity.setSleeping(DiagnosisAutoTakePictureActivity.this, false);
                ClientSocket.sendCommandStartLive();
                Log.d("CDP", "sendCommandStartLive");

                Header mHeader = new Header();

                // main loop
                while (DiagnosisAutoTakePictureActivity.isSocketConnected(DiagnosisAutoTakePictureActivity.this)
                        && !Thread.currentThread().isInterrupted()) {

                    // Cleared on every pass, so captureError stays true only after a failed set-up
                    // exchange.
                    DiagnosisAutoTakePictureActivity.setCaptureError(DiagnosisAutoTakePictureActivity.this, false);

                    // Read a data header
                    int loop = 0;
                    // Wait until a whole header can be read
                    while ((ClientSocket.socketInputStream.available() < mHeader.getSizeOfSelf())) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }

                        // Each wait polls every millisecond and gives up after 5000 tries, at
                        // least five seconds, by clearing the connected flag; the finally block
                        // then takes the normal disconnect path.
                        if (loop >= 5000) {
                            DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                            return;
                        }
                        Thread.sleep(1);
                        loop++;
                    }
                    mHeader.readDataBy(ClientSocket.socketInputStream);

                    // The type packs several fields: bits 12 to 15 trigger the handset button
                    // message, bits 8 to 11 the capture message, bits 4 to 7 hold a sub-type, and
                    // bits 0 to 3 mark that a payload follows. For example 33, hex 21, is sub-type
                    // 32 with a payload, and it is not logged.
                    int type = mHeader.header_type;
                    if (type != 33) {
                        Log.d("CDP", "type: " + type);
                    }

                    // Button and capture events are dropped while no diagnosis mode is selected,
                    // that is while currentMode is -1.
                    if ((type & 0xf000) != 0
                            && DiagnosisAutoTakePictureActivity.getDiagnosisMode(DiagnosisAutoTakePictureActivity.this) != -1) {
                        mTimerHandler.sendEmptyMessage(1);
                    }

                    if ((type & 0xf00) != 0
                            && DiagnosisAutoTakePictureActivity.getDiagnosisMode(DiagnosisAutoTakePictureActivity.this) != -1) {
                        mTimerHandler.sendEmptyMessage(2);
                    }

                    int subType = type & 0xf0;

                    // The sub-types reach these handler cases: 16 moisture data, 32 battery, 48
                    // focus value, 64 the sleep notice and 80 the shutdown handling below, each
                    // carrying its value in extend_data.
                    if (subType == 16) {
                        mTimerHandler.obtainMessage(0, Integer.valueOf(mHeader.extend_data)).sendToTarget();
                    }

                    // iPLED
                    if (subType == 32
                            && DiagnosisAutoTakePictureActivity.getLastExtendData(DiagnosisAutoTakePictureActivity.this) != mHeader.extend_data) {
                        DiagnosisAutoTakePictureActivity.setLastExtendData(DiagnosisAutoTakePictureActivity.this, mHeader.extend_data);
                        mTimerHandler.obtainMessage(5, Integer.valueOf(mHeader.extend_data)).sendToTarget();
                    }

                    // DEPTH Value
                    if (subType == 48) {
                        mTimerHandler.obtainMessage(333, Integer.valueOf(mHeader.extend_data)).sendToTarget();

                        JLog.d("Focus Value: " + mHeader.extend_data);
                    }

                    if (subType == 64) {
                        mTimerHandler.sendEmptyMessage(1010);
                    }

                    // shutdown message
                    if (subType == 80) {
                        // Handled once per connection: while isSleeping is already true a repeated
                        // shutdown header is ignored and the loop goes on.
                        if (!DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this)) {
                            DiagnosisAutoTakePictureActivity.setSleeping(DiagnosisAutoTakePictureActivity.this, true);

                            mTimerHandler.sendEmptyMessage(1011);
                            //Marking the socket as disconnected exits the main loop.
                            DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                            return;
                        }
                    }

                    // Image data
                    // If (Lower 4bit is not 0), then it has image
                    if ((type & 0xf) != 0) {
                        int buffSize = mHeader.size - mHeader.getSizeOfSelf();// Only data size

                        // A header whose size does not exceed its own length has no payload to
                        // read, and the loop moves on to the next header.
                        if (buffSize <= 0) {
                            Log.e("TEST", "NegativeArraySize!!");
                            continue;
                        }

                        int waitCount = 0;
                        while ((ClientSocket.socketInputStream.available() < buffSize)) {

                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }

                            if (waitCount >= 5000) {
                                Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                DiagnosisAutoTakePictureActivity.callOnBackgroundThreadStop(DiagnosisAutoTakePictureActivity.this);
                                return;
                            }
                            Thread.sleep(1);
                            waitCount++;
                        }

                        // Still images: the ping plays on the UI thread, and the payload is
                        // streamed into a file named by the file name rule for the current mode.
                        if (mHeader.frame_type == 2) { //jpeg data
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DiagnosisAutoTakePictureActivity.callPlayButtonPing(DiagnosisAutoTakePictureActivity.this);
                                }
                            });

                            byte[] data = new byte[buffSize];

                            // The area code starts as XX, which moisture mode keeps unless its
                            // moisture mode is 31; the other modes set their own LED, image set
                            // and area codes.
                            DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea("XX");
                            switch (DiagnosisAutoTakePictureActivity.getDiagnosisMode(DiagnosisAutoTakePictureActivity.this)) {
                                case 0:
                                    if (DiagnosisAutoTakePictureActivity.getDiagnosisMoistureMode(DiagnosisAutoTakePictureActivity.this) == 31) {
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    }
                                    break;
                                case 1:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 2:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SPOTS));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 3:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.WRINKLES));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_WRINKLES));
                                    break;
                                case 4:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.IMPURITY));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 5:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.KERATIN));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                default:
                                    // Unknown mode: leave the thread
                                    return;
                            }

                            // The file goes under saveFolderPath/<mode>; a missing folder is
                            // created and passed to the media scanner once.
                            String path = DiagnosisAutoTakePictureActivity.getSaveFolderPath(DiagnosisAutoTakePictureActivity.this)
                                    + File.separator + DiagnosisAutoTakePictureActivity.getDiagnosisMode(DiagnosisAutoTakePictureActivity.this);

                            if (!(new File(path)).exists()) {
                                (new File(path)).mkdirs();

                                JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), path);
                            }

                            DiagnosisAutoTakePictureActivity.setCurrentImagePath(DiagnosisAutoTakePictureActivity.this,
                                    path + File.separator + DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getNameNotMoistureValue() + ".jpg");

                            JLog.d("mCurrentImagePath: " + DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this));
                            OutputStream stream;
                            stream = new FileOutputStream(new File(DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this)));


                            // Each pass waits until the remaining byte count is available, reads,
                            // writes what was read and subtracts it, until nothing remains.
                            while (buffSize > 0) {
                                loop = 0;
                                while ((ClientSocket.socketInputStream.available() < buffSize)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }

                                    if (loop >= 5000) {
                                        DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                        return;
                                    }
                                    Thread.sleep(1);
                                    loop++;
                                }


                                int read = ClientSocket.socketInputStream.read(data, 0, buffSize);
                                stream.write(data, 0, read);
                                buffSize -= read;

                            }


                            stream.flush();
                            stream.close();

                            // 20000 is MSG_SNAPSHOT; the handler receives the path of the closed
                            // file.
                            mTimerHandler.obtainMessage(20000, DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this)).sendToTarget();

                            // continue skips the queueing below, so still images never reach the
                            // live view.
                            continue;
                        }

                        // Other payloads are read into data in full before the decoder gate and
                        // queueing.
                        byte[] data = new byte[buffSize];

                        while (buffSize > 0) {
                            loop = 0;
                            while (ClientSocket.socketInputStream.available() < buffSize) {

                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }

                                if (loop >= 5000) {
                                    DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                    return;
                                }
                                Thread.sleep(1);
                                loop++;
                            }
                            int read = ClientSocket.socketInputStream.read(data, 0, buffSize);
                            buffSize -= read;
                        }

                        // The first type-0 frame only moves the decoder mode to 1; the next one
                        // initialises the live decoder with the header's width, height and that
                        // frame, marks capture running and sends MSG_START_CHECK a second later.
                        if (!DiagnosisAutoTakePictureActivity.isCaptureRunning(DiagnosisAutoTakePictureActivity.this)
                                && mHeader.frame_type == 0
                                && DiagnosisAutoTakePictureActivity.getDecoderMode(DiagnosisAutoTakePictureActivity.this) == 0) {
                            DiagnosisAutoTakePictureActivity.setDecoderMode(DiagnosisAutoTakePictureActivity.this, 1);
                        } else if (!DiagnosisAutoTakePictureActivity.isCaptureRunning(DiagnosisAutoTakePictureActivity.this)
                                && mHeader.frame_type == 0
                                && DiagnosisAutoTakePictureActivity.getDecoderMode(DiagnosisAutoTakePictureActivity.this) == 1) {
                            DiagnosisAutoTakePictureActivity.getLiveView(DiagnosisAutoTakePictureActivity.this).initFFDecoder(0, mHeader.width, mHeader.height, data);
                            DiagnosisAutoTakePictureActivity.setCaptureRunning(DiagnosisAutoTakePictureActivity.this, true);

                            mTimerHandler.sendEmptyMessageDelayed(10000, 1000L);
                        }

                        // Prefix the frame with its frame type
                        byte[] arrays = {(byte) (mHeader.frame_type >> 24), (byte) (mHeader.frame_type >> 16), (byte) (mHeader.frame_type >> 8), (byte) mHeader.frame_type};
                        // The four bytes are the frame type in big-endian order, so type 1 becomes
                        // 00 00 00 01 ahead of the payload.
                        final byte[] raw = ArrayUtils.addAll(arrays, data);

                        // Once the input queue holds burstCount entries or more, type-0 frames are
                        // still offered, but other frames only when the previous frame was type 0.
                        // Below the threshold every frame is offered. An offer that does not
                        // succeed within 1 ms drops the frame, and an interrupt then ends the
                        // loop.
                        if (DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).size()
                                >= DiagnosisAutoTakePictureActivity.getFrameQueueThreshold(DiagnosisAutoTakePictureActivity.this)) {
                            if (mHeader.frame_type == 0) {
                                if (!DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            } else {
                                if (DiagnosisAutoTakePictureActivity.getLastFrameType(DiagnosisAutoTakePictureActivity.this) == 0
                                        && !DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            }
                        } else {

                            if (!DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }
                                Thread.sleep(1);
                            }
                        }

                        // Updated even when the frame was dropped, so the next full-queue decision
                        // sees this frame's type.
                        DiagnosisAutoTakePictureActivity.setLastFrameType(DiagnosisAutoTakePictureActivity.this, mHeader.frame_type);
                    }
                }

            } catch (InterruptedException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "NegativeArraySizeException");
            } finally {
                // Runs on every exit. With captureResult 1 it sets captureError, tears down the
                // threads and socket if still connected, and posts reconnectFailedRunnable after
                // two seconds; otherwise it tears down the same way and, unless the device is
                // sleeping or the sleep dialog is up, posts connectionTimeoutRunnable.
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "finally in Data Input Thread");
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this),
                        "START_SLEEP_NOW: " + DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this));
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "sendSetCaptureMode: " + captureResult);

                if (DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this) != null) {
                    DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).onStopCheking();
                    if (DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                        DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).interrupt();
                        DiagnosisAutoTakePictureActivity.setLedCheckHandler(DiagnosisAutoTakePictureActivity.this, (LEDCheckHandler) null);
                    }
                }

                if (captureResult == 1) { //1: Error
                    DiagnosisAutoTakePictureActivity.setCaptureError(DiagnosisAutoTakePictureActivity.this, true);

                    if (ClientSocket.isConnected) {
                        // The capture thread is this thread, so interrupting it only sets its own
                        // flag; clearing the references keeps onPause and the reconnect paths from
                        // interrupting them again.
                        if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setCaptureThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread) null);
                        }
                        if (DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setProcessThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread2) null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute(); //Close Socket.
                    }

                    // Posting is skipped while the activity is finishing.
                    if (!isFinishing()) {
                        DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                                .postDelayed(DiagnosisAutoTakePictureActivity.getReconnectFailedRunnable(DiagnosisAutoTakePictureActivity.this), 2000L);
                    }

                } else {
                    if (ClientSocket.isConnected) { //Disconnect but in normal situation.
                        if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setCaptureThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread) null);
                        }
                        if (DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setProcessThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread2) null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute(); //Close Socket.
                    }

                    // When the device is sleeping no prompt is posted, because the sleep flow
                    // handles reconnection; a showing sleep dialog also ends the thread here.
                    if (!DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this)) {
                        DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;
                        if (activity.isShowSleepMessage) {
                            return;
                        }

                        if (!activity.isFinishing()) {
                            DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                                    .postDelayed(DiagnosisAutoTakePictureActivity.getConnectionTimeoutRunnable(DiagnosisAutoTakePictureActivity.this), 2000L);
                        }

                    }


                }
            }
        }


    }
	
	// Moves incoming frames (4-byte header + payload) from the input queue to the output queue
	// and draws them on the live view.
	public class CaptureThread2 extends Thread {
		/**
		 * Loops until interrupted: takes one entry from the input queue under its lock, strips the
		 * four-byte type, forwards the payload to the output queue, then polls the output queue
		 * and draws any frame on the LiveView from this thread.
		 */
		public void run(){
			try{
				while(true) {
					Thread thisThread = Thread.currentThread();
					// Thread.interrupted() is static and also clears the interrupt flag, so the
					// later isInterrupted checks in the same pass see false.
					if(thisThread.interrupted()){
						break;
					}
					// CaptureThread's offers do not take this lock; ArrayBlockingQueue handles its
					// own locking for them.
					synchronized(getFrameQueue(DiagnosisAutoTakePictureActivity.this)){
						byte[] dataOriginal = null;
						dataOriginal = (byte[])getFrameQueue(DiagnosisAutoTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
						if(dataOriginal != null && dataOriginal.length > 0){
							int flag = 0;
							// Rebuilds the big-endian type from the prefix; bytes 00 00 00 02 give
							// 2.
							flag = ((int)(dataOriginal[0] & 0xFF) << 24) +
									((int)(dataOriginal[1] & 0xFF) << 16) +
									((int)(dataOriginal[2] & 0xFF) << 8) +
									((int)(dataOriginal[3] & 0xFF) << 0);
							byte[] data = new byte[dataOriginal.length - 4];
							for(int i = 4; i < dataOriginal.length; i++){
								data[i-4] = dataOriginal[i];
							}
							
							// When the input queue is backed up, only frames flagged 0 are passed on
							if(getFrameQueue(DiagnosisAutoTakePictureActivity.this).size() >= getQueueLimit(DiagnosisAutoTakePictureActivity.this)){
								if(flag == 0) {
									boolean result = getOutputQueue(DiagnosisAutoTakePictureActivity.this).offer(data, 1, TimeUnit.MILLISECONDS);
									if(result == false){
										if(Thread.currentThread().isInterrupted()){
											break;
										}else {
											Thread.sleep(1);
										}
									}
								}
							}else{
								boolean result = getOutputQueue(DiagnosisAutoTakePictureActivity.this).offer(data, 1, TimeUnit.MILLISECONDS);
								if(result == false){
									if(Thread.currentThread().isInterrupted()){
										break;
									}else {
										Thread.sleep(1);
									}
								}
							}
						}
					}
					// One frame at most is drawn per pass; when none is waiting the thread sleeps
					// 1 ms unless interrupted.
					getLiveView(DiagnosisAutoTakePictureActivity.this).frameData = (byte[])getOutputQueue(DiagnosisAutoTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
					if(getLiveView(DiagnosisAutoTakePictureActivity.this).frameData != null){
						getLiveView(DiagnosisAutoTakePictureActivity.this).draw();
					}else{
						if(Thread.currentThread().isInterrupted()){
							break;
						}else {
							Thread.sleep(1);
						}
					}
				} // while(true)
			} catch (InterruptedException e){
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			} finally {
				Log.i("updateLiveImageThread", "finally in update Thread");
				// This runs on every exit, whether by break or by interrupt. The decoder is closed
				// and the capture-running flag cleared only while capture is still running.
				if(isCaptureRunning(DiagnosisAutoTakePictureActivity.this)){
					getLiveView(DiagnosisAutoTakePictureActivity.this).closeDecoder();
					setCaptureRunning(DiagnosisAutoTakePictureActivity.this, false);
				}
			}
		} // run()
	}
}
