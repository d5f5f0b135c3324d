package com.mm.lc.media.preview.plugin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import clicks.ClickUtils
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.model.DeviceLite
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel
import com.mm.lc.baseplaymodule.subscribe.PlayerPlugin
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.StartRNHomeNewModule
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.report.AndroidReportBaseData
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import app.iot.preview.SoundCameraView
import dates.DateUtils
import extensions.safeInt
import extensions.safeString
import media.MediaChannel
import app.base.plugin.BaseFragmentPlugin
import storage.PreferenceStore
import services.ServiceManager
import settings.LiveSettingsHelper

/**
 * Plugin on LCSTDLivePlayFragment that routes feature and toolbar taps. Many ids are handed
 * straight back to fragment2.onClick, and the rest go to the presenter, the device service or
 * action routing.
 */
class LivePreviewPlugin2(private val fragment2: LCSTDLivePlayFragment) :
    BaseFragmentPlugin<SoundCameraView?, MediaPreviewPresenter>(),
    PlayerPlugin, SoundCameraView {

    companion object

    private var channel: MediaChannel? = null
    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = ArrayList()
    private var controller: FeatureView? = null
    private var controlView: PreviewOperViewHolder? = null
    private var optionsPanel: PanoramaPlugin? = null
    private var playerHelper: AnimatorEndListener? = null
    private var helper: GuideManager? = null
    private var countDownTimer: CountdownTimer? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var liveSettingsPresenter: LiveSettingsHelper? = null
    private var imageHelper: ImageConfig? = null
    private var sirenPanel: CountdownTimer? = null
    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null

    // Routes a tap on a toolbar or feature view to the matching presenter, dialog or navigation action.
    override fun onClick(view: View?) {
            // super.onClick runs first for every tap. A null view or an unlisted id matches no
            // branch below.
            super.onClick(view)
            if (R.id.biz_media_preview_element_id_video_costumize == view?.id) {
                val context = view?.context
                // The custom-style action needs an Activity context. Other contexts make the tap
                // do nothing.
                if (context is Activity) {
                    ActionHelper.doAction(
                        context,
                        "media/openCustomLiveStyleSetting",
                        MainActivityCallback(context)
                    )
                }
            } else if (R.id.biz_media_preview_element_id_privacy == view?.id) {
                //打开隐私按钮
                val channel = channel
                // isCloseCamera() true means privacy is on, so the tap passes false to turn it
                // off. Otherwise privacy is turned on with true. In that branch channel may still
                // be null and is passed as is.
                if (channel != null && channel.isCloseCamera()) {
                        presenter?.switchPrivacy(channel, getDeviceManager(), false)
                } else {
                    // The recording is stopped before switchPrivacy runs, and stopRecord()'s
                    // result is handed to onRecordStopped so the device manager sees the recording
                    // end first.
                    if (controlView?.isRecordSelected == true) {
                        //视频录制中，点击隐私按钮之后隐私关闭，视频录制停止
                        getDeviceManager().onRecordStopped(getLiveBusPlayer().getRecorder().stopRecord())
                    }
                    // 为打开隐私处理
                        presenter?.switchPrivacy(channel, getDeviceManager(), true)
                }
            } else if (R.id.iv_whitelight == view?.id || R.id.iv_light_white == view?.id || R.id.biz_media_preview_element_id_whitelight == view?.id) {
                //白光灯开关
                val channel = channel
                if (channel != null) {
                    // The time argument uses a pattern with a four-digit year, zero-padded month,
                    // day, hour, minute and second, and a literal T. That gives 4+2+2+1+2+2+2 = 15
                    // characters.
                    if(isWhiteLightAvailable()){
                        //白光灯开着，点击关闭
                            presenter?.closeWhiteLight(DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), channel)
                    }else{
                            presenter?.openWhiteLight(DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), channel)
                    }
                }
            } else if (R.id.iv_whitelight_count_text == view?.id || R.id.iv_light_white_count_text == view?.id) {
                sendSnapshotTime()
            } else if (R.id.iv_sirn == view?.id || R.id.iv_sound_alarm == view?.id || R.id.biz_media_preview_element_id_siren == view?.id) {
                //声光报警开关
                val channel = channel
                if (channel != null) {
                    if(isSirenAvailable()){
                        //声光报警开着，点击关闭
                        switchSiren(false, channel)
                    }else{
                        switchSiren(true, channel)
                    }
                }
            } else if (R.id.iv_sirn_count_text == view?.id || R.id.iv_sound_alarm_count_text == view?.id) {
                refreshCurrentChannel()
            } else if (R.id.biz_media_preview_element_id_mute == view?.id) {
                val channel = channel
                if (channel != null) {
                    presenter?.switchMute(channel)
                }
            } else if (R.id.biz_media_preview_element_id_light == view?.id || R.id.bulb_switch_item == view?.id) {
                // 灯开着时传0关闭，否则传1打开
                openOrClosePtz(if (liveFeatureHolder?.isBulbOn() == true) 0 else 1)
            } else if (R.id.definition_view == view?.id || R.id.iv_definition == view?.id) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_resolution == view?.id) {
                // If the resolution cell is a ViewGroup that contains definition_view, the inner
                // view is forwarded. Otherwise the cell itself is forwarded, so the fragment sees
                // a definition-style view either way.
                fragment2.onClick((view as? ViewGroup)?.findViewById<View>(R.id.definition_view) ?: view)
            } else if (R.id.biz_media_preview_element_id_pip == view?.id) {
                // clearTitleState() runs before the fragment handles the picture-in-picture tap.
                clearTitleState()
                fragment2.onClick(view)
                // This branch reads the channel from the device manager rather than the cached
                // channel field. The report is sent only when that channel is non-null.
                val channel = getDeviceManager().getChannel()
                if (channel != null) {
                    val data = AndroidReportBaseData()
                        .setEvId("a_media_picInPic")
                        .setDid(channel.deviceId)
                        .setCid(channel.channelId.toString())
                        .setPid(channel.productId)
                    // deviceModel is null when the cache has no entry. The report is still sent,
                    // just without a model.
                    val deviceLiteById: DeviceLite? = DeviceLitesMemoryCache.getDeviceLiteById(
                        -1L,
                        channel.productId,
                        channel.deviceId
                    )
                    data.setDeviceModel(deviceLiteById?.deviceModel).report()
                }
            } else if (view?.id == R.id.iv_vc_talk_land) {
                //语音通话
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_cast == view?.id) {
                showChannelSelectDialog()
            } else if (R.id.biz_media_preview_element_id_wholeview == view?.id) {
                optionsPanel?.show()
            } else if (R.id.biz_media_preview_element_id_auto_cruise == view?.id) {
                // Only auto cruise is guarded against fast repeat taps. A rejected tap returns
                // before any service call.
                if (ClickUtils.isFastClick()) {
                    return
                }
                val channel = channel
                if (channel != null) {
                    ServiceManager.getDeviceService()
                        .openAutoCruise(channel.deviceId, channel.channelId.toString(), channel.productId)
                }
            } else if (R.id.biz_media_preview_element_id_delay == view?.id) {
                // "shoot_delayed_item" defaults to true, so while the key is unset the
                // delayed-photography guide is queued at high level instead of opening the detail
                // page.
                if (PreferenceStore.getInstance(getFragment().requireActivity())
                        .getBoolean("shoot_delayed_item", true)
                ) {
                    helper?.addGuide(
                        { showDelayedPhotographyDialog(this) },
                        LCGuideManagerLevel.LCGuideManagerLevelHigh
                    )
                } else {
                    // 打开延时摄影详情RN页面
                    val channel = channel
                    if (channel != null) {
                        val module = StartRNHomeNewModule<Any?>()
                        module.productId = channel.productId
                        // moduleKey and the "pid" extra both reuse productId. All fields are
                        // filled before module.url is read below.
                        module.moduleKey = module.productId
                        module.extendParam = mapOf(
                            "pageTag" to "TimeLapsephotoGraphyDetail",
                            "pid" to module.productId,
                            "did" to channel.deviceId
                        )
                        ActionHelper.doAction(getFragment().requireActivity(), module.url)
                    }
                }
            } else if (R.id.biz_media_preview_element_id_replay == view?.id) {
                // A non-empty productId opens the voice-list page. A null channel or empty
                // productId falls through to quick reply, with ids passed through safeString and
                // safeInt.
                if (!channel?.productId.isNullOrEmpty()) {
                    openRnSettingPage("CommonVoiceList")
                } else {
                    ServiceManager.getDeviceService().openQuickReply(
                        channel?.deviceId.safeString(),
                        channel?.channelId.safeInt().toString(),
                        channel?.productId
                    )
                }
            } else if (R.id.biz_media_preview_element_id_workmode == view?.id) {
                ServiceManager.getDeviceService().openWorkMode(
                    channel?.deviceId ?: "",
                    channel?.channelId.toString(),
                    channel?.productId ?: ""
                )
            } else if (R.id.biz_media_preview_element_id_temp_password == view?.id) {
                ServiceManager.getDeviceService().openTempPassword(
                    channel?.deviceId.safeString(),
                    channel?.channelId.safeInt().toString(),
                    channel?.productId
                )
            } else if (R.id.biz_media_preview_element_id_password_manager == view?.id) {
                ServiceManager.getDeviceService().openPasswordManager(
                    channel?.deviceId.safeString(),
                    channel?.channelId.safeInt().toString(),
                    channel?.productId
                )
            } else if (R.id.biz_media_preview_element_id_elec_lock == view?.id) {
                val channel = channel
                if (channel != null) {
                    ServiceManager.getDeviceService()
                        .openElecLock(channel.deviceId, channel.channelId.toString(), channel.productId)
                }
            } else if (R.id.biz_media_preview_element_id_w_forecast == view?.id) {
                openRnSettingPage("WeatherForcast")
            } else if (R.id.biz_media_preview_element_id_dooropeningmemo == view?.id) {
                openRnSettingPage("Memorandum")
            } else if (R.id.biz_media_preview_element_id_vlog == view?.id) {
                if (liveFeatureHolder?.isVlogRunning() == true) {
                    closeVlog()
                } else {
                    showVlogOpenTip()
                }
            } else if (R.id.biz_media_preview_element_id_vlog_list == view?.id) {
                //vlog列表
                openDeviceDetail()
            } else if (view?.id == R.id.tv_guide_vlog_known) {
                //点击vlog了解
                closeVlogTip()
            } else if (view?.id == R.id.tv_guide_album_known) {
                //点击云相册了解
                dismissVlogPlugin()
            } else if (R.id.iv_sound == view?.id || R.id.iv_four_split == view?.id) {
                fragment2.onClick(view)
            } else if (R.id.iv_ptz == view?.id || R.id.iv_ptz_land == view?.id ||
                R.id.biz_media_preview_element_id_toolbar_sort_ptz == view?.id
            ) {
                updateFeatureVisibility2()
            } else if (R.id.iv_talk_land == view?.id || R.id.iv_talking_land == view?.id ||
                R.id.iv_talk_root_plain == view?.id || R.id.iv_talk_land_plain == view?.id ||
                R.id.iv_feature_call == view?.id || R.id.iv_feature_call_label == view?.id ||
                R.id.biz_media_preview_element_id_call == view?.id
            ) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_intercom == view?.id) {
                // Toolbar-sort items forward the holder's own view, so the fragment branches on
                // that view's id. Nothing happens if the holder or the view is absent.
                controlView?.getVideo_voice_view()?.let { fragment2.onClick(it) }
            } else if (R.id.iv_record_land == view?.id || R.id.iv_record == view?.id ||
                R.id.iv_pic == view?.id || R.id.iv_pic_land == view?.id
            ) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_capture == view?.id) {
                controlView?.getCaptureView()?.let { fragment2.onClick(it) }
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_record == view?.id) {
                controlView?.getRecordView()?.let { fragment2.onClick(it) }
            } else if (R.id.iv_live_land_back == view?.id) {
                // 横屏关闭预览
                val fragment = getFragment().activity
                // activity is null once the fragment is detached, and then back is not pressed.
                fragment?.onBackPressed()
            } else if (view?.id == R.id.biz_media_preview_element_id_farlockopen) {
                refreshPlayer()
            } else if (R.id.iv_landscape_window_radio == view?.id) {
                fragment2.onClick(view)
            } else if (view?.id == R.id.biz_media_preview_element_id_locate_ptz) {
                // The holder's vlog flag is flipped first and then read back, so the plugin, the
                // title's locate-PTZ icon and the feature tip all follow the new state. With no
                // holder, isOpen is false and everything is set to closed.
                resetTitleFeatures()
                liveFeatureHolder?.apply {
                    val isOpen = !isVlogOpen()
                    setVlogOpen(isOpen)
                }
                val isOpen = liveFeatureHolder?.isVlogOpen() == true
                setVlogOpen(isOpen)
                fragment2.titleViewHolder?.setLocatePtzVisible(isOpen)
                fragment2.checkLiveFeatureTip()
                // The panel is collapsed only when vlog has just opened and the current channel
                // shows exactly two views.
                if (isOpen) {
                    //如果是两个画面，当vlog打开时，缩回去vog列表
                    getDeviceManager().getChannel().takeIf {
                        (it != null) && (it.channelSet?.multiViewCount == 2)
                    }?.let {
                        controlView?.collapsePanel()
                    }
                }
            } else if (view?.id == R.id.biz_media_preview_element_id_album) {
                openAlbumPage()
            } else if (view?.id == R.id.biz_media_preview_element_id_vdp_unlock) {
                fragment2.onClick(view)
            } else if (view?.id == R.id.biz_media_preview_element_id_unlock_history) {
                // The string key selects which message-record list is opened, access alarms here
                // and call alarms below.
                sendMessageRecord("accessAlarm")
            } else if (view?.id == R.id.biz_media_preview_element_id_call_history) {
                sendMessageRecord("callAlarm")
            }
        }
}
