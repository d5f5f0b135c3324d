/*
 * Extends PlayView with the two outcomes of deleting a record.
 */
package recordcontract

import com.mm.lc.baseplaymodule.base_presenter.PlayView

/**
 * 回放页删除录像的结果。
 */
interface RecordDeleteView : PlayView {
    fun deleteSuccess()

    fun requestError(code: Int)
}
