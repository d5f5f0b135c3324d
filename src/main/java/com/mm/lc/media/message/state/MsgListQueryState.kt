/*
 * Lets a query's result handler choose between refreshing and filling data.
 */
package com.mm.lc.media.message.state

/**
 * 一次消息查询的结果来自前台（用户触发、需刷新列表）还是后台（补全数据）。
 */
enum class MsgListQueryState {
    Foreground,
    Background
}
