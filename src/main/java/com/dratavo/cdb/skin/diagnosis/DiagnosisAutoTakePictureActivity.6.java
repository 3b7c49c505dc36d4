package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

// This file is one section of a larger class that drives the diagnosis camera screen.
// This section covers the pop-up dialogs, the Wi-Fi pairing flow and small state setters.
// Members this section uses that are declared in other sections:
//   public static Dialog getDialog(DiagnosisAutoTakePictureActivity activity)
//   public static boolean setSocketConnected(DiagnosisAutoTakePictureActivity activity, boolean connected)
//   public static boolean setWifiConnected(DiagnosisAutoTakePictureActivity activity, boolean connected)
//   public static void restartDiagnosis(DiagnosisAutoTakePictureActivity activity)
//   public static Context getActivityContext(DiagnosisAutoTakePictureActivity activity)
//   public static WifiConnectedStatus getWifiStatus(DiagnosisAutoTakePictureActivity activity)
//   public static void onPairingSucceeded(DiagnosisAutoTakePictureActivity activity)
//   public static WiFiHelperTask getWifiHelperTask(DiagnosisAutoTakePictureActivity activity)
//   public static int getMoistureTValue(DiagnosisAutoTakePictureActivity activity)
//   public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiCallback(DiagnosisAutoTakePictureActivity activity)
//   public static CameraAPI getCameraApi(DiagnosisAutoTakePictureActivity activity)
//   public String getResultPath(int index)
//   public String copyUsageFileFromAssets()
//   public void onClick(View view)
//   public class CaptureThread extends Thread implements Runnable
//   public class CaptureThread2 extends Thread
public class DiagnosisAutoTakePictureActivity extends BaseActivity{
    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();

    public Context context7 = null;

    public Toast lowBatteryToast;
    /**
     * Holds at most 60 frames. Producers must drop a frame or block once it is full.
     */
    public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<byte[]>(60);
    public int mFrameCount = 0;
    public int lastDiagnosisMode = -1;
    public int burstCount = 5;


    // Layout
    public ScalableLayout scalableLayout;
    public LinearLayout layoutContainer;
    public int currentIndex;
    public int lastStep;

    // State
    public boolean isCapturePending;
    public String mImgName; // Output path of the analysis result image

    /** Socket **/
    public boolean connectedSSID = false;
    public boolean mSocketConn = false;
    public String logTag;

    public final int MSG_SLEEP_SHOW;
    public Handler mTimerHandler;

    /** Camera state **/
    public CaptureThread captureThread;
    public CaptureThread2 mCameraState;
    public int lastSelectedMode = -1;
    public WifiHandleDialog mWifiHandleDialog = null;

    // WiFI helper
    public WiFiHelperTask wifiHelperTask;

    public Dialog mDialog = null;
    public Dialog primaryDialogBackup;
    public CameraAPI cameraApi;
    public int ledOffCount;
    public boolean buttonsUpdated;
    public LiveView liveView;
    public LEDCheckHandler ledCheckHandler;
    public boolean isShowErrorMsg;
    public int mMoistureTValue;

