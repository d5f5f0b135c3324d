/*
 * Runs one BLE lock session as a process-wide singleton. connect() derives the send key, then
 * starts a scan that matches the lock by name and by the serial number in its advertising data.
 * doConnect() then links up and subscribes to notifications. When the subscription answers, a bind
 * or login frame is written, and mNotifyRsp.onNotify handles each unpacked reply by type, stores
 * session data and emits a BluetoothResult to the collector that connect() started. Errors and
 * plain device messages reach the React side as JSON stored under IOT_NOTICE. State from one
 * session stays in the object's fields until disconnect() resets them.
 */
package com.mm.android.blelockmodule.lcble.manager

import bleclient.BleSender
import bleclient.PlayReportHelper
import appcontext.AppContextHolder
import blenotify.AnimatorStartListener
import blesearch.SearchResponse as AnimatorEndListener
import bleconnect.ConnectStateListener
import scanrecord.ScanRecordParser
import logging.AppLogger as BleTrace
import bleutil.RecordMapper
import app.host.UserSession
import logging.AppLogger
import protocol.BleFrames
import protocol.BleProtocol
import util.BleBytes
import util.BleCrypto
import json.JsonUtil as JsonHelper
import reactnative.ReactBridge
import codec.TokenCodec

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.util.Base64

import com.mm.android.blelockmodule.Bluetooth.connect.options.BleConnectOptions
import com.mm.android.blelockmodule.Bluetooth.search.SearchRequest
import com.mm.android.blelockmodule.Bluetooth.search.SearchResult
import com.mm.android.blelockmodule.entity.bleEntity.BleBindInfo
import com.mm.android.blelockmodule.entity.bleEntity.BleLoginInfo
import com.mm.android.blelockmodule.lcble.entity.BlueToothEvent
import com.mm.android.blelockmodule.lcble.entity.BluetoothResult

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.util.UUID

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take

object LcBleManager {
    /**
     * Set by the scan when a serial matches, and set back to null by disconnect(). The write,
     * notify and teardown helpers skip their work while it is null.
     */
    var bluetoothDevice: BluetoothDevice? = null
    private var loginInfo: BleLoginInfo? = null
    /**
     * Parsed from a type-1 reply with seedHex; its random becomes the returned token and half of
     * the stored session key in a type-3 reply.
     */
    private var bindInfo: BleBindInfo? = null

    /**
     * Set only on the type "1" login path and null otherwise; in a type-2 reply it is used instead
     * of the decoded token.
     */
    var sessionKey: ByteArray? = null
        private set
    /**
     * True from connect() until disconnect(). A login reply that arrives while it is false drops
     * the link instead of emitting a result, and a failed scan reports -101 only while it is true.
     */
    var isLogging: Boolean = false
        private set
    /**
     * Set when doConnect() drops an existing link, so the status-32 event caused by that drop is
     * not reported as an error; cleared once the new connect succeeds.
     */
    var isReconnecting: Boolean = false
        private set
    /**
     * Work launched here runs on the main dispatcher, so emissions, the login collector and send()
     * run one at a time on the main thread.
     */
    private val scope = MainScope()

    /**
     * No replay and no buffer: an emit reaches only collectors already subscribed, and it suspends
     * until they take the value.
     */
    private val resultFlow = MutableSharedFlow<BluetoothResult>()
    /**
     * One shared instance: login replies write token, deviceId and "success" into it, and
     * disconnect() replaces it only when a device was set.
     */
    var result = BluetoothResult()
        private set
    val tag = LcBleManager::class.java.simpleName

    var deviceId: String = ""
        private set
    var token: String = ""
        private set
    var productId = ""
        private set
    /**
     * Formatted hex of the user id, filled only on the non-"1" login path and passed to
     * parseBindInfo.
     */
    var seedHex = ""
        private set

    /**
     * Key passed to every bind and login frame. Type "1" overwrites its first 8 bytes; other types
     * replace the array with the bytes of seedHex, so its length then follows that string.
     */
    var sendKey = ByteArray(8)
        private set


    /**
     * Codes used here: -101 for a scan or connect failure, -102 for status 32 outside a reconnect,
     * and -103 for a login reply without a random. The JSON carries the current productId and
     * deviceId.
     */
    private fun noticeError(code: Int) {
        val event = BlueToothEvent()
        event.type = "BLUETOOTH_LOCK_CONNENCT_ERROR"
        event.productId = productId
        event.deviceId = deviceId
        event.errorCode = code
        val json = JsonHelper.toJson(event)
        AppLogger.info(tag, "ble noticeError -- ${code} ${json}")
        ReactBridge.putStorageValue("IOT_NOTICE", json)
    }

