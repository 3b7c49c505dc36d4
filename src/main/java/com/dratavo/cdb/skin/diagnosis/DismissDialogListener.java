/*
 * Click listener that dismisses the dialog it was constructed with; it is created with the
 * auto-capture activity and that dialog.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final DiagnosisAutoTakePictureActivity activity;
    public final Dialog dialog;

    public DismissDialogListener(DiagnosisAutoTakePictureActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
