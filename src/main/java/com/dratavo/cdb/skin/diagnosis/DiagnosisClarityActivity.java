/*
 * Runs a two-shot skin clarity measurement against a camera reached through ClientSocket. onResume
 * connects in the background. On success, startStreaming launches two threads: a reader that
 * parses framed headers into inputQueue, and a render thread that moves payloads through
 * frameQueue into LiveView. A status header seen while a mode is selected makes eventHandler
 * capture an "_out" image, switch the camera mode and capture an "_in" image. When both JPEGs are
 * saved, an AsyncTask scores them with skinClarityJni, turns the scores into levels using JSON
 * norm tables from assets, and plots the levels on GraphClarityView. The flags idle, capturingOut,
 * streaming and decoderInitialized are plain fields that the UI thread and the reader thread both
 * read and write.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DermoBellaSFileNameHandler;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.jniimagepro.JNIImageProCW;
import com.dratavo.jniimagepro.ResultLevel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

/**
 * The static helpers that take the activity as an argument only read or write one instance field,
 * or forward to one private method. The inner threads and anonymous classes reach activity state
 * through them.
 */
public class DiagnosisClarityActivity extends BaseActivity implements Constants {

    /**
     * Set to this in onInit, then used for preferences, assets and dialogs. It stays null before
     * onInit runs.
     */
    public Context context8 = null;
    public WifiConnectedStatus wifiStatus;

    // Store the name of this class.
    public final String tag = DiagnosisClarityActivity.class.getSimpleName();

    /**
     * Each entry is one live payload with the 4-byte big-endian frame type prepended.
     * DataInputThread fills it and LiveUpdateThread drains it. At capacity 60, offers fail after
     * their 1 ms wait and the frame is dropped.
     */
    public ArrayBlockingQueue<byte[]> inputQueue = new ArrayBlockingQueue<byte[]>(60);
    /**
     * Holds payloads with the type prefix removed. LiveUpdateThread both fills it and polls it
     * into liveView.frameData.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);
    /**
     * Once inputQueue holds 5 or more entries, the reader only enqueues a frame whose type is 0 or
     * that directly follows a type-0 frame. With types 0,1,1 arriving at a backlog of 5, the 0 and
     * the first 1 are offered and the second 1 is dropped.
     */
    public int inputQueueLimit = 5;
    /**
     * When inputQueue still holds 20 or more entries after a poll, only type-0 bodies are
     * forwarded to frameQueue.
     */
    public int outputQueueLimit = 20;
    /**
     * Holds -1 until the first live frame arrives, then the frame_type of the last live frame. It
     * feeds the inputQueueLimit rule.
     */
    public int lastFrameType = -1;
    /**
     * Compared with extend_data on type 0x20 headers; a differing value raises what 5 on
     * eventHandler.
     */
    public int lastExtendData = -1;
    public Thread dataInputThread;
    public LiveView liveView;
    public Thread liveUpdateThread;

    public ImageColorCheckHandler colorCheckHandler;
    public ImageView colorImage;

    public final int modeNone = 0;
    /**
     * onClick stores modeOne into selectedMode when the cheek box is clicked.
     */
    public final int modeOne = 1;
    /**
     * Loop condition of DataInputThread. The reader clears it on either 5000-iteration wait
     * timeout, and onResume resets it to false before reconnecting.
     */
    public boolean streaming;
    public boolean decoderInitialized;
    /**
     * Volatile because the reader thread reads it in its finally block to decide whether to post
     * wifiErrorTask after the socket closes.
     */
    private volatile boolean paused = false;

    public LinearLayout streamingLayout;
    /**
     * Two-step decoder gate: 0 until the first type-0 live frame, then 1. The next type-0 frame
     * initialises the decoder.
     */
    public int decoderState;
    /**
     * what codes handled by eventHandler. The reader raises statusMessage and focusMessage, and
     * the capture path raises scanMessage and modeChangeMessage.
     */
    public final int statusMessage = 2;
    public final int focusMessage = 333;
    public final int decodeDelayMessage = 10000;
    public final int scanMessage = 20000;
    public final int colorMessage = 30000;
    public String serialNumber = null;

    public CheckBox cheekCheckBox;
    /**
     * True from the status-triggered capture until modeChangeMessage. It decides the file suffix,
     * LED code and camera mode string for a saved frame, and whether the next step is a second
     * capture or the analysis.
     */
    public boolean capturingOut = false;
    public final int modeChangeMessage = 101;

    /**
     * statusMessage only shows a toast while this is true. onClick clears it when the cheek box is
     * clicked, and the analysis sets it back to true.
     */
    public boolean idle = true;

    public CameraAPI mCameraAPI;
    public String mCurrentImagePath;

    /**
     * Holds the String from getTempPath. It is only ever concatenated into a folder path, so the
     * Object type has no effect there.
     */
    public Object tempDirectory;
    public DermoBellaSFileNameHandler fileNameHandler;

    /**
     * Paths of the most recent out and in captures. The scan AsyncTask reads both, so the in
     * capture must finish before scanMessage is sent.
     */
    public String mCurrentImagePathOut;
    public String mCurrentImagePathIn;
    public GraphClarityView graphView;

    public Animation pushLeftOutAnim;
    public Animation pushRightOutAnim;
    public Animation pushLeftInAnim;
    public Animation pushRightInAnim;

