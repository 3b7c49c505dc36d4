/*
 * On click, closes the dialog and then sets the moisture mode on the settings screen reached
 * through the ModeSelectDialog's activity field to position 0, the first list entry, which also
 * marks that screen as changed.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class ModeSelectClickListener implements OnClickListener {

	    private final ModeSelectDialog activity;
	    private final Dialog dialog;

	    public ModeSelectClickListener(ModeSelectDialog activity, Dialog dialog) {
	        this.activity = activity;
	        this.dialog = dialog;
	    }

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();

	        SettingsOptionsActivity.onMoistureItemSelected(activity.activity, 0);
	    }
	}
