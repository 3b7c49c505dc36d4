package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Screen that drives a camera over a client socket and Wi-Fi and keeps captured frames and gallery
 * items. Nested and anonymous classes reach its fields and private methods through the static
 * access methods below, so renaming a field or method means updating the matching accessor too.
 */
public class DiagnosisTakePictureForYLJActivity extends BaseActivity {
	public boolean isSaving;
	public Button actionButton;
	public ProgramsDataSet programsData;
	public RelativeLayout.LayoutParams previewLayoutParams;
	public LinearLayout.LayoutParams linearLayoutParams;
	public WifiConnectedStatus wifiConnectedStatus;
	public RelativeLayout.LayoutParams overlayLayoutParams;
	public GraphShineView graphShineView;
	public RelativeLayout graphShineLayout;
	public WiFiHelperTask wifiHelperTask;
	public int orientation;
	public String inputPath;
	public boolean isCapturing;
	public boolean connected;
	public LinearLayout topLayout;
	public LinearLayout middleLayout;
	public LinearLayout bottomLayout;
	public LiveView liveView;
	public CaptureThread captureThread;
	public DataInputThread dataInputThread;
	public CameraAPI cameraApi;
	public int analysisMode;
	public Animation fadeInAnimation;
	public Animation fadeOutAnimation;
	public String captureName;
	public ImageView previewImage;
	public boolean captureRunning;
	public ImageView thumbnailImage;
	public String imagePath;
	public HorizontalView galleryView;
	public String imageName;
	public SelectGalleryAdapter galleryAdapter;
	public LEDCheckHandler ledCheckHandler;
	public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();
	public Context context20 = null;
	public boolean isRecording = false;
	public boolean captureBusy = false;
	/**
	 * Bounded to 60 frames. A producer using put() blocks once it is full, and one using offer()
	 * drops the frame, so a slow consumer limits how far capture can run ahead.
	 */
	public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
	public int frameCount = 0;
	public int selectedIndex = -1;
	public int maxRetries = 5;
	public int frameLimit = 20;
	public int selectedIndex2 = -1;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	public ArrayList<String> galleryitems = new ArrayList<>();
	public LinkedList<String> pendingFiles = new LinkedList<>();
	public LinkedList<String> pendingDeletes = new LinkedList<>();
	public ArrayList<Integer> selectedPositions = null;
	public WifiHandleDialog wifiHandleDialog = null;
	public final int firstIndex;
	public final int pendingLimit;
	/**
	 * Left unset here, unlike frameQueue. The accessor returns null until other code assigns it.
	 */
	public ArrayBlockingQueue<byte[]> bufferQueue;
	public Handler handler;
	public Runnable retryRunnable;
	public Runnable dismissRunnable;
	public Runnable ledRunnable;
	public Runnable cameraRunnable;
	public Dialog connectDialog;
	public Dialog loadingDialog;
	public final float scaleFactor;
	public final int buttonWidth;
	public final int buttonHeight;
	public final int marginLeft;
	public final int marginTop;
	public final int cropWidth;
	public final int cropHeight;
	public final int cropY;
	public Toast toast;
	public final int delayMillis;
	public int retryCount;
	public int shotCount;
	public int currentShotIndex;
	public int lastLedValue;
	public int score;
	public int step;
	public final int imageListSize;
	public final int maxImageCount;
	public Dialog wifiDialog;
	public int sentDataCount;
	public Dialog alertDialog;
	public int batteryLevel;

	/**
	 * Static accessors take the activity explicitly so code outside this instance's own methods
	 * can read private state. They return live references, not copies.
	 */
	public static int accessSelectedIndex2(DiagnosisTakePictureForYLJActivity activity) {
		return activity.selectedIndex2;
	}

	public static void accessOnBackgroundThreadStop(DiagnosisTakePictureForYLJActivity activity) {
		activity.onBackgroundThreadStop();
	}

