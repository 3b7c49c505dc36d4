package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class DiagnosisAutoTakePictureActivity extends BaseActivity {
    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();

    public Context context = null;

    public boolean isPaused = false;
    public boolean isCapturing;

    public String logTag;

    //WIFI Dialog
    public WifiHandleDialog mWifiHandleDialog = null;

    //==============Capture Image=====================
    public CaptureThread captureThread;

    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);

    public ImageView bgArrowImage;
    public ImageView flashImage;

    //====================Camera==========================
    public Button buttonRight;
    public WifiConnectedStatus wifiStatus;

    public String fileName;

    //==========Layout ====================
    public ScalableLayout.LayoutParams cellLayoutParams;

    //================Thread Handler=================
    public Handler mTimerHandler;

    public HorizontalView horizontalView;
    public LiveView liveView;
    public CameraAPI cameraApi;

    public final int requestFocusCode;
    public final int directionLeftToRight;
    public final int directionRightToLeft;

    public LinearLayout layoutContainer;
    public Button actionButton;

    public ArrayList<Integer> mManualFocusSteps = null;
    public int Decode_MODE;
    public boolean isShowSleepMessage;


    public class CaptureThread extends Thread implements Runnable {

        public int captureResult = -1; // 1: Error

        @Override
        public void run() {
            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");

                captureResult = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + captureResult);

                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {

                    CommandInfo commandInfo = new CommandInfo();
                    commandInfo.readDataBy(ClientSocket.socketInputStream);
                    if (commandInfo.cmd == 22) {
                        String FW_VER = commandInfo.reserved0 + "." + commandInfo.reserved1 + "." + commandInfo.reserved2;
                        JLog.d("VER: " + FW_VER);

                        int version = Integer.parseInt("" + commandInfo.reserved0 + commandInfo.reserved1 + commandInfo.reserved2);
                        switch (version) {

                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            default:
                                CameraAPI.FW_VER = 102; //default
                                if (version >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                                break;
                        }

                        JLog.d("FW_VER: " + version);
                    }

                } catch (Exception e) {
                    captureResult = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + captureResult);

                if (captureResult == 1) {
                    //failed
                    //To exit this thread loop, mark the socket as disconnected.
                    DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                    interrupt();
                    return;
                }

                DiagnosisAutoTakePictureActivity.setSleeping(DiagnosisAutoTakePictureActivity.this, false);
                ClientSocket.sendCommandStartLive();
                Log.d("CDP", "sendCommandStartLive");

                Header mHeader = new Header();

                // main loop
                while (DiagnosisAutoTakePictureActivity.isSocketConnected(DiagnosisAutoTakePictureActivity.this)
                        && !Thread.currentThread().isInterrupted()) {

                    DiagnosisAutoTakePictureActivity.setStartDecoder(DiagnosisAutoTakePictureActivity.this, false);

                    // Read a data header
                    int loop = 0;
                    // Wait until a whole header can be read
                    while ((ClientSocket.socketInputStream.available() < mHeader.getSizeOfSelf())) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }

                        if (loop >= 5000) {
                            DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                            return;
                        }
                        Thread.sleep(1);
                        loop++;
                    }
                    mHeader.readDataBy(ClientSocket.socketInputStream);

                    int type = mHeader.header_type;
                    if (type != 33) {
                        Log.d("CDP", "type: " + type);
                    }

                    if ((type & 0xf000) != 0
                            && DiagnosisAutoTakePictureActivity.getSelectedMode(DiagnosisAutoTakePictureActivity.this) != -1) {
                        mTimerHandler.sendEmptyMessage(1);
                    }

                    if ((type & 0xf00) != 0
                            && DiagnosisAutoTakePictureActivity.getSelectedMode(DiagnosisAutoTakePictureActivity.this) != -1) {
                        mTimerHandler.sendEmptyMessage(2);
                    }

                    int subType = type & 0xf0;

                    if (subType == 16) {
                        mTimerHandler.obtainMessage(0, Integer.valueOf(mHeader.extend_data)).sendToTarget();
                    }

                    // iPLED
                    if (subType == 32
                            && DiagnosisAutoTakePictureActivity.getLastExtendData(DiagnosisAutoTakePictureActivity.this) != mHeader.extend_data) {
                        DiagnosisAutoTakePictureActivity.setLastExtendData(DiagnosisAutoTakePictureActivity.this, mHeader.extend_data);
                        mTimerHandler.obtainMessage(5, Integer.valueOf(mHeader.extend_data)).sendToTarget();
                    }

                    // DEPTH Value
                    if (subType == 48) {
                        mTimerHandler.obtainMessage(333, Integer.valueOf(mHeader.extend_data)).sendToTarget();

                        JLog.d("Focus Value: " + mHeader.extend_data);
                    }

                    if (subType == 64) {
                        mTimerHandler.sendEmptyMessage(1010);
                    }

                    // shutdown message
                    if (subType == 80) {
                        if (!DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this)) {
                            DiagnosisAutoTakePictureActivity.setSleeping(DiagnosisAutoTakePictureActivity.this, true);

                            mTimerHandler.sendEmptyMessage(1011);
                            //Marking the socket as disconnected exits the main loop.
                            DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                            return;
                        }
                    }

                    // Image data
                    // If (Lower 4bit is not 0), then it has image
                    if ((type & 0xf) != 0) {
                        int buffSize = mHeader.size - mHeader.getSizeOfSelf();// Only data size

                        if (buffSize <= 0) {
                            Log.e("TEST", "NegativeArraySize!!");
                            continue;
                        }

                        int waitCount = 0;
                        while ((ClientSocket.socketInputStream.available() < buffSize)) {

                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }

                            if (waitCount >= 5000) {
                                Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                DiagnosisAutoTakePictureActivity.stopCapture(DiagnosisAutoTakePictureActivity.this);
                                return;
                            }
                            Thread.sleep(1);
                            waitCount++;
                        }

                        if (mHeader.frame_type == 2) { //jpeg data
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DiagnosisAutoTakePictureActivity.refreshPreview(DiagnosisAutoTakePictureActivity.this);
                                }
                            });

                            byte[] data = new byte[buffSize];

                            DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea("XX");
                            switch (DiagnosisAutoTakePictureActivity.getSelectedMode(DiagnosisAutoTakePictureActivity.this)) {
                                case 0:
                                    if (DiagnosisAutoTakePictureActivity.getCaptureStep(DiagnosisAutoTakePictureActivity.this) == 31) {
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                        DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    }
                                    break;
                                case 1:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 2:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SPOTS));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 3:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.WRINKLES));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_WRINKLES));
                                    break;
                                case 4:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.IMPURITY));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                case 5:
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setLED(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setCameraMode(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.KERATIN));
                                    DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).setArea(DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                    break;
                                default:
                                    // Unknown mode: leave the thread
                                    return;
                            }

                            String path = DiagnosisAutoTakePictureActivity.getSaveFolderPath(DiagnosisAutoTakePictureActivity.this)
                                    + File.separator + DiagnosisAutoTakePictureActivity.getSelectedMode(DiagnosisAutoTakePictureActivity.this);

                            if (!(new File(path)).exists()) {
                                (new File(path)).mkdirs();

                                JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), path);
                            }

                            DiagnosisAutoTakePictureActivity.setCurrentImagePath(DiagnosisAutoTakePictureActivity.this,
                                    path + File.separator + DiagnosisAutoTakePictureActivity.getFileNameRuleHandler(DiagnosisAutoTakePictureActivity.this).getNameNotMoistureValue() + ".jpg");

                            JLog.d("mCurrentImagePath: " + DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this));
                            OutputStream stream;
                            stream = new FileOutputStream(new File(DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this)));


                            while (buffSize > 0) {
                                loop = 0;
                                while ((ClientSocket.socketInputStream.available() < buffSize)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }

                                    if (loop >= 5000) {
                                        DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                        return;
                                    }
                                    Thread.sleep(1);
                                    loop++;
                                }


                                int read = ClientSocket.socketInputStream.read(data, 0, buffSize);
                                stream.write(data, 0, read);
                                buffSize -= read;

                            }


                            stream.flush();
                            stream.close();

                            mTimerHandler.obtainMessage(20000, DiagnosisAutoTakePictureActivity.getCurrentImagePath(DiagnosisAutoTakePictureActivity.this)).sendToTarget();

                            continue;
                        }

                        byte[] data = new byte[buffSize];

                        while (buffSize > 0) {
                            loop = 0;
                            while (ClientSocket.socketInputStream.available() < buffSize) {

                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }

                                if (loop >= 5000) {
                                    DiagnosisAutoTakePictureActivity.setSocketConnected(DiagnosisAutoTakePictureActivity.this, false);
                                    return;
                                }
                                Thread.sleep(1);
                                loop++;
                            }
                            int read = ClientSocket.socketInputStream.read(data, 0, buffSize);
                            buffSize -= read;
                        }

                        if (!DiagnosisAutoTakePictureActivity.isCameraReady(DiagnosisAutoTakePictureActivity.this)
                                && mHeader.frame_type == 0
                                && DiagnosisAutoTakePictureActivity.getDecoderMode(DiagnosisAutoTakePictureActivity.this) == 0) {
                            DiagnosisAutoTakePictureActivity.setDecoderMode(DiagnosisAutoTakePictureActivity.this, 1);
                        } else if (!DiagnosisAutoTakePictureActivity.isCameraReady(DiagnosisAutoTakePictureActivity.this)
                                && mHeader.frame_type == 0
                                && DiagnosisAutoTakePictureActivity.getDecoderMode(DiagnosisAutoTakePictureActivity.this) == 1) {
                            DiagnosisAutoTakePictureActivity.getFFDecoder(DiagnosisAutoTakePictureActivity.this).initFFDecoder(0, mHeader.width, mHeader.height, data);
                            DiagnosisAutoTakePictureActivity.setCameraReady(DiagnosisAutoTakePictureActivity.this, true);

                            mTimerHandler.sendEmptyMessageDelayed(10000, 1000L);
                        }

                        // Prefix the frame with its frame type
                        byte[] arrays = {(byte) (mHeader.frame_type >> 24), (byte) (mHeader.frame_type >> 16), (byte) (mHeader.frame_type >> 8), (byte) mHeader.frame_type};
                        final byte[] raw = ArrayUtils.addAll(arrays, data);

                        if (DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).size()
                                >= DiagnosisAutoTakePictureActivity.getFrameQueueThreshold(DiagnosisAutoTakePictureActivity.this)) {
                            if (mHeader.frame_type == 0) {
                                if (!DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            } else {
                                if (DiagnosisAutoTakePictureActivity.getFrameMode(DiagnosisAutoTakePictureActivity.this) == 0
                                        && !DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }
                                    Thread.sleep(1);
                                }
                            }
                        } else {

                            if (!DiagnosisAutoTakePictureActivity.getFrameQueue(DiagnosisAutoTakePictureActivity.this).offer(raw, 1, TimeUnit.MILLISECONDS)) {
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }
                                Thread.sleep(1);
                            }
                        }

                        DiagnosisAutoTakePictureActivity.setLastFrameType(DiagnosisAutoTakePictureActivity.this, mHeader.frame_type);
                    }
                }

            } catch (InterruptedException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "NegativeArraySizeException");
            } finally {
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "finally in Data Input Thread");
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this),
                        "START_SLEEP_NOW: " + DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this));
                Log.i(DiagnosisAutoTakePictureActivity.getLogTag(DiagnosisAutoTakePictureActivity.this), "sendSetCaptureMode: " + captureResult);

                if (DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this) != null) {
                    DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).onStopCheking();
                    if (DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                        DiagnosisAutoTakePictureActivity.getLedCheckHandler(DiagnosisAutoTakePictureActivity.this).interrupt();
                        DiagnosisAutoTakePictureActivity.setLedCheckHandler(DiagnosisAutoTakePictureActivity.this, (LEDCheckHandler) null);
                    }
                }

                if (captureResult == 1) { //1: Error
                    DiagnosisAutoTakePictureActivity.setStartDecoder(DiagnosisAutoTakePictureActivity.this, true);

                    if (ClientSocket.isConnected) {
                        if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setCaptureThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread) null);
                        }
                        if (DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setProcessThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread2) null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute(); //Close Socket.
                    }

                    if (!isFinishing()) {
                        DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                                .postDelayed(DiagnosisAutoTakePictureActivity.getRestartRunnable(DiagnosisAutoTakePictureActivity.this), 2000L);
                    }

                } else {
                    if (ClientSocket.isConnected) { //Disconnect but in normal situation.
                        if (DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getCaptureThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setCaptureThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread) null);
                        }
                        if (DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this) != null
                                && DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).isAlive()) {
                            DiagnosisAutoTakePictureActivity.getProcessThread(DiagnosisAutoTakePictureActivity.this).interrupt();
                            DiagnosisAutoTakePictureActivity.setProcessThread(DiagnosisAutoTakePictureActivity.this, (CaptureThread2) null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute(); //Close Socket.
                    }

                    if (!DiagnosisAutoTakePictureActivity.isSleeping(DiagnosisAutoTakePictureActivity.this)) {
                        DiagnosisAutoTakePictureActivity activity = DiagnosisAutoTakePictureActivity.this;
                        if (activity.isShowSleepMessage) {
                            return;
                        }

                        if (!activity.isFinishing()) {
                            DiagnosisAutoTakePictureActivity.getMainHandler(DiagnosisAutoTakePictureActivity.this)
                                    .postDelayed(DiagnosisAutoTakePictureActivity.getSleepRunnable(DiagnosisAutoTakePictureActivity.this), 2000L);
                        }

                    }


                }
            }
        }


    }



}
