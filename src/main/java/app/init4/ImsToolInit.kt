/*
 * Connects the app to an external IPC tool. doInit registers a launch listener on the splash
 * layout and initializes IPClientSDK with a message callback. A launch goes through
 * handleToolIntent, which checks a signature over cmd plus timestamp. It then applies the
 * environment, logging, RN debug, video cache and IPv6 settings and starts the tool. Messages that
 * arrive later are dispatched by command to one handler each; each handler updates one setting
 * and, for some settings, persists it in LocalCache.
 */
package app.init4

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.device.router.RouterKeys
import app.host.HostManager
import logging.AppLogger
import app.torletor.RnBundleManager
import app.util3.FileUtils
import com.zenlenix.ipc.data.AppVersion
import com.zenlenix.ipc.model.CommandFactory
import com.google.gson.internal.LinkedTreeMap
import com.iotcom.commonsdk.ability.AbilityManager
import app.init4.AppBaseInit
import com.lib.ipclient.IPClientSDK
import com.lib.ipclient.IpcClientManager
import com.lib.ipclient.OnMessageCallback
import com.mm.android.ims.R
import appcontext.AppContextHolder
import logging.NamedLogger
import events.ToolLaunchEvent
import base.BaseDialogView
import Fk.ConfigProviders
import storage.LocalCache
import storage.PreferenceStore
import reactnative.ReactBridge
import toolstate.ToolStateManager
import systemhelper.SystemHelper
import videocache.VideoCache
import logging.PushLog

class ImsToolInit : AppBaseInit() {

    companion object

    /**
     * A null enable counts as false for both report and trace logging.
     */
    private fun handleLogEnable(enable: Boolean?) {
        AppLogger.setReportEnable(enable ?: false)
        AppLogger.setTraceEnable(enable ?: false)
        PushLog.logger.log("handleLogEnable enable:$enable")
    }

    /**
     * Only an exact true maps to 1; false and null map to 0. The config is committed right after
     * it is set.
     */
    private fun handleMediaIpv6Enable(enable: Boolean?) {
        AbilityManager.forceV6(if (enable == true) 1 else 0)
        AbilityManager.commitConfig()
        PushLog.logger.log("handleMediaIpv6Enable enable:$enable")
    }

    /**
     * Expects "MediaTalkConfig" to hold a source path. It copies that file to a timestamped name
     * such as "<dir>/1700000000000.cfg", and the stored preference is the source path, not the
     * copy.
     */
    private fun handleMediaTalkConfig(mediaTalkConfigs: LinkedTreeMap<String?, Any?>?) {
        if (mediaTalkConfigs != null) {
            val cfg = mediaTalkConfigs["MediaTalkConfig"]
            if (cfg != null) {
                val dirPath = FileUtils.getOrCreateDir(
                    AppContextHolder.getContext(), "MediaTalkConfig"
                )
                val cfgPath = cfg as? String
                val filePath = dirPath + "/" + System.currentTimeMillis() + ".cfg"
                FileUtils.copyFile(AppContextHolder.getContext(), cfgPath, filePath)
                LocalCache.putString("sp_media_talk_config_path", cfgPath)
            }
        }
    }

    private fun handleMediaToolDismissTime(mediaTalkConfigs: LinkedTreeMap<String?, Any?>?) {
        var time = 3.0
        if (mediaTalkConfigs != null) {
            val t = mediaTalkConfigs["MediaToolDismissTime"]
            if (t != null) {
                time = t.toString().toDouble()
            }
        }
        RouterKeys.APP_MODULE.log("handleMediaToolDismissTime time:$time")
        val t: Long = (1000 * time).toLong()
        BaseDialogView.setDismissTime(t)
        LocalCache.putLong("sp_media_toolbar_dismiss_time", t)
    }

    /**
     * Acts only when "moduleKey" is a String. It then replaces the RN whitelist with that single
     * entry and persists the list; otherwise nothing changes.
     */
    private fun handleRnDebugConfig(rnDebugModules: LinkedTreeMap<String?, Any?>?) {
        if (rnDebugModules != null) {
            val modulekey = rnDebugModules["moduleKey"]
            val moduleJsUrl = modulekey as? String
            if (moduleJsUrl != null) {
                val arrayList = ArrayList<String?>()
                arrayList.add(moduleJsUrl)
                RnBundleManager.getInstance().setWhitelist(arrayList)
                LocalCache.putObject("sp_rn_debug_config", arrayList)
            }
        }
    }

    /**
     * A null enable counts as false for the stored flag and for the React debug mode.
     */
    private fun handleRnDebugEnable(enable: Boolean?) {
        PushLog.logger.log("handleRnDebugEnable enable:$enable")
        LocalCache.putBoolean("sp_rn_debug_enable", enable ?: false)
        ReactBridge.setDebugMode(enable ?: false)
        LocalCache.putBoolean("sp_rn_debug_enable", enable == true)
    }

    /**
     * Only an exact true enables the cache; false and null disable it.
     */
    private fun handleVideoCacheEnable(enable: Boolean?) {
        PushLog.logger.log("handleVideoCacheEnable enable:$enable")
        VideoCache.setEnabled(enable == true)
    }

