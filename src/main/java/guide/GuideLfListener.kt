package guide

import com.lc.btl.lf.base.LfActivity
import com.lc.btl.lf.base.LfFragment
import java.lang.ref.WeakReference

/**
 * Told when a page (an LfFragment or an LfActivity) is left, so that the guides shown over it are
 * dismissed.
 */
interface GuideLfListener {
    fun onFragment(fragment: WeakReference<LfFragment>?)

    fun onActivity(activity: WeakReference<LfActivity>?)
}
