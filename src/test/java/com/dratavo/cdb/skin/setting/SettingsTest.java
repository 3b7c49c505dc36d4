/*
 * Walks the settings screens end to end under Robolectric, with their state kept in the skin
 * database's single config row and in shared preferences. Before each test, shop() rebuilds that
 * row and makes AsyncTask work run inline. The static helpers config, idle, next and accept are
 * package-visible so that other tests can reuse them. Each test clicks through a screen, saves,
 * and then checks both the stored values and what a freshly built screen shows, so saving and
 * reading back are checked together. The program test chains list and edit screens through next(),
 * which needs each click to have started exactly one activity.
 */
package com.dratavo.cdb.skin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.diagnosis.DiagnosisSelectProgramActivity;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A registered shop: the config row with its optic number, language English; tasks run in order. */
	static void shop() {
		StartTest.host();
		File skinDb = new File(DbSkinAdapter.DATABASE_NAME);
		skinDb.getParentFile().mkdirs();
		// Deleting the file leaves addConfig to create the only row, so getConfig reads that row
		// back. The optic number and language set on it are what every test starts from.
		SQLiteDatabase.deleteDatabase(skinDb);
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		db.addConfig(new ConfigDataSet());
		ConfigDataSet config = db.getConfig();
		config.setOptic_number("CDP0001");
		config.setLanguage("en");
		db.updateConfig(config);
		db.close();
		// Every AsyncTask body now runs on the calling thread, so a click that starts background
		// work has finished it by the time performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Opens a new connection on each call so that it reads what the screens have committed, and
	 * closes it before returning the config object.
	 */
	static ConfigDataSet config() {
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		ConfigDataSet config = db.getConfig();
		db.close();
		return config;
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by the given time and runs every message due
		// within it, including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Takes the intent the screen started last, checks that it targets the expected class, then
	 * builds that activity with the same intent and takes it from create through resume, so its
	 * extras reach the new screen. getNextStartedActivity consumes the intent, so each start can
	 * be followed only once.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void accept() {
		// Presses accept on whichever dialog was shown last, so it has to follow the action whose
		// dialog it closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
	}

	@Before
	public void setUp() {
		shop();
	}

	@Test
	public void languageIsSavedAndAppliedOnTheNextScreens() {
		SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
		settings.findViewById(R.id.btn_setting_change_language).performClick();
		SettingsLanguageActivity language = next(settings, SettingsLanguageActivity.class);

		// Picking the German row and saving should leave de in the config row and in the LANGUAGE
		// preference, reset PREF_SELECT_RESULT_LEVEL to 0, and start MainActivity.
		language.findViewById(R.id.layout_de).performClick();
		language.findViewById(R.id.btn_language_save).performClick();

		assertEquals("de", config().getLanguage());
		assertEquals("de", app.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString("LANGUAGE", null));
		assertEquals(0, PreferenceHandler.getIntPreferences(app, "PREF_SELECT_RESULT_LEVEL"));
		assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

		// a later screen starts in the device locale and applies the saved one itself
		RuntimeEnvironment.setQualifiers("en-rUS");
		// The qualifier change only affects activities built afterwards, so this screen starts in
		// en-US and has to switch to the stored de on its own.
		SettingsOptionsActivity options = Robolectric.buildActivity(SettingsOptionsActivity.class).setup().get();
		assertEquals("de", options.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void optionsAreSavedAndReadBack() throws Exception {
		File background = new File(Environment.getExternalStorageDirectory(), "Pictures/shop.jpg");
		// The screen is expected to store the file's absolute path rather than the Uri that
		// galleryPick returns.
		Uri picked = StartTest.galleryPick(background);

		SettingsOptionsActivity options = Robolectric.buildActivity(SettingsOptionsActivity.class).setup().get();
		options.findViewById(R.id.layout_obtain_moisture_mode).performClick();
		ListView moisture = options.findViewById(R.id.list_obtaion_moisture_mode);
		// A null view with position 1 picks the second row, and the list is expected to hide
		// itself after a pick.
		moisture.performItemClick(null, 1, 1);
		assertEquals(View.GONE, moisture.getVisibility());
		options.findViewById(R.id.layout_obtain_fitzpatrick_mode).performClick();
		((ListView) options.findViewById(R.id.list_obtaion_fitzpatrick_mode)).performItemClick(null, 1, 1);
		options.findViewById(R.id.layout_obtain_skinage_mode).performClick();
		((ListView) options.findViewById(R.id.list_obtaion_skinage_mode)).performItemClick(null, 0, 0);
		options.findViewById(R.id.btn_custom_bg_path).performClick();
		Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeds the picked Uri back as the result of the ACTION_PICK request, the way a gallery
		// would return it.
		shadowOf(options).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		options.findViewById(R.id.btn_customize_save).performClick();
		// Saving asks for confirmation first, and only after accept does the screen start the main
		// settings screen.
		accept();
		next(options, SettingsMainActivity.class);

		ConfigDataSet config = config();
		// Auto-capture mode is never touched in this test, so 1 is the value the save is expected
		// to leave in it.
		assertEquals(1, config.getMoisture_mode());
		assertEquals(1, config.getFitzpatrick_mode());
		assertEquals(0, config.getSkinAge_mode());
		assertEquals(1, config.getAuto_capture_mode());
		assertEquals(background.getAbsolutePath(), config.getBackground());

		// A new instance reads everything back from the database. Moisture row 1 shows the shine
		// label, Fitzpatrick row 1 shows disabled, and the delete button appears once a background
		// path is set.
		SettingsOptionsActivity again = Robolectric.buildActivity(SettingsOptionsActivity.class).setup().get();
		assertEquals(again.getString(R.string.optain_mode_shine),
				((TextView) again.findViewById(R.id.txt_obtain_moisture_mode)).getText().toString());
		assertEquals(again.getString(R.string.lbldisable),
				((TextView) again.findViewById(R.id.txt_obtain_fitzpatrick_mode)).getText().toString());
		assertEquals(background.getAbsolutePath(), ((TextView) again.findViewById(R.id.txt_custom_bg_path)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_custom_bg_path_delete).getVisibility());
	}

	@Test
	public void handsetFocusModeIsSaved() {
		// WORK_MODE is set before the screen is built, so the screen starts with it, and tapping
		// tap_mode then shows the optic mode controls.
		PreferenceHandler.setIntPreferences(app, "WORK_MODE", 1);
		SettingsHandsetActivity handset = Robolectric.buildActivity(SettingsHandsetActivity.class).setup().get();
		handset.findViewById(R.id.tap_mode).performClick();
		assertEquals(View.VISIBLE, handset.findViewById(R.id.layout_optic_mode_button).getVisibility());
		handset.findViewById(R.id.layout_obtain_opticmode).performClick();
		((ListView) handset.findViewById(R.id.list_obtaion_opticmode)).performItemClick(null, 1, 1);
		handset.findViewById(R.id.btn_mode_save).performClick();

		assertEquals(1, config().getOptic_mode());
		// The mode is expected both in the config row and in the PREF_OPTIC_MODE preference.
		assertEquals(1, PreferenceHandler.getIntPreferences(app, "PREF_OPTIC_MODE"));
		next(handset, SettingsMainActivity.class);
		SettingsHandsetActivity again = Robolectric.buildActivity(SettingsHandsetActivity.class).setup().get();
		assertEquals(again.getString(R.string.mode_single_focus),
				((TextView) again.findViewById(R.id.txt_obtain_opticmode)).getText().toString());
	}

	/**
	 * Types the name and toggles each listed checkbox, which flips whatever state the screen
	 * loaded, so on an edit it unticks a ticked box. It then saves, runs 100 ms of looper time for
	 * the dialog, and accepts it.
	 */
	private SettingsProgramsEditActivity saveProgram(SettingsProgramsEditActivity edit, String name, int... checks) {
		((EditText) edit.findViewById(R.id.edit_name)).setText(name);
		for (int id : checks) {
			((CheckBox) edit.findViewById(id)).toggle();
		}
		edit.findViewById(R.id.btn_save).performClick();
		idle(100);
		accept();
		return edit;
	}

	/**
	 * The list screen loads its rows after a delay, so 2.4 seconds of looper time run before the
	 * list is read.
	 */
	private SettingsProgramsActivity programs(Activity from) {
		SettingsProgramsActivity list = next(from, SettingsProgramsActivity.class);
		idle(2400);
		return list;
	}

	/**
	 * Each call builds a new row view from the adapter instead of using the laid-out child. The
	 * select click and the delete click therefore act on separate views for the same position.
	 */
	private static View row(SettingsProgramsActivity list, int position) {
		ListView listView = list.findViewById(R.id.list);
		return listView.getAdapter().getView(position, null, listView);
	}

	/**
	 * Collects the labels of the picker's visible custom buttons in order, which shows which saved
	 * programs it offers. There are three slots, so at most three names come back.
	 */
	private static ArrayList<String> customButtons() {
		DiagnosisSelectProgramActivity select = Robolectric.buildActivity(DiagnosisSelectProgramActivity.class).setup().get();
		ArrayList<String> names = new ArrayList<String>();
		for (Button b : new Button[] { select.customButton1, select.customButton2, select.customButton3 }) {
			if (b.getVisibility() == View.VISIBLE) {
				names.add(b.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void customProgramsAreCreatedEditedDeletedAndOffered() {
		SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
		settings.findViewById(R.id.btn_setting_set_programs).performClick();
		SettingsProgramsActivity list = programs(settings);
		accept(); // none stored yet

		list.findViewById(R.id.btn_programs_create).performClick();
		// Dry gets moisture and pores ticked, Oily gets spots, and each save returns to a new list
		// screen.
		SettingsProgramsEditActivity edit = saveProgram(next(list, SettingsProgramsEditActivity.class), "Dry", R.id.chk_moisture, R.id.chk_pores);
		list = programs(edit);
		list.findViewById(R.id.btn_programs_create).performClick();
		edit = saveProgram(next(list, SettingsProgramsEditActivity.class), "Oily", R.id.chk_spots);
		list = programs(edit);
		assertEquals(2, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

		// a name already used is refused
		list.findViewById(R.id.btn_programs_create).performClick();
		edit = next(list, SettingsProgramsEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_name)).setText("Dry");
		((CheckBox) edit.findViewById(R.id.chk_acne)).setChecked(true);
		// No saveProgram here, because this save has to fail, so the latest dialog is the
		// validation message rather than a success dialog.
		edit.findViewById(R.id.btn_save).performClick();
		// The message is expected with an asterisk and a space in front of it.
		assertEquals("* " + edit.getString(R.string.msglblvalidsamename),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_contents)).getText().toString());
		accept();
		// Going back returns to the list without saving, so two programs remain.
		edit.findViewById(R.id.btn_to_back).performClick();

		// edit the first one, listed last (newest first)
		list = programs(edit);
		row(list, 1).findViewById(R.id.layout_list_row).performClick();
		list.findViewById(R.id.btn_programs_edit).performClick();
		edit = next(list, SettingsProgramsEditActivity.class);
		assertEquals("Dry", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.chk_pores)).isChecked());
		// Toggling pores again unticks it, so the stored program keeps moisture and loses pores,
		// as the assertions on the database row confirm.
		saveProgram(edit, "Dry skin", R.id.chk_pores);
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		// Index 1 of the stored list is the older program, Dry, matching the newest-first order of
		// the list screen.
		ProgramsDataSet dry = db.getAllProgramsList().get(1);
		db.close();
		assertEquals("Dry skin", dry.getProgramsName());
		assertEquals(1, dry.getProgramsMoisture());
		assertEquals(0, dry.getProgramsPores());

		// The picker offers the programs in the same newest-first order.
		assertEquals(Arrays.asList("Oily", "Dry skin"), customButtons());

		// delete "Oily": select its row, then press its delete button
		list = programs(edit);
		row(list, 0).findViewById(R.id.layout_list_row).performClick();
		row(list, 0).findViewById(R.id.img_list_delete).performClick();
		accept();
		// After the accepted delete, the same list shows one row without being reopened.
		assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(Arrays.asList("Dry skin"), customButtons());
	}
}
