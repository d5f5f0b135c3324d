package base

import android.content.res.Configuration
import android.view.View
import com.mm.lc.baseplaymodule.helper.DelayedAction

/**
 * A view holder of the play pages' tool bars and panels. A holder hands its view under either
 * name, view or rootView, overriding one. The companion keeps how long a tool bar stays up
 * before it hides itself (milliseconds), which the app's config sets at start.
 */
abstract class BaseDialogView {
    open val rootView: View
        get() = view

    open val view: View
        get() = rootView

    open fun onConfigurationChanged(newConfig: Configuration?) {
    }

    /** The holder's named delayed actions (e.g. "RefreshFloatToolBar"), put in by the holder itself. */
    private val delayedActions = HashMap<String, Any>()

    fun getDelayedActions(): MutableMap<String, Any> = delayedActions

    /** The named delayed actions, under the name the live holders use. */
    val timers: MutableMap<String, Any>
        get() = delayedActions

    /**
     * Told when a holder's floating tool bar shows or hides.
     */
    interface FloatToolBarCallback {
        /** The tool bar shows or hides: the one member a listener (the live page's) writes. */
        fun onToolsVisibleChanged(isVisible: Boolean)

        fun onFloatToolBarVisibilityChanged(showFloat: Boolean) = onToolsVisibleChanged(showFloat)

        /** The same change, under the name the record holders call. */
        fun setVisible(visible: Boolean) = onFloatToolBarVisibilityChanged(visible)

        /** The same change, under the name the fisheye play layout calls. */
        fun onToolbarVisibilityChanged(visible: Boolean) = onFloatToolBarVisibilityChanged(visible)

        /** The same change, under the name the live holders call. */
        fun onToolBarVisibilityChanged(visible: Boolean) = onFloatToolBarVisibilityChanged(visible)
    }

    private var toolsVisibleChangeListener: FloatToolBarCallback? = null

    /** The page's listener of this holder's tool bar. */
    fun setToolsVisibleChangeListener(listener: FloatToolBarCallback?) {
        toolsVisibleChangeListener = listener
    }

    /** The callback told of the floating tool bar: the page's listener, unless a holder overrides this. */
    open fun getFloatToolBarCallback(): FloatToolBarCallback? = toolsVisibleChangeListener

    /** The tool bar's callback, under the name the fisheye play layout calls. */
    fun getToolbarListener(): FloatToolBarCallback? = getFloatToolBarCallback()

    /** The tool bar's callback, under the name the live holders read. */
    @get:JvmName("floatToolBarCallbackValue")
    val floatToolBarCallback: FloatToolBarCallback?
        get() = getFloatToolBarCallback()

    /** The holder is let go: its delayed actions stop for good. */
    open fun release() {
        delayedActions.values.forEach { (it as? DelayedAction)?.release() }
    }

    /** release under the name the message holders override. */
    open fun onRelease() {
        release()
    }

    /** release under the name the record bus holder overrides. */
    open fun onDestroy() {
        release()
    }

    /**
     * The holder's view was tapped to show its tools: the floating tool bar shows again and hides
     * itself after the delay (the "RefreshFloatToolBar" action the holder put in).
     */
    open fun onVisibilityChanged() {
        (delayedActions["RefreshFloatToolBar"] as? DelayedAction)?.start()
    }

    companion object {
        private var dismissTime = DelayedAction.DEFAULT_DELAY

        @JvmStatic
        fun setDismissTime(time: Long) {
            dismissTime = time
        }

        @JvmStatic
        fun defaultHideDelay(): Long = dismissTime
    }
}
