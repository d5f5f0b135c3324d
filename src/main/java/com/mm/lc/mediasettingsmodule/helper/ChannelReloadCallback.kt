package com.mm.lc.mediasettingsmodule.helper

/** Told when a channel a settings page asked to reload has been read again. */
interface ChannelReloadCallback {
    fun onSuccess()
}
