package com.media.lcmediauicomponent.entity

import java.io.Serializable

/**
 * 云台单步移动（PtzStepMove*）的入参：step 为方向码（1 上、2 下、3 左、4 右 ……），
 * operation 为变倍操作（zoomTele 拉近、zoomWide 拉远，非变倍时为空）
 */
data class IOTPtzStepMove @JvmOverloads constructor(val step: Int, val operation: String = "") : Serializable
