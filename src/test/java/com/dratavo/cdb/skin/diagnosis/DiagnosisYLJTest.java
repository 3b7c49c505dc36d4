/*
 * Drives the YLJ flow end to end under Robolectric. The capture activity reaches a HandsetStub
 * over loopback, using a port handed over through the device.host and device.port system
 * properties. It takes a spots still, a wrinkles still and a T-zone moisture reading, then opens
 * DiagnosisYLJActivity. That activity computes spot and wrinkle values and, on back, stores one
 * analysis row with the stills under the client's folder. setUp resets both databases, writes a
 * Japanese config and adds a client before every test, and tearDown drops the socket and closes
 * the handset if one was opened.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The YLJ set: capture through the handset, analysis, the stored analysis; and the YLJ product dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosisYLJTest {

	private Application app;
	/**
	 * Opened only by the capture test, so tearDown closes it only when set.
	 */
	private HandsetStub handset;
	/**
	 * Sequence of the client row added in setUp; the capture test passes it on through
	 * PREF_CLIENT_SEQUENCE and reads the stored analysis back by it.
	 */
	private int client;

	@Before
	public void setUp() throws Exception {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		// The parent folder must exist before the database file is deleted and later reopened;
		// deleting both files gives each test empty databases.
		new File(DbSkinAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbAdapter.DATABASE_NAME));
		// getConfig only has a row to edit after addConfig; the product dialog test depends on the
		// ja language through its _ja file name.
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		config.setLanguage("ja");
		db.updateConfig(config);
		db.close();

		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0101");
		c.setClient2SkinColor("XX");
		client = StartTest.addClient(c);
	}

	@After
	public void tearDown() throws Exception {
		ClientSocket.disconnect();
		if (handset != null) handset.close();
	}

	/**
	 * Polls the condition, advancing the main looper 100 ms of virtual time and sleeping 20 ms of
	 * real time per round so work on other threads can progress; e.g. seconds = 10 sets a deadline
	 * 10000 ms ahead, after which the assertion fails with "timed out".
	 */
	private static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static int stills(String folder) {
		// Counts only .jpg files directly in the folder; a missing folder makes listFiles return
		// null, so the result is 0 and the caller's assertion fails on the count instead of
		// throwing.
		File[] files = new File(folder).listFiles(f -> f.getName().endsWith(".jpg"));
		return files == null ? 0 : files.length;
	}

	private int shots() {
		// Holds the list's monitor while iterating, so an append that locks the same list cannot
		// interleave with the count.
		synchronized (handset.commands) {
			int n = 0;
			for (int cmd : handset.commands) if (cmd == 37) n++;
			return n;
		}
	}

	// The handset's capture button, pressed until the still is asked for; then the still is saved and listed
	private void shoot(BooleanSupplier listed) throws Exception {
		// Baseline taken before pressing; up to three presses are tried, each waiting at most 500
		// ms for a new code 37, so a press made before the screen is ready gets another try.
		int shots = shots();
		for (int i = 0; i < 3 && shots() == shots; i++) {
			handset.press(0x0100);
			long end = System.currentTimeMillis() + 500;
			while (shots() == shots && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
		}
		// Saving and listing the still come after the handset's command arrives, so the caller's
		// condition is awaited separately, for up to 10 s.
		idleUntil(listed, 10);
	}

	@Test
	public void capturedSetIsAnalysedAndStored() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The shadow WifiManager must report SSID CID0001 before the activity is built.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CID0001");
		shadowOf(wifi).setConnectionInfo(info);
		handset = new HandsetStub(0);
		// The stub's port, read back with getPort, and the loopback host must be set before
		// setup() builds the activity.
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(handset.getPort()));
		// as MainActivity.showAgeYearDialog leaves them for a stored analysis
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_AGE", 25);
		PreferenceHandler.setIntPreferences(app, "PREF_PROGRAM_MODE", 1);
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", client);
		PreferenceHandler.setBoolPreferences(app, "PREF_HISTORY_MODE", false);
		Intent start = new Intent(app, DiagnosisTakePictureForYLJActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		ActivityController<DiagnosisTakePictureForYLJActivity> controller = Robolectric.buildActivity(DiagnosisTakePictureForYLJActivity.class, start).setup();
		DiagnosisTakePictureForYLJActivity capture = controller.get();
		// ledCheckHandler stays null until the activity has finished its start-up, so the buttons
		// are not pressed earlier.
		idleUntil(() -> capture.ledCheckHandler != null, 20);

		capture.findViewById(R.id.btn_spots).performClick();
		shoot(() -> capture.spotImagePaths.size() == 1);
		StartTest.inReach(capture, R.id.layout_streaming, R.id.btn_delete, R.id.gallery_image);
		capture.findViewById(R.id.btn_wrinkles).performClick();
		shoot(() -> capture.wrinkleImagePaths.size() == 1);
		// Each kind of still lands in its own temp subfolder: 2 for spots, 3 for wrinkles.
		assertEquals(1, stills(Constants.CLIENT_PATH + "/temp/2"));
		assertEquals(1, stills(Constants.CLIENT_PATH + "/temp/3"));

		// moisture on the T zone: the capture button asks the handset for a reading
		capture.findViewById(R.id.btn_moisture).performClick();
		capture.findViewById(R.id.btn_shine_moisture).performClick();
		capture.findViewById(R.id.btn_shine_capture_t).performClick();
		handset.press(0x0100);
		// moistureValueT stays -1 until a reading arrives.
		idleUntil(() -> capture.moistureValueT != -1, 10);
		int moisture = capture.moistureValueT;

		// the shine texts (empty until both zones are read) lie between the T advice row and Analyze moisture
		StartTest.inReach(capture, R.id.graph_shine, R.id.layout_moisture_desc_t, R.id.btn_analyze_moisture);
		assertTrue(capture.findViewById(R.id.btn_analyze_moisture).isEnabled());
		capture.findViewById(R.id.btn_analyze_moisture).performClick();
		// Accepting all analyses in the dialog is what records the start of DiagnosisYLJActivity
		// checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept_all_analysis).performClick();
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(DiagnosisYLJActivity.class.getName(), next.getComponent().getClassName());
		// The T-zone value travels to the analysis screen through preferences, not the intent.
		assertEquals(moisture, PreferenceHandler.getIntPreferences(app, "PREF_DIAGNOSIS_VALUE_MOISTURE_T"));
		// Tears the capture activity down before the analysis activity is built from the recorded
		// intent.
		controller.pause().stop().destroy();

		DiagnosisYLJActivity ylj = Robolectric.buildActivity(DiagnosisYLJActivity.class, next).setup().get();
		// One list entry per still; each value stays negative until its analysis finishes, hence
		// the 60 s wait.
		assertEquals(1, ylj.spotList.size());
		assertEquals(1, ylj.wrinkleList.size());
		idleUntil(() -> ylj.spotList.get(0).getValue() >= 0 && ylj.wrinkleList.get(0).getValue() >= 0, 60);
		int spot = ylj.spotList.get(0).getValue();
		int wrinkle = ylj.wrinkleList.get(0).getValue();
		// the spots tab, chosen first, shows no wrinkle result
		assertEquals("", ((TextView) ylj.findViewById(R.id.txt_wrinkle_result)).getText().toString());
		// after a tab switch the results, the bar and its average-age marker are in reach
		ylj.findViewById(R.id.tab_wrinkle).performClick();
		// Runs the tab switch's posted work before the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		StartTest.inReach(ylj, R.id.pager, R.id.tab_spots, R.id.tab_wrinkle, R.id.txt_result, R.id.txt_result_avr,
				R.id.txt_value_level, R.id.img_avg_age, R.id.indicator, R.id.progress_value,
				R.id.txt_avg_age, R.id.btn_to_back);

		ylj.findViewById(R.id.btn_to_back).performClick();
		// The back button stores the analysis, starts RegisterMainActivity and finishes.
		idleUntil(() -> ylj.isFinishing(), 10);
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(ylj).getNextStartedActivity().getComponent().getClassName());
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		ArrayList<AnalysisDataSet> stored = db.getAllDiagnosisList(client, true);
		db.close();
		assertEquals(1, stored.size());
		AnalysisDataSet analysis = stored.get(0);
		assertEquals(moisture, analysis.getAnalysisMoisture_t());
		assertEquals(spot, analysis.getAnalysisSpot());
		assertEquals(wrinkle, analysis.getAnalysisWrinkle());
		// e.g. client 1 with analysis sequence 4 gives CLIENT_PATH/client1/4, holding subfolders 2
		// and 3 like the temp folders above.
		String folder = Constants.CLIENT_PATH + "/client" + client + "/" + analysis.getAnalysisSeq();
		assertEquals(1, stills(folder + "/2"));
		assertEquals(1, stills(folder + "/3"));
	}

	@Test
	public void productDialogShowsTheResultsProductInTheConfigLanguage() throws Exception {
		new File(Constants.PRODUCTS_YLJ_PATH).mkdirs();
		// Products03_ja.jpg pairs result 3 with the ja config; the 60 px width identifies this
		// bitmap when it is shown.
		try (FileOutputStream out = new FileOutputStream(Constants.PRODUCTS_YLJ_PATH + "/Products03_ja.jpg")) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PreferenceHandler.setIntPreferences(app, "Result", 3);

		RecommandProductYLJDialogActivity dialog = Robolectric.buildActivity(RecommandProductYLJDialogActivity.class).setup().get();

		BitmapDrawable shown = (BitmapDrawable) dialog.imageView.getDrawable();
		assertNotNull(shown);
		assertEquals(60, shown.getBitmap().getWidth());
	}
}
