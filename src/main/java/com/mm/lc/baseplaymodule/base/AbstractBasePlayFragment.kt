/*
 * Base fragment for play pages that keeps the screen lit and follows system rotation while
 * resumed. A lazily built orientation helper reads rotation in onAttach. onResume registers its
 * rotation observer and acquires a bright-screen wake lock, and onPause undoes both, so the two
 * calls stay paired. Two loading indicators exist: the shared LoadingDialogHelper dialog and a
 * lazily created ProgressDialog owned by this fragment.
 */
package com.mm.lc.baseplaymodule.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.PowerManager
import com.lc.base.ui.LCFragment
import com.mm.lc.baseplaymodule.R
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import loading.LoadingDialogHelper

abstract class AbstractBasePlayFragment : LCFragment(){

    /**
     * Held only between onResume and onPause; it stays null when paused or when the activity
     * offers no PowerManager.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    val helper: FragmentOrientationHelper by lazy {
        createHelper(this)
    }

    /**
     * Built on first use, with the fragment's activity at that moment as its context.
     */
    private val progressDialog by lazy { createProgressDialog(this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        helper.updateSystemRotation()
    }

    @Override
    override fun onPause() {
        super.onPause()
        helper.unregisterRotationObserver()
        // Clearing the field after release makes a repeated onPause a no-op instead of releasing
        // the same lock twice.
        wakeLock?.release()
        wakeLock = null
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    override fun onResume() {
        super.onResume()

        helper.registerRotationObserver()

        wakeLock = (activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                        PowerManager.ON_AFTER_RELEASE, "BasePlayFragment")
        wakeLock?.acquire()
    }

    fun dismissProgress() {
        LoadingDialogHelper.dismiss()
    }

    /**
     * Ignores layoutId and only shows the shared loading dialog when attached to an activity.
     */
    open fun setLayout(layoutId: Int) {
        activity?.let {
            LoadingDialogHelper.show(it)
        }
    }

    // motion area pages
    /** The page's window helper: it follows the phone's rotation from start until stop. */
    fun getWindowHelper(): FragmentOrientationHelper = helper

    fun getOrientationController(): FragmentOrientationHelper = helper

    fun showProgressDialog() {
        progressDialog.show()
    }

    fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    fun setProgressDialogCancelable(flag: Boolean) {
        progressDialog.setCancelable(flag)
    }

    companion object {

        private fun createHelper(fragment: AbstractBasePlayFragment) = FragmentOrientationHelper(
                fragment,
                Handler()
        )

        private fun createProgressDialog(fragment: AbstractBasePlayFragment) = ProgressDialog(
                fragment.activity,
                R.style.mobile_common_custom_dialog
        )
    }
}
