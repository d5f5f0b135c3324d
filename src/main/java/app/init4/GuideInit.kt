/*
 * Registers two guide listeners at init: one for LfFragment pages with GuideRegistry and one for
 * plain Fragments with PlayGuideRegistry. Both pass activities straight to
 * GuideManager.dismissActivityGuide. Fragment guides are dismissed through View.post, only once
 * the fragment's view exists.
 */
package app.init4

import android.app.Application
import androidx.fragment.app.Fragment
import com.lc.btl.lf.base.LfActivity
import com.lc.btl.lf.base.LfFragment
import app.init4.AppBaseInit
import com.mm.android.ims.guide.GuideManager
import java.lang.ref.WeakReference
import guide.GuideLfListener
import guide.GuideRegistry
import com.mm.lc.baseplaymodule.utils.FragmentGuideListener
import com.mm.lc.baseplaymodule.utils.PlayGuideRegistry

class GuideInit : AppBaseInit() {
    override fun doInit(application: Application, period: Int): Boolean {
        GuideRegistry.register(GuideLfCallback())
        PlayGuideRegistry.register(GuideFragmentCallback())
        return super.doInit(application, period)
    }


    class GuideLfCallback : GuideLfListener {
        override fun onFragment(fragment: WeakReference<LfFragment>?) {
            // Nothing happens if the reference is null or cleared, or if the fragment has no view
            // yet.
            if (fragment?.get()?.fragment?.view != null) {
                // Posting to the view runs the dismissal on the UI thread after its pending work,
                // and the weak reference is passed on rather than the fragment itself.
                fragment.get()?.fragment?.view?.post {
                    dismissLfFragmentGuide(fragment)
                }
            }
        }

        override fun onActivity(activity: WeakReference<LfActivity>?) {
            GuideManager.getInstance().dismissActivityGuide(activity)
        }

        private fun dismissLfFragmentGuide(fragment: WeakReference<LfFragment>?) {
            GuideManager.getInstance().dismissLfFragment(fragment)
        }
    }

    class GuideFragmentCallback : FragmentGuideListener {
        override fun onFragment(fragment: WeakReference<Fragment>?) {
            // Follows the same rule as the LfFragment case: there must be a live view before the
            // dismissal is posted to it.
            if (fragment?.get()?.view != null) {
                fragment.get()?.view?.post {
                    dismissFragmentGuide(fragment)
                }
            }
        }

        override fun onActivity(activity: WeakReference<LfActivity>?) {
            GuideManager.getInstance().dismissActivityGuide(activity)
        }

        private fun dismissFragmentGuide(fragment: WeakReference<Fragment>?) {
            GuideManager.getInstance().dismissFragment(fragment)
        }
    }
}
