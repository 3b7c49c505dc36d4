package com.dratavo.cdb.skin.diagnosis;

import android.util.Log;
import android.view.animation.Animation;
import android.widget.Toast;
import com.dratavo.cdb.skin.BaseActivity;
import java.util.concurrent.TimeUnit;

public class DiagnosisTakePictureForYLJActivity extends BaseActivity
{

	/**
	 * Toasts shown through this field replace one another rather than stacking.
	 */
	public Toast toast2;
	public boolean isRunning = false;
	public int frameLimit = 20;
	public Animation fadeOutAnimation;
	public Animation fadeInAnimation;
	public String captureName;
	public int selectedIndex2 = -1;

	// Takes raw frames from the frame queue, strips their four-byte header,
	// passes them on to the encoded queue and draws them on the live view.
	public class CaptureThread extends Thread {

		@Override
		public void run() {
			try {
				// Thread.interrupted() clears the interrupt flag, so an interrupt seen here ends
				// the loop without reaching the finally block by exception.
				while (!Thread.interrupted())
				{
					synchronized (getFrameQueue(DiagnosisTakePictureForYLJActivity.this)){
						byte[] frameHeader = (byte[]) getFrameQueue(DiagnosisTakePictureForYLJActivity.this).poll(1L, TimeUnit.MILLISECONDS);
						if(frameHeader!=null){
							// An empty array is skipped; a non-empty array shorter than four bytes
							// would throw here.
							if(frameHeader.length > 0){
								// the first four bytes hold a big-endian header value, the rest is the image
								int headerInt = ((frameHeader[0] & 0xff) << 24)
										+ ((frameHeader[1] & 0xff) << 16)
										+ ((frameHeader[2] & 0xff) << 8)
										+ ((frameHeader[3] & 0xff) << 0);
								byte[] frameImage = new byte[frameHeader.length-4];
								for(int i=4; i<frameHeader.length; i++){
									frameImage[i-4] = frameHeader[i];
								}
								// Once the frame queue holds at least getMaxAttempts entries,
								// frames with a nonzero header are dropped here so the reader can
								// catch up.
								if (getFrameQueue(DiagnosisTakePictureForYLJActivity.this).size() >= getMaxAttempts(DiagnosisTakePictureForYLJActivity.this)) {
									// the queue is backed up: only frames with a zero header are passed on
									if (headerInt == 0 && !getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).offer(frameImage, 1L, TimeUnit.MILLISECONDS)) {
										if(Thread.currentThread().isInterrupted()){
											break;
										}
										Thread.sleep(1L);
									}
								} else if (!getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).offer(frameImage, 1L, TimeUnit.MILLISECONDS)) {
									if(Thread.currentThread().isInterrupted()){
										break;
									}
									Thread.sleep(1L);
								}
							}
						}
					}
					// This poll runs outside the lock on the frame queue, so it can take frames
					// queued in earlier passes even when no new frame arrived.
					getLiveView(DiagnosisTakePictureForYLJActivity.this).frameData = (byte[]) getEncodedQueue(DiagnosisTakePictureForYLJActivity.this).poll(1L, TimeUnit.MILLISECONDS);
					if(getLiveView(DiagnosisTakePictureForYLJActivity.this).frameData!=null){
						getLiveView(DiagnosisTakePictureForYLJActivity.this).draw();
						continue;
					}
					if(Thread.currentThread().isInterrupted()){
						break;
					}
					Thread.sleep(1L);
				}
			}
			catch (InterruptedException ex) {
				Log.i("updateLiveImageThread", "Update Thread Exit!!");
			}
			finally {
				Log.i("updateLiveImageThread", "finally in update Thread");
				// The decoder is closed only once, whether the loop ended by interrupt or by
				// exception, and the flag is cleared to match.
				if(isDecoderOpen(DiagnosisTakePictureForYLJActivity.this)){
					getLiveView(DiagnosisTakePictureForYLJActivity.this).closeDecoder();
					setDecoderOpen(DiagnosisTakePictureForYLJActivity.this, false);
				}
			}
		}
	}
}
