/*
 * Builds the small-layout IPC entry for one device, identified by its first channel, with no
 * alarms or sub-items, and registers the one layout it uses.
 */
package app.home.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.entity.SingleIpcSmallItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate

/**
 * 家庭Ipc（小布局）设备模板转换器
 */
class SingleIpcSmallTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleIPCSmall"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // An empty channel list gives an empty channel id instead of an exception.
        val channelId = device.channelList.firstOrNull()?.channelId ?: ""
        return SingleIpcSmallItemEntity(device.productId, device.deviceId, channelId)
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_SMALL.ordinal] =
            R.layout.home_device_list_single_ipc_smalle_item
    }
}
