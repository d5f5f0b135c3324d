/*
 * Holds process-wide state and helpers shared by the add-device pages, in a companion object and
 * three singleton objects that last until the process ends or a page resets them. prepareAddDevice
 * marks an add as running, stamps its start time and records the first node in DeviceAddStatus;
 * that node list grows with later steps until reset, and reportFail writes it to the log. Title
 * style changes go through updateTitle to one listener, and hotspot connection news goes to one
 * ConnectListener or waits in pendingClient. Most reporting methods only format their arguments
 * into one log line.
 */
package com.mm.android.deviceaddmodule.helper

import android.app.Activity
import android.text.TextUtils
import android.webkit.URLUtil
import logging.Logger
import com.mm.android.deviceaddmodule.report.DeviceBindGpsData
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo
import org.greenrobot.eventbus.EventBus
import router.Router

/**
 * 添加设备流程的公共帮助方法
 */
class DeviceAddHelper {

    /** 添加流程标题栏的样式，由当前页面设置，宿主页面据此显示标题栏 */
    enum class TitleMode {
        MORE, CAMERA, BLANK, FREE_CLOUD_STORAGE, NOT_CENTER, LEFT_CENTRE, IOT
    }

    companion object {
        /** 当前页面要求的标题栏样式 */
        @JvmStatic
        var titleMode: TitleMode = TitleMode.MORE
            /**
             * The setter gets the JVM name updateTitleMode so it does not clash with the explicit
             * setTitleMode function, which would otherwise have the same static signature for Java
             * callers.
             */
            @JvmName("updateTitleMode") private set

        /** 宿主页面注册的标题栏监听，页面切换标题样式时回调 */
        @JvmStatic
        var titleModeListener: ((TitleMode) -> Unit)? = null

        /** 页面销毁时从 EventBus 注销（未注册则不处理） */
        @JvmStatic
        fun unregister(subscriber: Any) {
            // The check makes this harmless to call for a subscriber that never registered.
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        /** 切换标题栏样式并通知宿主页面 */
        @JvmStatic
        fun updateTitle(mode: TitleMode) {
            // The mode is stored before the listener runs, so a listener that reads titleMode sees
            // the new value; only one listener is held, and assigning another replaces it.
            titleMode = mode
            titleModeListener?.invoke(mode)
        }

        @JvmStatic
        fun setTitleMode(mode: TitleMode) {
            updateTitle(mode)
        }

        /** 用网页容器打开 url（为空时不打开），title 为页面标题 */
        @JvmStatic
        fun openWebPage(activity: Activity?, url: String?, title: String?) {
            if (activity == null || TextUtils.isEmpty(url)) {
                return
            }
            Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                .withString("url", url)
                .withString("title", title)
                .navigate(activity)
        }
    
        /** 本次添加中设备登录（设备密码）是否已通过 */
        @JvmField
        var devLoginPassed = false

        private var adding = false

        /** 是否有一次添加正在进行 */
        @JvmStatic
        fun isAdding(): Boolean = adding

        @JvmStatic
        fun setAdding(value: Boolean) {
            adding = value
        }

        /**
         * Scan-session values shared across pages; each setter simply overwrites the last value.
         */
        private var seed = 0L
        private var identifyKey = ""
        private var deviceCode: String? = null
        private var codeParam = ""
        private var scanInfo = ""
        /** 每个识别 key 记下的产品 id 与设备 id */
        private val deviceCodes = HashMap<String, Pair<String, String>>()

        /** 序列号只留字母和数字 */
        @JvmStatic
        fun filterSnInput(input: String): String = input.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }

        /** 记下最近一次输入或扫到的设备码信息（如 {SN:xxx,DT:xxx,SC:xxx}） */
        @JvmStatic
        fun saveScanInfo(info: String) {
            scanInfo = info
        }

        /** 添加流程的埋点：页面、结果与耗时写入日志 */
        @JvmStatic
        fun trackEvent(success: Boolean, page: String, result: String, step: String, duration: String) {
            // For example, step "bind" and page "scan" give a line starting "bind/scan
            // success=true result=".
            Logger.info("deviceAdd", "$step/$page success=$success result=$result duration=$duration")
        }

        /** 扫码结果的上报（成功或失败及所在节点）写入日志 */
        @JvmStatic
        fun reportResult(result: String, node: String) {
            // Includes the identify key last set by setIdentifyKey, or "" if none was set.
            Logger.info("deviceAdd", "codeScan $result $node identify=$identifyKey")
        }

        /** 每次进入扫码页面的识别序号 */
        @JvmStatic
        fun nextSeed(): Long = ++seed

        @JvmStatic
        fun setIdentifyKey(key: String) {
            identifyKey = key
        }

        @JvmStatic
        fun recordDeviceCode(key: String?, productId: String, deviceId: String) {
            // A null key is stored under "", and a repeated key replaces the earlier product and
            // device id pair.
            deviceCodes[key ?: ""] = Pair(productId, deviceId)
        }

        @JvmStatic
        fun setDeviceCode(code: String?) {
            deviceCode = code
        }

        @JvmStatic
        fun getDeviceCode(): String? = deviceCode

        @JvmStatic
        fun setCodeParam(param: String) {
            codeParam = param
        }

        /** 应用内的页面地址（非 http 网页） */
        @JvmStatic
        fun isInternalUrl(url: String?): Boolean = !TextUtils.isEmpty(url) && !url!!.startsWith("http")

        /** 扫到的网页链接能否在应用里打开（http/https 链接） */
        @JvmStatic
        fun isSupportedUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url)

