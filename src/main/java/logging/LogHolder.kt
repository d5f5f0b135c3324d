package logging

/**
 * The download module's log channels: main for the task queue, progress for byte counts; log and logger
 * serve the pages around it.
 */
object LogHolder {
    @JvmField
    val main: NamedLogger = NamedLogger.getLogger("Download")

    @JvmField
    val progress: NamedLogger = NamedLogger.getLogger("DownloadProgress")

    @JvmField
    val log: NamedLogger = main

    @JvmField
    val logger: NamedLogger = main
}
