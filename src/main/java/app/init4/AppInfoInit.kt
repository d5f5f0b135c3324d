/*
 * Initializes the video cache client and points it at the REST host. On the first doInit call of
 * an instance, it gathers the version name, uuid, channel, secret, app and project ids, and an OS
 * flag. It then calls VideoCache.initClient and sets the encoded client info, and the initialized
 * flag stops this from repeating. Every call, later ones included, sets the REST host and
 * credentials from HostManager and warms up the network. initPeriod lists only period 3, and the
 * work runs synchronously.
 */
package app.init4

import android.app.Application
import android.content.pm.PackageManager
import android.text.TextUtils
import app.config2.ServerSettings
import app.host.HostManager
import com.alibaba.fastjson.JSONObject
import app.init4.AppBaseInit
import appcontext.AppContextHolder
import client.ClientParams
import debuglog.DebugLog
import network.NetworkWarmup
import util.crypto.HexEncoder
import videocache.VideoCache
import utils.LocalStorageUtils

class AppInfoInit : AppBaseInit() {
    /**
     * 客户端信息字段
     */
    private val clientInfoEncode: String
        /**
         * 获取客户端信息
         */
        get() {
            // Recomputed on every access. It builds a JSON object from ClientParams and
            // hex-encodes the UTF-8 bytes of its text.
            val clientInfo = JSONObject()
            clientInfo["clientType"] = ClientParams.getClientType()
            clientInfo["clientVersion"] = ClientParams.getClientVersion()
            clientInfo["clientOV"] = ClientParams.getClientOv()
            clientInfo["clientOS"] = ClientParams.getClientOs()
            clientInfo["terminalModel"] = ClientParams.getTerminalModel()
            clientInfo["terminalId"] = ClientParams.getTerminalId()
            clientInfo["appid"] = ClientParams.getAppid()
            clientInfo["project"] = ClientParams.getProject()
            clientInfo["language"] = ClientParams.getLanguage()
            clientInfo["clientProtocolVersion"] = ClientParams.getClientProtocolVersion()
            clientInfo["timezoneOffset"] = ClientParams.getTimezoneOffset()
            // terminalBrand, ttid and terminalName are skipped only when null, so empty strings
            // still go out; country and userLabel are also skipped when empty.
            if (ClientParams.getTerminalBrand() != null) {
                clientInfo["terminalBrand"] = ClientParams.getTerminalBrand()
            }
            if (ClientParams.getTtid() != null) {
                clientInfo["ttid"] = ClientParams.getTtid()
            }
            if (ClientParams.getTerminalName() != null) {
                clientInfo["terminalName"] = ClientParams.getTerminalName()
            }
            if (!TextUtils.isEmpty(ClientParams.getCountry())) {
                clientInfo["country"] = ClientParams.getCountry()
            }
            if (!TextUtils.isEmpty(ClientParams.getUserLabel())) {
                clientInfo["userLabel"] = ClientParams.getUserLabel()
            }
            clientInfo["darkMode"] = ClientParams.getDarkMode()
            return HexEncoder.encode(clientInfo.toString().toByteArray())
        }

    /**
     * Per-instance guard around the one-time initClient; it is set only after initClient and
     * setClientInfo return.
     */
    private var initialized = false

    /**
     * Prefixes the name with "V". When versionName is null or the package lookup throws
     * NameNotFoundException, it falls back to "3.00.000" and returns "V3.00.000".
     */
    private fun getAppVersionName(): String {
        var versionName: String? = "3.00.000"
        try {
            versionName =
                AppContextHolder.getContext().packageManager
                    .getPackageInfo(AppContextHolder.getContext().packageName, 0)
                    .versionName
            if (versionName == null) {
                versionName = "3.00.000"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "V$versionName"
    }

    override fun doInit(application: Application, curPeriod: Int): Boolean {
        if (!initialized) {
            VideoCache.setDebug(true)
            val appVersion = getAppVersionName()
            val uuid = LocalStorageUtils.getUuid()
            val channelId = ServerSettings.getInstance().getChannelId()
            val harmony: Boolean = LocalStorageUtils.isHarmonyOs()
            val vendorSecret = ServerSettings.getInstance().getAppSecret()
            val appId = ServerSettings.getInstance().getAppId()
            val projectId = ServerSettings.getInstance().getProjectId()
            // The !! operators throw NullPointerException if uuid, channelId or vendorSecret is
            // null. That happens before initialized is set, so the next call tries again.
            VideoCache.initClient(
                appVersion, appId, projectId, "",
                uuid!!, channelId!!, vendorSecret!!, "phone", if (harmony) "harmonyOs" else "Android"
            )
            VideoCache.setClientInfo(clientInfoEncode)
            initialized = true
        }
        // This runs outside the initialized guard, so every call pushes the current host, uuidKey
        // and password.
        val restHost = HostManager.getInstance().host
        DebugLog.logger.log("initRestHost=" + restHost)
        VideoCache.setRestHost(
            restHost,
            HostManager.getInstance().uuidKey,
            HostManager.getInstance().password
        )
        NetworkWarmup.warmUp()
        return super.doInit(application, curPeriod)
    }

    override fun initOnce(): Boolean = false

    override fun initPeriod(): IntArray = intArrayOf(
        0x3,
    )

    override fun canAsync(): Boolean {
        return false
    }
}
