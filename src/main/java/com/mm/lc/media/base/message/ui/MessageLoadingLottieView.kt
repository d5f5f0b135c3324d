/*
 * A Lottie view that replaces two named layer colors with the app's c43 and c113 color resources.
 * At construction it registers a listener for composition loads. For each loaded composition, the
 * listener walks every key path and, where the key matches one of the two names at depth 2,
 * overrides both fill and stroke color. Each callback ignores the frame info and returns the same
 * resource color.
 */
package com.mm.lc.media.base.message.ui

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.lc.lib.ui.R
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo

class MessageLoadingLottieView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {

    private fun setupColorCallbacks() {
        addLottieOnCompositionLoadedListener { composition ->
            applyColorCallbacks(composition)
        }
    }

    private fun applyColorCallbacks(composition: LottieComposition){
        // "**" resolves every key path in the loaded composition.
        for(key in resolveKeyPath(KeyPath("**"))){
            // Both fill and stroke are overridden, so shapes of either kind take the resource
            // color.
            if (key.matches("jx_color_c43", 2)){
                addValueCallback(key, LottieProperty.COLOR){resolveC43Color(it)}
                addValueCallback(key, LottieProperty.STROKE_COLOR) { resolveC43ColorEnd(it) }

            }
            if (key.matches("jx_color_c113", 2)){
                addValueCallback(key, LottieProperty.COLOR){resolveC113Color(it)}
                addValueCallback(key, LottieProperty.STROKE_COLOR) { resolveC113ColorEnd(it) }

            }
        }
    }





    private fun resolveC43Color(frameInfo: LottieFrameInfo<Int>): Int{
        return resources.getColor(R.color.c43)
    }

    private fun resolveC43ColorEnd(frameInfo: LottieFrameInfo<Int>): Int{
        return resources.getColor(R.color.c43)
    }


    private fun resolveC113Color(frameInfo: LottieFrameInfo<Int>): Int{
        return resources.getColor(R.color.c113)
    }

    private fun resolveC113ColorEnd(frameInfo: LottieFrameInfo<Int>): Int{
        return resources.getColor(R.color.c113)
    }

    /**
     * Registered during construction so the listener also covers compositions set later.
     */
    init {
        // 在初始化时设置颜色回调
        setupColorCallbacks()
    }
}
