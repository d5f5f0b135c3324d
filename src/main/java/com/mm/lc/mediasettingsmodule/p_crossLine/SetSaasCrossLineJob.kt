/*
 * Sends the fragment's line views for this channel's device and channel ID through
 * PreviewSettingModel.setSaasCrossLine, then collects the resulting flow with PreviewCollector,
 * with start, completion and catch handlers around it.
 */
package com.mm.lc.mediasettingsmodule.p_crossLine

import com.mm.lc.mediasettingsmodule.model.PreviewSettingModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import media.MediaChannel

class SetSaasCrossLineJob(private val channel: MediaChannel, private val fragment: LCCrossLineEditorOverseaFragment) {
    suspend fun invokeSuspend() {
        PreviewSettingModel.setSaasCrossLine(channel.deviceId,
            channel.channelId.toString(),
            LCCrossLineEditorOverseaFragment.getLineViewList(fragment))
            .onStart {
                onStartHandler(fragment)
            }.onCompletion {
                onCompletionHandler()
            }.catch { ex ->
                catchHandler(fragment)
            }.collect(PreviewCollector(fragment))
    }
}
