package com.briralix.op.hiker.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briralix.op.hiker.util.NetworkUtils;

/**
 * NetworkReceiver: Network Listener
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * NetworkState enum class 
     */
    public enum NetworkState {
        NONE, GPRS, WIFI;
    };

    /**
     * Network State, default is NONE
     */
    private NetworkState mNetworkState = NetworkState.NONE;

    /**
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // State changes only when a broadcast arrives. Before the first one it stays NONE, so
        // isConnected() reports false.
        this.mNetworkState = NetworkUtils.getNetworkState(context);
    }

    /**
     * Is wifi
     * @return true: is Wifi, false: not Wifi 
     */
    public boolean isWifi() {
        return mNetworkState == NetworkState.WIFI;
    }

    /**
     * Is G/PRS
     * @return true: is G/PRS, false: not G/PRS
     */
    public boolean isGPRS() {
        return mNetworkState == NetworkState.GPRS;
    }

    /**
     * Is connected
     * @return true: connected, false: not connected
     */
    public boolean isConnected() {
        // Both GPRS and WIFI count as connected.
        return mNetworkState != NetworkState.NONE;
    }

}
