package com.mm.lc.media.preview.plugin

import android.content.res.Configuration
import android.util.Log
import app.base.plugin.BaseFragmentPlugin
import app.cast.CastManagerHolder
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.SelectViewDialog
import com.mm.lc.baseplaymodule.utils.ActivityHelper
import com.mm.lc.baseplaymodule.utils.hasZoomAccessory
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import app.iot.preview.SoundCameraView
import app.liveplayer.api.SourceProvider
import media.MediaChannel
import app.observer.EventObserver
import progress.ProgressDialogUtils
import toast.showToast

class LivePreviewPlugin2 : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(),
        FragmentSubscriber, SoundCameraView {
    private val fragment2:LCSTDLivePlayFragment
        get() {
            // Cast is re-evaluated on every access and throws ClassCastException if the host
            // fragment is not an LCSTDLivePlayFragment.
            return fragment as LCSTDLivePlayFragment
        }
    private var viewHolder: LiveFeatureHolderBase? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var channel: MediaChannel? = null
    private var deviceStatus = false
    private var helper: GuideManager? = null
    var operaItem: FreatureDragHelper.OperaItem? = null
        private set
    private var optionsPanel: PanoramaPlugin? = null

    private var controller: FeatureView? = null
    private var controlView: PreviewOperViewHolder? = null
    private var channelDialog: SelectViewDialog? = null
    private var sirenPanel: CountdownTimer? = null
    private var countDownTimer: CountdownTimer? = null
    private var currentIndex: Int = 0
    private var deviceId: String? = null

    /**
     * Open dialogs are dismissed before the layout is adjusted; channelDialog's reference is also
     * dropped so the dismissed instance is not kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        channelDialog?.dismiss()
        channelDialog = null
        controlView?.getPresetGuideDialog()?.dismiss()
        controlView?.getConfirmDialog()?.dismiss()
        controlView?.getCollectGuideDialog()?.dismiss()
        clearTitleState()

        // A failure in any of these steps skips the rest of this block but is only logged, so the
        // track-support update below still runs.
        try {
            getDeviceManager()
            onOrientationChanged(newConfig)
            adjustForOrientation(newConfig)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            Log.e("con_ForPtz", "onConfigurationChanged Exception")
        }

        // A null newConfig has a null orientation and takes the else branch, the same as portrait.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateFunctionState()
        } else {
            val mediaSetup = channel?.getMediaSetup()
            // Track support is false when there is no channel or media setup; a current player
            // that is not an LCLiveSource gives a null source and a null image size is passed on.
            val supported = mediaSetup?.let {
                val source = SourceProvider.getRealSource(getLiveBusPlayer().getCurrentPlayer()) as? LCLiveSource
                it.isTrackSupported(source?.getImageSize())
            } ?: false
            getLiveBusPlayer().getMenuPlayer().setTrackSupported(supported)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sirenPanel?.stop()
        countDownTimer?.stop()
        liveFeatureHolder?.onRelease()
        // Must use the same key as the registration, otherwise this plugin stays subscribed after
        // destroy.
        SubscribeManager.getInstance().unregister(LivePreviewPlugin2::class.simpleName ?: "")
        CastManagerHolder.getInstance()?.hideControls()
        TrackingHelper.removeWindowModeListener(windowModeCallback)
        getWindowController().release()
    }


    private val eventObserver = object : EventObserver {

        override fun onEvent(action: String, param: Any?) {
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        viewHolder?.setControlsVisible(!isInPictureInPictureMode)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun showProgressDialog() {
        getFragment().activity?.let {
            ProgressDialogUtils.show(it)
        }
    }

    override fun getObserver(): EventObserver {
        return eventObserver
    }

    fun switchClarity(streamClarity: StreamClarity, isTips: Boolean) {
        // Both holders show the same clarity name so the two control sets stay in step.
        viewHolder?.setClarityText(streamClarity.name)
        liveFeatureHolder?.setClarityText(streamClarity.name)
        // The toast appears only when isTips is true; without an attached activity it is skipped
        // silently.
        if (isTips){
            //清晰度切换成功提示toast
            getFragment().activity?.let { it.showToast("Switched to resolution " + streamClarity.name) }
        }
    }



    fun getPreviewHolder(): PreviewOperViewHolder? {
        return controlView
    }

    override fun setOpen(isOpen: Boolean) {
        liveFeatureHolder?.setWhitelightOpen(isOpen)
        viewHolder?.setWhitelightOpen(isOpen)
        findTitleViewHolder()?.setWhitelightVisible(isOpen)
    }

    fun setFeatureEnabled3(isEnbale: Boolean){
        liveFeatureHolder?.setFeatureEnabled(isEnbale)
    }

    fun setPreviewHolder(holder: PreviewOperViewHolder?) {
        controlView = holder
    }

    companion object

    fun getDeviceId(): String? {
        return deviceId
    }

    fun setLcGuideManager(lcGuideManager: GuideManager) {
        helper = lcGuideManager
    }

    override fun showSirenCountTime(sirenCountTime: Int) {
        // Label, stored time and countdown all take the same value, so the display and the timer
        // start together.
        viewHolder?.setSirenCountText(sirenCountTime.toString())
        viewHolder?.setSirenCountTime(sirenCountTime)
        countDownTimer?.start(sirenCountTime)
    }

    fun requestZoomFocus() {
        // Does nothing when no channel is bound to the window.
        val channel = getDeviceManager().getChannelOfWindow() ?: return
        var maxZoom = ActivityHelper.coerceZoom(4.0,1.0,12.0)
        // The zoom is applied locally before the GetZoomFocus request; the device's answer is
        // handled later by ZoomFocusCallback.
        applyZoom(zoomFocus = maxZoom, 12.0,4.0,hasZoomAccessory(channel))
        val serviceParam = IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
            .channelId(channel.getChannelId().toString())
            .service("GetZoomFocus").builder()
        getIotManager().doService(
            serviceParam,
            ZoomFocusCallback(channel,this)
        )
    }

    override fun onRemoteEventOne(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onRemoteEventTwo(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onRemoteEventThree(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onDeviceStateChanged2(did: String, cid: Int, pid: String, status: Boolean) {

        // The channel field is overwritten on every call, even when the event belongs to another
        // device.
        this.channel = getDeviceManager().getChannelOfWindow()
        // Device id, channel id and product id must all match; a partial match is ignored.
        if (channel?.getDeviceId() == did && channel?.getChannelId() == cid && channel?.getProductId() == pid) {
            if (status) {
                if (fragment2.getViewMode() == 2)
                    releaseResources()
                // A null liveFeatureHolder makes this false, so the white light UI is left
                // unchanged.
                if (liveFeatureHolder?.let { it.getWhitelightProgress() <= 0 } == true) {
                    updateWhiteLightUi(true)
                }
            } else {
                resetFeatureViews2()
            }
        }
    }

    override fun onOnlineStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        // Unlike the device-state handler, only the device id is compared, so every channel of the
        // device reacts to this event.
        val channel = getDeviceManager().getChannelOfWindow()
        if (did == channel?.getDeviceId()) {
            // Recorded before the UI updates so later reads of deviceStatus see the new value.
            deviceStatus = status
            liveFeatureHolder?.setOnlineStatus(status)
            if (status) {
                listOf(
                    R.id.biz_media_preview_element_id_wholeview,
                    R.id.biz_media_preview_element_id_auto_cruise,
                    R.id.biz_media_preview_element_id_cast,
                    R.id.biz_media_preview_element_id_pip,
                    R.id.biz_media_preview_element_id_dooropeningmemo,
                ).forEach { id ->
                    liveFeatureHolder?.setItemEnabled(id, false)
                }
                liveFeatureHolder?.setMonitorEnabled(false)
                liveFeatureHolder?.setAlarmMenuEnabled(false)
                liveFeatureHolder?.setFeatureEnabled(false)
                viewHolder?.setFeatureEnabled(false)
                optionsPanel?.setSelection(0)
                controlView?.setPanelEnabled(false)
                controlView?.setPresetEnabled(false)
                controlView?.setCollectEnabled(false)
                liveFeatureHolder?.setToolbarEnabled(false)
                controlView?.setZoomEnabled(false)
                updatePtzSelection(false)
                liveFeatureHolder?.setExtraFeatureEnabled(false)
                clearTitleState()
            } else {
                liveFeatureHolder?.setMonitorEnabled(canMonitor())
                liveFeatureHolder?.setAlarmMenuEnabled(canShowAlarmMenu())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, canShowPrivacy())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_wholeview, canShowWholeView())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_auto_cruise, isConfigureSupported())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_cast, canShowRecordPlayback())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_pip, canShowPip())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_dooropeningmemo, canShowDoorOpeningMemo())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_delay, isChannelReady())
                liveFeatureHolder?.setFeatureEnabled(isPlaySuccessDefault())
                viewHolder?.setFeatureEnabled(isPlaySuccessDefault())
                liveFeatureHolder?.setExtraFeatureEnabled(canEnableExtraFeature())
            }
        }
    }

    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null

}
