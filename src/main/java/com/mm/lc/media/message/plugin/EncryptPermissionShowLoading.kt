/*
 * Shows the shared loading dialog over the activity returned by ActivityStack.last() when the
 * encryption-permission flow starts.
 */
package com.mm.lc.media.message.plugin

import android.app.Activity
import kotlinx.coroutines.flow.FlowCollector
import loading.LoadingDialogHelper
import utils.ActivityStack

/**
 * 设置加密权限 - 显示 loading
 */
class EncryptPermissionShowLoading {
    suspend fun invoke(collector: FlowCollector<Boolean>) {
        val activity: Activity = ActivityStack.last()
        LoadingDialogHelper.showLoading(activity)
    }
}
