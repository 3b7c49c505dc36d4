/*
 * Takes blackhead stills through the expert capture screen, with ExpertHost supplying a chosen
 * client and a handset whose button press starts a capture. The first test checks the native level
 * the result screen shows and stores against a direct call on the same two stills. It also checks
 * the stored row and its folder. The phone test fills the grid with six stills, reaches the sixth
 * by a drag on the grid and deletes it with its partner.
 */
package com.dratavo.cdb.skin.diagnosis;

import static com.dratavo.cdb.skin.StartTest.dragGridAndTapTheSixthStill;
import static com.dratavo.cdb.skin.StartTest.inReach;
import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.jniimagepro.JNIImageProCW;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * Tests default to a 1280x800 dp landscape mdpi screen; the phone test overrides this with its own
 * qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BlackheadTest {

	private ExpertHost host;

	@Before
	public void setUp() throws Exception {
		// A new host for each test, closed in tearDown.
		host = new ExpertHost();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	@Test
	public void uvAndPoreCapturesGiveStoredBlackheadLevel() throws Exception {
		int client = host.chooseClient();
		PreferenceHandler.setIntPreferences(host.app, "PREF_PROGRAM_MODE", 9);
		final DiagnosisTakePictureExpertBlackheadActivity capture =
				Robolectric.buildActivity(DiagnosisTakePictureExpertBlackheadActivity.class).setup().get();
		// The handset press is sent only once the live capture runs.
		waitFor(() -> capture.isCaptureRunning, 10);

		// one press of the handset button takes the UV and the pore still after their countdowns
		host.handset.press(0x0100);
		// Both stills must exist and the analyse button be enabled before the list is copied.
		waitFor(() -> capture.pathList.size() == 2 && capture.findViewById(R.id.btn_analyse).isEnabled(), 20);
		ArrayList<String> stills = new ArrayList<>(capture.pathList);
		assertEquals(2, stills.size());
		assertTrue(stills.get(0).startsWith(Constants.CLIENT_PATH + "/temp/8/"));
		// The expected level comes from the same native call on the same files, so the test fixes
		// no number of its own.
		int expected = new JNIImageProCW().skinBlackheadJni(stills.get(0), stills.get(1), null);

		inReach(capture, R.id.layout_streaming, R.id.btn_analyse);
		// The live view fills the full height of its streaming layout.
		assertEquals(capture.liveView.getHeight(), capture.findViewById(R.id.layout_streaming).getHeight());
		capture.findViewById(R.id.btn_analyse).performClick();
		Intent next = shadowOf(capture).getNextStartedActivity();
		// The result screen receives exactly the stills, in capture order.
		assertEquals(stills, next.getStringArrayListExtra("IMAGEPATH"));
		final DiagnosisExpertBlackheadActivity result = Robolectric.buildActivity(DiagnosisExpertBlackheadActivity.class, next).setup().get();
		// -1 means the level has not been computed yet.
		waitFor(() -> result.blackheadLevel != -1, 10);
		assertEquals(expected, result.blackheadLevel);
		inReach(result, R.id.progress_value, R.id.btn_product_blackhead, R.id.btn_to_back);
		// no product image chosen for this line yet: the product dialog opens with an empty image
		result.findViewById(R.id.btn_product_blackhead).performClick();
		RecommandDialogActivity products = Robolectric.buildActivity(RecommandDialogActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
		// The product dialog's image view holds a bitmap drawable with no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) products.findViewById(R.id.img_path)).getDrawable()).getBitmap());

		result.findViewById(R.id.btn_to_back).performClick();
		// Leaving the result screen saves the record; the row is read only after it finishes.
		waitFor(result::isFinishing, 10);
		DbSkinAdapter db = DbSkinAdapter.getInstance(host.app).open();
		ArrayList<AnalysisExpertDataSet> rows = db.getExpertBlackheadDiagnosisList(client, true);
		db.close();
		assertEquals(1, rows.size());
		assertEquals(expected, rows.get(0).getAnalysisExpertBlackhead());
		// the stills moved into the record's folder
		File folder = new File(Constants.CLIENT_PATH + "/client" + client + "/" + rows.get(0).getAnalysisExpertSeq() + "/8");
		// The two stills.
		assertEquals(2, folder.list().length);
	}

	/**
	 * Portrait phone screen, where six stills overfill the grid.
	 */
	@Test
	@Config(qualifiers = "w411dp-h731dp-port-mdpi")
	public void onAPhoneAFingerOnTheStillsGridScrollsTheGridToTheSixthStill() throws Exception {
		host.chooseClient();
		PreferenceHandler.setIntPreferences(host.app, "PREF_PROGRAM_MODE", 9);
		final DiagnosisTakePictureExpertBlackheadActivity capture =
				Robolectric.buildActivity(DiagnosisTakePictureExpertBlackheadActivity.class).setup().get();
		waitFor(() -> capture.isCaptureRunning, 10);
		// three presses, each taking a UV and a pore still: 6 stills in the grid inside the page
		for (int press = 1; press <= 3; press++) {
			// Copied to a final local so the lambda can read it: 2, 4, then 6 stills.
			final int stills = 2 * press;
			host.handset.press(0x0100);
			// Also waits for picture taking to end, so the next press never lands mid-capture.
			waitFor(() -> capture.pathList.size() == stills && !capture.isPictureTaking, 20);
		}
		// Copied before the delete changes the list.
		ArrayList<String> six = new ArrayList<>(capture.pathList);
		dragGridAndTapTheSixthStill(capture);
		// Position 5 shows the tap reached the sixth still.
		waitFor(() -> capture.mSelectImagePosition == 5, 5);
		assertTrue(capture.findViewById(R.id.image_screenshot).isShown() && capture.actionButton.isEnabled());
		assertTrue(new File(six.get(5)).exists());
		inReach(capture, R.id.btn_delete);
		capture.findViewById(R.id.btn_delete).performClick();
		// One delete removed the fifth and sixth stills, both from the list and from disk, leaving
		// the first four.
		assertEquals(six.subList(0, 4), capture.pathList);
		assertFalse(new File(six.get(4)).exists() || new File(six.get(5)).exists());
	}
}
