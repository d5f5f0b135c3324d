/*
 * Runs a media preview page built from five plugins: live preview, playback, functions, service
 * and a bottom tab bar. The plugins are kept in an ordered map, and the fragment passes each
 * lifecycle, configuration, back-press and activity-result callback to them in insertion order.
 * bindView lets every plugin add views to the fragment's containers, then links the plugins to
 * each other through their listeners. Layout state is a PlayModeManager (an enabled flag and a
 * mode number) shared with two of the plugins, plus the current channel's multi-view count.
 * Orientation, picture-in-picture and full-screen changes all recompute the player and
 * function-area heights from the screen width and the aspect ratio, animate the change and
 * re-anchor the status bar.
 */
package com.mm.lc.media.professional.fragment

import preview.PreviewManager as AlarmCleaner
import analytics.AnalyticsTracker
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import playplugin.BusCallback
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.cache.ChannelCache
import channel.MediaChannel
import com.media.lcmediauicomponent.bus_package.BusController
import com.mm.lc.baseplaymodule.base.AbstractBasePlayFragment
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.BottomBusNavFragment as BottomBusNavPlugin
import com.mm.lc.media.professional.plugin.FunctionPlugin
import com.mm.lc.media.professional.plugin.LivePreviewPlugin
import com.mm.lc.media.professional.plugin.PlaybackPlugin
import com.mm.lc.media.professional.plugin.report.AndroidTIOUIData
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder
import com.mm.lc.media.professional.utils.AnimationFactory
import com.mm.lc.media.professional.utils.ContainerChangeHelper
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PipStatusHelper
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import com.sensorsdata.analytics.android.sdk.plugin.registerLCSAPlugin
import com.sensorsdata.analytics.android.sdk.plugin.unregisterLCSAPlugin
import config.AppConfigHolder
import appcontext.AppContextHolder
import event.BaseEvent
import app.plugin.PluginLookup
import app.plugin.PluginRegistrar
import listener.LivePlaybackListener
import listener.PlaybackPipListener
import log.MediaLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.popup2.PagePopController
import app.base.plugin.FragmentPluginView
import app.api.AppApi
import app.alarm5.MediaRecordUtils
import screen.ScreenUtils
import vas2.AddServiceFragment as ServicePlugin
import views.gone
import views.setMargin
import views.visible
import views.visibleIf

/**
 * Also implements PluginLookup, so plugins can look each other up with the same string keys used
 * in the plugins map.
 */
@SensorsDataTrackAppViewScreen
class LCMediaLivePreviewFragment : AbstractBasePlayFragment(), PluginLookup {

    /**
     * All of these are lateinit and assigned in bindView, so reading one before bindView has run
     * throws. functionShowViewGroup is the area below the player, and the layout code keeps
     * recomputing its height.
     */
    private lateinit var functionShowViewGroup: ViewGroup
    private lateinit var functionOperationViewGroup: ViewGroup
    private lateinit var functionViewGroup: ViewGroup
    private lateinit var rootViewGroup: ViewGroup
    private lateinit var playViewGroup: ViewGroup
    private lateinit var titleViewGroup: ViewGroup
    /**
     * Passed to AnimationFactory, and used as the view that statusLayout sits above when the
     * window mode is neither 1 nor 2.
     */
    private lateinit var zoomRefview: View
    private lateinit var maskLayout: ViewGroup
    private lateinit var landscapeContainor: ViewGroup
    private lateinit var serviceTab: ViewGroup
    private lateinit var popupLayout: ViewGroup
    private lateinit var statusLayout: ViewGroup
    /**
     * Attached to busPackage in bindView. heightListener moves its top margin, and
     * onConfigurationChanged resets that margin to 10dp.
     */
    private lateinit var tvRecording: TextView
    private lateinit var playViewGroupMask: ViewGroup
    /**
     * bindView fills this with "record_package" mapped to busPackage. afterViewBind hands the same
     * map to the live preview plugin (setExtras) and the playback plugin (setBusPackages).
     */
    private var extras: MutableMap<String, Any> = mutableMapOf()
    /**
     * Read only in onPictureInPictureModeChanged, where on the matched device brand it forces
     * isPipMode to true. onResume clears it.
     */
    private var pipRestorePending = false
    /**
     * Set from the picture-in-picture callback and reset to false in onResume. While true,
     * portrait layout hides the function area, title, popup and landscape container.
     */
    private var isPipMode = false
    private val guideManager = GuideManager()
    /**
     * The same instance is passed to the live preview and playback plugins, so its enabled flag
     * and mode number are shared layout state for the whole page.
     */
    private val playerHelper by lazy { PlayModeManager() }
    private val mediaPresenter by lazy { PlayViewLayoutController() }
    val busPackage by lazy { BusController() }
    private val layoutHelper by lazy { ContainerChangeHelper() }
    /**
     * A LinkedHashMap keeps insertion order: LivePreview, Playback, Functions, Service,
     * Navigation. Every forEach below, including view creation and therefore the order of child
     * views, follows that order.
     */
    private val plugins = LinkedHashMap<String, FragmentPluginView>()
    /**
     * Set when the activity is created in landscape. The first later switch to portrait then runs
     * a full postLayoutUpdate instead of postReLayout.
     */
    private var landscapeRestorePending = false

    /**
     * Lazy because it reads navItems, which is declared below. The first access happens in init,
     * after every property initializer above init has run. The cast works because both branches of
     * navItems build an ArrayList.
     */
    private val navPlugin: BottomBusNavPlugin by lazy {
        BottomBusNavPlugin(this, helper).apply {
            this.navItems = this@LCMediaLivePreviewFragment.navItems as ArrayList<BottomBusNavHolder.NavItem>
        }
    }

