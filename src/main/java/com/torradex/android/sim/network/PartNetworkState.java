/*
 * Answers whether the device is online by asking the connectivity service for its active network;
 * a missing service or no active network counts as offline.
 */
package com.torradex.android.sim.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PartNetworkState {

	/**
	 * Whether the connectivity service has a connected network.
	 */
	public static boolean hasNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
