package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Capture screen for the expert blackhead diagnosis. Many fields are public or reached through
 * static accessors, so inner classes and helpers read and change them directly. A rename or type
 * change here also breaks those callers.
 */
public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {

    public Button actionButton;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public WiFiHelperTask wifiHelperTask;
    public String currentImagePath;
    public boolean isCapturing;
    public boolean isCaptureRunning;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public int countdownSeconds;
    public FrameReceiverThread blinkTaskThread;
    public FrameSaverThread frameSaver;
    public LEDCheckHandler ledCheckHandler;
    public CameraAPI cameraApi;
    public boolean isLedChecked;
    public String currentMode;
    public ImageView countdownImage;
    public TextView statusText;
    public TextView readyNotice;
    public ImageView imageViewOverlay;
    public HorizontalView horizontalView;
    public GridView galleryGrid;
    public SelectGalleryAdapter galleryAdapter;

    /**
     * Log tag taken from the class's simple name, so it follows a rename of the class.
     */
    public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();

    /**
     * Null until set during setup. showLoadingDialog uses it to build views, so it must be
     * assigned before the first call.
     */
    public Context context = null;

    public boolean isFrameProcessing = false;
    public boolean isMeasuring = false;

    /**
     * Bounded to 60 frames. Producers using put block and offer fails when the queue is full, so a
     * stalled consumer cannot make memory grow without limit.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    public int captureCount = 0;

    /**
     * -1 means no image is marked for deletion. Any value of 0 or more is used as an index, so
     * reset it to -1 after a delete.
     */
    public int currentDeleteIndex = -1;

    /**
     * Limits used by the capture logic: consecutive failures allowed, and images kept per session.
     */
    public int maxFailCount = 5;
    public int maxImageCount = 20;

    /**
     * -1 means no image has been taken yet.
     */
    public int lastIndex = -1;

    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public ArrayList<String> capturedPaths = new ArrayList<>();
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> blackheadImagePaths = new ArrayList<>();

    /**
     * Null until assigned. Callers of accessDiagnosisSequence must handle null.
     */
    public ArrayList<Integer> diagnosisSequence = null;

    public String currentName = "";

    public WifiHandleDialog wifiHandleDialog = null;

    public int wifiErrorCount = 0;

    /**
     * Separate from frameQueue, with the same 60-entry bound and the same full-queue behaviour.
     */
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(60);

    /**
     * Created on the thread that constructs the activity, so posted runnables run on the main
     * looper and may touch views.
     */
    public Handler uiHandler = new Handler();

    public final float previewScale;
    public final int statusIdle;
    public final int statusReady;
    public final int statusCapturing;
    public final int statusDone;
    public final int statusError;
    public final int statusRetry;

    public boolean isPlaying;

    public Toast toast;

    public final int maxRetryCount;
    public int retryCount;
    public final int previewWidth;
    public final int previewHeight;

    public Dialog errorDialog;

    public int blinkFrameCount;
    public int selectedIndex;

    public Dialog loadingDialog;

    // Static accessors used by the inner classes of this activity.

    public static int accessCalculateImageIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.calculateImageIndex();
    }

    public static int accessLastIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.lastIndex;
    }

    public static void accessOnBackgroundThreadStop(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static String accessCurrentName(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentName;
    }

    public static DBSFileNameRuleHandler accessFileNameRuleHandler(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static String accessCurrentMode(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentMode;
    }

    public static String accessCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentImagePath;
    }

    public static int accessCaptureCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.captureCount;
    }

    public static ImageView accessImageViewOverlay(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.imageViewOverlay;
    }

    public static int accessMaxFailCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.maxFailCount;
    }

    public static int accessCurrentDeleteIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentDeleteIndex;
    }

    public static String accessLogTag(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.logTag;
    }

    public static boolean accessLedChecked(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isLedChecked;
    }

    public static void accessRefreshGallery(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.refreshGallery();
    }

    public static int accessCountdownSeconds(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.countdownSeconds;
    }

    public static int accessRetryCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.retryCount;
    }

    /**
     * Post-increment: returns the value before the increment. With retryCount at 2, this returns 2
     * and leaves the field at 3.
     */
    public static int accessIncrementRetryCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.retryCount++;
    }

    public static ArrayList<String> accessPathList(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.pathList;
    }

    public static Button accessActionButton(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.actionButton;
    }

    public static TextView accessStatusText(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.statusText;
    }

    public static int accessWifiErrorCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.wifiErrorCount;
    }

    public static TextView accessReadyNotice(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.readyNotice;
    }

    public static int accessBlinkFrameCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.blinkFrameCount;
    }

    /**
     * Post-increment like accessIncrementRetryCount: returns the old blinkFrameCount and stores
     * old + 1.
     */
    public static int accessIncrementBlinkFrameCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.blinkFrameCount++;
    }

    public static boolean accessIsPlaying(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isPlaying;
    }

    public static void accessStartPictureTaking(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.startPictureTaking();
    }

    public static void accessShowLoadingDialog(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.showLoadingDialog();
    }

    public static ArrayList<Integer> accessDiagnosisSequence(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.diagnosisSequence;
    }

    public static void accessHideLoadingDialog(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.hideLoadingDialog();
    }

    public static ImageView accessCountdownImage(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.countdownImage;
    }

    public static void accessStopPictureTaking(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.stopPictureTaking();
    }

    public static void accessUpdateSelectedImage(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.updateSelectedImage();
    }

    public static WiFiHelperTask accessWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.wifiHelperTask;
    }

    public static ArrayList<String> accessBlackheadImagePaths(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.blackheadImagePaths;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback accessWifiTaskCallback(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.wifiTaskCallback;
    }

    public static void accessUpdateCaptureView(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.updateCaptureView();
    }

    public static CameraAPI accessCameraApi(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.cameraApi;
    }

    public static int accessClientSeq(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.getClientSeq();
    }

    public static Dialog accessErrorDialog(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.errorDialog;
    }

    /**
     * Returns the same value as accessClientSeq. Both stay so that existing callers keep working.
     */
    public static int accessClientSeqForRequest(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.getClientSeq();
    }

    public static LEDCheckHandler accessLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.ledCheckHandler;
    }

    public static int accessSelectedIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.selectedIndex;
    }

    /**
     * Dismisses the dialog and drops the reference, so the next showLoadingDialog builds a fresh
     * one. Safe to call when nothing is showing.
     */
    private void hideLoadingDialog() {
        Dialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    public static Toast accessToast(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.toast;
    }

    public static int[] accessThumbnailIds(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.thumbnailIds;
    }

    public static FrameReceiverThread accessBlinkTaskThread(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.blinkTaskThread;
    }

    public static void accessShowWifiOffDialog(DiagnosisTakePictureExpertBlackheadActivity activity) {
        activity.showWifiOffDialog();
    }

    public static FrameSaverThread accessFrameSaver(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.frameSaver;
    }

    public static WifiConnectedStatus accessWifiConnectedStatus(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.wifiConnectedStatus;
    }

    public static Runnable accessCountdownRunnable(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.countdownRunnable;
    }

    public static Context accessContext(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.context;
    }

    public static Handler accessUiHandler(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.uiHandler;
    }

    public static Runnable accessRetryRunnable(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.retryRunnable;
    }

    /**
     * Tears down the capture pipeline. The socket is disconnected off the UI thread, because
     * ClientSocket.disconnect may block on network I/O. The worker threads are interrupted only
     * afterwards, in onPostExecute on the UI thread.
     */
    private void onBackgroundThreadStop() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            // Interrupting after the disconnect lets threads blocked on the socket see both the
            // closed connection and the interrupt. Each thread is checked for null and for
            // isAlive, so calling this before the threads were created, or after they ended, does
            // nothing.
            @Override
            public void onPostExecute(Object result) {
                if (accessBlinkTaskThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null) {
                    if (accessBlinkTaskThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive())
                        accessBlinkTaskThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                }
                if (accessFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this) != null) {
                    if (accessFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive())
                        accessFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                }
            }
        }.execute();
    }

    public static Runnable accessOverlayRunnable(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.overlayRunnable;
    }

    public static Runnable accessLiveViewRunnable(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.liveViewRunnable;
    }

    public static ArrayBlockingQueue<byte[]> accessFrameQueue(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.frameQueue;
    }

    public static int accessMaxImageCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.maxImageCount;
    }

    /**
     * Builds the loading dialog at most once and reuses it until hideLoadingDialog clears it. It
     * does nothing while the activity is finishing, since showing a dialog for a finishing window
     * can throw. Calling it twice only calls show again on the same dialog.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(com.dratavo.cdb.skin.R.drawable.ic_loading_n1);
                view.startAnimation(AnimationUtils.loadAnimation(context,
                        com.dratavo.cdb.skin.R.anim.anim_custom_progress_dialog));
                loadingDialog = new Dialog(context);
                // 1 = no title bar
                loadingDialog.requestWindowFeature(1);
                loadingDialog.setContentView(view);
                // A transparent window background leaves only the animated image visible.
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so the user cannot dismiss it with the back key. Whoever shows
                // it must call hideLoadingDialog on every path, including failures.
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        }
    }

    public static ArrayBlockingQueue<byte[]> accessDataQueue(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.dataQueue;
    }

    public static LiveView accessLiveView(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.liveView;
    }

    public static boolean accessIsMeasuring(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isMeasuring;
    }

    public static boolean accessIsFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isFrameProcessing;
    }

    public static ArrayList<String> accessCapturedPaths(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.capturedPaths;
    }

    public static boolean accessIsCaptureRunning(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isCaptureRunning;
    }

    public static boolean accessIsCapturing(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isCapturing;
    }
}
