/*
 * Joins a Wi-Fi network with a given SSID on a background thread, using a configuration built with
 * a fixed pre-shared key. Results go back through the callback: onPreRequest before the work
 * starts, then onResult with 1 for a confirmed connection or -1 otherwise, or onCancelRequest if
 * the task is cancelled. onPreExecute gets the WifiManager that doInBackground later uses, and
 * AsyncTask runs them in that order. doInBackground needs a non-null ssid, which only the
 * three-argument constructor supplies.
 */
package com.dratavo.cdb.skin.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

public class WiFiHelperTask extends AsyncTask<Void, Integer, Integer> {
    public Context context = null;
    public WiFiAsynckTaskCallback callback = null;
    public WifiManager wifiManager = null;
    public final String ssid;

    public WiFiHelperTask(Context context, WiFiAsynckTaskCallback callback) {
        this.context = context;
        this.callback = callback;
        ssid = null;
    }

    public WiFiHelperTask(Context context, WiFiAsynckTaskCallback callback, String ssid) {
        this.context = context;
        this.callback = callback;
        this.ssid = ssid;
    }

    /**
     * Reads the current connection's SSID, strips the quotes Android adds, and checks it against
     * three fixed prefixes, case-sensitively. For example, "cdp_01" in quotes becomes cdp_01,
     * which matches.
     */
    public boolean isAlreadyConnectedDevice() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID().trim().replace("\"","");

        if(ssid.startsWith("CID") || ssid.startsWith("cdp") || ssid.startsWith("BlueTwin")) {
            return true;
        }

        return false;
    }

    @Override
    public void onCancelled() {
        if(callback != null) {
            callback.onCancelRequest();
        }
    }

    @Override
    public void onPreExecute() {
        if(callback != null) {
            callback.onPreRequest();
        }
        // Obtained here on the UI thread before doInBackground runs.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        
    }

    @Override
    public Integer doInBackground(Void... params) {

        WifiConfiguration wfc = new WifiConfiguration();
        // The SSID and key are wrapped in double quotes so WifiConfiguration reads them as plain
        // strings, not hex.
        wfc.SSID = "\"".concat(ssid).concat("\"");
        wfc.preSharedKey = "\"".concat("1234567890").concat("\"");
        wfc.status = WifiConfiguration.Status.DISABLED;
        wfc.priority = 40;

        wfc.allowedKeyManagement.clear();
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN); //WPA2(Protocol.RSN)
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA); //WEP / WPA(Protocol.WPA)
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        wfc.wepKeys[0] = "1234567890";
        wfc.wepTxKeyIndex = 0;


        // This can return null, for example when Wi-Fi is off. In that case -1 is returned at once
        // and nothing is attempted.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        int result = -1;

        if(list == null) return result;

        int i =0;

        int e = -1;
        boolean findWifiConfiguration = false;

        // If a saved network's quoted SSID matches, its id is reused instead of adding a second
        // entry.
        for (WifiConfiguration w : list) {
            Log.e("TEST", "w.SSID: " + w.SSID);
            if (w.SSID.equals("\"" + ssid + "\"")) {
                e = w.networkId;
                findWifiConfiguration = true;
                break;
            }
        }
        Log.d("TEST", "networkId1: "+e);
        // Makes at most five attempts. Each attempt with a valid id enables the network and turns
        // Wi-Fi on, returns 1 if connected, and otherwise sleeps one second. That gives roughly
        // five seconds before returning -1. If addNetwork keeps returning -1, the loop still ends
        // after five tries, with no sleeps.
        while(i<5){
            if (findWifiConfiguration == false || e == -1) {
                e = wifiManager.addNetwork(wfc);

                Log.d("TEST", "mWifiManager.addNetwork(wfc): "+e);
            }

            if (e != -1) {
                wifiManager.enableNetwork(e, true);
                wifiManager.setWifiEnabled(true);
                Log.d("TEST", "연결 확인 - mWifiHelper.isAlreadyConnectedDevice()" + isAlreadyConnectedDevice());
                // Success requires both a known prefix and an exact match with the requested ssid,
                // so being connected to some other matching device does not count.
                if (isAlreadyConnectedDevice()
                        && ssid.equals(wifiManager.getConnectionInfo().getSSID().trim().replace("\"",""))) {
                    return 1;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                i++;
            }else{
                i++;
            }

        }
        Log.d("TEST","result: "+result);
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        // Receives 1 or -1 from doInBackground. It is not called after cancellation, when
        // onCancelled runs instead.
        callback.onResult(result);
    }

    public interface WiFiAsynckTaskCallback {
        public void onPreRequest();
        public void onResult(int index);
        public void onCancelRequest();
    }
}
