/*
 * Runs a fisheye camera preview screen whose content comes from two plugins, a play plugin and a
 * title plugin, held in an insertion-ordered map. When the intent carries a channel UUID,
 * beforeViewBind creates both plugins and wires each one's event callback to a dispatcher that
 * acts on the other. It then finds five containers and fills them through FishEyeViewProvider,
 * which asks the plugins for views. Lifecycle and configuration callbacks are passed on to every
 * plugin. Orientation changes switch which containers are visible, and sliding the side menu
 * resizes the play area. A bright-screen wake lock is held from onResume to onPause.
 */
package com.mm.lc.media.preview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.cache.ChannelCache
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.ui.LCActivity
import com.mm.lc.baseplaymodule.helper.ActivityOrientationHelper
import com.mm.lc.baseplaymodule.ui.PlayMenuLayout
import com.mm.lc.media.preview.plugin.fisheye.FishEyePageLifecycle
import com.mm.lc.media.preview.plugin.fisheye.FisheyeTopBarPlugin
import com.mm.lc.media.preview.plugin.fisheye.PlayPlugin
import screen.ScreenUtils
import task.keys.TaskKeys
import ui.ViewUtils
import view.factory.ViewFactory

class LCMediaFishEyePreviewActivity : LCActivity(), DefaultHardwareBackBtnHandler {

    private var titleContainer: ViewGroup? = null
    private var operaContainer: ViewGroup? = null
    private var playContainer: ViewGroup? = null
    private var landscapeContainer: ViewGroup? = null
    /**
     * Side panel that receives the play plugin's footer view; its slide listener in afterViewBind
     * resizes the play container.
     */
    private var menuLayout: PlayMenuLayout? = null
    /**
     * Reads the plugin map at call time, so it returns only null views when no plugins were
     * registered and the containers stay empty.
     */
    private val viewProvider: ViewFactory = FishEyeViewProvider()
    /**
     * Non-null only between onResume and onPause.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    fun getHelper(): ActivityOrientationHelper = helperLazy.value
    /**
     * Built on first use, with a Handler tied to the calling thread's looper.
     */
    private val helperLazy = lazy { ActivityOrientationHelper(this, Handler()) }

    /**
     * Insertion order puts the play plugin ahead of the title plugin in every forwarding loop; the
     * map stays empty when the intent has no CHANNEL_UUID, so those loops do nothing.
     */
    private val plugins = linkedMapOf<String, FishEyePageLifecycle>()
    fun getMenuLayout(): PlayMenuLayout? {
        return this.menuLayout
    }

    fun closeMenu() {
        menuLayout?.close()

    }

    /**
     * Slides the landscape menu (the voice change panel) out, or back in when it is open.
     */
    fun toggleVoiceChangeMenu() {
        // A null menu counts as closed, and the showMenu call below then does nothing.
        if (menuLayout?.isOpen() == true) {
            closeMenu()
            return
        }
        menuLayout?.showMenu()
    }

    /** The resolution popup opens over the play area. */
    fun clarityAnchorView(): View = playContainer ?: getRootView()

    fun getPlayContainer(): ViewGroup? {
        return playContainer
    }

    /**
     * Only event 2 is handled, and it clears the play plugin's "more" selection; the safe cast
     * ignores a missing plugin or one of another type.
     */
    private fun dispatchPlayEvent(event: Int) {
        when (event) {
            2 -> {
                (plugins["PLAY_PLUGIN_TYPE"] as? PlayPlugin)?.setMoreSelected(false)
            }
        }
    }

    /**
     * Event 0 shows the top bar and event 1 hides it; other values are ignored.
     */
    private fun dispatchTitleEvent(event: Int) {
        when (event) {
            0 -> {
                (plugins["TITLE_PLUGIN_TYPE"] as? FisheyeTopBarPlugin)?.setShown(true)
            }

            1 -> {
                (plugins["TITLE_PLUGIN_TYPE"] as? FisheyeTopBarPlugin)?.setShown(false)
            }
        }
    }


