package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {
    public Button actionButton;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public WiFiHelperTask wifiHelperTask;
    public String savedImagePath;
    public boolean isCapturing;
    public boolean isMeasuring;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public int countdownSeconds;
    public FrameSaverThread frameSaver;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    public boolean isShowErrorMsg;
    public boolean isShowSleepMessage;
    public FrameReceiverThread blinkTaskThread;
    public LEDCheckHandler ledCheckHandler;
    public CameraAPI cameraApi;
    public int mCurrentImageDeletePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath;
    public String mImgSebumUPath;
    public boolean mbHansetManualLevel;
    public boolean isLedChecking;
    public String currentMode;
    public ImageView countdownImage;
    public TextView statusText;
    public TextView readyNotice;
    public ImageView imageViewOverlay;
    public HorizontalView horizontalView;
    public GridView galleryGrid;
    public SelectGalleryAdapter galleryAdapter;
    public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
    public Context context = null;
    public boolean isFrameProcessing = false;
    public boolean isPictureTaking = false;
    /**
     * This queue is bounded at 60 frames. Once it is full, put blocks the producer and offer
     * returns false, so the consumer has to keep draining it.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public int captureCount = 0;
    /**
     * This starts at -1, outside any valid list index, until a real position is assigned.
     */
    public int currentDeleteIndex = -1;
    public int maxFailCount = 5;
    public int maxImageCount = 20;
    /**
     * This starts at -1, outside any valid list index, until a real position is assigned.
     */
    public int lastIndex = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    // Countdown digit images, indexed by the remaining count
    public int[] intValues = {
            R.drawable.ic_0,
            R.drawable.ic_1,
            R.drawable.ic_2,
            R.drawable.ic_3,
            R.drawable.ic_4,
            R.drawable.ic_5
    };
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> capturedPaths = new ArrayList<>();
    public ArrayList<String> blackheadImagePaths = new ArrayList<>();
    /**
     * This stays null until it is assigned, so any reader must handle null.
     */
    public ArrayList<Integer> diagnosisSequence = null;
    public String currentName = "";
    public int mCurrentImagePostion = 0;
    /**
     * This starts at -1, outside any valid list index, until a real position is assigned.
     */
    public int mSelectImagePosition = -1;
    /**
     * This holds only the most recently built dialog. Each join-failure path replaces it, and the
     * OK handlers dismiss whichever dialog this field holds when they run.
     */
    public WifiHandleDialog wifiDialog = null;
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onCancelRequest() {
            DiagnosisTakePictureExpertBlackheadActivity.hideLoading(DiagnosisTakePictureExpertBlackheadActivity.this);
        }

        @Override
        public void onPreRequest() {
            DiagnosisTakePictureExpertBlackheadActivity.showLoading(DiagnosisTakePictureExpertBlackheadActivity.this);
        }

        @Override
        public void onResult(int result) {
            DiagnosisTakePictureExpertBlackheadActivity.hideLoading(DiagnosisTakePictureExpertBlackheadActivity.this);
            // Any result other than -1 counts as joined and ticks the Wi-Fi checkbox. The lookup
            // sits in a try block so a missing or differently typed view cannot break the
            // callback.
            if (result != -1) {
                try {
                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                // On API 28 and above the join failure is reported in a dialog, and only while the
                // activity is not finishing, since a dialog cannot be shown for a window that is
                // going away. Below 28 this callback leaves failure unreported.
                if (Build.VERSION.SDK_INT >= 28 && !isFinishing()) {
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiDialog.dismiss();
                                    // The OK button sends the user to the system Wi-Fi settings.
                                    // FLAG_ACTIVITY_NEW_TASK opens it as a separate task.
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        }
    };

    // what 0: show the next countdown digit; what 1: request the capture
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be an Integer from 0 up to the last index of the digit array,
                    // or the lookup below throws. For example, a start value of 3 shows ic_3,
                    // ic_2, ic_1 and ic_0 at 500 ms steps.
                    int curValue = (Integer) msg.obj;
                    DiagnosisTakePictureExpertBlackheadActivity.getPreviewView(DiagnosisTakePictureExpertBlackheadActivity.this).setVisibility(View.VISIBLE);
                    // The post-decrement shows the digit for the current value, then lowers it for
                    // the next message.
                    DiagnosisTakePictureExpertBlackheadActivity.getPreviewView(DiagnosisTakePictureExpertBlackheadActivity.this)
                            .setBackgroundResource(DiagnosisTakePictureExpertBlackheadActivity.getValues(DiagnosisTakePictureExpertBlackheadActivity.this)[curValue--]);
                    Animation anim = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertBlackheadActivity.this, R.anim.intro_fade_in_out);
                    DiagnosisTakePictureExpertBlackheadActivity.getPreviewView(DiagnosisTakePictureExpertBlackheadActivity.this).startAnimation(anim);

                    // Each digit schedules the next one itself, so stopping the countdown means
                    // removing pending what 0 messages from this handler.
                    if (curValue >= 0) {
                        Message nMsg = new Message();
                        nMsg.what = 0;
                        nMsg.obj = curValue;
                        sendMessageDelayed(nMsg, 500);
                    } else {
                        DiagnosisTakePictureExpertBlackheadActivity.getPreviewView(DiagnosisTakePictureExpertBlackheadActivity.this).setVisibility(View.GONE);
                        DiagnosisTakePictureExpertBlackheadActivity.getPreviewView(DiagnosisTakePictureExpertBlackheadActivity.this).clearAnimation();
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                case 1:
                    // The capture command goes through the client socket, so it runs in
                    // doInBackground to keep network I/O off the UI thread. The preview is
                    // refreshed only after the command returns.
                    AsyncTask<Object, Object, Object> requestBlackheadCaptureTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... params) {
                            ClientSocket.sendCommandCaptureControl();
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            DiagnosisTakePictureExpertBlackheadActivity.refreshPreview(DiagnosisTakePictureExpertBlackheadActivity.this);
                        }
                    };
                    // Each what 1 message starts a new task, so every duplicate message sends
                    // another capture command.
                    requestBlackheadCaptureTask.execute();
                    break;
            }
        }
    };
    public int blinkFrameCount = 0;
    /**
     * Same 60-frame bound as frameQueue, with the same blocking and rejecting behaviour when full.
     */
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(60);
    /**
     * Created with no Looper, this handler posts to the thread that builds the activity, which is
     * the UI thread. The join-failure runnables above are the kind of work posted here.
     */
    public Handler uiHandler = new Handler();

    public Runnable wifiJoinFailedDialogTask = new Runnable() {
        @Override
        public void run() {
            // The pending flag is cleared before the finishing check, so it is reset even when the
            // activity is closing and no dialog is shown.
            DiagnosisTakePictureExpertBlackheadActivity.setFlagWifiPending(DiagnosisTakePictureExpertBlackheadActivity.this, false);
            if (!isFinishing()) {
                // On API 28 and above the failure is shown in place. Both cancelling and
                // confirming the dialog untick the Wi-Fi checkbox, so the box never stays ticked
                // after a failed join.
                if (Build.VERSION.SDK_INT >= 28) {
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CheckBox wifiCheckBox;
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckBox wifiCheckBox;
                                    wifiDialog.dismiss();
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .show();
                } else {
                    // Below API 28 the helper activity is opened instead. The
                    // PREF_DIFFRENT_RESOLUTION extra is added only while the saving flag is set.
                    // FLAG_ACTIVITY_SINGLE_TOP stops a second copy from stacking if the helper is
                    // already on top.
                    if (DiagnosisTakePictureExpertBlackheadActivity.isSavingFlag(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }
        }
    };

    /**
     * Same flow as wifiJoinFailedDialogTask: clear the pending flag, then show the dialog on API
     * 28 and above or open the helper activity below it.
     */
    public Runnable wifiJoinFailedImproveTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setFlagWifiPending(DiagnosisTakePictureExpertBlackheadActivity.this, false);
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CheckBox wifiCheckBox;
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckBox wifiCheckBox;
                                    wifiDialog.dismiss();
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .show();
                } else {
                    if (DiagnosisTakePictureExpertBlackheadActivity.isSavingFlag(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }
        }
    };
    /**
     * Same flow as wifiJoinFailedDialogTask, including the saving-flag extra below API 28.
     */
    public Runnable wifiJoinFailedRetryTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setFlagWifiPending(DiagnosisTakePictureExpertBlackheadActivity.this, false);
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CheckBox wifiCheckBox;
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckBox wifiCheckBox;
                                    wifiDialog.dismiss();
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .show();
                } else {
                    if (DiagnosisTakePictureExpertBlackheadActivity.isSavingFlag(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }
        }
    };
    /**
     * Unlike the other join-failure tasks, below API 28 this one always opens the helper without
     * the PREF_DIFFRENT_RESOLUTION extra, whatever the saving flag says.
     */
    public Runnable wifiJoinFailedSettingsTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setFlagWifiPending(DiagnosisTakePictureExpertBlackheadActivity.this, false);
            if (!isFinishing()) {
                if (Build.VERSION.SDK_INT >= 28) {
                    String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CheckBox wifiCheckBox;
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckBox wifiCheckBox;
                                    wifiDialog.dismiss();
                                    wifiCheckBox = (CheckBox) findViewById(R.id.btn_wifi);
                                    wifiCheckBox.setChecked(false);
                                }
                            })
                            .show();
                } else {
                    startActivity(new Intent(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    };
    /**
     * These final fields have no initializer, so every constructor must assign each of them
     * exactly once or the class will not compile.
     */
    public final float previewRatio;
    public final int msgLedCheck;
    public final int msgLedOn;
    public final int msgLedOff;
    public final int msgLedRetry;
    public final int msgLedDone;
    public final int msgLedFail;
    public boolean isToastShown;
    public Toast toast;
    public final int msgShowToast;
    public int retryCount;
    public final int msgSleepCheck;
    public final int msgSleepWarn;
    public final int msgConnectCheck;
    public final int msgConnectFail;
    public final int msgCaptureStart;
    public final int msgCaptureDone;
    public final int msgCaptureFail;
    public Dialog progressDialog;
    public boolean isLEDONOFFScenario;
    public int ledScenarioStep;
    public Handler ledScenarioHandler;
    public int ledScenarioCount;
    public final int msgRetryStart;
    public final int msgRetryDone;
    public int selectedIndex;
    public Dialog confirmDialog;
}
