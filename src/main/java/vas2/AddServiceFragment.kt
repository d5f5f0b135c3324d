/*
 * Hosts the React Native service views for the playing device channel (a banner shown in the live
 * preview and a recommend list tab) and fetches that channel's value-added service strategy and
 * free-trial info. Loading starts in onActivityCreated: loadChannelByUuid resets the shared
 * VasStateHolder, requestServiceStrategy runs ServiceStrategyCallback, and that callback chains
 * requestFreeInfo, whose FreeInfoCallback may open a free trial popup. Two observers drive the
 * views: the sign-key observer, which the host reads through getObserver, swaps the channel, and
 * the page observer slides the recommend tab in and out once a BottomBusNavFragment has been
 * registered. EventBus registration lives from init to onDestroy. Both network tasks share the
 * "serviceTask" group, which is cancelled on channel change and on destroy.
 */
package vas2

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import app.animation.SlideInUp
import app.animation.SlideOutDown
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.cache.download.MediaProviderLocator
import app.channel.cache.ChannelCache
import app.host.UserSession
import app.http.FailHandlingTask
import app.media.DeviceChannel
import app.plugin.PluginLookup
import app.plugin.PluginRegistrar
import app.popup2.PagePopController
import app.vas.state.AlarmEventHelper
import app.vas.state.VasStateHolder
import androidx.fragment.app.Fragment
import com.daimajia.androidanimations.library.YoYo
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.lc.lib.rn.react.LCReactView
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.R
import com.mm.android.vas.entity.VasServiceInfoResponse
import com.mm.lc.media.professional.plugin.BottomBusNavFragment
import com.mm.lc.media.professional.plugin.LivePreviewPlugin
import com.mm.android.vas.dialog.FreeTrailDialog
import com.mm.lc.media.professional.plugin.service.rn.bean.StartPlayRNViewExtendParam
import com.mm.lc.media.professional.ui.dialog.FreeServiceDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import storage.PreferenceStore
import task.TaskRunner
import appcontext.AppContextHolder
import event.BaseEvent
import navigation.ChannelNavigator
import observer.PageCodeObserver
import observer.SignKeyObserver
import page.PageTypeEvent
import recommend.ReactViewHelper
import recommend.RecommendView
import service.FreeAlertEvent
import event.ServiceStatusEvent
import ui.ViewUtils
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Add service fragment, used to show RN view
 */
class AddServiceFragment(fragment: Fragment, flipScreenHelper: FragmentOrientationHelper, popCenter: PagePopController) : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>>(fragment, flipScreenHelper), PlayView, FragmentPluginView,PluginRegistrar {
    /**
     * Created by createRnView and the source of the banner view. Until then showBannerRn and
     * sendNoticeToPreview reach no view.
     */
    private var reactViewHelper: ReactViewHelper? = null
    /**
     * The first onResume only sets this to true; later resumes refresh the strategy.
     * onActivityResult sets it back to false after requesting its own refresh, so the resume that
     * follows does not send the same request twice.
     */
    private var resume = false

    /**
     * Set once showBannerRn has posted the banner load and never reset here, so the banner loads
     * at most once per instance and preview notices are dropped until it is true.
     */
    private var isBannerShow: Boolean = false
    /**
     * Set once showRecommendList has posted the tab load; it makes that load one-shot and gates
     * sendNoticeToRn.
     */
    private var isTabShow: Boolean = false
    /**
     * Channel taken from sign-key changes and used for notices, the multi-view check and the free
     * service dialog. It is separate from VasStateHolder.instance.channel, which loadChannelByUuid
     * sets.
     */
    private var mMediaChannel: DeviceChannel? = null

    /**
     * Last page code other than 3 seen by pageObserver, starting at 0; hideRecommendView(true)
     * selects it again.
     */
    private var page: Int = 0

    /**
     * Dismissed and cleared whenever loadChannelByUuid switches channel.
     */
    private var mFreeTrailDialog: FreeTrailDialog? = null
    /**
     * Set by onPluginRegistered; it gives access to page observer registration and to the nav
     * holder for page selection, the sub icon and the current page.
     */
    private var bottomBusPlugin: BottomBusNavFragment? = null

