/*
 * Maps group IDs to their play dispatches in a concurrent map; registering a group again replaces
 * its dispatch, and getDispatch answers null for an unregistered group.
 */
package dispatcher

import com.lc.lib.dispatch.HomePlayDispatch
import java.util.concurrent.ConcurrentHashMap

/**
 * 各分组（按分组 ID）的卡片内播放调度：分组页登记自己的调度，卡片按分组取来播放；
 * 没有登记的分组不在卡片内播放。
 */
class DispatchManager {
    private val dispatches: MutableMap<Long, HomePlayDispatch> = ConcurrentHashMap()

    fun register(groupId: Long, dispatch: HomePlayDispatch) {
        dispatches[groupId] = dispatch
    }

    fun getDispatch(groupId: Long): HomePlayDispatch? = dispatches[groupId]

    companion object {
        @JvmStatic
        val instance = DispatchManager()
    }
}
