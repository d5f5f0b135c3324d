/*
 * Receives the outcome of PlayNetworkHelper.checkNetwork; with no network it gets onNoNetwork and
 * then onNetworkError.
 */
package com.mm.lc.baseplaymodule.helper

/**
 * 播放前网络检查的回调：Wi-Fi、移动网络、无网络，以及移动网络确认框的显示、继续与取消。
 */
interface NetworkCheckCallback {
    fun onContinuePlay()

    fun onCancel()

    fun onNetworkError()

    fun onDialogShow()

    fun onWifi()

    fun onNoNetwork()

    fun onMobileNetwork()
}
