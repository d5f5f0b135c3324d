/*
 * Answers cloud-storage and value-added-service questions for a device channel, and opens plan or
 * service pages for it. Most checks look the channel or device up in BasicInfoCacheManager by
 * product, device and channel id, and give false when it is absent. Availability combines the
 * local config's overseas flag, the session app config and a session restriction check. Support
 * checks add the channel's refs and, for UOIF, the eventSnapStrategy plan list held in
 * VasServiceInfoCache or in preferences. The open methods build a URL with device, language and
 * app parameters and hand it to ActionHelper, falling back from the service page to the plan page.
 */
package app.meltalix

import logging.AppLogger
import Fk.LocalConfig
import client.ClientParams
import android.app.Activity
import android.text.TextUtils
import app.host.UserSession
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.DevExtInfo
import com.lc.device.vas.VasSupportRights
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.vas.entity.VasServiceInfoResponse
import com.mm.lc.vasapi.enums.VasRightName
import storage.PreferenceStore
import org.json.JSONException
import org.json.JSONObject
import action.ActionParams

object MeltaLixHelper {

    /**
     * True only when the local config is overseas, the cloudStorageShow switch is not off, and the
     * session's isRestricted(5) is false.
     */
    fun isCloudStorageAvailable(): Boolean {
        val provider = UserSession.instance
        val localConfig =
            (LocalConfig.getLocalConfig())
        return localConfig
            .isOverseas && isCloudStorageEnabled() && !provider.isRestricted(5)
    }

