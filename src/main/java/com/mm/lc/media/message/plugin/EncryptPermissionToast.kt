/*
 * Shows the enable-failed toast string resource when the encryption-permission flow ends; the
 * cause is not inspected.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.media.message.R
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

/**
 * 设置加密权限失败提示
 */
class EncryptPermissionToast {
    suspend fun invoke(collector: FlowCollector<Boolean>, cause: Throwable?) {
        ToastUtils.showToast(R.string.common_swicth_enable_fail_toast)
    }
}
