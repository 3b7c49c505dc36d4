package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisAutoTakePictureActivity extends BaseActivity
{
    public ProgramsDataSet programsDataSet;
    public ScalableLayout.LayoutParams cellLayoutParams;
    public WifiConnectedStatus wifiStatus;
    public boolean wifiReady;
    public int captureMode;
    public WiFiHelperTask wifiHelperTask;
    public String logTag;
    public boolean isAutoCaptureRunning;
    public boolean isCaptureRunning;
    public LinearLayout layoutContainer;
    public LiveView liveView;
    public int currentStep;
    public CaptureThread captureThread;
    public CameraConnectThread mCameraState;
    public CameraAPI cameraApi;
    public ImageView flashImage;
    public LEDCheckHandler ledCheckHandler;
    public String fileName;
    public ImageView bgArrowImage;
    public boolean isWifiChecking;
    public HorizontalView horizontalView;
    public SelectGalleryAdapter galleryAdapter;
    public ScalableLayout scalableLayout;
    public Button actionButton;
    public Button buttonRight;
    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
    public Context context = null;
    public boolean isCapturing = false;
    public boolean isCapturePending = false;
    /**
     * Holds at most 60 frames. ArrayBlockingQueue.offer returns false once 60 frames are queued,
     * and put blocks until a consumer takes one.
     */
    public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<>(60);
    public int mFrameCount = 0;
    /**
     * -1 means no diagnosis mode has been recorded yet, and it never equals a real mode index.
     * lastSelectedMode uses the same convention.
     */
    public int lastDiagnosisMode = -1;
    /**
     * Default number of frames in one burst. It is read through getBurstCount.
     */
    public int burstCount = 5;
    /**
     * Default spacing between captured frames. It is read through getFrameInterval.
     */
    public int frameInterval = 20;
    public int lastSelectedMode = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<AutoCaptureImage> autoCaptureImages = new ArrayList<>();
    public ArrayList<Integer> mManualFocusSteps = null;
    public boolean isLoadingShown = false;
    public WifiHandleDialog mWifiHandleDialog = null;
    /**
     * Same 60-frame capacity as frameQueue2. The two queues are separate, so filling one never
     * blocks the other.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the activity, normally the main thread. Runnables posted through getUiHandler therefore run
     * on the UI thread.
     */
    public Handler handler = new Handler();
    public Dialog mDialog = null;
    public Dialog pendingDialog = null;
    public final float thresholdRatio;
    public final int msgStartCheck;
    public final int msgSnapshot;
    public final int msgMoistureData;
    public final int msgBatteryLevel;
    public final int msgManualFocus;
    public final int msgManualFocusValue;
    public final int msgMoistureSelect;
    public Toast lowBatteryToast;
    public final int toastDuration;
    public int retryCount;
    public int ledLevel;
    public int brightnessLevel;
    public int batteryLevel;
    public int ledOffCount;
    public int mMoistureTValue;
    public int mOilTValue;
    public final int shutdownOtgStart;
    public final int shutdownOtgStop;
    public final int enableShutterMsg;
    public final int cancelAutoCaptureMsg;
    public Dialog cameraDialog;
    public int waitCount;
    public Dialog primaryDialogBackup;
    public int targetPosition;

    // Static accessors used by the activity's inner classes.

    public static boolean getAutoCaptureRunning(DiagnosisAutoTakePictureActivity activity) {
        return activity.isAutoCaptureRunning;
    }

    public static int callCopyUsageFileFromAssets(DiagnosisAutoTakePictureActivity activity) {
        return activity.copyUsageFileFromAssets();
    }

    public static int getLastSelectedMode(DiagnosisAutoTakePictureActivity activity) {
        return activity.lastSelectedMode;
    }

    public static void callOnBackgroundThreadStop(DiagnosisAutoTakePictureActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisAutoTakePictureActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static int callGetMenuIndex(DiagnosisAutoTakePictureActivity activity) {
        return activity.getMenuIndex();
    }

    public static String getFileName(DiagnosisAutoTakePictureActivity activity) {
        return activity.fileName;
    }

    public static String getLogTag(DiagnosisAutoTakePictureActivity activity) {
        return activity.logTag;
    }

    public static ImageView getBgArrowImage(DiagnosisAutoTakePictureActivity activity) {
        return activity.bgArrowImage;
    }

    public static int getFrameCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.mFrameCount;
    }

    public static int getBurstCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.burstCount;
    }

    public static int getLastDiagnosisMode(DiagnosisAutoTakePictureActivity activity) {
        return activity.lastDiagnosisMode;
    }

    public static String getTag(DiagnosisAutoTakePictureActivity activity) {
        return activity.TAG;
    }

    public static Dialog getDialog(DiagnosisAutoTakePictureActivity activity) {
        return activity.mDialog;
    }

    public static boolean getWifiChecking(DiagnosisAutoTakePictureActivity activity) {
        return activity.isWifiChecking;
    }

    public static void callClearFrames(DiagnosisAutoTakePictureActivity activity) {
        activity.clearFrames();
    }

    public static int getCurrentStep(DiagnosisAutoTakePictureActivity activity) {
        return activity.currentStep;
    }

    public static Button getActionButton(DiagnosisAutoTakePictureActivity activity) {
        return activity.actionButton;
    }

    public static int callGetCaptureStep(DiagnosisAutoTakePictureActivity activity) {
        return activity.getCaptureStep();
    }

    public static int getRetryCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.retryCount;
    }

    /**
     * Post-increment: returns retryCount as it was before adding one. Callers comparing the result
     * against a limit see the old count.
     */
    public static int incrementRetryCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.retryCount++;
    }

    public static int getWaitCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.waitCount;
    }

    /**
     * Post-increment like incrementRetryCount. The returned value is waitCount before this call,
     * and the field ends one higher.
     */
    public static int incrementWaitCount(DiagnosisAutoTakePictureActivity activity) {
        return activity.waitCount++;
    }

    public static int getBrightnessLevel(DiagnosisAutoTakePictureActivity activity) {
        return activity.brightnessLevel;
    }

    public static int getLedLevel(DiagnosisAutoTakePictureActivity activity) {
        return activity.ledLevel;
    }

    public static int getBatteryLevel(DiagnosisAutoTakePictureActivity activity) {
        return activity.batteryLevel;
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

    public static CameraConnectThread getCameraState(DiagnosisAutoTakePictureActivity activity) {
        return activity.mCameraState;
    }

    public static SelectGalleryAdapter getGalleryAdapter(DiagnosisAutoTakePictureActivity activity) {
        return activity.galleryAdapter;
    }

    public static boolean getCapturing(DiagnosisAutoTakePictureActivity activity) {
        return activity.isCapturing;
    }

    public static void callStopWifiCheck(DiagnosisAutoTakePictureActivity activity) {
        activity.stopWifiCheck();
    }

    public static boolean getCapturePending(DiagnosisAutoTakePictureActivity activity) {
        return activity.isCapturePending;
    }

    public static void callResetCaptureState(DiagnosisAutoTakePictureActivity activity) {
        activity.resetCaptureState();
    }

    public static void callStartCaptureLoop(DiagnosisAutoTakePictureActivity activity) {
        activity.startCaptureLoop();
    }

    public static Button getButtonRight(DiagnosisAutoTakePictureActivity activity) {
        return activity.buttonRight;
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

    public static int getOilTValue(DiagnosisAutoTakePictureActivity activity) {
        return activity.mOilTValue;
    }

    /**
     * Does nothing when no dialog exists, so it can be called repeatedly. It clears pendingDialog,
     * so the next showLoadingDialog builds a fresh dialog instead of reusing a dismissed one.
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
        return activity.wifiTaskCallback;
    }

    public static void callInitializeCapture(DiagnosisAutoTakePictureActivity activity) {
        activity.initializeCapture();
    }

    public static Dialog getCameraDialog(DiagnosisAutoTakePictureActivity activity) {
        return activity.cameraDialog;
    }

    public static int callGetClientSeq(DiagnosisAutoTakePictureActivity activity) {
        return activity.getClientSeq();
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisAutoTakePictureActivity activity) {
        return activity.ledCheckHandler;
    }

    /**
     * Identical to callGetClientSeq; both simply forward to getClientSeq.
     */
    public static int requestClientSeq(DiagnosisAutoTakePictureActivity activity) {
        return activity.getClientSeq();
    }

    public static Context getActivityContext(DiagnosisAutoTakePictureActivity activity) {
        return activity.context;
    }

    public static int getMoistureTValue(DiagnosisAutoTakePictureActivity activity) {
        return activity.mMoistureTValue;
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
     * Dismisses the loading dialog first, then disconnects the client socket on a background
     * thread, because disconnecting may block and must stay off the UI thread.
     */
    private void onBackgroundThreadStop() {
        hideLoadingDialog();
        // The task's result is never read; onPostExecute ignores the value ClientSocket.disconnect
        // returns.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object aVoid) {
                // Runs on the UI thread only after the disconnect returns, so the capture thread
                // is interrupted only once the socket is closed. The isAlive check skips a thread
                // that never started or has already finished.
                if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                        && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                }
                // The camera connect thread gets the same treatment. Either thread reference may
                // still be null if it was never created, so both checks guard against that.
                if (DiagnosisAutoTakePictureActivity.getCameraState(DiagnosisAutoTakePictureActivity.this) != null
                        && DiagnosisAutoTakePictureActivity.getCameraState(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                    DiagnosisAutoTakePictureActivity.getCameraState(DiagnosisAutoTakePictureActivity.this).interrupt();
                }
            }
        }.execute();
    }

    public static Runnable getLoadingRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.loadingRunnable;
    }

    public static CaptureThread getCaptureThread(DiagnosisAutoTakePictureActivity activity) {
        return activity.captureThread;
    }

    public static Handler getUiHandler(DiagnosisAutoTakePictureActivity activity) {
        return activity.handler;
    }

    public static Runnable getWifiFailureRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.wifiFailureRunnable;
    }

    public static Runnable getOpenImproveRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.openImproveRunnable;
    }

    /**
     * Builds the loading dialog once and reuses it on later calls. It is skipped entirely while
     * the activity is finishing, because showing a dialog on a finishing activity can fail with a
     * window token error.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (pendingDialog == null) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(com.dratavo.cdb.skin.R.drawable.ic_loading_n1);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context,
                        com.dratavo.cdb.skin.R.anim.anim_custom_progress_dialog);
                // The animation starts on the view before the dialog exists. Because the view is
                // kept, a reused dialog does not restart the animation.
                view.startAnimation(myFadeInAnimation);
                pendingDialog = new Dialog(context);
                pendingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pendingDialog.setContentView(view);
                pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be cancelled, so only hideLoadingDialog closes it. Every show
                // must be matched by a hide, or the screen stays blocked.
                pendingDialog.setCancelable(false);
            }
            // Set before show(), so isLoadingShown is already true while the dialog is being
            // shown. It stays true even if show() itself throws.
            isLoadingShown = true;
            pendingDialog.show();
        }
    }

    public static Runnable getShowWifiDialogRunnable(DiagnosisAutoTakePictureActivity activity) {
        return activity.showWifiDialogRunnable;
    }

    /**
     * Returns the raw ArrayBlockingQueue type, so callers lose the byte[] element type and must
     * cast what they take.
     */
    public static ArrayBlockingQueue getFrameQueue2(DiagnosisAutoTakePictureActivity activity) {
        return activity.frameQueue2;
    }

    public static int getFrameInterval(DiagnosisAutoTakePictureActivity activity) {
        return activity.frameInterval;
    }

    public static ArrayBlockingQueue getFrameQueue(DiagnosisAutoTakePictureActivity activity) {
        return activity.frameQueue;
    }

    /**
     * Hands out the live list, not a copy. Changes made by a caller are seen by the activity, and
     * ArrayList is not synchronized across threads.
     */
    public static ArrayList getAutoCaptureImages(DiagnosisAutoTakePictureActivity activity) {
        return activity.autoCaptureImages;
    }

    public static LiveView getLiveView(DiagnosisAutoTakePictureActivity activity) {
        return activity.liveView;
    }

    public static boolean getCaptureRunning(DiagnosisAutoTakePictureActivity activity) {
        return activity.isCaptureRunning;
    }
}
