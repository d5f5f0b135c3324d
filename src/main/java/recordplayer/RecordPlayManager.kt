package recordplayer

import android.app.Activity
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import record.RecordPlayApi
import router.Router

/**
 * 录像播放入口：把一组录像交给单录像播放模块（经路由找到的 SingleRecordPlayProvider）；模块未注册时不播放。
 */
class RecordPlayManager private constructor() {

    fun playRecords(activity: Activity, channelUuid: String?, records: List<RecordInfo>, playType: SingleRecordPlayType) {
        val api = Router.getInstance().build("/SingleRecordPlayApi/provider/SingleRecordPlayProvider").navigation() as? RecordPlayApi
            ?: return
        api.openRecordPlayback(activity, channelUuid ?: "", ArrayList(records), playType, false)
    }

    companion object {
        private val INSTANCE by lazy { RecordPlayManager() }

        @JvmStatic
        fun instance(): RecordPlayManager = INSTANCE
    }
}
