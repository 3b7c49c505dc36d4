/*
 * Tests RegisterNewEditCustomerActivity, the screen that creates or edits one customer. New mode
 * is reached through the list's new button, which passes isEdit -1, and edit mode passes an
 * existing seq as isEdit. Tests fill the form, press save, then read the client table back through
 * DbAdapter and check which dialog appears and which activity starts next. A failed validation
 * must show a dialog naming the problem, write nothing and start nothing. Leaving an edited form
 * unsaved must prompt first.
 */
package com.dratavo.cdb.skin.register;

import static com.dratavo.cdb.skin.register.RegisterMainActivityTest.addClient;
import static com.dratavo.cdb.skin.register.RegisterMainActivityTest.registeredShop;
import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisSelectProgramActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureExpertFitzpatrickActivity;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterNewEditCustomerActivityTest {

	/**
	 * The preference checks below read from this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static RegisterNewEditCustomerActivity open(Intent intent) {
		return Robolectric.buildActivity(RegisterNewEditCustomerActivity.class, intent).setup().get();
	}

	/** The screen as the list's "new" button opens it. */
	private RegisterNewEditCustomerActivity openNew() {
		// The list is used only to capture the intent its new button starts, so the screen
		// receives the same extras the app sends.
		RegisterMainActivity list = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		list.findViewById(R.id.btn_register_new).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(-1, next.getIntExtra("isEdit", -2));
		return open(next);
	}

	private static void type(RegisterNewEditCustomerActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills every field that save needs, with the birth date split into day, month and year and
	 * the female button chosen. terms decides whether the stipulation box gets ticked, so one
	 * refusal case can leave it off.
	 */
	private static void fill(RegisterNewEditCustomerActivity a, String name, boolean terms) {
		type(a, R.id.edit_name, name);
		type(a, R.id.edit_surname, "Kim");
		type(a, R.id.edit_moblie, "01012345678");
		type(a, R.id.edit_day, "23");
		type(a, R.id.edit_month, "7");
		type(a, R.id.edit_year, "1985");
		a.findViewById(R.id.btn_register_female).performClick();
		if (terms) {
			a.findViewById(R.id.chk_stipulation1).performClick();
		}
	}

	/**
	 * Opens and closes its own adapter on every call, so each read sees what the activity has
	 * committed.
	 */
	private static ArrayList<RegisterCKBClient2DataSet> clients() {
		DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		ArrayList<RegisterCKBClient2DataSet> all = db.getAllClient2();
		db.close();
		return all;
	}

	/**
	 * A refused save puts the message in the latest dialog, leaves the client table empty and
	 * starts no other activity.
	 */
	private static void assertRefused(RegisterNewEditCustomerActivity a, int message) {
		a.findViewById(R.id.btn_register_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.txt_contents)).getText().toString().contains(a.getString(message)));
		assertEquals(0, clients().size());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registersNewCustomerAndGoesToProgramSelection() throws Exception {
		registeredShop("en");
		final RegisterNewEditCustomerActivity a = openNew();
		// each group button shows the group whose code it saves
		assertEquals(a.getString(R.string.skincolor_group_as), ((RadioButton) a.findViewById(R.id.btn_skincolor_as)).getText().toString());
		assertEquals(a.getString(R.string.skincolor_group_hi), ((RadioButton) a.findViewById(R.id.btn_skincolor_hi)).getText().toString());

		// The stipulation button opens RegisterLicenseActivity, which shows the
		// register_contract_text string in txt_contract.
		a.findViewById(R.id.btn_stipulation).performClick();
		Intent terms = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterLicenseActivity.class.getName(), terms.getComponent().getClassName());
		RegisterLicenseActivity termsScreen = Robolectric.buildActivity(RegisterLicenseActivity.class, terms).setup().get();
		assertEquals(termsScreen.getString(R.string.register_contract_text),
				((TextView) termsScreen.findViewById(R.id.txt_contract)).getText().toString());

		// the Fitzpatrick type comes back from the handset capture screen
		a.findViewById(R.id.btn_fitzparick_auto).performClick();
		// The auto button starts the capture screen for a result. Feeding back FitzpatrickReturn 3
		// must check the third Fitzpatrick radio button.
		ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DiagnosisTakePictureExpertFitzpatrickActivity.class.getName(), capture.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("FitzpatrickReturn", 3));
		assertTrue(((RadioButton) a.findViewById(R.id.btn_fitzparick3)).isChecked());

		fill(a, "Minji", true);
		a.findViewById(R.id.btn_register_save).performClick();
		// Saving completes later, so the test waits for a dialog that has an accept button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept) != null, 15);

		RegisterCKBClient2DataSet saved = clients().get(0);
		assertEquals("Minji", saved.getClient2Name());
		assertEquals("01012345678", saved.getClient2Mobile());
		// The female button is stored as the gender code F.
		assertEquals("F", saved.getClient2Gender());
		// The Fitzpatrick type 3 returned from the capture screen is saved as the skin colour code
		// F3.
		assertEquals("F3", saved.getClient2SkinColor());
		// The day, month and year fields are saved as one Unix time, which UnixTimeToYYYYMMDD
		// turns back into the typed date.
		assertEquals("1985-07-23", a.UnixTimeToYYYYMMDD(saved.getClient2BirthDate()));
		// The new customer becomes the selected one: the seq and skin colour are written to
		// preferences for the next screens.
		assertEquals(saved.getClient2Seq(), PreferenceHandler.getIntPreferences(app, "PREF_CLIENT_SEQUENCE"));
		assertEquals("F3", PreferenceHandler.getStrPreferences(app, "PREF_CLIENT_SKINCOLOR"));

		// Accepting the dialog after a new registration moves on to program selection.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		assertEquals(DiagnosisSelectProgramActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveRefusedWithoutName() {
		registeredShop("ko");
		RegisterNewEditCustomerActivity a = openNew();
		fill(a, "", true);
		assertRefused(a, R.string.msglblvalidname);
	}

	@Test
	public void saveRefusedWithoutTerms() {
		registeredShop("ko");
		RegisterNewEditCustomerActivity a = openNew();
		fill(a, "Minji", false);
		assertRefused(a, R.string.msgnocontract);
	}

	@Test
	public void editsCustomerAndAsksBeforeLeavingUnsaved() throws Exception {
		registeredShop("it");
		// addClient stores skin colour F2 and a birth date, so the edit form has values to load.
		int seq = addClient("Minji", "Kim", "0102");
		Intent edit = new Intent(app, RegisterNewEditCustomerActivity.class).putExtra("isEdit", seq);

		// leave without saving: the prompt, then back to the list with the row unchanged
		RegisterNewEditCustomerActivity a = open(edit);
		assertEquals("0102", ((EditText) a.findViewById(R.id.edit_moblie)).getText().toString());
		// The year field is filled from the stored Unix birth time.
		assertEquals("1985", ((EditText) a.findViewById(R.id.edit_year)).getText().toString());
		type(a, R.id.edit_moblie, "0199");
		a.findViewById(R.id.btn_to_back).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.msgSaveOnUserRegister1), ((TextView) prompt.findViewById(R.id.txt_contents)).getText().toString());
		// Cancel in the unsaved-changes prompt returns to the list without saving, so the stored
		// mobile keeps its old value.
		prompt.findViewById(R.id.btn_dialog_cancel).performClick();
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0102", clients().get(0).getClient2Mobile());

		// save the change
		final RegisterNewEditCustomerActivity b = open(edit);
		type(b, R.id.edit_moblie, "0199");
		b.findViewById(R.id.btn_register_save).performClick();
		// Requiring accept but no cancel picks out the result dialog rather than the two-button
		// prompt.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel) == null, 15);
		RegisterCKBClient2DataSet saved = clients().get(0);
		assertEquals(seq, saved.getClient2Seq());
		assertEquals("0199", saved.getClient2Mobile());
		// The seq is unchanged and untouched fields such as skin colour keep their stored values,
		// so the edit updates the row in place.
		assertEquals("F2", saved.getClient2SkinColor());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		// In edit mode, accept returns to the list instead of going to program selection.
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
