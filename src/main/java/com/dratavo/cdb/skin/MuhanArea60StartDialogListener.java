/*
 * Click handler that dismisses the dialog, saves "60" as the MUHAN_AREA preference, starts
 * DiagnosisTakePictureActivity, and finishes the current activity with a fade/hold animation.
 */
package com.dratavo.cdb.skin;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class MuhanArea60StartDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public MuhanArea60StartDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        PreferenceHandler.setStrPreferences(MainActivity.getActivityContext(this.activity), "MUHAN_AREA", "60");
        Intent i = new Intent(MainActivity.getActivityContext(this.activity), DiagnosisTakePictureActivity.class);
        this.activity.startActivity(i);
        this.activity.finish();
        // The override is placed after startActivity and finish so the fade applies to this
        // switch.
        this.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
