package callback

import app.talker.BaseTalker
import app.talker.Observer
import status.StatusProvider
import talkevent.StoppedEvent
import talkevent.TalkErrorEvent
import talkevent.TalkingEvent

/**
 * A page's talk callback, observing its talk session: the talk opened (onTalkStart), failed with a
 * code (onTalkStatus) or was stopped (onTalkStop). Each hook does nothing until overridden.
 */
abstract class TalkCallbackBase : Observer {
    override fun update(o: BaseTalker, arg: Any?) {
        when (arg) {
            is TalkingEvent -> onTalkStart()
            is TalkErrorEvent -> onTalkStatus(arg.code)
            is StoppedEvent -> onTalkStop()
        }
    }

    open fun onTalkStatus(code: Int) {}

    open fun onTalkStart() {}

    open fun onTalkStop() {}

    /** The device ended the talk (the talk stand-in never does). */
    open fun onTalkEnd() {}

    /** The device and channel the talk is with, and whether the talk may be used. */
    open fun getStatusProvider(): StatusProvider? = null

    open fun isStatusEnabled(): Boolean = false
}
