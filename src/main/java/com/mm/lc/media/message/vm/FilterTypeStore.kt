package com.mm.lc.media.message.vm

/**
 * The message list's current filter type (the tab: latest, AI or risk), shared by every message
 * view model of the process; empty until a tab or a search sets it.
 */
object FilterTypeStore {
    @Volatile
    private var filterType: String = ""

    fun saveFilterType(type: String) {
        filterType = type
    }

    fun getFilterType(): String = filterType
}
