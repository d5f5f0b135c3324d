/*
 * Turns home-list rows into ordered device keys for drag sorting.
 */
package com.lc.lib.p_home

import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity

/**
 * 首页列表拖动排序：列表行对应的设备键。
 */
object HomeListBlockDragCallback {

    /** 按行的顺序取各设备行的设备键（"产品ID$序列号"），同一设备只取一次，非设备行跳过。 */
    fun getItemKeys(items: List<ItemEntity>): List<String> {
        // Insertion order keeps the row order while dropping repeats, e.g. rows for devices A, B,
        // A give keys A, B.
        val keys = LinkedHashSet<String>()
        for (item in items) {
            if (item is IContainer) {
                keys.add(DeviceNavigator.getHomeDeviceKey(item.productId, item.deviceId))
            }
        }
        return keys.toList()
    }
}
