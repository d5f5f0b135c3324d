/*
 * Returns a flow that emits one null record result, then completes.
 */
package com.mm.lc.media.message.vm

import kotlinx.coroutines.flow.flow

internal fun nullMsgRecordFlow() = flow<MediaMessageViewModel.MsgRecordQueryResult?> {
    emit(null)
}
