/*
 * Base fragment for sweeper screens that reads product and device ids from its arguments and
 * resolves the sweeper type from the product id. It forwards loading indicators to a host activity
 * that implements BaseCallback. It stays registered on the default EventBus from onCreate to
 * onDestroy.
 */
package com.mm.android.sweeper.base.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.lc.base.BaseFragment
import com.mm.android.sweeper.base.constant.SweeperType
import common.SweeperTypeResolver
import mvp.BaseCallback
import mvp.IntentPresenter
import org.greenrobot.eventbus.EventBus

/**
 * <p>
 *  Sweeper fragment基类
 */
abstract class SweeperBaseFragment<P : IntentPresenter?> : BaseFragment<P>() {
    /**
     * Set only in initParams, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mSweeperType: SweeperType

    protected lateinit var mPid: String
    protected lateinit var mDid: String


    override fun beforeViewBind(view: View?) {
        super.beforeViewBind(view)
        view?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun showLoading() {
        // If the host does not implement BaseCallback, no loading indicator is shown and the call
        // does nothing.
        if (activity is BaseCallback) {
            (activity as BaseCallback).showLoading()
        }
    }

    override fun dismissLoading() {
        if (activity is BaseCallback) {
            (activity as BaseCallback).dismissLoading()
        }
    }

    override fun initParams(arguments: Bundle?) {
        super.initParams(arguments)
        // A missing bundle or key gives an empty id, and that empty id is still passed to the
        // resolver below.
        mPid = arguments?.getString("product_id") ?: ""
        mDid = arguments?.getString("device_id") ?: ""
        mSweeperType = SweeperTypeResolver.getSweeperType(mPid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects a second registration of the same subscriber, so this check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