    /**
     * Four tabs with indices 0 to 3: live, messages, recordings and service. The two branches
     * differ only in three label strings. setChannel drops the fourth tab when the channel has no
     * service support.
     */
    private val navItems: List<BottomBusNavHolder.NavItem> = if (PipUtils.isOverseas()) {
        arrayListOf(
            BottomBusNavHolder.NavItem(
                0, R.drawable.live_tabicon_live,
                R.string.play_tab_live, R.id.play_navgate_bottom_live
            ),
            BottomBusNavHolder.NavItem(
                1, R.drawable.live_tabicon_message,
                R.string.play_tab_alerts, R.id.play_navgate_bottom_message
            ),
            BottomBusNavHolder.NavItem(
                2, R.drawable.live_tabicon_recordlist,
                R.string.play_tab_recordings, R.id.play_navgate_bottom_record
            ),
            BottomBusNavHolder.NavItem(
                3, R.drawable.live_tabicon_value,
                R.string.common_services, R.id.play_navgate_bottom_service
            )
        )
    } else {
        arrayListOf(
            BottomBusNavHolder.NavItem(
                0, R.drawable.live_tabicon_live,
                R.string.play_tab_live, R.id.play_navgate_bottom_live
            ),
            BottomBusNavHolder.NavItem(
                1, R.drawable.live_tabicon_message,
                R.string.play_tab_message, R.id.play_navgate_bottom_message
            ),
            BottomBusNavHolder.NavItem(
                2, R.drawable.live_tabicon_recordlist,
                R.string.play_tab_history, R.id.play_navgate_bottom_record
            ),
            BottomBusNavHolder.NavItem(
                3, R.drawable.live_tabicon_value,
                R.string.play_tab_vip, R.id.play_navgate_bottom_service
            )
        )
    }

