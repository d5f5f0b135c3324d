/*
 * Keeps the last play state a plugin set through PlayNetworkCallback. It starts empty.
 */
package live

import player.PlayNetworkCallback

/**
 * 直播状态通知：预览页交给状态栏和消息插件，事件名由伴生对象给出；插件设下的播放状态（如离开页面）保存在这里
 */
class LiveStatusNotifier : PlayNetworkCallback {

    private var state = ""

    override fun setState(state: String) {
        this.state = state
    }

    fun getState(): String = state

    /**
     * Gives the refresh event name.
     */
    companion object {
        /** 刷新预览状态 */
        fun refreshEvent(): String = "refresh"
    }
}
