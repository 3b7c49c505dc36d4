package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Capture screen holding the camera link, frame queues, per-program path lists and result values;
 * the static call/get helpers below let inner classes reach its private state and methods.
 */
public class DiagnosisTakePictureActivity extends BaseActivity {
    public ImageView imageLeft;
    public ImageView imageRight;
    public ImageView imageCenter;
    public int captureStep;
    public ImageView bottomImageView;
    public CheckBox checkBoxA;
    public CheckBox checkBoxB;
    public CheckBox checkBoxC;
    public CheckBox checkBoxD;
    public HorizontalView horizontalView;
    public GridView galleryGridView;
    public SelectGalleryAdapter galleryAdapter;
    public LEDCheckHandler ledCheckHandler;
    public boolean capturing;
    public Button captureButton;
    public ProgramsDataSet programsDataSet;
    public GraphSkintypeView graphSkinTypeView;
    public GraphShineView shineGraph;
    public RelativeLayout.LayoutParams mainLayoutParams;
    public LinearLayout.LayoutParams linearLayoutParams;
    public RelativeLayout.LayoutParams overlayLayoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public boolean isCaptureInProgress;
    public int connectionCount;
    public LinearLayout layoutTop;
    public WiFiHelperTask wifiHelperTask;
    public LinearLayout layoutMiddle;
    public LinearLayout layoutBottom;
    public LinearLayout layoutSide;
    public RelativeLayout rootLayout;
    public String currentSsid;
    public LiveView liveView;
    public boolean cameraReady;
    public boolean isMeasureRunning;
    public CaptureThread captureThread;
    public FrameConsumer captureThread2;
    public CameraAPI cameraApi;
    public String currentImagePath;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation guideAnimation;
    public ImageView guideImageView;
    public String fileName;
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context context16 = null;
    public boolean isConnectedFlag = false;
    public boolean cancelled = false;
    /**
     * Holds at most 60 frames; a producer that offers into a full queue is refused or blocked, so
     * this bound caps memory, not the frame rate.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int frameCount = 0;
    /**
     * Starts at -1, read before any state has been set, so readers must treat -1 as no state yet.
     */
    public int currentState = -1;
    /**
     * Starting value of the countdown in seconds; inner classes read it through
     * getCountdownSeconds.
     */
    public int countdownSeconds = 5;
    /**
     * Frames per second read by inner classes through getFrameRate.
     */
    public int frameRate = 20;
    /**
     * Also starts at -1 until a state has been recorded.
     */
    public int lastState = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<String> filePaths = new ArrayList<>();
    public LinkedList<String> oilUpPathList = new LinkedList<>();
    public LinkedList<String> completedPaths = new LinkedList<>();
    public LinkedList<String> pathQueueThird = new LinkedList<>();
    public LinkedList<String> acnePaths = new LinkedList<>();
    public LinkedList<String> keratinPaths = new LinkedList<>();
    public ArrayList<Integer> enabledPrograms = null;
    public WifiHandleDialog wifiDialog = null;
    /**
     * Same 60-slot bound as frameQueue, kept separate so the two queues do not share capacity.
     */
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(60);
    public Handler uiHandler = new Handler();
    public Dialog alertDialog = null;
    public Dialog cancelDialog = null;
    public final float scaleFactor;
    public final int delayMs;
    public final int marginMedium;
    public final int marginLarge;
    public final int marginBottom;
    public final int marginLeft;
    public final int marginRight;
    public final int durationMillis;
    public Toast toast;
    public final int cancelRequestCode;
    public int progressValue;
    public int lastMoistureValue;
    public int lastOilValue;
    public int moistureValueT;
    public int moistureValueU;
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

    public static boolean getCameraReady(DiagnosisTakePictureActivity activity) {
        return activity.cameraReady;
    }

    public static int callComputeSelectedIndex(DiagnosisTakePictureActivity activity) {
        return activity.computeSelectedIndex();
    }

    public static int getLastState(DiagnosisTakePictureActivity activity) {
        return activity.lastState;
    }

