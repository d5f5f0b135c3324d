package com.lc.video.dispatch.protocol.bean

/**
 * What the video montage page answers when it closes: what the user did (e.g. exportDone, cancelEdit),
 * where it was opened from, and the exported clip's path and duration (seconds).
 */
class OpenVideoMontageResult {
    var userEvent: String? = ""
    var sourceFrom: String? = ""
    var duration: String = ""
    var filePath: String? = ""
    var exportPath: String? = ""
}
