/*
 * Runs the device read loop on its own thread. It requests and reports the version, starts live
 * view, then repeatedly waits for a Header on ClientSocket.socketInputStream and dispatches on the
 * bit fields of its type. Button and sensor events become Handler messages, snapshot payloads are
 * written to the file named by the static fileName, and preview frames feed first an init message
 * and then ClientSocket.dataQueue. Clearing running, an interrupt, a wait of at least 5000
 * one-millisecond sleeps, or any exception ends the loop, and MSG_SOCKET_DISCONNECTED is always
 * posted last.
 */
package com.dratavo.connective;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.dataset.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class ConnectingDeviceThread extends Thread implements Runnable {

	/** Messages between handler*/
	public static final int MSG_GETVERSION 			= 0;
	/**
	 * Message.what codes sent to handler; obj carries the version reply, the moisture or battery
	 * int, or the preview byte array for MSG_INIT_LIVEVIEW.
	 */
	public static final int MSG_PRESS_CAPTURE 		= 1;
	public static final int MSG_MOSITURE_VALUE 		= 2;
	public static final int MSG_BATTERY_INFO 		= 3;
	public static final int MSG_READY_SLEEP 		= 4;
	public static final int MSG_START_SLEEP 		= 5;
	public static final int MSG_FINISH_SHNAPSHOT 	= 6;
	public static final int MSG_SOCKET_DISCONNECTED = 7;
	public static final int MSG_INIT_LIVEVIEW 		= 8;

	/** State events */
	public final static int EVENT_PRESS_CAPTURE 	= 0x0000;
	/**
	 * These values equal the sensor field values (type & 0x00f0) that run() compares against.
	 */
	public final static int EVENT_MOISTURE_VALUE 	= 0x0010;
	public final static int EVENT_BATTERY			= 0x0020;
	public final static int EVENT_READY_SLEEP		= 0x0040;
	public final static int EVENT_SLEEP				= 0x0050;
	
	public LiveView liveView;
	/**
	 * Checked once per packet, and also cleared when a data wait times out.
	 */
	public boolean running = false;		
	public boolean previewReady = false;

	public Handler handler;
	/**
	 * 0 until the first preview frame has been skipped, then 1; the next preview frame then sets
	 * previewReady.
	 */
	public int initState = 0;	
	/**
	 * Starts at 0, so a first battery report of 0 is not posted; only changes are sent.
	 */
	public int batteryLevel;
	
	/**
	 * Static, so it is shared by every instance. It must be set before a snapshot frame arrives,
	 * because a null name makes new File throw, which ends the thread.
	 */
	public static String fileName;
	
	public int lastFrameType = -1;
	/**
	 * Queue size at or above which non-preview frames are queued only when they directly follow a
	 * preview frame.
	 */
	public int queueThreshold = 5;
	
	public static String getFileName() {
		return fileName;
	}

	public static void setFileName(String fileName) {
		ConnectingDeviceThread.fileName = fileName;
	}

	public ConnectingDeviceThread(LiveView view, Handler handler) {
		this.liveView = view;
		this.running = true;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {			
			int availableSizeCount = 0;
			int readNewBufferSizeCount = 0;
			int readCaptureSizeCount = 0;
			
			// get version
			ClientSocket.sendCommandGetVersion();
			postMessageWithObject(MSG_GETVERSION, ClientSocket.readCommandGetVersion());
						
			// command start live view
			ClientSocket.sendCommandStartLive();	
			Header bp = new Header();
			while (running && !currentThread().isInterrupted()) {		
				// handle received camera data
				readNewBufferSizeCount = 0;				
				// Waits until a whole header is buffered, so that readDataBy does not block
				// partway; every wait loop in run() gives up after 5000 one-millisecond sleeps.
				while (ClientSocket.socketInputStream.available() < bp.getSizeOfSelf()) {
					if (currentThread().isInterrupted()) {
						return;
					}
					if (readNewBufferSizeCount >= 5000) { // delay 5000ms
						// timeout
						running = false;
						return;
					}
					sleep(1);
					readNewBufferSizeCount++;
				}

				bp.readDataBy(ClientSocket.socketInputStream);
				
				int type = bp.header_type;
				final int type_preview_imgframe = 0x0000;	// Preview
				final int type_multi_shot_thumb_imgframe = 0x0002;	// Written to the snapshot file
				
				final int type_sensor_ble = 0x0010;
				final int type_sensor_battery = 0x0020;
				final int type_sensor_ready_to_sleep = 0x0040;
				final int type_sensor_sleep = 0x0050;

				// The type packs three fields: for example, 0x0121 gives a button value of 0x100,
				// a sensor value of 0x20 (battery) and an image value of 1, and each field is
				// handled independently.
				int type23 = type & 0x000f;
				int type24 = type & 0x00f0;
				int type8 = type & 0x0f00;	
				
				// Every type except 0x0021 is logged.
				if( type != 0x0021 ) {
					Log.d("CDP", "type: " + type);
					Log.d("CDP", "button_capture: " + type8);
					Log.d("CDP", "sensor: " + type24);
					Log.d("CDP", "image: " + type23);
				}
				
				if( type8 != 0 ) {
					postMessage(MSG_PRESS_CAPTURE);
				}
				
				if( type24 == type_sensor_ble ) {
					int value = bp.extend_data;
					postMessageWithObject(MSG_MOSITURE_VALUE, value);
				}
				if( type24 == type_sensor_battery ) {
					int value = bp.extend_data;
					if( batteryLevel != value ) {
						batteryLevel = value;
						postMessageWithObject(MSG_BATTERY_INFO, batteryLevel);
					}					
				}
				if( type24 == type_sensor_ready_to_sleep ) {
					postMessage(MSG_READY_SLEEP);
				}
				if( type24 == type_sensor_sleep ) {
					postMessage(MSG_START_SLEEP);
				}
					
				//--------------------------------------------------------------------------

				
				if( type23 != 0 ) {
					
					// The payload length is the packet size minus the header; a packet that is
					// only a header carries no image.
					int blockSize = bp.size - bp.getSizeOfSelf();
					
					if( blockSize > 0 ) {
						
						readCaptureSizeCount = 0;
						while (ClientSocket.socketInputStream.available() < blockSize) {
							if (currentThread().isInterrupted()) {
								return;
							}
							if (readCaptureSizeCount >= 5000) { // delay 5000ms
								// timeout
								running = false;
								return;
							}
							sleep(1);
							readCaptureSizeCount++;
						}
						
						// Snapshot payloads go to the file, never into the queue.
						if( bp.frame_type == type_multi_shot_thumb_imgframe ) {
							
							byte[] newCaptured_imagedata = new byte[blockSize];
							OutputStream out1 = new FileOutputStream(new File(getFileName()));
							int numBytes = 0;
							
							// Writes the payload in as many reads as it takes, decrementing
							// blockSize by each read count until it reaches 0.
							while (blockSize > 0) {
								// read capture data
								availableSizeCount = 0;
								while (ClientSocket.socketInputStream.available() < blockSize) {
									if (currentThread().isInterrupted()) {
										return;
									}
									if (availableSizeCount >= 5000) { // delay 5000ms
										// timeout
										running = false;
										return;
									}
									sleep(1);
									availableSizeCount++;
								}									                            
								
								numBytes = ClientSocket.socketInputStream.read(newCaptured_imagedata, 0, blockSize);
								out1.write(newCaptured_imagedata,0,numBytes);
								blockSize -= numBytes;									
							}
							
							out1.flush();
							out1.close();
							
							postMessage(MSG_FINISH_SHNAPSHOT);
						}	
						else {
							// Every other image frame is read whole into a new buffer, and that
							// buffer is then skipped, sent as the init frame, or queued.
							byte[] outputBuffer = new byte[blockSize];
							ClientSocket.socketInputStream.read(outputBuffer, 0,blockSize);
	
							if( !previewReady && bp.frame_type == type_preview_imgframe && initState == 0 ) {
								// skip the first preview frame
								initState = 1;
	
							} else if( !previewReady && bp.frame_type == type_preview_imgframe && initState == 1 ) {
	
								Log.d("TEST", "bp.width: " + bp.width);
								Log.d("TEST", "bp.height: " + bp.height);
														
								postMessageWithObject(MSG_INIT_LIVEVIEW, outputBuffer);
								
								previewReady = true;
							} else if( previewReady ) {          
	                            										
								// When the queue holds queueThreshold or more frames, a preview
								// frame is still offered, but another frame type is offered only
								// if the previous frame was a preview frame. An offer that fails
								// within 1 ms drops the frame.
								if( ClientSocket.dataQueue.size() >= queueThreshold ) {
	
									if( bp.frame_type == type_preview_imgframe ) {
										boolean offered = ClientSocket.dataQueue.offer(outputBuffer, 1L, TimeUnit.MILLISECONDS);
										if( !offered ) {
											// interrupted
											if (currentThread().isInterrupted()) {
												return;
											}
											// wait 1ms
											sleep(1L);
										}
	
									} else if ( lastFrameType == type_preview_imgframe ){
	                                    
	 									boolean offered = ClientSocket.dataQueue.offer( outputBuffer, 1L, TimeUnit.MILLISECONDS );
	 	                                if( !offered ) {
	 	                                    // interrupted
	 	                                    if( currentThread().isInterrupted() ) {
	 	                                        return;
	 	                                    }
	 	                                    // wait 1ms
	 	                                    Thread.sleep(1L);
	 	                                }
	                                }
								} else {
									boolean offered = ClientSocket.dataQueue.offer(outputBuffer, 1L, TimeUnit.MILLISECONDS);
									if( !offered ) {
										// interrupted
										if (currentThread().isInterrupted()) {
											return;
										}
										// wait 1ms
										sleep(1L);
									}
								}
	                            // Updated only once previewReady is set, so skipped and init
	                            // frames do not affect the check above.
	                            lastFrameType = bp.frame_type;									
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a null fileName, ends up here; the loop is not resumed.
			e.printStackTrace();
		}
		finally{
			// Runs after normal exit, timeout, interrupt or exception alike, so the handler always
			// learns that the connection ended.
			postMessage(MSG_SOCKET_DISCONNECTED);
			
		}
	}

	private void postMessageDelayed(int msg, Object obj, int delay) {
		Message st = Message.obtain();
		st.what = msg;
		st.obj = obj;
		handler.sendMessageDelayed(st, delay);
	}

	private void postMessageWithObject(int msg, Object obj) {
		// Message.obtain takes a message from the shared pool instead of allocating one each time.
		Message st = Message.obtain();
		st.what = msg;
		st.obj = obj;
		handler.sendMessage(st);
	}

	private void postMessage(final int msg) {
		Message st = Message.obtain();
		st.what = msg;
		handler.sendMessage(st);
	}
}