    /**
     * A 64-byte frame goes through sendSplitData with the encryption flag, while a frame of 20
     * bytes or fewer is sent with one BleSender.send call.
     */
    private fun sendPacket(type: Int,
                           isEncrypt: Boolean, wayType: Int, sendData: ByteArray) {
        bluetoothDevice?.let {
            if (sendData.size > 20) {
                BleFrames.sendSplitData(AppContextHolder.getContext(), isEncrypt, it.address, wayType, sendData, null)
            } else {
                BleSender.send(AppContextHolder.getContext(), it.address, wayType, sendData, null)
            }
        }
    }

    /**
     * Writes a raw handshake frame to characteristic fff1 of service fff0; only result code 0 is
     * logged, and other codes are not acted on.
     */
    private fun writeData(sendData: ByteArray) {
        bluetoothDevice?.let {
            PlayReportHelper.getClient()
                .write(it.address, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), sendData) { p0 ->
                    if (p0 == 0) {
                        AppLogger.info(tag, " 数据发送成功回调")
                    }
                }
        }
    }

    /**
     * Subscribes mNotifyRsp to characteristic fff2 of the same service; the registration result
     * arrives in its onResponse, which starts the handshake.
     */
    private fun subscribeNotify() {
        bluetoothDevice?.let {
            PlayReportHelper.getClient().registerNotify(it.address,
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), mNotifyRsp)
        }
    }

    private fun unsubscribeNotify() {
        bluetoothDevice?.let {
            PlayReportHelper.getClient().unregisterNotify(it.address,
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")) { code ->
                AppLogger.info(tag, " 取消通知监听的回调 onResponse  code======$code")
            }
        }
    }

    /**
     * Handles the registration result (onResponse) and each incoming notification (onNotify).
     */
    private val mNotifyRsp = object : AnimatorStartListener {

        override fun onNotify(mac: String, service: UUID,
                              character: UUID, value: ByteArray) {
            AppLogger.info(tag, " 刚回调未解析数据包======${BleBytes.toHexString(value)}")
            // unpack is keyed by the sender's mac; a null result skips all handling, including the
            // final type log.
            val parsedValue = BleProtocol.getInstance(AppContextHolder.getContext()).unpack(mac, value)
            if (parsedValue != null) {
                // Types 1, 3, 2 and 0 are handled by the blocks below; any other value only
                // reaches the log line at the end.
                val type = BleProtocol.getInstance(AppContextHolder.getContext()).getType(parsedValue)
                // 绑定应答，解析后发送请求
                if (type == 1) {
                    // Right after the bind reply is parsed, a frame with the same arguments (0, 4,
                    // sendKey) as the token login in onResponse is written.
                    bindInfo = BleProtocol.getInstance(AppContextHolder.getContext()).parseBindInfo(parsedValue, seedHex)
                    bluetoothDevice?.apply {
                        val bs = BleFrames.installSendData(
                            false,
                            bluetoothDevice!!.address,
                            0,
                            4,
                            sendKey,
                            AppContextHolder.getContext()
                        )
                        writeData(bs)
                    }
                }
                // 登录应答，使用绑定随机数作为token
                if (type == 3) {
                    loginInfo = BleProtocol.getInstance(AppContextHolder.getContext()).parseLoginInfo(parsedValue)
                    val bindRandom = bindInfo!!.random
                    val loginRandom = loginInfo!!.random
                    if(loginRandom == null){
                        noticeError(-103)
                    }else {
                        // The bind random, encoded as Base64 without line breaks, becomes the
                        // token returned to the caller; for example, 16 bytes give a 24-character
                        // string.
                        result.token = Base64.encodeToString(bindRandom, Base64.NO_WRAP)
                        result.deviceId = deviceId
                        result.result = "success"
                        // If disconnect() has already cleared isLogging, the link is dropped
                        // instead; otherwise the emit completes connect()'s collector. The key
                        // below is saved in either case because it runs outside the coroutine.
                        scope.launch {
                            if (!isLogging) {
                                disconnectActive()
                            } else {
                                resultFlow.emit(result)
                            }
                        }
                        // The buffer holds the login random followed by the bind random. With 8
                        // bytes each, login fills indices 0–7 and bind fills 8–15; the encoded,
                        // uppercased string and the login random are then saved for this address.
                        val params = ByteArray(bindRandom.size + loginRandom!!.size)
                        System.arraycopy(loginRandom, 0, params, 0, loginRandom.size)
                        System.arraycopy(bindRandom, 0, params, loginRandom.size, bindRandom.size)
                        val hex = RecordMapper.encode(params).uppercase()
                        BleProtocol.getInstance(AppContextHolder.getContext()).saveSessionKey(bluetoothDevice?.address, hex)
                        BleProtocol.getInstance(AppContextHolder.getContext()).saveLoginRandom(bluetoothDevice?.address,
                            loginInfo!!.random)
                    }
                }
                // 登录应答，使用已有token
                if (type == 2) {
                    loginInfo =
                        BleProtocol.getInstance(AppContextHolder.getContext()).parseLoginInfo(parsedValue)
                    // The token is decoded even when sessionKey is set; random is sessionKey after
                    // a type "1" login, otherwise the decoded token.
                    val decodedToken = TokenCodec.decode(token)
                    val random = sessionKey ?: decodedToken
                    val loginRandom = loginInfo!!.random
                    if(loginRandom == null){
                        noticeError(-103)
                    }else{
                        // Unlike the bind path, the caller gets its own token back unchanged.
                        result.token = token
                        result.deviceId = deviceId
                        result.result = "success"
                        scope.launch {
                            if (!isLogging) {
                                disconnectActive()
                            } else {
                                resultFlow.emit(result)
                            }
                        }
                        // Same layout as in the bind path: the login random first, then random.
                        val params = ByteArray(random.size + loginRandom.size)
                        System.arraycopy(loginRandom, 0, params, 0, loginRandom.size)
                        System.arraycopy(random, 0, params, loginRandom.size, random.size)
                        val hex = RecordMapper.encode(params).uppercase()
                        BleProtocol.getInstance(AppContextHolder.getContext()).saveSessionKey(bluetoothDevice?.address, hex)
                        BleProtocol.getInstance(AppContextHolder.getContext()).saveLoginRandom(bluetoothDevice?.address,
                            loginInfo!!.random)
                        AppLogger.info(tag, "开始发送物模型有token")
                    }
                }
                // 普通消息，转发给上层
                if (type == 0) {
                    // The payload holds a high command byte, a low command byte and one length
                    // byte, then the body that BleBytes.byteToString reads. Masking with 0xff
                    // gives 0–255; for example, byte 0xC8 reads as -56 and becomes 200.
                    val inputStream = ByteArrayInputStream(parsedValue)
                    val data = DataInputStream(inputStream)
                    val cmdH = data.readByte().toInt() and 0xff
                    val cmdL = data.readByte().toInt() and 0xff
                    AppLogger.info(tag, "bleTest cmdH======$cmdH")
                    AppLogger.info(tag, "bleTest cmdL======$cmdL")
                    val packetLength = data.readByte().toInt() and 0xff
                    val byteToString = BleBytes.byteToString(packetLength, data)
                    AppLogger.info(tag, "mNotifyRsp byteToString======$byteToString")
                    // The body string is forwarded as modelJson under IOT_NOTICE, tagged with the
                    // current productId and deviceId.
                    val event = BlueToothEvent()
                    event.type = "BLUETOOTH_LOCK_USERMANAGER_RECEIVE_MESSAGE"
                    event.modelJson = byteToString
                    event.productId = productId
                    event.deviceId = deviceId
                    ReactBridge.putStorageValue("IOT_NOTICE", JsonHelper.toJson(event))
                }
                AppLogger.info(tag, "mNotifyRsp type======$type")
            }
        }

        override fun onResponse(code: Int) {
            AppLogger.info(tag, " 通知监听的回调 onResponse  code======$code")
            // Only a successful registration with a device set continues. The MTU request is not
            // awaited, and the frame is written right after it.
            if (code == 0 && bluetoothDevice != null) {
                PlayReportHelper.getClient().requestMtu(bluetoothDevice!!.address,
                    185) { p0, p1 -> logMtuResult(p0, p1) }
                // Without a token the frame uses argument 1; with a token it uses argument 4, the
                // same frame the type-1 handler sends next.
                if (TextUtils.isEmpty(token)) {
                    val bs = BleFrames.installSendData(
                        false,
                        bluetoothDevice!!.address,
                        0,
                        1,
                        sendKey,
                        AppContextHolder.getContext()
                    )
                    writeData(bs)
                } else {
                    val bs = BleFrames.installSendData(
                        false,
                        bluetoothDevice!!.address,
                        0,
                        4,
                        sendKey,
                        AppContextHolder.getContext()
                    )
                    writeData(bs)
                }
            }
        }

        private fun logMtuResult(code: Int, mtu: Int?) {
            AppLogger.error(tag, "request mtu code = $code,mtu = $mtu")
        }
    }

    /**
     * Only status 32 is acted on. It is ignored while isReconnecting is set, because doConnect()
     * caused the drop; otherwise -102 is reported and the session is fully disconnected.
     */
    private val connectCallback = object : ConnectStateListener {
        override fun onConnectStatusChanged(mac: String, status: Int) {
            AppLogger.info(tag, "ble onConnectStatusChanged -- $status")
            if (status == 32) {
                if (isReconnecting) return
                noticeError(-102)
                disconnect { p0 -> }
            }
        }
    }

    private fun doConnect(type: Int, bleName: String) {
        AppLogger.info(tag, "ble connect")
        BleTrace.log("ble connect time 210000")
        // 2 connect retries, a 21000 ms connect timeout, and service discovery with a 5000 ms
        // timeout and 1 retry.
        val options = BleConnectOptions.Builder()
            .setConnectRetry(2)
            .setConnectTimeout(21000)
            .setServiceDiscoverTimeout(5000)
            .setServiceDiscoverRetry(1)
            .build()
        // An existing link is dropped first and flagged, so its status-32 event is ignored.
        if (isConnected()) {
            disconnectActive()
            isReconnecting = true
        }
        // The listener is registered before connecting, so a drop during the handshake reaches
        // connectCallback.
        PlayReportHelper.getClient().registerConnectStatusListener(bluetoothDevice?.address.toString(), connectCallback)
        PlayReportHelper.getClient().connect(bluetoothDevice?.address.toString(), options) { code, data ->
            BleTrace.log("ble connect -- $code")
            // On success, subscribeNotify() starts the handshake through mNotifyRsp; on failure,
            // -101 is reported and the session is torn down.
            if (code == 0) {
                isReconnecting = false
                subscribeNotify()
            } else {
                BleTrace.log("ble disconnect 回调")
                noticeError(-101)
                disconnect { }
            }
        }
    }



    /**
     * The scan runs with searchLeDevice(3000, 3). A device matches when its name contains bleName
     * and a type 255 record parses to the first 15 characters of deviceSn; for example,
     * "ABCDEFGHIJKLMNOPQ" is compared as "ABCDEFGHIJKLMNO". A deviceSn shorter than 15 characters
     * never matches.
     */
    private fun startSearch(deviceSn: String, bleName: String) {
        val request = SearchRequest.Builder()
            .searchLeDevice(3000, 3)
            .build()

        val searchCallback = object : AnimatorEndListener {
            override fun onSearchStarted() {
                AppLogger.info(tag, "ble onSearchStarted")
            }

            override fun onDeviceFound(device: SearchResult?) {
                if (device != null && device.getName().contains(bleName)) {
                    val scanRecord = device.scanRecord
                    val parser = ScanRecordParser(scanRecord)
                    val list = parser.records
                    for (record in list) {
                        val code = record.type.toInt()
                        if (code == 255) {
                            val sn = record.data
                            val snString = BleProtocol.getInstance(AppContextHolder.getContext()).parseSerialNumber(sn)
                            if (!TextUtils.isEmpty(deviceSn) && deviceSn.length >= 15) {
                                if (TextUtils.equals(snString, deviceSn.substring(0, 15))) {
                                    bluetoothDevice = device.getDevice()
                                    PlayReportHelper.getClient().stopSearch()
                                    // break leaves only the record loop of this device.
                                    break
                                }
                            }
                        }
                    }
                }
            }

             // Connection starts only at the end of the scan. If nothing matched, -101 is reported
             // only while a login is active.
             override fun onSearchStopped() {
                AppLogger.info(tag, "ble onSearchStopped")
                if (bluetoothDevice != null) {
                    doConnect(0, bleName)
                } else {
                    if (isLogging) noticeError(-101)
                }
            }

            // Same handling as a stopped scan.
            override fun onSearchCanceled() {
                AppLogger.info(tag, "ble onSearchCanceled")
                if (bluetoothDevice != null) {
                    doConnect(0, bleName)
                } else {
                    if (isLogging) noticeError(-101)
                }
            }
        }
        PlayReportHelper.getClient().search(request, searchCallback)
    }

    /**
     * Drops notify, link and listener but keeps bluetoothDevice, result and isLogging, unlike
     * disconnect(). It is used before reconnecting and for links whose login was abandoned.
     */
    private fun disconnectActive() {
        bluetoothDevice?.let {
            AppLogger.info(tag, " 主动断开蓝牙 macAddress======" + it.address)
            unsubscribeNotify()
            PlayReportHelper.getClient().disconnect(bluetoothDevice?.address)
            PlayReportHelper.getClient().unregisterConnectStatusListener(bluetoothDevice?.address, connectCallback)
        }
    }

    fun isConnected(): Boolean {
        // Status 2 counts as connected; with no device, a null address is passed.
        return PlayReportHelper.getClient().getConnectStatus(bluetoothDevice?.address) == 2
    }

    /**
     * 发送物模型数据
     * @param modelInfo String 物模型Json 字符串
     */
    fun send(
        did: String,
        pid: String,
        modelInfo: String,
        callBack: (BluetoothResult) -> Unit
    ) {
        // Stores pid and did for later events, then on the main scope builds an encrypted frame
        // (128, 1) from the UTF-8 bytes of modelInfo and sends it, split when it is over 20 bytes.
        // Replies arrive as type-0 notifications, not through resultFlow.
        productId = pid
        deviceId = did
        scope.launch {
            AppLogger.info(tag, "开始发送物模型有token" + "send")
            val bs = BleFrames.installSendData(
                true,
                bluetoothDevice?.address,
                128,
                1,
                modelInfo.toByteArray(),
                AppContextHolder.getContext()
            )
            sendPacket(0, true, 3, bs)
        }
    }

    /**
     * 登录
     * @param deviceSn String 设备序列号
     * @param callBack 登录成功的回调
     */
    fun connect(
        pid: String, deviceSn: String, token: String, bleName: String, type: String,
        callBack: (BluetoothResult) -> Unit
    ) {
        // State is set first, the key is derived, and the collector is launched before the scan.
        isLogging = true
        deviceId = deviceSn
        productId = pid
        this.token = token
        val deviceKey = UserSession.getInstance().getUserId()
        // Type "1": the digests of deviceSn and of the first 16 bytes of pid's digest feed
        // deriveSessionKey together with token; its first 8 bytes become sendKey, and the whole
        // key is kept as sessionKey.
        if ("1" == type) {
            val deviceSendKey = BleCrypto.digest(deviceSn)
            val md5Key = BleCrypto.digest(pid)
            val key = ByteArray(16)
            System.arraycopy(md5Key, 0, key, 0, 16)
            val auSessionKey = BleCrypto.deriveSessionKey(token, deviceSendKey, key)
            System.arraycopy(auSessionKey, 0, sendKey, 0, 8)
            sessionKey = auSessionKey
        } else {
            // Other types: the user id in hex, formatted, is used as the send key and later as the
            // seed for parsing the bind reply.
            seedHex = java.lang.Long.toHexString(deviceKey)
            seedHex = BleBytes.formatHex(seedHex)
            sendKey = seedHex.toByteArray()
            sessionKey = null
        }
        scope.launch {
            // take(1) ends on the first emitted result, success or fail. callBack runs only for
            // "success", so a fail from disconnect() ends the wait without calling it.
            resultFlow.take(1).collect {
                if (it.result == "success") callBack(it)
            }
        }
        scope.launch {
            startSearch(deviceSn, bleName)
        }
    }

    /**
     * 断开连接
     */
    fun disconnect(callBack: (BluetoothResult) -> Unit) {
        // Cleared first, so a login reply still in flight drops the link instead of emitting.
        isLogging = false
        // With no device yet, the scan is stopped and the shared result is marked "fail" and
        // emitted, which ends any pending login wait.
        if (bluetoothDevice == null) {
            PlayReportHelper.getClient().stopSearch()
            scope.launch {
                result.result = "fail"
                resultFlow.emit(result)
            }
            return
        }
        AppLogger.info(tag, "ble disconnect")
        unsubscribeNotify()
        PlayReportHelper.getClient().disconnect(bluetoothDevice?.address)
        PlayReportHelper.getClient().unregisterConnectStatusListener(bluetoothDevice?.address, connectCallback)
        // The fail is sent on a new object. Because the emit is launched, it runs after the shared
        // result is replaced and the device is forgotten, so the next connect() starts from empty
        // state.
        val failResult = BluetoothResult()
        failResult.result = "fail"
        scope.launch {
            resultFlow.emit(failResult)
        }
        result = BluetoothResult()
        bluetoothDevice = null
    }

}