	public static DBSFileNameRuleHandler accessFileNameRuleHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.fileNameRuleHandler;
	}

	public static int accessCopyUsageFileFromAssets(DiagnosisTakePictureForYLJActivity activity) {
		return activity.copyUsageFileFromAssets();
	}

	public static int accessOrientation(DiagnosisTakePictureForYLJActivity activity) {
		return activity.orientation;
	}

	public static String accessCaptureName(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureName;
	}

	public static String accessInputPath(DiagnosisTakePictureForYLJActivity activity) {
		return activity.inputPath;
	}

	public static int accessFrameCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameCount;
	}

	/**
	 * Returns the raw list itself, so callers that modify it change the gallery contents directly.
	 */
	public static ArrayList accessGalleryItems(DiagnosisTakePictureForYLJActivity activity) {
		return activity.galleryitems;
	}

	public static int accessMaxRetries(DiagnosisTakePictureForYLJActivity activity) {
		return activity.maxRetries;
	}

	public static int accessSelectedIndex(DiagnosisTakePictureForYLJActivity activity) {
		return activity.selectedIndex;
	}

	public static String accessLogTag(DiagnosisTakePictureForYLJActivity activity) {
		return activity.logTag;
	}

	public static Dialog accessConnectDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.connectDialog;
	}

	public static void accessResetImgDisplay(DiagnosisTakePictureForYLJActivity activity) {
		activity.resetImgDisplay();
	}

	public static boolean accessIsSaving(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isSaving;
	}

	public static void accessFlashOffButton(DiagnosisTakePictureForYLJActivity activity) {
		activity.flashOffButton();
	}

	public static int accessAnalysisMode(DiagnosisTakePictureForYLJActivity activity) {
		return activity.analysisMode;
	}

	public static ImageView accessPreviewImage(DiagnosisTakePictureForYLJActivity activity) {
		return activity.previewImage;
	}

	public static boolean accessCaptureRunning(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureRunning;
	}

	public static int accessRetryCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.retryCount;
	}

	// returns the value before the increment
	public static int accessIncrementRetryCount(DiagnosisTakePictureForYLJActivity activity) {
		// Post-increment, so a caller that compares the result against maxRetries sees the count
		// before this attempt. With retryCount at 4 and maxRetries at 5, it returns 4 and leaves 5
		// behind.
		return activity.retryCount++;
	}

	public static int accessSentDataCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.sentDataCount;
	}

	// returns the value before the increment
	public static int accessIncrementSentDataCount(DiagnosisTakePictureForYLJActivity activity) {
		// Same post-increment rule: the first call returns 0, and the field becomes 1.
		return activity.sentDataCount++;
	}

	public static int accessCurrentShotIndex(DiagnosisTakePictureForYLJActivity activity) {
		return activity.currentShotIndex;
	}

	public static int accessLastLedValue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.lastLedValue;
	}

	public static int accessScore(DiagnosisTakePictureForYLJActivity activity) {
		return activity.score;
	}

	public static void accessShowLoadingDialog(DiagnosisTakePictureForYLJActivity activity) {
		activity.showLoadingDialog();
	}

	public static int accessStep(DiagnosisTakePictureForYLJActivity activity) {
		return activity.step;
	}

	public static void accessHideLoadingDialog(DiagnosisTakePictureForYLJActivity activity) {
		activity.hideLoadingDialog();
	}

	public static GraphShineView accessGraphShineView(DiagnosisTakePictureForYLJActivity activity) {
		return activity.graphShineView;
	}

	public static WiFiHelperTask.WiFiAsynckTaskCallback accessWifiTaskCallback(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiTaskCallback;
	}

	public static Button accessActionButton(DiagnosisTakePictureForYLJActivity activity) {
		return activity.actionButton;
	}

	public static CameraAPI accessCameraApi(DiagnosisTakePictureForYLJActivity activity) {
		return activity.cameraApi;
	}

	public static int accessShotCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.shotCount;
	}

	public static Dialog accessWifiDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiDialog;
	}

	public static void accessAbortCapture(DiagnosisTakePictureForYLJActivity activity) {
		activity.abortCapture();
	}

	public static LEDCheckHandler accessLedCheckHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.ledCheckHandler;
	}

	public static ImageView accessThumbnailImage(DiagnosisTakePictureForYLJActivity activity) {
		return activity.thumbnailImage;
	}

	public static Toast accessToast(DiagnosisTakePictureForYLJActivity activity) {
		return activity.toast;
	}

	public static String accessImagePath(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imagePath;
	}

	public static Dialog accessAlertDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.alertDialog;
	}

	public static void accessCleanUp(DiagnosisTakePictureForYLJActivity activity) {
		activity.cleanUp();
	}

	/**
	 * Idempotent. Clearing the field lets showLoadingDialog build a fresh dialog next time instead
	 * of reshowing a dismissed one.
	 */
	private void hideLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static CaptureThread accessCaptureThread(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureThread;
	}

	public static String accessImageName(DiagnosisTakePictureForYLJActivity activity) {
		return activity.imageName;
	}

	public static DataInputThread accessDataInputThread(DiagnosisTakePictureForYLJActivity activity) {
		return activity.dataInputThread;
	}

	public static void accessInitAll(DiagnosisTakePictureForYLJActivity activity) {
		activity.initAll();
	}

	public static Runnable accessDismissRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.dismissRunnable;
	}

	/**
	 * Returns the raw list. The element type is lost at the call site, so callers must only add
	 * Strings to keep the field's declared contents.
	 */
	public static LinkedList accessPendingFiles(DiagnosisTakePictureForYLJActivity activity) {
		return activity.pendingFiles;
	}

	public static Handler accessHandler(DiagnosisTakePictureForYLJActivity activity) {
		return activity.handler;
	}

	public static WifiConnectedStatus accessWifiConnectedStatus(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiConnectedStatus;
	}

	public static WifiHandleDialog accessWifiHandleDialog(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiHandleDialog;
	}

	public static LinkedList accessPendingDeletes(DiagnosisTakePictureForYLJActivity activity) {
		return activity.pendingDeletes;
	}

	public static Runnable accessLedRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.ledRunnable;
	}

	public static void accessTorchOnButton(DiagnosisTakePictureForYLJActivity activity) {
		activity.torchOnButton();
	}

	public static Runnable accessCameraRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.cameraRunnable;
	}

	public static LinearLayout accessBottomLayout(DiagnosisTakePictureForYLJActivity activity) {
		return activity.bottomLayout;
	}

	/**
	 * Closes the loading dialog right away, then runs the socket disconnect off the main thread,
	 * because ClientSocket.disconnect may block on network I/O. The worker threads are interrupted
	 * only after the disconnect finishes. A thread blocked on the socket may not react to
	 * interrupt() alone, so this order stops it from staying stuck.
	 */
	private void onBackgroundThreadStop() {
		hideLoadingDialog();
		// Anonymous AsyncTask holds an implicit reference to the activity until it completes.
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				return ClientSocket.disconnect();
			}

			@Override
			public void onPostExecute(Object result) {
				// Each field is read again through the accessor rather than captured once, so the
				// null check and the interrupt() call can see different objects if another thread
				// reassigns the field in between.
				if (DiagnosisTakePictureForYLJActivity.accessCaptureThread(DiagnosisTakePictureForYLJActivity.this) != null
						&& DiagnosisTakePictureForYLJActivity.accessCaptureThread(DiagnosisTakePictureForYLJActivity.this).isAlive()) {
					// interrupt() only sets a flag or wakes blocking calls. The capture thread
					// must check it or be blocked in an interruptible call in order to stop.
					DiagnosisTakePictureForYLJActivity.accessCaptureThread(DiagnosisTakePictureForYLJActivity.this).interrupt();
				}
				if (DiagnosisTakePictureForYLJActivity.accessDataInputThread(DiagnosisTakePictureForYLJActivity.this) != null
						&& DiagnosisTakePictureForYLJActivity.accessDataInputThread(DiagnosisTakePictureForYLJActivity.this).isAlive()) {
					DiagnosisTakePictureForYLJActivity.accessDataInputThread(DiagnosisTakePictureForYLJActivity.this).interrupt();
				}
			}
		}.execute();
	}

	public static Runnable accessRetryRunnable(DiagnosisTakePictureForYLJActivity activity) {
		return activity.retryRunnable;
	}

	public static RelativeLayout accessGraphShineLayout(DiagnosisTakePictureForYLJActivity activity) {
		return activity.graphShineLayout;
	}

	public static ArrayBlockingQueue accessFrameQueue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameQueue;
	}

	public static int accessBatteryLevel(DiagnosisTakePictureForYLJActivity activity) {
		return activity.batteryLevel;
	}

	public static int accessFrameLimit(DiagnosisTakePictureForYLJActivity activity) {
		return activity.frameLimit;
	}

	public static void accessFreeResources(DiagnosisTakePictureForYLJActivity activity) {
		activity.freeResources();
	}

	public static ArrayBlockingQueue accessBufferQueue(DiagnosisTakePictureForYLJActivity activity) {
		return activity.bufferQueue;
	}

	/**
	 * Same result as accessClientSequence. Both just call getClientSeq().
	 */
	public static int accessClientSeq(DiagnosisTakePictureForYLJActivity activity) {
		return activity.getClientSeq();
	}

	/**
	 * Skipped when the activity is finishing, because showing a dialog attached to a finishing
	 * activity's window can fail. The dialog is built once and reused until hideLoadingDialog
	 * clears it.
	 */
	private void showLoadingDialog(){
		if(!isFinishing()){
			if(loadingDialog == null){
				// Uses context20, which starts out null. It must be set to a valid UI context
				// before this runs, or the view and dialog cannot be created.
				ImageView imgBackground = new ImageView(context20);
				imgBackground.setBackgroundResource(com.dratavo.cdb.skin.R.drawable.ic_loading_n1_ylj);
				// The animation starts on the view before it is attached to the dialog, and it
				// runs once the view is drawn.
				imgBackground.startAnimation(AnimationUtils.loadAnimation(context20,
						com.dratavo.cdb.skin.R.anim.anim_custom_progress_dialog));

				loadingDialog = new Dialog(context20);
				// requestWindowFeature must come before setContentView, or Android throws.
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar

				loadingDialog.setContentView(imgBackground);
				// A transparent window background leaves only the animated image visible, without
				// the default dialog frame.
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				// Not cancelable, so the back button cannot dismiss it. Only hideLoadingDialog
				// removes it.
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	public static LiveView accessLiveView(DiagnosisTakePictureForYLJActivity activity) {
		return activity.liveView;
	}

	public static int accessClientSequence(DiagnosisTakePictureForYLJActivity activity) {
		return activity.getClientSeq();
	}

	public static boolean accessCaptureBusy(DiagnosisTakePictureForYLJActivity activity) {
		return activity.captureBusy;
	}

	public static void accessResetLedOnOff(DiagnosisTakePictureForYLJActivity activity) {
		activity.resetLedOnOff();
	}

	public static boolean accessIsRecording(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isRecording;
	}

	public static WiFiHelperTask accessWifiHelperTask(DiagnosisTakePictureForYLJActivity activity) {
		return activity.wifiHelperTask;
	}

	public static boolean accessConnected(DiagnosisTakePictureForYLJActivity activity) {
		return activity.connected;
	}

	public static Context accessContext(DiagnosisTakePictureForYLJActivity activity) {
		return activity.context20;
	}

	public static boolean accessIsCapturing(DiagnosisTakePictureForYLJActivity activity) {
		return activity.isCapturing;
	}

	public static int accessCalculateAttemptCount(DiagnosisTakePictureForYLJActivity activity) {
		return activity.calculateAttemptCount();
	}
}
