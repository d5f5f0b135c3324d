/*
 * Builds the large NVR-with-gateway entry and picks the parent row from what the device has: the
 * first channel with its unread alarms if there are channels, otherwise the first gateway,
 * otherwise a titled empty row. When the stored isUnfold flag is false, further channels and
 * gateways are appended as child rows, with white-space corners and channel/gateway placeholders
 * between them. A device with no gateways gets an empty placeholder row for users who may manage
 * it. A footer always closes the list. registerViewTypes maps every row type these branches can
 * produce to its layout.
 */
package app.home.template

import app.home.HomeDeviceRepository
import app.host.AccountManager
import app.host.UserSession
import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.EmptyItemEntity
import com.lc.lib.template.entity.SingleChildChannelItemEntity
import com.lc.lib.template.entity.SingleChildGatewayItemEntity
import com.lc.lib.template.entity.SingleGatewayLargeItemEntity
import com.lc.lib.template.entity.SingleParentChannelItemEntity
import com.lc.lib.template.entity.SingleTitleEmptyLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.ChannelApPlaceholderItem
import hometemplate.FooterItem
import hometemplate.WhiteSpaceCornerItem
import homeitem.HomeItemTemplate

/**
 * 家庭NVR&网关 设备模板转换器
 */
class SingleNvrGatewayLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleNVRGatewayLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        var apId = ""
        // Both ids default to empty, so the parent constructors below always get a string even
        // when a list is empty.
        device.apList.firstOrNull()?.apId?.run { apId = this }
        var channelId = ""
        device.channelList.firstOrNull()?.channelId?.run { channelId = this }
        //NVR与网关多个都会关联到一个父类
        val parentItem: ParentItemEntity
        // Channels take priority over gateways for the parent row: e.g. 2 channels and 3 gateways
        // give a channel parent, while 0 channels and 3 gateways give a gateway parent with no
        // alarm list.
        if (device.channelList.isNotEmpty()) {
            //说明有Channel数据，直接显示Channel
            parentItem = SingleParentChannelItemEntity(device.productId, device.deviceId, channelId)
            parentItem.mMessageList = HomeDeviceHelper.getUnreadChannelAlarms(
                device.productId, device.deviceId, channelId, messageMap
            )
        } else if (device.apList.isNotEmpty()) {
            //没有Channel时显示网关
            parentItem = SingleGatewayLargeItemEntity(device.productId, device.deviceId, apId)
        } else {
            //Channel与AP都为0的情况
            parentItem =
                SingleTitleEmptyLargeItemEntity(device.productId, device.deviceId, "")
        }
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) {
            ""
        } else {
            AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        }
        // Fold state is read from the stored copy of the shown device, keyed by group, product,
        // device and family id; a missing record counts as false, so children are added.
        val showedDeviceInfo = HomeDeviceRepository.getShowedDeviceClone(
            groupId, device.productId, device.deviceId, familyId
        )
        val isUnfold = showedDeviceInfo?.isUnfold ?: false
        //List<HomeChannelInfo>是channel列表
        device.channelList.forEachIndexed { index, channel ->
            if (!isUnfold && (index > 0)) {
                // Each channel after the first becomes a child row followed by its own corner
                // spacer, so channels A, B and C yield B, corner, C, corner.
                val showItem =
                    SingleChildChannelItemEntity(device.productId, channel.deviceId, channel.channelId)
                showItem.mMessageList = HomeDeviceHelper.getUnreadChannelAlarms(
                    device.productId, device.deviceId, channel.channelId, messageMap
                )
                parentItem.addSubItem(showItem)
                //底部添加留白
                val bottomCornerItem = WhiteSpaceCornerItem()
                parentItem.addSubItem(bottomCornerItem)
            }
        }
        //List<HomeApInfo>是gateway列表
        device.apList?.forEachIndexed { index, ap ->
            if (!isUnfold) {
                // Which gateways become children depends on the parent. With channels, no gateway
                // sits on the parent and index >= 0 always holds, so every gateway is a child.
                // Without channels, the first gateway is the parent and is skipped.
                if ((device.channelList.isEmpty() && (index > 0))
                    || (device.channelList.isNotEmpty() && (index >= 0))
                ) {
                    val showItem =
                        SingleChildGatewayItemEntity(device.productId, ap.deviceId, ap.apId)
                    showItem.mMessageList = HomeDeviceHelper.getUnreadApAlarms(
                        device.productId, device.deviceId, ap.apId, messageMap
                    )
                    // A placeholder goes before each gateway child that is neither the first nor
                    // the last; e.g. with channels and gateways G0 to G3 the order is G0,
                    // placeholder, G1, placeholder, G2, G3, corner.
                    if (index != 0 && (index < device.apList.size - 1)) {
                        //Channel显示在父类，之后增加node占位
                        val placeholderItem = ChannelApPlaceholderItem()
                        parentItem.addSubItem(placeholderItem)
                    }
                    parentItem.addSubItem(showItem)
                    // The trailing corner needs at least two gateways; a single gateway under a
                    // channel parent gets no corner of its own.
                    if ((device.apList.size > 1) && (index == device.apList.size - 1)) {
                        //说明遍历到最后，添加尾部占位
                        val bottomCornerItem = WhiteSpaceCornerItem()
                        parentItem.addSubItem(bottomCornerItem)
                    }
                }
            }
        }
        // Only an empty gateway list triggers the add-device placeholder, regardless of fold
        // state. It is shown when the role is owner and the group can be managed, or when devices
        // can be managed at all.
        if (device.apList.isNotEmpty()) {
            //do nothing
        } else {
            //添加子设备占位
            if ((device.role == "owner" && DeviceNavigator.canManageGroup(groupId)) ||
                DeviceNavigator.canManageDevices()
            ) {
                val item2 = EmptyItemEntity(device.productId, device.deviceId)
                parentItem.addSubItem(item2)
            }
        }
        //footer占位，添加item
        val item = FooterItem()
        // The footer is added on every branch, so it is always the last sub-item.
        parentItem.addSubItem(item)
        return parentItem
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        // The title-empty head layout covers devices with neither channels nor gateways.
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_TITLE_EMPTY_HEAD_LARGE.ordinal] =
            R.layout.home_device_list_single_title_empty_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_HEAD_LARGE.ordinal] =
            R.layout.home_device_list_single_nvr_channel_head_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_CHILD_LARGE.ordinal] =
            R.layout.home_device_list_single_child_channel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_HEAD_LARGE.ordinal] =
            R.layout.home_device_list_single_gateway_largel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE.ordinal] =
            R.layout.home_device_list_single_gateway_child_largel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal] =
            R.layout.home_device_list_empty_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal] =
            R.layout.home_device_footer_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER.ordinal] =
            R.layout.home_device_list_channel_ap_placeholder_item
    }
}
