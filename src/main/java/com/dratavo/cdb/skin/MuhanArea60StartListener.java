/*
 * Host-based version of the "60" start flow: dismiss the dialog, store MUHAN_AREA as "60", launch
 * DiagnosisTakePictureActivity from host.activity, and finish that activity.
 */
package com.dratavo.cdb.skin;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class MuhanArea60StartListener implements View.OnClickListener {
    public final MuhanAreaDialogHost host;
    public final Dialog dialog;

    public MuhanArea60StartListener(MuhanAreaDialogHost host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        PreferenceHandler.setStrPreferences(MainActivity.getActivityContext(host.activity), "MUHAN_AREA", "60");

        Intent intent = new Intent(MainActivity.getActivityContext(host.activity), DiagnosisTakePictureActivity.class);
        host.activity.startActivity(intent);
        host.activity.finish();
        // The transition override comes after startActivity and finish so it takes effect on this
        // switch.
        host.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
