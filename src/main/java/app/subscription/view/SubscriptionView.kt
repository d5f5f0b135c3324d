/*
 * Screen callbacks for subscription details: show the info or the renewal, set the subscribed and
 * trial flags, and open a page from rnUrl.
 */
package app.subscription.view

import com.lc.lib.entity.SubscriptionInfo
import mvp.BaseCallback

/**
 * 订阅详情
 */
interface SubscriptionView : BaseCallback {

    fun showSubscription(subscriptionInfo: SubscriptionInfo)
    fun setSubscribed(enable: Boolean)
    fun setTrialEnabled(enable: Boolean)

    fun showRenewal(subscriptionInfo: SubscriptionInfo)

    fun openRnPage(rnUrl: String)
}
