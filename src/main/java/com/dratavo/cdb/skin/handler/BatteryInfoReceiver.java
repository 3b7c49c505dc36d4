/*
 * Turns a battery-changed broadcast into a percentage for one listener. It reads the level and
 * scale extras and calls the listener only when both hold usable values.
 */
package com.dratavo.cdb.skin.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives ACTION_BATTERY_CHANGED and hands the tablet's battery level, in percent, to its listener.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

	public interface BatteryInfoListener {
		void onBatteryValue(int value);
	}

	private final BatteryInfoListener listener;

	public BatteryInfoReceiver(BatteryInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Missing extras come back as -1 and skip the call. Requiring scale above zero also keeps
		// the division from failing.
		if (level >= 0 && scale > 0) {
			// Integer division truncates: level 37 of scale 50 gives 3700 / 50 = 74.
			listener.onBatteryValue(level * 100 / scale);
		}
	}
}
