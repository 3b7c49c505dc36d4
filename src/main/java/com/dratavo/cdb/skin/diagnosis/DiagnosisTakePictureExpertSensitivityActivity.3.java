package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Parameters
//

    public Button actionButton;
    public RelativeLayout.LayoutParams layoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public WiFiHelperTask wifiHelperTask;
    public String currentFileName2;
    public boolean isCapturing;
    public boolean initialized;
    public LinearLayout layout;
    public LiveView liveView;
    public int checkStep;
    public DataInputThread captureThread;
    public CameraPollThread frameSendThread;
    public CameraAPI cameraApi;
    public LEDCheckHandler ledCheckHandler;
    public boolean isCameraReady;
    public String currentFileName;
    public TextView statusText;
    public ImageView previewImage;
    public HorizontalView horizontalView;
    public GridView gridView;
    public SelectGalleryAdapter galleryAdapter;
    /**
     * The simple class name, shared through getTag for log calls from inner classes.
     */
    public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();
    public Context context = null;
    public boolean capturing = false;
    public boolean isMeasuring = false;
    /**
     * Bounded to 60 frames, so a producer that outruns its consumer fills the queue instead of
     * growing memory without limit. What happens when it is full depends on whether callers use
     * offer, put or add.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);
    public int frameCount = 0;
    /**
     * -1 means no item is current yet; indexes into the lists start at 0.
     */
    public int currentIndex = -1;
    public int retryLimit = 5;
    /**
     * Kept apart from the queue capacity of 60: this is the depth the callers read through
     * getFrameQueueLimit, not the size of the queue.
     */
    public int frameQueueLimit = 20;
    /**
     * -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public ArrayList<String> fileNames = new ArrayList<String>();
    public ArrayList<Integer> selectedIndexes = null;
    public ArrayList<Integer> checkedIndexes = null;
    public WifiHandleDialog wifiHandleDialog = null;
    public int capturedCount = 0;
    /**
     * Same bound of 60 as frameQueue, so both queues hold at most the same number of frames.
     */
    public ArrayBlockingQueue<byte[]> pendingFrameQueue = new ArrayBlockingQueue<byte[]>(60);
    public Handler handler = new Handler();
    public Dialog alertDialog = null;
    public Dialog confirmDialog = null;
    public final float scaleFactor;
    public final int itemWidth;
    public final int itemHeight;
    public final int columnCount;
    public final int spacing;
    public final int clientId;
    public final int clientSeq;
    public final int maxLevel;
    public boolean hasPendingCapture;
    public Toast toast;
    public final int delayMillis;
    public int countedFrames;
    public int checkStep2;
    public Dialog connectDialog;
    public int connectAttempts;
    public int checkRetry;
    public int retryCount;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Implementations
//

    private void onBackgroundThreadStop() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // The disconnect runs off the main thread because it does socket I/O; its result
                // is passed to onPostExecute but not read there.
                return ClientSocket.disconnect();
            }

            @Override
            protected void onPostExecute(Object o) {
                // The worker threads are interrupted only after the disconnect has returned, so
                // they are not cut off while the socket is still open. The isAlive checks skip
                // threads that never started or have already ended.
                if (captureThread != null && captureThread.isAlive()) {
                    captureThread.interrupt();
                }
                if (frameSendThread != null && frameSendThread.isAlive()) {
                    frameSendThread.interrupt();
                }
            }
        }.execute();
    }

    private void showLoadingDialog() {
        // Showing a dialog on a finishing activity can throw a window token error, so nothing is
        // shown once finish has begun.
        if (!isFinishing()) {
            // The dialog is built only once and reused on later calls until hideLoadingDialog
            // clears it, so repeated calls show one dialog, not a stack of them.
            if (confirmDialog == null) {
                // Animation
                ImageView progress = new ImageView(context);
                progress.setBackgroundResource(R.drawable.ic_loading_n2);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                progress.startAnimation(anim);

                // Dialog
                confirmDialog = new Dialog(context);
                // Must come before setContentView; asking for a window feature after the content
                // is set throws.
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(progress);
                // A transparent window background leaves only the spinning image visible.
                confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so back presses cannot dismiss it while work is running; only
                // hideLoadingDialog removes it.
                confirmDialog.setCancelable(false);
            }
            confirmDialog.show();
        }
    }

    private void hideLoadingDialog() {
        // Safe to call when nothing is shown; the null check makes a second call do nothing.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a fresh dialog tied to the
            // current context.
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

    public static String getCurrentFileName2(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.currentFileName2;
    }

    public static int getFrameCount(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.frameCount;
    }

    public static int getRetryLimit(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.retryLimit;
    }

    public static int getCurrentIndex(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.currentIndex;
    }

    public static String getTag(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.tag;
    }

    public static Dialog getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.alertDialog;
    }

    public static ImageView getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.previewImage;
    }

    public static void callStartCapture(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.startCapture();
    }

    public static boolean getCameraReady(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.isCameraReady;
    }

    public static void callStopCapture(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.stopCapture();
    }

    public static int getCheckStep(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.checkStep;
    }

    public static TextView getStatusText(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.statusText;
    }

    public static int getCountedFrames(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.countedFrames;
    }

    // Returns the value before the increment.
    public static int incrementCountedFrames(DiagnosisTakePictureExpertSensitivityActivity activity) {
        // Post-increment: if countedFrames is 3, this returns 3 and leaves 4. Callers comparing
        // against a limit see the count from before this frame.
        return activity.countedFrames++;
    }

    public static int getConnectAttempts(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.connectAttempts;
    }

    // Returns the value before the increment.
    public static int incrementConnectAttempts(DiagnosisTakePictureExpertSensitivityActivity activity) {
        // Post-increment: the first call returns 0 and leaves 1. A check such as "< retryLimit"
        // therefore allows retryLimit attempts, numbered from 0.
        return activity.connectAttempts++;
    }

    public static int getRetryCount(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.retryCount;
    }

    public static Button getActionButton(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.actionButton;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the activity.
     */
    public static ArrayList getFileNames(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.fileNames;
    }

    public static void callConnectToServer(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.connectToServer();
    }

    public static void callCopyUsageFileFromAssets(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.copyUsageFileFromAssets();
    }

    public static int getCheckRetry(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.checkRetry;
    }

    public static void callRefreshPhotoList(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.refreshPhotoList();
    }

    /**
     * readClientSeq and fetchClientSeq both delegate to getClientSeq and give the same value.
     */
    public static int readClientSeq(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.getClientSeq();
    }

    public static int fetchClientSeq(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.getClientSeq();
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

    public static Dialog getConnectDialog(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.connectDialog;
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

    public static boolean getMeasuring(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.isMeasuring;
    }

    public static boolean getCapturing(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.capturing;
    }

    public static boolean getInitialized(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.initialized;
    }

    public static boolean getIsCapturing(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.isCapturing;
    }

    public static int getSelectedIndex(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.selectedIndex;
    }

    /**
     * Returns the live list of paths, shared with the activity.
     */
    public static ArrayList getImagePaths(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.imagePaths;
    }

    public static void callOnBackgroundThreadStop(DiagnosisTakePictureExpertSensitivityActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity activity) {
        return activity.fileNameRuleHandler;
    }
}
