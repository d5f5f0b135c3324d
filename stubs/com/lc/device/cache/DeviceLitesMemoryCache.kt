// Stand-in for the maker's device SDK (not served): the in-memory cache of device lites per organisation
// (family and group), read by the home list, the players and the message pages.
package com.lc.device.cache

import com.lc.device.model.DeviceLite
import com.lc.device.model.IOrg

object DeviceLitesMemoryCache {
    private val lites = LinkedHashMap<IOrg, MutableList<DeviceLite>>()

    @Volatile
    private var refreshing = false

    fun getDeviceLites(org: IOrg): List<DeviceLite> = synchronized(lites) { ArrayList(lites[org] ?: emptyList()) }

    fun getDeviceLites(groupId: Long): List<DeviceLite> = getDeviceLites(IOrg.build(groupId))

    fun getDeviceLiteById(org: IOrg, productId: String?, deviceId: String?): DeviceLite? =
        getDeviceLites(org).firstOrNull { it.deviceId == deviceId && (productId.isNullOrEmpty() || it.productId.orEmpty() == productId) }

    fun getDeviceLiteById(groupId: Long, productId: String?, deviceId: String?): DeviceLite? =
        getDeviceLiteById(IOrg.build(groupId), productId, deviceId)

    fun put(org: IOrg, list: List<DeviceLite>) {
        synchronized(lites) { lites.getOrPut(org) { ArrayList() }.addAll(list) }
    }

    fun putFirst(org: IOrg, lite: DeviceLite) {
        synchronized(lites) { lites.getOrPut(org) { ArrayList() }.add(0, lite) }
    }

    fun clear(org: IOrg) {
        synchronized(lites) { lites.remove(org) }
    }

    fun updateDeviceLitesRefreshState(flag: Boolean) {
        refreshing = flag
    }

    fun isRefreshing(): Boolean = refreshing
}
