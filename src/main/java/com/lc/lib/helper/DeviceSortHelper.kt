/*
 * Keeps per-user, per-group orders of device keys and of catalogs. They are saved as JSON strings
 * in PreferenceStore and cached in sortLists. load reads a key once, and later calls return the
 * same cached mutable list; store swaps in a copy and writes it back. getSortedDevices resolves
 * keys through RecordMapper.cache, and the remove methods edit lists and store them again.
 */
package com.lc.lib.helper

import app.home.RecordMapper
import app.host.UserSession
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.lib.entity.HomeDeviceInfo
import storage.PreferenceStore
import java.util.concurrent.ConcurrentHashMap

/**
 * 首页设备的排序：每个分组（可再按类别）的设备键顺序，及每个分组的类别顺序。
 * 顺序按用户存下（PreferenceStore），读取时先取内存中的那份，返回的就是该份列表。
 */
object DeviceSortHelper {
    /**
     * Keyed by the full preference key: device orders start with device_sort_ and catalog orders
     * with catalog_sort_.
     */
    private val sortLists: MutableMap<String, MutableList<String>> = ConcurrentHashMap()

    private fun sortKey(groupId: Long, familyId: String?, catalog: String?): String {
        val groupKey = KeyFormatter.getGroupKey(familyId ?: "", groupId)
        // For user u1, group key G and catalog cam the key is device_sort_u1$G$cam; with no
        // catalog the last part is dropped.
        return "device_sort_" + UserSession.getInstance().getUserId() + "$" + groupKey +
                if (catalog.isNullOrEmpty()) "" else "$$catalog"
    }

    private fun catalogKey(groupId: Long, familyId: String?): String =
        "catalog_sort_" + UserSession.getInstance().getUserId() + "$" + KeyFormatter.getGroupKey(familyId ?: "", groupId)

    /**
     * Callers get the cached instance, so their edits show in later reads but are saved only when
     * store runs.
     */
    private fun load(key: String): MutableList<String> = sortLists.getOrPut(key) {
        val json = PreferenceStore.getInstance().getString(key)
        val stored: MutableList<String>? = if (json.isNullOrEmpty()) null
        else Gson().fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
        // Missing or empty JSON gives a new empty list, which is cached but not written.
        stored ?: ArrayList()
    }

    private fun store(key: String, list: List<String>?) {
        // Copying separates the stored list from the caller's; null becomes an empty list.
        val kept = ArrayList(list.orEmpty())
        sortLists[key] = kept
        PreferenceStore.getInstance().putString(key, Gson().toJson(kept))
    }

    /** 分组（或其某类别）中设备键的顺序 */
    @JvmOverloads
    fun getSortList(groupId: Long, familyId: String?, catalog: String? = null): MutableList<String> =
        load(sortKey(groupId, familyId, catalog))

    /** 不属于任何家庭时的分组顺序 */
    fun getSortListByGroup(groupId: Long): MutableList<String> = getSortList(groupId, "")

    @JvmOverloads
    fun saveSortList(groupId: Long, keys: List<String>?, familyId: String?, catalog: String? = null) {
        store(sortKey(groupId, familyId, catalog), keys)
    }

    fun getCatalogSortList(groupId: Long, familyId: String?): MutableList<String> = load(catalogKey(groupId, familyId))

    fun saveCatalogSortList(groupId: Long, catalogs: List<String>?, familyId: String?) {
        store(catalogKey(groupId, familyId), catalogs)
    }

    /** 按存下的顺序取缓存中的设备，缓存中已没有的键跳过 */
    @JvmOverloads
    fun getSortedDevices(groupId: Long, familyId: String?, catalog: String? = null): List<HomeDeviceInfo> {
        val devices = ArrayList<HomeDeviceInfo>()
        for (key in getSortList(groupId, familyId, catalog)) {
            RecordMapper.cache[key]?.let { devices.add(it) }
        }
        return devices
    }

    /** 从每个分组的顺序中去掉这台设备 */
    fun removeFromAll(productId: String?, deviceId: String?) {
        val deviceKey = DeviceNavigator.getHomeDeviceKey(productId, deviceId)
        // Only lists already loaded into memory are visited; orders not yet loaded keep their
        // saved contents.
        for ((key, list) in sortLists) {
            // Catalog orders are skipped, and a list is written back only when it held the key.
            if (key.startsWith("device_sort_") && list.remove(deviceKey)) {
                store(key, list)
            }
        }
    }

    fun removeFromGroup(groupId: Long, productId: String?, deviceId: String?, familyId: String?) {
        val list = getSortList(groupId, familyId)
        if (list.remove(DeviceNavigator.getHomeDeviceKey(productId, deviceId))) {
            // Saves the order without a catalog, the one getSortList read above.
            saveSortList(groupId, list, familyId)
        }
    }
}
