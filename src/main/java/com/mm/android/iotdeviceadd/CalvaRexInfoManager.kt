/*
 * Holds the state of one device-add flow: device info taken from IotDeviceAddState, the server's
 * network introduction, APN config, doorbell and bind responses, the add report, and related
 * devices. Each step lookup picks the netWorkInfo item whose lowercased communicate occurs in the
 * current config mode's value, then picks a unit by numeric type. In 4G multi-mode, it first picks
 * the multiUnits entry whose unitType equals the chosen card type. createDeviceInfo must run
 * before createNetWorkInfo and before any lookup, because they read the lateinit deviceInfo.
 */
package com.mm.android.iotdeviceadd

import app.calvarex.IotDeviceAddState
import com.lc.net.config.bluetooth.bean.APNConfigData
import com.mm.android.iotdeviceadd.entity.APNCardType
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.entity.QueryBaseStationBindDeviceInfoResponse
import com.mm.android.iotdeviceadd.entity.QueryNetworkIntroduction
import com.mm.android.iotdeviceadd.entity.QueryNetworkSteps
import com.mm.android.iotdeviceadd.entity.RelatedDevice
import com.mm.android.iotdeviceadd.helper.isNotNullObject
import com.mm.android.iotdeviceadd.helper.isSmartLifePackage
import com.mm.android.iotdeviceadd.helper.logD
import com.mm.android.iotdeviceadd.helper.logE
import java.io.Serializable

//对添加配网这块逻辑，网络一些判断逻辑进行管理
class CalvaRexInfoManager : Serializable {
    /**
     * Companion state is shared by every instance, so the flag reflects whichever manager last ran
     * createNetWorkInfo.
     */
    companion object {
        private var isNewModel = false

        val newModel: Boolean
            get() = isNewModel

        /** 设备支持加密的物模型服务（新版配网指引的设备） */
        fun isSupported(): Boolean = isNewModel

        /** Runs as the SmartLife app (its product ids and GPS report differ). */
        fun isSmartLife(): Boolean = isSmartLifePackage()
    }

    /**
     * Lateinit: reading it before createDeviceInfo or setDeviceInfo throws
     * UninitializedPropertyAccessException, and nearly every method here reads it.
     */
    lateinit var deviceInfo: IotDeviceAddInfo

    /**
     * Step lookups guard this with isNetWorkInfoInit and return null when unset, but isRoute and
     * isRouteAc read deviceInfo regardless.
     */
    lateinit var netWorkInfo: QueryNetworkIntroduction

    /**
     * Has no setter in this class; apnIsInit reports whether it has been assigned.
     */
    lateinit var apnConfigData: APNConfigData

    /**
     * Checked with isDoorBellResponseInit before use.
     */
    lateinit var doorbellResponse: QueryBaseStationBindDeviceInfoResponse

    lateinit var bindIotResponse: BindIotResponse

    /** 调用方使用的函数形式（与属性相同） */
    @JvmName("putDeviceInfo")
    fun setDeviceInfo(info: IotDeviceAddInfo) {
        deviceInfo = info
    }

    /**
     * JvmName gives these explicit accessors JVM names distinct from the property's generated
     * setter and getter, avoiding a signature clash; Kotlin callers still use the written names.
     */
    @JvmName("putNetWorkInfo")
    fun setNetWorkInfo(info: QueryNetworkIntroduction) {
        netWorkInfo = info
    }

    @JvmName("putBindIotResponse")
    fun setBindIotResponse(response: BindIotResponse) {
        bindIotResponse = response
    }

    @JvmName("deviceInfoOf")
    fun getDeviceInfo(): IotDeviceAddInfo = deviceInfo

    @JvmName("netWorkInfoOf")
    fun getNetWorkInfo(): QueryNetworkIntroduction = netWorkInfo

    /**
     * 是否领取过流量
     */
    var hasFreeStrategyReceive:Boolean = false

    //设备是否可升级
    var canBeUpgrade: Boolean = false

    /**
     * Uses the property reference's isInitialized, so it never throws, unlike reading
     * apnConfigData directly.
     */
    fun apnIsInit():Boolean{
        return ::apnConfigData.isInitialized
    }

