/*
 * Declares, as a Plugin, the family device data layer: loading and refreshing device and room
 * lists with results sent to a Callback, synchronous reads of channels, ids, groups and catalogs,
 * and writes of device, channel, credential and sort data. Async results arrive through Callback
 * or FailureInterceptor, while the group and id queries return List<String?>, whose elements may
 * be null. checkDeviceBinding is the only member that declares a thrown BusinessException.
 */
package app.devicehome

import com.lc.device.model.BasicChannelInfo
import com.lc.device.model.DeviceLite
import com.lc.lib.api.HomeQuickHeaderSwitchType
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.exception.BusinessException
import app.http.FailureInterceptor
import app.lifecycle.Plugin

import java.util.HashMap

interface FamilyDataSource : Plugin {
    /**
     * 清除缓存
     */
    fun clearCache()

    /**
     * 加载设备列表
     */
    fun loadDeviceList(callback: Callback<Any?>)

    /**
     * Callback<*> accepts a callback of any result type, unlike loadDeviceList, which needs
     * Callback<Any?>.
     */
    fun loadFamilyDevices(familyId: String, callback: Callback<*>, isFirstPull: Boolean)

    @Throws(BusinessException::class)
    fun checkDeviceBinding(productId: String, deviceId: String)

    /**
     * 保存设备属性
     */
    fun updateDeviceProperty(productId: String, deviceId: String, property: String, propertyValue: String)

    /**
     * 保存通道属性
     */
    fun updateChannelState(productId: String, deviceId: String, apId: String, channelId: Int?, state: String)

    /**
     * Synchronous and non-null: callers get a list back, possibly empty, instead of a callback.
     */
    fun getChannelInfoList(): List<BasicChannelInfo>

    /**
     * 更新家庭开关
     */
    fun setRoomSwitch(familyId: String?, roomId: String?, type: HomeQuickHeaderSwitchType?, switchOn: Int)

    /**
     * 获取家庭开关
     */
    fun getRoomSwitchState(familyId: String?, roomId: String?, type: HomeQuickHeaderSwitchType?): Int

    /**
     * 加载房间列表
     */
    fun refreshRoomList(callback: Callback<Any?>)

    /**
     * 刷新设备列表
     */
    fun refreshDeviceList(callback: Callback<*>)

    /**
     * sn 绑到家庭
     */
    fun bindDeviceToFamily(productId: String, deviceId: String, needAdd: Boolean, callback: Callback<Any?>)

    fun getProductDeviceKey(productId: String, deviceId: String): String

    /**
     * 获取家庭名字
     */
    fun getFamilyNameById(family: String?): String?

    fun getCachedString(key: String): String?

    /**
     * 更新属性 Icon
     */
    fun updatePropertyIcon(productId: String, deviceId: String, property: String?, propertyIcon: String?)

    /**
     * 拉取设备认证信息
     */
    fun fetchDeviceCredentials(productId: String, deviceId: String, callback: Callback<Any?>)

    /**
     * 保存设备认证信息
     */
    fun saveDeviceCredentials(deviceId: String, productId: String, devicePassword: String, deviceUsername: String)

    /**
     * 保存设备迁移的属性值
     */
    fun saveDeviceProperties(deviceId: String, productId: String, groupControlFlg: String?, properties: HashMap<String?, Int>, callback: Callback<Boolean?>)

    /**
     * channelId is a String here but an Int? in updateChannelState, so callers convert between the
     * two forms.
     */
    fun removeChannel(productId: String, deviceId: String, channelId: String)

    /**
     * 获取当前分组下的设备和ap
     */
    fun listGroupDevices(groupId: Long, familyId: String?): List<String?>

    /**
     * 获取所有分组
     */
    fun listGroupIds(familyId: String?): List<String?>

    /**
     * The FailureInterceptor is itself nullable, so a caller may start the query without asking
     * for a result.
     */
    fun queryDeviceByImei(deviceSnCode: String?, imei: String?, callback: FailureInterceptor<Boolean?>?)

    fun queryGroupControlFlag(productId: String?, deviceId: String?, groupControlFlg: String?, callback: FailureInterceptor<String?>?)

    /**
     * 获取所有设备id
     */
    fun listAllDeviceIds(): List<String?>

    fun getDeviceLiteList(): List<DeviceLite>

    fun setDataFlag(flag: Boolean)

    /**
     * familyId may be null here, while listDevicesByCatalog and listDeviceIdsInGroup need a
     * non-null one.
     */
    fun saveDeviceSort(groupId: Long, deviceSort: List<String?>, familyId: String?)

    /**
     * 加载设备列表
     */
    fun listDevicesByCatalog(groupId: Long, familyId: String, catalog: String): List<String?>

    fun listDeviceIdsInGroup(groupId: Long, familyId: String): List<String?>

    /**
     * Maps a group id to a Long within a family; both arguments are required.
     */
    fun resolveGroupId(groupId: Long, familyId: String): Long
}
