package com.dratavo.cdb.skin.diagnosis;
import android.util.Log;
import android.widget.TextView;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import java.util.concurrent.TimeUnit;

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

    public DataInputThread captureThread;
    public String currentFileName2;
    public TextView statusText;
    public int frameQueueLimit = 20;
    public int lastSelectedLevel = -1;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public int retryCount;

    /**
     * Polls raw frames from mFrameQueue, strips a 4-byte status header, forwards payloads through
     * sendQueue and draws them on liveView until interrupted.
     */
    public class CameraPollThread extends Thread {
        @Override
        public void run() {
            try {
                // Thread.interrupted() is static and clears the flag, so the later isInterrupted()
                // checks in this pass see false; exit still happens via InterruptedException from
                // poll, offer or sleep.
                while (!Thread.currentThread().interrupted()) {
                    synchronized (mFrameQueue) {
                        byte[] dataBuffer = (byte[]) mFrameQueue.poll(1, TimeUnit.MILLISECONDS);
                        if (dataBuffer != null && dataBuffer.length > 0) {
                            // First 4 bytes: big-endian status code, the rest is the frame payload
                            int statusCode = ((dataBuffer[0] & 0xFF) << 24) + ((dataBuffer[1] & 0xFF) << 16) + ((dataBuffer[2] & 0xFF) << 8) + ((dataBuffer[3] & 0xFF) << 0);
                            // Assumes at least 4 bytes; a 1 to 3 byte buffer makes the status read
                            // above throw ArrayIndexOutOfBoundsException, which the catch does not
                            // cover.
                            byte[] data = new byte[dataBuffer.length - 4];
                            for (int i = 4; i < dataBuffer.length; i++) data[i - 4] = dataBuffer[i];
                            // When mFrameQueue holds at least timeoutSeconds entries, only frames
                            // with status 0 are forwarded; otherwise every frame is forwarded
                            // regardless of status.
                            if (mFrameQueue.size() >= timeoutSeconds) {
                                if (statusCode == 0)
                                    if (!sendQueue.offer(data, 1, TimeUnit.MILLISECONDS))
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        } else {
                                            Thread.sleep(1);
                                        }
                            } else {
                                if (!sendQueue.offer(data, 1, TimeUnit.MILLISECONDS))
                                    if (Thread.currentThread().isInterrupted()) {
                                        break;
                                    } else {
                                        Thread.sleep(1);
                                    }
                            }
                        }
                    }

                    // Runs outside the lock so drawing does not block producers on mFrameQueue.
                    liveView.frameData = (byte[]) sendQueue.poll(1, TimeUnit.MILLISECONDS);
                    if (liveView.frameData != null) {
                        liveView.draw();
                    } else {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        } else {
                            Thread.sleep(1);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i("updateLiveImageThread", "Update Thread Exit!!");
            } finally {
                Log.i("updateLiveImageThread", "finally in update Thread");
                // The decoder is closed once only, guarded by isRunning, whether the loop ended by
                // break or by interrupt.
                if (isRunning) {
                    liveView.closeDecoder();
                    isRunning = false;
                }
            }
        }
    }
}