    /**
     * A fresh report per manager; createDeviceInfo hands it to IotDeviceAddState and fills its
     * ids.
     */
    var addReport: IotDeviceAddReport = IotDeviceAddReport()

    //配网过程中的额外配置
    var extraNetworkConfig: ExtraNetworkConfig = ExtraNetworkConfig()


    /**
     * Consumes the globally staged deviceAddInfo with !!, so it throws if nothing is staged;
     * because the global is cleared at the end, a second call without restaging also throws.
     */
    fun createDeviceInfo(){
        deviceInfo = IotDeviceAddState.deviceAddInfo!!

        IotDeviceAddState.setPendingReport(addReport)
        addReport.also {
            it.pid = deviceInfo.pid
            it.did = deviceInfo.sn
            // requestId is derived from the same pid and sn just copied into pid and did.
            it.requestId = IotDeviceAddState.generateShortId(deviceInfo.pid,deviceInfo.sn)
        }
        //清空全局暂存的设备信息
        IotDeviceAddState.deviceAddInfo = null
    }

    /**
     * Requires deviceInfo to be set first. The flag is reset before scanning, so a previous
     * device's result cannot leak; e.g. cloudModels ["174200","805000"] sets it true, while an
     * empty list leaves it false.
     */
    fun createNetWorkInfo(netWorkInfo: QueryNetworkIntroduction){
        logD("set networkInfo：$netWorkInfo")
        this.netWorkInfo = netWorkInfo

        isNewModel = false

        //判断是否为新型号设备
        if (deviceInfo.cloudModels.isNotEmpty()){
            for (model in deviceInfo.cloudModels){
                if (model == "174200"){
                    isNewModel = true
                }
            }
        }
    }


    /**
     * 当前APN卡类型（4G多模时用于选择步骤）
     */
    var currentApnCardType:APNCardType = APNCardType.StandardCard

    @JvmName("putCurrentApnCardType")
    fun setCurrentApnCardType(type: APNCardType) {
        currentApnCardType = type
    }



    /**
     * 是否存在路由器
     */
    fun isRoute(): Boolean {
        // A unit is found when the config-mode item has at least one unit and deviceType,
        // lowercased, contains "router"; the predicate ignores the unit itself. The result, a unit
        // or null, goes to isNotNullObject.
        return if (isNetWorkInfoInit()) {
            netWorkInfo.run {
                val currentItem = item?.find {
                    deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                }
                currentItem?.units?.find {
                    if (deviceInfo.deviceType?.toLowerCase()?.contains("router") == true) {
                        true
                    } else {
                        false
                    }
                }
            }.isNotNullObject()
        } else {
            false
        }
    }

    /**
     * 是否存在路由器AC
     */
    fun isRouteAc(): Boolean {
        // The predicate ignores the item and the config mode: the first item is picked whenever
        // deviceType lowercased equals "router_ac", so a null or empty item list still yields
        // null.
        return if (isNetWorkInfoInit()) {
            netWorkInfo.run {
                val currentItem = item?.find {
                    if (deviceInfo.deviceType?.toLowerCase() == "router_ac"){
                        true
                    }else{
                        false
                    }
                }
                currentItem
            }.isNotNullObject()
        } else {
            false
        }
    }


