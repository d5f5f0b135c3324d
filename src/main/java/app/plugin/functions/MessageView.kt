package app.plugin.functions

import android.view.View

/**
 * The playback plugin's message view over the play area: its content view (animated in and out
 * with the messages), the pip and screen layout of the views it shows, its speed view and the
 * scene and camera offsets of the container.
 */
interface MessageView {

    fun getContentView(): View?

    fun refreshLayout()

    fun updatePipMode(isPip: Boolean, viewCount: Int)

    fun setPipMode(isPip: Boolean, viewCount: Int)

    fun setScreenType(viewCount: Int, screenType: Int)

    fun setSpeedViewVisible(visible: Boolean)

    fun updateSceneOffset(offset: Int)

    fun updateCameraOffset(offset: Int)
}
