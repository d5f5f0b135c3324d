/*
 * Start hook for the encryption-permission flow; it takes no action.
 */
package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.onStartEncryptPermission() {
}
