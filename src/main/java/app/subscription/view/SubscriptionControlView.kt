package app.subscription.view

import mvp.BasePresenter2

/**
 * 控制 View
 * 通知和自动续费控制
 */
interface SubscriptionControlView : BasePresenter2 {

    fun refreshUi()
    /**
     * Each setter takes the new on or off state for its control.
     */
    fun setVisible(enable: Boolean)
    fun setAutoRenew(enable: Boolean)

    fun setNotificationEnabled(enable: Boolean)
}
