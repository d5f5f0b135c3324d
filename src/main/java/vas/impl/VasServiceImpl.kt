/*
 * Implements IVasService by answering capability and right queries for a device channel from the
 * cached device data in BasicInfoCacheManager, a stored preference string and the `instance`
 * helper, and by driving two popup flows. In the pop-info flow, loadVasPopInfo checks eligibility
 * and fetches pop info in the background, then shows a VasPopDialog whose callback sends a notify
 * request through sendSetVasPop. In the free-trial flow, showFreeTrail and showEventSnapFreeTrail
 * go through requestFreeTrail, which fetches free details once per cache key into
 * freeTrailHttpCache, then showFreeTrailDialog picks one detail and shows a FreeTrailDialog. The
 * cache and the two dialog references are state that these flows share on this object.
 */
package vas.impl

import network.VasHttpClient
import app.host.Analytics
import app.http.FailHandlingTask
import app.vas.popup.VasPopView as VasPopDialog
import app.meltalix.MeltaLixHelper as instance
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.lc.btl.lf.http.HttpErrors
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.config.MediaModel
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.mm.android.vas.R
import com.mm.android.vas.common.entity.VasPopInfo
import com.mm.android.vas.dialog.FreeTrailDialog
import com.mm.android.vas.entity.GetVasPopInfoResponse
import com.mm.android.vas.entity.VasFreeDetail
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import com.mm.lc.vasapi.enums.VasRightName
import com.mm.lc.vasapi.enums.VasType
import storage.PreferenceStore
import task.TaskRunner
import service.IVasService
import vas.VasInletHelper

class VasServiceImpl : IVasService {
    private val gson = Gson()
    private val httpClient = VasHttpClient()
    /**
     * Keyed by instance.buildCacheKey(did, cid, pid); no shown code removes entries, so each key
     * is fetched at most once per object, and changes to the cached details (freePopFlag) carry
     * over to later calls.
     */
    private val freeTrailHttpCache = HashMap<String, List<VasFreeDetail>>()
    /**
     * Kept so a newly shown free-trial dialog can dismiss and replace the previous one.
     */
    private var freeTrailDialog: FreeTrailDialog? = null
    /**
     * Kept so loadVasPopInfo can tell whether a pop dialog for the same pid and did is still
     * showing.
     */
    private var vasPopDialog: VasPopDialog? = null

    override fun isSupported() = true
    override fun isVasAvailable(pid: String?, did: String, cid: String?) = instance.isCloudStorageSupported(pid, did, cid)
    override fun isVasBlocked(pid: String?, did: String, cid: Int?) = instance.isIspDevice(pid, did, cid.toString())
    override fun handleCoolStrategy(
        context: Activity, serviceType: String, coolStrategyFlag: Int
    ) {
    }

    override fun openVasEntry(
        activity: Activity, pid: String?, did: String, cid: String?, enterFrom: String?,
        transParam: String?
    ) {
        instance.openVipDetail(activity, pid, did, cid, enterFrom)
    }

    /**
     * Returns false when the device is not cached; the channel is picked by list index cid,
     * defaulting to 0. For example, if the first right of the matching type has status "expired",
     * the result is false even if a later right of that type has another status.
     */
    override fun isVasTypeAvailable(pid: String?, did: String, cid: Int?, vasType: VasType): Boolean {
        val device = BasicInfoCacheManager.getBasicDevice(pid, did) ?: return false
        val channel = device.channelList[cid ?: 0]
        // only the first right of the requested type is checked
        for (rights in channel.vasRightsList) {
            if (!TextUtils.equals(rights.supportVasType, vasType.name)) {
                continue
            }
            if (!TextUtils.equals("notExist", rights.vasCurrentStatus) && !TextUtils.equals(
                    "expired", rights.vasCurrentStatus
                )
            ) {
                return true
            }
            break
        }
        return false
    }

    override fun isChannelAvailable(pid: String?, did: String, cid: Int?) = true
    override fun isVasEnabled() = instance.isCloudStorageAvailable()
    override fun checkChannelVas(pid: String?, did: String, cid: Int?): Boolean {
        return instance.isUoifSupported(pid, did, (cid ?: 0).toString())
    }