    override fun getRootView(): View {
        return findViewById<View>(R.id.fish_activity_root_layout)
    }


    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Plugins are bound after the base class, and before the menu listener is attached.
        plugins.values.forEach {
            it.afterViewBind(rootView, savedInstanceState)
        }
        menuLayout?.setMenuListener(object :
            PlayMenuLayout.SlideListener {

            override fun onSlideChanged(rightMargin: Int, isOut: Boolean) {
                // Runs the resize on the UI thread after the current slide callback returns,
                // reading the container and menu again at that point.
                getPlayContainer()?.post {
                    val playLayoutParams = getPlayContainer()?.layoutParams;
                    val landspaceBusViewGroup: PlayMenuLayout? = getMenuLayout()
                    TaskKeys.mediaKey.log("onSlideChanged landSpaceBusViewGroup.width:${landspaceBusViewGroup?.width} rightMargin:${rightMargin}")
                    // Screen width taken up by the menu. Example: a 2400px screen with an 800px
                    // menu at rightMargin 0 gives 800, so playWidth is 1600 and playHeight is 900.
                    // At rightMargin -800 it gives 0, so playWidth is 2400 and the 1350 height is
                    // capped to a 1080px screen.
                    val rightDistance = rightMargin + (getMenuLayout()!!.width)
                    var playWidth = (resources.displayMetrics.widthPixels).toDouble()

                    if (playWidth > (resources.displayMetrics.widthPixels - rightDistance)) {
                        playWidth = (resources.displayMetrics.widthPixels - rightDistance).toDouble()
                    }
                    // Uses a 16:9 height; when the height is capped, the width is not reduced, so
                    // the ratio is not kept.
                    var playHeight = playWidth * 9.0 / 16.0
                    if (playHeight > resources.displayMetrics.heightPixels) {
                        playHeight = resources.displayMetrics.heightPixels.toDouble()
                    }
                    TaskKeys.mediaKey.log("onSlideChanged playWidth:${playWidth} playHeight:${playHeight} rightDistance:${rightDistance}")
                    playLayoutParams?.width = (playWidth).toInt()
                    playLayoutParams?.height = (playHeight).toInt()
                    getPlayContainer()?.layoutParams = playLayoutParams
                }
            }
        })
    }


    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        intent?.getStringExtra("CHANNEL_UUID")?.let { uuid ->
            val channel = ChannelCache.getChannel(uuid)
            // Events from the play plugin drive the title bar, title bar events drive playback.
            plugins["PLAY_PLUGIN_TYPE"] = PlayPlugin(this, channel, getHelper()) { event ->
                dispatchTitleEvent(event)
            }
            plugins["TITLE_PLUGIN_TYPE"] = FisheyeTopBarPlugin(this, channel) { event ->
                dispatchPlayEvent(event)
            }
        }
        rootView?.let {
            val inflater = LayoutInflater.from(context)
            titleContainer = it.findViewById(R.id.fisheye_title_container)
            operaContainer = it.findViewById(R.id.fisheye_opera_container)
            playContainer = it.findViewById(R.id.play_containor)
            landscapeContainer = it.findViewById(R.id.landscape_containor)
            menuLayout = it.findViewById(R.id.landscape_bussness_containor)
            // Each container receives a view only when its plugin returns one.
            viewProvider.createHeaderView(inflater, titleContainer)?.let { itemView ->
                titleContainer?.addView(itemView)
            }
            viewProvider.createOverlayView(inflater, operaContainer)?.let { itemView ->
                operaContainer?.addView(itemView)
            }
            viewProvider.createPrimaryView(inflater, playContainer)?.let { itemView ->
                playContainer?.addView(itemView)
            }
            viewProvider.createSecondaryView(inflater, landscapeContainer)?.let { itemView ->
                landscapeContainer?.addView(itemView)
            }
            viewProvider.createFooterView(inflater, menuLayout)?.let { itemView ->
                menuLayout?.addView(itemView)
            }

        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.biz_media_fisheye_activity_layout
    }

    /**
     * React Native's default back action goes straight to the framework, skipping the
     * landscape-to-portrait step in onBackPressed.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait and clears the helper's user lock instead of
        // leaving the screen.
        if (getHelper().isLandscape()){
            getHelper().setUserLocked(false)
            getHelper().requestPortrait()
            return;
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // An open menu is moved off-screen with a -320dp end margin and marked closed, so the
            // next landscape entry starts with it shut.
            if (menuLayout?.isOpen() == true) {
                val params=menuLayout?.layoutParams as? ConstraintLayout.LayoutParams
                params?.marginEnd = ScreenUtils.dpToPx(-320.0f)
                menuLayout?.layoutParams = params
                menuLayout?.setOpen(false)
            }

            ScreenUtils.enterPortrait(getActivity())
            titleContainer?.let {
                ViewUtils.setVisible(it, true)
            }
            operaContainer?.let {
                ViewUtils.setVisible(it, true)
            }
            landscapeContainer?.let {
                ViewUtils.setVisible(it, false)
            }
            // Returns the play container to full parent size, undoing any size set by the slide
            // listener.
            val layoutParams = playContainer?.layoutParams
            layoutParams?.let {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            playContainer?.layoutParams = layoutParams
        } else {
            ScreenUtils.enterLandscape(getActivity())
            titleContainer?.let {
                ViewUtils.setVisible(it, false)
            }
            operaContainer?.let {
                ViewUtils.setVisible(it, false)
            }
            landscapeContainer?.let {
                ViewUtils.setVisible(it, true)
            }
        }
        // Plugins see the change only after the containers have been updated.
        plugins.values.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getHelper().updateSystemRotation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Plugins are torn down after the base class, and the menu is released last.
        plugins.values.forEach {
            it.onDestroy()
        }
        menuLayout?.release()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so rotation is observed only while the activity
        // is resumed.
        getHelper().unregisterRotationObserver()
        wakeLock?.release()
        // Cleared so the next onResume creates a fresh lock.
        wakeLock = null
        plugins.values.forEach {
            it.onPause()
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onResume() {
        super.onResume()
        getHelper().registerRotationObserver()
        // If the power service cannot be obtained, the lock stays null and acquire is skipped. The
        // lock keeps the screen bright with no timeout until onPause, and ON_AFTER_RELEASE resets
        // the user-activity timer when it is released.
        wakeLock =
            (getActivity()?.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        or PowerManager.ON_AFTER_RELEASE, "LCMediaFishEyePreviewActivity"
            )
        wakeLock?.acquire()
        plugins.values.forEach {
            it.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        plugins.values.forEach {
            it.onStop()
        }
    }


    /**
     * An inner class so it can read the activity's plugin map.
     */
    inner class FishEyeViewProvider : ViewFactory {

        override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return plugins["PLAY_PLUGIN_TYPE"]?.createPrimaryView(inflater, container)
        }

        override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return plugins["PLAY_PLUGIN_TYPE"]?.createSecondaryView(inflater, container)
        }

        override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return plugins["TITLE_PLUGIN_TYPE"]?.createHeaderView(inflater, container)
        }

        override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return plugins["PLAY_PLUGIN_TYPE"]?.createFooterView(inflater, container)
        }

        override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return plugins["PLAY_PLUGIN_TYPE"]?.createOverlayView(inflater, container)
        }
    }
}
