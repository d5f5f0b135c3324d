// Stand-in for the maker's common SDK ability config (not served): the network SDK's switches (IPv6, cloud play
// connection type, canary value) are set, then applied together by commitConfig; called members only.
package com.iotcom.commonsdk.ability

object AbilityManager {
    private val pending = HashMap<String, Int>()
    private val committed = HashMap<String, Int>()

    @JvmStatic
    fun forceV6(enable: Int) {
        synchronized(this) { pending["forceV6"] = enable }
    }

    @JvmStatic
    fun configCloudplayConntype(connType: Int) {
        synchronized(this) { pending["cloudplayConntype"] = connType }
    }

    @JvmStatic
    fun configCanaryValue(value: Int) {
        synchronized(this) { pending["canaryValue"] = value }
    }

    /** Applies the switches set since the last commit. */
    @JvmStatic
    fun commitConfig() {
        synchronized(this) {
            committed.putAll(pending)
            pending.clear()
        }
    }

}
