/*
 * Six display states of the message list; one applies at once.
 */
package com.mm.lc.media.message.state

/**
 * 消息列表的显示状态。
 */
enum class MsgListState {
    Loading,
    NORMAL,
    Empty,
    Error,
    NO_PERMISSION,
    NVR_NO_BIND
}
