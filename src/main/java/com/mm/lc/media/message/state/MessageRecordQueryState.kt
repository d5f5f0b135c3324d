/*
 * Outcomes and display states of a message-record query.
 */
package com.mm.lc.media.message.state

enum class MessageRecordQueryState{
    Loading,
    NoMessageDetail, GotoDetail,GotoPlay,NoPermission,
    NoRecord, DisplayListCoverStatus
}
