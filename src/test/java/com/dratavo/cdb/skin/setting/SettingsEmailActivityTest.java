/*
 * Drives the email settings screen under Robolectric against a GreenMail SMTP server running in
 * the same process. setUp resets the skin database to one config row, starts the server on a free
 * port with one mailbox user, fakes a connected Wi-Fi network and registers one app that accepts
 * shared images. The first test types the server's host, port and login, presses the test button,
 * and polls the database until the SMTP host is stored before it checks the delivered message. The
 * second test removes the image-sharing app and checks that the screen still opens. tearDown stops
 * the server, so each test gets a new one.
 */
package com.dratavo.cdb.skin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsEmailActivityTest {

	private Application app;
	private GreenMail greenMail;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The database file is deleted so that getConfig reads back only the row added here. The
		// parent folder is created first so the path can be deleted and reopened on a fresh run.
		File file = new File(DbSkinAdapter.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(file);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		// The value is stored before the activity is built, so it is what the screen loads when it
		// starts.
		config.setEmail_security(0);
		db.updateConfig(config);
		db.close();

		// Port 0 makes the server take any free port, which is why the test reads the real port
		// back from getSmtp() instead of using a fixed number.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// The login name equals the address, so one string serves as both the SMTP user and the
		// expected recipient.
		greenMail.setUser("shop@example.com", "shop@example.com", "secret");

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's ConnectivityManager shadow gets an active, connected Wi-Fi network, so
		// code that asks for the active network finds one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// the share tab lists the apps that take an image, as a device has
		ResolveInfo share = new ResolveInfo();
		// Both activityInfo and its applicationInfo carry the package name, because the package
		// manager shadow removes entries by package, as the second test does.
		share.activityInfo = new ActivityInfo();
		share.activityInfo.name = "Share";
		share.activityInfo.packageName = "com.example.share";
		share.activityInfo.applicationInfo = new ApplicationInfo();
		share.activityInfo.applicationInfo.packageName = "com.example.share";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), share);
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	@Test
	public void testMailArrivesAndTheSettingsAreKept() throws Exception {
		SettingsEmailActivity activity = Robolectric.buildActivity(SettingsEmailActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_smtp)).setText("localhost");
		((EditText) activity.findViewById(R.id.edit_port)).setText(String.valueOf(greenMail.getSmtp().getPort()));
		((EditText) activity.findViewById(R.id.edit_user)).setText("shop@example.com");
		((EditText) activity.findViewById(R.id.edit_password)).setText("secret");

		activity.findViewById(R.id.btn_email_test).performClick();

		// The mail has not gone out by the time the click returns, so the test polls for up to 20
		// seconds. Each pass drains the main looper so that posted work runs, then reads the
		// config back, and the loop stops as soon as the host reads localhost.
		long end = System.currentTimeMillis() + 20000;
		String smtp = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
			smtp = db.getConfig().getEmail_smtp();
			db.close();
			if ("localhost".equals(smtp)) break;
			Thread.sleep(20);
		}

		// If the loop timed out, smtp holds the last value read, and these assertions fail on the
		// message count or on the host.
		assertEquals(1, greenMail.getReceivedMessages().length);
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("TEST", message.getSubject());
		assertEquals("shop@example.com", message.getAllRecipients()[0].toString());
		// only a test mail that went through stores the settings
		assertEquals("localhost", smtp);
	}

	@Test
	public void opensWhenNoAppSharesImages() {
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.example.share");
		SettingsEmailActivity activity = Robolectric.buildActivity(SettingsEmailActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}
}
