/*
 * Dismisses the shared loading dialog, ignoring both the collector and the throwable it receives.
 */
package com.mm.lc.media.record.plugin.sub

import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import loading.LoadingDialogHelper
import kotlinx.coroutines.flow.FlowCollector

internal fun onFlowComplete(collector: FlowCollector<VasUpgradeInfoResponse>, e: Throwable) {
    LoadingDialogHelper.dismiss()
}
