package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Skin tone capture screen; keeps camera, LED, Wi-Fi and per-area colour results as public fields
 * that the rest of the class reads and writes directly.
 */
public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {
    public Thread readerThread;
    public Thread pollThread;
    public GraphSkintoneView skintoneGraph;
    public int cameraMode;
    public Object lock;
    public Animation fadeInAnimation;
    public Animation fadeOutAnim;
    public Animation fadeOutAnimation;
    public Animation mainShowAnim;
    public LinearLayout cameraContainer;
    public ImageView colorImage;
    public LEDCheckHandler ledCheckHandler;
    public LinearLayout headValueLayout;
    public CheckBox headCheckBox;
    public LinearLayout cheekValueLayout;
    public CheckBox neckCheckBox;
    public LinearLayout chinValueLayout;
    public boolean ledChecked;
    public CheckBox checkBoxCamera;
    public LinearLayout avgValueLayout;
    public CheckBox checkBoxLed;
    public LinearLayout neckValueLayout;
    public ArrayList<CheckBox> checkBoxes;
    public TextView averageLabelText;
    public WifiConnectedStatus wifiConnectedStatus;
    public TextView averageRedText;
    public boolean isShowSleepMessage;
    public boolean analysisReady;
    public TextView averageGreenText;
    public boolean expertMode;
    public TextView averageBlueText;
    public LiveView liveView;
    public TextView detailText;
    public ViewFlipper viewFlipper;
    public CameraAPI mCameraAPI;
    public String mCurrentImagePath;
    public TextView neckHueText;
    public TextView avgHueText;
    public boolean isClosing;
    public TextView chinHueText;
    public boolean isSleepRequested;
    public TextView neckRgbText;
    public TextView chinRgbText;
    public TextView avgLText;
    public TextView chinLText;
    public TextView avgRgbText;
    public TextView cheekRgbText;
    public TextView tvResultMessage;
    public WiFiHelperTask wifiHelperTask;
    public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();
    public Context context = null;
    /**
     * Per-area sample coordinates, collected as separate X and Y lists; matching entries are
     * expected at the same position.
     */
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
     * -1 marks no selection for this index and the other index fields below.
     */
    public int selectedIndex = -1;
    public int lastIndex = -1;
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
    /**
     * Starts true so the first capture request is not held back waiting for the camera.
     */
    public boolean cameraIdle = true;
    public boolean isScanning = false;
    public int lastPosition = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public WifiHandleDialog wifiDialog = null;
    // Shows progress while joining the paired Wi-Fi and reports a failed join to the user.
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onCancelRequest() {
            DiagnosisExpertSkinToneActivity.hideConnectProgress(DiagnosisExpertSkinToneActivity.this);
        }

        @Override
        public void onPreRequest() {
            DiagnosisExpertSkinToneActivity.showConnectProgress(DiagnosisExpertSkinToneActivity.this);
        }

        @Override
        public void onResult(int result) {
            DiagnosisExpertSkinToneActivity.hideConnectProgress(DiagnosisExpertSkinToneActivity.this);
            // Any result other than -1 counts as joined and ticks the Wi-Fi toggle; a missing
            // toggle view only prints a stack trace.
            if (result != -1) {
                try {
                    ((CheckBox) DiagnosisExpertSkinToneActivity.this.findViewById(R.id.btn_wifi))
                            .setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The SSID comes from preferences at failure time, so the message names the last
                // stored pairing even if the field pairedSsid differs.
                String pairedSsid = PreferenceHandler.getStrPreferences(DiagnosisExpertSkinToneActivity.this.getApplicationContext(),
                        "PAIRED_SSID");
                // The failure dialog is only built on API 28 and above and while the activity is
                // not finishing; otherwise the failure passes silently.
                if (Build.VERSION.SDK_INT >= 28 && !DiagnosisExpertSkinToneActivity.this.isFinishing()) {
                    DiagnosisExpertSkinToneActivity activity = DiagnosisExpertSkinToneActivity.this;
                    // Each failure replaces wifiDialog, so the OK handler dismisses whichever
                    // dialog was created last.
                    activity.wifiDialog = new WifiHandleDialog(DiagnosisExpertSkinToneActivity.getDialogContext(activity));
                    DiagnosisExpertSkinToneActivity dialogOwner = DiagnosisExpertSkinToneActivity.this;
                    dialogOwner.wifiDialog.setContents(String.format(dialogOwner.getString(R.string.unable_join),
                            pairedSsid))
                            .setBtnCancel(DiagnosisExpertSkinToneActivity.this.getString(R.string.btnok),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiagnosisExpertSkinToneActivity.this.wifiDialog.dismiss();
                            // OK sends the user to the system Wi-Fi settings so they can join by
                            // hand.
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            // NEW_TASK lets the settings screen open as its own task rather than
                            // stacking in this activity's task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DiagnosisExpertSkinToneActivity.this.startActivity(intent);
                        }
                    }).show();
                }
            }
        }
    };
    public ArrayList<AnalysisExpertDataSet> dataSets = null;
    public int selectedDataIndex = -1;
    /**
     * Default result codes use "X" as the unknown marker; each code keeps a fixed width ("XX",
     * "XPL"), presumably so a file name built from them keeps its layout.
     */
    public String skinTypeCode = "1";
    public String lightCode = "X";
    public String firstResult = "XX";
    public String textureCode = "X";
    public String moistureCode = "XX";
    public String pixelCode = "XPL";
    /**
     * Capacity 60: once full, put blocks and offer fails, so consumers must keep draining.
     */
    public ArrayBlockingQueue<byte[]> readQueue = new ArrayBlockingQueue<>(60);
    public Dialog connectDialog = null;
    /**
     * Bounded like readQueue, at 60 entries.
     */
    public ArrayBlockingQueue<byte[]> pollQueue = new ArrayBlockingQueue<>(60);
    /**
     * Starts at 5; a decrementing counter would allow five attempts.
     */
    public int retryCount = 5;
    /**
     * Time limit in seconds, 20 by default.
     */
    public int timeoutSeconds = 20;
    public int lastStatus = -1;
    public int currentStatus = -1;
    public Toast toast = null;
    /**
     * The MSG_ values are final but not assigned here, so a constructor must set each one before
     * use.
     */
    public final int MSG_START_CAPTURE;
    public final int MSG_RESET_RESOLUTION;
    public final int MSG_AUTO_FOCUS;
    public final int MSG_SKIN_TONE_ANALYSIS;
    public final int MSG_SET_BACKGROUND;
    public final int MSG_AVERAGE_COLOR;
    public final int MSG_SHOW_RESULT;
    public final int MSG_CHECK_LIGHT;
    public final int MSG_CHECK_CAMERA;
    public final int MSG_READY_SLEEP;
    public final int MSG_START_SLEEP;
    public final int MSG_RESET_SLEEP;
    /**
     * Camera mode labels; cameraMode and pendingMode are compared against these, and -1 in
     * pendingMode means none pending.
     */
    public final int MODE_NONE;
    public final int MODE_PREVIEW;
    public Dialog waitDialog;
    public Handler handler;
    public Dialog messageDialog;
    public Handler delayHandler;
    public Runnable pollRunnable;
    public Runnable statusRunnable;
    public Runnable timeoutRunnable;
    public Dialog alertDialog;
    /**
     * Connection state labels compared against lastStatus and currentStatus, where -1 means no
     * state yet.
     */
    public final int CONNECT_STATE_NONE;
    public final int CONNECT_STATE_CONNECTING;
    public final int CONNECT_STATE_CONNECTED;
    public final int CONNECT_STATE_FAILED;
    public final int CONNECT_STATE_TIMEOUT;
    public int connectRetryCount;
    public boolean isAnalyzing;
    public boolean capturing;
}
