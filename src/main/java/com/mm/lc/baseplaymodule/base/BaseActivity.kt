/*
 * Base activity that creates its presenter in onCreate, attaches itself as the view, and in
 * onDestroy detaches and then destroys the presenter. Each resume records a weak reference to this
 * activity in PlayPageTracker.
 */
package com.mm.lc.baseplaymodule.base

import android.os.Bundle
import com.lc.btl.lf.base.LfActivity
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.utils.PlayPageTracker
import java.lang.ref.WeakReference

abstract class BaseActivity<out V : PlayView, out P: BasePresenter<V>> : LfActivity(), PlayView {

     lateinit var presenter : @UnsafeVariance P
     abstract fun createPresenter() : @UnsafeVariance P

    override fun onCreate(arg0: Bundle?) {
        super.onCreate(arg0)
        presenter = createPresenter()
        // The unchecked cast holds only if the subclass itself implements V.
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenter.destroy()
    }

    override fun onResume() {
        super.onResume()
        // 回到前面
        PlayPageTracker.getInstance().addActivity(WeakReference(this))
    }
}