    public Handler uiHandler = new Handler();

    /**
     * Constructed on the thread that builds the activity, so handleMessage runs there. The reader
     * thread posts here to reach the views.
     */
    public Handler eventHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message message) {
            switch (message.what) {
                // A header status raised while idle only warns. Otherwise the out capture starts:
                // capturingOut is set before the capture command, so the next frame_type 2 frame
                // is saved as the out image.
                case statusMessage:
                    if (isIdle(DiagnosisClarityActivity.this)) {
                        Toast.makeText(
                                getContext(DiagnosisClarityActivity.this),
                                getResources().getString(R.string.msglblvalidprg),
                                3000).show();
                    } else {
                        setCapturingOut(DiagnosisClarityActivity.this, true);
                        ClientSocket.sendCommandCaptureControl();
                        ((TextView) findViewById(R.id.txt_in_value)).setText("-");
                        ((TextView) findViewById(R.id.txt_out_value)).setText("-");
                        showLoadingFor(DiagnosisClarityActivity.this);
                    }
                    break;
                // Reached after the out image is saved. The camera is switched to CLARITY_IN, and
                // the second capture command follows 2000 ms after the mode change is sent.
                case modeChangeMessage:
                    setCapturingOut(DiagnosisClarityActivity.this, false);
                    mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.CLARITY_IN);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClientSocket.sendCommandCaptureControl();
                        }
                    }, 2000);
                    break;
                case decodeDelayMessage: // decoder initialised: turn the LED off
                    mCameraAPI.onLEDOFFControll();
                    break;
                // Runs the analysis once both images exist. message.obj is read into path but the
                // paths come from mCurrentImagePathOut and mCurrentImagePathIn.
                case scanMessage:
                    String path = (String) message.obj;

                    new AsyncTask() {

                        @Override
                        public void onPreExecute() {
                            mCameraAPI.onLEDOFFControll();
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            // Index 0 holds the out score and index 1 the in score. onPostExecute
                            // reads them back by these positions.
                            ArrayList<Float> results = new ArrayList<Float>();
                            Log.d("TEST","mCurrentImagePathOut: " + mCurrentImagePathOut);
                            Log.d("TEST","mCurrentImagePathIn: " + mCurrentImagePathIn);
                            JNIImageProCW jni = new JNIImageProCW();
                            // Same native call for both images; only the boolean argument differs,
                            // false for out and true for in.
                            float result1 = (float) jni.skinClarityJni(mCurrentImagePathOut, false);
                            results.add(result1);

                            float result2 = (float) jni.skinClarityJni(mCurrentImagePathIn, true);
                            results.add(result2);

                            return results;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            // Resets the screen for another run: unchecks the box, hides the
                            // spinner and makes statusMessage inert again through idle.
                            getCheekCheckBox(DiagnosisClarityActivity.this).setChecked(false);
                            hideLoadingFor(DiagnosisClarityActivity.this);
                            setIdle(DiagnosisClarityActivity.this, true);

                            ArrayList<Float> results = (ArrayList<Float>) o;
                            float resultValueOut = results.get(0);
                            float resultValueIn = results.get(1);

                            // The norm arrays come from keys "CLARITY_OUT" and "CLARITY_IN" of the
                            // level file, and loadLevelData returns null when a key is absent.
                            double[] normData = loadLevelDataFor(DiagnosisClarityActivity.this, "CLARITY_OUT");
                            ResultLevel resultLevelOut = new ResultLevel();
                            resultLevelOut.setNormData(normData);
                            resultLevelOut.setResultValue(resultValueOut);
                            int levelOut = resultLevelOut.getNormValue();

                            double[] normData2 = loadLevelDataFor(DiagnosisClarityActivity.this, "CLARITY_IN");
                            ResultLevel resultLevelIn = new ResultLevel();
                            resultLevelIn.setNormData(normData2);
                            resultLevelIn.setResultValue(resultValueIn);
                            int levelIn = resultLevelIn.getNormValue();

                            // The in level is inverted for the y axis: levelOut 40 and levelIn 30
                            // plot at (40, 70), while the labels show the raw 40 and 30.
                            getGraphView(DiagnosisClarityActivity.this).setPoint(levelOut, 100-levelIn);

                            ((TextView) findViewById(R.id.txt_out_value)).setText(String.valueOf(levelOut));
                            ((TextView) findViewById(R.id.txt_in_value)).setText(String.valueOf(levelIn));

                            // Stops and drops the color checker so the next cheek click can create
                            // a fresh one, since onClick only builds a checker when the field is
                            // null.
                            if (getColorCheckHandler(DiagnosisClarityActivity.this) != null
                                    && getColorCheckHandler(DiagnosisClarityActivity.this).isAlive()) {
                                getColorCheckHandler(DiagnosisClarityActivity.this).onStopCheking();
                                getColorCheckHandler(DiagnosisClarityActivity.this).interrupt();
                                setColorCheckHandler(DiagnosisClarityActivity.this, null);
                            }

                            mCameraAPI.onLEDOFFControll();
                            // Resets the color swatch to white 500 ms after the results are shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getColorImage(DiagnosisClarityActivity.this).setBackgroundColor(Color.WHITE);
                                }
                            },500);
                        }
                    }.execute();
                    break;
                case colorMessage:
                    // The object is an int array read as red, green, blue at indexes 0 to 2.
                    int[] rgb = (int[]) message.obj;
                    getColorImage(DiagnosisClarityActivity.this).setBackgroundColor(Color.rgb(rgb[0],rgb[1],rgb[2]));
                    break;
            }
        }
    };
    public final String levelFileName = "cdp_skin_level.txt";
    /**
     * Used instead of levelFileName when the PREF_CLIENT_SKINCOLOR preference is "CA" or "F1".
     */
    public final String levelFileNameWhiteSkin = "cdp_skin_level_whiteskin.txt";
    public final int bufferSize = 512*1024;
    public Dialog loadingDialog = null;
    public Handler delayHandler = new Handler();
    /**
     * Posted on delayHandler 2000 ms after DataInputThread ends while not paused, and at once when
     * connecting fails. onPause removes any pending run, and the isFinishing check keeps the
     * dialog off a closing activity.
     */
    public Runnable wifiErrorTask = new Runnable() {
        @Override
        public void run() {
            hideLoadingFor(DiagnosisClarityActivity.this);
            if (!isFinishing()) {
                showWifiErrorFor(DiagnosisClarityActivity.this);
            }
        }
    };
    public Dialog wifiErrorDialog = null;
    public final int selectNone = 0;
    public final int selectFirst = 1;
    public final int selectSecond = 2;
    public final int selectThird = 3;

    @Override
    public int getButtonIdforLogo() {
        return -1;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return -1;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_clarity;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_clarity;
    }

    /**
     * Everything here is built once per activity; streaming itself starts from onResume.
     * initLiveView must run after streamingLayout is found, because it adds the view to that
     * layout.
     */
    @Override
    public void onInit() {
        context8 = this;
        serialNumber = PreferenceHandler.getStrPreferences(context8, "PREF_SERIAL_NUMBER");

        streamingLayout = (LinearLayout) findViewById(R.id.layout_streaming);
        cheekCheckBox = (CheckBox) findViewById(R.id.chk_cheek);

        graphView = (GraphClarityView) findViewById(R.id.view_graph);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) graphView.getLayoutParams();
        // Sized from the layout params, so the layout must give explicit sizes; MATCH_PARENT or
        // WRAP_CONTENT would pass -1 or -2.
        graphView.setGraphSize(params.width, params.height);

        tempDirectory = getTempPath();

        // A shared instance from getInstance; setInit runs on every onInit before any capture
        // names a file.
        fileNameHandler = DermoBellaSFileNameHandler.getInstance(context8);
        fileNameHandler.setInit();

        wifiStatus = WifiConnectedStatus.getInstance(context8);
        mCameraAPI = new CameraAPI(DiagnosisClarityActivity.this);

        pushLeftOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_out);
        pushRightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_right_out);
        pushLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_left_in);
        pushRightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skintone_push_right_in);

        initLiveView();

        colorImage = (ImageView) findViewById(R.id.img_color);
    }

    /**
     * paused is set before the socket is closed. The reader then fails with an IOException, sees
     * paused in its finally block, and posts no wifi error.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        mCameraAPI.onLEDOFFControll();
        // Stop commands are sent only while the output stream exists, and before the threads are
        // interrupted and the socket disconnects.
        if (ClientSocket.isConnected) {
            if (ClientSocket.socketOutputStream != null) {
                ClientSocket.sendCommandAutoFocusControl(false);
                ClientSocket.sendCommandStopLive();
            }
            if (dataInputThread != null && dataInputThread.isAlive()) {
                dataInputThread.interrupt();
            }
            if (liveUpdateThread != null && liveUpdateThread.isAlive()) {
                liveUpdateThread.interrupt();
            }
            ClientSocket.disconnect();
        }
        if (colorCheckHandler != null && colorCheckHandler.isAlive()) {
            colorCheckHandler.onStopCheking();
            colorCheckHandler.interrupt();
            colorCheckHandler = null;
        }
        delayHandler.removeCallbacks(wifiErrorTask);
    }

    /**
     * Each resume reconnects from scratch. streaming and decoderInitialized are reset so the new
     * reader loop runs and the decoder initialises again on the new stream.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // The native library is loaded only when OpenCVLoader reports a successful debug init.
        if (OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java4");
        }
        streaming = false;
        decoderInitialized = false;
        connectToCamera();
    }

    public static boolean isIdle(DiagnosisClarityActivity activity) {
        return activity.idle;
    }

    /**
     * Runs once per activity, so repeated startStreaming calls reuse one LiveView. The matrix
     * scales frames by screen density, so a density of 2.0 draws a 640x480 frame at 1280x960
     * pixels.
     */
    private void initLiveView() {
        if (liveView == null) {

            liveView = new LiveView(DiagnosisClarityActivity.this);

            final float scale = this.getResources().getDisplayMetrics().density;
            liveView.mMatrix.reset();
            liveView.mMatrix.postScale(scale, scale);
			liveView.isSebumMode(true);
            streamingLayout.addView(liveView);
        }
    }

    /*************************************
     * Background Thread (Stream Control) *
     ************************************ */

    private void startStreaming() {
        initLiveView();
        streaming = true;
        this.inputQueue.clear();
        dataInputThread = new DataInputThread();
        liveUpdateThread = new LiveUpdateThread();
        liveUpdateThread.start();
        dataInputThread.start();
    }

    /**
     * Reads the firmware version once, sends the start-live command, then parses
     * header-plus-payload records until streaming is false, the thread is interrupted, or a wait
     * times out. Capture frames (frame_type 2) are saved to disk; all other payloads go to
     * inputQueue. Any IOException or InterruptedException ends the thread through the catch
     * blocks.
     */
    public class DataInputThread extends Thread implements Runnable {
        @Override
        public void run() {
            try {
                setName("BackgroundThread");
                // Get MCU VERSION
                {
                    // Version handshake: the reply's reserved fields are joined as decimal text.
                    // For example 1,0,3 gives "103" and FW_VER 103; 1,2,0 gives 120 and falls to
                    // 102; 1,3,5 gives 135 and maps to 130. Multi-digit parts stretch the number,
                    // so 1,10,0 gives 1100, which maps to 130.
                    ClientSocket.sendCommandGetVersion();
                    try {
                        CommandInfo mValueInfo = new CommandInfo();
                        mValueInfo.readDataBy(ClientSocket.socketInputStream);
                        if(mValueInfo.cmd == 22){
                            String ver = mValueInfo.reserved0 +"."+mValueInfo.reserved1+"."+mValueInfo.reserved2;
                            Log.d("TEST","VER: " + ver);

                            String tempStrMCUVersion =""+mValueInfo.reserved0 + mValueInfo.reserved1 + mValueInfo.reserved2 ;

                            int valueFirmware = Integer.parseInt(tempStrMCUVersion);
                            switch (valueFirmware) {
                                case 103:
                                    CameraAPI.FW_VER = 103;
                                    break;
                                case 110:
                                    CameraAPI.FW_VER = 110;
                                    break;
                                default:
                                    CameraAPI.FW_VER = 102;
                                    if(valueFirmware >= 130) {
                                        CameraAPI.FW_VER = 130;
                                    }
                                    break;
                            }
                            Log.d("TEST","FW_VER: " + valueFirmware);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ClientSocket.sendCommandStartLive();
                // One Header is reused; readDataBy overwrites its fields for every record.
                Header liveHead = new Header();
                streamLoop:
                while (streaming) {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    int loopCount = 0;
                    // Polls available() in 1 ms sleeps. After 5000 tries, at least five seconds,
                    // streaming ends without a header and the finally block schedules the wifi
                    // error.
                    while (ClientSocket.socketInputStream.available() < liveHead.getSizeOfSelf()) {
                        if (Thread.currentThread().isInterrupted()) {
                            break streamLoop;
                        }
                        if (loopCount >= 5000) {
                            streaming = false;
                            break streamLoop;
                        }
                        Thread.sleep(1);
                        loopCount++;
                    }
                    liveHead.readDataBy(ClientSocket.socketInputStream);
                    if (liveHead.header_type != 0x21) {
                        Log.d("CDP", "type: " + liveHead.header_type);
                    }

                    // Data Status
                    int status = liveHead.header_type & 0xf00;

                    // Data Type
                    int type = liveHead.header_type & 0xf0;
                    // Any bit in the 0xf000 mask raises what 1, and only once a mode has been
                    // selected.
                    if ((liveHead.header_type & 0xf000) !=0 ) {
                        if(getSelectedModeOf(DiagnosisClarityActivity.this) != -1) {
                            eventHandler.sendEmptyMessage(1);
                        }
                    }
                    // A nonzero value in the status bits drives the whole capture sequence through
                    // statusMessage. With selectedMode still -1 the header is ignored.
                    if (status != 0) {
                        if(getSelectedModeOf(DiagnosisClarityActivity.this) != -1) {
                            eventHandler.sendEmptyMessage(statusMessage);
                        }
                    }
                    if (type == 0x20 && getLastExtendData(DiagnosisClarityActivity.this) != liveHead.extend_data) {
								eventHandler.obtainMessage(5, Integer.valueOf(liveHead.extend_data)).sendToTarget();
                    }
                    if (type == 0x30) {
                        eventHandler.obtainMessage(focusMessage, Integer.valueOf(liveHead.extend_data)).sendToTarget();
                        Log.d("TEST","Focus Value: " + liveHead.extend_data);
                    }

                    // Data Contents
                    int contents = liveHead.header_type & 0xf;
                    // Records whose low nibble is zero carry no payload, so the loop moves on to
                    // the next header.
                    if (contents == 0)
                        continue;
                    // The header's size field covers the header itself. For example, size 1040
                    // with a 16-byte header leaves a 1024-byte payload.
                    int data_size = liveHead.size - liveHead.getSizeOfSelf();
                    if (data_size <= 0) {
                        Log.e("TEST", "NegativeArraySize!!");
                        continue;
                    }
                    loopCount = 0;
                    // A payload timeout also calls stopBackgroundThreads from this thread. That
                    // sleeps 800 ms, interrupts this same thread and disconnects before the loop
                    // exits.
                    while (ClientSocket.socketInputStream.available() < data_size) {
                        if (Thread.currentThread().isInterrupted()) {
                            break streamLoop;
                        }
                        if (loopCount >= 5000) {
                            Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                            streaming = false;
                            stopBackgroundThreads(DiagnosisClarityActivity.this);
                            break streamLoop;
                        }
                        Thread.sleep(1);
                        loopCount++;
                    }

                    // Capture on clarity in/out
                    if(liveHead.frame_type == 2) {
                        byte[] data = new byte[data_size];
                        ClientSocket.socketInputStream.read(data, 0, data_size);

                        // The area is the selected mode as text, "1" after a cheek click. The
                        // camera mode and LED codes follow capturingOut.
                        fileNameHandler.setArea(String.valueOf(getSelectedModeOf(DiagnosisClarityActivity.this)));

                        if(isCapturingOut(DiagnosisClarityActivity.this)) {
                            fileNameHandler.setCameraMode("CLARITYOUT");
                            fileNameHandler.setLED("0010");

                        } else {
                            fileNameHandler.setCameraMode("CLARITYIN");
                            fileNameHandler.setLED("0100");
                        }

                        // Both captures go to temp/7 under CLIENT_PATH. The folder is created and
                        // media-scanned only when it is missing.
                        String folderPath = getTempDirectory(DiagnosisClarityActivity.this) + File.separator + "7";
                        File selectedModeDir = new File(folderPath);
                        if (!selectedModeDir.exists()) {
                            selectedModeDir.mkdirs();
                            JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), folderPath);
                        }

                        if(isCapturingOut(DiagnosisClarityActivity.this)) {
                            // The suffix and the matching path field must agree, because the scan
                            // task reads mCurrentImagePathOut and mCurrentImagePathIn.
                            mCurrentImagePath = folderPath + File.separator + fileNameHandler.getName() + "_out" + ".jpg";
                            mCurrentImagePathOut = mCurrentImagePath;
                        } else {
                            mCurrentImagePath = folderPath + File.separator + fileNameHandler.getName() + "_in" + ".jpg";
                            mCurrentImagePathIn = mCurrentImagePath;
                        }

                        // The raw payload is written first so BitmapFactory can decode it from the
                        // path. The block below then rewrites the same file as a JPEG at quality
                        // 100.
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(new File(mCurrentImagePath)));
                        bos.write(data);
                        bos.flush();
                        bos.close();
                        Log.d("TEST","mCurrentImagePath: "+ mCurrentImagePath);
						Bitmap bitmap = BitmapFactory.decodeFile(mCurrentImagePath);
						File file = new File(mCurrentImagePath);
						OutputStream out = null;
						try { // Capture된 이미지파일 저장
							if (!new File(mCurrentImagePath).exists()) {
								file.createNewFile();
							}
							out = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								if (bitmap != null) {
									bitmap.recycle();
								}
								if (out != null) {
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// An out capture raises modeChangeMessage for the second shot, and an in
						// capture raises scanMessage to start the analysis.
						if(isCapturingOut(DiagnosisClarityActivity.this)){
                            eventHandler.sendEmptyMessage(modeChangeMessage);
                        } else {
                            // both images captured: run the clarity analysis
                            eventHandler.sendEmptyMessage(scanMessage);
                        }
                    } else {
                        // Live Image
                        byte[] data = new byte[data_size];
                        ClientSocket.socketInputStream.read(data, 0, data_size);
                        // The decoder needs two type-0 frames: the first only moves decoderState
                        // to 1, the second initialises it with its own size and bytes. LED off is
                        // scheduled one second later. Both frames are still queued for display.
                        if(!isDecoderInitialized(DiagnosisClarityActivity.this) && liveHead.frame_type == 0
                                && getDecoderState(DiagnosisClarityActivity.this) == 0) {
                            // 초기화 하라는 메세지
                            setDecoderState(DiagnosisClarityActivity.this, 1);
                        } else if(!isDecoderInitialized(DiagnosisClarityActivity.this) && liveHead.frame_type == 0
                                && getDecoderState(DiagnosisClarityActivity.this) == 1) {
                            // 초기화 시작
                            getLiveView(DiagnosisClarityActivity.this).initFFDecoder(0, liveHead.width, liveHead.height, data);
                            setDecoderInitialized(DiagnosisClarityActivity.this, true);
                            eventHandler.sendEmptyMessageDelayed(decodeDelayMessage,1000);
                        }

                        // Prepends frame_type in big-endian order, so frame_type 1 becomes bytes
                        // 00 00 00 01. LiveUpdateThread rebuilds the int from these four bytes.
                        byte[] frameType = new byte[] {
                                (byte) (liveHead.frame_type >> 24),
                                (byte) (liveHead.frame_type >> 16),
                                (byte) (liveHead.frame_type >> 8),
                                (byte) (liveHead.frame_type)
                        };
                        data = ArrayUtils.addAll(frameType, data);
                        if (inputQueue.size() >= inputQueueLimit) {
                            if (liveHead.frame_type == 0) {
                                // Each offer waits at most 1 ms. A frame that does not fit is
                                // dropped, and the thread sleeps 1 ms unless it was interrupted.
                                if (!inputQueue.offer(data, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            } else if (lastFrameType == 0) {
                                if (!inputQueue.offer(data, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            }
                        } else {
                            if (!inputQueue.offer(data, 1, TimeUnit.MILLISECONDS)) {
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }
                                Thread.sleep(1);
                            }
                        }
                        // Updated only for live frames. A capture frame in between leaves it
                        // unchanged.
                        lastFrameType = liveHead.frame_type;
                    }
                }
            } catch (IOException e) {
                Log.i(tag, "Scoket IO Exception");
            } catch (InterruptedException e) {
                Log.i(tag, "data input Thread Exit!!");
            } catch (NegativeArraySizeException e) {
                Log.i(tag, "NegativeArraySizeException");
            } finally {
                Log.i(tag, "finally in Data Input Thread");
                if (!paused)
                    delayHandler.postDelayed(wifiErrorTask, 2000);
            }
        }
    }

    /**
     * Loops until interrupted. Each pass moves at most one entry from inputQueue to frameQueue,
     * then hands at most one frameQueue entry to liveView.draw. The decoder is closed in finally,
     * however the loop ends.
     */
    public class LiveUpdateThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // Thread.interrupted clears the flag as it reads it, so the later
                    // isInterrupted checks only catch interrupts that arrive after this point.
                    if (Thread.interrupted()) {
                        return;
                    }
                    synchronized (inputQueue) {
                        byte[] data = inputQueue.poll(1, TimeUnit.MILLISECONDS);
                        if (data != null && data.length > 0) {
                            // Reverses the reader's big-endian prefix, so bytes 00 00 00 01 give
                            // frame type 1. The remaining bytes are copied as the body.
                            int frameType = ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) + ((data[2] & 0xff) << 8) + ((data[3] & 0xff) << 0);
                            byte[] body = new byte[data.length - 4];
                            for (int i = 4; i < data.length; i++) {
                                body[i - 4] = data[i];
                            }
                            // Checks the size after the poll, so a backlog of 20 or more lets only
                            // type-0 bodies through.
                            if (inputQueue.size() >= outputQueueLimit) {
                                if (frameType == 0) {
                                    if (!frameQueue.offer(body, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }
                                        Thread.sleep(1);
                                    }
                                }
                            } else {
                                if (!frameQueue.offer(body, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            }
                        }
                    }
                    // The frame is handed over through a public LiveView field and drawn from this
                    // thread, not the UI thread.
                    liveView.frameData = frameQueue.poll(1, TimeUnit.MILLISECONDS);
                    if (liveView.frameData != null) {
                        liveView.draw();
                    } else {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        Thread.sleep(1);
                    }

                }
            } catch (InterruptedException e) {
                Log.i("updateLiveImageThread", "Update Thread Exit!!");
            } finally {
                Log.i("updateLiveImageThread", "finally in update Thread");
                liveView.closeDecoder();
            }
        }
    }

    /**
     * The back and home buttons replace this screen. The cheek box only arms a measurement: it
     * shows the stream, sets CLARITY_OUT, leaves idle and starts one color checker. Capture starts
     * later, when a header's status bits arrive.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_to_back:
                startActivity(new Intent(this, DiagnosisSelectProgramActivity.class));
                finish();
                overridePendingTransition(R.anim.fade,R.anim.hold);
                break;
            case R.id.btn_to_main:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade,R.anim.hold);
                break;
            case R.id.chk_cheek:
                setSelectedMode(modeOne);
                if (!streamingLayout.isShown()) {
                    streamingLayout.setVisibility(View.VISIBLE);
                }
                mCameraAPI.changeCameraMode(CameraAPI.CAMERAMODE.CLARITY_OUT);
                idle = false;
                if (colorCheckHandler == null) {
                    colorCheckHandler = new ImageColorCheckHandler(liveView, eventHandler);
                    colorCheckHandler.start();
                    Log.d("TEST","START!");
                }
                break;
        }
    }

    /******************************************************************
     * Background Thread (Stream Control) 쓰레드 종료 *
     *****************************************************************/

    private void onBackgroundThreadStop() {
        hideLoadingDialog();

        ClientSocket.sendCommandStopLive();
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        if (dataInputThread != null && dataInputThread.isAlive()) {
            dataInputThread.interrupt();
        }
        if (liveUpdateThread != null && liveUpdateThread.isAlive()) {
            liveUpdateThread.interrupt();
        }
        Log.i(tag, " Activity Gone!!!");
        ClientSocket.sendCommandAutoFocusControl(false);
        ClientSocket.disconnect();

    }

    public static void stopBackgroundThreads(DiagnosisClarityActivity activity) {
        activity.onBackgroundThreadStop();
    }

    public static int setDecoderState(DiagnosisClarityActivity activity, int decoderState) {
        activity.decoderState = decoderState;
        return decoderState;
    }

    public static int getDecoderState(DiagnosisClarityActivity activity) {
        return activity.decoderState;
    }

    public static boolean isDecoderInitialized(DiagnosisClarityActivity activity) {
        return activity.decoderInitialized;
    }

    public static boolean setDecoderInitialized(DiagnosisClarityActivity activity, boolean decoderInitialized) {
        activity.decoderInitialized = decoderInitialized;
        return decoderInitialized;
    }

    /**
     * Gives CLIENT_PATH plus "temp"; capture files go into its "7" subfolder.
     */
    private String getTempPath() {
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    public static boolean setCapturingOut(DiagnosisClarityActivity activity, boolean capturingOut) {
        activity.capturingOut = capturingOut;
        return capturingOut;
    }

    public static boolean isCapturingOut(DiagnosisClarityActivity activity) {
        return activity.capturingOut;
    }

    public static boolean setIdle(DiagnosisClarityActivity activity, boolean idle) {
        activity.idle = idle;
        return idle;
    }


    private void setSelectedMode(int mode) {
        this.selectedMode = mode;
    }

    private int getSelectedMode() {
        return selectedMode;
    }

    public static int getSelectedModeOf(DiagnosisClarityActivity activity) {
        return activity.getSelectedMode();
    }

    public static boolean setStreaming(DiagnosisClarityActivity activity, boolean streaming) {
        activity.streaming = streaming;
        return streaming;
    }
    public static boolean isStreaming(DiagnosisClarityActivity activity){
        return activity.streaming;
    }

    public static int getInputQueueLimit(DiagnosisClarityActivity activity){
        return activity.inputQueueLimit;
    }
    public static ArrayBlockingQueue<byte[]> getInputQueue(DiagnosisClarityActivity activity){
        return activity.inputQueue;
    }
    public static int getLastFrameType(DiagnosisClarityActivity activity) {
        return activity.lastFrameType;
    }
    public static int setLastFrameType(DiagnosisClarityActivity activity, int lastFrameType) {
        activity.lastFrameType = lastFrameType;
        return lastFrameType;
    }

    public static LiveView getLiveView(DiagnosisClarityActivity activity){
        return activity.liveView;
    }

    public static int getLastExtendData(DiagnosisClarityActivity activity) {
        return activity.lastExtendData;
    }
    public static CheckBox getCheekCheckBox(DiagnosisClarityActivity activity) {
        return activity.cheekCheckBox;
    }


    public static Object getTempDirectory(DiagnosisClarityActivity activity) {
        return activity.tempDirectory;
    }

    public static DermoBellaSFileNameHandler getFileNameHandler(DiagnosisClarityActivity activity) {
        return activity.fileNameHandler;
    }

    public static int getOutputQueueLimit(DiagnosisClarityActivity activity) {
        return activity.outputQueueLimit;
    }

    public static Context getContext(DiagnosisClarityActivity activity){ return activity.context8;}

    public static ArrayBlockingQueue<byte[]> getFrameQueue(DiagnosisClarityActivity activity) {
        return activity.frameQueue;
    }

    public static WifiConnectedStatus getWifiStatus(DiagnosisClarityActivity activity) {
        return activity.wifiStatus;
    }

    public static double[] loadLevelDataFor(DiagnosisClarityActivity activity, String modeType) {
        return activity.loadLevelData(modeType);
    }

    public static ImageView getColorImage(DiagnosisClarityActivity activity) {
        return activity.colorImage;
    }

    public static ImageColorCheckHandler getColorCheckHandler(DiagnosisClarityActivity activity) {
        return activity.colorCheckHandler;
    }

    public static ImageColorCheckHandler setColorCheckHandler(DiagnosisClarityActivity activity, ImageColorCheckHandler colorCheckHandler) {
        activity.colorCheckHandler = colorCheckHandler;
        return colorCheckHandler;
    }

    public static GraphClarityView getGraphView(DiagnosisClarityActivity activity) {
        return activity.graphView;
    }

    /**
     * -1 means no mode is selected; the reader skips status and 0xf000 headers until onClick sets
     * modeOne.
     */
    public int selectedMode = -1;

    public static String getTag(DiagnosisClarityActivity activity) {
        return activity.tag;
    }

    /**
     * Reads 8 KB chunks into a buffer that grows by 512 KB whenever the next chunk would overflow.
     * A 600 KB stream grows it once, to 1 MB, and the result is trimmed to 600 KB. On IOException
     * it returns the bytes read so far.
     */
    private byte[] readStream(InputStream stream) {
        int bufferSize = 512*1024; // 512K
        byte[] buf = new byte[8192];

        byte[] buffer = new byte[bufferSize];

        int startLen = 0, endLen;
        try {
            while ( (endLen = stream.read(buf)) >= 0) {
                int tempSize = startLen + endLen;
                if(tempSize > buffer.length) {
                    byte[] temp = new byte[buffer.length + bufferSize];
                    System.arraycopy(buffer,0,temp,0,startLen);
                    buffer = temp;
                }
                System.arraycopy(buf,0,buffer,startLen,endLen);
                startLen = tempSize;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] temp = new byte[startLen];
        System.arraycopy(buffer,0,temp,0, startLen);
        return temp;
    }

    /**
     * Loads the skin-color-specific level file from assets and returns the numbers under modeType.
     * If the file is missing or its JSON is bad, the object stays empty: the VER and DATE logs
     * throw and are caught, and null is returned. A key such as "CLARITY_OUT" whose array is
     * [10.0, 20.5] returns those two doubles.
     */
    private double[] loadLevelData(String modeType) {
        JSONObject jObject = new JSONObject();
        String fileName = levelFileName;
        if("CA".equals(PreferenceHandler.getStrPreferences(context8, "PREF_CLIENT_SKINCOLOR")) || "F1".equals(PreferenceHandler.getStrPreferences(context8, "PREF_CLIENT_SKINCOLOR"))) {
            fileName = levelFileNameWhiteSkin;
        }
        AssetManager assetManager = this.context8.getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(fileName);
            String levelJson = new String(readStream(inputStream));
            if(!TextUtils.isEmpty(levelJson)) {
                jObject = new JSONObject(levelJson);
            }
            inputStream.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(tag,"==== LEVEL ====");
        try {
            Log.d(tag,"VER: "+jObject.getString("VER"));
            Log.d(tag,"DATE: "+jObject.getString("DATE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        double[] levelData = null;
        JSONArray levelJSONData = new JSONArray();
        try {
            levelJSONData = jObject.getJSONArray(modeType);
            int length = levelJSONData.length();
            levelData = new double[length];
            for(int i=0;i<length;i++) {
                levelData[i] = levelJSONData.getDouble(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levelData;
    }

    /**
     * 카메라에 연결하는 부분이에요.
     */
    private void connectToCamera() {

        new AsyncTask<Object,Object,Object>() {

            public Dialog progressDialog = null;

            @Override
            public void onPreExecute() {
                LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
                progressDialog = new Dialog(DiagnosisClarityActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(dialogLayout);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                progressDialog.show();

                TextView title = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
                title.setText(getString(R.string.network));

                TextView textView = (TextView)progressDialog.findViewById(R.id.txt_contents);
                textView.setText(getResources().getString(R.string.please_wait));

                ImageView progressImage = (ImageView) progressDialog.findViewById(R.id.img_loading);
                progressImage.startAnimation(AnimationUtils.loadAnimation(DiagnosisClarityActivity.this, R.anim.anim_custom_progress_dialog));

            }

            @Override
            public Object doInBackground(Object... params) {
                boolean connected = false;
                if(!PreferenceHandler.getBoolPreferences(getApplicationContext(), "APMODE")) {
                    connected = ClientSocket.connectServer(getContext(DiagnosisClarityActivity.this));
                } else {
                    Log.d("TEST","AP MODE");
                    InetAddress inetAddr = null;
                    try {
                        inetAddr = getWifiStatus(DiagnosisClarityActivity.this).getBroadcastAddress();
                        Log.d("TEST", "BROADCAST_ADRESS: " + inetAddr.getHostName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String ipAddr = ClientSocket.CameraIPAddressCheck(Integer.parseInt(PreferenceHandler.getStrPreferences(getApplicationContext(), "APMODE_PORT")), inetAddr);
                    if(!TextUtils.isEmpty(ipAddr)) {
                        connected = ClientSocket.connectServer(getContext(DiagnosisClarityActivity.this), ipAddr);
                    }
                }

                return connected;
            }

            @Override
            public void onPostExecute(Object o) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;

                }
                boolean connectResult = ((Boolean) o);
                if (connectResult) {
                    startStreamingFor(DiagnosisClarityActivity.this);
                } else {
                    if (!isFinishing()) {
                        getDelayHandler(DiagnosisClarityActivity.this).post(getWifiErrorTask(DiagnosisClarityActivity.this));
                    }
                }
            }

        }.execute();
    }

    public static Dialog getWifiErrorDialog(DiagnosisClarityActivity activity) {
        return activity.wifiErrorDialog;
    }

    public static Runnable getWifiErrorTask(DiagnosisClarityActivity activity) {
        return activity.wifiErrorTask;
    }

    public static Handler getDelayHandler(DiagnosisClarityActivity activity) {
        return activity.delayHandler;
    }

    public static void startStreamingFor(DiagnosisClarityActivity activity) {
        activity.startStreaming();
    }
    public static void hideLoadingFor(DiagnosisClarityActivity activity) {
        activity.hideLoadingDialog();
    }
    public static void showLoadingFor(DiagnosisClarityActivity activity) {
        activity.showLoadingDialog();
    }
    public static void showWifiErrorFor(DiagnosisClarityActivity activity) {
        activity.showWifiErrorDialog();
    }

    /**
     * The dialog is created once and reused, so only the first inflated layout is ever shown. The
     * title, text and button listener are set on every call, after show.
     */
    private void showWifiErrorDialog() {

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

        if (wifiErrorDialog == null)  {
            wifiErrorDialog = new Dialog(context8);
            wifiErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            wifiErrorDialog.setContentView(dialogLayout);
            wifiErrorDialog.setCanceledOnTouchOutside(false);
        }
        wifiErrorDialog.show();
        TextView dialogHeaderTextView = (TextView) wifiErrorDialog.findViewById(R.id.txt_dialog_title);
        dialogHeaderTextView.setText(getResources().getString(R.string.msgtitalert));

        TextView textView = (TextView)wifiErrorDialog.findViewById(R.id.txt_contents);
        textView.setText(getString(R.string.wifi_is_not));

        View dialogBtn = wifiErrorDialog.findViewById(R.id.btn_dialog_accept);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWifiErrorDialog(DiagnosisClarityActivity.this).dismiss();
            }
        });
    }

    /**
     * Built lazily and skipped once the activity is finishing. hideLoadingDialog nulls the field,
     * so each show after a hide builds a new dialog.
     */
    private void showLoadingDialog() {
        if(!isFinishing()) {
            if(loadingDialog == null) {
                ImageView imageView = new ImageView(context8);
                imageView.setBackgroundResource(R.drawable.ic_loading_n2);
                imageView.startAnimation(AnimationUtils.loadAnimation(context8, R.anim.anim_custom_progress_dialog));

                loadingDialog = new Dialog(context8);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(imageView);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
