package com.mm.lc.media.professional.plugin

import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.error.PlayerResetEvent
import app.media.DeviceChannel
import app.mediaui.MediaButtonPolicy
import app.plugin.PluginRegistrar
import app.plugin.functions.CameraController
import functions.FunctionHandler
import app.plugin.functions.PreviewController2
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import java.util.Observable
import java.util.Observer

class FunctionPlugin : BaseFragmentPlugin<FunctionView2, FunctionPresenter>(), FunctionView2, PluginRegistrar, FragmentPluginView,
    FragmentSubscriber {

    private lateinit var view: FunctionBusViewHolder
    private lateinit var alarmSoundHelper: PreviewController2
    private lateinit var alarmState: CameraController
    private lateinit var functionHandler: FunctionHandler
    private lateinit var deviceInfo: DeviceChannel
    private  var channelIndex = 0
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var selectedIndex = -1
    private var openTipDialog: VlogOpenTipDialog? = null
    private var vlogCloseTipDialog: VlogCloseTipDialog? = null
    private var delayShotGuideDialog: DelayShotGuideDialog? = null
    private var voiceReplyDialog: VoiceReplyDialog? = null
    private var labelLayout: ImageViewWithTextLabelLayout? = null

    /**
     * The Lazy is kept apart from the delegate so lifecycle callbacks can call isInitialized();
     * reading helper directly would run createHelper() just to forward a pause, resume or destroy.
     */
    private val helperLazy = lazy { createHelper() }
    private val helper: MediaButtonPolicy by helperLazy

    private var openDoorPackage: MVWOpenDoorPackage? = null
    private var longClickListener: MVWLongClickImageView.LongClickListener? = null

    private val startTime: Long = 0

    private lateinit var observer: Observer
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            // java.util.Observable ignores notifyObservers unless the changed flag is set, and
            // notifying clears that flag, so every call must set it first. Each notification
            // carries a new PlayerResetEvent.
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    private lateinit var notifier: ChangeNotifier

    override fun onPresentDestroy() {
        super.onPresentDestroy()

        // A helper that was never created has nothing to tear down, so its destroy step is
        // skipped.
        if (helperLazy.isInitialized()) {
            helper.onPresentDestroy()
        }
    }

    override fun onResume() {
        super.onResume()

        if (helperLazy.isInitialized()) {
            helper.onResume()
        }
    }

    override fun onPause() {
        super.onPause()

        if (helperLazy.isInitialized()) {
            helper.onPause()
        }
    }

    companion object
}
