package com.dratavo.cdb.skin.diagnosis;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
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

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

    public final String TAG = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();
    public Context context = null;

    public boolean isMeasuring = false;

    public Button actionButton;
    public TextView statusText;
    public boolean isShowSleepMessage;

    public RelativeLayout.LayoutParams layoutParams;
    public LinearLayout layout;
    public LiveView liveView;

    public ImageView previewImage;

    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(60);

    public int checkStep = 0;
    public int retryLimit = 5;
    public int frameQueueLimit = 20;

    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public ArrayList<String> imageNames = new ArrayList<>();
    public ArrayList<Integer> captureIndexes = null;
    public ArrayList<Integer> deletePositions = null;
    public WifiConnectedStatus wifiConnectedStatus;
    public HorizontalView horizontalView;
    public SelectGalleryAdapter galleryAdapter;

    public int checkRetries;
    public int stateCode;

    public WiFiHelperTask wifiHelperTask;

    public WifiHandleDialog wifiHandleDialog = null;

    public DataInputThread receiveThread;
    public SendThread sendThread;
    public Handler messageHandler;

    public class DataInputThread extends Thread implements Runnable {
        public int captureStatus = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");
                captureStatus = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + captureStatus);

                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");


                try {
                    CommandInfo infoCmd = new CommandInfo();
                    infoCmd.readDataBy(ClientSocket.socketInputStream);
                    if(infoCmd.cmd == 22){
                        String verStr = infoCmd.reserved0 + "."+infoCmd.reserved1+"."+infoCmd.reserved2;
                        Log.d("TEST", "VER: "+ verStr );

                        String verCode = ""+infoCmd.reserved0+infoCmd.reserved1+infoCmd.reserved2;
                        int verCodeInt = Integer.valueOf(verCode).intValue();

                        switch (verCodeInt){
                            case 100: case 101: case 102:
                                CameraAPI.FW_VER = 102;
                                break;
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;
                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;
                            default:
                                CameraAPI.FW_VER = verCodeInt >= 130 ? 130 : 102;
                                break;
                        }

                        Log.d("TEST", "FW_VER: "+verCodeInt);


                    }
                }catch (Exception e){
                    e.printStackTrace();
                    captureStatus = 1;
                }

                Log.d("CDP", "sendSetCaptureMode: " + captureStatus);
                if (captureStatus == 1) {
                    setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                    this.interrupt();

                } else {
                    setReconnectInProgress(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                    ClientSocket.sendCommandStartLive();
                    Log.d("CDP", "sendCommandStartLive");
                    Header curHeader = new Header();

                    while (isStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this) && !Thread.currentThread().isInterrupted()) {
                        setSleepPending(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                        int checkCount = 0;
                        while (ClientSocket.socketInputStream.available() < curHeader.getSizeOfSelf()) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            if (checkCount >= 5000) {
                                setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                return;
                            }
                            sleep(1);
                            checkCount++;
                        }
                        curHeader.readDataBy(ClientSocket.socketInputStream);
                        int type = curHeader.header_type;
                        if(type!= 33){
                            Log.d("CDP", "type: " + type);
                        }
                        int upperType = type & 0x0F00;
                        int type1 = type & 0x00F0;

                        // The lowest nibble of the header type marks that frame data follows the header.
                        int type2 = type & 0x000F;
                        if ((type & 0xF000) != 0) {
                            messageHandler.sendEmptyMessage(1);
                        }
                        if (upperType != 0) {
                            messageHandler.sendEmptyMessage(2);
                        }
                        if (type1 == 0x10) {
                            messageHandler.obtainMessage(0, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                        }
                        if (type1 == 0x20 && getSelectedPosition(DiagnosisTakePictureExpertSensitivityActivity.this) != curHeader.extend_data) {
                            setSelectedPosition(DiagnosisTakePictureExpertSensitivityActivity.this, curHeader.extend_data);
                            messageHandler.obtainMessage(5, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                        }
                        if (type1 == 0x30) {
                            messageHandler.obtainMessage(333, Integer.valueOf(curHeader.extend_data)).sendToTarget();
                            Log.d("TEST", "Focus Value: " + curHeader.extend_data);
                        }

                        if (type1 == 0x40) {
                            messageHandler.sendEmptyMessage(1010);
                        }

                        if (type1 == 0x50 && !isStartCapture(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                            setReconnectInProgress(DiagnosisTakePictureExpertSensitivityActivity.this, true);
                            messageHandler.sendEmptyMessage(1011);
                            setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                            break;
                        }

                        if (type2 != 0x0){
                            int dataSize = curHeader.size - curHeader.getSizeOfSelf();
                            if(dataSize > 0) {
                                int frameCheckCount = 0;
                                while (ClientSocket.socketInputStream.available() < dataSize) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }
                                    if (frameCheckCount >= 5000) {
                                        Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                        setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                        stopBackgroundThread(DiagnosisTakePictureExpertSensitivityActivity.this);
                                        return;
                                    }
                                    sleep(1);
                                    frameCheckCount++;
                                }

                                if (curHeader.frame_type == 2) {
                                    byte tempData2[] = new byte[dataSize];

                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SENSITIVITY));
                                    getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                    String imageDirPath = getImagePath(DiagnosisTakePictureExpertSensitivityActivity.this) + File.separator + "7"; //캡쳐한 이미지 저장할 디렉토리 생성

                                    if(!new File(imageDirPath).exists()){
                                        new File(imageDirPath).mkdirs();
                                        JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), imageDirPath);
                                    }

                                    setImagePath(DiagnosisTakePictureExpertSensitivityActivity.this, imageDirPath + File.separator + getFileNameRuleHandler(DiagnosisTakePictureExpertSensitivityActivity.this).getNameNotMoistureValue() + ".jpg");

                                    OutputStream fos = new FileOutputStream(new File(getCurrentImagePath(DiagnosisTakePictureExpertSensitivityActivity.this)));
                                    while (dataSize > 0) {
                                        int readWaitCount = 0;
                                        while (ClientSocket.socketInputStream.available() < dataSize) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            if (readWaitCount >= 5000) {
                                                setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                                return;
                                            }
                                            sleep(1);
                                            readWaitCount++;
                                        }

                                        int readResult = ClientSocket.socketInputStream.read(tempData2, 0, dataSize);
                                        fos.write(tempData2, 0, readResult);
                                        dataSize -= readResult;
                                    }
                                    fos.flush();
                                    fos.close();

                                    Log.d("TEST", "mCurrentImagePath: "+ getCurrentImagePath(DiagnosisTakePictureExpertSensitivityActivity.this));
                                    messageHandler.obtainMessage(20000, getCurrentImagePath(DiagnosisTakePictureExpertSensitivityActivity.this)).sendToTarget();


                                } else {
                                    byte tempData2[] = new byte[dataSize];
                                    while (dataSize > 0) {
                                        int readWaitCount = 0;
                                        while (ClientSocket.socketInputStream.available() < dataSize) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                return;
                                            }
                                            if (readWaitCount >= 5000) {
                                                setStartDataInThread(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                                                return;
                                            }
                                            sleep(1);
                                            readWaitCount++;
                                        }
                                        int readResult = ClientSocket.socketInputStream.read(tempData2, 0, dataSize);
                                        dataSize -= readResult;
                                    }

                                    if(!isRunning(DiagnosisTakePictureExpertSensitivityActivity.this) && curHeader.frame_type == 0){
                                        if (getFrameIndex(DiagnosisTakePictureExpertSensitivityActivity.this) == 0) {

                                            setCheckStep(DiagnosisTakePictureExpertSensitivityActivity.this, 1);

                                        }else if (getFrameIndex(DiagnosisTakePictureExpertSensitivityActivity.this) == 1) {
                                            getLiveView(DiagnosisTakePictureExpertSensitivityActivity.this).initFFDecoder(0, curHeader.width, curHeader.height, tempData2);
                                            setDecoderReady(DiagnosisTakePictureExpertSensitivityActivity.this, true);
                                            messageHandler.sendEmptyMessageDelayed(10000, 1000);
                                        }
                                    }
                                    // Prefix the frame with its type as four big-endian bytes.
                                    byte[] bytes85 = new byte[]{(byte)(curHeader.frame_type >> 24), (byte)(curHeader.frame_type >> 16), (byte)(curHeader.frame_type >>8), (byte)curHeader.frame_type};
                                    byte[] bytes84 = ArrayUtils.addAll( bytes85, tempData2);
                                    if(getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).size() >= getQueueLimit(DiagnosisTakePictureExpertSensitivityActivity.this)){
                                        if (curHeader.frame_type == 0) {
                                            if(!getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)){
                                                if (Thread.currentThread().isInterrupted()) break;
                                                sleep(1);
                                            }

                                        } else if (getCurrentIndex(DiagnosisTakePictureExpertSensitivityActivity.this) == 0
                                                && !getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) break;
                                            sleep(1);

                                        }
                                    }else if(!getFrameQueue(DiagnosisTakePictureExpertSensitivityActivity.this).offer(bytes84, 1, TimeUnit.MILLISECONDS)){
                                        if (Thread.currentThread().isInterrupted()) break;
                                        sleep(1);
                                    }
                                    setSelectedIndex(DiagnosisTakePictureExpertSensitivityActivity.this, curHeader.frame_type);
                                }
                            }
                            else{
                                Log.e("TEST", "NegativeArraySize!!");
                            }
                        }

                    }
                }
            } catch (InterruptedException e) {
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "Scoket IO Exception");
            }catch (NegativeArraySizeException e){
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "NegativeArraySizeException");
            }
            finally{
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "finally in Data Input Thread");
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "START_SLEEP_NOW: "+ isStartCapture(DiagnosisTakePictureExpertSensitivityActivity.this));
                Log.i(getTAG(DiagnosisTakePictureExpertSensitivityActivity.this), "sendSetCaptureMode: " + captureStatus);
                if (getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this) != null) {
                    getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                    }
                }

                if (captureStatus == 1) {

                    setSleepPending(DiagnosisTakePictureExpertSensitivityActivity.this, true);

                    if (ClientSocket.isConnected) {
                        if (getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }

                        if (getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }

                        }.execute();
                    }
                    if(!isFinishing()){
                        getUiHandler(DiagnosisTakePictureExpertSensitivityActivity.this).postDelayed(getStopRunnable(DiagnosisTakePictureExpertSensitivityActivity.this), 2000);
                    }
                } else {

                    if (ClientSocket.isConnected) {
                        if (getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setReceiveThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }

                        if (getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this) != null && getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureExpertSensitivityActivity.this).interrupt();
                            setSendThread(DiagnosisTakePictureExpertSensitivityActivity.this, null);
                        }
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }

                        }.execute();
                    }

                    if (!isStartCapture(DiagnosisTakePictureExpertSensitivityActivity.this)) {
                        if (isShowSleepMessage) {
                            return;
                        }
                        if(!isFinishing()){
                            getUiHandler(DiagnosisTakePictureExpertSensitivityActivity.this).postDelayed(getCaptureRunnable(DiagnosisTakePictureExpertSensitivityActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }
}
