package record

import android.app.Activity
import app.base.BaseApi
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import router.Router

/**
 * 单录像播放模块的接口：播放一条报警消息的录像。
 */
interface RecordPlayApi : BaseApi {
    fun playMessageRecord(activity: Activity, channelUUID: String, messageInfo: UniAlarmMessageInfo, playType: SingleRecordPlayType)

    companion object {
        // Resolved through the router by path on every call.
        fun get() = Router.getInstance().build("/SingleRecordPlayApi/provider/SingleRecordPlayProvider").navigation() as RecordPlayApi
    }
}
