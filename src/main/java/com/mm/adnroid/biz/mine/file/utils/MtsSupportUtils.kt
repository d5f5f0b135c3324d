package com.mm.adnroid.biz.mine.file.utils

import android.app.Activity
import appcontext.AppContextHolder
import com.mm.adnroid.biz.mine.file.R
import com.mm.lc.vasapi.enums.VasRightName
import navigation.ChannelNavigator

/**
 * Whether a channel's SD-card records may be downloaded through the cloud relay (MTS), from the
 * channel's value-added rights: the full download right is a paid quota, the lite right is the
 * limited free download time.
 */
object MtsSupportUtils {

    @JvmField
    val checker = Checker()

    class Checker {
        /** The channel's full record download right: the relay is paid for, no quota is asked. */
        fun hasPaidQuota(productId: String?, deviceId: String?, channelId: String?): Boolean =
            has(productId, deviceId, channelId, VasRightName.localRecordDownload)

        /** The channel's lite download right: a limited free relay time. */
        fun hasFreeTime(productId: String?, deviceId: String?, channelId: String?): Boolean =
            has(productId, deviceId, channelId, VasRightName.localRecordDownloadLite)

        /** Either download right: the channel may download its SD-card records at all. */
        fun hasLocalRecordQuota(productId: String?, deviceId: String?, channelId: String?): Boolean =
            hasPaidQuota(productId, deviceId, channelId) || hasFreeTime(productId, deviceId, channelId)

        /** How the free relay time is named in the prompts. */
        val freeTimeText: String
            get() = AppContextHolder.getString(R.string.me_download_mts_free_time)

        /** The channel's value-added service page, where a download plan is bought. */
        fun openSubscribePage(activity: Activity, productId: String?, deviceId: String?, channelId: String?) {
            ChannelNavigator.getInstance().openChannelPage(activity, productId, deviceId, channelId, "downloadManager", null)
        }

        private fun has(productId: String?, deviceId: String?, channelId: String?, right: VasRightName): Boolean =
            ChannelNavigator.getInstance().hasVasRight(productId, deviceId, channelId?.toIntOrNull(), right)
    }
}
