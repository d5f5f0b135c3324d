package logging

/**
 * The download module's log channels: main for the task queue, progress for byte counts; log and logger
 * serve the pages around it.
 */
object LogHolder {
    @JvmField
    val main: Logger2 = Logger2.getLogger("Download")

    @JvmField
    val progress: Logger2 = Logger2.getLogger("DownloadProgress")

    @JvmField
    val log: Logger2 = main

    @JvmField
    val logger: Logger2 = main
}
