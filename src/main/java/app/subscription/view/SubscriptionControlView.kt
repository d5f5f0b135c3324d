/*
 * IntentPresenter callbacks that refresh the UI and toggle visibility, auto-renew and notification
 * switches.
 */
package app.subscription.view

import mvp.IntentPresenter

/**
 * 控制 View
 * 通知和自动续费控制
 */
interface SubscriptionControlView : IntentPresenter {

    fun refreshUi()
    fun setVisible(enable: Boolean)
    fun setAutoRenew(enable: Boolean)

    fun setNotificationEnabled(enable: Boolean)
}
