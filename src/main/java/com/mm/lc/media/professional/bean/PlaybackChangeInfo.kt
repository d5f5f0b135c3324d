/*
 * Wraps one immutable type string, which getType reads back unchanged.
 */
package com.mm.lc.media.professional.bean

/**
 * 切换到回放时通知观察者的信息，type 如 PLAYBACK_RECORD_TYPE
 */
class PlaybackChangeInfo(private val type: String) {
    fun getType(): String = type
}
