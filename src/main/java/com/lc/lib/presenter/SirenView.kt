/*
 * Callback contract through which the presenter drives loading, toasts, the notice dialog, and
 * siren and light state on screen; three default methods forward to other members.
 */
package com.lc.lib.presenter

/**
 * 视图回调
 */
interface SirenView {
    fun showToast(resId: Int)
    fun showUnsupportedError() = showNoticeDialog()
    fun showNoticeDialog()

    fun showLoading()
    fun hideLoading()

    // Siren 相关
    fun onSirenStateLoaded(info: SirenState?)
    /**
     * Each update method forwards its seconds unchanged, so implementers only have to supply the
     * plain callback.
     */
    fun updateSirenRemainTime(remainSeconds: Int) = onSirenRemainTimeFetched(remainSeconds)
    fun onSirenRemainTimeFetched(remainSec: Int)
    fun onSirenDisabled()

    // White Light 相关
    fun onWhiteLightStateLoaded(info: SirenState?)
    fun updateWhiteLightRemainTime(remainSeconds: Int) = onWhiteLightTick(remainSeconds)
    fun onWhiteLightTick(remainSec: Int)
    fun onSpotlightOn()
    fun onSpotlightStateChanged(isOpen: Boolean)
}
