/*
 * Reports whether the device has a connected network; MyService calls it before each report to
 * choose between sending a position and keeping it.
 */
package com.pririvan.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

	/** True when Wi-Fi or mobile data is connected. */
	public static boolean checkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
