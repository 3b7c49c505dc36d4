package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Activity for expert skin-tone diagnosis; state lives in public fields and is read from outside
 * through the static access* methods, so renaming a field means updating its accessor too.
 */
public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {

    public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();

    public Context context = null;
    public ArrayList<Integer> headXs = new ArrayList<>();
    public ArrayList<Integer> chinXs = new ArrayList<>();
    public ArrayList<Integer> cheekXs = new ArrayList<>();
    public ArrayList<Integer> focusValues = new ArrayList<>();
    public ArrayList<Integer> exposureValues = new ArrayList<>();
    public ArrayList<Integer> chinYs = new ArrayList<>();
    public ArrayList<Integer> cheekYs = new ArrayList<>();
    public ArrayList<Integer> neckYs = new ArrayList<>();
    public ArrayList<String> skinToneNames = new ArrayList<>();
    public ArrayList<String> frameList = new ArrayList<>();
    public ArrayList<String> pigmentNames = new ArrayList<>();
    public ArrayList<String> errorLabels = new ArrayList<>();
    /**
     * -1 marks no index chosen yet; the same convention holds for currentIndex, pendingMode,
     * areaIndex, lastPosition, selectedDataIndex and the status fields.
     */
    public int lastIndex = -1;
    public int currentIndex = -1;
    public String pairedSsid = "";
    public int pendingMode = -1;
    public int areaIndex = -1;
    public String lastExtendText = "";
    public String connectedSsid = "";
    public String lastFocusText = "";
    public String ledInfoText = "";
    public String historyText = "";

    public String modeText = "";
    public String pendingText = "";
    public String captureText = "";
    public boolean isSaving = false;
    public boolean isLightChecked = false;
    public boolean isPaused = false;
    public boolean isCapturing = false;
    public String currentCode = null;
    public ImageColorCheckHandler imageColorCheckHandler = null;
    public boolean cameraIdle = true;
    public boolean isScanning = false;

    public LiveView liveView;

    public int lastPosition = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public CheckBox firstCheckBox;
    public CheckBox secondCheckBox;
    public CheckBox thirdCheckBox;
    public CheckBox fourthCheckBox;
    public ArrayList<CheckBox> checkBoxes;
    public boolean isConnected;
    public boolean isDeviceReady;

    public TextView headMeasKeyText;
    public TextView neckMeasKeyText;
    public TextView chinMeasKeyText;
    public TextView cheekMeasKeyText;
    public LinearLayout mainLayout;
    public LinearLayout headMeasLayout;
    public LinearLayout neckMeasLayout;
    public LinearLayout chinMeasLayout;
    public LinearLayout cheekMeasLayout;
    public LinearLayout graphLayout;
    public ViewFlipper viewFlipper;
    public ImageView statusImage;
    public TextView resultText1;
    public TextView resultText2;
    public TextView resultText3;
    public TextView resultText4;
    public TextView resultText5;
    public TextView resultText6;
    public TextView resultText7;
    public TextView resultText8;
    public TextView resultText9;
    public TextView resultText10;

    public WifiConnectedStatus wifiStatus;
    public WiFiHelperTask wifiHelperTask;
    public WifiHandleDialog wifiDialog = null;

    public ArrayList<AnalysisExpertDataSet> dataSets = null;
    public int selectedDataIndex = -1;
    public int selectedIndex;
    /**
     * Default codes used until a measurement supplies real ones; the X placeholders keep the same
     * length as the codes they stand for.
     */
    public String skinTypeCode = "1";
    public String lightCode = "X";
    public String firstResult = "XX";
    public String textureCode = "X";
    public String moistureCode = "XX";
    public String pixelCode = "XPL";
    public GraphSkintoneView skintoneGraph;
    public TextView detailText;
    public Object lockObject;
    public LEDCheckHandler ledCheckHandler;
    public boolean ledCheckDone;
    public boolean colorCheckDone;
    public boolean isStopping;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    /**
     * Bounded to 60 entries; with ArrayBlockingQueue a producer blocks on put or gets false from
     * offer once it is full.
     */
    public ArrayBlockingQueue<byte[]> pollQueue = new ArrayBlockingQueue<byte[]>(60);

    public Dialog dialogA;
    public Dialog dialogC;
    public Dialog dialogE;
    public Dialog connectDialog = null;

    public Handler handler;
    public Runnable pollRunnable;
    public Runnable statusRunnable;
    public Runnable timeoutRunnable;

    public Thread pollThread;
    public Thread readerThread;
    /**
     * Same 60-entry bound as pollQueue.
     */
    public ArrayBlockingQueue<byte[]> readQueue = new ArrayBlockingQueue<byte[]>(60);
    public int retryCount = 5;
    public int timeoutSeconds = 20;
    public int lastStatus = -1;
    public int currentStatus = -1;
    public Toast toast = null;

    public boolean expertMode;

    public static boolean accessIsConnected(DiagnosisExpertSkinToneActivity activity) {
        return activity.isConnected;
    }

    public static ArrayList accessFocusValues(DiagnosisExpertSkinToneActivity activity) {
        return activity.focusValues;
    }

    public static boolean accessColorCheckDone(DiagnosisExpertSkinToneActivity activity) {
        return activity.colorCheckDone;
    }

    public static ArrayList accessNeckYs(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckYs;
    }

    public static int accessQueryStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.queryStatus();
    }

    public static TextView accessResultText7(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText7;
    }

    public static int accessCurrentStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.currentStatus;
    }

    public static TextView accessResultText8(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText8;
    }

    public static boolean accessIsStopping(DiagnosisExpertSkinToneActivity activity) {
        return activity.isStopping;
    }

    public static void accessRefreshState(DiagnosisExpertSkinToneActivity activity) {
        activity.refreshState();
    }

    public static void accessOnBackgroundThreadStop(DiagnosisExpertSkinToneActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static void accessFinishProcess(DiagnosisExpertSkinToneActivity activity) {
        activity.finishProcess();
    }

    public static DBSFileNameRuleHandler accessFileNameRuleHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.fileNameRuleHandler;
    }

    public static Dialog accessDialogE(DiagnosisExpertSkinToneActivity activity) {
        return activity.dialogE;
    }

    public static Object accessLockObject(DiagnosisExpertSkinToneActivity activity) {
        return activity.lockObject;
    }

    public static String accessLedInfoText(DiagnosisExpertSkinToneActivity activity) {
        return activity.ledInfoText;
    }

    public static boolean accessIsDeviceReady(DiagnosisExpertSkinToneActivity activity) {
        return activity.isDeviceReady;
    }

    public static void accessResetProcess(DiagnosisExpertSkinToneActivity activity) {
        activity.resetProcess();
    }

    /**
     * accessClientSeq, accessClientSequence and accessClientSeqNumber all return getClientSeq(),
     * so they are interchangeable.
     */
    public static int accessClientSeq(DiagnosisExpertSkinToneActivity activity) {
        return activity.getClientSeq();
    }

    public static int accessClientSequence(DiagnosisExpertSkinToneActivity activity) {
        return activity.getClientSeq();
    }

    public static int accessSelectedIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.selectedIndex;
    }

    public static int accessLastIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastIndex;
    }

    public static int accessRetryCount(DiagnosisExpertSkinToneActivity activity) {
        return activity.retryCount;
    }

    public static int accessCurrentIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.currentIndex;
    }

    public static int accessLastStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastStatus;
    }

    public static String accessPairedSsid(DiagnosisExpertSkinToneActivity activity) {
        return activity.pairedSsid;
    }

    public static String accessClassName(DiagnosisExpertSkinToneActivity activity) {
        return activity.className;
    }

    public static int accessPendingMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.pendingMode;
    }

    public static boolean accessLedCheckDone(DiagnosisExpertSkinToneActivity activity) {
        return activity.ledCheckDone;
    }

    public static int accessAreaIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.areaIndex;
    }

    public static void accessStartProcess(DiagnosisExpertSkinToneActivity activity) {
        activity.startProcess();
    }

    public static String accessModeText(DiagnosisExpertSkinToneActivity activity) {
        return activity.modeText;
    }

    public static ImageView accessStatusImage(DiagnosisExpertSkinToneActivity activity) {
        return activity.statusImage;
    }

    public static String accessPendingText(DiagnosisExpertSkinToneActivity activity) {
        return activity.pendingText;
    }

    public static boolean accessCameraIdle(DiagnosisExpertSkinToneActivity activity) {
        return activity.cameraIdle;
    }

    public static String accessCaptureText(DiagnosisExpertSkinToneActivity activity) {
        return activity.captureText;
    }

    public static ArrayList accessPigmentNames(DiagnosisExpertSkinToneActivity activity) {
        return activity.pigmentNames;
    }

    public static int accessLastPosition(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastPosition;
    }

    public static ArrayList accessErrorLabels(DiagnosisExpertSkinToneActivity activity) {
        return activity.errorLabels;
    }

    public static ArrayList accessSkinToneNames(DiagnosisExpertSkinToneActivity activity) {
        return activity.skinToneNames;
    }

    public static ArrayList accessFrameList(DiagnosisExpertSkinToneActivity activity) {
        return activity.frameList;
    }

    public static String accessHistoryText(DiagnosisExpertSkinToneActivity activity) {
        return activity.historyText;
    }

    public static GraphSkintoneView accessSkintoneGraph(DiagnosisExpertSkinToneActivity activity) {
        return activity.skintoneGraph;
    }

    public static LinearLayout accessGraphLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.graphLayout;
    }

    public static void accessShowLoadingDialog(DiagnosisExpertSkinToneActivity activity) {
        activity.showLoadingDialog();
    }

    public static TextView accessDetailText(DiagnosisExpertSkinToneActivity activity) {
        return activity.detailText;
    }

    public static void accessHideLoadingDialog(DiagnosisExpertSkinToneActivity activity) {
        activity.hideLoadingDialog();
    }

    public static TextView accessResultText9(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText9;
    }

    public static boolean accessExpertMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.expertMode;
    }

    public static TextView accessResultText10(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText10;
    }

    public static int accessClientSeqNumber(DiagnosisExpertSkinToneActivity activity) {
        return activity.getClientSeq();
    }

    public static LinearLayout accessNeckMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckMeasLayout;
    }

    public static WifiConnectedStatus accessWifiStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiStatus;
    }

    public static String accessLastExtendText(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastExtendText;
    }

    public static void accessResumeProcess(DiagnosisExpertSkinToneActivity activity) {
        activity.resumeProcess();
    }

    public static TextView accessNeckMeasKeyText(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckMeasKeyText;
    }

    public static WiFiHelperTask accessWifiHelperTask(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiHelperTask;
    }

    public static LinearLayout accessCheekMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekMeasLayout;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback accessWifiTaskCallback(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiTaskCallback;
    }

    public static TextView accessCheekMeasKeyText(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekMeasKeyText;
    }

    public static boolean accessIsScanning(DiagnosisExpertSkinToneActivity activity) {
        return activity.isScanning;
    }

    public static LinearLayout accessHeadMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.headMeasLayout;
    }

    public static Dialog accessDialogA(DiagnosisExpertSkinToneActivity activity) {
        return activity.dialogA;
    }

    public static TextView accessHeadMeasKeyText(DiagnosisExpertSkinToneActivity activity) {
        return activity.headMeasKeyText;
    }

    public static LEDCheckHandler accessLedCheckHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.ledCheckHandler;
    }

    public static LinearLayout accessChinMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinMeasLayout;
    }

    public static Toast accessToast(DiagnosisExpertSkinToneActivity activity) {
        return activity.toast;
    }

    public static TextView accessChinMeasKeyText(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinMeasKeyText;
    }

    public static Dialog accessConnectDialog(DiagnosisExpertSkinToneActivity activity) {
        return activity.connectDialog;
    }

    public static ArrayList accessHeadXs(DiagnosisExpertSkinToneActivity activity) {
        return activity.headXs;
    }

    public static Context accessContext(DiagnosisExpertSkinToneActivity activity) {
        return activity.context;
    }

    public static ArrayList accessExposureValues(DiagnosisExpertSkinToneActivity activity) {
        return activity.exposureValues;
    }

    public static ImageColorCheckHandler accessImageColorCheckHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.imageColorCheckHandler;
    }

    public static String accessConnectedSsid(DiagnosisExpertSkinToneActivity activity) {
        return activity.connectedSsid;
    }

    public static Thread accessPollThread(DiagnosisExpertSkinToneActivity activity) {
        return activity.pollThread;
    }

    public static TextView accessResultText1(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText1;
    }

    public static Thread accessReaderThread(DiagnosisExpertSkinToneActivity activity) {
        return activity.readerThread;
    }

    public static TextView accessResultText2(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText2;
    }

    public static Runnable accessStatusRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.statusRunnable;
    }

    public static ArrayList accessCheekXs(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekXs;
    }

    public static Handler accessHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.handler;
    }

    public static ArrayList accessCheekYs(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekYs;
    }

    public static Runnable accessTimeoutRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.timeoutRunnable;
    }

    public static TextView accessResultText3(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText3;
    }

    public static Runnable accessPollRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.pollRunnable;
    }

    public static TextView accessResultText4(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText4;
    }

    public static ArrayBlockingQueue accessPollQueue(DiagnosisExpertSkinToneActivity activity) {
        return activity.pollQueue;
    }

    public static ArrayList accessChinXs(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinXs;
    }

    public static int accessTimeoutSeconds(DiagnosisExpertSkinToneActivity activity) {
        return activity.timeoutSeconds;
    }

    public static ArrayList accessChinYs(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinYs;
    }

    public static ArrayBlockingQueue accessReadQueue(DiagnosisExpertSkinToneActivity activity) {
        return activity.readQueue;
    }

    public static String accessLastFocusText(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastFocusText;
    }

    public static ViewFlipper accessViewFlipper(DiagnosisExpertSkinToneActivity activity) {
        return activity.viewFlipper;
    }

    public static TextView accessResultText5(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText5;
    }

    public static LiveView accessLiveView(DiagnosisExpertSkinToneActivity activity) {
        return activity.liveView;
    }

    public static TextView accessResultText6(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText6;
    }

    /**
     * Safe to call repeatedly: the dialog is dismissed once and the field is cleared so the next
     * showLoadingDialog builds a fresh one.
     */
    private void hideLoadingDialog() {
        if (dialogC != null) {
            dialogC.dismiss();
            dialogC = null;
        }
    }

    /**
     * Teardown for the background work: closes the loading dialog first, then disconnects the
     * client socket off the UI thread, and only after that interrupts the poll and reader threads.
     */
    private void onBackgroundThreadStop() {
        hideLoadingDialog();

        // The disconnect runs in an AsyncTask because socket work on the main thread is refused by
        // Android; the result of disconnect is passed on but not inspected.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            // Interruption waits until disconnect has returned, so a thread blocked on the socket
            // is woken by the closed connection or the interrupt, whichever reaches it first.
            @Override
            public void onPostExecute(Object o) {
                // Each thread may never have been started or may have ended already, so it is
                // checked for null and liveness before being interrupted.
                if (pollThread != null && pollThread.isAlive()) {
                    pollThread.interrupt();
                }
                if (readerThread != null && readerThread.isAlive()) {
                    readerThread.interrupt();
                }
            }
        }.execute();
    }

    /**
     * Shows a non-cancelable spinner dialog, reusing the existing one if present; calling it again
     * while shown just calls show() on the same dialog.
     */
    private void showLoadingDialog() {
        // Creating or showing a dialog on a finishing activity can throw a window leak or bad
        // token error, so nothing happens once finishing has begun.
        if (!isFinishing()) {
            if (dialogC == null) {
                ImageView progressView = new ImageView(context);
                progressView.setBackgroundResource(R.drawable.ic_loading_n2);
                progressView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));

                dialogC = new Dialog(context);
                dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogC.setContentView(progressView);
                // A transparent window background leaves only the animated image visible instead
                // of a framed dialog box.
                dialogC.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The user cannot back out of the spinner; it goes away only through
                // hideLoadingDialog.
                dialogC.setCancelable(false);
            }
            dialogC.show();
        }
    }
}
