package com.media.lcmediauicomponent.entity

import java.io.Serializable

/**
 * 全屏引导的一页：标题、说明文字、动画（assets 里的 Lottie 文件）和底部按钮文字。
 */
class PageListInfo(
    val title: String?,
    val content: String?,
    val lottiePaths: ArrayList<String>,
    val buttonText: String?
) : Serializable
