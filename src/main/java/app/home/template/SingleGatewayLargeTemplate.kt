/*
 * Builds the large gateway entry. The first gateway fills the parent row. When the stored isUnfold
 * flag is false, each further gateway becomes a child row with its unread alarms, followed by a
 * closing white-space corner. A device with no gateways instead gets an empty placeholder row, but
 * only for users allowed to manage the group as owner or to manage devices. A footer is always
 * appended last, and registerViewTypes supplies the layouts for these rows.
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
import com.lc.lib.template.entity.SingleChildGatewayItemEntity
import com.lc.lib.template.entity.SingleGatewayLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.FooterItem
import hometemplate.WhiteSpaceCornerItem
import homeitem.HomeItemTemplate

/**
 * 家庭网关 设备模板转换器
 */
class SingleGatewayLargeTemplate : HomeItemTemplate {
    override val name: String
        get() = "SingleGatewayLarge"

    override fun createItem(
        groupId: Long,
        device: HomeDeviceInfo,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): ParentItemEntity {
        // The parent row gets no alarm list here; only the child rows carry unread gateway alarms.
        val apId = device.apList.firstOrNull()?.apId ?: ""
        val parentItem = SingleGatewayLargeItemEntity(device.productId, device.deviceId, apId)
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) {
            ""
        } else {
            AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        }
        val showedDeviceInfo = HomeDeviceRepository.getShowedDeviceClone(
            groupId, device.productId, device.deviceId, familyId
        )
        // Fold state comes from the stored copy of the shown device, keyed by group, product,
        // device and family id; a missing record counts as false.
        val isUnfold = showedDeviceInfo?.isUnfold ?: false
        //List<HomeApInfo>是gateway列表，首个gateway显示在父项
        device.apList?.forEachIndexed { index, ap ->
            if (!isUnfold && (index > 0)) {
                val showItem = SingleChildGatewayItemEntity(device.productId, ap.deviceId, ap.apId)
                showItem.mMessageList = HomeDeviceHelper.getUnreadApAlarms(
                    device.productId, device.deviceId, ap.apId, messageMap
                )
                parentItem.addSubItem(showItem)
                // The corner goes after the last child row only; e.g. gateways G1, G2 and G3 give
                // children G2 and G3, then the corner.
                if ((device.apList.size > 1) && (index == device.apList.size - 1)) {
                    //说明遍历到最后
                    val bottomCornerItem = WhiteSpaceCornerItem()
                    parentItem.addSubItem(bottomCornerItem)
                }
            }
        }
        // Only the gateway list being empty matters here, not the fold flag. The placeholder is
        // added when the role is owner and the group can be managed, or whenever devices can be
        // managed at all.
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
        // The footer is added on every path, so it is always the last sub-item.
        parentItem.addSubItem(item)
        return parentItem
    }

    override fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_HEAD_LARGE.ordinal] =
            R.layout.home_device_list_single_gateway_largel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE.ordinal] =
            R.layout.home_device_list_single_gateway_child_largel_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal] =
            R.layout.home_device_list_empty_item
        viewMap[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal] =
            R.layout.home_device_footer_item
    }
}
