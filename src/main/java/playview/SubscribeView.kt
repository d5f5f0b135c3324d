package playview

import mvp.BasePresenter2

interface SubscribeView : BasePresenter2 {
    fun showSubscribeTip()
    /**
     * Passes the current subscription state; true means subscribed.
     */
    fun setSubscribed(isSubscribe: Boolean)
}
