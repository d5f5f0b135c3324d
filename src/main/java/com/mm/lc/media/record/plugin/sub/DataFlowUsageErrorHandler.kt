package com.mm.lc.media.record.plugin.sub

import logging.PlayLog

// Wrapper for PlayPlugin error logging
suspend fun playPluginHandleDataFlowUsageError(e: Throwable) {
    // Only logs; the error is not rethrown, so the caller carries on.
    PlayLog.error("DataFlowUsageQuery API error", e)
}
