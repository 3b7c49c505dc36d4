/*
 * Checks the auto Fitzpatrick path of the customer form. The auto button starts
 * DiagnosisTakePictureExpertFitzpatrickActivity for a result with request code 1004. One handset
 * press takes a still under temp/11, and the activity returns the detected type as
 * FitzpatrickReturn. Fed back to the form, that type checks the matching radio button, and saving
 * the form stores it as skin colour F followed by the type. ExpertHost provides the databases,
 * Wi-Fi and handset around the test.
 */
package com.dratavo.cdb.skin.diagnosis;

import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.register.RegisterNewEditCustomerActivity;
import com.dratavo.jniimagepro.JNIImageProCW;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FitzpatrickDetectionTest {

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
	public void autoDetectReturnsTypeThatFormSavesAsSkinColour() throws Exception {
		RegisterNewEditCustomerActivity form = Robolectric.buildActivity(RegisterNewEditCustomerActivity.class,
				new Intent(host.app, RegisterNewEditCustomerActivity.class).putExtra("isEdit", -1)).setup().get();
		form.findViewById(R.id.btn_fitzparick_auto).performClick();
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(1004, request.requestCode);

		ActivityController<DiagnosisTakePictureExpertFitzpatrickActivity> controller =
				Robolectric.buildActivity(DiagnosisTakePictureExpertFitzpatrickActivity.class, request.intent).setup();
		final DiagnosisTakePictureExpertFitzpatrickActivity capture = controller.get();
		// The press is only sent once the decoder has initialised; earlier it could be missed.
		waitFor(() -> capture.mbDecoderInitialized, 10);
		host.handset.press(0x0100);
		waitFor(capture::isFinishing, 20);
		// Pausing after the finish keeps the recorded result for the checks below.
		controller.pause();

		assertTrue(capture.currentImagePath.startsWith(Constants.CLIENT_PATH + "/temp/11/"));
		int type = shadowOf(capture).getResultIntent().getIntExtra("FitzpatrickReturn", -1);
		// The returned type must equal what the native detector gives for the same still with
		// argument 2, and lie in 1–6.
		assertEquals((int) new JNIImageProCW().fitzpatrickDetectionJni(capture.currentImagePath, 2), type);
		assertTrue(type >= 1 && type <= 6);

		// Delivers the capture's result to the form as the framework would on return.
		shadowOf(form).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		int[] buttons = {R.id.btn_fitzparick1, R.id.btn_fitzparick2, R.id.btn_fitzparick3, R.id.btn_fitzparick4, R.id.btn_fitzparick5, R.id.btn_fitzparick6};
		// Types map to buttons by index: e.g. type 3 is buttons[2], btn_fitzparick3.
		assertTrue(((RadioButton) form.findViewById(buttons[type - 1])).isChecked());

		((EditText) form.findViewById(R.id.edit_name)).setText("Minji");
		((EditText) form.findViewById(R.id.edit_surname)).setText("Kim");
		((EditText) form.findViewById(R.id.edit_moblie)).setText("01012345678");
		((EditText) form.findViewById(R.id.edit_day)).setText("23");
		((EditText) form.findViewById(R.id.edit_month)).setText("7");
		((EditText) form.findViewById(R.id.edit_year)).setText("1985");
		form.findViewById(R.id.btn_register_female).performClick();
		form.findViewById(R.id.chk_stipulation1).performClick();
		form.findViewById(R.id.btn_register_save).performClick();
		// The save is taken as done once the confirmation dialog with its accept button shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept) != null, 15);
		DbAdapter db = DbAdapter.getInstance(host.app).open();
		// Skin colour is F plus the type, e.g. type 4 is stored as "F4".
		assertEquals("F" + type, db.getAllClient2().get(0).getClient2SkinColor());
		db.close();
	}
}
