/*
 * Static wrappers over LoadingDialogHelper, callable from Java; show is a shorter alias of
 * showProgressDialog.
 */
package uikit

import android.app.Activity
import loading.LoadingDialogHelper

/**
 * 页面上的等待框：显示在给定的页面上，由同一页面关掉。
 */
object ProgressDialogUtils {

    @JvmStatic
    fun showProgressDialog(activity: Activity?) {
        LoadingDialogHelper.showLoading(activity)
    }

    @JvmStatic
    fun dismissProgressDialog(activity: Activity?) {
        // A null activity is passed through unchanged.
        LoadingDialogHelper.dismiss(activity)
    }

    // motion area pages
    @JvmStatic
    fun show(activity: Activity?) = showProgressDialog(activity)
}
