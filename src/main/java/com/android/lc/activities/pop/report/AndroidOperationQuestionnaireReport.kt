/*
 * Builds the questionnaire-open tracking event through chained setters, then report hands the
 * whole object to EventReporter as the event body.
 */
package com.android.lc.activities.pop.report

import java.io.Serializable

import reporting.EventReporter

/**
 * 问卷弹窗打开的埋点
 */
class AndroidOperationQuestionnaireReport : Serializable {

    private val event_id = "a_operation_questionnaire"

    private var timestamp = 0L

    private var questionnaire_uuid = ""

    /**
     * Each setter returns this so the calls chain up to report.
     */
    fun setTimestamp(timestamp: Long): AndroidOperationQuestionnaireReport {
        this.timestamp = timestamp
        return this
    }

    fun setQuestionnaire_uuid(uuid: String): AndroidOperationQuestionnaireReport {
        questionnaire_uuid = uuid
        return this
    }

    fun report() {
        // Both time arguments are read at the moment report is called.
        EventReporter.reportEvent(
            "AndroidOperationQuestionnaireReport", System.currentTimeMillis(),
            System.currentTimeMillis(), this, "V3"
        )
    }
}
