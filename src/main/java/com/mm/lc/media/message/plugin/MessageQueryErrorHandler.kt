/*
 * Handles a failed message query: business errors go to the plugin's error-code handler, and any
 * other throwable shows a generic network-error toast.
 */
package com.mm.lc.media.message.plugin

import com.lc.stl.exception.BusinessException
import com.mm.lc.media.message.R
import com.mm.lc.media.message.vm.MediaMessageViewModel
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

internal class MessageQueryErrorHandler(
    private val plugin: MessageBusinessPlugin,
) : suspend (FlowCollector<MediaMessageViewModel.MsgQueryResult>, Throwable) -> Unit {
    /**
     * Emits nothing to the collector; it only reports the error.
     */
    override suspend fun invoke(collector: FlowCollector<MediaMessageViewModel.MsgQueryResult>, error: Throwable) {
        when (error) {
            is BusinessException -> plugin.handleErrorCode(error.errorCode)
            else -> ToastUtils.show(R.string.mobile_common_bec_common_network_unusual)
        }
    }
}
