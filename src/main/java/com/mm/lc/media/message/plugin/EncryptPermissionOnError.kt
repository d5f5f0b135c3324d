/*
 * Handles an encryption-permission flow error by doing nothing with the throwable.
 */
package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.onErrorEncryptPermission(throwable: Throwable) {
}
