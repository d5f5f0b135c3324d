package app.base.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Observer

/**
 * A plugin can supply a view for each region of a fragment layout. BaseFragmentPlugin returns null
 * for every region, so subclasses override only the regions they fill.
 */
interface FragmentPluginView : PluginLifecycle, View.OnClickListener {
    fun createContentView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createTopView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createLeftView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createRightView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createBottomView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createOverlayView(inflater: LayoutInflater, root: ViewGroup?): View?
    fun createSubViews(inflater: LayoutInflater, root: ViewGroup?): Array<View>?

    fun onBackPressed(): Boolean
    fun getObserver(): Observer?
    fun setObserver(observer: Observer?)
    /**
     * BaseFragmentPlugin defaults this to 9/16 = 0.5625.
     */
    fun getAspectRatio(): Double
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)

    /** The professional page creates each plugin with its arguments before building its views. */
    fun onCreate(savedInstanceState: Bundle?, arguments: Bundle?) = initPlugin(savedInstanceState, arguments)

    /** The page's function area; a plugin without one gives null. */
    fun createFunctionView(inflater: LayoutInflater, root: ViewGroup?): View? = null
}