    private val mOrientationHelper: FragmentOrientationHelper = flipScreenHelper
    private val mPagePopController: PagePopController = popCenter

    private var recommendView: RecommendView? = null

    private var guideManager: GuideManager? = null

    /**
     * Invoked after the RN close button stores its timestamp; the default does nothing until the
     * host assigns it.
     */
    var closeAction: () -> Unit = {  }

    /**
     * Updated from PageTypeEvent. FreeInfoCallback compares it with "TYPE_LOCAL" to choose which
     * free trial to offer.
     */
    private var pageType = "TYPE_CLOUD"

    private val pluginObserver: Observer = object: SignKeyObserver(){

        override fun onSignKeyChanged(signKey: String) {
            super.onSignKeyChanged(signKey)
            // Repeated notifications for the same uuid are skipped; while mMediaChannel is null
            // any key differs, so the first one always goes through.
            if (mMediaChannel?.channelUuid != signKey) {
                mMediaChannel = app.channel.cache.ChannelCache.getChannel(signKey)
                // The banner is loaded and notified only while the live preview plugin reports a
                // pending flag.
                if (getLivePreviewPlugin()?.isFlagPending == true) {
                    showBannerRn(mMediaChannel)
                    sendBannerNotice(true)
                }
                // Missing channel fields fall back to channelId 0, giving a cid of "0".
                showFreeTrialPop(mMediaChannel?.productId,mMediaChannel?.deviceId?:"",(mMediaChannel?.channelId?:0).toString())
            }
        }

    }

    /**
     * Only receives page changes after onPluginRegistered has registered it with the bottom bus
     * plugin.
     */
    private val pageObserver: Observer = object: PageCodeObserver(){
        override fun onPageChanged(pageCode: Int) {
            super.onPageChanged(pageCode)
            // add service page
            if (pageCode == 3) {
                // A 300 ms slide-up. The view is shown in onStart because createRecommendView hid
                // it, and the animation would otherwise play on a hidden view.
                YoYo.with(SlideInUp()).duration(300).interpolate(AccelerateDecelerateInterpolator())
                    .onStart { recommendView?.rootView()?.let { it1 -> ViewUtils.showView(it1) } }
                    .onEnd {  }
                    .playOn(recommendView?.rootView())
                // The component loads only the first time; sendTabNotice then pushes the current
                // channel to the already-loaded tab on every visit.
                showRecommendList(mMediaChannel)
                sendTabNotice(true)
            } else {
                // Only pages other than 3 are recorded, so closing the tab returns to the last
                // page the user had open.
                page = pageCode
                // Passes false because the nav has already moved to another page and must not be
                // reselected.
                hideRecommendView(false)
            }
        }
    }

    init {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Returns the same sign-key observer on every call.
     */
    override fun getObserver(): Observer? {
        return pluginObserver
    }

    override fun setObserver(observer: Observer?) {

    }

    /**
     * Runs for each registered plugin, but only a BottomBusNavFragment is kept; the page observer
     * is registered with whichever bottom bus plugin has been stored.
     */
    override fun onPluginRegistered(plugin: FragmentPluginView) {
        (plugin as? BottomBusNavFragment)?.let { bottomBusPlugin = it }
        bottomBusPlugin?.registerPageObserver(pageObserver)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Turning to landscape slides the tab down and reselects the previous page.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideRecommendView(true)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    }

    override fun createPresenter(): BasePresenter<PlayView> {
        return BasePresenter()
    }

    /**
     * Must run before the banner methods, which otherwise find no helper.
     */
    fun createRnView(inflater: LayoutInflater, container: ViewGroup?): View? {
        reactViewHelper = ReactViewHelper(this,inflater,container)

        return reactViewHelper?.createRootView()
    }

    /**
     * The recommend view starts hidden; only pageObserver's page 3 animation shows it.
     */
    fun createRecommendView(inflater: LayoutInflater, container: ViewGroup?): View? {
        recommendView = RecommendView(mFragment,this,inflater,container)
        recommendView?.rootView()?.let { ViewUtils.hideView(it) }
        return  recommendView?.rootView()
    }

    /** The page's service tab: the recommend list (its RN view loads when the tab shows). */
    fun createServiceTab(inflater: LayoutInflater, container: ViewGroup?): View? = createRecommendView(inflater, container)

    override fun createSubViews(inflater: LayoutInflater, root: ViewGroup?): Array<View> {
        return arrayOf()
    }

    override fun createContentView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    /**
     * Makes a view with colour c54 and adds it to the bottom bus plugin's views only if that
     * plugin is already registered; it returns null, so nothing goes into the top area.
     */
    override fun createTopView(inflater: LayoutInflater, root: ViewGroup?): View? {
        val view = View(mFragment.requireContext())
        view.setBackgroundColor(mFragment.resources.getColor(R.color.c54))
        bottomBusPlugin?.views?.add(view)
        return null
    }

    override fun createBottomView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createLeftView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createRightView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }

