/*
 * Robolectric tests for DiagnosisCompareActivity, which lists one customer's past analyses. setUp
 * wipes both SQLite databases, makes AsyncTasks run on the calling thread, and registers one
 * client with two analyses that differ only in date and pore score. It then stores that client's
 * sequence in preferences. Each test opens the screen through start() and reaches rows by index,
 * where row 0 is the newest analysis. After every click it idles the main looper so reloads and
 * posted work finish. The tests cover a comment saved through CommentsDialogActivity's result, an
 * analysis deleted from list, database and disk, and two checked analyses drawn on
 * HistoryCompareGraphActivity.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratavo.cdb.skin.diagnosis.CommentsDialogActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisCompareActivity;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.HistoryCompareGraphActivity;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** J23: a customer's past analyses, from the history icon of the customer list. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisCompareActivityTest {

	private Application app;
	/**
	 * Sequence returned by StartTest.addClient; analysis() stamps it on each row and the delete
	 * test builds the image folder path from it.
	 */
	private int client;
	/**
	 * Row ids returned by addAnalysis, cast to int; the comment test reads rows back by them and
	 * the delete test uses newer as a folder name.
	 */
	private int older, newer;

	@Before
	public void setUp() {
		StartTest.host();
		app = RuntimeEnvironment.getApplication();
		// Deleting the skin database means each test starts with only the config row and the two
		// analyses added below.
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		// The parent folder is created before the client database is deleted so that
		// StartTest.addClient can open it afterwards.
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(new File(DbAdapter.DATABASE_NAME));
		// the list loads in AsyncTasks; run them in place
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// No surname is set here, yet the graph test expects the title "Kim Minji", so that
		// surname comes from StartTest.client.
		RegisterCKBClient2DataSet c = StartTest.client("Minji", "0101");
		c.setClient2Gender("1");
		c.setClient2Age(30);
		c.setClient2RegistrationDate(1704153600L);
		client = StartTest.addClient(c);

		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// The config row goes in before any analysis, and the screens read it; the graph test's
		// year-first dates follow its language.
		db.addConfig(new ConfigDataSet());
		// The older analysis has pore score 40 and the newer one 60, so the graph's second point
		// must sit higher than its first.
		older = (int) db.addAnalysis(analysis("20240102_101500", 40));
		newer = (int) db.addAnalysis(analysis("20240301_113000", 60));
		db.close();
		// what RegisterMainActivity.goActivityHistory leaves before it opens the history
		PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", client);
	}

	/**
	 * Builds an analysis for the current client, so call it only after client is set. Every score
	 * is fixed except pores. Moisture and sebum are -1, and the graph test finds no moisture T
	 * points for them. Comments start empty, so the comment test can check the other row is
	 * untouched.
	 */
	private AnalysisDataSet analysis(String date, int pores) {
		AnalysisDataSet a = new AnalysisDataSet();
		a.setAnalysisClientID(client);
		a.setAnalysisDiagDate(date);
		a.setAnalysisMoisture_t(-1);
		a.setAnalysisMoisture_u(-1);
		a.setAnalysisSebum_t(-1);
		a.setAnalysisSebum_u(-1);
		a.setAnalysisPore(pores);
		a.setAnalysisSpot(20);
		a.setAnalysisWrinkle(30);
		a.setAnalysisAcne(10);
		a.setAnalysisKeratin(50);
		a.setAnalysisComments("");
		return a;
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms, which runs anything posted with a delay up
		// to that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private DiagnosisCompareActivity start() {
		// setup() drives create, start and resume; the idle afterwards lets the list load and lay
		// out its rows before a test reads them.
		DiagnosisCompareActivity activity = Robolectric.buildActivity(DiagnosisCompareActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Row i of the list, newest analysis first. */
	private static View row(DiagnosisCompareActivity activity, int i) {
		return activity.analysisListView.getChildAt(i);
	}

	@Test
	public void commentIsSavedAndShownAgain() {
		DiagnosisCompareActivity activity = start();
		assertEquals("2", ((TextView) activity.findViewById(R.id.txt_count_analysis)).getText().toString());
		assertEquals("2024-03-01", ((TextView) row(activity, 0).findViewById(R.id.txt_date)).getText().toString());

		// The comment icon is tapped only after its row has been selected and the looper idled.
		row(activity, 1).findViewById(R.id.layout_list_row).performClick();
		idle();
		row(activity, 1).findViewById(R.id.img_comment).performClick();
		// The dialog is built from the same intent the activity sent, so the result delivered
		// later matches that request.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CommentsDialogActivity.class.getName(), request.getComponent().getClassName());

		CommentsDialogActivity dialog = Robolectric.buildActivity(CommentsDialogActivity.class, request).setup().get();
		((EditText) dialog.findViewById(R.id.edit_comments)).setText("dry cheeks");
		dialog.findViewById(R.id.btn_dialog_save).performClick();
		assertTrue(dialog.isFinishing());
		// Feeds the dialog's result code and intent back to the list activity, which writes the
		// comment to the older row.
		shadowOf(activity).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();

		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		assertEquals("dry cheeks", db.getAnalysis(older).getAnalysisComments());
		assertEquals("", db.getAnalysis(newer).getAnalysisComments());
		db.close();

		// opened again, the comment screen shows the saved text
		row(activity, 1).findViewById(R.id.layout_list_row).performClick();
		idle();
		row(activity, 1).findViewById(R.id.img_comment).performClick();
		request = shadowOf(activity).getNextStartedActivityForResult().intent;
		dialog = Robolectric.buildActivity(CommentsDialogActivity.class, request).setup().get();
		assertEquals("dry cheeks", ((EditText) dialog.findViewById(R.id.edit_comments)).getText().toString());
	}

	@Test
	public void deletedAnalysisLeavesListDatabaseAndDisk() throws Exception {
		// The file sits at client<sequence>/<analysis>/1 under CLIENT_PATH, inside the newer
		// analysis's folder, which is row 0.
		File image = new File(Constants.CLIENT_PATH + "/client" + client + "/" + newer + "/1/capture.jpg");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		DiagnosisCompareActivity activity = start();

		row(activity, 0).findViewById(R.id.layout_list_row).performClick();
		idle();
		row(activity, 0).findViewById(R.id.img_delete).performClick();
		// Accepts the confirmation dialog that the delete icon opens; without it nothing is
		// removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		idle();

		assertFalse(image.exists());
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		assertEquals(1, db.getAllDiagnosisList(client, false).size());
		db.close();
		assertEquals("1", ((TextView) activity.findViewById(R.id.txt_count_analysis)).getText().toString());
		assertEquals(1, activity.analysisAdapter.getCount());
		assertEquals(older, ((AnalysisDataSet) activity.analysisAdapter.getItem(0)).getAnalysisSeq());
	}

	@Test
	public void twoCheckedAnalysesAreComparedOnTheGraph() {
		DiagnosisCompareActivity activity = start();
		View compare = activity.findViewById(R.id.btn_compare);
		// One checked row leaves compare disabled; the button becomes enabled only once the second
		// row is checked.
		row(activity, 0).findViewById(R.id.chk_item).performClick();
		idle();
		assertFalse(compare.isEnabled());
		row(activity, 1).findViewById(R.id.chk_item).performClick();
		idle();
		assertTrue(compare.isEnabled());
		compare.performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryCompareGraphActivity.class.getName(), intent.getComponent().getClassName());
		HistoryCompareGraphActivity graph = Robolectric.buildActivity(HistoryCompareGraphActivity.class, intent).setup().get();
		assertEquals("Kim Minji", ((TextView) graph.findViewById(R.id.txt_title)).getText().toString());
		// The longer 1100 ms idle gives timed work on the graph screen the time to run before its
		// data is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		// oldest first on the graph, dates year-first as for the configured language (ko)
		ArrayList<AnalysisDataSet> shown = graph.mGraphView.analysisData;
		assertEquals(2, shown.size());
		assertEquals("2024/01/02", shown.get(0).getAnalysisDiagDate());
		assertEquals(2, graph.mGraphView.porePoints.size());
		// pores 40 then 60: the second point is higher (smaller y)
		assertTrue(graph.mGraphView.porePoints.get(1)[1] < graph.mGraphView.porePoints.get(0)[1]);
		assertEquals(1, graph.mGraphView.poreCount);
		assertEquals(0, graph.mGraphView.moistureTPoints.size());
		// Drawing onto a 480x320 bitmap runs the view's drawing code with the loaded points and
		// needs no window.
		graph.mGraphView.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// a series' toggle turns its line off and shows it off
		ToggleButton pores = graph.findViewById(R.id.btn_pores);
		assertTrue(pores.isChecked());
		StartTest.tap(pores);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(graph.mGraphView.poreVisible);
		assertFalse(pores.isChecked());
	}
}
