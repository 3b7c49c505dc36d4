/*
 * Runs a capture screen for a Wi-Fi handset camera: it connects a socket to the handset, shows the
 * live stream, saves the one captured frame as a JPEG, analyses it and returns an integer result
 * to the caller under the "FitzpatrickReturn" extra. Control goes from onResume to
 * connectToDevice, whose success starts two threads: DataInputThread parses headers from
 * ClientSocket.socketInputStream, posts events to frameHandler on the main thread and queues live
 * frames in frameQueue, while UpdateLiveImageThread moves them to liveFrameQueue and draws them on
 * liveView. The threads and the main thread share plain boolean flags such as mbSocketReady,
 * mbDecoderInitialized and mbStartSleepNow. When the stream ends, the reader's finally block
 * disconnects and posts one of the Wi-Fi dialog runnables after 2000 ms. onPause undoes all of
 * this and removes those runnables.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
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
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DermoBellaSFileNameHandler;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.android.OpenCVLoader;

public class DiagnosisTakePictureExpertFitzpatrickActivity extends BaseActivity {
	/**
	 * Tag for the thread-exit and cleanup messages logged by DataInputThread.
	 */
	public final String 							logTag = DiagnosisTakePictureExpertFitzpatrickActivity.class.getSimpleName();
	/**
	 * Reader thread created in startStreamingThreads; onPause and the reader's own finally block
	 * interrupt it and set this field to null.
	 */
	public DataInputThread dataInputThread = null;
	
	public Context 					mContext = null;
	public LiveView liveView;
	public UpdateLiveImageThread updateLiveImageThread = null;
	
	/**
	 * Loop condition of the reader thread. startStreamingThreads sets it true; a read timeout, a
	 * sleep notice or a failed setup sets it false to end the stream; onResume and the reconnect
	 * dialogs clear it before connecting again.
	 */
	public boolean 							mbSocketReady = false;
	/**
	 * Set once the decoder has been built from a live frame; UpdateLiveImageThread clears it after
	 * closing the decoder, so the next connection initialises a fresh one.
	 */
	public boolean 							mbDecoderInitialized = false;
	/**
	 * Set when the handset reports extend type 0x0050 or when HANDLE_START_SLEEP runs; while true,
	 * the reader's finally block returns early and no Wi-Fi dialog is posted.
	 */
	public boolean								mbStartSleepNow = false;
	/**
	 * Cleared at the top of every reader loop pass and set only when capture-mode setup fails; on
	 * API below 28 the dialog runnables then add the PREF_DIFFRENT_RESOLUTION extra when they open
	 * the Wi-Fi helper.
	 */
	public boolean								mbCaptureError = false;
	/**
	 * Producer queue filled by DataInputThread. Each entry is a 4-byte big-endian frame type
	 * followed by the payload. Its capacity is 60, but the reader starts dropping frames once it
	 * holds maxFrameQueueSize entries.
	 */
	public ArrayBlockingQueue<byte[]> 			frameQueue = new ArrayBlockingQueue<byte[]>(60);
	/**
	 * Payload-only frames, with the type prefix stripped, that UpdateLiveImageThread hands to
	 * liveView for drawing.
	 */
	public ArrayBlockingQueue<byte[]> 			liveFrameQueue = new ArrayBlockingQueue<byte[]>(60);
	/**
	 * Two-step gate for building the decoder: the first type-0 frame moves it from 0 to 1, and the
	 * next type-0 frame initialises the decoder. Nothing shown sets it back to 0, so on a later
	 * connection in the same activity the first type-0 frame builds the decoder.
	 */
	public int									decoderState = 0;
	/**
	 * Type of the last frame the reader processed. It is recorded even when that frame was
	 * dropped, and it decides whether a non-type-0 frame may still be queued when frameQueue is
	 * full.
	 */
	public int									lastFrameType = -1;
	/**
	 * Soft limit on frameQueue. Above 5 entries, type-0 frames are still offered, and other frames
	 * are offered only when they directly follow a type-0 frame.
	 */
	public int									maxFrameQueueSize = 5;
	/**
	 * Backlog in frameQueue above which UpdateLiveImageThread forwards only type-0 frames to
	 * liveFrameQueue.
	 */
	public int									maxLiveQueueSize = 20;
	/**
	 * Last battery value forwarded to frameHandler. Starting at -1 makes the first report always
	 * pass the change check.
	 */
	public int									lastExtendData = -1;
	public int 								mCurrentImageDeletePostion;
	public int 								mCurrentImagePostion;

	public WifiHandleDialog wifiHandleDialog = null;

	public WiFiHelperTask wifiHelperTask;
	public WifiConnectedStatus wifiConnectedStatus;
	public String currentImagePath;
	public String mImgOilUPath, mImgOilTPath, mImgSebumTPath, mImgSebumUPath;
	public String 						tempDirPath;
	
	public LEDCheckHandler ledCheckHandler;
	public boolean isShowErrorMsg;
	public boolean isShowSleepMessage;
	public boolean isAlreadyLEDON;
	public boolean isAlreadyLEDOFF;
	public boolean isLEDONOFFScenario = false;
	
	public boolean mbCameraInUse;
	public boolean mbStopCapture = false;
	private volatile boolean mbPaused = false;
	public RelativeLayout.LayoutParams streamLayoutParams;
	
	public CameraAPI cameraAPI;
	/**
	 * Analysis result returned to the caller; it stays -1 until analysisHandler parses a value.
	 */
	public int mFitzpatrickResult = -1;
	
	public Toast mGenericToast;
	
	/**
	 * Singleton that builds the base name of the saved capture file from the area, LED and
	 * camera-mode values set before each capture.
	 */
	public DermoBellaSFileNameHandler 	fileNameHandler = null;

	public int mnScanCount = 0;
	public int mnScanTempValue = -1;
	public int mnScanHumdValue = -1;
	public int mnScanSebuValue = -1;
	public int mnScanTurnValue = -1;
	public int mnScanTonenvalue = -1;
	public int mnScanExtraValue = -1;
	public int mnPrevStatus = -1;
	public int mnStatusCount = 0;
	
	/**
	 * Result callback of WiFiHelperTask, the task started from the join dialogs. It shows the
	 * loading dialog while the task runs and hides it on both result and cancel.
	 */
	public WiFiHelperTask.WiFiAsynckTaskCallback wifiCallback = new WiFiHelperTask.WiFiAsynckTaskCallback() {
		@Override
		public void onPreRequest() {
			showLoadingDialog();
		}

		@Override
		public void onResult(int result) {
			hideLoadingDialog();

			// Any result other than -1 counts as joined and ticks the Wi-Fi checkbox; a failure to
			// find or update the checkbox is only printed.
			if(result != -1){
				try{
					CheckBox cb = findViewById(R.id.btn_wifi);
					cb.setChecked(true);

				}catch (Exception ex){
					ex.printStackTrace();
				}
			}else{
				final String ssid   = PreferenceHandler.getStrPreferences(DiagnosisTakePictureExpertFitzpatrickActivity.this.getApplicationContext(),"PAIRED_SSID");

				// On API below 28 a failed join shows nothing here.
				if(Build.VERSION.SDK_INT >= 28){
					if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()){
						wifiHandleDialog = new WifiHandleDialog(mContext);
						wifiHandleDialog.setContents(String.format(getString(R.string.unable_join),ssid))
								.setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										wifiHandleDialog.dismiss();
										Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										// NEW_TASK lets the system Wi-Fi settings screen open as
										// its own task.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}).show();
					}
				}
			}
		}

		@Override
		public void onCancelRequest() {
			hideLoadingDialog();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onInit() {
		
		mContext = this;
		
		TextView titleText = (TextView)findViewById(R.id.txt_title);
		ImageView imgTitle = (ImageView)findViewById(R.id.img_title);
		layoutStreaming = (LinearLayout)findViewById(R.id.layout_streaming);
		// Kept so ResizeLiveView can later give liveView the same size as the streaming container.
		streamLayoutParams = (RelativeLayout.LayoutParams) layoutStreaming.getLayoutParams();
		cameraAPI = new CameraAPI(this);
		
		tempDirPath = buildTempDirPath();

		fileNameHandler = DermoBellaSFileNameHandler.getInstance(mContext);
		initLiveView();
		
		Log.d("TEST","GET NAME: " + fileNameHandler.getName());
		
		getResources().getConfiguration();
		
		PreferenceHandler.setBoolPreferences(mContext, "TEMP_WIFI_AUTO",false);
		
		wifiConnectedStatus = WifiConnectedStatus.getInstance(mContext);

		
		// False makes the first handset-mode or capture-ready event switch the camera into
		// SKIN_PORE mode.
		mbCameraInUse = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mbPaused = true;
		
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				cameraAPI.onLEDOFFControll();
				// The stop commands go out only over a live connection, but disconnect is always
				// attempted and its return value becomes the task result.
				if(ClientSocket.isConnected) {
					ClientSocket.sendCommandAutoFocusControl(false);
					ClientSocket.sendCommandStopLive();
				}
				return ClientSocket.disconnect();
			}
			@Override
			protected void onPostExecute(Object result) {
				if( sleepDialog != null && sleepDialog.isShowing() ){
					sleepDialog.dismiss();
					sleepDialog = null;
				}
				
				if( ledCheckHandler != null ){
					ledCheckHandler.onStopCheking();
					// Stopping is always requested, but the reference is cleared only when the
					// thread was still alive.
					if( ledCheckHandler.isAlive() ){
						ledCheckHandler.interrupt();
						ledCheckHandler = null;
					}
				}
				
				if( lowBatteryToast != null ){
					lowBatteryToast.cancel();
					lowBatteryToast = null;
				}
				
				if( dataInputThread != null && dataInputThread.isAlive() ){
					dataInputThread.interrupt();
					dataInputThread = null;
				}
				if( updateLiveImageThread != null && updateLiveImageThread.isAlive() ){
					updateLiveImageThread.interrupt();
					updateLiveImageThread = null;
				}
				// Pending dialog runnables are removed so that no Wi-Fi dialog or helper screen
				// appears after the user has left this screen.
				uiHandler.removeCallbacks(retryRunnable);
				uiHandler.removeCallbacks(wifiDialogRunnable);
				uiHandler.removeCallbacks(wifiHelperRunnable);
				uiHandler.removeCallbacks(reconnectRunnable);
			}
			@Override
			protected void onPreExecute() {}
		}.execute();


	}


	@Override
	public void onResume() {
		super.onResume();
		mbPaused = false;

		// The OpenCV native library is loaded only when OpenCVLoader.initDebug reports success.
		if(OpenCVLoader.initDebug())
			System.loadLibrary("opencv_java4");

		setWifiCheckedState(false);
		PREVENT_MORE_CLICK = false;

		mbSocketReady = false;
		mbDecoderInitialized = false;

		if(Build.VERSION.SDK_INT >= 28){
			WifiHelper helper = WifiHelper.getInstance(getApplicationContext());
			if(helper.isAlreadyConnectedDevice()) {
				Log.d("TEST","isAlreadyConnectedDevice1111");
				updateWifiCheckbox(true);
				connectToDevice();
			}else{
				updateWifiCheckbox(false);
			}
		}else{
			if (wifiConnectedStatus.isConnectedWifiOfDevice() == true) {
				connectToDevice();
			} else {
				boolean isTempWifi = PreferenceHandler.getBoolPreferences(mContext, "TEMP_WIFI_AUTO");
				if( isTempWifi == false )
					startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	}

	/**
	 * Main-thread handler used to post the Wi-Fi dialog runnables with a 2000 ms delay from the
	 * reader thread; onPause removes them from it.
	 */
	public Handler uiHandler = new Handler();
	/**
	 * Hides the loading dialog and unticks Wi-Fi, then, unless finishing, shows an "unable to
	 * join" dialog naming PAIRED_SSID on API 28 and up; on older releases it opens the Wi-Fi
	 * helper screen instead. wifiDialogRunnable and reconnectRunnable run the same steps.
	 */
	public Runnable retryRunnable = new Runnable(){

		@Override
		public void run() {
			hideLoadingDialog();
			setWifiCheckedState(false);
			if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()) {
				if(Build.VERSION.SDK_INT >= 28){
					final String ssid   = PreferenceHandler.getStrPreferences(DiagnosisTakePictureExpertFitzpatrickActivity.this.getApplicationContext(),"PAIRED_SSID");
					wifiHandleDialog = new WifiHandleDialog(mContext);
					wifiHandleDialog.setContents(String.format(getString(R.string.unable_join),ssid)).setCancelCallback(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiHandleDialog.dismiss();
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).show();
				}else {
					// A failed capture-mode setup adds the PREF_DIFFRENT_RESOLUTION extra to the
					// helper intent.
					if (mbCaptureError) {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					} else {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}
	};

	/**
	 * Posted by the reader's finally block when the stream ends without a setup failure, and only
	 * if the screen is not finishing, not paused and not in the sleep flow.
	 */
	public Runnable wifiDialogRunnable = new Runnable(){

		@Override
		public void run() {
			hideLoadingDialog();
			setWifiCheckedState(false);
			if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()){

				if(Build.VERSION.SDK_INT >= 28){
					final String ssid   = PreferenceHandler.getStrPreferences(DiagnosisTakePictureExpertFitzpatrickActivity.this.getApplicationContext(),"PAIRED_SSID");
					wifiHandleDialog = new WifiHandleDialog(mContext);
					wifiHandleDialog.setContents(String.format(getString(R.string.unable_join),ssid)).setCancelCallback(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiHandleDialog.dismiss();
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).show();
				}else {
					if (mbCaptureError) {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					} else {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}
	};

	/**
	 * Unlike the other runnables, it opens the Wi-Fi helper screen on every API level.
	 */
	public Runnable wifiHelperRunnable = new Runnable(){

		@Override
		public void run() {
			hideLoadingDialog();
			setWifiCheckedState(false);
			if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()){
				Intent intent = new Intent(mContext,
						WifiHelperImproveDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	};

	/**
	 * Posted 2000 ms after a capture-mode setup failure, once the socket teardown has been
	 * started.
	 */
	public Runnable reconnectRunnable = new Runnable(){

		@Override
		public void run() {
			hideLoadingDialog();
			setWifiCheckedState(false);

			if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()) {
				if(Build.VERSION.SDK_INT >= 28){
					final String ssid   = PreferenceHandler.getStrPreferences(DiagnosisTakePictureExpertFitzpatrickActivity.this.getApplicationContext(),"PAIRED_SSID");
					wifiHandleDialog = new WifiHandleDialog(mContext);
					wifiHandleDialog.setContents(String.format(getString(R.string.unable_join),ssid)).setCancelCallback(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).setBtnCancel(getString(R.string.btnok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiHandleDialog.dismiss();
							CheckBox cb = findViewById(R.id.btn_wifi);
							cb.setChecked(false);
						}
					}).show();
				}else {
					if (mbCaptureError) {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).putExtra("PREF_DIFFRENT_RESOLUTION", true).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					} else {
						startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}
	};

	/**
	 * Setting the field to null makes the next showLoadingDialog build a new dialog instead of
	 * re-showing the dismissed one.
	 */
	private void hideLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Reuses the existing dialog when one is open, so calling this repeatedly shows one spinner.
	 * The dialog cannot be cancelled by the user and is skipped while the activity is finishing.
	 */
	private void showLoadingDialog(){
		if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()){
			if(loadingDialog == null) {
				ImageView img =new ImageView(mContext);
				img.setBackgroundResource(R.drawable.ic_loading_n2);
				Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog);
				img.startAnimation(ani);

				loadingDialog = new Dialog(mContext);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(img);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}
	
	private void setWifiCheckedState(boolean bFlag){
		updateWifiCheckbox(bFlag);
	}
	
	/**
	 * Root for captures: a capture is written to <CLIENT_PATH>/temp/11, and buildResultPath(11)
	 * puts the analysis output under the same folder.
	 */
	private String buildTempDirPath(){
        return Constants.CLIENT_PATH+ File.separator +"temp";
    }
	
	/**
	 * Creates the view only once, so a reconnection reuses the same LiveView and ResizeLiveView
	 * re-attaches it.
	 */
	private void initLiveView(){
		if(liveView == null){
			liveView = new LiveView(this);
		}
	}
	
	public Toast lowBatteryToast = null;

	/**
	 * The toast is created once and shown again on each low-battery report; onPause cancels it.
	 */
	private void showLowBatteryToast(){
		if( lowBatteryToast == null ){
			lowBatteryToast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			lowBatteryToast.setGravity(Gravity.CENTER, 0, 0);
		}
		lowBatteryToast.show();
	}

	/**
	 * mbSocketReady must be true before the reader starts, because it is the reader's loop
	 * condition. frameQueue is cleared of frames from an earlier stream, and the consumer thread
	 * starts before the producer.
	 */
	private void startStreamingThreads(){
		Log.d("TEST", "SOCKET CONNECTION SUCCESSFULLY");
		initLiveView();
		mbSocketReady = true;
		frameQueue.clear();
		dataInputThread = new DataInputThread();
		updateLiveImageThread = new UpdateLiveImageThread();
		updateLiveImageThread.start();
		dataInputThread.start();
	}

	/**
	 * Shows a non-cancellable progress dialog, connects in the background and, on success, stores
	 * the current SSID as PAIRED_SSID and starts streaming. On failure, API 28 and up offers to
	 * join PAIRED_SSID or open the Wi-Fi settings; older releases open the Wi-Fi helper unless
	 * TEMP_WIFI_AUTO is set.
	 */
	private void connectToDevice(){
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;

			@Override
			protected Object doInBackground(Object... params) {
				return ClientSocket.connectServer(mContext);
			}

			@Override
			protected void onPostExecute(Object result) {
				if( progressDialog != null ){
					progressDialog.dismiss();
				}
				if( (Boolean) result ){
					// Storing the SSID here is what later lets the join dialogs and wifiCallback
					// name the handset network.
					PreferenceHandler.setStrPreferences(mContext, "PAIRED_SSID", wifiConnectedStatus.getSSIDInfo());
					startStreamingThreads();
				}else if(Build.VERSION.SDK_INT >= 28){
					final String ssid   = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");
					String dialog_contents = "'"+getString(R.string.app_name) +"' "+ String.format(getString(R.string.app_wants_join),ssid);
					if(!isFinishing()){
						wifiHandleDialog = new WifiHandleDialog(mContext);
						wifiHandleDialog.setContents(dialog_contents)
								.setCancelCallback(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										CheckBox cb = findViewById(R.id.btn_wifi);
										cb.setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										wifiHandleDialog.dismiss();
										if(!isFinishing()) {
											// The task reports back through wifiCallback, which
											// ticks the checkbox on success.
											wifiHelperTask = new WiFiHelperTask(mContext, wifiCallback,ssid);
											wifiHelperTask.execute(new Void[0]);
										}
									}
								})
								.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										wifiHandleDialog.dismiss();
										CheckBox cb = findViewById(R.id.btn_wifi);
										cb.setChecked(false);
										Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								})
								.show();
					}
				}else if( !PreferenceHandler.getBoolPreferences(mContext, "TEMP_WIFI_AUTO") && !isFinishing() ){
					startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}

			@Override
			protected void onPreExecute() {
				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
				progressDialog = new Dialog(DiagnosisTakePictureExpertFitzpatrickActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(layout);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

				TextView txtTitle = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
				txtTitle.setText(getString(R.string.network));
				TextView txtContents = (TextView) progressDialog.findViewById(R.id.txt_contents);
				txtContents.setText(getResources().getString(R.string.please_wait));
				ImageView imgLoading = (ImageView) progressDialog.findViewById(R.id.img_loading);
				imgLoading.startAnimation(AnimationUtils.loadAnimation(DiagnosisTakePictureExpertFitzpatrickActivity.this, R.anim.anim_custom_progress_dialog));
			}
		}.execute();
	}

	/**
	 * Handset protocol reader. It sets capture mode 0, requests the version and reads one
	 * CommandInfo reply, then starts live streaming. After that it loops: wait for a full header,
	 * read it, dispatch its flag bits to frameHandler, then read the payload and either save it as
	 * a capture file or queue it as a live frame.
	 */
	public class DataInputThread extends Thread implements Runnable 
	{
		// result of the capture mode setup; 1 means the setup failed
		public int bStopUpdate = -1;

		@Override
		public void run()
		{
			// Counts 1 ms sleeps, so a wait gives up after 5000 polls, at least five seconds
			// without enough buffered bytes.
			final int CAPTURE_TIMEOUT_VALUE = 5000;

			int type = 0;
			int reveiver_result;
			int lineSize = 0;
			int waitCount;
			OutputStream os = null;

			try {
				setName("BackgroundThread");
				Log.d("CDP", "BackgroundThread");

				bStopUpdate = ClientSocket.sendSetCaptureMode(0);
				Log.d("CDP", "sendSetCaptureMode: " + bStopUpdate);
				ClientSocket.sendCommandGetVersion();
				Log.d("CDP", "sendCommandGetVersion");

				//receive command echo
				try {

					CommandInfo cmdInfo = new CommandInfo();
					cmdInfo.readDataBy(ClientSocket.socketInputStream);

					// A cmd 22 reply carries three version numbers that are joined as decimal
					// text. For example 1,1,0 gives "110" and FW_VER 110; 1,2,5 gives 125 and
					// falls back to 102; 1,3,1 gives 131 and is capped to 130.
					if (cmdInfo.cmd == 22)
					{
						String verText = Integer.toString(cmdInfo.reserved0) + "." + Integer.toString(cmdInfo.reserved1) + "." + Integer.toString(cmdInfo.reserved2);
						Log.d("TEST", "VER: " + verText);
						
						String version = Integer.toString(cmdInfo.reserved0) + Integer.toString(cmdInfo.reserved1) + Integer.toString(cmdInfo.reserved2);
						int ver = Integer.parseInt(version);
						
						switch (ver) {
						case 103:
							CameraAPI.FW_VER = 103;
							break;

						case 110:
							CameraAPI.FW_VER = 110;
							break;

						default:
							CameraAPI.FW_VER = 102;
							if ( ver >= 130 ) {
								CameraAPI.FW_VER = 130;
							}
							break;
						}

						Log.d("TEST", "FW_VER: " + ver);
					}
				} catch (Exception e) {
					// Any failure while reading or parsing the reply is treated the same as a
					// failed capture-mode setup.
					bStopUpdate = 1;

					e.printStackTrace();
				}
				


				Log.d("CDP", "sendSetCaptureMode: " + bStopUpdate);
				// On failure the thread interrupts itself and skips the loop, so the finally block
				// takes the reconnect path.
				if ( bStopUpdate == 1 ) {
					mbSocketReady = false;
					interrupt();
				} else {
					// Reset so that a sleep notice in this new session is handled again.
					mbStartSleepNow = false;

					ClientSocket.sendCommandStartLive();
					Log.d("CDP", "sendCommandStartLive");

					type = 0;
					Header header = new Header();
					
				threadDataInput:
					while (mbSocketReady && !Thread.currentThread().isInterrupted())
					{	
						mbCaptureError = false;
						waitCount = 0;
						// Polls available() until a whole header is buffered, so readDataBy does
						// not block on a partial header; after 5000 empty polls the stream counts
						// as lost.
						while (ClientSocket.socketInputStream.available() < header.getSizeOfSelf())
						{
							if(Thread.currentThread().isInterrupted()) break threadDataInput;
							if(waitCount >= CAPTURE_TIMEOUT_VALUE) {
								mbSocketReady = false;
								break threadDataInput;
							}
							Thread.sleep(1);
							waitCount += 1;
						}


						header.readDataBy(ClientSocket.socketInputStream);
						type = header.header_type;
						if ( type != 0x21 )
							Log.d("CDP", "type: " + type);

						// The header type is split into nibble fields. For example 0x1132 gives
						// handset mode (bits 12-15 set), capture ready (dataType 0x100), extend
						// kind 0x30 (focus value) and stream type 2 (a payload follows).
						int dataType = (type & 0xf00);	// 0x0 : live
						int extendType = (type & 0x00f0); // 0xf0 : extend data
						int streamType = (type & 0x000f);// 0xf : stream type

						if ((type & 0xf000) != 0)
							frameHandler.sendEmptyMessage(msgHandsetMode);

						if (dataType != 0x0000)
						{
							frameHandler.sendEmptyMessage(HANDLE_CAPTURE_READY);
						}
						if (extendType == 0x0010) {
							frameHandler.obtainMessage(HANDLE_LED_STATUS, Integer.valueOf(header.extend_data)).sendToTarget();
						}
						if (extendType == 0x0020) {
							// The battery level is forwarded only when it changes; message code 5
							// matches the battery case in frameHandler.
							if(lastExtendData!=header.extend_data){
								lastExtendData = header.extend_data;
								// battery level
								frameHandler.obtainMessage(5, Integer.valueOf(header.extend_data)).sendToTarget();
							}
						}
						if (extendType == 0x0030) {
							frameHandler.obtainMessage(HANDLE_FOCUS_VALUE, Integer.valueOf(header.extend_data)).sendToTarget();
							Log.d("TEST", "Focus Value: " + header.extend_data);
						}
						if ( extendType == 0x0040 ) { // handset ready to sleep
							 frameHandler.sendEmptyMessage(HANDLE_READY_SLEEP);
						}
						if ( extendType == 0x0050 ) { // Sleep mode
							 // Only the first sleep notice is acted on; ending the loop here makes
							 // the finally block return before posting any Wi-Fi dialog.
							 if ( !mbStartSleepNow ) {
								 mbStartSleepNow = true;
								 frameHandler.sendEmptyMessage(HANDLE_START_SLEEP);
								 mbSocketReady = false;
								 break threadDataInput;
							 }
						}
						

						if (streamType != 0x0000) 
						{
							// Payload length is the total size minus the header size; a zero or
							// negative value skips the payload and goes back to reading headers.
							lineSize = header.size - header.getSizeOfSelf();

							 if(0 <lineSize)
							 {
								waitCount = 0;
							 	// Waits until the whole payload is buffered; on timeout it also
							 	// starts onBackgroundThreadStop to disconnect and interrupt both
							 	// threads.
							 	while (ClientSocket.socketInputStream.available() < lineSize)
								{
									if(Thread.currentThread().isInterrupted()) break threadDataInput;
									if(waitCount >= CAPTURE_TIMEOUT_VALUE) {
										Log.e("BackgroundThread","Check Frame Buffer, it's error. Break BackgroundThread");
										mbSocketReady = false;
										onBackgroundThreadStop();
										break threadDataInput;
									}
									Thread.sleep(1);
									waitCount += 1;
								}
							 }
							else {
								Log.e("TEST", "NegativeArraySize!!");
								continue;
							}

							// A capture frame is written to <tempDirPath>/11/<generated name>.jpg.
							// The media scanner is notified only when the folder had to be
							// created.
							if( header.frame_type == 0x2 ){ //capture
								byte []captureBuffer = new byte[lineSize];

								fileNameHandler.setArea("XX");
								fileNameHandler.setLED("0100");
								fileNameHandler.setCameraMode("FITZPATRICK");
								
								fileNameHandler.setArea("04");
								
								String tempDir = tempDirPath + File.separator+ "11";
								if(!new File(tempDir).exists()) {
									new File(tempDir).mkdirs();
									JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), tempDir);
								}

								currentImagePath = tempDir+File.separator+fileNameHandler.getName()+".jpg";
								os = new FileOutputStream(new File(currentImagePath));

								// read may return fewer bytes than requested, so each pass writes
								// what arrived and subtracts it. For example, 10000 bytes read as
								// 6000 then 4000 takes two passes.
								while(0 < lineSize){
									waitCount = 0;
									while(ClientSocket.socketInputStream.available()<lineSize) {
										if(Thread.currentThread().isInterrupted()) break threadDataInput;
										if(waitCount >= CAPTURE_TIMEOUT_VALUE) {
											mbSocketReady = false;
											break threadDataInput;
										}
										Thread.sleep(1);
										waitCount += 1;
									}

									reveiver_result = ClientSocket.socketInputStream.read(captureBuffer, 0, lineSize);
									os.write(captureBuffer, 0, reveiver_result);
									lineSize -= reveiver_result;
								}
								os.flush();
								os.close();

								Log.d("TEST","mCurrentImagePath: "+currentImagePath);
								// The saved path goes to HANDLE_SNAPSHOT on the main thread, which
								// starts the analysis.
								frameHandler.obtainMessage(HANDLE_SNAPSHOT,currentImagePath).sendToTarget();
								
							}else {

								byte[] line = new byte[lineSize];

								while (0 < lineSize)
								{
									waitCount = 0;
									while (ClientSocket.socketInputStream.available() < lineSize)
									{
										if(Thread.currentThread().isInterrupted()) break threadDataInput;
										if(waitCount >= CAPTURE_TIMEOUT_VALUE) {
											mbSocketReady = false;
											break threadDataInput;
										}
										Thread.sleep(1);
										waitCount += 1;
									}

									reveiver_result = ClientSocket.socketInputStream.read(line, 0, lineSize);
									lineSize -= reveiver_result;
								}
								
								// The first type-0 frame only advances decoderState; the second
								// builds the decoder from its width, height and data. The live
								// view is resized 1000 ms later.
								if( !mbDecoderInitialized && header.frame_type == 0 && decoderState == 0 )
									decoderState = 1;
								else if( !mbDecoderInitialized && header.frame_type == 0 && decoderState == 1 ) {
									liveView.initFFDecoder(0, header.width, header.height, line);
									mbDecoderInitialized = true;
									frameHandler.sendEmptyMessageDelayed(ResizeLiveView, 1000);
								}
								
								// Prefixes the frame type as 4 big-endian bytes so the consumer
								// can tell frame kinds apart; frame_type 1 becomes {0,0,0,1}.
								byte[] typeBuffer = {(byte)(header.frame_type >> 24),(byte)(header.frame_type >> 16),(byte)(header.frame_type >> 8),(byte)(header.frame_type)};
								final byte[] streamFrame = ArrayUtils.addAll(typeBuffer, line);

								// When the backlog reaches maxFrameQueueSize, a non-type-0 frame
								// is queued only if it directly follows a type-0 frame. Every
								// offer waits at most 1 ms, and a frame that cannot be queued in
								// that time is dropped after a 1 ms pause.
								if( frameQueue.size() >= maxFrameQueueSize ){
									if( header.frame_type == 0 ){
										if( !frameQueue.offer(streamFrame, 1, TimeUnit.MILLISECONDS) ){
											if(Thread.currentThread().isInterrupted()) break threadDataInput;
											Thread.sleep(1);
										}
									}
									else if( lastFrameType == 0 ){
										if( !frameQueue.offer(streamFrame, 1, TimeUnit.MILLISECONDS) ){
											if(Thread.currentThread().isInterrupted()) break threadDataInput;
											Thread.sleep(1);
										}
									}
								}
								else{
									if( !frameQueue.offer(streamFrame, 1, TimeUnit.MILLISECONDS) ){
										if(Thread.currentThread().isInterrupted()) break threadDataInput;
										Thread.sleep(1);
									}
								}
								lastFrameType = header.frame_type;
							}
						}
					}
				}
			} 
			catch (InterruptedException e) 
			{
				Log.i(logTag, "data input Thread Exit!!");
			} 
			catch (IOException e)
			{
				Log.i(logTag, "Scoket IO Exception");
			} 
			catch(NegativeArraySizeException e ) 
			{
				Log.i(logTag, "NegativeArraySizeException");
			} 
			finally 
			{
				Log.i(logTag, "finally in Data Input Thread");
				Log.i(logTag, "START_SLEEP_NOW: " + mbStartSleepNow);
				Log.i(logTag, "sendSetCaptureMode: "+bStopUpdate);
				
				// Runs on every exit: it stops the LED checker, stops both threads, disconnects in
				// the background while still connected, and then picks the follow-up dialog.
				if( ledCheckHandler != null ){
					ledCheckHandler.onStopCheking();
					if( ledCheckHandler.isAlive() ){
						ledCheckHandler.interrupt();
						ledCheckHandler = null;
					}
				}
				
				// A failed setup sets mbCaptureError so the reconnect dialog on older releases
				// carries the resolution extra; reconnectRunnable is posted even when the socket
				// was already closed.
				if (bStopUpdate == 1) {
					mbCaptureError = true;
					if (ClientSocket.isConnected) {
						// dataInputThread is this thread itself, so interrupting it here only sets
						// its flag; the field is still cleared for the next connection.
						if( dataInputThread != null && dataInputThread.isAlive() ){
							dataInputThread.interrupt();
							dataInputThread = null;
						}
						if( updateLiveImageThread != null  && updateLiveImageThread.isAlive() ){
							updateLiveImageThread.interrupt();
							updateLiveImageThread = null;
						}
						new AsyncTask<Object, Object, Object>() {
							@Override
							protected Object doInBackground(Object... arg0) {
								return ClientSocket.disconnect();
							}
						}.execute();
					}
					if(!isFinishing())
						uiHandler.postDelayed(reconnectRunnable, 2000);
				} else {
					if (ClientSocket.isConnected) {
						if( dataInputThread != null && dataInputThread.isAlive() ){
							dataInputThread.interrupt();
							dataInputThread = null;
						}
						if( updateLiveImageThread != null  && updateLiveImageThread.isAlive() ){
							updateLiveImageThread.interrupt();
							updateLiveImageThread = null;
						}
						new AsyncTask<Object, Object, Object>() {
							@Override
							protected Object doInBackground(Object... arg0) {
								return ClientSocket.disconnect();
							}
						}.execute();
					}
					
					// A sleep in progress, or a sleep dialog on screen, ends the thread without
					// any Wi-Fi prompt.
					if ( mbStartSleepNow || isShowSleepMessage ){
						return;
					}

					// mbPaused keeps the prompt from appearing after onPause has started its own
					// teardown.
					if(!isFinishing() && !mbPaused)
						uiHandler.postDelayed(wifiDialogRunnable, 2000);
				}
			}
		}
	}



	/**
	 * Disconnects in the background and then interrupts both threads from the main thread; unlike
	 * onPause, it keeps the thread fields, so they can still be inspected.
	 */
	public void onBackgroundThreadStop() {

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return ClientSocket.disconnect();
			}

			@Override
			protected void onPostExecute(Object result) {
				if( dataInputThread != null && dataInputThread.isAlive() ){
					dataInputThread.interrupt();
				}
				if( updateLiveImageThread != null  && updateLiveImageThread.isAlive() ){
					updateLiveImageThread.interrupt();
				}
			}
		}.execute();
		
	}


	/**
	 * Each loop pass moves at most one frame from frameQueue to liveFrameQueue, then draws at most
	 * one frame. This keeps the drawing rate tied to the reader's rate.
	 */
	public class UpdateLiveImageThread extends Thread
	{
		@Override
		public void run()
		{
			try 
			{
				// Thread.interrupted() also clears the interrupt flag
				while (!Thread.interrupted())
				{
					synchronized (frameQueue) {
						byte[] frame = frameQueue.poll(1,TimeUnit.MILLISECONDS);
						if( frame != null && frame.length > 0 ){
							// Rebuilds the big-endian type prefix written by the reader; {0,0,0,1}
							// gives iType 1.
							int iType = ( (frame[0] & 0xff) << 24 ) + ( (frame[1] & 0xff) << 16 ) + ( (frame[2] & 0xff) << 8 ) + ( (frame[3] & 0xff) << 0 );
							byte[] bytes = new byte[frame.length-4];
							for( int i=4; i< frame.length; i++ ){
								bytes[i-4] = frame[i];
							}

							// When frameQueue holds 20 or more frames, only type-0 frames go on to
							// liveFrameQueue, and the others are dropped.
							if( frameQueue.size() >= maxLiveQueueSize ){
								if( iType == 0 ){
									if( !liveFrameQueue.offer(bytes, 1, TimeUnit.MILLISECONDS) ){
										if(Thread.currentThread().isInterrupted()) break;
										Thread.sleep(1);
									}
								}
							}
							else{
								if( !liveFrameQueue.offer(bytes, 1, TimeUnit.MILLISECONDS) ){
									if(Thread.currentThread().isInterrupted()) break;
									Thread.sleep(1);
								}
							}
						}
					}

					
					// draw() runs only when a frame was taken; otherwise the thread sleeps 1 ms,
					// which keeps the loop from spinning on an empty queue.
					liveView.frameData = liveFrameQueue.poll(1, TimeUnit.MILLISECONDS);
					if(liveView.frameData != null)
					{
						liveView.draw();
					}
					else
					{
						if(Thread.currentThread().isInterrupted()) break;
						Thread.sleep(1);
					}
				}
			}
			catch (InterruptedException e) 
			{
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			} 
			finally
			{
				Log.i("updateLiveImageThread", "finally in update Thread");
				// The decoder is closed whenever this thread ends, and the flag is cleared so the
				// next stream builds a new decoder.
				if ( mbDecoderInitialized ) {
					liveView.closeDecoder();
					mbDecoderInitialized = false;
				}
			}
		}
	}

	/**
	 * Reads the stored diagnosis menu choice from preferences.
	 */
	private int getSelectedMenu() {
		return PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
	}


	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	/**
	 * isShowErrorMsg stays true until the accept button is pressed; HANDLE_CAPTURE_READY reads
	 * this flag.
	 */
	private void showMeasureErrorDialog() {
		isShowErrorMsg = true;
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		setTextTypeViewGroup(layout);
		
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		txtTitle.setText( String.format( getResources().getString(R.string.msgtiterrormeasure)) );
		TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
		txtContents.setText( String.format( getResources().getString(R.string.msgtblerrormeasure)) );
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowErrorMsg = false;
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Shared by the sleep-reconnect, reconnect and Wi-Fi-not-connected dialogs. It is built once
	 * with the first caller's layout, and later callers only rewrite its title, text, button label
	 * and listeners.
	 */
	public Dialog 							basicDialog = null;

	/**
	 * Accepting clears mbSocketReady and mbDecoderInitialized before reconnecting, so the new
	 * stream repeats the handshake and decoder setup.
	 */
	private void showSleepReconnectDialog() {
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if( basicDialog == null ){
			basicDialog = new Dialog(mContext);
			basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			basicDialog.setContentView(layout);
			basicDialog.setCanceledOnTouchOutside(false);
		}
		basicDialog.show();
		
		setTextTypeViewGroup(layout);
		
		TextView txtTitle = (TextView) basicDialog.findViewById(R.id.txt_dialog_title);
		txtTitle.setText(getResources().getString(R.string.msgtitalert));
		
		TextView txtContents = ( TextView) basicDialog.findViewById(R.id.txt_contents);
		txtContents.setText( getResources().getString(R.string.sleep_the_handset_is_now) );
		
		Button btnYes = (Button) basicDialog.findViewById(R.id.btn_dialog_accept);
		btnYes.setText(Html.fromHtml( getResources().getString(R.string.sleep_reconnect) ));
		basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basicDialog.dismiss();
				mbSocketReady = false;
				mbDecoderInitialized = false;
				connectToDevice();
			}});

		basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basicDialog.dismiss();
			}});
	}

	/**
	 * Accept reconnects as in showSleepReconnectDialog. Cancel routes through onClick with the
	 * back button, which returns -1 to the caller and finishes.
	 */
	private void showReconnectDialog() {
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if( basicDialog == null ){
			basicDialog = new Dialog(mContext);
			basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			basicDialog.setContentView(layout);
			basicDialog.setCanceledOnTouchOutside(false);
		}
		basicDialog.show();
		
		setTextTypeViewGroup(layout);
		
		TextView txtTitle = (TextView) basicDialog.findViewById(R.id.txt_dialog_title);
		txtTitle.setText(getResources().getString(R.string.msgtitalert));
		
		TextView txtContents = ( TextView) basicDialog.findViewById(R.id.txt_contents);
		txtContents.setText( Html.fromHtml( getResources().getString(R.string.reconect_the_handset_is_now) ) );
		
		Button btnYes = (Button) basicDialog.findViewById(R.id.btn_dialog_accept);
		btnYes.setText(getResources().getString(R.string.sleep_reconnect));
		btnYes.setVisibility(View.VISIBLE);
		basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basicDialog.dismiss();
				mbSocketReady = false;
				mbDecoderInitialized = false;
				connectToDevice();
			}});

		basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick(findViewById(R.id.btn_to_back));
			}});
	}
	
	public Dialog loadingDialog = null;
	
	public Dialog sleepDialog = null;
	
	/**
	 * Accept opens the Wi-Fi helper screen; cancel only dismisses.
	 */
	private void showWifiNotConnectedDialog(){
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if( basicDialog == null ){
			basicDialog = new Dialog(mContext);
			basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			basicDialog.setContentView(layout);
			basicDialog.setCanceledOnTouchOutside(false);
		}
		basicDialog.show();
		
		setTextTypeViewGroup(layout);
		
		TextView txtTitle = (TextView) basicDialog.findViewById(R.id.txt_dialog_title);
		txtTitle.setText(getResources().getString(R.string.msgtitalert));
		
		TextView txtContents = (TextView) basicDialog.findViewById(R.id.txt_contents);
		txtContents.setText( Html.fromHtml( getString(R.string.wifi_is_not) ) );
		
		Button btnYes = (Button) basicDialog.findViewById(R.id.btn_dialog_accept);
		btnYes.setText(getString(R.string.btnconfig));
		basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basicDialog.dismiss();
				startActivity(new Intent(mContext, WifiHelperImproveDialogActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}});

		basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basicDialog.dismiss();

			}});
	}
	
