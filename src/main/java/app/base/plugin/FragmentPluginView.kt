package app.base.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.plugin.PluginRegistrar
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
    fun createFunctionView(inflater: LayoutInflater, root: ViewGroup?): View? = onCreateBottomView(inflater, root)

    // pro playback plugin
    /**
     * The professional page's other areas, each null unless the plugin fills it: the title (the
     * plugin's toolbar), the play area, the operation area (its control bar) and the function area
     * (its bottom bar), the landscape and mask layers.
     */
    fun createTitleView(inflater: LayoutInflater, root: ViewGroup?): View? = onCreateToolbarView(inflater, root)

    fun createPlayView(inflater: LayoutInflater, root: ViewGroup?): View? = onCreatePlayView(inflater, root)

    fun createOperationView(inflater: LayoutInflater, root: ViewGroup?): View? = onCreateControlView(inflater, root)

    fun createLandscapeView(inflater: LayoutInflater, root: ViewGroup?): View? = null

    fun createMaskView(inflater: LayoutInflater, root: ViewGroup?): View? = null

    fun onCreateToolbarView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun onCreateBottomView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    /** The page hands each plugin its activity's inflater once the page's views stand; a plugin with nothing to inflate then does nothing. */
    fun onInflaterReady(inflater: LayoutInflater, container: ViewGroup?) {}

    /** The listener this plugin gives the page's other plugins: the plugin itself. */
    fun getPluginListener(): FragmentPluginView? = this

    /**
     * Another plugin's listener handed over by the page: a registrar takes a plugin as it takes any
     * plugin; the page's own listeners (listener.PlaybackPipListener) go to the plugins that tell them.
     */
    fun addPluginListener(listener: Any?) {
        if (listener is FragmentPluginView && this is PluginRegistrar) {
            register(listener)
        }
    }
}
