package com.mm.android.sweeper.base.base

import androidx.activity.ComponentActivity
import com.lc.base.BaseActivity

/**
 * Sweeper activity base: the loading, toasts and lifecycle scope that the sweeper's requests run in
 * (see submitInActivity).
 */
abstract class SweeperBaseActivity<T> : BaseActivity<T>() {
    /** The activity itself, as the view model providers take it. */
    fun getComponentActivity(): ComponentActivity = this

    /** The owner of the view models the activity's presenters share. */
    fun getViewModelOwner(): ComponentActivity = this
}
