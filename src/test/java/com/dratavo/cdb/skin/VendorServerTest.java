/*
 * Runs the app's server calls against VendorServerStub. The stub serves files from the files
 * folder, stores uploads under the uploads folder and records each request as a line in requests.
 * The JVM proxy properties send every plain HTTP request to the stub's port, whatever the host
 * name. AsyncTasks run on a real thread pool while waitFor pumps the main looper, so a test acts
 * on a screen and then waits for a dialog text or status line. setUp also adds the first-start
 * config row that screens expect.
 */
package com.dratavo.cdb.skin;

import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.RecommandDataSet;
import com.dratavo.cdb.skin.setting.SettingsMainActivity;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;
import com.dratavo.cdb.skin.setting.SettingsSendImagetoServerActivity;
import com.dratavo.vendorstub.VendorServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The vendor's servers are the stand-in VendorServerStub, reached through the JVM's HTTP proxy setting. The upload
 * also needs www.device-vendor.example to resolve: surefire's -Djdk.net.hosts.file=src/test/resources/vendor-hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorServerTest {

	/**
	 * A fresh temporary folder per test, removed afterwards, so the served files and uploads never
	 * mix between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private VendorServerStub vendor;
	private File files;
	private File uploads;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartTest.host();
		files = folder.newFolder("files");
		uploads = folder.newFolder("uploads");
		// The port the stub listens on is read back through getPort for the proxy setting.
		vendor = new VendorServerStub(0, files, uploads);
		// http.proxyHost and http.proxyPort are standard JVM networking properties, so plain HTTP
		// connections go to the stub instead of the named host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(vendor.getPort()));
		// AsyncTasks run on real threads in parallel instead of waiting on the paused looper, so
		// network work proceeds while waitFor idles the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		// the config row that IntroActivity makes on first start
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		// A last config id of -1 means no config row exists yet. One is added only then, with the
		// optic number "empty".
		if (db.getLastConfigId() == -1) {
			ConfigDataSet config = new ConfigDataSet();
			config.setOptic_number("empty");
			db.addConfig(config);
		}
		db.close();
	}

	@After
	public void tearDown() {
		// Cleared so later tests in the same JVM do not send their HTTP through a closed proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		vendor.close();
	}

	@Test
	public void activationIsRefusedAndWritesNoLicence() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Dialog validation = ShadowDialog.getLatestDialog();
		EditText optic = (EditText) validation.findViewById(R.id.edit_set_optic);
		ConnectivityManager connectivity = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline check.
		NetworkInfo online = connectivity.getActiveNetworkInfo();

		// bad input is answered on the tablet: no internet first, then the 8-character rule
		shadowOf(connectivity).setActiveNetworkInfo(null);
		optic.setText("dva12345");
		validation.findViewById(R.id.btn_serial_save).performClick();
		// Builds the expected text as the message shows it: the OK label is formatted into the
		// string and the HTML markup is stripped.
		assertNotNull(showing(Html.fromHtml(String.format(intro.getString(R.string.wifi_is_not2), intro.getString(R.string.btnok))).toString()));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		optic.setText("dva1234");
		validation.findViewById(R.id.btn_serial_save).performClick();
		// Dismissed so the wait below can pass only on a new dialog with the same text, since
		// showing ignores dialogs no longer showing.
		showing(intro.getString(R.string.the_optic_number)).findViewById(R.id.btn_dialog_accept).performClick();
		// Both bad inputs were answered locally; nothing reached the server.
		assertTrue(vendor.requests.isEmpty());

		optic.setText("dva12345");
		validation.findViewById(R.id.btn_serial_save).performClick();
		// The server's refusal is answered with the same optic-number message, now after a round
		// trip.
		waitFor(() -> showing(intro.getString(R.string.the_optic_number)) != null, 30);
		assertEquals(1, vendor.requests.size());
		// The stub records method, host and path, then the body. The optic number arrives
		// upper-cased from the lower-case input.
		assertTrue(vendor.requests.get(0).startsWith("POST app.vendor.example/apk/apkInfo.do optic_number=DVA12345&use_date="));
		File storage = Environment.getExternalStorageDirectory();
		// A refusal leaves no licence, usage file or saved serial number behind.
		assertFalse(new File(storage, "System/aes/android.s").exists());
		assertFalse(new File(storage, "System/aes/android.h").exists());
		assertFalse(new File(storage, "system/usage/DVA12345").exists());
		assertEquals("", PreferenceHandler.getStrPreferences(intro, "PREF_SERIAL_NUMBER"));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void adminResetShowsTheRefusal() throws Exception {
		// The reset button opens the same optic-number dialog used for activation.
		SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
		settings.findViewById(R.id.btn_setting_reset).performClick();
		Dialog validation = ShadowDialog.getLatestDialog();
		((EditText) validation.findViewById(R.id.edit_set_optic)).setText("dva12345");
		validation.findViewById(R.id.btn_serial_save).performClick();

		// Waits for the refusal message, matched by its literal text.
		waitFor(() -> showing("RESET 처리가 되지 않았습니다. 다시 확인 바랍니다.") != null, 30);
		assertEquals(1, vendor.requests.size());
		assertTrue(vendor.requests.get(0).startsWith("POST api.example/apk/apkUseReset.do optic_number=DVA12345&"));
		// The reset request carries admin=Y as its last parameter.
		assertTrue(vendor.requests.get(0).endsWith("&admin=Y"));
	}

	@Test
	public void productPackIsDownloadedAndRecorded() throws Exception {
		// Files under the served folder are laid out as host, then path, for the stub to serve.
		File catalog = new File(files, "www.vendor.example/catalog");
		new File(catalog, "pack").mkdirs();
		StringBuilder urls = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			// Zero-padded, so the names run from product01 to product10.
			String name = String.format("product%02d", i);
			Files.write(new File(catalog, "pack/" + name + ".jpg").toPath(), ("image " + i).getBytes());
			urls.append(i > 1 ? "," : "").append("\"" + name + "\":\"http://www.vendor.example/catalog/pack/" + name + ".jpg\"");
		}
		// DVA12345 maps to PACK_A, the only pack given a list of image URLs.
		Files.write(new File(catalog, "products_list.dat").toPath(), ("{\"OPTIC_LIST\":[\"DVA00001\",\"DVA12345\"],"
				+ "\"OPTIC_INFO\":{\"DVA00001\":\"PACK_B\",\"DVA12345\":\"PACK_A\"},\"PACK_A\":{" + urls + "}}").getBytes());

		SettingsProductsMainActivity products = Robolectric.buildActivity(SettingsProductsMainActivity.class).setup().get();
		products.findViewById(R.id.btn_products_download).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.edit_set_optic)).setText("dva12345");
		search.findViewById(R.id.btn_serial_save).performClick();
		waitFor(() -> showing(products.getString(R.string.txt_product_completed_registered)) != null, 30);

		for (int i = 1; i <= 10; i++) {
			File image = new File(Constants.PRODUCTS_SAMPLE_PATH, String.format("product%02d.jpg", i));
			// Byte-for-byte equality shows each image was downloaded whole to the products sample
			// folder.
			assertArrayEquals(("image " + i).getBytes(), Files.readAllBytes(image.toPath()));
		}
		DbSkinAdapter db = DbSkinAdapter.getInstance(products).open();
		RecommandDataSet recommand = db.getRecommand();
		db.close();
		// The recommendation row stores the local paths of the first and tenth downloads.
		assertEquals(Constants.PRODUCTS_SAMPLE_PATH + "/product01.jpg", recommand.getProduct_1());
		assertEquals(Constants.PRODUCTS_SAMPLE_PATH + "/product10.jpg", recommand.getProduct_10());
	}

	@Test
	public void twoImagesAreUploadedAndNotListedAgain() throws Exception {
		// Uploads are stored by the server under this serial number.
		PreferenceHandler.setStrPreferences(RuntimeEnvironment.getApplication(), "PREF_SERIAL_NUMBER", "DVA12345");
		File client = new File(Constants.CLIENT_PATH, "7");
		client.mkdirs();
		File[] images = { new File(client, "7_AB_20240101_101010_1_2_3_4_5.jpg"), new File(client, "7_AB_20240101_101020_1_2_3_4_6.jpg") };
		for (File image : images) {
			// Each file's content is its own name, so each upload can be matched to its source
			// byte for byte.
			Files.write(image.toPath(), image.getName().getBytes());
		}

		SettingsSendImagetoServerActivity send = Robolectric.buildActivity(SettingsSendImagetoServerActivity.class).setup().get();
		TextView status = (TextView) send.findViewById(R.id.txt_folder_status);
		// Waits for the screen's folder scan to report files to send before pressing send.
		waitFor(() -> status.getText().toString().equals(send.getString(R.string.exist_send_image_files)), 30);
		send.findViewById(R.id.btn_send_images).performClick();
		waitFor(() -> status.getText().toString().equals(send.getString(R.string.not_exist_send_image_files_completed)), 30);

		for (File image : images) {
			// The stub keeps each upload under the serial number folder with its original name.
			assertArrayEquals(image.getName().getBytes(), Files.readAllBytes(new File(uploads, "DVA12345/" + image.getName()).toPath()));
		}
		// A fresh screen finds nothing to send, so uploaded images are not offered again.
		SettingsSendImagetoServerActivity again = Robolectric.buildActivity(SettingsSendImagetoServerActivity.class).setup().get();
		TextView againStatus = (TextView) again.findViewById(R.id.txt_folder_status);
		waitFor(() -> againStatus.getText().toString().equals(again.getString(R.string.not_exist_send_image_files)), 30);
	}

	/**
	 * Scans every dialog shown so far, since another dialog may be the latest. Only one still
	 * showing whose text matches counts; dialogs without that text view are skipped, and null
	 * means none.
	 */
	private static Dialog showing(String contents) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) dialog.findViewById(R.id.txt_contents);
			if (dialog.isShowing() && text != null && text.getText().toString().equals(contents)) {
				return dialog;
			}
		}
		return null;
	}
}
