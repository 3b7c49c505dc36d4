package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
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
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Capture screen for the YLJ handset. It reaches the handset over Wi-Fi, keeps frames in a queue,
 * and hands captured images to the analysis tasks. Results come back through analysisHandler or
 * uiHandler.
 */
public class DiagnosisTakePictureForYLJActivity extends BaseActivity {
    public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();

    public DataInputThread mDataInputThread;
    public CaptureThread mCaptureThread;
    public LiveView liveView;

    /* Android Layout resources */
    public ImageView imageView;

    /***
     * Analysis Mode
     */
    private static final int AUTO_ANALYSIS = 0;

    /*WiFi Connection*/
    public Context context = null;
    public WifiHandleDialog wifiDialog = null;

    public WiFiHelperTask mWifiHelperTask;

    public LinearLayout topLayout, bottomLayout, middleLayout;

    public boolean isShowErrorMsg;
    public boolean isConnected = false;
    public boolean isRunning = false;

    /* Incoming frame data */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int frameCount = 0;

    /* Capture Image Data Analysis */

    public String inputPath;
    public String outputPath;
    public String lastFileName;
    public int analysisMode;
    public Dialog dialog;

    public int batteryLevel;
    public int progressStep;
    public int counterA;
    public int counterB;
    public int statusCode;

    public final int requestCodeFirst;
    public final int requestCodeSecond;

    public Handler analysisHandler;

    private void setLastIndex(int lastIndex) {
        this.lastCaptureMode = lastIndex;
    }

