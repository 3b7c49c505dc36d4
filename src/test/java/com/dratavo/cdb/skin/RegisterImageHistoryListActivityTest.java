/*
 * Tests the captured-image history grid and the two-image compare screen under Robolectric. Setup
 * wipes both databases, runs AsyncTasks inline and adds one customer. It then writes three real
 * JPEG files where the analysis captures would lie, named by DBSFileNameRuleHandler so that mode,
 * time and result can be read back from the names. The first test filters the grid to pores,
 * selects two images and checks that the compare screen shows the older one on the left; the
 * second deletes one image and checks the file, the list and the delete button.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler.NAME_IMAGESET;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterCompareImageActivity;
import com.dratavo.cdb.skin.register.RegisterImageHistoryListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** J24: a customer's captured images, side by side, and their deletion. */
@RunWith(RobolectricTestRunner.class)
public class RegisterImageHistoryListActivityTest {

	private Application app;
	private File poresJanuary, poresMarch, spotsMarch;

	@Before
	public void setUp() throws Exception {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbAdapter.DATABASE_NAME));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		db.close();

		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0101");
		c.setClient2SkinColor("XX");
		int client = StartTest.addClient(c);
		// Stored as the current customer before any screen starts.
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", client);

		// two analyses of this client, as DiagnosisActivity leaves their images: client<seq>/<analysis>/<step>/
		poresJanuary = capture(client, 1, 1, NAME_IMAGESET.PORES, "20240102", "101500", "42");
		poresMarch = capture(client, 2, 1, NAME_IMAGESET.PORES, "20240301", "113000", "37");
		// Three images in all: pores from two analyses, and a spots image from the second
		// analysis, which is the latest in time.
		spotsMarch = capture(client, 2, 2, NAME_IMAGESET.SPOTS, "20240301", "113020", "XX");
	}

	private File capture(int client, int analysis, int step, NAME_IMAGESET set, String date, String time, String result) throws Exception {
		// The handler is a shared instance, so setInit clears values left by the previous capture
		// before the fields are set.
		DBSFileNameRuleHandler rule = DBSFileNameRuleHandler.getInstance(app);
		rule.setInit();
		// The camera mode is the image-set code, which the pores filter later matches.
		rule.setCameraMode(rule.getImageSetCode(set));
		rule.setDate(date);
		rule.setTime(time);
		rule.setAnalyzedResult(result);
		// The name is built from the fields set above; the compare screen later shows this same
		// time and result.
		File file = new File(Constants.CLIENT_PATH + "/client" + client + "/" + analysis + "/" + step, rule.getNameNotNewDate() + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 64 by 48 JPEG is written so the image views get a picture they can decode,
			// which the drawable check relies on.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static RegisterImageHistoryListActivity start() {
		RegisterImageHistoryListActivity activity = Robolectric.buildActivity(RegisterImageHistoryListActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Clicks the row layout inside grid item i, which selects that image, then idles so the button
	 * state updates.
	 */
	private static void tapImage(RegisterImageHistoryListActivity activity, int i) {
		((GridView) activity.findViewById(R.id.grid_piclist)).getChildAt(i).findViewById(R.id.layout_grid_row).performClick();
		idle();
	}

	@Test
	public void twoPoresImagesSideBySideOldestFirst() {
		RegisterImageHistoryListActivity activity = start();
		// All three images are listed before any filter is applied.
		assertEquals(3, activity.mPicInfoList.size());
		// the mode popup: row 1 is pores
		activity.findViewById(R.id.btn_select_diagnosis_list).performClick();
		idle();
		ListView modes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Row 1 of the mode list filters to pores and leaves the two pores images.
		modes.getChildAt(1).performClick();
		idle();
		assertEquals(2, activity.mPicInfoList.size());
		assertEquals(activity.getString(R.string.modepore), ((TextView) activity.findViewById(R.id.txt_select_diagnosis)).getText().toString());

		tapImage(activity, 0);
		// The two-screen button enables only when two images are selected.
		assertFalse(activity.findViewById(R.id.btn_2screen).isEnabled());
		tapImage(activity, 1);
		assertTrue(activity.findViewById(R.id.btn_2screen).isEnabled());
		activity.findViewById(R.id.btn_2screen).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The compare screen receives the selected file paths in the LIST extra.
		assertEquals(2, intent.getStringArrayListExtra("LIST").size());
		RegisterCompareImageActivity compare = Robolectric.buildActivity(RegisterCompareImageActivity.class, intent).setup().get();
		// With two images the two-pane layout shows and the four-pane layout stays hidden.
		assertEquals(View.VISIBLE, compare.findViewById(R.id.layout_screen2).getVisibility());
		assertEquals(View.GONE, compare.findViewById(R.id.layout_screen4).getVisibility());
		// The left pane holds the older image, with the time and result that were written into its
		// file name.
		assertEquals("2024-01-02 10:15:00", ((TextView) compare.findViewById(R.id.txt_screen2_left_date)).getText().toString());
		assertEquals("42", ((TextView) compare.findViewById(R.id.txt_screen2_left_value)).getText().toString());
		assertEquals("2024-03-01 11:30:00", ((TextView) compare.findViewById(R.id.txt_screen2_right_date)).getText().toString());
		assertEquals("37", ((TextView) compare.findViewById(R.id.txt_screen2_right_value)).getText().toString());
		assertNotNull(((ImageView) compare.findViewById(R.id.img_screen2_right)).getDrawable());
	}

	@Test
	public void deletedImageLeavesDiskAndGrid() {
		RegisterImageHistoryListActivity activity = start();
		// newest first: the spots image of March
		tapImage(activity, 0);
		activity.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		idle();

		assertFalse(spotsMarch.exists());
		assertTrue(poresMarch.exists() && poresJanuary.exists());
		// Two images remain, both in the activity's list and in the grid's adapter.
		assertEquals(2, activity.mPicInfoList.size());
		assertEquals(2, ((GridView) activity.findViewById(R.id.grid_piclist)).getAdapter().getCount());
		// With the selected image gone, delete is disabled again.
		assertFalse(activity.findViewById(R.id.btn_delete).isEnabled());
	}
}
