package com.mm.android.sweeper.base.base

import com.lc.base.BaseActivity

/**
 * Sweeper activity base: the loading, toasts and lifecycle scope that the sweeper's requests run in
 * (see submitInActivity).
 */
abstract class SweeperBaseActivity<T> : BaseActivity<T>()
