package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {

	public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();
	public Context context13 = null;

	public TextView averageRedText;
	public TextView averageGreenText;
	public TextView averageBlueText;
	public TextView averageLabelText;

	public TextView headRgbText;
	public TextView cheekRgbText;
	public TextView chinRgbText;
	public TextView neckRgbText;
	public TextView avgRgbText;

	public TextView chinLText;
	public TextView chinHueText;
	public TextView detailText;
	public TextView neckHueText;
	public TextView avgLText;
	public TextView avgHueText;

	public LinearLayout headValueLayout;
	public LinearLayout cheekValueLayout;
	public LinearLayout chinValueLayout;
	public LinearLayout layoutStepFour;
	public LinearLayout avgValueLayout;

	public boolean cameraModeActive;

	public GraphSkintoneView skintoneGraph;

	public ArrayList<Integer> headXs = new ArrayList<Integer>();
	public ArrayList<Integer> cheekXs = new ArrayList<Integer>();
	public ArrayList<Integer> focusValues = new ArrayList<Integer>();
	public ArrayList<Integer> exposureValues = new ArrayList<Integer>();
	public ArrayList<Integer> chinYs = new ArrayList<Integer>();
	public ArrayList<Integer> cheekYs = new ArrayList<Integer>();
	public ArrayList<Integer> neckYs = new ArrayList<Integer>();
	public ArrayList<String> skinToneNames = new ArrayList<String>();
	public ArrayList<String> frameList = new ArrayList<String>();
	public ArrayList<String> pigmentNames = new ArrayList<String>();

	public int lastIndex = -1;
	public String lastFocusText = "";
	public String ledInfoText = "";

	public boolean isSaving = false;
	public boolean isLightChecked = false;
	public boolean isPaused = false;
	public boolean isCapturing = false;
	public String currentCode = null;
	public Object tempPath;
	public boolean cameraIdle = true;
	public boolean isScanning = false;
	public int lastPosition = -1;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	public WifiConnectedStatus wifiStatus;

	public boolean isPaused2;
	public boolean analysisReady;
	public boolean liveViewReady;
	public boolean liveViewStarted;
	public boolean expertMode;

	public ImageView colorImage;
	public ViewFlipper viewFlipper;

	public Animation fadeInAnimation;
	public Animation fadeOutAnim;
	public Animation fadeOutAnimation;
	public Animation mainShowAnim;

	public String textureCode = "X";

	/**
	 * Bounded buffer of raw frames between the two streaming threads; it holds at most 60 entries.
	 */
	public ArrayBlockingQueue<byte[]> pollQueue = new ArrayBlockingQueue<byte[]>(60);
	public Thread pollThread;
	public Thread readerThread;

	public CameraAPI mCameraAPI;
	public LiveView liveView;

	public Dialog connectDialog = null;
	public LinearLayout cameraContainer;

	public CheckBox checkBoxCamera;
	public CheckBox checkBoxLed;
	public CheckBox headCheckBox;
	public CheckBox neckCheckBox;
	public ArrayList<CheckBox> checkBoxes;

	public int lastStatus = -1;

	@Override
	public void onPause() {
		super.onPause();
		// Device shutdown runs off the UI thread because it sends socket commands; the UI cleanup
		// waits for onPostExecute, which runs on the main thread once the disconnect returns.
		new AsyncTask<Object, Object, Object>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... arg0) {
				// LED, autofocus and live-stop commands are sent only while a capture is still
				// running, and the autofocus and live-stop commands only over a connected socket.
				// The disconnect below runs in every case.
				if(!isCaptureStopped){
					mCameraAPI.onLEDOFFControll();
					if (ClientSocket.isConnected) {
						ClientSocket.sendCommandAutoFocusControl(false);
						ClientSocket.sendCommandStopLive();
					}
				}
				// The disconnect result is passed to onPostExecute, which does not read it.
				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				// Each handle is nulled after being dismissed or cancelled, so a later pause does
				// not act on a stale dialog, toast or thread.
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
				if (imageColorCheckHandler != null && imageColorCheckHandler.isAlive()) {
					imageColorCheckHandler.onStopCheking();
					imageColorCheckHandler.interrupt();
					imageColorCheckHandler = null;
				}
				// Both frame threads are stopped here; startStreaming creates fresh instances
				// rather than restarting these ones.
				if (pollThread != null && pollThread.isAlive()) {
					pollThread.interrupt();
					pollThread = null;
				}
				if (readerThread != null && readerThread.isAlive()) {
					readerThread.interrupt();
					readerThread = null;
				}

				// Pending posts are removed last, after the threads are interrupted.
				handler.removeCallbacks(pollingRunnable);
				handler.removeCallbacks(frameRunnable);
				handler.removeCallbacks(checkRunnable);
			}
		}.execute();
	}

	@Override
	public void onInit() {
		context13 = this;
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context13);
		currentCode = PreferenceHandler.getStrPreferences(context13, "PREF_SERIAL_NUMBER");
		isScanning = PreferenceHandler.getBoolPreferences(context13, "PREF_HISTORY_MODE");
		lastPosition = PreferenceHandler.getIntPreferences(context13, "PREF_HISTORY_DIAGNOSIS_SEQ");
		cameraContainer = (LinearLayout) findViewById(R.id.layout_streaming);
		headCheckBox = (CheckBox) findViewById(R.id.chk_head);
		checkBoxCamera = (CheckBox) findViewById(R.id.chk_chin);
		checkBoxLed = (CheckBox) findViewById(R.id.chk_cheek);
		neckCheckBox = (CheckBox) findViewById(R.id.chk_neck);
		// The list order is head, chin, cheek, neck. The chin and cheek boxes are held in the
		// fields named checkBoxCamera and checkBoxLed.
		checkBoxes = new ArrayList<CheckBox>();
		checkBoxes.add(headCheckBox);
		checkBoxes.add(checkBoxCamera);
		checkBoxes.add(checkBoxLed);
		checkBoxes.add(neckCheckBox);
		findViewById(R.id.layout_head).setVisibility(View.GONE);
		findViewById(R.id.layout_cheek).setVisibility(View.GONE);
		findViewById(R.id.layout_chin).setVisibility(View.GONE);
		findViewById(R.id.layout_neck).setVisibility(View.GONE);
		skintoneGraph = (GraphSkintoneView) findViewById(R.id.view_graph);
		// The graph is sized from its layout parameters, so a layout that uses match_parent or
		// wrap_content here passes a negative constant rather than pixels.
		LinearLayout.LayoutParams graphParams = (LinearLayout.LayoutParams) skintoneGraph.getLayoutParams();
		skintoneGraph.setGraphSize(graphParams.width, graphParams.height);

		tempPath = getTempPath();
		// A client sequence of -1 selects the quick file-name rule setup; any other value selects
		// the regular setup.
		if (getClientSeq() == -1) {
			fileNameRuleHandler.setQuickInit();
		} else {
			fileNameRuleHandler.setInit();
		}

		// Outside history mode the camera layout is shown and the camera API is created. In
		// history mode the saved result is loaded instead, and the part rows are disabled so the
		// result cannot be edited.
		if (!isScanning) {
			wifiStatus = WifiConnectedStatus.getInstance(context13);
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

		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_out);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_in);
		mainShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_right_in);

		updateLayoutVisibility(true);
		cameraModeActive = false;

		colorImage = (ImageView) findViewById(R.id.img_color);

		// The auto Wi-Fi flag is reset on every init; onResume reads it on versions before Android
		// P.
		PreferenceHandler.setBoolPreferences(context13, "TEMP_WIFI_AUTO", false);
		// This assigns the same shared instance again, so it is also set in history mode.
		wifiStatus = WifiConnectedStatus.getInstance(context13);

		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		Animation slideInRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		viewFlipper.setInAnimation(slideInRight);
		viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
		// Each tap on the flipper advances it to the next child view.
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

		// These fields bind the head and cheek L and hue values. Their names do not match the
		// views they hold.
		averageRedText = (TextView) findViewById(R.id.txt_value_head_l);
		averageGreenText = (TextView) findViewById(R.id.txt_value_head_hue);
		averageBlueText = (TextView) findViewById(R.id.txt_value_cheek_l);
		averageLabelText = (TextView) findViewById(R.id.txt_value_cheek_hue);
		chinLText = (TextView) findViewById(R.id.txt_value_chin_l);
		chinHueText = (TextView) findViewById(R.id.txt_value_chin_hue);
		detailText = (TextView) findViewById(R.id.txt_value_neck_l);
		neckHueText = (TextView) findViewById(R.id.txt_value_neck_hue);
		avgLText = (TextView) findViewById(R.id.txt_value_avg_l);
		avgHueText = (TextView) findViewById(R.id.txt_value_avg_hue);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads the native library after OpenCVLoader reports a successful init.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("opencv_java4");
		}

		applyWifiState(false);

		// Clicks are allowed again on each resume.
		PREVENT_MORE_CLICK = false;

		isPaused2 = false;
		analysisReady = false;

		// In history mode there is no device connection, so the Wi-Fi and socket steps below are
		// skipped. onInit also leaves mCameraAPI unset in this mode.
		if (isScanning) return;
		// From Android P on, the device connection is checked through WifiHelper and the Wi-Fi
		// button reflects the result. Older versions use WifiConnectedStatus instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if(WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()){
				Log.d("TEST","isAlreadyConnectedDevice1111");
				setWifiButtonState(true);
				connectToServer();
			}else{
				setWifiButtonState(false);
			}
		}else{
			if (wifiStatus.isConnectedWifiOfDevice()) {
				connectToServer();
			} else if (!PreferenceHandler.getBoolPreferences(context13, "TEMP_WIFI_AUTO")) {
				startActivity(new Intent(context13, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	}

	/**
	 * Called once the socket connection succeeds. Order matters: the queue is emptied before the
	 * new threads start, so they never see frames left over from an earlier session. The reader
	 * thread is started before the thread that fills the queue.
	 */
	private void startStreaming() {
		Log.d("TEST", "SOCKET CONNECTION SUCCESSFULLY");
		updateLayoutVisibility(expertMode);
		isPaused2 = true;
		pollQueue.clear();
		pollThread = new DataInputThread();
		readerThread = new LiveImageUpdateThread();
		readerThread.start();
		pollThread.start();
	}

	public WiFiHelperTask wifiHelperTask;

	/**
	 * The LED-off command is sent from a background task so the UI thread never waits on the
	 * device.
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

	private void uncheckAllParts() {
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
	}

	/**
	 * Example: a CLIENT_PATH of /data/client gives /data/client/temp.
	 */
	private String getTempPath() {
		return CLIENT_PATH + File.separator + "temp";
	}

	public Dialog dialogD;

	/**
	 * The dialog is built once and reused. A layout is still inflated on every call, but only the
	 * first one becomes the content view. The title, text and OK listener are set again after each
	 * show.
	 */
	private void showWifiNotConnectedDialog() {
		LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		if (dialogD == null) {
			dialogD = new Dialog(context13);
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

}