        /** 是否网页地址（http/https），否则按应用内的动作打开 */
        @JvmStatic
        fun isWebUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url)

        /** 本次添加开始的时间（毫秒），上报各步骤耗时用 */
        @JvmField
        var startTime = 0L

        /** 设备码已认定，开始一次添加 */
        @JvmStatic
        fun prepareAddDevice() {
            adding = true
            // Wall-clock milliseconds; step durations are measured from this moment.
            startTime = System.currentTimeMillis()
            DeviceAddStatus.reportStatus("codeIdentify")
        }

        /** 配网中手机断开了 Wi-Fi，流程记下 */
        @JvmStatic
        fun onWifiDisconnected() {
            DeviceAddStatus.reportStatus("wifiDisconnected")
        }

        /** 配网中手机连上了选中的以外的 Wi-Fi（ssid 为连上的，未知时为空），流程记下 */
        @JvmStatic
        fun onWifiMismatch(ssid: String?) {
            // A null ssid is recorded as "wifiMismatch " followed by an empty name.
            DeviceAddStatus.reportStatus("wifiMismatch ${ssid.orEmpty()}")
        }

        /** 设备是否支持软 AP 配网（云端给出的配网方式含 SoftAP） */
        @JvmStatic
        fun isSoftApDevice(info: DeviceAddInfo): Boolean = info.configMode?.contains("softap", true) == true

        /** 设备连上手机热点的通知；没有页面在等时记下，等待的页面打开后再交给它 */
        fun interface ConnectListener {
            fun onConnect(connected: Boolean)
        }

        /**
         * Only one listener is held; setting a new one, or null, replaces it.
         */
        private var connectListener: ConnectListener? = null
        private var pendingClient = ""

        @JvmStatic
        fun setConnectListener(listener: ConnectListener?) {
            connectListener = listener
        }

        /** 还没交给页面的设备热点连接 */
        @JvmStatic
        fun getClientConnect(): String = pendingClient

        @JvmStatic
        fun clearClientConnect(value: String) {
            // Replaces the pending client with value, so passing "" leaves getClientConnect with
            // nothing pending.
            pendingClient = value
        }

        /** 设备（client 为其连接信息）连上或断开手机热点 */
        @JvmStatic
        fun notifyConnect(connected: Boolean, code: Int, client: String, ip: String, mac: String, info: DeviceAddInfo) {
            Logger.info("deviceAdd", "hotspot client ${info.deviceSn} connected=$connected code=$code $client")
            // Read once into a local, so the null check and the call use the same listener.
            val listener = connectListener
            if (listener != null) {
                // A waiting page gets only the connected flag; client, ip and mac are not passed
                // on.
                listener.onConnect(connected)
            } else if (connected) {
                // With no page waiting, only a connect is kept, as the latest client string; a
                // disconnect at that time is dropped.
                pendingClient = client
            }
        }

        /** 添加流程某一步的结果上报（页面、步骤、节点、耗时、设备与配网方式）写入日志 */
        @JvmStatic
        fun reportDeviceAdd(success: Boolean, page: String, step: String, result: String, node: String, duration: String,
                            sn: String?, model: String?, configMode: String?, code: Int) {
            Logger.info("deviceAdd", "$step/$page/$node success=$success result=$result duration=$duration " +
                    "sn=$sn model=$model mode=$configMode code=$code")
        }

        /** 输入了 IMEI 的设备（蜂窝网络设备），流程记下这一步 */
        @JvmStatic
        fun onImeiEntered() {
            DeviceAddStatus.reportStatus("imeiInput")
        }

        /**
         * 上报绑定成功时手机的位置；gpsSource 为 PhoneLocation 给出的来源（2 系统定位，其余未知）
         */
        @JvmStatic
        fun reportGps(longitude: String?, latitude: String?, deviceType: String?, permissionType: String?, gpsSource: Double) {
            val data = DeviceBindGpsData()
            data.longitude = longitude
            data.latitude = latitude
            data.deviceType = deviceType
            data.permissionType = permissionType
            // Exact comparison: 2.0 gives the Android type, and any other value, such as 1.0 or
            // 2.5, gives the default type.
            data.gpsType = if (gpsSource == 2.0) DeviceBindGpsData.GPS_TYPE_ANDROID else DeviceBindGpsData.GPS_TYPE_DEFAULT
            data.report()
        }
    }

    /** 本次添加流程走过的状态节点，新流程开始时清空 */
    object DeviceAddStatus {
        /**
         * Grows with every report until reset, duplicates included.
         */
        private val nodes = ArrayList<String>()

        @JvmStatic
        fun reset() {
            nodes.clear()
        }

        /** 记下流程走到的节点（如扫码失败的 model） */
        @JvmStatic
        fun reportStatus(node: String) {
            nodes.add(node)
        }

        /** 记下流程走的分支（如安全检查的 [A,SoftAp_B]） */
        @JvmStatic
        fun logStatus(node: String) {
            // Appends to the same list as reportStatus; the two differ only in name.
            nodes.add(node)
        }

        /** 记下流程失败的原因，写入日志 */
        @JvmStatic
        fun reportFail(reason: String) {
            nodes.add(reason)
            // For example, after prepareAddDevice and onWifiDisconnected, reportFail("timeout")
            // logs "failed: timeout after [codeIdentify, wifiDisconnected, timeout]".
            Logger.info("deviceAdd", "failed: $reason after $nodes")
        }
    }

    /** 本次添加流程页面间暂存的数据，新流程开始时清空 */
    object DeviceAddCache {
        private val values = HashMap<String, Any?>()

        @JvmStatic
        fun clear() {
            // Drops every stored value.
            values.clear()
        }
    }

    /** 最近一次绑定的结果（success / binded），添加流程结束时记下 */
    object BindState {
        /**
         * Holds "" until a result is set.
         */
        private var result = ""

        @JvmStatic
        fun getResult(): String = result

        @JvmStatic
        fun setResult(value: String) {
            result = value
        }
    }
}
