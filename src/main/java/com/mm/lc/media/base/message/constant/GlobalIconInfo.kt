/*
 * Groups alarm icon positions as enum constants, each carrying its string key.
 */
package com.mm.lc.media.base.message.constant

class GlobalIconInfo {
    enum class AlarmIconPosition(var position: String) {
        MSG_ICON("msg_icon"), AlarmMsgUnselected("alarmMsgUnselected"), AlarmMsgSelected(
            "alarmMsgSelected"
        )
    }
}
