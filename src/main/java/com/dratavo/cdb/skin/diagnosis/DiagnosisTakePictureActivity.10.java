package com.dratavo.cdb.skin.diagnosis;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import java.util.concurrent.TimeUnit;

public class DiagnosisTakePictureActivity extends BaseActivity {

    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();

    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public final int delayMs;

    public final int diagnosisMenuId;

    public final int captureDelay;

    public final int frameDataLimit;

    public LinearLayout layoutLeft;

    public Animation blinkAnimation, fadeOutAnimation;

    public String fileName;

    public LiveView liveView;

    // Moves incoming frame packets from the frame queue to the send queue and feeds the live view.
    public class FrameConsumer extends Thread {
        @Override
        public void run() {
            try {
                while (!Thread.currentThread().interrupted()) {
                    // The frame queue stays locked while a packet is taken, decoded and handed on.
                    // Drawing happens after the lock is released.
                    synchronized (getFrameQueue(DiagnosisTakePictureActivity.this)) {
                        byte[] frameDataPacket = (byte[]) getFrameQueue(DiagnosisTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
                        if (frameDataPacket != null && frameDataPacket.length > 0) {
                            // Reads the first four bytes as a big-endian int. For example, 00 00
                            // 01 02 gives 258. A packet must be at least 4 bytes long, because
                            // only length > 0 is checked.
                            int indicator = ((frameDataPacket[0] & 0xFF) << 24) +
                                    ((frameDataPacket[1] & 0xFF) << 16) +
                                    ((frameDataPacket[2] & 0xFF) << 8) +
                                    ((frameDataPacket[3] & 0xFF) << 0);
                            // The payload is the packet without its 4-byte header. A packet of
                            // exactly 4 bytes gives an empty payload.
                            byte[] frameData = new byte[frameDataPacket.length - 4];
                            for (int index = 4; index < frameDataPacket.length; index++) {
                                frameData[index - 4] = frameDataPacket[index];
                            }
                            // when the frame queue is backed up, only packets with indicator 0 are forwarded
                            if (getFrameQueue(DiagnosisTakePictureActivity.this).size() >= getMaxAttempts(DiagnosisTakePictureActivity.this)){
                                // When the queue is backed up, packets with any other indicator
                                // are dropped here.
                                if (indicator == 0){
                                    // If the send queue stays full for 1 ms, this frame is
                                    // dropped, not retried.
                                    if (!getSendQueue(DiagnosisTakePictureActivity.this).offer(frameData, 1, TimeUnit.MILLISECONDS)) {
                                        if (Thread.currentThread().isInterrupted()) break;
                                        Thread.sleep(1);
                                    }
                                }
                            }else{
                                if (!getSendQueue(DiagnosisTakePictureActivity.this).offer(frameData, 1, TimeUnit.MILLISECONDS)) {
                                    if (Thread.currentThread().isInterrupted()) break;
                                    Thread.sleep(1);
                                }
                            }
                        }
                    }
                    // Polls on every pass, even when nothing was offered, so frames already queued
                    // still get drawn.
                    getLiveView(DiagnosisTakePictureActivity.this).frameData = (byte[]) getSendQueue(DiagnosisTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
                    if (getLiveView(DiagnosisTakePictureActivity.this).frameData != null) {
                        getLiveView(DiagnosisTakePictureActivity.this).draw();
                    } else {
                        if (Thread.currentThread().isInterrupted()) break;
                        Thread.sleep(1);
                    }
                }
            } catch (InterruptedException e) {
                // Interrupting the thread during a poll, offer or sleep ends the loop here.
                Log.i("updateLiveImageThread", "Update Thread Exit!!");
            } finally {
                Log.i("updateLiveImageThread", "finally in update Thread");
                // The decoder is closed only after a cancel. The flag is then reset, so a later
                // thread exit does not close it again.
                if (isCancelled(DiagnosisTakePictureActivity.this)) {
                    getLiveView(DiagnosisTakePictureActivity.this).closeDecoder();
                    setCancelled(DiagnosisTakePictureActivity.this, false);
                }
            }
        }
    }

}
