/*
 * A click only dismisses the held Dialog and changes no setting on the SettingsOptionsActivity, so
 * it behaves the same as the close and dismiss listeners in this package.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class ConfirmDialogListener implements OnClickListener{
	private final SettingsOptionsActivity activity;
    private final Dialog dialog;

    public ConfirmDialogListener(SettingsOptionsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
