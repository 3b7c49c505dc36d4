package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {

    public CheckBox headCheckBox;
    public CheckBox checkBoxCamera;
    public boolean isCameraModeEnable;
    public WifiConnectedStatus wifiStatus;
    public boolean isShowSleepMessage;
    public boolean isAnalysisReady;
    public String mCurrentImagePath;

    public final String className = DiagnosisExpertSkinToneActivity.class.getSimpleName();

    public Context mContext = null;
    public ArrayList<Integer> focusValues = new ArrayList<>();
    public ArrayList<Integer> exposureValues = new ArrayList<>();
    public ArrayList<Integer> cheekYs = new ArrayList<>();
    public ArrayList<Integer> neckYs = new ArrayList<>();
    public ArrayList<String> frameList = new ArrayList<>();
    public int selectedIndex2 = -1;
    public String mPairedSsid = "";
    public int areaIndex = -1;

    public String lastExtendText = "";
    public String connectedSsid = "";
    public String lastFocusText = "";
    public String ledInfoText = "";
    public String historyText = "";
    public String modeText = "";
    public String captureText = "";
    public boolean isSaving = false;
    public boolean isLightChecked = false;
    public boolean isPaused = false;

    public final int MSG_START_SLEEP;

    public Handler handler;
    public Runnable pollRunnable;

    public class DataInputThread extends Thread implements Runnable {
        @Override
        public void run() {
            try {
                this.setName("BackgroundThread");

                final int CHECK_TIMEOUT = 5000;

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

                ClientSocket.sendCommandStartLive();

                Header header = new Header();

                readLoop:
                while (isRunning(DiagnosisExpertSkinToneActivity.this) && !Thread.currentThread().isInterrupted()) {

                    setReadingFlag(DiagnosisExpertSkinToneActivity.this, false);
                    int count = 0;
                    while (ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {

                        if (Thread.currentThread().isInterrupted()) {
                            break readLoop;
                        }

                        if (count >= CHECK_TIMEOUT) {
                            setPairingFlag(DiagnosisExpertSkinToneActivity.this, false);
                            break readLoop;
                        }

                        Thread.sleep(1);
                        count++;;
                    }

                    header.readDataBy(ClientSocket.socketInputStream);

                    if (header.header_type != 0x21) {
                        Log.d("CDP", "type: " + header.header_type);
                    }

                    int cmdTypeExtend = header.header_type & 0XF00;
                    int cmdTypeBase = header.header_type & 0xF0;
                    int cmdTypeFrame = header.header_type & 0x0F;

                    if ((header.header_type & 0x000F000) != 0 && getAreaIndex(DiagnosisExpertSkinToneActivity.this) != -1) {
                        handler.sendEmptyMessage(1);
                    }

                    if ((cmdTypeExtend) != 0 && getAreaIndex(DiagnosisExpertSkinToneActivity.this) != -1) {
                        handler.sendEmptyMessage(2);
                    }

                    if ((cmdTypeBase == 0x20) && (getLastExtend(DiagnosisExpertSkinToneActivity.this) != header.extend_data)) {
                        setCurrentStatus(DiagnosisExpertSkinToneActivity.this, header.extend_data);
                        handler.obtainMessage(5, header.extend_data).sendToTarget();
                    }

                    if (cmdTypeBase == 0x30) {
                        handler.obtainMessage(333, header.extend_data).sendToTarget();
                        Log.d("TEST","Focus Value: " + header.extend_data);
                    }

                    if (cmdTypeBase == 0x40) {
                        handler.sendEmptyMessage(1010);
                    }

                    if (cmdTypeBase == 0x50) {
                        if (!isStartSleepNow(DiagnosisExpertSkinToneActivity.this)) {
                            setSleepFlag(DiagnosisExpertSkinToneActivity.this, true);
                            handler.sendEmptyMessage(1011);
                            setPairingFlag(DiagnosisExpertSkinToneActivity.this, false);
                            break;
                        }
                    }

                    if (cmdTypeFrame != 0) {

                        int frameSize = header.size - header.getSizeOfSelf();
                        if (frameSize <= 0) {
                            Log.e("TEST", "NegativeArraySize!!");
                            continue;
                        }

                        // Delay to fill in buffer.
                        int bufferCount = 0;
                        while (ClientSocket.socketInputStream.available() < frameSize) {

                            if (Thread.currentThread().isInterrupted()) {
                                break readLoop;
                            }

                            if (bufferCount >= CHECK_TIMEOUT) {
                                Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                setPairingFlag(DiagnosisExpertSkinToneActivity.this, false);
                                onBufferError(DiagnosisExpertSkinToneActivity.this);
                                break readLoop;
                            }

                            Thread.sleep(1);
                            bufferCount++;
                        }

                        byte[] result;

                        // Frame type 2 is a captured image that is written to a file
                        if (header.frame_type == 2) {

                            result = new byte[frameSize];

                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setArea(String.valueOf(getAreaIndex(DiagnosisExpertSkinToneActivity.this)));
                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setLED(getFileNameRule(DiagnosisExpertSkinToneActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                            getFileNameRule(DiagnosisExpertSkinToneActivity.this).setCameraMode(getFileNameRule(DiagnosisExpertSkinToneActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SKINTONE));

                            String newDirPath = getSavePath(DiagnosisExpertSkinToneActivity.this) + File.separator + "9";

                            File newDir = new File(newDirPath);
                            if (!newDir.exists()){
                                newDir.mkdirs();
                                JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), newDirPath);
                            }

                            mCurrentImagePath = newDirPath + File.separator + getFileNameRule(DiagnosisExpertSkinToneActivity.this).getName() + ".jpg";

                            OutputStream outS = new FileOutputStream(new File(mCurrentImagePath));

                            while (frameSize > 0) {

                                count = 0;
                                while (ClientSocket.socketInputStream.available() < frameSize) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break readLoop;
                                    }

                                    if (count >= CHECK_TIMEOUT) {
                                        setPairingFlag(DiagnosisExpertSkinToneActivity.this, false);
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

                            handler.obtainMessage(20000, mCurrentImagePath).sendToTarget();

                        } else {

                            result = new byte[frameSize];

                            while (frameSize > 0) {

                                count = 0;
                                while (ClientSocket.socketInputStream.available() < frameSize) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break readLoop;
                                    }

                                    if (count >= CHECK_TIMEOUT) {
                                        setPairingFlag(DiagnosisExpertSkinToneActivity.this, false);
                                        break readLoop;
                                    }

                                    Thread.sleep(1);
                                    count++;
                                }

                                int count_r = ClientSocket.socketInputStream.read(result, 0, frameSize);
                                frameSize -= count_r;
                            }

                            // Set Width & Height for FFDecoder
                            if (!isCapturing(DiagnosisExpertSkinToneActivity.this) && header.frame_type == 0 && getCaptureMode(DiagnosisExpertSkinToneActivity.this) == 0) {
                                setSelectedIndex(DiagnosisExpertSkinToneActivity.this, 1);
                            }
                            else if (!isCapturing(DiagnosisExpertSkinToneActivity.this) && header.frame_type == 0 && getCaptureMode(DiagnosisExpertSkinToneActivity.this) == 1) {
                                getFFDecoder(DiagnosisExpertSkinToneActivity.this).initFFDecoder(0, header.width, header.height, result);
                                setDecoderReady(DiagnosisExpertSkinToneActivity.this, true);
                                handler.sendEmptyMessageDelayed(10000, 1000);
                            }

                            result = ArrayUtils.addAll(new byte[]{(byte) (header.frame_type >> 24), (byte) (header.frame_type >> 16), (byte) (header.frame_type >> 8), (byte) (header.frame_type)}, result);

                            if (getFrameQueue(DiagnosisExpertSkinToneActivity.this).size() >= getQueueCapacity(DiagnosisExpertSkinToneActivity.this)) {
                                if (header.frame_type == 0) {
                                    if (!getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }

                                        Thread.sleep(1);
                                    }
                                }
                                else if (getLightMode(DiagnosisExpertSkinToneActivity.this) == 0) {
                                    if (!getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }

                                        Thread.sleep(1);
                                    }
                                }
                            }
                            else {
                                if (!getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(result, 1, TimeUnit.MILLISECONDS)) {

                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    }

                                    Thread.sleep(1);
                                }
                            }

                            setLastFrameType(DiagnosisExpertSkinToneActivity.this, header.frame_type);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "NegativeArraySizeException");
            } finally {

                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "finally in Data Input Thread");
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "START_SLEEP_NOW: " + isStartSleepNow(DiagnosisExpertSkinToneActivity.this));
                Log.i(getLogTag(DiagnosisExpertSkinToneActivity.this), "sendSetCaptureMode: " + (-1));

                if (getLedCheckHandler(DiagnosisExpertSkinToneActivity.this) != null) {
                    getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisExpertSkinToneActivity.this, null);
                    }
                }

                if (ClientSocket.isConnected) {

                    if (getWorkerThread(DiagnosisExpertSkinToneActivity.this) != null && getWorkerThread(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        getWorkerThread(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setWorkerThread(DiagnosisExpertSkinToneActivity.this, null);
                    }

                    if (getSecondWorkerThread(DiagnosisExpertSkinToneActivity.this) != null && getSecondWorkerThread(DiagnosisExpertSkinToneActivity.this).isAlive()) {
                        getSecondWorkerThread(DiagnosisExpertSkinToneActivity.this).interrupt();
                        setSecondWorkerThread(DiagnosisExpertSkinToneActivity.this, null);
                    }

                    new AsyncTask<Object, Object, Object>() {

                        @Override
                        public Object doInBackground(Object... params) {
                            return ClientSocket.disconnect();
                        }

                    }.execute();
                }

                if (!isStartSleepNow(DiagnosisExpertSkinToneActivity.this)) {
                    if (isShowSleepMessage) {
                        return;
                    }
                    if (!isFinishing()) {
                        getRootView(DiagnosisExpertSkinToneActivity.this).postDelayed(getPollRunnable(DiagnosisExpertSkinToneActivity.this), 2000);
                    }
                }
            }
        }
    }

}
