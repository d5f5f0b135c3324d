package app.talk

import app.talker.BaseTalker
import com.lc.lcsdk.Data.LCTalkConfig
import talkevent.StoppedEvent

/**
 * The live page's talk with the device: whether the phone's speaker plays the device's sound and
 * whether the microphone talks to it; its observers are told when the talk stops.
 */
class TalkController(private val config: LCTalkConfig) : BaseTalker() {
    var isSpeakerEnabled = false
        private set
    var isTalkEnabled = false
        private set

    fun setSpeakerEnabled(enabled: Boolean) {
        isSpeakerEnabled = enabled
    }

    fun setTalkEnabled(enabled: Boolean) {
        isTalkEnabled = enabled
    }

    /** Stops a running talk: speaker and microphone off, the observers told. */
    fun stopTalk() {
        if (!isTalkEnabled && !isSpeakerEnabled) return
        isTalkEnabled = false
        isSpeakerEnabled = false
        prepareEvent()
        postEvent(StoppedEvent())
    }

    fun release() {
        stopTalk()
        deleteObservers()
    }
}
