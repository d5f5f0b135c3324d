/*
 * The text depends on vasInfo.isReceiveFlag: true shows activity_unsubscribe_tip, and anything
 * else, including a null vasInfo, shows acct_unsubscribe_gift_message. Each button calls its
 * listener method, if a listener is set, before AlertDialog closes the dialog. Back closes it
 * without calling either method.
 */
package com.mm.android.mine.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lc.lib.entity.SubscriptionInfo
import com.mm.android.mine.R

/**
 * 退订前提醒礼包尚未领取的弹窗：“继续订阅”回调 onConfirm，“退订”回调 onCancel。
 */
class UnSubscribeReceiveGiftDialog(private val subscriptionInfo: SubscriptionInfo) : DialogFragment() {

    interface OnResultListener {
        fun onConfirm()

        fun onCancel()
    }

    private var listener: OnResultListener? = null

    fun setOnResultListener(listener: OnResultListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The comparison with true turns both a null vasInfo and a null flag into false.
        val received = subscriptionInfo.vasInfo?.isReceiveFlag == true
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.common_notice)
            .setMessage(if (received) R.string.activity_unsubscribe_tip else R.string.acct_unsubscribe_gift_message)
            .setPositiveButton(R.string.acct_keep_subscription) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(R.string.common_unsubscribe) { _, _ -> listener?.onCancel() }
            .create()
    }
}
