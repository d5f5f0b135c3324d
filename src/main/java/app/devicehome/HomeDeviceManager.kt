/*
 * Home-page device contract combining Plugin and HomeDisplaySettings: config and saved-string
 * lookups, group and catalog editing, device ordering, origin reporting and fragment navigation.
 * The companion object hands out one lazily created HomePageApiImpl through getProvider(), so
 * Kotlin and Java callers share one instance. getMutiChn defaults orderIndex to 0, so a call
 * without it asks for the first index.
 */
package app.devicehome

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.lifecycle.Plugin
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.UpdateDeviceInfo
import app.home3.HomeListenerHost
import device.api.DeviceCallbacks
import java.util.ArrayList

interface HomeDeviceManager : Plugin, HomeDisplaySettings {
    /**
     * Both key and result are nullable, unlike getSavedString, which needs a key and returns a
     * non-null String.
     */
    fun getConfigString(key: String?): String?

    fun getDeviceKey(productId: String?, deviceId: String): String

    fun getDeviceCache(): HomeListenerHost

    fun getCurrentGroupId(): Long

    /** 获取设备数据仓库 */
    fun getDeviceSettingsRepo(): DeviceCallbacks

    fun getSavedString(key: String): String

    /** 是否处于编辑模式 */
    fun isEditMode(): Boolean

    /**
     * 多通道设备index
     */
    fun getMutiChn(productId: String, deviceId: String, orderIndex: Int = 0): Int

    /**
     * 打开 设备主页 下的通道详情
     */
    fun openDeviceChannel(device: HomeDeviceInfo, channelId: String, activity: Activity)

    /**
     * 传归属来源
     */
    fun reportDeviceOrigin(origin: String, productId: String, deviceId: String)

    /**
     * 打开新增分组页面
     */
    fun openAddGroupFragment(activity: FragmentActivity, fragment: Fragment)

    /** 通道设备排序 */
    fun sortDevices(activity: FragmentActivity, fragment: Fragment?, list: ArrayList<UpdateDeviceInfo>)

    /**
     * Elements of deviceIds may be null, matching the List<String?> results returned by the group
     * queries.
     */
    fun batchMoveDevices(groupId: Long, deviceIds: List<String?>, familyId: String, catalog: String)

    fun saveGroupCatalogs(groupId: Long, catalogList: List<String?>, familyId: String)

    fun deleteGroup(groupId: Long)

    fun removeDeviceFromGroup(productId: String, deviceId: String)


    /**
     * 获取分组
     */
    fun listGroupCatalogs(groupId: Long, familyId: String, catalog: String): List<String?>

    fun reportDeviceEventOrigin(origin: String?, deviceId: String)

    fun openGroupFragment(activity: FragmentActivity, fragment: Fragment)

    /**
     * 打开分组列表页面
     */
    fun openGroupPage(activity: FragmentActivity)

    /**
     * May return null, so callers must check before adding it to a FragmentManager.
     */
    fun createGroupFragment(groupId: Long, groupName: String, oldGroupId: Long, autoGroup: String): Fragment?

    companion object {
        /** The home module's provider: no route table registers it, so the home module's own one. */
        private val homeProvider: HomeDeviceManager by lazy { app.home.device.HomePageApiImpl() }

        // by lazy is synchronized by default, so the first getProvider() call from any thread
        // builds HomePageApiImpl once; @JvmStatic lets Java call it without going through
        // Companion.
        @JvmStatic
        fun getProvider(): HomeDeviceManager = homeProvider
    }
}
