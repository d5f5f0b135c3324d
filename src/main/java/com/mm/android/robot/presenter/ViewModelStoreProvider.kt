/*
 * Returns the host activity's ViewModelStore on each call. It throws if the presenter has no
 * activity at that point.
 */
package com.mm.android.robot.presenter

import functions.Action
import androidx.lifecycle.ViewModelStore
import com.mm.android.sweeper.base.base.SweeperBasePresenter

class ViewModelStoreProvider(private val host: SweeperBasePresenter<*>) :
    Action<ViewModelStore> {
    override fun invoke(): ViewModelStore{
        return host.getActivity()!!.getComponentActivity()
            .viewModelStore
    }
}
