/*
 * playAll collects the channel UUIDs of every device of the catalog in the current family's group
 * and passes them to the media provider in one call.
 */
package com.lc.lib.helper

import android.app.Activity
import app.home.HomeDeviceRepository
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper
import toast.ToastUtils
import com.lc.lib.R

/**
 * 聚合列表的“全部播放”：把该分组中此类别设备的所有通道一起打开。
 */
object PlayAllHelper {

    fun playAll(activity: Activity, groupId: Long, catalog: String) {
        val uuids = arrayListOf<String>()
        HomeDeviceRepository.getCurrentFamilyCatalogDevices(groupId, catalog).forEach { device ->
            device.channelList?.forEach { channel ->
                val uuid = BasicDeviceHelper.getChannelUUID(device.productId, device.deviceId, channel.channelId, "", "")
                // Empty UUIDs are skipped, so they never reach openChannels.
                if (!uuid.isNullOrEmpty()) {
                    uuids.add(uuid)
                }
            }
        }
        // No channel to play: only a toast.
        if (uuids.isEmpty()) {
            ToastUtils.show(R.string.homepage_no_devices)
            return
        }
        // If no media provider is registered, nothing opens and no toast is shown.
        MediaProviders.getMediaAggProvider()?.openChannels(uuids)
    }
}
