package com.mm.android.sweeper.base.base

import mvp.BaseCallback

/**
 * Sweeper presenter base: holds its page and finds the sweeper activity that its requests run in
 * (see submitInHost).
 */
abstract class SweeperBasePresenter<V : BaseCallback>(protected val view: V) {
    /**
     * Null when the page's context is not a sweeper activity.
     */
    fun getHostActivity(): SweeperBaseActivity<*>? = view.getContext() as? SweeperBaseActivity<*>

    fun getActivity(): SweeperBaseActivity<*>? = getHostActivity()
}

/**
 * The sweeper code also names its presenter base PlayNetworkCallback.
 */
typealias PlayNetworkCallback<V> = SweeperBasePresenter<V>
