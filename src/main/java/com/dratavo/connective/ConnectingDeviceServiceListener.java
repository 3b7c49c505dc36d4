/*
 * Callbacks fired by the device connection thread when the link opens and closes.
 */
package com.dratavo.connective;

public interface ConnectingDeviceServiceListener {
    public void onDeviceConnected();
    public void onDeviceDisconnected();
}
