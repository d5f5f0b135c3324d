/*
 * Dismisses the shared loading dialog when the encryption-permission flow completes, whether the
 * cause is null or an error.
 */
package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector
import loading.LoadingDialogHelper

/**
 * 设置加密权限 - 关闭 loading
 */
class EncryptPermissionDismissLoading {
    suspend fun invoke(collector: FlowCollector<Boolean>, cause: Throwable?) {
        LoadingDialogHelper.dismissLoading()
    }
}
