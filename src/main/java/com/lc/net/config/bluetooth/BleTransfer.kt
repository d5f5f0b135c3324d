/*
 * Runs one Bluetooth LE provisioning session with a device, from enabling notifications through an
 * elliptic-curve key exchange to sending registration, APN or Wi-Fi settings. The caller sets gatt
 * and callBack, then forwards the GATT callbacks to discoverServices, enableNotifications and
 * handleNotification. enableNotifications sends the local public key. Each reply arriving in
 * handleNotification picks the next command by its cmdH_cmdL value: key exchange, then device
 * info, then register plus APN or Wi-Fi, then the result. A single BleTransferResult is filled in
 * along the way and emitted to batchDeviceFlow by the 10-second timer, by close, or by onSuccess
 * when the connection is kept. fail, onSuccess and the timer all share the same timer job.
 */
package com.lc.net.config.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.text.TextUtils
import bleprotocol.CommandBuilder
import bleprotocol.EcKeyUtil
import bleprotocol.ResponseParser
import callback.ConfigCallBack
import com.lc.net.config.bluetooth.bean.ConnectionKeepState
import com.lc.net.config.bluetooth.helper.BleTransferData
import com.lc.net.config.bluetooth.helper.BleTransferResult
import com.lc.net.config.bluetooth.helper.encodePublicKey
import com.lc.net.config.bluetooth.helper.isConnectionKeep
import com.lc.net.config.bluetooth.helper.pidKey
import com.lc.net.config.bluetooth.helper.sendBytes
import cryptoutil.CipherUtil
import cryptoutil.EncodingUtil
import cryptoutil.HexUtil2
import java.math.BigInteger
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.util.Arrays
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.LogProvider
import org.koin.core.component.KoinComponent

 /**
  * Holds the per-session state: the local key pair, the derived shared secret, the result being
  * filled in, and the timeout job; one instance serves one device connection.
  */
 class BleTransfer(
    private val scope: CoroutineScope,
    private val transferData: BleTransferData,
    private val batchDeviceFlow: MutableSharedFlow<BleTransferResult>
) : KoinComponent {

    /**
     * Set from outside; the timer, writeEncrypted, requestLog and sendWifiInfo read it, and each
     * skips its action if it is still null. The other methods receive the gatt as a parameter
     * instead.
     */
    var gatt : BluetoothGatt?= null

    /**
     * Assigned once by generateKeys during init, so both are initialised before any method can
     * run.
     */
    private lateinit var publicKey4A: ECPublicKey
    private lateinit var privateKey4A: ECPrivateKey

    /** 设备公钥 用于和本地私钥一块生成共享密钥 */
    private var peerPublicKey: ECPublicKey? = null

    /** 由本地私钥和设备公钥生成的共享密钥
     *  与 pid 一起用于加解密 BLE 数据（参数、Wi-Fi 配置、日志等） */
    private var sharedSecret: ByteArray? = null

    /**
     * Must be assigned before any notification is handled or onSuccess runs, otherwise the
     * lateinit access throws.
     */
    lateinit var callBack: ConfigCallBack
    /**
     * Reset in enableNotifications and again before the register and APN steps; each reportInfo
     * timing is measured from the latest reset.
     */
    var startTime: Long = 0
    /**
     * When true, the heartbeat loop started by onSuccess exits at its next check; onSuccess clears
     * it before starting the loop, and the 0_22 states 2, 4 and 5 set it.
     */
    private var keepAlive = false
    /**
     * Filled in with pid, sn, token and success as replies arrive; the same object is emitted each
     * time.
     */
    private val result: BleTransferResult = BleTransferResult()
    /**
     * Holds the 10-second timeout; onSuccess and fail cancel it, so the timer's own emit happens
     * only if neither ran first.
     */
    private var job: Job? = null

    /**
     * The key pair must exist before enableNotifications sends the public key, so it is generated
     * here, before the timer starts.
     */
    init {
        generateKeys()

        // 连接超时定时器
        job = scope.launch {
            delay(10000)
            // Clearing the field first means the job?.cancel() inside fail finds nothing, so this
            // running coroutine is not cancelled before it reaches the emit below.
            job = null
            if (gatt != null) {
                fail(gatt!!, 10008, "Transfer timeout")
            }
            // Runs even when gatt is null, so a timed-out session still reports its result, with
            // success left false.
            batchDeviceFlow.emit(result)
        }
    }

    /**
     * Called when the 0_17 or 0_20 reply reports success. It either keeps the link with heartbeats
     * or disconnects, depending on isConnectionKeep().
     */
    private fun onSuccess(gatt: BluetoothGatt) {
        LogProvider.logger.info("Transfer success: $result isConnectionKeep=${isConnectionKeep()}")
        callBack.keepAliveCallback?.invoke(isConnectionKeep())
        // Must be false before the loop starts, otherwise the loop would exit on its first check.
        keepAlive = false
        // 成功 业务逻辑业完成 取消定时器
        job?.cancel()
        result.success = true
        // With the connection kept, the result is emitted here at once and the link stays open.
        // Otherwise complete only disconnects, and the emit is left to close.
        if (isConnectionKeep()) {
            // 发送结果
            scope.launch { batchDeviceFlow.emit(result) }
            // 开启 BLE 保活心跳
            scope.launch {
                withContext(Dispatchers.IO) {
                    // This local shadows the startTime field, so the heartbeat window does not
                    // disturb the reportInfo timings.
                    val startTime = System.currentTimeMillis()
                    while (true) {
                        // keepAlive 断链生效 心跳超时
                        if ((System.currentTimeMillis() - startTime) > (115 * 1000) || keepAlive) {
                            break
                        }
                        // 心跳循环
                        writeEncrypted()
                        // One heartbeat every 3 s until the 115 s limit: sends at roughly 0, 3, …
                        // 114 s give about 39 writes, ignoring send time, before the elapsed time
                        // passes 115 000 ms.
                        delay(3000)
                    }
                }
            }
        } else {
            complete(gatt)
        }
    }

    /**
     * Only requests a disconnect; releasing the GATT and emitting the result happen in close.
     */
    private fun complete(gatt: BluetoothGatt) {
        scope.launch { gatt.disconnect() }
    }

    /**
     * Sends the handshake command as the keep-alive heartbeat. It needs sharedSecret from the key
     * exchange, and the !! throws if it is still null.
     */
    private suspend fun writeEncrypted() {
        val data = CommandBuilder.handshakeRequest()
        val encData =
            CipherUtil.encryptText(data, sharedSecret!!, pidKey(transferData.pid))
        // Line breaks in the encrypted text are removed before sending; the same step appears
        // before every encryptText send in this class.
        val record = if (encData.contains("\n")) encData.replace("\n", "") else encData
        gatt?.let {
            sendBytes(it, record.toByteArray())
        }
    }

    /**
     * Asks the device for its log; the reply comes back as cmd 0_23 and is passed to
     * deviceLogCallback. It needs sharedSecret to be set.
     */
    private fun requestLog() {
        scope.launch {
            withContext(Dispatchers.IO) {
                val data = CommandBuilder.logRequest()
                val encData =
                    CipherUtil.encryptText(data, sharedSecret!!, pidKey(transferData.pid))
                val record = if (encData.contains("\n")) encData.replace("\n", "") else encData
                gatt?.let {
                    sendBytes(it, record.toByteArray())
                }
            }
        }
    }

    /**
     * Releases the GATT connection and emits the current result, whatever its success flag is.
     */
    fun close(gatt: BluetoothGatt) {
        LogProvider.logger.info("BLE resources released")
        gatt.close()
        scope.launch { batchDeviceFlow.emit(result) }
    }

    /* -------------------- BLE 回调 -------------------- */
    /**
     * 延迟 50ms 后调用 discoverServices()
     */
    fun discoverServices(gatt: BluetoothGatt) {
        // The call is deferred by 50 ms on the scope instead of running directly inside the
        // caller.
        scope.launch {
            delay(50)
            gatt.discoverServices()
        }
    }

    /**
     * 配网失败：
     * 记录失败信息
     * 断开连接
     */
    fun fail(gatt: BluetoothGatt, errorCode: Int = 10005, message: String = "no error message") {
        // errorCode and message default to 10005 and a generic text when the caller gives none;
        // only the message is logged.
        LogProvider.logger.error("BLE Failed -${message}")
        // Stops the timeout so it cannot emit a second time after this failure.
        job?.cancel()
        result.success = false
        complete(gatt)
    }

    /**
     *  BLE 通知/写特征开关
     */
    fun enableNotifications(gatt: BluetoothGatt) {
        // get_device_info_time is measured from this moment until the 0_16 reply arrives.
        startTime = System.currentTimeMillis()
        // The service must contain both the notify and write characteristics; any missing one ends
        // the session through fail.
        val serviceUuid = UUID.fromString("0000fdd0-0000-1000-8000-00805f9b34fb")
        val notifyUuid = UUID.fromString("0000fd02-0000-1000-8000-00805f9b34fb")
        val writeUuid = UUID.fromString("0000fd01-0000-1000-8000-00805f9b34fb")

        val service = gatt.getService(serviceUuid) ?: run {
            fail(gatt)
            return
        }

        val notifyChar = service.getCharacteristic(notifyUuid) ?: run {
            fail(gatt)
            return
        }

        val writeChar = service.getCharacteristic(writeUuid) ?: run {
            fail(gatt)
            return
        }

        if (!gatt.setCharacteristicNotification(notifyChar, true)) {
            fail(gatt)
            return
        }

        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it turns on notifications on the device side.
        val desc =
            notifyChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
        if (desc == null) {
            fail(gatt)
            return
        }

        desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(desc)

        // The local public key goes out unencrypted, because no shared secret exists yet; the
        // device answers with cmd 0_1 carrying its own key.
        scope.launch {
            withContext(Dispatchers.IO) {
                val data: ByteArray = encodePublicKey(publicKey4A)
                sendBytes(gatt, data)
            }
        }
    }

    /**
     * 发送WIFI配置
     */
    fun sendWifiInfo(pwd: String, ssid: String) {
        // Builds the same Wi-Fi command as the 0_16 branch, but with the ssid and pwd given here
        // instead of those in transferData. It needs sharedSecret to be set.
        scope.launch {
            withContext(Dispatchers.IO) {
                val data = CommandBuilder.wifiConfig(
                    ssid,
                    pwd,
                    transferData.selfServiceRandomCode,
                    transferData.requestId
                )
                val encData =
                    CipherUtil.encryptText(data, sharedSecret!!, pidKey(transferData.pid))
                val record = if (encData.contains("\n")) encData.replace("\n", "") else encData
                gatt?.let {
                    sendBytes(it, record.toByteArray())
                }
            }
        }
    }


    /**
     * BLE 通知数据解析
     * AnimatorEndListener.unwrap() → ResponseParser.parse
     * → 根据 cmd 调用 callBack 或重新计算密钥
     */
    fun handleNotification(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        LogProvider.logger.debug(" Raw characteristic value: " + Arrays.toString(characteristic.value))
        // unwrap may return null, and such a notification is ignored.
        val raw = AnimatorEndListener.instance().unwrap(characteristic.value)
        if (raw != null) {
            // 使用密钥解密：
            var data: ByteArray = raw

            // 当 peerPublicKey 与 sharedSecret 都早已建立
            // 表示这是一次正常的 “配网或控制阶段” 之后的通信
            // 因此收到的数据支持解密
            if (peerPublicKey != null && sharedSecret != null) {
                // Once the key exchange has set both values, every later payload is treated as
                // encoded text: it is decoded and then decrypted with the shared secret and the
                // pid key. Before that, the raw bytes are parsed as they are.
                val textData = String(raw)
                val encData = EncodingUtil.decode(textData)
                data = CipherUtil.decrypt(encData, sharedSecret!!, pidKey(transferData.pid))
            }

            // The parsed map uses keys such as cmdH_cmdL, 0_1 and 0_255; a map without cmdH_cmdL
            // is ignored.
            val configData = ResponseParser.parse(data)
            LogProvider.logger.debug(" Parsed transfer data: $configData")
            if (configData.containsKey("cmdH_cmdL")) {
                var cmdValue = configData["cmdH_cmdL"] as String?
                val isKeyExchange = "0_1" == cmdValue
                // A 0_1 reply is the key-exchange answer. Its 0_255 value "01" means the device
                // rejected the exchange.
                if (isKeyExchange) {
                    if (configData.containsKey("0_255")) {
                        cmdValue = configData["0_255"] as String?
                        if ("01" == cmdValue) {
                            callBack.reportInfo.failDesc = "ble_trans_0_1"
                            fail(gatt, 10006, "BLE key exchange failed")
                            return
                        }
                    }
                    // 如果设备返回B数据表示密钥交换成功
                    if (configData.containsKey("0_3")) {
                        LogProvider.logger.debug("BLE key exchange ok")
                        val bKey = configData["0_3"] as String

                        // An answer with a key of any other length is dropped without failing, so
                        // the session then waits for the timeout.
                        if (bKey.length != 128) {
                            return
                        }
                        // The key is 128 hex digits: the first 64 are the X coordinate and the
                        // last 64 are Y, each 32 bytes when parsed in base 16.
                        val xHex = bKey.substring(0, 64)
                        val yHex = bKey.substring(64)

                        peerPublicKey = EcKeyUtil.publicKeyFromXY(BigInteger(xHex, 16), BigInteger(yHex, 16))
                        // From here on handleNotification decrypts every incoming payload, because
                        // peerPublicKey and sharedSecret are now both set.
                        sharedSecret = EcKeyUtil.deriveSecret(privateKey4A, peerPublicKey!!)

                        if (sharedSecret != null) {
                            val data = CommandBuilder.deviceInfoRequest()
                            // This request uses encryptBytes followed by EncodingUtil.encode,
                            // while the other commands use encryptText. Newlines are stripped in
                            // both cases.
                            val encData = CipherUtil.encryptBytes(
                                data,
                                sharedSecret!!,
                                pidKey(transferData.pid)
                            )
                            val record = EncodingUtil.encode(encData).replace("\n", "")
                            LogProvider.logger.info(" deviceInfo: $record")
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    sendBytes(gatt, record.toByteArray())
                                }
                            }
                        } else {
                            // sharedSecret 生成失败
                            fail(gatt)
                        }

                    }
                } else if ("0_16" == cmdValue) {
                    // 表示收到设备信息而非B数据
                    callBack.reportInfo.get_device_info_time = System.currentTimeMillis() - startTime
                    // pid
                    if (configData.containsKey("0_1")) {
                        // If pid is missing, failDesc is set but the flow still continues to
                        // registration and configuration.
                        val pid = configData["0_1"] as String
                        // pid, sn and token arrive hex-encoded and are stored in the result as
                        // decoded strings.
                        result.pid = HexUtil2.decodeString(pid)
                    } else {
                        callBack.reportInfo.failDesc = "get_device_info_fail"
                    }
                    // sn
                    if (configData.containsKey("0_2")) {
                        result.sn = HexUtil2.decodeString(configData["0_2"] as String)
                    }
                    // token
                    if (configData.containsKey("0_3")) {
                        result.token = HexUtil2.decodeString(configData["0_3"] as String)
                    }
                    LogProvider.logger.debug("Device info ok: pid$result")

                    // The sends in this block run one after another in the same coroutine, without
                    // waiting for a reply in between.
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            // 设备注册
                            startTime = System.currentTimeMillis()
                            // 设备注册
                            val entryUrl = transferData.entryUrl
                            val entryPort = transferData.entryPort
                            val entryRegSvcUrl = transferData.entryRegSvcUrl
                            val entryRegSvcPort = transferData.entryRegSvcPort
                            // Registration is sent only when at least one of the entry URL or the
                            // registration service URL is non-empty.
                            if (!TextUtils.isEmpty(entryUrl) || !TextUtils.isEmpty(entryRegSvcUrl)) {
                                var data = CommandBuilder.registerRequest(
                                    entryUrl,
                                    entryPort,
                                    entryRegSvcUrl,
                                    entryRegSvcPort
                                )
                                var encData = CipherUtil.encryptText(
                                    data,
                                    sharedSecret!!,
                                    pidKey(transferData.pid)
                                )
                                var record =
                                    if (encData.contains("\n")) encData.replace("\n", "") else encData
                                sendBytes(gatt, record.toByteArray())
                            }
                            // This measures only the time spent building and sending the register
                            // command, not any reply from the device.
                            callBack.reportInfo.set_device_register_time =
                                System.currentTimeMillis() - startTime

                            // 修改APN
                            startTime = System.currentTimeMillis()
                            // When APN data is present, it is sent instead of the Wi-Fi config,
                            // and the device's 0_20 reply ends the flow. Without it, Wi-Fi is sent
                            // and the 0_17 reply ends it.
                            val apnConfigData = transferData.apnConfigData
                            if (apnConfigData != null) {
                                LogProvider.logger.debug("Device info ok, sending APN apn=${apnConfigData.apn}")
                                val data = CommandBuilder.apnConfig(apnConfigData)
                                val encData = CipherUtil.encryptText(
                                    data,
                                    sharedSecret!!,
                                    pidKey(transferData.pid)
                                )
                                val record =
                                    if (encData.contains("\n")) encData.replace("\n", "") else encData
                                sendBytes(gatt, record.toByteArray())
                                // Leaves only the withContext block, so the Wi-Fi send below is
                                // skipped.
                                return@withContext
                            }
                            val data = CommandBuilder.wifiConfig(
                                transferData.ssid,
                                transferData.pwd,
                                transferData.selfServiceRandomCode, transferData.requestId
                            )
                            val encData = CipherUtil.encryptText(
                                data,
                                sharedSecret!!,
                                pidKey(transferData.pid)
                            )
                            val record =
                                if (encData.contains("\n")) encData.replace("\n", "") else encData
                            sendBytes(gatt, record.toByteArray())
                            LogProvider.logger.debug("Send Wi-Fi config ssid=${transferData.ssid}")
                        }
                    }
                } else if ("0_17" == cmdValue) {
                    // WIFI 信息设置结果
                    callBack.reportInfo.request_wifi_time = System.currentTimeMillis() - startTime
                    // A 0_255 value of "01" fails the session with code 10007. A missing key or
                    // any other value counts as success.
                    if (configData.containsKey("0_255")) {
                        val code = configData["0_255"] as String?
                        if ("01" == code) {
                            callBack.reportInfo.failDesc = "request_wifi_timeout"
                            fail(gatt, 10007, "Wi-Fi config transfer failed")
                            return
                        }
                    } else {
                        LogProvider.logger.debug("Wi-Fi config sent ok")
                    }
                    // 配网成功
                    LogProvider.logger.debug("Wi-Fi config sent ok")
                    onSuccess(gatt)
                } else if ("0_20" == cmdValue) {
                    // APN 信息设置结果
                    callBack.reportInfo.request_wifi_time = System.currentTimeMillis() - startTime
                    LogProvider.logger.debug("APN config response $configData")
                    // Same rule as 0_17: only "01" in 0_255 is a failure; anything else leads to
                    // onSuccess.
                    if (configData.containsKey("0_255")) {
                        val code = configData["0_255"] as String?
                        if ("01" == code) {
                            LogProvider.logger.debug("APN config failed code=$code")
                            callBack.reportInfo.failDesc = "ble_trans_0_20"
                            fail(gatt)
                            return
                        }
                    } else {
                        LogProvider.logger.debug("APN config ok")
                    }
                    // apn配网成功
                    onSuccess(gatt)
                } else if ("0_22" == cmdValue) {
                    // 保持BLE 频道连接 并查看设备状态
                    if ((configData["0_1"] as String?)?.toInt() == 2) {
                        // 保持连接并请求设备日志，4 秒后按 0_2 上报 Wi-Fi 错误
                        keepAlive = true
                        requestLog()
                        scope.launch {
                            delay((4 * 1000).toLong())
                            // The 0_2 value is read from the map captured when the 0_22 reply
                            // arrived; 1 reports a password error and 2 any other Wi-Fi error.
                            if ((configData["0_2"] as String?)?.toInt() == 1) {
                                callBack.connectionKeepCallback?.invoke(ConnectionKeepState.WifiPasswordError)

                            }
                            if ((configData["0_2"] as String?)?.toInt() == 2) {

                                callBack.connectionKeepCallback?.invoke(ConnectionKeepState.WifiOtherError)
                            }
                        }
                    }
                    // Each state check calls toInt on 0_1 again. A missing key gives null and
                    // matches nothing, while a non-numeric string makes toInt throw.
                    if ((configData["0_1"] as String?)?.toInt() == 4) {
                        keepAlive = true
                    }
                    if ((configData["0_1"] as String?)?.toInt() == 5) {
                        // 此状态表示与云平台的通信超时，
                        // 维持BLE链接，发送0-23命令查看设备日志
                        keepAlive = true
                        requestLog()
                        callBack.connectionKeepCallback?.invoke(ConnectionKeepState.CloudTimeOut)
                    }

                    // States 1 and 3 only report progress and leave keepAlive unchanged.
                    if ((configData["0_1"] as String?)?.toInt() == 1) {
                        //连接路由器
                        callBack.connectionKeepCallback?.invoke(ConnectionKeepState.WifiConnect)
                    }
                    if ((configData["0_1"] as String?)?.toInt() == 3) {
                        //wifi连接成功
                        callBack.connectionKeepCallback?.invoke(ConnectionKeepState.WifiSuccess)
                    }

                    // Logs the raw 0_1 state and 0_2 detail for every 0_22 reply, whichever branch
                    // ran.
                    LogProvider.logger.debug("Device provisioning state state=${(configData["0_1"] as String?)?.toInt()} desc=${(configData["0_2"] as String?)?.toInt()}")
                } else if ("0_23" == cmdValue) {
                    // 设备日志
                    LogProvider.logger.debug("Fetch device log")
                    // A 0_23 reply without DEVICE_LOG produces no callback.
                    val log = configData["DEVICE_LOG"] as String?
                    if (log != null) {
                        callBack.deviceLogCallback?.invoke(log)
                    }
                }
            }
        }
    }

    /**
     * The local variables shadow the fields and are copied to them only once a key pair passes the
     * length check.
     */
    private fun generateKeys() {
        // 循环生成密钥对，直到公钥 X 和 Y 的十六进制拼接长度为 128
        var key4A: Map<String, Any>
        lateinit var publicKey4A: ECPublicKey
        lateinit var privateKey4A: ECPrivateKey
        // BigInteger.toString(16) drops leading zeros. If X happens to need only 63 hex digits,
        // the joined length is 127, and a fresh pair is generated. This repeats until both
        // coordinates fill 64 digits, matching the fixed 128-digit layout used in the key
        // exchange.
        do {
            key4A = EcKeyUtil.generateKeyParams()
            publicKey4A = EcKeyUtil.publicKeyOf(key4A)
            privateKey4A = EcKeyUtil.privateKeyOf(key4A)
        } while ((publicKey4A.w.affineX.toString(16) + publicKey4A.w.affineY.toString(16)).length != 128)
        // Both fields are assigned together from the same accepted pair, so the public and private
        // keys always match.
        this.publicKey4A = publicKey4A
        this.privateKey4A = privateKey4A
    }

}
