/*
 * Tracks a talk session as "STOPPED", "LOADING" or "TALKING" and announces every change and SDK
 * callback through BaseTalker's prepareEvent() and postEvent() pair. reportError, scheduleLoad and
 * stop hand their work to mainHandler through HandlerUtil.runOnHandler, and onTalkResult does the
 * same for the switch to TALKING. A StateDispatcher bound to the same handler is given the loading
 * duration and callback when loading begins, and it is cancelled on every other transition. Log,
 * sound-level and data-length callbacks post their events without going through mainHandler.
 */
package app.talk.state

import talkevent.DataLengthEvent
import talkevent.LoadingEvent
import talkevent.SoundDbEvent
import talkevent.StoppedEvent
import talkevent.TalkErrorEvent
import talkevent.TalkLogEvent
import talkevent.TalkStreamLogEvent
import talkevent.TalkingEvent
import functions.Action
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.iotcom.commonsdk.log.LCLogger
import com.lc.lcsdk.LCSDK_TalkerListener
import talker.BaseTalker
import talker.ErrorMapper
import talker.StateDispatcher
import util.HandlerUtil

/**
 * 对讲状态：
 *  <pre>
 *      STOPPED     空闲
 *      LOADING     加载中
 *      TALKING     对讲中
 *  </pre>
 *
 */
class TalkStateController : BaseTalker(), LCSDK_TalkerListener {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val scheduler = StateDispatcher(mainHandler)

    /**
     * Only this class can change state, and it is always one of three strings; it starts in
     * "STOPPED".
     */
    var state: String = "STOPPED"
        private set

    /**
     * Unlike applyStop, this has no early return, so an error always cancels the scheduler and
     * posts TalkErrorEvent, even when already stopped.
     */
    private fun postError(err: Int) {
        scheduler.cancel()
        state = "STOPPED"
        prepareEvent()
        postEvent(TalkErrorEvent(err))
    }

    private fun switchToTalking() {
        scheduler.cancel()
        state = "TALKING"
        prepareEvent()
        postEvent(TalkingEvent())
    }

    /**
     * No current-state check is made, so this also runs while already LOADING or TALKING.
     */
    private fun beginLoading(duration: Long, cb: Action<Unit>) {
        scheduler.schedule(duration, cb)
        state = "LOADING"
        prepareEvent()
        postEvent(LoadingEvent())
    }

    private fun applyStop() {
        // Makes stop() idempotent, so repeated calls produce at most one StoppedEvent.
        if (state == "STOPPED") {
            return
        }
        scheduler.cancel()
        state = "STOPPED"
        prepareEvent()
        postEvent(StoppedEvent())
    }

    fun reportError(err: Int) {
        HandlerUtil.runOnHandler(mainHandler) { postError(err) }
    }

    fun scheduleLoad(duration: Long, cb: Action<Unit>) {
        HandlerUtil.runOnHandler(mainHandler) { beginLoading(duration, cb) }
    }

    fun stop() {
        HandlerUtil.runOnHandler(mainHandler) { applyStop() }
    }

    override fun onTalkPlayReady() {
        // do nothing
    }

    override fun onTalkLogMessage(message: String?) {
        // Null messages are dropped without posting any event.
        if (message != null) {
            prepareEvent()
            postEvent(TalkLogEvent(message))
        }
    }

    override fun onTalkStreamLogInfo(desc: String?) {
        if (desc != null) {
            prepareEvent()
            postEvent(TalkStreamLogEvent(desc))
        }
    }

    override fun onSaveSoundDb(db: Int) {
        prepareEvent()
        postEvent(SoundDbEvent(db))
    }

    override fun onDataLength(length: Int) {
        prepareEvent()
        postEvent(DataLengthEvent(length))
    }

    override fun onAudioRecord(
        audioBuffer: ByteArray?,
        size: Int,
        audioType: Int,
        samplesPerSec: Int,
        bitsPerSample: Int
    ) {
        // do nothing
    }

    override fun onTalkResult(result: String?, type: Int) {
        LCLogger.d(
            "LCTalkListener",
            "onTalkResult error:" + result + " type:" + type
        )
        // Only these three (result, type) pairs move the session to TALKING: "4" with type 0, "0"
        // with type 3, and "1000" with type 5. TextUtils.equals returns false for a null result
        // here.
        if (TextUtils.equals(result, "4") && type == 0
            || TextUtils.equals(result, "0") && type == 3
            || TextUtils.equals(result, "1000") && type == 5
        ) {
            HandlerUtil.runOnHandler(mainHandler) { switchToTalking() }
            return
        }
        // Type 5 with "3000" or "4000" returns without a state change or an event.
        if (type == 5 && (TextUtils.equals(result, "3000") || TextUtils.equals(result, "4000"))) {
            return
        }
        // Every other pair, such as "4" with type 3 or a null result, goes through ErrorMapper.map
        // and ends the session in STOPPED with a TalkErrorEvent.
        reportError(ErrorMapper.map(type, result))
    }

    override fun onAudioReceive(
        audioBuffer: ByteArray?,
        size: Int,
        audioType: Int,
        samplesPerSec: Int,
        bitsPerSample: Int
    ) {
        // do nothing
    }

    override fun onIVSInfo(
        ivsInfo: String?,
        alarmStat: Long,
        picType: Long,
        picDataSize: Long
    ) {
        // do nothing
    }

    override fun onTalkBegan() {
        // do nothing
    }
}
