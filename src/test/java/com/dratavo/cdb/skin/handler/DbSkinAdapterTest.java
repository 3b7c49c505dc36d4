/*
 * Checks DbSkinAdapter, the database for configuration, programs, analyses, expert analyses, the
 * email queue, sent image paths and product recommendations. Each test starts from a deleted file
 * opened through the shared instance, so sequences restart and the -1 that the getLast...Id
 * methods give for an empty table can be asserted. Rows go in through the add methods and come
 * back through list and single-row getters, then are updated and deleted. Fields never set are
 * checked for what they read back as: 0, -1 or an empty string.
 */
package com.dratavo.cdb.skin.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.setting.RecommandDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DbSkinAdapterTest {

	private Context context;
	/**
	 * configIsCreatedOnceAndUpdated reassigns this field, so tearDown closes whichever instance
	 * the test opened last.
	 */
	private DbSkinAdapter db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		db = DbSkinAdapter.getInstance(context).open();
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void configIsCreatedOnceAndUpdated() {
		// The adapter opened by setUp is closed first so the file can be deleted and rebuilt with
		// only the expert table present before open().
		db.close();
		SQLiteDatabase.deleteDatabase(new File(DbSkinAdapter.DATABASE_NAME));
		// IntroActivity.createDatabaseTables makes the file and the expert table before the adapter's first open().
		SQLiteDatabase intro = context.openOrCreateDatabase(DbSkinAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		intro.execSQL(DbSkinAdapter.CDBS_ANALYSIS_EXPERT_DATABASE_CREATE);
		intro.close();

		db = DbSkinAdapter.getInstance(context).open();
		// No config row has been added yet, so the last config id reads -1.
		assertEquals(-1, db.getLastConfigId());
		ConfigDataSet first = new ConfigDataSet();
		first.setOptic_number("empty");
		db.addConfig(first);

		ConfigDataSet config = db.getConfig();
		assertEquals("empty", config.getOptic_number());
		// auto_capture_mode was never set on the data set, yet the stored row reads back 1.
		assertEquals(1, config.getAuto_capture_mode());
		config.setLanguage("en");
		config.setFitzpatrick_mode(1);
		assertTrue(db.updateConfig(config));
		// Closing and reopening shows that the update reached the file and was not held only in
		// the adapter instance.
		db.close();

		db = DbSkinAdapter.getInstance(context).open();
		assertEquals("en", db.getConfig().getLanguage());
		assertEquals(1, db.getConfig().getFitzpatrick_mode());
		assertEquals("empty", db.getConfig().getOptic_number());
	}

	@Test
	public void programsAddListUpdateDelete() {
		assertEquals(-1, db.getLastProgramsId());
		ProgramsDataSet p = new ProgramsDataSet();
		p.setProgramsName("Face");
		p.setProgramsMoisture(1);
		p.setProgramsAcne(1);
		long seq = db.addPrograms(p);
		// addPrograms returns the new row's sequence, which is also the highest id in the table.
		assertEquals(seq, db.getLastProgramsId());

		ProgramsDataSet read = db.getAllProgramsList().get(0);
		assertEquals("Face", read.getProgramsName());
		assertEquals(1, read.getProgramsAcne());
		// Keratin was not set on insert and reads back as 0.
		assertEquals(0, read.getProgramsKeratin());

		read.setProgramsName("Body");
		read.setProgramsKeratin(1);
		// The sequence is passed separately from the data set, and true means the update
		// succeeded. The object read from the list is edited and written back.
		assertTrue(db.updatePrograms((int) seq, read));
		assertEquals("Body", db.getPrograms((int) seq).getProgramsName());
		assertEquals(1, db.getPrograms((int) seq).getProgramsKeratin());

		// deletePrograms returns the number of rows it removed.
		assertEquals(1, db.deletePrograms((int) seq));
		assertEquals(0, db.getAllProgramsList().size());
	}

	/**
	 * Sets the client, the date string and two measurements. Every other field keeps the data
	 * set's initial value.
	 */
	private static AnalysisDataSet analysis(int client, String date) {
		AnalysisDataSet a = new AnalysisDataSet();
		a.setAnalysisClientID(client);
		a.setAnalysisDiagDate(date);
		a.setAnalysisMoisture_t(40);
		a.setAnalysisSebum_u(12);
		return a;
	}

	@Test
	public void analysisAddAndListPerClient() {
		long older = db.addAnalysis(analysis(1, "20240101"));
		long newer = db.addAnalysis(analysis(1, "20240202"));
		db.addAnalysis(analysis(2, "20240303"));

		// With false, the analysis added later with the later date string comes first, and true
		// reverses the order. Client 2's row is excluded either way.
		ArrayList<AnalysisDataSet> list = db.getAllDiagnosisList(1, false);
		assertEquals(2, list.size());
		assertEquals((int) newer, list.get(0).getAnalysisSeq());
		assertEquals((int) older, db.getAllDiagnosisList(1, true).get(0).getAnalysisSeq());
		assertEquals(12, list.get(0).getAnalysisSebum_u());
		// Pore was never set and reads back -1, not the 0 that programs give for an unset flag.
		assertEquals(-1, list.get(0).getAnalysisPore());

		AnalysisDataSet edit = db.getAnalysis((int) older);
		edit.setAnalysisComments("dry");
		assertTrue(db.updateAnalysis((int) older, edit));
		assertEquals("dry", db.getAnalysis((int) older).getAnalysisComments());
		// Updating the comment leaves the earlier moisture value in place.
		assertEquals(40, db.getAnalysis((int) older).getAnalysisMoisture_t());

		assertEquals(1, db.deleteAnalysis((int) newer));
		assertEquals(1, db.getAllDiagnosisList(1, false).size());
	}

	@Test
	public void analysisExpertPerKind() {
		// Three expert rows for client 7 each fill one kind of measure. Each per-kind list query
		// must return only the row of its own kind.
		AnalysisExpertDataSet sensitivity = new AnalysisExpertDataSet();
		sensitivity.setAnalysisExpertClientID(7);
		sensitivity.setAnalysisExpertSensitivity(2);
		sensitivity.setAnalysisExpertSkintoneAvg("");
		long sensitivitySeq = db.addAnalysisExpert(sensitivity);

		AnalysisExpertDataSet blackhead = new AnalysisExpertDataSet();
		blackhead.setAnalysisExpertClientID(7);
		blackhead.setAnalysisExpertBlackhead(3);
		db.addAnalysisExpert(blackhead);

		AnalysisExpertDataSet tone = new AnalysisExpertDataSet();
		tone.setAnalysisExpertClientID(7);
		tone.setAnalysisExpertSkintoneHead("21");
		tone.setAnalysisExpertSkintoneAvg("22");
		long toneSeq = db.addAnalysisExpert(tone);

		assertEquals(1, db.getExpertSkinSensitivityDiagnosisList(7, false).size());
		assertEquals(1, db.getExpertBlackheadDiagnosisList(7, false).size());
		// No row set a texture value, so the texture list for the client is empty.
		assertEquals(0, db.getExpertSkinTextureDiagnosisList(7, false).size());
		assertEquals((int) toneSeq, db.getExpertSkinToneDiagnosisList(7, false).get(0).getAnalysisExpertSeq());
		// This query narrows the client's rows to one sequence and returns them as a list.
		assertEquals("21", db.getExpertSkinToneDiagnosis(7, (int) toneSeq, false).get(0).getAnalysisExpertSkintoneHead());
		// Rows are filtered by client id, and client 8 has none.
		assertEquals(0, db.getExpertSkinToneDiagnosisList(8, false).size());

		AnalysisExpertDataSet edit = db.getAnalysisExpert((int) sensitivitySeq);
		edit.setAnalysisExpertComments("red cheeks");
		assertTrue(db.updateAnalysisExpert((int) sensitivitySeq, edit));
		assertEquals("red cheeks", db.getAnalysisExpert((int) sensitivitySeq).getAnalysisExpertComments());
		assertEquals(2, db.getAnalysisExpert((int) sensitivitySeq).getAnalysisExpertSensitivity());

		assertEquals(1, db.deleteAnalysisExpert((int) sensitivitySeq));
		assertEquals(0, db.getExpertSkinSensitivityDiagnosisList(7, false).size());
	}

	@Test
	public void emailQueueListAndDelete() {
		// Queue rows are inserted through the adapter's database field with raw column names, not
		// through an add method.
		for (String receiver : new String[] { "a@example.com", "b@example.com" }) {
			ContentValues values = new ContentValues();
			values.put("email_sender", "shop@example.com");
			values.put("email_sender_name", "Shop");
			values.put("email_receiver", receiver);
			values.put("email_path", receiver);
			db.database.insert(DbSkinAdapter.CDBS_EMAIL_DATABASE_TABLE, null, values);
		}

		ArrayList<EmailDataSet> queue = db.getAllEmailList();
		assertEquals(2, queue.size());
		// The second insert comes back first, so the queue lists the newest entry first.
		assertEquals("b@example.com", queue.get(0).getEmailReceiver());
		assertEquals("Shop", queue.get(0).getEmailSenderName());

		// Deleting by the seq read from the list removes exactly one row and leaves the other
		// receiver at the head of the queue.
		assertEquals(1, db.deleteEmail(queue.get(0).getEmailSeq()));
		assertEquals("a@example.com", db.getAllEmailList().get(0).getEmailReceiver());
		assertEquals(1, db.getAllEmailList().size());
	}

	@Test
	public void sentImageRecordAndLookup() {
		String path = "/clients/client1/3/face.jpg";
		// onExistFile matches the full path, so a different file in the same folder is not found.
		assertFalse(db.onExistFile(path));
		db.addSendImage(path);
		assertTrue(db.onExistFile(path));
		assertFalse(db.onExistFile("/clients/client1/3/other.jpg"));
		assertEquals(path, db.getSendImages().get(0));
	}

	@Test
	public void recommandAddGetUpdate() {
		assertEquals(-1, db.getLastRecommandId());
		RecommandDataSet r = new RecommandDataSet();
		r.setProduct_1("/products/p1.jpg");
		r.setProduct_14("/products/p14.jpg");
		db.addRecommand(r);
		// addRecommand's return value is not used, and the seq is read back through
		// getLastRecommandId.
		long seq = db.getLastRecommandId();
		assertEquals("/products/p14.jpg", db.getRecommand().getProduct_14());

		// SettingsProductsMainActivity updates with a fresh data set that carries no seq.
		RecommandDataSet again = new RecommandDataSet();
		again.setProduct_1("/products/new1.jpg");
		// updateRecommand takes no sequence. It rewrites the single stored row, as the unchanged
		// last id confirms.
		assertTrue(db.updateRecommand(again));
		assertEquals(seq, db.getLastRecommandId());
		assertEquals("/products/new1.jpg", db.getRecommand().getProduct_1());
		// Fields left unset on the new data set overwrite the stored values with empty strings, so
		// an update replaces the whole row instead of merging.
		assertEquals("", db.getRecommand().getProduct_14());
	}
}
