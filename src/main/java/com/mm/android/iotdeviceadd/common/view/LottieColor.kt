/*
 * Reads colour c10 once and returns it for every layer, since "**" matches all key paths; SRC_ATOP
 * replaces each layer's colour but keeps its alpha, so the whole animation turns one solid colour.
 */
package com.mm.android.iotdeviceadd.common.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.mm.android.iotdeviceadd.R

/** 加载动画着上应用的主题色 */
fun setLottieColor(view: LottieAnimationView, context: Context) {
    val color = ContextCompat.getColor(context, R.color.c10)
    view.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) {
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