    override fun hasVasRight(pid: String?, did: String, cid: Int?, vasRightName: VasRightName): Boolean {
        return VasInletHelper.instance.hasActiveRight(pid, did, cid, vasRightName)
    }


    /**
     * The preference holds a JSON array of VasInletInfo; the first entry whose inletName equals
     * the enum's name is returned, and null comes back when nothing is stored, parsing yields
     * null, or no entry matches.
     */
    override fun getVasInletInfo(vasInletName: VasInletName): VasInletInfo? {
        val vasInletJson = PreferenceStore.getInstance().getString("vas_inlet_info") ?: return null
        val infoArray = gson.fromJson(vasInletJson, Array<VasInletInfo>::class.java)
        infoArray?.forEach {
            if (it.inletName == vasInletName.name) return it
        }
        return null
    }

    override fun queryInletInfo(
        vasInletName: VasInletName, pid: String?, did: String, cid: Int?, enterFrom: String?,
        callback: Callback<VasInletInfo>
    ) {
        VasInletHelper.instance.fetchVasInletInfo(
            vasInletName, pid, did, cid.toString(), enterFrom, callback
        )
    }

    /**
     * Takes the first ext info whose strategyType matches the type name ignoring case; a missing
     * channel, a missing list, no match or a null canPay all give false.
     */
    override fun canPayForStrategy(pid: String?, did: String, cid: Int?, vasType: VasType): Boolean {
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, cid.toString()) ?: return false
        val extInfo = channel.devExtInfoList?.firstOrNull { it.strategyType.equals(vasType.name, true) }
        return extInfo?.canPay == true
    }

    override fun showFreeTrail(
        activity: FragmentActivity, pid: String?, did: String, cid: String?, vasType: VasType?,
        enterFrom: String?
    ) {
        requestFreeTrail(activity, pid, did, cid, vasType)
    }

    override fun showEventSnapFreeTrail(activity: FragmentActivity, pid: String?, did: String, cid: String?) {
        requestFreeTrail(activity, pid, did, cid, VasType.eventSnapStrategy)
    }

    override fun isPopSuppressed() = false

    override fun canDownloadLocalRecord(pid: String?, did: String, cid: Int?): Boolean {
        return hasVasRightName(pid, did, cid, VasRightName.localRecordDownload)
    }

    /**
     * Every miss returns -1: no channel, no right whose vasCurrentType matches the type name
     * ignoring case, no support rights list, no "recordSaveDays" entry, an entry not currently
     * supported, or a null or non-numeric value. For example, rightValue "7" with isCurrentSupport
     * "TRUE" gives 7, while "7d" gives -1.
     */
    override fun getRecordSaveDays(pid: String?, did: String, cid: Int?, vasType: VasType): Int {
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString()) ?: return -1

        val vasRightInfo = channel.vasRightsList.find {
            it.vasCurrentType.equals(vasType.name, true)
        } ?: return -1
        val rightList = vasRightInfo.vasSupportRights ?: return -1
        val supportRights = rightList.find {
            it.rightName == "recordSaveDays"
        }

        if (supportRights != null && "true".equals(supportRights.isCurrentSupport, true)) {
            supportRights.rightValue?.let {
                return it.toIntOrNull() ?: -1
            }
        }
        return -1
    }

    override fun hasVasRightName(
        pid: String?,
        did: String,
        cid: Int?,
        vasRightName: VasRightName
    ): Boolean {
        // findSupportRight is consulted first, and findSupportRights only when that result is null
        // or its isCurrentSupport is not "true" ignoring case; the method returns true as soon as
        // either lookup reports "true".
        var supportRights = instance.findSupportRight(pid, did, cid, vasRightName)

        if (!"true".equals(supportRights?.isCurrentSupport, true)) {
            supportRights = instance.findSupportRights(pid, did, cid, vasRightName)

            if (!"true".equals(supportRights?.isCurrentSupport, true)) {
                return false
            }
        }
        return true
    }

    override fun init(context: Context?) {

    }

    override fun loadVasPopInfo(
        activity: FragmentActivity,
        pid: String?,
        did: String,
        cid: String?,
        enterFrom: String?,
        chargeType: String
    ) {
        // Eligible only when the device is not an ISP device, supports cloud storage, and is
        // either owned by the user or allows VIP payment; requestFreeTrail applies the same
        // checks.
        if (!instance.isIspDevice(pid, did, cid) && instance.isCloudStorageSupported(pid, did, cid)) {
            if (!instance.isNotOwnerDevice(pid, did) || instance.canPayVip(pid, did, cid)) {
                // A visible dialog for the same pid and did stops a new request; a dialog for
                // another device does not, and the reference is later overwritten.
                if (vasPopDialog != null && vasPopDialog!!.isShowing) {
                    if (pid == vasPopDialog!!.pid && did == vasPopDialog!!.did) {
                        return
                    }
                }
                // Cancelling the pending request under the same names means only the latest call
                // can produce a dialog.
                TaskRunner.cancel("GetVasPopInfo", "GetVasPopInfo")
                TaskRunner.submit(
                    "GetVasPopInfo", "GetVasPopInfo", object : FailHandlingTask<GetVasPopInfoResponse>() {
                        // On failure nothing is shown; the handler only returns true.
                        override fun onFailure(response: HttpResponse<*>): Boolean {
                            return true
                        }

                        override fun onBackground(): HttpResponse<GetVasPopInfoResponse> {
                            val response = httpClient.getVasPopInfo(chargeType, did, cid, pid, 15000)
                            return HttpErrors.success(response)
                        }

                        override fun onSuccess(response: HttpResponse<GetVasPopInfoResponse>) {
                            // orientation 2 is landscape
                            if (activity.isDestroyed || activity.isFinishing || activity.resources.configuration.orientation == 2) {
                                return
                            }
                            // Null response data shows nothing; otherwise the response fields are
                            // copied one by one into a VasPopInfo for the dialog.
                            response.data()?.let { popInfo ->
                                val vasPopInfo = VasPopInfo()
                                popInfo.run {
                                    vasPopInfo.img = popInfo.img
                                    vasPopInfo.desc = popInfo.desc
                                    vasPopInfo.url = popInfo.url
                                    vasPopInfo.liveTimes = popInfo.liveTimes
                                    vasPopInfo.buttonDesc = popInfo.buttonDesc
                                    vasPopInfo.carryContent = popInfo.carryContent
                                }
                                // The analytics name depends on whether the configured media model
                                // is the advanced one.
                                val trackPopName = if (MediaModel.ADVANCED_MEDIA_MODEL == Analytics.ConfigManager.getInstance().mediaModel) "liveViewPro_vasBubblePopup" else "liveViewStandard_vasBubblePopup"
                                // A null or non-numeric cid becomes channel 0; for example "3"
                                // gives 3 and "abc" gives 0.
                                val channelId = cid?.toIntOrNull() ?: 0
                                vasPopDialog = VasPopDialog(
                                    activity, vasPopInfo, pid, did, channelId, trackPopName
                                ) {
                                    // Whenever the dialog invokes this callback, it sends the
                                    // notify request with the same pid, did, parsed channel id and
                                    // charge type.
                                    sendSetVasPop(pid, did, channelId, chargeType)
                                }
                                vasPopDialog?.setButtonBackground(R.drawable.shape_popwindow_button_bg)
                                vasPopDialog?.show()
                            }
                        }
                    }.setShowFailureMessageAlias(false))
            }
        }
    }

    /**
     * Fire-and-forget: the success handler ignores the result, failures return true, and no
     * earlier NotifySetVasPop task is cancelled before submitting.
     */
    private fun sendSetVasPop(pid: String?, did: String, cid: Int?, chargeType: String) {
        TaskRunner.submit(
            "NotifySetVasPop", "NotifySetVasPop", object : FailHandlingTask<Boolean>() {
                override fun onFailure(response: HttpResponse<*>): Boolean {
                    return true
                }

                override fun onSuccess(response: HttpResponse<Boolean>) {
                }

                override fun onBackground(): HttpResponse<Boolean> {
                    val response = httpClient.notifySetVasPop(chargeType, did, cid, pid, 15000)
                    return HttpErrors.success(response)
                }
            }.setShowFailureMessageAlias(false))
    }

    private fun requestFreeTrail(
        activity: FragmentActivity,
        pid: String?,
        did: String,
        cid: String?,
        vasType: VasType?
    ) {
        if (instance.isIspDevice(pid, did, cid) || !instance.isCloudStorageSupported(pid, did, cid)) {
            return
        }
        if (instance.isNotOwnerDevice(pid, did) && !instance.canPayVip(pid, did, cid)) {
            return
        }
        val freeHttpKey = instance.buildCacheKey(did, cid, pid)
        // A cached key shows the dialog at once from the stored details; otherwise the details are
        // fetched first.
        if (freeTrailHttpCache.containsKey(freeHttpKey)) {
            showFreeTrailDialog(activity, pid, did, cid, vasType)
        } else {
            // Cancels any pending fetch under the same names, so only the latest request reaches
            // onSuccess.
            TaskRunner.cancel("getFreeInfo", "serviceTask")
            TaskRunner.submit(
                "getFreeInfo", "serviceTask", object : FailHandlingTask<List<VasFreeDetail>>() {
                    override fun onFailure(response: HttpResponse<*>): Boolean {
                        return true
                    }

                    override fun onBackground(): HttpResponse<List<VasFreeDetail>> {
                        val response = httpClient.getFreeDetails("", did, pid, cid, 15000)
                        return HttpErrors.success(response)
                    }

                    override fun onSuccess(response: HttpResponse<List<VasFreeDetail>>) {
                        // When the activity is destroyed the result is neither cached nor shown,
                        // so the next call fetches again.
                        if (activity.isDestroyed) {
                            return
                        }
                        // Stored before showing because showFreeTrailDialog reads the details back
                        // from the cache by key rather than taking them as an argument.
                        freeTrailHttpCache[freeHttpKey] = response.data()
                        showFreeTrailDialog(activity, pid, did, cid, vasType)
                    }
                }.setShowFailureMessageAlias(false))
        }
    }

    private fun showFreeTrailDialog(
        activity: FragmentActivity,
        pid: String?,
        did: String,
        cid: String?,
        vasType: VasType?
    ) {
        // orientation 2 is landscape
        if (activity.resources.configuration.orientation == 2) {
            return
        }
        // Built from the same arguments as in requestFreeTrail, so it finds the entry stored
        // there.
        val key = instance.buildCacheKey(did, cid, pid)
        val vasFreeDtlInfoList = freeTrailHttpCache[key]
        // without a type, the first detail that is not an event snap strategy is taken
        vasFreeDtlInfoList?.firstOrNull {
            if (vasType != null) vasType.name.equals(it.chargeType, true)
            else !"eventSnapStrategy".equals(it.chargeType, true)
        }?.let {
            // freePopFlag decides whether to show; it is cleared on the cached object after
            // showing, so later calls for the same key do not show it again.
            if (it.freePopFlag) {
                // The dialog is suppressed when the channel already has a right whose
                // vasCurrentType equals the requested type name and whose status is not
                // "notExist". With a null vasType, only rights with a null vasCurrentType can
                // match. In this early return freePopFlag stays set, so a later call may still
                // show the dialog.
                BasicInfoCacheManager.getBasicChannel(pid, did, cid)?.vasRightsList?.let { list ->

                    list.any { vasRight ->
                        if (vasRight.vasCurrentType == vasType?.name) {
                            return@any vasRight.vasCurrentStatus != "notExist"
                        }
                        false
                    }.let { hasType ->
                        if (hasType) return@showFreeTrailDialog
                    }
                }

                // Any previous free-trial dialog is dismissed before being replaced, so at most
                // one is held.
                freeTrailDialog?.dismiss()
                freeTrailDialog = null
                freeTrailDialog = FreeTrailDialog(it, pid, did, cid)
                freeTrailDialog!!.show(activity.supportFragmentManager, "FreeTrailDialog")
                it.freePopFlag = false
            }
        }
    }
}
