/*
 * Relays the observer's talk start and sound level to overridable hooks once the base handling has
 * run, and gives pages no-op defaults.
 */
package mediakit

import app.talk2.TalkObserver
import status.StatusProvider

/**
 * 专业播放页的对讲回调：在对讲观察者（TalkObserver）之上，对讲开启（加载中）交给 onTalkBegin，
 * 对讲音量交给 onTalkVolume；页面还可答复是否在对讲、当前对讲对象，并收下对讲请求 id。
 */
open class TalkCallbackBase : TalkObserver() {

    override fun onTalkStart() {
        super.onTalkStart()
        onTalkBegin()
    }

    override fun onSaveSoundDb(soundDb: Int) {
        super.onSaveSoundDb(soundDb)
        onTalkVolume(soundDb)
    }

    open fun onTalkBegin() {}

    open fun onTalkVolume(soundDb: Int) {}

    /**
     * By default a page reports no talk in progress and, below, no talk target, until it overrides
     * these.
     */
    open fun isTalking(): Boolean = false

    open fun onRequestId(requestId: String) {}

    open fun getCurrentTalkTarget(): StatusProvider? = null
}
