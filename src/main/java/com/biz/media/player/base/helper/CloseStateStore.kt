/*
 * Keeps a boolean close flag per sign key in a map, reading keys never set as false.
 */
package com.biz.media.player.base.helper

import ext.orFalse

class CloseStateStore {
    private val closeStates = HashMap<String, Boolean>()

    fun isClose(signKey: String): Boolean {
        return closeStates[signKey].orFalse()
    }

    fun setClose(signKey: String, isClose: Boolean) {
        closeStates[signKey] = isClose
    }

    /**
     * Alias of isClose; setClosed likewise just forwards to setClose.
     */
    fun isClosed(signKey: String): Boolean = isClose(signKey)

    fun setClosed(signKey: String, isClosed: Boolean) = setClose(signKey, isClosed)
}
