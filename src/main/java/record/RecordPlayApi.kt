package record

import android.app.Activity
import app.base.BaseApi
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import router.Router

/**
 * 单录像播放模块的接口：播放一条报警消息的录像。
 */
interface RecordPlayApi : BaseApi {
    fun playMessageRecord(activity: Activity, channelUUID: String, messageInfo: UniAlarmMessageInfo, playType: SingleRecordPlayType)

    /** 播放一组录像（日常录像等）；isCorridor 为走廊合成播放。 */
    fun openRecordPlayback(activity: Activity, channelUUID: String, records: java.util.ArrayList<RecordInfo>, playType: SingleRecordPlayType, isCorridor: Boolean)

    companion object {
        // Resolved through the router by path on every call.
        fun get() = Router.getInstance().build("/SingleRecordPlayApi/provider/SingleRecordPlayProvider").navigation() as RecordPlayApi
    }
}
