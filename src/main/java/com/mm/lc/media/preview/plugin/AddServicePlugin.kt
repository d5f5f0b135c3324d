/*
 * Shows a React Native "add service" recommendation panel on the live preview page for whichever
 * channel is current. When the sign-key observer reports a channel whose uuid differs from the
 * current one, the plugin looks that channel up in ChannelCache and asks the presenter for
 * recommendations. The result comes back through showServiceResponse, which either loads the
 * component or hides the view. The plugin stays registered on EventBus from construction until
 * onDestroy, so service status events can push a device-change notice to the component.
 * createRnView has to run first, because every view call goes through the view holder it creates.
 */
package com.mm.lc.media.preview.plugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.host.UserSession
import app.base.plugin.BaseFragmentPlugin
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import com.google.gson.Gson
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.lc.lib.rn.react.LCReactView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.media.professional.plugin.service.rn.bean.StartPlayRNViewExtendParam
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse
import com.mm.lc.media.preview.presenter.AddServicePresenter
import com.mm.lc.media.preview.view_holder.RnServiceViewHolder
import java.util.Observer
import app.iot.preview.IotServiceView
import navigation.ChannelNavigator
import app.observer.EventObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.popup2.PagePopController
import serviceevent.ServiceStatusEvent
import viewutils.hideView
import viewutils.showView

