/*
 * Builds the large-layout IPC entry as one parent row for the device's first channel, with that
 * channel's unread alarms attached and no sub-items; registerViewTypes maps its single view type
 * to its layout.
 */
package app.home.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.SingleIpcLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate

/**
 * 家庭Ipc（大布局）设备模板转换器
 */
class SingleIpcLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleIPCLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        val channelId = device.channelList.firstOrNull()?.channelId ?: ""
        val parentItem = SingleIpcLargeItemEntity(device.productId, device.deviceId, channelId)
        // Alarms are looked up by product, device and the first channel id, so a device with no
        // channels is looked up with an empty channel id.
        parentItem.mMessageList = HomeDeviceHelper.getUnreadChannelAlarms(
            device.productId, device.deviceId, channelId, messageMap
        )
        return parentItem
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_LARGE.ordinal] =
            R.layout.home_device_list_single_ipc_large_item
    }
}
