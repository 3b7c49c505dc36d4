/*
 * Background thread that watches the live camera for change. On each pass it captures a frame
 * through LiveView to a temp JPEG, shrinks it, and reduces it to an edge image. It then sums the
 * absolute per-pixel difference from the previous pass. Two large differences in a row post
 * MSG_DIFF_COUNT_EXCEEDED to the Handler. A run of small differences longer than checkCount posts
 * MSG_SAME_COUNT_EXCEEDED. Passes are about two seconds apart, and onStopCheking ends the loop.
 */
package com.dratavo.cdb.skin.handler;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.dratavo.cdb.skin.LiveView;

import java.io.File;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class LEDCheckHandler extends Thread implements Runnable{

	/**
	 * The "what" values the Handler receives through sendEmptyMessage.
	 */
	public final int MSG_SAME_COUNT_EXCEEDED = 11111;
	public final int MSG_DIFF_COUNT_EXCEEDED = 10101;

	public String baseDir = Environment.getExternalStorageDirectory() + File.separator + "System";
	public String tempDir = baseDir + File.separator + "temp";
	public String currentFileDestName = tempDir + File.separator + "led_off.jpg";
	public LiveView liveView;
	public boolean running;
	public Handler handler;
	/**
	 * About two seconds between checks, split into one-millisecond sleeps so that run notices
	 * running becoming false almost at once.
	 */
	public final int SLEEP_LOOP_COUNT = 2000; // 1 ms per iteration
	public final int SLEEP_MILLIS_UNUSED = 2;
	public int diffCount = 0;
	public int sameCount = 0;
	/**
	 * Number of consecutive small-difference checks tolerated before MSG_SAME_COUNT_EXCEEDED is
	 * sent; setDefaultCheckCount restores 2.
	 */
	public int checkCount = 2;
	/**
	 * Edge image of the last capture, one byte per pixel; null until the first pass.
	 */
	public byte[] previousBytes = null;

	public LEDCheckHandler(LiveView lv, Handler handler) {
		this.liveView = lv;
		running = true;
		this.handler = handler;
	}

	// Sum of absolute differences between the edge images of the current and the previous capture
	private int computeFrameDifference() {
		// A failed capture returns -1, which run counts as an unchanged frame.
		if (liveView.onGrabCapture(currentFileDestName) == -1) {
			return -1;
		}

		Mat rgbMat = Imgcodecs.imread(currentFileDestName);
		Mat tempMat1 = new Mat();
		// Three pyrDown calls cut each side to about one eighth, e.g. 1280x960 becomes 160x120.
		Imgproc.pyrDown(rgbMat, tempMat1);
		rgbMat.release();
		Mat tempMat2 = new Mat();
		Imgproc.pyrDown(tempMat1, tempMat2);
		tempMat1.release();
		Mat defMargin = new Mat();
		Imgproc.pyrDown(tempMat2, defMargin);
		tempMat2.release();

		int width = defMargin.cols();
		int height = defMargin.rows();
		Mat graySrc = new Mat();
		Imgproc.cvtColor(defMargin, graySrc, Imgproc.COLOR_BGR2GRAY);
		defMargin.release();

		Mat grad_x = new Mat();
		Mat grad_y = new Mat();
		Imgproc.Sobel(graySrc, grad_x,  CvType.CV_16S, 1, 0);
		Core.convertScaleAbs(grad_x, grad_x);
		Imgproc.Sobel(graySrc, grad_y,  CvType.CV_16S, 0, 1);
		Core.convertScaleAbs(grad_y, grad_y);

		int mixWeighted = 0;

		Core.addWeighted(grad_x, 0.5, grad_y, 0.5, 0, graySrc);
		int bufferSize = (int)(graySrc.total()*graySrc.channels());

		grad_x.release();
		grad_y.release();

		// The first pass only stores a baseline and returns 0.
		if (previousBytes == null) {
			previousBytes = new byte[bufferSize];
			graySrc.get(0, 0, previousBytes);
		}else {
			byte[] currentBytes = new byte[bufferSize];
			graySrc.get(0, 0, currentBytes);

			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int bn = currentBytes[(i * width + j)];
					// Java bytes are signed, so adding 256 restores the 0..255 pixel value.
					if (bn < 0) {
						bn += 256;
					}

					int pv = previousBytes[(i * width + j)];
					if (pv < 0) {
						pv += 256;
					}
					mixWeighted += Math.abs(bn - pv);
					// Overwritten in place so the next pass compares against this frame.
					previousBytes[(i * width + j)] = currentBytes[(i * width + j)];
				}
			}
		}
		
		graySrc.release();
		rgbMat.release();
		return mixWeighted;
	}

	public void onStopCheking(){
		running = false;
	}

	@Override
	public void run()
	{
		while (running && !Thread.currentThread().isInterrupted()) {

			int diff = computeFrameDifference();

			// A sum above 10000 counts as change; the first one only arms diffCount, and the
			// second in a row sends the message.
			if (diff > 10000) {
				sameCount = 0;
				Log.d("TEST", "diffCount: " + diffCount);
				if (diffCount > 0) {
					handler.sendEmptyMessage(MSG_DIFF_COUNT_EXCEEDED);
					diffCount = 0;
				} else {
					++diffCount;
				}

			} else {
				diffCount = 0;
				Log.d("TEST", "sameCount: " + sameCount);
				// With checkCount 2, sameCount goes 0→1→2→3, and the fourth consecutive small
				// difference sends the message and resets the count.
				if (sameCount > checkCount) {
					handler.sendEmptyMessage(MSG_SAME_COUNT_EXCEEDED);
					sameCount = 0;
				}else {
					++sameCount;
				}

			}

			for (int i = 0; i < SLEEP_LOOP_COUNT; i++) {
				if (!running) return;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCheckCount(int count) {
		checkCount = count;
	}

	public void setDefaultCheckCount() {
		checkCount = 2;
	}

}
