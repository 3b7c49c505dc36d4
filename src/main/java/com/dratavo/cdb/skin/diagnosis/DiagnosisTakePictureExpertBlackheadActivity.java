/*
 * Runs a two-shot blackhead capture screen for a Wi-Fi skin camera. It connects to the device,
 * streams live frames into a preview, counts down and requests each still, saves the stills under
 * a temp folder, and hands a chosen pair to the blackhead analysis screen. A receiver thread reads
 * framed packets from the client socket, turns header bits into messages for internalHandler, and
 * pushes live frames into frameQueue; a saver thread drains that queue into dataQueue and draws
 * each frame. internalHandler and messageHandler own the capture state on the thread that built
 * the activity: diagnosisSequence, blackheadImagePaths, the LED flag kept in isCaptureRunning, and
 * the manual focus step. The frame threads start only after connectWifiDevice succeeds, message
 * 10000 is posted only after the live decoder is initialized, and onPause tears the stream down
 * and removes any pending Wi-Fi failure runnables.
 */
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
import android.util.Log;
import android.view.Window;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JUtils;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View.OnClickListener;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Gravity;
import android.widget.AdapterView;
import com.dratavo.android.chowishelper.WifiHelper;
import org.opencv.android.OpenCVLoader;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Handlers, tasks and threads reach the activity's state through the static accessors near the
 * bottom rather than through the fields directly. Both routes read and write the same fields, so a
 * value set through one is seen through the other.
 */
