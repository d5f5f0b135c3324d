package com.mm.lc.media.message.plugin

import com.lc.message.bean.UniAlarmMessageInfo
import kotlinx.coroutines.flow.FlowCollector

/** Collector used by getEncryptPermission; passes the inverted flag on to the plugin. */
internal class EncryptPermissionCollector(
    private val plugin: MessageBusinessPlugin,
    private val info: UniAlarmMessageInfo,
) : FlowCollector<Boolean> {

    override suspend fun emit(needEncrypt: Boolean) {
        onPermissionResult(needEncrypt)
    }

    /**
     * The flow reports whether encryption is needed and the plugin receives the inverse, so true
     * here passes false.
     */
    suspend fun onPermissionResult(needEncrypt: Boolean) {
        plugin.updateEncryptPermission(!needEncrypt, info)
    }
}
