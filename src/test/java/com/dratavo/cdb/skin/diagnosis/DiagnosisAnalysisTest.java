/*
 * Robolectric tests for the diagnosis screens, run by default in a 1280x800 landscape
 * configuration. setUp resets the skin database with one config row, creates TEMP_PATH and sets
 * program mode and client sequence preferences. It then writes two synthetic pores stills into
 * CLIENT_PATH/temp/1, named by DratavoFileNamingRule2019Handler: one flat and one checkered.
 * analyse() picks a pager page, presses analysis and polls through until() for a score, because
 * the analysis finishes asynchronously. The tests cover scoring and saving on back, the 3D dialog
 * and the sample comparison, dragging a crop corner on a phone, and the moisture screen reading
 * from a HandsetStub over a socket.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.devicestub.HandsetStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** J17, J18: analyse the captured images, view them in 3D and beside the samples, save; skin type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosisAnalysisTest {

	/**
	 * Fixed sequence placed in PREF_CLIENT_SEQUENCE; the saved analysis row and its client7 folder
	 * are looked up by it.
	 */
	private static final int CLIENT = 7;
	private Application app;

	@Before
	public void setUp() throws Exception {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		// Only the skin database is deleted here; for the client database the folder is merely
		// created.
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		db.close();
		// the folders IntroActivity makes
		new File(Constants.TEMP_PATH).mkdirs();
		PreferenceHandler.setIntPreferences(app, "PREF_PROGRAM_MODE", 0);
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", CLIENT);
		// two pores stills as the capture screen names them: even skin, and skin with marked pores
		still("0001", false);
		still("0002", true);
	}

	/**
	 * Writes a 640x480 JPEG into temp/1, named from the subject id and the PORES image-set code.
	 * The image is a flat skin tone, plus a checkerboard of darker 16 px squares when mottled is
	 * set. Each 16 px band starts at x 0 or 16 in turn (y 0 starts at 0, y 16 at 16) and steps by
	 * 32. When mottled is false the outer loop never runs.
	 */
	private static void still(String subject, boolean mottled) throws Exception {
		DratavoFileNamingRule2019Handler rule = new DratavoFileNamingRule2019Handler();
		rule.setSubjecID(subject);
		rule.setCameraMode(rule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES));
		File file = new File(Constants.CLIENT_PATH + "/temp/1", rule.getNameNotMoistureValue() + ".jpg");
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xD8B49A));
		g.fillRect(0, 0, 640, 480);
		g.setColor(new Color(0x6A4030));
		for (int y = 0; mottled && y < 480; y += 16) {
			for (int x = (y / 16 % 2) * 16; x < 640; x += 32) g.fillRect(x, y, 16, 16);
		}
		g.dispose();
		ImageIO.write(image, "jpg", file);
	}

	/** Runs the main looper (and its clock) until done holds, about 5 s at most. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// The loop makes at most 250 passes. Each pass advances the looper 100 ms and sleeps 20 ms
		// of real time so background threads can progress. That is about 5 s of wall time and 25 s
		// of looper time.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The final check fails the test if the condition still does not hold when the loop ends.
		assertTrue(done.getAsBoolean());
	}

	private static DiagnosisImageInfo analyse(DiagnosisActivity activity, int page) throws InterruptedException {
		// The page is selected before the click so that the analysis runs on that page's image;
		// mPoreList is indexed by the same page number.
		activity.pager.setCurrentItem(page);
		activity.findViewById(R.id.btn_analysis).performClick();
		DiagnosisImageInfo info = activity.mPoreList.get(page);
		// -1 is the value before scoring, so any other value means the page's analysis has
		// finished.
		until(() -> info.getValue() != -1);
		return info;
	}

	private static int scoreInName(String path) {
		// The score is the eleventh underscore-separated field of the result file name; parseInt
		// throws if that field is not a number.
		return Integer.parseInt(new File(path).getName().split("_")[10]);
	}

	@Test
	public void analysingTwoImagesScoresEachAndBackSavesThem() throws Exception {
		DiagnosisActivity activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		assertEquals(2, activity.pagerAdapter.getCount());

		DiagnosisImageInfo first = analyse(activity, 0);
		DiagnosisImageInfo second = analyse(activity, 1);
		// The result text shows the page analysed last, which is the second one.
		assertEquals(String.valueOf(second.getValue()), activity.txtResult.getText().toString());
		// The subject id leads the file name, so the "0001_" prefix identifies the flat still
		// whichever page it landed on.
		DiagnosisImageInfo even = new File(first.getOrgFileName()).getName().startsWith("0001_") ? first : second;
		DiagnosisImageInfo marked = even == first ? second : first;
		assertTrue(marked.getValue() > even.getValue());
		for (DiagnosisImageInfo info : activity.mPoreList) {
			File result = new File(info.getDiagFileName());
			assertEquals(new File(Constants.CLIENT_PATH, "temp/1/result"), result.getParentFile());
			assertTrue(result.exists());
			assertEquals(info.getValue(), scoreInName(result.getPath()));
		}

		activity.findViewById(R.id.btn_to_back).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		List<AnalysisDataSet> rows = db.getAllDiagnosisList(CLIENT, true);
		db.close();
		assertEquals(1, rows.size());
		// The saved pore score is the integer mean of the two page scores, for example 30 and 45
		// give 37.
		assertEquals((even.getValue() + marked.getValue()) / 2, rows.get(0).getAnalysisPore());
		File saved = new File(Constants.CLIENT_PATH + "/client" + CLIENT + "/" + rows.get(0).getAnalysisSeq() + "/1");
		assertTrue(new File(saved, new File(even.getDiagFileName()).getName()).exists());
		assertTrue(new File(saved, new File(marked.getDiagFileName()).getName()).exists());
		// Back moves the stills out of temp/1; the isFile filter ignores the result subfolder.
		assertEquals(0, new File(Constants.CLIENT_PATH, "temp/1").listFiles(File::isFile).length);
	}

	@Test
	public void poresResultOpensIn3DAndBesideTheSamples() throws Exception {
		// a customer with an age, so the result bar has its average-age marker
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", StartTest.addClient(StartTest.client("Minji", "0101")));
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_AGE", 30);
		DiagnosisActivity activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		DiagnosisImageInfo info = analyse(activity, 0);
		StartTest.inReach(activity, R.id.pager, R.id.txt_result, R.id.txt_result_avr, R.id.txt_value_level, R.id.img_avg_age,
				R.id.indicator, R.id.progress_value, R.id.txt_avg_age, R.id.tab_acne, R.id.tab_keratin, R.id.tab_pore,
				R.id.tab_spots, R.id.tab_wrinkle, R.id.btn_analysis, R.id.btn_3d, R.id.btn_campare, R.id.btn_to_back);

		activity.findViewById(R.id.btn_3d).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(info.getOrgFileName(), intent.getStringExtra("PATH"));
		assertTrue(new File(Constants.TEMP_PATH, "temp_3d.jpg").exists());
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 reports OpenGL
		// ES 2.0. The dialog gets this device configuration before it is built, and the test then
		// expects a renderer.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
		Diagnosis3DDialogActivity dialog = Robolectric.buildActivity(Diagnosis3DDialogActivity.class, intent).setup().get();
		assertNotNull(dialog.renderer);
		dialog.findViewById(R.id.btn_3d).performClick();
		assertEquals(dialog.glSurfaceView, dialog.surfaceContainer.getChildAt(0));

		// the samples IntroActivity copies out of the assets
		new File(Constants.SAMPLEPATH).mkdirs();
		// Without these copies SAMPLEPATH would be empty for the sample screen's eight-sample
		// pager.
		for (String name : app.getAssets().list("sample")) {
			try (InputStream in = app.getAssets().open("sample/" + name)) {
				Files.copy(in, new File(Constants.SAMPLEPATH, name).toPath());
			}
		}
		activity.findViewById(R.id.btn_campare).performClick();
		DiagnosisSampleSelectActivity compare = Robolectric.buildActivity(DiagnosisSampleSelectActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(2, compare.customerAdapter.getCount());
		assertEquals(8, compare.sampleAdapter.getCount());
		TextView description = compare.findViewById(R.id.txt_description);
		// The description follows the pager: page 0 shows the text of sample 1, page 3 sample 4
		// and page 7 sample 8.
		assertEquals(app.getString(R.string.sample_pore_1), description.getText().toString());
		compare.samplePager.setCurrentItem(3);
		assertEquals(app.getString(R.string.sample_pore_4), description.getText().toString());
		compare.samplePager.setCurrentItem(7);
		assertEquals(app.getString(R.string.sample_pore_8), description.getText().toString());
		// a grade button shows its sample with that sample's text
		compare.findViewById(R.id.btn_wrinkle_3).performClick();
		// As asserted, this grade button shows the sixth pore sample, not the third.
		assertEquals(app.getString(R.string.sample_pore_6), description.getText().toString());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-port-mdpi")
	public void onAPhoneACropCornerFollowsItsDragWhileTheButtonsScrollThePage() throws Exception {
		// The still is copied into temp/3 so that the wrinkle tab has an image to crop.
		File wrinkles = new File(Constants.CLIENT_PATH + "/temp/3");
		wrinkles.mkdirs();
		File pores = new File(Constants.CLIENT_PATH + "/temp/1").listFiles()[0];
		Files.copy(pores.toPath(), new File(wrinkles, pores.getName()).toPath());
		DiagnosisActivity activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		StartTest.tap(activity.findViewById(R.id.tab_wrinkle));
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btn_analysis).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WrinkleView crop = activity.wrinkleView;
		assertTrue(crop.isShown());
		// four taps place the corners; a drag on one moves it with the finger and the mask is drawn again
		int[] at = new int[2];
		crop.getLocationInWindow(at);
		View window = crop.getRootView();
		// Each corner is a down and up pair at an offset inside the crop view, shifted by the
		// view's window position.
		for (int[] corner : new int[][] { { 40, 40 }, { 200, 40 }, { 200, 300 }, { 40, 300 } }) {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + corner[0], at[1] + corner[1], 0));
			}
		}
		View page = activity.findViewById(R.id.pager);
		while (!(page instanceof ScrollView)) page = (View) page.getParent();
		int scrolled = page.getScrollY();
		StartTest.drag(window, at[0] + 200, at[1] + 300, 40);
		// The expected corner y is 300, minus the scaled touch slop, minus 1, minus the 40 px
		// drag; with a slop of 8 that gives 251.
		int y = 300 - ViewConfiguration.get(activity).getScaledTouchSlop() - 1 - 40;
		assertTrue(Arrays.toString(crop.getPoint()), Arrays.toString(crop.getPoint()).contains("200, " + y));
		assertTrue(crop.drawEnabled);
		// While the finger moves a corner the page must not scroll.
		assertEquals(scrolled, page.getScrollY());
		// beside the image a drag scrolls the page
		StartTest.drag(activity.findViewById(R.id.btn_analysis), 40);
		assertEquals(scrolled + 40, page.getScrollY());
	}

	@Test
	public void moistureScreenShowsTheHandsetReading() throws Exception {
		// Port 0 lets the stub take a free local port; the system properties below point the app's
		// socket at that host and port.
		HandsetStub handset = new HandsetStub(0);
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(handset.getPort()));
		try {
			// Drops any connection left by an earlier test so the screen connects to this stub.
			ClientSocket.disconnect();
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			// The connected network's SSID is set to the handset's name before the screen opens.
			shadowOf(wifi).setSSID("CID0001");
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			DiagnosisMositureOnlyActivity activity = Robolectric.buildActivity(DiagnosisMositureOnlyActivity.class).setup().get();
			// Waits until the stub has received command 4, sent by the screen once it has
			// connected; the commands list is read under its own lock.
			until(() -> {
				synchronized (handset.commands) {
					return handset.commands.contains(4);
				}
			});

			activity.findViewById(R.id.img_cheek).performClick();
			PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_AGE", 30);
			activity.messageHandler.sendEmptyMessage(activity.messageWhatStart);
			// The cheek area was picked and the age set before the start message, so the reading
			// is stored as a cheek value.
			until(() -> !activity.cheekValues.isEmpty());
			// the handset's 9000 is 50 on the norm scale
			assertEquals("50", activity.cheekResultText.getText().toString());
			assertEquals("50", activity.cheekAvgText.getText().toString());
			assertEquals("58", activity.cheekElasticityText.getText().toString());
			// the cancel's fields stay empty beside the reading
			assertEquals("", activity.cheekMoistureText.getText().toString());
			assertTrue(activity.eyeValues.isEmpty());
			// the elasticity of each reading follows the age; the average covers both readings
			PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_AGE", 80);
			activity.messageHandler.sendEmptyMessage(activity.messageWhatStart);
			until(() -> activity.cheekValues.size() == 2);
			// At age 80 the same reading gives elasticity 38. The average elasticity then covers
			// both readings: (58 + 38) / 2 = 48.
			assertEquals("38", activity.cheekElasticityText.getText().toString());
			assertEquals("48", activity.cheekAvgElasticityText.getText().toString());
		} finally {
			// Disconnecting and closing the stub in finally keeps a failed test from leaving a
			// socket or port open for the next one.
			ClientSocket.disconnect();
			handset.close();
		}
	}
}
