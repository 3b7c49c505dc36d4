/*
 * Click handler that dismisses the Dialog passed to its constructor; the SettingsOptionsActivity
 * reference is kept in a field, but a click acts only on the dialog.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class CloseDialogListener implements OnClickListener {
	private final SettingsOptionsActivity activity;
    private final Dialog dialog;

    public CloseDialogListener(SettingsOptionsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
