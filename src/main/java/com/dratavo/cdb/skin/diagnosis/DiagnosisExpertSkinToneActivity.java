/*
 * Runs a skin tone measurement screen that talks to a camera device over a socket, shows its live
 * video, measures colour per face area and saves an expert record. onInit binds the views and
 * either prepares the camera or, in history mode, loads a stored record. onResume connects through
 * ClientSocket; on success startStreaming launches DataInputThread, which reads headers and
 * frames, writes captured images to files and queues preview frames, and LiveImageUpdateThread,
 * which forwards queued frames to LiveView for drawing. A region checkbox calls startColorCheck,
 * and the handler built in the constructor analyses each captured file through JNIImageProCW,
 * plots its x/y point, and averages the areas when the analysis button posts 40000. The back and
 * main buttons write an AnalysisExpertDataSet through DbSkinAdapter once an average exists, and
 * all of this shares state through public fields read by the threads, the handler and the static
 * accessors.
 */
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
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.animation.AnimationUtils;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.dratavo.jniimagepro.JNIImageProCW;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.Gravity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.dratavo.android.chowishelper.WifiHelper;
import java.io.File;
import org.opencv.android.OpenCVLoader;
import android.provider.Settings;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Skin tone capture screen; keeps camera, LED, Wi-Fi and per-area colour results as public fields
 * that the rest of the class reads and writes directly.
 *
 * Skin tone measuring screen. Every message below is handled on the thread that constructs the
 * activity, and each analysis result is a "_"-separated string read as x_y_R_G_B_L_a (fields 0 to
 * 6).
 *
 * Activity for expert skin-tone diagnosis; state lives in public fields and is read from outside
 * through the static access* methods, so renaming a field means updating its accessor too.
 *
 * Expert Mode Diagnoses Activity - Skin Tone
 */
