/*
 * Tests backup and restore of the client database through SettingsBackupActivity. backup() presses
 * create, accepts the dialog, and expects exactly one zip in BACKUPPATH named backup_ plus
 * fourteen digits. restore() presses restore and picks the new-restore option. A finished restore
 * asks for acceptance and then restarts at StartActivity, after which the client table is read
 * again to see which backup came back.
 */
package com.dratavo.cdb.skin.setting;

import static com.dratavo.cdb.skin.setting.SettingsTest.accept;
import static com.dratavo.cdb.skin.setting.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartActivity;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsBackupTest {

	@Before
	public void setUp() {
		SettingsTest.shop();
		// The client database folder is created so that DbAdapter can create its file in it.
		new File(DbAdapter.DATABASE_NAME).getParentFile().mkdirs();
	}

	private static DbAdapter clients() {
		return DbAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
	}

	private static int addClient(String name, String mobile) {
		return StartTest.addClient(StartTest.client(name, mobile));
	}

	private static ArrayList<String> clientNames() {
		DbAdapter db = clients();
		ArrayList<String> names = new ArrayList<String>();
		for (RegisterCKBClient2DataSet c : db.getAllClient2()) {
			names.add(c.getClient2Name());
		}
		db.close();
		return names;
	}

	private static void deleteClient(int seq) {
		DbAdapter db = clients();
		db.deleteClient(seq);
		db.close();
	}

	private static File backup() {
		SettingsBackupActivity backup = Robolectric.buildActivity(SettingsBackupActivity.class).setup().get();
		backup.findViewById(R.id.btn_backup_create).performClick();
		accept();
		idle(100);
		// listFiles returns every file in the folder, so expecting a count of 1 also requires
		// earlier zips to have been moved out.
		File[] zips = new File(Constants.BACKUPPATH).listFiles();
		assertEquals(1, zips.length);
		assertTrue(zips[0].getName().matches("backup_\\d{14}\\.zip"));
		return zips[0];
	}

	private static SettingsBackupActivity restore() {
		SettingsBackupActivity backup = Robolectric.buildActivity(SettingsBackupActivity.class).setup().get();
		backup.findViewById(R.id.btn_backup_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_new_restore).performClick();
		idle(100);
		return backup;
	}

	private static void restarts(SettingsBackupActivity backup) {
		accept();
		assertEquals(StartActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restoreBringsBackADeletedClient() {
		// The backup holds both clients, so deleting one and restoring must bring the count back
		// to two.
		int seq = addClient("Minji", "0101");
		addClient("Ana", "0102");
		backup();
		deleteClient(seq);
		assertEquals(1, clientNames().size());

		restarts(restore());
		assertTrue(clientNames().contains("Minji"));
		assertEquals(2, clientNames().size());
	}

	@Test
	public void restoreWithTwoBackupsUsesTheChosenOne() {
		int seq = addClient("Minji", "0101");
		// The first backup holds only the first client, and the second backup, made after the
		// delete and the new insert, holds only the second.
		File older = backup();
		// The first zip moves up one folder so that the next backup() sees only its own file and
		// its count check holds.
		File kept = new File(older.getParentFile().getParentFile(), older.getName());
		assertTrue(older.renameTo(kept));
		deleteClient(seq);
		addClient("Ana", "0102");
		backup();
		// It moves back under a smaller fourteen-digit number so the chooser lists it second.
		assertTrue(kept.renameTo(new File(Constants.BACKUPPATH, "backup_20000101000000.zip")));

		SettingsBackupActivity backup = restore();
		// With two zips present, the restore dialog closes and a file chooser is started for a
		// result instead of restoring at once.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowActivity.IntentForResult list = shadowOf(backup).getNextStartedActivityForResult();
		assertEquals(SettingsBackupFileListActivity.class.getName(), list.intent.getComponent().getClassName());
		SettingsBackupFileListActivity chooser = Robolectric.buildActivity(SettingsBackupFileListActivity.class, list.intent).setup().get();
		// The chooser fills its list after a wait, and populateItems makes the ListView build
		// child views so that getChildAt returns rows.
		idle(600);
		ListView listView = chooser.findViewById(R.id.list);
		shadowOf(listView).populateItems();
		assertEquals(2, listView.getAdapter().getCount());
		// newest first: the second row is the older backup
		listView.getChildAt(1).findViewById(R.id.layout_list_row).performClick();
		chooser.findViewById(R.id.btn_open).performClick();
		assertTrue(chooser.isFinishing());
		// The chooser's result code and intent are handed back to the backup activity, which then
		// restores the chosen file.
		shadowOf(backup).receiveResult(list.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		idle(100);

		restarts(backup);
		// Only the first client is present, so the older zip was restored rather than the newer
		// one that holds the second client.
		assertEquals(java.util.Arrays.asList("Minji"), clientNames());
	}
}
