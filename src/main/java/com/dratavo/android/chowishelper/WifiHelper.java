/*
 * Keeps one WifiManager for the application context and adds rules on top of it. Static checks,
 * shared with WifiConnectedStatus, strip the quotes from SSIDs and match them against the handset
 * prefixes and the saved network list. Instance methods answer connection questions and start
 * scans or switch the radio. Scanning and enabling only start the work, so callers poll the state
 * methods or listen for broadcasts afterwards.
 */
package com.dratavo.android.chowishelper;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The app's Wi-Fi helper over WifiManager. It tells the handset's own network (an SSID that starts
 * with CID, cdp or BlueTwin) apart from an ordinary access point, and starts scans and the radio.
 */
public class WifiHelper {
	private static WifiHelper instance = null;

	private final Context context;
	private final WifiManager wifiManager;

	private WifiHelper(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != appContext) {
			instance = new WifiHelper(appContext);
		}
		return instance;
	}

	static boolean isDeviceSSID(String ssid) {
		// The match is a case-sensitive prefix test, so "cid..." or "Cdp..." doesn't count; null
		// is never a handset SSID.
		return ssid != null && (ssid.startsWith("CID") || ssid.startsWith("cdp") || ssid.startsWith("BlueTwin"));
	}

	// The platform reports the SSID in double quotes; it is returned without them.
	static String getConnectedSSID(WifiManager wifiManager) {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) return "";
		// Every double quote is removed, e.g. "\"CID_01\"" becomes CID_01, and a missing
		// connection gives "" rather than null.
		return info.getSSID().trim().replace("\"", "");
	}

	static boolean isSavedSSID(WifiManager wifiManager, String ssid) {
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list == null || ssid == null) return false;
		for (WifiConfiguration config : list) {
			// Saved SSIDs are stripped the same way as the connected one, so both sides compare
			// without quotes.
			if (config.SSID != null && config.SSID.trim().replace("\"", "").equals(ssid)) return true;
		}
		return false;
	}

	public String getConnectedSSID() {
		return getConnectedSSID(wifiManager);
	}

	public boolean isAlreadyConnectedDevice() {
		return isDeviceSSID(getConnectedSSID());
	}

	public boolean isAlreadyConnectedAP() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// A network id of -1 means no configured network is joined, and the handset's own network
		// is excluded, so this is true only for an ordinary access point.
		return info != null && info.getNetworkId() != -1 && !isAlreadyConnectedDevice();
	}

	public boolean isExistSavedDeviceSSID(String ssid) {
		return isDeviceSSID(ssid) && isSavedSSID(wifiManager, ssid);
	}

	public boolean isExistSavedAPSSID(String ssid) {
		return !isDeviceSSID(ssid) && isSavedSSID(wifiManager, ssid);
	}

	// Results arrive through the callers' SCAN_RESULTS_AVAILABLE_ACTION receivers.
	public void onSearchWifi() {
		// startScan only asks for a scan, and getList reads results only after the scan has
		// finished.
		wifiManager.startScan();
	}

	// True when the last scan found a handset network.
	public boolean getList() {
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null) return false;
		for (ScanResult result : results) {
			if (isDeviceSSID(result.SSID == null ? null : result.SSID.trim())) return true;
		}
		return false;
	}

	public boolean isWifiEnabledforAuto() {
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	public void onEnableWifi(boolean enable) {
		// The radio changes state some time after this call, so isTurnON can still give the old
		// value right afterwards.
		wifiManager.setWifiEnabled(enable);
	}

	public boolean isTurnON() {
		return wifiManager.isWifiEnabled();
	}

	// True once the device has finished joining the network with this id.
	public boolean isConnectedTo(int networkId) {
		WifiInfo info = wifiManager.getConnectionInfo();
		// The network id alone can match while association is still going on, so the supplicant
		// must also have reached COMPLETED.
		return info != null && info.getNetworkId() == networkId && info.getSupplicantState() == SupplicantState.COMPLETED;
	}
}
