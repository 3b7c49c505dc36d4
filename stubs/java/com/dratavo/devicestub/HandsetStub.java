package com.dratavo.devicestub;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Wi-Fi handset camera (a device; not rebuilt). A TCP server on this machine that
 * speaks the handset protocol of skin/ClientSocket: 48-byte commands in (with the payloads after
 * cmd 23, 29, 32 and 33), 48-byte replies to cmd 22 (version) and cmd 13 (alive), a live stream of
 * 24-byte headed packets after cmd 4 until cmd 5, a JPEG still for cmd 37 and a moisture event
 * for cmd 30. It records the commands, the LED state and the Wi-Fi setup it was told.
 * Start: java com.dratavo.devicestub.HandsetStub [port], then run the app with
 * -Ddevice.host=127.0.0.1 -Ddevice.port=<port>.
 */
public class HandsetStub {
	private static final byte[] SIGN = {0x01, 0x02, 0x03, 0x13};

	public int[] version = {1, 1, 0};
	public int battery = 38;
	public int moisture = 9000;
	// The JPEG sent for the next stills (cmd 37); the live picture until set.
	public volatile byte[] still;

	// What the app sent: every command, the last LedControlInfo (XPL, PPL, WL, UV, LEVEL, R, G, B)
	// and the last WifiInfo.
	public final List<Integer> commands = new ArrayList<>();
	public volatile int[] led = new int[8];
	public volatile String wifiSsid, wifiPassword, wifiPort;
	public volatile int wifiKey, wifiChannel;

	private final ServerSocket server;
	private final byte[] jpeg;
	private volatile DataOutputStream session;

	public HandsetStub(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		jpeg = makeJpeg();
		still = jpeg;
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread session = new Thread(() -> serve(socket), "HandsetStub-session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "HandsetStub-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	// Waits until the app has sent the given command; false on timeout.
	public boolean waitFor(int cmd, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (commands) {
			while (!commands.contains(cmd)) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) return false;
				commands.wait(left);
			}
		}
		return true;
	}

	// A press of the handset's buttons: a header alone with the button bits (0x0100 capture, 0x1000 mode).
	public void press(int buttons) throws IOException {
		packet(session, buttons, 0, new byte[0], 0);
	}

	private void serve(Socket socket) {
		Thread live = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			session = out;
			byte[] sign = new byte[4];
			while (true) {
				in.readFully(sign);
				int cmd = in.readInt();
				int size = in.readInt();
				in.readFully(new byte[36]);
				ByteBuffer payload = size > 48 ? readPayload(in, size - 48) : null;
				switch (cmd) {
					case 22: reply(out, 22, version); break;
					case 13: reply(out, 13, new int[0]); break;
					case 4:
						if (live == null || !live.isAlive()) {
							live = new Thread(() -> stream(out), "HandsetStub-live");
							live.setDaemon(true);
							live.start();
						}
						break;
					case 5: if (live != null) live.interrupt(); break;
					case 37: packet(out, 0x01, 2, still, 0); break;
					case 30: packet(out, 0x10, 0, new byte[0], moisture); break;
					case 29: if (payload != null) led = ints(payload); break;
					case 23: if (payload != null) wifiSetup(payload); break;
				}
				synchronized (commands) {
					commands.add(cmd);
					commands.notifyAll();
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			if (live != null) live.interrupt();
		}
	}

	// A declared payload may be missing (the app writes some headers alone): if the next bytes are
	// a command sign, they begin the next command instead.
	private static ByteBuffer readPayload(DataInputStream in, int length) throws IOException {
		in.mark(4);
		byte[] head = new byte[4];
		in.readFully(head);
		in.reset();
		if (Arrays.equals(head, SIGN)) return null;
		byte[] data = new byte[length];
		in.readFully(data);
		return ByteBuffer.wrap(data);
	}

	// LedControlInfo: XPL, PPL, WL, UV, LEVEL, RED, GREEN, BLUE
	private static int[] ints(ByteBuffer data) {
		int[] ints = new int[8];
		for (int i = 0; i < ints.length; i++) ints[i] = data.getInt(i * 4);
		return ints;
	}

	// WifiInfo: ssid[32], password[32], int key, port_no[32], int channel
	private void wifiSetup(ByteBuffer data) {
		wifiSsid = text(data.array(), 0);
		wifiPassword = text(data.array(), 32);
		wifiKey = data.getInt(64);
		wifiPort = text(data.array(), 68);
		wifiChannel = data.getInt(100);
	}

	private static String text(byte[] data, int offset) {
		int end = offset;
		while (end < offset + 32 && data[end] != 0) end++;
		return new String(data, offset, end - offset, Charset.forName("EUC-KR"));
	}

	private void stream(DataOutputStream out) {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				packet(out, 0x21, 0, jpeg, battery);
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// stopped
		}
	}

	private static void reply(DataOutputStream out, int cmd, int[] reserved) throws IOException {
		synchronized (out) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(48);
			DataOutputStream d = new DataOutputStream(bytes);
			d.write(SIGN);
			d.writeInt(cmd);
			d.writeInt(48);
			d.writeInt(0);
			for (int i = 0; i < 8; i++) d.writeInt(i < reserved.length ? reserved[i] : 0);
			out.write(bytes.toByteArray());
			out.flush();
		}
	}

	// Header: header_type, size (header + payload), frame_type, width, height, extend_data
	private static void packet(DataOutputStream out, int type, int frameType, byte[] payload, int extend) throws IOException {
		synchronized (out) {
			out.writeInt(type);
			out.writeInt(24 + payload.length);
			out.writeInt(frameType);
			out.writeInt(640);
			out.writeInt(480);
			out.writeInt(extend);
			out.write(payload);
			out.flush();
		}
	}

	// A plain 640x480 placeholder picture.
	private static byte[] makeJpeg() throws IOException {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0xE8C4A8), 640, 480, new Color(0xB98A6E)));
		g.fillRect(0, 0, 640, 480);
		g.setColor(new Color(0x8A5A44));
		for (int x = 40; x < 640; x += 80) g.fillOval(x, (x * 7) % 440, 12, 12);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("device.port", 50000);
		HandsetStub stub = new HandsetStub(port);
		System.out.println("Handset stand-in on 127.0.0.1:" + stub.getPort());
		Thread.currentThread().join();
	}
}
