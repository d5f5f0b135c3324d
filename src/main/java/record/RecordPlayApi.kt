/*
 * Playback entry points of the single-record module, built on BaseApi. Callers get an
 * implementation from the companion get(), which casts the router's result. Anything other than a
 * RecordPlayApi there makes that cast throw. Each method takes the Activity to open the playback
 * from, and most take the play type that decides its mode.
 */
package record

import android.app.Activity
import app.base.BaseApi
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import router.Router

/**
 * 单录像播放模块的接口：播放报警消息的录像、一组录像、本地录像文件或报警图片。
 */
interface RecordPlayApi : BaseApi {
    fun playMessageRecord(activity: Activity, channelUUID: String, messageInfo: UniAlarmMessageInfo, playType: SingleRecordPlayType)

    /** 播放一组录像（日常录像等）；isCorridor 为走廊合成播放。 */
    fun openRecordPlayback(activity: Activity, channelUUID: String, records: java.util.ArrayList<RecordInfo>, playType: SingleRecordPlayType, isCorridor: Boolean)

    /** 播放本地录像文件；有 requestCode 时以其打开，调用方收到结果。 */
    fun openLocalFilePlayback(activity: Activity, files: String, playType: SingleRecordPlayType, requestCode: Int?)

    /** 回放一组报警图片。 */
    fun openImagePlayback(activity: Activity, uuid: String, imageUrls: java.util.ArrayList<String>)

    companion object {
        // Resolved through the router by path on every call.
        fun get() = Router.getInstance().build("/SingleRecordPlayApi/provider/SingleRecordPlayProvider").navigation() as RecordPlayApi
    }
}
