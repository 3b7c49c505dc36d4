/*
 * Sends the handset LED settings for a capture mode over the shared ClientSocket. The last mode
 * chosen is remembered, so the lights can be switched off and back on to that mode. Sending is
 * skipped when there is no connection, and the data part goes out only after the command is
 * acknowledged.
 */
package com.dratavo.cdb.skin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.dratavo.cdb.skin.dataset.LedControlInfo;

/**
 * Lights of the handset camera for each capture mode. A mode change sends the LED command
 * (ClientSocket.sendCommandLedControl, cmd 29) followed by its LedControlInfo payload on the open
 * handset socket. Calls from the UI thread, where no socket write may run, go to AsyncTask's serial
 * executor, in order with the screens' background tasks (which write their commands there), so the
 * two parts are never split by another command; calls from a background task send at once.
 */
public class CameraAPI {
	// Firmware of the connected handset: 102, 103, 110 or 130, set by the readers from the version reply.
	public static int FW_VER = 102;

	public enum CAMERAMODE {
		SKIN_PORE, SKIN_PORES_DS, SKIN_SPOTS, SKIN_SPOTS_DS, SKIN_WRINKLES, SKIN_WRINKLES_DS,
		SKIN_SEBUM, SKIN_KERATIN, SKIN_UV, SKIN_SKINTONE, SKIN_FITZPATRICK, CLARITY_IN, CLARITY_OUT
	}

	private static final int LEVEL_NORMAL = 80;
	// darker skin (DS, F5, F6) gets the same light at full level
	private static final int LEVEL_DS = 100;

	/**
	 * Stays null until changeCameraMode is first called, and while it is null requestLEDON(true)
	 * sends nothing.
	 */
	private CAMERAMODE currentMode = null;

	// The lights go over the shared handset socket, so the screen's context is not needed.
	public CameraAPI(Context context) {
	}

	public void changeCameraMode(CAMERAMODE mode) {
		currentMode = mode;
		sendLed(getLedControlInfo(mode));
	}

	public void onLEDOFFControll() {
		// A fresh LedControlInfo is sent, with none of its LED fields set here; currentMode is
		// left as it is, so requestLEDON(true) can restore the lights.
		sendLed(new LedControlInfo());
	}

	public void requestLEDON(boolean on) {
		if (on && currentMode != null) {
			sendLed(getLedControlInfo(currentMode));
		} else if (!on) {
			sendLed(new LedControlInfo());
		}
	}

	// Light per mode, as the file names record it: white (VSL) for sebum, pores, wrinkles and the
	// outer clarity shot; cross-polarised (XPL) for spots, keratin, skin tone, Fitzpatrick and the
	// inner clarity shot; UV for acne.
	private LedControlInfo getLedControlInfo(CAMERAMODE mode) {
		LedControlInfo info = new LedControlInfo();
		info.LEVEL = LEVEL_NORMAL;
		switch (mode) {
			// The DS cases fall through on purpose: they raise LEVEL and then take the light of
			// the plain case below, so adding a break here would leave them with no LED.
			case SKIN_PORES_DS:
			case SKIN_WRINKLES_DS:
				info.LEVEL = LEVEL_DS;
			case SKIN_PORE:
			case SKIN_WRINKLES:
			case SKIN_SEBUM:
			case CLARITY_OUT:
				info.LED_WL = 1;
				break;
			case SKIN_SPOTS_DS:
				info.LEVEL = LEVEL_DS;
			case SKIN_SPOTS:
			case SKIN_KERATIN:
			case SKIN_SKINTONE:
			case SKIN_FITZPATRICK:
			case CLARITY_IN:
				info.LED_XPL = 1;
				break;
			case SKIN_UV:
				info.LED_UV = 1;
				// UV always runs at the full level, whatever the skin type.
				info.LEVEL = LEVEL_DS;
				break;
		}
		return info;
	}

	private void sendLed(final LedControlInfo info) {
		Runnable send = new Runnable() {
			@Override
			public void run() {
				// Without an open socket the send is silently dropped.
				if (!ClientSocket.isConnected || ClientSocket.socketOutputStream == null) return;
				try {
					// The payload follows only when the command call returns 0; any other result
					// sends nothing more.
					if (ClientSocket.sendCommandLedControl() == 0) {
						info.sendDataBy(ClientSocket.socketOutputStream);
					}
				} catch (Exception e) {
					Log.e("CameraAPI", "LED control :: Network error ", e);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			AsyncTask.SERIAL_EXECUTOR.execute(send);
		} else {
			send.run();
		}
	}
}
