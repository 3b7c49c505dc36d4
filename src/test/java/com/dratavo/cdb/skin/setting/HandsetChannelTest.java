/*
 * Checks that the channel page of SettingsHandsetActivity sends the handset a Wi-Fi setting over
 * ClientSocket. setUp ensures a config row exists, starts a HandsetStub, and points the
 * device.host and device.port system properties at its port. tearDown disconnects the socket
 * before closing the stub. The test gives WifiManager a current SSID and scan results, waits until
 * the SSID shows on the page, saves, then reads what the handset received.
 */
package com.dratavo.cdb.skin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.devicestub.HandsetStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HandsetChannelTest {

	private HandsetStub handset;

	@Before
	public void setUp() throws Exception {
		// the config row that IntroActivity makes on first start
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		// The row is added only when none exists, so repeated setups never create a second config
		// row.
		if (db.getLastConfigId() == -1) {
			ConfigDataSet config = new ConfigDataSet();
			config.setOptic_number("empty");
			db.addConfig(config);
		}
		db.close();
		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		// The port comes from getPort() on the handset object, and the app reads it through this
		// property.
		System.setProperty("device.port", String.valueOf(handset.getPort()));
		// the channel change waits 40 s in a task of its own; let other tasks run beside it
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	@After
	public void tearDown() throws Exception {
		ClientSocket.disconnect();
		handset.close();
	}

	@Test
	public void channelSaveSendsSsidAndFreeChannel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CID0001");
		shadowOf(wifiManager).setConnectionInfo(info);
		// neighbours on channels 1 and 6 leave 11 free
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("ShopAP", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412),
				ShadowScanResult.newInstance("CID0001", "00:11:22:33:44:66", "[WPA2-PSK]", -40, 2437)));

		SettingsHandsetActivity activity = Robolectric.buildActivity(SettingsHandsetActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.tap_channel)).setChecked(true);
		TextView ssidText = activity.findViewById(R.id.edit_channel_ssid);
		// The SSID field fills asynchronously. Each round advances the main looper by 50 ms and
		// sleeps so worker threads can run, and the loop gives up after 200 rounds.
		for (int i = 0; i < 200 && !"CID0001".equals(ssidText.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}

		// onClick is called directly with the save button, and accepting the confirm dialog sends
		// the setting.
		activity.onClick(activity.findViewById(R.id.btn_channel_save));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		// The fields checked next hold what the handset parsed from the request: the connected
		// SSID, the password and the chosen channel.
		assertTrue(handset.waitFor(23, 5000));
		assertEquals("CID0001", handset.wifiSsid);
		assertEquals("1234567890", handset.wifiPassword);
		assertEquals(11, handset.wifiChannel);
	}
}
