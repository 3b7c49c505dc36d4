/*
 * Dialog button handler that closes its dialog, selects program 0 on the register activity, stores
 * "50" under MUHAN_AREA and replaces the register screen with DiagnosisTakePictureActivity.
 */
package com.dratavo.cdb.skin.register;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class TakePicture50Listener implements OnClickListener {
	private final RegisterMainActivity mainActivity;
	private final Dialog dialog;

	public TakePicture50Listener(RegisterMainActivity mainActivity, Dialog dialog) {
		this.mainActivity = mainActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// selectProgram is the package-level route to setProgram; this listener differs from
		// TakePicture60Listener only in the stored string.
		RegisterMainActivity.selectProgram(mainActivity, 0);
		PreferenceHandler.setStrPreferences(mainActivity.context, "MUHAN_AREA", "50");
		mainActivity.startActivity(new Intent(mainActivity.context, DiagnosisTakePictureActivity.class));
		mainActivity.finish();
		mainActivity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