    private String buildFileName() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    private void resetCounters() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        // One Dialog is shared by the reconnect, sleep and Wi-Fi prompts. It is built and given a
        // content view only on the first call. Later calls reuse it, so the findViewById lookups
        // below go through the dialog and reach the layout attached when it was first created.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));
        // Accept is the reconnect action. It closes the progress dialog, marks the link as
        // disconnected and not running, and then stops the timers.
        Button dismissButton = (Button) dialog.findViewById(R.id.btn_dialog_accept);
        dismissButton.setText(getResources().getString(R.string.sleep_reconnect));
        dismissButton.setVisibility(View.VISIBLE);
        // The order matters. The connected and running flags are cleared before the timers stop,
        // so nothing that checks them treats the link as live.
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProgressDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                setConnected(DiagnosisTakePictureForYLJActivity.this, false);
                setRunning(DiagnosisTakePictureForYLJActivity.this, false);
                stopTimers(DiagnosisTakePictureForYLJActivity.this);

            }
        });
        // Cancel reuses the activity's back-button handling instead of closing only this dialog.
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // behave like the back button
                DiagnosisTakePictureForYLJActivity.this.onClick(findViewById(R.id.btn_to_back));

            }
        });
    }

    private void showErrorDialog() {
        // The flag stays true until the accept button is pressed. Other code can check it so that
        // a second error dialog is not stacked on top.
        isShowErrorMsg = true;
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog errorDialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(customLayout);
        // Unlike the shared dialog, an outside touch may dismiss this one.
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
        setTextTypeViewGroup(customLayout);

        ((TextView) errorDialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
        ((TextView) errorDialog.findViewById(R.id.txt_contents)).setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        errorDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                errorDialog.dismiss();
            }
        });
    }

    private void showSleepDialog() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.sleep_the_handset_is_now));
        ((Button) dialog.findViewById(R.id.btn_dialog_accept)).setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProgressDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                setConnected(DiagnosisTakePictureForYLJActivity.this, false);
                setRunning(DiagnosisTakePictureForYLJActivity.this, false);
                stopTimers(DiagnosisTakePictureForYLJActivity.this);

            }
        });
        // Cancel leaves the connection state alone. It only closes the progress dialog.
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore, just dismiss
                getProgressDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

            }
        });
    }


    private void showWifiDialog() {
        final LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customLayout);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();

        setTextTypeViewGroup(customLayout);

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(getString(R.string.wifi_is_not)));
        ((Button) dialog.findViewById(R.id.btn_dialog_accept)).setText(getString(R.string.btnconfig));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProgressDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                // SINGLE_TOP reuses the Wi-Fi helper if it is already at the top of the stack, so
                // repeated taps do not stack copies of it.
                startActivity(new Intent(getContext(DiagnosisTakePictureForYLJActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore, just dismiss
                getProgressDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

            }
        });
    }



    /**
     * Connects to the handset off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread, so they may touch dialogs and views. Start this task from the UI thread.
     */
    private class ConnectServer extends AsyncTask<Object, Object, Object> {
        private Dialog progressDialog = null;

        @Override
        protected Object doInBackground(Object... arg0) {
            return ClientSocket.connectServer(getContext(DiagnosisTakePictureForYLJActivity.this));
        }

        @Override
        protected void onPostExecute(Object result) {
            // The progress dialog cannot be cancelled by the user, so it is dismissed here on
            // every outcome, success or failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The connect call's result is expected to be a Boolean. A null result would throw a
            // NullPointerException during unboxing.
            boolean ret = (Boolean) result;
            if (ret) {

                //To save SSID Info
                PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureForYLJActivity.this), "PAIRED_SSID", getWifiStatus(DiagnosisTakePictureForYLJActivity.this).getSSIDInfo());
                invokeStopCapture(DiagnosisTakePictureForYLJActivity.this);
            } else {

                // On API 28 and above, the user is asked in a dialog to join the saved network.
                // The branch below opens the helper screen instead.
                if (Build.VERSION.SDK_INT >= 28) {

                    // If no connection has succeeded before, this may be null, and String.format
                    // then shows the text "null" in the message.
                    String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                    String contents = "'" + getString(R.string.app_name) + "' " +
                            String.format(getString(R.string.app_wants_join), pairedSSID);

                    // The dialog is shown only while the activity is alive, because showing a
                    // window for a finishing activity fails.
                    if (!isFinishing()) {
                        setWifiDialog(DiagnosisTakePictureForYLJActivity.this, new WifiHandleDialog(getContext(DiagnosisTakePictureForYLJActivity.this)));
                        getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).setContents(contents).setCancelCallback(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();

                                // This is checked again because the activity may have started
                                // finishing while the dialog was open.
                                if (!isFinishing()) {
                                    setWifiTask(DiagnosisTakePictureForYLJActivity.this, new WiFiHelperTask(getContext(DiagnosisTakePictureForYLJActivity.this), getWifiCallback(DiagnosisTakePictureForYLJActivity.this), pairedSSID));
                                    getWifiHelperTask(DiagnosisTakePictureForYLJActivity.this).execute();
                                }
                            }
                        }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                // NEW_TASK is set so the system settings screen opens in its own
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();

                    }
                } else {
                    // Below API 28, the helper screen opens only when TEMP_WIFI_AUTO is false.
                    if (!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureForYLJActivity.this), "TEMP_WIFI_AUTO")) {
                        if (!isFinishing()) {
                            startActivity(new Intent(getContext(DiagnosisTakePictureForYLJActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            LinearLayout customLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress_ylj, null);
            progressDialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(customLayout);
            // The transparent window background leaves only the custom progress layout visible.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is also not cancellable by the back button. It goes away only in
            // onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();

            ((TextView) progressDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.network));
            ((TextView) progressDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.please_wait));


            ImageView imageView = (ImageView) progressDialog.findViewById(R.id.img_loading);
            Animation loadingAnimation = AnimationUtils.loadAnimation(DiagnosisTakePictureForYLJActivity.this, R.anim.anim_custom_progress_dialog);
            imageView.startAnimation(loadingAnimation);
        }
    }

    private void cancelTimers() {
        // Each call starts a new ConnectServer task, which shows its own progress dialog.
        // AsyncTask requires this to run on the UI thread.
        new ConnectServer().execute();
    }

    public Toast toast2;


    /**
     * These static setters return the value they store, so a call can be used inside an
     * expression. Each one writes only the field named in its body.
     */
    public static int setPendingStep(DiagnosisTakePictureForYLJActivity context20, int stepIndex) {
        context20.batteryLevel = stepIndex;
        return stepIndex;
    }

    public static int setCounterA(DiagnosisTakePictureForYLJActivity context20, int counter) {
        context20.counterA = counter;
        return counter;
    }

    public static int setCounterB(DiagnosisTakePictureForYLJActivity context20, int counter) {
        context20.counterB = counter;
        return counter;
    }

    public static int setStepIndex(DiagnosisTakePictureForYLJActivity context20, int stepIndex) {
        context20.progressStep = stepIndex;
        return stepIndex;
    }

    public static Toast setToast(DiagnosisTakePictureForYLJActivity context20, Toast toast) {
        context20.toast2 = toast;
        return toast;
    }

    public static int hideLoadingPlaceholder(DiagnosisTakePictureForYLJActivity context20, int count) {
        context20.frameCount = count;
        return count;
    }

    public static String setWifiPassword(DiagnosisTakePictureForYLJActivity context20, String filename) {
        context20.lastFileName = filename;
        return filename;
    }

    private void runAutoAnalysis() {
        // Result data save path
        String savePath = resultFolderPath(11);

        // The result text for this analysis goes to update.txt inside the folder for result type
        // 11.
        String cvString = savePath + "/update.txt";

        // mkdirs creates any missing parent folders. An existing folder is left as it is.
        if (!new File(savePath).exists()) {
            File path = new File(savePath);
            path.mkdirs();
        }

        Date date = new Date();
        SimpleDateFormat fileSdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ifilepath", inputPath);
        paramMap.put("ofilepath", savePath);

        // The auto expert analysis reports to uiHandler with code 12 and reads its input from
        // inputPath.
        new DiagnosisAutoTotalExpertAnalysis(context, uiHandler, 12, paramMap, cvString).execute();
    }


    private void finishCapture() {
        /****************************
         * Set File Path & File name
         ****************************/
        String savePath = resultFolderPath(0);

        if (!new File(savePath).exists()) {
            File path = new File(savePath);
            path.mkdirs();
        }

        String saveFileString =
                savePath + File.separator + "update.txt";

        Date date = new Date();
        // The pattern yyyyMMddHHmmss gives a 14-digit stamp with one-second resolution. Two
        // captures in the same second therefore get the same result_<stamp>.jpg name.
        SimpleDateFormat fileSdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = fileSdf.format(date);

        //image analysis
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // outputPath is kept in a field, so the image written by the analysis can be found after
        // the task finishes.
        outputPath = savePath + File.separator + "result_" + time + ".jpg";

        paramMap.put("ifilepath", inputPath);
        paramMap.put("ofilepath", outputPath);

        /* Select the analysis by mode */
        if (analysisMode == AUTO_ANALYSIS) {
            new DiagnosisTotalAnalysis(context, analysisHandler, 10, paramMap).execute();
        } else if (analysisMode == 1) {
            new DiagnosisTotalAnalysis(context, analysisHandler, 11, paramMap, saveFileString).execute();
        }
        new DiagnosisTotalAnalysis(context, analysisHandler, 10, paramMap).execute();

    }

    public Handler uiHandler;

    public int lastCaptureMode;

    public final int elasticityMsg;
}
