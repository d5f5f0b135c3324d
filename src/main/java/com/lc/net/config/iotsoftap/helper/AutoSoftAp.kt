/*
 * Joins a device's soft-AP hotspot, binds this process's traffic to that Wi-Fi network, then sends
 * the home Wi-Fi credentials and server registration settings to the device over a direct
 * connection. startAutoConnect picks either the ConnectivityHelper path or a scan-and-poll loop,
 * and both paths reach bindNetwork on success, which emits true into connectFlow and preVlogFlow.
 * Those shared flows have no replay, so connect and observePreVlog must be subscribed before a
 * result arrives or it is lost. configWifi is meant to run once the hotspot is joined, and every
 * step writes timings and outcomes into the shared reportInfo.
 */
package com.lc.net.config.iotsoftap.helper

import appcontext.AppContextHolder
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.basic.common.iot.DevDirectConn
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.suspendFlow
import com.lc.net.config.R
import com.lc.net.config.bean.IotSoftApNetConfigReportInfo
import com.lc.net.config.helper.JsonHelper
import com.lc.net.config.iotsoftap.ConnectivityHelper
import com.lc.net.config.iotsoftap.SoftApReportHolder
import com.lc.net.config.iotsoftap.entity.ConfEntity
import com.lc.net.config.iotsoftap.entity.WifiInfoEntity
import com.lc.net.config.utils.LCNetCalvaRexWifiUtil
import com.lc.net.config.wired.IotDeviceParam
import com.lc.net.config.wired.IotSearchDevice
import com.squareup.moshi.adapter
import ids.SessionIdGenerator
import iot.search.DeviceSearchCallbacks
import iot.search.SearchSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.take
import loading.LoadingDialogHelper
import toast.ToastUtils
import log.LoggerHolder
import wifi.PreviousWifiHolder

/**
 * The context is cast to Activity to show the loading dialog, so it must be an Activity, or the
 * first connection attempt throws ClassCastException.
 */
