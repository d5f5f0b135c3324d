package com.media.lcmediauicomponent.entity

import java.io.Serializable

/**
 * 云台单步移动（PtzStepMove*）的入参：step 为方向码（1 上、2 下、3 左、4 右 ……）
 */
data class IOTPtzStepMove(val step: Int) : Serializable
