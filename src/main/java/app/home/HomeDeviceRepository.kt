/*
 * Keeps the app's home-screen device data in one process-wide object. It pulls device lists from
 * DeviceApi, either one page per call or by looping over pages, and drops duplicates. It then
 * fills several caches: full HomeDeviceInfo records keyed by device, per-group "showed" lists that
 * pick which channels and APs a group displays, basic-info and device-lite caches, and the
 * property icon and content maps. Each save goes through saveDeviceList, which also feeds the
 * media provider and property subscriptions and queues postInit. postInit writes the default
 * group's showed list and the home cache to PreferenceStore as JSON on the main thread. loadCache
 * reads that JSON back, and readers get clones built from the showed list joined with the home
 * cache.
 */
package app.home

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.dispatch2.PropertyResultListener
import app.host.AccountChecker
import app.host.AccountManager
import app.host.AnalyticsReporter
import logging.Logger
import app.host.UserSession
import app.http.FailureInterceptor
import app.mediaprovider.MediaProviders
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.manager.DevicePropertyManager
import com.lc.device.model.ApLite
import com.lc.device.model.BasicApInfo
import com.lc.device.model.BasicChannelInfo
import com.lc.device.model.BasicDeviceInfo
import com.lc.device.model.ChannelLite
import com.lc.device.model.DeviceLite
import com.lc.device.model.ExtP2pInfo
import com.lc.device.model.IDeviceIdImpl
import com.lc.device.model.IOrg
import com.lc.device.vas.Vas
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.MediaInfo
import com.lc.lib.entity.ShowedHomeDeviceInfo
import com.lc.lib.entity.api.BasicInfoQueryResponse
import com.lc.lib.entity.api.DeviceCatalogInfoListApi.CatalogDeviceList
import com.lc.lib.entity.api.NvrSubDeviceListApi
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.DeviceSortHelper
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.KeyFormatter
import com.lc.lib.iot.thing.Property
import com.lc.lib.report.AndroidDeviceList
import com.mm.android.business.event.BusinessEvent
import appcontext.AppContextHolder
import common.MainThreadRunner
import config.DeviceQueryConfig
import device.api.DeviceApi
import org.greenrobot.eventbus.EventBus
import storage.PreferenceStore
import task.TaskRunner
import stream.StreamEntryManager
import dateutil.DateUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object HomeDeviceRepository {
    private val apiClient = DeviceApi()
    /**
     * Full device records, one per productId and deviceId. get, put, update and cache.remove take
     * the key from DeviceNavigator.getHomeDeviceKey. The setters below change these objects in
     * place.
     */
    private val homeDeviceCache = RecordMapper
    private val basicInfoCache = BasicInfoCacheManager
    /**
     * Per-group lists of ShowedHomeDeviceInfo, keyed by KeyFormatter.getGroupKey(familyId,
     * groupId). Each entry names a device by its ids and holds the channel ids, AP ids, catalog,
     * card type and fold state that group shows.
     */
    private val showedDeviceCache = PlayNetworkCallback
    /**
     * Filled by cacheHomepages under the key "productId$property$propertyValue". The getters hand
     * out these same maps, not copies.
     */
    private val propertyIcons = mutableMapOf<String, String>()
    private val propertyContents = mutableMapOf<String, String>()
    /**
     * Continuation token from the last getBasicDeviceList response for each group key.
     * getTransferStr reads it back on pulls after the first one.
     */
    private val transferStrs = mutableMapOf<String, String>()
    private val kvStore = PreferenceStore.getInstance(AppContextHolder.getContext())
    private val deviceLiteCache = DeviceLitesMemoryCache
    private val homeDeviceList = CopyOnWriteArrayList<HomeDeviceInfo>()

    /**
     * The user's default group, stored under "default_group_<userId>". It is -1, the all-devices
     * group, when nothing is stored.
     */
    fun getDefaultGroupId(): Long {
        val userId = UserSession.getInstance().getUserId()
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getLong("default_group_$userId", -1L)
    }

    /**
     * Runs every request on the calling thread and returns only after the last page. The refresh
     * flag in the lite cache is raised and lowered only for the all-devices group (-1); named
     * groups leave it untouched.
     */
    fun getDeviceLitesByFamily(familyId: String, groupId: Long): List<DeviceLite> {
        val isGroup: Boolean = groupId != -1L
        if (!isGroup) {
            setDeviceLitesRefreshing(true)
        }
        // The first request sends an empty token. Each later one sends the token the previous
        // response stored for this group, so pages stay tied to one server-side listing.
        var isFirst = true
        var pageOffset = 0L
        // Example: the first page returns 128 lites with hasNextPage true, so the offset becomes
        // 128. The second page returns 40 with hasNextPage false, so the loop stops with 168
        // lites.
        val pageLimit = 128L
        val deviceLites: MutableList<DeviceLite> = ArrayList()
        val cacheTransfers: HashMap<Long, String?> = HashMap()
        while (true) {
            val transferToken: String? = if (isFirst) {
                ""
            } else {
                cacheTransfers.get(groupId)
            }
            Logger.requestTiming.log("liteListSingleRequestStart: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
            val response = apiClient.listBasicDevices(
                familyId, groupId, pageOffset, transferToken, pageLimit.toInt(), 20000
            )
            // A null token leaves the earlier one in place, so the next page still sends the last
            // non-null token.
            if (response.transferStr != null) {
                cacheTransfers.put(groupId, response.transferStr)
            }
            val pageDevices = response.deviceList
            Logger.requestTiming.log("liteListSingleRequestEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
            if (pageDevices != null) {
                deviceLites.addAll(pageDevices)
            }
            // The offset is the number of lites gathered so far. A page with a null list adds
            // nothing, so the same offset is sent again if hasNextPage is true.
            pageOffset = deviceLites.size.toLong()
            // Only an explicit true continues. Null or false ends paging.
            if (response.hasNextPage == true) {
                isFirst = false
                continue
            }
            break
        }
        Logger.requestTiming.log("liteListAllEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // Duplicates are dropped only outside family-free mode. In free mode the list is saved
        // exactly as the pages returned it.
        if (!UserSession.getInstance().isFamilyFreeMode()) {
            val deduplicated: List<DeviceLite> = distinctDeviceLites(deviceLites)
            deviceLites.clear()
            deviceLites.addAll(deduplicated)
        }
        // Saving comes before the refresh flag is lowered, so anything watching the flag sees the
        // new lites once it clears.
        saveDeviceLites(groupId, deviceLites, familyId)
        if (!isGroup) {
            setDeviceLitesRefreshing(false)
        }
        val bundle = Bundle()
        bundle.putString("family_Id", familyId)
        // Subscribers get the family id under the bundle key "family_Id", with exactly that
        // spelling.
        EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_LITES_LOADED, bundle))
        Logger.requestTiming.log("liteListSaveEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        return deviceLites
    }

    /** The all-devices group, id -1. */
    /** 首页设备列表是否处于编辑（多选）状态，由列表的适配器设置 */
    @Volatile
    private var editMode = false

    fun isEditMode(): Boolean = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun isAllDeviceGroup(groupId: Long): Boolean = groupId == -1L

    /**
     * With no stored default, getDefaultGroupId returns -1, so the all-devices group counts as the
     * default group.
     */
    fun isDefaultGroup(groupId: Long): Boolean {
        return groupId == getDefaultGroupId()
    }

    /**
     * Takes the authorised sub-devices first, then the unauthorised ones, and runs both through
     * the same caches as a list pull. saveBasicInfo gets isFirstPull false, so it always writes
     * basic info and never clears it. A null response still runs these steps with an empty list
     * before the final !! throws.
     */
    fun getNvrSubDevices(familyId: String, productId: String?, deviceId: String?): NvrSubDeviceListApi.Response {
        val response = apiClient.queryNvrSubDevices(familyId, productId, deviceId, 20000)
        val devices: MutableList<HomeDeviceInfo> = ArrayList()
        if (response != null && response.authList != null) {
            devices.addAll(response.authList)
        }
        if (response != null && response.unAuthList != null) {
            devices.addAll(response.unAuthList)
        }
        saveBasicInfo(-1L, false, devices, familyId)
        Logger.debug("nvrSubDeviceList")
        cacheMediaInfo(devices)
        val cached: MutableList<HomeDeviceInfo> = ArrayList()
        for (device in devices) {
            // The home cache receives clone() results rather than the objects inside the returned
            // response, so the setters do not reach the caller's lists.
            cached.add(device.clone())
        }
        homeDeviceCache.put(cached)
        // Group -1 is passed because subscribeProperties returns at once for any other group id.
        subscribeProperties(-1L, devices)
        return response!!
    }

    /**
     * Restores the showed list for one group and the shared home cache from PreferenceStore, and
     * pushes the restored devices to the media provider and the account checker. It then re-saves
     * the sort lists and updates DeviceNavigator with the restored view.
     */
    fun loadCache(groupId: Long, familyId: String, oldGroupId: Long) {
        val userId = UserSession.getInstance().getUserId()
        val deviceKey = KeyFormatter.getGroupKey(familyId, groupId)
        // The ${"$"} puts a literal dollar sign in the key. For user 42 and group key K the key is
        // "showedCahe42$K". saveShowedCache builds the same key, so the two formats must change
        // together.
        val cacheKey = "showedCahe$userId${"$"}$deviceKey"
        // One home-cache entry per user, shared by all groups. saveHomeCache writes it under the
        // same "homeCahe<userId>" key.
        val sharedCacheId = "homeCahe$userId"
        val showedJson = kvStore.getString(cacheKey)
        val homeJson = kvStore.getString(sharedCacheId)
        // With no stored entry, Gson returns null and the showed cache for the key stays as it was.
        try {
            // Only this parse is inside the try. A bad stored string here is printed and skipped,
            // while the home-cache parse below runs outside it.
            val showedDeviceList = Gson().fromJson<Any>(
                showedJson, object : TypeToken<CopyOnWriteArrayList<ShowedHomeDeviceInfo>>() {}.type
            ) as CopyOnWriteArrayList<ShowedHomeDeviceInfo>?
            if (showedDeviceCache.cache == null) {
                showedDeviceCache.cache = mutableMapOf()
            }
            // The stored list only fills an empty key, as the home cache below: a list already
            // loaded in memory (a list load that ended first) is never replaced by an older copy.
            if (!showedDeviceList.isNullOrEmpty() && showedDeviceCache.cache[deviceKey].isNullOrEmpty()) {
                showedDeviceCache.cache.put(deviceKey, showedDeviceList)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val homeDevices: MutableMap<String, HomeDeviceInfo> = mutableMapOf()
        // fastjson reads the stored map, then each value is turned back into a string and parsed
        // again by Gson into a HomeDeviceInfo.
        val cachedHomeDevices: Map<String, Any>? = JSON.parseObject(homeJson, object : TypeReference<Map<String, Any>>() {})
        if (cachedHomeDevices != null) {
            for (entry in cachedHomeDevices.entries) {
                homeDevices.put(
                    entry.key,
                    Gson().fromJson<HomeDeviceInfo>(entry.value.toString(), object : TypeToken<HomeDeviceInfo>() {}.type)
                )
            }
        }
        val distinctHomeDevices = if (homeDevices.isEmpty()) emptyList() else homeDevices.values.toList()
        if (!distinctHomeDevices.isEmpty()) {
            if (homeDeviceCache.cache.isEmpty()) {
                homeDeviceCache.put(distinctHomeDevices)
            }
            // The password hand-over runs only for the all-devices group.
            if (groupId == -1L) {
                // One-time hand-over of cached device passwords to the media provider
                val migrateKey = "isMigrateDevicePwdKey$userId${"$"}$deviceKey"
                // The done flag is per user and group key in the default store. It is written
                // after the loop whether or not any password was handed over, so the loop runs at
                // most once per key.
                if (!PreferenceStore.getDefault().getBoolean(migrateKey)) {
                    for (device in distinctHomeDevices) {
                        // The device password is used first. The P2P config password is sent only
                        // when no device password was sent for that device.
                        var migrated = false
                        if (!TextUtils.isEmpty(device.devicePassword) && MediaProviders.factory.mediaAggProvider != null) {
                            MediaProviders.factory.mediaAggProvider?.updateDevicePassword(device.productId, device.deviceId, device.devicePassword ?: "")
                            migrated = true
                        }
                        if (!migrated && !TextUtils.isEmpty(device.p2pConfig?.password) && MediaProviders.factory.mediaAggProvider != null) {
                            MediaProviders.factory.mediaAggProvider?.updateDevicePassword(device.productId, device.deviceId, device.p2pConfig?.password ?: "")
                        }
                    }
                    PreferenceStore.getDefault().putBoolean(migrateKey, true)
                }
            }
            // isFirstPull is true, but the list here is never empty, so saveBasicInfo writes the
            // restored devices rather than clearing basic info.
            saveBasicInfo(groupId, true, distinctHomeDevices, familyId)
            Logger.debug("getHomeDeviceListAsyncFirstPage")
            cacheMediaInfo(distinctHomeDevices)
            reportDeviceIds(distinctHomeDevices)
        }
        val oldCatalogs1 = DeviceSortHelper.getSortList(groupId, familyId)
        // An empty sort list for this group is seeded from the old group's list unless oldGroupId
        // is 0. A non-empty list is saved back unchanged.
        val oldCatalogs2 = if (oldCatalogs1.isNullOrEmpty() && oldGroupId != 0L) DeviceSortHelper.getSortListByGroup(oldGroupId) else oldCatalogs1
        DeviceSortHelper.saveSortList(groupId, oldCatalogs2, familyId)
        Logger.debug("---$deviceKey  $oldCatalogs2")
        // getCatalogs reads the current family from AccountManager, not the familyId argument,
        // while the sort lists inside the loop use the argument.
        for (catalog in getCatalogs(groupId)) {
            val modes = DeviceSortHelper.getSortList(groupId, familyId, catalog)
            DeviceSortHelper.saveSortList(groupId, modes, familyId, catalog)
            Logger.debug("---$deviceKey  $catalog $modes")
        }
        val familyModes = DeviceSortHelper.getCatalogSortList(groupId, familyId)
        DeviceSortHelper.saveCatalogSortList(groupId, familyModes, familyId)
        Logger.debug("---$deviceKey  $familyModes")
        DeviceNavigator.updateHomeDevices(getCachedHomeDevices(groupId, familyId))
    }

    /**
     * Queued on TaskRunner with priority 2 and marked not cancelable. The work runs in
     * WidgetDeviceByIdTask, and results reach the caller through the callback.
     */
    fun getWidgetDeviceByIdAsync(groupId: Long, productId: String?, deviceId: String?, groupControlFlg: String?, callback: FailureInterceptor<String?>?) {
        TaskRunner.submit("getWidgetDeviceByIdAsync", WidgetDeviceByIdTask(groupId, productId, deviceId, groupControlFlg, callback).setCancelable(false)).setPriority(2)
    }

    /**
     * Like the setters below it, this changes the cached object in place and does nothing when the
     * device is not cached. It neither posts an event nor persists; the change reaches storage
     * only when a later postInit or saveHomeCache writes the home cache.
     */
    fun setDeviceStatus(productId: String?, deviceId: String, status: String) {
        val device = getCachedDevice(productId, deviceId)
        device?.status = status
    }

    fun setChannelStatus(productId: String?, deviceId: String, channelId: String, status: String) {
        val channel = findChannelInfo(productId, deviceId, channelId)
        channel?.status = status
    }

    fun setChannelShareToOthers(productId: String?, deviceId: String, channelId: String, shareToOthersState: String) {
        val channel = findChannelInfo(productId, deviceId, channelId)
        channel?.shareToOthers = shareToOthersState
    }

    fun setChannelName(productId: String?, deviceId: String, channelId: String, name: String) {
        val channel = findChannelInfo(productId, deviceId, channelId)
        channel?.channelName = name
    }

    fun setApStatus(productId: String?, deviceId: String, apId: String, status: String) {
        val ap = findApInfo(productId, deviceId, apId)
        ap?.status = status
    }

    fun setApName(productId: String?, deviceId: String, apId: String, name: String) {
        val ap = findApInfo(productId, deviceId, apId)
        ap?.apName = name
    }

    fun setApShareToOthers(productId: String?, deviceId: String, apId: String, shareToOthersState: String) {
        val ap = findApInfo(productId, deviceId, apId)
        ap?.shareToOthers = shareToOthersState
    }

    /**
     * Both fields change on the same cached channel, so a reader after this call sees a matching
     * type and URL.
     */
    fun setChannelPicInfo(productId: String?, deviceId: String, channelId: String, picType: String, picUrl: String) {
        val channel = findChannelInfo(productId, deviceId, channelId)
        channel?.picType = picType
        channel?.picUrl = picUrl
    }

    fun setDeviceShareToOthers(productId: String?, deviceId: String, shareToOthersState: String) {
        val device = getCachedDevice(productId, deviceId)
        device?.shareToOthers = shareToOthersState
    }

    /**
     * Changes only the first homepage entry whose property matches. A device without homepages, or
     * without that property, is left as it was.
     */
    fun setPropertyValue(productId: String?, deviceId: String?, property: String, propertyValue: String) {
        val targetDevice = getCachedDevice(productId, deviceId)
        val targetPage = targetDevice?.homepage?.find { it.getProperty() == property }
        targetPage?.propertyValue = propertyValue
    }

    fun setPropertyContent(productId: String?, deviceId: String?, property: String, propertyContent: String) {
        val targetDevice = getCachedDevice(productId, deviceId)
        val targetPage = targetDevice?.homepage?.find { it.getProperty() == property }
        targetPage?.propertyContent = propertyContent
    }

    fun setPropertyIcon(productId: String?, deviceId: String?, property: String, propertyIcon: String) {
        val targetDevice = getCachedDevice(productId, deviceId)
        val targetPage = targetDevice?.homepage?.find { it.getProperty() == property }
        targetPage?.propertyIcon = propertyIcon
    }

    fun setDeviceName(productId: String?, deviceId: String, name: String) {
        val cached = getCachedDevice(productId, deviceId)
        if (cached != null) {
            cached.name = name
        }
    }

    fun setDeviceLitesRefreshing(flag: Boolean) {
        deviceLiteCache.updateDeviceLitesRefreshState(flag)
    }

    /**
     * Changes the in-memory showed entry only. saveShowedCache forces isUnfold to true on what it
     * stores, so this state is not restored by loadCache.
     */
    fun setDeviceUnfold(groupId: Long, productId: String?, deviceId: String?, isUnfold: Boolean, familyId: String) {
        val key = KeyFormatter.getGroupKey(familyId, groupId)
        val cachedShowed = if (key != null) showedDeviceCache.find(key, productId, deviceId) else null
        cachedShowed?.isUnfold = isUnfold
    }

    /**
     * The card type is stored as its decimal string. The group's whole showed list is then
     * persisted at once, or an empty list when the group has none.
     */
    fun setCardType(groupId: Long, productId: String?, deviceId: String?, cardType: Int, familyId: String) {
        val key = KeyFormatter.getGroupKey(familyId, groupId)
        val cachedShowed = if (key != null) showedDeviceCache.find(key, productId, deviceId) else null
        cachedShowed?.cardType = cardType.toString()

        val list: List<ShowedHomeDeviceInfo> = showedDeviceCache.cache?.get(key) ?: ArrayList<ShowedHomeDeviceInfo>()
        saveShowedCache(groupId, list, familyId)
    }

    /**
     * Returns the live CopyOnWriteArrayList, so callers see later changes to it and can change it
     * themselves.
     */
    fun getHomeDeviceList(): List<HomeDeviceInfo> {
        return homeDeviceList
    }

    /**
     * Match requires both ids to be equal, with null matching null. The caller gets
     * device.clone(), not the list element.
     */
    fun getDeviceFromList(productId: String?, deviceId: String?): HomeDeviceInfo? {
        val device = homeDeviceList.firstOrNull { it.deviceId == deviceId && it.productId == productId }
        return device?.clone()
    }

    fun getChannelFromList(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? {
        val device = getDeviceFromList(productId, deviceId)
        val channel = device?.channelList?.firstOrNull { it.channelId == channelId }
        return channel?.clone()
    }

    fun getHomeDeviceListByFamily(groupId: Long, familyId: String): List<HomeDeviceInfo> {
        return getHomeDeviceListFromCache(groupId, familyId, false)
    }

    /**
     * In full mode, devices that the group's sort list does not name come first, in showed order,
     * followed by DeviceSortHelper's sorted devices. Example: showed A, B, C with sort list [C, A]
     * gives B, then whatever getSortedDevices returns. While more pages are pending, the showed
     * order is returned unchanged.
     */
    fun getHomeDeviceListFromCache(groupId: Long = -1L, familyId: String = "-1", isDeviceList: Boolean = false): List<HomeDeviceInfo> {
        val cachedDevices = getCachedHomeDevices(groupId, familyId)
        val isFullMode = !isFamilyGathering(groupId, familyId)
        if (isFullMode) {
            val catalogDeviceIds = DeviceSortHelper.getSortList(groupId, familyId)
            val deviceMap: MutableMap<String, HomeDeviceInfo> = LinkedHashMap()
            for (device in cachedDevices) {
                val key: String = DeviceNavigator.getHomeDeviceKey(device.productId, device.deviceId)
                deviceMap.put(key, device)
            }
            if (catalogDeviceIds != null) {
                for (id in catalogDeviceIds) {
                    if (deviceMap.containsKey(id)) {
                        deviceMap.remove(id)
                    }
                }
            }
            val mergedDevices: MutableList<HomeDeviceInfo> = ArrayList()
            mergedDevices.addAll(deviceMap.values)
            val catalogDeviceList = DeviceSortHelper.getSortedDevices(groupId, familyId)
            mergedDevices.addAll(catalogDeviceList)
            return cloneHomeDevices(mergedDevices)
        }
        return cloneHomeDevices(cachedDevices)
    }

    /**
     * Reads the flag getBasicDeviceList stores under "familyId_groupId", for example "f1_7". True
     * means the last response for that group reported another page; a group never pulled reads as
     * false.
     */
    fun isFamilyGathering(groupId: Long, familyId: String): Boolean {
        val key = "${familyId}_$groupId"
        val result = hasNextPageMap[key] ?: false
        return result
    }

    fun getHomeDeviceCopy(productId: String?, deviceId: String?): HomeDeviceInfo? {
        val cached = getCachedDevice(productId, deviceId)
        return cached?.clone()
    }

    /**
     * Hands the lookup to BasicDeviceByIdTask on TaskRunner with priority 2, not cancelable.
     * Results go to the given Handler.
     */
    fun getBasicDeviceByIdAsync(
        groupId: Long = -1L,
        productId: String?,
        deviceId: String?,
        groupControlFlg: String? = "",
        handler: Handler
    ) {
        TaskRunner.submit(
            "getBasicDeviceByIdAsync",
            BasicDeviceByIdTask(groupId, productId, deviceId, groupControlFlg, handler).setCancelable(false)
        ).setPriority(2)
    }

    /** The repository itself, as the record edit page reaches it (HomeDeviceApi.getInstance()). */
    @JvmStatic
    fun getInstance(): HomeDeviceRepository = this

    /**
     * Unlike the other async lookups, no priority is set on this task.
     */
    fun getHomeDeviceByIdAsync(productId: String?, deviceId: String?, callback: Callback<Any?>?) {
        TaskRunner.submit("getHomeDeviceByIdAsync", HomeDeviceByIdTask(productId, deviceId, callback).setCancelable(false))
    }

    /**
     * An empty familyId is replaced by the current family's id, or stays empty when there is none.
     * The result is the cached full device cut down to the channels and APs that this group's
     * showed entry lists, or null when either is missing.
     */
    fun getHomeDeviceByFamily(groupId: Long, productId: String?, deviceId: String?, familyId: String = ""): HomeDeviceInfo? {
        var familyIdValue: String = familyId
        val account = AccountManager.getInstance().getCurrentFamily()
        if (familyIdValue == "") {
            familyIdValue = if (account == null) "" else account.familyId.orEmpty()
        }
        val key = KeyFormatter.getGroupKey(familyIdValue, groupId)
        val cached = if (key != null) showedDeviceCache.find(key, productId, deviceId) else null
        return showedDeviceToHome(cached)
    }

    fun getHomeDevice(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? {
        return getHomeDeviceByFamily(groupId, productId, deviceId, "")
    }

    /**
     * After the fetch, an empty productId on a device whose catalog is not "BluetoothLock" is
     * reported as "AbnormalEmpty" and passed to AccountChecker. The device is returned either way.
     */
    fun getHomeDeviceById(
        groupId: Long = -1L,
        productId: String?,
        deviceId: String?,
        needAdd: Boolean = false,
        groupControlFlg: String? = ""
    ): HomeDeviceInfo {
        val device = fetchHomeDevice(groupId, productId, deviceId, needAdd, groupControlFlg)
        if (TextUtils.isEmpty(productId) && "BluetoothLock" != device.catalog) {
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            AccountChecker.getInstance().handleAbnormalDevice(deviceId)
        }
        return device
    }

    /**
     * A blocking fetch that, on success, updates every cache in turn: the showed and home caches,
     * the device lite, basic info, homepage maps, media info and property subscriptions. postInit
     * then persists the default group's showed list.
     */
    fun fetchHomeDevice(
        groupId: Long = -1L,
        productId: String?,
        deviceId: String?,
        needAdd: Boolean = false,
        groupControlFlg: String? = ""
    ): HomeDeviceInfo {
        val device = apiClient.getHomeDeviceInfo(
            productId, deviceId, groupControlFlg, 40000
        )
        if (device != null) {
            // In family-free mode, or when the device names no family, the empty family id is
            // used, so the device is filed under that group key.
            val familyId = if (UserSession.getInstance().isFamilyFreeMode() || TextUtils.isEmpty(device.familyId)) "" else device.familyId
            updateDeviceCache(groupId, device, needAdd, familyId)
            saveDeviceLite(device)
            basicInfoCache.putDeviceBasicInfo(toBasicDeviceInfo(device))
            val singleList: MutableList<HomeDeviceInfo> = ArrayList()
            singleList.add(device)
            cacheHomepages(device)
            Logger.debug("getHomeDeviceByIdSync")
            cacheMediaInfo(singleList)
            subscribeProperties(-1L, singleList)
            postInit(null, "")
        }
        return device
    }

    /**
     * Makes exactly one request per call, so loopCount is always 1; the caller pulls further pages
     * by calling again with isFirstPull false. Example: the first pull sends offset 0 and token
     * "". If 50 devices end up in the group's showed list, the next call sends offset 50 and the
     * stored token.
     */
    fun getBasicDeviceList(
        groupId: Long,
        oldGroupId: Long,
        isFirstPull: Boolean,
        familyId: String,
        androidDeviceList: AndroidDeviceList?,
        autoGroup: String
    ): BasicInfoQueryResponse {
        Logger.timing.log("basicDeviceListStart: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // Holds the request start time, used for apiCostMs below.
        val loopCounter = System.currentTimeMillis()
        val requestPageOffset = getPageOffset(groupId, isFirstPull, familyId)
        val transferToken = getTransferStr(groupId, isFirstPull, familyId)
        val queryResponse = apiClient.queryDeviceBasicInfo(
            groupId,
            requestPageOffset,
            transferToken,
            familyId,
            DeviceQueryConfig.QUERY_TYPE,
            androidDeviceList,
            20000,
            autoGroup
        )
        val loopState = "${familyId}_$groupId"
        // Null hasNextPage is stored as false. isFamilyGathering reads this value, and
        // getHomeDeviceListFromCache relies on it to choose between showed order and sorted order.
        hasNextPageMap[loopState] = queryResponse.hasNextPage ?: false
        val loopEndTime = System.currentTimeMillis()
        if (androidDeviceList != null) {
            androidDeviceList.apiCostMs = loopEndTime - loopCounter
        }
        if (androidDeviceList != null) {
            androidDeviceList.loopCount = 1L
        }
        val counterKey = KeyFormatter.getGroupKey(familyId, groupId)
        val returnedTransfer = queryResponse.transferStr
        // A null token or group key leaves the previous token for this group in place.
        if (returnedTransfer != null && counterKey != null) {
            transferStrs.put(counterKey, returnedTransfer)
        }
        val responseDevices = queryResponse.deviceList ?: ArrayList<HomeDeviceInfo>()
        val distinctDevices: List<HomeDeviceInfo> = distinctHomeDevices(responseDevices)
        val finalDeviceList: MutableList<HomeDeviceInfo> = ArrayList()
        finalDeviceList.addAll(distinctDevices)
        Logger.timing.log("basicDeviceListEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // Runs before the sort list is re-saved, so the showed cache already holds this page when
        // the sort list is written.
        saveDeviceList(groupId, isFirstPull, finalDeviceList, familyId)
        val oldCatalogs = DeviceSortHelper.getSortList(groupId, familyId)
        DeviceSortHelper.saveSortList(
            groupId,
            if (oldCatalogs.isNullOrEmpty() && oldGroupId != 0L) DeviceSortHelper.getSortListByGroup(oldGroupId) else oldCatalogs,
            familyId
        )
        val cacheFinishTime = System.currentTimeMillis()
        if (androidDeviceList != null) {
            androidDeviceList.cacheSaveCostMs = cacheFinishTime - loopEndTime
        }
        return queryResponse
    }

    /**
     * Loops over catalog pages of 64 until the server stops. Catalogs split across pages are
     * merged, devices are flattened and deduplicated, and the result is saved as a fresh first
     * pull in gather mode. The caller's AndroidDeviceList receives the request count and timings.
     */
    fun gatherCatalogList(
        groupId: Long,
        familyId: String,
        androidDeviceList: AndroidDeviceList?
    ): List<HomeDeviceInfo> {
        Logger.timing.log("gatherCatalogListStart: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        val fetchStartTime = System.currentTimeMillis()
        val catalogGroups: MutableList<CatalogDeviceList> = ArrayList()
        val transferMap: HashMap<Long, String?> = HashMap()
        var isFirstPage = true
        var iterationCount = 0
        var currentPageOffset = 0L
        val requestPageSize = 64L
        while (true) {
            // The first request sends an empty token; later ones send the last token this loop
            // stored for the group.
            val currentTransferKey = if (isFirstPage) "" else transferMap.get(groupId)
            Logger.requestTiming.log("gatherCatalogListSingleRequestStart: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
            val catalogResponseResult = apiClient.queryDeviceCatalog(
                familyId,
                groupId,
                currentPageOffset,
                currentTransferKey,
                requestPageSize.toInt(),
                androidDeviceList,
                20000
            )
            // Counts requests for loopCount, including a final request that returns no list.
            iterationCount++
            if (catalogResponseResult.transferStr != null) {
                transferMap.put(groupId, catalogResponseResult.transferStr)
            }
            val currentCatalogList = catalogResponseResult.catalogDeviceList
            Logger.requestTiming.log("gatherCatalogListSingleRequestEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
            if (isFirstPage) {
                if (currentCatalogList != null) {
                    catalogGroups.addAll(currentCatalogList)
                }
            } else if (currentCatalogList != null) {
                // Later pages may continue catalogs already received; merge their devices
                for (incomingCatalog in currentCatalogList) {
                    var isCatalogAppended = false
                    val iterator = catalogGroups.iterator()
                    while (iterator.hasNext()) {
                        val existingCatalog = iterator.next()
                        // The scan has no break, so each existing entry with the same catalog name
                        // receives the incoming devices.
                        if (incomingCatalog != null && existingCatalog != null && incomingCatalog.catalog == existingCatalog.catalog) {
                            if (incomingCatalog.deviceList != null && existingCatalog.deviceList != null) {
                                existingCatalog.deviceList.addAll(incomingCatalog.deviceList)
                            }
                            isCatalogAppended = true
                        }
                    }
                    if (!isCatalogAppended) {
                        catalogGroups.add(incomingCatalog)
                    }
                }
            }
            isFirstPage = false
            // Ends on a missing list as well as on hasNextPage not being true, so a null page
            // never triggers another request.
            if (currentCatalogList == null || catalogResponseResult.hasNextPage != true) {
                break
            }
            // The offset is the number of distinct catalogs held, not devices. Example: pages
            // bring IPC, NVR and other, then NVR again and DoorLock; the offset goes 3, then 4.
            currentPageOffset = catalogGroups.size.toLong()
        }
        val fetchEndTime = System.currentTimeMillis()
        if (androidDeviceList != null) {
            androidDeviceList.apiCostMs = fetchEndTime - fetchStartTime
        }
        if (androidDeviceList != null) {
            androidDeviceList.loopCount = iterationCount.toLong()
        }
        val flattenedDevices: MutableList<HomeDeviceInfo> = ArrayList()
        for (catalogItem in catalogGroups) {
            if (catalogItem != null && catalogItem.deviceList != null) {
                flattenedDevices.addAll(catalogItem.deviceList)
            }
        }
        // Flattening can give one device twice when it sits in two catalogs; distinctHomeDevices
        // keeps a single entry for each device key.
        val uniqueDevices: List<HomeDeviceInfo> = distinctHomeDevices(flattenedDevices)
        val mutableDeviceList: MutableList<HomeDeviceInfo> = ArrayList(uniqueDevices)
        Logger.timing.log("gatherCatalogListEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // Always saved as a first pull with the catalog groups, so saveDeviceCatalogs builds the
        // showed list through HomeDeviceHelper rather than from the flat list.
        saveDeviceList(groupId, true, mutableDeviceList, familyId, catalogGroups, true)
        for (catalogEntity in catalogGroups) {
            DeviceSortHelper.saveSortList(
                groupId, DeviceSortHelper.getSortList(groupId, familyId, catalogEntity.catalog), familyId, catalogEntity.catalog
            )
        }
        val catalogStatuses = DeviceSortHelper.getCatalogSortList(groupId, familyId)
        DeviceSortHelper.saveCatalogSortList(
            groupId, catalogStatuses, familyId
        )
        Logger.debug("---$groupId $familyId  $catalogStatuses")
        // Status forwarding is posted to the main thread, so it runs after this method returns.
        // The list passed there is the same one returned to the caller.
        MainThreadRunner.post { notifyDeviceStatus(mutableDeviceList) }
        val finishTime = System.currentTimeMillis()
        if (androidDeviceList != null) {
            androidDeviceList.cacheSaveCostMs = finishTime - fetchEndTime
        }
        return mutableDeviceList
    }

    /**
     * Follows the group's showed list order. Entries with no device in the home cache are left
     * out, and each result is a filtered clone made by filterByShowed.
     */
    fun getCachedHomeDevices(groupId: Long, familyId: String): MutableList<HomeDeviceInfo> {
        val resultList: MutableList<HomeDeviceInfo> = ArrayList()
        val groupCacheKey = KeyFormatter.getGroupKey(familyId, groupId)
        val showedList = if (groupCacheKey != null) showedDeviceCache.getList(groupCacheKey) else null
        if (!showedList.isNullOrEmpty()) {
            val infos = toHomeDeviceInfos(showedList)
            resultList.addAll(infos)
        }
        return resultList
    }

    /**
     * In family-free mode the empty family id is used; otherwise the current family's id is used,
     * or an empty string when there is none.
     */
    fun getShowedDevice(groupId: Long, productId: String?, deviceId: String?): ShowedHomeDeviceInfo? {
        val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId.orEmpty()
        val cacheKey = KeyFormatter.getGroupKey(familyId, groupId)
        val source = if (cacheKey != null) showedDeviceCache.find(cacheKey, productId, deviceId) else null
        return source?.clone()
    }

    fun getShowedDeviceClone(groupId: Long, productId: String?, deviceId: String?, familyId: String): ShowedHomeDeviceInfo? {
        val cacheKey = KeyFormatter.getGroupKey(familyId, groupId)
        val source = if (cacheKey != null) showedDeviceCache.find(cacheKey, productId, deviceId) else null
        return source?.clone()
    }

    /**
     * Empty on a first pull, and empty when no token was stored for the group key.
     */
    private fun getTransferStr(groupId: Long, isFirstPull: Boolean, familyId: String): String {
        if (isFirstPull) {
            return ""
        } else {
            val counterKey = KeyFormatter.getGroupKey(familyId, groupId)
            return transferStrs.get(counterKey) ?: ""
        }
    }

    /**
     * Forwards only devices with an empty productId. Device, channel and AP statuses are forwarded
     * only when they are exactly "online" or "offline", while the device name is forwarded for
     * every such device.
     */
    private fun notifyDeviceStatus(devices: List<HomeDeviceInfo>?) {
        if (devices == null) {
            return
        }
        for (device in devices) {
            if (TextUtils.isEmpty(device.productId)) {
                if ("online" == device.status || "offline" == device.status) {
                    AccountChecker.getInstance().updateDeviceStatus(device.deviceId, device.status)
                }
                if (device.channelList != null) {
                    for (channel in device.channelList) {
                        if ("online" == channel.status || "offline" == channel.status) {
                            AccountChecker.getInstance().updateChannelStatus(device.deviceId, channel.channelId, channel.status)
                        }
                    }
                }
                if (device.apList != null) {
                    for (apInfo in device.apList) {
                        if ("online" == apInfo.status || "offline" == apInfo.status) {
                            AccountChecker.getInstance().updateApStatus(device.deviceId, apInfo.apId, apInfo.status)
                        }
                    }
                }
                AccountChecker.getInstance().updateDeviceName(device.deviceId, device.name)
            }
        }
    }

    /**
     * True only when the default group's catalog list is exactly ["other"]. An empty list gives
     * false.
     */
    fun isOtherOnly(): Boolean {
        val catalogList = getCatalogs(getDefaultGroupId())
        return catalogList.size == 1 && "other" == catalogList[0]
    }

    /**
     * Empties only the two in-memory maps. Stored JSON, basic info, device lites and sort lists
     * stay as they are.
     */
    fun clearCaches() {
        homeDeviceCache.cache.clear()
        showedDeviceCache.cache.clear()
    }

    /**
     * The org is built with a null family, so lookups here ignore the family.
     */
    fun getDeviceLiteById(groupId: Long, productId: String?, deviceId: String?): DeviceLite? {
        return deviceLiteCache.getDeviceLiteById(
            IOrg.build(null as String?, groupId),
            productId,
            deviceId
        )
    }

    /**
     * Reads the all-devices org with an empty family and returns clones. Null entries from the
     * cache are dropped.
     */
    fun getDeviceLites(): List<DeviceLite> {
        return cloneDeviceLites(deviceLiteCache.getDeviceLites(IOrg.build("", -1L)))
    }

    fun getPropertyIcons(): MutableMap<String, String> {
        return propertyIcons
    }

    fun getPropertyContents(): MutableMap<String, String> {
        return propertyContents
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    fun setRefreshing(flag: Boolean) {
        refreshing = flag
    }

    /**
     * Cuts a clone of the device down to the channels and APs the showed entry lists, in the
     * entry's order. Ids with no matching channel or AP are dropped. Example: channels 0, 1, 2
     * with channelIdList [2, 0] give [2, 0]. A null entry empties both lists.
     */
    private fun filterByShowed(lite: ShowedHomeDeviceInfo?, device: HomeDeviceInfo?): HomeDeviceInfo? {
        if (device == null) {
            return null
        }
        val result = device.clone()
        val channels: MutableList<HomeChannelInfo> = ArrayList()
        if (lite?.channelIdList != null) {
            for (channelId in lite.channelIdList) {
                var target: HomeChannelInfo? = null
                if (result != null && result.channelList != null) {
                    for (channel in result.channelList) {
                        if (channelId == channel?.channelId) {
                            target = channel
                            break
                        }
                    }
                }
                if (target != null) {
                    channels.add(target)
                }
            }
        }
        // The clone's own lists are cleared only after the wanted elements are collected from
        // them, and then refilled with those elements.
        if (result != null) {
            result.channelList?.clear()
        }
        if (result != null) {
            result.channelList?.addAll(channels)
        }
        val aps: MutableList<HomeApInfo> = ArrayList()
        if (lite?.apIdList != null) {
            for (apId in lite.apIdList) {
                var target: HomeApInfo? = null
                if (result != null && result.apList != null) {
                    for (ap in result.apList) {
                        if (apId == ap.getApId()) {
                            target = ap
                            break
                        }
                    }
                }
                if (target != null) {
                    aps.add(target)
                }
            }
        }
        if (result != null) {
            result.apList?.clear()
        }
        if (result != null) {
            result.apList?.addAll(aps)
        }
        return result
    }

    /**
     * Devices with a productId are sent as DeviceNavigator keys. Devices without one are sent as
     * bare device ids, and devices with neither id are skipped.
     */
    private fun reportDeviceIds(devices: List<HomeDeviceInfo>) {
        val sns: MutableList<String?> = ArrayList()
        val snproducts: MutableList<String?> = ArrayList()
        for (device in devices) {
            if (!TextUtils.isEmpty(device.productId)) {
                val key: String = DeviceNavigator.getHomeDeviceKey(device.productId, device.deviceId)
                snproducts.add(key)
            } else if (device.deviceId != null) {
                sns.add(device.deviceId)
            }
        }
        AccountChecker.getInstance().syncDeviceKeys(sns, snproducts)
    }

    /**
     * Maps a HomeDeviceInfo to the BasicDeviceInfo model, replacing null names, roles, scenes and
     * lists with empty values. Each vas map value is cast to String?, so a non-string value for
     * one of those keys throws ClassCastException.
     */
    private fun toBasicDeviceInfo(devInfo: HomeDeviceInfo): BasicDeviceInfo {
        val channels: MutableList<BasicChannelInfo> = ArrayList()
        if (devInfo.channelList != null) {
            for (channel in devInfo.channelList) {
                val vasList: MutableList<Vas> = ArrayList()
                if (channel.vas != null) {
                    for (map in channel.vas) {
                        vasList.add(
                            Vas(
                                map.get("type") as String?,
                                map.get("index") as String?,
                                map.get("recordSaveDays") as String?,
                                map.get("status") as String?,
                                map.get("cloudUrl") as String?,
                                map.get("remainingAmout") as String?,
                                map.get("flowsType") as String?
                            )
                        )
                    }
                }
                val channelName: String = if (channel.channelName == null) "" else channel.channelName
                val role: String = if (channel.role == null) "" else channel.role
                val agentScene: String = if (channel.agentScene == null) "" else channel.agentScene
                val rightsList: MutableList<String?> = if (channel.rightsList == null) ArrayList<String?>() else channel.rightsList
                val basicChannelInfo = BasicChannelInfo(
                    channel.productId,
                    channel.deviceId,
                    channel.channelId,
                    channelName,
                    channel.status,
                    channel.lastOffLineTime,
                    channel.rules,
                    channel.picUrl,
                    channel.picType,
                    role,
                    (channel.canBeUpgrade),
                    (channel.refs),
                    channel.expireTime,
                    channel.mediaFunction,
                    channel.propertiesMap,
                    vasList,
                    channel.vasRights,
                    devExtInfoList = channel.devExtInfoList,
                    vasInlet = channel.vasInlet,
                    supportChargeType = channel.supportChargeType,
                    rightsList = rightsList,
                    agentScene = agentScene,
                    babyModeFlag = channel.babyModeFlag
                )
                // vasRightsList is added to the list the BasicChannelInfo already holds rather
                // than passed to its constructor.
                if (channel.vasRightsList != null) {
                    basicChannelInfo.vasRightsList.addAll(channel.vasRightsList)
                }
                Logger.debug("channel.propertiesMap " + channel.propertiesMap)
                channels.add(basicChannelInfo)
            }
        }
        val aps: MutableList<BasicApInfo> = ArrayList()
        if (devInfo.apList != null) {
            for (ap in devInfo.apList) {
                aps.add(
                    BasicApInfo(
                        ap.deviceId,
                        ap.apId,
                        (ap.apName),
                        ap.role,
                        ap.canBeUpgrade,
                        ap.status,
                        (ap.rules)
                    )
                )
            }
        }
        var basicP2pConfig: com.lc.device.model.P2pConfig? = null
        // Without a P2P config the basic info gets a null config. Otherwise each extra P2P entry
        // is copied as a type and port pair.
        if (devInfo.p2pConfig != null) {
            val extP2pInfos: ArrayList<ExtP2pInfo> = ArrayList()
            if (devInfo.p2pConfig.extP2pInfos != null) {
                for (extInfo in devInfo.p2pConfig.extP2pInfos) {
                    extP2pInfos.add(ExtP2pInfo(extInfo.type, extInfo.port))
                }
            }
            basicP2pConfig = com.lc.device.model.P2pConfig(
                devInfo.p2pConfig.type,
                devInfo.p2pConfig.port,
                devInfo.p2pConfig.account,
                devInfo.p2pConfig.password,
                extP2pInfos,
                devInfo.p2pConfig.ak,
                devInfo.p2pConfig.p2pToken
            )
        }
        val grayFlag: String = devInfo.grayFlag ?: ""
        val relateds = if (devInfo.relatedDevices != null) devInfo.relatedDevices else ArrayList()
        val basicDevInfo = BasicDeviceInfo(
            devInfo.productId,
            devInfo.deviceId,
            devInfo.icon,
            devInfo.name,
            devInfo.catalog,
            devInfo.originalCatalog,
            devInfo.channelNum,
            devInfo.status,
            devInfo.lastOffLineTime,
            devInfo.helpDoc,
            devInfo.role,
            (devInfo.canBeUpgrade),
            (devInfo.rules),
            devInfo.refs,
            devInfo.multiView,
            (devInfo.expireTime),
            devInfo.propertiesMap,
            devInfo.vasRights,
            devInfo.deviceUsername,
            devInfo.devicePassword,
            channels,
            aps,
            grayFlag = grayFlag,
            relatedDevices = relateds,
            p2pConfig = basicP2pConfig,
            category = devInfo.category,
            subCategory = devInfo.subCategory,
            catalogIcon = devInfo.catalogIcon,
            deviceModel = devInfo.deviceModel,
            nvrAuthStatus = devInfo.nvrAuthStatus,
            nvrDevInfo = devInfo.nvrDevInfo,
            relatedDeviceInfo = devInfo.relatedDeviceInfo,
            accessType = devInfo.accessType,
            devAuthStatus = devInfo.devAuthStatus
        )
        // String interpolation turns a null groupControlFlg into the text "null".
        basicDevInfo.setGroupControlFlag("${devInfo.groupControlFlg}")
        return basicDevInfo
    }

    private fun cloneDeviceLites(dhDevices: List<DeviceLite?>?): List<DeviceLite> {
        val resultList: MutableList<DeviceLite> = ArrayList()
        if (dhDevices != null) {
            for (lite in dhDevices) {
                if (lite != null) {
                    resultList.add(lite.clone())
                }
            }
        }
        return resultList
    }

    private fun cloneHomeDevices(source: List<HomeDeviceInfo>?): MutableList<HomeDeviceInfo> {
        val resultList: MutableList<HomeDeviceInfo> = ArrayList()
        if (source != null) {
            for (device in source) {
                resultList.add(device.clone())
            }
        }
        return resultList
    }

    /**
     * Returns the cached object itself, not a copy. The setters and remove methods rely on this to
     * change the cache in place.
     */
    private fun getCachedDevice(productId: String?, deviceId: String?): HomeDeviceInfo? {
        return homeDeviceCache.get(productId, deviceId)
    }

    private fun findApInfo(productId: String?, deviceId: String?, apId: String?): HomeApInfo? {
        val device = getCachedDevice(productId, deviceId)
        // The first AP whose id equals apId, with null matching null.
        return device?.apList?.firstOrNull { it.apId == apId }
    }

    private fun findChannelInfo(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? {
        val device = getCachedDevice(productId, deviceId)
        return device?.channelList?.firstOrNull { it.channelId == channelId }
    }

    fun getApInfoCopy(productId: String?, deviceId: String?, apId: String?): HomeApInfo? {
        val ap = findApInfo(productId, deviceId, apId)
        return ap?.clone()
    }

    fun getChannelInfoCopy(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? {
        val channel = findChannelInfo(productId, deviceId, channelId)
        return channel?.clone()
    }

    /** The click manager and the list's cards name the copies getApCopy and getChannelById. */
    fun getApCopy(productId: String?, deviceId: String?, apId: String?): HomeApInfo? = getApInfoCopy(productId, deviceId, apId)

    fun getChannelById(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? =
        getChannelInfoCopy(productId, deviceId, channelId)

    fun getChannelCopy(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? =
        getChannelInfoCopy(productId, deviceId, channelId)

    fun getChannelInfo(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? =
        getChannelInfoCopy(productId, deviceId, channelId)

    /**
     * This two-argument findHomeDevice returns a copy of the full cached device. The
     * three-argument overload below returns the group's filtered view.
     */
    fun findHomeDevice(productId: String?, deviceId: String?): HomeDeviceInfo? = getHomeDeviceCopy(productId, deviceId)

    fun findDevice(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? = getHomeDevice(groupId, productId, deviceId)

    fun getHomeDeviceInfo(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? = getHomeDevice(groupId, productId, deviceId)

    fun getShowedDeviceInfo(groupId: Long, productId: String?, deviceId: String?, familyId: String): ShowedHomeDeviceInfo? =
        getShowedDeviceClone(groupId, productId, deviceId, familyId)

    fun saveUnfoldState(groupId: Long, productId: String?, deviceId: String?, isUnfold: Boolean, familyId: String) =
        setDeviceUnfold(groupId, productId, deviceId, isUnfold, familyId)

    /** The device as the group shows it. */
    fun getDeviceInfo(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? = getHomeDevice(groupId, productId, deviceId)

    /**
     * Goes through the showed list, so a device missing from that group's list returns null even
     * when it is in the home cache.
     */
    fun findHomeDevice(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? = getHomeDevice(groupId, productId, deviceId)

    /** The device from the cloud; with useCache the cached copy is taken when there is one. */
    fun fetchDevice(productId: String?, deviceId: String?, useCache: Boolean): HomeDeviceInfo? =
        (if (useCache) getHomeDeviceCopy(productId, deviceId) else null) ?: fetchHomeDevice(productId = productId, deviceId = deviceId)

    /**
     * The device and product ids go into the bundle under "device_id" and "product_id".
     */
    private fun postDeviceChangedEvent(productId: String?, deviceId: String?) {
        val event = BusinessEvent(BusinessEvent.DEVICE_CHANGED)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("product_id", productId)
        event.setBundle(bundle)
        EventBus.getDefault().post(event)
    }

    fun postDeviceEvent(productId: String?, deviceId: String?) {
        postDeviceChangedEvent(productId, deviceId)
    }

    /**
     * Null when there is no showed entry, and null when the device is not in the home cache.
     */
    private fun showedDeviceToHome(showed: ShowedHomeDeviceInfo?): HomeDeviceInfo? {
        if (showed == null) {
            return null
        }
        val cached = getCachedDevice(showed.productId, showed.deviceId)
        return filterByShowed(showed, cached)
    }

    private fun toHomeDeviceInfos(showedList: List<ShowedHomeDeviceInfo>?): MutableList<HomeDeviceInfo> {
        val infos: MutableList<HomeDeviceInfo> = ArrayList()
        if (showedList != null) {
            for (showed in showedList) {
                val info: HomeDeviceInfo? = showedDeviceToHome(showed)
                if (info != null) {
                    infos.add(info)
                }
            }
        }
        return infos
    }

    /**
     * Removes the device from the home cache, from every group's showed list and from every sort
     * list. It then persists the default group through postInit.
     */
    fun removeDevice(productId: String?, deviceId: String?) {
        homeDeviceCache.cache.remove(DeviceNavigator.getHomeDeviceKey(productId, deviceId))
        showedDeviceCache.removeFromAll(productId, deviceId)
        DeviceSortHelper.removeFromAll(productId, deviceId)
        postInit(null, "")
    }

    /**
     * When the group key is null, the bare group id is used as the showed-cache key instead. The
     * group's remaining list is persisted, and the device is taken out of that group's sort list.
     */
    fun removeDeviceFromGroup(groupId: Long, productId: String?, deviceId: String?) {
        val account = AccountManager.getInstance().getCurrentFamily()
        val familyId: String = if (account == null) "" else account.getId().orEmpty()
        val key = KeyFormatter.getGroupKey(familyId, groupId) ?: groupId.toString()
        showedDeviceCache.remove(key, productId, deviceId)
        val list = showedDeviceCache.cache?.get(key) ?: ArrayList<ShowedHomeDeviceInfo>()
        saveShowedCache(groupId, list, familyId)
        val sortFamilyId = if (TextUtils.isEmpty(familyId)) "" else familyId
        DeviceSortHelper.removeFromGroup(groupId, productId, deviceId, sortFamilyId)
    }

    fun getCurrentFamilyCatalogDevices(groupId: Long, catalog: String): List<HomeDeviceInfo> {
        val familyId = AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        return getCatalogDevices(groupId, familyId, catalog)
    }

    /**
     * An empty catalog matches no device, so the result is empty. Within a catalog, the order
     * follows getHomeDeviceListFromCache: unsorted devices first in showed order, then the sorted
     * ones.
     */
    fun getCatalogDevices(groupId: Long, familyId: String, catalog: String): List<HomeDeviceInfo> {
        val resultList: MutableList<HomeDeviceInfo> = ArrayList()
        val groupCacheKey = KeyFormatter.getGroupKey(familyId, groupId)
        val showedList = if (groupCacheKey != null) showedDeviceCache.getList(groupCacheKey) else null
        if (showedList != null && !showedList.isEmpty()) {
            val catalogShowed: MutableList<ShowedHomeDeviceInfo> = ArrayList()
            for (info in showedList) {
                if (!TextUtils.isEmpty(catalog) && TextUtils.equals(catalog, info.catalog)) {
                    catalogShowed.add(info)
                }
            }
            val catalogDevices = toHomeDeviceInfos(catalogShowed)
            val sortedKeys = DeviceSortHelper.getSortList(groupId, familyId, catalog)
            val deviceMap: MutableMap<String, HomeDeviceInfo> = LinkedHashMap()
            for (device in catalogDevices) {
                deviceMap.put(DeviceNavigator.getHomeDeviceKey(device.productId, device.deviceId), device)
            }
            if (sortedKeys != null) {
                for (sortedKey in sortedKeys) {
                    if (deviceMap.containsKey(sortedKey)) {
                        deviceMap.remove(sortedKey)
                    }
                }
            }
            resultList.addAll(deviceMap.values)
            resultList.addAll(DeviceSortHelper.getSortedDevices(groupId, familyId, catalog))
            return cloneHomeDevices(resultList)
        }
        return resultList
    }

    /**
     * A device with no channels gives one MediaInfo with channel "0" and no picture or VAS data.
     * Otherwise each channel gives its own MediaInfo, taking ownerId and NVR ids from the device.
     * The whole list goes to the media provider as one fastjson string, and nothing is sent
     * without a provider.
     */
    private fun cacheMediaInfo(basicList: List<HomeDeviceInfo>) {
        val mediaInfoList: MutableList<MediaInfo> = ArrayList()
        for (basicDeviceInfo in basicList) {
            if (basicDeviceInfo.channelList.isEmpty()) {
                val deviceId = basicDeviceInfo.deviceId
                val productId = if (TextUtils.isEmpty(basicDeviceInfo.productId)) "" else basicDeviceInfo.productId
                val mediaConfig = basicDeviceInfo.mediaConfig
                val role = basicDeviceInfo.role
                val status = basicDeviceInfo.status
                val expireTime = basicDeviceInfo.expireTime
                val ownerId = basicDeviceInfo.ownerId
                val familyId = basicDeviceInfo.familyId
                val nvrProductId = if (TextUtils.isEmpty(basicDeviceInfo.nvrDevInfo?.productId)) "" else basicDeviceInfo.nvrDevInfo?.productId
                val nvrDeviceId = if (TextUtils.isEmpty(basicDeviceInfo.nvrDevInfo?.deviceId)) "" else basicDeviceInfo.nvrDevInfo?.deviceId
                val mediaInfo = MediaInfo(
                    deviceId, "0", productId, mediaConfig, role, status, "", "", null, expireTime, ownerId, familyId, nvrProductId, nvrDeviceId
                )
                mediaInfoList.add(mediaInfo)
            } else {
                for (channelInfo in basicDeviceInfo.channelList) {
                    val deviceId = channelInfo.deviceId
                    val channelId = channelInfo.channelId
                    val productId = if (TextUtils.isEmpty(channelInfo.productId)) "" else channelInfo.productId
                    val mediaConfig = channelInfo.mediaConfig
                    val role = channelInfo.role
                    val status = channelInfo.status
                    val picUrl = channelInfo.picUrl
                    val picType = channelInfo.picType
                    val vasList = channelInfo.vas
                    val expireTime = channelInfo.expireTime
                    val ownerId = basicDeviceInfo.ownerId
                    val familyId = channelInfo.familyId
                    val nvrProductId = if (TextUtils.isEmpty(basicDeviceInfo.nvrDevInfo?.productId)) "" else basicDeviceInfo.nvrDevInfo?.productId
                    val nvrDeviceId = if (TextUtils.isEmpty(basicDeviceInfo.nvrDevInfo?.deviceId)) "" else basicDeviceInfo.nvrDevInfo?.deviceId
                    val mediaInfo = MediaInfo(
                        deviceId,
                        channelId,
                        productId,
                        mediaConfig,
                        role,
                        status,
                        picUrl,
                        picType,
                        vasList,
                        expireTime,
                        ownerId,
                        familyId,
                        nvrProductId,
                        nvrDeviceId
                    )
                    mediaInfoList.add(mediaInfo)
                    Logger.debug("ownerId: " + mediaInfo.ownerId)
                }
            }
        }
        val mediaJson = JSON.toJSON(mediaInfoList).toString()
        val mediaProvider = MediaProviders.factory.mediaAggProvider
        if (mediaProvider != null) {
            mediaProvider.openMediaJson(mediaJson)
        }
    }

    /**
     * A device with no lite gets a new one placed first in the all-devices org. Either way the
     * lite's fields, channel lites and AP lites are then rewritten from the device.
     */
    private fun saveDeviceLite(dhDevice: HomeDeviceInfo) {
        var existingLite = getDeviceLiteById(-1L, dhDevice.productId, dhDevice.deviceId)
        if (existingLite == null) {
            existingLite = DeviceLite()
            deviceLiteCache.putFirst(IOrg.build(null as String?, -1L), existingLite)
        }
        fillDeviceLite(existingLite, dhDevice)
        fillChannelLites(existingLite, dhDevice)
        fillApLites(existingLite, dhDevice)
    }

    private fun fillDeviceLite(dhDeviceLite: DeviceLite, dhDevice: HomeDeviceInfo) {
        dhDeviceLite.productId = dhDevice.productId
        dhDeviceLite.deviceName = dhDevice.name
        dhDeviceLite.deviceId = dhDevice.deviceId
        dhDeviceLite.catalog = dhDevice.catalog
        dhDeviceLite.deviceModelName = dhDevice.name
        dhDeviceLite.channelNum = dhDevice.channelNum
        dhDeviceLite.catalogIcon = dhDevice.catalogIcon
        dhDeviceLite.groupControlFlg = dhDevice.groupControlFlg
        dhDeviceLite.familyId = dhDevice.familyId
        dhDeviceLite.familyName = dhDevice.familyName
        dhDeviceLite.ownerNickname = dhDevice.ownerNickname
    }

    /**
     * The existing channel lites are replaced as a whole, so channels removed from the device also
     * disappear from the lite.
     */
    private fun fillChannelLites(dhDeviceLite: DeviceLite, dhDevice: HomeDeviceInfo) {
        val channelLites = buildChannelLites(dhDevice)
        dhDeviceLite.channelLites.clear()
        dhDeviceLite.channelLites.addAll(channelLites)
    }

    private fun buildChannelLites(dhDevice: HomeDeviceInfo): MutableList<ChannelLite> {
        val homeChannelInfo = if (dhDevice.channelList == null) null else dhDevice.channelList
        val channelLiteList: MutableList<ChannelLite> = ArrayList()
        if (homeChannelInfo != null) {
            for (homeChannelInfo1 in homeChannelInfo) {
                val channelLite = ChannelLite(
                    homeChannelInfo1.productId,
                    homeChannelInfo1.deviceId,
                    homeChannelInfo1.channelId,
                    homeChannelInfo1.channelName,
                    homeChannelInfo1.catalogIcon,
                    role = homeChannelInfo1.role,
                    familyName = dhDevice.familyName,
                    expireTime = homeChannelInfo1.expireTime
                )
                channelLiteList.add(channelLite)
            }
        }
        return channelLiteList
    }

    private fun fillApLites(dhDeviceLite: DeviceLite, dhDevice: HomeDeviceInfo) {
        val apLites = buildApLites(dhDevice)
        dhDeviceLite.apLites.clear()
        dhDeviceLite.apLites.addAll(apLites)
    }

    private fun buildApLites(dhDevice: HomeDeviceInfo): MutableList<ApLite> {
        val homeApInfo = if (dhDevice.apList == null) null else dhDevice.apList
        val apLiteList: MutableList<ApLite> = ArrayList()
        if (homeApInfo != null) {
            for (homeApInfo1 in homeApInfo) {
                // Each AP lite takes the parent device's productId and family name, not values
                // from the AP record.
                val apLite = ApLite(
                    dhDevice.productId,
                    homeApInfo1.deviceId,
                    homeApInfo1.apId,
                    homeApInfo1.apName,
                    homeApInfo1.catalogIcon,
                    dhDevice.familyName
                )
                apLiteList.add(apLite)
            }
        }
        return apLiteList
    }

    /**
     * A later pull starts after the devices already in the group's showed list; an unknown group
     * starts at 0.
     */
    private fun getPageOffset(groupId: Long, isFirstPull: Boolean, familyId: String): Long {
        if (isFirstPull) {
            return 0
        }
        return getCachedCount(groupId, familyId)
    }

    private fun getCachedCount(groupId: Long, familyId: String): Long {
        val key = KeyFormatter.getGroupKey(familyId, groupId)
        val cached = showedDeviceCache.cache.get(key)
        return if (cached != null) cached.size.toLong() else 0
    }

    /**
     * A device absent from the group's showed list is added only when needAdd is set. For an
     * existing entry only fold state, AP and channel ids and alarm mode are refreshed, so catalog
     * and card type stay. The home cache is then updated and DEVICE_CHANGED is posted for the
     * device.
     */
    private fun updateDeviceCache(groupId: Long, device: HomeDeviceInfo, needAdd: Boolean, familyId: String?) {
        val cloned = device.clone()
        val key = KeyFormatter.getGroupKey(familyId, groupId)
        val showedFromDevice = DeviceNavigator.toShowedHomeDeviceInfo(groupId, device)
        val cachedShowed =
            if (key == null) null else showedDeviceCache.find(key, device.productId, device.deviceId)
        if (cachedShowed == null) {
            if (needAdd && key != null) {
                showedDeviceCache.add(key, showedFromDevice)
            }
        } else {
            cachedShowed.isUnfold = showedFromDevice.isUnfold
            cachedShowed.apIdList = showedFromDevice.apIdList
            cachedShowed.channelIdList = showedFromDevice.channelIdList
            cachedShowed.alarmMode = showedFromDevice.alarmMode
        }
        homeDeviceCache.update(device)
        postDeviceChangedEvent(cloned.productId, cloned.deviceId)
        val updatedDevices: MutableList<HomeDeviceInfo> = ArrayList()
        updatedDevices.add(cloned)
        DeviceNavigator.updateHomeDevices(updatedDevices)
    }

    /**
     * Order matters: basic info and homepages first, then media info, then the showed and home
     * caches, then subscriptions and stream addresses. postInit comes last, so the JSON it writes
     * holds this save.
     */
    private fun saveDeviceList(
        groupId: Long,
        isFirstPull: Boolean,
        homeList: List<HomeDeviceInfo>,
        familyId: String = "",
        catalogDeviceList: List<CatalogDeviceList>? = null,
        isGather: Boolean = false
    ) {
        Logger.timing.log("saveListCacheStart: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        saveBasicInfo(groupId, isFirstPull, homeList, familyId)
        Logger.debug("updateDeviceList")
        cacheMediaInfo(homeList)
        saveDeviceCatalogs(groupId, isFirstPull, homeList, familyId, catalogDeviceList, isGather)
        subscribeProperties(groupId, homeList)
        reportStreamAddresses(homeList, isFirstPull)
        postInit(null, familyId)
        Logger.timing.log("saveListCacheEnd: ${System.currentTimeMillis()} ${DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
    }

    /**
     * The work runs through MainThreadRunner.execute. An empty familyId makes refreshShowedCache
     * use the current family.
     */
    private fun postInit(handler: Handler?, familyId: String = "") {
        MainThreadRunner.execute { refreshShowedCache(familyId, handler) }
    }

    /**
     * Persists only the default group's showed list. The shared home cache is written only when
     * the default group is the all-devices group -1. A given Handler then receives message 1 with
     * obj true.
     */
    private fun refreshShowedCache(familyId: String, handler: Handler?) {
        val account = AccountManager.getInstance().getCurrentFamily()
        val currentFamilyId: String = if (account == null) "" else account.getId().orEmpty()
        val groupId = getDefaultGroupId()
        val key = KeyFormatter.getGroupKey(if (!TextUtils.isEmpty(familyId)) familyId else currentFamilyId, groupId)
        val cached = showedDeviceCache.cache
        val list = cached?.get(key) ?: ArrayList<ShowedHomeDeviceInfo>()
        saveShowedCache(groupId, list, if (TextUtils.isEmpty(familyId)) currentFamilyId else familyId)
        if (groupId == -1L) {
            saveHomeCache(list)
        }
        if (handler != null) {
            val msg: Message? = handler.obtainMessage(1, true)
            msg?.sendToTarget()
        }
    }

    /**
     * Clears basic info only on the first pull of the all-devices group when that pull returns no
     * devices. Every other call converts each device, records its homepages and hands the whole
     * list to the basic-info cache.
     */
    private fun saveBasicInfo(
        groupId: Long,
        isFirstPull: Boolean,
        homeList: List<HomeDeviceInfo>,
        familyId: String?
    ) {
        if (!isFirstPull || groupId != -1L || !homeList.isEmpty()) {
            val basicInfoList: MutableList<BasicDeviceInfo> = ArrayList()
            for (dev2 in homeList) {
                val info = toBasicDeviceInfo(dev2)
                basicInfoList.add(info)
                cacheHomepages(dev2)
            }
            basicInfoCache.putDeviceBasicInfoList(basicInfoList)
            return
        } else {
            basicInfoCache.clearBasicInfo()
            return
        }
    }

    /**
     * Example: productId "P1", property "200" and value "1" give the key "P1$200$1". A later
     * device with the same key replaces the icon and content.
     */
    private fun cacheHomepages(dev2: HomeDeviceInfo) {
        if (dev2.getHomepage() != null) {
            for (page in dev2.getHomepage()) {
                val key = "${dev2.getProductId()}${"$"}${page.getProperty()}${"$"}${page.getPropertyValue()}"
                propertyIcons.put(key, page.getPropertyIcon())
                propertyContents.put(key, page.getPropertyContent())
            }
        }
    }

    /**
     * A familyId of "-1" selects the org with a null family. The org is cleared first, so an empty
     * or null list leaves it empty, and a non-empty list fills it with clones.
     */
    private fun saveDeviceLites(groupId: Long, baseDeviceLites: List<DeviceLite>?, familyId: String) {
        val key = familyId
        if (baseDeviceLites != null && !baseDeviceLites.isEmpty()) {
            deviceLiteCache.clear(if (key == "-1") IOrg.build(null as String?, groupId) else IOrg.build(key, groupId))
            val lites: MutableList<DeviceLite> = ArrayList()
            for (lite in baseDeviceLites) {
                lites.add(lite.clone())
            }
            deviceLiteCache.put(
                if (key == "-1") IOrg.build(null as String?, groupId) else IOrg.build(
                    key,
                    groupId
                ), lites
            )
            return
        } else {
            deviceLiteCache.clear(if (key == "-1") IOrg.build(null as String?, groupId) else IOrg.build(key, groupId))
            return
        }
    }

    /**
     * The home cache always receives clones taken before any early return. An empty first pull of
     * the all-devices group instead clears both in-memory caches and stores nothing.
     */
    private fun saveDeviceCatalogs(
        groupId: Long,
        isFirstPull: Boolean,
        homeList: List<HomeDeviceInfo>,
        familyId: String,
        catalogDeviceList: List<CatalogDeviceList>?,
        isGather: Boolean
    ) {
        val cloneDevices: MutableList<HomeDeviceInfo> = ArrayList()
        for (dev2 in homeList) {
            cloneDevices.add(dev2.clone())
        }
        if (isFirstPull && groupId == -1L && homeList.isEmpty()) {
            clearCaches()
            return
        }
        // Gather mode builds the showed list from the catalog groups. Otherwise the list is built
        // from the devices, and each device keeps the card type of any earlier showed entry; its
        // catalog is kept only when that entry's catalog is non-empty.
        val showedList: List<ShowedHomeDeviceInfo> = if (isGather) {
            HomeDeviceHelper.buildShowedDevices(
                groupId,
                catalogDeviceList
            )
        } else {
            val list: MutableList<ShowedHomeDeviceInfo> = CopyOnWriteArrayList()
            for (info in homeList) {
                if (info != null) {
                    val showed = getShowedDeviceClone(groupId, info.productId, info.deviceId, familyId)
                    val device = DeviceNavigator.toShowedHomeDeviceInfo(groupId, info)
                    if (showed != null && !TextUtils.isEmpty(showed.catalog)) {
                        device.catalog = showed.catalog
                        device.cardType = showed.cardType
                        list.add(device)
                    } else {
                        if (showed != null) {
                            device.cardType = showed.cardType
                        }
                        list.add(device)
                    }
                }
            }
            list
        }
        val key = KeyFormatter.getGroupKey(familyId, groupId)
        if (key != null) {
            // Whether save replaces or extends the group's list depends on isFirstPull, which is
            // passed through unchanged.
            showedDeviceCache.save(isFirstPull, key, showedList)
        }
        homeDeviceCache.put(cloneDevices)
        DeviceNavigator.updateHomeDevices(homeList)
    }

    /**
     * Keeps one device per productId and deviceId pair and drops any device that lacks either id.
     * A later duplicate replaces the kept one only when its familyId is non-empty, and it keeps
     * the first one's position. Example: [A (no family), B, A (family "f")] gives [A (family "f"),
     * B].
     */
    fun distinctHomeDevices(devices: List<HomeDeviceInfo>?): List<HomeDeviceInfo> {
        if (devices != null && devices.size > 0) {
            val deduped: MutableList<HomeDeviceInfo> = ArrayList()
            val map: MutableMap<String, HomeDeviceInfo> = LinkedHashMap()
            for (device in devices) {
                var key: String? = null
                if (device.deviceId != null && device.productId != null) {
                    key = KeyFormatter.getDeviceKey(device.productId, device.deviceId)
                }
                if (key != null && (!map.containsKey(key) || (map.containsKey(key) && !TextUtils.isEmpty(
                        device.familyId
                    )))
                ) {
                    map.put(key, device)
                }
            }
            if (deduped.isEmpty()) {
                deduped.addAll(map.values)
            }
            return deduped
        } else {
            return ArrayList()
        }
    }

    /**
     * Same rule as distinctHomeDevices, applied to device lites.
     */
    fun distinctDeviceLites(devices: List<DeviceLite>?): List<DeviceLite> {
        if (devices != null && devices.size > 0) {
            val deduped: MutableList<DeviceLite> = ArrayList()
            val map: MutableMap<String, DeviceLite> = LinkedHashMap()
            for (device in devices) {
                var key: String? = null
                if (device.deviceId != null && device.productId != null) {
                    key = KeyFormatter.getDeviceKey(device.productId, device.deviceId)
                }
                if (key != null && (!map.containsKey(key) || (map.containsKey(key) && !TextUtils.isEmpty(
                        device.familyId
                    )))
                ) {
                    map.put(key, device)
                }
            }
            if (deduped.isEmpty()) {
                deduped.addAll(map.values)
            }
            return deduped
        } else {
            return ArrayList()
        }
    }

    /**
     * Subscribes only when the group is -1. Devices of the listed categories, or family-less IOT
     * devices with a productId and no channels, subscribe each homepage property by its ref. Other
     * devices add ids for their APs, channels and the device itself to one batch call at the end,
     * which is made even when the batch is empty.
     */
    private fun subscribeProperties(groupId: Long, homeList: List<HomeDeviceInfo>?) {
        if (groupId != -1L) {
            return
        }
        val ids: MutableList<IDeviceIdImpl?> = ArrayList()
        if (homeList != null) {
            for (info in homeList) {
                var special = false
                // Example: category "DB" with subCategory "Bell" is special, and so is "ARC" with
                // any non-empty productId. "DB" with another subCategory is not.
                if (!TextUtils.isEmpty(info.category)) {
                    special =
                        mutableListOf<String?>("Radar", "Sweeper", "Router", "Light", "Electrician", "Sensor", "Wearable", "Appliances")
                            .contains(
                                info.category
                            ) || (("DB" == info.category) && ("BellHub" == info.subCategory || ("Bell" == info.subCategory))) || (("ARC" == info.category) && ("VersatileControl" == info.subCategory)) || (("TS" == info.category) && ("EthernetSwitch" == info.subCategory)) || (("SmartLock" == info.category) && ("DoorLock" == info.subCategory)) || (("VisualTalk" == info.category) && ("VTO_IN" == info.subCategory)) || (!TextUtils.isEmpty(
                            info.productId
                        ) && ("ARC" == info.category)) || (("Store" == info.category) && ("Family_Hub" == info.subCategory))
                } else if (info.channelNum == 0 && !TextUtils.isEmpty(info.productId) && "IOT" == info.catalog) {
                    special = true
                }
                if (special) {
                    // These devices are subscribed per home page property instead of per device id
                    if (info.homepage != null) {
                        for (page in info.homepage) {
                            if (page.property != null) {
                                val prop200 = Property()
                                // toInt() throws NumberFormatException when the property text is
                                // not a whole number.
                                prop200.setRef(page.property?.toInt())
                                val iDeviceId = IDeviceIdImpl(info.deviceId, info.productId, "", "")
                                DevicePropertyManager.getInstance().subscribe(iDeviceId, prop200, PropertyResultListener)
                            }
                        }
                    }
                } else {
                    // NVR sub-devices whose nvrAuthStatus is false are left out of the batch.
                    if (info.nvrDevInfo != null && info.nvrAuthStatus == false) {
                        continue
                    }
                    if (info.apList != null) {
                        for (apInfo in info.apList) {
                            ids.add(IDeviceIdImpl(apInfo.deviceId, "", "-1", apInfo.apId))
                        }
                    }
                    if (info.channelList != null) {
                        for (channel in info.channelList) {
                            ids.add(
                                IDeviceIdImpl(
                                    channel.deviceId,
                                    channel.productId,
                                    channel.channelId,
                                    ""
                                )
                            )
                        }
                    }
                    // The device's own id uses channel "" when it has channels or APs, and channel
                    // "-1" when it has neither.
                    if ((info.channelList != null && !info.channelList.isEmpty()) || (info.apList != null && !info.apList.isEmpty())) {
                        ids.add(IDeviceIdImpl(info.deviceId, info.productId, "", ""))
                    } else {
                        ids.add(IDeviceIdImpl(info.deviceId, info.productId, "-1", ""))
                    }
                }
            }
        }
        DevicePropertyManager.getInstance().subscribe(ids, PropertyResultListener)
    }

    /**
     * A missing family or family id falls back to the empty family id.
     */
    fun getCatalogs(groupId: Long): List<String> {
        val account = AccountManager.getInstance().getCurrentFamily()
        val id = if (account == null || account.familyId == null) "" else account.familyId.orEmpty()
        return getCatalogList(groupId, id)
    }

    /**
     * Empties the cached device's AP list and the AP ids in each group's entry for it. In groups
     * other than the family-less all-devices key, an entry that still has AP or channel ids ends
     * the method; otherwise the entry is dropped with its sort entry and postInit persists.
     */
    fun clearApList(productId: String?, deviceId: String?) {
        val cached = getCachedDevice(productId, deviceId)
        cached?.apList?.clear()
        for (entry in showedDeviceCache.cache.entries) {
            val showedInfo = entry.value.firstOrNull { it.productId == productId && it.deviceId == deviceId }
            showedInfo?.apIdList?.clear()
            val defaultFamilyKey = KeyFormatter.getGroupKey("", -1L)
            if (entry.key != defaultFamilyKey) {
                if (showedInfo != null && !showedInfo.apIdList.isNullOrEmpty()) {
                    return
                }
                if (showedInfo != null && !showedInfo.channelIdList.isNullOrEmpty()) {
                    return
                }
                entry.value.remove(showedInfo)
                DeviceSortHelper.removeFromGroup(
                    DeviceNavigator.getHomeDeviceGroupId(entry.key),
                    productId,
                    deviceId,
                    DeviceNavigator.getHomeDeviceFamilyId(entry.key)
                )
                postInit(null, "")
            }
        }
    }

    /**
     * Same flow as clearApList, applied to the channel list and channel ids.
     */
    fun clearChannelList(productId: String?, deviceId: String?) {
        val cached = getCachedDevice(productId, deviceId)
        cached?.channelList?.clear()
        for (entry in showedDeviceCache.cache.entries) {
            val showedInfo = entry.value.firstOrNull { it.productId == productId && it.deviceId == deviceId }
            showedInfo?.channelIdList?.clear()
            val defaultFamilyKey = KeyFormatter.getGroupKey("", -1L)
            if (entry.key != defaultFamilyKey) {
                if (showedInfo != null && !showedInfo.apIdList.isNullOrEmpty()) {
                    return
                }
                if (showedInfo != null && !showedInfo.channelIdList.isNullOrEmpty()) {
                    return
                }
                entry.value.remove(showedInfo)
                DeviceSortHelper.removeFromGroup(
                    DeviceNavigator.getHomeDeviceGroupId(entry.key),
                    productId,
                    deviceId,
                    DeviceNavigator.getHomeDeviceFamilyId(entry.key)
                )
                postInit(null, "")
            }
        }
    }

    /**
     * Removes one channel from the cached device and from each group's showed entry. For a shared
     * device, once neither channels nor APs remain, removeDevice drops the device everywhere.
     */
    fun removeChannel(productId: String?, deviceId: String?, channelId: String?, isShared: Boolean?) {
        val cached = getCachedDevice(productId, deviceId)
        var removedChannels: HomeChannelInfo? = null
        if (cached?.channelList != null) {
            for (channel2 in cached.channelList) {
                if (channel2?.channelId == channelId) {
                    removedChannels = channel2
                    break
                }
            }
        }
        cached?.channelList?.remove(removedChannels)
        for (entry in showedDeviceCache.cache.entries) {
            val showedInfo = entry.value.firstOrNull { it.productId == productId && it.deviceId == deviceId }
            showedInfo?.channelIdList?.remove(channelId)
            if (entry.key != "-1") {
                if (showedInfo != null && !showedInfo.apIdList.isNullOrEmpty()) {
                    return
                }
                if (showedInfo != null && !showedInfo.channelIdList.isNullOrEmpty()) {
                    return
                }
                entry.value.remove(showedInfo)
                DeviceSortHelper.removeFromGroup(
                    DeviceNavigator.getHomeDeviceGroupId(entry.key),
                    productId,
                    deviceId,
                    DeviceNavigator.getHomeDeviceFamilyId(entry.key)
                )
                postInit(null, "")
            }
        }
        if (isShared == true && cached != null && cached.channelList != null && cached.channelList.size == 0 && cached.apList != null && cached.apList.size == 0) {
            removeDevice(productId, deviceId)
        }
    }

    /**
     * Same flow as removeChannel, applied to one AP id.
     */
    fun removeAp(productId: String?, deviceId: String?, apId: String?, isShared: Boolean?) {
        val cached = getCachedDevice(productId, deviceId)
        var removedAps: HomeApInfo? = null
        if (cached?.apList != null) {
            for (ap2 in cached.apList) {
                if (ap2?.apId == apId) {
                    removedAps = ap2
                    break
                }
            }
        }
        cached?.apList?.remove(removedAps)
        for (entry in showedDeviceCache.cache.entries) {
            val showedInfo = entry.value.firstOrNull { it.productId == productId && it.deviceId == deviceId }
            showedInfo?.apIdList?.remove(apId)
            if (entry.key != "-1") {
                if (showedInfo != null && !showedInfo.apIdList.isNullOrEmpty()) {
                    return
                }
                if (showedInfo != null && !showedInfo.channelIdList.isNullOrEmpty()) {
                    return
                }
                entry.value.remove(showedInfo)
                DeviceSortHelper.removeFromGroup(
                    DeviceNavigator.getHomeDeviceGroupId(entry.key),
                    productId,
                    deviceId,
                    DeviceNavigator.getHomeDeviceFamilyId(entry.key)
                )
                postInit(null, "")
            }
        }
        if (isShared == true && cached != null && cached.channelList != null && cached.channelList.size == 0 && cached.apList != null && cached.apList.size == 0) {
            removeDevice(productId, deviceId)
        }
    }

    /**
     * Runs on first pulls only and keeps at most two distinct IPv4 entry addresses in list order.
     * Example: a, a, b, c gives {a, b}. An empty set is still passed on.
     */
    private fun reportStreamAddresses(basicList: List<HomeDeviceInfo>, isFirstPull: Boolean) {
        if (isFirstPull) {
            val addressSet = LinkedHashSet<String>()
            for (basicDeviceInfo in basicList) {
                val streamAddr = basicDeviceInfo.streamEntryAddrV4
                if (streamAddr != null && addressSet.size < 2) {
                    addressSet.add(streamAddr)
                }
            }
            StreamEntryManager.updateEntryAddresses(addressSet)
        }
    }

    /**
     * Catalogs named by the sort list come in that order, and catalogs it does not name are placed
     * in front, in showed order. An empty sort list is filled with the default order. Example:
     * showed NVR, X, IPC, other with the defaults gives X, IPC, NVR, other.
     */
    fun getCatalogList(groupId: Long, familyId: String): List<String> {
        val familyKey = KeyFormatter.getGroupKey(familyId, groupId)
        val deviceInfos = if (familyKey != null) showedDeviceCache.getList(familyKey) else null
        val catalogStrs: MutableList<String> = ArrayList()
        for (info in deviceInfos.orEmpty()) {
            if (!TextUtils.isEmpty(info.catalog) && !catalogStrs.contains(info.catalog)) {
                catalogStrs.add(if (info.catalog == null) "" else info.catalog)
            }
        }
        val catalogModes: MutableList<String>? = DeviceSortHelper.getCatalogSortList(groupId, familyId)
        val defaultCatalogs = mutableListOf("IPC", "DoorBell", "DoorLock", "NVR", "other")
        val sortedCatalogs: MutableList<String> = ArrayList()
        if (catalogModes != null && catalogModes.isEmpty()) {
            // The defaults are added to the list getCatalogSortList returned, not to a local copy.
            catalogModes.addAll(defaultCatalogs)
        }
        for (catalog in catalogModes.orEmpty()) {
            if (catalogStrs.contains(catalog)) {
                sortedCatalogs.add(catalog)
                catalogStrs.remove(catalog)
            }
        }
        sortedCatalogs.addAll(0, catalogStrs)
        // "other" is moved to the end even when the sort list placed it earlier.
        if (sortedCatalogs.contains("other") && sortedCatalogs.indexOf("other") != sortedCatalogs.size - 1) {
            sortedCatalogs.remove("other")
            sortedCatalogs.add("other")
        }
        return sortedCatalogs
    }

    /**
     * Stores copy() results with isUnfold forced to true, so lists read back by loadCache are
     * always unfolded while the in-memory entries keep their own state. The key format must match
     * the one loadCache reads.
     */
    private fun saveShowedCache(groupId: Long, showedList: List<ShowedHomeDeviceInfo>?, familyId: String?) {
        if (showedList != null) {
            val cloned = ArrayList<ShowedHomeDeviceInfo>(showedList.size)
            for (info in showedList) {
                cloned.add(info.copy())
            }
            val clonedList = cloned.toList()
            for (info in clonedList) {
                info.isUnfold = true
            }
            val showedJson = Gson().toJson(clonedList)
            val cacheKey = "showedCahe${UserSession.getInstance().getUserId()}${"$"}${KeyFormatter.getGroupKey(familyId, groupId)}"
            kvStore.putString(cacheKey, showedJson)
        }
    }

    /**
     * Maps each listed device key to its home-cache record. Devices missing from the home cache
     * are left out of the stored JSON.
     */
    private fun saveHomeCache(list: List<ShowedHomeDeviceInfo>?) {
        if (list != null) {
            val homeMap: MutableMap<String?, HomeDeviceInfo?> = mutableMapOf()
            for (showed in list) {
                val home = homeDeviceCache.get(showed.productId, showed.deviceId)
                val deviceKey = DeviceNavigator.getHomeDeviceKey(showed.productId, showed.deviceId)
                if (home != null) {
                    homeMap.put(deviceKey, home)
                }
            }
            val homeJson = Gson().toJson(homeMap)
            val cacheKey = "homeCahe${UserSession.getInstance().getUserId()}"
            kvStore.putString(cacheKey, homeJson)
        }
    }

    private var refreshing = false

    /**
     * Written by getBasicDeviceList and read by isFamilyGathering. It is a ConcurrentHashMap, so
     * list pulls and readers can touch it from different threads.
     */
    private val hasNextPageMap = ConcurrentHashMap<String, Boolean>()
}
