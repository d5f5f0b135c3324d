package com.lc.lib.iot.manager

/** How long the last load of the standard (device) and the platform (cloud) thing models took, in ms. */
class ThingLoadTracker private constructor() {
    private var stdThingLoadCost = 0L
    private var platformThingLoadCost = 0L

    fun setStdThingLoadCost(cost: Long) {
        stdThingLoadCost = cost
    }

    fun setPlatformThingLoadCost(cost: Long) {
        platformThingLoadCost = cost
    }

    fun getStdThingLoadCost(): Long = stdThingLoadCost

    fun getPlatformThingLoadCost(): Long = platformThingLoadCost

    companion object {
        private val instance = ThingLoadTracker()

        @JvmStatic
        fun getInstance(): ThingLoadTracker = instance
    }
}
