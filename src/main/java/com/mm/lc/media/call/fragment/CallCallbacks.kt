/*
 * Adapter classes that route call-page events from the message handler, talk observer and frame
 * callback into LCMediaVideoTalkFragment. Two failure interceptors for CallDevAction only log.
 * Each event class keeps the fragment it was built with and calls straight into it.
 */
package com.mm.lc.media.call.fragment

import android.app.Activity
import android.os.Message
import android.view.View
import app.http.FailureInterceptor
import call.doorlock.DoorLockPresenter
import app.talk2.TalkObserver
import frame.FrameCallbackBase
import talk.BackgroundTask
import talk.MessageHandler

/** 通话页的消息：1297 为 30 秒无人接听，挂断并告知设备；1298 为本机摄像头状态，打开中时盖住预览 */
class CallMessageHandler(private val fragment: LCMediaVideoTalkFragment, private val activity: Activity?) : MessageHandler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // The call is skipped when no activity was given, because activity?.isFinishing is
            // then null rather than false. It is also skipped once the activity is finishing.
            1297 -> if (activity?.isFinishing == false) fragment.finishCall(true)
            // Any obj other than the string OPENING, null included, hides the cover.
            1298 -> fragment.smegmaView?.visibility = if (msg.obj == "OPENING") View.VISIBLE else View.GONE
        }
    }
}

/** 对讲的结果：接通后进入通话，失败按错误码处理 */
class TalkMediaCallback(private val fragment: LCMediaVideoTalkFragment) : TalkObserver() {
    override fun onTalkSuccess() {
        // super runs first, then the fragment switches to the connected call.
        super.onTalkSuccess()
        fragment.onCallConnected()
    }

    override fun onTalkFailure(code: Int) {
        super.onTalkFailure(code)
        fragment.handleCallError(code, true)
    }
}

/** 设备画面的播放：播放成功后可接听，加载中不可接听，失败时关掉接听与麦克风 */
class TalkPlayCallback(private val fragment: LCMediaVideoTalkFragment) : FrameCallbackBase() {
    override fun onPlayLoading(winId: Int) {
        fragment.disableAnswerFromOutside()
    }

    override fun onPlaySuccess(winId: Int) {
        fragment.onPlaySuccess()
    }

    override fun onPlayFailed(winId: Int, code: Int, info: String?) {
        // The failure code and info are logged and answering is disabled; winId is not used.
        BackgroundTask.logger().info("play failed: $code $info")
        fragment.disableAnswerControls()
    }
}

/** 挂断时告知设备（CallDevAction）的结果，只记日志 */
class HangUpServiceCallback : FailureInterceptor<Void>() {
    override fun onFailure(result: com.lc.stl.http.HttpResponse<*>?): Boolean {
        BackgroundTask.logger().info("CallDevAction hang up failed: ${result?.code()}")
        return true
    }
}

/** 关闭通话页时告知设备（CallDevAction）的结果，只记日志 */
class FinishServiceCallback : FailureInterceptor<Void>() {
    override fun onFailure(result: com.lc.stl.http.HttpResponse<*>?): Boolean {
        BackgroundTask.logger().info("CallDevAction finish failed: ${result?.code()}")
        return true
    }
}

/** 通话页的 presenter（页面以属性名读取） */
internal val LCMediaVideoTalkFragment.presenter: DoorLockPresenter?
    get() = getPresenter()
