/*
 * Builds home list items for a single doorbell or lock in the large layout. createItem makes one
 * item from the device's product id, device id and first channel id. registerViewTypes maps the
 * adapter type's ordinal to the large layout.
 */
package app.home.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.entity.SingleDoorBellLockLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate

/**
 * 家庭门铃/门锁（大布局）模板
 */
class SingleDoorBellLockLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleDoorBellLockLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // A device with no channels gets an empty channel id: channels ["3","5"] give "3", and
        // none give "". messageMap is not read.
        val mainChannelId = device.channelList.firstOrNull()?.channelId ?: ""
        return SingleDoorBellLockLargeItemEntity(device.productId, device.deviceId, mainChannelId)
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_LARGE.ordinal] =
            R.layout.home_device_list_single_door_bell_lock_large_template
    }
}
