package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureActivity extends BaseActivity {
	public int captureStep;
	public boolean capturing;
	public Button actionButton;
	public ProgramsDataSet programsDataSet;
	public RelativeLayout.LayoutParams mainLayoutParams, overlayLayoutParams;

	public LinearLayout layoutTop;
	public LinearLayout centerLayout;
	public LinearLayout layoutLeft;
	public LinearLayout layoutRight;
	public RelativeLayout mainLayout;

	public LiveView liveView;
	public boolean cameraReady;
	public boolean isShowErrorMsg;
	public boolean isMeasureRunning;

	public CaptureThread captureThread;
	public FrameConsumer captureThread2;
	public CameraAPI cameraApi;
	public ImageView focusImage;

	public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
	public Context context16 = null;
	public boolean isConnected = false;
	public boolean cancelled = false;
	/**
	 * Bounded hand-off buffer between the capture thread and the frame consumer. It holds at most
	 * 60 frames at once.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);
	public int frameCount = 0;

	public int currentState = -1;
	public int countdownSeconds = 5;
	public int frameRate = 20;
	public int lastLedState = -1;

	public LinkedList<String> pathQueueThird = new LinkedList<>();
	public ArrayList<Integer> enabledPrograms = null;

	public Dialog alertDialog = null;

	public final float scaleFactor;
	public final int delayMs;
	public Toast toast;
	public final int cancelRequestCode;
	public int attemptCounter;
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public int fourthValue;
	public int fifthValue;
	public int sixthValue;
	public int captureIndex;
	public int retryCount;
	public Dialog confirmDialog;
	public boolean isLayoutSwapped;
	public int activeMode;
	public int lastDiagnosisStep;

	/**
	 * Static setters like this one let nested classes write private state. Each returns the value
	 * it assigned so a caller can use the assignment inside an expression.
	 */
	public static CaptureThread setCaptureThread(DiagnosisTakePictureActivity activity, CaptureThread thread) {
		activity.captureThread = thread;
		return thread;
	}

	public static boolean setCancelled(DiagnosisTakePictureActivity activity, boolean value) {
		activity.cancelled = value;
		return value;
	}

	public static boolean setMeasureRunning(DiagnosisTakePictureActivity activity, boolean value) {
		activity.isMeasureRunning = value;
		return value;
	}

	public static boolean setCameraReady(DiagnosisTakePictureActivity activity, boolean value) {
		activity.cameraReady = value;
		return value;
	}

	public static void invokeCaptureState(DiagnosisTakePictureActivity activity, boolean value) {
		activity.applyCaptureState(value);
	}

	public static void invokeButtonState(DiagnosisTakePictureActivity activity, boolean value) {
		activity.applyButtonState(value);
	}

	public static boolean setCapturing(DiagnosisTakePictureActivity activity, boolean value) {
		activity.capturing = value;
		return value;
	}

	public static int setRetryCount(DiagnosisTakePictureActivity activity, int value) {
		activity.retryCount = value;
		return value;
	}

	public static int setFirstValue(DiagnosisTakePictureActivity activity, int value) {
		activity.firstValue = value;
		return value;
	}

	public static int setSecondValue(DiagnosisTakePictureActivity activity, int value) {
		activity.secondValue = value;
		return value;
	}

	public static int setThirdValue(DiagnosisTakePictureActivity activity, int value) {
		activity.thirdValue = value;
		return value;
	}

	public static int setFourthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.fourthValue = value;
		return value;
	}

	public static int setFifthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.fifthValue = value;
		return value;
	}

	public static int setSixthValue(DiagnosisTakePictureActivity activity, int value) {
		activity.sixthValue = value;
		return value;
	}

	public static void applyActiveMode(DiagnosisTakePictureActivity activity, int mode) {
		activity.setActiveMode(mode);
	}

	/**
	 * Switches to the diagnosis layout with the live view docked at the top. Only program 1 is
	 * enabled, and every program button is hidden.
	 */
	private void showDiagnosisView() {
		// This replaces any program list built earlier, so an earlier loadPrograms result is
		// dropped.
		enabledPrograms = new ArrayList<>();
		if (liveView == null) {
			liveView = new LiveView(this);
		}
		findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
		findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_shine).setVisibility(View.GONE);
		isLayoutSwapped = false;
		liveView.setLayoutParams(mainLayoutParams);
		liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

		// A View can have only one parent, and addView throws if it already has one. Removing it
		// from all four containers first makes the move work wherever it currently sits.
		centerLayout.removeView(liveView);
		layoutLeft.removeView(liveView);
		layoutRight.removeView(liveView);
		layoutTop.removeView(liveView);
		layoutTop.addView(liveView);

		enabledPrograms.add(1);

		findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_pores).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_uv).setVisibility(View.GONE);
		findViewById(R.id.layout_btn_keratin).setVisibility(View.GONE);
	}

	/**
	 * Marks shine mode (active mode 0). The live view is created, sized for the overlay and placed
	 * in the center container only when none exists yet. An existing live view keeps its current
	 * parent and layout, and only the flags change.
	 */
	private void showShineView() {
		isLayoutSwapped = true;
		setActiveMode(0);
		if (liveView == null) {
			liveView = new LiveView(this);
			liveView.setLayoutParams(overlayLayoutParams);
			liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);

			findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
			findViewById(R.id.layout_moisture).setVisibility(View.GONE);
			findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);

			layoutTop.removeView(liveView);
			layoutLeft.removeView(liveView);
			centerLayout.removeView(liveView);
			layoutRight.removeView(liveView);
			centerLayout.addView(liveView);
		}
	}
	
	/**
	 * Modal low-battery notice. It cannot be cancelled by back or by an outside touch, so the only
	 * way out is the accept button, which also finishes the activity.
	 */
	private void showLowBatteryDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		// The dialog is built once and reused. Later calls only show it again and rewrite its
		// texts and listener.
		if (confirmDialog == null) {
			confirmDialog = new Dialog(context16);
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmDialog.setContentView(messageLayout);
			confirmDialog.setCancelable(false);
			confirmDialog.setCanceledOnTouchOutside(false);
		}
		confirmDialog.show();

		TextView txtDialogTitle = (TextView) confirmDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msg_low_battery));

		TextView contentText = (TextView) confirmDialog.findViewById(R.id.txt_contents);
		contentText.setText(getString(R.string.very_low_battery_camera));

		confirmDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getConfirmDialog(DiagnosisTakePictureActivity.this).dismiss();
				finish();
			}
		});
	}
	
	/**
	 * Reuses one Toast instance, so repeated low-battery warnings replace each other instead of
	 * queuing up.
	 */
	private void refreshPreview() {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * Called once the socket connects. Stale frames from an earlier session are cleared before the
	 * new threads start, so the consumer never sees them.
	 */
	private void resumePreview() {
		JLog.d("SOCKET CONNECTION SUCCESSFULLY");
		isConnected = true;
		frameQueue.clear();
		captureThread = new CaptureThread();
		captureThread2 = new FrameConsumer();
		// The consumer is started before the producer so it is already draining the queue when the
		// first frames arrive.
		captureThread2.start();
		captureThread.start();
	}

	public static FrameConsumer setCaptureThread2(DiagnosisTakePictureActivity activity, FrameConsumer thread) {
		activity.captureThread2 = thread;
		return thread;
	}

	public static Dialog setConfirmDialog(DiagnosisTakePictureActivity activity, Dialog dialog) {
		activity.confirmDialog = dialog;
		return dialog;
	}

	public static int setCurrentState(DiagnosisTakePictureActivity activity, int value) {
		activity.currentState = value;
		return value;
	}

	public static int setCaptureStep(DiagnosisTakePictureActivity activity, int value) {
		activity.captureStep = value;
		return value;
	}

	public static void invokeStep(DiagnosisTakePictureActivity activity, int value) {
		activity.handleStep(value);
	}

	public static int setAttemptCounter(DiagnosisTakePictureActivity activity, int value) {
		activity.attemptCounter = value;
		return value;
	}

	public static int setCaptureIndex(DiagnosisTakePictureActivity activity, int value) {
		activity.captureIndex = value;
		return value;
	}

	// Switches the handset LED off on a background thread.
	private void turnOffLed() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
				return null;
			}
		}.execute();
	}
	
	/**
	 * The reconnect, sleep and Wi-Fi prompts share one alertDialog instance. Whichever is shown
	 * last determines its title, text, button label and listeners.
	 */
	private void showReconnectDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

		if (alertDialog == null) {
			alertDialog = new Dialog(context16);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();
		setTextTypeViewGroup(messageLayout);

		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));
		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

		Button btnOk = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOk.setText(getResources().getString(R.string.sleep_reconnect));
		btnOk.setVisibility(View.VISIBLE);
		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Connection and cancel flags are reset before updateView, so the view is
				// refreshed as a fresh, unconnected session.
				getProgressDialog(DiagnosisTakePictureActivity.this).dismiss();
				isConnected = false;
				cancelled = false;
				updateView(DiagnosisTakePictureActivity.this);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel behaves exactly like pressing the back button.
				DiagnosisTakePictureActivity.this.onClick(findViewById(R.id.btn_to_back));
			}
		});
	}
	
	/**
	 * For example, if Constants.CLIENT_PATH is "/data/x", this yields "/data/x/temp" on a
	 * '/'-separator file system.
	 */
	private String getTempPath() {
		return Constants.CLIENT_PATH + File.separator + "temp";
	}
	
	/**
	 * A new dialog is created on every call. isShowErrorMsg stays true until the accept button is
	 * pressed.
	 */
	private void showMeasureErrorDialog() {
		isShowErrorMsg = true;
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(messageLayout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		setTextTypeViewGroup(messageLayout);
		
		TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

		TextView contentText = (TextView) dialog.findViewById(R.id.txt_contents);
		contentText.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isShowErrorMsg = false;
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sleep prompt. Accept resets the connection state for a reconnect; cancel only closes the
	 * dialog.
	 */
	private void showSleepDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if (alertDialog == null) {
			alertDialog = new Dialog(context16);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();

		setTextTypeViewGroup(messageLayout);
		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));

		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(getResources().getString(R.string.sleep_the_handset_is_now));

		Button btnOk = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOk.setText(Html.fromHtml(getResources().getString(R.string.sleep_reconnect)));

		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getProgressDialog(DiagnosisTakePictureActivity.this).dismiss();
				isConnected = false;
				cancelled = false;
				updateView(DiagnosisTakePictureActivity.this);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getProgressDialog(DiagnosisTakePictureActivity.this).dismiss();
			}
		});
	}
	
	/**
	 * show dialog msg to switch on wifi
	 */
	private void showWifiDialog() {
		LinearLayout messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		if (alertDialog == null) {
			alertDialog = new Dialog(context16);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(messageLayout);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();
		setTextTypeViewGroup(messageLayout);

		TextView txtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
		txtDialogTitle.setText(getResources().getString(R.string.msgtitalert));

		TextView contentText = (TextView) alertDialog.findViewById(R.id.txt_contents);
		contentText.setText(Html.fromHtml(getString(R.string.wifi_is_not)));

		Button btnOK = (Button) alertDialog.findViewById(R.id.btn_dialog_accept);
		btnOK.setText(getString(R.string.btnconfig));

		alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getProgressDialog(DiagnosisTakePictureActivity.this).dismiss();
				// SINGLE_TOP keeps a second copy of the Wi-Fi helper from stacking if it is
				// already on top.
				Intent intent = new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getProgressDialog(DiagnosisTakePictureActivity.this).dismiss();
			}
		});
	}
	
	/**
	 * Plays the ping twice, 180 ms apart, at 10% volume on both channels. The sleep blocks the
	 * calling thread for that time.
	 */
	private void playBeep(){
		SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int soundId = soundPool.load(context16, R.raw.button_ping, 1);
		soundPool.play(soundId, 0.1f, 0.1f, 0, 0, 1f);
		try {
			Thread.sleep(180L);
		}catch (InterruptedException e) {		
		}	
		soundPool.play(soundId, 0.1f, 0.1f, 0, 0, 1f);
	}
	
	/**
	 * Builds enabledPrograms from the stored program sequence. Each enabled program adds its index
	 * in a fixed order: 0 moisture, 1 pores, 2 spots, 3 wrinkles, 4 acne, 5 keratin. That order is
	 * the capture order.
	 */
	private void loadPrograms() {
		enabledPrograms = new ArrayList<Integer>();
		int progSeqPrefrenceValue = PreferenceHandler.getIntPreferences(this, "PREF_PROGRAM_SEQUENCE");
		DbSkinAdapter daNew = DbSkinAdapter.getInstance(this);
		// The adapter is opened only around the single read and closed right after.
		daNew.open();
		programsDataSet = daNew.getPrograms(progSeqPrefrenceValue);
		daNew.close();

		JLog.d("programSeq: " + progSeqPrefrenceValue);
		JLog.d("SET: " + programsDataSet.getProgramsMoisture());
		JLog.d("SET: " + programsDataSet.getProgramsPores());
		JLog.d("SET: " + programsDataSet.getProgramsSpots());
		JLog.d("SET: " + programsDataSet.getProgramsWrinkles());
		JLog.d("SET: " + programsDataSet.getProgramsAcne());
		JLog.d("SET: " + programsDataSet.getProgramsKeratin());
		if (liveView == null) {
			liveView = new LiveView(this);
		}
		
		// Moisture decides the layout as well as the list. When it is enabled, the shine panel is
		// shown and the live view moves to the center overlay; otherwise the diagnosis panel is
		// shown with the live view at the top.
		if (programsDataSet.getProgramsMoisture() == 1) {
			enabledPrograms.add(0);
			findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
			isLayoutSwapped = true;
			liveView.setLayoutParams(overlayLayoutParams);
			liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);
			layoutTop.removeView(liveView);
			layoutLeft.removeView(liveView);
			centerLayout.removeView(liveView);
			layoutRight.removeView(liveView); 
			centerLayout.addView(liveView);
		}
		else {
			findViewById(R.id.layout_btn_moisture).setVisibility(View.GONE);
			findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_shine).setVisibility(View.GONE);
			isLayoutSwapped = false;
			liveView.setLayoutParams(mainLayoutParams);
			liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);
			centerLayout.removeView(liveView);
			layoutLeft.removeView(liveView);
			layoutRight.removeView(liveView);
			layoutTop.removeView(liveView);
			layoutTop.addView(liveView);
		}

		//order of capturing sequence
		if (programsDataSet.getProgramsPores() == 1) {
			enabledPrograms.add(1);
		} else {
			//pores
			findViewById(R.id.layout_btn_pores).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsSpots() == 1) {
			enabledPrograms.add(2);
		} else {
			//spots
			findViewById(R.id.layout_btn_spots).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsWrinkles() == 1) {
			enabledPrograms.add(3);
		} else {
			//wrinkles
			findViewById(R.id.layout_btn_wrinkles).setVisibility(View.GONE);
		}
		if (programsDataSet.getProgramsAcne() == 1) {
			enabledPrograms.add(4);
		} else {
			//acne
			findViewById(R.id.layout_btn_uv).setVisibility(View.GONE);
		}
		// With keratin enabled, the full keratin button is shown instead of the simple one.
		if (programsDataSet.getProgramsKeratin() == 1) {
			enabledPrograms.add(5);
			findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);
		}
		else {
			//keratin
			findViewById(R.id.layout_btn_keratin).setVisibility(View.GONE);
		}
	}

	public static boolean setConnected(DiagnosisTakePictureActivity activity, boolean value) {
		activity.isConnected = value;
		return value;
	}

	public static int setFrameCount(DiagnosisTakePictureActivity activity, int value) {
		activity.frameCount = value;
		return value;
	}
	
	private void setActiveMode(int mode) {
		activeMode = mode;
	}

	private void setErrorState(int state) {
		lastDiagnosisStep = state;
	}
}
