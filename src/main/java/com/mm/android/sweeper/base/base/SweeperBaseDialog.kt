package com.mm.android.sweeper.base.base

import android.app.Dialog
import com.lc.base.BaseActivity

/**
 * Sweeper dialog base: a dialog over a sweeper page, whose activity shows the loading of the
 * dialog's requests (see submitInDialog).
 */
abstract class SweeperBaseDialog(val activity: BaseActivity<*>) : Dialog(activity)
