package com.mm.android.devicemodule.devicemanager.provider

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.http.LCApi
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo
import network.HttpRequests
import com.hsview.client.api.transfer.doorbell.ThirdRingTypeQuery
import com.lc.stl.exception.BusinessException
import com.mm.android.unifiedapimodule.dhdevice.DeviceApi
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo
import com.mm.android.unifiedapimodule.entity.device.AlarmLargeSwitchGetInfo
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo
import android.util.SparseArray
import com.mm.android.unifiedapimodule.entity.device.DHDevice
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig
import com.mm.android.unifiedapimodule.entity.device.PIRAreaInfo
import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo
import com.mm.android.unifiedapimodule.entity.device.RingsInfo
import android.util.SparseBooleanArray
import com.mm.android.unifiedapimodule.entity.device.TimeSlice
import com.mm.android.unifiedapimodule.entity.device.CollectionPointInfo
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo
import java.lang.reflect.Proxy

/**
 * 设备模块的 SaaS 接口实现 (router path /DHDeviceModule/provider/DHDeviceSaaSProviderPath).
 * The cloud keeps a device's settings as its properties: each call reads or writes them through
 * the IoT calls (IotManager, iot.control.GetProperties / SetProperties), blocking, as the
 * settings model calls it off the main thread. Only the calls the settings pages make are written
 * here; any other call of the interface fails with a BusinessException (not supported).
 */
class DHDeviceSaaSProvider : DeviceApi by notSupported() {

    private val iot = IotManager("DHDeviceSaaSProvider")

    override fun init(context: Context?) {
    }

