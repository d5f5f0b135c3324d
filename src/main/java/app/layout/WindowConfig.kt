package app.layout

/**
 * The default windowRadio of 0.5625 equals 9/16.
 */
data class WindowConfig(val windowRadio: Double = 0.5625, @set:JvmName("assignOrder") var order: Int = 0, val stdVideoOrder: Boolean = false) {

    /** The window's place in the channel's display order. */
    fun setOrder(order: Int) {
        this.order = order
    }

    /** The window's lens cannot be steered (PTZ off for it). */
    var ptzDisabled: Boolean = false

    fun isPtzDisabled(): Boolean = ptzDisabled

    override fun toString(): String {
        return "LCWindowConfig(windowRadio=$windowRadio, order=$order, stdVideoOrder=$stdVideoOrder)"
    }

}
