/*
 * Tests program selection and manual capture in DiagnosisTakePictureActivity against a local
 * HandsetStub whose port is placed in system properties. setUp resets the databases, adds a
 * default config and drops any leftover connection before a new stub is started. press imitates
 * the capture button by handling message 2 directly on the activity's handler. startCapture
 * reports the SSID, sets program mode 0 and returns once the stub has recorded command 4. diagnose
 * picks a client from the customer list. The tests then follow quick diagnosis, the program
 * buttons, and a full pores/spots/moisture/sebum capture into analysis. They also cover a
 * phone-layout grid scroll, back with save, and repeated light switches. The stub's commands list
 * is always read under a lock on the list itself.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** J15, J16: choose a program, then capture stills and moisture with the handset stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosisCaptureTest {

	private Application app;
	private HandsetStub handset;

	@Before
	public void setUp() throws Exception {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbAdapter.DATABASE_NAME));
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		db.close();
		// A connection left over from an earlier test is dropped before the new stub starts.
		ClientSocket.disconnect();
		handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(handset.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		ClientSocket.disconnect();
		handset.close();
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// Every wait through this helper allows 15 seconds.
		StartTest.waitFor(done, 15);
	}

	/**
	 * The capture button. The LED check turns the light off while the picture stays still; a press then only turns it
	 * back on, so a person presses again.
	 */
	private static void press(DiagnosisTakePictureActivity activity) {
		// Idling first applies pending main-thread work, so the LED state read next is current.
		shadowOf(Looper.getMainLooper()).idle();
		boolean lit = DiagnosisTakePictureActivity.isLedInUse(activity);
		activity.mHandler.handleMessage(activity.mHandler.obtainMessage(2));
		// A second message is sent only when the light was off and the first message switched it
		// on. One call therefore always ends with a capture request.
		if (!lit && DiagnosisTakePictureActivity.isLedInUse(activity)) {
			activity.mHandler.handleMessage(activity.mHandler.obtainMessage(2));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean handsetGot(int cmd) {
		// Locked on the list itself because the stub adds commands while the test reads them.
		synchronized (handset.commands) {
			return handset.commands.contains(cmd);
		}
	}

	/** The tablet joined the handset's Wi-Fi; the capture screen connects and starts the live view. */
	private ActivityController<DiagnosisTakePictureActivity> startCapture() throws InterruptedException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CID0001");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Program mode 0 is written before the activity is built, so onCreate sees it.
		PreferenceHandler.setIntPreferences(app, "PREF_PROGRAM_MODE", 0);
		ActivityController<DiagnosisTakePictureActivity> activity = Robolectric.buildActivity(DiagnosisTakePictureActivity.class).setup();
		until(() -> handsetGot(4));
		return activity;
	}

	/** Picks the customer in the customer list and taps its diagnose button. */
	private void diagnose(int client) throws InterruptedException {
		RegisterMainActivity list = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		list.findViewById(R.id.btn_search).performClick();
		// The search must list exactly two clients. The row is chosen by comparing the first row's
		// sequence with the wanted client, otherwise row 1 is used.
		StartTest.waitFor(() -> list.listAdapter.getCount() == 2, 15);
		int row = ((RegisterCKBClient2DataSet) list.listAdapter.getItem(0)).getClient2Seq() == client ? 0 : 1;
		// getView with a null convertView builds a fresh row view whose click selects that client.
		list.listAdapter.getView(row, null, list.clientListView).findViewById(R.id.layout_list_row).performClick();
		list.findViewById(R.id.btn_diagnosis_auto_analyze).performClick();
		assertEquals(DiagnosisSelectProgramActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	private static ProgramsDataSet program(String name, int pores, int spots) {
		// Only name, pores and spots are set; every other field keeps its default.
		ProgramsDataSet p = new ProgramsDataSet();
		p.setProgramsName(name);
		p.setProgramsPores(pores);
		p.setProgramsSpots(spots);
		return p;
	}

	@Test
	public void quickDiagnosisStoresTheFitzpatrickCodeAndOpensTheCapture() {
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		ConfigDataSet config = db.getConfig();
		// The optic number is set to the same value as the SSID used elsewhere in these tests.
		config.setOptic_number("CID0001");
		db.updateConfig(config);
		db.close();
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 0);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_quick_diagnosis).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_female).performClick();
		// the age picker's button takes the year shown
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_fitzpatrick5).performClick();

		// The fifth Fitzpatrick button stores the code "F5".
		assertEquals("F5", PreferenceHandler.getStrPreferences(app, "PREF_CLIENT_SKINCOLOR"));
		assertEquals(DiagnosisTakePictureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void programButtonsOpenTheCaptureScreenWithTheirProgram() {
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addPrograms(program("Pores", 1, 0));
		// addPrograms returns a long id, narrowed to int to compare with the stored preference.
		int spotsOnly = (int) db.addPrograms(program("Spots", 0, 1));
		db.close();

		// newest first
		DiagnosisSelectProgramActivity select = Robolectric.buildActivity(DiagnosisSelectProgramActivity.class).setup().get();
		assertEquals("Spots", select.customButton1.getText().toString());
		assertEquals("Pores", select.customButton2.getText().toString());
		assertEquals(View.VISIBLE, select.customButton2.getVisibility());
		// Only two programs exist, so the third custom button stays hidden.
		assertEquals(View.GONE, select.customButton3.getVisibility());

		select.findViewById(R.id.btn_diagnosis_select_start_cleansing).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(DiagnosisTakePictureActivity.class.getName(), next.getComponent().getClassName());
		DiagnosisTakePictureActivity capture = Robolectric.buildActivity(DiagnosisTakePictureActivity.class, next).setup().get();
		assertEquals(app.getString(R.string.lblcleansing), ((TextView) capture.findViewById(R.id.txt_title)).getText().toString());

		select = Robolectric.buildActivity(DiagnosisSelectProgramActivity.class).setup().get();
		select.findViewById(R.id.btn_diagnosis_select_start_selectable).performClick();
		select.findViewById(R.id.btn_diagnosis_select_custom_1).performClick();
		// custom_1 holds the newest program, so its sequence is the spots-only program's id.
		assertEquals(spotsOnly, PreferenceHandler.getIntPreferences(app, "PREF_PROGRAM_SEQUENCE"));
		capture = Robolectric.buildActivity(DiagnosisTakePictureActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals(app.getString(R.string.lblmanual), ((TextView) capture.findViewById(R.id.txt_title)).getText().toString());
		// The spots-only program has pores 0, so the pores button is gone and the spots button is
		// shown.
		assertEquals(View.GONE, capture.findViewById(R.id.layout_btn_pores).getVisibility());
		assertEquals(View.VISIBLE, capture.findViewById(R.id.layout_btn_spots).getVisibility());
	}

	@Test
	public void stillsOfTwoModesAndAMoistureReadingGoToTheAnalysis() throws Exception {
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 0);
		DiagnosisTakePictureActivity activity = startCapture().get();
		DratavoFileNamingRule2019Handler rule = new DratavoFileNamingRule2019Handler();

		// pores: white light, then the capture command; the still lands in temp/1
		activity.findViewById(R.id.btn_pores).performClick();
		// The waits use the stub's LED array: index 2 on and index 0 off after choosing pores.
		until(() -> handset.led[2] == 1 && handset.led[0] == 0);
		press(activity);
		// The same list is polled below, so it is the list the activity updates, not a snapshot.
		List<String> pores = DiagnosisTakePictureActivity.getPoreImagePaths(activity);
		until(() -> pores.size() == 1);
		// the handset button puts the still away; a tap on it in the strip shows it again, Delete removes it
		StartTest.inReach(activity, R.id.layout_streaming, R.id.gallery_image, R.id.btn_delete, R.id.btn_mf);
		// This press puts the still away instead of taking another one.
		press(activity);
		until(() -> !activity.findViewById(R.id.image_screenshot).isShown());
		// no frames are drawn here, so the shine panel's 300 ms slide-out (which takes touches while it runs) is ended by hand
		activity.findViewById(R.id.layout_shine).clearAnimation();
		StartTest.tap(((ViewGroup) activity.findViewById(R.id.gallery_image)).getChildAt(0));
		until(() -> activity.findViewById(R.id.image_screenshot).isShown());
		activity.findViewById(R.id.btn_delete).performClick();
		// Delete removes the path from the same live list.
		assertTrue(pores.isEmpty());
		// manual focus opens; the next press takes the still again
		activity.findViewById(R.id.btn_mf).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StartTest.inReach(activity, R.id.btn_mf_select, R.id.btn_mf_plus);
		press(activity);
		until(() -> pores.size() == 1);
		File pore = new File(pores.get(0));
		assertEquals(new File(Constants.CLIENT_PATH, "temp/1"), pore.getParentFile());
		// The name without ".jpg" split on "_" must give 15 fields, and field 9 must equal the
		// rule's pores image-set code.
		String[] fields = pore.getName().replace(".jpg", "").split("_");
		assertEquals(15, fields.length);
		assertEquals(rule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES), fields[9]);
		BufferedImage still = ImageIO.read(pore);
		// The saved still keeps the 640 by 480 frame size.
		assertEquals(640, still.getWidth());
		assertEquals(480, still.getHeight());

		// spots: polarised light, temp/2
		activity.findViewById(R.id.btn_spots).performClick();
		until(() -> handset.led[0] == 1 && handset.led[2] == 0);
		press(activity);
		List<String> spots = DiagnosisTakePictureActivity.getSpotImagePaths(activity);
		until(() -> spots.size() == 1);
		assertEquals(new File(Constants.CLIENT_PATH, "temp/2"), new File(spots.get(0)).getParentFile());
		assertEquals(480, ImageIO.read(new File(spots.get(0))).getHeight());

		// moisture on the T zone: the handset's reading 9000 is 50 on the norm scale
		activity.findViewById(R.id.btn_moisture).performClick();
		activity.findViewById(R.id.btn_shine_capture_t).performClick();
		press(activity);
		until(() -> activity.moistureValueT > 0);
		assertEquals(50, activity.moistureValueT);
		StartTest.inReach(activity, R.id.btn_shine_capture_t, R.id.btn_shine_capture_u, R.id.chk_moisture_t, R.id.chk_moisture_u,
				R.id.chk_sebum_t, R.id.chk_sebum_u);

		// sebum on the T zone: its live view tapped, its still analysed; result image, graphs and advice in reach
		activity.findViewById(R.id.chk_moisture_t).performClick();
		StartTest.inReach(activity, R.id.layout_streaming_sebum_t, R.id.layout_streaming_sebum_u);
		activity.findViewById(R.id.layout_streaming_sebum_t).performClick();
		press(activity);
		until(() -> activity.sebumValueT > 0);
		StartTest.inReach(activity, R.id.img_sebum_t_result, R.id.img_sebum_u_result, R.id.graph_shine, R.id.graph_skintype,
				R.id.txt_shine_desc, R.id.txt_advice_shine_t);

		activity.findViewById(R.id.btn_analyse).performClick();
		assertEquals(50, PreferenceHandler.getIntPreferences(app, "PREF_DIAGNOSIS_VALUE_MOISTURE_T"));
		// The U zone was never measured, so its preference stays -1.
		assertEquals(-1, PreferenceHandler.getIntPreferences(app, "PREF_DIAGNOSIS_VALUE_MOISTURE_U"));
		// A second file exists next to the pore still, with "_TR50" inserted before ".jpg", for
		// example "a.jpg" becoming "a_TR50.jpg".
		assertTrue(new File(pore.getPath().replace(".jpg", "_TR50.jpg")).exists());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiagnosisActivity.class.getName(), next.getComponent().getClassName());

		// all-analysis is set, so the analysis screen scores both stills by itself
		DiagnosisActivity analysis = Robolectric.buildActivity(DiagnosisActivity.class, next).setup().get();
		// Up to 50 rounds of 200 ms looper time while the spot value is still -1. The loop ends
		// without failing; the file checks below decide the result.
		for (int i = 0; i < 50 && analysis.mSpotList.get(0).getValue() == -1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertTrue(new File(analysis.mPoreList.get(0).getDiagFileName()).exists());
		assertTrue(new File(analysis.mSpotList.get(0).getDiagFileName()).exists());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-port-mdpi")
	public void onAPhoneAFingerOnTheStillsGridScrollsTheGridToTheSixthStill() throws Exception {
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 0);
		// This test runs on a portrait phone layout, set by the method's Config qualifiers.
		DiagnosisTakePictureActivity activity = startCapture().get();
		activity.findViewById(R.id.btn_pores).performClick();
		until(() -> handset.led[2] == 1);
		List<String> pores = DiagnosisTakePictureActivity.getPoreImagePaths(activity);
		// six stills, each taken and put away by the handset button
		for (int i = 1; i <= 6; i++) {
			// Copied because the lambda below needs an effectively final value, and the loop
			// variable changes.
			int taken = i;
			press(activity);
			until(() -> pores.size() == taken);
			press(activity);
			until(() -> !activity.findViewById(R.id.image_screenshot).isShown());
			// a second later, as a still's name holds its time
			Thread.sleep(1000);
		}
		// The shine panel's slide-out animation is ended so it does not take the drag and tap.
		activity.findViewById(R.id.layout_shine).clearAnimation();
		// the sixth still, brought in by a finger on the grid, is picked and deleted
		StartTest.dragGridAndTapTheSixthStill(activity);
		StartTest.waitFor(() -> activity.findViewById(R.id.image_screenshot).isShown(), 2);
		// Read before the delete, because the delete removes it from the list.
		String sixth = pores.get(5);
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals(5, pores.size());
		// The still must be gone both from disk and from the activity's list.
		assertTrue(!new File(sixth).exists() && !pores.contains(sixth));
	}

	@Test
	public void backSavesTheReadingWithoutAnalysis() throws Exception {
		// Two clients are added: the first with gender "1" and skin color F2, the second with F5.
		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0101");
		c.setClient2Gender("1");
		c.setClient2Age(30);
		c.setClient2SkinColor("F2");
		int client = StartTest.addClient(c);
		RegisterCKBClient2DataSet d = StartTest.client("Dara", "0102");
		d.setClient2Age(30);
		d.setClient2SkinColor("F5");
		int dark = StartTest.addClient(d);
		// Dara (F5) picked from the list after Minji (F2) was saved: the dark-skin light
		PreferenceHandler.setStrPreferences(app, "PREF_CLIENT_SKINCOLOR", "F2");
		diagnose(dark);
		ActivityController<DiagnosisTakePictureActivity> other = startCapture();
		other.get().findViewById(R.id.btn_pores).performClick();
		// For the F5 client, LED index 4 must read 100.
		until(() -> handset.led[2] == 1 && handset.led[4] == 100);
		// The first capture screen is destroyed before the second client is chosen.
		other.pause().stop().destroy();
		// then Minji picked after Dara: the standard light
		diagnose(client);
		// The stub now reports 5400, which the saved row must show as moisture 70 in the U zone.
		handset.moisture = 5400;
		DiagnosisTakePictureActivity activity = startCapture().get();
		activity.findViewById(R.id.btn_pores).performClick();
		// For the F2 client, LED index 4 must read 80.
		until(() -> handset.led[2] == 1 && handset.led[4] == 80);

		activity.findViewById(R.id.btn_moisture).performClick();
		activity.findViewById(R.id.btn_shine_capture_u).performClick();
		press(activity);
		until(() -> activity.moistureValueU > 0);
		// sebum on the U zone by a tap on its live view: the U advice needs both U readings
		activity.findViewById(R.id.chk_moisture_u).performClick();
		activity.findViewById(R.id.layout_streaming_sebum_u).performClick();
		press(activity);
		until(() -> activity.sebumValueU > 0);
		StartTest.inReach(activity, R.id.layout_streaming_sebum_u, R.id.img_sebum_u_result, R.id.txt_advice_shine_u);

		activity.findViewById(R.id.btn_to_back).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_accept).performClick();
		// Accepting the back dialog starts the next activity, so the test waits until one has been
		// started before reading it.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertEquals(DiagnosisSelectProgramActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// Exactly one saved diagnosis row exists for the F2 client.
		List<AnalysisDataSet> rows = db.getAllDiagnosisList(client, true);
		db.close();
		assertEquals(1, rows.size());
		assertEquals(70, rows.get(0).getAnalysisMoisture_u());
		// Unmeasured values in the saved row are stored as -1.
		assertEquals(-1, rows.get(0).getAnalysisMoisture_t());
		assertEquals(-1, rows.get(0).getAnalysisPore());
	}

	@Test
	public void spotsAndAcneChosenTwentyTimesEachSendFocusAndLight() throws Exception {
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 0);
		DiagnosisTakePictureActivity activity = startCapture().get();
		for (int i = 0; i < 20; i++) {
			activity.findViewById(R.id.btn_pores).performClick();
			until(() -> handset.led[2] == 1 && handset.led[0] == 0 && handset.led[3] == 0);
			// spots: polarised light; acne: UV light
			boolean spots = i % 2 == 0;
			activity.findViewById(spots ? R.id.btn_spots : R.id.btn_uv).performClick();
			until(() -> handset.led[2] == 0 && handset.led[spots ? 0 : 3] == 1);
			// Each round must add exactly one command 38. The pores clicks therefore add none, so
			// after round i the count is i + 1, for example 20 after the last round.
			assertEquals(i + 1, focusCommands());
		}
		// The last round, i = 19, is odd, so UV is active and the still lands in the UV list.
		press(activity);
		List<String> acne = DiagnosisTakePictureActivity.getUvImagePaths(activity);
		until(() -> acne.size() == 1);
	}

	private long focusCommands() {
		synchronized (handset.commands) {
			// Counts command 38 under the same lock used for every other read of the commands
			// list.
			return handset.commands.stream().filter(cmd -> cmd == 38).count();
		}
	}
}
