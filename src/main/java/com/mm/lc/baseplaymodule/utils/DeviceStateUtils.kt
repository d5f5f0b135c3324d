package com.mm.lc.baseplaymodule.utils

import app.media.DeviceChannel

/**
 * The live pages' device states, kept per device while the app runs: whether a device is a low
 * power one (it can sleep, "Dormant" in its abilities).
 */
object DeviceStateUtils {
    private val lowPower = HashMap<String, Boolean>()

    @JvmStatic
    fun isLowPowerDevice(channel: DeviceChannel?): Boolean {
        channel ?: return false
        return lowPower.getOrPut(channel.deviceId) { channel.deviceRefSet.isDormant() }
    }

    /** Forgets the kept states (a device was deleted). */
    @JvmStatic
    fun clearCache() {
        lowPower.clear()
    }
}
