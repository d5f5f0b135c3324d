package com.mm.lc.media.preview.plugin

import loading.LoadingDialogHelper

/**
 * 查询结束处理
 * 隐藏加载对话框
 */
internal suspend fun LivePlayRecordPlugin.onQueryError(error: Throwable) {
    // 隐藏加载对话框
    LoadingDialogHelper.dismiss()
}
