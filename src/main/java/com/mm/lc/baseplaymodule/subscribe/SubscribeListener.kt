package com.mm.lc.baseplaymodule.subscribe

/**
 * A play page subscribed to device pushes, asked how it shows its channel: several views of one
 * multi-camera channel, and whether it can switch between them.
 */
interface SubscribeListener {
    fun isMultiViewMode(): Boolean

    fun isSupportSwitch(): Boolean
}
