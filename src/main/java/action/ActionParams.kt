package action

import mergers.KeyedMerger

/**
 * A parameter handed along with a dispatched action: its key and the value it supplies for it.
 */
class ActionParams : KeyedMerger<Any?> {
    private var key = ""
    private var value: Any? = null

    fun put(key: String, value: Any?): ActionParams {
        this.key = key
        this.value = value
        return this
    }

    override fun getKey(): String = key

    override fun merge(value: Any?): Any? = this.value

    override fun isBound(): Boolean = false
}
