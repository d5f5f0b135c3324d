/*
 * Serializable input the presenter sends with each siren and light service call.
 */
package com.lc.lib.presenter

import java.io.Serializable

internal data class SimpleIotSirenRequest(
    val clientLocalTime: String,
    val type: Int = 1, // 1点灯，0鸣笛
    val multiChn: Boolean = false) : Serializable