    public static void callOnBackgroundThreadStop(DiagnosisTakePictureActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisTakePictureActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static int callComputeNextIndex(DiagnosisTakePictureActivity activity) {
        return activity.computeNextIndex();
    }

    public static String getFileName(DiagnosisTakePictureActivity activity) {
        return activity.fileName;
    }

    public static ArrayList getFilePaths(DiagnosisTakePictureActivity activity) {
        return activity.filePaths;
    }

    public static String getCurrentSsid(DiagnosisTakePictureActivity activity) {
        return activity.currentSsid;
    }

    public static int getFrameCount(DiagnosisTakePictureActivity activity) {
        return activity.frameCount;
    }

    public static int getCountdownSeconds(DiagnosisTakePictureActivity activity) {
        return activity.countdownSeconds;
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

    public static boolean getCapturing(DiagnosisTakePictureActivity activity) {
        return activity.capturing;
    }

    public static void callRefreshCaptureView(DiagnosisTakePictureActivity activity) {
        activity.refreshCaptureView();
    }

    public static ImageView getImageLeft(DiagnosisTakePictureActivity activity) {
        return activity.imageLeft;
    }

    public static String getCurrentImagePath(DiagnosisTakePictureActivity activity) {
        return activity.currentImagePath;
    }

    public static ImageView getImageRight(DiagnosisTakePictureActivity activity) {
        return activity.imageRight;
    }

    public static ImageView getImageCenter(DiagnosisTakePictureActivity activity) {
        return activity.imageCenter;
    }

    public static int getCaptureStep(DiagnosisTakePictureActivity activity) {
        return activity.captureStep;
    }

    public static int callGetProgram(DiagnosisTakePictureActivity activity) {
        return activity.getProgram();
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

    public static void callShowLoadingDialog(DiagnosisTakePictureActivity activity) {
        activity.showLoadingDialog();
    }

    public static int getTryCount(DiagnosisTakePictureActivity activity) {
        return activity.tryCount;
    }

    public static void callHideLoadingDialog(DiagnosisTakePictureActivity activity) {
        activity.hideLoadingDialog();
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

    public static Button getCaptureButton(DiagnosisTakePictureActivity activity) {
        return activity.captureButton;
    }

    public static FrameConsumer getCaptureThread2(DiagnosisTakePictureActivity activity) {
        return activity.captureThread2;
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

    public static boolean getCancelled(DiagnosisTakePictureActivity activity) {
        return activity.cancelled;
    }

    public static int getConnectionCount(DiagnosisTakePictureActivity activity) {
        return activity.connectionCount;
    }

    public static void callResetCaptureState(DiagnosisTakePictureActivity activity) {
        activity.resetCaptureState();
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

    public static void callStartWifiCheck(DiagnosisTakePictureActivity activity) {
        activity.startWifiCheck();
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

    public static void callUpdateResultViews(DiagnosisTakePictureActivity activity) {
        activity.updateResultViews();
    }

    public static WifiHandleDialog getWifiDialog(DiagnosisTakePictureActivity activity) {
        return activity.wifiDialog;
    }

    public static ImageView getBottomImageView(DiagnosisTakePictureActivity activity) {
        return activity.bottomImageView;
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisTakePictureActivity activity) {
        return activity.ledCheckHandler;
    }

    public static void callRestartCamera(DiagnosisTakePictureActivity activity) {
        activity.restartCamera();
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
                if (DiagnosisTakePictureActivity.getCaptureThread2(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getCaptureThread2(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getCaptureThread2(DiagnosisTakePictureActivity.this).interrupt();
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

    public static LinkedList getAcnePaths(DiagnosisTakePictureActivity activity) {
        return activity.acnePaths;
    }

    public static Runnable getWifiFailRunnableB(DiagnosisTakePictureActivity activity) {
        return activity.wifiFailRunnableB;
    }

    public static LinkedList getKeratinPaths(DiagnosisTakePictureActivity activity) {
        return activity.keratinPaths;
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown over a closing window.
     * The dialog is built only once and reused until hideLoadingDialog clears it.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (cancelDialog == null) {
                // Built from context16, so context16 must be set before this runs; it starts as
                // null.
                ImageView loadingImageView = new ImageView(context16);
                loadingImageView.setBackgroundResource(R.drawable.ic_loading_n1);
                loadingImageView.startAnimation(
                        AnimationUtils.loadAnimation(context16, R.anim.anim_custom_progress_dialog));
                cancelDialog = new Dialog(context16);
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

    public static void callStartCapture(DiagnosisTakePictureActivity activity) {
        activity.startCapture();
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

    public static Context getActivityContext(DiagnosisTakePictureActivity activity) {
        return activity.context16;
    }

    public static void callShowCaptureDialog(DiagnosisTakePictureActivity activity) {
        activity.showCaptureDialog();
    }

    public static ArrayBlockingQueue getDataQueue(DiagnosisTakePictureActivity activity) {
        return activity.dataQueue;
    }

    /**
     * Same call as readClientSeq; both return getClientSeq.
     */
    public static int callGetClientSeq(DiagnosisTakePictureActivity activity) {
        return activity.getClientSeq();
    }

    public static LiveView getLiveView(DiagnosisTakePictureActivity activity) {
        return activity.liveView;
    }

    /**
     * Duplicate of callGetClientSeq; either may be used.
     */
    public static int readClientSeq(DiagnosisTakePictureActivity activity) {
        return activity.getClientSeq();
    }
}
