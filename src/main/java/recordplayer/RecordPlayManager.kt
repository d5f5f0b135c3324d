/*
 * Hands playback requests to a provider looked up through the router under one fixed path, and
 * passes them on only when that lookup yields a RecordPlayApi; otherwise it does nothing. Every
 * entry that plays a list of records funnels into playRecords. The entry for local files calls the
 * provider's file playback instead. One shared instance is reached through the companion.
 */
package recordplayer

import android.app.Activity
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import record.RecordPlayApi
import router.Router

/**
 * 录像播放入口：把一组录像或本地录像文件交给单录像播放模块（经路由找到的 SingleRecordPlayProvider）；
 * 模块未注册时不播放。调用方也以 RecordPlayRouter、RecordInfoProvider 之名使用它。
 */
class RecordPlayManager private constructor() {

    /**
     * The provider is looked up again on every call, so one registered later is still found. A
     * missing provider, or one of another type, gives null and the call is dropped.
     */
    private fun api(): RecordPlayApi? =
        Router.getInstance().build("/SingleRecordPlayApi/provider/SingleRecordPlayProvider").navigation() as? RecordPlayApi

    fun playRecords(activity: Activity, channelUuid: String?, records: List<RecordInfo>, playType: SingleRecordPlayType) {
        // A null channel id is sent as an empty string, and the records are copied into a new
        // ArrayList before being handed over.
        api()?.openRecordPlayback(activity, channelUuid ?: "", ArrayList(records), playType, false)
    }

    fun startPlay(activity: Activity, channelUuid: String?, records: List<RecordInfo>,
                  playType: SingleRecordPlayType = SingleRecordPlayType.commonRecordPlay) =
        playRecords(activity, channelUuid, records, playType)

    fun startRecordPlay(activity: Activity, channelUuid: String?, records: List<RecordInfo>, playType: SingleRecordPlayType) =
        playRecords(activity, channelUuid, records, playType)

    /** 播放本地录像文件（files 为文件列表的 JSON）；有 requestCode 时调用方收到结果。 */
    fun startRecordPlay(activity: Activity, files: String, playType: SingleRecordPlayType, requestCode: Int?) {
        api()?.openLocalFilePlayback(activity, files, playType, requestCode)
    }

    /** 播放记录列表中点选的录像（录像编辑页点选录像，以 RecordInfoProvider.instance 之名调用）。 */
    fun dispatch(activity: Activity, channelUuid: String?, records: List<RecordInfo>) =
        playRecords(activity, channelUuid, records, SingleRecordPlayType.commonRecordPlay)

    companion object {
        // The @JvmField below is set from INSTANCE when the companion loads, so the lazy value is
        // built at that moment. All three accessors then return the same object.
        private val INSTANCE by lazy { RecordPlayManager() }

        @JvmStatic
        fun instance(): RecordPlayManager = INSTANCE

        @JvmStatic
        fun getInstance(): RecordPlayManager = INSTANCE

        @JvmField
        val instance: RecordPlayManager = INSTANCE
    }
}
