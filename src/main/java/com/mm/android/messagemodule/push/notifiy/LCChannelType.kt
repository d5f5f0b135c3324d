/*
 * Lists three notification channels, each pairing a notification id with a channel id, a display
 * name and a sound path. soundString is the only mutable property.
 */
package com.mm.android.messagemodule.push.notifiy

enum class LCChannelType(val notifyId: Int, val channelId: String, val channelName: String, var soundString: String) {
    MSG_RING_CHANNEL(2001, "ims_msg_ring_channel_id", "RingPush", "raw/vto"),
    MSG_SOS_CHANNEL(3001, "ims_msg_sos_ring_channel_id", "SosRingPush", "raw/sos"),
    MSG_NORMAL_CHANNEL(4001, "msg_channel_id", "Push", ""),
}
