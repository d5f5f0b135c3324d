/*
 * Template for the OlderModelBleLock card: it registers one layout and turns each device into a
 * single flat entity with no sub-items.
 */
package home.device.template

import com.lc.lib.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.p_homeoldmodel.template.entity.OlderModelBleLockLargeItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import itemtemplate.HomeItemTemplate

class OlderModelBleLockTemplate : HomeItemTemplate {
    override val name: String = "OlderModelBleLock"

    override fun registerLayouts(map: MutableMap<Int, Int>) {
        // The key is the enum ordinal, so reordering AdapterItemType moves this entry.
        map[HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_BLE_LARGE.ordinal] = R.layout.home_device_list_older_model_ble_lock_large_template
    }

    override fun createItemEntity(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity {
        // Only productId and deviceId are used; groupId and messageMap are ignored.
        return OlderModelBleLockLargeItemEntity(device.productId, device.deviceId)
    }
}
