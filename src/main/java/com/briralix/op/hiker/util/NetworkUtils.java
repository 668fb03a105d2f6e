/*
 * Classifies the device's active network as none, Wi-Fi or mobile, and offers a simpler
 * availability check.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briralix.op.hiker.network.NetworkReceiver.NetworkState;

public class NetworkUtils {

	/**
	 * A connected network that is neither Wi-Fi nor mobile, such as ethernet, matches no branch
	 * and stays NONE.
	 */
	public static NetworkState getNetworkState(Context context) {
		NetworkState networkState = NetworkState.NONE;
		ConnectivityManager cm = (ConnectivityManager)context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net == null) {
			networkState = NetworkState.NONE;
		} else if (!net.isConnected()) {
			networkState = NetworkState.NONE;
		} else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
			networkState = NetworkState.WIFI;
		} else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
			networkState = NetworkState.GPRS;
		}
		return networkState;
	}

	public static boolean isNetWorkAvailable(Context context) {

		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // Tests availability rather than connection, so this can return true while getNetworkState
        // reports NONE.
        if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
