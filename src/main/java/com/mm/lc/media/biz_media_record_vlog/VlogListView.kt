/*
 * Callbacks through which VlogListPresenter hands record pages and query failures to its screen.
 */
package com.mm.lc.media.biz_media_record_vlog

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import record.RecordResponse

interface VlogListView : PlayView {
    fun onQuerySuccess(
        recordResponse: RecordResponse,
        isQueryComplete: Boolean,
        needReverseOrder: Boolean
    )

    fun onQueryFailed()
}
