/*
 * Callbacks LCPreviewMessageView sends for header, search-bar and message-row clicks.
 */
package com.mm.lc.media.preview.ui.message

import com.lc.message.bean.UniAlarmMessageInfo

interface MessageClickHost {
    fun onHeaderClick()

    fun onSearchBarTouched(needShowKeyboard: Boolean)

    fun onMessageClick(item: UniAlarmMessageInfo)
}
