/*
 * Builds the OlderModelIPC entry: a title entity with one sub-item per channel, placeholders
 * between the channels, and a footer without corners. A stored per-device flag, found by group,
 * product, device and family id, limits the list to the first channel when true. No empty row is
 * ever added, so a device without channels shows only its title and footer.
 */
package home.device.template

import app.host.AccountManager
import app.host.UserSession
import app.home.HomeDeviceRepository
import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch.AdapterItemType
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelChannelLargeItemEntity
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelDeviceItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import hometemplate.ChannelApPlaceholderItem
import itemtemplate.HomeItemTemplate
import footer.OlderModelFooterNoCornerItem

class OlderModelIpcTemplate : HomeItemTemplate {
    override val name: String = "OlderModelIPC"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_DEVICE_TITLE.ordinal] = R.layout.home_device_list_older_model_device_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.ordinal] = R.layout.home_device_list_older_model_channel_large_item
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER_NO_CORNER.ordinal] = R.layout.home_device_older_model_footer_no_corner_item
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        val result = OlderModelDeviceItemEntity(device.productId, device.deviceId)
        // The family id is empty in family-free mode; otherwise it is the current family's id, or
        // empty when there is none.
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        val dbInfo = HomeDeviceRepository.getShowedDeviceClone(groupId, device.productId, device.deviceId, familyId)
        // No stored record counts as false, so all channels are listed.
        val hasUnfold = dbInfo?.isUnfold ?: false
        device.channelList?.forEachIndexed { index, channel ->
            if (!hasUnfold || index <= 0) {
                val channelEntity = OlderModelChannelLargeItemEntity(device.productId, channel.deviceId, channel.channelId)
                // With three channels and the flag false: ch0, placeholder, ch1, placeholder, ch2.
                // With the flag true, only ch0.
                if (index != 0) {
                    result.addSubItem(ChannelApPlaceholderItem())
                }
                result.addSubItem(channelEntity)
            }
        }
        // Uses the no-corner footer, which matches the only footer layout this template registers.
        result.addSubItem(OlderModelFooterNoCornerItem())
        return result
    }

}
