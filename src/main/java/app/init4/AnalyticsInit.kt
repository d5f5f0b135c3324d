/*
 * Sets up analytics and log reporting across several startup periods. The host calls doInit with a
 * period number. Periods 0, 2 and 3 each install a ServerInfoProvider into LoaderHolder. Period 2
 * also configures the event reporter and the Sensors Data SDK, pushes the report server addresses,
 * starts startup tracking, and runs a startup strategy whose listener forwards launch details to
 * EventReporter. Period 3 refreshes the report servers again. ServerInfoProvider reads from
 * UserSession, ServerSettings and HostManager on every access and caches nothing.
 */
package app.init4

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process
import app.config2.ServerSettings
import app.host.HostManager
import app.host.UserSession
import app.log.report.ReportConfig
import app.log.report.ReportHelper
import logging.AppLog
import bridge.HostBridge
import bridge.LoaderHolder
import com.blankj.utilcode.util.d_2
import app.init4.AppBaseInit
import com.lc.lib.ServerInfo
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.startup.StartUpAPI
import com.sensorsdata.analytics.android.sdk.startup.onAppStartLintener
import com.sensorsdata.analytics.android.sdk.startup.strategy.DefaultStrategy
import eventlog.EventLogRequest
import storage.PreferenceStore
import startup.StartupTracker
import melrinix.FunctionConfigManager
import reporting.EventReporter
import eventreport.EventReporterConfig
import eventreport.ExperienceState

class AnalyticsInit : AppBaseInit() {
    /**
     * Preference key read in initSensorsData to switch SDK logging; ImsToolInit writes the same
     * literal key as true after a tool launch passes its signature check.
     */
    private val launchFromToolKey = "isLaunchAppFromTool"

