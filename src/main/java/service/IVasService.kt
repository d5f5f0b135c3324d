/*
 * Declares the value-added service contract that pages call for rights, entry information, trials
 * and purchase prompts for one device channel. Every per-device call takes a non-null device id
 * with a nullable product id and channel id. The channel id is a String? in isVasAvailable and in
 * the methods that open pages, and an Int? elsewhere.
 */
package service

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import com.mm.lc.vasapi.enums.VasRightName
import com.mm.lc.vasapi.enums.VasType

/**
 * 增值服务（云存储、事件快照等）能力：权益查询、入口信息、免费试用与购买弹窗
 */
interface IVasService {
    fun init(context: Context?)

    fun isSupported(): Boolean

    fun isVasEnabled(): Boolean

    fun isVasAvailable(pid: String?, did: String, cid: String?): Boolean

    fun isVasBlocked(pid: String?, did: String, cid: Int?): Boolean

    fun isChannelAvailable(pid: String?, did: String, cid: Int?): Boolean

    fun checkChannelVas(pid: String?, did: String, cid: Int?): Boolean

    fun isVasTypeAvailable(pid: String?, did: String, cid: Int?, vasType: VasType): Boolean

    fun hasVasRight(pid: String?, did: String, cid: Int?, vasRightName: VasRightName): Boolean

    fun hasVasRightName(pid: String?, did: String, cid: Int?, vasRightName: VasRightName): Boolean

    fun canPayForStrategy(pid: String?, did: String, cid: Int?, vasType: VasType): Boolean

    fun canDownloadLocalRecord(pid: String?, did: String, cid: Int?): Boolean

    fun getRecordSaveDays(pid: String?, did: String, cid: Int?, vasType: VasType): Int

    /**
     * Returns a nullable value at once, while queryInletInfo below answers through its callback.
     */
    fun getVasInletInfo(vasInletName: VasInletName): VasInletInfo?

    fun queryInletInfo(
        vasInletName: VasInletName, pid: String?, did: String, cid: Int?, enterFrom: String?,
        callback: Callback<VasInletInfo>
    )

    fun isPopSuppressed(): Boolean

    fun handleCoolStrategy(context: Activity, serviceType: String, coolStrategyFlag: Int)

    fun openVasEntry(
        activity: Activity, pid: String?, did: String, cid: String?, enterFrom: String?,
        transParam: String?
    )

    /**
     * vasType may be null here, unlike in the queries that take one.
     */
    fun showFreeTrail(
        activity: FragmentActivity, pid: String?, did: String, cid: String?, vasType: VasType?,
        enterFrom: String?
    )

    fun showEventSnapFreeTrail(activity: FragmentActivity, pid: String?, did: String, cid: String?)

    /**
     * chargeType is the only non-null String among this call's extra arguments.
     */
    fun loadVasPopInfo(
        activity: FragmentActivity, pid: String?, did: String, cid: String?, enterFrom: String?,
        chargeType: String
    )
}
