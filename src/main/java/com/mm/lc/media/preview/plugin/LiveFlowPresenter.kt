/*
 * Shows the live page's flow cards. When the observer reports a sign key for a new channel, the
 * plugin loads that channel and asks LCFlowLivePresenter for cards. showLiveFlow reorders and
 * stores them, then requests service-market data, and showLiveService inserts a service card into
 * that stored list. showErrorCode falls back to locally built cards. Taps mark the player as
 * leaving and open the card's URL with the NVR suffix. The holder exists only after createTopView,
 * and the EventBus subscription lasts from init to onDestroy.
 */
package com.mm.lc.media.preview.plugin

import appcontext.AppContextHolder
import cache.CacheKeys
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin
import app.channel.cache.ChannelCache
import app.iot.preview.IotLivePresenterView
import app.media.DeviceChannel
import com.google.gson.Gson
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveFLowResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse
import com.mm.lc.media.preview.presenter.LCFlowLivePresenter
import com.mm.lc.media.preview.report.AndroidReportServiceData
import com.mm.lc.media.preview.view_holder.LiveFlowHolder
import app.observer.EventObserver
import player.PlayNetworkCallback
import java.util.Observer
import storage.PreferenceStore
import event.ServiceStatusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

class LiveFlowPresenter(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper,
    private val playSolver: PlayNetworkCallback
) : BaseFragmentPlugin<IotLivePresenterView, LCFlowLivePresenter>(fragment, flipScreenHelper),
    IotLivePresenterView {

    /**
     * Created in createTopView; every setFlowData call is a safe call, so cards arriving before
     * the view exists are stored but not drawn.
     */
    private var liveFlowHolder: LiveFlowHolder? = null
    /**
     * Last list from showLiveFlow; showLiveService inserts into it and refreshFlow empties it.
     */
    private var flowResponse: IOTLiveFLowResponse? = null
    /**
     * Service-market response as JSON, kept so loadDefaultFlowItems can rebuild the service card;
     * empty means no card.
     */
    private var serviceCardJson = ""
    /**
     * Null until onSignKeyReady runs; refreshFlow, the service request and the report are skipped
     * while it is null.
     */
    private var deviceInfo: DeviceChannel? = null
    override fun getObserver(): Observer = flowObserver

    private val flowObserver: Observer = object : EventObserver() {
        override fun onSignKeyReady(signKey: String) {
            super.onSignKeyReady(signKey)
            // Reloads only when the key names a channel other than the current one, so a repeated
            // key leaves the cards as they are.
            if (deviceInfo?.channelUuid != signKey) {
                deviceInfo = ChannelCache.getChannel(signKey)
                refreshFlow()
            }
        }
    }

    init {

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun showErrorCode(errCode: Int) {
        // Any error code gives the default cards instead of an empty strip.
        loadDefaultFlowItems()
    }

    override fun createTopView(mInflater: LayoutInflater, rootView: ViewGroup?): View {
        // The host must be an LCSTDLivePlayFragment or the cast fails; the first lambda handles a
        // card tap, the second the card's playback or "more" entry.
        val holder = LiveFlowHolder(fragment as LCSTDLivePlayFragment, fragment.layoutInflater,
            null, { data: IOTLiveFLowResponse.FLowData -> onFlowDataClick(data) },
            { data: IOTLiveFLowResponse.FLowData -> onPlaybackFlowClick(data) })
        liveFlowHolder = holder
        return holder.getRootView()
    }

    /** The page takes the flow cards as this plugin's view (onCreateView): they are its top view. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createTopView(inflater, container)

    override fun showLiveFlow(result: IOTLiveFLowResponse) {
        val info = deviceInfo
        if (info != null) {
            // The service request goes out before the list is stored in flowResponse below;
            // showLiveService inserts its card only into a stored list.
            presenter?.requestLiveService(
                IOTLiveServiceRequest(
                    info.deviceId,
                    info.channelId.toString(),
                    info.productId,
                    "waterFlowCard"
                )
            )
        }

        //调整流卡片顺序
        val SSItems =
            result.items
                .filter { o: IOTLiveFLowResponse.FLowData -> o.type.equals("storageManagement") }
        val playbackItems =
            result.items
                .filter { o: IOTLiveFLowResponse.FLowData -> o.type.equals("playback") }

        // Example: [securityReport, playback, storageManagement] becomes [securityReport] after
        // both removals, then [storageManagement, securityReport], then [playback,
        // storageManagement, securityReport].
        val SS = SSItems.firstOrNull()

        val playback = playbackItems.firstOrNull()

        //先移除
        result.items.remove(playback)
        result.items.remove(SS)

        //在添加
        result.items.add(0, SS)
        // After this the list starts with playback then storageManagement, and showLiveService later
        // inserts the service card at index 1, between them.
        result.items.add(0, playback)



        // Kept so showLiveService can add its card to this same list and redraw it.
        flowResponse = result

        liveFlowHolder?.setFlowData(result)

    }

    override fun createPresenter(): LCFlowLivePresenter {
        return LCFlowLivePresenter(fragment as LCSTDLivePlayFragment)
    }

    private val buildNvrQuery: String
        //拼接nvr
        get() {
            // Example: channelRefs containing cm_iotnvr with deviceStatus productId P1 and
            // deviceId D1 gives "&nvrPid=P1&nvrDid=D1"; otherwise the suffix is empty. It starts
            // with "&", matching the "?productId=..." query that loadDefaultFlowItems builds.
            if (deviceInfo?.deviceStatus?.channelRefs?.contains("cm_iotnvr") == true
            ) {
                val nvrProductId = deviceInfo?.deviceStatus?.productId
                val nvrDeviceId = deviceInfo?.deviceStatus?.deviceId

                return "&nvrPid=$nvrProductId&nvrDid=$nvrDeviceId"
            }

            return ""
        }

    /**
     * 卡片跳转
     *
     * @param data
     */
    private fun onFlowDataClick(data: IOTLiveFLowResponse.FLowData) {
        // Taps in quick succession are dropped, so one tap opens one page.
        if (ScreenUtils.isFastClick()) {
            return
        }

        // Tapping the service card opens nothing from here.
        if (data.type == "servicesCard") {
            return
        }
        if (data.type == "securityReport") {
            // While the security report badge shows, a tap hides it and stores the tap time under
            // a key built from the channel's uuid.
            if (liveFlowHolder != null && liveFlowHolder!!.isReportBadgeShown()) {
                liveFlowHolder!!.hideReportBadge()
                if (deviceInfo != null) {
                    val channelUuid = deviceInfo!!.channelUuid
                    channelUuid?.let {
                        PreferenceStore.getInstance(
                            AppContextHolder.getContext()
                        ).putLong(
                            CacheKeys.securityReportKey(channelUuid),
                            System.currentTimeMillis()
                        )
                    }
                }
            }
        }
        // The player is put in its leaving state before the card's page opens.
        playSolver.setState(PlayNetworkCallback.leaveState())

        //跳转到具体的流卡片
        ActionHelper.doAction(fragment.activity, data.skipUrl + buildNvrQuery)
    }

    /**
     * 设置更多跳转
     * @param data
     */
    private fun onPlaybackFlowClick(data: IOTLiveFLowResponse.FLowData) {
        if (ScreenUtils.isFastClick()) {
            return
        }
        playSolver.setState(PlayNetworkCallback.leaveState())

        if (data.type == "securityReport") {
            if (liveFlowHolder != null && liveFlowHolder!!.isReportBadgeShown()) {
                liveFlowHolder!!.hideReportBadge()
                if (deviceInfo != null) {
                    val channelUuid = deviceInfo!!.channelUuid
                    channelUuid?.let {
                        PreferenceStore.getInstance(
                            AppContextHolder.getContext()
                        ).putLong(
                            CacheKeys.securityReportKey(channelUuid), System.currentTimeMillis()
                        )
                    }
                }
            }
        }

        // The first detail's skipUrl wins when non-empty; otherwise the card's own skipUrl is
        // used, and either gets the NVR suffix.
        val realUrl: String = if (!TextUtils.isEmpty(
                data.details?.firstOrNull()?.skipUrl
            )
        ) {
            data.details!!.firstOrNull()!!.skipUrl + buildNvrQuery
        } else {
            data.skipUrl + buildNvrQuery
        }

        ActionHelper.doAction(fragment.activity, realUrl)
    }

    fun loadDefaultFlowItems() {
        val list = IOTLiveFLowResponse()

        //插入回放
        val playBack = IOTLiveFLowResponse.FLowData()
        playBack.type = "playback"
        // Example: productId P, deviceId D, channelId 3 and no NVR give
        // "skt/playback?productId=P&deviceId=D&channelId=3".
        playBack.skipUrl = "skt/playback" + "?productId=" + deviceInfo?.productId + "&deviceId=" + deviceInfo?.deviceId + "&channelId=" + deviceInfo?.channelId + buildNvrQuery
        list.items.add(playBack)

        //插入空间管理
        val ssManager = IOTLiveFLowResponse.FLowData()
        ssManager.type = "storageManagement"
        ssManager.skipUrl = "skt/storageManagement" + "?productId=" + deviceInfo?.productId + "&deviceId=" + deviceInfo?.deviceId + "&channelId=" + deviceInfo?.channelId + buildNvrQuery
        list.items.add(ssManager)

        //插入服务市场
        if (!TextUtils.isEmpty(this.serviceCardJson)) {
            val serviceCard = IOTLiveFLowResponse.FLowData()
            serviceCard.type = "servicesCard"
            serviceCard.deviceId = deviceInfo?.deviceId
            serviceCard.channelId = deviceInfo?.channelId.toString()
            serviceCard.productId = deviceInfo?.productId
            serviceCard.response = this.serviceCardJson
            list.items.add(serviceCard)
        }

        // 展示且获取数据后展示服务市场
        liveFlowHolder?.setFlowData(list)
        // The recommendation report is sent whether or not a service card was added.
        reportVasRecommend()
    }

    /**
     * 刷新重新请求资源
     */
    fun refreshFlow() {
        // Old service data and cards are cleared first, so a later showLiveService or
        // loadDefaultFlowItems cannot show the previous channel's card.
        this.serviceCardJson = ""
        if (this.flowResponse != null) {
            this.flowResponse!!.items?.clear()
        }
        val info = deviceInfo
        if (info != null) {
            // With no channel known yet, nothing is requested and the cleared state stays.
            presenter?.requestLiveFlow(info)
        }
    }

    fun reportVasRecommend() {
        if (deviceInfo != null) {
            AndroidReportServiceData()
                .setEvId("a_std_live_VasRecommend_ServiceCard")
                .setDid(deviceInfo?.deviceId)
                .setCid(deviceInfo?.channelId.toString())
                .setPid(deviceInfo?.productId)
                .report()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops service-status events from reaching a destroyed plugin.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 订阅配置服务是否开通
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceStatusEvent(event: ServiceStatusEvent) {
        // Any change in service status drops the cached cards and reloads them for the current
        // channel.
        refreshFlow()
    }



    override fun showLiveService(result: IOTLiveServiceResponse?) {
        // A null or empty material list leaves the cards and the cached JSON unchanged.
        if (result?.materialList != null) {
            if (!result.materialList!!.isEmpty()) {
                val gson = Gson()
                this.serviceCardJson = gson.toJson(result)

                //插入服务市场
                val serviceCard = IOTLiveFLowResponse.FLowData()
                serviceCard.type = "servicesCard"
                serviceCard.deviceId = deviceInfo?.deviceId
                serviceCard.channelId = deviceInfo?.channelId.toString()
                serviceCard.productId = deviceInfo?.productId
                serviceCard.response = this.serviceCardJson
                if (this.flowResponse != null) {
                    if (this.flowResponse!!.items != null) {
                        // Index 1 puts the service card right after the first card, which
                        // showLiveFlow makes playback.
                        this.flowResponse!!.items!!.add(1, serviceCard)
                    }
                    liveFlowHolder?.setFlowData(this.flowResponse!!)
                }
            }
        }
    }

}
