/*
 * Carries the SettingsOptionsActivity it was made with, fixed for its whole life, for the listener
 * to act on.
 */
package com.dratavo.cdb.skin.setting;

/**
 * Holds the options screen on which ModeSelectClickListener selects a moisture item.
 */
public class ModeSelectDialog {
	public final SettingsOptionsActivity activity;

	public ModeSelectDialog(SettingsOptionsActivity activity) {
		this.activity = activity;
	}
}