    override fun createOverlayView(inflater: LayoutInflater, root: ViewGroup?): View? {
        return null
    }


    fun getRecommendRnView(): LCReactView? {
        return recommendView?.rnView()
    }



    /**
     * Channel loading depends on the CHANNEL_UUID argument; without it no state is reset or
     * requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val arguments = getArguments()
        val channelUuid = arguments?.getString("CHANNEL_UUID")
        if (channelUuid != null) {
            loadChannelByUuid(channelUuid)
        }
    }

    /**
     * Steps run in order: dismiss any dialog, cancel pending serviceTask work so the old channel's
     * replies are dropped, clear the holder, set the new channel, then request. A uuid missing
     * from ChannelCache changes nothing.
     */
    private fun loadChannelByUuid(uuid: String) {
        val channel: DeviceChannel? = app.channel.cache.ChannelCache.getChannel(uuid)
        if (channel != null) {
            if (mFreeTrailDialog != null) {
                mFreeTrailDialog!!.dismiss()
            }
            mFreeTrailDialog = null

            TaskRunner.cancel("serviceTask")

            VasStateHolder.instance.clear()
            VasStateHolder.instance.setChannel(channel)
            requestServiceStrategy(channel, false)
        }
    }

    /**
     * Requests the service strategy info of the current channel.
     */
    fun requestServiceStrategy(mediaChannel: DeviceChannel?, needRefresh: Boolean) {
        // Every guard must pass (feature enabled, channel non-null, eligible and meltaLix
        // present), or the method returns without a request.
        if (MediaProviderLocator.getInstance().getMediaRecordServiceDiff().isEnabled() && mediaChannel != null && BehaviorUtils.isEligible(mediaChannel)) {
            if (!hasMeltaLix(mediaChannel)) {
                return
            }
            // The request uses the holder's channel; the argument serves only the checks and is
            // handed to the callback for its own meltaLix check.
            val channel = VasStateHolder.instance.channel
            if (channel != null) {
                // A comma-separated type list; when event snap is supported, eventSnapStrategy is
                // appended, so one request fetches both strategies.
                var chargeType = "imouProtect"
                if (BehaviorUtils.isEventSnapSupported(channel)) {
                    chargeType += ",eventSnapStrategy"
                }
                // Grouped under "serviceTask" so cancel calls stop it; failure messages are turned
                // off.
                TaskRunner.execute("getVasServiceStrategyInfo", "serviceTask", ServiceStrategyCallback(chargeType, channel, this@AddServiceFragment, needRefresh, mediaChannel).setShowFailureMessageAlias(false))
            }
        }
    }


    /**
     * True only for a non-null channel whose device extension strategies include meltaLix.
     */
    private fun hasMeltaLix(mediaChannel: DeviceChannel?): Boolean {
        return mediaChannel != null && mediaChannel.hasDevExtStrategy("meltaLix")
    }


