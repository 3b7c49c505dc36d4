/*
 * Runs as a background thread that connects through ClientSocket, asks the device for its firmware
 * version and stores a value derived from the reply in CameraAPI.FW_VER, then requests live output
 * and reads fixed-size headers from the socket stream in a loop. Battery readings carried in
 * headers reach the Handler only when they change, and headers whose low nibble is nonzero have
 * their trailing payload read and dropped. Each wait for data is capped at about 5000
 * one-millisecond sleeps, after which run returns. However run ends, the finally block posts
 * MSG_SOCKET_DISCONNECTED.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;

public class HandsetImageWorkingThread extends Thread {
	
	public HandsetImageWorkingThread(Context context, Handler handler) {
		super();
		this.context = context;
		disconnected = false;
		this.handler = handler;
	}
	
	public final String threadName = this.getName();

	public Context context;
	public Handler handler;
	

	public boolean disconnected = false;
	
	/**
	 * Last extend_data forwarded as a battery reading; it starts at 0, so a first reading of 0 is
	 * never posted.
	 */
	public int lastBatteryInfo;
	
	/**
	 * Compared against the high nibble of header_type (headerType & 0xf0); only EVENT_BATTERY is
	 * acted on here.
	 */
	public final static int EVENT_PRESS_CAPTURE = 0;
	public final static int EVENT_MOISTURE_VALUE = 0x10;
	public final static int EVENT_BATTERY = 0x20;
	public final static int EVENT_READY_SLEEP = 0x40;
	public final static int EVENT_SLEEP = 0x50;	
	
	/**
	 * Message.what codes for the Handler; this thread posts only MSG_SOCKET_CONNECTED,
	 * MSG_BATTERY_INFO and MSG_SOCKET_DISCONNECTED.
	 */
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
	

	/**
	 * Message.obtain takes a pooled Message, and the Handler processes it on its own looper rather
	 * than on this thread.
	 */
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
			if( ClientSocket.connectServer(context ) == false ) {
				disconnected = true;
			} else {
				sendMessageWhat(MSG_SOCKET_CONNECTED);
			}

			ClientSocket.sendCommandGetVersion();
			CommandInfo commandInfo2 = null;
			// Failures in the version exchange are caught here so they don't end the thread;
			// FW_VER then keeps its previous value and live still starts.
			try {	
				commandInfo2 = new CommandInfo();	 
				commandInfo2.readDataBy(ClientSocket.socketInputStream);
				
				// 22: firmware version reply
				if (commandInfo2.cmd == 22) {
					String version = "" + commandInfo2.reserved0 + "." + commandInfo2.reserved1 + "." + commandInfo2.reserved2;
					Log.d("TEST", "VER: " + version);
					// The three fields are joined with no separator, so 1,3,0 gives "130" and
					// FW_VER 130, while 1,2,0 gives 120 and falls to the default 102. Multi-digit
					// fields shift the result: 1,10,0 gives 1100, which is at least 130.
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
				e.printStackTrace();
			}
			
			// Sent only after the version reply has been read, so the header loop begins reading
			// past that reply.
			ClientSocket.sendCommandStartLive();

			int loopCount = 0;
		
			// One Header object is reused; each readDataBy call overwrites its fields.
			Header header = new Header();
			
			while (!Thread.currentThread().isInterrupted() ) {

				loopCount = 0;
				// Waits until a whole header is buffered. After 5000 sleeps of 1 ms with no
				// header, run returns, and the finally block still reports the disconnect.
				while( ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {
					if( Thread.currentThread().isInterrupted() || loopCount >= 5000)
						return;
					Thread.sleep(1);
					loopCount++;
				}
				header.readDataBy(ClientSocket.socketInputStream);
				int headerType = header.header_type ;
				if (headerType != 0x21)
					Log.d("CDP", "type: " + headerType);
				// The low nibble marks a following payload and the high nibble the event type:
				// 0x21 is a battery event with a payload, and it is also the one type left out of
				// the log.
				int rawImageCheck = headerType & 0x0f;
				switch (headerType & 0xf0) {
				case EVENT_BATTERY:
					if( lastBatteryInfo != header.extend_data ) {
						lastBatteryInfo = header.extend_data;
						sendMessageWithObject(MSG_BATTERY_INFO, header.extend_data);
					}
					break;
				default:
				}
				
				if(rawImageCheck != 0) {
					
					// skip the payload that follows the header
					int size = header.size - header.getSizeOfSelf();
					if( size > 0 ) {
						loopCount = 0;
						while( ClientSocket.socketInputStream.available() < size) {
							if( Thread.currentThread().isInterrupted() || loopCount >= 5000)
								return;
							Thread.sleep(1);
							loopCount++;
						}
						
						byte[] buffer = new byte[size];
						// The payload is read and discarded so the next header read starts at the
						// next message.
						ClientSocket.socketInputStream.read(buffer, 0, size);
					}
				}
				
			} 	
			
		} catch(Exception exception ) {
			exception.printStackTrace();
		} finally {
			// Runs after a normal return, an exception or a timeout alike. interrupt() then sets
			// this thread's interrupted flag.
			sendMessageWhat(MSG_SOCKET_DISCONNECTED);
			interrupt();
		}
	}
	

}
