package com.mm.lc.media.recordplay.plugin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.device4.RecordManager
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.entity.MsgRecordQueryRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import recordrequest.CloudRequest
import toast.ToastUtils

/**
 * 消息录像的播放（单录像播放页带 MESSAGE_INFO 打开时）：查出告警时刻（前 30 秒至后 60 秒）的云录像，
 * 找到的录像交给 onRecords 播放；查询出错（QueryAlarmErrorHandler 交回 onMessageError）或没有录像时提示此处无录像。
 */
class MessageRecordPlugin(
    private val activity: FragmentActivity,
    private val onRecords: (ArrayList<RecordInfo>) -> Unit,
) {

    fun queryAlarmMessage(info: UniAlarmMessageInfo) {
        activity.lifecycleScope.launch {
            flow<MsgRecordQueryRes?> { emit(MsgRecordQueryRes(queryRecords(info), info)) }
                .flowOn(Dispatchers.IO)
                .catch { e -> QueryAlarmErrorHandler(info, this@MessageRecordPlugin)(this, e) }
                .collect { result ->
                    val record = result?.getResponse()?.firstRecord
                    if (record == null) {
                        ToastUtils.showToast(R.string.play_module_media_play_no_record_here)
                    } else {
                        onRecords(arrayListOf(record))
                    }
                }
        }
    }

    private fun queryRecords(info: UniAlarmMessageInfo) = RecordManager().queryAlarmMessageSync(
        QueryMessageRecordRequest.Builder(info.deviceId ?: "", info.channelId, info.productId ?: "")
            .cloudQuery(CloudRequest.Builder().setTimeRange(info.time - 30000, info.time + 60000).setCount(10).setBeginTag(0).setFiles("-1").build())
            .setRefTime(info.time)
            .build(),
        RecordInfo::class.java, null, null
    )

    fun onMessageError(e: Exception, info: UniAlarmMessageInfo) {
        ToastUtils.showToast(R.string.play_module_media_play_no_record_here)
    }
}
