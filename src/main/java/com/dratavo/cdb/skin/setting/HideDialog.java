package com.dratavo.cdb.skin.setting;

/**
 * Handle given to HideDialogListener; the listener keeps it and reads nothing from it.
 */
public class HideDialog {
}
