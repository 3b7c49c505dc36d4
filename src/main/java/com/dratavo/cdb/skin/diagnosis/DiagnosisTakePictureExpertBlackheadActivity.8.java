package com.dratavo.cdb.skin.diagnosis;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import java.util.concurrent.TimeUnit;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {
    public FrameReceiverThread blinkTaskThread;
    public ImageView countdownImage;
    public TextView statusText;
    public TextView readyNotice;
    public DBSFileNameRuleHandler fileNameRuleHandler = null;

    public final int MODE_SPOTS;

    /**
     * Consumer loop run on its own thread; it exits on interrupt, and when the activity is marked
     * stopped it closes the live view decoder and clears that flag so a later start begins fresh.
     */
    public class FrameSaverThread extends Thread {
        @Override
         // moves incoming frames from the frame queue to the data queue and draws them on the live view
         public void run() {
             try {
                 while (true) {
                     if (Thread.interrupted()) {
                         break;
                     }

                     // Polling and offering happen while holding the frame queue's lock, so any
                     // other code that locks the same queue waits for each pass to finish.
                     synchronized(getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                         byte[] result = (byte[]) getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).poll(1, TimeUnit.MILLISECONDS);
                         if(result != null && result.length > 0) {

                             // get frame number
                             byte[] numBytes = new byte[4];
                             numBytes[0] = (byte)(0xFF & result[0]);
                             numBytes[1] = (byte)(0xFF & result[1]);
                             numBytes[2] = (byte)(0xFF & result[2]);
                             numBytes[3] = (byte)(0xFF & result[3]);
                             // Rebuilds a big-endian int from the first four bytes, e.g. 00 00 01
                             // 02 gives 258.
                             int frameNumber = ((numBytes[0]&0xFF)<<24) + ((numBytes[1]&0xFF)<<16) + ((numBytes[2]&0xFF)<<8) + ((numBytes[3]&0xFF)<<0);

                             // get frame data
                             byte[] dat = new byte[result.length-4];
                             for (int i = 4; i<result.length; i++) {
                                 dat[i-4]=result[i];
                             }

                             // save to queue
                             if(getFrameQueue(DiagnosisTakePictureExpertBlackheadActivity.this).size() >= getThreshold(DiagnosisTakePictureExpertBlackheadActivity.this)) {
                                 if(frameNumber == 0){
                                     // Offers wait only 1 ms; if the data queue stays full the
                                     // frame is lost after a short sleep, not retried.
                                     if(!getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(dat, 1, TimeUnit.MILLISECONDS)) {
                                         if(Thread.currentThread().isInterrupted()) {
                                             break;
                                         }
                                         Thread.sleep(1);
                                     }
                                 }
                             }
                             else {
                                 if(!getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).offer(dat, 1, TimeUnit.MILLISECONDS)) {
                                     if(Thread.currentThread().isInterrupted()) {
                                         break;
                                     }
                                     Thread.sleep(1);
                                 }
                             }
                         }
                     }

                     // get and show frame
                     getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).frameData = (byte[]) getDataQueue(DiagnosisTakePictureExpertBlackheadActivity.this).poll(1, TimeUnit.MILLISECONDS);
                     if(getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).frameData!=null) {
                         getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).draw();
                     }
                     else {
                         if(Thread.currentThread().isInterrupted()) {
                             break;
                         }
                         Thread.sleep(1);
                     }
                 }
             }
             catch (InterruptedException thrException) {
                 // An interrupt during a sleep or timed poll ends the loop here, as an interrupt
                 // checked at the loop head does.
                 Log.i("updateLiveImageThread", "Update Thread Exit!!");
             }
             finally {
                 Log.i("updateLiveImageThread", "finally in update Thread");
                 if(isStopped(DiagnosisTakePictureExpertBlackheadActivity.this)){
                     getLiveView(DiagnosisTakePictureExpertBlackheadActivity.this).closeDecoder();
                     setStopped(DiagnosisTakePictureExpertBlackheadActivity.this, false);
                 }
             }
         }
     }

}