    /**
     * An empty did or an uncached channel gives false before availability is checked; otherwise
     * the channel's refs must also include CloudStorageSupport.
     */
    fun isCloudStorageSupported(pid: String?, did: String, cid: String?): Boolean {
        if (TextUtils.isEmpty(did)) {
            return false
        }
        val channel =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid)?: return false
        return isCloudStorageAvailable() && channel.channelRefs.contains("CloudStorageSupport")
    }

    /**
     * Each gate must pass in turn: a non-empty did, cloud storage support, an eventSnapStrategy
     * plan in the service list, then the cm_UOIF ref. The channel is looked up again for the last
     * check.
     */
    fun isUoifSupported(pid: String?, did: String, cid: String?): Boolean {
        if (TextUtils.isEmpty(did)) {
            return false
        }
        if (!isCloudStorageSupported(pid, did, cid)) {
            return false
        }
        if (!hasEventSnapStrategy()) {
            return false
        }
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, cid) ?: return false
        return channel.channelRefs.contains("cm_UOIF")
    }

    /**
     * 设备是否有VIP服务
     * @param pid 产品id
     * @param did 设备id
     * @param cid 通道id
     */
    fun canPayVip(pid: String?, did: String, cid: String?): Boolean {
        // cid is turned into a string, so a null cid is looked up as the text "null".
        val basicChannel = BasicInfoCacheManager.getBasicChannel(pid, did, cid.toString())
        return if (basicChannel == null) {
            // Only the first ext info with strategyType "meltaLix" is read. A null list, no
            // match, or canPay null or false all give false.
            false
        } else basicChannel.devExtInfoList
            ?.firstOrNull { ext: DevExtInfo? -> TextUtils.equals("meltaLix", ext?.strategyType) }
            ?.let { ext ->
                ext.canPay == true
            } ?: return false
    }

    /**
     * Joins pid, did and cid with '$'. A null or "null" pid becomes empty, while a null cid is
     * written as "null". Example: pid null, did "d1", cid "0" gives "$d1$0"; pid "p1" gives
     * "p1$d1$0".
     */
    fun buildCacheKey(did: String, cid: String?, pid: String?): String {
        // pid 为空或为 "null" 时不拼接
        val index = if (pid == null || pid == "null") "" else pid
        // 返回构建的缓存key
        return "$index\$$did\$$cid"
    }

    /**
     * 查询事件快照套餐权限
     *
     * @param pid 产品id
     * @param did 设备id
     * @param cid 通道id
     * @param rightName 权限名
     */
    fun findSupportRights(pid: String?, did: String, cid: Int?, rightName: VasRightName): VasSupportRights? {
        // The Int cid is passed in string form, so a null cid becomes "null".
        val basicChannel =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid.toString())
        if (basicChannel != null) {
            val vasRights = basicChannel.vasRightsList
            if (vasRights != null) {
                // Scans every entry whose vasCurrentType is eventSnapStrategy, ignoring case. It
                // returns the first right whose rightName or rightType exactly equals the enum
                // name. Other entry types, null lists or no match give null.
                for (info in vasRights) {
                    if ("eventSnapStrategy".equals(info.vasCurrentType, ignoreCase = true)) {
                        val vasSupportRights = info.vasSupportRights
                        if (vasSupportRights != null) {
                            for (vipInfo in vasSupportRights) {
                                if (rightName.name == vipInfo.rightName || rightName.name == vipInfo.rightType) {
                                    return vipInfo
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 查询套餐权限
     *
     * @param pid 产品id
     * @param did 设备id
     * @param cid 通道id
     * @param rightName 权限名
     */
    fun findSupportRight(pid: String?, did: String, cid: Int?, rightName: VasRightName): VasSupportRights? {
        // Unlike findSupportRights, reads only the channel's single vasRights object and does not
        // check its type. It returns the first right matching the enum name by rightName or
        // rightType.
        val basicChannel =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid.toString())
        if (basicChannel != null) {
            val rights = basicChannel.vasRights
            if (rights != null) {
                val vasSupportRights = rights.vasSupportRights
                if (vasSupportRights != null) {
                    for (vipInfo in vasSupportRights) {
                        if (rightName.name == vipInfo.rightName || rightName.name == vipInfo.rightType) {
                            return vipInfo
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 跳转到VIP套餐
     *
     * @param enterFrom 从哪个页面跳转
     */
    fun openVipDetail(
        activity: Activity,
        pid: String?,
        did: String,
        cid: String?,
        enterFrom: String?
    ) {
        // 支持vip套餐时跳转vip套餐详情，否则跳转存储套餐
        var chargeType = "meltaLix";
        val localConfig = LocalConfig.getLocalConfig()
        val url = localConfig
            .getUrlByType("devicevipStrategyDetail")

        // Without the meltaLix flag, both the page URL and chargeType switch to the storage
        // plan. An empty config URL then falls back to the built-in module URL.
        val hasMeltaLix = hasMeltaLix(pid, did, cid)
        var openUrl = url
        if (!hasMeltaLix){
            chargeType = "storageStrategy";
            openUrl = localConfig
                .getUrlByType("storageStrategy");
        }
        if (TextUtils.isEmpty(openUrl)) {
            AppLogger.debug("getCloudPageUrl default url")
            openUrl = "ims://common/startModule?mk=protect-rn&mn=meltaLixServiceDetail";
        }
        // JSONObject.put with a null value removes the key, so a null cid, pid or enterFrom is
        // left out of ext rather than sent as null. A JSONException is only printed, and the URL
        // is still opened with whatever was already put.
        val rnParams = JSONObject()
        try {
            rnParams.put("chargeType", chargeType);//套餐类型 meltaLix 会员套餐，storageStrategy 存储套餐
            rnParams.put("deviceId", did);//设备ID
            rnParams.put("channelId", cid);//通道ID
            rnParams.put("productId", pid);//产品ID
            rnParams.put("lan", ClientParams.getLanguage());//语言
            rnParams.put("appId", localConfig.appId); //appId
            rnParams.put("projectId", localConfig.h5Host); //h5Host
            rnParams.put("HELP_URL",  localConfig.getUrlByType("support")); //帮助中心URL
            rnParams.put("timestamp", System.currentTimeMillis()); //时间戳
            rnParams.put("enter_from", enterFrom)//   跳转来源，可选
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // 拼接url 然后用actionHelper直接跳转
        openUrl += "&debug=false&unpack=true&ext=$rnParams"
        ActionHelper.doAction(activity, openUrl)
    }

    /**
     * 跳转到服务详情
     *
     * @param cloudPageUrl 服务详情页地址，为空时跳转VIP套餐
     * @param enterFrom 从哪个页面跳转
     */
    fun openServiceDetail(
        activity: Activity,
        cloudPageUrl: String?,
        pid: String?,
        did: String,
        cid: String?,
        enterFrom: String
    ) {
        AppLogger.debug("gotoServiceDetail enterFrom=$enterFrom")
        // A null or empty cloudPageUrl goes to openVipDetail; the !! below relies on this check.
        if (!TextUtils.isEmpty(cloudPageUrl)) {
            // 拼接URL
            val hasParam = cloudPageUrl!!.startsWith("http")
            // Only URLs starting with http get query parameters appended. Any other URL goes to
            // ActionHelper with just enter_from and lan in ActionParams.
            if (hasParam) {
                var pageUrl: String = cloudPageUrl
                if (pageUrl.contains("?")) {
                    pageUrl += "&"
                } else {
                    pageUrl += "?"
                }
                // String concatenation writes a null cid or pid as the text null.
                pageUrl +=
                    ("deviceId=" + did
                            + "&channelId=" + cid
                            + "&productId=" + pid
                            + "&lan=" + ClientParams.getLanguage()
                            + "&appId=" + LocalConfig.getLocalConfig().appId
                            + "&projectId=" + LocalConfig.getLocalConfig().h5Host
                            + "&timestamp=" + System.currentTimeMillis()
                            + "&enter_from=" + enterFrom)
                ActionHelper.doAction(activity, pageUrl)
            } else {
                ActionHelper.doAction(
                    activity,
                    cloudPageUrl,
                    ActionParams()
                        .put("enter_from", enterFrom)
                        .put("lan", ClientParams.getLanguage())
                )
            }
        } else {
            openVipDetail(activity, pid, did, cid, enterFrom)
        }
    }

    /**
     * 是否运营服务设备
     */
    fun isIspDevice(pid: String?, did: String?, cid: String?): Boolean {
        //  ispDevice 是否运营商设备（标识是否是ISP设备）
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(cid)) {
            return false
        }
        val basicChannel =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid)
        // Only an explicit isIspDevice of true counts; a missing channel, missing vasRights or
        // null flag gives false.
        if (basicChannel != null) {
            val vasRights = basicChannel.vasRights
            if (vasRights != null) {
                return vasRights.isIspDevice == true
            }
        }
        return false
    }

    /**
     * 是否非拥有者设备
     */
    fun isNotOwnerDevice(pid: String?, did: String): Boolean {
        //  非拥有者设备
        if (TextUtils.isEmpty(did)) {
            // An empty did gives false, as does a device missing from the cache.
            return false
        }
        val basicDevice =
            BasicInfoCacheManager.getBasicDevice(pid, did)
                ?: return false
        // Any role other than exactly "owner", null included, makes this true.
        return !TextUtils.equals("owner", basicDevice.role)
    }

    /**
     * Only a cloudStorageShow of "off", in any letter case, disables it; null or any other value
     * counts as enabled.
     */
    private fun isCloudStorageEnabled(): Boolean {
        val deviceConfig = UserSession.instance.appConfig
        return !("off"
            .equals(deviceConfig.cloudStorageShow, ignoreCase = true))
    }

    /**
     * 判断设备是否支持vip套餐
     */
    private fun hasMeltaLix(pid: String?, did: String, cid: String?): Boolean {
        // Compares supportVasType with meltaLix, ignoring case. canPayVip instead matches
        // strategyType exactly and also needs canPay, so the two can give different answers for
        // one channel.
        val basicChannel =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid)
                ?: return false
        val vasRights = basicChannel.vasRights
        if (vasRights != null) {
            // 先判断是否有支持vip的标识
            return "meltaLix".equals(vasRights.supportVasType, ignoreCase = true)
        }

        return false
    }

    /**
     * Carries the generic List<VasServiceInfoResponse> type so that Gson builds typed elements
     * when it parses the stored JSON.
     */
    private class VasServiceInfoListToken : TypeToken<List<VasServiceInfoResponse>>() {
    }

    /**
     * 判断是否有事件快照套餐
     */
    private fun hasEventSnapStrategy(): Boolean {
        var vasServiceList: List<VasServiceInfoResponse>? = null
        // A non-null in-memory list is used even when empty. Preferences are read only when the
        // cache is null, and the parsed list is not put back into the cache, so each such call
        // parses again.
        if (VasServiceInfoCache.instance.vasServiceList != null) {
            vasServiceList = VasServiceInfoCache.instance.vasServiceList
        } else {

            val spStr = PreferenceStore.getInstance().getString("vasServiceInfo")

            if (!TextUtils.isEmpty(spStr)) {
                vasServiceList =
                    Gson().fromJson(spStr, VasServiceInfoListToken().getType())
            }
        }

        if (vasServiceList != null) {
            for (info in vasServiceList) {
                // Only chargeType is checked, ignoring case; the first matching entry ends the
                // scan.
                if ("eventSnapStrategy".equals(info.chargeType, ignoreCase = true)) {
                    return true
                }
            }
        }

        return false
    }
}
