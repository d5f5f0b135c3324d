/*
 * Process-wide cache from group key to the devices shown in that group, matched on product id and
 * device id together. The lists created here are CopyOnWriteArrayList, so they can be iterated
 * while other threads add or remove.
 */
package app.home

import com.lc.lib.entity.ShowedHomeDeviceInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 各分组中展示的设备：键为 KeyFormatter.getGroupKey(familyId, groupId)，值为该分组按顺序展示的设备。
 */
object PlayNetworkCallback {
    var cache: MutableMap<String, MutableList<ShowedHomeDeviceInfo>> = ConcurrentHashMap()

    fun getList(key: String): MutableList<ShowedHomeDeviceInfo>? = cache[key]

    fun find(key: String, productId: String?, deviceId: String?): ShowedHomeDeviceInfo? =
        cache[key]?.firstOrNull { it.productId == productId && it.deviceId == deviceId }

    fun add(key: String, info: ShowedHomeDeviceInfo) {
        cache.getOrPut(key) { CopyOnWriteArrayList() }.add(info)
    }

    fun remove(key: String, productId: String?, deviceId: String?) {
        // Removes every match in that one group; removeFromAll does the same in all groups.
        cache[key]?.removeAll { it.productId == productId && it.deviceId == deviceId }
    }

    fun removeFromAll(productId: String?, deviceId: String?) {
        for (list in cache.values) {
            list.removeAll { it.productId == productId && it.deviceId == deviceId }
        }
    }

    /** 首次拉取时替换该分组的列表，翻页时接在后面 */
    fun save(isFirstPull: Boolean, key: String, list: List<ShowedHomeDeviceInfo>) {
        val kept = cache[key]
        // A new list copies the given one; with isFirstPull false and a list already kept, the
        // page is appended without dropping duplicates.
        if (isFirstPull || kept == null) {
            cache[key] = CopyOnWriteArrayList(list)
        } else {
            kept.addAll(list)
        }
    }
}
