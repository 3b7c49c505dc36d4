package com.dratavo.cdb.skin.diagnosis;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class DiagnosisTakePictureActivity extends BaseActivity {

    public ImageView mImgGalleryLeft;
    public ImageView mImgGalleryCenter;
    public ImageView imgBottomImage;
    public CheckBox mChkSelectA;
    public CheckBox mChkSelectB;
    public CheckBox mChkSelectC;
    public CheckBox mChkSelectD;
    public GridView gvGallery;
    public SelectGalleryAdapter galleryAdapter;
    public LinearLayout mLayoutLiveView;
    public LinearLayout mLayoutGallery;
    public LinearLayout llBottom;
    public LiveView mLiveView;
    public boolean isShowSleepMessage;
    public FrameConsumer mFrameConsumer;
    public Animation animFadein;
    public Animation animFadeout;
    public final String mTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context mContext = null;
    public int totalFramecount = 5;
    public int mFrameRate = 20;
    public DBSFileNameRuleHandler mFileNameRuleHandler = null;
    public ArrayList<String> filePaths = new ArrayList<>();
    public LinkedList<String> mImgPathQueue4 = new LinkedList<>();
    public LinkedList<String> mImgPathQueue5 = new LinkedList<>();
    public final float LAYOUT_RATIO_GALLERY;
    public final int diagnosisMenuId;
    public Handler mUiHandler;
    public final int captureDelay;
    public final int delayMs;
    public final int frameDataLimit;

    public class CaptureThread extends Thread implements Runnable {

        public int mRet = -1;

        @Override
        public void run() {

            try {
                setName("BackgroundThread");
                Log.d("CDP", "BackgroundThread");

                mRet = ClientSocket.sendSetCaptureMode(0);
                Log.d("CDP", "sendSetCaptureMode: " + mRet);

                String ver;
                ClientSocket.sendCommandGetVersion();
                Log.d("CDP", "sendCommandGetVersion");

                try {
                    CommandInfo mCI = new CommandInfo();
                    mCI.readDataBy(ClientSocket.socketInputStream);

                    if (mCI.cmd == (byte) 0x16) {
                        ver = mCI.reserved0 + "." + mCI.reserved1 + "." + mCI.reserved2;
                        JLog.d("VER: " + ver);
                        ver = "" + mCI.reserved0 + mCI.reserved1 + mCI.reserved2;
                        int version = Integer.parseInt(ver);
                        switch (version) {
                            case 103:
                                CameraAPI.FW_VER = 103;
                                break;

                            case 110:
                                CameraAPI.FW_VER = 110;
                                break;

                            default:
                                CameraAPI.FW_VER = 102;
                                if (version >= 130) {
                                    CameraAPI.FW_VER = 130;
                                }
                        }
                        JLog.d("FW_VER: " + version);
                    }
                } catch (Exception e) {
                    mRet = 1;
                    e.printStackTrace();
                }

                Log.d("CDP", "sendSetCaptureMode: " + mRet);
                if (mRet == 1) {
                    setConnected(DiagnosisTakePictureActivity.this, false);
                    interrupt();
                } else {
                    setSocketReady(DiagnosisTakePictureActivity.this, false);
                    ClientSocket.sendCommandStartLive();
                    Log.d("CDP", "sendCommandStartLive");

                    Header h = new Header();
                    readLoop:
                    while (isStarted(DiagnosisTakePictureActivity.this) && !Thread.currentThread().isInterrupted()) {
                        setCameraReady(DiagnosisTakePictureActivity.this, false);

                        int sleepCount = 0;
                        while (ClientSocket.socketInputStream.available() < h.getSizeOfSelf()) {

                            if (Thread.currentThread().isInterrupted()) break readLoop;

                            if (sleepCount >= 5000) {
                                setConnected(DiagnosisTakePictureActivity.this, false);
                                break readLoop;
                            }

                            Thread.sleep(1);
                            sleepCount++;
                        }

                        h.readDataBy(ClientSocket.socketInputStream);

                        final int type = h.header_type;

                        if (type != 33) {
                            Log.d("CDP", "type: " + type);
                        }

                        // Split the header type into its bit fields
                        int front, angle, illu;
                        illu = type & 0xF;
                        angle = type & 240;
                        front = type & 3840;
                        if ((type & 61440) != 0 && getStepCount(DiagnosisTakePictureActivity.this) != -1) {
                            mUiHandler.sendEmptyMessage(1);
                        }
                        if (front != 0 && getStepCount(DiagnosisTakePictureActivity.this) != -1) {
                            mUiHandler.sendEmptyMessage(2);
                        }

                        if (angle == 16) {
                            mUiHandler.obtainMessage(0, h.extend_data).sendToTarget();
                        } else if (angle == 32) {
                            if (getCurrentIndex(DiagnosisTakePictureActivity.this) != h.extend_data) {
                                setSelectedIndex(DiagnosisTakePictureActivity.this, h.extend_data);
                                mUiHandler.obtainMessage(5, h.extend_data).sendToTarget();
                            }
                        } else if (angle == 48) {
                            // Focus value
                            mUiHandler.obtainMessage(333, h.extend_data).sendToTarget();
                            JLog.d("Focus Value: " + h.extend_data);
                        } else if (angle == 64) {
                            mUiHandler.sendEmptyMessage(1010);
                        } else if (angle == 80 && !isPaused(DiagnosisTakePictureActivity.this)) {
                            setSocketReady(DiagnosisTakePictureActivity.this, true);
                            mUiHandler.sendEmptyMessage(1011);

                            setConnected(DiagnosisTakePictureActivity.this, false);
                            break;
                        }

                        if (illu != 0) {
                            int length = (h.size - h.getSizeOfSelf());

                            if (length <= 0) {
                                Log.e("TEST", "NegativeArraySize!!");
                                continue;
                            }

                            sleepCount = 0;
                            while (ClientSocket.socketInputStream.available() < length) {
                                if (Thread.currentThread().isInterrupted()) break readLoop;

                                if (sleepCount >= 5000) {
                                    Log.e("BackgroundThread", "Check Frame Buffer, it's error. Break BackgroundThread");
                                    setConnected(DiagnosisTakePictureActivity.this, false);
                                    stopBackgroundThread(DiagnosisTakePictureActivity.this);
                                    break readLoop;
                                }

                                Thread.sleep(1);
                                sleepCount++;
                            }

                            if (h.frame_type == 2) {
                                Log.d("TEST", "frame_type: 2");

                                byte[] ledInfo = new byte[length];

                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea("XX");

                                switch (getStepCount(DiagnosisTakePictureActivity.this)) {
                                    case 0:
                                        switch (getProgressPercent(DiagnosisTakePictureActivity.this)) {
                                            case 20:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SEBUM));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.UPPER_HEAD));

                                                break;
                                            case 21:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SEBUM));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                                break;

                                            case 30:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.UPPER_HEAD));

                                                break;

                                            case 31:
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                                getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));
                                        }

                                        break;

                                    case 1:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 2:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SPOTS));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 3:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.VSL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.WRINKLES));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_WRINKLES));

                                        break;

                                    case 4:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.UVL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.IMPURITY));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    case 5:
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setLED(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getLedInfoCode(DratavoFileNamingRule2019Handler.NAME_LEDINFO.XPL));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setCameraMode(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.KERATIN));
                                        getFileNameRuleHandler(DiagnosisTakePictureActivity.this).setArea(getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getCapturedZoneCode(DratavoFileNamingRule2019Handler.NAME_CAPTURED_ZONE.RIGHT_LOWER_CHEEK));

                                        break;

                                    default:
                                        // Unknown step: end the thread
                                        return;
                                }

                                String newFolderPath = getFileName(DiagnosisTakePictureActivity.this) + File.separator + getStepCount(DiagnosisTakePictureActivity.this);
                                File existingFolder = new File(newFolderPath);
                                if (!existingFolder.exists()) {
                                    existingFolder = new File(newFolderPath);
                                    existingFolder.mkdirs();
                                    JSingleMediaScanner.onScanFileForResolver(DiagnosisTakePictureActivity.this.getApplicationContext(), newFolderPath);
                                }

                                String moistureInvalidFileName = getFileNameRuleHandler(DiagnosisTakePictureActivity.this).getNameNotMoistureValue();
                                setImagePath(DiagnosisTakePictureActivity.this, newFolderPath + File.separator + moistureInvalidFileName + ".jpg");
                                Log.d("TEST", "mCurrentImagePath: " + getCurrentPath2(DiagnosisTakePictureActivity.this));

                                OutputStream out = new FileOutputStream(new File(getCurrentPath2(DiagnosisTakePictureActivity.this)));
                                Log.d("TEST", "** remainSize: " + length);

                                while (length > 0) {
                                    sleepCount = 0;
                                    while (ClientSocket.socketInputStream.available() < length) {
                                        if (Thread.currentThread().isInterrupted()) break readLoop;

                                        if (sleepCount >= 5000) {
                                            setConnected(DiagnosisTakePictureActivity.this, false);
                                            break readLoop;
                                        }
                                        Thread.sleep(1);
                                        sleepCount++;
                                    }
                                    int readlen = ClientSocket.socketInputStream.read(ledInfo, 0, length);
                                    Log.d("TEST", "readlen: " + readlen);
                                    Log.d("TEST", "remainSize: " + length);
                                    out.write(ledInfo, 0, readlen);
                                    length -= readlen;
                                }

                                out.flush();
                                out.close();
                                mUiHandler.obtainMessage(20000, getCurrentPath2(DiagnosisTakePictureActivity.this)).sendToTarget();
                            } else {
                                byte[] buf = new byte[length];
                                while (length > 0) {
                                    sleepCount = 0;
                                    while (ClientSocket.socketInputStream.available() < length) {
                                        if (Thread.currentThread().isInterrupted()) break readLoop;
                                        if (sleepCount >= 5000) {
                                            setConnected(DiagnosisTakePictureActivity.this, false);
                                            break readLoop;
                                        }

                                        Thread.sleep(1);
                                        sleepCount++;
                                    }
                                    int readlen = ClientSocket.socketInputStream.read(buf, 0, length);
                                    length -= readlen;
                                }

                                if (!isCancelled(DiagnosisTakePictureActivity.this) && h.frame_type == 0
                                        && getFrameCount(DiagnosisTakePictureActivity.this) == 0) {
                                    setFrameCounter(DiagnosisTakePictureActivity.this, 1);
                                }


                                else if (!isCancelled(DiagnosisTakePictureActivity.this) && h.frame_type == 0
                                        && getFrameCount(DiagnosisTakePictureActivity.this) == 1) {
                                    getLiveView(DiagnosisTakePictureActivity.this).initFFDecoder(0, h.width, h.height, buf);
                                    setCancelled(DiagnosisTakePictureActivity.this, true);
                                    mUiHandler.sendEmptyMessageDelayed(10000, 1000);
                                }

                                // Prefix the frame data with its 4-byte frame type
                                byte[] frame_type = new byte[]
                                        {(byte) (h.frame_type >> 24), (byte) (h.frame_type >> 16), (byte) (h.frame_type >> 8), (byte) (h.frame_type)};

                                byte[] packet = ArrayUtils.addAll(frame_type, buf);
                                if (getFrameQueue(DiagnosisTakePictureActivity.this).size() >= getThreshold(DiagnosisTakePictureActivity.this)) {
                                    if (h.frame_type == 0) {
                                        if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                            if (Thread.currentThread().isInterrupted()) {
                                                break;
                                            }
                                            Thread.sleep(1);
                                        }
                                    } else {
                                        if (getSelectedCameraId(DiagnosisTakePictureActivity.this) == 0) {
                                            if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                                if (Thread.currentThread().isInterrupted()) {
                                                    break;
                                                }
                                                Thread.sleep(1);
                                            }
                                        }
                                    }

                                } else {
                                    if (!getFrameQueue(DiagnosisTakePictureActivity.this).offer(packet, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }
                                        Thread.sleep(1);
                                    }
                                }

                                setRetryCount(DiagnosisTakePictureActivity.this, h.frame_type);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "data input Thread Exit!!");
            } catch (IOException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "Scoket IO Exception");
            } catch (NegativeArraySizeException e) {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "NegativeArraySizeException");
            } finally {
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "finally in Data Input Thread");
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "START_SLEEP_NOW: " + isPaused(DiagnosisTakePictureActivity.this));
                Log.i(getLogTag(DiagnosisTakePictureActivity.this), "sendSetCaptureMode: " + mRet);

                if (getLedCheckHandler(DiagnosisTakePictureActivity.this) != null) {
                    getLedCheckHandler(DiagnosisTakePictureActivity.this).onStopCheking();
                    if (getLedCheckHandler(DiagnosisTakePictureActivity.this).isAlive()) {
                        getLedCheckHandler(DiagnosisTakePictureActivity.this).interrupt();
                        setLedCheckHandler(DiagnosisTakePictureActivity.this, null);
                    }
                }

                if (mRet == 1) {
                    setCameraReady(DiagnosisTakePictureActivity.this, true);

                    if (ClientSocket.isConnected) {
                        if (getCaptureThread(DiagnosisTakePictureActivity.this) != null && getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameProducer(DiagnosisTakePictureActivity.this, null);
                        }

                        if (getSendThread(DiagnosisTakePictureActivity.this) != null && getSendThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                        }

                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }

                    if (!isFinishing())
                        getUiHandler(DiagnosisTakePictureActivity.this).postDelayed(getPreviewRunnable(DiagnosisTakePictureActivity.this), 2000);
                } else {
                    if (ClientSocket.isConnected) {
                        if (getCaptureThread(DiagnosisTakePictureActivity.this) != null && getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameProducer(DiagnosisTakePictureActivity.this, null);
                        }

                        if (getSendThread(DiagnosisTakePictureActivity.this) != null && getSendThread(DiagnosisTakePictureActivity.this).isAlive()) {
                            getSendThread(DiagnosisTakePictureActivity.this).interrupt();
                            setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                        }

                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object... objects) {
                                return ClientSocket.disconnect();
                            }
                        }.execute();
                    }
                    if (!isPaused(DiagnosisTakePictureActivity.this)) {
                        if (isShowSleepMessage) {
                            return;
                        }
                        if (!isFinishing()) {
                            getUiHandler(DiagnosisTakePictureActivity.this).postDelayed(getResetRunnable(DiagnosisTakePictureActivity.this), 2000);
                        }
                    }
                }
            }
        }
    }
}
