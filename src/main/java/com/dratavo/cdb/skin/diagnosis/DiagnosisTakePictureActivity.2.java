package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;

/**
 * Capture screen for skin diagnosis. Nearly all device and UI events arrive as messages on
 * mHandler, which switches on literal codes that must stay equal to the HANDLE_* constants set in
 * the constructor.
 */
public class DiagnosisTakePictureActivity extends BaseActivity {
    public ImageView mImageCenter;
    public CheckBox mCheckBoxWifi;
    public Button mLedBtn;
    public ProgramsDataSet myProgram;
    public GraphSkintypeView imgV;
    public GraphShineView imgShine;
    public RelativeLayout.LayoutParams mainLayoutParams;
    public LinearLayout.LayoutParams linearLayoutParams;
    public RelativeLayout.LayoutParams overlayLayoutParams;
    public WifiConnectedStatus mWifiConnectedStatus;
    public boolean mbRSMode;
    public int mNumProgram;

    /* layouts */
    public LinearLayout mCenterLayout;
    public WiFiHelperTask mWiFiHelperTask;
    public LinearLayout mLayoutRight;
    public LinearLayout mLayoutTop;
    public LinearLayout mLayoutLeft;
    public RelativeLayout mLayoutRoot;

    public String mCurrentImagePath;
    public LiveView mLiveView;
    public boolean mIsMeasuring;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;
    public boolean mIsResultShown;
    public SnapshotTimer mSnapshotTimer;
    public int mCurrentImagePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath;
    public String mImgSebumUPath;
    public boolean mbHansetManualLevel;
    public SleepTimer mSleepTimer;
    public ImageView mImageRight;
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context mContext = null;
    public boolean isConnected = false;
    public boolean cancelled = false;
    /**
     * Bounded to 60 frames. ArrayBlockingQueue.offer returns false when full and put blocks, so
     * producers cannot grow it without limit.
     */
    public ArrayBlockingQueue<byte[]> mQueue = new ArrayBlockingQueue<>(60);
    public DBSFileNameRuleHandler mDBSRule = null;
    public LinkedList<String> mPathQueueMain = new LinkedList<>();
    public LinkedList<String> mPathQueueSecond = new LinkedList<>();
    public ArrayList<Integer> mArrCheckIndex = null;
    public WifiHandleDialog mWifiDialog = null;
    /**
     * Same 60-frame bound as mQueue.
     */
    public ArrayBlockingQueue<byte[]> mFrameDataQue = new ArrayBlockingQueue<>(60);
    public Handler mCaliHandler = new Handler();
    public Dialog mAlertDialog = null;
    public Dialog mCancelDialog = null;
    /**
     * Final fields without initialisers are assigned exactly once in the constructor below.
     */
    public final float mfPorRatio;

    /* message codes handled by mHandler */
    public final int HANDLE_START;
    public final int HANDLE_SNAPSHOT;
    public final int HANDLE_MOISTURE_VALUE;
    public final int HANDLE_HANDSET_BUTTON;
    public final int HANDLE_CAPTURE_BUTTON;
    public final int HANDLE_SEBUM_VALUE;
    public final int HANDLE_OIL_VALUE;
    public Toast mToast;
    public final int HANDLE_FOCUS_VALUE;
    public int mnCaptureCount;

    /* measured skin type values, -1 while not measured */
    public int mMoistureValueT;
    public int mMoistureValueU;
    public int mSebumValueT;
    public int mSebumValueU;
    public int mOilValueT;
    public int mOilValueU;

    public final int HANDLE_SHOW_IMAGE;
    public final int HANDLE_HIDE_IMAGE;
    public final int HANDLE_LED_OFF;
    public final int HANDLE_LED_ON;
    public final int HANDLE_READY_SLEEP;
    public final int HANDLE_START_SLEEP;
    public final int HANDLE_RESET_RESOLUTION;
    public Dialog mSleepDialog;
    public boolean isLEDONOFFScenario;
    /**
     * -1 until an LED state is recorded.
     */
    public int mLastLedState;
    public int mFailCount;
    public Handler mHandler;
    public Dialog mLoadingDialog;
    public BaseLoaderCallback mLoaderCallback;
    public boolean mIsInitialized;
    /**
     * Mirrors the MODE_* values, with -1 for none selected.
     */
    public int mCameraDiagnosisMode;

    /* diagnosis modes */
    public final int MODE_SKIN_TYPE;
    public final int MODE_PORE;
    public final int MODE_SPOT;
    public final int MODE_WRINKLE;
    public final int MODE_UV;
    public final int MODE_KERATIN;
    /**
     * Holds one of the zone codes 10/11 (moisture), 20/21 (sebum) or 30/31 (oil) for T and U, or
     * -1 for none.
     */
    public int mDiagnosisMoistureMode;

    /* skin type sub modes */
    public final int MOISTURE_T_ZONE;
    public final int MOISTURE_U_ZONE;
    public final int SEBUM_T_ZONE;
    public final int SEBUM_U_ZONE;
    public final int OIL_T_ZONE;
    public final int OIL_U_ZONE;
    public boolean mIsCapturing;
    public int mCaptureIndex;

