/*
 * Robolectric tests on SDK 35 for RegisterMainActivity, the customer list. registeredShop rebuilds
 * the skin database with one config row, carrying an optic number and a language, and empties the
 * client database. addClient then adds fully filled customers through StartTest. The tests type
 * into the search fields or tap column headers, and wait up to 15 for the list to be visible with
 * its loading image gone, because results arrive asynchronously. They check search matches, sort
 * order on repeated header taps, that selecting a row sets PREF_CLIENT_SEQUENCE and enables edit
 * while a second tap clears both, the not-found dialog, deletion of a customer's row and folder,
 * the edit intent, and joining the paired Wi-Fi network.
 */
package com.dratavo.cdb.skin.register;

import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterMainActivityTest {

	private Application app;

	/** What IntroActivity and a registration leave: the config row with an optic number, the client database folder. */
	static void registeredShop(String language) {
		StartTest.host();
		Application app = RuntimeEnvironment.getApplication();
		File skinDb = new File(DbSkinAdapter.DATABASE_NAME);
		skinDb.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(skinDb);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		config.setOptic_number("CDP0001");
		config.setLanguage(language);
		db.updateConfig(config);
		db.close();
		File clientDb = new File(DbAdapter.DATABASE_NAME);
		clientDb.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(clientDb);
	}

	/**
	 * Returns the new customer's sequence, which the tests compare against preferences, adapter
	 * rows and folder names.
	 */
	static int addClient(String name, String surname, String mobile) {
		RegisterCKBClient2DataSet c = StartTest.client(name, mobile);
		c.setClient2SurName(surname);
		c.setClient2SkinColor("F2");
		c.setClient2BirthDate(486000000L); // 1985-05-27
		c.setClient2Age(39);
		c.setClient2RegistrationDate(1700000000L);
		c.setClient2YLJcount(1);
		return StartTest.addClient(c);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		registeredShop("ko");
	}

	private RegisterMainActivity startList() {
		return Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
	}

	private static void search(final RegisterMainActivity a, String name, String surname, String mobile) throws InterruptedException {
		((EditText) a.findViewById(R.id.edit_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_surname)).setText(surname);
		((EditText) a.findViewById(R.id.edit_mobile)).setText(mobile);
		a.findViewById(R.id.btn_search).performClick();
		waitFor(() -> a.clientListView.getVisibility() == View.VISIBLE && !a.loadingImage.isShown(), 15);
	}

	private static void header(final RegisterMainActivity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		waitFor(() -> a.clientListView.getVisibility() == View.VISIBLE && !a.loadingImage.isShown(), 15);
	}

	private static String mobileAt(RegisterMainActivity a, int row) {
		return ((RegisterCKBClient2DataSet) a.listAdapter.getItem(row)).getClient2Mobile();
	}

	private static View row(RegisterMainActivity a, int position) {
		// Builds a fresh row with no view to recycle instead of reading a laid-out child; clicks
		// on it reach the listeners the adapter binds.
		return a.listAdapter.getView(position, null, a.clientListView);
	}

	@Test
	public void searchesSortsAndSelects() throws Exception {
		addClient("Minji", "Kim", "0102");
		int ana = addClient("Ana", "Lopez", "0103");
		addClient("Minho", "Park", "0101");
		RegisterMainActivity a = startList();

		// "Min" matches Minji and Minho. The first row reads "Kim Minji", so the full name shows
		// surname first.
		search(a, "Min", "", "");
		assertEquals(2, a.listAdapter.getCount());
		assertEquals("Kim Minji", ((TextView) row(a, 0).findViewById(R.id.txt_full_name)).getText().toString());
		// The lowercase "lop" still finds Lopez.
		search(a, "", "lop", "");
		assertEquals(1, a.listAdapter.getCount());
		search(a, "", "", "0101");
		assertEquals("0101", mobileAt(a, 0));
		// Empty fields list all three customers.
		search(a, "", "", "");
		assertEquals(3, a.listAdapter.getCount());

		// mobile header: ascending, then descending
		header(a, R.id.layout_customer_mobile);
		assertEquals("0101", mobileAt(a, 0));
		header(a, R.id.layout_customer_mobile);
		assertEquals("0103", mobileAt(a, 0));
		// id header flips again: ascending by sequence
		header(a, R.id.layout_customer_id);
		// Ascending sequence puts Kim first, because Kim was added first.
		assertEquals("0102", mobileAt(a, 0));
		// customer header: descending by surname, not by sequence
		addClient("Zoe", "Adams", "0100");
		header(a, R.id.layout_customer);
		assertEquals("0101", mobileAt(a, 0));

		// After the surname sort the rows run Park, Lopez, Kim, Adams, so row 1 is Ana Lopez.
		row(a, 1).findViewById(R.id.layout_list_row).performClick();
		assertEquals(ana, PreferenceHandler.getIntPreferences(app, "PREF_CLIENT_SEQUENCE"));
		assertTrue(a.findViewById(R.id.btn_register_edit).isEnabled());
		// A second tap on the selected row deselects it, sets the preference to -1 and disables
		// edit.
		row(a, 1).findViewById(R.id.layout_list_row).performClick();
		assertEquals(-1, PreferenceHandler.getIntPreferences(app, "PREF_CLIENT_SEQUENCE"));
		assertFalse(a.findViewById(R.id.btn_register_edit).isEnabled());
	}

	@Test
	public void searchWithoutMatchShowsNotFound() throws Exception {
		addClient("Minji", "Kim", "0102");
		RegisterMainActivity a = startList();
		search(a, "Nobody", "", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.msglblsearchone), ((TextView) dialog.findViewById(R.id.txt_contents)).getText().toString());
	}

	@Test
	public void deletesCustomerRowAndFolder() throws Exception {
		int kim = addClient("Minji", "Kim", "0102");
		int lopez = addClient("Ana", "Lopez", "0103");
		File folder = new File(Constants.CLIENT_PATH, "client" + kim);
		new File(folder, "20240101").mkdirs();
		new FileOutputStream(new File(folder, "20240101/face.jpg")).close();
		File other = new File(Constants.CLIENT_PATH, "client" + lopez);
		other.mkdirs();

		RegisterMainActivity a = startList();
		search(a, "", "", "");
		// With the default order after an empty search row 0 is Kim, since Lopez is the one left
		// afterwards.
		View first = row(a, 0);
		first.findViewById(R.id.layout_list_row).performClick();
		first.findViewById(R.id.layout_list_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_accept).performClick();

		assertEquals(1, a.listAdapter.getCount());
		assertEquals(lopez, ((RegisterCKBClient2DataSet) a.listAdapter.getItem(0)).getClient2Seq());
		DbAdapter db = DbAdapter.getInstance(app).open();
		assertEquals(1, db.getAllClient2().size());
		db.close();
		// Kim's folder goes together with its nested file, while Lopez's folder stays.
		assertFalse(folder.exists());
		assertTrue(other.exists());
	}

	@Test
	public void editButtonOpensSelectedCustomer() throws Exception {
		int kim = addClient("Minji", "Kim", "0102");
		RegisterMainActivity a = startList();
		search(a, "", "", "");
		row(a, 0).findViewById(R.id.layout_list_row).performClick();
		a.findViewById(R.id.btn_register_edit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterNewEditCustomerActivity.class.getName(), next.getComponent().getClassName());
		// The edit intent carries the selected sequence in "isEdit"; the default of -2 would show
		// that the extra is missing.
		assertEquals(kim, next.getIntExtra("isEdit", -2));
	}

	@Test
	public void wifiButtonJoinsPairedHandsetNetwork() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The device starts on another network, with location and GPS on and the handset's SSID
		// saved as the paired one.
		wifi.setWifiEnabled(true);
		WifiInfo shop = ShadowWifiInfo.newInstance();
		shadowOf(shop).setSSID("ShopAP");
		shadowOf(wifi).setConnectionInfo(shop);
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setLocationEnabled(true);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PreferenceHandler.setStrPreferences(app, "PAIRED_SSID", "CID0001");

		final RegisterMainActivity a = startList();
		final CheckBox box = a.findViewById(R.id.btn_wifi);
		assertFalse(box.isChecked());
		box.performClick();
		// The confirmation dialog must name the paired SSID before the join is accepted.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.txt_contents)).getText().toString().contains("CID0001"));
		ask.findViewById(R.id.btn_dialog_accept).performClick();

		// the host's Wi-Fi joins the network the app enables
		waitFor(() -> {
			Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
			// Acts as the system: once the app enables a network and the device is not yet on the
			// handset's SSID, it reports the enabled network as connected. The quotes in
			// configured SSIDs are stripped before comparing.
			if (enabled != null && !"CID0001".equals(wifi.getConnectionInfo().getSSID().replace("\"", ""))) {
				for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
					if (c.networkId == enabled.first) {
						WifiInfo info = ShadowWifiInfo.newInstance();
						shadowOf(info).setSSID(c.SSID.replace("\"", ""));
						shadowOf(info).setNetworkId(c.networkId);
						shadowOf(wifi).setConnectionInfo(info);
					}
				}
			}
			// The wait ends when the Wi-Fi task has finished and wifiConnected is false.
			return a.wifiTask != null && a.wifiTask.getStatus() == android.os.AsyncTask.Status.FINISHED && !a.wifiConnected;
		}, 15);
		assertTrue(box.isChecked());
		// By the end the checkbox is on and no loading dialog is left.
		assertEquals(null, a.loadingDialog);
	}
}
