/*
 * Wraps one DeviceLite with two child lists; each setter keeps the caller's list itself, replacing
 * the empty list the item starts with.
 */
package searchitem

import com.lc.device.model.DeviceLite

/**
 * 设备搜索结果中的一台设备，及其下的通道、配件（子项）。
 */
class DeviceParentItem(val deviceLite: DeviceLite) {
    private var childItems: MutableList<Any> = ArrayList()
    private var apItems: MutableList<Any> = ArrayList()

    fun setChildItems(items: MutableList<Any>) {
        childItems = items
    }

    fun setApItems(items: MutableList<Any>) {
        apItems = items
    }
}
