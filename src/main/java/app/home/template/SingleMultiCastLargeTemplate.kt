/*
 * Builds the large multi-cast player entry as a single parent row. Its third key is the device's
 * main channel order as text, and it carries the unread alarms for the whole product and device
 * rather than for one channel.
 */
package app.home.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.SingleMultiCastLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate

/**
 * 家庭泛播放器 设备模板转换器
 */
class SingleMultiCastLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleMultiCastLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // The order number from HomeDeviceHelper is turned into a string, e.g. 2 becomes "2", and
        // is passed where other templates pass a channel id.
        val defaultUrlIndex = HomeDeviceHelper.getMainChannelOrder(device.productId, device.deviceId)
        val parentItem =
            SingleMultiCastLargeItemEntity(device.productId, device.deviceId, defaultUrlIndex.toString())
        parentItem.mMessageList = HomeDeviceHelper.getUnreadProductAlarms(
            device.productId, device.deviceId, messageMap
        )
        return parentItem
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE.ordinal] =
            R.layout.home_device_list_single_multi_cast_large_item
    }
}
