package com.mm.lc.media.call.report

import java.io.Serializable

import reporting.EventReporter

/**
 * A video call's report when its page closes: call in or out, its result and the user's action,
 * the page's and the talk's durations in seconds, the answer presses and the device. Unset fields
 * are sent as an empty string or zero.
 */
class AndroidCallEventData : Serializable {

    private var eventType: String = ""
    private var result: String = ""
    private var actionType: String = ""
    private var callTalkType: String = ""
    private var duration: Float = 0f
    private var talkDuration: Float = 0f
    private var dCatlog: String = ""
    private var answerTime: Int = 0
    private var did: String = ""
    private var pid: String = ""

    val callRes: String
        get() = result

    val callActionType: String
        get() = actionType

    fun setEventType(eventType: String) = apply { this.eventType = eventType }
    fun setCallRes(callRes: String) = apply { this.result = callRes }
    fun setCallActionType(callActionType: String) = apply { this.actionType = callActionType }
    fun setCallTalkType(callTalkType: String) = apply { this.callTalkType = callTalkType }
    fun setDuration(duration: Float) = apply { this.duration = duration }
    fun setTalkDuration(talkDuration: Float) = apply { this.talkDuration = talkDuration }
    fun setDCatlog(dCatlog: String?) = apply { this.dCatlog = dCatlog ?: "" }
    fun setAnswerTIme(answerTime: Int) = apply { this.answerTime = answerTime }
    fun setDid(did: String?) = apply { this.did = did ?: "" }
    fun setPid(pid: String?) = apply { this.pid = pid ?: "" }

    fun report() {
        EventReporter.trackEvent("AndroidCallEventData", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
