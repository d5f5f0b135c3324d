package recording

import app.base.BaseApi
import app.media.DeviceChannel
import android.content.Context
import com.mm.lc.vasapi.enums.VasType
import com.mm.lc.baseplaymodule.utils.PipUtils

interface DeviceRecordConfig : BaseApi {
    /**
     * Defaults: download, playback and share stay on, while channel and time limit stay off,
     * unless overridden.
     */
    fun isDownloadEnabled(): Boolean = true
    fun isChannelEnabled(mediaChannel : DeviceChannel?): Boolean = false
    fun isMediaSupported(mediaChannel : DeviceChannel): Boolean = false
    fun getCloudUri() : String
    fun getDisplayName(context: Context): String
    fun getVasStatus(pid: String?, did: String, cid: Int, vasType: VasType): Int
    fun getVersion(): Int
    fun getVasTitle(context: Context): String
    /**
     * Cloud key and family id default to empty strings.
     */
    fun getCloudKey(): String = ""
    fun getFamilyId(): String = ""
    fun isFaceEnabled(): Boolean
    fun isCloudSupported(): Boolean
    fun isPlaybackEnabled(): Boolean = true
    fun isPrivacyReady(): Boolean
    fun isTimeLimited(): Boolean = false
    fun isLocalSupported(): Boolean
    fun isAlarmEnabled(): Boolean
    fun isVas(): Boolean
    fun isShareEnabled(): Boolean = true
    /** Whether this build is the lc app (its project name is lc). */
    fun isLcApp(): Boolean = PipUtils.isLcProject()

    /** 标签查询带通道的权益列表（否则带增值服务列表） */
    fun isVasRightsEnabled(): Boolean = false

    /** 风险告警查询是否带上场景事件告警（否则只查高风险告警） */
    fun isSceneEventAlarmEnabled(): Boolean = false

    /** 消息 3.0：折叠与 AI 页签按 MessageUtils 的页签规则 */
    fun isMessageV30(): Boolean = false

    /** Every AI label shows on the AI tabs (the 3.0 message rules). */
    fun isAiAllLabelEnabled(): Boolean = isMessageV30()

}
