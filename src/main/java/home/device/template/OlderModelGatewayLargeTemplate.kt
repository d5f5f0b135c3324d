/*
 * Builds the OlderModelGatewayLarge entry: a title entity whose sub-items are its APs with
 * placeholders between them, then an optional empty row, then a footer. A stored per-device flag,
 * looked up by group, product, device and family, decides whether all APs or only the first are
 * listed.
 */
package home.device.template

import app.host.AccountManager
import app.host.UserSession
import app.home.HomeDeviceRepository
import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch.AdapterItemType
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelApLargeItemEntity
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelDeviceItemEntity
import com.lc.lib.template.entity.EmptyItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.ChannelApPlaceholderItem
import itemtemplate.HomeItemTemplate
import footer.OlderModelFooterItem

class OlderModelGatewayLargeTemplate : HomeItemTemplate {
    override val name: String = "OlderModelGatewayLarge"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        // Every key is an AdapterItemType ordinal, so each depends on the enum's declaration
        // order.
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_DEVICE_TITLE.ordinal] = R.layout.home_device_list_older_model_device_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_AP_LARGE.ordinal] = R.layout.home_device_list_older_model_ap_large_item
        map[AdapterItemType.TYPE_LEVEL_EMPTY.ordinal] = R.layout.home_device_list_empty_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER.ordinal] = R.layout.home_device_older_model_footer_item
        map[AdapterItemType.TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER.ordinal] = R.layout.home_device_list_channel_ap_placeholder_item

    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        val result = OlderModelDeviceItemEntity(device.productId, device.deviceId)
        // In family-free mode the family id is empty; otherwise it is the current family's id, or
        // empty when there is none.
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        val dbInfo = HomeDeviceRepository.getShowedDeviceClone(groupId, device.productId, device.deviceId, familyId)
        // With no stored record the flag is false, and every AP is listed.
        val hasUnfold = dbInfo?.isUnfold ?: false
        device.apList?.forEachIndexed { index, ap ->
            if (!hasUnfold || index <= 0) {
                val apEntity = OlderModelApLargeItemEntity(device.productId, ap.deviceId, ap.apId)
                // A placeholder goes before each AP except the first. With three APs and the flag
                // false: AP0, placeholder, AP1, placeholder, AP2; with the flag true, only AP0.
                if (index != 0) {
                    result.addSubItem(ChannelApPlaceholderItem())
                }
                result.addSubItem(apEntity)
            }
        }

        if (device.apList.isEmpty()) {
            // The empty row is added only for an owner who can manage the group, or for anyone who
            // can manage devices.
            if ((device.role == "owner" && DeviceNavigator.canManageGroup(groupId)) || DeviceNavigator.canManageDevices()) {
                result.addSubItem(EmptyItemEntity(device.productId, device.deviceId))
            }
        }
        // The footer is always the last sub-item.
        result.addSubItem(OlderModelFooterItem())
        return result
    }
}
