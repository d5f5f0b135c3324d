package com.mm.android.iotdeviceadd.helper

/**
 * Define for link states.
 */
enum class LinkState(val state: Int) {
    /**
     * Each constant carries a fixed integer code in state, from 0 to 2.
     */
    NOT_CONNECTED(0), NOT_NETWORK_CONNECTED(1), CONNECTED(2)
}
