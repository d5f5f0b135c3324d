package com.zenlenix.ipc.model

/** The commands the IMS tool sends; value is the cmd of a message and the key of its setting. */
object CommandFactory {
    enum class Command(val value: String) {
        EnableLog("EnableLog"),
        MediaIpv6("MediaIpv6"),
        VideoCache("VideoCache"),
        EnableRnIp("EnableRnIp"),
        RnDebugConfig("RnDebugConfig"),
        MediaTalkConfig("MediaTalkConfig"),
        MediaToolDismissTime("MediaToolDismissTime")
    }
}
