package com.mm.lc.baseplaymodule.subscribe

/**
 * The device property the playback page follows: the order its channels are shown in
 * (cm_chnDisplayOrder), applied to the playing sources when it changes.
 */
class DeviceSubscriber : PropertyKey("cm_chnDisplayOrder")
