/*
 * Drives the app's first start on a host with no licence. StartActivity hands over to
 * IntroActivity, which shows the activation dialog and leaves a config row with the optic number
 * "empty". With no registered optic number, MainActivity's CRM button leads to the handset
 * settings screen. The static helpers are shared with the other test classes. host() must run
 * before any activity is built, because it registers storage stats, the media store provider and
 * permissions. waitFor pumps the main looper while the app's own threads work. tap and drag send
 * their events through the window's root view, so parents can intercept them as they would a
 * finger's.
 */
package com.dratavo.cdb.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The host's part: the permissions a user grants, a storage with free space, and a media store that takes file
	 * paths as the device's does for an app that targets SDK 28 (Robolectric's own refuses the _data column).
	 */
	public static void host() {
		// Registers 1000000 blocks with 500000 free and available, so a free-space query on the
		// external storage directory returns a nonzero amount.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		// Replaces the media store provider for the whole application, so images the app inserts
		// land in HostMediaStore's list.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new HostMediaStore());
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front, so the app's permission checks pass and no runtime permission request
		// is left pending.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** A customer with the fields the client table requires (the mobile number is its duplicate key). */
	public static RegisterCKBClient2DataSet client(String name, String mobile) {
		RegisterCKBClient2DataSet c = new RegisterCKBClient2DataSet();
		c.setClient2Name(name);
		c.setClient2SurName("Kim");
		c.setClient2TelePhone("");
		c.setClient2Mobile(mobile);
		c.setClient2Gender("F");
		c.setClient2SkinType("1");
		return c;
	}

	/** Saves the customer in the client database; returns its sequence. */
	public static int addClient(RegisterCKBClient2DataSet c) {
		// The adapter is opened and closed around the single insert, so no connection stays open
		// while an activity uses the same database.
		DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
		// addClient2 returns a long; it is narrowed to int because callers store the sequence with
		// setIntPreferences.
		int seq = (int) db.addClient2(c);
		db.close();
		return seq;
	}

	/** The gallery's answer for a picked image: the image file, made here, and a content URI whose path column gives it. */
	public static Uri galleryPick(final File image) throws IOException {
		image.getParentFile().mkdirs();
		// createNewFile returns false for an existing file, so each image path can be picked only
		// once per emptied storage folder.
		assertTrue(image.createNewFile());
		Uri picked = Uri.parse("content://com.example.gallery/images/" + image.getName());
		// The cursor is bound to exactly this URI and answers any column with the image's absolute
		// path. It has one row, since moveToFirst always succeeds.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			// Every column name maps to index 0, so whichever path column the app asks for reads
			// the path.
			@Override public int getColumnIndexOrThrow(String column) { return 0; }
			@Override public String getString(int column) { return image.getAbsolutePath(); }
			// Does nothing, so the reader's close leaves the cursor usable if the same URI is
			// queried again.
			@Override public void close() { }
		});
		return picked;
	}

	/** Runs the main looper (handler delays, task results) while the app's threads work, until done or the time is up. */
	public static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// Each round advances the looper clock 100 ms and sleeps 10 ms of real time. For 30
		// seconds this gives 300 rounds and about 3 s of sleep, ending early once done holds.
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a timeout fails the test rather than returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Asserts that each view is in reach by touch: shown, not squeezed to nothing, and whole inside the window, or
	 * brought in whole by the scroll views around it, as a drag would (a view larger than the window fills it).
	 */
	public static void inReach(Activity activity, int... ids) {
		View window = activity.getWindow().getDecorView();
		for (int id : ids) {
			View view = activity.findViewById(id);
			String name = activity.getResources().getResourceEntryName(id);
			assertTrue(name + " is shown", view.isShown());
			assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
			// With immediate set to true, the enclosing scroll views jump, without animation, to
			// bring the whole view on screen before it is measured.
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			Rect seen = new Rect();
			assertTrue(name + " is in the window", view.getGlobalVisibleRect(seen));
			// Expects each side to be the smaller of the view and the window. A 1400x300 view in a
			// 1280x800 window must show 1280x300. The string form puts both sides in the failure
			// message.
			assertEquals(name + " whole in the window", Math.min(view.getWidth(), window.getWidth()) + "x"
					+ Math.min(view.getHeight(), window.getHeight()), seen.width() + "x" + seen.height());
		}
	}

	/** Taps like a finger: down and up at the view's centre, through the window. */
	public static void tap(View view) {
		int[] at = new int[2];
		// Window coordinates are used because the events go to the root view, so parents get to
		// intercept the touch as with a real finger, unlike performClick.
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one event time, so the tap is never taken as a long press.
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * On a phone, where six stills overfill the capture screen's grid: a finger on the grid scrolls the grid, not the
	 * page around it, until the sixth still shows (a quarter row short of the grid's end, so nothing is left over for
	 * the page); then a tap on the sixth still.
	 */
	public static void dragGridAndTapTheSixthStill(Activity activity) {
		inReach(activity, R.id.grid_piclist);
		GridView grid = activity.findViewById(R.id.grid_piclist);
		View page = grid;
		while (!(page instanceof ScrollView)) page = (View) page.getParent();
		int scrolled = page.getScrollY();
		int row = grid.getChildAt(0).getHeight();
		// Assumes one still per row of height row. With row 200 and a grid 900 high the drag is
		// 1200 - 900 - 50 = 250 px. The grid can still scroll that far itself, so none of the drag
		// is passed to the page.
		drag(grid, 6 * row - grid.getHeight() - row / 4);
		assertEquals(scrolled, page.getScrollY());
		assertEquals(5, grid.getLastVisiblePosition());
		// A GridView's children are only its visible items, so the sixth item's child index is its
		// adapter position minus the first visible position.
		tap(grid.getChildAt(5 - grid.getFirstVisiblePosition()));
	}

	/** Drags a finger from the view's centre up, as the drag below, and runs the main looper 100 ms. */
	public static void drag(View from, int dy) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		drag(from.getRootView(), at[0] + from.getWidth() / 2, at[1] + from.getHeight() / 2, dy);
		// Gives the scroll a chance to settle before the caller reads scroll positions.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Drags a finger at (x, y) of the window up by the touch slop (which a scroll view takes as the start of a drag)
	 * and then dy pixels, and holds it still before lifting (no fling).
	 */
	public static void drag(View window, int x, int y, int dy) {
		// One more than the touch slop, so the first move is strictly past the slop and starts a
		// drag.
		int slop = ViewConfiguration.get(window.getContext()).getScaledTouchSlop() + 1;
		long now = SystemClock.uptimeMillis();
		// Step -1 is the down event, steps 0 to 11 are moves and step 12 is the up.
		for (int step = -1; step <= 12; step++) {
			int action = step < 0 ? MotionEvent.ACTION_DOWN : step < 12 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Integer division spreads dy over ten moves. With slop 8 (so 9 here) and dy 40, step
			// 0 is at y-9, step 5 at y-29, and steps 10 to 12 are at y-49.
			float fingerY = step < 0 ? y : y - slop - dy * Math.min(step, 10) / 10;
			// Events are 16 ms apart. Step 11 and the up come 500 ms after step 10 with the finger
			// unmoved, so the lift velocity is near zero.
			MotionEvent event = MotionEvent.obtain(now, now + 16 * Math.min(step + 1, 12) + (step > 10 ? 500 : 0),
					action, x, fingerY, 0);
			window.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * In-memory media store that accepts any columns, including a file path. Each insert is kept,
	 * and the base URI is returned with the row count as its id, so the first insert is id 1.
	 * Queries return an empty cursor with the asked columns; deletes and updates change nothing
	 * and report 0.
	 */
	static class HostMediaStore extends ContentProvider {
		/**
		 * Never cleared; each host() call registers a new provider, so rows do not carry over
		 * between tests.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// With no projection the empty cursor still has an _ID column, so a column lookup by
			// _ID succeeds.
			return new MatrixCursor(projection != null ? projection : new String[] { MediaStore.MediaColumns._ID });
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * The intent is popped from StartActivity and then used to build IntroActivity. Six seconds of
	 * looper time let IntroActivity's delayed steps run up to the dialog.
	 */
	@Test
	public void startWithoutLicenceShowsActivationDialog() {
		host();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.btn_serial_save));
		// The activation dialog alone writes no licence file.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "System/aes/android.s").exists());
		assertEquals(null, shadowOf(intro).getNextStartedActivity());

		DbSkinAdapter db = DbSkinAdapter.getInstance(intro);
		db.open();
		ConfigDataSet config = db.getConfig();
		db.close();
		// IntroActivity's first-start config row keeps the optic number "empty" until activation.
		assertEquals("empty", config.getOptic_number());
	}

	/**
	 * IntroActivity is built first only for its first-start setup; 2 s of looper time lets it
	 * finish before MainActivity starts.
	 */
	@Test
	public void unregisteredOpticNumberGetsNotRegisteredDialog() {
		host();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the vendor's notes are not loaded: no DRATAVO notes button, no new-version mark
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.btn_dratavo).getVisibility());
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.img_version_new).getVisibility());
		main.findViewById(R.id.btn_start_to_crm).performClick();
		// The click posts its work; idling shows the dialog before it is read.
		ShadowLooper.idleMainLooper();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.the_optic_number_is_not_registered),
				((TextView) dialog.findViewById(R.id.txt_contents)).getText().toString());
		// Accepting the message sends the user to the handset settings screen to register an optic
		// number.
		dialog.findViewById(R.id.btn_dialog_accept).performClick();
		assertEquals("com.dratavo.cdb.skin.setting.SettingsHandsetActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
