/*
 * Carries the access signKey that a play source obtained; key returns it unchanged.
 */
package app.player.event

/**
 * 播放源取得访问 signKey
 */
class AccessKeyEvent(val signKey: String) {
    val key: String
        get() = signKey
}
