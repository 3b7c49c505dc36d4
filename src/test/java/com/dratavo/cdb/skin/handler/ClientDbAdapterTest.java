/*
 * Exercises DbAdapter's client table against a real SQLite file under Robolectric. Each test
 * deletes the file, opens the shared adapter and closes it afterwards. One record is taken through
 * insert, duplicate rejection, substring search, update, lookup and delete, with row counts
 * checked between steps.
 */
package com.dratavo.cdb.skin.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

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
public class ClientDbAdapterTest {

	private DbAdapter db;

	@Before
	public void setUp() {
		// IntroActivity makes this folder before the first open(); the file is new for each test.
		File file = new File(DbAdapter.DATABASE_NAME);
		// getParentFile() must not be null here, so DATABASE_NAME has to name a path inside a
		// folder. mkdirs() only returns false when the folder already exists, which does no harm.
		file.getParentFile().mkdirs();
		// Deleting the file before open() gives every test an empty table, so the counts and
		// sequence numbers asserted below do not depend on earlier tests.
		SQLiteDatabase.deleteDatabase(file);
		db = DbAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Fixes gender, skin type and age so that tests vary only the name, surname and mobile fields
	 * that search and the duplicate check read.
	 */
	private static RegisterCKBClient2DataSet client(String name, String surname, String mobile) {
		RegisterCKBClient2DataSet c = new RegisterCKBClient2DataSet();
		c.setClient2Name(name);
		c.setClient2SurName(surname);
		c.setClient2TelePhone("");
		c.setClient2Mobile(mobile);
		c.setClient2Gender("1");
		c.setClient2SkinType("1");
		c.setClient2Age(30);
		return c;
	}

	@Test
	public void clientAddSearchUpdateDelete() {
		long kim = db.addClient2(client("Minji", "Kim", "0101"));
		db.addClient2(client("Ana", "Lopez", "0102"));
		// The mobile number is the duplicate key.
		assertEquals(-1, db.addClient2(client("Other", "Person", "0101")));
		// The rejected insert added no row, so there are two clients, not three.
		assertEquals(2, db.getAllClient2().size());

		// A fragment from the middle of a first name matches, so name search is by substring, and
		// empty surname and mobile strings apply no filter.
		ArrayList<RegisterCKBClient2DataSet> found = db.getSearchClient2("inj", "", "");
		assertEquals(1, found.size());
		assertEquals((int) kim, found.get(0).getClient2Seq());

		RegisterCKBClient2DataSet edited = client("Minji", "Park", "0109");
		assertTrue(db.updateClient2((int) kim, edited));
		assertEquals("Park", db.getClient2((int) kim).getClient2SurName());
		// null arguments also apply no filter, and the row is found by its new mobile.
		assertEquals(1, db.getSearchClient2(null, null, "0109").size());

		assertEquals(1, db.deleteClient((int) kim));
		assertEquals(0, db.getSearchClient2("Minji", null, null).size());
		assertEquals(1, db.getAllClient2().size());
	}
}
