/*
 * Data holder for a nullable skipUrl, a showKey and a MediaChannel; its toString labels them
 * APNProtocol.
 */
package app.protocol.apn

import app.media.MediaChannel

/**
 * Apn协议
 */
data class ApnProtocol(
    val skipUrl: String?,
    val showKey: String,
    val mediaChannel: MediaChannel
) {
    override fun toString(): String {
        return "APNProtocol(skipUrl=$skipUrl, showKey=$showKey, mediaChannel=$mediaChannel)"
    }
}
