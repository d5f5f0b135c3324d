/*
 * One shared instance with no state of its own; each busy check asks the media call API afresh.
 */
package callstate

import app.callapi.MediaCallApi

/**
 * 手机一端的通话状态：正在视频通话（呼叫页）时线路占用，实况对讲不能全双工，也不显示对讲中。
 */
class TalkStateHolder private constructor() {

    fun isBusy(): Boolean = MediaCallApi.getInstance().isInCall()

    companion object {
        private val INSTANCE = TalkStateHolder()

        @JvmStatic
        fun getInstance(): TalkStateHolder = INSTANCE
    }
}
