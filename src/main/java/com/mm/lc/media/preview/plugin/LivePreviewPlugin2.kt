package com.mm.lc.media.preview.plugin

import app.base.plugin.BaseFragmentPlugin
import app.iot.preview.SoundCameraView
import media.MediaChannel
import app.observer.EventObserver
import com.lc.btl.image.impl.util.ImageConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.SelectViewDialog
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import support.MbHelper

/**
 * The plugin serves as its own SoundCameraView for the presenter.
 */
class LivePreviewPlugin2(
    private val fragment: LCSTDLivePlayFragment
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(),
    FragmentSubscriber, SoundCameraView {

    private var currentIndex = 0
    private lateinit var channel: MediaChannel
    private var deviceId: String? = null
    private var isWindowSwitched: Boolean = false
    private var deviceStatus: Boolean = false

    private val cache by lazy { getMediaCache(host().context()).bindOwner2(host()) }
    private val featureResulourse by lazy {
        // Built once on first access, so deviceId must be set by then. A null deviceId throws
        // here, and later changes to deviceId never reach this instance.
        FeatureReslover(
            host().context(),
            deviceId!!,
            0
        )
    }
    private val mediaPreviewHelp by lazy {
        // First access needs channel assigned and host().channelInfo() non-null, or it throws. The
        // helper keeps the channel and info it first saw.
        MediaPreviewHelp(
            channel,
            host().channelInfo()!!,
            host().context()
        ).bindOwner2(host())
    }

    /**
     * Creating this helper also forces the media cache to be built.
     */
    private val liveSoundHelper by lazy { LiveSoundHelper(host(), cache) }

    private var helper: GuideManager? = null

    /**
     * Created during construction, so host() is called before any lifecycle callback runs.
     */
    private val featureHelper = FragmentOrientationHelper(host())
    private var featureHolder: LiveFeatureHolder? = null
    private lateinit var viewHolder: LiveFeatureHolderBase
    private var mbHelper: MbHelper? = null
    private var currentOperaItem: FreatureDragHelper.OperaItem? = null
    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = ArrayList()
    private var toolPlugin: PreviewToolPlugin? = null
    private var assistPlugin: PreviewAssistPlugin? = null
    private var panoramaPlugin: PanoramaPlugin? = null
    private var countdownTimer: CountdownTimer? = null
    private var controller: FeatureView? = null
    private var extraController: FeatureView? = null
    private var controlView: PreviewOperViewHolder? = null
    private var channelDialog: SelectViewDialog? = null
    private var pipController: PiPControler? = null
    private var onWindowRadioChanged: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private val eventObserver = EventObserver()
    private var imageConfig: ImageConfig? = null


    companion object
}
