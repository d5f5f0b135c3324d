/*
 * Callbacks a presenter uses to hand message-record query outcomes to a play view: loaded data, an
 * exception with its message, or a code.
 */
package view

import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.VideoMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.PlayView

/**
 * 消息录像的查询结果：子页消息、查询出错，按录像 id 取回的录像消息或其错误码（非业务异常为 -1000）
 */
interface MessageRecordView : PlayView {

    fun showSubpage()

    fun onMessageRecordError(e: Exception, info: UniAlarmMessageInfo)

    fun onRecordMessageLoaded(info: VideoMessageInfo)

    fun onRecordMessageFailed(code: Int)
}
