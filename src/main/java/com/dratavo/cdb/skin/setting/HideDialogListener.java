/*
 * Click handler holding a HideDialog and a Dialog; a click calls dismiss on the Dialog, which
 * closes it rather than only hiding it.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class HideDialogListener implements OnClickListener {

	private final HideDialog activity;
    private final Dialog dialog;

    public HideDialogListener(HideDialog activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
