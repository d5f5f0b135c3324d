package com.mm.android.usermodule.report

import java.io.Serializable

import reporting.EventReporter

/**
 * One login attempt as the event log keeps it: how the user logged in, how long it took, whether
 * it succeeded and the cloud's error code when it did not.
 */
class AndroidUserLoginReport : Serializable {

    private val event_id = "a_user_login"

    private var loginType = 0
    private var loginCost = 0L
    private var loginStatus = 0
    private var errorCode = 0

    fun setLonginType(type: Int): AndroidUserLoginReport {
        loginType = type
        return this
    }

    fun setLoginCost(cost: Long): AndroidUserLoginReport {
        loginCost = cost
        return this
    }

    fun setLoginStatus(status: Int): AndroidUserLoginReport {
        loginStatus = status
        return this
    }

    fun setErrorCode(code: Int): AndroidUserLoginReport {
        errorCode = code
        return this
    }

    fun report() {
        EventReporter.reportEvent(
            "AndroidUserLoginReport", System.currentTimeMillis(),
            System.currentTimeMillis(), this, "V3"
        )
    }
}
