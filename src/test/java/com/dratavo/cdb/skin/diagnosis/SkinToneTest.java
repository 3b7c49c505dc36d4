/*
 * Checks the expert skin tone flow under ExpertHost. After "with makeup" is answered yes, one
 * handset press with cheek checked adds a yellow point and one with neck checked adds a cyan
 * point. The analysis button then adds a capture point for the mean colour, kept in sSeqDiagnosis.
 * Back returns to program selection and stores one expert row holding the average and the cheek
 * and neck values.
 */
package com.dratavo.cdb.skin.diagnosis;

import static com.dratavo.cdb.skin.StartTest.inReach;
import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SkinToneTest {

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
	public void cheekAndNeckCapturesGivePointsAverageAndExpertRow() throws Exception {
		int client = host.chooseClient();
		// Program mode 9 is written before the activity is built.
		PreferenceHandler.setIntPreferences(host.app, "PREF_PROGRAM_MODE", 9);
		final DiagnosisExpertSkinToneActivity a = Robolectric.buildActivity(DiagnosisExpertSkinToneActivity.class).setup().get();
		// with makeup: cheek and neck
		inReach(a, R.id.btn_yes);
		a.findViewById(R.id.btn_yes).performClick();
		// Presses are only sent once the analysis is ready.
		waitFor(() -> a.analysisReady, 10);

		a.findViewById(R.id.chk_cheek).performClick();
		host.handset.press(0x0100);
		// The checked box chooses the series: cheek goes to yellowPoints, neck to cyanPoints.
		waitFor(() -> a.skintoneGraph.yellowPoints.size() == 1, 15);
		a.findViewById(R.id.chk_neck).performClick();
		host.handset.press(0x0100);
		waitFor(() -> a.skintoneGraph.cyanPoints.size() == 1, 15);
		assertTrue(a.mCurrentImagePath.contains("/temp/9/"));
		// The analysis button is visible once both areas are captured.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_analysis).getVisibility());
		inReach(a, R.id.chk_cheek, R.id.chk_neck, R.id.txt_value_cheek_l, R.id.txt_value_neck_l, R.id.btn_analysis);

		a.findViewById(R.id.btn_analysis).performClick();
		// The average's point lands in capturePoints, which marks it done.
		waitFor(() -> a.skintoneGraph.capturePoints.size() == 1, 10);
		String average = a.sSeqDiagnosis;
		// x_y_R_G_B_L_a of the mean colour; L and a are shown
		assertEquals(average.split("_")[5], a.avgLText.getText().toString());
		inReach(a, R.id.txt_value_avg_rgb, R.id.txt_value_avg_l, R.id.txt_value_avg_hue, R.id.btn_to_back);

		a.findViewById(R.id.btn_to_back).performClick();
		waitFor(a::isFinishing, 10);
		assertEquals(DiagnosisSelectProgramActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		DbSkinAdapter db = DbSkinAdapter.getInstance(host.app).open();
		ArrayList<AnalysisExpertDataSet> rows = db.getExpertSkinToneDiagnosisList(client, true);
		db.close();
		assertEquals(1, rows.size());
		assertEquals(average, rows.get(0).getAnalysisExpertSkintoneAvg());
		// The cheek column holds skintoneAvg's first entry and the neck column skintoneMakeup's
		// first.
		assertEquals(a.skintoneAvg.get(0), rows.get(0).getAnalysisExpertSkintoneCheek());
		assertEquals(a.skintoneMakeup.get(0), rows.get(0).getAnalysisExpertSkintoneNeck());
	}
}