class AddServicePlugin(
    fragment: LCSTDLivePlayFragment,
    flipScreenHelper: FragmentOrientationHelper,
    private val popCenter: PagePopController
) : BaseFragmentPlugin<IotServiceView, AddServicePresenter>(
    fragment, flipScreenHelper
), IotServiceView {

    /**
     * Set by createRnView; until then reactView is null, so show, hide, notice and load calls do
     * nothing.
     */
    private var recommendViewHolder: RnServiceViewHolder? = null
    private var lcGuideManager: GuideManager? = null
    /**
     * Assigned only by the sign-key observer; while it is null, sendAddServiceNotice returns
     * without notifying.
     */
    private var mediaChannel: DeviceChannel? = null
    /**
     * Limits loadComponent to one run per plugin lifetime; onDestroy resets it.
     */
    private var isRecommendViewShow = false
    private val fragment3: LCSTDLivePlayFragment = fragment

    init {
        // EventBus throws when a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun createPresenter(): AddServicePresenter = AddServicePresenter()

    override fun showServiceResponse(iotLiveServiceResponse: IOTLiveServiceResponse?) {
        // A response counts as having services only if it is non-null and its materialList is
        // non-null and non-empty; any other response hides the panel, as onServiceEmpty does.
        if (iotLiveServiceResponse != null
            && iotLiveServiceResponse.materialList != null && iotLiveServiceResponse.materialList!!.isNotEmpty()
        ) {
            startRnView(mediaChannel, iotLiveServiceResponse)
            // The notice goes out after startRnView has queued the component load, and it is
            // skipped while mediaChannel is null.
            sendAddServiceNotice(true)
            //商业化规则 -- 进入页面弹窗
            popCenter.loadRule(
                "BEHAVIOR_ENTERING_THE_PAGE",
                "BEHAVIOR_PAGE_REAL_TIME_PREVIEW", "STAY_TIME"
            )

            val package_vips = UserSession.getInstance().hasFeature(24)
            // Without feature 24 on the session, the free-package page opens for the current
            // channel; a null channel gives an empty device id and the channel id string "null".
            if (!package_vips) {
                //触发免费领取
                ChannelNavigator.getInstance().openFreePackage(
                    fragment.requireActivity(), mediaChannel?.productId,
                    mediaChannel?.deviceId.orEmpty(), "${mediaChannel?.channelId}",
                    null, "v_Trinity_FreePackage_pop-up"
                )
            }
        } else {
            fragment3.setShowState(false)
            reactView?.hideView()
        }
    }

    val reactView: LCReactView?
        get() = recommendViewHolder?.rootView as? LCReactView

    fun sendNoticeToRn(param: NoticeReactNativeParam) {
        reactView?.noticeReactNative(param)
    }

    fun createRnView(inflater: LayoutInflater, container: ViewGroup?): View? {
        recommendViewHolder = RnServiceViewHolder(fragment3, inflater, container)
        return recommendViewHolder!!.rootView
    }

    /** The service view as the page's header asks for it. */
    fun createView(inflater: LayoutInflater, container: ViewGroup?): View? = createRnView(inflater, container)

    fun setGuideManager(lcGuideManager: GuideManager) {
        this.lcGuideManager = lcGuideManager
    }

    /**
     * 开始加载recommend view
     */
    fun startRnView(channel: DeviceChannel?, iotLiveServiceResponse: IOTLiveServiceResponse) {
        // Visibility follows the banner state and the view is re-shown on every call, even when
        // the component is already loaded.
        fragment3.setShowState(fragment3.isBannerShown)
        reactView?.showView()

        // Later responses only re-show the view and do not reload the component, so its content
        // stays the first response's JSON.
        if (isRecommendViewShow) {
            return
        }

        val extendParam: StartPlayRNViewExtendParam = StartPlayRNViewExtendParam()
        extendParam.pid = channel?.productId
        extendParam.did = channel?.deviceId
        // A null channel becomes the string "null" here.
        extendParam.cid = channel?.channelId.toString()
        extendParam.bannerShow = fragment3.isBannerShown
        extendParam.rnViewStartTime = System.currentTimeMillis()
        extendParam.viewTag = "AddServiceRecommendIndex-viewTag"
        extendParam.rnContent = Gson().toJson(iotLiveServiceResponse)
        // The load is queued on the view's message queue, and the flag is set immediately, so a
        // second response arriving before it runs still will not load again.
        reactView?.post { postRecommendView(extendParam) }
        isRecommendViewShow = true
    }

    private fun postRecommendView(extendParam: StartPlayRNViewExtendParam) {
        reactView?.loadComponent("addservice-recommend-cn", "AddServiceServiceListEntrance", extendParam)
    }

    override fun getObserver(): Observer {
        return mSignKeyObserver
    }

    override fun onDestroy() {
        super.onDestroy()
        isRecommendViewShow = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceStatusEvent(event: ServiceStatusEvent) {
        sendAddServiceNotice(true)
    }

    private val mSignKeyObserver: Observer = object : EventObserver() {
        override fun onSignKeyReady(channelUuid: String) {
            super.onSignKeyReady(channelUuid)
            // 切换到新通道时重新请求推荐服务
            if (mediaChannel?.channelUuid != channelUuid){
                this@AddServicePlugin.mediaChannel = ChannelCache.getChannel(channelUuid)
                mediaChannel?.apply {
                    presenter?.requestRecommend(
                        IOTLiveServiceRequest(deviceId, "$channelId", productId, "midPageRecommend")
                    )
                }
            }
        }
    }

    override fun onServiceEmpty() {
        fragment3.setShowState(false)
        reactView?.hideView()
    }

    /**
     * 数据更新后主动通知Rn设备信息及是否显示
     */
    private fun sendAddServiceNotice(forceFetch: Boolean) {
        // Every shown caller passes true, so in practice only a missing channel stops the notice.
        if (mediaChannel == null || !forceFetch) {
            return
        }

        val noticeParam = NoticeReactNativeParam()
        val jObj = JSONObject()
        jObj.put("channelId", mediaChannel?.channelId.toString())
        jObj.put("deviceId", mediaChannel?.deviceId)
        jObj.put("productId", mediaChannel?.productId)
        jObj.put("bannerShow", fragment3.isBannerShown)
        jObj.put("type", "AddServiceDeviceChange")
        noticeParam.eventType = "ADD_SERVICE_NOTICE"
        noticeParam.data = jObj.toString()
        sendNoticeToRn(noticeParam)
    }
}
