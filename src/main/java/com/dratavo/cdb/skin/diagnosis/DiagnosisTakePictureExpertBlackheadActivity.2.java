package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {

    public String mDiagnosisModeName;
    public boolean mIsCapturePending;
    public boolean mIsPreviewStopped;
    public LinearLayout mContentLayout;
    public LiveView mLiveView;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;
    public boolean mbHansetManualLevel;
    public TextView mStatusText;
    public Context mContext = null;
    public boolean bBrowserVisible = false;
    public boolean bIsLiveView = false;
    /**
     * Holds at most 60 frames.
     */
    public ArrayBlockingQueue<byte[]> mFrameQueue = new ArrayBlockingQueue<>(60);
    public int mSelectedIndex = -1;
    public ArrayList<String> mPicData = new ArrayList<>();
    public ArrayList<Integer> mPicScenario = null;
    public WifiHandleDialog mWifiDialog = null;
    public int mReconnectLevel = 0;
    /**
     * Holds at most 60 images.
     */
    public ArrayBlockingQueue<byte[]> mImageQueue = new ArrayBlockingQueue<>(60);
    public Handler mUiHandler = new Handler();
    public final float mZoomStep;
    public final int HANDLE_RECONNECT;
    public final int HANDLE_SNAPSHOT_PATH;
    public final int HANDLE_ORIGINAL_DATA;
    public final int HANDLE_FOCUS_BUTTON;
    public final int HANDLE_TAKE_PICTURE;
    public final int HANDLE_TAKE_SNAPSHOT;
    public boolean bIsRunForeground;
    public Toast mToast;
    public final int HANDLE_MANUAL_FOCUS_VALUE;
    public int mLedOffCount;
    public final int HANDLE_TIMER_SCENARIO;
    public final int HANDLE_OPTIC_SCENARIO;
    public final int HANDLE_LED_OFF;
    public final int HANDLE_LED_ON;
    public final int HANDLE_READY_SLEEP;
    public final int HANDLE_START_SLEEP;
    public final int HANDLE_RESET_RESOLUTION;
    public Dialog mSleepDialog;
    public boolean isLEDONOFFScenario;
    public int mRetryCount;
    public Handler mDeviceHandler;
    public int mSelectedPosition;
    public final int OPTIC_MODE_MANUAL;
    public final int OPTIC_MODE_SINGLE;
    public int mCaptureCount;
    public Dialog mMessageDialog;

    /**
     * Message codes and zoom and optic constants are fixed here. mDeviceHandler is created on the
     * thread that constructs the activity, and it handles every device and capture message.
     */
    public DiagnosisTakePictureExpertBlackheadActivity() {
        mZoomStep = 0.1F;
        HANDLE_RECONNECT = 10000;
        HANDLE_SNAPSHOT_PATH = 20000;
        HANDLE_ORIGINAL_DATA = 0;
        HANDLE_FOCUS_BUTTON = 1;
        HANDLE_TAKE_PICTURE = 2;
        HANDLE_TAKE_SNAPSHOT = 3;
        bIsRunForeground = false;
        mToast = null;
        HANDLE_MANUAL_FOCUS_VALUE = 333;
        mLedOffCount = 0;
        HANDLE_TIMER_SCENARIO = 100;
        HANDLE_OPTIC_SCENARIO = 101;
        HANDLE_LED_OFF = 11111;
        HANDLE_LED_ON = 10101;
        HANDLE_READY_SLEEP = 1010;
        HANDLE_START_SLEEP = 1011;
        HANDLE_RESET_RESOLUTION = 1020;
        mSleepDialog = null;
        isLEDONOFFScenario = false;
        mRetryCount = 0;
        // Handles device notifications: moisture data, focus, capture scenario, battery, LED and sleep messages.
        mDeviceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The outer instance is captured once so the anonymous tasks below refer to the
                // activity rather than to the handler.
                final DiagnosisTakePictureExpertBlackheadActivity activity = DiagnosisTakePictureExpertBlackheadActivity.this;

                switch (msg.what) {
                    case 0: {
                        int refType = 2;
                        int moistureValue = 0;
                        int sendValue = (Integer) msg.obj;
                        Log.d("TEST", "ORIGINAL DATA: " + sendValue);
                        // Firmware 130 readings are doubled and use reference type 2. All other
                        // firmware uses reference type 1 on the unscaled value.
                        if (CameraAPI.FW_VER == 130) {
                            Log.d("TEST", "CameraAPI.FW_130");
                            sendValue *= 2;
                        } else {
                            refType = 1;
                        }

                        String serialNumber = PreferenceHandler.getStrPreferences(getContext(activity), "PREF_SERIAL_NUMBER");
                        int[] moistureRef;
                        // Serial numbers starting with "FA" select the DS reference table and the
                        // CND norm calculation. All others use the DP table and onNormCalculate.
                        if (serialNumber.startsWith("FA")) {
                            moistureRef = JUtils.nStdDSRefValue;
                        } else {
                            moistureRef = JUtils.nStdDPRefValue;
                        }
                        int[] calcRefList = JUtils.getRefValue(getContext(activity), serialNumber, refType);

                        int normValue;
                        // A negative first reference value means no calibration table is used, so
                        // the raw (possibly doubled) reading goes straight to the norm
                        // calculation.
                        if (calcRefList[0] >= 0) {
                            int step = 6;
                            // calcRefList is scanned as a descending threshold list, and step is
                            // the first index the reading reaches. If the reading is below all six
                            // thresholds, step stays 6, so index 6 is read from both calcRefList
                            // and moistureRef below.
                            for (int i = 0; i < 6; i++) {
                                if (sendValue >= calcRefList[i]) {
                                    step = i;
                                    break;
                                }
                            }

                            Log.d("TEST", "nStep: " + step);

                            // A reading at or above the first threshold is capped at
                            // moistureRef[0]. A zero reading skips interpolation and leaves
                            // moistureValue at 0.
                            if (step == 0) {
                                moistureValue = moistureRef[0];
                            } else if (sendValue != 0) {
                                // Linear interpolation between the two calibration points around
                                // the reading. With calcRefList[0]=100, calcRefList[1]=80 and
                                // sendValue=90, step is 1 and calcValue is (100-90)/(100-80)=0.5.
                                // With moistureRef[0]=60 and moistureRef[1]=40, the result is
                                // 60-0.5*20=50.
                                double calcValue = (double) (calcRefList[step - 1] - sendValue) / (calcRefList[step - 1] - calcRefList[step]);
                                moistureValue = (int) (moistureRef[step - 1] - calcValue * (moistureRef[step - 1] - moistureRef[step]));
                            }
                            if (!serialNumber.startsWith("FA")) {
                                normValue = JUtils.onNormCalculate(getContext(activity), moistureValue);
                            } else {
                                normValue = JUtils.onCNDNormCalculate(getContext(activity), moistureValue);
                            }
                        } else if (!serialNumber.startsWith("FA")) {
                            normValue = JUtils.onNormCalculate(getContext(activity), sendValue);
                        } else {
                            normValue = JUtils.onCNDNormCalculate(getContext(activity), sendValue);
                        }

                        // On firmware other than 130, and when the LED scenario is off, the
                        // reading only leads to setCamera(). No further moisture request is sent
                        // from this branch.
                        if (CameraAPI.FW_VER != 130) {
                            if (normValue <= 0) {
                                JUtils.getRandomIntNum(3, 7);
                            }
                            setCamera();
                        } else if (isLEDONOFFScenario) {
                            Log.d("TEST", "mMoistureValue: " + normValue);
                            Log.d("TEST", "isAlreadyLEDON: " + isAlreadyLEDON);
                            Log.d("TEST", "isAlreadyLEDOFF: " + isAlreadyLEDOFF);

                            // Turning the LED on and off is asymmetric. One positive reading turns
                            // it on and resets the off counter. It is turned off only after more
                            // than three non-positive readings in a row, so a brief dropout does
                            // not toggle it.
                            if (normValue > 0) {
                                setLedOffCount(activity, 0);
                                // The isAlreadyLEDON and isAlreadyLEDOFF flags stop the same LED
                                // command from being sent on every reading while the state is
                                // unchanged.
                                if (!isAlreadyLEDON) {
                                    getCamera(activity).requestLEDON(true);
                                    isAlreadyLEDON = true;
                                    isAlreadyLEDOFF = false;
                                    Log.e("TEST", "ON");
                                }
                            } else {
                                increaseLedOffCount(activity);
                                if (getLedOffCount(activity) > 3) {
                                    if (!isAlreadyLEDOFF) {
                                        getCamera(activity).requestLEDON(false);
                                        isAlreadyLEDOFF = true;
                                        isAlreadyLEDON = false;
                                        Log.e("TEST", "OFF");
                                    }
                                }
                            }

                            // Requesting the next moisture value from here keeps the polling loop
                            // going one reading at a time. Skipping it while finishing ends the
                            // loop with the activity.
                            if (!isFinishing()) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... params) {
                                        ClientSocket.sendCommandMoistureControl();
                                        return null;
                                    }
                                }.execute();
                            }
                        } else {
                            Log.d("TEST", "mMoistureValue: " + (normValue <= 0 ? JUtils.getRandomIntNum(3, 7) : normValue));
                            setCamera();
                        }
                        break;
                    }
                    case 1: {
                        // If the LED is inactive, the first focus press only reactivates it and
                        // switches to UV mode. Focusing happens on a later press.
                        if (!isLedActive(activity)) {
                            setLedActive(activity, true);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            return;
                        }
                        int opticMode = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_OPTIC_MODE");
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                return null;
                            }
                        }.execute();
                        if (opticMode == 0) {
                            // This flag tells the next manual-focus report (what 333) to leave the
                            // level chosen here untouched, and that report then clears it.
                            mbHansetManualLevel = true;
                            // Only manual steps 0 to 2 are valid. Anything larger wraps back to 0,
                            // and the steps map to focus levels 0, 5 and 8.
                            if (getManualFocusStep(activity) > 2) {
                                setManualFocusStep(activity, 0);
                            }
                            switch (getManualFocusStep(activity)) {
                                case 0:
                                    setManualFocusLevel(activity, 0);
                                    break;
                                case 1:
                                    setManualFocusLevel(activity, 5);
                                    break;
                                case 2:
                                    setManualFocusLevel(activity, 8);
                                    break;
                            }
                            setLiveviewMode(activity);
                        } else if (opticMode == 1) {
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                public Object doInBackground(Object... params) {
                                    return ClientSocket.sendCommandSingleFocusControl();
                                }
                            }.execute();
                        }
                        break;
                    }
                    case 2: {
                        // Capture requests are ignored while live view is running.
                        if (isLiveViewRunning(activity)) return;

                        if (!isLedActive(activity)) {
                            setLedActive(activity, true);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            return;
                        }
                        // While the guide image is shown, a capture press only hides the guide,
                        // disables the button, shows the analysing layout and prepares the
                        // snapshot. The actual sequence starts on the next press.
                        if (getGuideImage(activity).isShown()) {
                            getGuideImage(activity).setVisibility(View.GONE);
                            getTakePictureButton(activity).setEnabled(false);
                            getAnalysingLayout(activity).setVisibility(View.VISIBLE);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            prepareSnapshot(activity);
                            return;
                        }
                        getAnalysingLayout(activity).setVisibility(View.GONE);
                        Log.d("TSET", "getDiagnosisMode(): " + getDiagnosisMode(activity));
                        // An error message that is showing blocks the capture sequence.
                        if (isShowErrorMsg) return;

                        setTakingPicture(activity, true);
                        getAnalysingLayout(activity).setVisibility(View.GONE);
                        prepareSnapshot(activity);
                        // The scenario list must be non-empty here, because get(0) on an empty
                        // list throws. Its head decides the first shot: 0 is UV, 1 is PORE.
                        int scenarioMode = (Integer) getPicScenario(activity).get(0);
                        if (scenarioMode == 0) {
                            setDiagnosisModeName(activity, "UV");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                        } else if (scenarioMode == 1) {
                            setDiagnosisModeName(activity, "PORE");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                        // The shot number is counted from the remaining scenario entries. With a
                        // total of 3 and 3 entries left, the text reads "1 / 3".
                        getProgressText(activity).setText("Blackhead - " + (getTotalPictures(activity) - getPicScenario(activity).size() + 1) + " / " + getTotalPictures(activity) + " - " + getDiagnosisModeName(activity));
                        Message msgSnapshot = new Message();
                        msgSnapshot.what = 0;
                        msgSnapshot.obj = 3;
                        mScenarioHandler.sendMessage(msgSnapshot);
                        break;
                    }
                    case 3: {
                        Log.d("TEST", "on call snapshot");
                        String strLastSaveFile = (String) msg.obj;
                        getTakePictureButton(activity).setEnabled(true);

                        getPicData(activity).add(strLastSaveFile);
                        showPictureList(activity, getPicData(activity));
                        // An empty scenario list means the sequence has already finished. Live
                        // view is resumed, and analysis is enabled only if at least one picture
                        // was saved.
                        if (getPicScenario(activity).size() <= 0) {
                            Log.d("TEST", "\ub05d");

                            resumeLiveView(activity);
                            getProgressText(activity).setText("Blackhead - Done");
                            if (getPicData(activity).size() > 0) {
                                findViewById(R.id.btn_analyse).setEnabled(true);
                            } else {
                                findViewById(R.id.btn_analyse).setEnabled(false);
                            }
                            setTakingPicture(activity, false);
                            return;
                        }

                        // The shot just saved is removed from the head of the scenario. Every
                        // remaining shot is taken in PORE mode, whatever value it holds.
                        getPicScenario(activity).remove(0);

                        if (getPicScenario(activity).size() > 0) {
                            setDiagnosisModeName(activity, "PORE");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                            getProgressText(activity).setText("Blackhead - " + (getTotalPictures(activity) - getPicScenario(activity).size() + 1) + " / " + getTotalPictures(activity) + " - " + getDiagnosisModeName(activity));
                            Message msgSnapshot = new Message();
                            msgSnapshot.what = 0;
                            msgSnapshot.obj = 3;
                            mScenarioHandler.sendMessage(msgSnapshot);
                        } else {
                            Log.d("TEST", "\ub05d");
                            getProgressText(activity).setText("Blackhead - Done");
                            if (getPicData(activity).size() > 0) {
                                findViewById(R.id.btn_analyse).setEnabled(true);
                            } else {
                                findViewById(R.id.btn_analyse).setEnabled(false);
                            }
                            setTakingPicture(activity, false);
                        }
                        break;
                    }
                    case 5: {
                        int batteryValue = (Integer) msg.obj;
                        // A value of 5 is treated as charging. Any other value has 33 subtracted,
                        // and the low-battery dialog appears when the result is 1 or less, that
                        // is, raw values up to 34.
                        if (batteryValue != 5) {
                            Log.d("TEST", "Battery " + batteryValue);
                            batteryValue -= 33;
                            if (batteryValue <= 1 && !isFinishing()) {
                                showLowBatteryDialog(activity);
                            }
                        } else {
                            Log.d("TEST", "Battery Charging");
                        }
                        break;
                    }
                    case 333: {
                        setManualFocusValue(activity, ((Integer) msg.obj).intValue());
                        Log.d("TEST", "MF: " + getManualFocusValue(activity));
                        int level = 0;
                        // The last index whose threshold the value reaches is taken as the level.
                        // A value below every threshold leaves level 0.
                        for (int i = 0; i < 9; i++) {
                            if (getManualFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
                                level = i;
                            }
                        }
                        if (!mbHansetManualLevel) {
                            if (level > 8) {
                                level = 8;
                            } else if (level < 0) {
                                level = 0;
                            }
                            setManualFocusLevel(activity, level);
                        } else {
                            mbHansetManualLevel = false;
                        }
                        break;
                    }
                    case 1020:
                        Log.d("TEST", "HANDLE_RESET_RESOLUTION!");
                        break;
                    // After a reconnect, the LED check handler is started only if the activity is
                    // not finishing. Focus is reset to manual step 1 in the background.
                    case 10000: {
                        isShowSleepMessage = false;
                        setConnected(activity, true);
                        getGuideImage(activity).setVisibility(View.GONE);
                        if (!isFinishing()) {
                            setLedCheckHandler(activity, new LEDCheckHandler(getLedCheckContext(activity), mDeviceHandler));
                            getLedCheckHandler(activity).start();
                        }

                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                getCamera(activity).onLEDOFFControll();
                                setManualFocusStep(activity, 1);

                                JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getManualFocusStep(activity));
                                // MF_LEVEL is indexed by diagnosis mode and manual step, so both
                                // must be inside the table bounds.
                                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getDiagnosisMode(activity)][getManualFocusStep(activity)]);
                                setLiveviewMode(activity);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object result) {
                                // The switch to UV mode is made in onPostExecute so that it runs
                                // on the UI thread after the focus commands have been sent.
                                getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            }
                        }.execute();

                        setLedActive(activity, true);

                        // The LED check handler can be null here when it was not created because
                        // the activity was finishing.
                        if (getLedCheckHandler(activity) != null) {
                            getLedCheckHandler(activity).setDefaultCheckCount();
                        }

                        if (getGuideImage(activity).isShown()) {
                            getGuideImage(activity).setVisibility(View.GONE);
                        }
                        getTakePictureButton(activity).setEnabled(false);
                        showPictureList(activity, loadPhotoList(activity));
                        getAnalysingLayout(activity).setVisibility(View.VISIBLE);
                        // The total picture count is taken from the blackhead sequence preference
                        // and feeds the "n / total" progress text.
                        setTotalPictures(activity, calcPictureCount(activity, readPreference(activity, "PREF_BLACKHEAD_DIAG_SEQ")));
                        getProgressText(activity).setText("Blackhead - " + getTotalPictures(activity) + " Pictures");
                        break;
                    }
                    case 10101:
                        // An LED-on notice is ignored while the LED is already active. Otherwise
                        // only diagnosis modes 7 and 8 change the camera mode before the LED is
                        // marked active.
                        if (isLedActive(activity)) {
                            Log.d("TEST", "\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
                        } else {
                            int cameraState = getDiagnosisMode(activity);
                            switch (cameraState) {
                                case 7:
                                    getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    break;
                                case 8:
                                    getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                    break;
                            }
                            setLedActive(activity, true);

                            Log.d("TEST", "\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
                        }
                        break;
                    case 11111:
                        // An LED-off notice acts only while the LED is active. It deactivates the
                        // LED, resumes live view and shows a toast. A repeated notice does
                        // nothing.
                        if (isLedActive(activity)) {
                            Log.d("TEST", "\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                            setLedActive(activity, false);
                            getDiagnosisMode(activity);
                            resumeLiveView(activity);
                            Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("TEST", "\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
                        }
                        break;
                    case 20000: {
                        Log.d("TEST", "on call snapshot");
                        String snapshotPath = (String) msg.obj;
                        break;
                    }
                    case 100:
                    case 101:
                        break;
                    case 1010: {
                        // The flag prevents a second sleep dialog from stacking on top of the
                        // first. It is cleared when the dialog is accepted or sleep starts.
                        if (isShowSleepMessage) return;
                        Log.d("TEST", "HANDLE_READY_SLEEP!");
                        isShowSleepMessage = true;

                        LinearLayout layout_dialog_cont = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
                        setSleepDialog(activity, new Dialog(activity));
                        getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
                        getSleepDialog(activity).setContentView(layout_dialog_cont);
                        getSleepDialog(activity).setCanceledOnTouchOutside(true);
                        getSleepDialog(activity).show();

                        final ImageView img_contents = (ImageView) getSleepDialog(activity).findViewById(R.id.img_contents);
                        // Serial numbers starting with "DVA" show the img_cdp picture in the sleep
                        // dialog. All others show img_cnd.
                        if (PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA")) {
                            img_contents.setImageResource(R.drawable.img_cdp);
                        } else {
                            img_contents.setImageResource(R.drawable.img_cnd);
                        }
                        img_contents.startAnimation(AnimationUtils.loadAnimation(getContext(activity), R.anim.shake));

                        getSleepDialog(activity).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getSleepDialog(activity).dismiss();
                                img_contents.clearAnimation();
                                isShowSleepMessage = false;
                            }
                        });
                        break;
                    }
                    case 1011:
                        isShowSleepMessage = false;
                        Log.d("TEST", "HANDLE_START_SLEEP!");
                        changeLiveview(activity, true);
                        break;
                }
            }
        };
        mSelectedPosition = -1;
        OPTIC_MODE_MANUAL = 0;
        OPTIC_MODE_SINGLE = 1;
        mCaptureCount = 0;
        mMessageDialog = null;
    }
}
