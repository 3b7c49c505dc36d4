/*
 * Covers the expert sensitivity flow under ExpertHost. In the capture activity a single handset
 * press measures moisture and then takes a still under temp/7. The analyse button passes the
 * still's path and the moisture to the question screen, whose three answers lead to
 * DiagnosisExpertSensitivityActivity. There a score is formed from the image, the answers and the
 * moisture, banded into three levels, and stored as an expert row on back. A second test on a
 * phone layout fills the stills grid with six shots and deletes the sixth.
 */
package com.dratavo.cdb.skin.diagnosis;

import static com.dratavo.cdb.skin.StartTest.dragGridAndTapTheSixthStill;
import static com.dratavo.cdb.skin.StartTest.inReach;
import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SensitivityTest {

	private ExpertHost host;

	@Before
	public void setUp() throws Exception {
		host = new ExpertHost();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	@Test
	public void moistureAndStillThroughQuestionsGiveStoredSensitivity() throws Exception {
		int client = host.chooseClient();
		// Program mode 8 is written before the capture activity is built.
		PreferenceHandler.setIntPreferences(host.app, "PREF_PROGRAM_MODE", 8);
		final DiagnosisTakePictureExpertSensitivityActivity capture =
				Robolectric.buildActivity(DiagnosisTakePictureExpertSensitivityActivity.class).setup().get();
		// Presses before initialisation would not be handled.
		waitFor(() -> capture.initialized, 10);

		// the handset button measures the moisture, then the still is taken
		host.handset.press(0x0100);
		// One press gives both the moisture reading and the still; analyse is enabled once both
		// exist.
		waitFor(() -> capture.imagePaths.size() == 1 && capture.findViewById(R.id.btn_analyse).isEnabled(), 15);
		assertTrue(host.handset.commands.contains(30));
		String still = capture.imagePaths.get(0);
		assertTrue(still.startsWith(Constants.CLIENT_PATH + "/temp/7/"));
		int moisture = capture.moistureValue;
		assertTrue(moisture > 0);

		inReach(capture, R.id.layout_streaming, R.id.btn_analyse);
		// The live view fills the whole streaming layout's height.
		assertEquals(capture.liveView.getHeight(), capture.findViewById(R.id.layout_streaming).getHeight());
		capture.findViewById(R.id.btn_analyse).performClick();
		Intent toQuestions = shadowOf(capture).getNextStartedActivity();
		// The still's path and the moisture travel by intent extras, IMAGEPATH and MOISTUREVALUE.
		assertEquals(still, toQuestions.getStringExtra("IMAGEPATH"));
		assertEquals(moisture, toQuestions.getIntExtra("MOISTUREVALUE", -1));
		DiagnosisExpertSensitivityQuestionActivity questions =
				Robolectric.buildActivity(DiagnosisExpertSensitivityQuestionActivity.class, toQuestions).setup().get();
		// Answers 3, 2 and 4; the third click also starts the result activity.
		questions.findViewById(R.id.btn_interrogation1_3).performClick();
		questions.findViewById(R.id.btn_interrogation2_2).performClick();
		questions.findViewById(R.id.btn_interrogation3_4).performClick();

		Intent toResult = shadowOf(questions).getNextStartedActivity();
		final DiagnosisExpertSensitivityActivity result = Robolectric.buildActivity(DiagnosisExpertSensitivityActivity.class, toResult).setup().get();
		waitFor(() -> result.sensitivityValue != -1, 10);
		// the image score, 5 points a step of each answer above the first, a fifth of the moisture
		int expected = (int) new JNIImageProCW().skinSensitivityJni(still, null, null) + 10 + 5 + 15 + moisture / 5;
		assertEquals(expected, result.sensitivityValue);
		// Under 50 is band 1 with seek bar 19, under 70 band 2 with 50, else band 3 with 81; 58
		// gives band 2 and progress 50.
		int[] band = expected < 50 ? new int[]{R.string.sensitivity_value1, 19}
				: expected < 70 ? new int[]{R.string.sensitivity_value2, 50} : new int[]{R.string.sensitivity_value3, 81};
		assertEquals(result.getString(band[0]), ((TextView) result.findViewById(R.id.txt_result_sensitivity)).getText().toString());
		assertEquals(band[1], result.sensitivitySeekBar.getProgress());

		result.findViewById(R.id.btn_to_back).performClick();
		waitFor(result::isFinishing, 10);
		DbSkinAdapter db = DbSkinAdapter.getInstance(host.app).open();
		// The back button stores exactly one expert row for this client.
		ArrayList<AnalysisExpertDataSet> rows = db.getExpertSkinSensitivityDiagnosisList(client, true);
		db.close();
		assertEquals(1, rows.size());
		assertEquals(expected, rows.get(0).getAnalysisExpertSensitivity());
		assertEquals(moisture, rows.get(0).getAnalysisExpertSensitivityMoisture());
		// The answers are stored as one digit each, in order: 3, 2, 4.
		assertEquals("324", rows.get(0).getAnalysisExpertSensitivityQA());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-port-mdpi")
	public void onAPhoneAFingerOnTheStillsGridScrollsTheGridToTheSixthStill() throws Exception {
		host.chooseClient();
		PreferenceHandler.setIntPreferences(host.app, "PREF_PROGRAM_MODE", 8);
		final DiagnosisTakePictureExpertSensitivityActivity capture =
				Robolectric.buildActivity(DiagnosisTakePictureExpertSensitivityActivity.class).setup().get();
		waitFor(() -> capture.initialized, 10);
		// six presses, each measuring the moisture and taking a still: 6 stills in the grid inside the page
		for (int press = 1; press <= 6; press++) {
			final int stills = press;
			host.handset.press(0x0100);
			waitFor(() -> capture.imagePaths.size() == stills && capture.findViewById(R.id.btn_analyse).isEnabled(), 15);
		}
		// Copy taken before the delete, which changes capture.imagePaths.
		ArrayList<String> six = new ArrayList<>(capture.imagePaths);
		dragGridAndTapTheSixthStill(capture);
		// Index 5 is the sixth still.
		waitFor(() -> capture.mSelectImagePosition == 5, 5);
		assertTrue(capture.findViewById(R.id.image_screenshot).isShown() && capture.actionButton.isEnabled());
		assertTrue(new File(six.get(5)).exists());
		inReach(capture, R.id.btn_delete);
		capture.findViewById(R.id.btn_delete).performClick();
		// The delete removes only the selected still, from both the list and the disk.
		assertEquals(six.subList(0, 5), capture.imagePaths);
		assertFalse(new File(six.get(5)).exists());
	}
}