    /**
     * Requests the free trial info of the current channel for the given service types.
     */
    fun requestFreeInfo(mediaChannel: DeviceChannel?, vasType: String) {
        // Each guard returns silently: a null channel, an ISP device, an ineligible channel or no
        // meltaLix.
        if (mediaChannel == null) {
            return
        }
        if (AlarmEventHelper.getInstance().isIspDevice(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())) {
            return
        }
        if (!BehaviorUtils.isEligible(mediaChannel)) {
            return
        }
        if (!hasMeltaLix(mediaChannel)) {
            return
        }
        val channel = VasStateHolder.instance.channel
        if (channel != null) {
            // Shares the "serviceTask" group with the strategy request, so the same cancel calls
            // stop it.
            TaskRunner.execute("getFreeInfo", "serviceTask", FreeInfoCallback(vasType, channel, this@AddServiceFragment).setShowFailureMessageAlias(false))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 513 and 520 are handled the same way: the channel is re-read through
        // playingChannel and refreshed with needRefresh true, so no free-info request or popup
        // follows.
        if (requestCode == 513) {
            resume = false

            val channel = playingChannel
            channel?.let { requestServiceStrategy(it,true) }
        }
        if (requestCode == 520) {
            resume = false
            val channel = playingChannel
            channel?.let { requestServiceStrategy(it,true)}
        }
    }



    fun setRnVisible(isShow: Boolean) {
        reactViewHelper?.setVisible(isShow)
    }

    fun getBannerRnView(): LCReactView? {
        return reactViewHelper?.bannerView()
    }

    /**
     * Returns early when there is no activity, since requireActivity would throw. A popup opens
     * when multiViewCount (0 if unknown) is below 3 or the triple guide flag is stored, and
     * hasFeature(24) is false; for example a count of 4 with the flag unset opens nothing.
     * isEventSnap picks the event snap popup over the free package popup.
     */
    fun showFreeTrialPop(pid: String?, did: String, cid: String?, isEventSnap: Boolean = false) {
        if (mFragment.activity == null) {
            LoggerProvider.getInstance().log("Current activity is null")
            return
        }
        val multiViewCount = mMediaChannel?.channelSet?.multiViewCount ?: 0
        if ((multiViewCount < 3 || PreferenceStore.getDefault().getBoolean("Multi_Cast_extend_Guide_KEY_TRIPLE",false)) && !UserSession.getInstance().hasFeature(24)) {
            if (isEventSnap){
                ChannelNavigator.getInstance().openEventSnapPopup(mFragment.requireActivity(), pid, did, cid.toString())
            }else {
                ChannelNavigator.getInstance().openFreePackagePopup(mFragment.requireActivity(), pid, did, cid.toString(), null,"v_Trinity_FreePackage_pop-up")
            }
        }
    }


    /**
     * Looks up the holder channel's uuid in ChannelCache, so the current cache entry is returned;
     * null when the holder is empty or the cache misses.
     */
    private val playingChannel: DeviceChannel?
        get() {
            val channel = VasStateHolder.instance.channel
            return if (channel != null) {
                app.channel.cache.ChannelCache.getChannel(channel.channelUuid)
            } else null
        }

    /**
     * Unregistering and cancelling pending tasks keep callbacks and events from reaching the
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        TaskRunner.cancel("serviceTask")
    }

    override fun onResume() {
        super.onResume()
        if (resume) {
            VasStateHolder.instance.channel?.let { requestServiceStrategy(it, true) }
        } else {
            resume = true
        }
    }

    /**
     * Any service status change re-sends both notices; each arrives only if its view has been
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceStatusEvent(event: ServiceStatusEvent) {
        sendBannerNotice(true)
        sendTabNotice(true)
    }

    /**
     * Only PageTypeEvent has an effect. Switching to TYPE_LOCAL while packageInfo has freePopFlag
     * set offers the event snap popup for the holder's channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        if(event is PageTypeEvent){
            pageType = event.pageType
            if(pageType == "TYPE_LOCAL"){
                VasStateHolder.instance.packageInfo?.apply {
                    if(freePopFlag){
                        this@AddServiceFragment.showFreeTrialPop(VasStateHolder.instance.channel?.productId,VasStateHolder.instance.channel?.deviceId?:"",(VasStateHolder.instance.channel?.channelId?:0).toString(),true)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ShowFreeStrategyAlertView(event: FreeAlertEvent) {
        showFreeServiceDialog()
    }

    /**
     * Null when the host fragment is not a PluginLookup or the found plugin is not a
     * LivePreviewPlugin.
     */
    fun getLivePreviewPlugin() =(mFragment as? PluginLookup)?.findPlugin("LivePreview_TYPE") as? LivePreviewPlugin

    /**
     * Delivered only after the banner has loaded and while the live preview flag is pending.
     */
    fun sendNoticeToPreview(para: NoticeReactNativeParam){
        if (isBannerShow){
            if (getLivePreviewPlugin()?.isFlagPending ==true) {
                getBannerRnView()?.sendNotice(para)
            }
        }
    }

    fun sendNoticeToRn(para: NoticeReactNativeParam){
        if (isTabShow){
            getRecommendRnView()?.sendNotice(para)
        }
    }


    /**
     * Sends nothing when isNotice is false or no channel is tracked. bannerShow falls back to
     * false without a live preview plugin, and a null channelId is sent as the text "null".
     */
    private fun sendBannerNotice(isNotice: Boolean){
        if (mMediaChannel != null && isNotice){
            val obj = JSONObject().apply {
                put("channelId",mMediaChannel?.channelId.toString())
                put("deviceId",mMediaChannel?.deviceId)
                put("productId",mMediaChannel?.productId)
                put("bannerShow",getLivePreviewPlugin()?.isFlagPending ?:false)
                put("type","AddServiceDeviceChange")
            }
            var noticeReactNativeParam = NoticeReactNativeParam().apply {
                eventType = "ADD_SERVICE_NOTICE"
                data = obj.toString()
            }
            sendNoticeToPreview(noticeReactNativeParam)
        }
    }

    /**
     * Same payload as the banner notice, but tabShow is always true.
     */
    private fun sendTabNotice(isNotice: Boolean){
        if (mMediaChannel != null && isNotice){
            val obj = JSONObject().apply {
                put("channelId",mMediaChannel?.channelId.toString())
                put("deviceId",mMediaChannel?.deviceId)
                put("productId",mMediaChannel?.productId)
                put("tabShow",true)
                put("type","AddServiceDeviceChange")
            }
            val noticeReactNativeParam = NoticeReactNativeParam().apply {
                eventType = "ADD_SERVICE_NOTICE"
                data = obj.toString()
            }
            sendNoticeToRn(noticeReactNativeParam)
        }
    }

    /**
     * Loads once per instance. post queues loadComponent on the view's message queue, and
     * isTabShow is set right after posting, before the load runs. The component depends on
     * PipUtils.isIbmsProject, and only the other branch sets a viewTag.
     */
    fun showRecommendList(mediaChannel: DeviceChannel?) {
        if (!isTabShow) {
            val startPlayRNViewParam = StartPlayRNViewExtendParam().apply {
                pid = mediaChannel?.productId
                did = mediaChannel?.deviceId
                cid = mediaChannel?.channelId.toString()
                tabShow = true
                rnViewStartTime = System.currentTimeMillis()
            }
            if (PipUtils.isIbmsProject()) {
                getRecommendRnView()?.post {
                    getRecommendRnView()?.loadComponent("addservice-recommend-cn","IntelbrasServiceListPagePro",startPlayRNViewParam)
                }
            }else {
                startPlayRNViewParam.viewTag = "AddServiceRecommendIndex-viewTag"
                getRecommendRnView()?.post {
                    getRecommendRnView()?.loadComponent("addservice-recommend-cn","AddserviceRecommendListPro",startPlayRNViewParam)
                }
            }
            isTabShow = true
        }

    }

    /**
     * bannerShow records the live preview pending flag at the time the parameters are built.
     */
    fun showBannerRn(mediaChannel: DeviceChannel?) {
        if (!isBannerShow) {
            val startPlayRNViewParam = StartPlayRNViewExtendParam().apply {
                pid = mediaChannel?.productId
                did = mediaChannel?.deviceId
                cid = mediaChannel?.channelId.toString()
                bannerShow = getLivePreviewPlugin()?.isFlagPending ?:false
                rnViewStartTime = System.currentTimeMillis()
                viewTag = "AddServiceRecommendIndex-viewTag"
            }
            getBannerRnView()?.post {
                getBannerRnView()?.loadComponent("addservice-recommend-cn","AddserviceRecommendBannerPro",startPlayRNViewParam)
            }
            isBannerShow = true
        }
    }

    /**
     * Acts only while the view is visible, hiding it when the slide-out ends so the animation can
     * be seen. isShowHomePage true reselects the last recorded page.
     */
    fun hideRecommendView(isShowHomePage: Boolean) {
        val rootView = recommendView?.rootView()
        if (rootView != null && ViewUtils.isViewVisible(rootView)) {
            YoYo.with(SlideOutDown()).duration(300).interpolate(AccelerateDecelerateInterpolator())
                .onStart {}
                .onEnd { recommendView?.rootView()?.let { it1 -> ViewUtils.hideView(it1) } }
                .playOn(recommendView?.rootView())

            if (isShowHomePage) {
                bottomBusPlugin?.bottomNavHolder?.selectPage(page)
            }
        }
    }

    /**
     * The dialog callback re-sends the tab notice. A per-device flag is stored after the dialog is
     * shown; for productId P and deviceId D the key is free_service_charge_show_P_D.
     */
    private fun showFreeServiceDialog(){
        FreeServiceDialog.Builder(mFragment.requireActivity()).setMediaChannel(mMediaChannel).setCallback(object : FreeServiceDialog.Callback {
            override fun onCallback(dialog: FreeServiceDialog?) {
                sendTabNotice(true)
            }
        }).build().show(mFragment.requireActivity().supportFragmentManager,null)
        PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean("free_service_charge_show_${mMediaChannel?.productId}_${mMediaChannel?.deviceId}",true)
    }

    /**
     * Stores the guide manager passed in; setGuideManager below delegates here.
     */
    fun setGuideManagerValue(lcGuideManager: GuideManager){
        this.guideManager = lcGuideManager
    }

    fun setGuideManager(lcGuideManager: GuideManager) = setGuideManagerValue(lcGuideManager)

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // The service bus close button hides the tab and returns to the previous page. The RN
        // close button stores the current time under the account id followed by "&SP_DISPLAY",
        // then runs closeAction.
        when(v?.id){
            R.id.service_bus_close ->{
                hideRecommendView(true)
            }
            R.id.iv_professional_rn_close ->{
                PreferenceStore.getInstance(AppContextHolder.getContext()).putLong(UserSession.getInstance().getAccountId()+"&SP_DISPLAY", System.currentTimeMillis())
                closeAction.invoke()
            }
        }
        // Click tracking runs after either handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Queries free-trial info in the background, stores the results in VasStateHolder and may open
     * one free trial popup.
     */
    class FreeInfoCallback constructor(private val vasType: String, private val channel: DeviceChannel, private val fragment: AddServiceFragment) : FailHandlingTask<List<VasServiceInfoResponse>>() {
        override fun onBackground(): HttpResponse<List<VasServiceInfoResponse>> {
            val responseList: List<VasServiceInfoResponse> = VasServiceClient().queryFreeInfo(vasType, channel.deviceId, channel.productId, channel.channelId.toString(), 15000)
            return HttpErrors.success<List<VasServiceInfoResponse>>(responseList)
        }

        override fun onSuccess(result: HttpResponse<List<VasServiceInfoResponse>>) {
            // Results that arrive after the activity is gone are dropped.
            if (fragment.isActivityGone()) {
                return
            }

            val responseList = result.data()
            if (responseList != null) {
                responseList.forEach {
                    // Charge types are matched without regard to case; entries of any other type
                    // are ignored.
                    if ("imouProtect".equals(it.chargeType, true)) {
                        VasStateHolder.instance.setCloudInfo(it)
                    } else if ("eventSnapStrategy".equals(it.chargeType, true)) {
                        VasStateHolder.instance.setAiInfo(it)
                    }
                }

                // Picks one popup. On nav page 1 with TYPE_LOCAL, packageInfo's freePopFlag wins
                // and faceInfo's is the fallback; elsewhere only faceInfo counts. Example: page 1,
                // TYPE_LOCAL, both flags set gives eventSnapStrategy, which opens the event snap
                // popup.
                var freeInfoTypes: String? = null
                if (1 == fragment.bottomBusPlugin?.bottomNavHolder?.currentPage && "TYPE_LOCAL" == fragment.pageType){
                    if (VasStateHolder.instance.packageInfo?.freePopFlag ==true){
                        freeInfoTypes = "eventSnapStrategy"
                    } else if (VasStateHolder.instance.faceInfo?.freePopFlag ==true) {
                        freeInfoTypes = "imouProtect"
                    }
                }else {
                    if (VasStateHolder.instance.faceInfo?.freePopFlag ==true){
                        freeInfoTypes = "imouProtect"
                    }
                }

                if (!freeInfoTypes.isNullOrEmpty()) {
                    if ("imouProtect".equals(freeInfoTypes, true)) {
                        fragment.showFreeTrialPop(VasStateHolder.instance.channel?.productId, VasStateHolder.instance.channel?.deviceId?:"",(VasStateHolder.instance.channel?.channelId?:0).toString(),false)
                    } else if ("eventSnapStrategy".equals(freeInfoTypes, true)) {
                        fragment.showFreeTrialPop(VasStateHolder.instance.channel?.productId, VasStateHolder.instance.channel?.deviceId?:"",(VasStateHolder.instance.channel?.channelId?:0).toString(),true)
                    }
                }
            }
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            return true
        }
    }

    /**
     * Requests the service strategy info of the current channel.
     */
    class ServiceStrategyCallback constructor(private val strategies: String, private val channel: DeviceChannel, private val fragment: AddServiceFragment, private val onlyRefreshData: Boolean, private val mediaChannel: DeviceChannel?) : FailHandlingTask<List<VasServiceInfoResponse>>() {
        /**
         * Fetches strategy info for the requested types, stores each result in VasStateHolder,
         * updates the nav sub icon and, on a first load, chains the free-info request.
         */
        override fun onBackground(): HttpResponse<List<VasServiceInfoResponse>> {
            val responseList: List<VasServiceInfoResponse> = VasServiceClient().queryStrategyInfo(strategies, channel.deviceId, channel.productId, channel.channelId.toString(), 15000)
            return HttpErrors.success<List<VasServiceInfoResponse>>(responseList as List<VasServiceInfoResponse>)
        }

        override fun onSuccess(result: HttpResponse<List<VasServiceInfoResponse>>) {
            if (fragment.isActivityGone()) {
                return
            }
            val responseList = result.data()
            if (responseList != null) {

                responseList.forEach {
                    if ("imouProtect".equals(it.chargeType, true)) {
                        // Matched without regard to case; the first type goes to faceInfo and
                        // eventSnapStrategy to packageInfo.
                        VasStateHolder.instance.setFaceInfo(it)
                    } else if ("eventSnapStrategy".equals(it.chargeType, true)) {
                        VasStateHolder.instance.setPackageInfo(it)
                    }
                }

            // The sub icon shows when either stored strategy has freeFlag set.
            fragment.bottomBusPlugin?.bottomNavHolder?.setShowSubIcon(VasStateHolder.instance.faceInfo?.freeFlag ==true || VasStateHolder.instance.packageInfo?.freeFlag ==true)


                // Only a first load (needRefresh false) chains the free-info request for both
                // types; refreshes from onResume or onActivityResult update data only.
                if (!onlyRefreshData && fragment.hasMeltaLix(mediaChannel)) {
                    VasStateHolder.instance.faceInfo
                    fragment.requestFreeInfo(channel, "imouProtect,eventSnapStrategy")
                }
            }
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            fragment.isActivityGone()
            return true
        }
    }
}
