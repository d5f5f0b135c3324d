package com.mm.android.iot_play_module.event

import event.BaseEvent

/** A channel's play settings changed (TLS, or the channel was dropped to be loaded again). */
data class UpdateMediaChannelEvent(
    val did: String,
    val cid: String,
    val pid: String,
    val isOnlyUi: Boolean
) : BaseEvent("updateMediaChannel")
