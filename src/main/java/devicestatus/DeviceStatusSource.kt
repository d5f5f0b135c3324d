/*
 * Read-only view of one status entry: an enabled flag, a count, a title and a subtitle.
 */
package devicestatus

interface DeviceStatusSource {
    val isEnabled: Boolean
    val count: Int
    val title: String
    val subtitle: String
}
