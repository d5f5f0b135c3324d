package guide

import com.lc.btl.lf.base.LfActivity
import com.lc.btl.lf.base.LfFragment
import java.lang.ref.WeakReference

/**
 * Where the app registers, at start, who dismisses the guides of a page that is left; the Lf pages
 * tell it when they pause.
 */
object GuideRegistry {
    private var listener: GuideLfListener? = null

    @JvmStatic
    fun register(listener: GuideLfListener) {
        this.listener = listener
    }

    @JvmStatic
    fun onFragmentLeft(fragment: LfFragment) {
        listener?.onFragment(WeakReference(fragment))
    }

    @JvmStatic
    fun onActivityLeft(activity: LfActivity) {
        listener?.onActivity(WeakReference(activity))
    }
}
