/*
 * Keeps one TCP connection to a remote device in static fields and sends binary command frames
 * over it. A UDP broadcast helper can first look for a device; then a connectServer overload opens
 * the socket and wraps it in the shared data streams that every send and read method uses, so a
 * connect must succeed before any command is sent. Each command fills a CommandInfo header with a
 * command code, its own size plus any body size, and usually sessionId, then writes it with
 * sendDataBy. Failures are caught and turned into a return code or a log line. disconnect closes
 * the streams and the socket and clears isConnected.
 */
package com.dratavo.cdb.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.LedControlInfo;
import com.dratavo.cdb.skin.dataset.SensorControlInfo;
import com.dratavo.cdb.skin.dataset.WifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * All state is static, so the whole process shares one connection and one pair of streams, and
 * callers on different threads write to the same output stream.
 */
@SuppressLint("NewApi")
public class ClientSocket {
	// The handset's address and port; the system properties device.host and device.port point them elsewhere.
	public final static String IP_ADDRESS_OF_DEVICE = "192.168.0.1";
	
	/**
	 * Connect timeout in milliseconds, used by connectServer(int) and connectServer(Context,
	 * String).
	 */
	public static final int MAX_WAITING_TIME = 5000;
	public static final int MAX_WAITING_TIME_FOR_REARVIEW = 3000;
	
	/**
	 * The single shared socket; each connectServer call replaces it with a new one, and the two
	 * data streams below wrap it.
	 */
	public static Socket sockStream = null;
	
	public static DataOutputStream socketOutputStream = null;
	public static DataInputStream socketInputStream = null;
	
	public static Socket sockCommand = null;
	public static Socket sockEvent = null;
	public static boolean RequestCloseSocket = false;
	
	public static Context AppContext;
	
	/**
	 * Set by each successful connectServer call and cleared by disconnect; only the Context
	 * overloads and disconnect read it to decide whether to skip their work.
	 */
	public static boolean isConnected = false;
	
	public static ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(60);
	
	public static DataInputStream socketInputCommand = null;
	public static DataOutputStream socketOutputCommand = null;
	
	/**
	 * Sent in the info field of most commands; it starts at 0 and nothing in this class changes
	 * it.
	 */
	public static int     sessionId = 0;
	
	public static DataInputStream socketInputEvent = null;
	public static DataOutputStream socketOutputEvent = null; 
	
	// manual control
	public static final int SET_MANUAL_EXPOSURE_CONTROL = 0x0C;
	public static final int SET_MANUAL_GAIN_CONTROL = 0x0B;
	public static final int SET_MANUAL_DENOISE_CONTROL = 0x0D;
	public static final int SET_MANUAL_EV_LEVEL_CONTROL = 0x0E;
	public static final int SET_DIGITAL_ZOOM = 0x0A;
	
	// color
	public static final int COLOR_BRIGHTNESS       = 0x01;
	public static final int COLOR_CONTRAST         = 0x02;
	public static final int COLOR_SHARPNESS        = 0x03;
	public static final int COLOR_SATURATION       = 0x04;
	public static final int COLOR_HUE              = 0x05;
	public static final int COLOR_EXPOSURE         = 0x06;
	public static final int COLOR_AWB_CWB          = 0x07;
	public static final int COLOR_CWB_CONTROL      = 0x08;
	public static final int COLOR_GAMMA            = 0x09;
	
