/*
 * Opens DelayedPlayActivity with all params serialized as one JSON string. When fileList is null
 * or empty but files holds ids, each id is first wrapped in its own DelayedFile.
 */
package app.playback.protocol

import android.app.Activity
import android.content.Intent
import callback.ProtocolCallback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.lc.media.recordplay.DelayedPlayActivity
import com.mm.lc.media.recordplay.entity.DelayedPlayParams
import storage.JsonUtils

class DelayedPlayProtocol: BaseProtocol<DelayedPlayParams>() {
    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback,
        param: DelayedPlayParams?
    ) {
        // The base handling runs first, even when the activity or params turn out to be null.
        super.doExecute(iAct, iCallBack, param)
        if (iAct != null && param != null) {
            //兼容files文件，如果fileList数据为空，取files数据，默认设置相关参数
            if ((param.fileList == null || param.fileList.isEmpty()) && param.files != null && param.files.isNotEmpty()) {
                // For example, files [a, b] with no fileList gives a fileList of two DelayedFile
                // entries with fileId a and b. Their other fields keep their defaults.
                val list = ArrayList<DelayedPlayParams.DelayedFile>()
                param.files.forEach {
                    val file = DelayedPlayParams.DelayedFile()
                    file.fileId = it
                    list.add(file)
                }
                param.fileList = list
            }

            //跳转页面
            val intentDelayedPlay = Intent(iAct, DelayedPlayActivity::class.java)
            // The receiving screen must read the same delayedPlayParams key.
            intentDelayedPlay.putExtra("delayedPlayParams", JsonUtils.toJson(param))
            iAct.startActivity(intentDelayedPlay)
        }
    }
}
