/*
 * Runs the connecting service under Robolectric against a local handset stub and checks the whole
 * cycle of connect, version read, alive poll and stop. Setup points the device.host and
 * device.port system properties at the stub, and teardown closes the static client socket and then
 * the stub. The test sets a listener through the service's binder and starts the worker. It then
 * waits on one latch for the connect callback and on another for the disconnect callback, and
 * checks the static FW_VER and connectStatus values these steps leave behind.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dratavo.connective.ConnectingDeviceService;
import com.dratavo.connective.ConnectingDeviceServiceListener;
import com.dratavo.devicestub.HandsetStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectingDeviceServiceTest {

	private HandsetStub handset;

	@Before
	public void setUp() throws Exception {
		// The stub must exist before the properties are set, because the port property is taken
		// from its getPort().
		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(handset.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, pass or fail, so the static client connection does not carry into
		// the next test.
		ClientSocket.disconnect();
		handset.close();
	}

	@Test
	public void serviceConnectsAndKeepsHandsetAlive() throws Exception {
		final CountDownLatch connected = new CountDownLatch(1);
		final CountDownLatch disconnected = new CountDownLatch(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectingDeviceService.class);
		ConnectingDeviceService service = Robolectric.buildService(ConnectingDeviceService.class, intent).create().startCommand(0, 1).get();
		// as BaseConnectiveActivity's ServiceConnection does once bound
		ConnectingDeviceService.LocalBinder binder = (ConnectingDeviceService.LocalBinder) service.onBind(intent);
		binder.setListener(new ConnectingDeviceServiceListener() {
			public void onDeviceConnected() { connected.countDown(); }
			public void onDeviceDisconnected() { disconnected.countDown(); }
		});
		handset.version = new int[]{1, 1, 0};
		// FW_VER is static, so it is preset to 102; the later check for 110 then proves that the
		// stub's 1, 1, 0 reply was read and not left over from another test.
		CameraAPI.FW_VER = 102;
		binder.getService().requestStartThread();

		assertTrue(connected.await(5, TimeUnit.SECONDS));
		// the version is read, then the alive poll keeps the link
		assertTrue(handset.waitFor(13, 5000));
		assertEquals(110, CameraAPI.FW_VER);
		assertTrue(ConnectingDeviceService.connectStatus);
		// A count still at 1 means no disconnect callback fired while the link was up.
		assertEquals(1, disconnected.getCount());

		service.eventStopThread();
		assertTrue(disconnected.await(5, TimeUnit.SECONDS));
		// The pause leaves time between the disconnect callback and the check of the static
		// connectStatus flag.
		Thread.sleep(100);
		assertFalse(ConnectingDeviceService.connectStatus);
	}
}
