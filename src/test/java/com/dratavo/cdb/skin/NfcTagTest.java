/*
 * Drives MainActivity's NFC pairing dialog under Robolectric, with NFC reported as present and
 * enabled. Setup makes sure a config row exists, marked with an optic number that lets a refused
 * tag be seen to change nothing, and then builds the activity. Each test opens the dialog,
 * delivers an NDEF text record through a new intent and confirms. One test checks that a handset
 * network tag makes the Wi-Fi manager join the scanned network and stores its SSID; the other
 * checks that a tag naming an unknown optic changes no config, no preference and no folder.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Pair;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NfcTagTest {

	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app);
		db.open();
		// A row is added only when getLastConfigId returns -1, so an existing config is reused;
		// the "empty" optic number is what the refusal test expects to find unchanged.
		if (db.getLastConfigId() == -1) {
			ConfigDataSet config = new ConfigDataSet();
			config.setOptic_number("empty");
			db.addConfig(config);
		}
		db.close();
		// The controller is kept so newIntent can deliver tags to this same activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** Pairing dialog open, the tag read by the host, the shown values confirmed. */
	private void readTagAndConfirm(String text) {
		main.findViewById(R.id.btn_nfc).performClick();
		// The tag arrives as ACTION_NDEF_DISCOVERED carrying one NDEF message with a single text
		// record, in the form the framework uses for a scanned tag.
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
				new Parcelable[] { new NdefMessage(NdefRecord.createTextRecord("en", text)) });
		controller.newIntent(intent);
		// Confirming applies what the dialog read from the tag, and idling runs any work that was
		// posted as a result.
		main.mNFCDialog.findViewById(R.id.btn_dialog_confirm).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void handsetNetworkTagJoinsItsNetwork() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ScanResult handsetAp = new ScanResult();
		handsetAp.SSID = "CID-7F31";
		handsetAp.capabilities = "[ESS]";
		// The scan results hold an open network whose SSID matches the tag's last field, so there
		// is a network to join.
		shadowOf(wifi).setScanResults(Collections.singletonList(handsetAp));

		readTagAndConfirm("1_SN0042_CID-7F31");

		Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
		assertTrue(enabled.second);
		// The saved Wi-Fi configuration holds the SSID in double quotes, the form that
		// WifiConfiguration uses for text SSIDs.
		assertEquals("\"CID-7F31\"", shadowOf(wifi).getWifiConfiguration(enabled.first).SSID);
		assertEquals("CID-7F31", PreferenceHandler.getStrPreferences(app, "APMODE_SSID"));
	}

	@Test
	public void unknownOpticFromTagIsRefused() {
		readTagAndConfirm("0_QX000001");

		DbSkinAdapter db = DbSkinAdapter.getInstance(app);
		db.open();
		assertEquals("empty", db.getConfig().getOptic_number());
		db.close();
		assertEquals("", PreferenceHandler.getStrPreferences(app, "PREF_SERIAL_NUMBER"));
		// No usage folder is made under external storage for the refused optic.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "System/usage/QX000001").exists());
	}
}
