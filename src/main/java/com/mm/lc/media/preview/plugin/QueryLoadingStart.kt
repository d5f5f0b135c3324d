package com.mm.lc.media.preview.plugin

import loading.LoadingDialogHelper

/**
 * 查询开始处理
 * 显示加载对话框
 */
internal suspend fun LivePlayRecordPlugin.onQueryStart() {
    // 显示加载对话框
    LoadingDialogHelper.show(activity)
}
