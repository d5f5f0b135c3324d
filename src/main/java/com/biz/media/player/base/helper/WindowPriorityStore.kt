package com.biz.media.player.base.helper

/**
 * The window a multi-lens channel shows big, one per channel uuid (0, the main window, until
 * one is saved).
 */
class WindowPriorityStore {
    private val priorities = HashMap<String, Int>()

    fun save(channelUuid: String, winId: Int) {
        priorities[channelUuid] = winId
    }

    fun get(channelUuid: String): Int = priorities[channelUuid] ?: 0
}
