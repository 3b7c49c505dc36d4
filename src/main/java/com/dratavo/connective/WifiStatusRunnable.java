/*
 * Updates the wifi checkbox three seconds after a socket disconnect, based on
 * WifiConnectedStatus.isOnline from the activity's wifiStatus field. Both outcomes leave the box
 * unchecked and clickable. Only the drawable differs: an alert icon when offline and the normal
 * selector when online. Nothing changes if the activity is finishing.
 */
package com.dratavo.connective;

import android.widget.CheckBox;

import com.dratavo.cdb.skin.R;

public class WifiStatusRunnable implements Runnable{
    public final ConnectionHandler connectionHandler;

    public WifiStatusRunnable(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void run() {
        if(!connectionHandler.activity.isFinishing()) {
            // wifiStatus is assigned in onResume, so this check relies on onResume having run
            // before the disconnect message that posted this runnable.
            if(!connectionHandler.activity.wifiStatus.isOnline()) {
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setButtonDrawable(R.drawable.ic_main_wifi_alert);
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setChecked(false);
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setClickable(true);
            }
            else {
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setButtonDrawable(R.drawable.selector_btn_wifi);
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setChecked(false);
                ((CheckBox)connectionHandler.activity.findViewById(R.id.btn_wifi)).setClickable(true);
            }
        }
    }
}
