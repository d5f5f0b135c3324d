/*
 * Keeps the play start/stop callbacks and a list of live controls, seeded with a PtzComponent and
 * a ZoomController, that every lookup method searches by type through find; register appends more
 * controls.
 */
package playcontrol

import component.PtzComponent
import controlcallback.ControlCallbacks

/**
 * 持有播放开始/停止的回调，设置前不回调；并持有实况的控制组件（云台、变倍），按类型查找。
 */
class ControlManager {
    private var callbacks: ControlCallbacks? = null
    private val components: MutableList<Any> = mutableListOf(PtzComponent(), zl.ZoomController())

    /**
     * Returns the first control that is an instance of clazz, so asking for a supertype gets the
     * earliest matching entry; null when none matches.
     */
    fun <T> find(clazz: Class<T>): T? = components.firstOrNull { clazz.isInstance(it) }?.let { clazz.cast(it) }

    fun <T> getComponent(clazz: Class<T>): T? = find(clazz)

    fun setCallbacks(callbacks: ControlCallbacks?) {
        this.callbacks = callbacks
    }

    // live preview plugin
    fun <T> findManager(clazz: Class<T>): T? = find(clazz)

    fun <T> getController(clazz: Class<T>): T? = find(clazz)

    // live preview fragment
    fun <T> get(clazz: Class<T>): T? = find(clazz)

    /** Another control (the talk) joins the ones looked up by type. */
    fun register(component: Any) {
        // contains compares with equals, so an equal control is not added twice.
        if (!components.contains(component)) components.add(component)
    }
}
