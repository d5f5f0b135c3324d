/*
 * Base class for plugins that run on a host fragment. It holds the fragment and an optional
 * orientation helper, and it gives empty or null defaults for most FragmentPluginView and
 * PluginLifecycle hooks. Loading-dialog and toast calls go through the fragment's activity.
 * initPlugin stores the arguments, builds the presenter through the subclass's createPresenter and
 * attaches it with the plugin as its view. onDestroy later destroys the presenter and onDetach
 * detaches it, so initPlugin must run before anything uses the presenter. The same fragment,
 * arguments and gone state are also exposed under separate JVM names for Java callers.
 */
package app.base.plugin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import loading.LoadingDialogHelper
import toast.ToastUtils
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Observer

/**
 * The fragment getter is renamed fragmentValue on the JVM because the explicit getFragment() below
 * would otherwise clash with it. The property getter for flipScreenHelper clashes with
 * getFlipScreenHelper() in the same way, so that function is renamed instead.
 */
abstract class BaseFragmentPlugin<V : PlayView?, P : BasePresenter<V>?>(@get:JvmName("fragmentValue") val fragment: Fragment, open val flipScreenHelper: FragmentOrientationHelper? = null) : FragmentPluginView, PlayView {
    /**
     * This stays null until initPlugin runs, and it also stays null if createPresenter returns
     * null. The private setter leaves initPlugin as the only writer.
     */
    var presenter: P? = null
        private set

    /** The page the plugin is on (Java callers and the plugins' own calls). */
    fun getFragment(): Fragment = fragment
    /**
     * This is null before initPlugin runs and whenever the page passes no bundle.
     */
    var arguments: Bundle? = null
        private set

    /**
     * 创建presenter
     */
    abstract fun createPresenter(): P

    /** The page (fragment) the plugin sits on. */
    fun getHostFragment(): Fragment = fragment

    /**
     * Dismisses the loading dialog; layoutId is not used.
     */
    override fun setLayout(layoutId: Int) {
        // When the fragment has no activity, this does nothing.
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            LoadingDialogHelper.dismiss(activity)
        }
    }

    /**
     * Returning null means the plugin adds no view for this area. Subclasses override only the
     * areas they fill.
     */
    override fun createContentView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createTopView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createLeftView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createRightView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createBottomView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createOverlayView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createSubViews(inflater: LayoutInflater, root: ViewGroup?): Array<View>? {
        return null
    }

    /**
     * Returning false reports the back press as not handled by this plugin.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {}

    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        // The arguments are stored before createPresenter runs, so a subclass can read them while
        // it builds its presenter.
        this.arguments = arguments
        presenter = createPresenter()
        // When createPresenter gives null, nothing is attached, and onDestroy and onDetach skip
        // the presenter too.
        if (presenter != null) {
            presenter!!.attach(this as V)
        }
    }

    /**
     * Landscape counts as true if either the current configuration says landscape or the activity
     * has requested landscape or reverse landscape. For example, a portrait configuration with a
     * requested SCREEN_ORIENTATION_REVERSE_LANDSCAPE returns true. With no activity, both values
     * are null and the result is false.
     */
    fun isLandscape(): Boolean {
        val conf: Configuration? = fragment.activity?.resources?.configuration
        if (conf?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true
        }
        val requestedOrientation: Int? = fragment.activity?.requestedOrientation
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }

    /**
     * A fragment with no activity is not added, so it counts as gone here too.
     */
    val isActivityGone: Boolean
        get() = fragment.activity?.isDestroyed == true || fragment.activity?.isFinishing == true || !fragment.isAdded()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * The toast is skipped when no activity is present. Any exception the toast throws is printed
     * and swallowed.
     */
    open fun showMessage(message: String) {
        if (fragment.activity != null) {
            try {
                ToastUtils.showText(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroyView() {}

    /**
     * The dialog is shown without an activity, but it is dismissed with the fragment's activity.
     */
    override fun showProgressDialog() {
        LoadingDialogHelper.show()
    }

    /** The plugin pages' loading dialog is never cancelable; the flag is not used. */
    override fun setProgressDialogCancelable(flag: Boolean) {}

    override fun dismissProgressDialog() {
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            LoadingDialogHelper.dismiss(activity)
        }
    }

    override fun showToast(content: String) {
        if (fragment.activity != null) {
            try {
                ToastUtils.showText(content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Like the text version, but this one takes a string resource id.
     */
    override fun showToast(resId: Int) {
        if (fragment.activity != null) {
            try {
                ToastUtils.showTextRes(resId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(p: View?) {
        // Each click is reported to the analytics SDK. Subclasses that override onClick lose this
        // unless they call super.
        SensorsDataAutoTrackHelper.trackViewOnClick(p)
    }

    /**
     * The presenter is destroyed, but the field still keeps it afterwards.
     */
    override fun onDestroy() {
        if (presenter != null) {
            presenter!!.destroy()
        }
    }

    override fun onDetach() {
        if (presenter != null) {
            presenter!!.detach()
        }
    }

    override fun onAttach(context: Context?) {}
    override fun setObserver(observer: Observer?) {}
    /**
     * Returns 0.5625.
     */
    override fun getAspectRatio(): Double {
        return 9.0 / 16.0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    // live preview plugin
    /** The page's orientation helper, as the panorama panel pauses and resumes rotation through it. */
    @JvmName("flipScreenHelperOf")
    fun getFlipScreenHelper(): FragmentOrientationHelper? = flipScreenHelper

    // professional service plugin
    /** The page, the plugin's arguments and isActivityGone, as the service plugin calls them. */
    val mFragment: Fragment
        get() = fragment

    /**
     * Renamed on the JVM so it does not clash with the getter of the arguments property.
     */
    @JvmName("argumentsOf")
    fun getArguments(): Bundle? = arguments

    /**
     * Renamed on the JVM so it does not clash with the getter of the isActivityGone property,
     * which has the same name.
     */
    @JvmName("activityGone")
    fun isActivityGone(): Boolean = isActivityGone
}
