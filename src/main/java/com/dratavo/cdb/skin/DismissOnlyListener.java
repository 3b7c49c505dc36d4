/*
 * Click handler that closes the dialog passed to its constructor; onClick dismisses it and does
 * nothing else, so the dialog must be non-null.
 */
package com.dratavo.cdb.skin;

import android.app.Dialog;
import android.view.View;

public class DismissOnlyListener implements View.OnClickListener {
    public final MuhanAreaDialogHost host;
    public final Dialog dialog;

    public DismissOnlyListener(MuhanAreaDialogHost host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
