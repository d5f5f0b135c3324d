/*
 * Vibrates for 50 ms, and does nothing if the system service is not a Vibrator.
 */
package haptic

import android.content.Context
import android.os.Vibrator

/**
 * 触感反馈：长按开门到位时短振一下
 */
object HapticUtils {

    @JvmStatic
    fun vibrate(context: Context) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
    }
}
