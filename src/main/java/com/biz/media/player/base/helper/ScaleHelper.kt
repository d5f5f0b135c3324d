package com.biz.media.player.base.helper

/**
 * 播放窗口缩放比例标识的显示规则
 */
object ScaleHelper {

    /**
     * 画面放大（比例大于 1）时才显示比例标识，原始大小或缩小时隐藏
     */
    @JvmStatic
    fun shouldShow(scaleSize: Float): Boolean = scaleSize > 1f
}
