package panorama

/**
 * The live window's panorama view as the play holders drive it: touch (drag) and zoom (pinch)
 * can each be turned on or off.
 */
interface PanoramaHelper {
    fun setTouchEnabled(enabled: Boolean)

    fun setZoomEnabled(enabled: Boolean)
}
