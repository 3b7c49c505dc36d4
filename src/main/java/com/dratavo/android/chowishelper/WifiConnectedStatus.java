/*
 * Answers questions about the current network on top of WifiManager, ConnectivityManager and the
 * static WifiHelper checks. It tells the app whether the host is online and whether it is joined
 * to the handset's own SSID. It also reports the security type of that network from the last scan,
 * picks the least crowded 2.4 GHz channel, and works out the subnet broadcast address from DHCP.
 * One shared instance, tied to the application context, holds the two system services.
 */
package com.dratavo.android.chowishelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * Connection state of the host: internet reachability, whether the Wi-Fi in use is the handset's
 * own network, and the values needed to move the handset's access point to a free channel.
 */
public class WifiConnectedStatus {
	private static WifiConnectedStatus instance = null;

	private final Context context;
	private final WifiManager wifiManager;
	private final ConnectivityManager connectivityManager;

	private WifiConnectedStatus(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized WifiConnectedStatus getInstance(Context context) {
		// Only the application context is kept, so the shared instance doesn't hold on to the
		// calling activity.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The instance is rebuilt whenever a different application context is passed in.
		if (instance == null || instance.context != appContext) {
			instance = new WifiConnectedStatus(appContext);
		}
		return instance;
	}

	public boolean isOnline() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isConnectedWifiOfDevice() {
		return WifiHelper.isDeviceSSID(getSSIDInfo());
	}

	public String getSSIDInfo() {
		return WifiHelper.getConnectedSSID(wifiManager);
	}

	public boolean isExistPairedSSID(String ssid) {
		return WifiHelper.isSavedSSID(wifiManager, ssid);
	}

	public int getNetworkID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// -1 is also what the platform reports when no configured network is joined.
		return info != null ? info.getNetworkId() : -1;
	}

	// 3: WPA, 2: WEP, -1: other, as the connect code reads scan capabilities
	public int getSecurity() {
		String ssid = getSSIDInfo();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Only the first scan result with the connected SSID is used.
				if (ssid.equals(result.SSID)) {
					// WPA is checked before WEP, so a WPA2 entry such as "[WPA2-PSK-CCMP]" also
					// gives 3, and an open network gives -1.
					if (result.capabilities.contains("WPA")) return 3;
					if (result.capabilities.contains("WEP")) return 2;
					return -1;
				}
			}
		}
		return -1;
	}

	// Of the non-overlapping 2.4 GHz channels 1, 6 and 11, the one the fewest scanned networks use.
	public int getBestChannel() {
		int[] channels = {1, 6, 11};
		int[] counts = new int[channels.length];
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Converts a 2.4 GHz frequency to its channel, e.g. 2437 MHz gives (2437-2407)/5 =
				// 6; 5 GHz results land far above 11 and count for no candidate.
				int channel = (result.frequency - 2407) / 5;
				for (int i = 0; i < channels.length; i++) {
					// A network counts against every candidate within four channels of it; channel
					// 3 counts against 1 and 6, and channel 6 counts only against 6.
					if (Math.abs(channel - channels[i]) < 5) counts[i]++;
				}
			}
		}
		int best = 0;
		for (int i = 1; i < channels.length; i++) {
			// The strict less-than keeps the earlier channel on a tie, so 1 wins over 6 and 6 over
			// 11 when counts are equal.
			if (counts[i] < counts[best]) best = i;
		}
		return channels[best];
	}

	public InetAddress getBroadcastAddress() throws IOException {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		int broadcast = dhcp == null ? -1 : (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			// Octets are taken lowest byte first, because the DhcpInfo ints hold the first octet
			// in their low byte.
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
	}
}
