/*
 * Tests ResultActivity's display of diagnosis values. Values come from the PREF_DIAGNOSIS_VALUE_*
 * preferences in live mode, or from the stored analysis named by PREF_HISTORY_DIAGNOSIS_SEQ in
 * history mode. The tests also cover the pager's page count without moisture, the spider graph
 * animation finishing, and how tapping a result line opens RecommandDialogActivity with that
 * line's product image. setUp resets the skin database to a single default config and creates the
 * client database folder.
 */
package com.dratavo.cdb.skin.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.setting.RecommandDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResultActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		File file = new File(DbSkinAdapter.DATABASE_NAME);
		file.getParentFile().mkdirs();
		// A fresh skin database per test, so earlier analyses and recommendations do not leak in.
		SQLiteDatabase.deleteDatabase(file);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// A config row is added here; the screens are not started without one.
		db.addConfig(new ConfigDataSet());
		db.close();
		// IntroActivity makes the folder of the client database before the first screen
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
	}

	private ResultActivity startResult() {
		// setup then idle lets posted layout and drawing work finish before the assertions.
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void showsTheValuesTheDiagnosisLeft() {
		// what DiagnosisActivity.saveResults leaves before it opens the result screen
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_PORES", 72);
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_SPOTS", 15);

		ResultActivity activity = startResult();

		assertEquals("72", ((TextView) activity.findViewById(R.id.txt_value_pores)).getText().toString());
		assertEquals("15", ((TextView) activity.findViewById(R.id.txt_value_spots)).getText().toString());
		// no moisture was measured: the bars and the graph, no moisture page
		assertEquals(2, activity.pager.getAdapter().getCount());
		assertNull(activity.findViewById(R.id.graph_shine));
		// The pores value is also kept for e-mail.
		assertEquals(72, PreferenceHandler.getIntPreferences(app, "PREF_EMAIL_PORES_VALUE"));
		// the unmeasured axes are hidden (-1), and the graph's animation ends all the same
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(((ResultViewPagerAdapter) activity.pager.getAdapter()).spiderGraph.animationHandler.hasMessages(0));
	}

	@Test
	public void historyModeShowsTheStoredAnalysis() {
		// A live value of 10 is set to show the stored 44 wins in history mode.
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_PORES", 10);
		AnalysisDataSet analysis = new AnalysisDataSet();
		analysis.setAnalysisPore(44);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// addAnalysis returns the new row id, which serves as the history sequence.
		int seq = (int) db.addAnalysis(analysis);
		db.close();
		PreferenceHandler.setBoolPreferences(app, "PREF_HISTORY_MODE", true);
		PreferenceHandler.setIntPreferences(app, "PREF_HISTORY_DIAGNOSIS_SEQ", seq);

		ResultActivity activity = startResult();

		assertEquals("44", ((TextView) activity.findViewById(R.id.txt_value_pores)).getText().toString());
	}

	@Test
	public void recommendationOpensTheChosenLinesProduct() throws Exception {
		// Pores 95 and spots 5 make pores the line whose tap is checked.
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_PORES", 95);
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_SPOTS", 5);
		// the product images chosen per result line; only line 9 (pores) has one
		new File(Constants.PRODUCTS_SAMPLE_PATH).mkdirs();
		String product9 = Constants.PRODUCTS_SAMPLE_PATH + "/product09.jpg";
		// Only product09.jpg exists on disk, so a drawable on the dialog proves the pores line
		// picked product 9.
		FileOutputStream out = new FileOutputStream(product9);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		RecommandDataSet recommand = new RecommandDataSet();
		recommand.setProduct_1(Constants.PRODUCTS_SAMPLE_PATH + "/product01.jpg");
		recommand.setProduct_2(Constants.PRODUCTS_SAMPLE_PATH + "/product02.jpg");
		recommand.setProduct_3(Constants.PRODUCTS_SAMPLE_PATH + "/product03.jpg");
		recommand.setProduct_4(Constants.PRODUCTS_SAMPLE_PATH + "/product04.jpg");
		recommand.setProduct_5(Constants.PRODUCTS_SAMPLE_PATH + "/product05.jpg");
		recommand.setProduct_6(Constants.PRODUCTS_SAMPLE_PATH + "/product06.jpg");
		recommand.setProduct_7(Constants.PRODUCTS_SAMPLE_PATH + "/product07.jpg");
		recommand.setProduct_8(Constants.PRODUCTS_SAMPLE_PATH + "/product08.jpg");
		recommand.setProduct_9(product9);
		recommand.setProduct_10(Constants.PRODUCTS_SAMPLE_PATH + "/product10.jpg");
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addRecommand(recommand);
		db.close();

		ResultActivity activity = startResult();
		activity.findViewById(R.id.txt_pores).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommandDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(product9, intent.getStringExtra("PRODUCT"));

		RecommandDialogActivity dialog = Robolectric.buildActivity(RecommandDialogActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.productsActivity_line_9), ((TextView) dialog.findViewById(R.id.txt_select_recommand)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.img_path)).getDrawable());
	}
}
