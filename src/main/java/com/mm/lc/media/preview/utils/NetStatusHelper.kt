/*
 * Registers a connectivity receiver on construction and removes it in release; each later
 * broadcast reads the active network and reports it through onChanged. Call release once per
 * instance, since unregistering an already removed receiver throws.
 */
package com.mm.lc.media.preview.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 监听手机网络的变化：告知网络是否可用，以及网络类型（WIFI、MOBILE ...）。注册时的当前状态不算变化。
 */
class NetStatusHelper(
    private val activity: Activity,
    private val onChanged: (isAvailable: Boolean, networkType: String) -> Unit,
) {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isInitialStickyBroadcast) return
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // No active network reports false with an empty type.
            onChanged(info != null && info.isConnected, info?.typeName ?: "")
        }
    }

    init {
        activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun release() {
        activity.unregisterReceiver(receiver)
    }
}
