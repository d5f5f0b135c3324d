/*
 * Presents a home screen's device list for one group. It holds the group's id, name, title,
 * previous id, a display mode and paging flags, and loads device pages through
 * DeviceHomeRepository. After a load it posts channel-id lists and refresh events on EventBus,
 * fetches alarm messages into a map keyed "productId_deviceId_channel", and redraws. Redrawing
 * happens in renderDeviceListFromCache, which joins the repository's device list, the sort state,
 * ads and those messages into view.showDeviceData. updateGroup has to run before loads, renders
 * and removals, because each of them reads groupId; load callbacks also set hasNextPage and
 * loadFinished, which later renders read.
 */
package com.lc.lib.p_home

import app.host.AccountManager
import logging.Logger
import app.host.UserSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.api.AppApi
import app.message.api.MessageProvider
import com.lc.base.BasePresenter2
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ListSortState
import com.lc.lib.entity.api.BasicInfoQueryResponse
import com.lc.lib.entity.api.FamilyRoomDevicesRemoveApi
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeDeviceUtils
import com.lc.lib.helper.HomeSettings
import com.lc.lib.report.AndroidDeviceList
import com.lc.message.bean.HomeMessageInfo
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.model.param.AlarmMessageParams
import com.lc.stl.http.HttpResponse
import com.mm.android.business.event.BusinessEvent
import com.mm.android.selronia.api.entity.MixtureHomeSortItem
import com.mm.android.selronia.api.entity.SceneInfo
import app.http.FailureInterceptor
import app.http.MessageFailureInterceptor
import Fk.LocalConfig
import app.home.HomeDeviceRepository
import device.api.DeviceHomeRepository
import j6.UserStateManager
import java.util.concurrent.ConcurrentHashMap
import storage.PreferenceStore
import l6.SortLimits
import app.widget2.WidgetApi
import app.home3.HomeGroupView
import app.home3.HomeSummaryView
import appcontext.AppContextHolder
import org.greenrobot.eventbus.EventBus
import pi.AppConfig
import dateutil.DateUtils

class MediaChannel(view: HomeSummaryView) : BasePresenter2<HomeSummaryView>(view), HomeGroupView {

    private val tag: String = MediaChannel::class.java.simpleName
    private val homeRepository = DeviceHomeRepository()
    /**
     * Becomes true when a paged load reports no next page, or after setBindView's full load
     * succeeds; reset to false whenever a render builds no entities; passed to showDeviceData on
     * each render.
     */
    private var loadFinished = false
    /**
     * Copied from the latest paged response and false when the response is null; while true,
     * getSortState returns SORT_DISABLE for lists that would otherwise be sortable.
     */
    private var hasNextPage = false

    //设置屏幕展示样式
    private var displayMode = DeviceMode.LARGE_DEVICE.deviceModeType
    private var sortState: ListSortState = ListSortState.SORT_ENABLE

    /**
     * Returns the display mode, the same field setLayoutMode writes, and not a count of scenes.
     */
    override fun getSceneCount(): Int = displayMode
    /**
     * The mode set here lasts only until the next updateGroup, getDeviceListAsync,
     * renderDeviceListFromCache or setBindView, because each of them overwrites displayMode with
     * getDeviceCount().
     */
    override fun setLayoutMode(mode: Int) {
        this.displayMode = mode
    }

    /**
     * Stays 0 until updateGroup runs; the value -1 selects the all-devices behaviour in
     * renderDeviceListFromCache and isSelected.
     */
    private var groupId = 0L
    private var groupName = ""
    private var groupTitle = ""
    /**
     * Passed unchanged to loadHomeDeviceListPage and updateDeviceRoom alongside the current group
     * id.
     */
    private var oldGroupId = 0L

    override fun getGroupId(): Long = groupId

    override fun getGroupName(): String = groupName

    override fun getGroupTitle(): String {
        return this.groupTitle
    }


    /**
     * Tells the view whether the current group is the default one and whether either repository
     * list holds anything, as computed by isEditing.
     */
    fun refreshAccountState() {
        val isEditing = isEditing()
        view?.showAccountState(HomeDeviceUtils.isDefaultGroup(groupId), isEditing)
    }


