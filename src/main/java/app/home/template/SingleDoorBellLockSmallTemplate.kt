/*
 * Builds the small-layout door bell lock entry for one device as a single row keyed by the
 * device's first channel, with no alarms or sub-items, and maps that row's adapter view type to
 * its layout.
 */
package app.home.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.entity.SingleDoorBellLockSmallItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate

/**
 * 家庭门锁（小布局）模板
 */
class SingleDoorBellLockSmallTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleDoorBellLockSmall"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // A device with no channels gets an empty channel id instead of an exception.
        val mainChannelId = device.channelList.firstOrNull()?.channelId ?: ""
        return SingleDoorBellLockSmallItemEntity(device.productId, device.deviceId, mainChannelId)
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        // The key is the enum ordinal, so reordering AdapterItemType constants changes which key
        // this layout is stored under.
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal] =
            R.layout.home_device_list_single_door_bell_lock_small_template
    }
}
