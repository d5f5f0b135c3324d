// Stand-in for the maker's MQTT client SDK (the device message broker is an outside service, not served): no broker connection is ever opened, so no host is connected.
package mqtt

object MqttStatus {
    private val connectedHosts = HashSet<String>()

    /** Whether any broker connection is up. */
    @JvmStatic
    fun isConnected(): Boolean = connectedHosts.isNotEmpty()

    /** Whether the connection to the given broker host is up. */
    @JvmStatic
    fun isHostConnected(host: String?): Boolean = host != null && connectedHosts.contains(host)
}

/** The same connection state under the name the live view's waiter uses. */
typealias MqttConnection = MqttStatus
