/*
 * Converts dp to pixels, maps a UI direction to a PTZ request direction, and stores and reads a
 * zoom focus value for each device and channel in PreferenceStore.
 */
package app.util4

import android.content.res.Resources
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import storage.PreferenceStore

object PtzUtils {
    private val displayDensity = Resources.getSystem().displayMetrics.density
    /**
     * Uses the system density, read once when the object is first used, and adds 0.5 before
     * truncating to round to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    fun dpToPx(dpValue: Float) = (dpValue * displayDensity + 0.5f).toInt()

    fun toPtzDirection(
        em: Direction?,
        isPtzSupportEightDir: Boolean
    ): PtzReqParams.Direction? {
        return when {
            em == null -> null
            // Without eight-direction support, diagonals fold into the horizontal direction; for
            // example, Left_up becomes Left and Right_down becomes Right.
            !isPtzSupportEightDir -> when (em) {
                Direction.Up -> PtzReqParams.Direction.Up
                Direction.Down -> PtzReqParams.Direction.Down
                Direction.Left, Direction.Left_up, Direction.Left_down -> PtzReqParams.Direction.Left
                Direction.Right, Direction.Right_up, Direction.Right_down -> PtzReqParams.Direction.Right
            }

            else -> when (em) {
                Direction.Up -> PtzReqParams.Direction.Up
                Direction.Down -> PtzReqParams.Direction.Down
                Direction.Left -> PtzReqParams.Direction.Left
                Direction.Left_up -> PtzReqParams.Direction.Left_up
                Direction.Left_down -> PtzReqParams.Direction.Left_down
                Direction.Right -> PtzReqParams.Direction.Right
                Direction.Right_up -> PtzReqParams.Direction.Right_up
                Direction.Right_down -> PtzReqParams.Direction.Right_down
            }
        }
    }

    fun getZoomFocus(deviceSnCode: String, channelId: Int): Float {
        // The key joins the serial, a fixed text and the channel; for example, "ABC" with channel
        // 2 gives "ABCCHANNEL_ZOOM_FOCUS2". setZoomFocus builds the same key, so the two functions
        // pair up.
        val key = "${deviceSnCode}CHANNEL_ZOOM_FOCUS${channelId}"
        return PreferenceStore.getInstance().getFloat(key)
    }

    fun setZoomFocus(deviceSnCode: String, channelId: Int, zoom: Float) {
        val key = "${deviceSnCode}CHANNEL_ZOOM_FOCUS${channelId}"
        PreferenceStore.getInstance().putFloat(key, zoom)
    }

}