//Analysis
	public final int msgAnalysisDone = 12;
	
	public int mManualFocusValue;
	public boolean mbHansetManualLevel;
	
	/**
	 * Requires currentImagePath, which a captured frame sets just before HANDLE_SNAPSHOT calls
	 * this. Output goes to <CLIENT_PATH>/temp/11/result under the capture's file name, plus an
	 * update.txt in the same folder, and the result comes back as msgAnalysisDone.
	 */
	private void startAnalysis() 
	{
		String mResultDirPath = buildResultPath(11);
		String outputTxtPath = mResultDirPath+"/update.txt";
		if (!new File(mResultDirPath).exists()){
			new File(mResultDirPath).mkdirs();
		}
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String mOutputFile = mResultDirPath+ File.separator +new File(currentImagePath).getName();
		mOutputFilePath = mOutputFile;
		
		params.put("ifilepath", currentImagePath); 
		params.put("ofilepath", mOutputFile);
		
		
		DiagnosisAutoTotalExpertAnalysis diagAutoTotAnalysis = new DiagnosisAutoTotalExpertAnalysis(mContext, analysisHandler, msgAnalysisDone, params, outputTxtPath);
		diagAutoTotAnalysis.execute(new String[0]);
	}
	
	/**
	 * For example, type 11 gives <CLIENT_PATH>/temp/11/result.
	 */
	private String buildResultPath(int type) 
	{
		return Constants.CLIENT_PATH+ File.separator +"temp"+File.separator+type + File.separator + "result";
	}
	
	public String mOutputFilePath;
	
	/**
	 * The result object is read as text, parsed as a double and truncated toward zero; "3.7"
	 * becomes 3. The value is returned with RESULT_OK and the screen finishes.
	 */
	public Handler analysisHandler = new Handler() {
		public void handleMessage(Message msg) {
			final Object obj = msg.obj;
			
			switch (msg.what) {
			case msgAnalysisDone: {
				String value = obj.toString();
				hideLoadingDialog();
				
				mFitzpatrickResult = (int)Double.parseDouble(value);
				
				Intent intent = new Intent();
				intent.putExtra("FitzpatrickReturn", mFitzpatrickResult);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
				break;
			default:
				break;
			}
		}
	};
	
	public Dialog dialogSelect = null;


	/**
	 * The back button returns -1 under FitzpatrickReturn. The checkbox has already toggled when
	 * this runs: if it is now unticked, the tick is restored; if it is now ticked, the connect
	 * flow starts.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_to_back:
			{
				Intent intent = new Intent();
				intent.putExtra("FitzpatrickReturn", -1);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
			case R.id.btn_wifi:
			{
				CheckBox cbWifiList = (CheckBox) v;
				if(cbWifiList.isChecked() == false){
					cbWifiList.setChecked(true);
				}else{
					if(Build.VERSION.SDK_INT >= 28){
						LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
						// On API 28 and up, the join flow runs only with the GPS location provider
						// enabled; otherwise the user is sent to the location settings.
						if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							wifiHandleDialog = new WifiHandleDialog(mContext);
							wifiHandleDialog.setContents(getString(R.string.need_permission_location))
									.setCancelCallback(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											CheckBox cb = findViewById(R.id.btn_wifi);
											cb.setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											wifiHandleDialog.dismiss();
											openLocationSettings();
										}
									})
									.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											wifiHandleDialog.dismiss();
											CheckBox cb = findViewById(R.id.btn_wifi);
											cb.setChecked(false);
										}
									})
									.show();
						}else{
							final String ssid   = PreferenceHandler.getStrPreferences(getApplicationContext(),"PAIRED_SSID");
							Log.d("TEST","PAIRED_SSID: "+ssid);
							// With no PAIRED_SSID stored yet there is no network to join, so the
							// system Wi-Fi settings open instead.
							if(TextUtils.isEmpty(ssid)){
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}else{
								String dialog_contents = "'"+getString(R.string.app_name) +"' "+ String.format(getString(R.string.app_wants_join),ssid);
								wifiHandleDialog = new WifiHandleDialog(mContext);
								wifiHandleDialog.setContents(dialog_contents)
										.setCancelCallback(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												CheckBox cb = findViewById(R.id.btn_wifi);
												cb.setChecked(false);
											}
										})
										.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												wifiHandleDialog.dismiss();
												if(!DiagnosisTakePictureExpertFitzpatrickActivity.this.isFinishing()) {
													wifiHelperTask = new WiFiHelperTask(mContext, wifiCallback,ssid);
													wifiHelperTask.execute(new Void[0]);
												}
											}
										})
										.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												wifiHandleDialog.dismiss();
												CheckBox cb = findViewById(R.id.btn_wifi);
												cb.setChecked(false);
												Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}
										})
										.show();
							}
						}
					}else {
						startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
				break;
			}

		}
	}

	/**
	 * A ticked box is made unclickable, so the user cannot untick it while connected; unticking
	 * makes it clickable again to start a connection.
	 */
	private void updateWifiCheckbox(boolean isTurnOn){
		if (isTurnOn){
			CheckBox cbWifiList = (CheckBox)findViewById(R.id.btn_wifi);
			cbWifiList.setChecked(true);
			findViewById(R.id.btn_wifi).setClickable(false);
		}else{
			CheckBox cbWifiList = (CheckBox)findViewById(R.id.btn_wifi);
			cbWifiList.setChecked(false);
			findViewById(R.id.btn_wifi).setClickable(true);
		}
	}


	public LinearLayout 						layoutStreaming;

	public final float 						soundVolume = 0.1f;
	
	/**
	 * Builds a new single-stream SoundPool on each call and plays the sound twice, 180 ms apart.
	 * The sleep blocks the calling thread, which is the main thread when called from setCamera.
	 */
	private void playCaptureSound()
	{
		SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int soundId = soundPool.load(mContext, R.raw.camera, 1);
		soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);
		try {
			Thread.sleep(180);
		} catch (InterruptedException e) {
		}
		soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);
	}

	/**
	 * Sends the capture command off the main thread, then plays the shutter sound.
	 */
	public void setCamera() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				ClientSocket.sendCommandCaptureControl();
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				playCaptureSound();
			}
		}.execute();
	}
	
	/**
	 * Codes checked in frameHandler's switch must stay distinct, including the literal 5 used for
	 * battery reports and HANDLE_LED_STATUS 0.
	 */
	public final int HANDLE_RESET_RESOLUTION = 1020;
	
	public final int HANDLE_CAPTURE_READY = 2;
	public final int HANDLE_LED_STATUS = 0;
	public final int msgHandsetMode = 1;
	//일정 시간 후 라이브 이미지의 비율을 맞추기 위해 리사이징
	public final int ResizeLiveView = 10000;
	public final int HANDLE_SNAPSHOT		= 3;
	public final int HANDLE_FOCUS_VALUE	= 333;
	public final int msgCaptureStop 	= 11111;
	public final int HANDLE_NETWORK 		= 10101;
	
	public final int HANDLE_READY_SLEEP = 1010;
	public final int HANDLE_START_SLEEP = 1011;
	
	public final int HANDLE_STICK		= 20000;
	public final int HANDLE_NO_ACTION	= 10;
	public final int HANDLE_RESERVED	= 11;
	public final int HANDLE_PASS_START	= 100;
	public final int HANDLE_PASS_END	= 101;

	/**
	 * Created on the main thread, so every event posted by the reader thread is handled here,
	 * where view updates are allowed.
	 */
	public Handler frameHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case HANDLE_RESET_RESOLUTION:
				Log.d("TEST","HANDLE_RESET_RESOLUTION!");
				break;

			case msgHandsetMode:
				// The first handset-mode event only switches the camera into SKIN_PORE mode. Later
				// ones pass btn_mf_select to onClick, hide the ruler and turn autofocus off.
				if(!mbCameraInUse) {
					mbCameraInUse = true;
					cameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					return;
				}

				PreferenceHandler.getIntPreferences(mContext, "PREF_OPTIC_MODE");
				View manualButton = findViewById(R.id.btn_mf_select);
				onClick(manualButton);
				View ruler = findViewById(R.id.layout_ruler);
				ruler.setVisibility(View.GONE);

				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						ClientSocket.sendCommandAutoFocusControl(false);
						return null;
					}
				}.execute();
				Log.d("TEST", "CLICK Handset MODE Button - FOCUS");
				break;

			case HANDLE_NETWORK:
				// Switches into SKIN_PORE mode only when the camera is not marked as in use.
				if(mbCameraInUse) {
					Log.d("TEST","사용중이므로 패스");
				}else {
					cameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					mbCameraInUse = true;
					Log.d("TEST","움직이고 있다는 것 LED 킬것");
				}
				break;

			case msgCaptureStop:
				// Turns the LED off only on the transition from in use, so repeated stop events
				// produce a single toast.
				if(!mbCameraInUse) {
					Log.d("TEST","이미꺼져 있는 것이 반복이므로 패스");
					break;
				}

				Log.d("TEST","계속 같은 곳이 반복된다는 것으로써 사용을 하지 않는 경우");
				mbCameraInUse = false;
				turnLedOff();
				Toast.makeText(mContext,"LED OFF", Toast.LENGTH_LONG).show();
				break;
			case ResizeLiveView:
				// Marks the connection as live and applies the saved container size. The view is
				// removed before being added again, because addView rejects a view that already
				// has a parent. Autofocus is enabled in the background, and the SKIN_PORE mode
				// switch follows.
				isShowSleepMessage = false;
				setWifiCheckedState(true);
				liveView.setLayoutParams(streamLayoutParams);
				liveView.isSebumMode(false, streamLayoutParams.width, streamLayoutParams.height);
				layoutStreaming.removeView(liveView);
				layoutStreaming.addView(liveView);

				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						ClientSocket.sendCommandAutoFocusControl(true);
						return null;
					}
					@Override
					protected void onPostExecute(Object result) {
						cameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					}
				}.execute();
				mbCameraInUse = true;

				break;

			case HANDLE_CAPTURE_READY:
				// Each capture-ready header requests one capture from the handset, unless
				// mbStopCapture is set.
				if (mbStopCapture) return;
				
				boolean showErrorMsg = isShowErrorMsg;
				if (!mbCameraInUse) {
					mbCameraInUse = true;
					cameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);

				}

				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						ClientSocket.sendCommandCaptureControl();
						return null;
					}
				}.execute();
				if (isShowErrorMsg) return;
				break;
				
			case 5: // battery level
				int level = (Integer) msg.obj;
				// 5 means charging. Any other level shows the low-battery toast when level - 33 <=
				// 1: 34 gives 1 and shows it, 35 gives 2 and does not.
				if( level != 5 ){
					Log.d("TEST","Battery "+level);
					
					if( (level - 33) <= 1){
						if( !isFinishing() )
							showLowBatteryToast();
					}
				}
				else{
					Log.d("TEST","Battery Charging");
				}
				break;
				
			case HANDLE_FOCUS_VALUE:
				// Stores the focus value reported by the handset.
				mManualFocusValue = (Integer) msg.obj;
				Log.d("TEST","MF: "+ mManualFocusValue );
			
				for (int i = 0; i < 9; i++) {
					if (mManualFocusValue >= Constants.ManualFocusValue.mnManualLevelValue[i]) {
					}
				}
						
				if( mbHansetManualLevel ) {
					mbHansetManualLevel = false;
				}
				break;

			case HANDLE_STICK:
				String LocalPath = (String) msg.obj;
				Log.d("TEST", "on call snapshot");
				BitmapFactory.decodeFile(LocalPath);
				break;
			case HANDLE_SNAPSHOT:
				Log.d("TEST", "on call snapshot");

				BitmapFactory.decodeFile((String) msg.obj);
				// The loading dialog stays up until analysisHandler hides it on the result.
				showLoadingDialog();
				startAnalysis();
				break;

			case HANDLE_READY_SLEEP:
				// isShowSleepMessage blocks duplicate sleep dialogs, and while it is set the
				// reader's finally block posts no Wi-Fi dialog. The serial-number prefix picks
				// which handset image is shown.
				if( isShowSleepMessage ) return;
				Log.d("TEST","HANDLE_READY_SLEEP!");
				
				isShowSleepMessage = true;
				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_sleep_ok_only, null);
				sleepDialog = new Dialog(DiagnosisTakePictureExpertFitzpatrickActivity.this);
				sleepDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sleepDialog.setContentView(layout);
				sleepDialog.setCanceledOnTouchOutside(true);
				sleepDialog.show();
				
				final ImageView imgView = (ImageView)sleepDialog.findViewById(R.id.img_contents);
				String mSerialNumber = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER");
				if (mSerialNumber.startsWith("DVA")) {
					imgView.setImageResource(R.drawable.img_cdp);
				} else {
					imgView.setImageResource(R.drawable.img_cnd);
				}
				
				Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
				imgView.startAnimation(shake);
				
				sleepDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sleepDialog.dismiss();
						imgView.clearAnimation();
						isShowSleepMessage = false;
					}
				});
				
				break;
			case HANDLE_START_SLEEP:
				// The handset is now sleeping; mbStartSleepNow is set again here, and the notice
				// flag is cleared.
				Log.d("TEST","HANDLE_START_SLEEP!");
				
				mbStartSleepNow = true;
				isShowSleepMessage = false;
				break;
			}
		}
	};

    /**
     * Sends the LED-off command off the main thread.
     */
    private void turnLedOff(){
    	new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				cameraAPI.onLEDOFFControll();
				return null;
			}
		}.execute();
    }
    
	/**
	 * Opens the system location settings, reached from the Wi-Fi button's prompt when GPS is off.
	 */
	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}
	
	

	  /**
	   * Layout inflated for this screen.
	   */
	  @Override
	    public int onGetContentViewResource() {
	        return R.layout.activity_diagnosis_take_picture_expert_fitzpatrick;
	    }

	/**
	 * Root view id for the text styling.
	 */
	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_takepicture_expert_fitzpatrick;
	}
}
