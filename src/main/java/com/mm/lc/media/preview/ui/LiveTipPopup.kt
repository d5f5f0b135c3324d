/*
 * A contract: show anchors the tip on a view; dismiss removes it.
 */
package com.mm.lc.media.preview.ui

import android.view.View

/**
 * 预览页可关闭的提示弹窗：页面只保留一个，显示在锚点上，离开时关闭
 */
interface LiveTipPopup {
    fun show(view: View)

    fun dismiss()
}
