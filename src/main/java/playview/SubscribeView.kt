/*
 * View contract that shows a subscribe tip and subscribed state.
 */
package playview

import mvp.IntentPresenter

interface SubscribeView : IntentPresenter {
    fun showSubscribeTip()
    fun setSubscribed(isSubscribe: Boolean)
}
