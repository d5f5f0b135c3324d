/*
 * Error handler for a query flow that only dismisses the loading dialog. The error and the
 * collector are not used, so nothing is emitted or rethrown.
 */
package com.mm.lc.media.recordplay.plugin

import com.mm.lc.media.recordplay.entity.MsgRecordQueryRes
import kotlinx.coroutines.flow.FlowCollector
import loading.LoadingDialogHelper

class QueryFlowErrorHandler {

    suspend operator fun invoke(collector: FlowCollector<MsgRecordQueryRes?>, e: Throwable) {
        LoadingDialogHelper.dismiss()
    }
}
