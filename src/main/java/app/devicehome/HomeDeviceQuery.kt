/*
 * Plugin contract for reading home devices, APs and channels and for opening device or AP pages.
 * List queries by family, catalog and group return mutable lists; single-device lookups by id
 * return a nullable HomeDeviceInfo, while getHomeApInfo, getHomeChannelInfo and
 * getHomeDeviceByProduct return non-null values. The two getHomeDeviceByIdMixSync overloads
 * default groupId to -1 and differ only by a trailing groupControlFlg parameter.
 */
package app.devicehome

import android.app.Activity
import app.lifecycle.Plugin
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo

interface HomeDeviceQuery : Plugin {

    /** 加载家庭设备列表 */
    fun listHomeDevicesByFamily(groupId: Long, familyId: String, isDeviceList: Boolean): MutableList<HomeDeviceInfo>

    /** 获取家庭设备ap信息 */
    fun getHomeApInfo(productId: String, deviceId: String, apId: String): HomeApInfo

    /**
     * Returns a non-null HomeChannelInfo, so the implementation decides what to return for an
     * unknown channel.
     */
    fun getHomeChannelInfo(productId: String, deviceId: String, channelId: String): HomeChannelInfo

    /** 加载带分组设备列表 */
    fun listHomeDevicesByCatalog(groupId: Long, familyId: String, catalog: String): MutableList<HomeDeviceInfo>

    /** 打开设备或离线提示 */
    fun openDeviceOrShowOffline(
        deviceId: String,
        channelId: String,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    )

    /**
     * Like openDeviceOrShowOffline but keyed by catalog and product id instead of a channel id;
     * autoShowOfflineDialog must be given.
     */
    fun openDeviceByCatalog(
        catalog: String,
        deviceId: String,
        productId: String,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    )

    /** 查询设备 */
    fun getHomeDeviceByIdMixSync(
        groupId: Long = -1,
        productId: String,
        deviceId: String,
        needAdd: Boolean = false
    ): HomeDeviceInfo?

    fun getHomeDeviceByIdMixSync(
        groupId: Long = -1,
        productId: String,
        deviceId: String,
        needAdd: Boolean = false,
        groupControlFlg: String = ""
    ): HomeDeviceInfo?

    fun getHomeDeviceById(
        groupId: Long,
        productId: String,
        deviceId: String,
        familyId: String = ""
    ): HomeDeviceInfo?


    fun getHomeDeviceByProduct(productId: String, deviceId: String): HomeDeviceInfo

    fun openApPage(deviceId: String, apId: String, activity: Activity)

    /**
     * Returns a mutable list whose elements may be null.
     */
    fun listGroupIdsByFamily(groupId: Long, familyId: String): MutableList<String?>
}
