/*
 * Registers and unregisters home listeners in a thread-safe list.
 */
package dispatch

import app.home3.HomeListener
import app.home3.HomeListenerHost
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 首页设备缓存的监听者：各页面登记自己，以便设备缓存变化时得知。同一监听者只登记一次。
 */
object HomeDeviceCache : HomeListenerHost {
    private val listeners = CopyOnWriteArrayList<HomeListener>()

    /**
     * addIfAbsent keeps a listener added twice to one entry and answers false the second time.
     */
    override fun addListener(listener: HomeListener): Boolean = listeners.addIfAbsent(listener)

    override fun removeListener(listener: HomeListener): Boolean = listeners.remove(listener)
}
