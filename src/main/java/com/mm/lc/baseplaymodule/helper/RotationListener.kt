/*
 * Maps raw degree readings to one of four orientation codes and tells the callback only when the
 * code changes. Readings in the gaps between bands map to unknown and are dropped, so the last
 * orientation stays until the device settles in a new band. As with any OrientationEventListener,
 * readings only arrive after enable().
 */
package com.mm.lc.baseplaymodule.helper

import android.content.Context
import android.view.OrientationEventListener
import app.orientation.Orientation

class RotationListener(context: Context, private val callback: RotationCallback?) :
    OrientationEventListener(context) {
    companion object {
        private const val ROTATION_LANDSCAPE = 0 // landscape
        private const val ROTATION_PORTRAIT = 1 // portrait
        private const val ROTATION_REVERSE_LANDSCAPE = 8 // reverse landscape
        private const val ROTATION_REVERSE_PORTRAIT = 9 // reverse portrait
        private const val ROTATION_UNKNOWN = -1 // unknown

        private const val THRESHOLD_DEGREE = 10
    }

    /**
     * Code last delivered to the callback; it starts as unknown, so the first reading that maps to
     * a band is always reported.
     */
    private var lastRotation = ROTATION_UNKNOWN

    /**
     * 横竖屏将角度映射到我们想要的角度
     */
    private fun mapOrientation(rotation: Int): Int {
        return when (rotation) {
            ROTATION_UNKNOWN -> return ROTATION_UNKNOWN

            !in THRESHOLD_DEGREE..360 - THRESHOLD_DEGREE -> {
                return ROTATION_PORTRAIT
            }

            in 90 - THRESHOLD_DEGREE + 1 until 90 + THRESHOLD_DEGREE -> {
                // Reached for 81..99, e.g. 85 gives reverse landscape, while 45 falls through
                // every band to unknown.
                return ROTATION_REVERSE_LANDSCAPE
            }

            in 180 - THRESHOLD_DEGREE + 1 until 180 + THRESHOLD_DEGREE -> {
                return ROTATION_REVERSE_PORTRAIT
            }

            in 270 - THRESHOLD_DEGREE + 1 until 270 + THRESHOLD_DEGREE -> {
                return ROTATION_LANDSCAPE
            }

            else -> return ROTATION_UNKNOWN
        }
    }

    override fun onOrientationChanged(rotation: Int) {
        val newOrientation = mapOrientation(rotation)
        if (newOrientation != ROTATION_UNKNOWN) {
            if (lastRotation == newOrientation) {
                // 旋转角度未有变化
                return
            } else {
                try {
                    callback?.onRotationChanged(Orientation(newOrientation))
                    // Set only after the callback returns, so an InterruptedException leaves it
                    // unchanged and the same code is sent again on the next reading; with a null
                    // callback the code is still recorded.
                    lastRotation = newOrientation
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 旋转角度变化回调
     */
    interface RotationCallback {
        fun onRotationChanged(changedEvent: Orientation)
    }
}
