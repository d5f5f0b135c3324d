/*
 * Implements DeviceCacheService by forwarding most calls to a DeviceInfoApi that is looked up from
 * the router under a fixed path. The lookup is lazy, so nothing is resolved until the first call
 * needs it. Each forwarding method fetches that instance first and returns a neutral value when it
 * is missing: false, an empty string, 0, null, or nothing. Reads pick a field or a list size from
 * the result, and writes pass their arguments through unchanged. init does nothing, and
 * initDependencies only touches DependencyHelper.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.content.Context
import devicehome.DeviceCacheService
import app.lifecycle.Plugin
import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.exception.BusinessException
import deviceapi.DeviceInfoApi
import dependency.DependencyHelper
import router.Router

class DeviceCacheProxy : DeviceCacheService {
    /**
     * Kotlin's lazy runs createDeviceCache at most once, under its default synchronized mode, and
     * keeps the result. A null result is kept as well, so later calls do not ask the router again.
     */
    private val deviceCacheLazy = lazy { createDeviceCache() }

    private fun getDeviceCache() = deviceCacheLazy.value

    private fun createDeviceCache(): DeviceInfoApi? {
        // The result is cast with as DeviceInfoApi?. A null result gives null, while an object of
        // another type throws ClassCastException on the first call that needs the cache.
        return Router.getInstance().build("/DeviceDataModule/provider/DeviceCacheManager").navigation() as DeviceInfoApi?
    }

    override fun init(context: Context?) {
    }

    override fun isReady() : Boolean {
        // A missing cache counts as not ready. Otherwise readiness is whatever isAllOnline
        // reports.
        val cache = getDeviceCache() ?: return false
        return cache.isAllOnline()
    }

    override fun getApName(deviceId: String?, apId: String?) : String {
        val cache = getDeviceCache() ?: return ""
        // A missing cache, an unknown ap or a null apName all give an empty string rather than
        // null.
        return cache.getAp(deviceId, apId)?.apName ?: ""
    }

    override fun getDeviceCount(): Int {
        val cache = getDeviceCache() ?: return 0
        // A null list counts as 0, and three devices give 3.
        return cache.getAllDevices()?.size ?: 0
    }

    override fun setDeviceAction(deviceId: String?, action: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceAlias(deviceId, action)
    }

    override fun getIotCount(): Int {
        val cache = getDeviceCache() ?: return 0
        return cache.getIotList()?.size ?: 0
    }

    override fun setShareFunctions(deviceId: String?, shareFunctions: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceRegion(deviceId, shareFunctions)
    }

    override fun setDeviceName(deviceId: String?, name: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceUuid(deviceId, name)
    }

    override fun setDevicePassword(deviceId: String?, password: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceLabel(deviceId, password)
    }

    override fun setChannelState(deviceId: String?, channelId: String?, state: String?) {
        val cache = getDeviceCache() ?: return
        cache.setChannelName(deviceId, channelId, state)
    }

    override fun setElectricInfo(
        deviceId: String?,
        electricType: String?,
        electric: String?,
        alkElec: String?,
        litElec: String?,
        reportTime: String?
    ) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceDetail(deviceId, electricType, electric, alkElec, litElec, reportTime)
    }

    /**
     * A missing cache gives null. A BusinessException from getDataInfos passes through to the
     * caller unchanged.
     */
    @Throws(BusinessException::class)
    override fun getGroupDataInfo(groupId: Long, isFirstPull: Boolean): MutableList<DataInfo>? {
        val cache = getDeviceCache() ?: return null
        return cache.getDataInfos(groupId, isFirstPull)
    }

    override fun setObjectState(deviceId: String?, objectType: String?, state: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceModel(deviceId, objectType, state)
    }

    override fun setApUpgradeable(deviceId: String?, apId: String?, canBeUpgrade: Boolean) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceShared(deviceId, apId, canBeUpgrade)
    }

    override fun setIotIds(idList: MutableList<String>?, iotList: MutableList<String>?) {
        val cache = getDeviceCache() ?: return
        cache.saveDeviceGroups(idList, iotList)
    }

    override fun isAlarmInput(deviceId: String?, apId: String?): Boolean {
        val cache = getDeviceCache() ?: return false
        val ap = cache.getAp(deviceId, apId)
        // True only for an ap that is found, whose apType is not AlarmBell and whose ioType is in,
        // both compared ignoring case. For example, apType Sensor with ioType IN gives true, while
        // apType alarmbell with ioType in gives false.
        return ap != null && !ap.apType.equals("AlarmBell", ignoreCase = true) &&
                "in".equals(ap.ioType, ignoreCase = true)
    }

    override fun setPowerState(deviceId: String?, powerState: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceToken(deviceId, powerState)
    }

    @Throws(BusinessException::class)
    override fun getFamilyDataInfo(
        familyId: String?,
        groupId: Long,
        isFirstPull: Boolean
    ): MutableList<DataInfo>? {
        val cache = getDeviceCache() ?: return null
        return cache.getDataInfoList(familyId, groupId, isFirstPull)
    }

    @Throws(BusinessException::class)
    override fun refreshDevice(deviceId: String?) {
        val cache = getDeviceCache() ?: return
        // The value getDeviceById returns is discarded here, and any BusinessException it throws
        // reaches the caller.
        cache.getDeviceById(deviceId)
    }

    override fun setApStatus(deviceId: String?, apId: String?, apStatus: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceFirmware(deviceId, apId, apStatus)
    }

    override fun setChannelStatus(deviceId: String?, channelId: String?, channelStatus: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceHardware(deviceId, channelId, channelStatus)
    }

    override fun setDeviceState(deviceId: String?, deviceState: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceTag(deviceId, deviceState)
    }

    override fun getApType(deviceId: String?, apId: String?): String? {
        val cache = getDeviceCache() ?: return null
        return cache.getAp(deviceId, apId)?.apType
    }

    override fun setDoorStatus(deviceId: String?, apId: String?, doorStatus: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceOnline(deviceId, apId, doorStatus)
    }

    override fun loadDevice(deviceId: String?, callback: Callback<*>?) {
        val cache = getDeviceCache() ?: return
        cache.requestDevice(deviceId, callback)
    }

    override fun requestDeviceSync(deviceId: String?) {
        val cache = getDeviceCache() ?: return
        cache.removeCache(deviceId)
    }

    override fun setSdcardStatus(deviceId: String?, sdcardStatus: String?) {
        val cache = getDeviceCache() ?: return
        cache.setDeviceRole(deviceId, sdcardStatus)
    }

    override fun unInit() {
        // Typing the value as Plugin compiles only because DeviceInfoApi is a Plugin. If no
        // earlier call needed the cache, calling getDeviceCache here runs the router lookup first.
        val cache: Plugin? = getDeviceCache()
        cache?.unInit()
    }

    override fun initDependencies(context: Context?) {
        DependencyHelper.init(context)
    }
}
