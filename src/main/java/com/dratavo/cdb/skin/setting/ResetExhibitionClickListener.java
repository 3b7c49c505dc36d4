/*
 * On click, turns exhibition mode off in preferences by setting EXHIBITION_VERSION to false and
 * storing -1 as the selected exhibition version, then dismisses the dialog.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class ResetExhibitionClickListener implements OnClickListener {
	private final SettingsOptionsActivity activity;
    private final Dialog dialog;

    public ResetExhibitionClickListener(SettingsOptionsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	
    	PreferenceHandler.setBoolPreferences(SettingsOptionsActivity.getContext(activity), "EXHIBITION_VERSION", false);
        // -1 is the value showVersionGroupPanel treats as no stored version, so WORK_MODE decides
        // its checked button next time.
        PreferenceHandler.setIntPreferences(SettingsOptionsActivity.getContext(activity),
        		"PREF_SELECT_EXHIBITION_VERSION", -1);
        dialog.dismiss();
    }
}
