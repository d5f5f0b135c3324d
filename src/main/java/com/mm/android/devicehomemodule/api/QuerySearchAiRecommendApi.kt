/*
 * Holds a nullable list of show cases, each with a knowledge id, query text and score.
 */
package com.mm.android.devicehomemodule.api

import com.lc.btl.lf.bean.DataInfo

class QuerySearchAiRecommendApi {
    data class Response(
        val showCases: List<ShowCaseData>? = null
    ) : DataInfo()

    class ShowCaseData : DataInfo() {
        var knowledgeId: Long? = 0L

        var showCaseQuery: String? = ""

        var score: Long? = 0L
    }
}
