package com.dratavo.cdb.skin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WifiWizardTest {

	private Application app;
	private WifiManager wifiManager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the config row that IntroActivity makes on first start
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		if (db.getLastConfigId() == -1) {
			ConfigDataSet config = new ConfigDataSet();
			config.setOptic_number("empty");
			db.addConfig(config);
		}
		db.close();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// the device address is this machine, on a port where no handset listens
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(port));
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		ClientSocket.disconnect();
	}

	private void joinHostTo(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		int networkId = wifiManager.addNetwork(config);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifiManager).setConnectionInfo(info);
		shadowOf(wifiManager).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2437)));
	}

	// Lets the app's handlers, background tasks and page animations run.
	private static void runUntil(WifiHelperImproveDialogActivity activity, BooleanSupplier done) throws InterruptedException {
		Bitmap frame = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(new Canvas(frame));
			Thread.sleep(20);
		}
	}

	@Test
	public void endsOnSuccessPageWhenHostIsOnHandsetNetwork() throws Exception {
		joinHostTo("CID0001");
		PreferenceHandler.setStrPreferences(app, "PAIRED_SSID", "CID0001");
		WifiHelperImproveDialogActivity activity = Robolectric.buildActivity(WifiHelperImproveDialogActivity.class).setup().get();
		runUntil(activity, () -> activity.isFinishing());
		assertEquals(5, activity.mCurrentPostion);
		assertTrue(activity.isFinishing());
		assertEquals("CID0001", PreferenceHandler.getStrPreferences(app, "PAIRED_SSID"));
	}

	@Test
	public void endsOnEmptyPageWhenNoHandsetNetworkIsFound() throws Exception {
		joinHostTo("ShopAP");
		WifiHelperImproveDialogActivity activity = Robolectric.buildActivity(WifiHelperImproveDialogActivity.class).setup().get();
		// the check page: the handset is not reachable, so the wizard searches
		activity.findViewById(R.id.btn_setup).performClick();
		runUntil(activity, () -> activity.mCurrentPostion == 3);
		assertEquals(3, activity.mCurrentPostion);
	}
}