public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {
    /**
     * Holds the LiveImageUpdateThread started by startStreaming; onPause, onBackgroundThreadStop
     * and DataInputThread's finally block interrupt it.
     */
    public Thread readerThread;
    /**
     * Holds the DataInputThread started by startStreaming, the thread that reads the socket; the
     * same three places that interrupt readerThread interrupt it.
     */
    public Thread pollThread;
    /**
     * Bound to view_graph in onInit and sized from its layout params; each area result is plotted
     * with its area code as the point type, and averages are plotted with 100.
     */
    public GraphSkintoneView skintoneGraph;
    public Object lock;
    public Animation fadeInAnimation;
    public Animation fadeOutAnim;
    public Animation fadeOutAnimation;
    public Animation mainShowAnim;
    /**
     * The layout_streaming container; updateLayoutVisibility adds the LiveView to it once, and
     * startColorCheck makes it visible if it is hidden.
     */
    public LinearLayout cameraContainer;
    /**
     * Colour swatch bound to img_color: MSG_SET_BACKGROUND paints it with the RGB in msg.obj, and
     * each finished area analysis resets it to white half a second later.
     */
    public ImageView colorImage;
    /**
     * Stopped by onPause and by DataInputThread's finally block; in both places the reference is
     * cleared only when the thread was still alive at that moment.
     */
    public LEDCheckHandler ledCheckHandler;
    public LinearLayout headValueLayout;
    public CheckBox headCheckBox;
    public LinearLayout cheekValueLayout;
    public CheckBox neckCheckBox;
    public LinearLayout chinValueLayout;
    public boolean ledChecked;
    /**
     * Bound to chk_chin in onInit, while checkBoxLed below is bound to chk_cheek; tell the areas
     * apart by view id, not by these field names.
     */
    public CheckBox checkBoxCamera;
    public LinearLayout avgValueLayout;
    public CheckBox checkBoxLed;
    public LinearLayout neckValueLayout;
    /**
     * Built in onInit in the order head, chin, cheek, neck; selectExclusiveCheckBox and
     * uncheckAllParts walk it, so a region checkbox left out of it would never be cleared by them.
     */
    public ArrayList<CheckBox> checkBoxes;
    public TextView cheekHueText;
    public TextView headLText;
    /**
     * Keeps one sleep dialog at a time: MSG_READY_SLEEP returns early while it is set, the
     * dialog's accept button and MSG_START_SLEEP clear it, and DataInputThread's finally block
     * skips scheduling socketFailRunnable while it is true.
     */
    public boolean isShowSleepMessage;
    /**
     * Read and written as isDecoderReady and setDecoderReady: onResume clears it, and
     * DataInputThread sets it once LiveView's decoder has been initialised from a preview frame.
     */
    public boolean analysisReady;
    public TextView headHueText;
    /**
     * Chooses the region set: true means cheek (23) and neck (7), false means head (2), cheek (23)
     * and chin (6). btn_yes and btn_no set it, and loadExpertHistory sets it true when the stored
     * head result is empty.
     */
    public boolean expertMode;
    public TextView cheekLText;
    /**
     * Created once by updateLayoutVisibility; LiveImageUpdateThread hands it frames and closes its
     * decoder on exit, and startColorCheck passes it to ImageColorCheckHandler.
     */
    public LiveView liveView;
    public TextView neckLText;
    /**
     * While child 1 is displayed the analysis button does nothing; tapping the flipper itself
     * advances to its next child.
     */
    public ViewFlipper viewFlipper;
    // 카메라 제어를 하기 위한 API객체.
    public CameraAPI mCameraAPI;
    /**
     * Set by DataInputThread for every captured frame (type 2) and sent as msg.obj of message
     * 20000, which hands the file to the native analysis.
     */
    public String mCurrentImagePath;
    public TextView neckHueText;
    public TextView avgHueText;
    public boolean isClosing;
    public TextView chinHueText;
    /**
     * Read as isStartSleepNow and written by setSleepFlag; once true, a 0x50 header no longer
     * triggers the sleep path again and DataInputThread's finally block does not schedule
     * socketFailRunnable.
     */
    public boolean isSleepRequested;
    // Capture error flag; DataInputThread clears it on every header it reads.
    public boolean isCaptureStopped;
    public TextView neckRgbText;
    public TextView chinRgbText;
    public TextView avgLText;
    public TextView chinLText;
    public TextView avgRgbText;
    public TextView cheekRgbText;
    public TextView tvResultMessage;
    /**
     * Created when the user taps join in a Wi-Fi dialog; it reports progress and the join result
     * through wifiTaskCallback.
     */
    public WiFiHelperTask wifiHelperTask;
    /**
     * Log tag returned by getLogTag for the DataInputThread exit messages.
     */
    public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();
    /**
     * Per-area x and y lists receive one pair per analysed image in message 20000; an area's x and
     * y lists always grow together, so their sizes match when updateSkintonePoint divides by them.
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
     *
     * -1 marks no index chosen yet; the same convention holds for currentIndex, pendingMode,
     * areaType, historyDiagnosisSeq, selectedDataIndex and the status fields.
     */
    public int lastIndex = -1;
    public String pairedSsid = "";
    public int pendingMode = -1;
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
    /**
     * Created in startColorCheck only while this is null, and stopped, interrupted and cleared
     * after each area result and in onPause if it is still alive, so a later region choice starts
     * a fresh checker thread.
     */
    public ImageColorCheckHandler imageColorCheckHandler = null;
    /**
     * Starts true, so a capture request from the handset is refused until startColorCheck has
     * chosen an area; set again once a measurement or the average is done.
     */
    public boolean cameraIdle = true;
    /**
     * Read from PREF_HISTORY_MODE in onInit; when true the camera API is not created, onResume
     * skips all networking and the region checkboxes are ignored.
     */
    public boolean isHistoryMode = false;
    /**
     * Read from PREF_HISTORY_DIAGNOSIS_SEQ and passed through getDiagnosisNo as the diagnosis
     * number when loadExpertHistory queries the stored record.
     */
    public int historyDiagnosisSeq = -1;
    /**
     * Set up in onInit, with the quick setup when getClientSeq() is -1; DataInputThread fills in
     * the area, LED and camera-mode codes before asking it for the name of each captured JPEG.
     */
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    /**
     * Shared by every Wi-Fi dialog on this screen; each new dialog replaces the reference, and the
     * button handlers dismiss whatever dialog the field holds when they run.
     */
    public WifiHandleDialog wifiDialog = null;
    // Shows progress while joining the paired Wi-Fi and reports a failed join to the user.
    public WiFiHelperTask.WiFiAsynckTaskCallback wifiTaskCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
        @Override
        public void onCancelRequest() {
            DiagnosisExpertSkinToneActivity.accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
        }

        @Override
        public void onPreRequest() {
            DiagnosisExpertSkinToneActivity.accessShowLoadingDialog(DiagnosisExpertSkinToneActivity.this);
        }

        @Override
        public void onResult(int result) {
            DiagnosisExpertSkinToneActivity.accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
            // Any result other than -1 counts as joined and ticks the Wi-Fi button; the try/catch
            // keeps a failed lookup or cast of btn_wifi from escaping the callback.
            if (result != -1) {
                try {
                    ((CheckBox) DiagnosisExpertSkinToneActivity.this.findViewById(R.id.btn_wifi))
                            .setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String pairedSsid = PreferenceHandler.getStrPreferences(DiagnosisExpertSkinToneActivity.this.getApplicationContext(),
                        "PAIRED_SSID");
                // Below Android 9 (API 28) a failed join shows nothing here, and no dialog is
                // built while the activity is finishing.
                if (Build.VERSION.SDK_INT >= 28 && !DiagnosisExpertSkinToneActivity.this.isFinishing()) {
                    DiagnosisExpertSkinToneActivity activity = DiagnosisExpertSkinToneActivity.this;
                    activity.wifiDialog = new WifiHandleDialog(DiagnosisExpertSkinToneActivity.contextOf(activity));
                    DiagnosisExpertSkinToneActivity dialogOwner = DiagnosisExpertSkinToneActivity.this;
                    dialogOwner.wifiDialog.setContents(String.format(dialogOwner.getString(R.string.unable_join),
                            pairedSsid))
                            .setBtnCancel(DiagnosisExpertSkinToneActivity.this.getString(R.string.btnok),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The OK button dismisses the dialog and opens the system Wi-Fi
                            // settings as a new task; the Wi-Fi button itself is not changed here.
                            DiagnosisExpertSkinToneActivity.this.wifiDialog.dismiss();
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DiagnosisExpertSkinToneActivity.this.startActivity(intent);
                        }
                    }).show();
                }
            }
        }
    };
    /**
     * Filled by loadExpertHistory from the database; only entry 0 is read back into the area
     * results.
     */
    public ArrayList<AnalysisExpertDataSet> dataSets = null;
    public int selectedDataIndex = -1;
    /**
     * Default result codes use "X" as the unknown marker; each code keeps a fixed width ("XX",
     * "XPL"), presumably so a file name built from them keeps its layout.
     *
     * These codes are preset before any measurement.
     *
     * Default codes used until a measurement supplies real ones; the X placeholders keep the same
     * length as the codes they stand for.
     */
    public String skinTypeCode = "1";
    public String lightCode = "X";
    public String firstResult = "XX";
    public String textureCode = "X";
    public String moistureCode = "XX";
    public String pixelCode = "XPL";
    /**
     * Capacity 60: once full, put blocks and offer fails, so consumers must keep draining.
     *
     * Same 60-entry bound as pollQueue.
     */
    public ArrayBlockingQueue<byte[]> readQueue = new ArrayBlockingQueue<>(60);
    public Dialog connectDialog = null;
    /**
     * Bounded like readQueue, at 60 entries.
     *
     * Bounded to 60 entries; with ArrayBlockingQueue a producer blocks on put or gets false from
     * offer once it is full.
     *
     * Bounded buffer of raw frames between the two streaming threads; it holds at most 60 entries.
     */
    public ArrayBlockingQueue<byte[]> pollQueue = new ArrayBlockingQueue<>(60);
    /**
     * Fill level of pollQueue from which DataInputThread queues only preview frames.
     */
    public int inputQueueThreshold = 5;
    /**
     * Fill level of pollQueue from which LiveImageUpdateThread passes on only preview frames.
     */
    public int queueThreshold = 20;
    // Frame type of the last live frame queued, and the last status value the handset reported.
    public int lastFrameType = -1;
    /**
     * Updated only when a 0x20 header carries an extend_data different from this value; each
     * change also posts message 5 with the new value.
     */
    public int currentStatus = -1;
    public Toast toast = null;
    public int MSG_RESET_SLEEP;
    public Dialog waitDialog;
    public Handler handler;
    public Dialog messageDialog;
    public Dialog alertDialog;
    /**
     * Connection state labels.
     */
    public int CONNECT_STATE_NONE;
    public int CONNECT_STATE_CONNECTING;
    public int CONNECT_STATE_CONNECTED;
    public int CONNECT_STATE_FAILED;
    public int CONNECT_STATE_TIMEOUT;
    public int connectRetryCount;
    public boolean isAnalyzing;
    public boolean capturing;

	public Object resultLock;
	/**
	 * Bound to layout_value_neck in onInit; getType7Layout returns it as the neck result row.
	 */
	public LinearLayout layoutStepFour;
	public CheckBox cheekCheckBox;
	public CheckBox chinCheckBox;
	public WifiConnectedStatus wifiStatus;
	public TextView headRgbText;
	public boolean isCapturing2;
	/**
	 * Loop condition of DataInputThread. startStreaming sets it true before the threads start;
	 * onResume clears it, and the reader clears it on a read timeout or a sleep header.
	 */
	public boolean isRunning;

	/**
	 * Camera mode labels; pendingMode is compared against these, and -1 in pendingMode means
	 * none pending.
	 */
	public final int MODE_NONE = 0;
	public final int MODE_PREVIEW = 1;

	/**
	 * Also posted as the literal 2 by DataInputThread when a header has bits in 0xF00 while an
	 * area is selected; the handler refuses it while cameraIdle is true.
	 */
	public final int MSG_START_CAPTURE = 2;
	public final int SHORT_DELAY = 333;
	/**
	 * These ids are also posted as literals in this class: 10000 one second after the decoder is
	 * ready, 20000 with a saved image path, 40000 from btn_analysis and 50000 after history
	 * loading, so changing a value means changing those calls too.
	 */
	public final int MSG_AUTO_FOCUS = 10000;
	public final int MSG_SKIN_TONE_ANALYSIS = 20000;
	public final int MSG_SET_BACKGROUND = 30000;
	public final int MSG_AVERAGE_COLOR = 40000;
	public final int MSG_SHOW_RESULT = 50000;

	public final int MSG_CHECK_LIGHT = 11111;
	public final int MSG_CHECK_CAMERA = 10101;

	/**
	 * DataInputThread posts 1010 when a header's base type is 0x40 and 1011 when it is 0x50; 1020
	 * only logs.
	 */
	public final int MSG_READY_SLEEP = 1010;
	public final int MSG_START_SLEEP = 1011;
	public final int MSG_RESET_RESOLUTION = 1020;

	/**
	 * Holds the sleep dialog built for MSG_READY_SLEEP; onPause dismisses and clears it if it is
	 * showing.
	 */
	public Dialog progressDialog = null;
	public Dialog loadingDialog = null;
	public Handler delayHandler = new Handler();

	// Shown when the device could not join the paired Wi-Fi: a dialog on Android 9+, the Wi-Fi helper otherwise.
	public Runnable pairFailRunnable = new Runnable() {
		@Override
		public void run() {
			accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
			// Hiding the loading dialog and resetting the Wi-Fi button run even while finishing;
			// only the dialog or helper screen below is skipped then.
			accessApplyWifiState(DiagnosisExpertSkinToneActivity.this, false);

			if(!isFinishing()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

					String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

					wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
					wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling the dialog and pressing its button both untick
									// the Wi-Fi button, so neither way out leaves it ticked.
									CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
									checkboxWifi.setChecked(false);
								}
							}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiDialog.dismiss();
							CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
							checkboxWifi.setChecked(false);
						}
					}).show();
				} else {
					// The helper screen is told about the different resolution only when the
					// capture-stopped flag is set. SINGLE_TOP reuses a helper that is already on
					// top.
					if(isCaptureStopped(DiagnosisExpertSkinToneActivity.this)){
						startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}else{
						startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}
	};

	/**
	 * Same steps as pairFailRunnable, except that the isFinishing check guards only the helper
	 * launch below Android 9; the dialog on Android 9 and later is built regardless.
	 */
	public Runnable connectFailRunnable = new Runnable() {
		@Override
		public void run() {
			accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
			accessApplyWifiState(DiagnosisExpertSkinToneActivity.this, false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

				wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
						.setCancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
								checkboxWifi.setChecked(false);
							}
						}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
						CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
						checkboxWifi.setChecked(false);
					}
				}).show();
			} else {
				if (isFinishing()) {
					return;
				}

				if (isCaptureStopped(DiagnosisExpertSkinToneActivity.this)) {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				} else {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	};

	/**
	 * Posted by DataInputThread's finally block two seconds after the reader ends, unless a sleep
	 * was requested, the sleep dialog is up, or the activity is finishing or paused; onPause
	 * removes any pending post. Its body matches connectFailRunnable.
	 */
	public Runnable socketFailRunnable = new Runnable() {
		@Override
		public void run() {
			accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
			accessApplyWifiState(DiagnosisExpertSkinToneActivity.this, false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String alertMsg = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

				wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				wifiDialog.setContents(String.format(getString(R.string.unable_join),alertMsg))
						.setCancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CheckBox checkboxWifi = (CheckBox)findViewById(R.id.btn_wifi);
								checkboxWifi.setChecked(false);
							}
						}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
						CheckBox checkboxWifi = (CheckBox) findViewById(R.id.btn_wifi);
						checkboxWifi.setChecked(false);
					}
				}).show();
			} else {
				if (isFinishing()) {
					return;
				}

				if (isCaptureStopped(DiagnosisExpertSkinToneActivity.this)) {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				} else {
					startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	};

	// Measured area codes, also used as the point type on the skin tone graph.
	public final int TYPE_CODE_2 = 2;
	public final int TYPE_CODE_23 = 23;
	public final int TYPE_CODE_6 = 6;
	public final int TYPE_CODE_7 = 7;
	/**
	 * Passed as the point type for the averaged result on the graph; updateSkintonePoint passes
	 * the literal 100 as well.
	 */
	public final int SCORE_MAX = 100;

	/**
	 * Set by startColorCheck from the chosen region. While it is -1 DataInputThread posts no
	 * capture messages, and message 20000 stores a result only when it matches one of the four
	 * area codes; its value also becomes the area part of each saved image name.
	 */
	public int areaType = -1;

	public DiagnosisExpertSkinToneActivity() {
		// Created in the constructor, so it already exists when onInit runs and when the streaming
		// threads and ImageColorCheckHandler are given it or post to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case MSG_READY_SLEEP:
						// Keeps a second sleep warning from opening another dialog while one is
						// shown.
						if(isShowSleepMessage){
							return;
						}
						Log.d("TEST","HANDLE_READY_SLEEP!");
						isShowSleepMessage = true;
						// A new dialog is built for each warning and stored through
						// setProgressDialog, which is where onPause finds and dismisses it.
						LinearLayout sleepLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
						setProgressDialog(DiagnosisExpertSkinToneActivity.this, new Dialog(DiagnosisExpertSkinToneActivity.this));
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).setContentView(sleepLayout);
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).setCanceledOnTouchOutside(true);
						getProgressDialog(DiagnosisExpertSkinToneActivity.this).show();

						final ImageView mainImage = ((ImageView)getProgressDialog(DiagnosisExpertSkinToneActivity.this).findViewById(R.id.img_contents));
						// A serial number starting with DVA shows img_cdp and any other serial
						// shows img_cnd; the shake animation is cleared when the dialog is
						// accepted.
						if (PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER").startsWith("DVA")) {
							mainImage.setImageResource(R.drawable.img_cdp);
						} else {
							mainImage.setImageResource(R.drawable.img_cnd);
						}
						mainImage.startAnimation(AnimationUtils.loadAnimation(getActivityContext(DiagnosisExpertSkinToneActivity.this), R.anim.shake));

						getProgressDialog(DiagnosisExpertSkinToneActivity.this).findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getProgressDialog(DiagnosisExpertSkinToneActivity.this).dismiss();
								mainImage.clearAnimation();
								isShowSleepMessage = false;
							}
						});
						break;

					case MSG_START_SLEEP:
						// Clearing the flag lets a later 1010 show the warning again;
						// DataInputThread has normally set the sleep flag already before it posts
						// 1011.
						isShowSleepMessage = false;
						Log.d("TEST","HANDLE_START_SLEEP!");
						setSleepFlag(DiagnosisExpertSkinToneActivity.this, true);
						break;

					//CAMERA
					case MSG_START_CAPTURE:
						// Refused while cameraIdle is true, that is before a region has been
						// chosen or after a result or average was stored. If cameraModeActive is
						// false this press only sets it, switches the camera to skin-tone mode and
						// returns; a later press sends the capture command.
						if (accessCameraIdle(DiagnosisExpertSkinToneActivity.this)) {
							Toast.makeText(getActivityContext(DiagnosisExpertSkinToneActivity.this), getResources().getString(R.string.msglblvalidprg), Toast.LENGTH_SHORT).show();
							return;
						}
						// LED is off: switch it on first
						if (!isLedOn(DiagnosisExpertSkinToneActivity.this)) {
							setLedOn(DiagnosisExpertSkinToneActivity.this, true);
							mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
							return;
						}
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								// The command goes out on a background task; DataInputThread saves
								// any frame of type 2 to a file and posts it as 20000, which is
								// how a captured image reaches the analysis.
								ClientSocket.sendCommandCaptureControl();
								return null;
							}
						}).execute();
						break;

					case MSG_RESET_RESOLUTION:
						// Only logs; no state is reset.
						Log.d("TEST","HANDLE_RESET_RESOLUTION!");
						break;

					// Posted by DataInputThread one second after the decoder is set up; the
					// autofocus command is sent on a background task.
					case MSG_AUTO_FOCUS:
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								ClientSocket.sendCommandAutoFocusControl(true);
								return null;
							}
						}).execute();

						// The Wi-Fi button is set to working right after the focus task is queued,
						// not after the device replies.
						accessApplyWifiState(DiagnosisExpertSkinToneActivity.this, true);
						break;

					case MSG_SKIN_TONE_ANALYSIS :
						// Path of the JPEG written by DataInputThread; the native analysis reads
						// that file.
						final String imagePath = (String) msg.obj;
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								return new JNIImageProCW().skinToneJni(imagePath, 2);
							}

							@Override
							public void onPostExecute(Object result) {
								accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);
								setCameraIdle(DiagnosisExpertSkinToneActivity.this, true);
								// The native result is split on "_": for example
								// "120_85_200_160_140_65_12" gives x 120 and y 85 for the graph,
								// RGB text "200 / 160 / 140", L "65" and a "12". A result with
								// fewer than seven fields throws when its fields are indexed.
								String value = (String) result;
								Log.d("TEST","value: "+value);
								String splitValue[] = value.split("_");
								String x = splitValue[0];
								String y = splitValue[1];
								String L = splitValue[5];
								String a = splitValue[6];

								// The area comes from areaType when the result arrives; any value
								// other than the four codes stores nothing, but the cleanup after
								// the switch still runs.
								switch (getCurrentAreaType(DiagnosisExpertSkinToneActivity.this)) {
									// Marks the head measured, plots the point, keeps the raw
									// string for later averaging and the x/y pair for the running
									// sums, then fills the head row with the RGB, L and a fields.
									case TYPE_CODE_2: {
										setType2Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_2);
										getType2Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType2Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType2Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType2Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType2Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType2Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType2Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType2Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType2Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType2RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType2LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType2AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									// Same steps as the head case, writing the cheek lists,
									// cheekChecked and the cheek row; the chin (6) and neck (7)
									// cases below differ only in their lists, flag and views.
									case TYPE_CODE_23: {
										setType23Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_23);
										getType23Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType23Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType23Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType23Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType23Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType23Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType23Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType23Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType23LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType23AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									case TYPE_CODE_6: {
										setType6Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_6);
										getType6Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType6Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType6Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType6Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType6Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType6Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType6Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType6Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType6Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType6RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType6LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType6AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
									case TYPE_CODE_7: {
										setType7Measured(DiagnosisExpertSkinToneActivity.this, true);
										getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y), TYPE_CODE_7);
										getType7Results(DiagnosisExpertSkinToneActivity.this).add(value);
										getType7Xs(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(x));
										getType7Ys(DiagnosisExpertSkinToneActivity.this).add(Integer.parseInt(y));
										int sumX = 0;
										int sumY = 0;
										for (int i = 0; i < getType7Xs(DiagnosisExpertSkinToneActivity.this).size(); i++) {
											sumX += ((Integer) getType7Xs(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
											sumY += ((Integer) getType7Ys(DiagnosisExpertSkinToneActivity.this).get(i)).intValue();
										}
										int avgX = sumX / getType7Xs(DiagnosisExpertSkinToneActivity.this).size();
										int avgY = sumY / getType7Ys(DiagnosisExpertSkinToneActivity.this).size();
										getType7Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
										getType7RgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] + " / " + splitValue[3] + " / " + splitValue[4]);
										getType7LText(DiagnosisExpertSkinToneActivity.this).setText(L);
										getType7AText(DiagnosisExpertSkinToneActivity.this).setText(a);
										break;
									}
								}

								// Order matters here. The analysis button check runs before the
								// color checker is stopped, and before the selection is cleared
								// and the LED turned off for the next area.
								accessShowAnalysisButtonIfReady(DiagnosisExpertSkinToneActivity.this);
								// Stopping and clearing the checker here means the next
								// startColorCheck creates a new one, since it only builds a
								// checker while the field is null.
								if (getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this) != null && getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).isAlive()) {
									getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).onStopCheking();
									getImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this).interrupt();
									setImageColorCheckHandler(DiagnosisExpertSkinToneActivity.this, (ImageColorCheckHandler) null);
								}
								// Clearing the checkboxes and switching the LED off end this
								// area's measurement; with cameraIdle set true above, a capture is
								// refused until a region is ticked again.
								clearAreaSelection(DiagnosisExpertSkinToneActivity.this);
								accessTurnOffLed(DiagnosisExpertSkinToneActivity.this);
								// A new Handler on the main thread resets the swatch to white
								// after 500 ms.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										getColorView(DiagnosisExpertSkinToneActivity.this).setBackgroundColor(Color.WHITE);
									}
								}, 500L);
							}

							@Override
							public void onPreExecute() {
								// The wait dialog opens before the native analysis starts. It is
								// closed in onPostExecute through accessHideLoadingDialog.
								accessShowLoadingDialog(DiagnosisExpertSkinToneActivity.this);
							}
						}).execute();
						break;

					case MSG_SET_BACKGROUND :
						// msg.obj must be an int array holding red, green and blue in its first
						// three entries.
						int[] rgb = (int[]) msg.obj;
						getColorView(DiagnosisExpertSkinToneActivity.this).setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
						break;

					case MSG_AVERAGE_COLOR:
						(new AsyncTask<Object, Object, Object>() {
							@Override
							public Object doInBackground(Object... params) {
								// Runs off the main thread: each area's averaged result is written
								// to its result field, and the overall average is returned to
								// onPostExecute.
								JNIImageProCW jniGetColor = new JNIImageProCW();

								// xs, ys and rs collect fields 2, 3 and 4 (R, G, B) of each
								// measurement, one slot per measurement, and are cleared between
								// areas.
								ArrayList<Integer> xs = new ArrayList<Integer>();
								ArrayList<Integer> ys = new ArrayList<Integer>();
								ArrayList<Integer> rs = new ArrayList<Integer>();

								if(isExpertMode(DiagnosisExpertSkinToneActivity.this)){
									// With two or more cheek measurements the first three are
									// passed, missing slots as 0, with the full list size as the
									// count: two results give (R1, R2, 0, G1, G2, 0, B1, B2, 0, 2,
									// 2). A single measurement is copied unchanged; with none the
									// previous cheek result stays.
									if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										// averages up to three measurements, missing ones padded with 0
										for (int i = 0; i < 3; i++) {
											if(i < getType23Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s1[] = ((String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s1[2]));
												ys.add(Integer.parseInt(b1s1[3]));
												rs.add(Integer.parseInt(b1s1[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType23Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType23Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType23Result(DiagnosisExpertSkinToneActivity.this, (String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									// The neck results are averaged the same way into neckResult.
									if(getType7Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType7Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s2[] = ((String) getType7Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s2[2]));
												ys.add(Integer.parseInt(b1s2[3]));
												rs.add(Integer.parseInt(b1s2[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType7Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType7Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType7Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType7Result(DiagnosisExpertSkinToneActivity.this, (String) getType7Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();
									// The overall expert average combines the cheek and neck
									// results, with the third slot 0 and a count of 2;
									// btn_analysis posts 40000 only when both lists hold an entry,
									// so both result strings have been set before they are split
									// here.
									String b1s[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b1s[2]));
									ys.add(Integer.parseInt(b1s[3]));
									rs.add(Integer.parseInt(b1s[4]));

									b1s = getType7Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b1s[2]));
									ys.add(Integer.parseInt(b1s[3]));
									rs.add(Integer.parseInt(b1s[4]));

									return jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), 0, ys.get(0), ys.get(1), 0, rs.get(0), rs.get(1),0 , 2, 2);
								}else{
									// The three-region mode averages head, cheek and chin the same
									// way, each into its own result field.
									if(getType2Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType2Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s1[] = ((String) getType2Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s1[2]));
												ys.add(Integer.parseInt(b1s1[3]));
												rs.add(Integer.parseInt(b1s1[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType2Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType2Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType2Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType2Result(DiagnosisExpertSkinToneActivity.this, (String) getType2Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType23Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s2[] = ((String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s2[2]));
												ys.add(Integer.parseInt(b1s2[3]));
												rs.add(Integer.parseInt(b1s2[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType23Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType23Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType23Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType23Result(DiagnosisExpertSkinToneActivity.this, (String) getType23Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();

									if(getType6Results(DiagnosisExpertSkinToneActivity.this).size() > 1){
										for (int i = 0; i < 3; i++) {
											if(i < getType6Results(DiagnosisExpertSkinToneActivity.this).size()){
												String b1s3[] = ((String) getType6Results(DiagnosisExpertSkinToneActivity.this).get(i)).split("_");
												xs.add(Integer.parseInt(b1s3[2]));
												ys.add(Integer.parseInt(b1s3[3]));
												rs.add(Integer.parseInt(b1s3[4]));
											}else{
												xs.add(0);
												ys.add(0);
												rs.add(0);
											}
										}
										setType6Result(DiagnosisExpertSkinToneActivity.this, jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, getType6Results(DiagnosisExpertSkinToneActivity.this).size()));
									}else if(getType6Results(DiagnosisExpertSkinToneActivity.this).size() == 1){
										setType6Result(DiagnosisExpertSkinToneActivity.this, (String) getType6Results(DiagnosisExpertSkinToneActivity.this).get(0));
									}

									xs.clear();
									ys.clear();
									rs.clear();
									// The overall average passes the head, cheek and chin results
									// as the three slots with a count of 3.
									String b2s1[] = getType2Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s1[2]));
									ys.add(Integer.parseInt(b2s1[3]));
									rs.add(Integer.parseInt(b2s1[4]));

									b2s1 = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s1[2]));
									ys.add(Integer.parseInt(b2s1[3]));
									rs.add(Integer.parseInt(b2s1[4]));

									String b2s2[] = getType6Result(DiagnosisExpertSkinToneActivity.this).split("_");
									xs.add(Integer.parseInt(b2s2[2]));
									ys.add(Integer.parseInt(b2s2[3]));
									rs.add(Integer.parseInt(b2s2[4]));

									return jniGetColor.colorAverageRGBJni(xs.get(0), xs.get(1), xs.get(2), ys.get(0), ys.get(1), ys.get(2), rs.get(0),rs.get(1), rs.get(2), 2, 3);
								}
							}

							@Override
							public void onPreExecute() {

							}

							@Override
							public void onPostExecute(Object result) {
								// Marks the camera idle, so another capture needs a region to be
								// chosen first.
								setCameraIdle(DiagnosisExpertSkinToneActivity.this, true);
								String value = (String)result;
								Log.d("TEST","value: "+value);

								// Storing the average in sSeqDiagnosis is what lets the back and
								// main buttons save a record.
								setAverageResult(DiagnosisExpertSkinToneActivity.this, value);

								String splitValue[] = value.split("_");

								String x = splitValue[0];
								String y = splitValue[1];
								String L = splitValue[5];
								String a = splitValue[6];

								// The average is plotted with SCORE_MAX (100) as its point type
								// and shown in the average row.
								getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(x), Integer.parseInt(y),SCORE_MAX);
								getAverageLayout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
								getAverageRgbText(DiagnosisExpertSkinToneActivity.this).setText(splitValue[2] +" / " +splitValue[3] + " / "+splitValue[4]);
								getAverageLText(DiagnosisExpertSkinToneActivity.this).setText(L);
								getAverageAText(DiagnosisExpertSkinToneActivity.this).setText(a);
							}
						} ).execute();
						break;

					case MSG_CHECK_LIGHT:
						// While cameraModeActive is true, clears it and switches the LED off with
						// a toast; when it is already false this only logs.
						if(isLedOn(DiagnosisExpertSkinToneActivity.this)){
							Log.d("TEST", "계속 같은 곳이 반복된다는 것으로써 사용을 하지 않는 경우");
							setLedOn(DiagnosisExpertSkinToneActivity.this, false);
							accessTurnOffLed(DiagnosisExpertSkinToneActivity.this);
							Toast.makeText(getActivityContext(DiagnosisExpertSkinToneActivity.this), "LED OFF", Toast.LENGTH_LONG).show();
						}else{
							Log.d("TEST", "이미꺼져 있는 것이 반복이므로 패스");
						}
						break;
					case MSG_CHECK_CAMERA:
						// The opposite case: when cameraModeActive is false, switches the camera
						// to skin-tone mode and sets the flag; when it is already true this only
						// logs.
						if(isLedOn(DiagnosisExpertSkinToneActivity.this)){
							Log.d("TEST","사용중이므로 패스");
						}else{
							mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
							setLedOn(DiagnosisExpertSkinToneActivity.this, true);
							Log.d("TEST","움직이고 있다는 것 LED 킬것");
						}
						break;

					case MSG_SHOW_RESULT:
						// Rebuilds the display from the stored results: each result string is
						// appended to its area list, which lets btn_analysis's size checks pass,
						// and is plotted with its area code. Only the RGB text is filled; the L
						// and a texts keep what they held.
						if(isExpertMode(DiagnosisExpertSkinToneActivity.this)){
							String first[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType23Results(DiagnosisExpertSkinToneActivity.this).add(getType23Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(first[0]), Integer.parseInt(first[1]),TYPE_CODE_23);
							getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(first[2] +" / "+first[3] + " / "+first[4]);

							String second[] = getType7Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType7Results(DiagnosisExpertSkinToneActivity.this).add(getType7Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(second[0]), Integer.parseInt(second[1]),TYPE_CODE_7);
							getType7Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType7RgbText(DiagnosisExpertSkinToneActivity.this).setText(second[2] +" / "+second[3] + " / "+second[4]);
						}else{
							String first[] = getType2Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType2Results(DiagnosisExpertSkinToneActivity.this).add(getType2Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(first[0]), Integer.parseInt(first[1]),TYPE_CODE_2);
							getType2Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType2RgbText(DiagnosisExpertSkinToneActivity.this).setText(first[2] +" / "+first[3] + " / "+first[4]);

							String second[] = getType23Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType23Results(DiagnosisExpertSkinToneActivity.this).add(getType23Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(second[0]), Integer.parseInt(second[1]),TYPE_CODE_23);
							getType23Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType23RgbText(DiagnosisExpertSkinToneActivity.this).setText(second[2] +" / "+second[3] + " / "+second[4]);

							String third[] = getType6Result(DiagnosisExpertSkinToneActivity.this).split("_");
							getType6Results(DiagnosisExpertSkinToneActivity.this).add(getType6Result(DiagnosisExpertSkinToneActivity.this));
							getSkintoneGraph(DiagnosisExpertSkinToneActivity.this).setPoint(Integer.parseInt(third[0]), Integer.parseInt(third[1]),TYPE_CODE_6);
							getType6Layout(DiagnosisExpertSkinToneActivity.this).setVisibility(View.VISIBLE);
							getType6RgbText(DiagnosisExpertSkinToneActivity.this).setText(third[2] +" / "+third[3] + " / "+third[4]);
						}

						// The analysis button is shown in both modes once the stored results are
						// displayed.
						findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
						break;

				}
			}
		};
	}

    public int currentIndex = -1;

    public CheckBox firstCheckBox;
    public CheckBox secondCheckBox;
    public CheckBox thirdCheckBox;
    public CheckBox fourthCheckBox;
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

    public int captureMode;
    public Object lockObject;
    public boolean ledCheckDone;
    public boolean colorCheckDone;
    public boolean isStopping;

    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    public Dialog dialogA;
    public Dialog dialogC;
    public Dialog dialogE;

    public static boolean accessIsConnected(DiagnosisExpertSkinToneActivity activity) {
        return activity.isConnected;
    }

    public static ArrayList accessFocusValues(DiagnosisExpertSkinToneActivity activity) {
        return activity.focusValues;
    }

    public static boolean accessColorCheckDone(DiagnosisExpertSkinToneActivity activity) {
        return activity.colorCheckDone;
    }

    /**
     * Returns currentStatus, the last status value a 0x20 header reported.
     */
    public static int accessQueryStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.queryStatus();
    }

    public static TextView accessResultText7(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText7;
    }

    public static TextView accessResultText8(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText8;
    }

    public static boolean accessIsStopping(DiagnosisExpertSkinToneActivity activity) {
        return activity.isStopping;
    }

    /**
     * Recomputes the combined graph point through updateSkintonePoint.
     */
    public static void accessRefreshState(DiagnosisExpertSkinToneActivity activity) {
        activity.refreshState();
    }

    public static void accessOnBackgroundThreadStop(DiagnosisExpertSkinToneActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static void accessFinishProcess(DiagnosisExpertSkinToneActivity activity) {
        activity.finishProcess();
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
     * A value of -1 selects the quick file-naming setup in onInit; the same value is saved as the
     * record's client id.
     */
    public static int accessClientSeq(DiagnosisExpertSkinToneActivity activity) {
        return activity.getClientSeq();
    }

    public static int accessLastIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastIndex;
    }

    public static int accessCurrentIndex(DiagnosisExpertSkinToneActivity activity) {
        return activity.currentIndex;
    }

    public static String accessPairedSsid(DiagnosisExpertSkinToneActivity activity) {
        return activity.pairedSsid;
    }

    public static int accessPendingMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.pendingMode;
    }

    public static boolean accessLedCheckDone(DiagnosisExpertSkinToneActivity activity) {
        return activity.ledCheckDone;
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

    /**
     * True means no region is selected or the last one is finished; MSG_START_CAPTURE checks it
     * first.
     */
    public static boolean accessCameraIdle(DiagnosisExpertSkinToneActivity activity) {
        return activity.cameraIdle;
    }

    public static String accessCaptureText(DiagnosisExpertSkinToneActivity activity) {
        return activity.captureText;
    }

    public static ArrayList accessPigmentNames(DiagnosisExpertSkinToneActivity activity) {
        return activity.pigmentNames;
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

    public static LinearLayout accessGraphLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.graphLayout;
    }

    /**
     * showLoadingDialog and hideLoadingDialog share one dialog, so several shows are closed by a
     * single hide.
     */
    public static void accessShowLoadingDialog(DiagnosisExpertSkinToneActivity activity) {
        activity.showLoadingDialog();
    }

    public static void accessHideLoadingDialog(DiagnosisExpertSkinToneActivity activity) {
        activity.hideLoadingDialog();
    }

    public static TextView accessResultText9(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText9;
    }

    public static TextView accessResultText10(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText10;
    }

    public static LinearLayout accessNeckMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckMeasLayout;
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

    public static LinearLayout accessCheekMeasLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekMeasLayout;
    }

    public static TextView accessCheekMeasKeyText(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekMeasKeyText;
    }

    public static boolean accessIsHistoryMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.isHistoryMode;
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

    public static ArrayList accessExposureValues(DiagnosisExpertSkinToneActivity activity) {
        return activity.exposureValues;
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

    public static Runnable accessConnectFailRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.connectFailRunnable;
    }

    public static Handler accessHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.handler;
    }

    public static Runnable accessPairFailRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.pairFailRunnable;
    }

    public static TextView accessResultText3(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText3;
    }

    public static TextView accessResultText4(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText4;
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

    public static TextView accessResultText6(DiagnosisExpertSkinToneActivity activity) {
        return activity.resultText6;
    }

    /**
     * Dismissing and clearing dialogC makes the next showLoadingDialog build a fresh dialog; with
     * no dialog this does nothing.
     */
    private void hideLoadingDialog() {
        if (dialogC != null) {
            dialogC.dismiss();
            dialogC = null;
        }
    }

    /**
     * Called by DataInputThread when a frame's payload does not arrive in time, and through
     * accessOnBackgroundThreadStop. The socket is disconnected on a background task and only then
     * are both streaming threads interrupted; the thread fields keep their references.
     */
    private void onBackgroundThreadStop() {
        hideLoadingDialog();

        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object o) {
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
     * Does nothing while finishing. The dialog is built once and reused until hideLoadingDialog
     * clears it, and it cannot be cancelled by the user, so each show needs a path that hides it.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (dialogC == null) {
                ImageView progressView = new ImageView(context);
                progressView.setBackgroundResource(R.drawable.ic_loading_n2);
                progressView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));

                dialogC = new Dialog(context);
                dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogC.setContentView(progressView);
                dialogC.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogC.setCancelable(false);
            }
            dialogC.show();
        }
    }

    public CheckBox mChkHead;
    public CheckBox mChkCheek;
    public TextView mTxtGreenVal;

    public LinearLayout llChinVal;

    public int optimalX;
    public ArrayList<Integer> xPosition = new ArrayList<Integer>();

    // Per-area results (x_y_R_G_B_L_a) of head (2), cheek (23), chin (6) and neck (7), in this
    // order; the getType*Results accessors hand them to the message handler.
    public ArrayList<String> melaninEnergy = new ArrayList<>();
    public ArrayList<String> pigmentation = new ArrayList<>();
    public ArrayList<String> skintoneAvg = new ArrayList<>();
    public ArrayList<String> skintoneMakeup = new ArrayList<>();

    public Thread scanThred_1;
    public Thread scanThred_2;

    /**
     * Toggled by btn_analysis: switching it on posts the averaging message, switching it off
     * clears the graph's capture mode.
     */
    public boolean viewZoom;

    public ArrayBlockingQueue<byte[]> drawQueue = new ArrayBlockingQueue<byte[]>(60);

    public Dialog dialogConnect = null;
    public ArrayBlockingQueue<byte[]> scanQueue = new ArrayBlockingQueue<byte[]>(60);

    public ArrayList<CheckBox> listChkBtn;

    public int woodCheckRetry = 5;
    public int timeoutCnt = 20;
    public int lastSendingStatus = -1;

    // The average tone set by MSG_AVERAGE_COLOR (setAverageResult); saved as the skin tone average.
    public String sSeqDiagnosis = "";
    public Object syncLock;
    public boolean isConnecting;

    /**
     * Routes every button and checkbox on this screen by view id. In history mode, the back and
     * main buttons leave for DiagnosisCompareActivity, and the region checkboxes are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_back:
                // History mode takes priority over saving. The screen goes straight to
                // DiagnosisCompareActivity and no expert record is written.
                if (isHistoryMode) {
                    startActivity(new Intent(context, DiagnosisCompareActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                    break;
                }

                // A record is written only once the analysis has produced the average tone.
                // Without it the screen just navigates to program selection and nothing is saved.
                if(!TextUtils.isEmpty(sSeqDiagnosis)){
                    new AsyncTask<Object, Object, Object>() {
                        private DbSkinAdapter dbSkinAdapter = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... arg0) {
                            // The returned row id is cast to int and only logged in onPostExecute.
                            int res = -1;
                            dbSkinAdapter = DbSkinAdapter.getInstance(contextOf(DiagnosisExpertSkinToneActivity.this));
                            dbSkinAdapter.open();

                            // The diagnosis date is local time written as four-digit year, month,
                            // day, an underscore, then 24-hour hour, minute and second.
                            Date now = new Date();
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String dayTime = sdfNow.format(now);

                            AnalysisExpertDataSet analysisExpertDataSet = new AnalysisExpertDataSet();
                            // The back path and the main-button path below save the same
                            // record; the two save blocks differ only in their destination.
                            analysisExpertDataSet.setAnalysisExpertClientID(accessClientSeq(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertDiagDate(dayTime);
                            analysisExpertDataSet.setAnalysisExpertSensitivity(sensitivityOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityMoisture(sensitivityMoistureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityQA(sensitivityQaOf(DiagnosisExpertSkinToneActivity.this));
                            // The four area results come from averaging (40000) or from history;
                            // an area outside the current mode keeps its initial empty string, and
                            // the average comes from sSeqDiagnosis.
                            analysisExpertDataSet.setAnalysisExpertSkintoneHead(getType2Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneCheek(getType23Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneChin(getType6Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneNeck(getType7Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneAvg(getAverageResult(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertBlackhead(blackheadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkinTexture(skinTextureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertComments(commentsOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve1(reserve1Of(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve2(reserve2Of(DiagnosisExpertSkinToneActivity.this));
                            res = (int)dbSkinAdapter.addAnalysisExpert(analysisExpertDataSet);

                            return res;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            Log.d("TEST", "ADD DIAG SEQ: " + result);

                            // The adapter is closed on the main thread after the insert, then
                            // program selection replaces this screen.
                            dbSkinAdapter.close();

                            Intent intent = new Intent(contextOf(DiagnosisExpertSkinToneActivity.this), DiagnosisSelectProgramActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }.execute();

                }else{
                    Intent intent = new Intent(context, DiagnosisSelectProgramActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.btn_analysis:
                // Child 1 of the flipper blocks the button entirely, including the path that
                // switches zoom off.
                if ((viewFlipper.getDisplayedChild() == 1))
                    return;

                if(expertMode){
                    // These are the per-area result lists filled by messages 20000 and 50000:
                    // expert mode needs cheek (skintoneAvg) and neck (skintoneMakeup), the other
                    // mode head (melaninEnergy), cheek (skintoneAvg) and chin (pigmentation).
                    if ( (skintoneAvg.size() < 1) || (skintoneMakeup.size() < 1) ){
                        Toast alert = Toast.makeText(getApplicationContext(), R.string.alert_skintone_checked, Toast.LENGTH_LONG);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                        return;
                    }
                }else{
                    if ( (melaninEnergy.size() < 1) || (skintoneAvg.size() < 1) || (pigmentation.size() < 1) ){
                        Toast alert = Toast.makeText(getApplicationContext(), R.string.alert_skintone_checked, Toast.LENGTH_LONG);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                        return;
                    }
                }

                // The analysis button toggles zoom. Turning zoom on clears every region checkbox
                // first so no region stays selected, then posts message 40000 to the handler.
                // Turning zoom off takes the graph out of capture mode.
                if (!viewZoom) {
                    uncheckAllParts();

                    viewZoom = true;

                    // 40000 is MSG_AVERAGE_COLOR.
                    handler.sendEmptyMessage(40000);
                } else {
                    viewZoom = false;

                    skintoneGraph.clearCaptureMode();
                }
                break;
            case R.id.btn_to_main:
                if (isHistoryMode) {
                    startActivity(new Intent(context, DiagnosisCompareActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                    break;
                }

                // Same save-then-navigate flow as the back button, but it goes to MainActivity
                // with a fade transition.
                if(!TextUtils.isEmpty(sSeqDiagnosis)){
                    new AsyncTask<Object, Object, Object>() {
                        private DbSkinAdapter dbSkinAdapter = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... arg0) {
                            int res = -1;
                            dbSkinAdapter = DbSkinAdapter.getInstance(contextOf(DiagnosisExpertSkinToneActivity.this));
                            dbSkinAdapter.open();

                            Date now = new Date();
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String dayTime = sdfNow.format(now);

                            AnalysisExpertDataSet analysisExpertDataSet = new AnalysisExpertDataSet();
                            analysisExpertDataSet.setAnalysisExpertClientID(accessClientSeq(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertDiagDate(dayTime);
                            analysisExpertDataSet.setAnalysisExpertSensitivity(sensitivityOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityMoisture(sensitivityMoistureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityQA(sensitivityQaOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneHead(getType2Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneCheek(getType23Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneChin(getType6Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneNeck(getType7Result(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneAvg(getAverageResult(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertBlackhead(blackheadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkinTexture(skinTextureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertComments(commentsOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve1(reserve1Of(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve2(reserve2Of(DiagnosisExpertSkinToneActivity.this));
                            res = (int)dbSkinAdapter.addAnalysisExpert(analysisExpertDataSet);

                            return res;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            Log.d("TEST", "ADD DIAG SEQ: " + result);

                            dbSkinAdapter.close();

                            Intent intent = new Intent(contextOf(DiagnosisExpertSkinToneActivity.this), MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            finish();
                        }
                    }.execute();

                }else{
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }

                break;
            // The four region checkboxes share one pattern. Each is ignored in history mode, is
            // made the only checked box, and then starts a color check with its own code: head 2,
            // cheek 23, chin 6, neck 7.
            case R.id.chk_head:
                if (isHistoryMode)
                    return;

                // Clicking an already ticked box unticks it and selectExclusiveCheckBox ticks it
                // again, so tapping a region never deselects it; a repeat tap restarts the check
                // with the same code.
                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(2);
                break;
            case R.id.chk_cheek:
                if (isHistoryMode)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(23);
                break;
            case R.id.chk_chin:
                if (isHistoryMode)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(6);
                break;
            case R.id.chk_neck:
                if (isHistoryMode)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(7);
                break;

            // Chooses the two-region set (cheek, neck); the makeup layout is hidden and the main
            // layout slides in.
            case R.id.btn_yes:  //Show Main Page
                findViewById(R.id.layout_makeup).setVisibility(View.GONE);
                findViewById(R.id.layout_makeup).startAnimation(fadeOutAnim);
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main).startAnimation(mainShowAnim);

                expertMode = true;
                updateLayoutVisibility(expertMode);
                break;

            // Chooses the three-region set (head, cheek, chin) with the same layout swap.
            case R.id.btn_no:  //Show Main Page
                findViewById(R.id.layout_makeup).setVisibility(View.GONE);
                findViewById(R.id.layout_makeup).startAnimation(fadeOutAnim);
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main).startAnimation(mainShowAnim);

                expertMode = false;
                updateLayoutVisibility(expertMode);
                break;

            case R.id.btn_wifi:
                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state.
                CheckBox wifiNet = (CheckBox)v;
                boolean isChecked = wifiNet.isChecked();

                // A click that would untick the button is undone; it is unticked only by code
                // paths on this screen, such as cancelled dialogs or a failed connection.
                if (!isChecked) {
                    wifiNet.setChecked(true);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Wi-Fi scanning needs the location service on newer Android versions
                        boolean isLocation = false;
                        // Only the GPS provider is checked; with it disabled the user is asked to
                        // open location settings instead of joining.
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            isLocation = true;
                        }

                        if (!isLocation) {
                            // Cancelling the dialog or pressing cancel unticks the button; OK
                            // opens location settings and leaves it ticked.
                            wifiDialog = new WifiHandleDialog(context);

                            String szAlertMessage = getString(R.string.need_permission_location);
                            wifiDialog.setContents(szAlertMessage)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                            wifi.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();

                                            openLocationSettings(DiagnosisExpertSkinToneActivity.this);
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();

                                            CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                            wifi.setChecked(false);
                                        }
                                    })
                                    .show();
                        } else {
                            // The SSID stored by connectToServer after the last successful
                            // connection.
                            final String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                            Log.d("TEST", "PAIRED_SSID: " + wifiName);
                            // With no stored SSID there is nothing to join, so the system Wi-Fi
                            // settings open directly and the button stays ticked.
                            if (!TextUtils.isEmpty(wifiName)) {
                                String appName = getString(R.string.app_name);
                                String strAck = getString(R.string.app_wants_join);
                                String szAlertMessage = "'" + appName + "' " + String.format(strAck, wifiName);

                                wifiDialog = new WifiHandleDialog(context);
                                wifiDialog.setContents(szAlertMessage)
                                        .setCancelCallback(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                                wifi.setChecked(false);
                                            }
                                        })
                                        .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();

                                                if (!isFinishing()) {
                                                    // The helper task joins the stored SSID;
                                                    // wifiTaskCallback shows the loading dialog
                                                    // meanwhile and ticks the button on success.
                                                    setWifiHelperTask(DiagnosisExpertSkinToneActivity.this, new WiFiHelperTask(contextOf(DiagnosisExpertSkinToneActivity.this), getWifiCallback(DiagnosisExpertSkinToneActivity.this), wifiName));
                                                    getWifiHelperTask(DiagnosisExpertSkinToneActivity.this).execute();
                                                }
                                            }
                                        })
                                        .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();

                                                CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                                wifi.setChecked(false);

                                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        })
                                        .show();
                            } else {
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Below Android 9 every ticking click opens the Wi-Fi helper screen,
                        // reusing it if it is already on top.
                        Intent dialogIntent = new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(dialogIntent);
                    }
                }
                break;
        }
    }

	public boolean cameraModeActive;

	public Object tempPath;

	public boolean liveViewReady;
	public boolean liveViewStarted;

	@Override
	public void onPause() {
		super.onPause();
		// isPaused is set before the background task, so a DataInputThread ending during this
		// shutdown sees it and does not schedule socketFailRunnable.
		isPaused = true;
		new AsyncTask<Object, Object, Object>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... arg0) {
				// The LED and live commands are skipped in history mode, where mCameraAPI is null,
				// and while the capture-stopped flag is set; the disconnect below runs in every
				// case.
				if(!isCaptureStopped && mCameraAPI != null){
					mCameraAPI.onLEDOFFControll();
					if (ClientSocket.isConnected) {
						ClientSocket.sendCommandAutoFocusControl(false);
						ClientSocket.sendCommandStopLive();
					}
				}
				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				// After disconnecting: dismiss the sleep dialog, stop the checker threads and the
				// toast, and interrupt both streaming threads, clearing their fields.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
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
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
					connectDialog = null;
				}
				// The colour checker is cleared only if still alive; a checker that has already
				// ended stays referenced, and startColorCheck then does not build another.
				if (imageColorCheckHandler != null && imageColorCheckHandler.isAlive()) {
					imageColorCheckHandler.onStopCheking();
					imageColorCheckHandler.interrupt();
					imageColorCheckHandler = null;
				}
				if (pollThread != null && pollThread.isAlive()) {
					pollThread.interrupt();
					pollThread = null;
				}
				if (readerThread != null && readerThread.isAlive()) {
					readerThread.interrupt();
					readerThread = null;
				}

				// Removing the three failure runnables drops any that were already posted before
				// pausing.
				handler.removeCallbacks(socketFailRunnable);
				handler.removeCallbacks(connectFailRunnable);
				handler.removeCallbacks(pairFailRunnable);
			}
		}.execute();
	}

	@Override
	public void onInit() {
		// context is set first because the file-name rule, the preferences and the dialogs below
		// and later use it.
		context = this;
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
		// Serial number preference; MSG_READY_SLEEP reads the same preference again rather than
		// this field.
		currentCode = PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER");
		isHistoryMode = PreferenceHandler.getBoolPreferences(context, "PREF_HISTORY_MODE");
		historyDiagnosisSeq = PreferenceHandler.getIntPreferences(context, "PREF_HISTORY_DIAGNOSIS_SEQ");
		cameraContainer = (LinearLayout) findViewById(R.id.layout_streaming);
		headCheckBox = (CheckBox) findViewById(R.id.chk_head);
		checkBoxCamera = (CheckBox) findViewById(R.id.chk_chin);
		checkBoxLed = (CheckBox) findViewById(R.id.chk_cheek);
		neckCheckBox = (CheckBox) findViewById(R.id.chk_neck);
		checkBoxes = new ArrayList<CheckBox>();
		checkBoxes.add(headCheckBox);
		checkBoxes.add(checkBoxCamera);
		checkBoxes.add(checkBoxLed);
		checkBoxes.add(neckCheckBox);
		// All four area rows start hidden; updateLayoutVisibility below shows the rows of the
		// current mode.
		findViewById(R.id.layout_head).setVisibility(View.GONE);
		findViewById(R.id.layout_cheek).setVisibility(View.GONE);
		findViewById(R.id.layout_chin).setVisibility(View.GONE);
		findViewById(R.id.layout_neck).setVisibility(View.GONE);
		// The graph size is taken from its layout params, not from the measured view.
		skintoneGraph = (GraphSkintoneView) findViewById(R.id.view_graph);
		LinearLayout.LayoutParams graphParams = (LinearLayout.LayoutParams) skintoneGraph.getLayoutParams();
		skintoneGraph.setGraphSize(graphParams.width, graphParams.height);

		// Captured images are written under this path in a folder named 9, as DataInputThread
		// builds it.
		tempPath = getTempPath();
		if (getClientSeq() == -1) {
			fileNameRuleHandler.setQuickInit();
		} else {
			fileNameRuleHandler.setInit();
		}

		// Outside history mode the camera API and Wi-Fi status are created and the makeup question
		// layout is shown first; in history mode the main layout is shown and the stored record is
		// loaded.
		if (!isHistoryMode) {
			wifiStatus = WifiConnectedStatus.getInstance(context);
			mCameraAPI = new CameraAPI(this);
			findViewById(R.id.layout_makeup).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_main).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_makeup).setVisibility(View.GONE);
			findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
			loadExpertHistory();
			findViewById(R.id.layout_head).setEnabled(false);
			findViewById(R.id.layout_cheek).setEnabled(false);
			findViewById(R.id.layout_chin).setEnabled(false);
			findViewById(R.id.layout_neck).setEnabled(false);
		}

		// fadeOutAnim and mainShowAnim are played by btn_yes and btn_no when they swap the makeup
		// and main layouts.
		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_out);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_in);
		mainShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_right_in);

		// Starts with the two-region layout and creates the LiveView; in history mode the layout
		// chosen by loadExpertHistory replaces this one when its task finishes.
		updateLayoutVisibility(true);
		cameraModeActive = false;

		colorImage = (ImageView) findViewById(R.id.img_color);

		// Cleared on each onInit, so below Android 9 the first onResume opens the Wi-Fi helper
		// when the phone is not on the device's Wi-Fi, unless other code sets the flag first.
		PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);
		wifiStatus = WifiConnectedStatus.getInstance(context);

		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		Animation slideInRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		viewFlipper.setInAnimation(slideInRight);
		viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
		// Tapping the flipper cycles its children; btn_analysis checks which child is shown.
		viewFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewFlipper.showNext();
			}
		});

		headValueLayout = (LinearLayout) findViewById(R.id.layout_value_head);
		cheekValueLayout = (LinearLayout) findViewById(R.id.layout_value_cheek);
		chinValueLayout = (LinearLayout) findViewById(R.id.layout_value_chin);
		layoutStepFour = (LinearLayout) findViewById(R.id.layout_value_neck);
		avgValueLayout = (LinearLayout) findViewById(R.id.layout_value_avg);

		headRgbText = (TextView) findViewById(R.id.txt_value_head_rgb);
		cheekRgbText = (TextView) findViewById(R.id.txt_value_cheek_rgb);
		chinRgbText = (TextView) findViewById(R.id.txt_value_chin_rgb);
		neckRgbText = (TextView) findViewById(R.id.txt_value_neck_rgb);
		avgRgbText = (TextView) findViewById(R.id.txt_value_avg_rgb);

		headLText = (TextView) findViewById(R.id.txt_value_head_l);
		headHueText = (TextView) findViewById(R.id.txt_value_head_hue);
		cheekLText = (TextView) findViewById(R.id.txt_value_cheek_l);
		cheekHueText = (TextView) findViewById(R.id.txt_value_cheek_hue);
		chinLText = (TextView) findViewById(R.id.txt_value_chin_l);
		chinHueText = (TextView) findViewById(R.id.txt_value_chin_hue);
		neckLText = (TextView) findViewById(R.id.txt_value_neck_l);
		neckHueText = (TextView) findViewById(R.id.txt_value_neck_hue);
		avgLText = (TextView) findViewById(R.id.txt_value_avg_l);
		avgHueText = (TextView) findViewById(R.id.txt_value_avg_hue);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The native OpenCV library is loaded only when OpenCVLoader.initDebug() succeeds.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("opencv_java4");
		}

		// Unticks the Wi-Fi button and makes it clickable until a connection is confirmed.
		applyWifiState(false);

		PREVENT_MORE_CLICK = false;

		// Reset on every resume; startStreaming sets isRunning again after a successful
		// connection, and the decoder is set up anew from the next preview frames.
		isRunning = false;
		isPaused = false;
		analysisReady = false;

		// History mode stops here, with no connection attempt.
		if (isHistoryMode) return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android 9 and later a connection is tried only when WifiHelper reports the device
			// already connected; the button is then locked ticked.
			if(WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()){
				Log.d("TEST","isAlreadyConnectedDevice1111");
				setWifiButtonState(true);
				connectToServer();
			}else{
				setWifiButtonState(false);
			}
		}else{
			// Below Android 9 a connection is tried when the phone is on the device's Wi-Fi;
			// otherwise the helper screen opens unless TEMP_WIFI_AUTO is set.
			if (wifiStatus.isConnectedWifiOfDevice()) {
				connectToServer();
			} else if (!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")) {
				startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	}

	/**
	 * Called through onServerConnected after a successful connection, and through startProcess.
	 */
	private void startStreaming() {
		Log.d("TEST", "SOCKET CONNECTION SUCCESSFULLY");
		updateLayoutVisibility(expertMode);
		isRunning = true;
		// Stale frames from an earlier session are dropped; readQueue is not cleared here.
		pollQueue.clear();
		pollThread = new DataInputThread();
		readerThread = new LiveImageUpdateThread();
		readerThread.start();
		pollThread.start();
	}

	/**
	 * The LED command is sent on a background task; mCameraAPI must exist, which holds only
	 * outside history mode.
	 */
	private void turnOffLed() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... arg0) {
				mCameraAPI.onLEDOFFControll();
				return null;
			}
		}.execute();
	}

	/**
	 * Unticks all four region boxes; areaType keeps its value.
	 */
	private void uncheckAllParts() {
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
	}

	/**
	 * CLIENT_PATH comes from Constants.
	 */
	private String getTempPath() {
		return CLIENT_PATH + File.separator + "temp";
	}

	public Dialog dialogD;

	/**
	 * The dialog is built once and reused; its title, text and OK handler are set again on each
	 * show, and the layout inflated on later calls is not attached.
	 */
	private void showWifiNotConnectedDialog() {
		LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		if (dialogD == null) {
			dialogD = new Dialog(context);
			dialogD.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogD.setContentView(customView);
			dialogD.setCanceledOnTouchOutside(false);
		}
		dialogD.show();
		TextView msg_title = (TextView) dialogD.findViewById(R.id.txt_dialog_title);
		msg_title.setText(getResources().getString(com.dratavo.cdb.skin.R.string.msgtitalert));
		TextView mTextContent = (TextView) dialogD.findViewById(R.id.txt_contents);
		mTextContent.setText(getString(R.string.wifi_is_not));
		View btnOk = dialogD.findViewById(R.id.btn_dialog_accept);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogD.dismiss();
			}
		});
	}

	public LinearLayout checkBoxLayout;
	public boolean deviceConnected;
	public boolean ledChecking;
	public boolean sebumMode;
	public ArrayList<Integer> neckXs = new ArrayList<>();
	public ArrayList<Integer> headYs = new ArrayList<>();
	public String headResult = "";
	public String cheekResult = "";
	public String chinResult = "";
	public String neckResult = "";
	// Results of the other expert diagnoses; this screen saves them with their unmeasured values.
	public int sensitivity = -1;
	public int sensitivityMoisture = -1;
	public String sensitivityQa = "";
	public int blackhead = -1;
	public int skinTexture = -1;
	public String comments = "";
	public String reserve1 = "";
	public String reserve2 = "";
	public boolean headChecked = false;
	public boolean chinChecked = false;
	public boolean cheekChecked = false;
	public boolean neckChecked = false;
	public Dialog lowBatteryDialog = null;
	public int offset;
	public Dialog noticeDialog;

	// Averages the collected skin-tone samples and plots the result on the graph.
	private void updateSkintonePoint() {
		// Expert mode combines cheek and neck samples, the other mode head, cheek and chin, and a
		// point is plotted only once every list involved holds a sample.
		if (expertMode) {
			if (cheekXs.size() > 0 && cheekYs.size() > 0 && neckXs.size() > 0 && neckYs.size() > 0) {
				int tempXs = 0;
				int tempYs = 0;

				for (int i = 0; i < cheekXs.size(); i++) {
					tempXs = tempXs + cheekXs.get(i);
					tempYs = tempYs + cheekYs.get(i);
				}
				for (int i = 0; i < neckXs.size(); i++) {
					tempXs = tempXs + neckXs.get(i);
					tempYs = tempYs + neckYs.get(i);
				}
				// Each sample weighs the same, so an area with more samples counts more: cheek x
				// values 100 and 110 with neck x 90 give (100 + 110 + 90) / 3 = 100, and integer
				// division drops any remainder, e.g. 301 / 3 = 100.
				tempXs = tempXs / (cheekXs.size() + neckXs.size());
				tempYs = tempYs / (cheekYs.size() + neckXs.size());
				skintoneGraph.setPoint(tempXs, tempYs, 100);
			}
		} else {
			if (headXs.size() > 0 && headYs.size() > 0 && cheekXs.size() > 0 && cheekYs.size() > 0 && chinXs.size() > 0 && chinYs.size() > 0) {
				int tempXs = 0;
				int tempYs = 0;

				for (int i = 0; i < headXs.size(); i++) {
					tempXs = tempXs + headXs.get(i);
					tempYs = tempYs + headYs.get(i);
				}
				for (int i = 0; i < cheekXs.size(); i++) {
					tempXs = tempXs + cheekXs.get(i);
					tempYs = tempYs + cheekYs.get(i);
				}
				for (int i = 0; i < chinXs.size(); i++) {
					tempXs = tempXs + chinXs.get(i);
					tempYs = tempYs + chinYs.get(i);
				}
				// Same weighting over three areas: head 90, cheek 100 and 110, and chin 120 give
				// 420 / 4 = 105.
				tempXs = tempXs / (headXs.size() + cheekXs.size() + chinXs.size());
				tempYs = tempYs / (headYs.size() + cheekYs.size() + chinYs.size());
				skintoneGraph.setPoint(tempXs, tempYs, 100);
			}
		}
	}

	/**
	 * The dialog cannot be cancelled and its OK button closes the activity; it is built once, then
	 * reused with its texts set again on each call.
	 */
	private void showLowBatteryDialog() {
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);

		if (lowBatteryDialog == null) {
			lowBatteryDialog = new Dialog(context);
			lowBatteryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lowBatteryDialog.setContentView(v);

			lowBatteryDialog.setCancelable(false);

			lowBatteryDialog.setCanceledOnTouchOutside(false);
		}

		lowBatteryDialog.show();
		((TextView) lowBatteryDialog.findViewById(R.id.txt_dialog_title))
				.setText(getResources().getString(R.string.msg_low_battery));

		((TextView) lowBatteryDialog.findViewById(R.id.txt_contents))
				.setText(getString(R.string.very_low_battery_camera));

		lowBatteryDialog.findViewById(R.id.btn_dialog_accept)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						getLowBatteryDialog(DiagnosisExpertSkinToneActivity.this).dismiss();

						finish();
					}
				});

	}

	/**
	 * One toast is reused; onPause cancels and clears it, so a later call builds a new one.
	 */
	private void showLowBatteryToast() {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * The static setters store their argument in the named field and return it.
	 */
	public static Dialog setNoticeDialog(DiagnosisExpertSkinToneActivity activity, Dialog dialog) {
		activity.noticeDialog = dialog;
		return dialog;
	}

	public static boolean setDeviceConnected(DiagnosisExpertSkinToneActivity activity, boolean connected) {
		activity.deviceConnected = connected;
		return connected;
	}

	/**
	 * Shows a progress dialog, connects in the background, then on success stores the current SSID
	 * as PAIRED_SSID and starts streaming; on failure it offers to join the stored network on
	 * Android 9 and later, or opens the Wi-Fi helper below that.
	 */
	private void connectToServer() {
		new AsyncTask<Object, Object, Object>() {
			// This field belongs to the task and hides the activity's progressDialog, so onPause
			// does not dismiss it.
			public Dialog progressDialog = null;

			@Override
			public Object doInBackground(Object... params) {
				return ClientSocket.connectServer(getActivityContext(DiagnosisExpertSkinToneActivity.this));
			}

			@Override
			public void onPostExecute(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if ((Boolean) result) {

					// The SSID saved here is what the later join and failure dialogs show and
					// join.
					PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisExpertSkinToneActivity.this),
							"PAIRED_SSID", getWifiConnectedStatus(DiagnosisExpertSkinToneActivity.this)
									.getSSIDInfo());

					onServerConnected(DiagnosisExpertSkinToneActivity.this);

				} else {
					// On Android 9 and later the failure dialog offers to join the stored SSID or
					// open Wi-Fi settings; opening settings or cancelling unticks the button.
					if (Build.VERSION.SDK_INT >= 28) {

						String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(),
								"PAIRED_SSID");
						String message = "'" + getString(R.string.app_name) + "' "
								+ String.format(getString(R.string.app_wants_join), ssid);

						if (!isFinishing()) {

							wifiDialog = new WifiHandleDialog(getActivityContext(DiagnosisExpertSkinToneActivity.this));

							wifiDialog.setContents(message)
									.setCancelCallback(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialogInterface) {

											((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

										@Override
										public void onClick(View view) {

											wifiDialog.dismiss();

											if (!isFinishing()) {
												setWifiHelperTask(DiagnosisExpertSkinToneActivity.this,
														new WiFiHelperTask(getActivityContext(DiagnosisExpertSkinToneActivity.this), getWifiCallback(DiagnosisExpertSkinToneActivity.this), ssid));

												getWifiHelperTask(DiagnosisExpertSkinToneActivity.this).execute();
											}

										}
									})
									.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

										@Override
										public void onClick(View view) {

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
						// Below Android 9 the helper screen opens unless TEMP_WIFI_AUTO is set or
						// the activity is finishing.
						if (!PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisExpertSkinToneActivity.this), "TEMP_WIFI_AUTO")
								&& !isFinishing()) {

							startActivity(new Intent(getActivityContext(DiagnosisExpertSkinToneActivity.this),
									WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
						}

					}
				}

			}

			@Override
			public void onPreExecute() {
				// The progress dialog cannot be cancelled; it closes only in onPostExecute.
				LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress,
						null);

				progressDialog = new Dialog(DiagnosisExpertSkinToneActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(v);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				((TextView) progressDialog.findViewById(R.id.txt_dialog_title))
						.setText(getString(R.string.network));
				((TextView) progressDialog.findViewById(R.id.txt_contents))
						.setText(getResources().getString(R.string.please_wait));

				Animation anim = AnimationUtils.loadAnimation(DiagnosisExpertSkinToneActivity.this,
						R.anim.anim_custom_progress_dialog);
				ImageView img = (ImageView) progressDialog.findViewById(R.id.img_loading);
				img.startAnimation(anim);

			}
		}.execute();

	}

	/**
	 * Loads the stored expert record on a background task and, when the result is accepted, fills
	 * the area results and posts 50000 to redraw them.
	 */
	private void loadExpertHistory() {

		/**
		 * History Diagnosis for Expert Mode
		 */
		new AsyncTask<Object, Object, Object>() {

			@Override
			public Object doInBackground(Object... params) {

				Log.v("TEST", "onInitHistorySkinTone() doInBackground() START");

				try {
					// Waits one second before querying while the loading dialog is up.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DbSkinAdapter s = DbSkinAdapter.getInstance(getActivityContext(DiagnosisExpertSkinToneActivity.this));
				s.open();
				// dataSets is assigned here, off the main thread, and read in onPostExecute after
				// the task completes.
				dataSets = s.getExpertSkinToneDiagnosis(accessClientSeq(DiagnosisExpertSkinToneActivity.this), getDiagnosisNo(DiagnosisExpertSkinToneActivity.this), false);
				s.close();

				// Only a list of exactly one entry or of at least fifteen is used; any other
				// count, zero included, just hides the loading dialog. Only entry 0 is read either
				// way.
				return dataSets.size() >= 15 || dataSets.size() == 1;

			}

			@Override
			public void onPostExecute(Object result) {

				super.onPostExecute(result);

				Log.v("TEST", "onInitHistoryEpxertSkinTone() onPostExecute() START");

				accessHideLoadingDialog(DiagnosisExpertSkinToneActivity.this);

				// Sets all four area results from entry 0; the mode decides which rows and points
				// are shown.
				if ((Boolean) result) {
					setType2Result(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneHead());
					setType23Result(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneCheek());
					setType6Result(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneChin());
					setType7Result(DiagnosisExpertSkinToneActivity.this, dataSets.get(0).getAnalysisExpertSkintoneNeck());

					// haven't diagnose skintone
					if (TextUtils.isEmpty(getType2Result(DiagnosisExpertSkinToneActivity.this))) {
						// An empty head result selects the two-region (cheek and neck) display.
						setExpertMode(DiagnosisExpertSkinToneActivity.this, true);
					}

					if (isExpertMode(DiagnosisExpertSkinToneActivity.this)) {
						findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_neck).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_head).setVisibility(View.GONE);
						findViewById(R.id.layout_chin).setVisibility(View.GONE);
					} else {
						findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_chin).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_neck).setVisibility(View.GONE);
					}

					// 50000 is MSG_SHOW_RESULT.
					handler.sendEmptyMessage(50000);

				}
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				accessShowLoadingDialog(DiagnosisExpertSkinToneActivity.this);
				Log.v("TEST", "onInitHistorySkinTone() onPreExecute() START");
			}
		}.execute();
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisExpertSkinToneActivity activity, LEDCheckHandler checkHandler) {
		activity.ledCheckHandler = checkHandler;
		return checkHandler;
	}

	public static int setCaptureMode(DiagnosisExpertSkinToneActivity activity, int mode) {
		activity.captureMode = mode;
		return mode;
	}

	/**
	 * Creates the LiveView on the first call, then shows the area rows of the given mode.
	 */
	private void updateLayoutVisibility(boolean expertMode) {

		if (liveView == null) {
			liveView = new LiveView(this);
			float density = getResources().getDisplayMetrics().density;
			liveView.mMatrix.reset();
			// The view's matrix is reset and scaled by the screen density on both axes, e.g. by
			// 2.0 on a density-2.0 screen.
			liveView.mMatrix.postScale(density, density);
			liveView.isSebumMode(true);
			cameraContainer.addView(liveView);
		}

		// Expert mode shows the cheek and neck rows; the other mode shows head, cheek and chin.
		if (expertMode) {
			findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_neck).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_head).setVisibility(View.GONE);
			findViewById(R.id.layout_chin).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_cheek).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_chin).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_neck).setVisibility(View.GONE);
		}
	}

	public static Toast setToast(DiagnosisExpertSkinToneActivity activity, Toast toast) {
		activity.toast = toast;
		return toast;
	}

	public static ImageColorCheckHandler setImageColorCheckHandler(DiagnosisExpertSkinToneActivity activity, ImageColorCheckHandler checkHandler) {
		activity.imageColorCheckHandler = checkHandler;
		return checkHandler;
	}

	private void setWifiButtonState(boolean enabled) {
		// While connected the button is ticked and not clickable, so the user cannot start a
		// second join; otherwise it is unticked and clickable.
		if (enabled) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}

	public static Thread setPollThread(DiagnosisExpertSkinToneActivity activity, Thread thread) {
		activity.pollThread = thread;
		return thread;
	}

	public static int setCurrentStatus(DiagnosisExpertSkinToneActivity activity, int status) {
		activity.currentStatus = status;
		return status;
	}

	public static String setHistoryText(DiagnosisExpertSkinToneActivity activity, String text) {
		activity.historyText = text;
		return text;
	}

	/**
	 * Thin wrapper; MSG_AUTO_FOCUS calls it with true after the decoder is ready, onResume with
	 * false.
	 */
	private void applyWifiState(boolean working) {
		setWifiButtonState(working);
	}

	/**
	 * Read through getCurrentAreaType by the handler and DataInputThread.
	 */
	private int getAreaType() {
		return areaType;
	}

	// The analysis button appears once every region of the current mode has been checked.
	private void showAnalysisButtonIfReady() {

		// The measured flags are set by message 20000; MSG_SHOW_RESULT shows the button directly
		// without them.
		if (expertMode) {
			if (cheekChecked && neckChecked) {
				findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
			}
		} else if (headChecked && cheekChecked && chinChecked) {
			findViewById(R.id.btn_analysis).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares by reference; a box that is not in checkBoxes leaves all four unticked.
	 */
	private void selectExclusiveCheckBox(CheckBox cb) {

		for (CheckBox cb1 : checkBoxes) {
			if (cb1 == cb) {
				cb1.setChecked(true);
			} else {
				cb1.setChecked(false);
			}
		}

	}

	/**
	 * The stored area type is read back through getAreaType.
	 */
	private void startColorCheck(int mode) {

		// areaType must be set before the camera and checker start, since later results and saved
		// image names read it.
		this.areaType = mode;
		if (!cameraContainer.isShown()) {
			cameraContainer.setVisibility(View.VISIBLE);
		}
		// Allows MSG_START_CAPTURE; the flag returns to true after each result or average.
		cameraIdle = false;
		mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SKINTONE);
		cameraModeActive = true;

		// At most one checker thread is created here; it gets liveView and this handler.
		if (imageColorCheckHandler == null) {

			imageColorCheckHandler = new ImageColorCheckHandler(liveView, handler);
			imageColorCheckHandler.start();
			Log.d("TEST", "START!");
		}
	}

	/**
	 * Opens the system location settings from the Wi-Fi dialog when GPS is off.
	 */
	private void openLocationSettings() {

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	/**
	 * Hooks for the base screen: the logo button is btn_to_main, followed by the ids of the top
	 * bar, the text-type layout and the content layout.
	 */
	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_skintone;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_skintone;
	}

    public boolean isCameraModeEnable;

    public int selectedIndex2 = -1;

    /**
     * Reads the device stream: asks for the firmware version, starts live video, then loops over
     * headers, passing status to the handler, saving captured frames and queueing preview frames
     * until it is stopped, interrupted or times out.
     */
    public class DataInputThread extends Thread implements Runnable {
        @Override
        public void run() {
            try {
                this.setName("BackgroundThread");

                // Each wait loop sleeps 1 ms per check, so 5000 checks wait at least five seconds
                // for data.
                final int CHECK_TIMEOUT = 5000;

                // The version reply is read directly, before live video starts; any failure here
                // is only logged and FW_VER keeps its previous value.
                ClientSocket.sendCommandGetVersion();

                try {
                    CommandInfo cmdInfo1 = new CommandInfo();
                    cmdInfo1.readDataBy(ClientSocket.socketInputStream);

                    if (cmdInfo1.cmd == 22) {
                        String deviceFirmwareVersion = cmdInfo1.reserved0 + "." + cmdInfo1.reserved1 + "." + cmdInfo1.reserved2;
                        Log.d("TEST","VER: " + deviceFirmwareVersion);

                        // The three version parts joined as digits, e.g. 1.0.3 -> 103
                        String str = "";
                        str = str + (cmdInfo1.reserved0);
                        str = str + (cmdInfo1.reserved1);
                        str = str + (cmdInfo1.reserved2);
                        int fwVerInt = Integer.parseInt(str);

                        // Examples: parts 1, 1, 0 give 110; 1, 2, 5 give 125 and fall to 102; 1,
                        // 3, 0 give 130; a two-digit part lengthens the number, so 1, 10, 0 gives
                        // 1100 and also sets 130.
                        switch (fwVerInt) {
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            default:
                                CameraAPI.FW_VER = 102;

                                if (fwVerInt >= 130)
                                    CameraAPI.FW_VER = 130;
                        }

                        Log.d("TEST","FW_VER: " + fwVerInt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Live video is requested only after the version exchange.
                ClientSocket.sendCommandStartLive();

                Header header = new Header();

                readLoop:
                while (isRunning(DiagnosisExpertSkinToneActivity.this) && !Thread.currentThread().isInterrupted()) {

                    // Cleared on every pass; onPause and the Wi-Fi failure runnables read this
                    // flag.
                    setCaptureStopped(DiagnosisExpertSkinToneActivity.this, false);
                    int count = 0;
                    // Waits for a whole header; after 5000 tries isRunning is cleared and the loop
                    // ends, leaving cleanup to the finally block.
                    while (ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {

                        if (Thread.currentThread().isInterrupted()) {
                            break readLoop;
                        }

                        if (count >= CHECK_TIMEOUT) {
                            setRunning(DiagnosisExpertSkinToneActivity.this, false);
                            break readLoop;
                        }

                        Thread.sleep(1);
                        count++;;
                    }

                    header.readDataBy(ClientSocket.socketInputStream);

                    if (header.header_type != 0x21) {
                        Log.d("CDP", "type: " + header.header_type);
                    }

                    // Example: header_type 0x0321 splits into extend 0x300, base 0x20 and frame
                    // 0x1.
                    int cmdTypeExtend = header.header_type & 0XF00;
                    int cmdTypeBase = header.header_type & 0xF0;
                    int cmdTypeFrame = header.header_type & 0x0F;

                    // Bits in 0xF000 post message 1 and bits in 0xF00 post message 2 (capture),
                    // both only while an area is selected.
                    if ((header.header_type & 0x000F000) != 0 && getCurrentAreaType(DiagnosisExpertSkinToneActivity.this) != -1) {
                        handler.sendEmptyMessage(1);
                    }

                    if ((cmdTypeExtend) != 0 && getCurrentAreaType(DiagnosisExpertSkinToneActivity.this) != -1) {
                        handler.sendEmptyMessage(2);
                    }

                    // Only a change of status is posted, as message 5 with the new value.
                    if ((cmdTypeBase == 0x20) && (getCurrentStatus(DiagnosisExpertSkinToneActivity.this) != header.extend_data)) {
                        setCurrentStatus(DiagnosisExpertSkinToneActivity.this, header.extend_data);
                        handler.obtainMessage(5, header.extend_data).sendToTarget();
                    }

                    // Focus values are posted as message 333 on every 0x30 header.
                    if (cmdTypeBase == 0x30) {
                        handler.obtainMessage(333, header.extend_data).sendToTarget();
                        Log.d("TEST","Focus Value: " + header.extend_data);
                    }

                    if (cmdTypeBase == 0x40) {
                        handler.sendEmptyMessage(1010);
                    }

                    // The first 0x50 header sets the sleep flag, posts 1011, stops the loop and
                    // leaves it; the finally block then skips the failure dialog.
                    if (cmdTypeBase == 0x50) {
                        if (!isStartSleepNow(DiagnosisExpertSkinToneActivity.this)) {
                            setSleepFlag(DiagnosisExpertSkinToneActivity.this, true);
                            handler.sendEmptyMessage(1011);
                            setRunning(DiagnosisExpertSkinToneActivity.this, false);
                            break;
                        }
                    }

                    // Any nonzero frame bits mean a payload follows the header.
                    if (cmdTypeFrame != 0) {

                        // The payload is the header's total size minus the header itself; a size
                        // of zero or less is logged and the loop moves on to the next header.
                        int frameSize = header.size - header.getSizeOfSelf();
                        if (frameSize <= 0) {
                            Log.e("TEST", "NegativeArraySize!!");
                            continue;
                        }

                        // Delay to fill in buffer.
                        int bufferCount = 0;
                        // Waits for the whole payload; a timeout here also calls
                        // onBackgroundThreadStop, unlike the other waits.
                        while (ClientSocket.socketInputStream.available() < frameSize) {

                            if (Thread.currentThread().isInterrupted()) {
                                break readLoop;
                            }

                            if (bufferCount >= CHECK_TIMEOUT) {
                                Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                setRunning(DiagnosisExpertSkinToneActivity.this, false);
                                accessOnBackgroundThreadStop(DiagnosisExpertSkinToneActivity.this);
                                break readLoop;
                            }

                            Thread.sleep(1);
                            bufferCount++;
                        }

                        byte[] result;

                        // Frame type 2 is a captured image that is written to a file
                        if (header.frame_type == 2) {

                            // Frame type 2 is written to disk in pieces as they arrive.
                            result = new byte[frameSize];

                            // The file name takes the current area code, the XPL LED code and the
                            // skin-tone image-set code.
                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setArea(String.valueOf(getCurrentAreaType(DiagnosisExpertSkinToneActivity.this)));
                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setLED(getFileNameRule(DiagnosisExpertSkinToneActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setCameraMode(getFileNameRule(DiagnosisExpertSkinToneActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SKINTONE));

                            // The target folder is created and registered with the media scanner
                            // only when it is missing.
                            String newDirPath = getSavePath(DiagnosisExpertSkinToneActivity.this) + File.separator + "9";

                            File newDir = new File(newDirPath);
                            if (!newDir.exists()){
                                newDir.mkdirs();
                                JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), newDirPath);
                            }

                            mCurrentImagePath = newDirPath + File.separator + getFileNameRule(DiagnosisExpertSkinToneActivity.this).getName() + ".jpg";

                            OutputStream outS = new FileOutputStream(new File(mCurrentImagePath));

                            // Each pass waits until all remaining bytes are available, then reads
                            // up to that many; frameSize falls by the bytes read, so the loop ends
                            // once the whole payload is written.
                            while (frameSize > 0) {

                                count = 0;
                                while (ClientSocket.socketInputStream.available() < frameSize) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break readLoop;
                                    }

                                    if (count >= CHECK_TIMEOUT) {
                                        setRunning(DiagnosisExpertSkinToneActivity.this, false);
                                        break readLoop;
                                    }

                                    Thread.sleep(1);
                                    count++;
                                }

                                int count_r = ClientSocket.socketInputStream.read(result, 0, frameSize);
                                outS.write(result, 0, count_r);
                                frameSize -= count_r;
                            }
                            outS.flush();
                            outS.close();

                            Log.d("TEST","mCurrentImagePath: " + mCurrentImagePath);

                            // 20000 is MSG_SKIN_TONE_ANALYSIS; the handler analyses the file at
                            // this path.
                            handler.obtainMessage(20000, mCurrentImagePath).sendToTarget();

                        } else {

                            // Other frame types are read fully into memory for the live view.
                            result = new byte[frameSize];

                            while (frameSize > 0) {

                                count = 0;
                                while (ClientSocket.socketInputStream.available() < frameSize) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break readLoop;
                                    }

                                    if (count >= CHECK_TIMEOUT) {
                                        setRunning(DiagnosisExpertSkinToneActivity.this, false);
                                        break readLoop;
                                    }

                                    Thread.sleep(1);
                                    count++;
                                }

                                int count_r = ClientSocket.socketInputStream.read(result, 0, frameSize);
                                frameSize -= count_r;
                            }

                            // Set Width & Height for FFDecoder
                            if (!isDecoderReady(DiagnosisExpertSkinToneActivity.this) && header.frame_type == 0 && getCaptureMode(DiagnosisExpertSkinToneActivity.this) == 0) {
                                // Decoder setup needs two preview frames (type 0) while not ready:
                                // the first only moves captureMode from 0 to 1, the second
                                // initialises the decoder with its width, height and data.
                                setCaptureMode(DiagnosisExpertSkinToneActivity.this, 1);
                            }
                            else if (!isDecoderReady(DiagnosisExpertSkinToneActivity.this) && header.frame_type == 0 && getCaptureMode(DiagnosisExpertSkinToneActivity.this) == 1) {
                                getLiveView(DiagnosisExpertSkinToneActivity.this).initFFDecoder(0, header.width, header.height, result);
                                setDecoderReady(DiagnosisExpertSkinToneActivity.this, true);
                                // Once the decoder is ready, autofocus is requested one second
                                // later.
                                handler.sendEmptyMessageDelayed(10000, 1000);
                            }

                            // The frame type is prepended as four big-endian bytes, e.g. type 1
                            // becomes 00 00 00 01; LiveImageUpdateThread reads it back.
                            result = ArrayUtils.addAll(new byte[]{(byte) (header.frame_type >> 24), (byte) (header.frame_type >> 16), (byte) (header.frame_type >> 8), (byte) (header.frame_type)}, result);

                            // With 5 or more frames waiting, preview frames are still offered, and
                            // a non-preview frame only when the previous frame was a preview;
                            // below 5 every frame is offered. An offer waits 1 ms and a refused
                            // frame is dropped.
                            if (getTempQueue(DiagnosisExpertSkinToneActivity.this).size() >= getInputQueueThreshold(DiagnosisExpertSkinToneActivity.this)) {
                                if (header.frame_type == 0) {
                                    if (!getTempQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }

                                        Thread.sleep(1);
                                    }
                                }
                                else if (getLastFrameType(DiagnosisExpertSkinToneActivity.this) == 0) {
                                    if (!getTempQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }

                                        Thread.sleep(1);
                                    }
                                }
                            }
                            else {
                                // A failed offer is not retried; the break here leaves the read
                                // loop when the thread has been interrupted.
                                if (!getTempQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }

                                    Thread.sleep(1);
                                }
                            }

                            // Updated for every frame read here, including frames that were
                            // dropped.
                            setLastFrameType(DiagnosisExpertSkinToneActivity.this, header.frame_type);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Other exceptions are not caught here, but the finally block still runs.
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "NegativeArraySizeException");
            } finally {

                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "finally in Data Input Thread");
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "START_SLEEP_NOW: " + isStartSleepNow(DiagnosisExpertSkinToneActivity.this));
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "sendSetCaptureMode: " + (-1));

                // The LED checker is stopped first; its field is cleared only if the thread was
                // still alive.
                if (getLedCheckHandler(DiagnosisExpertSkinToneActivity.this) != null) {
                    getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisExpertSkinToneActivity.this, null);
                    }
                }

                // With the socket still connected, both streaming threads are interrupted, this
                // one included, and their fields cleared; the socket is then closed on a
                // background task.
                if (ClientSocket.isConnected) {

                    if (accessPollThread(DiagnosisExpertSkinToneActivity.this) != null && accessPollThread(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        accessPollThread(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setPollThread(DiagnosisExpertSkinToneActivity.this, null);
                    }

                    if (accessReaderThread(DiagnosisExpertSkinToneActivity.this) != null && accessReaderThread(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        accessReaderThread(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setReaderThread(DiagnosisExpertSkinToneActivity.this, null);
                    }

                    new AsyncTask<Object, Object, Object>() {

                        @Override
                        public Object doInBackground(Object... params) {
                            return ClientSocket.disconnect();
                        }

                    }.execute();
                }

                // The failure dialog follows two seconds later only when no sleep was requested,
                // no sleep dialog is showing and the activity is neither finishing nor paused.
                if (!isStartSleepNow(DiagnosisExpertSkinToneActivity.this)) {
                    if (isShowSleepMessage) {
                        return;
                    }
                    if (!isFinishing() && !isPaused) {
                        accessHandler(DiagnosisExpertSkinToneActivity.this).postDelayed(getSocketFailRunnable(DiagnosisExpertSkinToneActivity.this), 2000);
                    }
                }
            }
        }
    }

	/**
	 * Moves frames from pollQueue to readQueue and draws them until interrupted; the decoder is
	 * closed when it exits.
	 */
	public class LiveImageUpdateThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// interrupted() also clears the interrupt flag; the loop leaves at once when
					// it was set.
					if (Thread.currentThread().interrupted()) {
						break;
					}
					// The whole hand-off runs while holding pollQueue's monitor, waiting at most 1
					// ms for a frame.
					synchronized (DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this)) {
						byte[] chunk = (byte[]) DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this).poll(1,
								TimeUnit.MILLISECONDS);

						if (chunk != null && chunk.length > 0) {
							// The first four bytes hold a big-endian frame id, the rest is the frame itself
							int id = (((chunk[0] & 0xff) << 24) + ((chunk[1] & 0xff) << 16)
									+ ((chunk[2] & 0xff) << 8) + ((chunk[3] & 0xff) << 0));
							// e.g. a chunk starting 00 00 00 00 is a preview frame (id 0), and
							// frameData is the chunk without those four bytes.
							byte[] frameData = new byte[chunk.length - 4];

							for (int i = 4; i < chunk.length; i++) {
								frameData[i - 4] = chunk[i];
							}
							// With 20 or more frames in pollQueue only preview frames are passed
							// on; below that every frame is. A frame that readQueue refuses within
							// 1 ms is dropped.
							if (DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this).size()
									>= DiagnosisExpertSkinToneActivity.getQueueThreshold(DiagnosisExpertSkinToneActivity.this)) {
								if (id == 0) {
									if (!DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(frameData, 1,
											TimeUnit.MILLISECONDS)) {
										if (Thread.currentThread()
												.isInterrupted()) {
											break;
										} else {
											Thread.sleep(1);
										}
									}
								}
							} else {
								if (!DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(frameData, 1,
										TimeUnit.MILLISECONDS)) {
									if (Thread.currentThread().isInterrupted()) {
										break;
									} else {
										Thread.sleep(1);
									}
								}
							}
						}
					}
					// Takes one frame per loop from readQueue; draw() runs only when a frame was
					// taken, otherwise the thread sleeps 1 ms before the next pass.
					DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).frameData = (byte[]) DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).poll(1,
							TimeUnit.MILLISECONDS);

					if (DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).frameData != null) {
						DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).draw();
					} else {
						if (Thread.currentThread().isInterrupted()) {
							break;
						} else {
							Thread.sleep(1);
						}

					}

				}
			} catch (InterruptedException e) {
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			} finally {
				Log.i("updateLiveImageThread", "finally in update Thread");
				// Runs however the loop ends.
				DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).closeDecoder();

			}
		}
	}

    public static Context contextOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.context;
    }

    public static int getDiagnosisNo(DiagnosisExpertSkinToneActivity activity) {
        return activity.historyDiagnosisSeq;
    }

    public static int sensitivityOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.sensitivity;
    }

    public static int sensitivityMoistureOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.sensitivityMoisture;
    }

    public static String sensitivityQaOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.sensitivityQa;
    }

    /**
     * Returns sSeqDiagnosis, the average stored by message 40000.
     */
    public static String getAverageResult(DiagnosisExpertSkinToneActivity activity) {
        return activity.sSeqDiagnosis;
    }

    public static int blackheadOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.blackhead;
    }

    public static int skinTextureOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.skinTexture;
    }

    public static String commentsOf(DiagnosisExpertSkinToneActivity activity) {
        return activity.comments;
    }

    public static String reserve1Of(DiagnosisExpertSkinToneActivity activity) {
        return activity.reserve1;
    }

    public static String reserve2Of(DiagnosisExpertSkinToneActivity activity) {
        return activity.reserve2;
    }

    public static int getCurrentAreaType(DiagnosisExpertSkinToneActivity activity) {
        return activity.getAreaType();
    }

    public static boolean isExpertMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.expertMode;
    }

    /**
     * Reads cameraModeActive, which startColorCheck, MSG_START_CAPTURE and MSG_CHECK_CAMERA set.
     */
    public static boolean isLedOn(DiagnosisExpertSkinToneActivity activity) {
        return activity.cameraModeActive;
    }

    /**
     * Reads isCaptureStopped.
     */
    public static boolean isCaptureStopped(DiagnosisExpertSkinToneActivity activity) {
        return activity.isCaptureStopped;
    }

    public static boolean isRunning(DiagnosisExpertSkinToneActivity activity) {
        return activity.isRunning;
    }

    /**
     * Reads analysisReady.
     */
    public static boolean isDecoderReady(DiagnosisExpertSkinToneActivity activity) {
        return activity.analysisReady;
    }

    /**
     * Reads isSleepRequested.
     */
    public static boolean isStartSleepNow(DiagnosisExpertSkinToneActivity activity) {
        return activity.isSleepRequested;
    }

    public static int getCaptureMode(DiagnosisExpertSkinToneActivity activity) {
        return activity.captureMode;
    }

    public static LiveView getLiveView(DiagnosisExpertSkinToneActivity activity) {
        return activity.liveView;
    }

    public static int getCurrentStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.currentStatus;
    }

    public static int getLastFrameType(DiagnosisExpertSkinToneActivity activity) {
        return activity.lastFrameType;
    }

    /**
     * Returns pollQueue, the queue between DataInputThread and LiveImageUpdateThread.
     */
    public static ArrayBlockingQueue<byte[]> getTempQueue(DiagnosisExpertSkinToneActivity activity) {
        return activity.pollQueue;
    }

    /**
     * Returns readQueue, the queue LiveImageUpdateThread draws from.
     */
    public static ArrayBlockingQueue<byte[]> getFrameQueue(DiagnosisExpertSkinToneActivity activity) {
        return activity.readQueue;
    }

    public static int getInputQueueThreshold(DiagnosisExpertSkinToneActivity activity) {
        return activity.inputQueueThreshold;
    }

    public static int getQueueThreshold(DiagnosisExpertSkinToneActivity activity) {
        return activity.queueThreshold;
    }

    public static DBSFileNameRuleHandler getFileNameRule(DiagnosisExpertSkinToneActivity activity) {
        return activity.fileNameRuleHandler;
    }

    /**
     * Returns tempPath; its string form is used to build the image folder.
     */
    public static Object getSavePath(DiagnosisExpertSkinToneActivity activity) {
        return activity.tempPath;
    }

    public static String getLogTag(DiagnosisExpertSkinToneActivity activity) {
        return activity.className;
    }

    public static Runnable getSocketFailRunnable(DiagnosisExpertSkinToneActivity activity) {
        return activity.socketFailRunnable;
    }

    public static LEDCheckHandler getLedCheckHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.ledCheckHandler;
    }

    public static ImageColorCheckHandler getImageColorCheckHandler(DiagnosisExpertSkinToneActivity activity) {
        return activity.imageColorCheckHandler;
    }

    public static Dialog getLowBatteryDialog(DiagnosisExpertSkinToneActivity activity) {
        return activity.lowBatteryDialog;
    }

    public static Dialog getProgressDialog(DiagnosisExpertSkinToneActivity activity) {
        return activity.progressDialog;
    }

    public static WifiConnectedStatus getWifiConnectedStatus(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiStatus;
    }

    public static WiFiHelperTask.WiFiAsynckTaskCallback getWifiCallback(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiTaskCallback;
    }

    public static WiFiHelperTask getWifiHelperTask(DiagnosisExpertSkinToneActivity activity) {
        return activity.wifiHelperTask;
    }

    public static GraphSkintoneView getSkintoneGraph(DiagnosisExpertSkinToneActivity activity) {
        return activity.skintoneGraph;
    }

    public static ImageView getColorView(DiagnosisExpertSkinToneActivity activity) {
        return activity.colorImage;
    }

    public static LinearLayout getAverageLayout(DiagnosisExpertSkinToneActivity activity) {
        return activity.avgValueLayout;
    }

    public static TextView getAverageRgbText(DiagnosisExpertSkinToneActivity activity) {
        return activity.avgRgbText;
    }

    public static TextView getAverageLText(DiagnosisExpertSkinToneActivity activity) {
        return activity.avgLText;
    }

    public static TextView getAverageAText(DiagnosisExpertSkinToneActivity activity) {
        return activity.avgHueText;
    }

    /**
     * Head (type 2) results are kept in melaninEnergy, with headXs and headYs as its x/y lists.
     */
    public static ArrayList<String> getType2Results(DiagnosisExpertSkinToneActivity activity) {
        return activity.melaninEnergy;
    }

    public static ArrayList<Integer> getType2Xs(DiagnosisExpertSkinToneActivity activity) {
        return activity.headXs;
    }

    public static ArrayList<Integer> getType2Ys(DiagnosisExpertSkinToneActivity activity) {
        return activity.headYs;
    }

    public static String getType2Result(DiagnosisExpertSkinToneActivity activity) {
        return activity.headResult;
    }

    public static LinearLayout getType2Layout(DiagnosisExpertSkinToneActivity activity) {
        return activity.headValueLayout;
    }

    public static TextView getType2RgbText(DiagnosisExpertSkinToneActivity activity) {
        return activity.headRgbText;
    }

    public static TextView getType2LText(DiagnosisExpertSkinToneActivity activity) {
        return activity.headLText;
    }

    public static TextView getType2AText(DiagnosisExpertSkinToneActivity activity) {
        return activity.headHueText;
    }

    /**
     * Cheek (23) results are kept in skintoneAvg, with cheekXs and cheekYs.
     */
    public static ArrayList<String> getType23Results(DiagnosisExpertSkinToneActivity activity) {
        return activity.skintoneAvg;
    }

    public static ArrayList<Integer> getType23Xs(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekXs;
    }

    public static ArrayList<Integer> getType23Ys(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekYs;
    }

    public static String getType23Result(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekResult;
    }

    public static LinearLayout getType23Layout(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekValueLayout;
    }

    public static TextView getType23RgbText(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekRgbText;
    }

    public static TextView getType23LText(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekLText;
    }

    public static TextView getType23AText(DiagnosisExpertSkinToneActivity activity) {
        return activity.cheekHueText;
    }

    /**
     * Chin (6) results are kept in pigmentation, with chinXs and chinYs.
     */
    public static ArrayList<String> getType6Results(DiagnosisExpertSkinToneActivity activity) {
        return activity.pigmentation;
    }

    public static ArrayList<Integer> getType6Xs(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinXs;
    }

    public static ArrayList<Integer> getType6Ys(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinYs;
    }

    public static String getType6Result(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinResult;
    }

    public static LinearLayout getType6Layout(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinValueLayout;
    }

    public static TextView getType6RgbText(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinRgbText;
    }

    public static TextView getType6LText(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinLText;
    }

    public static TextView getType6AText(DiagnosisExpertSkinToneActivity activity) {
        return activity.chinHueText;
    }

    /**
     * Neck (7) results are kept in skintoneMakeup, with neckXs and neckYs.
     */
    public static ArrayList<String> getType7Results(DiagnosisExpertSkinToneActivity activity) {
        return activity.skintoneMakeup;
    }

    public static ArrayList<Integer> getType7Xs(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckXs;
    }

    public static ArrayList<Integer> getType7Ys(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckYs;
    }

    public static String getType7Result(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckResult;
    }

    public static LinearLayout getType7Layout(DiagnosisExpertSkinToneActivity activity) {
        return activity.layoutStepFour;
    }

    public static TextView getType7RgbText(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckRgbText;
    }

    public static TextView getType7LText(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckLText;
    }

    public static TextView getType7AText(DiagnosisExpertSkinToneActivity activity) {
        return activity.neckHueText;
    }

    /**
     * Each setter stores and returns its argument, so a caller may use it as an expression.
     */
    public static boolean setExpertMode(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.expertMode = value;
        return value;
    }

    public static boolean setCameraIdle(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.cameraIdle = value;
        return value;
    }

    /**
     * Writes cameraModeActive, the flag read by isLedOn.
     */
    public static boolean setLedOn(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.cameraModeActive = value;
        return value;
    }

    public static boolean setCaptureStopped(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.isCaptureStopped = value;
        return value;
    }

    public static boolean setRunning(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.isRunning = value;
        return value;
    }

    public static boolean setDecoderReady(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.analysisReady = value;
        return value;
    }

    public static boolean setSleepFlag(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.isSleepRequested = value;
        return value;
    }

    public static int setLastFrameType(DiagnosisExpertSkinToneActivity activity, int value) {
        activity.lastFrameType = value;
        return value;
    }

    /**
     * Writes sSeqDiagnosis; a non-empty value enables saving on the back and main buttons.
     */
    public static String setAverageResult(DiagnosisExpertSkinToneActivity activity, String value) {
        activity.sSeqDiagnosis = value;
        return value;
    }

    public static Dialog setProgressDialog(DiagnosisExpertSkinToneActivity activity, Dialog value) {
        activity.progressDialog = value;
        return value;
    }

    public static Thread setReaderThread(DiagnosisExpertSkinToneActivity activity, Thread value) {
        activity.readerThread = value;
        return value;
    }

    public static WiFiHelperTask setWifiHelperTask(DiagnosisExpertSkinToneActivity activity, WiFiHelperTask value) {
        activity.wifiHelperTask = value;
        return value;
    }

    public static boolean setType2Measured(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.headChecked = value;
        return value;
    }

    public static String setType2Result(DiagnosisExpertSkinToneActivity activity, String value) {
        activity.headResult = value;
        return value;
    }

    public static boolean setType23Measured(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.cheekChecked = value;
        return value;
    }

    public static String setType23Result(DiagnosisExpertSkinToneActivity activity, String value) {
        activity.cheekResult = value;
        return value;
    }

    public static boolean setType6Measured(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.chinChecked = value;
        return value;
    }

    public static String setType6Result(DiagnosisExpertSkinToneActivity activity, String value) {
        activity.chinResult = value;
        return value;
    }

    public static boolean setType7Measured(DiagnosisExpertSkinToneActivity activity, boolean value) {
        activity.neckChecked = value;
        return value;
    }

    public static String setType7Result(DiagnosisExpertSkinToneActivity activity, String value) {
        activity.neckResult = value;
        return value;
    }

    public static void accessApplyWifiState(DiagnosisExpertSkinToneActivity activity, boolean working) {
        activity.applyWifiState(working);
    }

    /**
     * Called by connectToServer only after a successful connection; starts the streaming threads.
     */
    public static void onServerConnected(DiagnosisExpertSkinToneActivity activity) {
        activity.startStreaming();
    }

    /**
     * Shows the analysis button once every region of the current mode has been measured.
     */
    public static void accessShowAnalysisButtonIfReady(DiagnosisExpertSkinToneActivity activity) {
        activity.showAnalysisButtonIfReady();
    }

    public static void clearAreaSelection(DiagnosisExpertSkinToneActivity activity) {
        activity.uncheckAllParts();
    }

    public static void accessTurnOffLed(DiagnosisExpertSkinToneActivity activity) {
        activity.turnOffLed();
    }

    public static void openLocationSettings(DiagnosisExpertSkinToneActivity activity) {
        activity.openLocationSettings();
    }

    /**
     * These public methods wrap private steps for the access helpers: status query, streaming
     * start, reconnect, graph refresh, unticking regions and stopping the threads.
     */
    public int queryStatus() {
        return currentStatus;
    }

    public void startProcess() {
        startStreaming();
    }

    public void resumeProcess() {
        connectToServer();
    }

    public void refreshState() {
        updateSkintonePoint();
    }

    public void resetProcess() {
        uncheckAllParts();
    }

    public void finishProcess() {
        onBackgroundThreadStop();
    }
}
