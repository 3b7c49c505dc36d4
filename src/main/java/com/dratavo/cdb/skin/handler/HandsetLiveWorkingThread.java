/*
 * A background thread connects to the handset, using connectServer(int) when serverIndex is
 * positive and connectServer(Context) otherwise. It then sets capture mode 0, reads the firmware
 * version into CameraAPI.FW_VER and keeps the link checked. Each cycle sends an alive command,
 * waits about 3 s for a CommandInfo-sized reply, reads it and sleeps 500 ms. A failed connect, an
 * unanswered alive check, interruption or an exception ends run, and the finally block always
 * posts MSG_SOCKET_DISCONNECTED to the Handler.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.dataset.CommandInfo;

public class HandsetLiveWorkingThread extends Thread {
	
	public HandsetLiveWorkingThread(Context context, Handler handler, int serverIndex) {
		super();
		this.context = context;
		disconnected = false;
		this.handler = handler;
		this.serverIndex = serverIndex;
		checkVersionRelease = PreferenceHandler.getBoolPreferences(this.context, "PREF_CHECK_VERSION_RELEASE");
		Log.d("TEST", "HandsetLiveWorkingThread");
	}
	
	public final String threadName = this.getName();

	public Context context;
	public Handler handler;

	/**
	 * Set when the connect fails or an alive reply times out; it skips the version exchange and
	 * stops the alive loop.
	 */
	public boolean disconnected = false;
	
	public boolean checkVersionRelease;
	/**
	 * A positive value picks connectServer(int) in run. It is set to 0 after an alive reply, but
	 * run reads it only before connecting.
	 */
	public int serverIndex;
	
	public final static int EVENT_PRESS_CAPTURE = 0;
	public final static int EVENT_MOISTURE_VALUE = 0x10;
	public final static int EVENT_BATTERY = 0x20;
	public final static int EVENT_READY_SLEEP = 0x40;
	public final static int EVENT_SLEEP = 0x50;	
	
	
	public static final int MSG_GETVERSION = 0;
	public static final int MSG_PRESS_CAPTURE = 1;
	public static final int MSG_MOSITURE_VALUE = 2;
	public static final int MSG_BATTERY_INFO = 3;
	public static final int MSG_READY_SLEEP = 4;
	public static final int MSG_START_SLEEP = 5;
	public static final int MSG_FINISH_SHNAPSHOT = 6;
	public static final int MSG_SOCKET_DISCONNECTED = 7;
	public static final int MSG_INIT_LIVEVIEW = 8;
	public static final int MSG_SOCKET_CONNECTED = 9;
	public static final int MSG_SOCKET_RECONNECTING = 10;
	

	private void sendMessageWhat( int flag ) {
		Message message = Message.obtain();
		message.what = flag;
		handler.sendMessage(message);
	}
	
	private void sendMessageWithObject(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	public void run() {
		 
		try {
			if(serverIndex > 0) {
				if( ClientSocket.connectServer(serverIndex ) == false ) {
					disconnected = true;
				} else {
					sendMessageWhat(MSG_SOCKET_CONNECTED);
				}
			} else {
				if( ClientSocket.connectServer(context ) == false ) {
					disconnected = true;
				} else {
					sendMessageWhat(MSG_SOCKET_CONNECTED);
				}
			}
			
			// Becomes 1 only if the version exchange throws; it is only logged.
			int modeCheck = 0;
			if (!disconnected) {
				// Mode 0 is sent before the version request, and the next CommandInfo read is
				// taken as the version reply. If its cmd is not 22, FW_VER is left unchanged.
				ClientSocket.sendSetCaptureMode(0);
	
				ClientSocket.sendCommandGetVersion();
				Log.d("TEST", "modeCheck: " + modeCheck);
				CommandInfo commandInfo2 = null;
				try {	
					commandInfo2 = new CommandInfo();	 
					commandInfo2.readDataBy(ClientSocket.socketInputStream);
					
					// 22: firmware version reply
					if (commandInfo2.cmd == 22) {
						String version = "" + commandInfo2.reserved0 + "." + commandInfo2.reserved1 + "." + commandInfo2.reserved2;
						Log.d("TEST", "VER: " + version);
						// Same derivation as a bare concatenation: 1,0,3 gives "103" and FW_VER
						// 103, and anything from 130 up gives 130.
						String ver_str = commandInfo2.reserved0 + "" + commandInfo2.reserved1 + "" + commandInfo2.reserved2;
						int ver = Integer.parseInt(ver_str);
						switch (ver) {
						case 110:
							CameraAPI.FW_VER = 110;
							break;
						case 103:
							CameraAPI.FW_VER = 103;
							break;
						default:
							CameraAPI.FW_VER = 102;
							if (ver >= 130) {
								CameraAPI.FW_VER = 130;
							}
							break;
						}
						Log.d("TEST", "FW_VER: " + ver);
					} 
				} catch (Exception e) {
					modeCheck = 1;
					e.printStackTrace();
					Log.d("TEST", "modeCheck11: " + modeCheck);
				}
			}
			Log.d("TEST", "modeCheck22: " + modeCheck);
				
			int loopCount = 0;
		
			CommandInfo commandInfo = null;
			
			while (!disconnected && !Thread.currentThread().isInterrupted() ) {

				ClientSocket.sendCommandAlive();
			
				commandInfo = new CommandInfo();
				loopCount = 0;
				// The counter is checked after each 10 ms sleep, so the timeout fires on the 302nd
				// sleep, about 3 s. The return still passes through finally.
				while( ClientSocket.socketInputStream.available() < commandInfo.getSizeOfSelf() && !disconnected) {
					Thread.sleep(10);
					if(loopCount > 300){
						Log.d(threadName, "aliveCheckCounter > 300");
						disconnected = true;
						return;
					}
					loopCount++;
				}
				
				// Any command is consumed here, but only cmd 13 is acted on; other replies are
				// logged and the loop continues.
				commandInfo.readDataBy(ClientSocket.socketInputStream);
				Log.i(threadName, "commandInfo.cmd: " + commandInfo.cmd);
				
				// 13: alive reply
				if( commandInfo.cmd == 13 ) {
					Log.d(threadName, "Handset Socket is live.");
					// reset the index of the last successful socket to 0
					serverIndex = 0;
				}
				
				// Wait before the next alive check.
				Thread.sleep(500);
				
			} 	
			
		} catch(InterruptedException exception ) {
			// Thread.sleep throws this when the thread is interrupted during any of the waits
			// above.
			exception.printStackTrace();
			Log.d(threadName, "InterruptedException.");
		} catch(Exception exception ) {
			exception.printStackTrace();
			Log.d(threadName, "Exception.");
		} finally {
			// Always posted, including when the initial connect failed and the loop never ran.
			sendMessageWhat(MSG_SOCKET_DISCONNECTED);			
			interrupt();
		}
	}
	

}
