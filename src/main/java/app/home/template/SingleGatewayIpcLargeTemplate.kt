/*
 * Builds the large IPC-with-gateway entry. The first channel fills a parent row that carries its
 * unread alarms. When the stored isUnfold flag is false, the parent gets one child row for each
 * further channel and one for each gateway, then a white-space corner after the last gateway. A
 * footer is always added last. The fold flag comes from HomeDeviceRepository's stored copy of the
 * shown device, looked up by group, product, device and a family id. registerViewTypes maps each
 * row type this method can produce to its layout.
 */
package app.home.template

import app.home.HomeDeviceRepository
import app.host.AccountManager
import app.host.UserSession
import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.SingleChildChannelItemEntity
import com.lc.lib.template.entity.SingleChildGatewayItemEntity
import com.lc.lib.template.entity.SingleParentChannelItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.FooterItem
import hometemplate.WhiteSpaceCornerItem
import homeitem.HomeItemTemplate

/**
 * 家庭Ipc&网关 设备模板转换器
 */
class SingleGatewayIpcLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleGatewayIPCLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // The first channel goes on the parent row; with no channels the id is empty and the
        // parent is still created.
        val apId = device.channelList.firstOrNull()?.channelId ?: ""
        val parentItem = SingleParentChannelItemEntity(device.productId, device.deviceId, apId)
        parentItem.mMessageList = HomeDeviceHelper.getUnreadChannelAlarms(
            device.productId, device.deviceId, apId, messageMap
        )
        // In family-free mode, or when there is no current family, the lookup key uses an empty
        // family id.
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) {
            ""
        } else {
            AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        }
        val showedDeviceInfo = HomeDeviceRepository.getShowedDeviceClone(
            groupId, device.productId, device.deviceId, familyId
        )
        // A missing stored record counts as false, so sub-rows are added by default.
        val isUnfold = showedDeviceInfo?.isUnfold ?: false
        //List<HomeChannelInfo>是channel列表
        device.channelList.forEachIndexed { index, channel ->
            if (!isUnfold && (index > 0)) {
                // Index 0 is skipped because that channel already sits on the parent row; e.g.
                // channels A, B and C give child rows for B and C only.
                val showItem =
                    SingleChildChannelItemEntity(device.productId, channel.deviceId, channel.channelId)
                showItem.mMessageList = HomeDeviceHelper.getUnreadChannelAlarms(
                    device.productId, device.deviceId, channel.channelId, messageMap
                )
                parentItem.addSubItem(showItem)
            }
        }
        //List<HomeApInfo>是gateway列表
        device.apList?.forEachIndexed { index, ap ->
            if (!isUnfold) {
                // Unlike channels, every gateway becomes a child row, including index 0, and its
                // alarms are looked up by gateway id.
                val showItem =
                    SingleChildGatewayItemEntity(device.productId, ap.deviceId, ap.apId)
                showItem.mMessageList = HomeDeviceHelper.getUnreadApAlarms(
                    device.productId, device.deviceId, ap.apId, messageMap
                )
                parentItem.addSubItem(showItem)
                // The corner spacer follows only the last gateway, so it appears at most once, and
                // only when there is at least one gateway.
                if (index == device.apList.size - 1) {
                    //说明遍历到最后
                    val bottomCornerItem = WhiteSpaceCornerItem()
                    parentItem.addSubItem(bottomCornerItem)
                }
            }
        }
        //footer占位，添加item
        val item = FooterItem()
        // The footer is appended whether the entry is folded or not, so it always ends the
        // sub-item list.
        parentItem.addSubItem(item)
        return parentItem
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_HEAD_LARGE.ordinal] =
            R.layout.home_device_list_single_nvr_channel_head_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_CHILD_LARGE.ordinal] =
            R.layout.home_device_list_single_child_channel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal] =
            R.layout.home_device_footer_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_WHITE_SPACE_CORNER.ordinal] =
            R.layout.home_device_white_corner_10_footer_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE.ordinal] =
            R.layout.home_device_list_single_gateway_child_largel_item
    }
}
