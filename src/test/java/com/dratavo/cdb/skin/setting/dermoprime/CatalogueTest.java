/*
 * Exercises the product and treatment catalogue screens under Robolectric the way a user would.
 * Each screen is reached from the products settings screen by clicking, saving and accepting
 * dialogs, and lists are driven by finger taps and drags rather than direct item clicks. setUp
 * makes sure one config row exists, deletes the catalogue database, makes AsyncTask work run
 * inline, and pauses the choreographer so that frames advance only with the test clock. The
 * helpers chain together: open clicks and follows the started intent, show builds the screen and
 * destroys finished ones, save types, clicks, accepts and follows, and idle steps the clock in 16
 * ms frames.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartTest;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.RecommandDataSet;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The product and treatment catalogue (J28, J29), driven through its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CatalogueTest {

	/**
	 * Holds every controller started in the current test so that show() can destroy screens that
	 * have finished. It only grows within a test.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the config row that IntroActivity makes on first start
		DbSkinAdapter db = DbSkinAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		// A result of -1 is taken to mean that no config row exists, so a second row is never
		// added when one is already there.
		if (db.getLastConfigId() == -1) {
			ConfigDataSet config = new ConfigDataSet();
			config.setOptic_number("empty");
			db.addConfig(config);
		}
		db.close();
		// Removing the catalogue database leaves it empty for the next main(), which then imports
		// the reference data that the first test checks.
		new File(DbAdapter.DATABASE_NAME).delete();
		// background work of the screens runs in the click that starts it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// frames at the display's pace, on the test's clock: the product edit screen lays itself out again on every frame
		ShadowChoreographer.setPaused(true);
		// 16 ms per frame matches the step that idle() uses, so each idle step runs about one
		// frame.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	@Test
	public void referenceImportFillsSectionAndTranslationTables() {
		main();

		DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		// The import is expected to produce exactly 18 sections, while the section translations
		// are checked only as a lower bound.
		assertEquals(18, db.getLastDiagSectionCount());
		assertTrue(db.getLastDiagSectionTranslationIdCount() >= 255);
		// imported once: the second check after the import finds everything in place
		assertEquals(10, db.getLastTranslationIdCount());
		assertEquals("Moisture level 1", db.getDiagSection(1, 1));
		assertEquals("Daily", db.getAllTreatmentFrequencyList().get(0).getId());
		db.close();
	}

	@Test
	public void catalogueJob() throws Exception {
		// brand: add, then edit its name
		Activity brands = open(main(), R.id.btn_brands);
		Activity brandEdit = open(brands, R.id.btn_product_brand_new);
		// save returns the brand list screen that the edit screen starts after its dialog is
		// accepted.
		brands = save(brandEdit, R.id.edit_product_brand, "Acme", R.id.btn_product_brand_save);
		ListView list = brands.findViewById(R.id.list);
		assertEquals(List.of("Acme"), names(list, R.id.txt_products_family_name));
		tap(list, 0, R.id.txt_products_family_name);
		// selected: the brand's sequence is stored and editing enabled; a second tap clears both
		int brandSeq = ((ProductBrandDataSet) list.getAdapter().getItem(0)).getProductBrandSeq();
		assertEquals(brandSeq, PreferenceHandler.getIntPreferences(brands, "PREF_PRODUCT_BRAND_SEQUENCE"));
		assertTrue(brands.findViewById(R.id.btn_product_brand_edit).isEnabled());
		tap(list, 0, R.id.txt_products_family_name);
		assertEquals(-1, PreferenceHandler.getIntPreferences(brands, "PREF_PRODUCT_BRAND_SEQUENCE"));
		tap(list, 0, R.id.txt_products_family_name);
		brandEdit = open(brands, R.id.btn_product_brand_edit);
		// The edit screen is expected to load the selected brand's current name.
		assertEquals("Acme", ((TextView) brandEdit.findViewById(R.id.edit_product_brand)).getText().toString());
		brands = save(brandEdit, R.id.edit_product_brand, "Acme Lab", R.id.btn_product_brand_save);
		assertEquals(List.of("Acme Lab"), names(brands.findViewById(R.id.list), R.id.txt_products_family_name));
		// more brands than the product's brand list shows at once
		for (String name : new String[] { "Bcme", "Ccme", "Dcme", "Ecme" }) {
			// Each brand is added from a new main screen, which gives five brands in all.
			save(open(open(main(), R.id.btn_brands), R.id.btn_product_brand_new), R.id.edit_product_brand, name,
					R.id.btn_product_brand_save);
		}

		// family, frequency and time
		Activity families = save(open(open(main(), R.id.btn_products_family), R.id.btn_product_family_new),
				R.id.edit_product_family, "Serum", R.id.btn_product_family_save);
		// The family, frequency and time lists are all read through txt_products_family_name, the
		// row text they share.
		assertTrue(names(families.findViewById(R.id.list), R.id.txt_products_family_name).contains("Serum"));
		Activity frequencies = save(open(open(main(), R.id.btn_treatment_frequency), R.id.btn_treatment_frequency_new),
				R.id.edit_treatment_frequency, "Twice a day", R.id.btn_treatment_frequency_save);
		assertTrue(names(frequencies.findViewById(R.id.list), R.id.txt_products_family_name).contains("Twice a day"));
		Activity times = save(open(open(main(), R.id.btn_treatment_time), R.id.btn_treatment_time_new),
				R.id.edit_treatment_time, "Evening", R.id.btn_treatment_time_save);
		assertTrue(names(times.findViewById(R.id.list), R.id.txt_products_family_name).contains("Evening"));

		// product
		Activity products = addProduct("Night cream", "Ccme", "Serum");
		assertEquals(List.of("Night cream"), names(products.findViewById(R.id.list), R.id.txt_product));

		// treatment for moisture
		Activity treatments = open(open(main(), R.id.btn_treatments), R.id.btn_treatment_moisture);
		Activity treatmentEdit = open(treatments, R.id.btn_treatment_new);
		// nothing picked yet: the save is refused
		treatmentEdit.findViewById(R.id.btn_treatment_save).performClick();
		assertEquals(treatmentEdit.getString(R.string.msglblvalidall),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_contents)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		// the brand list below the fields comes up under a finger, its rows scroll under one, and its third brand
		// is unticked
		ListView brandList = treatmentEdit.findViewById(R.id.list_brand);
		// The drag starts on the time field and is measured against the scroll view two levels
		// above the list, which is the page that moves.
		dragUp(treatmentEdit.findViewById(R.id.layout_time), brandList, (View) brandList.getParent().getParent());
		StartTest.inReach(treatmentEdit, R.id.list_brand);
		scrollsUnderFinger(brandList, (View) brandList.getParent().getParent());
		// Tapping the third row unticks it, so of the first four rows only index 2 is expected
		// unticked and the rest stay ticked.
		tap(brandList, 2, R.id.txt_brand_name);
		for (int i = 0; i < 4; i++) {
			assertEquals(i != 2, ((CheckBox) brandList.getChildAt(i).findViewById(R.id.check)).isChecked());
		}
		// pick opens each field's list only when it is hidden. The diagnosis label is one that the
		// reference import supplies.
		pick(treatmentEdit, R.id.layout_product, R.id.list_treatment_product, "Serum");
		pick(treatmentEdit, R.id.layout_diagnosis, R.id.list_treatment_diagnosis, "Moisture level 1");
		pick(treatmentEdit, R.id.layout_frequency, R.id.list_treatment_frequency, "Twice a day");
		pick(treatmentEdit, R.id.layout_time, R.id.list_treatment_time, "Evening");
		// editId 0 with null text makes save skip typing and only click, accept and follow.
		treatments = save(treatmentEdit, 0, null, R.id.btn_treatment_save);
		assertEquals(List.of("Serum"), names(treatments.findViewById(R.id.list), R.id.txt_product));

		// delete the time again
		times = open(main(), R.id.btn_treatment_time);
		list = times.findViewById(R.id.list);
		int row = names(list, R.id.txt_products_family_name).indexOf("Evening");
		// The row is selected first, then its delete icon is tapped and the confirmation accepted,
		// and the same list is read again without reopening the screen.
		tap(list, row, R.id.txt_products_family_name);
		tap(list, row, R.id.img_list_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		assertFalse(names(list, R.id.txt_products_family_name).contains("Evening"));
	}

	@Test
	public void productAgeGenderAndSkinLinksReadBack() throws Exception {
		for (String name : new String[] { "Acme", "Bcme" }) {
			save(open(open(main(), R.id.btn_brands), R.id.btn_product_brand_new), R.id.edit_product_brand, name,
					R.id.btn_product_brand_save);
		}
		// the second brand and the second of the two reference families, with the classification checks
		Activity products = addProduct("Day cream", "Bcme", "Cream");
		DbAdapter db = DbAdapter.getInstance(products).open();
		ProductDataSet saved = db.getAllProductList().get(0);
		// The stored brand and family ids are expected to be the picked names themselves.
		assertEquals("Bcme Cream", saved.getProductBrandId() + " " + saved.getProductFamilyId());
		assertEquals(1, saved.getProductSensibleSkin());
		// Skin and diagnosis links are looked up by the product id rather than its sequence, so
		// the id is read first.
		String id = db.getProduct(saved.getProductSeq()).getProductId();
		assertEquals("1 1", db.getProductSkin(id).get(0).getContent() + " " + db.getProductDiag(id).get(0).getContent());
		db.close();

		// Selecting the saved row enables product edit. The edit screen should read the
		// classification back, with only the one choice per group that addProduct ticked.
		tap(products.findViewById(R.id.list), 0, R.id.txt_product);
		Activity edit = open(products, R.id.btn_product_edit);
		assertEquals("Day cream", ((EditText) edit.findViewById(R.id.edit_description_product)).getText().toString());
		edit.findViewById(R.id.btn_classification).performClick();
		assertTrue(checked(edit, R.id.chk_age_30));
		assertFalse(checked(edit, R.id.chk_age_20));
		assertTrue(checked(edit, R.id.chk_gender_female));
		assertFalse(checked(edit, R.id.chk_gender_male));
		assertTrue(checked(edit, R.id.chk_skintype_dry));
		assertFalse(checked(edit, R.id.chk_skintype_oily));
	}

	@Test
	public void resultLinesKeepThePickedImageAndNoneForTheOthers() throws Exception {
		File image = new File(Environment.getExternalStorageDirectory(), "Pictures/cream.jpg");
		Uri picked = StartTest.galleryPick(image);

		Activity lines = main();
		lines.findViewById(R.id.btn_line_1).performClick();
		Intent pick = shadowOf(lines).getNextStartedActivityForResult().intent;
		shadowOf(lines).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		lines.findViewById(R.id.btn_products_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();

		DbSkinAdapter db = DbSkinAdapter.getInstance(lines).open();
		RecommandDataSet recommand = db.getRecommand();
		db.close();
		assertEquals(image.getAbsolutePath(), recommand.getProduct_1());
		assertEquals("", recommand.getProduct_4());
	}

	/** Adds a product of this brand and family, picked by touch, with one choice in each classification group. */
	private Activity addProduct(String name, String brand, String family) throws Exception {
		Activity edit = open(open(main(), R.id.btn_products), R.id.btn_product_new);
		((EditText) edit.findViewById(R.id.edit_description_product)).setText(name);
		View page = edit.findViewById(R.id.layout_scroll);
		// Brand and family are filled the same way, each given as field, list and label. The field
		// is brought into reach and clicked, the page is dragged so its list is on screen, and the
		// list is scrolled only when it has more rows than it shows.
		for (Object[] field : new Object[][] { { R.id.layout_product_brand, R.id.list_product_brand, brand },
				{ R.id.layout_product_family, R.id.list_product_family, family } }) {
			StartTest.inReach(edit, (int) field[0]);
			edit.findViewById((int) field[0]).performClick();
			idle(100);
			// the list opens below its field, out of the window: a finger drags the page up from the field
			ListView list = edit.findViewById((int) field[1]);
			dragUp(edit.findViewById((int) field[0]), list, page);
			StartTest.inReach(edit, (int) field[1]);
			if (list.canScrollVertically(1)) {
				scrollsUnderFinger(list, page);
			}
			// If the label is missing, indexOf gives -1 and tap finds no child for that position.
			tap(list, names(list, R.id.txt_products_family_name).indexOf((String) field[2]), R.id.txt_products_family_name);
		}
		edit.findViewById(R.id.btn_classification).performClick();
		idle(100);
		StartTest.inReach(edit, R.id.layout_skintype_dry, R.id.layout_skintype_normal, R.id.layout_skintype_oily,
				R.id.layout_skintype_combination, R.id.layout_measurement_spot, R.id.layout_measurement_wrinkle,
				R.id.layout_measurement_moisture, R.id.layout_measurement_pore, R.id.layout_recommend, R.id.chk_recommend,
				R.id.chk_skintype_dry, R.id.chk_diagnosis_optimum);
		// One choice in each classification group: moisture, female, dry skin, optimum diagnosis,
		// age 30 and recommend. Clicking a row's layout ticks its checkbox, as the assertion after
		// the loop shows.
		for (int id : new int[] { R.id.layout_measurement_moisture, R.id.layout_gender_female, R.id.layout_skintype_dry,
				R.id.layout_diagnosis_optimum, R.id.layout_age_30, R.id.layout_recommend }) {
			edit.findViewById(id).performClick();
		}
		assertTrue(checked(edit, R.id.chk_skintype_dry) && checked(edit, R.id.chk_recommend));
		return save(edit, 0, null, R.id.btn_product_save);
	}

	/** The products settings screen; opening it imports the reference data on first use. */
	private Activity main() {
		return show(Robolectric.buildActivity(SettingsProductsMainActivity.class));
	}

	/** Clicks a button and starts the screen it opens. */
	private Activity open(Activity from, int buttonId) throws Exception {
		from.findViewById(buttonId).performClick();
		return next(from);
	}

	/**
	 * The class is resolved by name from the intent, so any screen can be followed without the
	 * caller naming its type, and the intent is consumed in the process.
	 */
	private Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return show(Robolectric.buildActivity(type, intent));
	}

	/** Starts a screen and lets its delayed loading run; screens that finished are destroyed, as the system does. */
	private Activity show(ActivityController<? extends Activity> controller) {
		// Before a new screen starts, each earlier screen that has finished but is not yet
		// destroyed is paused, stopped and destroyed. The isDestroyed check keeps this from
		// running twice on the same screen.
		for (ActivityController<? extends Activity> shown : screens) {
			if (shown.get().isFinishing() && !shown.get().isDestroyed()) {
				shown.pause().stop().destroy();
			}
		}
		screens.add(controller.setup());
		// 3 seconds of frames let delayed loading, including the reference import, finish before
		// the screen is used.
		idle(3000);
		return controller.get();
	}

	/** Types the text (if any), saves, accepts the result dialog and starts the list it returns to. */
	private Activity save(Activity edit, int editId, String text, int saveId) throws Exception {
		if (text != null) {
			((EditText) edit.findViewById(editId)).setText(text);
		}
		// 100 ms lets the dialog appear before getLatestDialog reads it.
		edit.findViewById(saveId).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		return next(edit);
	}

	/** Opens a selection list of the treatment edit screen by its field and picks the row with this label. */
	private void pick(Activity edit, int fieldId, int listId, String label) {
		ListView list = edit.findViewById(listId);
		// The field is clicked only when its list is hidden, so a list left open by an earlier
		// pick is used as it is.
		if (!list.isShown()) {
			edit.findViewById(fieldId).performClick();
			idle(100);
		}
		StartTest.inReach(edit, listId);
		tap(list, names(list, R.id.txt_products_family_name).indexOf(label), R.id.txt_products_family_name);
	}

	/** Where the target lies below the end of the page (a scroll view), a finger on the view drags the page up to it. */
	private void dragUp(View from, View target, View page) {
		// dy is the target's bottom minus the page's bottom, in window coordinates. For example, a
		// target at top 700 with height 200 ends at 900, and a page at top 100 with height 600
		// ends at 700, so dy is 200 and the finger drags 200 px. A target already inside the page
		// gives zero or less, and no drag happens.
		int[] at = new int[2];
		target.getLocationInWindow(at);
		int dy = at[1] + target.getHeight();
		page.getLocationInWindow(at);
		dy -= at[1] + page.getHeight();
		if (dy > 0) {
			StartTest.drag(from, dy);
		}
	}

	/** A finger on the rows of a list longer than it shows scrolls the list; the page around it stays. */
	private void scrollsUnderFinger(ListView list, View page) {
		// The finger drags half a row. The page has to keep its scroll and the first row has to
		// move up, which shows that the list took the gesture and the page did not.
		int scrolled = page.getScrollY();
		int top = list.getChildAt(0).getTop();
		StartTest.drag(list, list.getChildAt(0).getHeight() / 2);
		assertEquals(scrolled, page.getScrollY());
		assertTrue(list.getChildAt(0).getTop() < top);
	}

	/** Taps like a finger: down and up at the centre of the view with this id, on the row the list has laid out. */
	private void tap(ListView list, int position, int viewId) {
		// Position minus the first visible position maps the adapter position to the laid-out
		// child, since a ListView has children only for rows on screen.
		StartTest.tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId));
		idle(100);
	}

	private List<String> names(ListView list, int textId) {
		List<String> names = new ArrayList<>();
		// A new view is built for each position from the adapter, so the names cover every row,
		// including rows that are not laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return names;
	}

	/** Lets the clock run frame by frame, so that drawing and the screens' delayed messages interleave. */
	private void idle(long millis) {
		// Steps in 16 ms frames and rounds up: 100 ms runs seven steps, 112 ms of clock.
		for (long t = 0; t < millis; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	private boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}
}
