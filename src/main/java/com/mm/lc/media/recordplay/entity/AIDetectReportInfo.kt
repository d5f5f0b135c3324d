/*
 * Serializable holder of four AI detection report strings, each defaulting to empty.
 */
package com.mm.lc.media.recordplay.entity

import java.io.Serializable

data class AIDetectReportInfo(
    var searchContent: String = "",
    var feedbackType: String = "",
    var isShowAIDetectReport: String = "",
    var msgDetectType: String = ""
) : Serializable
