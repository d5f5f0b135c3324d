/*
 * Implements HomeDeviceQuery as a thin delegate with no state of its own. Each lookup forwards to
 * HomeDeviceRepository, and each open call forwards to HomeDeviceClickManager. When the repository
 * finds no device, AP or channel for a single-item lookup, the caller gets a freshly constructed
 * empty entity instead of null. The getHomeDeviceById and getHomeDeviceByIdMixSync lookups pass
 * null through unchanged. List lookups wrap the repository result with toMutableList, so callers
 * get a new list and can change it without altering the repository's collection.
 */
package app.home.device

import android.app.Activity
import android.content.Context
import app.devicehome.HomeDeviceQuery
import app.home.HomeDeviceRepository
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.HomeDeviceClickManager

class HomeDeviceApiImpl: HomeDeviceQuery {
    /**
     * Does nothing; the context is ignored.
     */
    override fun init(context: Context?) {
    }

    override fun listHomeDevicesByFamily(
        groupId: Long,
        familyId: String,
        isDeviceList: Boolean
    ): MutableList<HomeDeviceInfo> {
        return HomeDeviceRepository.getHomeDeviceListFromCache(groupId, familyId, isDeviceList).toMutableList()
    }

    override fun getHomeDeviceByProduct(
        productId: String,
        deviceId: String
    ): HomeDeviceInfo {
        // A missing device yields a blank HomeDeviceInfo rather than null, so callers must check
        // its fields to tell it from a real match.
        return HomeDeviceRepository.getHomeDeviceCopy(productId, deviceId) ?: HomeDeviceInfo()
    }

    override fun getHomeApInfo(
        productId: String,
        deviceId: String,
        apId: String
    ): HomeApInfo {
        return HomeDeviceRepository.getApCopy(productId, deviceId, apId) ?: HomeApInfo()
    }

    override fun openDeviceOrShowOffline(
        deviceId: String,
        channelId: String,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    ) {
        // Passes the caller's autoShowOfflineDialog choice through unchanged; openDeviceChannel in
        // HomePageApiImpl reaches the same jump with the flag fixed to true.
        HomeDeviceClickManager.channelJump(deviceId, channelId, activity, autoShowOfflineDialog)
    }

    /**
     * Same repository lookup as the overload with a groupControlFlg, but without one.
     */
    override fun getHomeDeviceByIdMixSync(
        groupId: Long,
        productId: String,
        deviceId: String,
        needAdd: Boolean
    ): HomeDeviceInfo? {
        return HomeDeviceRepository.getHomeDeviceById(groupId, productId, deviceId, needAdd)
    }

    override fun openDeviceByCatalog(
        catalog: String,
        deviceId: String,
        productId: String,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    ) {
        HomeDeviceClickManager.deviceJump(catalog, deviceId, productId, activity, autoShowOfflineDialog)
    }

    override fun getHomeDeviceByIdMixSync(
        groupId: Long,
        productId: String,
        deviceId: String,
        needAdd: Boolean,
        groupControlFlg: String
    ): HomeDeviceInfo? {
        // Adds groupControlFlg to the overload above and passes it straight through; a null result
        // is returned as is, unlike the empty-object fallback of getHomeDeviceByProduct.
        return HomeDeviceRepository.getHomeDeviceById(groupId, productId, deviceId, needAdd, groupControlFlg)
    }

    override fun listHomeDevicesByCatalog(
        groupId: Long,
        familyId: String,
        catalog: String
    ): MutableList<HomeDeviceInfo> {
        return HomeDeviceRepository.getCatalogDevices(groupId, familyId, catalog).toMutableList()
    }

    override fun getHomeChannelInfo(
        productId: String,
        deviceId: String,
        channelId: String
    ): HomeChannelInfo {
        return HomeDeviceRepository.getChannelById(productId, deviceId, channelId) ?: HomeChannelInfo()
    }

    override fun getHomeDeviceById(
        groupId: Long,
        productId: String,
        deviceId: String,
        familyId: String
    ): HomeDeviceInfo? {
        return HomeDeviceRepository.getHomeDeviceByFamily(groupId, productId, deviceId, familyId)
    }

    override fun listGroupIdsByFamily(
        groupId: Long,
        familyId: String
    ): MutableList<String?> {
        // Returns the repository's catalog list for this group and family, copied into a new
        // mutable list; its entries may be null.
        return HomeDeviceRepository.getCatalogList(groupId, familyId).toMutableList()
    }

    override fun openApPage(deviceId: String, apId: String, activity: Activity) {
        // Unlike the channel and device jumps, the AP page takes no offline-dialog flag.
        HomeDeviceClickManager.channelApJump(deviceId, apId, activity)
    }

}