public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {
    public Button actionButton;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public WiFiHelperTask wifiHelperTask;
    public String savedImagePath;
    /**
     * Set to true by the receiver when the header control nibble is 0x50, and by message 1011. It
     * is cleared when the receiver starts live view. While it is true, the receiver's finally
     * block skips posting the join-failed dialog.
     */
    public boolean isSleepStarted;
    /**
     * Written on the main thread in onPause and onResume and read by the frame receiver's finally
     * block on its own thread, so it is volatile to make the latest value visible there.
     */
    private volatile boolean paused = false;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public int countdownSeconds;
    public FrameSaverThread frameSaver;
    public boolean isAlreadyLEDOFF;
    public boolean isAlreadyLEDON;
    /**
     * While this is true, a capture request (message 2) returns before it starts the sequence.
     * showErrorDialog sets it, and only that dialog's OK button clears it.
     */
    public boolean isShowErrorMsg;
    /**
     * Keeps a second sleep dialog from stacking on the first, and makes the receiver's finally
     * block skip the join-failed dialog. It is cleared on reconnect (10000), on start-sleep (1011)
     * and when the sleep dialog is accepted.
     */
    public boolean isShowSleepMessage;
    public FrameReceiverThread frameReceiverThread;
    public LEDCheckHandler ledCheckHandler;
    public CameraAPI cameraApi;
    /**
     * Index into blackheadImagePaths of the image whose pair the delete button removes. A gallery
     * tap sets it, and updatePathList resets it to the last index, so an empty list leaves it at
     * -1 and the delete branch skips removal.
     */
    public int mCurrentImageDeletePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath;
    public String mImgSebumUPath;
    /**
     * Set when the focus button picks a level itself, so that the next focus report (message 333)
     * is consumed without overwriting that level. The report then clears it.
     */
    public boolean mbHansetManualLevel;
    public boolean isLedChecking;
    /**
     * Holds "UV" or "PORE" while a sequence runs. The receiver tests it with contains("PORE") to
     * choose the LED and image-set codes used in the saved file's name.
     */
    public String currentMode;
    public ImageView countdownImage;
    public TextView statusText;
    public TextView readyNotice;
    public ImageView imageViewOverlay;
    /**
     * Only one of horizontalView and galleryGrid is assigned, chosen in onInit by the smallest
     * screen width. Both use the same adapter type over pathList.
     */
    public HorizontalView horizontalView;
    public GridView galleryGrid;
    public SelectGalleryAdapter galleryAdapter;
    public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
    public Context context = null;
    /**
     * Loop condition of the frame receiver. It is cleared on handshake failure, on any 5000-try
     * read timeout and on start-sleep, which ends the receive loop.
     */
    public boolean isFrameProcessing = false;
    /**
     * True from the press that starts a sequence until the last snapshot is handled. While it is
     * true, further capture requests are ignored, and onResume resets it.
     */
    public boolean isPictureTaking = false;
    /**
     * Receiver-to-saver hand-off with room for 60 entries. Each entry is the frame payload
     * prefixed by four big-endian bytes holding the frame type, which the saver strips off again.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    /**
     * Number of pictures in one sequence, set on reconnect from countSelectedTypes. With the fixed
     * sequence string "1_1" it is 2, which drives the "n / total" progress text.
     */
    public int captureCount = 0;
    public int currentDeleteIndex = -1;
    public int maxFailCount = 5;
    /**
     * Returned by getThreshold. When frameQueue holds 20 or more entries, both threads start
     * dropping frames whose type is not 0.
     */
    public int maxImageCount = 20;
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
    /**
     * The gallery adapter is bound to this exact list object in onInit. It must therefore be
     * changed in place, as updatePathList does, and never reassigned, or the gallery would keep
     * showing the old list.
     */
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> capturedPaths = new ArrayList<>();
    /**
     * Saved still paths in capture order, so each pair is UV then PORE. The analyse button
     * rebuilds it to the chosen pair, and it travels as the IMAGEPATH extra.
     */
    public ArrayList<String> blackheadImagePaths = new ArrayList<>();
    /**
     * Shots still to take, using 0 for UV and 1 for PORE, with the current shot at index 0. It
     * stays null until the first loadDiagnosisSequence call, which creates it.
     */
    public ArrayList<Integer> diagnosisSequence = null;
    public String currentName = "";
    public int mCurrentImagePostion = 0;
    /**
     * Stays -1 until a gallery item is tapped. The analyse button uses -1 to demand a choice when
     * the list holds more than one pair.
     */
    public int mSelectImagePosition = -1;
    /**
     * Holds the most recently built Wi-Fi dialog. Its click handlers dismiss through this field,
     * so building a new dialog replaces the reference that older handlers would dismiss.
     */
    public WifiHandleDialog wifiDialog = null;
    /**
     * Shows the loading dialog while WiFiHelperTask joins the paired network and hides it on
     * cancel or result. A result of -1 is treated as a failed join.
     */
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
            // Any result other than -1 counts as joined. This callback only ticks the Wi-Fi
            // checkbox and starts no socket connection of its own.
            if (result != -1) {
                try {
                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                // On API levels below 28 nothing is shown on failure. The dialog's only button
                // sends the user to the system Wi-Fi settings, started as a new task.
                if (Build.VERSION.SDK_INT >= 28 && !isFinishing()) {
                    wifiDialog = new WifiHandleDialog(DiagnosisTakePictureExpertBlackheadActivity.getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                    wifiDialog.setContents(String.format(getString(R.string.unable_join), ssid))
                            .setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wifiDialog.dismiss();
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
                // A countdown step. msg.obj is the digit to show now, and the handler re-posts
                // itself with the next lower digit.
                case 0:
                    int curValue = (Integer) msg.obj;
                    DiagnosisTakePictureExpertBlackheadActivity.getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity.this).setVisibility(View.VISIBLE);
                    DiagnosisTakePictureExpertBlackheadActivity.getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity.this)
                            .setBackgroundResource(DiagnosisTakePictureExpertBlackheadActivity.getValues(DiagnosisTakePictureExpertBlackheadActivity.this)[curValue--]);
                    // The fade animation is reloaded and restarted for every digit, so each digit
                    // fades in and out on its own.
                    Animation anim = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertBlackheadActivity.this, R.anim.intro_fade_in_out);
                    DiagnosisTakePictureExpertBlackheadActivity.getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity.this).startAnimation(anim);

                    // curValue was post-decremented while indexing intValues. Starting from 3, the
                    // digits 3, 2, 1 and 0 appear 500 ms apart. After 0 the value is -1, so the
                    // image is hidden and what 1 is sent 500 ms later to capture.
                    if (curValue >= 0) {
                        Message nMsg = new Message();
                        nMsg.what = 0;
                        nMsg.obj = curValue;
                        sendMessageDelayed(nMsg, 500);
                    } else {
                        DiagnosisTakePictureExpertBlackheadActivity.getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity.this).setVisibility(View.GONE);
                        DiagnosisTakePictureExpertBlackheadActivity.getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity.this).clearAnimation();
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                case 1:
                    // The capture command goes through the client socket, so it runs in
                    // doInBackground to keep network I/O off the UI thread. The shutter
                    // sound plays only after the command returns.
                    AsyncTask<Object, Object, Object> requestBlackheadCaptureTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        public Object doInBackground(Object... params) {
                            ClientSocket.sendCommandCaptureControl();
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            DiagnosisTakePictureExpertBlackheadActivity.playShutterSound(DiagnosisTakePictureExpertBlackheadActivity.this);
                        }
                    };
                    requestBlackheadCaptureTask.execute();
                    break;
            }
        }
    };
    public int blinkFrameCount = 0;
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(60);
    public Handler uiHandler = new Handler();

    /**
     * Posted by the frame receiver's finally block 2 s after a stream ends, but only when not
     * sleeping, not showing the sleep message, not paused and not finishing. On API 28 and up,
     * both OK and cancel uncheck the Wi-Fi box.
     */
    public Runnable wifiJoinFailedDialogTask = new Runnable() {
        @Override
        public void run() {
            // The connected state is cleared before the finishing check, so it is reset even when
            // the activity is closing and no dialog is shown.
            DiagnosisTakePictureExpertBlackheadActivity.setConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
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
                    // savingFlag is set only in the receiver's finally block when the capture-mode
                    // handshake failed, and each receive-loop pass resets it. So the
                    // PREF_DIFFRENT_RESOLUTION extra is added only after a handshake failure.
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
     * Same flow as wifiJoinFailedDialogTask: clear the connected state, then show the dialog on API
     * 28 and above or open the helper activity below it.
     */
    public Runnable wifiJoinFailedImproveTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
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
     * Posted by the receiver's finally block 2 s after a handshake failure (modeResult 1). It has
     * the same body as wifiJoinFailedDialogTask.
     */
    public Runnable wifiJoinFailedRetryTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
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
     * Matches the other join-failed runnables on API 28 and up. Below 28 it always opens the
     * helper activity without the PREF_DIFFRENT_RESOLUTION extra, whatever savingFlag holds.
     */
    public Runnable wifiJoinFailedSettingsTask = new Runnable() {
        @Override
        public void run() {
            DiagnosisTakePictureExpertBlackheadActivity.setConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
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
     * The msg* codes and previewRatio below are assigned and read nowhere.
     */
    public float previewRatio;
    public int msgLedCheck;
    public int msgLedOn;
    public int msgLedOff;
    public int msgLedRetry;
    public int msgLedDone;
    public int msgLedFail;
    public boolean isToastShown;
    public Toast toast;
    public int msgShowToast;
    public int retryCount;
    public int msgSleepCheck;
    public int msgSleepWarn;
    public int msgConnectCheck;
    public int msgConnectFail;
    public int msgCaptureStart;
    public int msgCaptureDone;
    public int msgCaptureFail;
    public Dialog progressDialog;
    public boolean isLEDONOFFScenario;
    public int ledScenarioStep;
    public Handler ledScenarioHandler;
    public int ledScenarioCount;
    public int msgRetryStart;
    public int msgRetryDone;
    public Dialog confirmDialog;

    /**
     * mImageQueue and the flags near it have no readers in the shown methods. The frame path uses
     * frameQueue and dataQueue instead.
     */
    public boolean mIsCapturePending;
    public boolean isDecoderReady;
    public boolean bBrowserVisible = false;
    public boolean bIsLiveView = false;
    public int mReconnectLevel = 0;
    public ArrayBlockingQueue<byte[]> mImageQueue = new ArrayBlockingQueue<>(60);
    public final float mZoomStep;
    public final int HANDLE_RECONNECT;
    public final int HANDLE_SNAPSHOT_PATH;
    public final int HANDLE_ORIGINAL_DATA;
    public final int HANDLE_FOCUS_BUTTON;
    public final int HANDLE_TAKE_PICTURE;
    public final int HANDLE_TAKE_SNAPSHOT;
    public boolean bIsRunForeground;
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
    public Handler internalHandler;
    public int mSelectedPosition;
    public final int OPTIC_MODE_MANUAL;
    public final int OPTIC_MODE_SINGLE;
    public Dialog mMessageDialog;

    /**
     * Message codes and zoom and optic constants are fixed here. internalHandler is created on the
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
        HANDLE_MANUAL_FOCUS_VALUE = 333;
        mLedOffCount = 0;
        HANDLE_TIMER_SCENARIO = 100;
        HANDLE_OPTIC_SCENARIO = 101;
        HANDLE_LED_OFF = 11111;
        HANDLE_LED_ON = 10101;
        HANDLE_READY_SLEEP = 1010;
        HANDLE_START_SLEEP = 1011;
        // These HANDLE_* constants equal the literal case labels of internalHandler. Changing a
        // value here does not change which case handles it.
        HANDLE_RESET_RESOLUTION = 1020;
        mSleepDialog = null;
        isLEDONOFFScenario = false;
        // Handles device notifications: moisture data, focus, capture scenario, battery, LED and sleep messages.
        internalHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Captured as a final local so that the AsyncTasks and listeners created below can
                // use it.
                final DiagnosisTakePictureExpertBlackheadActivity activity = DiagnosisTakePictureExpertBlackheadActivity.this;

                switch (msg.what) {
                    // Moisture report from a header with control nibble 0x10, whose value arrives
                    // in msg.obj as the header's extend_data. It is converted to a normalized
                    // value that drives either a capture or the LED on/off scenario.
                    case 0: {
                        int refType = 2;
                        int moistureValue = 0;
                        int sendValue = (Integer) msg.obj;
                        Log.d("TEST", "ORIGINAL DATA: " + sendValue);
                        // On firmware 130 the raw value is doubled and reference type 2 is
                        // requested. Any other firmware keeps the raw value and uses type 1.
                        if (CameraAPI.FW_VER == 130) {
                            Log.d("TEST", "CameraAPI.FW_130");
                            sendValue *= 2;
                        } else {
                            refType = 1;
                        }

                        String serialNumber = PreferenceHandler.getStrPreferences(getContext(activity), "PREF_SERIAL_NUMBER");
                        int[] moistureRef;
                        // The serial-number prefix chooses which standard moisture table the step
                        // interpolation maps onto. The same prefix later chooses which normalize
                        // function is called.
                        if (serialNumber.startsWith("FA")) {
                            moistureRef = JUtils.nStdDSRefValue;
                        } else {
                            moistureRef = JUtils.nStdDPRefValue;
                        }
                        // A negative first entry in calcRefList skips the interpolation below, and
                        // the raw value is normalized directly.
                        int[] calcRefList = JUtils.getRefValue(getContext(activity), serialNumber, refType);

                        int normValue;
                        if (calcRefList[0] >= 0) {
                            int step = 6;
                            // Finds the first of six reference points that the value reaches or
                            // exceeds. step stays 6 when the value is below all of them.
                            for (int i = 0; i < 6; i++) {
                                if (sendValue >= calcRefList[i]) {
                                    step = i;
                                    break;
                                }
                            }

                            Log.d("TEST", "nStep: " + step);

                            // step 0 means the value reached the first reference, so the first
                            // table entry is used as it is.
                            if (step == 0) {
                                moistureValue = moistureRef[0];
                            } else if (sendValue != 0) {
                                // Linear interpolation between reference points step-1 and step.
                                // For example, with references 100 then 80 and a raw value of 90,
                                // step is 1 and calcValue is (100-90)/(100-80) = 0.5, so the
                                // result lies halfway between moistureRef[0] and moistureRef[1].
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

                        // On firmware other than 130, every moisture report ends in setCamera,
                        // which sends the capture command and plays the shutter sound.
                        if (CameraAPI.FW_VER != 130) {
                            if (normValue <= 0) {
                                JUtils.getRandomIntNum(3, 7);
                            }
                            setCamera();
                        } else if (isLEDONOFFScenario) {
                            Log.d("TEST", "mMoistureValue: " + normValue);
                            Log.d("TEST", "isAlreadyLEDON: " + isAlreadyLEDON);
                            Log.d("TEST", "isAlreadyLEDOFF: " + isAlreadyLEDOFF);

                            if (normValue > 0) {
                                setLedOffCount(activity, 0);
                                if (!isAlreadyLEDON) {
                                    getCamera(activity).requestLEDON(true);
                                    isAlreadyLEDON = true;
                                    isAlreadyLEDOFF = false;
                                    Log.e("TEST", "ON");
                                }
                            } else {
                                increaseLedOffCount(activity);
                                // increaseLedOffCount post-increments, but the count is read again
                                // here. Counts 1 to 3 do nothing, and the fourth consecutive
                                // non-positive reading passes the test.
                                if (getLedOffCount(activity) > 3) {
                                    if (!isAlreadyLEDOFF) {
                                        getCamera(activity).requestLEDON(false);
                                        isAlreadyLEDOFF = true;
                                        isAlreadyLEDON = false;
                                        Log.e("TEST", "OFF");
                                    }
                                }
                            }

                            // After each report in the scenario, another moisture command is sent
                            // in the background while the activity is still open.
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
                            // The LED scenario is off here, so the report is logged and a capture
                            // is requested through setCamera.
                            Log.d("TEST", "mMoistureValue: " + (normValue <= 0 ? JUtils.getRandomIntNum(3, 7) : normValue));
                            setCamera();
                        }
                        break;
                    }
                    // Focus button from the device, sent when the top nibble of the header type is
                    // non-zero.
                    case 1: {
                        // The first press while the LED flag is off only turns it on and switches
                        // to SKIN_UV. A later press is needed to change focus.
                        if (!isLedActive(activity)) {
                            setLedActive(activity, true);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            return;
                        }
                        // PREF_OPTIC_MODE 0 cycles manual focus levels, and 1 asks the device for
                        // a single focus. Autofocus is switched off in the background either way.
                        int opticMode = PreferenceHandler.getIntPreferences(getContext(activity), "PREF_OPTIC_MODE");
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                return null;
                            }
                        }.execute();
                        if (opticMode == 0) {
                            mbHansetManualLevel = true;
                            // Manual steps cycle 0, 1, 2 and map to levels 0, 5 and 8. Starting
                            // from step 1: level 5, step becomes 2; next press level 8, step 3;
                            // next press resets to 0, level 0, step 1.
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
                            incrementManualFocusStep(activity);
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
                    // Capture request from the device, sent when the header type has any bit in
                    // 0x0F00 set. It either arms the screen or starts the UV/PORE sequence.
                    case 2: {
                        // Capture requests are ignored while a picture is being taken.
                        if (isPictureTaking(activity)) return;

                        if (!isLedActive(activity)) {
                            setLedActive(activity, true);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            return;
                        }
                        // While the overlay image is shown, a capture press only hides the
                        // overlay, disables the button, shows the ready notice and loads the
                        // diagnosis sequence. The actual sequence starts on the next press.
                        if (getImageViewOverlay(activity).isShown()) {
                            getImageViewOverlay(activity).setVisibility(View.GONE);
                            getActionButton(activity).setEnabled(false);
                            getReadyNotice(activity).setVisibility(View.VISIBLE);
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            loadDiagnosisSequence(activity);
                            return;
                        }
                        getReadyNotice(activity).setVisibility(View.GONE);
                        Log.d("TSET", "getDiagnosisMode(): " + getDiagnosisMode(activity));
                        if (isShowErrorMsg) return;

                        // The flag is set before the sequence is loaded, so a second request
                        // arriving during the countdown is dropped by the check at the top of this
                        // case.
                        setPictureTaking(activity, true);
                        getReadyNotice(activity).setVisibility(View.GONE);
                        loadDiagnosisSequence(activity);
                        // readPreference returns "1_1", so the list is [0, 1] and the first shot
                        // is UV. A list starting with 1 would start directly in PORE mode.
                        int scenarioMode = (Integer) getDiagnosisSequence(activity).get(0);
                        if (scenarioMode == 0) {
                            setDiagnosisModeName(activity, "UV");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                        } else if (scenarioMode == 1) {
                            setDiagnosisModeName(activity, "PORE");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                        // The shot number is total minus remaining plus one. With a total of 2 and
                        // 2 remaining, the text reads "Blackhead - 1 / 2 - UV".
                        getProgressText(activity).setText("Blackhead - " + (getTotalPictures(activity) - getDiagnosisSequence(activity).size() + 1) + " / " + getTotalPictures(activity) + " - " + getDiagnosisModeName(activity));
                        // Starts the countdown at 3 on messageHandler. The capture command follows
                        // after the digits 3 to 0 are shown.
                        Message msgSnapshot = new Message();
                        msgSnapshot.what = 0;
                        msgSnapshot.obj = 3;
                        messageHandler.sendMessage(msgSnapshot);
                        break;
                    }
                    // A still was saved by the receiver, and msg.obj is its file path. The path is
                    // appended to the gallery list, then the sequence advances or ends.
                    case 3: {
                        Log.d("TEST", "on call snapshot");
                        String strLastSaveFile = (String) msg.obj;
                        // The delete button is re-enabled as soon as any still exists.
                        getActionButton(activity).setEnabled(true);

                        getBlackheadImagePaths(activity).add(strLastSaveFile);
                        // Copies blackheadImagePaths into pathList and refreshes the gallery.
                        showPictureList(activity, getBlackheadImagePaths(activity));
                        // An empty scenario list means the sequence has already finished. The
                        // LED is turned off, and analysis is enabled only if at least one picture
                        // was saved.
                        if (getDiagnosisSequence(activity).size() <= 0) {
                            Log.d("TEST", "\ub05d");

                            turnOffLed(activity);
                            getProgressText(activity).setText("Blackhead - Done");
                            if (getBlackheadImagePaths(activity).size() > 0) {
                                findViewById(R.id.btn_analyse).setEnabled(true);
                            } else {
                                findViewById(R.id.btn_analyse).setEnabled(false);
                            }
                            setPictureTaking(activity, false);
                            return;
                        }

                        // Drops the shot that was just taken. With [0, 1] after the UV shot, one
                        // entry is left, so the PORE shot follows. After the PORE shot the list
                        // becomes empty and the else branch ends the sequence.
                        getDiagnosisSequence(activity).remove(0);

                        if (getDiagnosisSequence(activity).size() > 0) {
                            // The second shot is always labelled PORE and taken in SKIN_PORE,
                            // whatever value is left in the list. With a total of 2 and 1
                            // remaining, the text is "Blackhead - 2 / 2 - PORE".
                            setDiagnosisModeName(activity, "PORE");
                            getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                            getProgressText(activity).setText("Blackhead - " + (getTotalPictures(activity) - getDiagnosisSequence(activity).size() + 1) + " / " + getTotalPictures(activity) + " - " + getDiagnosisModeName(activity));
                            Message msgSnapshot = new Message();
                            msgSnapshot.what = 0;
                            msgSnapshot.obj = 3;
                            messageHandler.sendMessage(msgSnapshot);
                        } else {
                            Log.d("TEST", "\ub05d");
                            getProgressText(activity).setText("Blackhead - Done");
                            if (getBlackheadImagePaths(activity).size() > 0) {
                                findViewById(R.id.btn_analyse).setEnabled(true);
                            } else {
                                findViewById(R.id.btn_analyse).setEnabled(false);
                            }
                            setPictureTaking(activity, false);
                        }
                        break;
                    }
                    case 5: {
                        int batteryValue = (Integer) msg.obj;
                        // A value of 5 is treated as charging. Any other value has 33 subtracted,
                        // and the low-battery message appears when the result is 1 or less, that
                        // is, raw values up to 34.
                        if (batteryValue != 5) {
                            Log.d("TEST", "Battery " + batteryValue);
                            batteryValue -= 33;
                            if (batteryValue <= 1 && !isFinishing()) {
                                showLowBatteryMessage(activity);
                            }
                        } else {
                            Log.d("TEST", "Battery Charging");
                        }
                        break;
                    }
                    // Focus report from control nibble 0x30. The reported value is mapped to a
                    // level from 0 to 8, unless the focus button has just set the level itself.
                    case 333: {
                        setManualFocusValue(activity, ((Integer) msg.obj).intValue());
                        Log.d("TEST", "MF: " + getManualFocusValue(activity));
                        int level = 0;
                        // level becomes the last of the nine indexes whose threshold the value
                        // reaches, or 0 if it reaches none.
                        for (int i = 0; i < 9; i++) {
                            if (getManualFocusValue(activity) >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
                                level = i;
                            }
                        }
                        // When the focus button set the level just before, this report is consumed
                        // and the flag cleared, so the button's level is kept.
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
                    // Sent by the receiver 1 s after the live decoder is initialized. It marks the
                    // device connected, starts LED checking, sets the starting focus and shows the
                    // ready state with the picture count.
                    case 10000: {
                        isShowSleepMessage = false;
                        setConnected(activity, true);
                        getImageViewOverlay(activity).setVisibility(View.GONE);
                        if (!isFinishing()) {
                            // A new LEDCheckHandler is created for every reconnect, bound to the
                            // live view and to this handler. The finally blocks of onPause and the
                            // receiver stop it.
                            setLedCheckHandler(activity, new LEDCheckHandler(getLiveView(activity), internalHandler));
                            getLedCheckHandler(activity).start();
                        }

                        // Runs in the background because each step is socket I/O: autofocus off,
                        // LED off, then manual focus step 1 sends MF_LEVEL[8][1] and advances the
                        // step to 2. The camera switches to SKIN_UV only after that, on the main
                        // thread.
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                ClientSocket.sendCommandAutoFocusControl(false);
                                getCamera(activity).onLEDOFFControll();
                                setManualFocusStep(activity, 1);

                                JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getManualFocusStep(activity));
                                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getDiagnosisMode(activity)][getManualFocusStep(activity)]);
                                incrementManualFocusStep(activity);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object result) {
                                getCamera(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                            }
                        }.execute();

                        // The LED flag is set right away, before the background task has sent its
                        // LED-off command.
                        setLedActive(activity, true);

                        if (getLedCheckHandler(activity) != null) {
                            getLedCheckHandler(activity).setDefaultCheckCount();
                        }

                        if (getImageViewOverlay(activity).isShown()) {
                            getImageViewOverlay(activity).setVisibility(View.GONE);
                        }
                        getActionButton(activity).setEnabled(false);
                        showPictureList(activity, getBlackheadImagePaths(activity));
                        getReadyNotice(activity).setVisibility(View.VISIBLE);
                        // With "1_1", countSelectedTypes gives 2, so the progress text reads
                        // "Blackhead - 2 Pictures".
                        setTotalPictures(activity, calcPictureCount(activity, readPreference(activity, "PREF_BLACKHEAD_DIAG_SEQ")));
                        getProgressText(activity).setText("Blackhead - " + getTotalPictures(activity) + " Pictures");
                        break;
                    }
                    // LED-on notice. When the LED flag is already set, it is only logged.
                    // Otherwise the camera mode is chosen from the diagnosis mode; because
                    // getDiagnosisMode returns MODE_BLACKHEAD, fixed at 8, that mode is SKIN_UV.
                    case 10101:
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
                        // LED, turns it off and shows a toast. A repeated notice does
                        // nothing.
                        if (isLedActive(activity)) {
                            Log.d("TEST", "\uacc4\uc18d \uac19\uc740 \uacf3\uc774 \ubc18\ubcf5\ub41c\ub2e4\ub294 \uac83\uc73c\ub85c\uc368 \uc0ac\uc6a9\uc744 \ud558\uc9c0 \uc54a\ub294 \uacbd\uc6b0");
                            setLedActive(activity, false);
                            getDiagnosisMode(activity);
                            turnOffLed(activity);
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
                    // Device sleep warning from control nibble 0x40. The guard flag keeps repeated
                    // warnings from opening more dialogs until the user accepts.
                    case 1010: {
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
                        // The device image is chosen by the stored serial-number prefix, then
                        // shaken until the dialog is accepted.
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
                    // The receiver has already set the sleep flag and cleared isFrameProcessing
                    // before sending this, so its loop has ended.
                    case 1011:
                        isShowSleepMessage = false;
                        Log.d("TEST", "HANDLE_START_SLEEP!");
                        setSleepStarted(activity, true);
                        break;
                }
            }
        };
        mSelectedPosition = -1;
        OPTIC_MODE_MANUAL = 0;
        OPTIC_MODE_SINGLE = 1;
        mMessageDialog = null;
        // MODE_BLACKHEAD is final and fixed at 8. It serves as the diagnosis mode, as the temp
        // subfolder for stills and as the row index into MF_LEVEL.
        MODE_BLACKHEAD = 8;
    }


    public String currentImagePath;
    public boolean isCaptureRunning;
    public boolean isLedChecked;

    public boolean isMeasuring = false;

    public WifiHandleDialog wifiHandleDialog = null;

    public int wifiErrorCount = 0;

    public float previewScale;
    public int statusIdle;
    public int statusReady;
    public int statusCapturing;
    public int statusDone;
    public int statusError;
    public int statusRetry;

    public boolean isPlaying;

    public int maxRetryCount;
    public int previewWidth;
    public int previewHeight;

    public Dialog errorDialog;

    public Dialog loadingDialog;

    // Static accessors used by the inner classes of this activity.

    public static int accessLastIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.lastIndex;
    }

    public static String accessCurrentName(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentName;
    }

    public static int accessMaxFailCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.maxFailCount;
    }

    public static int accessCurrentDeleteIndex(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.currentDeleteIndex;
    }

    public static boolean accessLedChecked(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isLedChecked;
    }

    public static int accessCountdownSeconds(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.countdownSeconds;
    }

    /**
     * Returns the count before the increment, like every increment accessor here.
     */
    public static int accessIncrementRetryCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.retryCount++;
    }

    public static ArrayList<String> accessPathList(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.pathList;
    }

    public static int accessWifiErrorCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.wifiErrorCount;
    }

    public static int accessIncrementBlinkFrameCount(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.blinkFrameCount++;
    }

    public static boolean accessIsPlaying(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isPlaying;
    }

    public static Dialog accessErrorDialog(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.errorDialog;
    }

    /**
     * The dialog is dismissed and the field is nulled, so the next showLoadingDialog builds a
     * fresh one.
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

    public static Handler accessUiHandler(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.uiHandler;
    }

    /**
     * The device is disconnected in the background first. The frame threads are interrupted on the
     * main thread only after that, in onPostExecute. The receiver calls this when a frame body
     * times out.
     */
    private void onBackgroundThreadStop() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                if (getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null) {
                    if (getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive())
                        getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                }
                if (getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this) != null) {
                    if (getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive())
                        getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                }
            }
        }.execute();
    }

    /**
     * The dialog is built once and reused until hideLoadingDialog drops it. It uses the context
     * field, which onInit sets, and cannot be cancelled by the user.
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
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        }
    }

    public static boolean accessIsMeasuring(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.isMeasuring;
    }

    public static ArrayList<String> accessCapturedPaths(DiagnosisTakePictureExpertBlackheadActivity activity) {
        return activity.capturedPaths;
    }

	/**
	 * Starts at -1, so the first battery report differs from it and is always forwarded.
	 */
	public int reportedBatteryValue = -1;

	/**
	 * Handles the back, analyse, delete and Wi-Fi buttons by view id.
	 */
	public void onClick(View _v) {
		switch (_v.getId()) {
			case R.id.btn_to_back:
				Log.d("TEST", "getClientSeq(): " + getClientSeq());
				// A client sequence of -1 means no client is selected, so the screen is left at
				// once without asking to save. WORK_MODE 0 returns to MainActivity, and any other
				// value returns to the program selection screen.
				if (getClientSeq() == -1) {
					if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0){
						Intent i = new Intent(context, MainActivity.class);
						startActivity(i);
					} else{
						Intent i = new Intent(context, DiagnosisSelectProgramActivity.class);
						startActivity(i);
					}

					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
					// A client is selected, so look for any captured file in temp folders 1 to 8.
					// The save-or-discard dialog is shown only if one exists.
					String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";
					boolean hasFile = false;
					for(int i=1;i < 9; i++) {
						String subFileFolderPath = fileFolderPath + File.separator + i;
						File directory = new File(subFileFolderPath);
						File[] files = directory.listFiles();
						if(files != null && files.length > 0) {
							// Only regular files count, so subfolders such as result inside a slot
							// do not make the dialog appear.
							for (File file : files) {
								if(file.isFile()) {
									hasFile = true;
								}

							}
						}
					}

					// Nothing was captured, so the user goes to program selection without a
					// dialog.
					if(hasFile == false){
						Intent i = new Intent(context, DiagnosisSelectProgramActivity.class);
						startActivity(i);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
						return;
					}

					// The dialog offers three choices: move the captures to the client folder and
					// log a measurement, leave without saving, or close and stay on this screen.
					LinearLayout resetDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(resetDialogLayout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					setTextTypeViewGroup(resetDialogLayout);
					TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
	    		txtContents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));

					Button saveNMoveButton = (Button) dialog.findViewById(R.id.btn_dialog_accept);
					Button moveButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
					saveNMoveButton.setText(getString(R.string.btnESaveAndMove1));
					moveButton.setText(getString(R.string.btnEMoveWithoutSave1));
					dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							AsyncTask<Object, Object, Object> insertMeasurementTask = new AsyncTask<Object, Object, Object>() {

								@Override
								public Object doInBackground(Object... params) {
									// Files go under the client folder in a "none" subfolder,
									// keeping the temp slot number as a subfolder (1 to 8).
									String fileFolderPath = Constants.CLIENT_PATH + File.separator
											+ "client" + getClientSeqNumber(DiagnosisTakePictureExpertBlackheadActivity.this)
											+ File.separator + "none";

									// The return value 0 only reaches the log line in
									// onPostExecute.
									copyFilesTo(fileFolderPath);
									return 0;
								}

								// Picks the name a moved file gets. For "abc.jpg" the base is
								// "abc". The first file in the slot's result folder whose name
								// contains "abc" gives its own name; if none matches, or the
								// folder cannot be listed, the name is "abc_XX.jpg".
								private String findExistingFileName(String _fileFolder, String fileName) {
									String[] filenameArray = fileName.split("\\.");
									String filename = filenameArray[0];
									String newFileName = filename + "_XX.jpg";

									File directory = new File(_fileFolder);
									File[] files = directory.listFiles();

									if (files == null || files.length < 0){
										return newFileName;
									}

									for (File file : files) {
										String _filePath = file.getName();
										if (_filePath.contains(filenameArray[0])) {
											newFileName = file.getName();
											break;
										} 
									} 

									return newFileName;
								}

								// Moves each file with renameTo rather than copying it. The target
								// is the client folder, then the temp slot number, then the chosen
								// name, and the media scanner is told about each moved file.
								private void copyFilesTo(String _fileFolderPathResult) {
									if (!new File(_fileFolderPathResult).exists()) {
										new File(_fileFolderPathResult).mkdirs();
									}

									String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";
									for (int i=1;i < 9; i++) {
										String subFileFolderPath = fileFolderPath + File.separator + i;
										File directory = new File(subFileFolderPath);
										File[] files = directory.listFiles();
										if(files != null && files.length > 0) {
											for (File file : files) {
												// Files whose absolute path contains "result" are
												// left in place.
												if(file.isFile() && file.getAbsolutePath().contains("result") == false) {
													String newFileName = findExistingFileName(subFileFolderPath + File.separator + "result", file.getName());

													if(new File(_fileFolderPathResult + File.separator + i).exists() == false) {
														new File(_fileFolderPathResult + File.separator + i).mkdirs();
													}

													File newFile = new File(_fileFolderPathResult + File.separator + i + File.separator + newFileName );
													file.renameTo(newFile);
													new JSingleMediaScanner(getApplicationContext(), newFile);
												}
											}
										}
									}
								}

								// The database row is written only after every file has been
								// moved. All scores are -1 and the comment is empty. The date is
								// local time in yyyyMMdd_HHmmss form: eight date digits, an
								// underscore and six time digits.
								public void onPostExecute(Object result) {
									super.onPostExecute(result);
									Log.d("TEST", "ADD DIAG SEQ: " + result);
									DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
									dbAdapter.open();
									Date d = new Date();
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String measurementData = dateFormat.format(d);

									AnalysisDataSet analysisData = new AnalysisDataSet();
									analysisData.setAnalysisClientID(getClientSeqNumber(DiagnosisTakePictureExpertBlackheadActivity.this));
									analysisData.setAnalysisDiagDate(measurementData);
									analysisData.setAnalysisMoisture_t(-1);
									analysisData.setAnalysisMoisture_u(-1);
									analysisData.setAnalysisSebum_t(-1);
									analysisData.setAnalysisSebum_u(-1);
									analysisData.setAnalysisPore(-1);
									analysisData.setAnalysisSpot(-1);
									analysisData.setAnalysisWrinkle(-1);
									analysisData.setAnalysisAcne(-1);
									analysisData.setAnalysisKeratin(-1);
									analysisData.setAnalysisComments("");

									dbAdapter.addAnalysis(analysisData);
									dbAdapter.close();

									Intent i = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), DiagnosisSelectProgramActivity.class);
									startActivity(i);

									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}

								@Override
								public void onPreExecute() {
									super.onPreExecute();
								}
							};
							insertMeasurementTask.execute();
						}

					});

					// Leaving without saving keeps the temp files where they are.
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View _view) {
							dialog.dismiss();
							Intent i = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), DiagnosisSelectProgramActivity.class);
							startActivity(i);

							finish();
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					});

					// Closing only dismisses the dialog, and the user stays on the capture screen.
					dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View _v) {
							dialog.dismiss();
						}
					});
				}
				break;
			// Needs at least one image. For program 9, the selected pair becomes the only analysis
			// input, and every other temp file is deleted before the result screen opens.
			case R.id.btn_analyse:
				if (pathList.size() < 1) return;
				// Only program type 9, which the select screen sets for blackhead, builds
				// blackheadImagePaths from the current pair. Other types go straight to
				// openResultActivity with whatever the list already holds.
				if (getProgram() == 9) {
					// Case no any select, then alert select one for analysis
					if(mSelectImagePosition == -1 && pathList.size() > 2){
						final LinearLayout doAnalysisDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(doAnalysisDialogLayout);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						String msg = getString(R.string.select_sensitivity);
						TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
						title.setText(String.format(getResources().getString(R.string.msgtitalert)));
						TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
						txtContents.setText(msg);
						dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View _view) {
								dialog.dismiss();
							}
						});
						return;
					}

					blackheadImagePaths.clear();
					// Pairs start at even indexes. Position 3 gives indexes 2 and 3; position 2
					// gives 2 and 3 as well.
					if(mCurrentImagePostion % 2 == 0){
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion));
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion+1));
					}else{
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion-1));
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion));
					}
					String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";

					// Scans temp folders 1 to 8, as when leaving the screen. Every file in them that
					// is not one of the two chosen blackhead images is passed to deleteFileIfExists.
					for(int i=1; i < 9; i++) {
						String subFileFolderPath = fileFolderPath + File.separator + i;
						File directory = new File(subFileFolderPath);
						File[] files = directory.listFiles();
						if(files != null && files.length > 0) {
							for (File file : files) {
								// Files are matched by exact path string. The saved paths and the
								// listed files both start from Constants.CLIENT_PATH plus "temp",
								// so the two kept stills compare equal.
								if(blackheadImagePaths.get(0).equals(file.getPath()) == false &&
										blackheadImagePaths.get(1).equals(file.getPath()) == false) {
									deleteFileIfExists(file.getPath());
								}
							}
						}
					}
				}
				Log.d("TEST", "imagePathBlackheadArray - "+blackheadImagePaths.size() );

				// openResultActivity passes blackheadImagePaths as the IMAGEPATH extra and
				// finishes this activity.
				openResultActivity();
			break;
			// Deletes the selected image and its partner, both on disk and in the list, then shows
			// the last remaining image and refreshes the gallery.
			case R.id.btn_delete:
				if(mCurrentImageDeletePostion != -1){
					// Images come in pairs: drop both images of the selected pair
					if(mCurrentImageDeletePostion % 2 == 0){
						// The higher index is removed first so the lower index still points to the
						// right entry. For [a, b, c, d] with position 2, d is removed first, then
						// c, leaving [a, b]. The odd branch removes position 3 first and then 2,
						// with the same result.
						deleteFileIfExists(blackheadImagePaths.get(mCurrentImageDeletePostion+1));
						blackheadImagePaths.remove(mCurrentImageDeletePostion+1);
						deleteFileIfExists(blackheadImagePaths.get(mCurrentImageDeletePostion));
						blackheadImagePaths.remove(mCurrentImageDeletePostion);
					}else{
						deleteFileIfExists(blackheadImagePaths.get(mCurrentImageDeletePostion));
						blackheadImagePaths.remove(mCurrentImageDeletePostion);
						deleteFileIfExists(blackheadImagePaths.get(mCurrentImageDeletePostion-1));
						blackheadImagePaths.remove(mCurrentImageDeletePostion-1);
					}
				}

				// Show the last remaining image after deletion
				if(!blackheadImagePaths.isEmpty()) {
					// indexOf returns the first match, so this is size-1 unless the same path is
					// stored twice.
					mCurrentImagePostion = blackheadImagePaths.indexOf(blackheadImagePaths.get(blackheadImagePaths.size() -1));
					Bitmap bitmapResult = BitmapFactory.decodeFile(blackheadImagePaths.get(blackheadImagePaths.size()-1));
					imageViewOverlay.setImageBitmap(bitmapResult);
				}else{
					// Without images the overlay is hidden and the delete button is disabled.
					imageViewOverlay.setVisibility(View.GONE);
					actionButton.setEnabled(false);
				}

				// Update Image List
				updatePathList(blackheadImagePaths);

				// Analysis stays enabled only while at least one path remains.
				if(blackheadImagePaths.size() > 0){
					findViewById(R.id.btn_analyse).setEnabled(true);
				} else {
					findViewById(R.id.btn_analyse).setEnabled(false);
				}
				break;
			case R.id.btn_wifi:
				final CheckBox checkBox = (CheckBox)_v;
				// A tap that would uncheck the box re-checks it and returns, so this box can only
				// start a connection and never disconnects.
				if (checkBox.isChecked() == false) {
					checkBox.setChecked(true);
					return;
				}

				// On Android 9 and up, joining needs the GPS provider turned on. When it is off,
				// the dialog offers the location settings, and cancelling unchecks the box.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(getString(R.string.need_permission_location))
								.setCancelCallback(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										checkBox.setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										openLocationSettings(DiagnosisTakePictureExpertBlackheadActivity.this);
									}
								})
								.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										checkBox.setChecked(false);
									}
								}).show();

						return;
					}

					String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
					Log.d("TEST","PAIRED_SSID: "+ pairedSSID);
					// With a stored paired SSID, the user can join it through a new WiFiHelperTask
					// or open the system Wi-Fi settings. Without one, the settings open directly.
					if (TextUtils.isEmpty(pairedSSID) == false) {
						String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), pairedSSID);
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(contents)
							.setCancelCallback(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									if (isFinishing()) return;
									// A new task is built for each join, because an AsyncTask
									// instance can only be executed once.
									setWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this, new WiFiHelperTask(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), getWifiCallback(DiagnosisTakePictureExpertBlackheadActivity.this), pairedSSID));
									getWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this).execute();
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									checkBox.setChecked(false);
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}).show();
					}
					else {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				}
				// Below Android 9, the helper activity handles the connection instead.
				startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				break;
		}
	}

	/**
	 * Runs the delayed join-failed runnables posted by the frame receiver. onPause removes them
	 * from this handler.
	 */
	public Handler handler = new Handler();
	public int clientNumber;
	public int clientId;

    public boolean isLiveViewing;

    public String tempFolderPath;

    public int MODE_PORE;
    public int MODE_SPOTS;
    public final int MODE_BLACKHEAD;
    public boolean isWaiting;
    public Dialog alertDialog;
    public int checkCount;
    public int savedPosition;

    @Override
    @SuppressLint("NewApi")
    public void onInit() {
        context = this;
        TextView textView = (TextView) findViewById(R.id.txt_title);
        ImageView imageView = (ImageView) findViewById(R.id.img_title);
        contentLayout = (LinearLayout) findViewById(R.id.layout_streaming);
        imageViewOverlay = (ImageView) findViewById(R.id.image_screenshot);
        countdownImage = (ImageView) findViewById(R.id.img_countdown);
        readyNotice = (TextView) findViewById(R.id.txt_noty_ready);
        statusText = (TextView) findViewById(R.id.txt_noty_progress);
        // The live view reuses these layout params, so it fills the same box as the streaming
        // layout.
        previewLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // actionButton is the delete button. The capture flow enables and disables it through this
        // field.
        actionButton = (Button) findViewById(R.id.btn_delete);
        cameraApi = new CameraAPI(this);

        tempFolderPath = getTempPath();
        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);

        // The countdown image and the overlay start hidden. The overlay becomes visible on a
        // gallery tap, and while it is shown a capture request only hides it.
        setViewsVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.btn_expert_blackhead);
        textView.setText(getString(R.string.lblblackhead));
        readyNotice.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);

        showLiveView();

        // With no client selected the naming rule gets the quick setup, otherwise the full one.
        if(getClientSeq()==-1) {
            fileNameRuleHandler.setQuickInit();
        }else {
            fileNameRuleHandler.setInit();
        }

        Log.d("TEST","GET NAME: "+ fileNameRuleHandler.getName());

        //=================================================================//
        // Gallery
        //=================================================================//
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            horizontalView = (HorizontalView) findViewById(R.id.gallery_image);
            galleryAdapter = new SelectGalleryAdapter(this);

            galleryAdapter.setDataSetList(pathList);
            horizontalView.setAdapter(galleryAdapter);

            horizontalView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // A tap sets the analysis, delete and selection positions all at once,
                            // then shows the full-size image in the overlay.
                            mCurrentImagePostion = position;
                            mCurrentImageDeletePostion = position;
                            mSelectImagePosition = position;

                            String imagePath =  pathList.get(position);
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                            imageViewOverlay.setImageBitmap(bitmap);
                            imageViewOverlay.setVisibility(View.VISIBLE);
                            actionButton.setEnabled(true);
                        }
                    });
        } else {
            galleryGrid = (GridView) findViewById(R.id.grid_piclist);
            galleryAdapter = new SelectGalleryAdapter(this);

            galleryAdapter.setDataSetList(pathList);
            galleryGrid.setAdapter(galleryAdapter);

            galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mCurrentImagePostion = position;
                    mCurrentImageDeletePostion = position;
                    mSelectImagePosition = position;

                    String imagePath =  pathList.get(position);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    imageViewOverlay.setImageBitmap(bitmap);
                    imageViewOverlay.setVisibility(View.VISIBLE);
                    actionButton.setEnabled(true);
                }
            });
        }

        // Reset on every init, so below Android 9 onResume opens the helper activity when the
        // device's Wi-Fi is not connected.
        PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);
        wifiConnectedStatus = WifiConnectedStatus.getInstance(context);
        isCaptureRunning = false;
    }

    @Override
    public void onPause() {
        // Shuts down the stream in the background: LED off, then autofocus off and live view
        // stopped while connected, then disconnect. Main-thread resources are released in
        // onPostExecute.
        super.onPause();
        // Set before teardown so that the receiver's finally block, which runs when the socket
        // closes, does not post the join-failed dialog.
        paused = true;
        new AsyncTask<Object, Object, Object>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public Object doInBackground(Object... arg0) {
                // The LED-off command is sent even when ClientSocket.isConnected is false.
                cameraApi.onLEDOFFControll();
                if(ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                // onStopCheking is called first. The handler is interrupted and dropped only while
                // it is still alive.
                if (ledCheckHandler != null) {
                    ledCheckHandler.onStopCheking();
                    if (ledCheckHandler.isAlive()) {
                        ledCheckHandler.interrupt();
                        ledCheckHandler = null;
                    }
                }
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if(frameReceiverThread != null && frameReceiverThread.isAlive()) {
                    frameReceiverThread.interrupt();
                    frameReceiverThread = null;
                }

                if(frameSaver != null && frameSaver.isAlive()) {
                    frameSaver.interrupt();
                    frameSaver = null;
                }

                // Cancels any join-failed runnable that the receiver posted with its 2 s delay, so
                // no dialog or helper activity appears after the pause.
                handler.removeCallbacks(wifiJoinFailedDialogTask);
                handler.removeCallbacks(wifiJoinFailedImproveTask);
                handler.removeCallbacks(wifiJoinFailedRetryTask);
                handler.removeCallbacks(wifiJoinFailedSettingsTask);
            }

        }.execute();
    }

    @Override
    public void onResume() {
        // Loads OpenCV, resets the capture and click flags, then decides between connecting to the
        // device and sending the user to Wi-Fi setup.
        super.onResume();
        paused = false;

        // System.loadLibrary runs only when OpenCV's debug init succeeds.
        if (OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java4");
        }
        // The box starts unchecked and clickable. It is checked again only when the device is
        // already connected.
        setWifiChecked(false);
        PREVENT_MORE_CLICK = false;
        // Reset here so that a sequence cut short by a pause does not keep later capture requests
        // blocked.
        isFrameProcessing = false;
        isPictureTaking = false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // On Android 9 and up, an existing connection to the device is reused. Otherwise the
            // box is left unchecked for the user to start joining.
            if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice())
            {
                Log.d("TEST", "isAlreadyConnectedDevice1111");
                setFlagSocketConnected(true);
                connectWifiDevice();
            }
            else
            {
                setFlagSocketConnected(false);
            }
        }
        else
        {
            // Below Android 9 the device Wi-Fi is checked directly. When it is not connected, the
            // helper activity opens unless TEMP_WIFI_AUTO is set.
            if (wifiConnectedStatus.isConnectedWifiOfDevice())
            {
                connectWifiDevice();
            }
            else
            {
                if (!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")) {
                    startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    }

    /**
     * Sends the capture command off the main thread, then plays the shutter sound and hides the
     * ready notice on the main thread.
     */
    public void setCamera(){
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... arg0) {
                ClientSocket.sendCommandCaptureControl();
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                playShutterSound();
                readyNotice.setVisibility(View.GONE);
            }

        }.execute();
    }

    /**
     * The LED-off command runs off the main thread because it goes through CameraAPI.
     */
    private void turnOffLed() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... arg0) {
                cameraApi.onLEDOFFControll();
                return null;
            }
        }.execute();
    }

    private void loadDiagnosisSequence() {
        // The list is created lazily and emptied on each call; readSequenceIndex fills it from the
        // stored blackhead sequence.
        if(diagnosisSequence == null) {
            diagnosisSequence = new ArrayList<>();
        }
        diagnosisSequence.clear();
        String SEQ_PREFRENCE = readPreference("PREF_BLACKHEAD_DIAG_SEQ");
        readSequenceIndex(SEQ_PREFRENCE);
    }

    /**
     * The LiveView is created once and sized from the preview layout params. Each call removes
     * every child of the streaming layout and adds the view back.
     */
    private void showLiveView() {
        if(liveView == null) {
            liveView = new LiveView(this);
            liveView.setLayoutParams(previewLayoutParams);
            liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);
        }
        contentLayout.removeAllViews();
        contentLayout.addView(liveView);
    }

    /**
     * The toast is built once, centred, and shown again on each low-battery report. onPause
     * cancels it and clears the field.
     */
    private void showLowBatteryMassage() {
        if(toast == null) {
            toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    // Starts the frame saver and the frame receiver on an emptied queue
    private void startFrameThreads() {
        Log.d("TEST","SOCKET CONNECTION SUCCESSFULLY");
        isFrameProcessing = true;
        frameQueue.clear();

        frameReceiverThread = new FrameReceiverThread();
        frameSaver = new FrameSaverThread();

        // The saver starts before the receiver, so a consumer is already polling when the first
        // frame is queued.
        frameSaver.start();
        frameReceiverThread.start();
    }

    /**
     * Builds a new SoundPool for each call and plays the camera sound twice, 180 ms apart, at 0.1
     * volume on both channels.
     */
    private void playShutterSound() {
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        int soundID = soundPool.load(context, R.raw.camera, 1);
        soundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1f);
        try {
            // The sleep blocks the calling thread. Here that is the main thread, because both
            // callers run this from onPostExecute.
            Thread.sleep(180);
        } catch (InterruptedException e) {
        }
        soundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1f);
    }

    private String getTempPath() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    public Context context17 = null;

    public int lastBatteryLevel;
    public int manualFocusLevel;

    /**
     * Opens an OK-only error dialog and blocks capture requests through isShowErrorMsg until OK is
     * pressed. A touch outside closes the dialog without clearing the flag.
     */
    private void showErrorDialog() {
        isShowErrorMsg = true;

        LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(DiagnosisTakePictureExpertBlackheadActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(dialogLayout);

        TextView mTxtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        mTxtTitle.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

        TextView mTxtSubtitle = (TextView) dialog.findViewById(R.id.txt_contents);
        mTxtSubtitle.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        View mBtnOk = dialog.findViewById(R.id.btn_dialog_accept);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                dialog.dismiss();
            }
        });
    }

    public static Toast setToast(DiagnosisTakePictureExpertBlackheadActivity activity, Toast toast) {
        activity.toast = toast;
        return toast;
    }

    /**
     * When connected, the box is checked and made unclickable, so the user cannot start another
     * join. When not connected, it is unchecked and clickable.
     */
    private void setFlagSocketConnected(boolean isConnected) {
        if (isConnected) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    /**
     * The blackhead sequence is fixed rather than read from storage: "1_1" for that key and an
     * empty string for any other name.
     */
    private String readPreference(String preferenceName) {
        if (preferenceName.equalsIgnoreCase("PREF_BLACKHEAD_DIAG_SEQ")) {
            return "1_1";
        } else {
            return "";
        }
    }

    /**
     * Each "_"-separated field that equals "1" adds its shot code in order, UV (0) then PORE (1).
     * "1_1" gives [0, 1] and "0_1" would give [1]. Only the first two fields are read.
     */
    private void readSequenceIndex(String type) {
        String[] types = type.split("_");

        Log.d("TEST", "types - size: " + types.length);
        Log.d("TEST", "types - size: " + types.length);
        if (types[0].equals("1"))
            diagnosisSequence.add(0);
        if (types[1].equals("1"))
            diagnosisSequence.add(1);
        int length = types.length;
    }

    public static FrameReceiverThread setFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity activity, FrameReceiverThread thread) {
        activity.frameReceiverThread = thread;
        return thread;
    }

    /**
     * The analysis screen receives the current blackheadImagePaths list, and this screen finishes
     * so that back does not return to it.
     */
    private void openResultActivity() {
        startActivity(new Intent(this, DiagnosisExpertBlackheadActivity.class).putExtra("IMAGEPATH", blackheadImagePaths));
        finish();
    }

    public static FrameSaverThread setFrameSaver(DiagnosisTakePictureExpertBlackheadActivity activity, FrameSaverThread thread) {
        activity.frameSaver = thread;
        return thread;
    }

    public static boolean setPictureTaking(DiagnosisTakePictureExpertBlackheadActivity activity, boolean pictureTaking) {
        activity.isPictureTaking = pictureTaking;
        return pictureTaking;
    }

    public static int setLastIndex(DiagnosisTakePictureExpertBlackheadActivity activity, int index) {
        activity.lastIndex = index;
        return index;
    }

    // Stores the level and sends the manual focus value to the device in the background
    private void setManualFocusLevel(int manualFocusLevel) {
        this.manualFocusLevel = manualFocusLevel;
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                // The level is read from the field when the task runs, so if a newer level is
                // stored first, that newer value is sent.
                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.mnManualLevelValue[getFocusLevel(DiagnosisTakePictureExpertBlackheadActivity.this)]);
                return null;
            }
        }.execute();
    }

    public static String setCurrentName(DiagnosisTakePictureExpertBlackheadActivity activity, String name) {
        activity.currentName = name;
        return name;
    }

    /**
     * Counts the "1" flags in the first two "_"-separated fields. "1_1" gives 2, "1_0" gives 1.
     */
    private int countSelectedTypes(String type) {
        String[] types = type.split("_");
        int selectedCount = 0;
        if (types[0].equals("1"))
            selectedCount++;
        if (types[1].equals("1"))
            selectedCount++;
        return selectedCount;
    }

    private void deleteFileIfExists(String path) {
        File lastPath = new File(path);
        // Deletes the file at the path if it exists, and the result of delete is ignored.
        if (lastPath.exists()) {
            lastPath.delete();
        }
    }

    // Connects to the device's Wi-Fi server; on failure offers to join the paired network
    private void connectWifiDevice() {
        new AsyncTask<Object, Object, Object>() {

            Dialog progressDialog = null;

            @Override
            public void onPreExecute() {
                LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
                progressDialog = new Dialog(DiagnosisTakePictureExpertBlackheadActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(dialogView);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                TextView mTxtTitle = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
                mTxtTitle.setText(getString(R.string.network));
                TextView mTxtSubtitle = (TextView) progressDialog.findViewById(R.id.txt_contents);
                mTxtSubtitle.setText(getResources().getString(R.string.please_wait));
                ImageView mImgLoading = (ImageView) progressDialog.findViewById(R.id.img_loading);
                Animation mAnimation = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertBlackheadActivity.this, R.anim.anim_custom_progress_dialog);
                mImgLoading.startAnimation(mAnimation);
            }

            @Override
            public Object doInBackground(Object... arg0) {
                // Returns the Boolean from connectServer. onPostExecute casts it, so the call must
                // always return a Boolean.
                return ClientSocket.connectServer(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                if (progressDialog != null) progressDialog.dismiss();

                if ((Boolean) result) {
                    PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), "PAIRED_SSID",
                            getWifiStatus(DiagnosisTakePictureExpertBlackheadActivity.this).getSSIDInfo());
                    startFrameThreads(DiagnosisTakePictureExpertBlackheadActivity.this);
                } else {
                    // On Android 9 and up, a failed connection offers to join the stored SSID or
                    // to open Wi-Fi settings, and either cancel path unchecks the box.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                        String msg = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                        if (!DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {
                            wifiDialog = new WifiHandleDialog(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                            wifiDialog.setContents(msg)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();
                                            if (!DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {
                                                setWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this,
                                                        new WiFiHelperTask(getContext(DiagnosisTakePictureExpertBlackheadActivity.this),
                                                                getWifiCallback(DiagnosisTakePictureExpertBlackheadActivity.this), ssid));
                                                getWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this).execute(new Void[0]);
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // Below Android 9, the helper activity opens unless TEMP_WIFI_AUTO is set
                        // or the activity is finishing.
                        if (!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), "TEMP_WIFI_AUTO")
                                && !DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {

                            Intent intent = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
            }
        }.execute();
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void setWifiChecked(boolean wifiChecked) {
        setFlagSocketConnected(wifiChecked);
    }

    /**
     * Copies the given list into pathList in place, then points the delete position at the last
     * entry: 3 for four images, -1 for none.
     */
    private void updatePathList(ArrayList<String> pathList) {
        this.pathList.clear();
        this.pathList.addAll(pathList);

        mCurrentImageDeletePostion = this.pathList.size() - 1;
        galleryAdapter.notifyDataSetChanged();
    }

    private void setLastBatteryLevel(int lastBatteryLevel) {
        this.lastBatteryLevel = lastBatteryLevel;
    }

    private int getLastBatteryLevel() {
        return this.lastBatteryLevel;
    }

    public boolean savingFlag;
    public int manualFocusStep;
    public int manualFocusValue;

    /**
     * Applies the same visibility to the countdown image and the screenshot overlay.
     */
    private void setViewsVisibility(int visibility) {
        countdownImage.setVisibility(visibility);
        imageViewOverlay.setVisibility(visibility);
    }

    // Static accessors called by the handlers, tasks and threads of this activity.
    public static Context getContext(DiagnosisTakePictureExpertBlackheadActivity a) { return a.context; }
    public static void hideLoading(DiagnosisTakePictureExpertBlackheadActivity a) { a.hideLoadingDialog(); }
    public static void showLoading(DiagnosisTakePictureExpertBlackheadActivity a) { a.showLoadingDialog(); }
    public static ImageView getCountdownImage(DiagnosisTakePictureExpertBlackheadActivity a) { return a.countdownImage; }
    public static int[] getValues(DiagnosisTakePictureExpertBlackheadActivity a) { return a.intValues; }
    public static void playShutterSound(DiagnosisTakePictureExpertBlackheadActivity a) { a.playShutterSound(); }
    public static void setConnected(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { a.setFlagSocketConnected(value); }
    public static boolean isSavingFlag(DiagnosisTakePictureExpertBlackheadActivity a) { return a.savingFlag; }
    public static boolean setSavingFlag(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { return a.savingFlag = value; }
    public static CameraAPI getCamera(DiagnosisTakePictureExpertBlackheadActivity a) { return a.cameraApi; }
    public static int getLedOffCount(DiagnosisTakePictureExpertBlackheadActivity a) { return a.mLedOffCount; }
    public static int setLedOffCount(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.mLedOffCount = value; }
    public static int increaseLedOffCount(DiagnosisTakePictureExpertBlackheadActivity a) { return a.mLedOffCount++; }
    /**
     * The LED-active flag is stored in isCaptureRunning. Every isLedActive and setLedActive call
     * reads or writes that field.
     */
    public static boolean isLedActive(DiagnosisTakePictureExpertBlackheadActivity a) { return a.isCaptureRunning; }
    public static boolean setLedActive(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { return a.isCaptureRunning = value; }
    public static int getManualFocusStep(DiagnosisTakePictureExpertBlackheadActivity a) { return a.manualFocusStep; }
    public static int setManualFocusStep(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.manualFocusStep = value; }
    /**
     * Post-increment: the step before the increment is returned, and callers use it only for its
     * side effect.
     */
    public static int incrementManualFocusStep(DiagnosisTakePictureExpertBlackheadActivity a) { return a.manualFocusStep++; }
    public static void setManualFocusLevel(DiagnosisTakePictureExpertBlackheadActivity a, int value) { a.setManualFocusLevel(value); }
    public static int getFocusLevel(DiagnosisTakePictureExpertBlackheadActivity a) { return a.manualFocusLevel; }
    public static int getManualFocusValue(DiagnosisTakePictureExpertBlackheadActivity a) { return a.manualFocusValue; }
    public static int setManualFocusValue(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.manualFocusValue = value; }
    public static boolean isPictureTaking(DiagnosisTakePictureExpertBlackheadActivity a) { return a.isPictureTaking; }
    public static ImageView getImageViewOverlay(DiagnosisTakePictureExpertBlackheadActivity a) { return a.imageViewOverlay; }
    public static Button getActionButton(DiagnosisTakePictureExpertBlackheadActivity a) { return a.actionButton; }
    public static TextView getReadyNotice(DiagnosisTakePictureExpertBlackheadActivity a) { return a.readyNotice; }
    /**
     * The progress line is statusText, bound to txt_noty_progress in onInit.
     */
    public static TextView getProgressText(DiagnosisTakePictureExpertBlackheadActivity a) { return a.statusText; }
    public static void loadDiagnosisSequence(DiagnosisTakePictureExpertBlackheadActivity a) { a.loadDiagnosisSequence(); }
    public static ArrayList<Integer> getDiagnosisSequence(DiagnosisTakePictureExpertBlackheadActivity a) { return a.diagnosisSequence; }
    public static ArrayList<String> getBlackheadImagePaths(DiagnosisTakePictureExpertBlackheadActivity a) { return a.blackheadImagePaths; }
    public static void showPictureList(DiagnosisTakePictureExpertBlackheadActivity a, ArrayList<String> list) { a.updatePathList(list); }
    public static String getDiagnosisModeName(DiagnosisTakePictureExpertBlackheadActivity a) { return a.currentMode; }
    public static String setDiagnosisModeName(DiagnosisTakePictureExpertBlackheadActivity a, String value) { return a.currentMode = value; }
    /**
     * The picture total is stored in captureCount.
     */
    public static int getTotalPictures(DiagnosisTakePictureExpertBlackheadActivity a) { return a.captureCount; }
    public static int setTotalPictures(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.captureCount = value; }
    public static int calcPictureCount(DiagnosisTakePictureExpertBlackheadActivity a, String type) { return a.countSelectedTypes(type); }
    public static String readPreference(DiagnosisTakePictureExpertBlackheadActivity a, String name) { return a.readPreference(name); }
    public static void turnOffLed(DiagnosisTakePictureExpertBlackheadActivity a) { a.turnOffLed(); }
    public static void showLowBatteryMessage(DiagnosisTakePictureExpertBlackheadActivity a) { a.showLowBatteryMassage(); }
    public static LEDCheckHandler getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity a) { return a.ledCheckHandler; }
    public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity a, LEDCheckHandler value) { return a.ledCheckHandler = value; }
    /**
     * Always returns MODE_BLACKHEAD, which the constructor fixes at 8. Every "!= -1" test on it in
     * the receiver therefore passes.
     */
    public static int getDiagnosisMode(DiagnosisTakePictureExpertBlackheadActivity a) { return a.MODE_BLACKHEAD; }
    public static Dialog getSleepDialog(DiagnosisTakePictureExpertBlackheadActivity a) { return a.mSleepDialog; }
    public static Dialog setSleepDialog(DiagnosisTakePictureExpertBlackheadActivity a, Dialog value) { return a.mSleepDialog = value; }
    public static void openLocationSettings(DiagnosisTakePictureExpertBlackheadActivity a) { a.openLocationSettings(); }
    public static WiFiHelperTask getWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity a) { return a.wifiHelperTask; }
    public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity a, WiFiHelperTask value) { return a.wifiHelperTask = value; }
    public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiCallback(DiagnosisTakePictureExpertBlackheadActivity a) { return a.wifiCallback; }
    public static WifiConnectedStatus getWifiStatus(DiagnosisTakePictureExpertBlackheadActivity a) { return a.wifiConnectedStatus; }
    public static void startFrameThreads(DiagnosisTakePictureExpertBlackheadActivity a) { a.startFrameThreads(); }
    public static int getClientSeqNumber(DiagnosisTakePictureExpertBlackheadActivity a) { return a.getClientSeq(); }
    public static boolean isFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity a) { return a.isFrameProcessing; }
    public static boolean setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { return a.isFrameProcessing = value; }
    public static boolean isSleepStarted(DiagnosisTakePictureExpertBlackheadActivity a) { return a.isSleepStarted; }
    public static boolean setSleepStarted(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { return a.isSleepStarted = value; }
    public static int getReportedBatteryValue(DiagnosisTakePictureExpertBlackheadActivity a) { return a.reportedBatteryValue; }
    public static int setReportedBatteryValue(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.reportedBatteryValue = value; }
    public static void stopBackgroundThread(DiagnosisTakePictureExpertBlackheadActivity a) { a.onBackgroundThreadStop(); }
    public static DBSFileNameRuleHandler getFileNameRuleHandler(DiagnosisTakePictureExpertBlackheadActivity a) { return a.fileNameRuleHandler; }
    public static String getTempFolderPath(DiagnosisTakePictureExpertBlackheadActivity a) { return a.tempFolderPath; }
    public static String setCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity a, String path) { return a.currentImagePath = path; }
    public static String getCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity a) { return a.currentImagePath; }
    public static boolean isDecoderReady(DiagnosisTakePictureExpertBlackheadActivity a) { return a.isDecoderReady; }
    public static boolean setDecoderReady(DiagnosisTakePictureExpertBlackheadActivity a, boolean value) { return a.isDecoderReady = value; }
    public static int getFrameCount(DiagnosisTakePictureExpertBlackheadActivity a) { return a.blinkFrameCount; }
    public static int setFrameCount(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.blinkFrameCount = value; }
    public static LiveView getLiveView(DiagnosisTakePictureExpertBlackheadActivity a) { return a.liveView; }
    public static ArrayBlockingQueue<byte[]> getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity a) { return a.frameQueue; }
    public static ArrayBlockingQueue<byte[]> getDataQueue(DiagnosisTakePictureExpertBlackheadActivity a) { return a.dataQueue; }
    public static int getRetryCount(DiagnosisTakePictureExpertBlackheadActivity a) { return a.retryCount; }
    /**
     * The frame-drop threshold is maxImageCount, which is 20.
     */
    public static int getThreshold(DiagnosisTakePictureExpertBlackheadActivity a) { return a.maxImageCount; }
    public static int getLastFrameType(DiagnosisTakePictureExpertBlackheadActivity a) { return a.lastFrameType; }
    public static int setLastFrameType(DiagnosisTakePictureExpertBlackheadActivity a, int value) { return a.lastFrameType = value; }
    public static String getTag(DiagnosisTakePictureExpertBlackheadActivity a) { return a.logTag; }
    public static FrameReceiverThread getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity a) { return a.frameReceiverThread; }
    public static FrameSaverThread getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity a) { return a.frameSaver; }
    public static Handler getHandler(DiagnosisTakePictureExpertBlackheadActivity a) { return a.handler; }
    public static Runnable getWifiJoinFailedRetryTask(DiagnosisTakePictureExpertBlackheadActivity a) { return a.wifiJoinFailedRetryTask; }
    public static Runnable getWifiJoinFailedDialogTask(DiagnosisTakePictureExpertBlackheadActivity a) { return a.wifiJoinFailedDialogTask; }
    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture_expert_blackhead;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_take_picture_expert_blackhead;
    }

    public int lastFrameType = 0;
    public int FAIL_COUNT = 5;
    public int IMAGE_COUNT_FIVE = 20;
    public ArrayList<String> capturedPathList = new ArrayList<String>();
    public ArrayList<String> bufferBlackHeadList = new ArrayList<String>();
    public String timestamp = "";

    /**
     * Producer thread. It performs the capture-mode and version handshake, then reads
     * header-framed packets from the socket. It turns header bits into internalHandler messages,
     * writes stills to files and queues live frames for FrameSaverThread. Its finally block always
     * stops the LED check and may schedule a join-failed runnable.
     */
    public class FrameReceiverThread extends Thread implements Runnable {
        public int modeResult = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");
                // Asks the device for capture mode 0. A result of 1 is treated as failure further
                // down, the same as an exception while reading the version reply.
                modeResult = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + modeResult);
                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {
                    CommandInfo commandInfo = new CommandInfo();
                    commandInfo.readDataBy(ClientSocket.socketInputStream);
                    // Only a reply with command 0x16 sets the firmware version. Any other reply
                    // leaves CameraAPI.FW_VER as it was.
                    if (commandInfo.cmd == 0x16) {
                        String data = "" + commandInfo.reserved0 + "." + commandInfo.reserved1 + "." + commandInfo.reserved2;
                        Log.d("TEST", "VER: " + data);
                        // The three parts are joined as decimal text. Parts 1, 3, 0 give "130" and
                        // so FW_VER 130; 1, 0, 5 give 105 and fall to 102; 1, 4, 0 give 140, which
                        // is at least 130, so FW_VER becomes 130.
                        String sData = "" + commandInfo.reserved0 + commandInfo.reserved1 + commandInfo.reserved2;
                        int tempVer = Integer.parseInt(sData);
                        switch (tempVer) {
                            case 102:
                                CameraAPI.FW_VER = 102;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            default:
                                CameraAPI.FW_VER = 102;
                                if (tempVer >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                        }
                        Log.d("TEST", "FW_VER: " + tempVer);
                    }
                } catch (Exception e) {
                    modeResult = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + modeResult);
                // After a failed handshake the thread stops before live view is started, and the
                // finally block posts the retry runnable.
                if (modeResult == 1) {
                    setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                    interrupt();
                    return;
                }

                // A fresh stream is not sleeping, which re-enables the join-failed dialog path in
                // the finally block.
                setSleepStarted(DiagnosisTakePictureExpertBlackheadActivity.this, false);

                ClientSocket.sendCommandStartLive();
                Log.d("CDP", "sendCommandStartLive");

                Header mHeader = new Header();
                // Each pass handles one packet: wait for a full header, read it, dispatch its
                // bits, then read its payload if the data nibble is set.
                while (isFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this) && !Thread.currentThread().isInterrupted()) {

                    setSavingFlag(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                    int failCount = 0;

                    // Header Check
                    while (ClientSocket.socketInputStream.available() < mHeader.getSizeOfSelf()) {
                        // Waits in 1 ms sleeps until a whole header is buffered. After 5000 tries,
                        // about 5 s plus scheduling delay, the stream is treated as dead and the
                        // loop ends.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        if (failCount >= 5000) {
                            setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                            return;
                        }
                        Thread.sleep(1);
                        failCount++;
                    }

                    // Header Read and Check Type
                    mHeader.readDataBy(ClientSocket.socketInputStream);
                    // Every header type other than 0x21 is logged.
                    int type = mHeader.header_type;
                    if (type != 0x21) {
                        Log.d("CDP", "type: " + type);
                    }
                    // The type is split into bit fields. For 0x0021, command is 0, control is 0x20
                    // and data is 1, so the battery value is checked and a payload follows. Bits
                    // in 0xF000 signal the focus button.
                    int command = mHeader.header_type & 0x0F00;
                    int control = mHeader.header_type & 0xF0;
                    int data = mHeader.header_type & 0x000F;

                    // The top nibble sends message 1, which handles the focus button.
                    if ((mHeader.header_type & 0xF000) != 0) {
                        if (getDiagnosisMode(DiagnosisTakePictureExpertBlackheadActivity.this) != -1) {
                            internalHandler.sendEmptyMessage(1);
                        }
                    }
                    // Any bit in 0x0F00 sends message 2, a capture request.
                    if (command != 0) {
                        if (getDiagnosisMode(DiagnosisTakePictureExpertBlackheadActivity.this) != -1) {
                            internalHandler.sendEmptyMessage(2);
                        }
                    }

                    if (control == 0x10) {
                        internalHandler.obtainMessage(0, mHeader.extend_data).sendToTarget();
                    }

                    // A battery value reaches the handler only when it differs from the last one
                    // forwarded. The first report always differs because the stored value starts
                    // at -1.
                    if (control == 0x20) {
                        if (getReportedBatteryValue(DiagnosisTakePictureExpertBlackheadActivity.this) != mHeader.extend_data) {
                            setReportedBatteryValue(DiagnosisTakePictureExpertBlackheadActivity.this, mHeader.extend_data);
                            internalHandler.obtainMessage(5, mHeader.extend_data).sendToTarget();
                        }
                    }

                    if (control == 0x30) {
                        internalHandler.obtainMessage(333, mHeader.extend_data).sendToTarget();
                        Log.d("TEST", "Focus Value: " + mHeader.extend_data);
                    }

                    if (control == 0x40) {
                        internalHandler.sendEmptyMessage(1010);
                    }

                    // On the first start-sleep packet the sleep flag is set, the main thread is
                    // told and the loop stops. A repeated 0x50 while already sleeping is ignored.
                    if (control == 0x50) {
                        if (!isSleepStarted(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                            setSleepStarted(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                            internalHandler.sendEmptyMessage(1011);
                            setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                            break;
                        }
                    }

                    // A non-zero data nibble means a payload follows the header. Its length is the
                    // packet size minus the header size.
                    if (data != 0) {
                        // Frames
                        int nRcvLen = mHeader.size - mHeader.getSizeOfSelf();
                        int buffersize = nRcvLen * 1;
                        if (buffersize > 0) {
                            int nReadLen = 0;
                            while(true){
                                // Waits for the whole payload in 1 ms steps. After 5000 tries the
                                // loop is stopped, and the device is disconnected through
                                // stopBackgroundThread.
                                if(ClientSocket.socketInputStream.available() < buffersize){
                                    if(Thread.currentThread().isInterrupted()){
                                        return;
                                    }
                                    if(nReadLen >= 5000){
                                        Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                        setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                        stopBackgroundThread(DiagnosisTakePictureExpertBlackheadActivity.this);
                                        return;
                                    }
                                    Thread.sleep(1);
                                    ++nReadLen;
                                }else{
                                    break;
                                }
                            }

                            // Frame type 0x02 is a still image, and its bytes are written straight
                            // to a JPEG file. Other types are live frames for the preview.
                            if (mHeader.frame_type == 0x02) {
                                byte[] frameBuffer = new byte[nRcvLen * 1];
                                DratavoFileNamingRule2019Handler nameRuleHandler = getFileNameRuleHandler(DiagnosisTakePictureExpertBlackheadActivity.this);
                                // The LED and image-set codes in the file name follow currentMode:
                                // a name containing "PORE" gets VSL and BLACKHEAD_PORES, and
                                // anything else gets UVL and BLACKHEAD_UV. The zone code is fixed.
                                if(getDiagnosisModeName(DiagnosisTakePictureExpertBlackheadActivity.this).contains("PORE")){
                                    nameRuleHandler.setLED(nameRuleHandler.getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    nameRuleHandler.setCameraMode(nameRuleHandler.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_PORES));
                                }else{
                                    nameRuleHandler.setLED(nameRuleHandler.getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                    nameRuleHandler.setCameraMode(nameRuleHandler.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_UV));
                                }
                                nameRuleHandler.setArea(nameRuleHandler.getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                // Stills go to the temp folder's subfolder named after the
                                // diagnosis mode, which is always 8. This matches one of the slots
                                // 1 to 8 that the back and analyse buttons scan.
                                String capturedSubPath = getTempFolderPath(DiagnosisTakePictureExpertBlackheadActivity.this) + File.separator + getDiagnosisMode(DiagnosisTakePictureExpertBlackheadActivity.this);
                                File capturedPathFile = new File(capturedSubPath);
                                if(!capturedPathFile.exists()){
                                    capturedPathFile.mkdirs();
                                    JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), capturedSubPath);
                                }
                                String filePath = capturedSubPath + File.separator + nameRuleHandler.getName() + ".jpg";
                                setCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity.this, filePath);
                                String savingFilePath = getCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity.this);
                                OutputStream fos = new FileOutputStream(new File(savingFilePath));
                                // Reads until the whole payload is written. Each pass first waits
                                // until the remaining byte count is buffered, so one read normally
                                // takes it all, and buffersize falls by the bytes actually read.
                                while (buffersize > 0) {
                                    int loc = 0;
                                    while(true){
                                        if(ClientSocket.socketInputStream.available() < buffersize){
                                            if(Thread.currentThread().isInterrupted()){
                                                return;
                                            }
                                            if(loc >= 5000){
                                                setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                                return;
                                            }
                                            Thread.sleep(1);
                                            ++loc;
                                        }
                                        else{
                                            break;
                                        }
                                    }
                                    int done = ClientSocket.socketInputStream.read(frameBuffer, 0, buffersize);
                                    fos.write(frameBuffer, 0, done);
                                    buffersize -= done;

                                }
                                fos.flush();
                                fos.close();
                                Log.d("TEST", "mCurrentImagePath: " + getCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity.this));
                                // The saved path goes to message 3, which adds it to the gallery
                                // and advances the sequence on the main thread.
                                internalHandler.obtainMessage(3, getCurrentImagePath(DiagnosisTakePictureExpertBlackheadActivity.this)).sendToTarget();
                            } else {
                                // A live frame. The payload is read into one buffer, used to start
                                // the decoder if needed, then queued with a frame-type prefix.
                                byte[] frameBuffer = new byte[nRcvLen * 1];
                                while (buffersize > 0) {

                                    int loc = 0;
                                    while (ClientSocket.socketInputStream.available() < buffersize) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            return;
                                        }
                                        if (loc >= 5000) {
                                            setFrameProcessing(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                            return;
                                        }
                                        Thread.sleep(1);
                                        ++loc;
                                    }
                                    int done = ClientSocket.socketInputStream.read(frameBuffer, 0, buffersize);
                                    buffersize -= done;
                                }

                                // Draw Live Capture
                                if (!isDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this) && mHeader.frame_type == 0x00 && getFrameCount(DiagnosisTakePictureExpertBlackheadActivity.this) == 0) {
                                    // Before the decoder is ready, the first type-0 frame only
                                    // sets the count to 1. The next type-0 frame initializes the
                                    // decoder with its size and data and schedules message 10000
                                    // after 1 s. After that the decoder stays ready until the
                                    // saver clears it.
                                    setFrameCount(DiagnosisTakePictureExpertBlackheadActivity.this, 1);
                                }else if (!isDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this) && mHeader.frame_type == 0x00 && getFrameCount(DiagnosisTakePictureExpertBlackheadActivity.this) == 1) {
                                    getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).initFFDecoder(0, mHeader.width, mHeader.height, frameBuffer);
                                    setDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                                    internalHandler.sendEmptyMessageDelayed(10000, 1000);
                                }

                                // Prefixes the frame type as four big-endian bytes, so
                                // FrameSaverThread can read it back. Type 2 becomes 00 00 00 02.
                                byte[] temp = new byte[]{(byte) (mHeader.frame_type >> 24),
                                        (byte) (mHeader.frame_type >> 16), (byte) (mHeader.frame_type >> 8),
                                        (byte) (mHeader.frame_type)};

                                byte[] mergeData = ArrayUtils.addAll(temp, frameBuffer);

                                // At 20 or more queued frames, a type-0 frame is still offered. A
                                // frame of another type is offered only if the previous frame was
                                // type 0, so runs of non-zero frames are dropped under load.
                                if (getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).size() >= getThreshold(DiagnosisTakePictureExpertBlackheadActivity.this)) {

                                    if (mHeader.frame_type == 0x00) {
                                        // Each offer waits at most 1 ms. A frame that does not fit
                                        // is dropped after a 1 ms pause, and the packet loop moves
                                        // on.
                                        if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            Thread.sleep(1);
                                        }
                                    } else {
                                        if (getLastFrameType(DiagnosisTakePictureExpertBlackheadActivity.this) == 0) {
                                            if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                                if (Thread.currentThread().isInterrupted()) {
                                                    return;
                                                }
                                                Thread.sleep(1);
                                            }
                                        }
                                    }
                                } else {
                                    if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            return;
                                        }
                                        Thread.sleep(1);
                                    }
                                }
                                // Remembered for the next frame's drop decision under load.
                                setLastFrameType(DiagnosisTakePictureExpertBlackheadActivity.this, mHeader.frame_type);
                            }
                        } else {
                            // A non-positive payload size skips the read, and only a log line is
                            // written.
                            Log.e("TEST", "NegativeArraySize!!");
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt, socket error or negative array size ends the thread quietly.
                // Cleanup is left to the finally block.
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "NegativeArraySizeException");
            } finally {
                // Always runs, after a normal end, a timeout, sleep, an interrupt or a socket
                // error. It stops the LED check, disconnects while still connected, and may
                // schedule a join-failed runnable 2 s later.
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "finally in Data Input Thread");
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "START_SLEEP_NOW: " + isSleepStarted(DiagnosisTakePictureExpertBlackheadActivity.this));
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "sendSetCaptureMode: " + modeResult);

                if(getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this) != null){
                    getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).onStopCheking();
                    if(getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()){
                        getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                    }
                }

                if (modeResult == 1) {
                    // savingFlag tells the join-failed runnables to add PREF_DIFFRENT_RESOLUTION
                    // when they open the helper activity below API 28.
                    setSavingFlag(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                    if (ClientSocket.isConnected) {
                        // The receiver is interrupted here, which may be the current thread, and
                        // its reference is cleared along with the saver's. The disconnect runs in
                        // an AsyncTask.
                        if (getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        if (getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }

                    // The retry runnable is posted even when paused. onPause removes it if it is
                    // still waiting on the handler.
                    if(!isFinishing()){
                        getHandler(DiagnosisTakePictureExpertBlackheadActivity.this).postDelayed(getWifiJoinFailedRetryTask(DiagnosisTakePictureExpertBlackheadActivity.this), 2000);
                    }
                } else {
                    if (ClientSocket.isConnected) {
                        if (getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setFrameReceiverThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        if (getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setFrameSaver(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }
                    // After a sleep, no dialog is posted. A shown sleep message also ends the
                    // finally block at this point.
                    if(!isSleepStarted(DiagnosisTakePictureExpertBlackheadActivity.this)){
                        DiagnosisTakePictureExpertBlackheadActivity activity = DiagnosisTakePictureExpertBlackheadActivity.this;
                        if (activity.isShowSleepMessage) {
                            return;
                        }
                        // The paused check keeps a socket closed by onPause from reporting a join
                        // failure.
                        if(!activity.isFinishing() && !activity.paused){
                            getHandler(DiagnosisTakePictureExpertBlackheadActivity.this).postDelayed(getWifiJoinFailedDialogTask(DiagnosisTakePictureExpertBlackheadActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Consumer loop run on its own thread; it exits on interrupt, and when the decoder is marked
     * ready it closes the live view decoder and clears that flag so a later start begins fresh.
     */
    public class FrameSaverThread extends Thread {
        @Override
         // moves incoming frames from the frame queue to the data queue and draws them on the live view
         public void run() {
             try {
                 while (true) {
                     // Thread.interrupted clears the flag it reads, so only this check or the
                     // InterruptedException from poll or sleep ends the loop.
                     if (Thread.interrupted()) {
                         break;
                     }

                     // Polling happens while holding the frame queue's monitor. The receiver's
                     // offer calls do not take this monitor.
                     synchronized(getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                         byte[] result = (byte[]) getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).poll(1, TimeUnit.MILLISECONDS);
                         if(result != null && result.length > 0) {

                             // get frame number
                             byte[] numBytes = new byte[4];
                             numBytes[0] = (byte)(0xFF & result[0]);
                             numBytes[1] = (byte)(0xFF & result[1]);
                             numBytes[2] = (byte)(0xFF & result[2]);
                             numBytes[3] = (byte)(0xFF & result[3]);
                             // Rebuilds the big-endian frame type from the prefix. Bytes 00 00 00
                             // 02 give 2.
                             int frameNumber = ((numBytes[0]&0xFF)<<24) + ((numBytes[1]&0xFF)<<16) + ((numBytes[2]&0xFF)<<8) + ((numBytes[3]&0xFF)<<0);

                             // get frame data
                             byte[] dat = new byte[result.length-4];
                             // Copies the payload without its four-byte prefix.
                             for (int i = 4; i<result.length; i++) {
                                 dat[i-4]=result[i];
                             }

                             // save to queue
                             if(getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).size() >= getThreshold(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                                 if(frameNumber == 0){
                                     if(!getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(dat, 1, TimeUnit.MILLISECONDS)) {
                                         if(Thread.currentThread().isInterrupted()) {
                                             break;
                                         }
                                         Thread.sleep(1);
                                     }
                                 }
                             }
                             else {
                                 if(!getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(dat, 1, TimeUnit.MILLISECONDS)) {
                                     if(Thread.currentThread().isInterrupted()) {
                                         break;
                                     }
                                     Thread.sleep(1);
                                 }
                             }
                         }
                     }

                     // get and show frame
                     getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).frameData = (byte[]) getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).poll(1, TimeUnit.MILLISECONDS);
                     // A frame is drawn only when one arrived within 1 ms. Otherwise the thread
                     // pauses for 1 ms, so an idle loop does not spin.
                     if(getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).frameData!=null) {
                         getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).draw();
                     }
                     else {
                         if(Thread.currentThread().isInterrupted()) {
                             break;
                         }
                         Thread.sleep(1);
                     }
                 }
             }
             catch (InterruptedException thrException) {
                 // An interrupt during poll or sleep ends the thread and is handled only by
                 // logging.
                 Log.i("updateLiveImageThread", "Update Thread Exit!!");
             }
             finally {
                 Log.i("updateLiveImageThread", "finally in update Thread");
                 // Closing the decoder and clearing the flag lets the next stream initialize the
                 // decoder again from its second type-0 frame.
                 if(isDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this)){
                     getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).closeDecoder();
                     setDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                 }
             }
         }
     }

}
