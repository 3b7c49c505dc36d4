package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

public class DiagnosisTakePictureForYLJActivity extends BaseActivity {

	public boolean captureBusy;
	public Button actionButton;
	public RelativeLayout.LayoutParams previewLayoutParams;
	public LinearLayout.LayoutParams linearLayoutParams;
	public WifiConnectedStatus wifiConnectedStatus;
	public RelativeLayout.LayoutParams overlayLayoutParams;
	public GraphShineView graphShineView;
	public RelativeLayout graphShineLayout;
	public int analysisMode;
	public boolean liveStarted;
	public boolean socketReady;
	public LinearLayout topLayout;
	public LinearLayout middleLayout;
	public LinearLayout bottomLayout;
	public LiveView liveView;
	public DataInputThread captureThread;
	public CaptureThread captureThread2;
	public int mCurrentImagePostion;
	public CameraAPI cameraApi;
	public int selectedZone;
	public Animation fadeInAnimation;
	public Animation fadeOutAnimation;
	public String captureName;
	public ImageView previewImage;
	public boolean shineCaptured;
	public ImageView imageView;
	public HorizontalView galleryView;
	public SelectGalleryAdapter galleryAdapter;
	public LEDCheckHandler ledCheckHandler;

	public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();

	public Context context = null;

	public boolean connected = false;
	public boolean run = false;
	/**
	 * This queue holds at most 60 byte arrays between the two worker threads. It is emptied each
	 * time a new socket session starts.
	 */
	public ArrayBlockingQueue<byte[]> bq = new ArrayBlockingQueue<>(60);
	public int time = 0;
	public int menuPosition = -1;
	public int maxRetries = 5;
	public int captureLimit = 20;
	public int preShootingMode = -1;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	public ArrayList<String> imagePaths = new ArrayList<>();
	public final int captureImageCount;
	public Dialog messageDialog;
	public final int frameLimit;
	public Toast toast2;
	public int shineLevel;
	public int skinToneRed;
	public int skinToneGreen;
	public int skinToneBlue;
	public Dialog connectDialog;
	public Dialog loadingDialog;
	public int connectRetryCount;

	@SuppressLint("NewApi")
	@Override
	public void onInit() {
		context = this;

		// Results from any earlier diagnosis are cleared before this capture session begins.
		PreferenceHandler.setAllDiagnosisEmpty(getApplicationContext());

		// Initialize layout
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		topLayout = (LinearLayout) findViewById(R.id.layout_streaming);
		previewImage = (ImageView) findViewById(R.id.image_screenshot);
		previewLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

		bottomLayout = (LinearLayout) findViewById(R.id.layout_streaming_shine);
		imageView = (ImageView) findViewById(R.id.img_shine_shot);
		overlayLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

		middleLayout = (LinearLayout) findViewById(R.id.layout_streaming_skintone);
		linearLayoutParams = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();

		actionButton = (Button) findViewById(R.id.btn_delete);

		cameraApi = new CameraAPI(this);

		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);

