/*
 * Builds a cold flow that parses a pushed alarm. When the alarm matches the view model's current
 * media channel, it increments queryPage and emits the new value. Otherwise it completes without
 * emitting.
 */
package com.mm.lc.media.message.vm

import com.lc.device.helper.BasicDeviceHelper
import com.lc.message.bean.UniAlarmMessageInfo
import storage.JsonUtils
import kotlinx.coroutines.flow.flow

// Emits the increased counter when the pushed alarm belongs to the current device (and channel)
internal fun alarmPushFlow(pushContent: String, model: MediaMessageViewModel) =
    flow {
        val info = JsonUtils.fromJson(pushContent, UniAlarmMessageInfo::class.java)
        val did = info?.deviceId
        if (did == model.messageHelper.mediaChannel?.deviceId) {
            // Multi-view devices skip the channel check. Other devices need childId to equal the
            // channel id as text, so childId "2" matches channelId 2.
            if (BasicDeviceHelper.isMultiViewDevice(info?.productId,
                    model.deviceId) || info?.childId == model.messageHelper.mediaChannel?.channelId.toString()) {
                // This runs on each collection, so collecting twice increments twice.
                model.queryPage++
                emit(model.queryPage)
            }
        }
    }
