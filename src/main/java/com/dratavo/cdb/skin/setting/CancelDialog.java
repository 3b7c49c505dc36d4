package com.dratavo.cdb.skin.setting;

/**
 * Handle given to CancelDialogListener; the listener keeps it and reads nothing from it.
 */
public class CancelDialog {
}
