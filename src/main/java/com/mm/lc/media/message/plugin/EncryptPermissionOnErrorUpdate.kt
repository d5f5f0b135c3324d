/*
 * On an encryption-permission flow error, tells the plugin that permission is false for the given
 * message.
 */
package com.mm.lc.media.message.plugin

import com.lc.message.bean.UniAlarmMessageInfo
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.onErrorUpdateEncryptPermission(
    plugin: MessageBusinessPlugin,
    info: UniAlarmMessageInfo,
    throwable: Throwable,
) {
    // False is passed whatever the throwable is, and the throwable is otherwise unused.
    plugin.updateEncryptPermission(false, info)
}
