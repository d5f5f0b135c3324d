package com.mm.lc.baseplaymodule.base_presenter

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * Contract a presenter drives for layout, the progress dialog and toasts.
 */
interface PlayView {

    fun setLayout(@LayoutRes layoutId: Int)

    fun showProgressDialog()

    /** The progress dialog with the given layout; by default the plain one. */
    fun showProgressDialog(@LayoutRes layoutId: Int) = showProgressDialog()

    fun dismissProgressDialog()

    fun setProgressDialogCancelable(flag: Boolean)

    fun showToast(@StringRes resId: Int)

    fun showToast(content: String)

}
