package com.dratavo.cdb.skin.diagnosis;

import android.util.Log;
import android.widget.Button;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class DiagnosisAutoTakePictureActivity extends BaseActivity{
	
	public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
	
	public Button actionButton;
	public ArrayList<AutoCaptureImage> autoCaptureImages = new ArrayList<AutoCaptureImage>();
	public LiveView liveView;
	public SelectGalleryAdapter galleryAdapter;
	public HorizontalView horizontalView;
	public CaptureThread captureThread;
	
    public final int MSG_MANUAL_LEVEL;
	
	// Moves incoming frames (4-byte header + payload) from the input queue to the output queue
	// and draws them on the live view.
	public class CaptureThread2 extends Thread {
		public void run(){
			try{
				while(true) {
					Thread thisThread = Thread.currentThread();
					// Thread.interrupted() also clears the interrupt flag, so the later
					// isInterrupted() checks only see interrupts that arrive after this point.
					if(thisThread.interrupted()){
						break;
					}
					// Holding the input queue's monitor keeps other code that locks the same queue
					// out while one frame is polled, parsed and forwarded.
					synchronized(getInputQueue(DiagnosisAutoTakePictureActivity.this)){
						byte[] dataOriginal = null;
						dataOriginal = (byte[])getInputQueue(DiagnosisAutoTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
						if(dataOriginal != null && dataOriginal.length > 0){
							int flag = 0;
							// The first four bytes form a big-endian int, so 00 00 01 02 gives
							// 258. Frames shorter than four bytes would throw here.
							flag = ((int)(dataOriginal[0] & 0xFF) << 24) +
									((int)(dataOriginal[1] & 0xFF) << 16) +
									((int)(dataOriginal[2] & 0xFF) << 8) +
									((int)(dataOriginal[3] & 0xFF) << 0);
							byte[] data = new byte[dataOriginal.length - 4];
							for(int i = 4; i < dataOriginal.length; i++){
								data[i-4] = dataOriginal[i];
							}
							
							// When the input queue is backed up, only frames flagged 0 are passed on
							if(getInputQueue(DiagnosisAutoTakePictureActivity.this).size() >= getQueueLimit(DiagnosisAutoTakePictureActivity.this)){
								// Frames with a nonzero flag are dropped, not requeued, while the
								// backlog lasts.
								if(flag == 0) {
									// If the offer times out after 1 ms the frame is lost, and the
									// loop sleeps 1 ms before the next poll.
									boolean result = getOutputQueue(DiagnosisAutoTakePictureActivity.this).offer(data, 1, TimeUnit.MILLISECONDS);
									if(result == false){
										if(Thread.currentThread().isInterrupted()){
											break;
										}else {
											Thread.sleep(1);
										}
									}
								}
							}else{
								boolean result = getOutputQueue(DiagnosisAutoTakePictureActivity.this).offer(data, 1, TimeUnit.MILLISECONDS);
								if(result == false){
									if(Thread.currentThread().isInterrupted()){
										break;
									}else {
										Thread.sleep(1);
									}
								}
							}
						}
					}
					// This poll happens outside the lock. A null result only means no frame was
					// ready within 1 ms.
					getLiveView(DiagnosisAutoTakePictureActivity.this).frameData = (byte[])getOutputQueue(DiagnosisAutoTakePictureActivity.this).poll(1, TimeUnit.MILLISECONDS);
					if(getLiveView(DiagnosisAutoTakePictureActivity.this).frameData != null){
						getLiveView(DiagnosisAutoTakePictureActivity.this).draw();
					}else{
						if(Thread.currentThread().isInterrupted()){
							break;
						}else {
							Thread.sleep(1);
						}
					}
				} // while(true)
			} catch (InterruptedException e){
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			} finally {
				Log.i("updateLiveImageThread", "finally in update Thread");
				// This runs on every exit, whether by break or by interrupt. The decoder is closed
				// and the connection marked down only while capture is still running.
				if(isCaptureRunning(DiagnosisAutoTakePictureActivity.this)){
					getLiveView(DiagnosisAutoTakePictureActivity.this).closeDecoder();
					setWifiConnected(DiagnosisAutoTakePictureActivity.this, false);
				}
			}
		} // run()
	}
	
	
}
