/*
 * Base talk-session observer: a BaseTalker pushes event objects to update, which dispatches each
 * known event type to an open hook. By default each hook only writes a debug log line, so
 * subclasses override the ones they need. A loading event maps to start, talking to success, an
 * error to failure with its code, and stopped to stop. The log, stream-log, data-length and sound
 * events each pass their single value on.
 */
package app.talk2

import talkevent.DataLengthEvent
import talkevent.LoadingEvent
import talkevent.SoundDbEvent
import talkevent.StoppedEvent
import talkevent.TalkErrorEvent
import talkevent.TalkLogEvent
import talkevent.TalkStreamLogEvent
import talkevent.TalkingEvent
import app.talker.BaseTalker
import app.talker.Observer
import com.iotcom.commonsdk.log.LCLogger

open class TalkObserver : Observer {

    override fun update(o: BaseTalker, arg: Any?) {
        // A null argument or an unknown event type is dropped without calling any hook.
        if (arg != null) {
            when (arg) {
                is TalkingEvent -> {
                    onTalkSuccess()
                }
                is TalkErrorEvent -> {
                    //对讲失败
                    val code = arg.code
                    onTalkFailure(code)
                }
                is LoadingEvent -> {
                    // LoadingEvent, not TalkingEvent, triggers onTalkStart; success is reported
                    // only once a TalkingEvent arrives.
                    onTalkStart()
                }
                is StoppedEvent -> {
                    //对讲停止
                    onTalkStop()
                }
                is TalkLogEvent -> {
                    //获取 TalkLog 消息
                    val logMessage = arg.logMessage
                    onTalkLogMessage(logMessage)
                }
                is TalkStreamLogEvent -> {
                    //获取 TalkStreamLog 消息
                    val streamLog = arg.streamLog
                    onTalkStreamLogInfo(streamLog)
                }
                is DataLengthEvent -> {
                    //获取当前数据流长度
                    val length = arg.length
                    onDataLength(length)
                }
                is SoundDbEvent -> {
                    //获取当前对讲音量值
                    val soundDb = arg.soundDb
                    onSaveSoundDb(soundDb)
                }
                else -> {}
            }
        }
    }

    /**
     * 对讲开启
     */
    open fun onTalkStart() {
        // Logs under a fixed tag, so an override that does not call super loses this log line.
        LCLogger.d("LCTalkObserver--------------", "onTalkStart---------")

    }

    /**
     * 对讲停止
     */
    open fun onTalkStop() {
        LCLogger.d("LCTalkObserver--------------", "onTalkStop---------")

    }

    /**
     * 对讲成功
     */
    open fun onTalkSuccess() {
        LCLogger.d("LCTalkObserver--------------", "onTalkSuccess---------")

    }

    /**
     * 对讲失败
     *
     * @param code 错误码
     */
    open fun onTalkFailure(code: Int) {
        // Logs the code, so failures appear in debug output even when no subclass overrides this.
        LCLogger.d("LCTalkObserver--------------", "onTalkFailure---------code:$code")

    }

    open fun onTalkLogMessage(logMessage: String) {
        LCLogger.d("LCTalkObserver--------------", "onTalkLogMessage---------logMessage:$logMessage")
    }

    open fun onTalkStreamLogInfo(streamLog: String) {
        LCLogger.d(
            "LCTalkObserver--------------",
            "onTalkStreamLogInfo---------streamLog:$streamLog"
        )
    }

    open fun onDataLength(length: Int) {
        LCLogger.d("LCTalkObserver--------------", "onDataLength---------length:$length")
    }

    /**
     * The sound value arrives as an Int from SoundDbEvent and by default is only logged.
     */
    open fun onSaveSoundDb(soundDb: Int) {
        LCLogger.d("LCTalkObserver--------------", "onSaveSoundDb---------soundDb:$soundDb")
    }

    companion object
}