    /**
     * Sends turnOn for every device of the current group in one batch request. The loading
     * indicator is dismissed on both success and failure; a toast appears only when the failure
     * message is non-empty.
     */
    override fun setPowerState(turnOn: Boolean) {
        view?.showLoading()
        val deviceList = getCurrentDevices()
        homeRepository.batchSetProperties(deviceList, turnOn, object : Callback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                view?.dismissLoading()
            }

            override fun onFail(code: String?, message: String?) {
                view?.dismissLoading()
                if (!TextUtils.isEmpty(message)) {
                    view?.showToast(message!!)
                }
            }
        })
    }

    /**
     * Reads only stored lists, not network state: true when the current group has devices or
     * HomeDeviceRepository's home list is non-empty.
     */
    override fun isLoading(): Boolean = homeRepository.getHomeDevices(
        groupId
    ).isNotEmpty() || HomeDeviceRepository.getHomeDeviceList().isNotEmpty()

    /**
     * Same check as isLoading, but against group -1 instead of the current group.
     */
    override fun hasAllDevices(): Boolean = homeRepository.getHomeDevices(
        -1L
    ).isNotEmpty() || HomeDeviceRepository.getHomeDeviceList().isNotEmpty()

    /**
     * The autoGroup argument becomes groupTitle, which is later sent with each paged load;
     * displayMode is also reset from HomeSettings here.
     */
    override fun updateGroup(groupId: Long, groupName: String, oldGroupId: Long, autoGroup: String) {
        this.groupId = groupId
        this.groupName = groupName

        this.groupTitle = autoGroup
        this.oldGroupId = oldGroupId
        Logger.action.log("initData....mGroupId....." + groupId)
        displayMode = getDeviceCount()
    }
    /**
     * The returned setting is used as the display mode by every method that resets displayMode.
     */
    override fun getDeviceCount(): Int = HomeSettings.getSettings()
    /**
     * True if either HomeDeviceRepository list is non-empty; the result is passed to the view as
     * the editing flag.
     */
    override fun isEditing(): Boolean = HomeDeviceRepository.getDeviceLites().isNotEmpty() || HomeDeviceRepository.getHomeDeviceList().isNotEmpty()

    override fun refreshDeviceState(productId: String?, deviceId: String?) {
        homeRepository.refreshDeviceState(productId, deviceId)
    }

    /**
     * The repository's devices for the current groupId; renders, sorting, power batches and online
     * checks all read this list.
     */
    fun getCurrentDevices(): List<HomeDeviceInfo>
            = homeRepository.getHomeDevices(groupId)

    /**
     * Zero or one device, or an explicit false from isSortEnabled, gives SORT_HIDE. Otherwise a
     * size over MAX_SORT_COUNT or a pending next page gives SORT_DISABLE, and anything else gives
     * SORT_ENABLE. For example, 5 devices under the limit with hasNextPage false give SORT_ENABLE.
     */
    fun getSortState(): ListSortState {
        val devices = getCurrentDevices()
        val should = devices != null && devices.size > 1
                && UserStateManager.getInstance().isSortEnabled() != false
        if (!should) {
            return ListSortState.SORT_HIDE
        } else {
            val maxDeviceLimited =
                devices.size > SortLimits.MAX_SORT_COUNT
                        || hasNextPage
            if (maxDeviceLimited) {
                return ListSortState.SORT_DISABLE
            } else {
                return ListSortState.SORT_ENABLE
            }

        }
    }

    /**
     * Starts a paged load of the current group. The report is typed 0 and records group id,
     * whether this is the bind-view load, and the login flag; its cost is reported only on
     * success.
     */
    override fun getDeviceListAsync(isPull: Boolean, isBindView: Boolean) {
        displayMode = getDeviceCount()
        Logger.render.log("getDetailDevicesSyncByPage(mGroupId, isPull) mGroupId" + groupId + " mOldGroupId " + oldGroupId)

        val startTimeMillis = System.currentTimeMillis()
        val report = AndroidDeviceList().setTimestamp(startTimeMillis)
        report.setType(0L)
        report.setGroupId(groupId)
        report.setBootUp(if (isBindView) 1 else 0)
        report.setHasShowAd(if (AppApi.getAppApi().isAccountLoggedIn()) 1 else 0)
        homeRepository.loadHomeDeviceListPage(
            groupId,
            oldGroupId,
            isPull,
            groupTitle,
            report,
            object : Callback<BasicInfoQueryResponse> {
                // Success runs in this order: reset the pull-down, clear LOGIN_NEED_TO_REFRESH,
                // post channel ids, store the paging flags, fetch alarms, redraw, then notify the
                // widget and listeners and report the cost.
                override fun onSuccess(response: BasicInfoQueryResponse?) {
                    view?.setPullDown(isPull)
                    PreferenceStore.of(AppContextHolder.getContext()).putBoolean(
                        "LOGIN_NEED_TO_REFRESH",
                        false
                    )
                    // A null response or device list becomes an empty list, so an empty channel
                    // list is still posted and the redraw still runs.
                    val list = response?.deviceList ?: ArrayList<HomeDeviceInfo>()
                    val channelIdList = ArrayList<String>()
                    // Channel ids follow one rule per device. multiView > 1 gives deviceId + "_" +
                    // display order; channelNum > 1 gives deviceId joined directly to each channel
                    // entry's second component, with no separator; channelNum == 1 gives deviceId
                    // + "_0". Devices matching none of these add nothing; for example,
                    // single-channel device "D1" yields "D1_0".
                    for (info in list) {
                        if (info.multiView > 1) {
                            channelIdList.add(
                                info.deviceId + "_" + HomeDeviceHelper.getChannelDisplayOrder(
                                    info.productId,
                                    info.deviceId
                                )
                            )
                        } else if (info.channelNum > 1) {
                            info.channelList.forEach { (_, index) ->
                                channelIdList.add(
                                    info.deviceId + index
                                )
                            }
                        } else if (info.channelNum == 1) {
                            channelIdList.add(info.deviceId + "_0")
                        }
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("Device_Channel_ID", channelIdList)
                    // Listeners receive the ids as a serializable ArrayList under the key
                    // "Device_Channel_ID" in a DEVICE_DETAIL_CHANNELS event.
                    EventBus.getDefault().post(
                        BusinessEvent(
                            BusinessEvent.DEVICE_DETAIL_CHANNELS,
                            bundle
                        )
                    )

                    hasNextPage = response?.hasNextPage ?: false
                    // A null or false hasNextPage marks the load finished; with hasNextPage true,
                    // loadFinished becomes false and sorting is disabled on the next render.
                    loadFinished = response?.hasNextPage == null || response.hasNextPage == false

                    // Alarm messages are requested only in large-device mode, and only for the
                    // devices of this page, not the whole group.
                    if (list.isNotEmpty() && displayMode == DeviceMode.LARGE_DEVICE.deviceModeType){
                        fetchAlarmMessages(list)
                    }
                    Logger.render.log("renderList--deviceDetail" + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
                    // The redraw reads the repository's list for the group rather than this
                    // response's list.
                    renderDeviceListFromCache()
                    // The widget is told to refresh only when a pull-to-refresh completes on the
                    // all-devices group.
                    if (HomeDeviceRepository.isAllDeviceGroup(groupId) && isPull) {
                        WidgetApi.getInstance().notifyWidgetAction(
                            AppContextHolder.getContext(),
                            "com.mm.android.lc.deviceListRefresh"
                        )
                    }
                    EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_LIST_REFRESHED))

                    val endTimeMillis = System.currentTimeMillis()
                    // The reported cost spans from before the request to the end of success
                    // handling, including the redraw.
                    report.setTotalCostMs(endTimeMillis - startTimeMillis).report()
                    // The finished event carrying group_id and is_pull is posted only when the
                    // view is a DeviceGroupContentFragment that is not hidden.
                    if (view is DeviceGroupContentFragment) {
                        val fragment = view as? Fragment
                        if (fragment?.isHidden != true) {
                            val extras = Bundle()
                            extras.putLong("group_id", groupId)
                            extras.putBoolean("is_pull", isPull)
                            EventBus.getDefault()
                                .post(
                                    BusinessEvent(
                                        "REFRESH_ALL_DEVICE_LIST_FINISHED_ACTION",
                                        extras
                                    )
                                )
                        }
                    }
                }

                override fun onFail(code: String?, message: String?) {
                    view?.setPullDown(isPull)
                    Logger.action.log("code=....." + code)
                    // Codes "11" and "12" and empty messages give no toast; a null code is
                    // compared as an empty string, so it never suppresses the toast.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("11", code ?: "") && !TextUtils.equals("12", code ?: ""))
                        view?.showToast(message!!)
                }
            })
        // Started right after the paged request, without waiting for its callback, and with no
        // callback of its own.
        homeRepository.loadDataInfoByPage(groupId, isPull, null)

    }
    /**
     * A non-pull reload; the second argument takes the parameter's declared default.
     */
    override fun refreshList() {
        getDeviceListAsync(false)
    }

    /**
     * Redraws only while the repository reports that it is refreshing; the account state is
     * refreshed in every case.
     */
    override fun showEmpty() {
        if (HomeDeviceRepository.isRefreshing()) {
            renderDeviceListFromCache()
        }
        refreshAccountState()
    }

    /**
     * Updates the view's default-group flag, then asks the repository to update rooms for the
     * group. On success the redraw is posted to the main looper, so the view is touched on the
     * main thread whatever thread the callback uses; failure leaves the list as it is.
     */
    override fun hideEmpty() {
        view?.setDefaultGroup(HomeDeviceUtils.isDefaultGroup(groupId))
        Logger.render.log("renderList--init")
        Logger.db.log("dbDeviceListStart: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
        homeRepository.updateDeviceRoom("", groupId, oldGroupId, object : Callback<Any> {
            override fun onSuccess(t: Any?) {
                val handler = Handler(Looper.getMainLooper())
                handler.post { renderDeviceListFromCache() }
            }
            override fun onFail(code: String?, message: String?) {}
        })
    }

    /**
     * Replaced on each fetchAlarmMessages call that passes the settings check, even when no
     * request is then sent.
     */
    private var messageCallback: FailureInterceptor<HomeMessageInfo>? = null
    /**
     * Keys are "productId_deviceId_channelId" or "productId_deviceId_apId". Each message response
     * writes to this map and every render reads it, hence the ConcurrentHashMap.
     */
    private val alarmMessageMap: MutableMap<String, List<UniAlarmMessageInfo>> = ConcurrentHashMap()
    /**
     * Does nothing when alarm messages are disabled in HomeSettings. Null entries in the list are
     * skipped, and one parameter set holding channel and ap ids is built per device.
     */
    private fun fetchAlarmMessages(requestParams: List<HomeDeviceInfo>) {
        if (HomeSettings.isAlarmMessageEnabled()) {
            val requestList = ArrayList<AlarmMessageParams>()
            for (info in requestParams) {
                if (info != null) {
                    val params = AlarmMessageParams(
                        info.productId,
                        info.deviceId,
                        HomeDeviceUtils.getChannelIds(info),
                        HomeDeviceUtils.getApIds(info)
                    )
                    // Devices of catalog "HY" also ask for channel "-1", so a key ending in "_-1"
                    // is cleared and may be filled as well.
                    if ("HY" == info.catalog) {
                        params.channelIds.add("-1")
                    }
                    requestList.add(params)
                }
            }
            messageCallback = object : FailureInterceptor<HomeMessageInfo>() {
                override fun onSuccess(response: HttpResponse<HomeMessageInfo>?) {
                    super.onSuccess(response)
                    val data = response?.data()
                    val messageMap = data?.mainHomeMessageMap
                    val summaryMap = data?.summaryMap
                    // The summary is shown whenever the response carries one, independently of the
                    // message map.
                    summaryMap?.let {
                        view?.showSummary(it)
                    }
                    if (messageMap != null) {
                        // Every requested key is removed before merging, so a channel missing from
                        // the response loses its old entry. For example, a request covering P_D_0
                        // whose response omits that key leaves no P_D_0 entry.
                        for (params in requestList) {
                            for (channelId in params.channelIds) {
                                val key = params.productId + "_" + params.deviceId + "_" + channelId
                                alarmMessageMap.remove(key)
                            }
                            for (apId in params.apIds) {
                                val key = params.productId + "_" + params.deviceId + "_" + apId
                                alarmMessageMap.remove(key)
                            }
                        }
                        alarmMessageMap.putAll(messageMap)
                    }
                    // Redraws if either map arrived; a response with neither changes nothing on
                    // screen.
                    if (messageMap != null || summaryMap != null) {
                        Logger.render.log("renderList--message")
                        renderDeviceListFromCache()
                    }
                }
            }
            // No request is sent for an empty list.
            if (requestList.size > 0) {
                MessageProvider.get().fetchHomeMessages(requestList, messageCallback!!)
            }
        }
    }

    // 保存设备排序
    override fun showDeviceList(list: MutableList<HomeDeviceInfo>) {
        // Builds product/device keys in the given list order and sends them with the current
        // family id, which is empty when there is no family, and the group id. Success is only
        // logged and failure is ignored, so the screen is not redrawn here.
        val keys  = mutableListOf<String>()
        for (deviceInfo in list){
            val key = HomeDeviceUtils.generateHomeDeviceKey(deviceInfo.productId, deviceInfo.deviceId)
            keys.add(key)
        }
        val familyId = AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""

        homeRepository.queryDeviceStatus(familyId, groupId, keys, "",
            object : Callback<Boolean> {
                override fun onSuccess(t: Boolean?) {
                    Logger.action.log("342905111 保存排序完成 " + System.currentTimeMillis())
                }

                override fun onFail(code: String?, message: String?) {
                }
            })

    }

    /**
     * Rebuilds the adapter's item order out of the group's stored devices. Keys with no stored
     * device are skipped, and if two stored devices share a key the later one wins. A null adapter
     * list or an empty group gives an empty list.
     */
    override fun getDevicesFromAdapter(adapter: HomeListItemAdapter): List<HomeDeviceInfo> {
        val items = adapter.data ?: return emptyList()
        val devices = getCurrentDevices()
        if (devices.isEmpty()) {
            return emptyList()
        }
        val deviceMap = HashMap<String, HomeDeviceInfo>(devices.size)
        for (device in devices) {
            deviceMap[HomeDeviceUtils.generateHomeDeviceKey(device.productId, device.deviceId)] = device
        }
        val keys = HomeListBlockDragCallback.getItemKeys(items)
        val ordered = mutableListOf<HomeDeviceInfo>()
        for (key in keys) {
            deviceMap[key]?.let { ordered.add(it) }
        }
        return ordered
    }

    override fun clearGroup() {
        Logger.db.log("customGroupLiteListFetchStart: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
        // Requests the basic device list for group -1 with no callback, so nothing is redrawn or
        // changed in this presenter.
        homeRepository.getDeviceBasicList("-1", -1L, null)
    }


    /**
     * If the state manager itself is null the login check passes, because null == false is false.
     * After that, only group -1 with privacy accepted returns true.
     */
    override fun isSelected(): Boolean {
        val stateManager = UserStateManager.getInstance()
        if (stateManager?.isLoggedIn() == false) {
            return false
        }
        if (groupId != -1L) {
            return false
        }
        return LocalConfig.getInstance().isPrivacyAccepted()
    }



    /**
     * Resets displayMode and the default-group flag, then works out the sort state;
     * HomeSettings.isSortHidden overrides it with SORT_HIDE.
     */
    override fun renderDeviceListFromCache() {
        displayMode = getDeviceCount()
        view?.setDefaultGroup(HomeDeviceUtils.isDefaultGroup(groupId))
        var state = getSortState()
        if (HomeSettings.isSortHidden()) {
            state = ListSortState.SORT_HIDE
        }
        Logger.render.log("renderDeviceListStart: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
        val devices = getCurrentDevices()
        val list = devices.toMutableList()
        // For the all-devices group, HomeDeviceRepository's home list is appended after the
        // group's devices before items are built.
        if (groupId == -1L) {
            HomeDeviceRepository.getHomeDeviceList()?.let { list.addAll(it) }
        }
        // Only the group's own devices count here, so an empty group hides sorting even when the
        // appended home list has items.
        val mSortState = if (devices.isEmpty()) ListSortState.SORT_HIDE else state
        val editing = isEditing()
        val adList = HomeDeviceHelper.parseFreshAdList()
        val familyId = AccountManager.getInstance().getCurrentFamily()?.familyId
        val tipKey = "device_list_gather_tip" + UserSession.getInstance().getUserId() + familyId
        PreferenceStore.getInstance().getBoolean(tipKey, false)
        view?.setListVisible(true)
        // Items are built from the group, the display mode, the combined list and the current
        // alarm messages.
        val entities = HomeTemplateDispatch.buildItems(
            groupId,
            displayMode,
            list,
            alarmMessageMap,
        )
        // An empty build clears loadFinished, and it stays false until a later load sets it again.
        if (entities == null || entities.isEmpty()) {
            loadFinished = false
        }
        view?.showDeviceData(entities, HomeDeviceUtils.isDefaultGroup(groupId), mSortState, loadFinished, adList, editing)
        Logger.render.log("renderDeviceListEnd: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
    }

    override fun dismissLoading3() {
        // Triggers the same room update as hideEmpty, but with no callback and no redraw.
        homeRepository.updateDeviceRoom("", groupId, oldGroupId, null)
    }

    /**
     * Loads the group's whole device list in one request, with the report typed 1. Success
     * handling matches the paged load except that pull-down is always true and loadFinished is set
     * true. The widget is notified for the all-devices group whether or not this was a pull, and
     * the finished event carries no extras.
     */
    override fun setBindView(isBindView: Boolean) {
        this.displayMode = getDeviceCount()
        Logger.render.log("getCatalogDeviceList() mGroupId" + groupId)
        val family = AccountManager.getInstance().getCurrentFamily()
        // An absent family is sent as an empty id.
        val familyId = if (family == null) "" else family.getId()
        val startTimeMillis = System.currentTimeMillis()
        val report = AndroidDeviceList().setTimestamp(startTimeMillis)
        report.setType(1L)
        report.setGroupId(groupId)
        report.setBootUp(if (isBindView) 1 else 0)
        report.setHasShowAd(if (AppApi.getAppApi().isAccountLoggedIn()) 1 else 0)
        homeRepository.queryDeviceList(
            familyId,
            groupId,
            report,
            object : Callback<MutableList<HomeDeviceInfo>> {
                override fun onSuccess(list: MutableList<HomeDeviceInfo>?) {
                    view?.setPullDown(true)
                    PreferenceStore.of(AppContextHolder.getContext()).putBoolean(
                        "LOGIN_NEED_TO_REFRESH",
                        false
                    )
                    val channelIdList = ArrayList<String>()
                    list?.forEach {
                        if (it.multiView > 1) {
                            channelIdList.add(
                                it.deviceId + "_" + HomeDeviceHelper.getChannelDisplayOrder(
                                    it.productId,
                                    it.deviceId
                                )
                            )
                        } else if (it.channelNum > 1) {
                            it.channelList.forEach { (_, index) ->
                                channelIdList.add(it.deviceId + index)
                            }
                        } else if (it.channelNum == 1) {
                            channelIdList.add(it.deviceId + "_0")
                        }
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("Device_Channel_ID", channelIdList)
                    EventBus.getDefault().post(
                        BusinessEvent(
                            BusinessEvent.DEVICE_DETAIL_CHANNELS,
                            bundle
                        )
                    )
                    Logger.render.log("renderList--deviceDetail" + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"))
                    loadFinished = true
                    renderDeviceListFromCache()
                    if (HomeDeviceRepository.isAllDeviceGroup(groupId)) {
                        WidgetApi.getInstance().notifyWidgetAction(
                            AppContextHolder.getContext(),
                            "com.mm.android.lc.deviceListRefresh"
                        )
                    }
                    EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_LIST_REFRESHED))
                    val endTimeMillis = System.currentTimeMillis()

                    report.setTotalCostMs(endTimeMillis - startTimeMillis).report()

                    if (view is DeviceGroupContentFragment) {
                        val fragment = view as? Fragment
                        if (fragment != null && !fragment.isHidden) {
                            EventBus.getDefault().post(BusinessEvent("REFRESH_ALL_DEVICE_LIST_FINISHED_ACTION"))
                        }
                    }
                }

                override fun onFail(code: String?, msg: String?) {
                    view?.setPullDown(true)
                    Logger.action.log("code=....." + code)
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("11", code ?: "") && !TextUtils.equals("12", code ?: ""))
                        view?.showToast(msg!!)
                }
            })
        // Started immediately, like in the paged load, but always with the pull flag set.
        homeRepository.loadDataInfoByPage(groupId, true, null)

    }

    /**
     * An empty deviceId returns silently, with no toast and no reload.
     */
    override fun removeDevice(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        val currentFamily = AccountManager.getInstance().getCurrentFamily()
        val familyId = currentFamily?.familyId ?: ""
        val familyIdOrEmpty = familyId

        // 根据 productId + deviceId 从当前房间查出设备信息
        val targetProductId = productId ?: ""
        // The device must exist in the current group and family; a null productId is searched as
        // an empty string.
        val toRemove: HomeDeviceInfo? = HomeDeviceRepository.getHomeDeviceByFamily(
            groupId, targetProductId, deviceId, familyIdOrEmpty
        )
        // When the device is not found, a toast is shown and the group is reloaded as a non-pull,
        // bind-view load.
        if (toRemove == null) {
            view?.showToast(R.string.play_device_does_not_exist)
            getDeviceListAsync(false, true)
            return
        }

        Logger.action.log("removeSelectedDeviceFromCurrentRoom productId=" + targetProductId + " deviceId=" + deviceId + " roomId=" + groupId)
        view?.showLoading()
        // Only the found device's own product and device ids go into the single-item removal
        // request.
        val deviceItem = FamilyRoomDevicesRemoveApi.DeviceItem()
        deviceItem.deviceId = toRemove.deviceId
        deviceItem.productId = toRemove.productId

        val devices = arrayListOf(deviceItem)
        homeRepository.removeFamilyRoomDevices(familyIdOrEmpty, groupId, devices, object : Callback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                view?.dismissLoading()
                view?.showToast(R.string.common_remove_success)
                // After a successful removal, renameDevice is called with the group and the
                // removed device's ids, and only then is the list redrawn.
                homeRepository.renameDevice(groupId, toRemove.productId, toRemove.deviceId)
                renderDeviceListFromCache()
                view?.hideEndTip()
            }

            override fun onFail(code: String?, message: String?) {
                view?.dismissLoading()
                view?.showToast(R.string.common_remove_fail)
            }
        })
    }


    /**
     * A null or empty list saves nothing. Positions are stored from 1, so three scenes get sort
     * values 1, 2 and 3 in list order.
     */
    override fun showSceneList(list: List<SceneInfo>?) {
        if (list.isNullOrEmpty()) return
        val familyId = AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        val sortItems = mutableListOf<MixtureHomeSortItem>()
        list.forEachIndexed { index, sceneInfo ->
            sortItems.add(MixtureHomeSortItem().apply {
                id = sceneInfo.id
                sort = index + 1
                smartType = sceneInfo.smartType
            })
        }
        AppConfig.getInstance().saveSceneSortOrder(familyId, sortItems, object : MessageFailureInterceptor<Boolean>() {
            override fun onSuccess(response: HttpResponse<Boolean>?) {
                super.onSuccess(response)
            }
        })

    }

    override fun showScene(scene: SceneInfo?) {
        val familyId = AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        // The scene id is parsed from its string form; a missing or non-numeric id, or an empty
        // family id, shows the invalid toast without any request.
        val sceneId = scene?.id?.toString()?.toLongOrNull()
        if (familyId.isEmpty() || sceneId == null) {
            view?.showToast(R.string.homelist_scene_remove_invalid)
            return
        }

        Logger.action.log("removeSceneFromHomePage sceneId=" + sceneId + " smartType=" + scene?.smartType + " groupId=" + groupId)
        view?.showLoading()
        homeRepository.updateSceneInfo(
            familyId,
            sceneId,
            false,
            scene?.smartType,
            object : FailureInterceptor<Boolean>() {
                // On failure the loading indicator is dismissed and the response code is shown, or
                // -1000 when there is no response.
                override fun onFailure(response: HttpResponse<*>?): Boolean {
                    view?.dismissLoading()
                    view?.showError(response?.code() ?: -1000)
                    return true
                }

                override fun onSuccess(response: HttpResponse<Boolean>?) {
                    super.onSuccess(response)
                    view?.dismissLoading()
                    Logger.action.log("removeSceneFromHomePage success sceneId=" + sceneId)
                    view?.showEndTip()
                }

            })
    }

    /** The device is fetched into the caches, then the list is drawn again. */
    override fun addDevice(productId: String, deviceId: String) {
        // Failure is ignored, so the list is redrawn only when the fetch succeeds.
        HomeDeviceRepository.getHomeDeviceByIdAsync(productId, deviceId, object : Callback<Any?> {
            override fun onSuccess(t: Any?) {
                renderDeviceListFromCache()
            }

            override fun onFail(code: String?, message: String?) {}
        })
    }

    /** Shown again: the list is drawn from the caches. */
    override fun showLoading4() {
        renderDeviceListFromCache()
    }

    /** Whether any device of the current group is online. */
    override fun isOnline(): Boolean = getCurrentDevices().any { "online" == it.status }
}