    /**
     * Scans the running app processes for the given pid. Returns null when the system list is null
     * or no entry matches, and doInit then skips the startup strategy.
     */
    private fun findProcessName(cxt: Context, pid: Int): String? {
        val manager = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = manager.runningAppProcesses
        if (list == null) {
            return null
        }
        for (processInfo in list) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun registerServerInfoProvider() {
        // Each call builds a new provider and replaces whatever loader was set, so the instance
        // from the latest period is the one in use.
        LoaderHolder.loader = ServerInfoProvider()
    }

    /**
     * Returning false reports that this init cannot run asynchronously.
     */
    override fun canAsync(): Boolean {
        return false
    }

    /**
     * Returning false reports that this init is not one-shot; the periods it handles come from
     * initPeriod.
     */
    override fun initOnce(): Boolean {
        return false
    }

    /**
     * Lists periods 2, 3 and 0, which match the branches in doInit; a period added here without a
     * branch only reaches super.doInit.
     */
    override fun initPeriod(): IntArray {
        return intArrayOf(
            0x2, 0x3, 0x0
        )
    }

    /**
     * Does nothing when FunctionConfigManager disables buried points. Otherwise it builds the
     * EventReporterConfig, reads per-user upload settings, and starts the SDK.
     */
    private fun initSensorsData(application: Application) {
        if (!FunctionConfigManager.getInstance().isBuriedPointEnable()) {
            return
        }
        EventReporter.reportMode = 0
        EventReporterConfig.Builder(application)
            .setUploadEnabled(false) // 是否允许直接上传
            .setMaxCount(15) // 文件最大保存日志条数
            .setMinInterval(1) // 两次**正常**上传最小间隔
            .setSyncInterval(86400000) // 同步时间
            .setReportSource(ReportHelper.getInstance()) // 监听服务器参数更新回调
            .setState(ExperienceState.DEFAULT)
            .build()

        // Each key is the user id string joined to a suffix, so every user has separate values.
        // For example, user 42 reads "42REPORT_UPLOAD_NUM" (default 60) and
        // "42REPORT_UPLOAD_INTERVAL" (default 10*60*60 = 36000).
        val userId = UserSession.getInstance().getUserId().toString()
        val logReportNum = PreferenceStore.getInstance(application)
            .getInt(userId + "REPORT_UPLOAD_NUM", 60)
        val logReportInterval = PreferenceStore.getInstance(application)
            .getInt(userId + "REPORT_UPLOAD_INTERVAL", 10 * 60 * 60)
        AppLog.logger.log("JJEventManager sensorData uploadLogInterval(s) == " + logReportInterval + "s, uploadLogNum == " + logReportNum)
        val saConfigOptions: SAConfigOptions = SAConfigOptions("lechange")
        saConfigOptions.setFlushBulkSize(logReportNum) //一次上传最大文件个数
        // The interval is stored in seconds and multiplied by 1000, so the default 36000 becomes
        // 36,000,000.
        saConfigOptions.setFlushInterval(logReportInterval * 1000) // 上传数据的时间间隔,在SDK初始化时设置有效，单位：毫秒
        // This key uses an underscore, e.g. "42_SENSORS_DATA_REPORT_ENABLE", defaulting to true.
        // The auto-track type below is 12 when the flag is true and 0 when it is false.
        val isEnableReportIM = PreferenceStore.getInstance(application)
            .getBoolean(
                UserSession.getInstance().getUserId()
                    .toString() + "_SENSORS_DATA_REPORT_ENABLE",
                true
            )
        saConfigOptions.setAutoTrackEventType(
            if (isEnableReportIM) 12 else 0
        )
        // SDK logging follows the launch-from-tool flag and defaults to false.
        saConfigOptions.enableLog(
            PreferenceStore.getInstance(application).getBoolean(launchFromToolKey, false)
        )
        // The sharedInstance calls below run after this start, so they configure the started
        // instance.
        SensorsDataAPI.startWithConfigOptions(application, saConfigOptions)

        //开启 Fragment 自动追踪
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        SensorsDataAPI.sharedInstance().switchFragmentTrackIgnoreAppViewScreenMode(true)
        SensorsDataAPI.sharedInstance().switchActivityTrackIgnoreAppViewScreenMode(false)
        // One EventLogRequest serves every SDK upload; each URL the SDK requests is passed to its
        // request method.
        val eventLogRequest = EventLogRequest()
        SensorsDataAPI.sharedInstance().setRequestImpl { url ->
            eventLogRequest.request(url)
        }
    }

    /**
     * Dispatches on the period; unlisted periods do nothing here. Every path ends by returning
     * super.doInit's result.
     */
    override fun doInit(application: Application, curPeriod: Int): Boolean {
        when (curPeriod) {
            0x0 -> {
                registerServerInfoProvider()
            }

            // Order for period 2: the provider is installed first, then the reporter and SDK are
            // configured, and only then are the servers pushed and the tracker started.
            0x2 -> {
                registerServerInfoProvider()
                initSensorsData(application)
                updateReportServers()
                StartupTracker.init(application)
                val processName =
                    findProcessName(application, Process.myPid())
                // With no process name, the strategy never runs, so AppStartListener gets no
                // callbacks in this process.
                if (processName != null) {
                    val api: StartUpAPI<Any?> = StartUpAPI<Any?>()
                    api.loadStrategyImpl(DefaultStrategy())
                    // Reads back the DefaultStrategy loaded just above; if the nullable cast
                    // yields null, execute is skipped.
                    val strategy: DefaultStrategy? = api.getStragegy() as DefaultStrategy?
                    strategy?.execute(application, processName, AppStartListener())
                }
            }

            0x3 -> {
                registerServerInfoProvider()
                updateReportServers()
            }

            else -> {}
        }
        return super.doInit(application, curPeriod)
    }

    fun setReportServers() {
        var logreport = ""
        var tracelogreport = ""
        val servers: List<ServerInfo> = ReportConfig.buildReportServers()
        for (s: ServerInfo in servers) {
            if (s.getType() == "logreport") {
                logreport = StringBuffer().append(s.getIp()).append(":").append(s.getPort())
                    .toString()
            } else if (s.getType() == "tracelogreport") {
                tracelogreport = StringBuffer().append(s.getIp()).append(":").append(s.getPort())
                    .toString()
            }
        }
        EventReporter.setServers(logreport, tracelogreport)
    }

    /**
     * Uses the same buried-point gate as initSensorsData, so servers are pushed only when the SDK
     * was configured.
     */
    fun updateReportServers() {
        if (FunctionConfigManager.getInstance().isBuriedPointEnable()) {
            setReportServers()
        }
    }

    /**
     * Every getter reads live values on each access, so changes in UserSession or ServerSettings
     * show through without registering again.
     */
    class ServerInfoProvider : HostBridge {
        override val appKey: String
            get() = UserSession.getInstance().getUserId().toString()

        override val logReportIp: String?
            get() = ServerSettings.getInstance().getReportHost()

        override val logReportPort: Int
            get() = ServerSettings.getInstance().getReportPort()

        override val traceReportIp: String?
            get() = ServerSettings.getInstance().getTraceReportHost()

        override val traceReportPort: Int
            get() = ServerSettings.getInstance().getTracePort()

        override fun initialize(context: Context) {
        }

        /**
         * Reports support only while a user is logged in.
         */
        override fun isSupported(): Boolean {
            return UserSession.getInstance().isLoggedIn()
        }

        override fun isOnline(): Boolean {
            return true
        }

        override fun getToken(): String? {
            return UserSession.getInstance().getUserId().toString()
        }

        /**
         * Returns an empty string on API level Q and above, when d_2.c() throws, or when it yields
         * null; below Q it returns d_2.c().
         */
        override fun getAccount(): String? {
            var res: String? = ""
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    res = d_2.c()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return res ?: ""
        }

        override fun getRegion(): Int {
            return ServerSettings.getInstance().getRegionCode()
        }

        override fun getAppId(): String {
            return ServerSettings.getInstance().getTraceReportHost()
        }

        override fun getDeviceId(): String {
            return ServerSettings.getInstance().getReportHost()
        }

        override fun getVersionCode(): Int {
            return ServerSettings.getInstance().getVersionCode()
        }

        override fun sendEvent(eventName: String, params: Bundle) {
        }

        /**
         * Copies each non-null HostManager entry field by field into a new ServerInfo and skips
         * null entries. Returns an empty list, never null, when HostManager has no list.
         */
        override fun getServerList(): List<ServerInfo>? {
            val list = mutableListOf<ServerInfo>()
            val serverList: List<com.lc.lib.ServerInfo?>? =
                HostManager.getInstance().serverList
            if (serverList != null) {
                for (server in serverList) {
                    server?.let {
                        val serverInfo = ServerInfo()
                        serverInfo.ip = it.ip
                        serverInfo.type = it.type
                        serverInfo.isRelay = it.isRelay
                        serverInfo.p2pAK = it.p2pAK
                        serverInfo.port = it.port
                        serverInfo.pushType = it.pushType
                        list.add(serverInfo)
                    }
                }
            }
            return list
        }
    }

    /**
     * The no-argument onAppStart is ignored. The detailed overload logs the launch type, hot-start
     * gap and resume page, then forwards all three to EventReporter.onAppStart.
     */
    class AppStartListener : onAppStartLintener {
        override fun onAppStart() {
        }

        override fun onAppStart(launchType: Int, hotStartGapTime: Long, resumePage: String) {
            AppLog.logger.log("onAppStart launchType：" + launchType + "， hotStartGapTime：" + hotStartGapTime + " s, resumePage: " + resumePage)
            EventReporter.onAppStart(launchType, hotStartGapTime, resumePage)
        }
    }
}
