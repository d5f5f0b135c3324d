/*
 * Callbacks a presenter uses to report how a cloud record delete ended.
 */
package view

import com.mm.lc.baseplaymodule.base_presenter.PlayView

/**
 * 删除云录像的结果；失败时带服务器的错误码（无响应时为 -1000）
 */
interface DeleteRecordView : PlayView {

    fun onDeleteRecordSuccess()

    fun onDeleteRecordFailed(code: Int)
}
