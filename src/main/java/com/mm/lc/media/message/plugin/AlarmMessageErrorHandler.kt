/*
 * On a failed alarm message query, hides the vertical view's loading indicator and refreshes the
 * landscape view's load state, whichever views exist.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.media.message.vm.MediaMessageViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 报警消息错误处理器
 */
class AlarmMessageErrorHandler(private val plugin: MessageBusinessPlugin) {

    suspend fun invoke(collector: FlowCollector<MediaMessageViewModel.MsgQueryResult>, error: Throwable) {
        plugin.getVertical()?.hideLoadingIndicator()
        plugin.getLand()?.refreshLoadState()
    }
}
