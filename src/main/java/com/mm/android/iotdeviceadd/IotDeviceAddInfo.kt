/*
 * Holds the mutable state of one device-add and network-configuration session in a single data
 * class, and that object is filled in and read field by field. Most fields start from neutral
 * defaults such as empty strings, empty lists, false or null. The language tag and app version are
 * taken once, when the object is built. The class implements Java Serializable, so every field
 * value must itself be serializable at runtime, or writing the object fails with
 * NotSerializableException.
 */
package com.mm.android.iotdeviceadd

import app.calvarex.currentLocaleTag

import appinfo.AppContextHolder

import com.lc.lib.entity.BatchDevice
import com.lc.net.config.bluetooth.bean.ConnectionKeepState
import com.mm.android.iotdeviceadd.entity.Family
import com.mm.android.iotdeviceadd.entity.OEMNetworkConfigInfo

import java.io.Serializable

/**
 * All state lives in the constructor, so equals, hashCode, toString and copy cover every field.
 * Because copy is shallow, a copy shares the same list instances, and adding to bindProcessConfig
 * on one copy shows in the other. The language and appVersion defaults are evaluated per
 * construction, and copy carries them over. Nothing ties curConfigMode to configMode: a fresh
 * instance has an empty configMode while IotWifi is selected.
 */
data class IotDeviceAddInfo(
    var snVisible: Boolean = false,// 配网输入页是否要跳转到输入sn界面
    var pid: String = "", // 产品id
    var sn: String = "", // 设备序列号
    var sc: String = "", // 设备Sc码
    var snToWifi: String = "", // 输入sn跳转到配网输入界面
    var token: String = "", // 设备token
    val language: String = currentLocaleTag(),
    var sectionIcon: String? = "", // banner
    var iotSsid: String = "",// 设备热点ssid
    var iotPwd: String = "", // 设备热点密码
    var isSupportBatchAdd: Boolean = true,// 是否支持批量添加
    var configMode: List<ConfigMode> = mutableListOf(),// 配网配置方式vs.ConfigMode
    var curConfigMode: ConfigMode = ConfigMode.IotWifi, // 当前选择的配网方式, 默认为iot设备热点配网
    var getTokenFlag: String = "", // 获取token的标志
    var communicate: String = "wifi", // 连接类型-wifi/device-有线连接/wired
    var defaultCommunication: String = "", // 默认配网方式
    var model: String = "",
    var onlineState: String = "offline",//device state
    var nextStep: String = "networkConfig",// 下一步流程，默认networkConfig
    var isOfflineConfig: Boolean = false, // 是否为离线设备
    var batchResult: Pair<Int, Int> = 0 to 0,
    var successDeviceList: List<BatchDevice> = listOf(),

    var snList: ArrayList<String> = arrayListOf(),
    val appVersion: String = AppContextHolder.appVersion,
    var bindAcount: String = "",
    var longitude: String? = null,//当前设备经度
    var latitude: String? = null,//当前设备纬度
    var deviceName: String = "", // 用户设备名称
    var devicePassword: String = "",// 用户设备密码
    var identifier: String = "", // 用户名称
    var pPpoEUser: String = "",// pppoe账号
    var pPpoEPwd: String = "", // pppoe密码
    var mac: String? = null,//设备mac地址
    var communicateProtocol: String? = null,//设备配网协议
    var componentOrAp: Boolean = false, //是否使用组件或AP方式
    var discoverDeviceList: List<BatchDevice> = listOf(),
    var iotEntryUrlV2: String? = "", // 接入地址
    var iotEntryUrlV2Host: String = "", // 主接入服务器地址
    var iotEntryUrlV2Port: String = "", // 主接入服务器端口
    var iotEntryUrlV2SecondaryHost: String = "", // 备用接入服务器地址
    var iotEntryUrlV2SecondaryPort: List<Int> = listOf(), // 备用接入服务器端口
    var familyId: String? = null,
    var familyList: List<Family> = listOf(),
    var extraNetworkConfig: String = "", // 额外配网配置
    var isFirstIntoWifiChoosePage: Boolean = true, // 是否第一次进入选择wifi配网页面
    var secondaryNetworkConfigFlag: Boolean = false, // 是否为二次配网，true是二次配网，false不是二次配网
    var deviceModelPic: String = "", // 设备型号图片
    var bindProcessConfig: MutableList<String> = arrayListOf(), // 绑定（派发）流程的配置
    var usageKey: String = "", // 用户key(配网使用)
    var cloudModels: MutableList<String> = arrayListOf(), // 云端返回的设备型号列表
    var deviceSpec: String = "", // 设备特殊配置
    var isBleNetConfigGray: Boolean = false, // 是否走灰度蓝牙配网逻辑
    var pelraNia: OEMNetworkConfigInfo = OEMNetworkConfigInfo(), //配网定制语言参数信息
    // 网关子设备配网字段
    var clientUpgradeFlag: Int = 0,//子设备配网标志位，认证网关配网标志位
    var deviceType: String? = "", //设备类型
    var sectionIdentity: String = "", //子设备token接口
    var sectionName: String = "", //子设备名称
    var sectionProductIds: MutableList<String> = arrayListOf(), //子设备添加列表
    var isSectionAdd: Boolean = false,
    var supportSelfUnBind: Boolean = false,//是否支持自助解绑
    var selfServiceRandomCode: String = "", //自助解绑随机码
    var status: String = "", //当前设备状态
    var deviceScCode: String = "", //设备SC码
    var isSupportApSectionAdd:Boolean = false,
    var isConnectionKeep: Boolean = false,//配网是否开启保连
    var connectionKeepState: ConnectionKeepState = ConnectionKeepState.WifiConnect
) : Serializable {
   // Evaluated on every read, with no backing field, so it always follows the current
   // communicateProtocol and is not part of equals or the serialized state. The comparison is
   // exact and case-sensitive: "https" gives true, while null, "HTTPS" or "http" give false.
   val isHttps: Boolean get() = communicateProtocol == "https"
}