    /**
     * Unit type 3 holds the finish steps. In 4G multi-mode the search goes through the multiUnits
     * entry for currentApnCardType, so changing the card type changes the result.
     */
    private fun getCompleteSteps():List<QueryNetworkSteps>?{
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                if (is4GMulti()){
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.multiUnits?.find {
                        it.unitType == currentApnCardType.index
                    }?.units?.find {
                        it.type == 3
                    }?.steps
                }else{
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.units?.find {
                        it.type == 3
                    }?.steps
                }
            }
        } else {
            null
        }
    }

    /**
     * Like getCompleteSteps but also requires addType "batch", and it has no 4G multi-mode branch.
     */
    private fun getBatchCompleteSteps():List<QueryNetworkSteps>?{
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                item?.find {
                    deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                }?.units?.find {
                    it.type == 3 && it.addType == "batch"
                }?.steps
            }
        } else {
            null
        }
    }

    /**
     * Doorbell finish steps come from unit type 9, searched without the 4G multi-mode branch.
     */
    private fun doorbellFinishSteps():List<QueryNetworkSteps>?{
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                item?.find {
                    deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                }?.units?.find {
                    it.type == 9
                }?.steps
            }
        }else{
            null
        }
    }

    /**
     * Doorbell guide steps come from unit type 8, searched without the 4G multi-mode branch.
     */
    private fun doorbellGuideSteps():List<QueryNetworkSteps>?{
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                item?.find {
                    deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                }?.units?.find {
                    it.type == 8
                }?.steps
            }
        }else{
            null
        }
    }

    //v1取指导步骤的最后一步，其他版本取配网步骤的第一步
    fun getOneConfigStep(): QueryNetworkSteps?{
        return if (isNetWorkInfoInit()){
            val version = netWorkInfo?.version
            // A v1 guide list yields its last step, and every other version yields the first
            // config step. An empty or missing list gives null.
            if (version == "v1"){
                guideSteps()?.lastOrNull()
            }else if (version == "v2"){
                getConfigSteps()?.firstOrNull()
            }else{
                getConfigSteps()?.firstOrNull()
            }
        } else {
            null
        }

    }


    /**
     * 获取失败的步骤
     */
    fun getFailedStep(): QueryNetworkSteps? {
        // The first finish step whose isFallback is exactly "0"; any other value never matches,
        // and a missing type-3 unit gives null.
        return getCompleteSteps()?.find {
            it.isFallback == "0"
        }
    }

    /**
     * 获取成功的步骤
     */
    fun getSuccessStep(): QueryNetworkSteps? {
        // The first finish step whose isFallback is exactly "1".
        return getCompleteSteps()?.find {
            it.isFallback == "1"
        }
    }


    /**
     * Same "0" match as getFailedStep, but over the batch finish steps.
     */
    fun getBatchFailedStep(): QueryNetworkSteps? {
        return getBatchCompleteSteps()?.find {
            it.isFallback == "0"
        }
    }

    /**
     * Same "1" match as getSuccessStep, but over the batch finish steps.
     */
    fun getBatchSuccessStep(): QueryNetworkSteps? {
        return getBatchCompleteSteps()?.find {
            it.isFallback == "1"
        }
    }

    /**
     * Same "0" match, over the type-9 doorbell finish steps.
     */
    fun getDoorbellFailedStep(): QueryNetworkSteps? {
        return doorbellFinishSteps()?.find {
            it.isFallback == "0"
        }
    }

    /**
     * Same "1" match, over the type-9 doorbell finish steps.
     */
    fun getDoorbellSuccessStep(): QueryNetworkSteps? {
        return doorbellFinishSteps()?.find {
            it.isFallback == "1"
        }
    }

    /**
     * Checks without throwing and logs either outcome.
     */
    fun isDoorBellResponseInit():Boolean{
        return if (::doorbellResponse.isInitialized){
            logD("networkInfo is init!")
            true
        }else{
            logE("error!!!! networkInfo is not init!")
            false
        }
    }

    /** The same, as a property. */
    val isNetWorkInfoInit: Boolean
        /**
         * The JvmName keeps this getter from clashing with the function of the same name, which
         * compiles to the same JVM signature.
         */
        @JvmName("netWorkInfoReady") get() = isNetWorkInfoInit()

    /**
     * Logs on every call, and every step lookup calls it, so each lookup also writes a log line.
     */
    fun isNetWorkInfoInit():Boolean{
        return if (::netWorkInfo.isInitialized){
            logD("networkInfo is init!")
            true
        }else{
            logE("error!!!! networkInfo is not init!")
            false
        }
    }

    //是否支持5G
    fun isSupport5G() = deviceInfo.deviceSpec.contains("5G")

    //仅仅支持2.4G
    fun isOnlySupport24G() = deviceInfo.deviceSpec.contains("2.4G") && !deviceInfo.deviceSpec.contains("5G")

    //仅仅支持5G
    fun isOnlySupport5G() = deviceInfo.deviceSpec.contains("5G") && !deviceInfo.deviceSpec.contains("2.4G")

    //支持分段添加且不支持AP分段添加
    fun isSupportNetConfigSectionAdd() = deviceInfo.isSectionAdd && !deviceInfo.isSupportApSectionAdd


    /**
     * Secondary network guide steps come from unit type 11 and follow the same card-type path in
     * 4G multi-mode.
     */
    fun secondaryNetworkGuideSteps(): List<QueryNetworkSteps>? {
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                if (is4GMulti()){
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.multiUnits?.find {
                        it.unitType == currentApnCardType.index
                    }?.units?.find {
                        it.type == 11
                    }?.steps
                }else{
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.units?.find {
                        it.type == 11
                    }?.steps
                }
            }
        }else{
            null
        }
    }


    /**
     * Config steps come from unit type 1; getOneConfigStep takes the first of them for any version
     * other than v1.
     */
    fun getConfigSteps():List<QueryNetworkSteps>?{
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                if (is4GMulti()){
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.multiUnits?.find {
                        it.unitType == currentApnCardType.index
                    }?.units?.find {
                        it.type == 1
                    }?.steps
                }else{
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.units?.find {
                        it.type == 1
                    }?.steps
                }
            }
        }else{
            null
        }
    }

    /**
     * Guide steps come from unit type 0; for v1, getOneConfigStep takes the last of these.
     */
    fun guideSteps(): List<QueryNetworkSteps>? {
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                if (is4GMulti()){
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.multiUnits?.find {
                        it.unitType == currentApnCardType.index
                    }?.units?.find {
                        it.type == 0
                    }?.steps
                }else{
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.units?.find {
                        it.type == 0
                    }?.steps
                }
            }
        } else {
            null
        }

    }

    /**
     * New-style guide steps come from unit type 4, with the same lookup path as guideSteps.
     */
    fun getNewGuideSteps(): List<QueryNetworkSteps>? {
        return if (isNetWorkInfoInit()){
            return netWorkInfo?.run {
                if (is4GMulti()){
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.multiUnits?.find {
                        it.unitType == currentApnCardType.index
                    }?.units?.find {
                        it.type == 4
                    }?.steps
                }else{
                    item?.find {
                        deviceInfo.curConfigMode.value.contains(it.communicate.lowercase())
                    }?.units?.find {
                        it.type == 4
                    }?.steps
                }
            }
        } else {
            null
        }
    }

    /**
     * 是否为4G多模
     */
    fun is4GMulti(): Boolean = deviceInfo.curConfigMode == ConfigMode.Iot4GMulti

    /**
     * Starts as an empty string, not null, although the type allows null.
     */
    var jumpNextStepUrl: String? = ""

    fun setNextStepUrl(nextStepUrl:String){
        jumpNextStepUrl = nextStepUrl
    }

    /**
     * Returns false whenever netWorkInfo is unset, even though only cloudModels is checked;
     * otherwise it is true when any entry equals "805000" exactly.
     */
    fun supportDoorbellAdd():Boolean{
        return if (isNetWorkInfoInit()){
            if (deviceInfo.cloudModels.isNotEmpty()){
                for (model in deviceInfo.cloudModels){
                    if (model == "805000"){
                        return true
                    }
                }
            }
            false
        }else{
            false
        }
    }

    /**
     * Appends to the caller's list. For Wi-Fi mode, version v1 and more than one step, the whole
     * list is reversed, including entries already there: [x] plus [a,b] becomes [b,a,x].
     */
    fun initGuideSteps(steps: MutableList<QueryNetworkSteps>){
        guideSteps()?.also { data ->
            steps.addAll(data)
            if (deviceInfo.curConfigMode == ConfigMode.IotWifi && netWorkInfo.version ==  "v1" && data.size > 1) {
                //Wifi配网v1版本且步骤多于一个时反转步骤顺序
                steps.reverse()
            }
        }
    }
    /**
     * Appends the type-8 doorbell guide steps unchanged and does nothing when none are found.
     */
    fun initDoorbellGuideSteps(steps: MutableList<QueryNetworkSteps>){
        doorbellGuideSteps()?.also { data ->
            steps.addAll(data)
        }
    }

    /**
     * Moves the globally staged related devices into this manager; the global list is cleared, so
     * a second call adds nothing new.
     */
    fun addRelatedDevices(){
        relatedDevices.addAll(IotDeviceAddState.relatedDevices)
        IotDeviceAddState.relatedDevices.clear()
    }

    /**
     * Initialized at construction, so it already exists by the time addRelatedDevices is called.
     */
    var relatedDevices = arrayListOf<RelatedDevice>()

}