    /**
     * The signature is checked over cmd and timestamp concatenated; a null value joins in as the
     * text "null". On failure the activity finishes and no settings change.
     */
    private fun handleToolIntent(activity: Activity, extras: Bundle) {
        val cmd = extras.getString("extra_key_cmd")
        val timestamp = extras.getString("extra_key_timestamp")
        val sign = extras.getString("extra_key_signature")
        val signSecret = "YOUR_IPC_SECRET"
        val pass = IpcClientManager.checkSignature(cmd + timestamp, signSecret, sign)
        if (!pass) {
            android.util.Log.d("ImsToolActivity", "signature not correct")
            activity.finish()
            return
        }
        val host = extras.getString("host")
        val env = extras.getString("env")
        // Defaults when an extra is missing: isHttpEnable 1, EnableLog 1, MediaIpv6 0, VideoCache
        // 0, EnableRnIp false.
        val isHttpEnable = extras.getInt("isHttpEnable", 1)
        val enableLog = extras.getInt("EnableLog", 1)
        val enableMediaIpv6 = extras.getInt("MediaIpv6", 0)
        val enableVideoCache = extras.getInt("VideoCache", 0)
        val enableRnIp = extras.getBoolean("EnableRnIp", false)
        LocalCache.putBoolean("sp_rn_debug_enable", enableRnIp)
        // Sets the flag that AnalyticsInit reads to turn on SDK logging.
        PreferenceStore.getInstance().putBoolean("isLaunchAppFromTool", true)
        PreferenceStore.getInstance().putInt("ipConfigSaveStream", enableVideoCache)
        val url = env
        // isChanged is computed before changeEnvironment switches the environment. It is true when
        // env is null or differs from the current one, e.g. env "test" while the current
        // environment is "prod".
        val isChanged = !(url != null && url == HostManager.getInstance().getEnvironment())
        HostManager.getInstance()
            .changeEnvironment(activity, url, host ?: "", isHttpEnable)
        ReactBridge.setDebugMode(enableRnIp)
        VideoCache.setLimits(6, 6)
        // Report logging is always on after a tool launch; tracing is on only when EnableLog is 1.
        AppLogger.setReportEnable(true)
        AppLogger.setTraceEnable(enableLog == 1)
        VideoCache.setEnabled(enableVideoCache == 1)
        ConfigProviders.getLocalConfig().reload()
        SystemHelper.resetState()
        ToolStateManager.getInstance().reset()
        SystemHelper.startTool(activity, isChanged)
        NamedLogger.post(ToolLaunchEvent(true))
        // IPv6 is applied last, through the handler that also commits the config.
        val shouldEnableMediaIpv6 = enableMediaIpv6 == 1
        handleMediaIpv6Enable(shouldEnableMediaIpv6)
    }

    /**
     * Returns true directly without calling super.doInit.
     */
    override fun doInit(application: Application): Boolean {
        IPClientSDK.setToolLaunchListener(
            R.layout.activity_splash
        ) { activity, extras -> handleToolIntent(activity!!, extras!!) }
        IPClientSDK.init(application, AppVersion("YOUR_IPC_APP_ID", "YOUR_IPC_SECRET", "1.0.0"),
            object : OnMessageCallback {
                override fun onRecvMessage(res: com.zenlenix.ipc.model.ContentDataModel?) {
                    PushLog.logger.log("ImsTool.onRecvMessage msg:" + res?.data?.operate?.cmd)
                    val cmd = res?.data?.operate?.cmd
                    val cfg = res?.data?.operate?.data
                    // The payload is used only when it is a LinkedTreeMap; otherwise the message
                    // is ignored, as it is when cmd is null.
                    var map = if (cfg is LinkedTreeMap<*,*>) res?.data?.operate?.data as LinkedTreeMap<String?, Any?>? else null
                    if (map == null || cmd == null) {
                       return
                    }
                    // Commands are tested in turn; the first match is handled and the method
                    // returns, and unknown commands fall through. For the Boolean commands, a
                    // missing key or a non-Boolean value makes the cast throw.
                    if (cmd == CommandFactory.Command.EnableLog.value) {
                        handleLogEnable(map["EnableLog"] as Boolean)
                        return
                    }
                    if (cmd == CommandFactory.Command.MediaIpv6.value) {
                        handleMediaIpv6Enable(map["MediaIpv6"] as Boolean)
                        return
                    }
                    if (cmd == CommandFactory.Command.VideoCache.value) {
                        handleVideoCacheEnable(map["VideoCache"] as Boolean)
                        return
                    }
                    if (cmd == CommandFactory.Command.EnableRnIp.value) {
                        handleRnDebugEnable(map["EnableRnIp"] as Boolean)
                        return
                    }
                    // These three handlers get the whole map and each reads its own key.
                    if (cmd == CommandFactory.Command.RnDebugConfig.value) {
                        handleRnDebugConfig(map)
                        return
                    }
                    if (cmd == CommandFactory.Command.MediaTalkConfig.value) {
                        handleMediaTalkConfig(map)
                        return
                    }
                    if (cmd == CommandFactory.Command.MediaToolDismissTime.value) {
                        handleMediaToolDismissTime(map)
                        return
                    }
                }
            })
        return true
    }


}
