package com.dratavo.cdb.skin.diagnosis;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {

    public Button actionButton;
    public RelativeLayout.LayoutParams mPreviewParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public WiFiHelperTask wifiHelperTask;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public FrameReceiverThread checkThread;
    public boolean isShowSleepMessage;
    public FrameSaverThread sendThread;
    public String currentImagePath;
    public TextView tvStatus;
    public ImageView imageViewOverlay;
    public GridView galleryGrid;
    public final String className = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
    public Context context = null;
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);
    public int mIndex = 0;
    public int FAIL_COUNT = 5;
    public int IMAGE_COUNT_FIVE = 20;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public ArrayList<String> pathList = new ArrayList<String>();
    public ArrayList<String> capturedPathList = new ArrayList<String>();
    public ArrayList<String> bufferBlackHeadList = new ArrayList<String>();
    public ArrayList<Integer> diagnosisSequence = null;
    public String timestamp = "";
    public final int MODE_PORE;
    public final int MODE_SPOTS;
    public Handler internalHandler;

    public class FrameReceiverThread extends Thread implements Runnable {
        public int modeResult = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");
                modeResult = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + modeResult);
                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {
                    CommandInfo commandInfo = new CommandInfo();
                    commandInfo.readDataBy(ClientSocket.socketInputStream);
                    if (commandInfo.cmd == 0x16) {
                        String data = "" + commandInfo.reserved0 + "." + commandInfo.reserved1 + "." + commandInfo.reserved2;
                        Log.d("TEST", "VER: " + data);
                        String sData = "" + commandInfo.reserved0 + commandInfo.reserved1 + commandInfo.reserved2;
                        int tempVer = Integer.parseInt(sData);
                        switch (tempVer) {
                            case 102:
                                CameraAPI.FW_VER = 102;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            default:
                                CameraAPI.FW_VER = 102;
                                if (tempVer >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                        }
                        Log.d("TEST", "FW_VER: " + tempVer);
                    }
                } catch (Exception e) {
                    modeResult = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + modeResult);
                if (modeResult == 1) {
                    setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                    interrupt();
                    return;
                }

                setCapturingFlag(DiagnosisTakePictureExpertBlackheadActivity.this, false);

                ClientSocket.sendCommandStartLive();
                Log.d("CDP", "sendCommandStartLive");

                Header mHeader = new Header();
                while (isLiveViewReady(DiagnosisTakePictureExpertBlackheadActivity.this) && !Thread.currentThread().isInterrupted()) {

                    setProcessingImage(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                    int failCount = 0;

                    // Header Check
                    while (ClientSocket.socketInputStream.available() < mHeader.getSizeOfSelf()) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        if (failCount >= 5000) {
                            setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                            return;
                        }
                        Thread.sleep(1);
                        failCount++;
                    }

                    // Header Read and Check Type
                    mHeader.readDataBy(ClientSocket.socketInputStream);
                    int type = mHeader.header_type;
                    if (type != 0x21) {
                        Log.d("CDP", "type: " + type);
                    }
                    int command = mHeader.header_type & 0x0F00;
                    int control = mHeader.header_type & 0xF0;
                    int data = mHeader.header_type & 0x000F;

                    if ((mHeader.header_type & 0xF000) != 0) {
                        if (getAttempts(DiagnosisTakePictureExpertBlackheadActivity.this) != -1) {
                            internalHandler.sendEmptyMessage(1);
                        }
                    }
                    if (command != 0) {
                        if (getAttempts(DiagnosisTakePictureExpertBlackheadActivity.this) != -1) {
                            internalHandler.sendEmptyMessage(2);
                        }
                    }

                    if (control == 0x10) {
                        internalHandler.obtainMessage(0, mHeader.extend_data).sendToTarget();
                    }

                    if (control == 0x20) {
                        if (getSelectedIndex(DiagnosisTakePictureExpertBlackheadActivity.this) != mHeader.extend_data) {
                            setSelectedIndex(DiagnosisTakePictureExpertBlackheadActivity.this, mHeader.extend_data);
                            internalHandler.obtainMessage(5, mHeader.extend_data).sendToTarget();
                        }
                    }

                    if (control == 0x30) {
                        internalHandler.obtainMessage(333, mHeader.extend_data).sendToTarget();
                        Log.d("TEST", "Focus Value: " + mHeader.extend_data);
                    }

                    if (control == 0x40) {
                        internalHandler.sendEmptyMessage(1010);
                    }

                    if (control == 0x50) {
                        if (!isCapturingFlag(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                            setCapturingFlag(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                            internalHandler.sendEmptyMessage(1011);
                            setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                            break;
                        }
                    }

                    if (data != 0) {
                        // Frames
                        int nRcvLen = mHeader.size - mHeader.getSizeOfSelf();
                        int buffersize = nRcvLen * 1;
                        if (buffersize > 0) {
                            int nReadLen = 0;
                            while(true){
                                if(ClientSocket.socketInputStream.available() < buffersize){
                                    if(Thread.currentThread().isInterrupted()){
                                        return;
                                    }
                                    if(nReadLen >= 5000){
                                        Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                        setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                        stopBackgroundThread(DiagnosisTakePictureExpertBlackheadActivity.this);
                                        return;
                                    }
                                    Thread.sleep(1);
                                    ++nReadLen;
                                }else{
                                    break;
                                }
                            }

                            if (mHeader.frame_type == 0x02) {
                                byte[] frameBuffer = new byte[nRcvLen * 1];
                                DratavoFileNamingRule2019Handler nameRuleHandler = getFileNameRuleHandler(DiagnosisTakePictureExpertBlackheadActivity.this);
                                if(getPendingMessage(DiagnosisTakePictureExpertBlackheadActivity.this).contains("PORE")){
                                    nameRuleHandler.setLED(nameRuleHandler.getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                    nameRuleHandler.setCameraMode(nameRuleHandler.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_PORES));
                                }else{
                                    nameRuleHandler.setLED(nameRuleHandler.getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                    nameRuleHandler.setCameraMode(nameRuleHandler.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_UV));
                                }
                                nameRuleHandler.setArea(nameRuleHandler.getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                String capturedSubPath = getName2(DiagnosisTakePictureExpertBlackheadActivity.this) + File.separator + getAttempts(DiagnosisTakePictureExpertBlackheadActivity.this);
                                File capturedPathFile = new File(capturedSubPath);
                                if(!capturedPathFile.exists()){
                                    capturedPathFile.mkdirs();
                                    JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), capturedSubPath);
                                }
                                String filePath = capturedSubPath + File.separator + nameRuleHandler.getName() + ".jpg";
                                setLastFilePath(DiagnosisTakePictureExpertBlackheadActivity.this, filePath);
                                String savingFilePath = getSavedFileName(DiagnosisTakePictureExpertBlackheadActivity.this);
                                OutputStream fos = new FileOutputStream(new File(savingFilePath));
                                while (buffersize > 0) {
                                    int loc = 0;
                                    while(true){
                                        if(ClientSocket.socketInputStream.available() < buffersize){
                                            if(Thread.currentThread().isInterrupted()){
                                                return;
                                            }
                                            if(loc >= 5000){
                                                setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                                return;
                                            }
                                            Thread.sleep(1);
                                            ++loc;
                                        }
                                        else{
                                            break;
                                        }
                                    }
                                    int done = ClientSocket.socketInputStream.read(frameBuffer, 0, buffersize);
                                    fos.write(frameBuffer, 0, done);
                                    buffersize -= done;

                                }
                                fos.flush();
                                fos.close();
                                Log.d("TEST", "mCurrentImagePath: " + getSavedFileName(DiagnosisTakePictureExpertBlackheadActivity.this));
                                internalHandler.obtainMessage(3, getSavedFileName(DiagnosisTakePictureExpertBlackheadActivity.this)).sendToTarget();
                            } else {
                                byte[] frameBuffer = new byte[nRcvLen * 1];
                                while (buffersize > 0) {

                                    int loc = 0;
                                    while (ClientSocket.socketInputStream.available() < buffersize) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            return;
                                        }
                                        if (loc >= 5000) {
                                            setSocketConnected(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                                            return;
                                        }
                                        Thread.sleep(1);
                                        ++loc;
                                    }
                                    int done = ClientSocket.socketInputStream.read(frameBuffer, 0, buffersize);
                                    buffersize -= done;
                                }

                                // Draw Live Capture
                                if (!isStopped(DiagnosisTakePictureExpertBlackheadActivity.this) && mHeader.frame_type == 0x00 && getFrameCount(DiagnosisTakePictureExpertBlackheadActivity.this) == 0) {
                                    setFrameIndex(DiagnosisTakePictureExpertBlackheadActivity.this, 1);
                                }else if (!isStopped(DiagnosisTakePictureExpertBlackheadActivity.this) && mHeader.frame_type == 0x00 && getFrameCount(DiagnosisTakePictureExpertBlackheadActivity.this) == 1) {
                                    getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).initFFDecoder(0, mHeader.width, mHeader.height, frameBuffer);
                                    setDecoderReady(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                                    internalHandler.sendEmptyMessageDelayed(10000, 1000);
                                }

                                byte[] temp = new byte[]{(byte) (mHeader.frame_type >> 24),
                                        (byte) (mHeader.frame_type >> 16), (byte) (mHeader.frame_type >> 8),
                                        (byte) (mHeader.frame_type)};

                                byte[] mergeData = ArrayUtils.addAll(temp, frameBuffer);

                                if (getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).size() >= getRetryCount(DiagnosisTakePictureExpertBlackheadActivity.this)) {

                                    if (mHeader.frame_type == 0x00) {
                                        if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            Thread.sleep(1);
                                        }
                                    } else {
                                        if (getIndex(DiagnosisTakePictureExpertBlackheadActivity.this) == 0) {
                                            if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                                if (Thread.currentThread().isInterrupted()) {
                                                    return;
                                                }
                                                Thread.sleep(1);
                                            }
                                        }
                                    }
                                } else {
                                    if (!getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(mergeData, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            return;
                                        }
                                        Thread.sleep(1);
                                    }
                                }
                                setCurrentSequence(DiagnosisTakePictureExpertBlackheadActivity.this, mHeader.frame_type);
                            }
                        } else {
                            Log.e("TEST", "NegativeArraySize!!");
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "NegativeArraySizeException");
            } finally {
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "finally in Data Input Thread");
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "START_SLEEP_NOW: " + isCapturingFlag(DiagnosisTakePictureExpertBlackheadActivity.this));
                Log.i(getTag(DiagnosisTakePictureExpertBlackheadActivity.this), "sendSetCaptureMode: " + modeResult);

                if(getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this) != null){
                    getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).onStopCheking();
                    if(getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()){
                        getLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                    }
                }

                if (modeResult == 1) {
                    setProcessingImage(DiagnosisTakePictureExpertBlackheadActivity.this, true);
                    if (ClientSocket.isConnected) {
                        if (getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        if (getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setSendThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }

                    if(!isFinishing()){
                        getHandler(DiagnosisTakePictureExpertBlackheadActivity.this).postDelayed(getStartTask(DiagnosisTakePictureExpertBlackheadActivity.this), 2000);
                    }
                } else {
                    if (ClientSocket.isConnected) {
                        if (getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setCheckThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        if (getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this) != null && getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureExpertBlackheadActivity.this).interrupt();
                            setSendThread(DiagnosisTakePictureExpertBlackheadActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... params) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }
                    if(!isCapturingFlag(DiagnosisTakePictureExpertBlackheadActivity.this)){
                        DiagnosisTakePictureExpertBlackheadActivity activity = DiagnosisTakePictureExpertBlackheadActivity.this;
                        if (activity.isShowSleepMessage) {
                            return;
                        }
                        if(!activity.isFinishing()){
                            getHandler(DiagnosisTakePictureExpertBlackheadActivity.this).postDelayed(getPollTask(DiagnosisTakePictureExpertBlackheadActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }
}
