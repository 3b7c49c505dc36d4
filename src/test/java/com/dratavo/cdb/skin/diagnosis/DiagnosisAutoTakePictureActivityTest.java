/*
 * Runs the auto-capture program end to end under Robolectric against a local HandsetStub. setUp
 * empties both databases and sets moisture mode 1 in the config. It registers a client and writes
 * the client, program and work-mode preferences, reports "CID0001" as the Wi-Fi SSID, and puts the
 * stub's local address in the device.host and device.port system properties. The test starts
 * DiagnosisAutoTakePictureActivity and presses the handset button until the stub records command
 * 37. It then waits while the remaining steps capture and measure themselves, counting .jpg files
 * per step folder. Finally it accepts all-analysis and replays the started intent in
 * DiagnosisActivity to check its lists, values and tabs.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.devicestub.HandsetStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J21: program 12 captures each step's still through the handset by itself and hands the set to DiagnosisActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosisAutoTakePictureActivityTest {

	private Application app;
	private HandsetStub handset;

	@Before
	public void setUp() throws Exception {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		// The folder is created before the delete so the call has a valid path on a fresh run;
		// deleting the file gives each run an empty database.
		new File(DbSkinAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbAdapter.DATABASE_NAME));
		// the oil step (moisture mode 1)
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// A default config row is inserted first, then read back, changed and written with
		// updateConfig.
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		config.setMoisture_mode(1);
		db.updateConfig(config);
		db.close();

		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0101");
		c.setClient2SkinColor("XX");
		int client = StartTest.addClient(c);
		// as the program list leaves them for the auto-capture program
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", client);
		PreferenceHandler.setIntPreferences(app, "PREF_PROGRAM_MODE", 12);
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 1);

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The shadowed WifiManager reports this connection info, so the activity sees the SSID
		// "CID0001".
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CID0001");
		shadowOf(wifi).setConnectionInfo(info);
		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		// The port comes from getPort after construction, so it is the one the stub reports, not
		// the argument passed in.
		System.setProperty("device.port", String.valueOf(handset.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		ClientSocket.disconnect();
		handset.close();
	}

	/**
	 * Polls the condition; each round advances the main looper by 100 ms and sleeps 20 ms of real
	 * time so background work can progress. The deadline is wall-clock time: seconds 20 gives now
	 * plus 20000 ms, after which the assertion fails with "timed out".
	 */
	private static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static int stills(int step) {
		// listFiles returns null when the step folder does not exist yet, which is counted as 0
		// stills.
		File[] files = new File(Constants.CLIENT_PATH + "/temp/" + step).listFiles(f -> f.getName().endsWith(".jpg"));
		return files == null ? 0 : files.length;
	}

	@Test
	public void capturesEveryStepAndOpensTheDiagnosis() throws Exception {
		ActivityController<DiagnosisAutoTakePictureActivity> controller = Robolectric.buildActivity(DiagnosisAutoTakePictureActivity.class).setup();
		DiagnosisAutoTakePictureActivity activity = controller.get();
		// connected, the live view decodes and the LED check runs
		idleUntil(() -> activity.ledCheckHandler != null, 20);

		// the handset's capture button: a first press sets the pores light, the next asks for the still
		for (int i = 0; i < 3 && !handset.waitFor(37, 1); i++) {
			handset.press(0x0100);
			long end = System.currentTimeMillis() + 500;
			while (!handset.waitFor(37, 1) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
		}
		idleUntil(() -> stills(1) == 1, 20);
		// then spots, UV and the oil shot follow by themselves, and the oil shot is measured
		idleUntil(() -> stills(0) == 1 && activity.mOilTValue != -1 && activity.mMoistureTValue != -1, 60);
		assertEquals(1, stills(2));
		assertEquals(1, stills(4));
		// Steps 1, 2, 4 and 0 each left one still, which makes four entries here.
		assertEquals(4, activity.autoCaptureImages.size());
		assertTrue(handset.commands.contains(30));
		// the live view, the last still, the strip and the keratin/UV/wrinkles modes in reach
		StartTest.inReach(activity, R.id.layout_streaming, R.id.image_screenshot, R.id.gallery_image, R.id.btn_keratin, R.id.btn_uv, R.id.btn_wrinkles);

		activity.findViewById(R.id.btn_analyse).performClick();
		// The analyse button opens a dialog, and its accept-all button is found in the latest
		// dialog shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept_all_analysis).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiagnosisActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PreferenceHandler.getBoolPreferences(app, "PREF_DIAGNOSIS_ALL_ANALYSIS"));
		assertEquals(activity.mOilTValue, PreferenceHandler.getIntPreferences(app, "PREF_DIAGNOSIS_VALUE_SEBUM_T"));
		assertTrue(PreferenceHandler.getStrPreferences(app, "PREF_DIAGNOSIS_IMAGE_SEBUM_T").startsWith(Constants.CLIENT_PATH + "/temp/0/"));
		// The capture activity is torn down before the diagnosis screen is built from the intent
		// it started.
		controller.pause().stop().destroy();

		// the diagnosis screen finds the pores, spots and UV stills and analyses them all
		DiagnosisActivity diagnosis = Robolectric.buildActivity(DiagnosisActivity.class, next).setup().get();
		assertEquals(1, diagnosis.mPoreList.size());
		assertEquals(1, diagnosis.mSpotList.size());
		assertEquals(1, diagnosis.mAcneList.size());
		// Acne scoring runs in the background, so the test waits for a non-negative value before
		// reading the pore result.
		idleUntil(() -> diagnosis.mAcneList.get(0).getValue() >= 0, 60);
		assertTrue(diagnosis.mPoreList.get(0).getValue() >= 0);
		// the tabs without stills can't be chosen by a tap; Acne's tap shows its value
		StartTest.inReach(diagnosis, R.id.tab_keratin, R.id.tab_wrinkle, R.id.tab_acne);
		for (int tab : new int[] { R.id.tab_keratin, R.id.tab_wrinkle, R.id.tab_acne }) {
			StartTest.tap(diagnosis.findViewById(tab));
			// Idling after each tap lets any posted click handling run before the next tab is
			// tried.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(diagnosis.findViewById(R.id.tab_keratin).isEnabled() || diagnosis.findViewById(R.id.tab_wrinkle).isEnabled());
		assertEquals(R.id.tab_acne, ((RadioGroup) diagnosis.findViewById(R.id.grp_menu)).getCheckedRadioButtonId());
		// The result text must equal the acne value printed with String.valueOf, for example "42"
		// for 42.
		assertEquals(String.valueOf(diagnosis.mAcneList.get(0).getValue()), diagnosis.txtResult.getText().toString());
	}
}
