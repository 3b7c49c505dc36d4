/*
 * Dialog button handler that closes its dialog, selects program 0 on the register activity, stores
 * "60" under MUHAN_AREA and replaces the register screen with DiagnosisTakePictureActivity.
 */
package com.dratavo.cdb.skin.register;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class TakePicture60Listener implements OnClickListener {
	private final RegisterMainActivity mainActivity;
	private final Dialog dialog;

	public TakePicture60Listener(RegisterMainActivity mainActivity, Dialog dialog) {
		this.mainActivity = mainActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		RegisterMainActivity.selectProgram(mainActivity, 0);
		PreferenceHandler.setStrPreferences(mainActivity.context, "MUHAN_AREA", "60");
		mainActivity.startActivity(new Intent(mainActivity.context, DiagnosisTakePictureActivity.class));
		// finish follows startActivity so the register screen does not stay below the picture
		// screen.
		mainActivity.finish();
		mainActivity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
