/*
 * Resolves the ring service from the router by this interface's class, anew on every get() call.
 */
package service

import router.Router

/**
 * 来电铃声服务（由通话模块注册）：实况开始播放或失败时停止响铃。没有注册时为 null。
 */
interface RingServiceProvider : O.d_2 {
    fun stopRing()

    companion object {
        @JvmStatic
        fun get(): RingServiceProvider? = Router.getInstance().navigation(RingServiceProvider::class.java)
    }
}
