package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

public class DiagnosisAutoTakePictureActivity extends BaseActivity {

    public ScalableLayout.LayoutParams cellLayoutParams;
    public WifiConnectedStatus wifiStatus;
    public boolean isVersionRelease;
    public int captureMode;
    public WiFiHelperTask wifiHelperTask;
    public boolean isCapturePending;
    public boolean isAutoFocusPause;
    public LinearLayout layoutContainer;
    public LiveView liveView;
    public int ledLevel;
    public CaptureThread captureThread;
    public CaptureThread2 mCameraState;
    public CameraAPI cameraApi;
    public int mCurrentImagePostion;
    public ImageView bgArrowImage;
    public String fileName;
    public ImageView flashImage;
    public boolean isWifiReady;
    public HorizontalView horizontalView;
    public SelectGalleryAdapter galleryAdapter;
    public ScalableLayout scalableLayout;
    public Button actionButton;
    public Button buttonRight;
    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
    public Context context = null;
    public boolean isCapturing = false;
    public boolean isCaptureRunning = false;
    public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<>(60);
    public int mFrameCount = 0;
    public int lastSelectedMode = -1;
    public int veryLowBatteryLevel = 5;
    public int lowBatteryLevel = 20;
    public int mPendingMode = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<AutoCaptureImage> autoCaptureImages = new ArrayList<>();
    public Toast lowBatteryToast;
    public int batteryLevel;
    public int brightnessLevel;
    public int focusLevel;
    public int lastFocusLevel;
    public final int frameDelay;
    public final int snapshotDelay;
    public final int manualLevelDelay;
    public final int sleepDelay;
    public int burstCount;
    public int captureStep;
    public Dialog lowBatteryDialog;
    public boolean isCaptureInProgress;

    @Override
    @SuppressLint("NewApi")
    public void onInit() {

        // The activity itself serves as the Context for the dialog, the file-name handler and the
        // live view created below, so this assignment has to come before any of them.
        context = this;
        reset();

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);

        layoutContainer = (LinearLayout) findViewById(R.id.layout_streaming);
        flashImage = (ImageView) findViewById(R.id.image_screenshot);
        // getting layout params for preview
        cellLayoutParams = (ScalableLayout.LayoutParams) findViewById(R.id.image_screenshot)
                .getLayoutParams();

        bgArrowImage = (ImageView) findViewById(R.id.bg_mf_arrow);

        actionButton = (Button)findViewById(R.id.btn_delete);
        buttonRight = (Button) findViewById(R.id.btn_retry);
        scalableLayout = (ScalableLayout) findViewById(R.id.layout_ruler);

        cameraApi = new CameraAPI(this);

