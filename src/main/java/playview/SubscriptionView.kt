/*
 * Shows a possibly null subscription info, or an empty state.
 */
package playview

import com.lc.lib.entity.SubscriptionInfo
import mvp.BaseCallback

interface SubscriptionView : BaseCallback {
    fun showSubscriptionInfo(subscriptionInfo: SubscriptionInfo?)
    fun showSubscriptionEmpty()
}