		captureName = buildFileName();

		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);

		// -1 stores "no menu selected" at start.
		saveMenuPreference(-1);

		// Program 2 is quick diagnosis. It hides the spots, wrinkles and T-zone controls, shows
		// the U zone as already checked and unclickable, and sets the last index to 11.
		if (getProgram() != 2) {

			txtTitle.setText(getString(R.string.txt_total_diagnosis_ylj));
			fileNameRuleHandler.setInit();
		} else {
			// Quick diagnosis
			txtTitle.setText(getString(R.string.quick_diagnosis));

			findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
			findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);

			fileNameRuleHandler.setQuickInit();

			findViewById(R.id.btn_shine_capture_t).setVisibility(View.GONE);
			findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone_check);

			setLastIndex(11);
			findViewById(R.id.btn_shine_capture_u).setClickable(false);

			findViewById(R.id.layout_moisture_desc_t).setVisibility(View.GONE);
			findViewById(R.id.txt_title_advice_shine_u).setVisibility(View.GONE);
			findViewById(R.id.img_moisture_desc).setVisibility(View.GONE);
		}

		// This must run after linearLayoutParams is read above, because the live view is sized
		// from its width and height.
		initLiveView();

		JLog.d("GET NAME: " + fileNameRuleHandler.getName());

		graphShineView = (GraphShineView) findViewById(R.id.graph_shine);
		graphShineLayout = (RelativeLayout) findViewById(R.id.layout_graph_shine);

		RelativeLayout.LayoutParams graphShineLayoutParam =
				(RelativeLayout.LayoutParams) graphShineLayout.getLayoutParams();

		galleryView = (HorizontalView) findViewById(R.id.gallery_image);
		galleryAdapter = new SelectGalleryAdapter(this);
		galleryAdapter.setDataSetList(imagePaths);
		galleryView.setAdapter(galleryAdapter);
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
				DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;
				// The tapped index is remembered, and that entry of the picture list is decoded
				// into the preview. The button is enabled once a picture is shown.
				activity.mCurrentImagePostion = index;
				Bitmap bm = BitmapFactory.decodeFile((String) DiagnosisTakePictureForYLJActivity.getPictureFiles(activity)
						.get(index));
				DiagnosisTakePictureForYLJActivity.getPreviewImage(DiagnosisTakePictureForYLJActivity.this).setImageBitmap(bm);
				DiagnosisTakePictureForYLJActivity.getPreviewImage(DiagnosisTakePictureForYLJActivity.this)
						.setVisibility(View.VISIBLE);
				DiagnosisTakePictureForYLJActivity.getActionButton(DiagnosisTakePictureForYLJActivity.this).setEnabled(true);
			}
		});

		PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

		wifiConnectedStatus = WifiConnectedStatus.getInstance(context);
		captureBusy = false;
		// The config is read once per onInit, and the database is closed straight after.
		DbSkinAdapter db = DbSkinAdapter.getInstance(this);
		db.open();
		ConfigDataSet configDataSet = db.getConfig();
		db.close();

		// The moisture mode is taken from the stored config and kept for this screen's lifetime.
		analysisMode = configDataSet.getMoisture_mode();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Teardown runs off the main thread because the LED and socket calls talk to the device
		// over the network; onPostExecute then runs on the UI thread, where dialogs, toasts and
		// handler callbacks can be touched.
		new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... params) {
				// The order is LED off, then autofocus off and live stop, then disconnect.
				// Autofocus and live commands are sent only while ClientSocket reports a
				// connection, but disconnect is always called.
				DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();

				if (ClientSocket.isConnected) {
					ClientSocket.sendCommandAutoFocusControl(false);
					ClientSocket.sendCommandStopLive();
				}

				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				DiagnosisTakePictureForYLJActivity activity = DiagnosisTakePictureForYLJActivity.this;

				if (DiagnosisTakePictureForYLJActivity.getErrorDialog(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getErrorDialog(activity).isShowing()) {
					DiagnosisTakePictureForYLJActivity.getErrorDialog(activity).dismiss();
					DiagnosisTakePictureForYLJActivity.setConnectDialog(activity, null);
				}

				if (DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity) != null) {
					DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).onStopCheking();
					// The checker is told to stop first. It is interrupted and its reference
					// cleared only if its thread is still alive; otherwise the reference is kept.
					if (DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).isAlive()) {
						DiagnosisTakePictureForYLJActivity.getLedCheckHandler(activity).interrupt();
						DiagnosisTakePictureForYLJActivity.setLedCheckHandler(activity, null);
					}
				}

				if (DiagnosisTakePictureForYLJActivity.getToast(activity) != null) {
					DiagnosisTakePictureForYLJActivity.getToast(activity).cancel();
					DiagnosisTakePictureForYLJActivity.setToast(activity, null);
				}

				if (DiagnosisTakePictureForYLJActivity.getWifiDialog(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getWifiDialog(activity).isShowing()) {
					DiagnosisTakePictureForYLJActivity.getWifiDialog(activity).dismiss();
					DiagnosisTakePictureForYLJActivity.setLowBatteryDialog(activity, null);
				}

				// Both worker threads are interrupted only while alive, so a thread that has
				// already ended is left as it is.
				if (DiagnosisTakePictureForYLJActivity.getFrameConsumer(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getFrameConsumer(activity).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getFrameConsumer(activity).interrupt();
					DiagnosisTakePictureForYLJActivity.setPollThread(activity, null);
				}
				if (DiagnosisTakePictureForYLJActivity.getFrameSender(activity) != null
						&& DiagnosisTakePictureForYLJActivity.getFrameSender(activity).isAlive()) {
					DiagnosisTakePictureForYLJActivity.getFrameSender(activity).interrupt();
					DiagnosisTakePictureForYLJActivity.setCaptureThread(activity, null);
				}
				// Pending posts are removed so that no retry, timeout, cleanup or dismiss runnable
				// fires after the screen has paused.
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getRetryRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getTimeoutRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getCleanupRunnable(activity));
				DiagnosisTakePictureForYLJActivity.getUiHandler(activity)
						.removeCallbacks(DiagnosisTakePictureForYLJActivity.getDismissRunnable(activity));
			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Load opencv
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("opencv_java4");
		}
		// The click guard is reset so buttons work again after returning to this screen.
		PREVENT_MORE_CLICK = false;

		// Each resume starts from a disconnected, non-running state; onSocketConnected is what
		// sets connected back to true.
		connected = false;
		run = false;

		// On API 28 and later, the device link is checked through WifiHelper and no Wi-Fi dialog
		// is opened here. Older versions use WifiConnectedStatus and may open the Wi-Fi helper
		// screen.
		if (Build.VERSION.SDK_INT >= 28) {
			if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()) {
				Log.d("TEST", "isAlreadyConnectedDevice1111");
				applyConnection(true);
				updateStreamState();
			}else {
				applyConnection(false);
			}
		} else {
			if (wifiConnectedStatus.isConnectedWifiOfDevice()) {
				applyConnection(true);
				updateStreamState();
			}else {
				applyConnection(false);
				// onInit stores TEMP_WIFI_AUTO as false, so after a fresh start an unconnected
				// resume opens the helper unless something has set the flag since.
				if(!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")){
					// SINGLE_TOP keeps a second helper instance from being stacked when one is
					// already on top.
					startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		}
	}

	/**
	 * Like the other static setters here, this assigns the field and returns the same value, so it
	 * can be used inside an expression.
	 */
	public static Dialog setConnectDialog(DiagnosisTakePictureForYLJActivity activity, Dialog dialog) {
		activity.connectDialog = dialog;
		return dialog;
	}

	public static Dialog setLowBatteryDialog(DiagnosisTakePictureForYLJActivity activity, Dialog dialog) {
		activity.loadingDialog = dialog;
		return dialog;
	}

	public static boolean setSocketReady(DiagnosisTakePictureForYLJActivity activity, boolean socketReady) {
		activity.socketReady = socketReady;
		return socketReady;
	}

	public static boolean setLiveStarted(DiagnosisTakePictureForYLJActivity activity, boolean liveStarted) {
		activity.liveStarted = liveStarted;
		return liveStarted;
	}

	public static void applyCaptureState(DiagnosisTakePictureForYLJActivity activity, boolean enabled) {
		activity.applyCaptureState(enabled);
	}

	public static void applyConnection(DiagnosisTakePictureForYLJActivity activity, boolean isConnected) {
		activity.applyConnection(isConnected);
	}

	public static boolean setCaptureBusy(DiagnosisTakePictureForYLJActivity activity, boolean captureBusy) {
		activity.captureBusy = captureBusy;
		return captureBusy;
	}

	public static boolean setShineCaptured(DiagnosisTakePictureForYLJActivity activity, boolean shineCaptured) {
		activity.shineCaptured = shineCaptured;
		return shineCaptured;
	}

	public static int setSkinToneRed(DiagnosisTakePictureForYLJActivity activity, int skinToneRed) {
		activity.skinToneRed = skinToneRed;
		return skinToneRed;
	}

	public static int setSkinToneGreen(DiagnosisTakePictureForYLJActivity activity, int skinToneGreen) {
		activity.skinToneGreen = skinToneGreen;
		return skinToneGreen;
	}

	public static int setSkinToneBlue(DiagnosisTakePictureForYLJActivity activity, int skinToneBlue) {
		activity.skinToneBlue = skinToneBlue;
		return skinToneBlue;
	}

	public static int setShineLevel(DiagnosisTakePictureForYLJActivity activity, int shineLevel) {
		activity.shineLevel = shineLevel;
		return shineLevel;
	}

	public static int setConnectRetryCount(DiagnosisTakePictureForYLJActivity activity, int connectRetryCount) {
		activity.connectRetryCount = connectRetryCount;
		return connectRetryCount;
	}

	// Plays the ping sound twice in a row
	private void clearPreview() {
		// A new pool is built on every call, with one stream at volume 0.1. The 180 ms sleep
		// between the two plays blocks whichever thread calls this.
		SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int soundId = sp.load(context, R.raw.button_ping, 1);

		sp.play(soundId, 0.1f, 0.1f, 0, 0, 1.0f);

		try {
			Thread.sleep(180L);
		} catch (InterruptedException e) {
		}

		sp.play(soundId, 0.1f, 0.1f, 0, 0, 1.0f);

	}

	private void initLiveView() {
		setLastMenu(0);
		// The live view is created and added only once, so repeated calls never add a second view
		// to the layout.
		if (liveView == null) {
			liveView = new LiveView(this);
			findViewById(R.id.layout_moisture).setVisibility(View.VISIBLE);
			liveView.setLayoutParams(linearLayoutParams);
			liveView.isSebumMode(false, linearLayoutParams.width, linearLayoutParams.height);
			middleLayout.addView(liveView);
		}
	}

	private void showLowBatteryDialog() {

		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only,
				null);

		// The dialog is built once and reused. Title, text and button listener are set again on
		// every show, after show() so the inflated views exist.
		if (loadingDialog == null) {

			// Hide title bar of dialog
			loadingDialog = new Dialog(context);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(messageLayout);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		loadingDialog.show();

		((TextView) loadingDialog.findViewById(R.id.txt_dialog_title)).setText(getResources()
				.getString(R.string.msg_low_battery));

		((TextView) loadingDialog.findViewById(R.id.txt_contents)).setText(getString(R.string.very_low_battery_camera));

		loadingDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog returned by getWifiDialog and then closes this screen.
				DiagnosisTakePictureForYLJActivity.getWifiDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
				DiagnosisTakePictureForYLJActivity.this.finish();
			}
		});
	}

	// Shows the low battery toast
	private void hidePreviewProgress() {
		// One toast is created and reused, so repeated low battery warnings replace each other
		// instead of queuing.
		if (toast2 == null) {
			toast2 = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER, 0, 0);
		}

		toast2.show();
	}

	private void onSocketConnected() {
		JLog.d("SOCKET CONNECTION SUCCESSFULLY");
		connected = true;

		// Frames left over from an earlier session are dropped before new threads start, so the
		// consumer never sees stale data. CaptureThread is started before DataInputThread.
		bq.clear();
		captureThread = new DataInputThread();
		captureThread2 = new CaptureThread();
		captureThread2.start();
		captureThread.start();
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureForYLJActivity activity,
			LEDCheckHandler ledCheckHandler) {
		activity.ledCheckHandler = ledCheckHandler;
		return ledCheckHandler;
	}

	public static boolean setConnected(DiagnosisTakePictureForYLJActivity activity, boolean connected) {
		activity.connected = connected;
		return connected;
	}

	public static int setMenuPosition(DiagnosisTakePictureForYLJActivity activity, int menuPosition) {
		activity.menuPosition = menuPosition;
		return menuPosition;
	}

	public static int setSelectedZone(DiagnosisTakePictureForYLJActivity activity, int selectedZone) {
		activity.selectedZone = selectedZone;
		return selectedZone;
	}

}
