/*
 * Turns each connectivity broadcast into a NetworkChangeEvent on the default EventBus. The event
 * carries whether a network is connected, its type name, and the last connected type.
 */
package com.mm.android.ims.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lc.btl.lf.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the main screen for connectivity changes; posts a NetworkChangeEvent with the new
 * network type and the one before.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private String lastNetworkType = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        String networkType = available ? info.getTypeName() : "";
        EventBus.getDefault().post(new NetworkChangeEvent(available, networkType, lastNetworkType));
        // The last type changes only while connected, so a drop keeps it. For example: WIFI, then
        // nothing (event false, no type, WIFI), then MOBILE (event true, MOBILE, WIFI).
        if (available) {
            lastNetworkType = networkType;
        }
    }
}
