/*
 * Builds the bottom tab bar plugin for the media fragment and picks the tab it opens on.
 * createTopView builds the BottomBusNavHolder from the views and navItems lists and hooks up the
 * lazily created page listener. onViewCreated then picks the opening tab from the app config, a
 * per-channel value kept in preferences and the fragment arguments. When a live camera session
 * succeeds, the camera observer stores the current tab under a key built from the product, device
 * and channel ids, and onViewCreated reads that key back next time. Each page selection is also
 * recorded in the companion's shared selectedTab.
 */
package com.mm.lc.media.professional.plugin

import config.AppConfigHolder
import appcontext.AppContextHolder
import page.PageObservable
import camera.LiveCameraCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.cache.download.MediaProviderLocator
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder.NavItem
import com.mm.lc.media.professional.utils.LoggerProvider
import storage.PreferenceStore as TabStore
import screen.ScreenUtils
import java.util.Observer
import pluginbase.PluginCallback

class BottomBusNavFragment(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper
) :
    BaseFragmentPlugin<PlayView, BasePresenter<PlayView>?>(fragment, flipScreenHelper),
    PlayView, FragmentPluginView, PluginCallback {

    companion object {

        /**
         * Process-wide: every instance shares this one value, and NavPageChangeListener sets it on
         * each page selection, so the last page picked in any bar is what it holds.
         */
        private var selectedTab = -1

        /**
         * Builds the preferences key for a channel's remembered tab: ("p1", "d1", "3") gives
         * "TAB_LOCATE_p1_d1_3". onViewCreated reads this key and the live-camera observer writes
         * it.
         */
        fun buildTabLocateKey(pid: String, did: String, cid: String) =
            "TAB_LOCATE_${pid}_${did}_${cid}"

        fun setSelectedTab(tab: Int) {
            selectedTab = tab
        }
    }


    /**
     * Created on first use, which may be addPageObserver, createTopView or removePageObservers, so
     * observers added before the bar is built are attached to the same listener the holder gets.
     */
    private val pageListener: NavPageChangeListener by lazy { NavPageChangeListener() }

    var bottomNavHolder: BottomBusNavHolder? = null
        /**
         * The JVM name keeps this property's getter from clashing with the explicit
         * getBottomNavHolder() below, since both would otherwise compile to the same method.
         */
        @JvmName("navHolderOf") get
        /**
         * Only createTopView assigns it, so it stays null until the top view is built.
         */
        private set

    fun getBottomNavHolder() = bottomNavHolder

    fun addPageObserver(ob: Observer) {
        pageListener.addObserver(ob)
    }

    /** addPageObserver, as the service plugin calls it. */
    fun registerPageObserver(ob: Observer) = addPageObserver(ob)

    /**
     * Drops every observer added through addPageObserver or registerPageObserver; onDestroy calls
     * it.
     */
    fun removePageObservers() {
        pageListener.deleteObservers()
    }

    /**
     * 需要显示的视图
     */
    val views: ArrayList<View> = ArrayList()

    /**
     * 底部导航的 ITEM，和显示视图一一对应
     */
    var navItems = ArrayList<NavItem>()

    /**
     * Passed to isTabVisible in createTopView, so it must be assigned before the top view is built
     * if it is to affect which tabs appear.
     */
    var channelInfo: DeviceChannel? = null

    val selectedIndex: Int
        get() {
            // Gives -1 until createTopView has built the holder; the live-camera observer then
            // saves nothing.
            return bottomNavHolder?.currentPage ?: -1
        }

    /**
     * Read only in createTopView: while it is true the new bar opens page 1. setAutoShow changes
     * it.
     */
    var firstLaunch = true
    var playbackController: PlaybackControllerImpl? = null

    override fun createPresenter(): BasePresenter<PlayView> {
        return BasePresenter()
    }

    /**
     * The bar supplies no sub views; among these builders, createTopView is the only one that
     * returns a view.
     */
    override fun createSubViews(inflater: LayoutInflater, viewGroup: ViewGroup?): Array<View> {
        return arrayOf()
    }

    override fun createBottomView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        return null
    }

    override fun createTopView(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        val holder = BottomBusNavHolder(inflater, viewGroup)
        // When the record service hides the tab for channelInfo, the last entry is dropped only
        // from a list holding exactly four, so 4 nav items become 3 while 3 stay 3. The two lists
        // are checked separately.
        if (!MediaProviderLocator.getMediaRecordServiceDiff()
                .isTabVisible(channelInfo) && navItems.size == 4
        ) {
            navItems.removeAt(navItems.size - 1)
        }
        if (!MediaProviderLocator.getMediaRecordServiceDiff()
                .isTabVisible(channelInfo) && views.size == 4
        ) {
            views.removeAt(views.size - 1)
        }
        // Attached before setupNavigation and setCurrentPage, so both calls run with the listener
        // already in place.
        holder.pageSelectListener = pageListener
        holder.setupNavigation(views, navItems, 0.0)
        // The page set here can be replaced by the one onViewCreated picks afterwards.
        if (firstLaunch) {
            holder.setCurrentPage(1)
        }
        if (AppConfigHolder.getConfig().isDarkMode) {
            holder.getRootView()
                .setBackgroundColor(ScreenUtils.getColor(R.color.c43))
        }
        bottomNavHolder = holder
        return holder.getRootView()
    }


    override fun createLeftView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        return null
    }

    override fun createRightView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        return null
    }

    override fun createOverlayView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        return null
    }

    override fun createContentView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        return null
    }

    override fun getObserver(): Observer {
        return observer
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    }

    override fun setObserver(ob: Observer?) {
    }


    /**
     * Keeps PageObservable's own handling by calling super first, then logs the page and stores it
     * in the shared selectedTab.
     */
    inner class NavPageChangeListener : PageObservable() {

        override fun onPageSelected(pageCode: Int) {
            super.onPageSelected(pageCode)
            LoggerProvider.previewLogger.info(
                "Nav_change BottomBusNavPlugin , pageCode == $pageCode"
            )
            setSelectedTab(pageCode)
        }
    }


    /**
     * Picks the opening tab in rising priority: the configured default, then a per-channel stored
     * value, then LC_MEDIA_TYPE, then LC_MEDIA_TAB_TYPE, and last functionSelectedStatus.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var tab = AppConfigHolder.getConfig().defaultTabMode
        // An out-of-range default such as 5 or -1 becomes 1.
        if (tab > 2 || tab < 0) tab = 1
        val args = fragment.arguments

        if (args != null) {
            // A single channel takes precedence, and the array is read only when CHANNEL_UUID is
            // absent. A channel missing from ChannelCache leaves the tab unchanged.
            if (args.containsKey("CHANNEL_UUID")) {
                val cid = args.getString("CHANNEL_UUID")
                if (cid != null) {
                    val channel = ChannelCache.getChannel(cid)
                    if (channel != null) {
                        // When opened from the service the tab is 2 and the stored value is not
                        // read. Otherwise the stored value is used, with the tab chosen so far as
                        // the fallback.
                        tab = if (arguments?.getBoolean("IS_FROM_SERVICE", false) == true) {
                            2
                        } else {
                            val key = buildTabLocateKey(
                                channel.productId,
                                channel.deviceId,
                                channel.channelId.toString()
                            )
                            TabStore.getInstance(AppContextHolder.getContext()).getInt(key, tab)
                        }
                    }
                }
            } else if (args.containsKey("CHANNEL_UUID_ARRAY")) {
                val cids = args.getStringArrayList("CHANNEL_UUID_ARRAY")
                if (cids?.isNotEmpty() == true) {
                    // Only the first channel in the array decides the stored tab.
                    val channel = ChannelCache.getChannel(cids[0])
                    if (channel != null) {
                        val key = buildTabLocateKey(
                            channel.productId,
                            channel.deviceId,
                            channel.channelId.toString()
                        )
                        tab = TabStore.getInstance(AppContextHolder.getContext()).getInt(key, tab)
                    }
                }
            }

            // A missing type defaults to preview, which keeps the tab. For example, a stored 0
            // with LC_MEDIA_TYPE_MESSAGE becomes 1, and LC_MEDIA_TAB_TYPE_RECORD would then make
            // it 2.
            val tabStr = args.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            tab = when (tabStr) {
                "LC_MEDIA_TYPE_ALL_RECORD" -> {
                    2
                }
                "LC_MEDIA_TYPE_MESSAGE" -> {
                    1
                }
                else -> {
                    tab
                }
            }
            var tabTypeStr = args.getString("LC_MEDIA_TAB_TYPE")
            tab =
                if (tabTypeStr == "LC_MEDIA_TAB_TYPE_RECORD") {
                    2
                } else {
                    tab
                }
            val funKey = args.getString("functionSelectedStatus")
            // Any non-null functionSelectedStatus forces tab 0, whatever its value.
            tab = if (funKey == null) tab else 0
        }
        // Without arguments the clamped config default is used. Nothing happens if the holder has
        // not been built yet.
        bottomNavHolder?.setCurrentPage(tab)
    }

    /**
     * The index is passed on unchecked. Before createTopView this does nothing.
     */
    fun selectNavTab(index: Int) {
        bottomNavHolder?.setCurrentPage(index)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The views list is emptied here, so a later createTopView gets no views unless they are
        // added again.
        views.clear()
        bottomNavHolder?.titleViews?.clear()
        removePageObservers()
    }

    /**
     * Returned by getObserver. On a successful live camera it stores the current tab for that
     * channel, which onViewCreated restores next time.
     */
    private val observer: Observer = object : LiveCameraCallback() {
        override fun onLiveCameraSuccess(signKey: String) {
            super.onLiveCameraSuccess(signKey)
            LoggerProvider.previewLogger.debug("BottomBusNavPlugin onLiveCameraSuccess")
            val curTab = selectedIndex
            // Tabs 0 and 1 are always saved, and tab 2 only when PipUtils.isIbmsProject() is true.
            // A selectedIndex of -1 saves nothing.
            if (curTab == 0 || curTab == 1 || (PipUtils.isIbmsProject() && curTab == 2)) {
                // A channel not found in ChannelCache is still saved, under "TAB_LOCATE___0",
                // built from empty product and device ids and channel 0.
                val channelInfo = ChannelCache.getChannel(signKey)
                TabStore.getInstance(AppContextHolder.getContext()).put(
                    buildTabLocateKey(
                        channelInfo?.productId ?: "",
                        channelInfo?.deviceId ?: "",
                        (channelInfo?.channelId ?: 0).toString()
                    ), curTab
                )
            }
        }

        override fun onLiveCameraClosed(signKey: String) {
            super.onLiveCameraClosed(signKey)
        }
    }

    // pro playback plugin
    /** getBottomNavHolder(), selectedIndex and navItems, as the page reads them. */
    fun getHolder() = bottomNavHolder

    fun getSelectedPosition() = selectedIndex

    fun getTabItems() = navItems

    // live preview fragment
    /** Whether the bar opens its first-launch page by itself when it is built (firstLaunch). */
    fun setAutoShow(autoShow: Boolean) {
        firstLaunch = autoShow
    }
}
