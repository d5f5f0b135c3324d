package com.mm.lc.baseplaymodule.helper

/**
 * The answer of the network check before a record plays: Wi-Fi, mobile network, no network, or
 * the user's answer to the mobile network prompt.
 */
interface PlaybackPlayerCallback {
    fun onWifiConnected()

    fun onCancel()

    fun onNoNetwork()

    fun onDialogShow()

    fun onConfirm()

    fun onDialogDismiss()

    fun onMobileNetwork()
}
