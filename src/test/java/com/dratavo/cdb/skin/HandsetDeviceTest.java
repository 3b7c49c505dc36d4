/*
 * Tests the handset link against a local handset stub in three parts. The live worker thread must
 * read the firmware version, a camera mode change must reach the stub as a command, and
 * CommandInfo must read a whole frame from a stream that gives one byte per read. Setup points the
 * device.host and device.port properties at the stub, and teardown closes the static client socket
 * and the stub after each test.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.handler.HandsetLiveWorkingThread;
import com.dratavo.devicestub.HandsetStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HandsetDeviceTest {

	private HandsetStub handset;
	private Application app;

	@Before
	public void setUp() throws Exception {
		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(handset.getPort()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		ClientSocket.disconnect();
		handset.close();
	}

	@Test
	public void versionReplySetsFirmware() throws Exception {
		// 1.3.2 joins to 132, which the reader maps to firmware 130
		handset.version = new int[]{1, 3, 2};
		// Preset to another value so the 130 checked below can only come from the version reply.
		CameraAPI.FW_VER = 102;
		HandsetLiveWorkingThread thread = new HandsetLiveWorkingThread(app, new Handler(Looper.getMainLooper()), 0);
		thread.start();
		// the alive poll starts only after the version reply was read
		assertTrue(handset.waitFor(13, 5000));
		// Interrupt, then join with a limit, so the thread has stopped before the static FW_VER is
		// read and does not outlive the test.
		thread.interrupt();
		thread.join(5000);
		assertEquals(130, CameraAPI.FW_VER);
	}

	@Test
	public void cameraModeReachesHandsetAsLedCommand() throws Exception {
		// The static connection is opened directly here, without the worker thread.
		assertTrue(ClientSocket.connectServer(app));
		new CameraAPI(app).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
		// Waits until the stub has received command 29; only then is its led array read.
		assertTrue(handset.waitFor(29, 5000));
		// XPL, PPL, WL, UV: the UV light alone
		assertArrayEquals(new int[]{0, 0, 0, 1}, Arrays.copyOf(handset.led, 4));
	}

	@Test
	public void commandArrivingAByteAtATimeIsReadWhole() throws Exception {
		CommandInfo sent = new CommandInfo();
		sent.cmd = 37;
		// size takes the frame length from getSizeOfSelf, and the reader must report the same
		// value back.
		sent.size = sent.getSizeOfSelf();
		sent.info = 1;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Serialises the command into bytes that the one-byte stream below replays.
		sent.sendDataBy(new DataOutputStream(bytes));
		// a socket may hand over fewer bytes than asked for
		FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Each bulk read returns at most one byte, so readDataBy passes only if it keeps
				// reading until every field is filled.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		CommandInfo read = new CommandInfo();
		read.readDataBy(new DataInputStream(trickle));
		assertArrayEquals(sent.sign, read.sign);
		assertEquals(37, read.cmd);
		assertEquals(sent.size, read.size);
		assertEquals(1, read.info);
	}
}
