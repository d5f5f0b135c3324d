/*
 * Looks up the host activity's default ViewModel factory each time it is invoked. The presenter
 * must have an attached activity at that moment, because a null activity throws at the !! check.
 */
package com.mm.android.robot.presenter

import functions.Action
import androidx.lifecycle.ViewModelProvider
import com.mm.android.sweeper.base.base.SweeperBasePresenter

class ViewModelFactoryProvider(private val host: SweeperBasePresenter<*>) :
    Action<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return host.getActivity()!!.getComponentActivity()
            .defaultViewModelProviderFactory
    }
}
