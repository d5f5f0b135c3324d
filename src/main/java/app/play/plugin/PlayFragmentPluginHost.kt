/*
 * Passes the play fragment's view creation and lifecycle on to three plugins, kept in insertion
 * order as play, title and bus. Each view slot is served by one plugin: play builds the primary
 * and secondary views, title the header, and bus the footer and overlay. Bind, lifecycle,
 * activity-result and configuration calls reach all three plugins in that order. The toolbar's own
 * clicks are handled here, and the bus plugin's visibility changes are passed on to the fragment's
 * play root.
 */
package app.play.plugin

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.host.AccountChecker
import app.media.MediaChannel
import app.popup2.PagePopController
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.media.record.R
import com.mm.lc.media.record.plugin.sub.BusPlugin
import com.mm.lc.media.record.plugin.sub.PlayPlugin
import com.mm.lc.media.record.plugin.sub.RecordTabPresenter as TitlePlugin
import view.factory.ViewFactory

/**
 * 播放页面代理类
 */
class PlayFragmentPluginHost(
    private val fragment: LCSTDPlayFragment,
    private val lcMediaChannel: MediaChannel?,
    popCenter: PagePopController
) : PluginCallbacks, ViewFactory, View.OnClickListener {
    /**
     * Insertion order is kept, so every forEach visits play, then title, then bus.
     */
    private val plugins = LinkedHashMap<String, PluginCallbacks>()

    init {
        //播放流程
        plugins["PLAY_PLUGIN_TYPE"] = PlayPlugin(fragment, lcMediaChannel)
        //底部流程
        val busPlugin = BusPlugin(fragment, lcMediaChannel, popCenter)
        //顶部流程
        plugins["TITLE_PLUGIN_TYPE"] = TitlePlugin(fragment, this, lcMediaChannel)
        // The bus plugin is created before the title plugin but inserted after it, so it comes
        // last in every dispatch.
        plugins["BUS_PLUGIN_TYPE"] = busPlugin
        // Bus visibility changes show or hide the fragment's play root.
        busPlugin.setListener(object : VisibilityListener {
            override fun onVisibilityChanged(visible: Boolean) {
                fragment.setPlayRootVisible(visible)
            }
        })
    }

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
        return plugins["BUS_PLUGIN_TYPE"]?.createFooterView(inflater, container)
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return plugins["BUS_PLUGIN_TYPE"]?.createOverlayView(inflater, container)
    }

    /**
     * The interface default runs first and does nothing; then each plugin runs in map order.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        plugins.forEach {
            it.value.afterViewBind(rootView, savedInstanceState)
        }
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        plugins.forEach {
            it.value.beforeViewBind(rootView)
        }
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        plugins.forEach {
            it.value.bindView(rootView)
        }
    }

    /**
     * Requires the title slot to hold a TitlePlugin; the hard cast throws otherwise.
     */
    fun getTitle(): String {
        return (plugins["TITLE_PLUGIN_TYPE"] as TitlePlugin).getTitle()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        plugins.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each plugin's return value is discarded; the host returns the interface default, which is
     * false.
     */
    override fun onBackPressed(): Boolean {
        plugins.forEach {
            it.value.onBackPressed()
        }
        return super.onBackPressed()
    }

    /**
     * Back goes to the activity's back handling. Settings opens device settings with this
     * channel's ids; the extra ids are null when deviceStatus is null, and nothing happens when
     * there is no channel. Share asks the bus plugin to show related records.
     */
    override fun onClick(v: View?) {
        val i = v?.id
        if (i == R.id.iv_back) {
            fragment.requireActivity().onBackPressed()
        } else if (i == R.id.iv_device_settings) {
            lcMediaChannel?.run {
                AccountChecker.deviceNavigator().goDeviceSettings(
                    this.getDeviceId(),this.getChannelId().toString(),this.getProductId(),deviceStatus?.getDeviceId(),deviceStatus?.getProductId()
                )
            }
        } else if (i == R.id.iv_device_share) {
            (plugins["BUS_PLUGIN_TYPE"] as? BusPlugin)?.run {
                this.showRelatedRecords()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        plugins.forEach {
            it.value.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        plugins.forEach { it.value.onCreate(savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        plugins.forEach {
            it.value.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        plugins.forEach {
            it.value.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        plugins.forEach {
            it.value.onPause()
        }
    }

    /**
     * Plugins are destroyed in the same order they were created, not in reverse.
     */
    override fun onDestroy() {
        super.onDestroy()
        plugins.forEach {
            it.value.onDestroy()
        }
    }

    /**
     * Implemented inline in init to pass bus visibility changes on to the fragment.
     */
    interface VisibilityListener{
        fun onVisibilityChanged(visible: Boolean)
    }

    /** The host's listeners as the bus holds them (it keeps one of each and calls none). */
    interface HostListener

    interface Callback
}
