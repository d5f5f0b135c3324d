/*
 * Builds the OlderModelNVR entry: a title entity with its channels as sub-items and placeholders
 * between them. An empty row follows when there are no channels and the user has rights, then a
 * footer. A stored per-device flag, looked up by group, product, device and family id, decides
 * whether all channels or only the first appear.
 */
package home.device.template

import app.host.AccountManager
import app.host.UserSession
import app.home.HomeDeviceRepository
import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch.AdapterItemType
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelChannelLargeItemEntity
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelDeviceItemEntity
import com.lc.lib.template.entity.EmptyItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.ChannelApPlaceholderItem
import itemtemplate.HomeItemTemplate
import footer.OlderModelFooterItem

class OlderModelNvrTemplate : HomeItemTemplate {
    override val name: String = "OlderModelNVR"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_DEVICE_TITLE.ordinal] = R.layout.home_device_list_older_model_device_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.ordinal] = R.layout.home_device_list_older_model_channel_large_item
        map[AdapterItemType.TYPE_LEVEL_EMPTY.ordinal] = R.layout.home_device_list_empty_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER.ordinal] = R.layout.home_device_older_model_footer_item
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        val result = OlderModelDeviceItemEntity(device.productId, device.deviceId)
        // Family-free mode gives an empty family id; otherwise it is the current family's id, or
        // empty when there is none.
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        val dbInfo = HomeDeviceRepository.getShowedDeviceClone(groupId, device.productId, device.deviceId, familyId)
        // Defaults to false when no record is stored, which lists every channel.
        val hasUnfold = dbInfo?.isUnfold ?: false
        device.channelList?.forEachIndexed { index, channel ->
            if (!hasUnfold || index <= 0) {
                val channelEntity = OlderModelChannelLargeItemEntity(device.productId, channel.deviceId, channel.channelId)
                // No placeholder goes before the first channel; two channels with the flag false
                // give ch0, placeholder, ch1.
                if (index != 0) {
                    result.addSubItem(ChannelApPlaceholderItem())
                }
                result.addSubItem(channelEntity)
            }
        }

        if (device.channelList.isEmpty()) {
            // This reduces to canManageDevices, or owner plus canManageGroup: when
            // canManageDevices is true both halves pass; otherwise both canManageGroup and the
            // owner role are needed.
            if ((DeviceNavigator.canManageGroup(groupId) || DeviceNavigator.canManageDevices()) && (device.role == "owner" || DeviceNavigator.canManageDevices())) {
                result.addSubItem(EmptyItemEntity(device.productId, device.deviceId))
            }
        }
        // The footer closes the list in every case.
        result.addSubItem(OlderModelFooterItem())
        return result
    }

}