        fileName = createFileName();

        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
        DbSkinAdapter adapter = DbSkinAdapter.getInstance(DiagnosisAutoTakePictureActivity.this);
        // The adapter is opened just long enough to read the config and is closed again right
        // away.
        adapter.open();
        ConfigDataSet configDataSet = adapter.getConfig();
        adapter.close();
        captureMode = configDataSet.getMoisture_mode();
        // A client sequence of -1 gets only the quick naming setup, program 2 gets both setups,
        // and every other case gets only the full setup.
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
                mCurrentImagePostion = position;
                // This decodes the file at full size on the main thread each time an item is
                // tapped.
                Bitmap bitmap = BitmapFactory.decodeFile(((AutoCaptureImage) getAutoCaptureImages(
                        DiagnosisAutoTakePictureActivity.this).get(mCurrentImagePostion)).getPath());
                getScreenshotView(DiagnosisAutoTakePictureActivity.this).setImageBitmap(bitmap);
                getScreenshotView(DiagnosisAutoTakePictureActivity.this).setVisibility(View.VISIBLE);
                getRetryButton(DiagnosisAutoTakePictureActivity.this).setEnabled(true);
                // Tapping a gallery item switches to the select view and disables the btn_mf
                // button.
                onClick(findViewById(R.id.btn_mf_select));
                findViewById(R.id.btn_mf).setEnabled(false);
            }
        });

        flashImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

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
        setSelectedMode(-1);
        setModeIndex(1);
        isWifiReady = false;
        isVersionRelease = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

        findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);

        liveView = new LiveView(context);
        liveView.setLayoutParams(cellLayoutParams);
        // The live view is sized from the screenshot image's layout params, so the stream and the
        // still image share the same cell.
        liveView.isSebumMode(false, cellLayoutParams.width, cellLayoutParams.height);
        layoutContainer.addView(liveView);

        // Simulating a click on the first cell selects the initial mode once the views are all set
        // up.
        onClick(findViewById(R.id.scalable_first));
    }

    @Override
    public void onPause() {
        super.onPause();

        // LED off, autofocus stop, live-view stop and disconnect are socket calls, so they run in
        // the background. The UI and thread cleanup waits for onPostExecute, which runs on the
        // main thread.
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {

                getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                // Stop commands go out only while connected. The disconnect call still runs either
                // way, and its result is passed to onPostExecute.
                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                prepareStop(DiagnosisAutoTakePictureActivity.this);

                if (getCameraDialog(DiagnosisAutoTakePictureActivity.this) != null
                        && getCameraDialog(DiagnosisAutoTakePictureActivity.this).isShowing()) {
                    getCameraDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                    setCameraDialog(DiagnosisAutoTakePictureActivity.this, null);
                }

                if (getLedCheckHandler(DiagnosisAutoTakePictureActivity.this) != null) {
                    getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).onStopCheking();
                    // The LED check handler is always told to stop checking, but it is interrupted
                    // and cleared only if its thread is still alive. A finished handler keeps its
                    // reference.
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

                // Pending frame, snapshot, manual-level and sleep callbacks are removed so none of
                // them fires after the activity has paused.
                DiagnosisAutoTakePictureActivity.getHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getFrameRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getSnapshotRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getManualLevelRunnable(DiagnosisAutoTakePictureActivity.this));
                DiagnosisAutoTakePictureActivity.getHandler(DiagnosisAutoTakePictureActivity.this)
                        .removeCallbacks(getSleepRunnable(DiagnosisAutoTakePictureActivity.this));
            }

            @Override
            public void onPreExecute() {
                // beforeStop runs on the main thread before any background teardown begins.
                beforeStop(DiagnosisAutoTakePictureActivity.this);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The native OpenCV library is loaded only when the OpenCV loader reports success.
        if(OpenCVLoader.initDebug()){
            System.loadLibrary("opencv_java4");
        }
        // Resuming clears the click guard and both capture flags, so a new session can start even
        // after an interrupted one.
        PREVENT_MORE_CLICK = false;

        isCapturing = false;
        isCaptureRunning = false;

        // From API 28 on, the device link is checked through WifiHelper and no helper dialog opens
        // when it is missing. Below 28, WifiConnectedStatus is used, and the Wi-Fi helper activity
        // opens unless TEMP_WIFI_AUTO is set.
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
                    // With SINGLE_TOP, repeated resumes do not stack more copies of the helper if
                    // it is already on top.
                    Intent intent = new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                    startActivity(intent);
                }
            }
        }

    }

    public static CaptureThread2 setProcessThread(DiagnosisAutoTakePictureActivity activity, CaptureThread2 thread) {
        activity.mCameraState = thread;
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

    public static void updateWifiConnected(DiagnosisAutoTakePictureActivity activity, boolean connected) {
        activity.updateWifiConnected(connected);
    }

    public static void updateWifiState(DiagnosisAutoTakePictureActivity activity, boolean wifiState) {
        activity.updateWifiState(wifiState);
    }

    public static boolean setWifiReady(DiagnosisAutoTakePictureActivity activity, boolean wifiReady) {
        activity.isWifiReady = wifiReady;
        return wifiReady;
    }

    public static int setCaptureStep(DiagnosisAutoTakePictureActivity activity, int step) {
        activity.captureStep = step;
        return step;
    }

    public static int setBrightnessLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.brightnessLevel = level;
        return level;
    }

    public static int setFocusLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.focusLevel = level;
        return level;
    }

    public static void updateCaptureStep(DiagnosisAutoTakePictureActivity activity, int step) {
        activity.updateCaptureStep(step);
    }

    public static int setLastFocusLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.lastFocusLevel = level;
        return level;
    }

    public static void updateCaptureCount(DiagnosisAutoTakePictureActivity activity, int count) {
        activity.updateCaptureCount(count);
    }

    public static void setSelectedMode(DiagnosisAutoTakePictureActivity activity, int mode) {
        activity.setSelectedMode(mode);
    }

    // plays the button ping sound twice in a row
    private void playButtonPing() {
        // A new pool is created on every call, and the second play waits 180 ms after the first.
        // Since the thread sleeps, this should not be called on the main thread.
        SoundPool pool = new SoundPool(1, 3, 0);
        int soundId = pool.load(context, R.raw.button_ping, 1);
        pool.play(soundId, 0.1F, 0.1F, 0, 0, 1.0F);
        try {
            Thread.sleep(180L);
        } catch (InterruptedException e) {}
        pool.play(soundId, 0.1F, 0.1F, 0, 0, 1.0F);
    }

    private void discardModeAndCapture() {

        // The returned value is the current capture mode, 0 to 5. Modes 0, 1, 2 and 4 all fall
        // into gallery mode 1, 3 into mode 2, 5 into mode 3, and anything else into -1, which no
        // stored image carries, so nothing is removed.
        int mode = copyUsageFileFromAssets();

        switch(mode){
            case 0:
            case 1:
            case 2:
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
                // Mode 5 reselects the keratin button and maps to gallery mode 3, so only keratin
                // captures are discarded.
                onClick(findViewById(R.id.btn_keratin));
                mode = 3;
                break;

            default:
                mode = -1;
                break;
        }

        // The index steps back after each remove so the element that shifted into the freed slot
        // is checked too. For example, with modes [1, 1, 2] and mode 1, both leading entries go
        // and [2] remains.
        for(int index=0; index < autoCaptureImages.size(); index++){
            if(autoCaptureImages.get(index).getMode() == mode){
                autoCaptureImages.remove(index);
                index--;
            }
        }

        // The gallery adapter holds this same list, so it has to be told about the removals before
        // the next redraw.
        galleryAdapter.notifyDataSetChanged();

        // The capture command goes over the socket, so it is sent off the main thread. Nothing
        // runs after it completes.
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

    private void updateRetryButton(){

        // This uses the same mode-to-gallery mapping as discardModeAndCapture. The two switches
        // must stay in step, or retry could be enabled for images it would not delete.
        int mode = copyUsageFileFromAssets();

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

        // Retry stays disabled when the list is empty or when no image carries the mapped mode,
        // including -1.
        buttonRight.setEnabled(isEnabled);

    }

    private void showLowBatteryDialog(){

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        // The dialog is built once and reused. Later calls only show it again and rebind its text
        // and button.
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
        // Accepting the low-battery dialog closes the activity, so capturing cannot go on at a
        // very low battery level.
        lowBatteryDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getLowBatteryDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                        finish();
                    }
                });
    }

    private void showLowBatteryToast(){

        // A single toast is kept and reshown, so repeated warnings replace each other instead of
        // stacking up. onPause cancels it and clears the field.
        if(lowBatteryToast == null) {

            lowBatteryToast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera,
                    Toast.LENGTH_SHORT);
            lowBatteryToast.setGravity(Gravity.CENTER, 0, 0);
        }
        lowBatteryToast.show();
    }

    private void onSocketConnected(){

        JLog.d("SOCKET CONNECTION SUCCESSFULLY");
        isCapturing = true;
        // Frames left from an earlier session are dropped before the threads start, so the new
        // session never reads stale data. The queue holds at most 60 frames.
        frameQueue2.clear();
        captureThread = new CaptureThread();
        mCameraState = new CaptureThread2();
        // Both worker threads are started only after isCapturing is set, since they run while that
        // flag is true.
        mCameraState.start();
        captureThread.start();
    }

    public static boolean setCapturing(DiagnosisAutoTakePictureActivity activity, boolean capturing) {
        activity.isCapturing = capturing;
        return capturing;
    }

    public static Dialog setLowBatteryDialog(DiagnosisAutoTakePictureActivity activity, Dialog dialog) {
        activity.lowBatteryDialog = dialog;
        return dialog;
    }

    public static int setLastSelectedMode(DiagnosisAutoTakePictureActivity activity, int mode) {
        activity.lastSelectedMode = mode;
        return mode;
    }

    public static int setLedLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.ledLevel = level;
        return level;
    }

    public static void updateModeButtons(DiagnosisAutoTakePictureActivity activity, int mode) {
        activity.updateModeButtons(mode);
    }

    public static int setBatteryLevel(DiagnosisAutoTakePictureActivity activity, int level) {
        activity.batteryLevel = level;
        return level;
    }

    public static int setBurstCount(DiagnosisAutoTakePictureActivity activity, int count) {
        activity.burstCount = count;
        return count;
    }
}
