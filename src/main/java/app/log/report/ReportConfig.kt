/*
 * Supplies log-report settings from two companion functions. buildReportServers merges the
 * configured report servers with defaults taken from the loader. applyUploadSettings stores the
 * upload switch and the flush policy in PreferenceStore and ExperienceState. Both functions read
 * LoaderHolder.getLoader(), whose appKey prefixes every preference key.
 */
package app.log.report

import android.content.Context
import android.text.TextUtils
import logging.AppLog
import com.lc.lib.ServerInfo
import storage.PreferenceStore
import experience.ExperienceState
import bridge.LoaderHolder

class ReportConfig {
    companion object {
        /**
         * 构建上报日志服务器节点列表
         */
        fun buildReportServers(): List<ServerInfo> {
            val args: ArrayList<ServerInfo> = ArrayList()
            val logReport = LoaderHolder.getLoader().getServerList()
            var isLattice = false
            var isTrace = false
            if (logReport != null) {
                for (info in logReport) {
                    if (info != null) {
                        // The substring match keeps both "logreport" and "tracelogreport" entries,
                        // plus any other type that contains that text.
                        if (info.type != null
                            && info.type.contains("logreport")
                        ) {
                            args.add(info)
                        }
                        // Only exact type matches mark a kind as present. For example, a list
                        // holding just one "tracelogreport" entry returns that entry followed by a
                        // default "logreport" server.
                        if ("logreport" == info.type) {
                            isLattice = true
                        } else if ("tracelogreport"
                            == info.type
                        ) {
                            isTrace = true
                        }
                    }
                }
            }
            // Defaults come from the loader's fixed ip and port fields, so both kinds are always
            // present in the result.
            if (!isLattice) {
                val loader = LoaderHolder.getLoader()
                val server = ServerInfo()
                server.type = "logreport"
                server.ip = loader.logReportIp
                server.port = loader.logReportPort
                args.add(server)
            }
            if (!isTrace) {
                val loader = LoaderHolder.getLoader()
                val server = ServerInfo()
                server.type = "tracelogreport"
                server.ip = loader.traceReportIp
                server.port = loader.traceReportPort
                args.add(server)
            }
            return args
        }

        /**
         * 设置上报日志参数
         */
        fun applyUploadSettings(
            context: Context?,
            forceUpload: Boolean,
            uploadLogNumStr: String,
            uploadLogIntervalStr: String
        ) {
            // A null context skips everything, including the switch flag.
            if (context == null) {
                return
            }
            val preferenceStore: PreferenceStore =
                PreferenceStore.getInstance(context)
            val reportKey: String =
                LoaderHolder.getLoader().appKey + "_SENSORS_DATA_REPORT_ENABLE"
            val sensorsEnable: Boolean = preferenceStore.getBoolean(reportKey, false)
            // The flag is written only when it differs. This happens before the empty-string check
            // below, so the flag is saved even when the flush policy is not.
            if (sensorsEnable != forceUpload) {
                //需要切换上报状态
                preferenceStore.putBoolean(reportKey, forceUpload)
            }

            //切换上报策略
            try {
                if (TextUtils.isEmpty(uploadLogNumStr)
                    || TextUtils.isEmpty(uploadLogIntervalStr)
                ) {
                    return
                }
                // Integer.valueOf throws on non-numeric text before any value is stored. The
                // exception is caught below, and nothing past this point runs.
                AppLog.logger
                    .log("Flush after count: " + Integer.valueOf(uploadLogNumStr) + ", flush interval (s): " + Integer.valueOf(uploadLogIntervalStr))
                val reportCount: Int =
                    uploadLogNumStr.toInt()
                val reportInterval: Int =
                    uploadLogIntervalStr.toInt()
                ExperienceState.setUploadCount(reportCount)
                // The interval text is in seconds and becomes whole minutes by integer division:
                // "90" gives 1 and "30" gives 0. The preferences below keep the raw seconds.
                ExperienceState.setUploadIntervalMinutes((reportInterval / 60).toLong())
                PreferenceStore.getInstance(context).putInt(
                    LoaderHolder.getLoader().appKey + "REPORT_UPLOAD_NUM",
                    reportCount
                )
                PreferenceStore.getInstance(context).putInt(
                    LoaderHolder.getLoader().appKey + "REPORT_UPLOAD_INTERVAL",
                    reportInterval
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
