package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The host's part: the permissions a user grants and a storage with free space. */
	static void host() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void startWithoutLicenceShowsActivationDialog() {
		host();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.btn_serial_save));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "System/aes/android.s").exists());
		assertEquals(null, shadowOf(intro).getNextStartedActivity());

		DbSkinAdapter db = DbSkinAdapter.getInstance(intro);
		db.open();
		ConfigDataSet config = db.getConfig();
		db.close();
		assertEquals("empty", config.getOptic_number());
	}

	@Test
	public void unregisteredOpticNumberGetsNotRegisteredDialog() {
		host();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_start_to_crm).performClick();
		ShadowLooper.idleMainLooper();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.the_optic_number_is_not_registered),
				((TextView) dialog.findViewById(R.id.txt_contents)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_accept).performClick();
		assertEquals("com.dratavo.cdb.skin.setting.SettingsHandsetActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
