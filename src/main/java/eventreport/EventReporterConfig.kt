package eventreport

import android.content.Context
import com.lc.lib.ServerInfo

/**
 * The event reporter's settings: whether it may upload at once, how many entries a log file keeps,
 * the least minutes between two uploads, how often it syncs with the server (ms), who gives it the
 * report servers, and the experience programme's state. build() makes them the current settings.
 */
class EventReporterConfig private constructor(builder: Builder) {
    val context: Context = builder.context
    val uploadEnabled = builder.uploadEnabled
    val maxCount = builder.maxCount
    val minInterval = builder.minInterval
    val syncInterval = builder.syncInterval
    val reportSource = builder.reportSource
    val state = builder.state

    /** Gives the reporter the log and trace-log report servers the cloud names. */
    interface ReportSource {
        fun getReportServers(): List<ServerInfo>
    }

    class Builder(internal val context: Context) {
        internal var uploadEnabled = false
        internal var maxCount = 0
        internal var minInterval = 0
        internal var syncInterval = 0L
        internal var reportSource: ReportSource? = null
        internal var state = ExperienceState.DEFAULT

        fun setUploadEnabled(enabled: Boolean) = apply { uploadEnabled = enabled }

        fun setMaxCount(count: Int) = apply { maxCount = count }

        fun setMinInterval(minutes: Int) = apply { minInterval = minutes }

        fun setSyncInterval(ms: Long) = apply { syncInterval = ms }

        fun setReportSource(source: ReportSource) = apply { reportSource = source }

        fun setState(state: ExperienceState) = apply { this.state = state }

        fun build(): EventReporterConfig = EventReporterConfig(this).also { current = it }
    }

    companion object {
        @JvmStatic
        var current: EventReporterConfig? = null
            private set
    }
}
