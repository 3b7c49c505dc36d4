/*
 * Holds one BaseActivity reference for the listeners of the area dialog.
 */
package com.dratavo.cdb.skin;

/**
 * Holds the activity on which the Muhan area dialog listeners act.
 */
public class MuhanAreaDialogHost {
	public final BaseActivity activity;

	public MuhanAreaDialogHost(BaseActivity activity) {
		this.activity = activity;
	}
}
