package iot.auth

import com.lc.media.components.source.RemoteSource

/**
 * Chooses which device id represents a remote source.
 */
object RemoteSourceHelper {
    @JvmStatic
    fun RemoteSource?.getRemoteDid(): String {
        return when {
            this == null -> {
                ""
            }
            // A source that is bound (bindState 1) and whose bindDid differs from did reports
            // bindDid. Otherwise it reports its own did.
            this.bindDeviceInfo.bindState == 1 && this.did != this.bindDeviceInfo.bindDid -> {
                this.bindDeviceInfo.bindDid
            }
            else -> this.did
        }
    }
}
