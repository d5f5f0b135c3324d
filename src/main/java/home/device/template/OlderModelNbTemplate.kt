package home.device.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch.AdapterItemType
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelNBLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import itemtemplate.HomeItemTemplate

class OlderModelNbTemplate : HomeItemTemplate {
    override val name: String = "OlderModelNB"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        map[AdapterItemType.TYPE_LEVEL_OLDER_MODEL_NB_DS11_LARGE.ordinal] = R.layout.home_device_list_older_model_nb_ds11_large_template
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        // A single entry with no sub-items. The groupId and messageMap arguments are ignored.
        return OlderModelNBLargeItemEntity(device.productId, device.deviceId)
    }
}