    private void turnOffLed() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();
                return null;
            }
        }.execute();
    }

    private void showReconnectDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        // mDialog is shared by the reconnect, sleep and Wi-Fi dialogs and is built only once.
        // Later calls reuse the first content view, so the layout inflated below is not the one
        // shown. Texts and listeners are looked up on mDialog and overwritten each time.
        // setTextTypeViewGroup, however, styles the newly inflated, unattached layout.
        if (mDialog == null) {
            mDialog = new Dialog(context7);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title))
                .setText(getResources().getString(R.string.msgtitalert));

        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(Html
                .fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

        Button buttonReconnect = (Button) mDialog.findViewById(R.id.btn_dialog_accept);
        buttonReconnect.setText(
                getResources().getString(R.string.sleep_reconnect));
        buttonReconnect.setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then clear both connection flags, so restartDiagnosis starts from
                // a fully disconnected state. Resetting only the socket flag would let a stale
                // Wi-Fi flag skip re-pairing.
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();

                setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                setWifiConnected(DiagnosisAutoTakePictureActivity.this, false);

                restartDiagnosis(DiagnosisAutoTakePictureActivity.this);
            }
        });
        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;
                        // Cancel behaves exactly like the on-screen back button, so leaving the
                        // screen follows one path.
                        activity.onClick(activity.findViewById(R.id.btn_to_back));
                    }});
    }

    private String getTempPath() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    private void showErrorDialog() {
        // This flag stays true until the accept button is pressed. Dismissing by touching outside,
        // which this dialog allows, leaves it true.
        isShowErrorMsg = true;
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_only, null);

        // Unlike the shared mDialog, each call creates a new error dialog, so repeated errors can
        // stack several on screen.
        final Dialog dialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title))
                .setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

        ((TextView) dialog.findViewById(R.id.txt_contents))
                .setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                dialog.dismiss();

            }
        });
    }

    private void showSleepDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (mDialog == null) {
            mDialog = new Dialog(context7);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title))
                .setText(getResources().getString(R.string.msgtitalert));
        ((TextView) mDialog.findViewById(R.id.txt_contents))
                .setText(getResources().getString(R.string.sleep_the_handset_is_now));
        ((Button) mDialog.findViewById(R.id.btn_dialog_accept))
                .setText(Html.fromHtml(
                        getResources().getString(R.string.sleep_reconnect)));

        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();

                        setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                        setWifiConnected(DiagnosisAutoTakePictureActivity.this, false);

                        restartDiagnosis(DiagnosisAutoTakePictureActivity.this);
                    }
                });

        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                    }
                });
    }

    private void showWifiDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (mDialog == null) {
            mDialog = new Dialog(context7);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

        setTextTypeViewGroup(layout);

        ((TextView) mDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getString(R.string.wifi_is_not)));

        ((Button) mDialog.findViewById(R.id.btn_dialog_accept)).setText(getString(R.string.btnconfig));

        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
                // SINGLE_TOP avoids stacking a second helper screen if one is already on top.
                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DiagnosisAutoTakePictureActivity.this).dismiss();
            }
        });
    }

    /**
     * The static setters store the value and return it, so callers can assign and use it in one
     * expression.
     */
    public static WiFiHelperTask setWifiHelperTask(DiagnosisAutoTakePictureActivity instance, WiFiHelperTask task) {
        instance.wifiHelperTask = task;
        return instance.wifiHelperTask;
    }


    public static int setFrameCount(DiagnosisAutoTakePictureActivity instance, int count) {
        instance.mFrameCount = count;
        return instance.mFrameCount;
    }

    private void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    private void setLastStep(int lastStep){
        this.lastStep = lastStep;
    }

    /**
     * Sends the capture command once, 3000 ms after the call. The Handler is bound to the calling
     * thread's looper, and the socket write itself runs off the main thread. Repeated calls queue
     * independent sends.
     */
    private void sendCaptureControlDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    public Object doInBackground(Object... params) {
                        ClientSocket.sendCommandCaptureControl();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object aBoolean) {
                    }
                }.execute();
            }
        }, 3000);
    }

    private void runDiagnosisAnalysis() {
        AsyncTask<String, String, HashMap<String, Object>> analysis = null;

        String path = getResultPath(0);

        File dirPath = new File(path);

        // Runs before the output path is handed to the analysis task, so the task can write into
        // the directory. If mkdirs fails, the failure is ignored and shows up later when the task
        // writes.
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        String updatePath = path + File.separator + "update.txt";

        // SimpleDateFormat is created per call because instances are not thread-safe. The pattern
        // uses the device's default time zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = mDateFormat.format(new Date());

        HashMap<String, Object> params = new HashMap<>();
        // The file name carries the time down to the second, e.g. result_20240101093015.jpg, so
        // two analyses started within the same second write to the same path.
        mImgName = path + File.separator + "result_" + currentTime  + ".jpg";
        params.put("ifilepath", logTag);
        params.put("ofilepath", mImgName);

        // Step 11 selects analysis type 10 with no update file, and step 31 selects type 11 with
        // update.txt in the result directory. Any other step leaves analysis null, so nothing runs
        // and mImgName still points at a file that will never be written.
        if (getLastStep() == 11) {
            analysis = new DiagnosisTotalAnalysis(context7, mTimerHandler, 10, params);
        } else if (getLastStep() == 31) {
            analysis = new DiagnosisTotalAnalysis(context7, mTimerHandler, 11, params, updatePath);
        }

        if (analysis != null) {
            analysis.execute();
        }
    }

    private void connectToSocket() {
        new AsyncTask<Object, Object, Object>() {
            // Created in onPreExecute and dismissed first in onPostExecute, so the non-cancelable
            // spinner always closes whatever the outcome.
            public Dialog progressDialog = null;

            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.connectServer(getActivityContext(DiagnosisAutoTakePictureActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The result is unboxed as a Boolean. A null or non-Boolean result from
                // connectServer throws here on the main thread.
                if((boolean) result){
                    // Only a successful socket connection records the current SSID as the paired
                    // one. The reconnect prompt below reads this value back.
                    PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PAIRED_SSID", getWifiStatus(DiagnosisAutoTakePictureActivity.this).getSSIDInfo());
                    onPairingSucceeded(DiagnosisAutoTakePictureActivity.this);
                }else {
                    // On Android P and newer, the app offers to join the last paired SSID through
                    // WiFiHelperTask. Otherwise it opens the helper screen, unless TEMP_WIFI_AUTO
                    // is set. If nothing was ever paired, pairedDevice may be empty or absent and
                    // is formatted into the message as is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        final String pairedDevice = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                        StringBuilder messageBuilder = new StringBuilder();
                        messageBuilder.append("'")
                                .append(getString(R.string.app_name))
                                .append("' ")
                                .append(String.format(getString(R.string.app_wants_join), pairedDevice));

                        // Showing a dialog on a finishing activity would fail, so this check and
                        // the one before starting the helper task skip the UI instead.
                        if (!isFinishing()) {
                            mWifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisAutoTakePictureActivity.this));

                            mWifiHandleDialog.setContents(messageBuilder.toString())
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            // Re-checked because the tap can arrive after the
                                            // activity has begun finishing.
                                            if (!isFinishing()) {
                                                wifiHelperTask = new WiFiHelperTask(getActivityContext(DiagnosisAutoTakePictureActivity.this), getWifiCallback(DiagnosisAutoTakePictureActivity.this), pairedDevice);
                                                wifiHelperTask.execute();
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();

                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);

                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            // NEW_TASK opens system Wi-Fi settings in their own
                                            // task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                    }else{
                        boolean ignorePairing = PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "TEMP_WIFI_AUTO");
                        if (!ignorePairing) {
                            if (!isFinishing()) {
                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {
                LinearLayout progresslayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.layout_dialog_progress, null);

                progressDialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(progresslayout);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ((TextView)progressDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.network));
                ((TextView)progressDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.please_wait));

                ImageView imageViewProgress = (ImageView)progressDialog.findViewById(R.id.img_loading);
                Animation loadingAnimation = AnimationUtils.loadAnimation(DiagnosisAutoTakePictureActivity.this, R.anim.anim_custom_progress_dialog);
                imageViewProgress.startAnimation(loadingAnimation);
            }
        }.execute();
    }

    public static Dialog setPrimaryDialogBackup(DiagnosisAutoTakePictureActivity instance, Dialog dialog) {
        instance.primaryDialogBackup = dialog;
        return instance.primaryDialogBackup;
    }

    private void setWifiChecked(boolean isChecked) {
        // While connected, the toggle is locked checked so the user cannot untoggle it. Once
        // disconnected, it becomes tappable again to start pairing.
        if (isChecked) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    private int getSelectedMenu() {
        return PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void applyManualFocus(int currentMoistLevel) {
        // Update Focus Unit
        int maxControlValue = Constants.ManualFocusValue.mnManualLevelValue.length;
        int unit = 62;
        // The ruler is drawn from the top, so the marker's offset counts the levels left above the
        // current one. With 10 levels and level 3, remainVector is 6 and topMargin is 5 * 62 =
        // 310. At the top two levels the margin goes negative, for example -62 when remainVector
        // is 0.
        int remainVector = (maxControlValue - 1) - currentMoistLevel;
        int topMargin = (remainVector - 1) * unit;
        // ledOffCount is overwritten with the moisture level rather than counted here.
        ledOffCount = currentMoistLevel;

        // Index 1 is taken to be the previous zoom marker, so each call replaces it instead of
        // stacking markers. The layout must already have a child at index 1, or removeViewAt
        // throws.
        scalableLayout.removeViewAt(1);

        // Add zoom image to scale layout
        scalableLayout.addNewImageView(ContextCompat.getDrawable(context7, R.drawable.ruler_zoom), 25, topMargin, 70, 30);

        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                // The focus value is indexed by getMoistureTValue, not by currentMoistLevel, so
                // the marker and the value sent can differ when the two disagree. An index outside
                // mnManualLevelValue throws inside the background task.
                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.mnManualLevelValue[getMoistureTValue(DiagnosisAutoTakePictureActivity.this)]);

                return null;
            }
        }.execute();
    }

    public static LEDCheckHandler setLedCheckHandler(DiagnosisAutoTakePictureActivity instance, LEDCheckHandler ledCheckHandler) {
        instance.ledCheckHandler = ledCheckHandler;
        return instance.ledCheckHandler;
    }

    private void applyDiagnosisMode(int diagMode) {
        // This log line calls copyUsageFileFromAssets, so the copy runs each time the mode is
        // applied, not just when logging is read.
        JLog.d("getDiagnosisMode(): " +copyUsageFileFromAssets());

        // Mode 11 uses the sebum camera mode. Every other value, including unknown ones, falls
        // back to pore mode.
        if (diagMode == 11) {
            cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
        } else {
            cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
        }

        // Switching mode restarts the sequence at index 0. lastStep records the mode, which
        // runDiagnosisAnalysis later uses to choose the analysis type.
        setCurrentIndex(0);
        setLastStep(diagMode);
        // Buttons are marked stale so they are refreshed for the new mode.
        buttonsUpdated = false;

        // The LED check counter restarts only if a handler has been set.
        if (ledCheckHandler != null) {
            ledCheckHandler.setDefaultCheckCount();
        }
    }

    public static Toast setLowBatteryToast(DiagnosisAutoTakePictureActivity instance, Toast lowBatteryToast) {
        instance.lowBatteryToast = lowBatteryToast;
        return instance.lowBatteryToast;
    }


    public static int setLastSelectedMode(DiagnosisAutoTakePictureActivity instance, int lastSelectedMode) {
        instance.lastSelectedMode = lastSelectedMode;
        return instance.lastSelectedMode;
    }

    public static String setLogTag(DiagnosisAutoTakePictureActivity instance, String logTag) {
        instance.logTag = logTag;
        return instance.logTag;
    }

    private int getLastStep(){
        return this.lastStep;
    }

}
