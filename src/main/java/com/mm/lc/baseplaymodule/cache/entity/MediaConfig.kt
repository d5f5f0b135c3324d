/*
 * Holds one device's cached playback configuration and is Serializable so it can be stored or
 * passed as a whole. The derived flags below read integer codes from the encryption mode and from
 * the live, playback and talk protocol lists. The two annotated functions return the same values
 * as their matching properties.
 */
package com.mm.lc.baseplaymodule.cache.entity

import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

/**
 * 本地缓存的视频配置信息
 */
data class MediaConfig(
    /**
     * 码流加密模式：1 不加密，2 自定义加密，3 TCM加密
     */
    var streamEncryModel: Int,
    /**
     * 直播取流协议列表
     */
    var streamProtocol: List<Int>,
    /**
     * 对讲协议列表
     */
    var talkType: List<Int>,
    /**
     * 设备回放协议
     */
    val devicePlaybackProtocol: List<Int>,
    /**
     * wss密钥
     */
    var wssekey: String,
    /**
     * 是否启用tls加密
     */
    var tls: Boolean,
    /**
     * 流配置
     */
    var streamUrl: String?,
    /**
     * 流配置
     */
    var streamUrlV4: String?,
    /**
     * 设备直播取流模式
     */
    var pullStreamModel: String,
    /**
     * 设备支持的最大播放速度list
     */
    var maxPlaySpeed: List<Int>,
    /**
     * 设备账号
     */
    var deviceAccount: String,
    /**
     * 设备密码
     */
    var devicePassword: String,
    /**
     * 是否是安恒加密
     */
    var isAnhengEncry: Boolean,
    /**
     * 支持的码流清晰度list
     */
    var streamClarity: List<StreamClarity>,
    /**
     * 各通道的码流清晰度
     */
    var channelStreamClarity: List<ChannelStreamClarity>?,
    /**
     * 是否支持分享链接
     */
    val isSupportShareLink: Boolean,
    /**
     * 是否免密登录
     */
    val isNonePass: Boolean,

    /**
     * 是否支持硬解
     */
    val hardDecodeSupport: Boolean,

    /**
     * 是否节能模式
     */
    val isSaving: Boolean,

    /**
     * 是否支持filter
     */
    val isSupportFilter: Boolean = false,

    /**
     * 当前通讯方式：lan 或 4G
     */
    val communication: String?,

    /**
     * 是否视频遮挡
     */
    val isLock: Boolean,

    /**
     * 码流信息显示方式
     */
    val videoStreamShowMode: Int,

    /**
     * 是否硬件回声消除
     */
    val voiceHardwareAec: Boolean = false,

    /**
     * 是否音频软编码
     */
    val voiceSoftwareCoding: Boolean = false,

    /**
     * 视频增值服务信息
     */
    var vas: List<LinkedTreeMap<String, String>>?
) : Serializable {

    /**
     * Any code other than 1 counts as encrypted. That covers 2 and 3, and also an unexpected code
     * such as 0.
     */
    val isStreamEncrypt: Boolean
        get() = streamEncryModel != 1

    val isSupportLiveHttp: Boolean
        get() {
            // True only when the list holds HTTPS_PROTOCOL (1). Both an empty list and a list like
            // [0] give false.
            if (streamProtocol.isEmpty()) {
                return false
            }

            if (streamProtocol.contains(HTTPS_PROTOCOL)) {
                return true
            }

            return false
        }

    /**
     * Same rule as live playback, applied to the playback list. For example, [0, 1] gives true.
     */
    val isSupportPlaybackHttp: Boolean
        get() {
            if (this.devicePlaybackProtocol.isEmpty()) {
                return false
            }

            if (this.devicePlaybackProtocol.contains(HTTPS_PROTOCOL)) {
                return true
            }

            return false
        }

    /**
     * Code 3 is TCM and code 2 is custom encryption. Either code also makes isStreamEncrypt true.
     */
    val isSupportTCM: Boolean
        get() = streamEncryModel == 3

    val isSupportCustom: Boolean
        get() = streamEncryModel == 2

    /** The video call page reads these two as calls. */
    @JvmName("supportTcm")
    fun isSupportTCM(): Boolean = isSupportTCM

    /**
     * The property getters already compile to isSupportTCM() and isNonePass() on the JVM, so these
     * functions need other JVM names to avoid a signature clash.
     */
    @JvmName("nonePass")
    fun isNonePass(): Boolean = isNonePass

    val isSupportTalkHttp: Boolean
        get() {
            if (talkType.isEmpty()) {
                return false
            }

            // The literal 1 here equals HTTPS_PROTOCOL.
            if (talkType.contains(1)) {
                return true
            }
            return false
        }

    val isSupportTalkRtsp: Boolean
        get() {
            if (talkType.isEmpty()) {
                return false
            }

            // The literal 0 equals RTSP_PROTOCOL. A talk list of [0, 1] makes both talk flags
            // true.
            if (talkType.contains(0)) {
                return true
            }
            return false
        }

    companion object {

        /**
         * The values compared against communication. That field may also be null.
         */
        const val COMMUNICATION_LAN = "lan"

        const val COMMUNICATION_4G = "4G"

        /**
         * RTSP Protocol when playing or talking
         */
        private const val RTSP_PROTOCOL = 0

        /**
         * HTTPS Protocol when playing or talking
         */
        private const val HTTPS_PROTOCOL = 1
    }

}
