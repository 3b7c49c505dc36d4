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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {

    public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
    public Context context = null;

    public LinearLayout contentLayout;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public LiveView liveView;

    public ImageView countdownImage;
    public TextView readyNotice;

    public TextView statusText;

    public boolean isLiveViewing;
    public boolean isMeasuring;
    public boolean isFrameProcessing = false;
    public boolean isPictureTaking = false;

    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    public int captureCount = 0;
    public int currentDeleteIndex = -1;
    public int maxFailCount = 5;
    public int maxImageCount = 20;

    public ImageView imageViewOverlay;

    public int lastIndex = -1;

    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public Button actionButton;

    public String lastFilePath;

    public HorizontalView horizontalView;
    public SelectGalleryAdapter galleryAdapter;
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<Integer> diagnosisSequence = null;

    public int mCurrentImagePostion = 0;
    public int mCurrentImageDeletePostion;
    public int mSelectImagePosition = -1;

    public WifiHandleDialog wifiDialog = null;

    public WiFiHelperTask wifiHelperTask;
    public WifiConnectedStatus wifiConnectedStatus;
    public boolean isCaptureRunning;

    public FrameReceiverThread blinkTaskThread;
    public FrameSaverThread frameSaver;
    public LEDCheckHandler ledCheckHandler;
    public int blinkFrameCount = 0;

    public int countdownSeconds;

    public Handler handler = new Handler();
    public GridView galleryGrid;

    public CameraAPI cameraApi;

    public final int MODE_PORE;
    public final int MODE_SPOTS;
    public final int MODE_BLACKHEAD;
    public boolean isWaiting;
    public Dialog alertDialog;
    public Toast toast;
    public int checkCount;
    public String currentMode;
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
        previewLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        actionButton = (Button) findViewById(R.id.btn_delete);
        cameraApi = new CameraAPI(this);

        lastFilePath = getTempPath();
        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);

        setViewsVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.btn_expert_blackhead);
        textView.setText(getString(R.string.lblblackhead));
        readyNotice.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);

        showLiveView();

        // A client sequence of -1 selects the quick file-name rules; any other value uses the full
        // initialisation.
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
                            // All three position fields follow the tapped item, so a later delete
                            // acts on the image being shown.
                            mCurrentImagePostion = position;
                            mCurrentImageDeletePostion = position;
                            mSelectImagePosition = position;

                            String imagePath =  pathList.get(position);
                            // The full-size file is decoded on the main thread on each tap;
                            // decodeFile returns null for an unreadable file, which leaves the
                            // overlay empty.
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

        // Cleared on each start so the Wi-Fi dialog check in onResume begins from false.
        PreferenceHandler.setBoolPreferences(context, "TEMP_WIFI_AUTO", false);
        wifiConnectedStatus = WifiConnectedStatus.getInstance(context);
        isCaptureRunning = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Camera shutdown runs off the main thread because the LED and socket commands block; the
        // result of disconnect is ignored.
        new AsyncTask<Object, Object, Object>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public Object doInBackground(Object... arg0) {
                cameraApi.onLEDOFFControll();
                // Autofocus and live-stream stop commands are sent only while the socket is
                // connected; disconnect is attempted either way.
                if(ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }
                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                // Runs on the main thread after the socket is closed, so dialogs, toasts, threads
                // and pending callbacks are torn down only once the camera has been told to stop.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                if (ledCheckHandler != null) {
                    ledCheckHandler.onStopCheking();
                    // The handler is told to stop checking first; it is interrupted and dropped
                    // only if its thread is still alive, otherwise the reference is kept.
                    if (ledCheckHandler.isAlive()) {
                        ledCheckHandler.interrupt();
                        ledCheckHandler = null;
                    }
                }
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                // Worker threads are interrupted and cleared only while alive, so a finished
                // thread keeps its reference until the next start replaces it.
                if(blinkTaskThread != null && blinkTaskThread.isAlive()) {
                    blinkTaskThread.interrupt();
                    blinkTaskThread = null;
                }

                if(frameSaver != null && frameSaver.isAlive()) {
                    frameSaver.interrupt();
                    frameSaver = null;
                }

                // Removing every posted runnable keeps countdown or LED callbacks from firing on a
                // paused activity.
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(offrunnable);
                handler.removeCallbacks(checkRunnable);
                handler.removeCallbacks(startRunnable);
            }

        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The native OpenCV library is loaded only when the debug initialisation succeeds.
        if (OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java4");
        }
        // Shooting stays disabled and the click guard and processing flags are reset until a
        // camera connection is set up again.
        setShootingEnabled(false);
        PREVENT_MORE_CLICK = false;
        isFrameProcessing = false;
        isPictureTaking = false;

        // From Android P the Wi-Fi helper decides whether the device is already connected; older
        // versions check the connected network directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if (WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice())
            {
                Log.d("TEST", "isAlreadyConnectedDevice1111");
                setFlagSocketConnected(true);
                startCameraConnection();
            }
            else
            {
                setFlagSocketConnected(false);
            }
        }
        else
        {
            if (wifiConnectedStatus.isConnectedWifiOfDevice())
            {
                startCameraConnection();
            }
            else
            {
                // The Wi-Fi helper dialog opens only while the temporary auto flag is false;
                // onInit clears that flag on every start. SINGLE_TOP keeps repeated resumes from
                // stacking copies of the dialog.
                if (!PreferenceHandler.getBoolPreferences(context, "TEMP_WIFI_AUTO")) {
                    startActivity(new Intent(context, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
    }

    /**
     * Sends the capture command off the main thread, then refreshes the preview and hides the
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
                refreshPreview();
                readyNotice.setVisibility(View.GONE);
            }

        }.execute();
    }

    /**
     * Switches the LED off on a background thread without waiting for the result.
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
        // The list is created lazily and kept across calls; readSequenceIndex fills it from the
        // stored blackhead sequence.
        if(diagnosisSequence == null) {
            diagnosisSequence = new ArrayList<>();
        }
        String SEQ_PREFRENCE = readPreference("PREF_BLACKHEAD_DIAG_SEQ");
        readSequenceIndex(SEQ_PREFRENCE);
    }

    private void showLiveView() {
        // The live view is built once with the layout parameters captured in onInit and re-added
        // to an emptied container on every call, so it is never attached twice.
        if(liveView == null) {
            liveView = new LiveView(this);
            liveView.setLayoutParams(previewLayoutParams);
            liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);
        }
        contentLayout.removeAllViews();
        contentLayout.addView(liveView);
    }

    private void showLowBatteryMassage() {
        // One toast instance is reused so repeated warnings do not queue up; onPause cancels and
        // clears it.
        if(toast == null) {
            toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    // Starts the frame saver and the frame receiver on an emptied queue
    private void startFrameThreads() {
        Log.d("TEST","SOCKET CONNECTION SUCCESSFULLY");
        // The processing flag is set before the threads start.
        isFrameProcessing = true;
        // The queue is cleared so the new receiver never mixes in frames left from an earlier
        // session. It holds at most 60 frames.
        frameQueue.clear();

        blinkTaskThread = new FrameReceiverThread();
        frameSaver = new FrameSaverThread();

        // The saver starts before the receiver so frames have a consumer as soon as they arrive.
        frameSaver.start();
        blinkTaskThread.start();
    }

    private void playShutterSound() {
        // A new SoundPool is made for every shutter and never released.
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        int soundID = soundPool.load(context, R.raw.camera, 1);
        // load is asynchronous, so this first play may come before the sample is ready; the second
        // play after 180 ms usually sounds.
        soundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1f);
        try {
            // Blocks the calling thread for 180 ms; an interrupt only shortens the wait.
            Thread.sleep(180);
        } catch (InterruptedException e) {
        }
        soundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1f);
    }

    private String getTempPath() {
        // Temporary captures are written under the client path in a "temp" folder.
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

}
