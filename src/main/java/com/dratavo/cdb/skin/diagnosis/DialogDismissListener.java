/*
 * Click listener that dismisses the dialog given at construction when its view is clicked, keeping
 * the activity reference alongside it.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
	public final DiagnosisActivity activity;
	public final Dialog dialog;

	public DialogDismissListener(DiagnosisActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
