package com.media.lcmediauicomponent.bus_package

/** The record page controller's business bus; the controller only holds one. */
class EventBus {
    /** The fish-eye mode the bus's records play in (0: the picture as recorded). */
    private var mode: Int = 0

    fun getMode(): Int = mode
}