	/**
	 * Broadcasts the text [SEARCH] from the fixed local port 53000 to the given address and port,
	 * then waits up to 5 seconds for one reply of at most 20 bytes. A timeout, or a failure to
	 * bind the port (for example while another search still holds it), ends in the catch and
	 * returns null.
	 */
	public static String CameraIPAddressCheck(int DISCOVERY_PORT, InetAddress bROADCAST_ADRESS) {
		Log.d("TEST", "DISCOVERY_PORT: " + DISCOVERY_PORT + ", bROADCAST_ADRESS: " + bROADCAST_ADRESS);
		int DISCOVERY_TIMEOUT = 5000; //5s
		String UDP_BROADCAST = new String("[SEARCH]");
		DatagramSocket socket = null;
		
		try {
			int localPort = 53000;
			socket = new DatagramSocket(localPort);
			socket.setBroadcast(true);
			
			DatagramPacket dp = new DatagramPacket(UDP_BROADCAST.getBytes(), UDP_BROADCAST.length(), bROADCAST_ADRESS, DISCOVERY_PORT);
			
			socket.send(dp);
			
			socket.setSoTimeout(DISCOVERY_TIMEOUT); 
			
	        byte[] msgAnswer = new byte[20];
	        
	        DatagramPacket dpAnswer = new DatagramPacket(msgAnswer, msgAnswer.length);
	        // Blocks 5s 
            socket.receive(dpAnswer); 
            // substring(1, ...) drops the first character whatever it is and stops at the first ],
            // so a reply of [abc] gives abc; with no ] in the reply indexOf gives -1, substring
            // throws and the method returns null.
            String readMessage = new String(msgAnswer).substring(1, new String(msgAnswer).indexOf("]"));
            
            Log.d("TEST", "readMessage: " + readMessage);
            
            // The socket is closed on both the success path and the failure path, which frees port
            // 53000 for the next search.
            socket.close();
            return readMessage;
		} catch (Exception e) {
			if(socket != null) {
				socket.close();
			}
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens the shared socket to device.host at the offset port and wraps it in the shared
	 * streams. Unlike the Context overloads it does not check isConnected, so a call while
	 * connected replaces the socket and the streams.
	 */
	public static boolean connectServer(int port) {
		// The port argument is an offset from 50000, so port 3 connects to 50003 on the
		// device address.
		int tport = Integer.getInteger("device.port", 50000) + port; 
		try {
			
			sockStream = new Socket();
			
			SocketAddress sockAddr = new InetSocketAddress(System.getProperty("device.host", IP_ADDRESS_OF_DEVICE), tport);
			// Blocks for up to MAX_WAITING_TIME; a timeout or refusal throws and returns false,
			// leaving isConnected as it was while sockStream already holds the new unconnected
			// socket.
			sockStream.connect(sockAddr, MAX_WAITING_TIME);
			
			/* make OutputStream & InputStream on socket.connect()*/
			socketOutputStream = new DataOutputStream(sockStream.getOutputStream());
			socketInputStream = new DataInputStream(sockStream.getInputStream());
			
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Connects to the device.host property, or the default address, on the base port with no
	 * offset added.
	 */
	public static boolean connectServer(Context con) {
		return connectServer(con, System.getProperty("device.host", IP_ADDRESS_OF_DEVICE));
	}
	
	public static boolean connectServer(Context con, String ipAdress) {
		// An existing connection is reused as it is, and true is returned without checking that
		// the socket still works.
		if(isConnected) {
			Log.d("TEST", "isConnected 가 이미 true");
			return true;
		}
		try {
			
			sockStream = new Socket();
			
			SocketAddress sockAddr = new InetSocketAddress(ipAdress, Integer.getInteger("device.port", 50000));
			sockStream.connect(sockAddr, MAX_WAITING_TIME);
			
			/* make OutputStream & InputStream on socket.connect()*/
			socketOutputStream = new DataOutputStream(sockStream.getOutputStream());
			socketInputStream = new DataInputStream(sockStream.getInputStream());
			
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Closes the input stream, then the output stream, then the socket. Returns true at once when
	 * not connected. If any close throws, isConnected is still cleared and false is returned, so
	 * later calls treat the link as down.
	 */
	public static boolean disconnect() {
		try {
			if(isConnected == false) return true;
			Log.i("Network", "Disconnect... Try...");
 			
			if(socketInputStream != null) socketInputStream.close();
	    	if(socketOutputStream != null) socketOutputStream.close();
	    	
	    	if(sockStream != null) sockStream.close();

	    	isConnected = false;
	    	
		} catch (Exception e) {
			Log.e("Network Thread Exx", "Network error ****", e);
			isConnected = false;
			return false;
		}
		return true;
	}
	
	
	/**
	 * Walks the interfaces, and the addresses of each, in the order the platform lists them, and
	 * returns the host address of the first one that is not loopback; that address may be IPv6 and
	 * may belong to any interface. Returns null when every address is loopback or the listing
	 * fails.
	 */
	public static String getLocalIpAddress() {
		String localIp = null;

		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> enAddr = ni.getInetAddresses();

				while (enAddr.hasMoreElements()) {

					InetAddress inetAddr = (InetAddress) enAddr.nextElement();

					if (!inetAddr.isLoopbackAddress()) {
						localIp = inetAddr.getHostAddress().toString();
						return localIp;
					}

				}
			}
		} catch (SocketException ex) {
			Log.e("Android", ex.toString());
		}
		return null;
	}
	
	/**
	 * Fills a WifiInfo and writes it on the shared output stream. Returns 0 on success and -1 on
	 * any exception, including an ssid, password or port whose bytes do not fit the WifiInfo
	 * arrays, which makes arraycopy throw.
	 */
	public static int sendWifiInfo(String ssid, String pwd, int keytype, int port, int channel) {
		
		try {
			WifiInfo wifiInfo = new WifiInfo();
			// The ssid is encoded as EUC-KR, so its length in bytes can be larger than its length
			// in characters.
			byte[] tmpByte = ssid.getBytes("euc-kr");
			System.arraycopy(tmpByte, 0, wifiInfo.ssid, 0, tmpByte.length);
			
			if(keytype  == 1) {
				// 5 or 13 character keys are sent as hex text
				if(pwd.length() == 5 || pwd.length() == 13) {
					String str = new String();
					byte[] byte_ary = pwd.getBytes("US-ASCII");
					for(int i=0; i < byte_ary.length; i++) {
						// Each ASCII byte becomes its hex digits, so A (65) gives 41, a
						// 5-character key becomes 10 characters and a 13-character key 26; a byte
						// below 16 gives only one digit.
						str += Integer.toHexString(byte_ary[i]);
					}
			
					tmpByte = str.getBytes();
				} else {
					tmpByte = pwd.getBytes();
				}
				
			} else {
				tmpByte = pwd.getBytes();
			}
			
			System.arraycopy(tmpByte, 0, wifiInfo.password, 0, tmpByte.length);
			
			wifiInfo.key = keytype;	
			// The port is sent as decimal text, so 8080 is copied as the four characters of the
			// string 8080.
			tmpByte = String.valueOf(port).getBytes();
			System.arraycopy(tmpByte, 0, wifiInfo.port_no, 0, tmpByte.length);
			
			wifiInfo.channel = channel;
			
			wifiInfo.sendDataBy(socketOutputStream);
			
		} catch (Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Writes only the command header, but its size also counts a WifiInfo body; sendWifiInfo
	 * writes such a body on the same stream. Returns 0 on success and -1 on failure.
	 */
	public static int sendCommandSetWifiSetup() {
		int ret = 0;
		try {

			CommandInfo commandInfo    = new CommandInfo();
			WifiInfo     wifiInfo      = new WifiInfo();

			commandInfo.cmd  = 23;
			commandInfo.size = commandInfo.getSizeOfSelf() + wifiInfo.getSizeOfSelf();
			commandInfo.info = sessionId;

			commandInfo.reserved0 = 0x00;

			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		
		return ret;
	}
	
	
	public static int sendCommandShading() {
		try {
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.cmd = 33;
			// The size adds 62 bytes, 31 twice, to the header's own size, while this method writes
			// only the header.
			commandInfo.size = commandInfo.getSizeOfSelf() + 31 + 31;
			commandInfo.info = sessionId;
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	
	public static int sendCommandSingleFocusControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.cmd = 34;
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			commandInfo.sendDataBy(socketOutputStream);
			
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	
	/**
	 * The zoom value travels in reserved0 of a command that has only a header.
	 */
	public static int sendCommandDigitalZoomControl(int dZoom) {
		try {
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.cmd = 35;
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			commandInfo.reserved0 = dZoom;
			commandInfo.sendDataBy(socketOutputStream);
			
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}

	/**
	 * Returns 1, not 0, when the request is written and -1 on failure; the reply is read
	 * separately by readCommandGetVersion.
	 */
	public static int  sendCommandGetVersion() 
	{
		int iResult = -1;
		
		try
		{
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd = 22;
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;

			// send
			commandInfo.sendDataBy(socketOutputStream);            
			
			iResult = 1;
		}
		catch (Exception e)
		{
			Log.e("Network Thread Exx", "Network error ", e);
		}
		return iResult;
	}

	/**
	 * Blocks while reading one CommandInfo from the shared input stream. If it carries code 22,
	 * reserved0 to reserved2 are joined with dots, so 1, 4 and 2 give 1.4.2; any other code, or an
	 * exception, yields an empty string.
	 */
	public static String  readCommandGetVersion() 
	{
		String version = "";
		
		try
		{
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.readDataBy(socketInputStream);
			if(commandInfo.cmd == 22)
			{
				version = commandInfo.reserved0 + "." 
				+ commandInfo.reserved1+ "." 
				+ commandInfo.reserved2;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns 0 when the header was written and -1 on any failure.
	 */
	public static int  sendCommandAlive()
	{
		try{
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 13;		 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId; 
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	/**
	 * Puts mode in the info field, where other commands carry sessionId.
	 */
	public static int sendSetCaptureMode(int mode)
	{
		try
		{
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.cmd = 46;
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = mode;  
			
			commandInfo.sendDataBy(socketOutputStream);  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	public static int sendCommandStartLive() {
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 4;
			commandInfo.size       = commandInfo.getSizeOfSelf();
			commandInfo.info       = sessionId;

			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns nothing; a failure is only logged, so callers cannot tell it apart from success. The
	 * same holds for the other void senders below.
	 */
	public static void sendCommandStopLive() {
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 5;
			commandInfo.size       = commandInfo.getSizeOfSelf();
			commandInfo.info       = sessionId;

			commandInfo.sendDataBy(socketOutputStream);            
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error - in live Stop", e);
		}
	}
	
	public static int sendCommandLedControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();
			LedControlInfo LedControlInfo = new LedControlInfo();

			commandInfo.cmd          = 29;
			// The size counts an LedControlInfo body, yet only the header is written here.
			commandInfo.size         = commandInfo.getSizeOfSelf() + LedControlInfo.getSizeOfSelf();
			commandInfo.info         = sessionId;

			// send
			commandInfo.sendDataBy(socketOutputStream);            
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	public static void sendCommandMoistureControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();
			
			commandInfo.cmd  = 30;
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
		}
	}
	
	/**
	 * reserved0 is 1 when bStart is true and 2 otherwise.
	 */
	public static void sendCommandAutoFocusControl(boolean bStart) {
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 36;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			
			if(bStart)
				commandInfo.reserved0 = 1; 
			else
				commandInfo.reserved0 = 2; 
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the header with info 0 rather than sessionId; errors are only logged.
	 */
	public static void sendCommandCaptureControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 37;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = 0;
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("ClientSocket", "sendCommandCaptureControl :: Network error ", e);
		}
	}
		
	/**
	 * Logs each element of data and writes the header with info 0. Returns 0 on success and -1 on
	 * failure, including a null array.
	 */
	public static int sendCommandCaptureControl(int[] data) 
	{
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 37;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = 0;
			
			for(int d : data) {
				Log.d("TEST", "d:" + d);
			}
			
			if(commandInfo.info == 1) {
				commandInfo.reserved0 = data[0];
				commandInfo.reserved1 = data[1];
				commandInfo.reserved2 = data[2];
				commandInfo.reserved3 = data[3];
				commandInfo.reserved4 = data[4];
				commandInfo.reserved5 = data[5];
			}
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("ClientSocket", "sendCommandCaptureControl :: Network error ", e);
			return -1;
		}
		return 0;
	}
	
	public static void sendCommandManualFocusControl(int Position) {
		try {
			CommandInfo commandInfo = new CommandInfo();
	
			commandInfo.cmd        = 38;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			commandInfo.reserved0 = Position;
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only sends the request; nothing is read here, so 0 means just that the write succeeded.
	 */
	public static int sendCommandGetManualFocusControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();
	
			commandInfo.cmd        = 39;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			commandInfo.info = sessionId;
			
			// send
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	
	public static int sendSensorRegControl() {
		try {
			CommandInfo commandInfo = new CommandInfo();
			SensorControlInfo SensorControlInfo = new SensorControlInfo();

			commandInfo.cmd          = 32;
			// As with the LED command, the size counts a SensorControlInfo body but only the
			// header is sent.
			commandInfo.size         = commandInfo.getSizeOfSelf() + SensorControlInfo.getSizeOfSelf();
			commandInfo.info         = sessionId;

			// send
			commandInfo.sendDataBy(socketOutputStream);            
		} catch(Exception e) {
			Log.e("Network Thread Exx", "Network error ", e);
			return -1;
		}
		return 0;
	}
	
	/**
	 * Copies the first six elements of data into reserved0 to reserved5; an array shorter than six
	 * throws and returns -1.
	 */
	public static int sendDateAndTimeControl(int[] data) 
	{
		try {
			CommandInfo commandInfo = new CommandInfo();

			commandInfo.cmd        = 49;				 
			commandInfo.size = commandInfo.getSizeOfSelf();
			
			for(int d : data) {
				Log.d("TEST", "d:" + d);
			}
			
			commandInfo.reserved0 = data[0];
			commandInfo.reserved1 = data[1];
			commandInfo.reserved2 = data[2];
			commandInfo.reserved3 = data[3];
			commandInfo.reserved4 = data[4];
			commandInfo.reserved5 = data[5];
			
			commandInfo.sendDataBy(socketOutputStream);
		} catch(Exception e) {
			Log.e("ClientSocket", "sendCommandCaptureControl :: Network error ", e);
			return -1;
		}
		return 0;
	
	}
	 
}
