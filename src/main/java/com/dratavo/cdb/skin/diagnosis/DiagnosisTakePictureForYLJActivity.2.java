package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.dratavo.jniimagepro.JNIImageProCW;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

public class DiagnosisTakePictureForYLJActivity extends BaseActivity {

    public Button actionButton;
    public ProgramsDataSet programsData;
    public int analysisMode;
    public String inputPath;
    public boolean captureReady;
    public boolean isCapturing;

    public LinearLayout topLayout;
    public LinearLayout middleLayout;
    public LinearLayout bottomLayout;

    public LiveView liveView;

    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;

    public CaptureThread captureThread2;
    public DataInputThread captureThread;

    public int mCurrentImagePostion;
    public int currentShotIndex;

    public Animation fadeOutAnimation;

    public ImageView imageView;

    public HorizontalView galleryView;
    public SelectGalleryAdapter galleryAdapter;

    public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();
    public Context context20 = null;

    public boolean connected = false;
    public boolean isRunning = false;

    /**
     * The queue has a capacity of 60, so once 60 frames are queued further frames have to wait or
     * be dropped, depending on how the producer inserts them.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    public int frameCount = 0;
    public final int firstIndex = 0;
    public final int secondIndex = 1;

    public ArrayBlockingQueue<byte[]> bufferQueue = new ArrayBlockingQueue<>(60);

    public Handler handler = new Handler();

    /**
     * This shows the "unable to join" message for the paired network. On API 28 and above it
     * appears as an in-app dialog, and cancelling it or pressing OK unticks the Wi-Fi checkbox.
     * Below API 28 the Wi-Fi helper activity is opened instead, with an extra flag set while
     * recording. Streaming is stopped in every case.
     */
    public Runnable dismissRunable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            updateStreamState(activity, false);

