/*
 * Gives the playback page the playing record, its channel, the record list, the play direction and
 * the video duration.
 */
package playcontrol

import app.media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 回放页正在播放的录像及其通道。
 */
interface RecordDataProvider {
    fun getRecordInfo(): RecordInfo?

    fun isReplayForward(): Boolean

    fun getMediaChannel(): MediaChannel?

    fun getRecordList(): List<RecordInfo>

    fun getVideoDuration(): Float
}
