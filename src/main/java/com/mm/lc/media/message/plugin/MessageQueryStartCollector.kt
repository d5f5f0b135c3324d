/*
 * Emits nothing to the given collector; it only hides the vertical view's loading indicator and
 * refreshes the landscape view's load state.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.media.message.vm.MediaMessageViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class MessageQueryStartCollector(
    private val plugin: MessageBusinessPlugin,
) : suspend (FlowCollector<MediaMessageViewModel.MsgQueryResult>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MediaMessageViewModel.MsgQueryResult>) {
        plugin.vertical?.hideLoadingIndicator()
        plugin.land?.refreshLoadState()
    }
}
