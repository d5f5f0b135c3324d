/*
 * Emits the single result of MessageProvider's checkShareCode for pid and did, called when the
 * flow is collected.
 */
package com.mm.lc.media.message.vm

import kotlinx.coroutines.flow.flow
import app.message.api.MessageProvider

internal fun encryptPermissionFlow(pid: String, did: String) =
    flow {
        MessageProvider.get().checkShareCode(pid, did)
            .let {
                emit(it)
            }
    }
