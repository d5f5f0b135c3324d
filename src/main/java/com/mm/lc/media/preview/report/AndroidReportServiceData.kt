package com.mm.lc.media.preview.report

/** The live page's service card report, built as the page's other reports are. */
typealias AndroidReportServiceData = AndroidReportBaseData
