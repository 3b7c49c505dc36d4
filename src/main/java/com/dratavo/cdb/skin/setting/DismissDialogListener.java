/*
 * Dismisses the Dialog given at construction when the bound view is clicked; the stored
 * SettingsOptionsActivity is never read, so each instance acts on that one dialog only.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class DismissDialogListener implements OnClickListener {

	  private final SettingsOptionsActivity activity;
	    private final Dialog dialog;

	    public DismissDialogListener(SettingsOptionsActivity activity, Dialog dialog){
	        this.activity = activity;
	        this.dialog = dialog;
	    }

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	    }
}
