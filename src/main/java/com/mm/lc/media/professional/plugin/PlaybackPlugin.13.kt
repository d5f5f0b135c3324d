package com.mm.lc.media.professional.plugin

import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.plugin.PluginRegistrar

class PlaybackPlugin : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>>(), PlayView,
                       PluginRegistrar,
                       FragmentPluginView {

    enum class PlayType {

        Live,

        Message,

        Record
    }

    companion object {}


    enum class BusType {

        None,

        Message,

        Cloud,

        CloudPic,

        Local,

        Nvr
    }


    /**
     * Declared inner so the listener can call the enclosing plugin's members, and so each instance
     * keeps a reference to its PlaybackPlugin.
     */
    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {

        override fun onClose() {

            LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")

            setMessageVisible(true)
        }

        override fun onIndexSelected(index: Int) {

            // this@PlaybackPlugin passes the outer plugin rather than this listener; if no item
            // controller is returned, the selected index is dropped.
            getItemController(this@PlaybackPlugin)?.selectNavTab(index)
        }
    }

    interface ItemClickListener {

        fun onDismiss()

        fun onPlayTypeChanged(playType : PlayType, isOpen : Boolean, isAnim : Boolean)
    }
}