    /** The human detection sensitivity the cloud keeps ("humanDetectSensitivity": sensitivity, minGear, maxGear). */
    override fun getHumanDetectionSensitivity(deviceId: String?, channelId: String?, timeout: Int): DevHumanSensitivityInfo? {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(HUMAN_SENSITIVITY).builder(), JsonObject::class.java)
        check(response.code())
        val kept: JsonElement? = response.data()?.get(HUMAN_SENSITIVITY)
        return if (kept == null || !kept.isJsonObject) null else GSON.fromJson(kept, DevHumanSensitivityInfo::class.java)
    }

    /** Keeps the new gear, within the range the device gives. */
    override fun setHumanDetectionSensitivity(deviceId: String?, channelId: String?, configured: Int, timeout: Int): Boolean {
        val info = getHumanDetectionSensitivity(deviceId, channelId, timeout) ?: throw BusinessException(NOT_SUPPORTED, HUMAN_SENSITIVITY)
        info.sensitivity = configured.toString()
        if (!info.isValidData) {
            throw BusinessException(NOT_SUPPORTED, HUMAN_SENSITIVITY)
        }
        return set(deviceId, channelId, HUMAN_SENSITIVITY, GSON.toJsonTree(info))
    }

    /**
     * The detection sensitivity gear of one kind ("comAlarm", "crSens", "clSens" ...) on a channel, as
     * the settings model passes it: device, kind, channel. An empty gear when the cloud keeps none.
     */
    override fun getCommonSensitivity(deviceId: String?, type: String?, channelId: String?, timeout: Int): SensitivityInfo {
        val name = sensitivityKey(channelId, type)
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        val info = SensitivityInfo()
        info.gear = response.data()?.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        return info
    }

    /** Keeps the gear (an integer) of that kind on the channel: device, kind, channel, gear. */
    override fun setCommonSensitivity(deviceId: String?, type: String?, channelId: String?, gear: String?, timeout: Int): Boolean {
        if (gear?.toIntOrNull() == null) {
            throw BusinessException(NOT_SUPPORTED, type)
        }
        return set(deviceId, channelId, sensitivityKey(channelId, type), GSON.toJsonTree(gear))
    }

    /**
     * Keeps the channel's motion detection gear (1 to 5) in its set-up ("mobileDetect.<channel>", which the net
     * provider's getMobileDetectParam reads): each gear up is 20 points of sensitivity more and one step of threshold less.
     */
    override fun motionDetectSensitiveSet(deviceId: String?, channelId: String?, configured: Int, timeout: Int): Boolean {
        if (configured !in 1..5) {
            throw BusinessException(NOT_SUPPORTED, DHDeviceNetProvider.MOBILE_DETECT)
        }
        val name = "${DHDeviceNetProvider.MOBILE_DETECT}.$channelId"
        val info = getKept(deviceId, channelId, name)?.takeIf { it.isJsonObject }?.let { GSON.fromJson(it, TalraNorInfo::class.java) } ?: TalraNorInfo()
        info.sensitive = configured * 20
        info.threshold = 6 - configured
        return set(deviceId, channelId, name, GSON.toJsonTree(info))
    }

    /** The chime wired to a doorbell ("thirdChime": type 1 mechanical or 2 electronic, ring length and its range). */
    override fun queryThirdChimeType(deviceId: String?, channelId: String?, timeout: Int): ThirdRingTypeQuery.ResponseData {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(THIRD_CHIME).builder(), JsonObject::class.java)
        check(response.code())
        val kept = response.data()?.get(THIRD_CHIME)?.takeIf { it.isJsonObject } ?: throw BusinessException(NOT_SUPPORTED, THIRD_CHIME)
        return GSON.fromJson(kept, ThirdRingTypeQuery.ResponseData::class.java)
    }

    /** Keeps the chime type and, for an electronic chime the device times, its ring length within the range. */
    override fun setThirdChimeType(deviceId: String?, type: Int, length: String?, timeout: Int): Boolean {
        val chime = queryThirdChimeType(deviceId, "", timeout)
        val range = chime.ringTimeRange?.takeIf { it.size == 2 } ?: listOf(1, 10)
        if (type != 1 && type != 2) {
            throw BusinessException(NOT_SUPPORTED, THIRD_CHIME)
        }
        chime.type = type.toString()
        if (type == 2 && !chime.ringTime.isNullOrEmpty()) {
            val seconds = length?.toIntOrNull()
            if (seconds == null || seconds < range[0] || seconds > range[1]) {
                throw BusinessException(NOT_SUPPORTED, THIRD_CHIME)
            }
            chime.ringTime = seconds.toString()
        }
        return set(deviceId, "", THIRD_CHIME, GSON.toJsonTree(chime))
    }

    /** A device (or, with a channel id, a channel) switch such as "alarm", kept as "on" or "off". */
    override fun setAbilityStatus(deviceId: String?, channelId: String?, abilityType: String?, status: String?, timeout: Int): Boolean {
        return set(deviceId, channelId, abilityKey(channelId, abilityType), GSON.toJsonTree(status))
    }

    /** The asked device switches and, by channel, the asked channel switches; "off" when none is kept. */
    override fun getAbilityStatus(deviceId: String?, keys: MutableList<String>?, map: MutableMap<String, MutableList<String>>?,
                                  timeout: Int): AbilityStatusInfo {
        val builder = IOTPropGetParam.Builder(deviceId, "")
        keys?.forEach { builder.addProperty(abilityKey(null, it)) }
        map?.forEach { (channelId, channelKeys) -> channelKeys.forEach { builder.addProperty(abilityKey(channelId, it)) } }
        val response = iot.getPropertiesSync(builder.builder(), JsonObject::class.java)
        check(response.code())
        val kept = response.data() ?: JsonObject()
        fun status(key: String) = kept.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: "off"
        val info = AbilityStatusInfo()
        info.deviceMap = HashMap<String, String>().apply { keys?.forEach { put(it, status(abilityKey(null, it))) } }
        info.channelArray = android.util.SparseArray<HashMap<String, String>>().apply {
            map?.forEach { (channelId, channelKeys) ->
                put(channelId.toInt(), HashMap<String, String>().apply { channelKeys.forEach { put(it, status(abilityKey(channelId, it))) } })
            }
        }
        return info
    }

    /** The channel's SD-card recording plan ("localRecordPlan.<channel>"), keyed by the channel's number; none kept reads as no periods. */
    override fun getLocalRecordPlan(deviceId: String?, channelId: String?, timeout: Int): SparseArray<List<TimeSlice>> {
        val name = "$LOCAL_RECORD_PLAN.$channelId"
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        val kept = response.data()?.get(name)?.takeIf { it.isJsonArray }
        val slices: List<TimeSlice> = if (kept == null) ArrayList() else GSON.fromJson(kept, Array<TimeSlice>::class.java).toList()
        return SparseArray<List<TimeSlice>>().apply { put(channelId?.toIntOrNull() ?: 0, slices) }
    }

    /** Keeps the channel's SD-card recording plan as given. */
    override fun setLocalRecordPlan(deviceId: String?, channelId: String?, sliceList: List<TimeSlice>?, timeout: Int): Boolean {
        return set(deviceId, channelId, "$LOCAL_RECORD_PLAN.$channelId", GSON.toJsonTree(sliceList ?: ArrayList<TimeSlice>()))
    }

    /** The channel's motion (PIR) detection interval in minutes ("pirInterval.<channel>"); 0 when none is kept. */
    override fun getChannelPirInterval(deviceId: String?, channelId: String?, timeout: Int): Int {
        val name = "$PIR_INTERVAL.$channelId"
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        return response.data()?.get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
    }

    /** Keeps the channel's detection interval; a negative interval is refused. */
    override fun setChannelPirInterval(id: String?, position: String?, time: Int, timeout: Int): Boolean {
        if (time < 0) {
            throw BusinessException(NOT_SUPPORTED, PIR_INTERVAL)
        }
        return set(id, position, "$PIR_INTERVAL.$position", GSON.toJsonTree(time))
    }

    /** The PIR segments' on/off states and the detection range in percent ("pirArea"); no segments when none is kept. */
    override fun getPIRArea(deviceId: String?, timeout: Int): PIRAreaInfo {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").addProperty(PIR_AREA).builder(),
                JsonObject::class.java)
        check(response.code())
        return response.data()?.get(PIR_AREA)?.takeIf { it.isJsonObject }?.let { GSON.fromJson(it, PIRAreaInfo::class.java) }
                ?: PIRAreaInfo().apply { regions = BooleanArray(0) }
    }

    /** Keeps the segments, in key order, with the range the page passes (the model names it channelNo); a range outside 0-100 is refused. */
    override fun setPIRArea(deviceId: String?, channelNo: Int, regions: SparseBooleanArray?, timeout: Int): Boolean {
        if (channelNo !in 0..100) {
            throw BusinessException(NOT_SUPPORTED, PIR_AREA)
        }
        val info = PIRAreaInfo()
        info.range = channelNo
        info.regions = BooleanArray(regions?.size() ?: 0) { regions!!.valueAt(it) }
        return set(deviceId, "", PIR_AREA, GSON.toJsonTree(info))
    }

    /** An accessory's guard plan ("apPlan.<ap>": name, switch, periods); an accessory without one kept has a plan named "NoPlan". */
    override fun getApPlan(deviceId: String?, channelId: String?, timeout: Int): ApGuardPlanInfo {
        val name = "$AP_PLAN.$channelId"
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        return response.data()?.get(name)?.takeIf { it.isJsonObject }?.let { GSON.fromJson(it, ApGuardPlanInfo::class.java) }
                ?: ApGuardPlanInfo().apply { this.name = "NoPlan" }
    }

    override fun setApPlan(deviceId: String?, channelId: String?, planInfo: ApGuardPlanInfo?, timeout: Int): Boolean {
        return set(deviceId, "", "$AP_PLAN.$channelId", GSON.toJsonTree(planInfo ?: throw BusinessException(NOT_SUPPORTED, AP_PLAN)))
    }

    /** The doorbell's built-in rings (1 to 5), the one it rings ("doorbellRing", 1 when none is kept) checked. */
    override fun queryRingsInfo(deviceId: String?, password: String?, timeout: Int): List<RingsInfo> {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").addProperty(DOORBELL_RING).builder(),
                JsonObject::class.java)
        check(response.code())
        val chosen = response.data()?.get(DOORBELL_RING)?.takeIf { it.isJsonPrimitive }?.asInt ?: 1
        return (1..DOORBELL_RINGS).map { RingsInfo().apply { index = it; isChecked = it == chosen } }
    }

    /** Keeps the ring the doorbell rings; an index outside its rings is refused. */
    override fun setRingInfo(userId: String?, toneIndex: Int, toneUrl: String?, timeout: Int): Boolean {
        if (toneIndex !in 1..DOORBELL_RINGS) {
            throw BusinessException(NOT_SUPPORTED, DOORBELL_RING)
        }
        return set(userId, "", DOORBELL_RING, GSON.toJsonTree(toneIndex))
    }

    /** The device's ringtones of one kind ("ringtone.<kind>", kind ring, reply or alarm): the chosen index and the list. */
    override fun queryRingtone(userId: String?, arg1: String?, arg2: String?, timeout: Int): RingstoneConfig {
        val name = "$RINGTONE.$arg2"
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(userId, "").addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        val kept = response.data()?.get(name)?.takeIf { it.isJsonObject } ?: throw BusinessException(NOT_SUPPORTED, name)
        return GSON.fromJson(kept, RingstoneConfig::class.java)
    }

    /** Chooses the ringtone of that kind by its index in the list; an index the list lacks is refused. */
    override fun configRingtone(deviceId: String?, arg1: String?, toneIndex: Int, arg3: String?, timeout: Int): Boolean {
        val config = queryRingtone(deviceId, arg1, arg3, timeout)
        if (config.list?.any { it.index == toneIndex } != true) {
            throw BusinessException(NOT_SUPPORTED, "$RINGTONE.$arg3")
        }
        config.ringIndex = toneIndex
        return set(deviceId, "", "$RINGTONE.$arg3", GSON.toJsonTree(config))
    }

    /** The device's volume of one kind ("soundVolume.<kind>", 0 to 100). */
    override fun getSoundVolume(deviceId: String?, soundVolumeType: DHDevice.SoundVolumeType?, timeout: Int): Int {
        val name = "$SOUND_VOLUME.${soundVolumeType?.name}"
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        return response.data()?.get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: throw BusinessException(NOT_SUPPORTED, name)
    }

    /** Keeps the volume (an integer from 0 to 100) of that kind. */
    override fun setSoundVolume(deviceId: String?, soundVolumeType: DHDevice.SoundVolumeType?, value: String?, timeout: Int): Boolean {
        val volume = value?.toIntOrNull()
        if (volume == null || volume < 0 || volume > 100) {
            throw BusinessException(NOT_SUPPORTED, SOUND_VOLUME)
        }
        return set(deviceId, "", "$SOUND_VOLUME.${soundVolumeType?.name}", GSON.toJsonTree(volume))
    }

    /** The user's alarm message push for the device ("remind.alarm"), on until set. */
    override fun getAlarmMsgRemind(deviceId: String?, userId: String?, timeout: Int): Boolean {
        return getRemind(deviceId, "", "$REMIND.alarm") ?: true
    }

    override fun setAlarmMsgRemind(deviceId: String?, userId: String?, flag: Boolean, timeout: Int): Boolean {
        return set(deviceId, "", "$REMIND.alarm", GSON.toJsonTree(flag))
    }

    /**
     * A device event's push ("remind.<kind>"): the offline push ("online") is on until set; any other
     * kind (such as the doorbell's "call") is one the device has only when the cloud keeps it.
     */
    override fun getEventRemind(deviceId: String?, onLineKey: String?, timeout: Int): Boolean {
        return getRemind(deviceId, "", "$REMIND.$onLineKey") ?: if (onLineKey == ONLINE) true else throw BusinessException(NOT_SUPPORTED, onLineKey)
    }

    override fun setEventRemind(deviceId: String?, enable: Boolean, type: String?, timeout: Int): Boolean {
        getEventRemind(deviceId, type, timeout)
        return set(deviceId, "", "$REMIND.$type", GSON.toJsonTree(enable))
    }

    /** The alarm's large image push on a channel ("remind.<channel>.alarmLargeImg"), off until set. */
    override fun getAlarmLargeMsgRemind(deviceId: String?, channelId: String?, relatedDeviceId: String?, timeout: Int): AlarmLargeSwitchGetInfo {
        val info = AlarmLargeSwitchGetInfo()
        info.isEnable = getRemind(deviceId, channelId, "$REMIND.$channelId.$LARGE_IMG") ?: false
        return info
    }

    override fun setAlarmLargeMsgRemind(deviceId: String?, channelId: String?, requestSwitch: Boolean, type: String?, isOpen: Boolean, timeout: Int): Boolean {
        return set(deviceId, channelId, "$REMIND.$channelId.$type", GSON.toJsonTree(isOpen))
    }

    /** The device's time zone and summer time ("summerTime"); none kept reads as no area chosen. */
    override fun getSummerTimeByZone(deviceId: String?, channelId: String?, timezone: String?, timeout: Int): SummerTimeInfo {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").addProperty(SUMMER_TIME).builder(), JsonObject::class.java)
        check(response.code())
        val kept = response.data()?.get(SUMMER_TIME)?.takeIf { it.isJsonObject } ?: return SummerTimeInfo()
        return GSON.fromJson(kept, SummerTimeInfo::class.java)
    }

    /** Keeps the area, its zone and the summer time by date (an empty range: none). */
    override fun setSummerTimeByDayRemote(deviceId: String?, channelId: String?, arg2: String?, arg3: String?, arg4: String?,
                                          arg5: String?, arg6: String?, arg7: String?, timeout: Int): Boolean {
        val info = summerTime(arg3, arg4, arg7, "day")
        info.beginSumTime = arg5
        info.endSumTime = arg6
        return set(deviceId, "", SUMMER_TIME, GSON.toJsonTree(info))
    }

    /** Keeps the area, its zone and the summer time by week (an empty range: none). */
    override fun setSummerTimeByWeekRemote(deviceId: String?, channelId: String?, arg2: String?, arg3: String?, arg4: String?,
                                           arg5: String?, arg6: String?, arg7: String?, timeout: Int): Boolean {
        val info = summerTime(arg3, arg4, arg7, "week")
        info.beginWeekSumTime = arg5
        info.endWeekSumTime = arg6
        return set(deviceId, "", SUMMER_TIME, GSON.toJsonTree(info))
    }

    /** An area and zone index are whole numbers; a range left empty turns summer time off. */
    private fun summerTime(areaIndex: String?, zoneIndex: String?, offset: String?, mode: String): SummerTimeInfo {
        val zone = zoneIndex?.toIntOrNull()
        if (areaIndex?.toIntOrNull() == null || zone == null) {
            throw BusinessException(NOT_SUPPORTED, SUMMER_TIME)
        }
        val info = SummerTimeInfo()
        info.areaIndex = areaIndex
        info.timeZoneIndex = zone
        info.offset = offset
        info.mode = mode
        return info
    }

    /** The channel's cruise configs ("cruiseConfig.<channel>"); none kept reads as an empty list. */
    override fun getCruiseConfig(deviceId: String?, abilitySwitch: String?, timeout: Int): MutableList<CruiseConfig> {
        val name = "$CRUISE_CONFIG.$abilitySwitch"
        val kept = getKept(deviceId, abilitySwitch, name)?.takeIf { it.isJsonArray } ?: return ArrayList()
        return GSON.fromJson(kept, Array<CruiseConfig>::class.java).toMutableList()
    }

    /** Keeps the channel's cruise configs: a mode is -1 (none), 0 (panorama) or 1 (collection points), a stay time not negative. */
    override fun setCruiseConfig(deviceId: String?, channelId: String?, configs: List<CruiseConfig>?, timeout: Int): Boolean {
        if (configs.isNullOrEmpty() || configs.any { it.mode !in -1..1 || it.stayTime < 0 }) {
            throw BusinessException(NOT_SUPPORTED, CRUISE_CONFIG)
        }
        return set(deviceId, channelId, "$CRUISE_CONFIG.$channelId", GSON.toJsonTree(configs))
    }

    /** The channel's PTZ collection points ("collectionPoints.<channel>"), by name; none kept: none. */
    override fun getCollectionPoints(arg0: String?, arg1: String?, timeout: Int): MutableList<CollectionPointInfo> {
        val kept = getKept(arg0, arg1, "$COLLECTION_POINTS.$arg1")?.takeIf { it.isJsonArray } ?: return ArrayList()
        return GSON.fromJson(kept, Array<CollectionPointInfo>::class.java).toMutableList()
    }

    /** The channel's common schedule plan ("schedulePlan.<channel>"), the periods of the week; none kept: none. */
    override fun getCommonSchedulePlan(deviceId: String?, channelId: String?, timeout: Int): MutableList<TimeSlice> {
        val kept = getKept(deviceId, channelId, "$SCHEDULE_PLAN.$channelId")?.takeIf { it.isJsonArray } ?: return ArrayList()
        return GSON.fromJson(kept, Array<TimeSlice>::class.java).toMutableList()
    }

    /** Keeps the channel's common schedule plan (the plan type names what it schedules, one plan a channel). */
    override fun setCommonSchedulePlan(deviceId: String?, channelIndex: Int, planType: String?, slices: List<TimeSlice>?, timeout: Int): Boolean {
        return set(deviceId, channelIndex.toString(), "$SCHEDULE_PLAN.$channelIndex", GSON.toJsonTree(slices ?: ArrayList<TimeSlice>()))
    }

    /** The device's sleep (snooze) plan ("sleepPlan"), the periods of the week; none kept: none. */
    override fun querySleepPlan(arg0: Int, deviceId: String?, timeout: Int): MutableList<TimeSlice> {
        val kept = getKept(deviceId, "", SLEEP_PLAN)?.takeIf { it.isJsonArray } ?: return ArrayList()
        return GSON.fromJson(kept, Array<TimeSlice>::class.java).toMutableList()
    }

    /** Keeps the device's sleep plan as given. */
    override fun configSleepPlan(deviceId: String?, arg1: Int, sliceList: List<TimeSlice>?, timeout: Int): Boolean {
        return set(deviceId, "", SLEEP_PLAN, GSON.toJsonTree(sliceList ?: ArrayList<TimeSlice>()))
    }

    /**
     * Changes the device's password (both signed by the app): the old one must be the one kept
     * ("devicePassword"; any, while none is kept), else 3036; an empty new one is refused.
     */
    override fun setDevicePassword(deviceId: String?, channelId: String?, oldName: String?, newName: String?, timeout: Int): Boolean {
        val kept = getKept(deviceId, "", DEVICE_PASSWORD)?.takeIf { it.isJsonPrimitive }?.asString
        if (kept != null && kept != oldName) {
            throw BusinessException(OLD_PASSWORD_WRONG, DEVICE_PASSWORD)
        }
        if (newName.isNullOrEmpty()) {
            throw BusinessException(NOT_SUPPORTED, DEVICE_PASSWORD)
        }
        return set(deviceId, "", DEVICE_PASSWORD, GSON.toJsonTree(newName))
    }

    // live preview page (device calls)
    /** The device's firmware as the cloud gives it (iot.manager.GetDeviceVersion): its version, whether and to which version it can be upgraded. */
    override fun getDeviceVersion(deviceId: String?, timeout: Int): UpgradeInfo {
        val data = HttpRequests.execute(LCApi.POST("iot.manager.GetDeviceVersion", JsonObject::class.java),
                mapOf("deviceId" to deviceId, "productId" to ""), timeout)?.data() ?: throw BusinessException(9)
        val info = UpgradeInfo()
        info.isCanBeUpgrade = data.get("canBeUpgrade")?.asBoolean == true
        info.version = data.get("version")?.takeIf { it.isJsonPrimitive }?.asString
        info.upgradeVersion = data.get("upgradeVersion")?.takeIf { it.isJsonPrimitive }?.asString
        return info
    }

    /** A remote (platform) device's firmware, asked with its channel code as its id. */
    override fun getRemoteDeviceVersion(deviceId: String?, timeout: Int): UpgradeInfo = getDeviceVersion(deviceId, timeout)

    private fun getKept(deviceId: String?, channelId: String?, name: String): JsonElement? {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        return response.data()?.get(name)
    }

    private fun getRemind(deviceId: String?, channelId: String?, name: String): Boolean? {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        check(response.code())
        return response.data()?.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean
    }

    private fun set(deviceId: String?, channelId: String?, name: String, value: Any): Boolean {
        val response = iot.setPropertiesSync(IOTPropSetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name, value).builder(), JsonObject::class.java)
        check(response.code())
        return true
    }

    private fun check(code: Int) {
        if (code != IotManager.SUCCESS) {
            throw BusinessException(code, "")
        }
    }

    companion object {
        private const val NOT_SUPPORTED = 3001
        private const val HUMAN_SENSITIVITY = "humanDetectSensitivity"
        private const val THIRD_CHIME = "thirdChime"
        private const val LOCAL_RECORD_PLAN = "localRecordPlan"
        private const val PIR_INTERVAL = "pirInterval"
        private const val AP_PLAN = "apPlan"
        private const val RINGTONE = "ringtone"
        private const val DOORBELL_RING = "doorbellRing"
        private const val PIR_AREA = "pirArea"
        private const val DOORBELL_RINGS = 5
        private const val SOUND_VOLUME = "soundVolume"
        private const val REMIND = "remind"
        private const val SUMMER_TIME = "summerTime"
        private const val ONLINE = "online"
        private const val LARGE_IMG = "alarmLargeImg"
        private const val CRUISE_CONFIG = "cruiseConfig"
        private const val COLLECTION_POINTS = "collectionPoints"
        private const val SCHEDULE_PLAN = "schedulePlan"
        private const val SLEEP_PLAN = "sleepPlan"
        private const val DEVICE_PASSWORD = "devicePassword"
        private const val OLD_PASSWORD_WRONG = 3036
        private val GSON = com.google.gson.Gson()

        private fun sensitivityKey(channelId: String?, type: String?) = "sensitivity.$channelId.$type"

        private fun abilityKey(channelId: String?, ability: String?) =
                if (channelId.isNullOrEmpty()) "ability.$ability" else "ability.$channelId.$ability"

        /** The calls no settings page makes: each fails as not supported, naming the call. */
        private fun notSupported(): DeviceApi = Proxy.newProxyInstance(DeviceApi::class.java.classLoader,
                arrayOf(DeviceApi::class.java)) { _, method, _ ->
            throw BusinessException(NOT_SUPPORTED, method.name)
        } as DeviceApi
    }
}