    /**
     * Resize callback that sets the play container's width to each animated value.
     */
    private val widthListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            LoggerProvider.get().debug("LCMediaLivePreviewFragment,onAnimationUpdate value:$value")
            val layoutParams = playViewGroup.layoutParams
            layoutParams.width = value
            playViewGroup.layoutParams = layoutParams
        }
    }

    /**
     * Resize callback that keeps tvRecording vertically centred against the animated height by
     * offsetting its top margin.
     */
    private val heightListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            LoggerProvider.get().debug("LCMediaLivePreviewFragment,onAnimationUpdate value:$value")
            // Dividing by 2.0 keeps the fraction. For example, a 1080 px screen width and a value
            // of 601 give a top of 239.5, and the margin is 10dp plus 239.5, truncated to an int.
            val top = (ScreenUtils.getScreenWidth(requireActivity()) - value) / 2.toDouble()
            tvRecording.setMargin(0, (ScreenUtils.dp2px(10f) + top).toInt(), 0, 0)
        }
    }

    /**
     * Taken from the arguments in onCreate and replaced when a window is selected. Its multi-view
     * count, or 1 when it is null, chooses between the single-window and split sizing formulas
     * used throughout.
     */
    var mediaChannel: MediaChannel? = null

    /**
     * The "is_full" argument. onActivityCreated uses it to seed the initial enabled flag or mode.
     */
    private var isFullScreen = false

    /**
     * One PagePopController instance shared by the live preview, playback and service plugins.
     */
    private var sharedState = PagePopController()

    /**
     * Runs at construction, so plugin keys exist before any lifecycle callback. Later lookups that
     * cast by key depend on these exact strings and types.
     */
    init {
        plugins["LivePreview_TYPE"] =
            LivePreviewPlugin(
                this,
                helper,
                playerHelper,
                sharedState,
                mediaPresenter
            )
        (plugins["LivePreview_TYPE"] as LivePreviewPlugin).setGuideManager(guideManager)
        plugins["Playback_TYPE"] =
            PlaybackPlugin(this, helper, playerHelper, sharedState, mediaPresenter)
        plugins["Functions_Type"] = FunctionPlugin(this, helper)
        plugins["Service_TYPE"] = ServicePlugin(this, helper, sharedState)
        (plugins["Service_TYPE"] as ServicePlugin).setGuideManager(guideManager)
        // Forcing the lazy navPlugin here means it is built before onCreate passes it to
        // PluginRegistrar plugins.
        navPlugin.setAutoShow(false)
        plugins["Navgation_Type"] = navPlugin
    }

    private fun getPlayerHelperInstance(): PlayModeManager {
        return playerHelper
    }

    private fun getLayoutHelperInstance(): ContainerChangeHelper {
        return layoutHelper
    }

    private fun getMediaPresenterInstance(): PlayViewLayoutController {
        return mediaPresenter
    }

    /**
     * Looks plugins up by key, with no fallback. A key that was never put in the map gives null.
     */
    override fun findPlugin(key: String): FragmentPluginView? {
        return plugins[key]
    }

    /**
     * Forwards straight to ContainerChangeHelper. Null slots are passed through unchanged.
     */
    fun widthAndHeightListeners(
        widthListener: ContainerChangeHelper.SizeChangeListener? = null,
        heightListener: ContainerChangeHelper.SizeChangeListener? = null,
        drawerListener: ContainerChangeHelper.SizeChangeListener? = null
    ) {
        getLayoutHelperInstance().addListeners(widthListener, heightListener, drawerListener)
    }

    fun removeSizeListeners(
        widthListener: ContainerChangeHelper.SizeChangeListener? = null,
        heightListener: ContainerChangeHelper.SizeChangeListener? = null,
        drawerListener: ContainerChangeHelper.SizeChangeListener? = null
    ) {
        getLayoutHelperInstance().removeListeners(widthListener, heightListener, drawerListener)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.play_module_fragment_media_professional
    }

    /**
     * False when there is no playback plugin or when it is not showing playback.
     */
    fun isPlaybackActive(): Boolean {
        return (plugins["Playback_TYPE"] as? PlaybackPlugin)?.isPlaybackShowing() ?: false
    }

    /**
     * The last value given to updatePlaySource. onConfigurationChanged reads it to decide portrait
     * visibility.
     */
    private var hasPlayer = true

    /**
     * Records whether a player window exists. With no player, or in landscape, the function area
     * is hidden. Otherwise it is shown, but only when not in picture-in-picture.
     */
    private fun updatePlaySource(hasPlay: Boolean) {
        hasPlayer = hasPlay
        if (!hasPlay || helper.isLandscape()) {
            LoggerProvider.get().debug("updatePlaySource , gone")
            functionShowViewGroup.gone()
        } else {
            LoggerProvider.get().debug("updatePlaySource , isPipMode ==$isPipMode")
            if (!isPipMode) {
                functionShowViewGroup.visible()
            }
        }
    }

    /**
     * The live preview plugin's ratio, or 0.5625 if that plugin is missing. With that ratio, a
     * 1080 px wide window is 607.5 px tall.
     */
    private fun getAspectRatio(): Double {
        return plugins["LivePreview_TYPE"]?.getAspectRatio() ?: 0.5625
    }

    /**
     * Only a disabled helper with fewer than three views gets a 63dp top margin. Every other case,
     * including a one-view channel in the enabled state, gets 0.
     */
    private fun adjustPlayTopMargin() {
        if (!getPlayerHelperInstance().isEnabled()) {
            val max = mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1
            if (max < 3) {
                setPlayTopMargin(ScreenUtils.dp2px(63f).toInt())
                return
            }
        }
        setPlayTopMargin(ScreenUtils.dp2px(0f).toInt())
    }

    /**
     * Casts to ConstraintLayout.LayoutParams, so the play container must sit inside a
     * ConstraintLayout. Only the top margin is kept; the other margins are set to 0.
     */
    private fun setPlayTopMargin(top: Int) {
        val layoutParams = playViewGroup.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, top, 0, 0)
        playViewGroup.layoutParams = layoutParams
    }

    /**
     * Runs after the views are bound. Plugins receive onViewCreated before the extras map and the
     * presenter's views are handed over.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        LoggerProvider.get().debug("onViewCreated")
        // onInflaterReady is skipped when the fragment has no activity. onViewCreated is still
        // delivered.
        plugins.entries.forEach {
            it.value.onViewCreated(rootView, savedInstanceState)
            activity?.layoutInflater?.let { layoutInflater ->
                it.value.onInflaterReady(layoutInflater, null)
            }
        }
        (plugins["LivePreview_TYPE"] as? LivePreviewPlugin)?.setExtras(extras)
        (plugins["Playback_TYPE"] as? PlaybackPlugin)?.setBusPackages(extras)
        // Gives the layout controller the current channel, the function area and the mask over the
        // player. reset in onDestroy undoes this.
        getMediaPresenterInstance().bindViews(
            mediaChannel,
            rootView,
            functionShowViewGroup,
            playViewGroupMask
        )
    }

    // Landscape always reports mode 1; otherwise the play mode (split layouts) or a pip/port mode.
    fun getWindowRadioMode(): Int {
        // With three or more views the helper's mode is returned as is. With fewer views, mode 1
        // means enabled and mode 3 means disabled.
        val modeType = if ((mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1) > 2) {
            getPlayerHelperInstance().getMode()
        } else if (getPlayerHelperInstance().isEnabled()) {
            1
        } else {
            3
        }

        // Any null along the context → resources → configuration chain leaves orientation false,
        // so the mode computed above is returned. A value of 2 is
        // Configuration.ORIENTATION_LANDSCAPE.
        var orientation = false
        val activity = context
        if (activity != null) {
            val resources = activity.resources
            if (resources != null) {
                val configuration = resources.configuration
                if (configuration != null) {
                    orientation = configuration.orientation == 2
                }
            }
        }
        if (orientation) {
            return 1
        } else {
            return modeType
        }
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        // Sets the base page background. onConfigurationChanged applies it again when returning to
        // portrait without a custom background.
        rootView?.setBackgroundColor(ScreenUtils.getColor(R.color.c76))
    }

    /**
     * Looks up the containers and builds the plugin views in map order, then links the plugins.
     * Everything below runs even when rootView is null, in which case the lateinit reads throw.
     */
    override fun bindView(rootView: View?) {
        rootView?.let {
            functionShowViewGroup = it.findViewById(R.id.playback_layout)
            functionOperationViewGroup = it.findViewById(R.id.operator_containor)
            functionViewGroup = it.findViewById(R.id.playback_containor)
            rootViewGroup = it.findViewById(R.id.root_layout)
            playViewGroup = it.findViewById(R.id.play_containor)
            titleViewGroup = it.findViewById(R.id.title_container)
            zoomRefview = it.findViewById(R.id.zoom_refview)
            maskLayout = it.findViewById(R.id.mask_container)
            statusLayout = it.findViewById(R.id.status_layout)
            landscapeContainor = it.findViewById(R.id.landscape_containor)
            serviceTab = it.findViewById(R.id.service_tab)
            popupLayout = it.findViewById(R.id.popup_layout)
            tvRecording = it.findViewById(R.id.tv_recording)
            playViewGroupMask = it.findViewById(R.id.play_container_mask)

            // busPackage drives tvRecording and is also stored in extras, which is how the
            // playback plugin receives it later.
            val recordBus = busPackage
            recordBus.attach(tvRecording)
            extras["record_package"] = busPackage
            // Screen height minus 70dp and 44dp. For example, 2000 px at a density of 3 gives 2000
            // − 210 − 132 = 1658.
            MediaRecordUtils.setContentHeight(
                getFragment().resources.displayMetrics.heightPixels - ScreenUtils.dp2px(70f) - ScreenUtils.dp2px(44f)
            )
        }
        // The custom background is applied here only in portrait. Landscape switches to its own
        // background in onConfigurationChanged.
        if (AppConfigHolder.getInstance().isCustomBackground()) {
            if (!helper.isLandscape()) {
                rootViewGroup.setBackgroundColor(ScreenUtils.getColor(R.color.c43))
            }
        }
        val inflater = LayoutInflater.from(context)
        // Every plugin gets onCreateView with no container and the fragment arguments before any
        // plugin is asked for views.
        plugins.entries.forEach {
            it.value.onCreateView(inflater, null, arguments)
        }
        functionShowViewGroup.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Each plugin may return a view for each of six containers. Null means nothing is added.
        // Children land in map order, so LivePreview's views come before Playback's within a
        // container.
        plugins.entries.forEach {
            it.value.createTitleView(inflater, titleViewGroup)
                ?.let { title -> titleViewGroup.addView(title) }
            it.value.createPlayView(inflater, playViewGroup)
                ?.let { content -> playViewGroup.addView(content) }
            it.value.createOperationView(inflater, functionOperationViewGroup)
                ?.let { functionOperator ->
                    functionOperationViewGroup.addView(functionOperator)
                }
            it.value.createFunctionView(inflater, functionViewGroup)
                ?.let { function -> functionViewGroup.addView(function) }
            it.value.createLandscapeView(inflater, landscapeContainor)
                ?.let { landscape ->
                    landscapeContainor.addView(landscape)
                }

            it.value.createMaskView(inflater, maskLayout)?.let { mask ->
                maskLayout.addView(mask)
            }
        }
        (plugins["Service_TYPE"] as? ServicePlugin)?.let { servicePlugin ->
            servicePlugin.createServiceTab(inflater, serviceTab)?.let { tab ->
                serviceTab.addView(tab)
            }
        }
        // The bottom bar, one page a tab: the live tab's page, the playback plugin's message and
        // record pages, the service plugin's page; the bar goes in the function area.
        navPlugin.views.add(View(context))
        // Only plugins that implement BusCallback build bus views, and they build them into the
        // function area.
        plugins.values.forEach { (it as? BusCallback)?.onCreateBusView(inflater, functionViewGroup) }
        // The service plugin's top view is created, but only the nav plugin's returned view is
        // added to the function area here.
        plugins["Service_TYPE"]?.createTopView(inflater, functionViewGroup)
        navPlugin.createTopView(inflater, functionViewGroup).let { functionViewGroup.addView(it) }

        // Service tab style 2 lifts the service tab 64dp from the bottom. Other styles leave its
        // layout margin as it is.
        if (AppConfigHolder.getInstance().getServiceTabStyle() == 2) {
            (serviceTab.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                ScreenUtils.dp2px(64f).toInt()
        }

        // Each call registers the argument plugin's listener on the receiving plugin. When a key
        // is not in the map, the safe calls pass null or skip the call entirely.
        plugins["LivePreview_TYPE"]?.addPluginListener(
            plugins["Service_TYPE"]?.getPluginListener()
        )
        plugins["LivePreview_TYPE"]?.addPluginListener(
            plugins["Playback_TYPE"]?.getPluginListener()
        )
        plugins["Playback_TYPE"]?.addPluginListener(
            plugins["LivePreview_TYPE"]?.getPluginListener()
        )
        plugins["LivePreview_TYPE"]?.addPluginListener(
            plugins["SnapRecord_Type"]?.getPluginListener()
        )
        plugins["Playback_TYPE"]?.addPluginListener(
            plugins["SnapRecord_Type"]?.getPluginListener()
        )
        plugins["LivePreview_TYPE"]?.addPluginListener(
            plugins["Functions_Type"]?.getPluginListener()
        )
        plugins["Functions_Type"]?.addPluginListener(
            plugins["Playback_TYPE"]?.getPluginListener()
        )
        plugins["LivePreview_TYPE"]?.addPluginListener(
            plugins["Navgation_Type"]?.getPluginListener()
        )

        // A picture-in-picture change reported by playback resizes the page through
        // onScreenChange.
        plugins["Playback_TYPE"]?.addPluginListener(object : PlaybackPipListener() {
            override fun onScreenChange(isPip: Boolean, key: String) {
                super.onScreenChange(isPip, key)
                this@LCMediaLivePreviewFragment.onScreenChange(isPip, key)
            }
        })

        // Live preview events keep the page's channel, the nav bar's channel and the function
        // area's visibility in step with the selected window.
        plugins["LivePreview_TYPE"]?.addPluginListener(object : LivePlaybackListener() {
            // Switching windows replaces mediaChannel, so every later sizing call uses the new
            // channel's multi-view count.
            override fun onWindowSelected(signKey: String) {
                updatePlaySource(true)
                mediaChannel = ChannelCache.getChannel(signKey)
                getMediaPresenterInstance().updateMediaChannel(mediaChannel)
                mediaChannel?.let {
                    setChannel(it)
                }
            }

            // Unlike onWindowSelected, this refreshes only the nav bar and leaves mediaChannel and
            // the presenter unchanged.
            override fun onChannelPlay(signKey: String) {
                updatePlaySource(true)
                val curChannel = ChannelCache.getChannel(signKey)
                curChannel?.let {
                    setChannel(it)
                }
            }

            override fun onScreenChange(isPip: Boolean, key: String) {
                super.onScreenChange(isPip, key)
                this@LCMediaLivePreviewFragment.onScreenChange(isPip, key)
            }

            // With no window left, updatePlaySource(false) hides the function area, and hasPlayer
            // stays false until a window is selected or plays.
            override fun onWindowRemoved(winId: Int) {
                updatePlaySource(false)
            }
        })

        (plugins["LivePreview_TYPE"] as? LivePreviewPlugin)?.let {
            // Lets the live preview plugin ask whether the playback panel is open, without holding
            // a reference to that plugin.
            it.setPlaybackShowingChecker {
                (plugins["Playback_TYPE"] as? PlaybackPlugin)?.getPanel()?.isShowing() == true
            }
            it.setLandClickListener(object : LivePreviewPlugin.ItemClickListener() {
                override fun onLandWindowClick() {
                    LoggerProvider.get().debug(
                        "LCMediaLivePreviewFragment",
                        "onLandWindowClick"
                    )
                    (plugins["Playback_TYPE"] as? PlaybackPlugin)?.let { playbackPlugin ->
                        playbackPlugin.exitPlayback()
                        // Closes the panel first, then animates the player back over 300 ms. The
                        // bottom bar height is converted from dp to px.
                        playbackPlugin.getPanel()?.switchPanel(
                            false, true
                        )
                        // The false argument animates toward the closed layout, using the playback
                        // plugin's own mode and ratio rather than the page's.
                        getLayoutHelperInstance().startAnimator(
                            requireActivity(),
                            false,
                            ScreenUtils.dp2px(playbackPlugin.getBottomBarHeight().toFloat()).toInt(),
                            300L,
                            playbackPlugin.getWindowRadioMode(),
                            playbackPlugin.getAspectRatio()
                        )
                    }
                }

                override fun onLandPlaybackClick() {
                    LoggerProvider.get().debug(
                        "LCMediaLivePreviewFragment",
                        "onLandPlaybackClick"
                    )
                    (plugins["Playback_TYPE"] as? PlaybackPlugin)?.let { playback ->
                        playback.applyPlayType(true, PlaybackPlugin.PlayType.Live)
                        // The true argument animates toward the open layout, after playback has
                        // switched to the Live play type.
                        getLayoutHelperInstance().startAnimator(
                            requireActivity(),
                            true,
                            ScreenUtils.dp2px(playback.getBottomBarHeight().toFloat())
                                .toInt(),
                            300L,
                            playback.getWindowRadioMode(),
                            playback.getAspectRatio()
                        )
                    }
                }
            })
        }
        (plugins["Playback_TYPE"] as? PlaybackPlugin)?.setPanelListener(object : PlaybackPlugin.PanelListener() {
            // Closing the panel always animates, with the same parameters as onLandWindowClick.
            override fun onPanelClose() {
                (plugins["Playback_TYPE"] as? PlaybackPlugin)?.let { playback ->
                    playback.getPanel()?.switchPanel(
                        false, false
                    )
                    getLayoutHelperInstance().startAnimator(
                        requireActivity(),
                        false,
                        ScreenUtils.dp2px(playback.getBottomBarHeight().toFloat()).toInt(),
                        300L,
                        playback.getWindowRadioMode(),
                        playback.getAspectRatio()
                    )
                }
            }

            // Opening applies the requested play type; closing only switches the panel. isAnim
            // false changes state with no size animation.
            override fun onPanelToggle(playType: PlaybackPlugin.PlayType, isOpen: Boolean, isAnim: Boolean) {
                (plugins["Playback_TYPE"] as? PlaybackPlugin)?.let { playback ->
                    if (isOpen) {
                        playback.applyPlayType(true, playType)
                    } else {
                        playback.getPanel()?.switchPanel(false, false)
                    }
                    if (isAnim) {
                        getLayoutHelperInstance().startAnimator(
                            requireActivity(),
                            isOpen,
                            ScreenUtils.dp2px(playback.getBottomBarHeight().toFloat()).toInt(),
                            300L,
                            playback.getWindowRadioMode(),
                            playback.getAspectRatio()
                        )
                    }
                }
            }
        })

        // A tap on the player mask goes to the layout controller first and is then click-tracked.
        playViewGroupMask.setOnClickListener {
            getMediaPresenterInstance().onMaskClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The live preview plugin gets onExit after the base finish.
     */
    override fun finish() {
        super.finish()
        (plugins["LivePreview_TYPE"] as? LivePreviewPlugin)?.onExit()
    }

    /**
     * Registers page properties for analytics, evaluated from the current state. Missing channel
     * ids become empty strings.
     */
    fun registerPlugins() {
        registerLCSAPlugin(this) {
            put("pid", mediaChannel?.getProductId() ?: "")
            put("did", mediaChannel?.getDeviceId() ?: "")
            put("cid", mediaChannel?.getChannelId() ?: "")
            put("lp_mode", if (helper.isLandscape()) "landscape" else "portrait")
            // Index 0 maps to "real" and index 1 to "message". Index 2 adds a media type only for
            // cloud or local playback, and any other index adds none.
            when (navPlugin.selectedIndex) {
                0 -> put("media_type", "real")
                1 -> put("media_type", "message")
                2 -> {
                    // A hard cast, so this throws if the playback plugin is missing while tab 2 is
                    // selected.
                    val playbackType = (plugins["Playback_TYPE"] as PlaybackPlugin).getPlaybackType()
                    if (playbackType == "TYPE_CLOUD" || playbackType == "TYPE_LOCAL") {
                        val mediaType = if (playbackType == "TYPE_CLOUD") {
                            "cloud_record"
                        } else if (playbackType == "TYPE_LOCAL") {
                            "local_record"
                        } else {
                            ""
                        }
                        put("media_type", mediaType)
                    }
                }
            }
        }
    }

    /**
     * Sets the initial layout state once the activity exists. It turns on the orientation
     * listener, seeds the helper from isFullScreen, notifies the plugins, then lays out for the
     * current orientation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerProvider.get().debug("LCMediaLivePreviewFragment onActivityCreated")
        helper.enableOrientationListener()
        // With three or more views the helper stays disabled and full screen means mode 2,
        // otherwise mode 0. With fewer views only the enabled flag follows isFullScreen.
        val currentViewPlayerPreviewType = mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1
        if (currentViewPlayerPreviewType > 2) {
            getPlayerHelperInstance().setEnabled(false)
            if (isFullScreen) {
                getPlayerHelperInstance().setMode(2)
            } else {
                getPlayerHelperInstance().setMode(0)
            }
        } else {
            getPlayerHelperInstance().setEnabled(isFullScreen)
        }
        plugins.entries.forEach {
            it.value.onActivityCreated(savedInstanceState)
        }
        AndroidTIOUIData.setStartTime(System.currentTimeMillis())
        // Starting in landscape needs the same view changes as the landscape branch of
        // onConfigurationChanged, and the later portrait switch must run a full relayout.
        val islandscape = activity?.resources?.configuration?.orientation == 2
        if (islandscape) {
            landscapeRestorePending = true

            playViewGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            functionShowViewGroup.gone()
            landscapeContainor.visible()
            popupLayout.gone()
            maskLayout.gone()
            titleViewGroup.gone()

            // The plugins get a landscape configuration built here, because no real configuration
            // change is delivered when the activity starts in landscape.
            val contentConfig = Configuration().apply {
                orientation = Configuration.ORIENTATION_LANDSCAPE
            }
            plugins.entries.forEach {
                it.value.onConfigurationChanged(contentConfig)
            }
        } else {
            // Portrait start: the function area is sized after layout with no delay, and
            // isFullScreen is passed as the picture-in-picture flag.
            postLayoutUpdate(0, isFullScreen)
        }
        // Anchors the status bar for the mode just seeded. In landscape getWindowRadioMode returns
        // 1.
        updateStatusLayout(getWindowRadioMode())
    }

    /**
     * Each plugin sees every result; request codes are not filtered here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        plugins.entries.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Plugins are attached in map order, right after the base class.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        LoggerProvider.get().debug("onAttach")
        plugins.entries.forEach {
            it.value.onAttach(context)
        }
    }

    /**
     * The first plugin that consumes back wins, so later plugins never see it. Next, landscape is
     * turned to portrait. Only then is live preview told to exit.
     */
    override fun onBackPressed(): Boolean {
        plugins.entries.forEach {
            if (it.value.onBackPressed()) {
                return true
            }
        }

        if (helper.isLandscape()) {
            helper.requestPortrait()
            return true
        }

        MediaLogger.logger
            .debug("LCMediaLivePreviewFragment onBackPressed ")
        (plugins["LivePreview_TYPE"] as? LivePreviewPlugin)?.onExit()
        return super.onBackPressed()
    }

    /**
     * All three id groups toggle full screen. Every click, matched or not, is tracked.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        if (id == R.id.iv_muti_track || id == R.id.ib_iv_muti_track) {
            toggleFullScreen()
        } else if (id == R.id.iv_muti_track_full_screen) {
            toggleFullScreen()
        } else if (id == R.id.tv_service) {
            toggleFullScreen()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Fewer than three views flips the enabled flag with a 200 ms animation. Three or more keeps
     * the helper disabled and cycles the mode.
     */
    private fun toggleFullScreen() {
        if ((mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1) < 3) {
            if (getPlayerHelperInstance().isEnabled()) {
                animatePlayLayout(false, 200L)
                getPlayerHelperInstance().setEnabled(false)
            } else {
                animatePlayLayout(true, 200L)
                getPlayerHelperInstance().setEnabled(true)
            }
        } else {
            getPlayerHelperInstance().setEnabled(false)

            // Modes 0, 1 and 3 go to 2 and expand. Mode 2 goes back to 0 and collapses. Any other
            // mode changes nothing.
            when (getPlayerHelperInstance().getMode()) {
                0 -> {
                    getPlayerHelperInstance().setMode(2)
                    animatePlayLayout(true, 200L)
                }

                1 -> {
                    getPlayerHelperInstance().setMode(2)
                    animatePlayLayout(true, 200L)
                }

                2 -> {
                    getPlayerHelperInstance().setMode(0)
                    animatePlayLayout(false, 200L)
                }

                3 -> {
                    getPlayerHelperInstance().setMode(2)
                    animatePlayLayout(true, 200L)
                }
            }
        }
    }

    /**
     * The 100 ms delay lets the new orientation's views be measured before reLayout reads their
     * heights.
     */
    private fun postReLayout() {
        playViewGroup.postDelayed({
            reLayout()
        }, 100L)
    }

    /**
     * Resizes the function area to what is left below the player, then snaps the player to its
     * current state with a zero-duration animation.
     */
    private fun reLayout() {
        LoggerProvider.get().debug(
            "LCMediaLivePreviewFragment reLayout , rootViewGroup.height == ${rootViewGroup.height} " +
                    ", titleViewGroup.height == ${titleViewGroup.height} " +
                    ", playcontainer.height == ${titleViewGroup.width * getAspectRatio()}"
        )
        val currentViewPlayerPreviewType = mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1
        if (currentViewPlayerPreviewType < 3) {
            // Root 2000, title 150, width 1080 at 0.5625 gives 1850 − 607.5 = 1242.5, which
            // becomes 1242.
            val height = ((rootViewGroup.height - titleViewGroup.height).toDouble() -
                    titleViewGroup.width * getAspectRatio()).toInt()
            val layoutParams = functionShowViewGroup.layoutParams
            layoutParams.height = height
            functionShowViewGroup.layoutParams = layoutParams

            animatePlayLayout(getPlayerHelperInstance().isEnabled(), 0)
        } else {
            // Uses integer width / 2. Root 2000, title 150, width 1080 subtracts 607.5 + 303.75 +
            // the extra height, with the sum truncated before the subtraction.
            val height = rootViewGroup.height - titleViewGroup.height -
                    (titleViewGroup.width * getAspectRatio() +
                            titleViewGroup.width / 2 * getAspectRatio() + PipUtils.getExtraHeight()).toInt()
            val layoutParams = functionShowViewGroup.layoutParams
            layoutParams.height = height
            functionShowViewGroup.layoutParams = layoutParams

            // With three or more views, any mode other than 0 counts as expanded.
            if (getPlayerHelperInstance().getMode() != 0) {
                animatePlayLayout(true, 0)
            } else {
                animatePlayLayout(false, 0)
            }
        }
    }

    /**
     * Builds a size animator with AnimationFactory and hands it to the helper. duration 0 is used
     * to jump to the final layout.
     */
    private fun animatePlayLayout(fullScreen: Boolean, duration: Long) {
        // The shorter screen side is the portrait width in either orientation. Without an app
        // context, 1080 is used for both sides.
        val width =
            Math.min(
                AppContextHolder.getContext()?.resources?.displayMetrics?.widthPixels ?: 1080,
                AppContextHolder.getContext()?.resources?.displayMetrics?.heightPixels ?: 1080
            )
        val currentViewPlayerPreviewType = mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1
        // One window height below three views. From three views up it is one and a half window
        // heights plus the extra height, for example 1080 gives 911.25 plus the extra.
        val winHeight = if (currentViewPlayerPreviewType < 3) {
            width.toFloat() * getAspectRatio().toFloat()
        } else {
            (width / 2 * getAspectRatio() + width * getAspectRatio() + PipUtils.getExtraHeight()).toFloat()
        }
        getPlayerHelperInstance().setAnimator(
            AnimationFactory.create(
                fullScreen,
                functionShowViewGroup,
                rootViewGroup,
                playViewGroup,
                zoomRefview,
                duration,
                titleViewGroup.height.toFloat(),
                (mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1) < 3,
                winHeight,
                object : Animator.AnimatorListener {
                    // The animation can end after the fragment has left, so the status bar is
                    // re-anchored only while the view is still active and the fragment is
                    // attached.
                    override fun onAnimationEnd(p0: Animator) {
                        if (isViewActive() && !isDetached && isAdded && !isRemoving) {
                            updateStatusLayout(getWindowRadioMode())
                            LoggerProvider.get()
                                .debug("AnimatorBase onAnimationEnd playViewGroup.height:${playViewGroup.height}")
                        }
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }

                    // Clears the 63dp top margin that adjustPlayTopMargin may have set, so the
                    // animation starts from the top.
                    override fun onAnimationStart(p0: Animator) {
                        setPlayTopMargin(ScreenUtils.dp2px(0f).toInt())
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }
                }
            )
        )
    }

    /**
     * Slides the player up from 63dp below its position to 0, the same distance as the margin
     * adjustPlayTopMargin uses.
     */
    private fun slideInPlayView() {
        val animationY =
            ObjectAnimator.ofFloat(
                playViewGroup,
                View.TRANSLATION_Y,
                ScreenUtils.dp2px(63f).toFloat(),
                0f
            )
        animationY.start()
    }

    // Sizes the function area below the player once the root layout has been measured.
    private fun postLayoutUpdate(delay: Long, isPip: Boolean, setTop: Boolean = true) {
        // Posted to the view queue so the root and title heights are measured. The delay is 0 on
        // first layout and 300 ms after leaving landscape.
        functionShowViewGroup.postDelayed({
            try {
                val height: Double
                val currentViewPlayerPreviewType =
                    mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1
                // The same two formulas as reLayout, but kept as a Double until the final
                // assignment.
                if (currentViewPlayerPreviewType < 3) {
                    val realHeight = (rootViewGroup.height - titleViewGroup.height).toDouble()
                    height = realHeight - titleViewGroup.width * getAspectRatio()
                } else {
                    val realHeight = (rootViewGroup.height - titleViewGroup.height).toDouble()
                    height = realHeight - (titleViewGroup.width * getAspectRatio() +
                            titleViewGroup.width / 2 * getAspectRatio() +
                            PipUtils.getExtraHeight())
                }

                MediaLogger.logger
                    .debug("isPipMode:$isPip setTop:$setTop rootViewGroup.height:${rootViewGroup.height} tmpHeight:$height ")

                // Changes the existing layout params in place without setting them back. The
                // change therefore takes effect at the next layout pass.
                functionShowViewGroup.layoutParams.height = height.toInt()

                // In picture-in-picture the area is pinned so its bottom meets the root's bottom,
                // for example root 2000 with height 1242 gives y = 758.
                if (isPip) {
                    functionShowViewGroup.y = (rootViewGroup.height - height).toFloat()
                }

                // onScreenChange passes false for split-free channels so the top margin it manages
                // is left alone.
                if (setTop) {
                    adjustPlayTopMargin()
                }
            } catch (e: java.lang.Exception) {
                activity?.finish()
                LoggerProvider.get().debug("initLayout ---> ${e.message}")
            }
        }, delay)
    }

    /**
     * Refreshes the nav tabs when the channel changes. When device, channel and product ids all
     * equal those of the current channelInfo, nothing is rebuilt.
     */
    private fun setChannel(channel: MediaChannel) {
        if (channel.getDeviceId() == navPlugin.channelInfo?.getDeviceId() &&
            channel.getChannelId() == navPlugin.channelInfo?.getChannelId() &&
            channel.getProductId() == navPlugin.channelInfo?.getProductId()
        ) {
            return
        }
        navPlugin.channelInfo = channel

        // When the service flag is not taken from the channel, support comes from
        // MediaRecordUtils. Otherwise it is the channel's own flag, with null treated as false.
        val cloudSupport = if (!PipUtils.isServiceFromChannel()) {
            MediaRecordUtils.isServiceSupported(channel)
        } else if (PipUtils.isOverseas()) {
            channel.getServiceSupport() ?: false
        } else {
            channel.getServiceSupport() ?: false
        }
        // Full support shows all four tabs. Without it, the first three are copied into a new
        // list, which drops the service tab at index 3.
        if (cloudSupport) {
            navPlugin.navItems = navItems as ArrayList<BottomBusNavHolder.NavItem>
        } else {
            val bottomBusNavFragmentItems = ArrayList<BottomBusNavHolder.NavItem>()
            for (item in navItems.subList(0, 3)) {
                bottomBusNavFragmentItems.add(item)
            }
            navPlugin.navItems = bottomBusNavFragmentItems
        }

        // Redraws the tab bar in place, keeping the current selection.
        navPlugin.getHolder()
            ?.refresh(navPlugin.getSelectedPosition(), navPlugin.getTabItems(), 0.0)
    }

    /**
     * Applies a picture-in-picture change reported by a plugin for the window key. A key with no
     * cached channel is ignored.
     */
    private fun onScreenChange(isPip: Boolean, key: String) {
        LoggerProvider.get()
            .debug("LCMediaLivePreviewFragment onScreenChange isPip:$isPip  ${getPlayerHelperInstance().isEnabled()}  ${getPlayerHelperInstance().getMode()}")
        val channel = ChannelCache.getChannel(key) ?: return
        val currentNumber: Int
        // Below three views the page works in mode 3, with the enabled flag tracking
        // picture-in-picture.
        if (channel.getChannelSet().getMultiViewCount() < 3) {
            var landscape = isPip
            if (isPip != getPlayerHelperInstance().isEnabled()) {
                landscape = isPip
            } else {
                landscape = getPlayerHelperInstance().isEnabled()
            }
            // Sizes the function area without touching the top margin.
            postLayoutUpdate(0, landscape, false)

            // Animates and saves only when the enabled flag or the mode actually has to change. A
            // repeated report with mode 3 already set does nothing more.
            if (isPip != getPlayerHelperInstance().isEnabled() || getPlayerHelperInstance().getMode() != 3) {

                animatePlayLayout(isPip, 200L)
                getPlayerHelperInstance().setMode(3)
                getPlayerHelperInstance().setEnabled(isPip)
                PipStatusHelper.savePipStatus(getPlayerHelperInstance().isEnabled(), key)
            }
        } else {
            // Split layouts always re-size with the top margin, slide the player in and animate,
            // whether or not the state changed.
            postLayoutUpdate(0, isPip, true)
            slideInPlayView()
            animatePlayLayout(isPip, 200L)

            // Picture-in-picture maps to mode 2, otherwise mode 0. The choice is saved per key
            // through PipStatusHelper.
            currentNumber = if (isPip) {
                2
            } else {
                0
            }
            getPlayerHelperInstance().setMode(currentNumber)

            PipStatusHelper.savePipStatus(isPip, key)
        }
    }

    /**
     * Rebuilds the page for the new orientation. It lets the presenter react first, then changes
     * sizes, visibility and background, and only after that tells the plugins.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LoggerProvider.get().debug("LCMediaLivePreviewFragment onConfigurationChanged")
        getMediaPresenterInstance().onScreenChanged()
        // Landscape fills the screen with the player and hides every portrait-only container.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playViewGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playViewGroup.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            // Zero duration jumps straight to the expanded layout.
            animatePlayLayout(true, 0)

            LoggerProvider.get().info("LCMediaLivePreviewFragment onConfigurationChanged ,gone")
            functionShowViewGroup.gone()
            landscapeContainor.visible()
            titleViewGroup.gone()
            popupLayout.gone()
            maskLayout.gone()

            rootViewGroup.setBackgroundColor(-16777216)
        } else {
            // Portrait puts back the custom or default background that landscape replaced.
            if (AppConfigHolder.getInstance().isCustomBackground()) {
                rootViewGroup.setBackgroundColor(ScreenUtils.getColor(R.color.c43))
            } else {
                // The page's background of beforeViewBind again, in place of the landscape black.
                rootViewGroup.setBackgroundColor(ScreenUtils.getColor(R.color.c76))
            }
            // In picture-in-picture the player fills the height. Otherwise it wraps its content so
            // the function area gets the rest.
            playViewGroup.layoutParams.height =
                if (isPipMode) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            playViewGroup.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // After a landscape start, the first portrait pass waits 300 ms and treats split
            // layouts as expanded. It then clears the flag and anchors the status bar as mode 1.
            if (landscapeRestorePending) {
                postLayoutUpdate(
                    300,
                    if ((mediaChannel?.getChannelSet()?.getMultiViewCount() ?: 1) > 2) {
                        true
                    } else {
                        getPlayerHelperInstance().isEnabled()
                    }
                )
                landscapeRestorePending = false
                // Later portrait passes use postReLayout, which bases the state on the helper
                // instead.
                updateStatusLayout(1)
            } else {
                postReLayout()
            }

            LoggerProvider.get().debug("LCMediaLivePreviewFragment onConfigurationChanged ,hasPlayer == $hasPlayer , !isPipMode ==${!isPipMode}")

            // Every portrait container needs a player and no picture-in-picture, except the mask,
            // which only needs a player.
            functionShowViewGroup.visibleIf(hasPlayer && !isPipMode)
            landscapeContainor.visibleIf(hasPlayer && !isPipMode)
            titleViewGroup.visibleIf(hasPlayer && !isPipMode)
            popupLayout.visibleIf(hasPlayer && !isPipMode)
            maskLayout.visibleIf(hasPlayer)
        }
        plugins.entries.forEach {
            it.value.onConfigurationChanged(newConfig)
        }
        // Undoes any offset heightListener added during an earlier animation.
        tvRecording.setMargin(
            0,
            ScreenUtils.dp2px(10f).toInt(),
            0,
            0
        )
    }

    /**
     * Attaches the status bar horizontally to the parent and vertically either above the zoom
     * reference or to the play container's bottom, clearing the other vertical constraints.
     */
    private fun updateStatusLayout(winRadio: Int) {
        LoggerProvider.get().debug("LCMediaLivePreviewFragment updateStatusLayout  isPipMode:$isPipMode  ")
        (statusLayout.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            // Modes 1 and 2 place it inside the player's bottom edge. Any other mode, such as 0 or
            // 3, places it just above the zoom reference view.
            if (winRadio != 1 && winRadio != 2) {
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToTop = R.id.zoom_refview
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            } else {
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom = R.id.play_containor
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            }
            statusLayout.layoutParams = layoutParams
        }
    }

    /**
     * Order matters here: the channel is read before the plugins and analytics use it, and the nav
     * plugin is handed out before plugin onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard prevents a second registration, which EventBus rejects with an exception.
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val bundle = arguments

        // Missing arguments give not full screen and a null channel. A key not in the channel
        // cache also leaves mediaChannel null.
        isFullScreen = bundle?.getBoolean("is_full") ?: false

        val channelId = bundle?.getString("CHANNEL_UUID")
        mediaChannel = channelId?.let {
            ChannelCache.getChannel(channelId)
        }

        // Every plugin that implements PluginRegistrar receives the nav plugin from the map by
        // key.
        plugins.entries.forEach {
            if (it.value is PluginRegistrar) {
                (it.value as PluginRegistrar).setNavPlugin(
                    plugins["Navgation_Type"] as BottomBusNavPlugin
                )
            }
        }

        // Plugins receive the fragment arguments as well as the saved state.
        plugins.entries.forEach {
            it.value.onCreate(savedInstanceState, arguments)
        }

        AnalyticsTracker.init()

        // Runs after mediaChannel is set, so the analytics properties see its ids.
        registerPlugins()

        // Fills the height slot with heightListener and the drawer slot with widthListener.
        // onDestroy removes the same pair with the same slots.
        widthAndHeightListeners(null, heightListener, widthListener)
    }

    /**
     * Tears down in roughly reverse order: plugins first, then the bus, guides, event bus,
     * analytics registration, presenter and size listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoggerProvider.get().debug("onDestroy")
        plugins.entries.forEach {
            it.value.onDestroy()
        }
        busPackage.release()
        guideManager.clearGuides()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        unregisterLCSAPlugin(this)

        getMediaPresenterInstance().reset()

        // Has to mirror the slots used in onCreate so the same listener objects are removed.
        removeSizeListeners(null, heightListener, widthListener)
    }

    /**
     * Plugins drop their views here. The fragment's lateinit view fields keep their last values.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LoggerProvider.get().debug("onDestroyView")
        plugins.entries.forEach {
            it.value.onDestroyView()
        }
    }

    /**
     * After the plugins detach, the AlarmCleaner singleton is cleared.
     */
    override fun onDetach() {
        super.onDetach()
        LoggerProvider.get().debug("LCMediaLivePreviewFragment onDetach")
        plugins.entries.forEach {
            it.value.onDetach()
        }
        AlarmCleaner.getInstance().clear()
    }

    /**
     * Passes hidden state to the playback plugin so its message handling can follow visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (plugins["Playback_TYPE"] as? PlaybackPlugin)?.setMessageHidden(hidden)
    }

    /**
     * Delivered on the main thread. Only "show_dynamic_dialog" is handled, and only while the
     * activity is alive and the fragment is resumed and visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent?) {
        if (event?.getType() == "show_dynamic_dialog") {
            LoggerProvider.get().debug("LCMediaLivePreviewFragment show dynamic popup")
            if (activity != null && !requireActivity().isFinishing && isResumed && !isHidden) {
                AppApi.getInstance().showDialog(requireActivity()) { }
            }
        }
    }

    /**
     * Plugins pause first, then the pause status is reported.
     */
    override fun onPause() {
        super.onPause()
        LoggerProvider.get().debug("onPause")
        plugins.entries.forEach {
            it.value.onPause()
        }
        AppApi.getInstance().reportStatus("pause")
    }

    /**
     * Updates isPipMode and reuses onConfigurationChanged to re-apply portrait visibility and
     * sizes, before the plugins hear of the mode change.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // On the matched brand, with pipRestorePending set, the page stays in picture-in-picture
        // mode whatever the callback reports. Otherwise the reported value is used.
        isPipMode = if (!Build.BRAND.contains("Xiaomi", true) || !pipRestorePending) {
            isInPictureInPictureMode
        } else {
            true
        }
        // Passes the current configuration, so the orientation is unchanged and only the
        // isPipMode-dependent parts differ.
        onConfigurationChanged(resources.configuration)
        plugins.entries.forEach {
            it.value.onPictureInPictureModeChanged(isInPictureInPictureMode)
        }
    }

    /**
     * Resuming always leaves picture-in-picture state. A pending dynamic dialog is shown under the
     * same guards as onMessageEvent.
     */
    override fun onResume() {
        super.onResume()
        plugins.entries.forEach {
            it.value.onResume()
        }
        isPipMode = false
        // On the matched brand, the function area is forced visible in portrait and hidden
        // otherwise, including when there is no configuration.
        if (Build.BRAND.contains("Xiaomi", true)) {
            val configuration = activity?.resources?.configuration
            functionShowViewGroup.visibleIf(configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        }
        pipRestorePending = false
        // isResumed is already true after super.onResume, so only activity state and visibility
        // decide here.
        if (activity != null && !requireActivity().isFinishing && isResumed && !isHidden) {
            AppApi.getInstance().showDialog(requireActivity()) { }
        }
        AppApi.getInstance().reportStatus("resume")
    }

    /**
     * Plugins start after the base fragment.
     */
    override fun onStart() {
        super.onStart()
        LoggerProvider.get().debug("LCMediaLivePreviewFragment onStart")
        plugins.entries.forEach {
            it.value.onStart()
        }
    }

    /**
     * Plugins stop after the base fragment.
     */
    override fun onStop() {
        super.onStop()
        LoggerProvider.get().debug("onStop")
        plugins.entries.forEach {
            it.value.onStop()
        }

    }

    companion object
}
