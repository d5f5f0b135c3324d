package mediakit

import android.util.SparseArray
import app.channel.cache.ChannelCache

/**
 * 按窗口记录实况播放的状态：分享受限、对讲中、重新播放中、需要密码。
 */
class PlayerKeyUtil {
    private class WindowState {
        var shareLimited = false
        var talking = false
        var restarting = false
        var needPassword = false
    }

    private val states = SparseArray<WindowState>()

    private fun stateOf(winId: Int): WindowState =
        states.get(winId) ?: WindowState().also { states.put(winId, it) }

    /** 窗口的通道仍在缓存中（分享未被收回）时才能播放；没有通道（空 UUID）不能播放 */
    fun canPlay(winId: Int, channelUuid: String): Boolean =
        channelUuid.isNotEmpty() && ChannelCache.getChannel(channelUuid) != null

    fun setShareLimited(winId: Int, limited: Boolean) {
        stateOf(winId).shareLimited = limited
    }

    fun isTalking(winId: Int): Boolean = states.get(winId)?.talking ?: false

    fun setTalking(winId: Int, talking: Boolean) {
        stateOf(winId).talking = talking
    }

    fun setRestarting(winId: Int, restarting: Boolean) {
        stateOf(winId).restarting = restarting
    }

    fun setNeedPassword(winId: Int, needPassword: Boolean) {
        stateOf(winId).needPassword = needPassword
    }
}
