/*
 * Click listener that only dismisses the dialog handed to its constructor, so a dialog button can
 * close that dialog and do nothing else.
 */
package com.dratavo.cdb.skin.register;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class DismissListener implements OnClickListener {
	private final RegisterMainActivity mainActivity;
	private final Dialog dialog;

	public DismissListener(RegisterMainActivity mainActivity, Dialog dialog) {
		this.mainActivity = mainActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
