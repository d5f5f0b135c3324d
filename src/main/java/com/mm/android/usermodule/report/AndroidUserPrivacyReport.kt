/*
 * Collects a privacy-consent answer through chained setters, each of which returns this. report
 * then hands the whole object to EventReporter under the name AndroidUserPrivacyReport, tagged
 * "V3". Nothing is sent until report is called, and fields never set keep their defaults of null
 * or 0.
 */
package com.mm.android.usermodule.report

import java.io.Serializable

import reporting.EventReporter

/**
 * The user's answer to a privacy policy version, as the event log keeps it.
 */
class AndroidUserPrivacyReport : Serializable {

    /**
     * A fixed identifier carried inside each serialised report.
     */
    private val event_id = "a_user_privacy"

    private var privacyVersion: String? = null
    private var privacyUserId = 0L
    private var privacyAgreeStatus = 0
    private var privacyOperateTime = 0L

    fun setPrivacyVersion(version: String?): AndroidUserPrivacyReport {
        privacyVersion = version
        return this
    }

    fun setPrivacyUserId(userId: Long): AndroidUserPrivacyReport {
        privacyUserId = userId
        return this
    }

    fun setPrivacyAgreeStatus(status: Int): AndroidUserPrivacyReport {
        privacyAgreeStatus = status
        return this
    }

    fun setPrivacyOperateTime(time: Long): AndroidUserPrivacyReport {
        privacyOperateTime = time
        return this
    }

    fun report() {
        // Both time arguments are the moment of the call; the user's own operation time travels
        // separately in privacyOperateTime.
        EventReporter.reportEvent(
            "AndroidUserPrivacyReport", System.currentTimeMillis(),
            System.currentTimeMillis(), this, "V3"
        )
    }
}
