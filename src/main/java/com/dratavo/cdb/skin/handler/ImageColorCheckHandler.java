/*
 * Repeats a cycle until stopped: ask LiveView to write a frame to a fixed JPEG path, run the
 * native median on that file and post the resulting int array to the Handler under what 30000.
 * Between cycles it waits about one second in 1 ms steps, checking the stop conditions at each
 * step, so onStopCheking or an interrupt ends run within about a millisecond of the wait.
 */
package com.dratavo.cdb.skin.handler;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.dratavo.cdb.skin.LiveView;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.File;

import org.opencv.core.Mat;

/**
 * ImageColorCheckHandler.java Desc : thread that periodically grabs a live view frame
 * and reports its median color values to the handler.
 */
public class ImageColorCheckHandler extends Thread implements Runnable {
	
	/**
	 * Number of 1 ms sleeps between grabs, about one second in all.
	 */
	public final int maxWaitLoops = 1000;
	public final int sampleCount = 2;
	
	
	
	/**
	 * Cleared by onStopCheking, and read at the top of each cycle and at every step of the wait.
	 */
	public boolean running;

	public LiveView liveView;
	
	public JNIImageProCW imageProcessor = null;
	
	public Bitmap bitmap = null;
	public Mat matImage = null;
	
	public Handler handler = null;
	
	final public int medianMessageWhat = 30000;
	
	/**
	 * These paths are built from external storage during field initialization, before the
	 * constructor body runs; the constructor then creates tempDir if it is missing.
	 */
	public String baseDir = Environment.getExternalStorageDirectory() + File.separator + "System";
	public String tempDir = baseDir + File.separator + "temp";
	public String colorImagePath = tempDir + File.separator + "color.jpg";
	

	public ImageColorCheckHandler(LiveView live, Handler handle) {
		super();
		
		running = true;
		
		liveView = live;
		
		this.handler = handle;
		
		imageProcessor = new JNIImageProCW();
				
		File file = new File(tempDir);
		if(!file.exists()) {
			file.mkdirs();
		}
	}

	

	public void onStopCheking() {
		running = false;
	}

	public void run() {
		
		int loopCount = 0;
		while (running && !Thread.currentThread().isInterrupted()) {
			
			liveView.onGrabCapture(colorImagePath);
			
			// The file is not deleted after use, so a color.jpg from an earlier cycle also passes
			// this check.
			File file = new File(colorImagePath);
			if(file.exists()){
				int[] median = imageProcessor.getMedianJni(colorImagePath);
				if(median != null) {
					for(int i=0; i< median.length; i++){
						Log.d("TEST", "V: " + median[i]);
					}
					
					// The receiver gets the int[] from getMedianJni as Message.obj; a null result
					// posts nothing.
					handler.obtainMessage(medianMessageWhat, median).sendToTarget();
				}
				
			} else {
				Log.d("TEST", "bmp is NULL");
			}
			
			Log.d("TEST", "==============");
			
			loopCount = 0;
			
			while( loopCount < maxWaitLoops) {
				if( running == false || Thread.currentThread().isInterrupted() == true)
					return;
				try {
					
					Thread.sleep(1);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loopCount++;
			}

		}

	}
}