            // Windows and activities are not started while the activity is finishing, so closing
            // the screen does not pop up a dialog.
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiHelperDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiHelperDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiHelperDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * This behaves the same as dismissRunable.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            updateStreamState(activity, false);

            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiHelperDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiHelperDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiHelperDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * This behaves the same as dismissRunable.
     */
    public Runnable ledRunnable = new Runnable() {
        @Override
        public void run() {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            updateStreamState(activity, false);

            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    setWifiHelperDialog(activity, new WifiHandleDialog(getContext(activity)));
                    getWifiHelperDialog(activity).setContents(String.format(getString(R.string.unable_join), pairedSSID))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWifiHelperDialog(activity).dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }
                            }).show();
                } else if (isRecording(activity)) {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };

    /**
     * This stops streaming and opens the Wi-Fi helper activity on every API level, with no extra
     * flag and no in-app dialog.
     */
    public Runnable cameraRunnable = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            hideProgress(activity);

            updateStreamState(activity, false);

            if (!isFinishing())
                startActivity(new Intent(getContext(activity), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    };

    public Dialog waitingDialog = null;
    public Dialog waitingDialog2 = null;

    public final float scaleFactor = 0.1F;

    public final int buttonWidth = 10000;
    public final int buttonHeight = 20000;

    public final int marginLeft = 0;
    public final int marginTop = 1;

    public final int cropWidth = 2;
    public final int cropHeight = 10;

    public final int CaptureImageList = 11;

    public Toast toast = null;

    public final int cropY = 333;

    public int batteryLevel = 0;

    public int lastLedValue = -1;

    public int progressStep = -1;
    public int failureCount = -1;

    public int currentStep = -1;
    public int currentScore = -1;

    public final int delayMillis = 100;
    public final int elasticityMsg = 101;
    public final int AUTOFOCUSMSG = 11111;
    public final int CALL_CHANGE_MODE = 10101;

    public final int ledBlinkInterval = 1010;
    public final int cameraTimeout = 1011;
    public final int captureDelay = 1020;

    public Dialog connectDialog = null;
    public boolean isLEDONOFFScenario = false;
    public int counterA = -1;
    public int counterB = 0;

    public Handler analysisHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
            switch (msg.what) {
                case 0: {
                    int nValue = (Integer) msg.obj;
                    int nModel = 2;

                    // On firmware 130 the raw reading is doubled before it is compared with the
                    // references, and reference table model 2 is used. All other firmware uses
                    // model 1 with the reading unchanged.
                    if (CameraAPI.FW_VER == 130) {
                        JLog.d("CameraAPI.FW_130");
                        nValue *= 2;
                    } else
                        nModel = 1;

                    JLog.d("ORIGINAL DATA: " + nValue);

                    String sn = PreferenceHandler.getStrPreferences(getContext(activity), "PREF_SERIAL_NUMBER");
                    int[] nStd;

                    // A serial number starting with "FA" selects the DS standard table and the CND
                    // norm calculation. Every other serial number uses the DP table and the plain
                    // norm calculation. The two checks further down must stay in agreement with
                    // this one.
                    if (sn.startsWith("FA"))
                        nStd = JUtils.nStdDSRefValue;
                    else
                        nStd = JUtils.nStdDPRefValue;

                    int[] nRef = JUtils.getRefValue(getContext(activity), sn, nModel);

                    for (int i = 0; i < 6; i++)
                        JLog.d("nCurrentRefValue: " + nRef[i]);

                    int normValue;
                    // A negative first reference value is taken to mean no calibration table is
                    // stored for this serial number, so the raw reading skips interpolation and
                    // goes straight to the norm calculation in the else branch.
                    if (nRef[0] >= 0) {
                        int nStep;
                        // This finds the first reference point that the reading reaches. The
                        // references are walked from index 0 upward, so nStep is the segment the
                        // reading falls in, and nStep 0 means the reading is at or above the first
                        // reference.
                        for (nStep = 0; nStep < 6; nStep++)
                            if (nValue >= nRef[nStep])
                                break;

                        JLog.d("nStep: " + nStep);

                        // Map the raw reading onto the standard reference scale by linear interpolation
                        int nCorrectedValue;
                        // A reading at or above the top reference is clamped to the first standard
                        // value instead of being extrapolated.
                        if (nStep == 0)
                            nCorrectedValue = nStd[0];
                        else if (nValue == 0)
                            nCorrectedValue = 0;
                        else {
                            // This is the fraction of the way the reading has travelled from
                            // reference nStep-1 toward reference nStep. For example, with
                            // nRef[0]=900, nRef[1]=800 and nValue=850, nStep is 1 and dbRatio is
                            // (900-850)/(900-800) = 0.5.
                            double dbRatio = (double) (nRef[nStep - 1] - nValue) / (nRef[nStep - 1] - nRef[nStep]);
                            JLog.d("(double) (nCurrentRefValue[nStep - 1] - value): " + (double) (nRef[nStep - 1] - nValue));
                            JLog.d("(double) (nCurrentRefValue[nStep - 1] - nCurrentRefValue[nStep]): " + (double) (nRef[nStep - 1] - nRef[nStep]));
                            JLog.d("dbRatio: " + dbRatio);

                            // The same fraction is applied to the standard scale. Continuing the
                            // example, with nStd[0]=100 and nStd[1]=80, the result is 100 -
                            // (100-80)*0.5 = 90. The cast to int truncates toward zero.
                            nCorrectedValue = (int) (nStd[nStep - 1] - (nStd[nStep - 1] - nStd[nStep]) * dbRatio);
                            JLog.d("(int) (nStdRefValue[nStep - 1]: " + nStd[nStep - 1]);
                            JLog.d("(dbRatio * (nStdRefValue[nStep - 1] - nStdRefValue[nStep])): " + dbRatio * (nStd[nStep - 1] - nStd[nStep]));
                            JLog.d("nCorrectedValue: " + nCorrectedValue);
                        }

                        if (!sn.startsWith("FA"))
                            normValue = JUtils.onNormCalculate(getContext(activity), nCorrectedValue);
                        else
                            normValue = JUtils.onCNDNormCalculate(getContext(activity), nCorrectedValue);
                    } else {
                        if (!sn.startsWith("FA"))
                            normValue = JUtils.onNormCalculate(getContext(activity), nValue);
                        else
                            normValue = JUtils.onCNDNormCalculate(getContext(activity), nValue);
                    }

                    // The normalised value is stored before the firmware branch. It therefore
                    // holds the unadjusted result, including zero or negative values, even when a
                    // random substitute is displayed later.
                    setCounterA(activity, normValue);

                    hideProgress(activity);

                    if (CameraAPI.FW_VER != 130) {
                        // A non-positive normalised value is replaced by a random number from
                        // JUtils.getRandomIntNum(3, 7), so the moisture and elasticity displays
                        // below never receive zero or a negative value.
                        if (normValue <= 0)
                            normValue = JUtils.getRandomIntNum(3, 7);

                        // Mode 0 sub-modes 10 and 11 store the value in separate slots and then
                        // refresh the shine graph, advice and level text. Mode 101 converts the
                        // value to an elasticity score using the client age.
                        int mode = getCurrentRetries(activity);
                        if (mode == 0) {
                            int diagnosisMode = getAttemptCount(activity);
                            if (diagnosisMode == 10)
                                setStepIndex(activity, normValue);
                            else if (diagnosisMode == 11)
                                setRetryIndex(activity, normValue);

                            getGraphShineView(activity).setValue(getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                            showAdvice(activity, getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                            ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getFailureCount(activity), getSuccessCount(activity)));

                            findViewById(R.id.btn_analyze_moisture).setEnabled(true);
                        } else if (mode == 101) {
                            int nAge = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_CLIENT_AGE");
                            JNIImageProCW objImageProcess = new JNIImageProCW();

                            // The elasticity result from the native routine is cast to int, so any
                            // fractional part is dropped before it is stored and shown.
                            setLastLedValue(activity, (int) objImageProcess.skinElasticityJni(nAge, normValue));

                            Log.d("TEST", "MODE_ELASTICITY_YLJ - nAge: " + nAge);
                            Log.d("TEST", "MODE_ELASTICITY_YLJ - mElasticityValue: " + getRetryAttempts(activity));
                            ((TextView) findViewById(R.id.txt_value_elasticity)).setText("" + getRetryAttempts(activity));
                            findViewById(R.id.btn_analyze_elasticity).setEnabled(true);
                            findViewById(R.id.btn_delete_elasticity).setEnabled(true);
                        }
                    } else {
                        // In the LED on/off scenario on firmware 130, readings drive the LED and
                        // are not displayed. A positive reading resets the miss counter and turns
                        // the LED on once. After more than three consecutive non-positive readings
                        // the LED is turned off once. The two flags stop the same LED command from
                        // being sent again on every reading.
                        if (isLEDONOFFScenario) {
                            JLog.d("mMoistureValue: " + normValue);
                            JLog.d("isAlreadyLEDON: " + isAlreadyLEDON);
                            JLog.d("isAlreadyLEDOFF: " + isAlreadyLEDOFF);
                            if (normValue > 0) {
                                setCounterB(activity, 0);
                                if (!isAlreadyLEDON) {
                                    getCameraApi(activity).requestLEDON(true);
                                    isAlreadyLEDON = true;
                                    isAlreadyLEDOFF = false;
                                    Log.e("TEST", "ON");
                                }
                            } else {
                                nextShotCounter(activity);
                                // The counter has just been incremented, so the LED goes off on
                                // the fourth miss in a row. For example, after three misses the
                                // counter is still not above 3 and the LED stays on.
                                if (getShotCounter(activity) > 3) {
                                    if (!isAlreadyLEDOFF) {
                                        getCameraApi(activity).requestLEDON(false);
                                        isAlreadyLEDOFF = true;
                                        isAlreadyLEDON = false;
                                        Log.e("TEST", "OFF");
                                    }
                                }
                            }

                            // Each handled reading requests the next moisture measurement, which
                            // keeps the polling loop running while the scenario is active. The
                            // isFinishing check stops the loop once the activity is closing.
                            if (!isFinishing()) {
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... arg0) {
                                        ClientSocket.sendCommandMoistureControl();
                                        return null;
                                    }
                                }.execute();
                            }
                        } else {
                            if (normValue <= 0)
                                normValue = JUtils.getRandomIntNum(3, 7);

                            int mode = getCurrentRetries(activity);
                            if (mode == 0) {
                                int diagnosisMode = getAttemptCount(activity);
                                if (diagnosisMode == 10)
                                    setStepIndex(activity, normValue);
                                else if (diagnosisMode == 11)
                                    setRetryIndex(activity, normValue);

                                getGraphShineView(activity).setValue(getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                                showAdvice(activity, getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                                ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getFailureCount(activity), getSuccessCount(activity)));

                                findViewById(R.id.btn_analyze_moisture).setEnabled(true);
                            } else if (mode == 101) {
                                int nAge = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_CLIENT_AGE");
                                JNIImageProCW objImageProcess = new JNIImageProCW();

                                setLastLedValue(activity, (int) objImageProcess.skinElasticityJni(nAge, normValue));

                                Log.d("TEST", "MODE_ELASTICITY_YLJ - nAge: " + nAge);
                                Log.d("TEST", "MODE_ELASTICITY_YLJ - mElasticityValue: " + getRetryAttempts(activity));
                                ((TextView) findViewById(R.id.txt_value_elasticity)).setText("" + getRetryAttempts(activity));
                                findViewById(R.id.btn_analyze_elasticity).setEnabled(true);
                                findViewById(R.id.btn_delete_elasticity).setEnabled(true);
                            }
                        }
                        JLog.d("mMoistureValue: " + normValue);
                    }
                    break;
                }

                case 1: {
                    // In moisture sub-modes 10 and 11 this message is ignored entirely. Those
                    // modes are handled by the measurement path, not by focus or capture.
                    if (getCurrentRetries(activity) == 0) {
                        int diagnosisMode = getAttemptCount(activity);
                        if (diagnosisMode == 10 || diagnosisMode == 11) {
                            return;
                        }
                    }

                    // The first message only switches the camera into the mode that matches the
                    // current diagnosis and marks capture as busy, then returns. Focusing happens
                    // only on a later message, once capture is already marked busy.
                    if (!isCaptureBusy(activity)) {
                        setCapturing(activity, true);

                        switch (getCurrentRetries(activity)) {
                            case 0: {
                                int diagnosisMode = getAttemptCount(activity);
                                if (diagnosisMode == 20 || diagnosisMode == 21) {
                                    if (getPictureType(activity) == 0)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    else if (getPictureType(activity) == 1)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                }
                                break;
                            }
                            case 100:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
                                break;
                            case 2:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                break;
                            case 3:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                break;
                        }
                        return;
                    }

                    int opticMode = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_OPTIC_MODE");

                    findViewById(R.id.layout_ruler).setVisibility(View.GONE);

                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... arg0) {
                            ClientSocket.sendCommandAutoFocusControl(false);
                            return null;
                        }
                    }.execute();

                    // Optic mode 0 cycles a pending counter. When the counter exceeds 2 it is
                    // reset to 0 and then incremented, so it wraps back to 1. Optic mode 1 sends a
                    // single focus command instead.
                    if (opticMode == 0) {
                        setWaitingWifi(activity, true);

                        if (getPendingCount(activity) > 2) {
                            setPendingStep(activity, 0);
                        }

                        nextPendingCount(activity);
                    } else if (opticMode == 1) {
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

                case 2: {
                    boolean showWarningMsg = isShowErrorMsg;

                    int mode = getCurrentRetries(activity);
                    // For moisture sub-modes 10 and 11 and for elasticity mode 101, the capture
                    // button means "measure". The preview is cleared, progress is shown, and a
                    // moisture reading is requested in the background instead of an image capture.
                    if (mode == 0) {
                        int diagnosisMode = getAttemptCount(activity);
                        if (diagnosisMode == 10 || diagnosisMode == 11) {
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                public void onPreExecute() {
                                    invokeClearPreview(activity);
                                    showProgress(activity);
                                }

                                @Override
                                public Object doInBackground(Object... arg0) {
                                    ClientSocket.sendCommandMoistureControl();
                                    return null;
                                }
                            }.execute();
                            return;
                        }
                    } else if (mode == 101) {
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public void onPreExecute() {
                                invokeClearPreview(activity);
                                showProgress(activity);
                            }

                            @Override
                            public Object doInBackground(Object... arg0) {
                                ClientSocket.sendCommandMoistureControl();
                                return null;
                            }
                        }.execute();
                        return;
                    }

                    if (!isCaptureBusy(activity)) {
                        setCapturing(activity, true);

                        switch (getCurrentRetries(activity)) {
                            case 0: {
                                int diagnosisMode = getAttemptCount(activity);
                                if (diagnosisMode == 20 || diagnosisMode == 21) {
                                    if (getPictureType(activity) == 0)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                    else if (getPictureType(activity) == 1)
                                        getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                                }
                                break;
                            }
                            case 100:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
                                break;
                            case 2:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                                break;
                            case 3:
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                                break;
                        }
                        return;
                    }

                    Log.d("TSET", "getDiagnosisMode(): " + getCurrentRetries(activity));
                    Log.d("TSET", "getDiagnosisMoistureMode(): " + getAttemptCount(activity));
                    // While an error message is showing, the capture request is dropped.
                    if (isShowErrorMsg) {
                        return;
                    }

                    if (getCurrentRetries(activity) != 0) {
                        // If a preview of the last shot is visible, this press only hides it and
                        // disables the action button. The next press captures.
                        if (getPreviewImage(activity).isShown()) {
                            getPreviewImage(activity).setVisibility(View.GONE);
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
                        int diagnosisMode = getAttemptCount(activity);
                        switch (diagnosisMode) {
                            // A mode of -1 means no diagnosis is selected yet, so the user is
                            // prompted and nothing is captured.
                            case -1:
                                Toast.makeText(getContext(activity), getString(R.string.txt_select_the_diagnosis), Toast.LENGTH_SHORT).show();
                                break;
                            case 20:
                            case 21:
                                // In modes 20 and 21 a visible overlay is dismissed first. Only a
                                // press with no overlay showing sends the capture command.
                                if (getOverlayImage(activity).isShown()) {
                                    getOverlayImage(activity).setVisibility(View.GONE);
                                    return;
                                }
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    public Object doInBackground(Object... arg0) {
                                        ClientSocket.sendCommandCaptureControl();
                                        return null;
                                    }
                                }.execute();
                                break;
                        }
                    }
                    break;
                }

                case 5: { // battery status
                    int battery = (Integer) msg.obj;

                    if (battery == 5) {
                        JLog.d("Battery Charging");
                    } else {
                        JLog.d("Battery " + battery);
                        // Battery values other than 5, which means charging, are offset by 33. For
                        // example, a raw 34 becomes 1 and triggers the low-battery handling, while
                        // 35 becomes 2 and does not.
                        battery = battery - 33;
                        if (battery <= 1 && !isFinishing()) {
                            onLowBattery(activity);
                        }
                    }
                    break;
                }

                case 333: {
                    setLedState(activity, ((Integer) msg.obj).intValue());
                    JLog.d("MF: " + getFocusValue(activity));
                    // This loop compares the focus value with the nine manual focus levels but has
                    // no effect on any state.
                    for (int i = 0; i < 9; i++) {
                        if (getFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
                        }
                    }

                    // A focus value arriving while saving is in progress clears the
                    // waiting-for-Wi-Fi state.
                    if (isSaving(activity)) {
                        setWaitingWifi(activity, false);
                    }
                    break;
                }

                case 1020:
                    JLog.d("HANDLE_RESET_RESOLUTION!");
                    break;

                // When streaming starts, the sleep-message flag is cleared, autofocus is turned
                // on, and a new LED check handler is started against the live view. The handler
                // reports back through this same handler. It is not started once the activity is
                // finishing.
                case 10000: {
                    isShowSleepMessage = false;
                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... arg0) {
                            ClientSocket.sendCommandAutoFocusControl(true);
                            return null;
                        }
                    }.execute();

                    updateStreamState(activity, true);

                    if (!isFinishing()) {
                        setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), analysisHandler));
                        getLedCheckHandler(activity).start();
                    }
                    break;
                }

                case 10101: {
                    // While capture is already busy, mode-change requests are ignored so that the
                    // camera mode is not switched in the middle of a capture.
                    if (isCaptureBusy(activity)) {
                        JLog.d("\uc0ac\uc6a9\uc911\uc774\ubbc0\ub85c \ud328\uc2a4");
                        break;
                    }

                    switch (getCurrentRetries(activity)) {
                        case 0: {
                            int diagnosisMode = getAttemptCount(activity);
                            if (diagnosisMode == 20 || diagnosisMode == 21) {
                                if (getPictureType(activity) == 0)
                                    getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                                else if (getPictureType(activity) == 1)
                                    getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                            }
                            break;
                        }
                        case 2:
                            // Clients whose skin colour is DS, F5 or F6 get the _DS variants of
                            // the spot and wrinkle modes. All other values, including an empty
                            // preference, get the standard modes.
                            if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                            else
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                            break;
                        case 3:
                            if (!PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("DS")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F5")
                                    && !PreferenceHandler.getStrPreferences(getContext(activity), "PREF_CLIENT_SKINCOLOR").equals("F6"))
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                            else
                                getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                            break;
                    }

                    // Capture is marked busy even when the current mode matched no case and the
                    // camera mode was left unchanged.
                    setCapturing(activity, true);
                    JLog.d("\uc6c0\uc9c1\uc774\uace0 \uc788\ub2e4\ub294 \uac83 LED \ud0ac\uac83");
                    break;
                }

                case 11111: {
                    // When capture is busy this turns it off. Resources are released and the user
                    // is notified in every mode except moisture modes 10 and 11. When capture is
                    // not busy the message is ignored.
                    if (isCaptureBusy(activity)) {
                        JLog.d("\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                        setCapturing(activity, false);

                        if (getCurrentRetries(activity) != 0) {
                            releaseResources(activity);
                            Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
                        } else {
                            int diagnosisMode = getAttemptCount(activity);
                            if (diagnosisMode == 20 || diagnosisMode == 21) {
                                releaseResources(activity);
                                Toast.makeText(getContext(activity), "LED OFF", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        JLog.d("\uc774\ubbf8\uaebc\uc838 \uc788\ub294 \uac83\uc774 \ubc18\ubcf5\uc774\ubbc0\ub85c \ud328\uc2a4");
                    }
                    break;
                }

                case 20000: {
                    JLog.d("on call snapshot");
                    String imageUrl = (String) msg.obj;
                    // The image at the snapshot path is decoded once here. The result is only used
                    // by the spot and wrinkle previews, where a failed decode gives a null bitmap.
                    Bitmap previewBitmap = BitmapFactory.decodeFile(imageUrl);
                    switch (getCurrentRetries(activity)) {
                        case 0: {
                            int diagnosisMode = getAttemptCount(activity);
                            if (diagnosisMode == 20) {
                                setSkin20ImagePath(activity, imageUrl);
                                onImageCaptured(activity);
                            } else if (diagnosisMode == 21) {
                                setSkin21ImagePath(activity, imageUrl);
                                onImageCaptured(activity);
                            }
                            break;
                        }
                        // In skin-tone mode 100 the snapshot path is not stored. A new capture is
                        // started instead.
                        case 100:
                            showProgress(activity);
                            invokeStartCapture(activity);
                            break;
                        case 2:
                            getPreviewImage(activity).setImageBitmap(previewBitmap);
                            getPreviewImage(activity).setVisibility(View.VISIBLE);

                            getActionButton(activity).setEnabled(true);
                            getPendingUploads(activity).add(imageUrl);
                            // The gallery position points at the image just appended, which is the
                            // last index of the list it was added to.
                            mCurrentImagePostion = getPendingUploads(activity).size() - 1;
                            updateGallery(activity, getPendingUploads(activity));
                            break;
                        case 3:
                            getPreviewImage(activity).setImageBitmap(previewBitmap);
                            getPreviewImage(activity).setVisibility(View.VISIBLE);

                            getActionButton(activity).setEnabled(true);
                            getPendingDeletes(activity).add(imageUrl);
                            mCurrentImagePostion = getPendingDeletes(activity).size() - 1;
                            updateGallery(activity, getPendingDeletes(activity));
                            break;
                    }

                    // The analyse button stays enabled while either the spot list or the wrinkle
                    // list holds at least one image.
                    if (getPendingUploads(activity).size() <= 0 && getPendingDeletes(activity).size() <= 0) {
                        findViewById(R.id.btn_analyse).setEnabled(false);
                    } else {
                        findViewById(R.id.btn_analyse).setEnabled(true);
                    }
                    break;
                }

                case 10:
                case 11: {
                    // This expects msg.obj to be a Map whose "VALUE" entry is an Integer. Unboxing
                    // fails if the entry is missing.
                    int value = (Integer) ((Map) msg.obj).get("VALUE");
                    getOverlayImage(activity).setVisibility(View.GONE);

                    int diagnosisMode = getAttemptCount(activity);
                    if (diagnosisMode == 20)
                        setSkin20Value(activity, value);
                    else if (diagnosisMode == 21)
                        setSkin21Value(activity, value);

                    getGuideView(activity).setVisibility(View.GONE);
                    getResultView(activity).setVisibility(View.VISIBLE);

                    getGraphShineView(activity).setValue(getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                    showAdvice(activity, getProgressStep(activity), getFrameIndex(activity), getFailureCount(activity), getSuccessCount(activity));

                    ((TextView) findViewById(R.id.txt_shine_desc)).setText(getLevelText(activity, getFailureCount(activity), getSuccessCount(activity)));
                    break;
                }

                case 1010: { // ready sleep
                    // The flag makes sure only one sleep dialog is shown at a time. It is cleared
                    // by the dialog's accept button, by start-sleep, and when streaming restarts.
                    if (isShowSleepMessage) {
                        return;
                    }

                    JLog.d("HANDLE_READY_SLEEP!");
                    isShowSleepMessage = true;
                    LinearLayout layout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
                    setSleepDialog(activity, new Dialog(activity));
                    getSleepDialog(activity).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getSleepDialog(activity).setContentView(layout1);
                    getSleepDialog(activity).setCanceledOnTouchOutside(true);
                    getSleepDialog(activity).show();

                    final ImageView contentsImage = (ImageView) getSleepDialog(activity).findViewById(R.id.img_contents);
                    // Serial numbers starting with "DVA" show one device image in the sleep
                    // dialog, and all others show the other image.
                    if (PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA"))
                        contentsImage.setImageResource(R.drawable.img_cdp);
                    else
                        contentsImage.setImageResource(R.drawable.img_cnd);

                    contentsImage.startAnimation(AnimationUtils.loadAnimation(getContext(activity), R.anim.shake));

                    getSleepDialog(activity).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSleepDialog(activity).dismiss();
                            contentsImage.clearAnimation();
                            isShowSleepMessage = false;
                        }
                    });
                    break;
                }

                // Start-sleep marks the device ready to capture again and drops the connection.
                case 1011: // start sleep
                    isShowSleepMessage = false;
                    JLog.d("HANDLE_START_SLEEP!");
                    setCaptureReady(activity, true);
                    applyConnection(activity, false);
                    break;
            }
        }
    };

    public Dialog sleepDialog = null;

    public BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(getBaseContext()) {
        @Override
        public void onManagerConnected(int status) {
            // Capture starts only after the OpenCV manager reports success. Any other status is
            // passed to the base callback's default handling.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    JLog.d("SUCCESS");
                    invokeStartCapture(DiagnosisTakePictureForYLJActivity.this);
                    break;
                default:
                    JLog.d("FAIL");
                    super.onManagerConnected(status);
            }
        }
    };

    public int lastImageCount = -1;

    public final int minImageCount = 0;
    public final int maxImageWidth = 2;
    public final int maxImageHeight = 3;
    public final int modeSkinTone = 100;
    public final int modeElasticity = 101;

    public int lastCaptureMode = -1;

    public final int modeSkinTone10 = 10;
    public final int modeSkinTone11 = 11;
    public final int modeSkin20 = 20;
    public final int modeSkin21 = 21;

    public final int cameraReadyDelay = 12;

    public int orientation = -1;

    public Handler skinToneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (msg.what == 12) {
                DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
                hideProgress(activity);
                // The value arrives as text and is parsed as a double. The cast to int truncates
                // it, so "3.9" becomes 3.
                double parseDouble = Double.parseDouble(obj.toString());
                setSkinToneValue(activity, (int) parseDouble);
                TextView view = (TextView) findViewById(R.id.txt_value_skintone);
                // Levels 1 to 5 each have their own label. Level 6 and any other value fall
                // through to the last label.
                switch (getSkinToneLevel(activity)) {
                    case 1:
                        view.setText("16 " + getString(R.string.skinton_ylj_f1));
                        break;
                    case 2:
                        view.setText("32 " + getString(R.string.skinton_ylj_f2));
                        break;
                    case 3:
                        view.setText("48 " + getString(R.string.skinton_ylj_f3));
                        break;
                    case 4:
                        view.setText("64 " + getString(R.string.skinton_ylj_f4));
                        break;
                    case 5:
                        view.setText("80 " + getString(R.string.skinton_ylj_f5));
                        break;
                    default:
                        view.setText("96 " + getString(R.string.skinton_ylj_f6));
                        break;
                }
                findViewById(R.id.btn_analyze_skintone).setEnabled(true);
                findViewById(R.id.btn_delete_skintone).setEnabled(true);
            }
        }
    };
}
