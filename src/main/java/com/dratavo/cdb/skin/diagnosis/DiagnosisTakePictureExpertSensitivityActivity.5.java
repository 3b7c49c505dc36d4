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
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

/**
 * Capture screen for the sensitivity measurement. It streams live frames from the camera over
 * ClientSocket into a LiveView and keeps a gallery of the captured image paths. Socket work runs
 * on AsyncTasks and worker threads, and view updates run on the UI thread.
 */
public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

    public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();
	public Context context = null;
	public boolean capturing = false;
	public boolean isMeasuring = false;
	public LiveView liveView;
	public LinearLayout layout;
	public RelativeLayout.LayoutParams layoutParams;
	
	public DataInputThread captureThread;
	public CameraPollThread frameSendThread;
	public ImageView previewImage; // capture image
	/**
	 * A bounded buffer of raw frames holding at most 60 entries. When it is full, a blocking put
	 * waits and offer returns false.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);
	
	public int checkStep = 0;
	public int currentIndex = -1;
	public int retryLimit = 5;
	public TextView statusText;
	public Button actionButton;

    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public ArrayList<String> imagePaths = new ArrayList<String>();
	public int mCurrentImagePostion = 0;	
	// gallery for tablet
	public HorizontalView horizontalView;
	// gallery for phone
	public GridView gridView;
	
	public SelectGalleryAdapter galleryAdapter;
	public CameraAPI cameraApi;
    public String currentFileName2;

	public int mSelectImagePosition = -1;
	public int mCurrentImageDeletePostion;
	
	public LEDCheckHandler ledCheckHandler;
    public int frameCount = 0;
    public int connectAttempts;
    public boolean isShowErrorMsg;
    public int countedFrames;
	public Dialog connectDialog;
    /**
     * A second bounded frame buffer, also capped at 60 entries.
     */
    public ArrayBlockingQueue<byte[]> pendingFrameQueue = new ArrayBlockingQueue<byte[]>(60);

    // handler
    public Handler handler = new Handler();
    public int countdown;
    public int frameCount2;
    public int checkRetry;
    public int checkRetries;
    public final int frameLimit;

    // dialog
    public Dialog reconnectDialog = null;
    public Dialog confirmDialog = null;

    public boolean initialized;
    public boolean liveStarted;
    public boolean isCameraReady;
    public Toast toast;
    public WifiConnectedStatus wifiConnectedStatus;

    /**
     * Wires up the views, the file-name rules and the gallery. Tablet or phone layout is picked by
     * screen width.
     */
    @SuppressLint("NewApi")
	@Override
	public void onInit() {
		context = this;

        ImageView title = (ImageView) findViewById(R.id.img_title);
        layout = (LinearLayout) findViewById(R.id.layout_streaming);
        previewImage = (ImageView) findViewById(R.id.image_screenshot);
        statusText = (TextView) findViewById(R.id.txt_noty_ready);

		layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        actionButton = (Button) findViewById(R.id.btn_delete);

		cameraApi = new CameraAPI(this);
		
		currentFileName2 = getTempImageDirectory();
		
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
		   	
		// The database is opened just long enough to load the configuration, then closed again.
		DbSkinAdapter db = DbSkinAdapter.getInstance(this);
		db.open();
		db.getConfig();
		db.close();
		
    	// A client sequence of -1 selects the quick naming rules. Any other value uses the normal
    	// ones.
    	if(getClientSeq() == -1){
    		fileNameRuleHandler.setQuickInit();
    	}else{
    		fileNameRuleHandler.setInit();
    	}
		
		initLiveView();

		Log.d("TEST", "GET NAME: " + fileNameRuleHandler.getName());
		
		// Widths of 600dp or more get the horizontal gallery. Anything narrower gets the grid.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			// tablet
			horizontalView = (HorizontalView)findViewById(R.id.gallery_image);
		    galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureExpertSensitivityActivity.this);
		    galleryAdapter.setDataSetList(imagePaths);
		    horizontalView.setAdapter(galleryAdapter);
		    horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		            // The tapped index is stored as the current, delete and selected position. It
		            // is then used to index imagePaths, so the adapter and the list must stay in
		            // the same order.
		            mCurrentImagePostion = arg2;
		            mCurrentImageDeletePostion = arg2;
		            mSelectImagePosition = arg2;
		            Bitmap d = BitmapFactory.decodeFile((String) DiagnosisTakePictureExpertSensitivityActivity.getImagePaths(DiagnosisTakePictureExpertSensitivityActivity.this).get(mCurrentImagePostion));
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setImageBitmap(d);
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.VISIBLE);
		            DiagnosisTakePictureExpertSensitivityActivity.getActionButton(DiagnosisTakePictureExpertSensitivityActivity.this).setEnabled(true);
		        }
		    });
		} else {
			// phone
			gridView = (GridView)findViewById(R.id.grid_piclist);
		    galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureExpertSensitivityActivity.this);
		    
		    galleryAdapter.setDataSetList(imagePaths);
		    
		    gridView.setAdapter(galleryAdapter);
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		            mCurrentImagePostion = arg2;
		            mCurrentImageDeletePostion = arg2;
		            mSelectImagePosition = arg2;
		            Bitmap d = BitmapFactory.decodeFile((String) DiagnosisTakePictureExpertSensitivityActivity.getImagePaths(DiagnosisTakePictureExpertSensitivityActivity.this).get(mCurrentImagePostion));
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setImageBitmap(d);
		            DiagnosisTakePictureExpertSensitivityActivity.getPreviewImage(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.VISIBLE);
		            DiagnosisTakePictureExpertSensitivityActivity.getActionButton(DiagnosisTakePictureExpertSensitivityActivity.this).setEnabled(true);
		        }
		    });
		}  
		
		// Set status of temporary wifi auto connection mode off.
		PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);

        // WifiChecker
        wifiConnectedStatus = WifiConnectedStatus.getInstance(this.context);

        // initialized is cleared here and set again through setInitialized once the camera side is
        // ready.
        initialized = false;
	}

    /**
     * The LiveView is created once and reused. The container is emptied before adding it, so it
     * never holds two copies.
     */
    private void initLiveView() {
        if (liveView == null) {
            liveView = new LiveView(this);
            liveView.setLayoutParams(layoutParams);
            liveView.isSebumMode(false, layoutParams.width, layoutParams.height);
        }
        layout.removeAllViews();
        layout.addView(liveView);
    }

	/**
	 * Camera shutdown happens in doInBackground because these are socket calls, and Android
	 * refuses network I/O on the main thread. Dialogs, threads and callbacks are torn down in
	 * onPostExecute because that runs back on the UI thread.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		new AsyncTask<Object, Object, Object>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public Object doInBackground(Object... params) {
				// The LED is switched off before the connection is dropped, because the command
				// needs a live link to reach the camera.
				DiagnosisTakePictureExpertSensitivityActivity.getCameraApi(DiagnosisTakePictureExpertSensitivityActivity.this).onLEDOFFControll();

                // Autofocus and live-stop are only sent while the socket is up. disconnect() runs
                // either way, so a half-open connection is still closed.
                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object obj) {
				
				// The connect dialog is dismissed and its reference cleared, so it cannot leak the
				// paused window.
				if(DiagnosisTakePictureExpertSensitivityActivity.getConnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getConnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).isShowing()){
					DiagnosisTakePictureExpertSensitivityActivity.getConnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
					DiagnosisTakePictureExpertSensitivityActivity.setConnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this, (Dialog) null);
				}
				
				// onStopCheking() is always called on the LED checker. The thread is interrupted
				// and its reference dropped only when it is still alive.
				if(DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this) != null){
					DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).onStopCheking();
					if (DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
						DiagnosisTakePictureExpertSensitivityActivity.getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
						DiagnosisTakePictureExpertSensitivityActivity.setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this, (LEDCheckHandler) null);
					}
				}
				
				if(DiagnosisTakePictureExpertSensitivityActivity.getToast(DiagnosisTakePictureExpertSensitivityActivity.this) != null){
					DiagnosisTakePictureExpertSensitivityActivity.getToast(DiagnosisTakePictureExpertSensitivityActivity.this).cancel();
					DiagnosisTakePictureExpertSensitivityActivity.setToast(DiagnosisTakePictureExpertSensitivityActivity.this, (Toast) null);
				}
				
				// Both frame threads are interrupted and their references cleared. startCapture()
				// then builds fresh threads on the next session.
				if (DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
					DiagnosisTakePictureExpertSensitivityActivity.getCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
					DiagnosisTakePictureExpertSensitivityActivity.setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity.this, (DataInputThread) null);
				}
				
				if (DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null
						&& DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()){
					DiagnosisTakePictureExpertSensitivityActivity.getFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
					DiagnosisTakePictureExpertSensitivityActivity.setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, (CameraPollThread) null);
				}
				
				// These posted runnables are removed so none of them fires against a paused
				// screen.
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getRefreshRunnable(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getCaptureRunnable1(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getCaptureRunnable2(DiagnosisTakePictureExpertSensitivityActivity.this));
				DiagnosisTakePictureExpertSensitivityActivity.getHandler(DiagnosisTakePictureExpertSensitivityActivity.this)
						.removeCallbacks(DiagnosisTakePictureExpertSensitivityActivity.getCaptureRunnable3(DiagnosisTakePictureExpertSensitivityActivity.this));
				
			} 

		}.execute();	
	}

	/**
	 * Each resume re-checks the Wi-Fi link to the camera before connecting, since the socket was
	 * closed in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The native OpenCV library is loaded only when OpenCVLoader.initDebug() reports success.
		if (OpenCVLoader.initDebug())
            System.loadLibrary("opencv_java4");

        refreshStreaming(false);

		PREVENT_MORE_CLICK = false;
				
		capturing = false;
		isMeasuring = false;

        // On API 28 and up, the connection state comes from WifiHelper. Below that it comes from
        // WifiConnectedStatus.
        if (Build.VERSION.SDK_INT >= 28) {
            if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice()) {
                Log.d("TEST", "isAlreadyConnectedDevice1111");
                setWifiCheckState(true);
                connectToServer();
            } else {
                setWifiCheckState(false);
            }
        } else {
            if (this.wifiConnectedStatus.isConnectedWifiOfDevice()) {
                connectToServer();
            } else {
                // The Wi-Fi helper screen opens only while TEMP_WIFI_AUTO is false. onInit resets
                // it to false. FLAG_ACTIVITY_SINGLE_TOP keeps repeated resumes from stacking
                // copies of it.
                if (!PreferenceHandler.getBoolPreferences(this.context, "TEMP_WIFI_AUTO")) {
                    Intent intent = new Intent(this.context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                }
            }
        }
	}

    /**
     * The capture command goes out off the main thread. Streaming starts and the "ready" text is
     * hidden only after the command has been sent.
     */
    public void setCamera() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {

                ClientSocket.sendCommandCaptureControl();

                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                DiagnosisTakePictureExpertSensitivityActivity.beginStreaming(DiagnosisTakePictureExpertSensitivityActivity.this);
                DiagnosisTakePictureExpertSensitivityActivity.getStatusText(DiagnosisTakePictureExpertSensitivityActivity.this).setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * The static setters below let the anonymous inner classes and threads write fields. Each one
     * returns the value it stored.
     */
    public static Dialog setConnectDialog(DiagnosisTakePictureExpertSensitivityActivity activity, Dialog value) {
        activity.connectDialog = value;
        return value;
    }

    public static boolean setCapturing(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.capturing = value;
        return value;
    }

    public static boolean setCameraReady(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.isCameraReady = value;
        return value;
    }

    public static boolean setLiveStarted(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.liveStarted = value;
        return value;
    }

    public static void requestRefreshStreaming(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.refreshStreaming(value);
    }

    public static boolean setInitialized(DiagnosisTakePictureExpertSensitivityActivity activity, boolean value) {
        activity.initialized = value;
        return value;
    }

    public static int setCheckRetry(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkRetry = value;
        return value;
    }

    public static int setCheckRetries(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkRetries = value;
        return value;
    }

    public static int setFrameCount2(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.frameCount2 = value;
        return value;
    }

	/**
	 * Plays the shutter sample twice, 180 ms apart. The sleep blocks whichever thread calls this.
	 * An interrupt only skips the pause and still plays the second sound.
	 */
	private void playShutterSound() {
		SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
		int id3 = sp.load(context, R.raw.camera, 1);
		sp.play(id3, (float) 0.1, (float) 0.1, 0, 0, 1);
		try {
			Thread.sleep(180);
		} catch (InterruptedException e) {
			// Do nothing 
		}
		sp.play(id3, (float) 0.1, (float) 0.1, 0, 0, 1);
	}

	/**
	 * A single Toast is reused, so repeated warnings do not queue up. onPause cancels it and
	 * clears the reference.
	 */
	private void showLowBatteryToast() {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
		toast.show();
	}

	/**
	 * The queue is cleared before the threads start, so frames left from an earlier session are
	 * never consumed. The poll thread starts before the input thread.
	 */
	private void startCapture() {

        initLiveView();

		capturing = true;
		frameQueue.clear();
		captureThread = new DataInputThread();
		frameSendThread = new CameraPollThread();
		frameSendThread.start();
		captureThread.start();
	}

    public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity activity, LEDCheckHandler value) {
        activity.ledCheckHandler = value;
        return value;
    }

    public static int setCheckStep(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.checkStep = value;
        return value;
    }

    public static int setCurrentIndex(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.currentIndex = value;
        return value;
    }

    public static int setCountedFrames(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.countedFrames = value;
        return value;
    }

    public static void requestUpdateState(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.updateState(value);
    }

    public static int setCountdown(DiagnosisTakePictureExpertSensitivityActivity activity, int value) {
        activity.countdown = value;
        return value;
    }

	/**
	 * isShowErrorMsg stays true until OK is pressed.
	 */
	private void showErrorDialog() {
		isShowErrorMsg = true;

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

       final Dialog dialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(root);

        TextView txt1 = (TextView)dialog.findViewById(R.id.txt_dialog_title);
        txt1.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
        TextView txt2 = (TextView)dialog.findViewById(R.id.txt_contents);
        txt2.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        View btnOK = dialog.findViewById(R.id.btn_dialog_accept);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowErrorMsg = false;
                dialog.dismiss();
            }
        });
	}

    /**
     * The reconnect dialog is built once and shown again on later calls. It cannot be dismissed by
     * touching outside, so the user must pick an action.
     */
    private void showReconnectDialog2() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        if (reconnectDialog == null) {
            reconnectDialog = new Dialog(context);
            reconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reconnectDialog.setContentView(root);
            reconnectDialog.setCanceledOnTouchOutside(false);
        }

        reconnectDialog.show();

        setTextTypeViewGroup(root);

        TextView txt1 = (TextView) reconnectDialog.findViewById(R.id.txt_dialog_title);
        txt1.setText(getResources().getString(R.string.msgtitalert));
        TextView txt2 = (TextView) reconnectDialog.findViewById(R.id.txt_contents);
        txt2.setText(getResources().getString(R.string.sleep_the_handset_is_now));
        Button btnOK = (Button) reconnectDialog.findViewById(R.id.btn_dialog_accept);
        btnOK.setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosisTakePictureExpertSensitivityActivity.getReconnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();

                // Both flags are cleared before reconnecting, so the new session starts from an
                // idle state.
                DiagnosisTakePictureExpertSensitivityActivity.setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                DiagnosisTakePictureExpertSensitivityActivity.setMeasuring(DiagnosisTakePictureExpertSensitivityActivity.this, false);

                DiagnosisTakePictureExpertSensitivityActivity.reconnect(DiagnosisTakePictureExpertSensitivityActivity.this);
            }
        });

        View btnCancel = reconnectDialog.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosisTakePictureExpertSensitivityActivity.getReconnectDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
            }
        });
    }
}
