package com.dratavo.cdb.skin.diagnosis;

import android.util.Log;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.handler.Constants;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants {

	public WifiConnectedStatus wifiStatus;

	public ArrayList<String> frameList = new ArrayList<String>();
	public ArrayList<String> pigmentNames = new ArrayList<String>();
	
	public ArrayList<String> errorLabels = new ArrayList<String>();
	
	public int selectedIndex2 = -1;

	public final int MSG_START_SLEEP;

	/**
	 * Moves camera chunks from the temp queue to the frame queue and draws one frame per pass
	 * until interrupted; the live view's decoder is always closed on exit.
	 */
	public class LiveImageUpdateThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// Thread.interrupted() is static and clears the interrupt flag, so once this
					// check returns true, a later isInterrupted() call sees false.
					if (Thread.currentThread().interrupted()) {
						break;
					}
					synchronized (DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this)) {
						byte[] chunk = (byte[]) DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this).poll(1,
								TimeUnit.MILLISECONDS);

						if (chunk != null && chunk.length > 0) {
							// The first four bytes hold a big-endian frame id, the rest is the frame itself
							int id = (((chunk[0] & 0xff) << 24) + ((chunk[1] & 0xff) << 16)
									+ ((chunk[2] & 0xff) << 8) + ((chunk[3] & 0xff) << 0));
							// A chunk shorter than four bytes makes this size negative and throws;
							// a chunk of exactly four gives an empty frame.
							byte[] frameData = new byte[chunk.length - 4];

							for (int i = 4; i < chunk.length; i++) {
								frameData[i - 4] = chunk[i];
							}
							// When the temp queue has reached the threshold, only chunks with id 0
							// are forwarded and all others are dropped, letting the backlog shrink
							// instead of feeding every frame.
							if (DiagnosisExpertSkinToneActivity.getTempQueue(DiagnosisExpertSkinToneActivity.this).size()
									>= DiagnosisExpertSkinToneActivity.getQueueThreshold(DiagnosisExpertSkinToneActivity.this)) {
								if (id == 0) {
									if (!DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(frameData, 1,
											TimeUnit.MILLISECONDS)) {
										if (Thread.currentThread()
												.isInterrupted()) {
											break;
										} else {
											Thread.sleep(1);
										}
									}
								}
							} else {
								if (!DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).offer(frameData, 1,
										TimeUnit.MILLISECONDS)) {
									if (Thread.currentThread().isInterrupted()) {
										break;
									} else {
										Thread.sleep(1);
									}
								}
							}
						}
					}
					// Polled outside the lock with a 1 ms timeout, so this returns null when no
					// frame is queued and the loop sleeps briefly instead of drawing.
					DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).frameData = (byte[]) DiagnosisExpertSkinToneActivity.getFrameQueue(DiagnosisExpertSkinToneActivity.this).poll(1,
							TimeUnit.MILLISECONDS);

					if (DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).frameData != null) {
						DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).draw();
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
				DiagnosisExpertSkinToneActivity.getLiveView(DiagnosisExpertSkinToneActivity.this).closeDecoder();

			}
		}
	}
}
