/*
 * Takes an outer and an inner clarity still of the cheek through the handset and checks each shown
 * level. The outer level is recomputed from the native score and the CLARITY_OUT norm data. The
 * inner still is replaced by an even image whose level is expected to read 99. The graph gets a
 * single point for the pair.
 */
package com.dratavo.cdb.skin.diagnosis;

import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.jniimagepro.JNIImageProCW;
import com.dratavo.jniimagepro.ResultLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ClarityTest {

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
	public void outAndInCapturesShowTheirOwnLevels() throws Exception {
		host.chooseClient();
		final DiagnosisClarityActivity a = Robolectric.buildActivity(DiagnosisClarityActivity.class).setup().get();
		// The handset press is sent only after the decoder is ready.
		waitFor(() -> a.decoderInitialized, 10);

		// Selects the cheek before capturing.
		a.findViewById(R.id.chk_cheek).performClick();
		host.handset.press(0x0100);
		waitFor(() -> a.mCurrentImagePathOut != null, 10);
		// the inner light sees an even skin: a plain grey still
		BufferedImage grey = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[640 * 480];
		Arrays.fill(pixels, 0xC8A08C);
		grey.setRGB(0, 0, 640, 480, pixels, 0, 640);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(grey, "jpg", jpeg);
		// The still the handset sends next is this JPEG, used for the inner capture.
		host.handset.still = jpeg.toByteArray();
		// the second capture follows by itself
		waitFor(() -> a.idle && a.mCurrentImagePathIn != null, 15);

		assertTrue(a.mCurrentImagePathOut.endsWith("_out.jpg"));
		assertTrue(a.mCurrentImagePathIn.endsWith("_in.jpg"));
		ResultLevel out = new ResultLevel();
		// Rebuilds the outer level as the screen should: CLARITY_OUT norm data, then the native
		// clarity score as the raw value.
		out.setNormData(DiagnosisClarityActivity.loadLevelDataFor(a, "CLARITY_OUT"));
		out.setResultValue((float) new JNIImageProCW().skinClarityJni(a.mCurrentImagePathOut, false));
		String outText = ((TextView) a.findViewById(R.id.txt_out_value)).getText().toString();
		String inText = ((TextView) a.findViewById(R.id.txt_in_value)).getText().toString();
		assertEquals(String.valueOf(out.getNormValue()), outText);
		// The even inner still reads 99, which differs from the outer level.
		assertEquals("99", inText);
		assertNotEquals(outText, inText);
		// One outer-and-inner pair adds one graph point.
		assertEquals(1, a.graphView.points.size());
	}
}