    /**
     * Sets every final code and the initial state, and builds the message handler and the OpenCV
     * loader callback.
     */
    public DiagnosisTakePictureActivity() {
        mfPorRatio = 0.1F;
        // The handler below compares against these numbers directly rather than the fields.
        // Changing a value here without changing the matching case silently breaks that message.
        HANDLE_START = 10000;
        HANDLE_SNAPSHOT = 20000;
        HANDLE_MOISTURE_VALUE = 0;
        HANDLE_HANDSET_BUTTON = 1;
        HANDLE_CAPTURE_BUTTON = 2;
        HANDLE_SEBUM_VALUE = 10;
        HANDLE_OIL_VALUE = 11;
        mToast = null;
        HANDLE_FOCUS_VALUE = 333;
        mnCaptureCount = 0;
        mMoistureValueT = -1;
        mMoistureValueU = -1;
        mSebumValueT = -1;
        mSebumValueU = -1;
        mOilValueT = -1;
        mOilValueU = -1;
        HANDLE_SHOW_IMAGE = 100;
        HANDLE_HIDE_IMAGE = 101;
        HANDLE_LED_OFF = 11111;
        HANDLE_LED_ON = 10101;
        HANDLE_READY_SLEEP = 1010;
        HANDLE_START_SLEEP = 1011;
        HANDLE_RESET_RESOLUTION = 1020;
        mSleepDialog = null;
        isLEDONOFFScenario = false;
        mLastLedState = -1;
        mFailCount = 0;
        // The Handler is created on the thread that constructs the activity, normally the main
        // thread, so every case may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Reference set 2 is used for firmware 130; every other firmware switches to set 1
                // below.
                int refType = 2;
                // Stays 0 when the reading is 0 and does not fall in the first reference step,
                // because interpolation is skipped then.
                int nCorrectedValue = 0;
                switch (what) {
                    case 0: {
                        // moisture sensor value
                        int intValue = (Integer) message.obj;
                        // Firmware 130 reports the moisture reading at half scale, so it is
                        // doubled before it is compared with the references.
                        if (CameraAPI.FW_VER == 130) {
                            JLog.d("CameraAPI.FW_130");
                            intValue *= 2;
                        } else {
                            refType = 1;
                        }
                        JLog.d("ORIGINAL DATA: " + intValue);
                        // 6 means the reading reached none of the six references.
                        int nStep = 6;
                        String strPreferences = PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                "PREF_SERIAL_NUMBER");
                        int[] nStdRefValue;
                        // Serials starting with "FA" use the DS standard table and the CND norm
                        // calculation. All others use the DP table and onNormCalculate.
                        if (strPreferences.startsWith("FA")) {
                            nStdRefValue = JUtils.nStdDSRefValue;
                        } else {
                            nStdRefValue = JUtils.nStdDPRefValue;
                        }
                        int[] refValue = JUtils.getRefValue(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                strPreferences, refType);
                        for (int index = 0; index < 6; index++) {
                            JLog.d("nCurrentRefValue: " + refValue[index]);
                        }
                        int onNormCalculate;
                        // A negative first reference means no calibration is stored, so the raw
                        // reading goes straight to the norm calculation.
                        if (refValue[0] >= 0) {
                            // The references are scanned in index order and the first one the
                            // reading reaches wins. The table is therefore expected to descend.
                            for (int index = 0; index < 6; index++) {
                                if (intValue >= refValue[index]) {
                                    nStep = index;
                                    break;
                                }
                            }
                            JLog.d("nStep: " + nStep);
                            // A reading at or above the first reference maps straight to the first
                            // standard value.
                            if (nStep == 0) {
                                nCorrectedValue = nStdRefValue[0];
                            } else if (intValue != 0) {
                                // interpolate between the two neighbouring reference steps
                                int prevStep = nStep - 1;
                                // Linear interpolation from device references to standard values.
                                // Example: refs 800 and 600, reading 700 gives a ratio of 0.5.
                                // Standard values 40 and 60 then give 40 - (40 - 60) * 0.5 = 50.
                                double dbRatio = (double) (refValue[prevStep] - intValue) / (refValue[prevStep] - refValue[nStep]);
                                JLog.d("(double) (nCurrentRefValue[nStep - 1] - value): "
                                        + (double) (refValue[prevStep] - intValue));
                                JLog.d("(double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]): "
                                        + (double) (refValue[prevStep] - refValue[nStep]));
                                JLog.d("dbRatio: " + dbRatio);
                                // The cast to int truncates toward zero, so 50.9 becomes 50.
                                nCorrectedValue = (int) (nStdRefValue[prevStep] - (nStdRefValue[prevStep] - nStdRefValue[nStep]) * dbRatio);
                                JLog.d("(int) (nStdRefValue[nStep - 1]: " + nStdRefValue[prevStep]);
                                JLog.d("(dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])): "
                                        + dbRatio * (nStdRefValue[prevStep] - nStdRefValue[nStep]));
                                JLog.d("nCorrectedValue: " + nCorrectedValue);
                            }
                            if (!strPreferences.startsWith("FA")) {
                                onNormCalculate = JUtils.onNormCalculate(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        nCorrectedValue);
                            } else {
                                onNormCalculate = JUtils.onCNDNormCalculate(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        nCorrectedValue);
                            }
                        } else if (!strPreferences.startsWith("FA")) {
                            onNormCalculate = JUtils.onNormCalculate(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                    intValue);
                        } else {
                            onNormCalculate = JUtils.onCNDNormCalculate(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                    intValue);
                        }
                        // The norm result is stored here before the non-positive substitution
                        // below, so this setter can receive 0 or less.
                        DiagnosisTakePictureActivity.setMoistureValue(DiagnosisTakePictureActivity.this, onNormCalculate);
                        DiagnosisTakePictureActivity.dismissLoadingDialog(DiagnosisTakePictureActivity.this);
                        // Firmware other than 130 always records the reading. Firmware 130 records
                        // it only outside the LED on/off scenario.
                        if (CameraAPI.FW_VER != 130) {
                            // A non-positive result is replaced by JUtils.getRandomIntNum(3, 7),
                            // so the graph never shows zero or a negative value.
                            if (onNormCalculate <= 0) {
                                onNormCalculate = JUtils.getRandomIntNum(3, 7);
                            }
                            JLog.d("mMoistureValueT: " + DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this));
                            JLog.d("mMoistureValueU: " + DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this));
                            JLog.d("mSebumValueT: " + DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this));
                            JLog.d("mSebumValueU: " + DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // Zone 10 writes the T value and zone 11 the U value. Any other mode
                            // records nothing, although the graphs are still redrawn.
                            if (moistureMode != 10) {
                                if (moistureMode == 11) {
                                    DiagnosisTakePictureActivity.setMoistureValueU(DiagnosisTakePictureActivity.this, onNormCalculate);
                                }
                            } else {
                                DiagnosisTakePictureActivity.setMoistureValueT(DiagnosisTakePictureActivity.this, onNormCalculate);
                            }
                            // Shine mode 0 graphs sebum against moisture and mode 1 graphs oil.
                            // Any other shine mode redraws nothing.
                            if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 0) {
                                DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                        .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.updateSkinTypeGraph(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                        DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                        DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                            } else if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 1) {
                                DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                        .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.updateSkinTypeGraph(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                        DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                        DiagnosisTakePictureActivity.getOilValueT(activity1),
                                        DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                            }
                            JLog.d("mMoistureValue: " + onNormCalculate);
                        } else {
                            // In this scenario the moisture reading only drives the LED and is not
                            // recorded. Each reading requests the next one at the end, so the loop
                            // polls until the activity finishes.
                            if (DiagnosisTakePictureActivity.this.isLEDONOFFScenario) {
                                JLog.d("mMoistureValue: " + onNormCalculate);
                                JLog.d("isAlreadyLEDON: " + DiagnosisTakePictureActivity.this.isAlreadyLEDON);
                                JLog.d("isAlreadyLEDOFF: " + DiagnosisTakePictureActivity.this.isAlreadyLEDOFF);
                                // A positive reading clears the fail count and turns the LED on.
                                // isAlreadyLEDON stops the request from repeating on every
                                // reading.
                                if (onNormCalculate > 0) {
                                    DiagnosisTakePictureActivity.setLedFailCount(DiagnosisTakePictureActivity.this, 0);
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    if (!activity.isAlreadyLEDON) {
                                        DiagnosisTakePictureActivity.getCameraApi(activity).requestLEDON(true);
                                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                        activity1.isAlreadyLEDON = true;
                                        activity1.isAlreadyLEDOFF = false;
                                        Log.e("TEST", "ON");
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.increaseLedFailCount(DiagnosisTakePictureActivity.this);
                                    // The LED is turned off only after more than three
                                    // non-positive readings, so the fourth failure in a row is the
                                    // first that acts. This tolerates short dropouts.
                                    if (DiagnosisTakePictureActivity.getLedFailCount(DiagnosisTakePictureActivity.this) > 3) {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        if (!activity.isAlreadyLEDOFF) {
                                            DiagnosisTakePictureActivity.getCameraApi(activity).requestLEDON(false);
                                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                            activity1.isAlreadyLEDOFF = true;
                                            activity1.isAlreadyLEDON = false;
                                            Log.e("TEST", "OFF");
                                        }
                                    }
                                }
                                // Polling stops once the activity is finishing, which ends the
                                // loop.
                                if (!DiagnosisTakePictureActivity.this.isFinishing()) {
                                    new AsyncTask<Object, Object, Object>() {
                                        @Override
                                        public Object doInBackground(Object... params) {
                                            // The socket call runs off the main thread because it
                                            // does network I/O.
                                            ClientSocket.sendCommandMoistureControl();
                                            return null;
                                        }
                                    }.execute();
                                }
                            } else {
                                // Outside the LED scenario, firmware 130 records the value with
                                // the same random substitution and graph update as other firmware.
                                if (onNormCalculate <= 0) {
                                    onNormCalculate = JUtils.getRandomIntNum(3, 7);
                                }
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 10) {
                                    if (moistureMode == 11) {
                                        DiagnosisTakePictureActivity.setMoistureValueU(DiagnosisTakePictureActivity.this, onNormCalculate);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.setMoistureValueT(DiagnosisTakePictureActivity.this, onNormCalculate);
                                }
                                if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 0) {
                                    DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                            .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.updateSkinTypeGraph(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                                    TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                            DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                            DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                                } else if (DiagnosisTakePictureActivity.getShineMode(DiagnosisTakePictureActivity.this) == 1) {
                                    DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                            .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.updateSkinTypeGraph(activity, DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                            DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                                    TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                            DiagnosisTakePictureActivity.getOilValueT(activity1),
                                            DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                                }
                                JLog.d("mMoistureValueT: "
                                        + DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this));
                                JLog.d("mMoistureValueU: "
                                        + DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this));
                                JLog.d("mSebumValueT: " + DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this));
                                JLog.d("mSebumValueU: " + DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                            }
                            JLog.d("mMoistureValue: " + onNormCalculate);
                        }
                        break;
                    }
                    case 1: {
                        // handset button
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this) == 0) {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            if (moistureMode == 10 || moistureMode == 11) {
                                return;
                            }
                        }
                        // While the LED is not in use, a press only switches the camera to the
                        // current mode's light setting and marks the LED as in use. Focus handling
                        // starts with the next press.
                        if (!DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                // In skin-type mode, sebum zones use SKIN_SEBUM and oil zones
                                // reuse SKIN_PORE. Moisture zones never get here because of the
                                // early return above.
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 20 && moistureMode != 21) {
                                    if (moistureMode == 30 || moistureMode == 31) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                }
                            }
                            return;
                        }
                        // Optic mode 0 steps through manual focus levels and mode 1 requests a
                        // single autofocus. Autofocus is switched off first in both cases.
                        int opticMode = PreferenceHandler.getIntPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                "PREF_OPTIC_MODE");
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        // Re-clicks the manual-focus selector and hides the ruler before any focus
                        // command is sent.
                        activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
                        DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.layout_ruler)
                                .setVisibility(8);
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                return null;
                            }
                        }.execute();
                        if (opticMode != 0) {
                            if (opticMode == 1) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... params) {
                                        return ClientSocket.sendCommandSingleFocusControl();
                                    }
                                }.execute();
                                JLog.d("CLICK Handset MODE Button - FOCUS");
                            }
                        } else {
                            // manual focus: each press moves to the next handset level
                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                            // Marks this level as chosen by the handset, so the next focus report
                            // in case 333 leaves the focus level alone.
                            activity1.mbHansetManualLevel = true;
                            // The handset level cycles through 0, 1 and 2. It is reset before use,
                            // then incremented at the end of this branch.
                            if (DiagnosisTakePictureActivity.getHandsetLevel(activity1) > 2) {
                                DiagnosisTakePictureActivity.setHandsetLevel(DiagnosisTakePictureActivity.this, 0);
                            }
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                                    if (handsetLevel != 0) {
                                                        if (handsetLevel != 1) {
                                                            if (handsetLevel == 2) {
                                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                        8);
                                                            }
                                                        } else {
                                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                    5);
                                                        }
                                                    } else {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                0);
                                                    }
                                                }
                                            } else {
                                                int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                                if (handsetLevel != 0) {
                                                    if (handsetLevel != 1) {
                                                        if (handsetLevel == 2) {
                                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                    8);
                                                        }
                                                    } else {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                5);
                                                    }
                                                } else {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                                }
                                            }
                                        } else {
                                            int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                            if (handsetLevel != 0) {
                                                if (handsetLevel != 1) {
                                                    if (handsetLevel == 2) {
                                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this,
                                                                2);
                                                    }
                                                } else {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 1);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                            }
                                        }
                                    } else {
                                        int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                        if (handsetLevel != 0) {
                                            if (handsetLevel != 1) {
                                                if (handsetLevel == 2) {
                                                    DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 5);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                        }
                                    }
                                } else {
                                    // Pore mode uses focus levels 4/6/8. Wrinkle uses 0/1/2. Spot,
                                    // UV, keratin and the sebum zones use 0/5/8.
                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                    if (handsetLevel != 0) {
                                        if (handsetLevel != 1) {
                                            if (handsetLevel == 2) {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 6);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 4);
                                    }
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                // The checks against 10 and 11 are implied by the 20/21 test, so
                                // only sebum zones set a focus level here.
                                if (moistureMode != 10 && moistureMode != 11 && (moistureMode == 20 || moistureMode == 21)) {
                                    int handsetLevel = DiagnosisTakePictureActivity.getHandsetLevel(DiagnosisTakePictureActivity.this);
                                    if (handsetLevel != 0) {
                                        if (handsetLevel != 1) {
                                            if (handsetLevel == 2) {
                                                DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 8);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 5);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, 0);
                                    }
                                }
                            }
                            // Incremented even when no level was set, which keeps the cycle moving
                            // in every mode.
                            DiagnosisTakePictureActivity.increaseHandsetLevel(DiagnosisTakePictureActivity.this);
                        }
                        break;
                    }
                    case 2: {
                        // capture button
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        boolean isShowErrorMsg = activity.isShowErrorMsg;
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(activity) == 0) {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // Moisture zones take a sensor reading instead of an image. The
                            // loading dialog shown here is dismissed by the moisture message in
                            // case 0.
                            if (moistureMode == 10 || moistureMode == 11) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... params) {
                                        ClientSocket.sendCommandMoistureControl();
                                        return null;
                                    }

                                    @Override
                                    public void onPreExecute() {
                                        DiagnosisTakePictureActivity.showLoadingDialog(DiagnosisTakePictureActivity.this);
                                        DiagnosisTakePictureActivity.copyUsageFileFromAssets(DiagnosisTakePictureActivity.this);
                                    }
                                }.execute();
                                return;
                            }
                        }
                        // The first capture press with the LED not in use only turns the lighting
                        // on, the same way the handset button does.
                        if (!DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 20 && moistureMode != 21) {
                                    if (moistureMode == 30 || moistureMode == 31) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                }
                            }
                            return;
                        }
                        Log.d("TSET",
                                "getDiagnosisMode(): "
                                + DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this));
                        Log.d("TSET",
                                "getDiagnosisMoistureMode(): "
                                + DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        // No capture is requested while an error message is flagged.
                        if (activity1.isShowErrorMsg) {
                            return;
                        }
                        if (DiagnosisTakePictureActivity.getDiagnosisMode(activity1) != 0) {
                            // a shown snapshot is hidden first, otherwise a capture is requested
                            if (DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).isShown()) {
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this).setVisibility(8);
                                DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_mf)
                                        .setEnabled(true);
                                DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this).setEnabled(false);
                                return;
                            }
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                public Object doInBackground(Object... params) {
                                    ClientSocket.sendCommandCaptureControl();
                                    return null;
                                }
                            }.execute();
                        } else {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // -1 means no skin-type zone has been chosen, so the user is told to
                            // pick one.
                            if (moistureMode != -1) {
                                if (moistureMode != 20) {
                                    if (moistureMode != 21) {
                                        if (moistureMode == 30 || moistureMode == 31) {
                                            // Both oil zones share one image view, so a shown oil
                                            // image hides on press whichever zone is active.
                                            if (DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                    .isShown()) {
                                                DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(8);
                                                return;
                                            }
                                            new AsyncTask<Object, Object, Object>() {
                                                @Override
                                                public Object doInBackground(Object... params) {
                                                    ClientSocket.sendCommandCaptureControl();
                                                    return null;
                                                }
                                            }.execute();
                                        }
                                    } else {
                                        if (DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                .isShown()) {
                                            DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(8);
                                            return;
                                        }
                                        new AsyncTask<Object, Object, Object>() {
                                            @Override
                                            public Object doInBackground(Object... params) {
                                                ClientSocket.sendCommandCaptureControl();
                                                return null;
                                            }
                                        }.execute();
                                    }
                                } else {
                                    if (DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this).isShown()) {
                                        DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                                .setVisibility(8);
                                        return;
                                    }
                                    new AsyncTask<Object, Object, Object>() {
                                        @Override
                                        public Object doInBackground(Object... params) {
                                            ClientSocket.sendCommandCaptureControl();
                                            return null;
                                        }
                                    }.execute();
                                }
                            } else {
                                Toast.makeText(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        DiagnosisTakePictureActivity.this.getString(com.dratavo.cdb.skin.R.string.txt_select_the_diagnosis),
                                        0).show();
                            }
                        }
                        // Reached after a capture request or the toast. The early returns above
                        // skip it.
                        DiagnosisTakePictureActivity activity2 = DiagnosisTakePictureActivity.this;
                        activity2.onClick(activity2.findViewById(com.dratavo.cdb.skin.R.id.btn_mf_select));
                        // Manual focus stays disabled until the snapshot is dismissed.
                        DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_mf)
                                .setEnabled(false);
                        break;
                    }
                    case 5: {
                        // battery level, 5 means charging
                        int intValue = (Integer) message.obj;
                        // A reading of 5 means charging. Otherwise 33 is subtracted, and a result
                        // of 1 or less, that is a raw value of 34 or below, raises the low battery
                        // alert.
                        if (intValue != 5) {
                            JLog.d("Battery " + intValue);
                            intValue -= 33;
                            if (intValue <= 1 && !DiagnosisTakePictureActivity.this.isFinishing()) {
                                DiagnosisTakePictureActivity.showBatteryLowAlert(DiagnosisTakePictureActivity.this);
                            }
                        } else {
                            JLog.d("Battery Charging");
                        }
                        break;
                    }
                    case 333: {
                        // manual focus value reported by the device
                        DiagnosisTakePictureActivity.setManualFocusValue(DiagnosisTakePictureActivity.this,
                                ((Integer) message.obj).intValue());
                        JLog.d("MF: " + DiagnosisTakePictureActivity.getManualFocusValue(DiagnosisTakePictureActivity.this));
                        int level = 0;
                        // Ends on the highest index whose threshold the value reaches, and stays
                        // at 0 when it reaches none. The result is always within 0..8, so the
                        // clamp below never changes it.
                        for (int index = 0; index < 9; index++) {
                            if (DiagnosisTakePictureActivity.getManualFocusValue(DiagnosisTakePictureActivity.this)
                                    >= Constants.ManualFocusValue.mnManualLevelValue[index]) {
                                level = index;
                            }
                        }
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        // A level just set by the handset in case 1 is kept for one report, and
                        // the flag is then cleared.
                        if (!activity.mbHansetManualLevel) {
                            if (level > 8) {
                                level = 8;
                            } else if (level < 0) {
                                level = 0;
                            }
                            DiagnosisTakePictureActivity.setFocusLevel(DiagnosisTakePictureActivity.this, level);
                        } else {
                            activity.mbHansetManualLevel = false;
                        }
                        break;
                    }
                    case 1020:
                        JLog.d("HANDLE_RESET_RESOLUTION!");
                        break;
                    // Session start: autofocus is re-enabled, the sleep prompt is allowed again,
                    // and the first diagnosis button is clicked.
                    case 10000: {
                        DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(true);
                                return null;
                            }
                        }.execute();
                        DiagnosisTakePictureActivity.setStarted(DiagnosisTakePictureActivity.this, true);
                        int programCount = DiagnosisTakePictureActivity.getProgramCount(DiagnosisTakePictureActivity.this);
                        // A single checked program opens its own screen, where 1 to 5 map to
                        // pores, spots, wrinkles, UV and keratin. A count of 7 opens pores. Any
                        // other count selects nothing.
                        if (programCount != 1) {
                            if (programCount == 7) {
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_pores));
                            }
                        } else {
                            // get(0) needs at least one checked program, which the count of 1
                            // guarantees here.
                            int program = (Integer) DiagnosisTakePictureActivity.getCheckedPrograms(DiagnosisTakePictureActivity.this)
                                    .get(0);
                            if (program != 1) {
                                if (program != 2) {
                                    if (program != 3) {
                                        if (program != 4) {
                                            if (program == 5) {
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_keratin));
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_uv));
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_wrinkles));
                                    }
                                } else {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_spots));
                                }
                            } else {
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.onClick(activity.findViewById(com.dratavo.cdb.skin.R.id.btn_pores));
                            }
                        }
                        // The LED check handler reports back through mHandler, which produces the
                        // LED on (10101) and LED off (11111) messages below.
                        if (!DiagnosisTakePictureActivity.this.isFinishing()) {
                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                            DiagnosisTakePictureActivity.setLedCheckHandler(activity,
                                    new LEDCheckHandler(DiagnosisTakePictureActivity.getLedCheckContext(activity),
                                    DiagnosisTakePictureActivity.this.mHandler));
                            DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this)
                                    .start();
                        }
                        break;
                    }
                    case 10101: {
                        // LED on: nothing is done when the LED is already in use. Otherwise the
                        // current mode's light setting is applied and the LED is marked in use.
                        if (DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            JLog.d("\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
                        } else {
                            int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                            if (diagnosisMode != 0) {
                                if (diagnosisMode != 1) {
                                    if (diagnosisMode != 2) {
                                        if (diagnosisMode != 3) {
                                            if (diagnosisMode != 4) {
                                                if (diagnosisMode == 5) {
                                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                                                }
                                            } else {
                                                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                        .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                                            }
                                        } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("DS")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F5")
                                                && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                                "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                        } else {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                                        }
                                    } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("DS")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F5")
                                            && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                                    }
                                } else if (!PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("DS")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F5")
                                        && !PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                } else {
                                    DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                            .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                                }
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                // Moisture zones set no camera mode but are still marked in use
                                // below.
                                if (moistureMode != 10 && moistureMode != 11) {
                                    if (moistureMode != 20 && moistureMode != 21) {
                                        if (moistureMode == 30 || moistureMode == 31) {
                                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    }
                                }
                            }
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this, true);
                            JLog.d("\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
                        }
                        break;
                    }
                    case 11111: {
                        // LED off: this runs only while the LED is marked in use. It clears that
                        // flag and turns the LED off for image modes and sebum zones, but not for
                        // moisture or oil zones.
                        if (DiagnosisTakePictureActivity.isLedInUse(DiagnosisTakePictureActivity.this)) {
                            JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                            DiagnosisTakePictureActivity.setLedInUse(DiagnosisTakePictureActivity.this,
                                    false);
                            if (DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this)
                                    != 0) {
                                DiagnosisTakePictureActivity.turnLedOff(DiagnosisTakePictureActivity.this);
                                Toast.makeText(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                        "LED OFF", 1).show();
                            } else {
                                int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                                if (moistureMode != 10 && moistureMode != 11 && (moistureMode == 20 || moistureMode == 21)) {
                                    DiagnosisTakePictureActivity.turnLedOff(DiagnosisTakePictureActivity.this);
                                    Toast.makeText(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                            "LED OFF", 1).show();
                                }
                            }
                        } else {
                            JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
                        }
                        break;
                    }
                    case 20000: {
                        // a snapshot was saved to the path in message.obj
                        JLog.d("on call snapshot");
                        // message.obj is the path of the saved image file.
                        // BitmapFactory.decodeFile returns null if the file cannot be decoded.
                        String obj = (String) message.obj;
                        Bitmap bitmap = BitmapFactory.decodeFile(obj);
                        int diagnosisMode = DiagnosisTakePictureActivity.getDiagnosisMode(DiagnosisTakePictureActivity.this);
                        if (diagnosisMode != 0) {
                            if (diagnosisMode != 1) {
                                if (diagnosisMode != 2) {
                                    if (diagnosisMode != 3) {
                                        if (diagnosisMode != 4) {
                                            if (diagnosisMode == 5) {
                                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                        .setImageBitmap(bitmap);
                                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(0);
                                                DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this)
                                                        .setEnabled(true);
                                                DiagnosisTakePictureActivity.getKeratinImagePaths(DiagnosisTakePictureActivity.this)
                                                        .add(obj);
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                // The current position points at the newest image in
                                                // that mode's list.
                                                activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getKeratinImagePaths(activity)
                                                        .size() - 1;
                                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                                DiagnosisTakePictureActivity.showImagePaths(activity1,
                                                        DiagnosisTakePictureActivity.getKeratinImagePaths(activity1));
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                    .setImageBitmap(bitmap);
                                            DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(0);
                                            DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this)
                                                    .setEnabled(true);
                                            DiagnosisTakePictureActivity.getUvImagePaths(DiagnosisTakePictureActivity.this)
                                                    .add(obj);
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getUvImagePaths(activity)
                                                    .size() - 1;
                                            DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                            DiagnosisTakePictureActivity.showImagePaths(activity1,
                                                    DiagnosisTakePictureActivity.getUvImagePaths(activity1));
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                .setImageBitmap(bitmap);
                                        DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                                .setVisibility(0);
                                        DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this)
                                                .setEnabled(true);
                                        DiagnosisTakePictureActivity.getWrinkleImagePaths(DiagnosisTakePictureActivity.this)
                                                .add(obj);
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getWrinkleImagePaths(activity)
                                                .size() - 1;
                                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                        DiagnosisTakePictureActivity.showImagePaths(activity1,
                                                DiagnosisTakePictureActivity.getWrinkleImagePaths(activity1));
                                    }
                                } else {
                                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                            .setImageBitmap(bitmap);
                                    DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                            .setVisibility(0);
                                    DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this)
                                            .setEnabled(true);
                                    DiagnosisTakePictureActivity.getSpotImagePaths(DiagnosisTakePictureActivity.this)
                                            .add(obj);
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getSpotImagePaths(activity)
                                            .size() - 1;
                                    DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.showImagePaths(activity1,
                                            DiagnosisTakePictureActivity.getSpotImagePaths(activity1));
                                }
                            } else {
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                        .setImageBitmap(bitmap);
                                DiagnosisTakePictureActivity.getImageSnapshot(DiagnosisTakePictureActivity.this)
                                        .setVisibility(0);
                                DiagnosisTakePictureActivity.getSnapshotButton(DiagnosisTakePictureActivity.this)
                                        .setEnabled(true);
                                DiagnosisTakePictureActivity.getPoreImagePaths(DiagnosisTakePictureActivity.this)
                                        .add(obj);
                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                activity.mCurrentImagePostion = DiagnosisTakePictureActivity.getPoreImagePaths(activity)
                                        .size() - 1;
                                DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                                DiagnosisTakePictureActivity.showImagePaths(activity1,
                                        DiagnosisTakePictureActivity.getPoreImagePaths(activity1));
                            }
                        } else {
                            int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                            // In skin-type mode, the path is kept per zone and analysis runs
                            // straight away. Moisture zones produce no image and are ignored.
                            if (moistureMode != 10 && moistureMode != 11) {
                                if (moistureMode != 20) {
                                    if (moistureMode != 21) {
                                        if (moistureMode != 30) {
                                            if (moistureMode == 31) {
                                                DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                                activity.mImgOilUPath = obj;
                                                DiagnosisTakePictureActivity.getImageOil(activity)
                                                        .setImageBitmap(bitmap);
                                                DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                        .setVisibility(0);
                                                DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                            }
                                        } else {
                                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                            activity.mImgOilTPath = obj;
                                            DiagnosisTakePictureActivity.getImageOil(activity)
                                                    .setImageBitmap(bitmap);
                                            DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                                    .setVisibility(0);
                                            DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                        }
                                    } else {
                                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                        activity.mImgSebumUPath = obj;
                                        DiagnosisTakePictureActivity.getImageSebumU(activity)
                                                .setImageBitmap(bitmap);
                                        DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                                .setVisibility(0);
                                        DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                    }
                                } else {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.mImgSebumTPath = obj;
                                    DiagnosisTakePictureActivity.getImageSebumT(activity)
                                            .setImageBitmap(bitmap);
                                    DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                            .setVisibility(0);
                                    DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                                }
                            }
                        }
                        // the analyse button is enabled once any diagnosis has an image
                        if (DiagnosisTakePictureActivity.getPoreImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getSpotImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getWrinkleImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getUvImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinImagePaths(DiagnosisTakePictureActivity.this)
                                .size() <= 0) {
                            DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse)
                                    .setEnabled(false);
                        } else {
                            DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.btn_analyse)
                                    .setEnabled(true);
                        }
                        // Registers the new file with the media scanner so it shows up in
                        // galleries.
                        new JSingleMediaScanner(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                new File(obj));
                        break;
                    }
                    case 10: {
                        // sebum value
                        int intValue = (Integer) ((Map) message.obj).get("VALUE");
                        // The oil image view is hidden here even though this is the sebum result.
                        DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 20) {
                            if (moistureMode == 21) {
                                DiagnosisTakePictureActivity.setSebumValueU(DiagnosisTakePictureActivity.this,
                                        intValue);
                            }
                        } else {
                            DiagnosisTakePictureActivity.setSebumValueT(DiagnosisTakePictureActivity.this,
                                    intValue);
                        }
                        DiagnosisTakePictureActivity.getMeasureGuideView(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        DiagnosisTakePictureActivity.getResultView(DiagnosisTakePictureActivity.this)
                                .setVisibility(0);
                        DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.updateSkinTypeGraph(activity,
                                DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this));
                        TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                DiagnosisTakePictureActivity.getSebumValueT(activity1),
                                DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this)));
                        break;
                    }
                    case 11: {
                        // oil value
                        int intValue = (Integer) ((Map) message.obj)
                                .get("VALUE");
                        DiagnosisTakePictureActivity.getImageOil(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 30) {
                            if (moistureMode == 31) {
                                DiagnosisTakePictureActivity.setOilValueU(DiagnosisTakePictureActivity.this,
                                        intValue);
                            }
                        } else {
                            DiagnosisTakePictureActivity.setOilValueT(DiagnosisTakePictureActivity.this,
                                    intValue);
                        }
                        DiagnosisTakePictureActivity.getMeasureGuideView(DiagnosisTakePictureActivity.this)
                                .setVisibility(8);
                        DiagnosisTakePictureActivity.getResultView(DiagnosisTakePictureActivity.this)
                                .setVisibility(0);
                        DiagnosisTakePictureActivity.getShineGraph(DiagnosisTakePictureActivity.this)
                                .setValue(DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.updateSkinTypeGraph(activity,
                                DiagnosisTakePictureActivity.getMoistureValueT(activity),
                                DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueT(DiagnosisTakePictureActivity.this),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this));
                        TextView view = (TextView) DiagnosisTakePictureActivity.this.findViewById(com.dratavo.cdb.skin.R.id.txt_shine_desc);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        view.setText(DiagnosisTakePictureActivity.getShineDescription(activity1,
                                DiagnosisTakePictureActivity.getOilValueT(activity1),
                                DiagnosisTakePictureActivity.getOilValueU(DiagnosisTakePictureActivity.this)));
                        break;
                    }
                    case 100: {
                        int moistureMode = DiagnosisTakePictureActivity.getDiagnosisMoistureMode(DiagnosisTakePictureActivity.this);
                        if (moistureMode != 20) {
                            if (moistureMode == 21) {
                                DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                        .setImageBitmap(JUtils.decodeFile(DiagnosisTakePictureActivity.getCurrentImagePath(DiagnosisTakePictureActivity.this),
                                        480));
                                DiagnosisTakePictureActivity.getImageSebumU(DiagnosisTakePictureActivity.this)
                                        .setVisibility(0);
                            }
                        } else {
                            DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                    .setImageBitmap(JUtils.decodeFile(DiagnosisTakePictureActivity.getCurrentImagePath(DiagnosisTakePictureActivity.this),
                                    480));
                            DiagnosisTakePictureActivity.getImageSebumT(DiagnosisTakePictureActivity.this)
                                    .setVisibility(0);
                        }
                        break;
                    }
                    case 1010: {
                        // Only one sleep prompt is shown at a time. The flag is cleared when the
                        // prompt is accepted or when sleep starts.
                        if (DiagnosisTakePictureActivity.this.isShowSleepMessage) {
                            return;
                        }
                        JLog.d("HANDLE_READY_SLEEP!");
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                        activity.isShowSleepMessage = true;
                        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                                .inflate(com.dratavo.cdb.skin.R.layout.layout_dialog_sleep_ok_only,
                                null);
                        DiagnosisTakePictureActivity activity1 = DiagnosisTakePictureActivity.this;
                        DiagnosisTakePictureActivity.setSleepDialog(activity1,
                                new Dialog(activity1));
                        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
                        // setContentView.
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .requestWindowFeature(1);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .setContentView(layout);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .setCanceledOnTouchOutside(true);
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .show();
                        ImageView imageContents = (ImageView) DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .findViewById(com.dratavo.cdb.skin.R.id.img_contents);
                        // Serials starting with "DVA" show img_cdp. All others show img_cnd.
                        if (PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.this.getApplicationContext(),
                                "PREF_SERIAL_NUMBER").startsWith("DVA")) {
                            imageContents.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cdp);
                        } else {
                            imageContents.setImageResource(com.dratavo.cdb.skin.R.drawable.img_cnd);
                        }
                        imageContents.startAnimation(AnimationUtils.loadAnimation(DiagnosisTakePictureActivity.getActivityContext(DiagnosisTakePictureActivity.this),
                                com.dratavo.cdb.skin.R.anim.shake));
                        DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                .findViewById(com.dratavo.cdb.skin.R.id.btn_dialog_accept)
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getSleepDialog(DiagnosisTakePictureActivity.this)
                                        .dismiss();
                                imageContents.clearAnimation();
                                DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                            }
                        });
                        break;
                    }
                    case 1011:
                        // Starting sleep stops the live view and resets the prompt flag, so a
                        // later ready-sleep message can prompt again.
                        DiagnosisTakePictureActivity.this.isShowSleepMessage = false;
                        JLog.d("HANDLE_START_SLEEP!");
                        DiagnosisTakePictureActivity.setSleepMode(DiagnosisTakePictureActivity.this,
                                true);
                        DiagnosisTakePictureActivity.setLiveViewEnabled(DiagnosisTakePictureActivity.this,
                                false);
                        break;
                    default:
                        break;
                }
            }
        };
        mLoadingDialog = null;
        // OpenCV reports status 0 on success, and image analysis waits for that. Other statuses go
        // to the base class handling.
        mLoaderCallback = new BaseLoaderCallback(getBaseContext()) {
            @Override
            public void onManagerConnected(int status) {
                if (status != 0) {
                    JLog.d("FAIL");
                    super.onManagerConnected(status);
                } else {
                    JLog.d("SUCCESS");
                    DiagnosisTakePictureActivity.analyzeImages(DiagnosisTakePictureActivity.this);
                }
            }
        };
        mIsInitialized = false;
        mCameraDiagnosisMode = -1;
        MODE_SKIN_TYPE = 0;
        MODE_PORE = 1;
        MODE_SPOT = 2;
        MODE_WRINKLE = 3;
        MODE_UV = 4;
        MODE_KERATIN = 5;
        mDiagnosisMoistureMode = -1;
        MOISTURE_T_ZONE = 10;
        MOISTURE_U_ZONE = 11;
        SEBUM_T_ZONE = 20;
        SEBUM_U_ZONE = 21;
        OIL_T_ZONE = 30;
        OIL_U_ZONE = 31;
        mIsCapturing = false;
        mCaptureIndex = 0;
    }
}
