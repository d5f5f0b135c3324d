/*
 * Builds the OlderModelGatewayWithIPC entry: a title entity holding the device's channels, then
 * its APs, an optional empty row, and a footer. Both lists are cut to their first element when the
 * stored per-device flag is true. The flag is looked up by group, product, device and family id,
 * and registerLayouts maps each adapter type's ordinal to a layout.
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
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelChannelLargeItemEntity
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelDeviceItemEntity
import com.lc.lib.template.entity.EmptyItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.ChannelApPlaceholderItem
import itemtemplate.HomeItemTemplate
import footer.OlderModelFooterItem

class OlderModelGatewayWithIpcTemplate : HomeItemTemplate {
    override val name: String = "OlderModelGatewayWithIPC"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_DEVICE_TITLE.ordinal] = R.layout.home_device_list_older_model_device_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.ordinal] = R.layout.home_device_list_older_model_channel_large_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_AP_LARGE.ordinal] = R.layout.home_device_list_older_model_ap_large_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER.ordinal] = R.layout.home_device_older_model_footer_item
        map[AdapterItemType.TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER.ordinal] = R.layout.home_device_list_channel_ap_placeholder_item
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        val result = OlderModelDeviceItemEntity(device.productId, device.deviceId)
        // Family-free mode uses an empty family id; otherwise it uses the current family's id, or
        // empty if none is selected.
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        val dbInfo = HomeDeviceRepository.getShowedDeviceClone(groupId, device.productId, device.deviceId, familyId)
        // A missing record means false, so every channel and AP is listed.
        val hasUnfold = dbInfo?.isUnfold ?: false
        device.channelList?.forEachIndexed { index, channel ->
            if (!hasUnfold || index <= 0) {
                val channelEntity = OlderModelChannelLargeItemEntity(device.productId, channel.deviceId, channel.channelId)
                // Channels get a placeholder between neighbours, never before the first.
                if (index != 0) {
                    result.addSubItem(ChannelApPlaceholderItem())
                }
                result.addSubItem(channelEntity)
            }

        }
        device.apList?.forEachIndexed { index, ap ->
            if (!hasUnfold || index <= 0) {
                val apEntity = OlderModelApLargeItemEntity(device.productId, ap.deviceId, ap.apId)
                // Each AP, the first included, gets a placeholder before it, which separates the
                // AP block from the channels. With the flag false, two channels and two APs give:
                // ch0, placeholder, ch1, placeholder, AP0, placeholder, AP1, footer. With the flag
                // true they give: ch0, placeholder, AP0, footer. With no channels the list opens
                // with a placeholder.
                result.addSubItem(ChannelApPlaceholderItem())
                result.addSubItem(apEntity)
            }
        }

        if (device.apList.isEmpty()) {
            // Only the AP list is checked here; the empty row needs an owner with group rights, or
            // a user with device management rights.
            if ((device.role == "owner" && DeviceNavigator.canManageGroup(groupId)) || DeviceNavigator.canManageDevices()) {
                result.addSubItem(EmptyItemEntity(device.productId, device.deviceId))
            }
        }
        result.addSubItem(OlderModelFooterItem())
        return result
    }
}
