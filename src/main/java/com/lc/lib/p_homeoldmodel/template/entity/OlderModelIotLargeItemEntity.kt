/*
 * Types an IoT device's large card in the older home list by an enum ordinal, which shifts if that
 * enum is reordered.
 */
package com.lc.lib.p_homeoldmodel.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 旧版首页中一台 IoT 设备的大卡片。
 */
class OlderModelIotLargeItemEntity(productId: String?, deviceId: String?) : ParentItemEntity(productId, deviceId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_IOT_LARGE.ordinal
}
