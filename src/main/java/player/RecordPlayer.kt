/*
 * One shared instance opens the single-record play activity by class name, passing the local file
 * list JSON and the play type's enum name as extras.
 */
package player

import android.app.Activity
import android.content.Intent
import com.mm.lc.recordplay.SingleRecordPlayType

/**
 * 打开单录像播放页播放本地文件（文件列表为 JSON），与播放页导航的本地文件入口放同样的参数。
 */
class RecordPlayer private constructor() {

    fun playRecord(activity: Activity, files: String, playType: SingleRecordPlayType) {
        val intent = Intent().setClassName(activity, "com.mm.lc.media.recordplay.RecordPlayActivity")
        intent.putExtra("LOCAL_FILE_LIST", files)
        // The type travels as its name, so the receiving page must read it back with the same
        // enum.
        intent.putExtra("SINGLE_RECORD_PLAY_TYPE", playType.name)
        activity.startActivity(intent)
    }

    companion object {
        private val instance = RecordPlayer()

        @JvmStatic
        fun instance(): RecordPlayer = instance
    }
}
