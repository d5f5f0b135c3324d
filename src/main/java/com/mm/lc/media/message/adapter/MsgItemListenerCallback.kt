/*
 * Success is ignored. Any failure, whatever its code and message, shows the same load-failed toast
 * through ToastUtils.
 */
package com.mm.lc.media.message.adapter

import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.media.message.R
import toast.ToastUtils

/**
 * 消息列表项打开链接（升级页等）的回调：成功无需处理，失败提示用户。
 */
class MsgItemListenerCallback : Callback<Any?> {
    override fun onSuccess(data: Any?) {}

    override fun onFail(code: String, message: String) {
        ToastUtils.show(R.string.device_manager_load_failed)
    }
}
