/*
 * Shared fixture for the expert capture tests, built in each @Before and closed in each @After.
 * The constructor resets the skin database with an English config whose optic number is CDP0001,
 * and deletes the client database file. It then gives the shadow Wi-Fi connection SSID CID0001 and
 * opens a HandsetStub whose loopback port is published through the device.host and device.port
 * system properties. chooseClient adds one client and writes the preferences the capture screens
 * read it by.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.devicestub.HandsetStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

/** The shop the expert capture tests run in: a registered config, the handset's Wi-Fi and the handset stand-in. */
class ExpertHost {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opened in the constructor; close releases it.
	 */
	final HandsetStub handset;

	ExpertHost() throws Exception {
		StartTest.host();
		File skinDb = new File(DbSkinAdapter.DATABASE_NAME);
		// The folder must exist before the file is deleted and reopened.
		skinDb.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(skinDb);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// getConfig only returns a row to edit after addConfig.
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		config.setOptic_number("CDP0001");
		config.setLanguage("en");
		db.updateConfig(config);
		db.close();
		File clientDb = new File(DbAdapter.DATABASE_NAME);
		clientDb.getParentFile().mkdirs();
		// The client database is only deleted here; chooseClient's insert fills it.
		SQLiteDatabase.deleteDatabase(clientDb);

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CID0001");
		shadowOf(wifi).setConnectionInfo(info);

		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		// Set before any capture activity is built, since both are read from these properties.
		System.setProperty("device.port", String.valueOf(handset.getPort()));
	}

	/** A customer row chosen on the list, as the capture screens' file names read it. */
	int chooseClient() {
		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0102");
		c.setClient2SkinColor("F3");
		c.setClient2Age(39);
		int seq = StartTest.addClient(c);
		// A non-positive sequence means the insert did not produce a row.
		assertTrue(seq > 0);
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", seq);
		// Skin colour and serial number match the row (F3) and the config (CDP0001) written above.
		PreferenceHandler.setStrPreferences(app, "PREF_CLIENT_SKINCOLOR", "F3");
		PreferenceHandler.setStrPreferences(app, "PREF_SERIAL_NUMBER", "CDP0001");
		return seq;
	}

	void close() throws Exception {
		// Disconnects the socket before closing the handset.
		ClientSocket.disconnect();
		handset.close();
	}

	}
