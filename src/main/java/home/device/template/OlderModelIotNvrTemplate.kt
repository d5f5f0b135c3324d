/*
 * Template for OlderModelIotNVR: one large-card layout, and one entity per device built from its
 * product and device ids alone.
 */
package home.device.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch.AdapterItemType
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelIotNVRLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import itemtemplate.HomeItemTemplate

class OlderModelIotNvrTemplate: HomeItemTemplate {
    override val name: String = "OlderModelIotNVR"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        // The key is the enum's ordinal, so it shifts if AdapterItemType constants are reordered.
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_IOT_NVR_LARGE.ordinal] = R.layout.home_device_list_older_model_iot_nvr_large_template
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        // groupId and messageMap are not read, and the entity has no sub-items.
        return OlderModelIotNVRLargeItemEntity(device.productId, device.deviceId)
    }
}
