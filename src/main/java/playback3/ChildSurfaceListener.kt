/*
 * Wraps a child window's SurfaceTexture in a Surface and hands it to the presenter for
 * multi-window auto tracking. trackEnabled, trackType, displayMode and trackWindow are read only
 * in onSurfaceTextureAvailable, so they must be set before the texture becomes available to affect
 * that surface. When trackWindow is on, the same Surface is also registered as the auto-track
 * surface. Destruction releases and clears the Surface, while size changes and frame updates are
 * only logged.
 */
package playback3

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import logging.Logger
import app.playback.BasePlayPresenter
import app.playback.PlayerListener

/**
 * 子窗口播放纹理
 */
class ChildSurfaceListener<T : PlayerListener>(private val presenter: BasePlayPresenter<T>) :
    TextureView.SurfaceTextureListener {

    /**
     * Created anew on each onSurfaceTextureAvailable and set to null on destroy, so it is null
     * whenever no texture is live.
     */
    var surface: Surface? = null
        private set

    private var isEnable: Boolean = false
    /**
     * Passed unchanged as the last argument of setMultiWindowAutoTrack.
     */
    var displayMode : Int = 0
    private var isTrackWindow: Boolean = false

    /**
     * 跟踪类型
     */
    var trackType : Int = 1

    /**
     * Backed by isEnable, which is the enable flag given to setMultiWindowAutoTrack.
     */
    var trackEnabled: Boolean
        get() = isEnable
        set(isEnable) {
            this.isEnable = isEnable
        }

    /**
     * 设置自动跟踪窗口
     */
    var trackWindow: Boolean
        get() = isTrackWindow
        set(isTrackWindow) {
            this.isTrackWindow = isTrackWindow
        }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        // 显示模式需要传进来
        presenter.setMultiWindowAutoTrack(isEnable, trackType, surface, displayMode)
        if (isTrackWindow) {
            presenter.setAutoTrackSurface(surface)
        }
        Logger.instance.log(
            4,
            "LCChildSurfaceTexture",
            "onSurfaceTextureAvailable:$surface isEnable:$isEnable trackType:$trackType isTrackWindow:$isTrackWindow"
        )
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The Surface wrapper is released here, and the presenter is not told it
        // is gone.
        this.surface?.release()
        this.surface = null
        Logger.instance.log(
            4,
            "LCChildSurfaceTexture",
            "onSurfaceTextureDestroyed:${this.surface}"
        )
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true
    }

    /**
     * Size changes are only logged, and the presenter does not get the new width or height here.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.instance.log(
            4,
            "LCChildSurfaceTexture",
            "onSurfaceTextureSizeChanged:" + this.surface
        )
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        Logger.instance.log(
            4,
            "LCChildSurfaceTexture",
            "onSurfaceTextureUpdated"
        )
    }

    companion object {

    }
}
