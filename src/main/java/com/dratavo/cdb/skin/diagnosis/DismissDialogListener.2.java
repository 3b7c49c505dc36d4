package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses the given dialog; the activity reference is held but not used.
 */
public class DismissDialogListener implements View.OnClickListener
{
	private final DiagnosisTakePictureActivity activity;
	private final  Dialog dialog;
	
	public DismissDialogListener(final DiagnosisTakePictureActivity activity, final Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
