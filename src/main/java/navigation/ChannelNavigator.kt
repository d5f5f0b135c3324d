package navigation

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import com.mm.lc.vasapi.enums.VasRightName
import com.mm.lc.vasapi.enums.VasType
import service.IVasService

/**
 * 通道增值服务（云存储、VIP 套餐）的入口：按通道缓存的权益回答是否开通，并把购买弹窗交给增值服务实现。
 * 各模块以 navigation / navigator / vas / vasquery 等名字引用的都是这一个类。
 */
class ChannelNavigator private constructor() {

    /** 增值服务实现（购买弹窗等），由增值服务模块启动时（vas.VasInit）注册；未注册时不弹出任何购买入口。 */
    var vasService: IVasService? = null

    /** 增值服务总开关：有增值服务实现且其说可用时为 true。 */
    fun isEnabled(): Boolean = vasService?.isVasEnabled() == true

    /** The same switch, read as a property. */
    val isVasEnabled: Boolean
        get() = isEnabled()

    /** The same switch, as the home display settings read it for the statistics service. */
    val isServiceEnabled: Boolean
        get() = isEnabled()

    /** 通道缓存的权益里有该类型，且其状态既不是 notExist 也不是 expired。 */
    fun hasVas(pid: String?, did: String?, cid: Int?, vasType: VasType): Boolean {
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString()) ?: return false
        val rights = channel.vasRightsList.firstOrNull { TextUtils.equals(it.vasCurrentType, vasType.name) }
            ?: return false
        return !TextUtils.equals("notExist", rights.vasCurrentStatus) && !TextUtils.equals("expired", rights.vasCurrentStatus)
    }

    /** 通道缓存的权益里，状态为 using 或 soonExpire 的某一权益当前支持该项（rightType 为其名、isCurrentSupport 为 "true"）。 */
    fun hasVasRight(pid: String?, did: String?, cid: Int?, rightName: VasRightName): Boolean {
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString()) ?: return false
        return channel.vasRightsList.orEmpty().any { rights ->
            (TextUtils.equals("using", rights.vasCurrentStatus) || TextUtils.equals("soonExpire", rights.vasCurrentStatus)) &&
                    rights.vasSupportRights.orEmpty().any {
                        TextUtils.equals(rightName.name, it.rightType) && TextUtils.equals("true", it.isCurrentSupport)
                    }
        }
    }

    fun isProductVipByType(pid: String?, did: String?, cid: Int?, vasType: VasType): Boolean =
        hasVas(pid, did, cid, vasType)

    /** 该类型的增值服务已开通（直播页按钮的名字）。 */
    fun isVasTypeOpened(pid: String?, did: String?, cid: Int?, vasType: VasType): Boolean =
        hasVas(pid, did, cid, vasType)

    /** 通道某入口（inlet）的配置交给回调；没有增值服务实现或入口未配置时回调失败。 */
    fun getVasInletInfo(inletName: VasInletName, pid: String?, did: String?, cid: Int?, enterFrom: String?,
                        callback: Callback<VasInletInfo>) {
        val info = vasService?.getVasInletInfo(inletName)
        if (info != null) callback.onSuccess(info) else callback.onFail("-1", "no inlet $inletName")
    }

    /** 通道级或套餐级云存储任一开通。 */
    fun isCloudDevOpen(pid: String?, did: String?, cid: Int?): Boolean =
        hasVas(pid, did, cid, VasType.storageStrategy) || hasVas(pid, did, cid, VasType.cloudStorageStrategy)

    fun isDeviceOnlineByType(pid: String?, did: String?, cid: String?): Boolean =
        BasicInfoCacheManager.getBasicChannel(pid, did, cid)?.status == "online"

    fun navigateToVasBottomPop(
        activity: FragmentActivity, pid: String?, did: String?, cid: String?, enterFrom: String?, chargeType: String?
    ) {
        vasService?.loadVasPopInfo(activity, pid, did ?: "", cid, enterFrom, chargeType ?: "")
    }

    /** 免费试用弹窗（vasType 为空时不限类型），enterFrom 为来源；未注册增值服务实现时不弹出。 */
    fun showPopup(activity: FragmentActivity, pid: String?, did: String?, cid: String?, vasType: VasType?, enterFrom: String?) {
        vasService?.showFreeTrail(activity, pid, did ?: "", cid, vasType, enterFrom)
    }

    /** The free trial pop-up under the name the record edit page calls it by. */
    fun showPurchasePopup(activity: FragmentActivity, pid: String?, did: String?, cid: String?, vasType: VasType?, enterFrom: String?) =
        showPopup(activity, pid, did, cid, vasType, enterFrom)

    /** The free trial offer of the channel's cloud plan, as the record page's bus shows it. */
    fun showFreeTrialDialog(activity: FragmentActivity, pid: String?, did: String?, cid: String?, vasType: VasType?, enterFrom: String?) =
        showPopup(activity, pid, did, cid, vasType, enterFrom)

    /** 通道有本地录像（存储卡录像下载）服务；未注册增值服务实现时没有。 */
    fun hasLocalRecordService(pid: String?, did: String, cid: Int?): Boolean =
        vasService?.canDownloadLocalRecord(pid, did, cid) == true

    /** 本地录像服务的弹窗（其免费试用）；未注册增值服务实现时不弹出。 */
    fun showLocalRecordDialog(activity: FragmentActivity, pid: String?, did: String?, cid: String?) =
        showPopup(activity, pid, did, cid, null, null)

    /** 打开通道的增值服务页（enterFrom 为来源）；未注册增值服务实现时不打开。 */
    fun openChannelPage(activity: Activity, pid: String?, did: String?, cid: String?, enterFrom: String?, transParam: String?) {
        vasService?.openVasEntry(activity, pid, did ?: "", cid, enterFrom, transParam)
    }

    /** 打开通道的增值服务页升级（如分享设备的权益升级），enterFrom 为来源。 */
    fun goToUpgrade(activity: Activity, pid: String?, did: String?, cid: String?, enterFrom: String?, transParam: String?) =
        openChannelPage(activity, pid, did, cid, enterFrom, transParam)

    /** The same right asked by the service kind: the channel holds that service, neither absent nor expired. */
    fun hasVasRight(pid: String?, did: String?, cid: Int?, vasType: VasType): Boolean = hasVas(pid, did, cid, vasType)

    /** 通道支持云存储（云存储已开放，且通道有 CloudStorageSupport 能力）。 */
    fun isSupportCloud(pid: String?, did: String?, cid: String?): Boolean =
        app.meltalix.MeltaLixHelper.isCloudStorageSupported(pid, did ?: "", cid)

    /** 通道可购买增值服务：其扩展策略里有一项 canPay 为 true。 */
    fun isSupported(pid: String?, did: String?, cid: String?): Boolean =
        BasicInfoCacheManager.getBasicChannel(pid, did, cid)?.devExtInfoList.orEmpty().any { it.canPay == true }

    /** 通道的某项增值服务处于停用（stopped）状态。 */
    fun isVasStopped(pid: String?, did: String?, cid: Int?): Boolean =
        BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString())?.vasRightsList.orEmpty()
            .any { TextUtils.equals("stopped", it.vasCurrentStatus) }

    /** 该类型服务的录像保存天数；通道没有该服务时为 0。 */
    fun getRetentionDays(pid: String?, did: String?, cid: Int?, vasType: VasType): Int =
        BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString())?.vasRightsList.orEmpty()
            .firstOrNull { TextUtils.equals(it.vasCurrentType, vasType.name) }?.retentionDays ?: 0

    /** 购买横幅：增值服务可用、通道可购买，且尚未开通 VIP 套餐。 */
    fun hasBanner(pid: String?, did: String, cid: Int?): Boolean =
        isEnabled() && isSupported(pid, did, (cid ?: 0).toString()) && !hasVas(pid, did, cid, VasType.meltaLix)

    /** 打开通道的录像服务页（即其增值服务页），enterFrom 为来源。 */
    fun openRecordPage(activity: Activity, pid: String?, did: String?, cid: String?, enterFrom: String?, transParam: String?) =
        openChannelPage(activity, pid, did, cid, enterFrom, transParam)

    /** 打开通道的免费套餐领取（即其增值服务入口），enterFrom 为来源。 */
    fun openFreePackage(activity: Activity, pid: String?, did: String?, cid: String?, transParam: String?, enterFrom: String?) =
        openChannelPage(activity, pid, did, cid, enterFrom, transParam)

    /** The free package offer, as the professional page's service plugin opens it. */
    fun openFreePackagePopup(activity: Activity, pid: String?, did: String?, cid: String?, transParam: String?, enterFrom: String?) =
        openFreePackage(activity, pid, did, cid, transParam, enterFrom)

    /** 事件抓图的免费试用弹窗；未注册增值服务实现时不弹出。 */
    fun openEventSnapPopup(activity: FragmentActivity, pid: String?, did: String?, cid: String?) {
        vasService?.showEventSnapFreeTrail(activity, pid, did ?: "", cid)
    }

    companion object {
        private val INSTANCE by lazy { ChannelNavigator() }

        @JvmStatic
        fun getInstance(): ChannelNavigator = INSTANCE

        @JvmStatic
        fun instance(): ChannelNavigator = INSTANCE

        @JvmStatic
        fun get(): ChannelNavigator = INSTANCE

        /** 增值服务配置（开通状态、入口）也由本类回答。 */
        @JvmStatic
        fun getVasConfig(): ChannelNavigator = INSTANCE
    }

    // record tab presenter
    /** The channel keeps cloud records (CloudStorageSupport, where cloud storage is offered). */
    fun isCloudSupported(pid: String?, did: String, cid: String?): Boolean =
        app.meltalix.MeltaLixHelper.isCloudStorageSupported(pid, did, cid)

    // record play helper
    /** The channel holds a right of some service now in use (using or soonExpire). */
    fun hasVasRights(pid: String?, did: String?, cid: Int?): Boolean =
        BasicInfoCacheManager.getBasicChannel(pid, did, (cid ?: 0).toString())?.vasRightsList.orEmpty()
            .any { TextUtils.equals("using", it.vasCurrentStatus) || TextUtils.equals("soonExpire", it.vasCurrentStatus) }

    /** Some service of the channel is open (its state using or soonExpire). */
    fun isVasOpened(pid: String?, did: String?, cid: String?): Boolean =
        BasicInfoCacheManager.getBasicChannel(pid, did, cid)?.vas.orEmpty()
            .any { TextUtils.equals("using", it.status) || TextUtils.equals("soonExpire", it.status) }

    // professional playback
    /** The cloud record tab plays cloud records (true) where the channel supports cloud storage, else local ones. */
    fun shouldPlayLocal(pid: String?, did: String, cid: String?): Boolean = isSupportCloud(pid, did, cid)

    // live preview fragment
    /** The account is in the region where the paid-service prompt is offered (the US). */
    fun isRegionSupported(): Boolean = app.host.UserSession.getInstance().getCountry().equals("US", ignoreCase = true)
}
