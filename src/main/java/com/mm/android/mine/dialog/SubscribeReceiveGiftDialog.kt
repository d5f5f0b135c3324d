/*
 * The message depends only on isGiftFlag: gift text when true, the plain subscribe text otherwise.
 * The single button calls the listener, if one is set, and AlertDialog then closes the dialog.
 * Closing it with back calls nothing.
 */
package com.mm.android.mine.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lc.lib.entity.SubscriptionInfo
import com.mm.android.mine.R

/**
 * 订阅消息送增值服务礼包的弹窗：显示订阅的礼包，确认后回调 onConfirm 并关闭。
 */
class SubscribeReceiveGiftDialog(private val subscriptionInfo: SubscriptionInfo) : DialogFragment() {

    interface OnResultListener {
        fun onConfirm()
    }

    /**
     * Kept in memory only; while it is null, confirm just closes the dialog.
     */
    private var listener: OnResultListener? = null

    fun setOnResultListener(listener: OnResultListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = if (subscriptionInfo.isGiftFlag) R.string.acct_subscribe_gift_message else R.string.acct_subscribe_message
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.common_notice)
            .setMessage(message)
            .setPositiveButton(R.string.common_confirm) { _, _ -> listener?.onConfirm() }
            .create()
    }
}
