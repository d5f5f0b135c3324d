package com.media.lcmediauicomponent.entity

import java.io.Serializable

/**
 * 云台连续移动（PtzMove*）的入参：horizontal(水平速度) vertical(垂直速度) zoom(变倍速度) duration(持续毫秒，0 为停止)
 */
data class IOTPtzMove(
    val horizontal: String,
    val vertical: String,
    val zoom: String,
    val duration: Int
) : Serializable
