package com.mm.lc.media.preview.plugin

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.analytics.AnalyticsTracker
import app.anim.attachToPlayer
import app.base.plugin.BaseFragmentPlugin
import app.cast.CastManagerHolder
import appcontext.AppContextHolder
import app.device4.PasswordManager
import app.dialog.DialogUtils
import app.error.ErrorMessages
import app.http.FailureInterceptor
import app.image.ImageKey
import app.iot.preview.SoundCameraView
import app.media.MediaChannel
import app.mine.filemanager.FileManagerHolder
import app.prefs.PreferenceStore
import app.ptz.PtzManager
import app.ptzpanel.PtzPanelHelper
import app.toast.ToastUtils
import app.util.BooleanUtils
import app.window.ActivityDialog
import com.lc.base.permissions.PermissionRequester
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.DialogButton
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.SelectViewDialog
import com.mm.lc.baseplaymodule.ui.showDialog
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.isThirdPartyDeviceLinked
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.StartRNHomeNewModule
import com.mm.lc.media.preview.entity.StartRNPageTagExtendParam
import com.mm.lc.media.preview.entity.StartRNSettingModule
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder

class LivePreviewPlugin2(
    private val livePlayFragment: LCSTDLivePlayFragment
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(), FragmentSubscriber, SoundCameraView {

    private var countDownTimer: CountdownTimer? = null
    private var orientationHelper: FragmentOrientationHelper? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var ptzPanelHelper: PtzPanelHelper? = null
    private var channel: MediaChannel? = null
    private var deviceStatus = false
    private var vlogGuideHolder: VlogGuideHolder? = null
    private var albumGuideHolder: AlbumGuideHolder? = null
    private var optionsPanel: PanoramaPlugin? = null
    private var controlView: PreviewOperViewHolder? = null
    private var isActive = false
    private var channelDialog: SelectViewDialog? = null
    private var sirenPanel: CountdownTimer? = null

    private val helper = GuideManager(this)

    private val playController by lazy {
        livePlayFragment.getPlayController()
    }
    private val activityDialog by lazy {
        ActivityDialog(getFragment().requireActivity())
    }

    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = arrayListOf()

    private var currentIndex = 0

    private val liveBusPlayer by lazy {
        livePlayFragment.getLiveBusPlayer()
    }

    private var windowRadioListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private lateinit var imageConfig: ImageConfig

    /**
     * True when the white light is selected in the feature panel, or, failing that, in the overlay
     * (either the element itself or its ImageView child). The null-overlay early return is reached
     * only when the panel check was false.
     */
    private val isWhitelightAvailable: Boolean
        get() {
            // 1. 检查 Panel View
            var isAvailable = liveFeatureHolder?.isWhitelightSelected() ?: false

            // 2. 检查 Preview Interface (Overlay)
            if (!isAvailable) {
                val whitelightId = R.id.biz_media_preview_element_id_whitelight
                val overlay = controlView ?: return false
                if (overlay.isElementSelected(whitelightId)) {
                    isAvailable = true
                } else {
                    val iv =
                        overlay.findChildInOverlay(
                            whitelightId,
                            R.id.iv_whitelight
                        ) as ImageView?
                    if (iv?.isSelected == true) isAvailable = true
                }
            }
            return isAvailable
        }

    private fun openSettingPage(tag: String) {
        val module = StartRNSettingModule<StartRNPageTagExtendParam>()
        module.setModuleKey(channel?.getProductId())
        module.setProductId(channel?.getProductId())
        module.setModuleName("common")
        module.setUnpack(true)
        module.setDebug(false)
        val param = StartRNPageTagExtendParam()
        param.setDid(channel?.getDeviceId())
        param.setPid(channel?.getProductId())
        param.setCid(channel?.getChannelId().toString())
        param.setPageTag(tag)
        module.setExtendParam(param)
        // The progress layout is shown before the action, and both callbacks dismiss it.
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(getFragment().activity, module.getUrl(), object : Callback<Any?> {
            override fun onFail(code: String, message: String) {
                dismissProgressDialog()
                showToast(R.string.device_manager_load_failed)
            }

            override fun onSuccess(o: Any?) {
                dismissProgressDialog()
            }
        })
    }

    private fun refreshPluginState() {
        operaItems.clear()
        liveFeatureHolder?.setMediaChannel(channel)
        // Falls back to the window's channel when no channel is set. The feature holder above
        // still receives the possibly null channel.
        val target = channel ?: getDeviceManager().getChannelOfWindow()
        target?.let {
            val items = FreatureDragHelper.getOperaItems(it)
            // Only the first four items are kept. The list is cleared at the top of this method,
            // so repeated refreshes never accumulate entries.
            operaItems.addAll(items.take(4))
            chooseOperaItem(it)
        }
        liveFeatureHolder?.updateOperaList(operaItems)
        liveFeatureHolder?.let {
            val source = getLiveBusPlayer().getSourceProvider()?.getSource() as? LCLiveSource
            // An empty definition is passed when the source is missing or is not an LCLiveSource.
            val streamName = source?.getStreamName() ?: ""
            it.setDefinition(streamName)
        }
        refreshFeatureUi()
        configurePlayer()
        refreshDeviceView()
        controlView?.noop()
    }

    private fun refreshDeviceView() {
        viewHolder?.refresh()
    }

    private fun showChannelSelectDialog() {
        clearTitleState()

        val castModule = CastManagerHolder.getCastModule()
        if (castModule != null) {
            castModule.showCastPanel(
                getFragment().requireContext(),
                getFragment().view?.findViewById<ViewGroup>(R.id.popup_layout),
                helper
            )
        }
        val items = ArrayList<SelectViewDialog.Companion.Item>()

        val targetChannel = getDeviceManager().getChannelOfWindow()

        // Single-camera channels start playback directly with no dialog. The cast panel above is
        // still shown in that case.
        val isMultiCamera = targetChannel?.getChannelSet()?.isMultiCamera() ?: false
        if (!isMultiCamera) {
            startChannelPlayback(targetChannel)
            return
        }
        // Dialog rows are built in getRelatedChannels order. The confirm handler indexes the same
        // list with the selected positions, so that order must not change between building and
        // confirming.
        targetChannel?.getRelatedChannels()?.forEach { channel ->
            val item = SelectViewDialog.Companion.Item()
            item.setName(channel.getChannelName())
            item.setId(channel.getChannelId())
            item.setSelected(false)
            val path = FileManagerHolder.instance.getFileManager()
                .getChannelCover(channel.getDeviceId(), channel.getChannelId().toString())
            item.setImagePath(path)
            items.add(item)
        }

        var cloudKeyId = PasswordManager.getCloudKeyApi().cloudKey(
            targetChannel?.getProductId(),
            targetChannel?.getDeviceId() ?: "",
            targetChannel?.getChannelId() ?: 0
        )
        // An empty cloud key falls back to the device id, and then to an empty string when there
        // is no channel.
        if (TextUtils.isEmpty(cloudKeyId)) {
            cloudKeyId = targetChannel?.getDeviceId() ?: ""
        }

        channelDialog = showDialog(getFragment().requireActivity()) {
            setMultiSelect(true)
            setItems(items)
            imageConfig.setImageKey(
                ImageKey(cloudKeyId, targetChannel?.getDeviceId())
            )
            setImageConfig(imageConfig)
            // At most getMultiViewCount channels can be picked, and only one when the count is
            // unknown.
            setMaxSelect(targetChannel?.getChannelSet()?.getMultiViewCount() ?: 1)

            setConfirmButton(
                DialogButton.Positive(
                    AppContextHolder.getString(R.string.common_select)
                ) { _, selectedIndices ->
                    selectedIndices.forEach { index ->
                        targetChannel?.getRelatedChannels()?.get(index)?.let { target ->
                            startChannelPlayback(target)
                        }
                    }
                })
        }
    }

    private fun attachPreviewPlugin() {
        if (isActivityGone()) return
        val content = getFragment().requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val holder = AlbumGuideHolder(this, getFragment().layoutInflater, content)
        albumGuideHolder = holder
        // Removing first keeps the same view from being added to the content twice.
        // ViewGroup.addView throws if the child already has a parent.
        content.removeView(holder.view)
        // -1, -1 is MATCH_PARENT for both width and height, so the guide covers the whole content
        // area.
        content.addView(
            albumGuideHolder?.view,
            LinearLayout.LayoutParams(-1, -1)
        )
    }

    private fun startChannelPlayback(mediaChannel: MediaChannel?) {
        // From API 26, reporting waits for the fine-location permission callback and returns here.
        // Older versions report immediately.
        if (Build.VERSION.SDK_INT >= 26) {
            PermissionRequester.request(
                getFragment(),
                arrayOf("android.permission.ACCESS_FINE_LOCATION")
            ) {
                reportScreenMirroring(mediaChannel)
            }
            return
        }
        reportScreenMirroring(mediaChannel)
    }

    private fun configurePlayer() {
        // Nothing is configured without a channel.
        val channel = channel ?: return
        // Two-PTZ channels are bound through the view holder instead. This also skips
        // setSupportMode below.
        if (channel.getMediaAbility().supportTwoPTZ()) {
            viewHolder?.bind(channel, livePlayFragment, getDeviceManager())
            return
        }

        // The whole chain, including setup, is skipped when ptzPanelHelper is null.
        ptzPanelHelper?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(
                channel.getProductId(),
                channel.getDeviceId(),
                channel.getChannelId().toString()
            )
        )
            ?.setDeviceId(channel.getDeviceId())
            ?.setProductId(channel.getProductId())
            ?.setChannelId(channel.getChannelId().toString())
            ?.setProductState(BooleanUtils.isTrue(channel.getDeviceStatus()?.getProductId()))
            ?.setDeviceState(BooleanUtils.isTrue(channel.getDeviceStatus()?.getDeviceId()))
            ?.setStartIndex(0)
            ?.setAuthPassed(BooleanUtils.isDevAuthPassed(channel.getDeviceStatus()?.isDevAuthPassed()))
            ?.setThirdPartyLinked(channel.isThirdPartyDeviceLinked())
            ?.setCompact(false)
            ?.setModeEight(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getMediaAbility()) == "MODE_EIGHT")
            ?.setStreamUrlV4(channel.getMediaConfig().getStreamUrlV4() ?: "")
            ?.setStreamUrl(channel.getMediaConfig().getStreamUrl() ?: "")
            ?.setOnScaleListener { }
            ?.setOnDirectionListener { direction, duration, isStop ->
                clearTitleState()
                val ptzManager = getDeviceManager().getControlManager()
                    .findManager(PtzManager::class.java)
                // The PTZ manager is attached to the player on every direction event, before move
                // or stop.
                ptzManager?.let { it.attachToPlayer(getLiveBusPlayer()) }
                if (!isStop) {
                    direction?.let { dir ->
                        ptzManager?.move(
                            dir,
                            duration == PtzReqParams.Duration.Short
                        )
                    }
                } else {
                    ptzManager?.stop()
                }
            }
            ?.setOnPtzResultListener { result,
                                       record,
                                       code ->
                clearTitleState()
                // Codes 3080 and 3085 get the calibrating toast only on failure. The tracking
                // event and onRecordResult run for every result.
                if (!result && (code == "3080" || code == "3085")) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                }
                AnalyticsTracker.trackEvent(
                    channel,
                    "DEVICE_OPERATE",
                    "PTZ"
                )
                onRecordResult(result, record, code)
            }
            ?.setup(
                false,
                channel.getDeviceId(),
                channel.getChannelId(),
                true,
                !channel.isChannelOffline()
            )
        ptzPanelHelper?.setSupportMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getMediaAbility()))
    }

    private fun applyDeviceOptionInternal(state: Int) {
        val targetChannel = channel ?: return
        showProgressDialog()
        getPresenter()?.setVlogSwitch(
            targetChannel,
            state,
            object : FailureInterceptor<Void?>() {
                override fun onSuccess(result: HttpResponse<Void?>?) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    // The vlog mode is applied via the root view's queue and is skipped if the
                    // holder or its root view is null. A state of 1 means on.
                    getLiveFeatureHolder()?.getRootView()?.post {
                        // Posting the call defers the mode switch until the view's message queue
                        // runs it, after the progress dialog is dismissed.
                        setVlogMode(state == 1)
                    }
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    dismissProgressDialog()
                    showToast(
                        ErrorMessages.getErrorMessage(
                            result?.code() ?: -1000
                        )
                    )
                    return true
                }
            })
    }

    private fun attachPlugin() {
        if (!getFragment().isDetached && getFragment().isAdded) {
            val content = getFragment().requireActivity().findViewById<ViewGroup>(android.R.id.content)
            val holder = VlogGuideHolder(this, getFragment().layoutInflater, content)
            vlogGuideHolder = holder
            content.removeView(holder.view)
            content.addView(
                vlogGuideHolder?.view,
                LinearLayout.LayoutParams(-1, -1)
            )
        }
    }

    private fun showDelayedPhotographyDialog() {
        getFragment()?.requireActivity()?.let { activity ->
            DialogUtils.showConfirmDialog(
                activity,
                getFragment().requireActivity().resources.getString(R.string.play_delayed_photography),
                getFragment().requireActivity().resources.getString(R.string.play_delayed_photography_explain),
                R.string.common_confirm
            ) { _ ->
                orientationHelper?.setLandscape(false)
                val current = channel
                if (current != null) {
                    val module = StartRNHomeNewModule<Map<String, String?>>()
                    module.setProductId(current.getProductId())
                    // The module key is the product id just set.
                    module.setModuleKey(module.getProductId())
                    module.setExtendParam(
                        mapOf(
                            "pageTag" to "TimeLapsephotoGraphyDetail",
                            "pid" to module.getProductId(),
                            "did" to current.getDeviceId()
                        )
                    )
                    ActionHelper.doAction(getFragment().requireActivity(), module.getUrl())
                }
            }
            // The flag is cleared as soon as the dialog is shown, whether or not the user
            // confirms.
            PreferenceStore.getInstance(getFragment().requireActivity()).putBoolean("shoot_delayed_item", false)
        }
    }

    companion object
}
