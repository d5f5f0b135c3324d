package com.mm.lc.baseplaymodule.helper

/**
 * 播放前网络检查的结果：Wi-Fi、移动网络或无网络，三者只回调其一。
 */
interface PlayNetworkCallback {
    fun onWifi() = onNetworkAvailable()

    fun onMobile() = onMobileNetwork()

    fun onOffline() = onNoNetwork()

    /** The same three results under the picture settings page's names. */
    fun onNetworkAvailable() {}

    fun onMobileNetwork() = onMobileAllowed()

    fun onNoNetwork() {}

    fun onDialogShow() = onConfirmDialogShown()

    fun onDialogDismiss() {}

    /** Steps of a confirmation before playing over mobile data, for a check that asks one (checkBeforePlay asks none). */
    fun onConfirmDialogShown() {}

    fun onPlayConfirmed() {}

    fun onPlayCancelled() {}

    fun onIgnored() {}

    /** The video call page's names: mobile data may be used, the user cancelled, the dialog closed or the user went on. */
    fun onMobileAllowed() {}

    fun onCancel() {}

    fun onDismiss() {}

    fun onContinue() {}
}
