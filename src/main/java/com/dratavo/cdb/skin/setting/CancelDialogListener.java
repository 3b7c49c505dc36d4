/*
 * Click handler that only closes the Dialog it was built with; the CancelDialog reference is
 * stored in a field but the click does nothing else with it.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class CancelDialogListener implements OnClickListener {
	
	private final CancelDialog activity;
    private final Dialog dialog;

    public CancelDialogListener(CancelDialog activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
