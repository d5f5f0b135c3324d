/*
 * Small static rules for the playback page. They decide which buttons show, pick a LAYOUT_
 * constant for the play area, give the service type string and log a line for a playback action.
 * Each rule reads only the channel, the record and the flags it is given.
 */
package recordutil

import app.media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.RecordLogger

/**
 * 回放页的规则：哪些按钮显示、播放区的布局方式、服务类型与操作上报。
 */
object RecordPlayUtils {

    /** 布局方式（见 PlaybackViewController.applyScreenMode）：16:9、拉伸、双画面上下叠放、方形、走廊拉伸。 */
    const val LAYOUT_NORMAL = 0
    const val LAYOUT_CLOUD = 1
    const val LAYOUT_DOUBLE = 2
    const val LAYOUT_MULTI = 3
    const val LAYOUT_CORRIDOR = 4

    /** 操作上报：0 拖动跳转，3 倍速。 */
    @JvmStatic
    fun reportPlay(recordInfo: RecordInfo?, action: Int) {
        // A null record still logs, with null shown for both the id and the cloud flag.
        RecordLogger.log("reportPlay action=$action record=${recordInfo?.recordId} cloud=${recordInfo?.isCloud}")
    }

    /** 通道开通了云存储时为 cloud，否则为 local。 */
    @JvmStatic
    fun getServiceType(channel: MediaChannel?): String = if (channel?.isCalreRioOn == true) "cloud" else "local"

    /** 有录像时可剪辑。 */
    @JvmStatic
    fun isShowCut(channel: MediaChannel?, recordInfo: RecordInfo?): Boolean = recordInfo != null

    /** 云录像（有下载地址）可下载。 */
    @JvmStatic
    fun isShowDownload(channel: MediaChannel?, recordInfo: RecordInfo?): Boolean = recordInfo?.isCloud == true

    /**
     * 走廊模式纵向拉伸；两路画面上下叠放；三路及以上方形；单路云录像拉伸；其余 16:9。
     */
    @JvmStatic
    fun getLayoutFlag(isCloud: Boolean, isCorridor: Boolean, viewCount: Int, isCalreRio: Boolean): Int {
        // Corridor mode wins over every other input, so a corridor record with two views still
        // gets LAYOUT_CORRIDOR.
        if (isCorridor) {
            return LAYOUT_CORRIDOR
        }
        if (viewCount == 2) {
            return LAYOUT_DOUBLE
        }
        // Any count above two, e.g. 3 or 4, gets the square layout, while counts of 0 and 1 fall
        // through.
        if (viewCount > 2) {
            return LAYOUT_MULTI
        }
        // Only a single view or none reaches here, so the cloud flag alone picks between stretched
        // and 16:9.
        return if (isCloud) LAYOUT_CLOUD else LAYOUT_NORMAL
    }
}