class AutoSoftAp(
    val context: Context,
    val option: SearchSettings,
    val callback: DeviceSearchCallbacks
) {
    val coroutineManager: LcCoroutineManager by lazyCoroutineManager(context)
    fun getStartTime(): Long {
        return startTime
    }

    /**
     * Stays 0 until startAutoConnect runs, and it is the base for scan_time and connect_time.
     */
    private var startTime: Long = 0

    private val wifiUtil: LCNetCalvaRexWifiUtil by lazy { createWifiUtil() }
    /**
     * Carries true after a successful bind and false on a failed ConnectivityHelper attempt or
     * through sendConnectMessage.
     */
    val connectFlow = MutableSharedFlow<Boolean>()
    private val preVlogFlow = MutableSharedFlow<Boolean>()

    /**
     * Taken from SoftApReportHolder, so field updates made here are visible to other users of that
     * holder.
     */
    private val reportInfo: IotSoftApNetConfigReportInfo = SoftApReportHolder.instance.getReportInfo()
    private var connectFailed = false

    private fun createWifiUtil(): LCNetCalvaRexWifiUtil {
        val context = AppContextHolder.getApp()
        return LCNetCalvaRexWifiUtil(context)
    }

    /**
     * When success is true the hotspot is already joined, so it only emits. Otherwise it binds the
     * given network directly on Android S and later, or requests a non-VPN Wi-Fi network and binds
     * whichever network the system offers first.
     */
    private fun bindNetwork(success: Boolean, wifiNetwork: Network?) {
        LoadingDialogHelper.show(context as Activity)
        val connManager =
            AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (success) {
            LoadingDialogHelper.dismiss()
            coroutineManager.launch {
                connectFlow.emit(true)
                preVlogFlow.emit(true)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && wifiNetwork != null) {
                // Clears any earlier process binding before binding the new network.
                connManager.bindProcessToNetwork(null)
                connManager.bindProcessToNetwork(wifiNetwork)
                LoadingDialogHelper.dismiss()
                coroutineManager.launch {
                    connectFlow.emit(true)
                    preVlogFlow.emit(true)
                }
            } else {
                val builder = NetworkRequest.Builder()
                //设置指定网络传输特性
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                //只通过WiFi传输数据
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                val networkRequest = builder.build()
                connManager.requestNetwork(
                    networkRequest,
                    object : ConnectivityManager.NetworkCallback() {
                        @TargetApi(Build.VERSION_CODES.M)
                        override fun onAvailable(network: Network) {
                            connManager.bindProcessToNetwork(null);
                            connManager.bindProcessToNetwork(network)
                            // Unregistering inside onAvailable keeps later availability events
                            // from rebinding and emitting again.
                            connManager.unregisterNetworkCallback(this);
                            LoadingDialogHelper.dismiss()
                            coroutineManager.launch {
                                connectFlow.emit(true)
                                preVlogFlow.emit(true)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Each call appends a timestamp, so a retry from the polling loop leaves two entries in
     * beginConfigTimeList.
     */
    private fun connectToHotspot(ssid: String) {
        reportInfo.beginConfigTimeList.add(System.currentTimeMillis())
        LoggerHolder.instance.getLogger().log("Connecting to device hotspot")

        // An empty searchText means an open hotspot, and anything else is used as a WPA key.
        if (option.searchText.isEmpty()) {
            wifiUtil.connectOpenWifi(ssid, "")
        } else {
            wifiUtil.connectWifi(
                ssid,
                option.searchText,
                LCNetCalvaRexWifiUtil.WifiCipherType.WIFICIPHER_WPA
            )
        }
    }

    /**
     * Converts ConnectivityHelper's callbacks into a one-shot result: the first callback sends a
     * Network or null and closes the flow, and take(1) makes sure only that first value is
     * handled.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun connectViaConnectivityApi(ssid: String) {
        LoadingDialogHelper.show(context as Activity)
        coroutineManager.launch {
            // 使用 callbackFlow 包裹注册过程，拿到 flow 实例
            callbackFlow<Network?> {
                val cb = object : ConnectivityHelper.ConnectivityCallback {
                    override fun onSuccess(network: Network) {
                        // send is a suspend function and the callbacks are not, so each send runs
                        // in its own child coroutine.
                        launch {
                            send(network)
                            close() // 连接成功，关闭 flow
                        }
                    }

                    override fun onFailed(errorCode: Int) {
                        launch {
                            send(null) // 连接失败，发送 null
                            close() // 关闭 flow
                        }
                    }
                }
                val helper = ConnectivityHelper.of(context)
                helper?.registerCallback(cb)
                helper?.connectWifi(ssid, option.searchText)
                // 挂起等待，直到 flow 被关闭
                awaitClose {
                    // flow 关闭时注销回调
                    ConnectivityHelper.of(context)?.unregisterCallback(cb)
                }
            }.take(1).collect { wifiNetwork ->
                LoadingDialogHelper.dismiss()
                // This is measured from startTime, so it covers the time since startAutoConnect
                // was called, not just this request.
                reportInfo.scan_time = System.currentTimeMillis() - startTime
                if (wifiNetwork != null) {
                    // Passing false with a non-null network makes bindNetwork bind that exact
                    // network instead of treating the connection as already done.
                    bindNetwork(false, wifiNetwork)
                } else {
                    connectFailed = true
                    callback.errorCallback2?.invoke(10000, "Failed to connect to device hotspot")
                    // Subscribers get false at once, and the toast and failure fields in the
                    // report follow 500 ms later.
                    coroutineManager.launch {
                        connectFlow.emit(false)
                        delay(500)
                        ToastUtils.show(AppContextHolder.getContext()
                            .getString(R.string.add_device_softap_connect_device_hotspot_fail))
                        reportInfo.connect_way = "unauto"
                        reportInfo.failDesc = "connect_timeout"
                    }
                }
                LoggerHolder.instance.getLogger().log("connectivityApi link: $wifiNetwork")
            }
        }
    }

    /**
     * If the phone is already on the hotspot, it binds and returns. Otherwise it saves the current
     * Wi-Fi for a later restore and picks a connection path.
     */
    @SuppressLint("NewApi")
    fun startAutoConnect() {
        reportInfo.connect_way = "auto"
        startTime = System.currentTimeMillis()
        wifiUtil.openWifi()

        if (wifiUtil.isConnected(option.keyword)) {
            bindNetwork(true, null)
            return
        }

        val ssid: String = option.keyword

        // Saving the current network's SSID lets the polling path call PreviousWifiHolder.restore
        // if it fails.
        val connected: WifiInfo? = wifiUtil.getConnectionInfo()
        if (connected != null) {
            val wifiConfig = wifiUtil.findConfiguration(connected.ssid)
            if (wifiConfig != null) {
                PreviousWifiHolder.instance.save(wifiConfig.SSID)
            }
        }

        // Android Q及以上使用新的连接方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && option.connected)
        ) {
            // This path is taken on Android Q or later when the app targets Q or later, or when
            // option.connected is set. It returns early, so the scan-and-poll code below never
            // runs here.
            connectViaConnectivityApi(ssid)
            return
        }
        wifiUtil.startScan()
        LoadingDialogHelper.show(context as Activity)

        // Waits 3 s after the scan, then connects and checks up to 15 times at 2 s intervals,
        // about 33 s in all before it gives up.
        coroutineManager.launch {
            var isWifiConnected = false
            delay(3000)
            connectToHotspot(ssid)
            for (i in 0 until 15) {
                LoggerHolder.instance.getLogger().log("Connect poll index=$i")
                isWifiConnected = wifiUtil.isConnected(option.keyword)
                if (isWifiConnected) break
                // At index 7, about 14 s after the first attempt, it connects once more and
                // records connect_count as 2.
                if (i == 7) {
                    reportInfo.connect_count = 2
                    connectToHotspot(ssid)
                }
                delay(2000)
            }
            LoggerHolder.instance.getLogger().log("Device hotspot connect result=$isWifiConnected")
            val success = isWifiConnected
            LoadingDialogHelper.dismiss()
            reportInfo.connect_time = System.currentTimeMillis() - startTime
            // On this path scan_time and connect_time get the same elapsed value.
            reportInfo.scan_time = System.currentTimeMillis() - startTime
            // On failure nothing is emitted to connectFlow, unlike the ConnectivityHelper path.
            // Subscribers only hear about it through errorCallback2.
            if (success) {
                bindNetwork(true, null)
            } else {
                connectFailed = true
                callback.errorCallback2?.invoke(10000, "Failed to connect to device hotspot")
                PreviousWifiHolder.instance.restore()
                coroutineManager.launch {
                    delay(500)
                    ToastUtils.show(AppContextHolder.getApp()
                        .getString(R.string.add_device_softap_connect_device_hotspot_fail))
                    reportInfo.connect_way = "unauto"
                    reportInfo.failDesc = "connect_timeout"
                }
            }
        }
    }

    /**
     * Emits a single Boolean. It opens a direct-device handle from fixed address and port
     * parameters plus the AP credentials, reads the device info, registers the server settings,
     * reports the parsed device, then sends the Wi-Fi credentials. The handle is destroyed on
     * every exit after it has been created.
     */
    fun configWifi(): Flow<Boolean> = suspendFlow {
        reportInfo.softApConfigType = "iotClient"
        val param = IotDeviceParam(
            port = 554,
            httpPort = 13015,
            ip = "192.168.111.1",
            searchText = option.apSsid,
            searchText2 = option.apPassword
        )
        val logger = LoggerHolder.instance
        logger.getLogger().log("Create device params for ${option.apSsid}")
        val directDev = DevDirectConn.createDirectDev(JsonHelper.toJson(param))
        logger.getLogger().log("directDev--$directDev")
        // A handle of 0 means creation failed, so there is nothing to destroy yet.
        if (directDev == 0L) {
            callback.errorCallback2?.invoke(10002, "Failed to build device params")
            return@suspendFlow false
        }
        val devInfoJson = DevDirectConn.getDeviceInfo(directDev)
        if (devInfoJson == null || devInfoJson.isEmpty()) {
            callback.errorCallback2?.invoke(10002, "Failed to get device info")
            DevDirectConn.destroyDirectDev(directDev)
            return@suspendFlow false
        }
        // Only the logger sees this result, so a registration failure does not stop the flow.
        val confRegServerPort = DevDirectConn.confRegServer(directDev, JsonHelper.toJson(
            ConfEntity(option.serverAddress,
                option.serverPort,
                option.userToken,
                option.language)
        ))
        logger.getLogger().log("confRegServerPort--$confRegServerPort")
        reportInfo.endTime = System.currentTimeMillis()
        // If Moshi returns null, the flow only logs it and goes on to send the Wi-Fi settings.
        val device = JsonHelper.getMoshi().adapter<IotSearchDevice>().fromJson(devInfoJson)
        if (device != null) {
            callback.deviceFoundCallback?.invoke(device)
        } else {
            logger.getLogger().log("Empty response body")
        }
        val setWiFi = DevDirectConn.setWiFi(directDev, JsonHelper.toJson(
            WifiInfoEntity(option.wifiSsid,
                option.wifiPassword,
                sessionId = SessionIdGenerator.instance.generate(option.apSsid, option.apPassword),
                deviceID = option.deviceName2)))
        // Any non-zero return counts as failure and is reported with code 10001.
        if (setWiFi != 0) {
            callback.errorCallback2?.invoke(10001, "Failed to set Wi-Fi info")
            DevDirectConn.destroyDirectDev(directDev)
            return@suspendFlow false
        }
        DevDirectConn.destroyDirectDev(directDev)
        // debounce drops a value when another follows it within 2 s.
        true
    }.debounce(2000)

    /**
     * Each call starts a new collector that runs until coroutineManager's scope ends, so calling
     * it twice runs block twice for every value.
     */
    fun connect(block: (Boolean) -> Unit) {
        coroutineManager.launch {
            connectFlow.collect {
                LoggerHolder.instance.getLogger().log("connectFlow---$it")
                block.invoke(it)
            }
        }
    }

    /**
     * Only bindNetwork emits here, and always true, so block only ever receives true. The log
     * prefix is the same one connect uses.
     */
    fun observePreVlog(block: (Boolean) -> Unit) {
        coroutineManager.launch {
            preVlogFlow.collect {
                LoggerHolder.instance.getLogger().log("connectFlow---$it")
                block.invoke(it)
            }
        }
    }

    /**
     * Lets outside code push a result to connect subscribers; it does not touch preVlogFlow.
     */
    fun sendConnectMessage(isSuccess: Boolean) {
        coroutineManager.launch {
            connectFlow.emit(isSuccess)
        }
    }

    fun setConnectFailed(connectFailed: Boolean) {
        this.connectFailed = connectFailed
    }
}
