package com.mm.lc.baseplaymodule.utils

import androidx.fragment.app.Fragment
import com.lc.btl.lf.base.LfActivity
import java.lang.ref.WeakReference

/**
 * Told when a play page's fragment or its activity goes, so that the guides shown over it are
 * dismissed.
 */
interface FragmentGuideListener {
    fun onFragment(fragment: WeakReference<Fragment>?)

    fun onActivity(activity: WeakReference<LfActivity>?)
}
