/*
 * Connects the main play TextureView to the presenter. When a texture appears, it is wrapped in a
 * Surface and handed over, then the view is refreshed and the size reported. A size change repeats
 * that sequence with the existing Surface and the new dimensions. On destroy, the presenter is
 * given null before the Surface is released, so it drops its reference first.
 */
package playback3

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import logging.Logger
import app.playback.BasePlayPresenter
import app.playback.PlayerListener

/**
 * 默认播放界面的纹理
 */
class PlaySurfaceListener<T : PlayerListener>(
    private val presenter: BasePlayPresenter<T>,
    private val playListener: PlayerListener,
) : TextureView.SurfaceTextureListener {

    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed;
     * onSurfaceTextureSizeChanged re-sends this same instance.
     */
    var surface: Surface? = null
        private set

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        presenter.setSurface(surface)
        presenter.refreshPlayView()
        presenter.onViewSizeChanged(width, height)
        Logger.instance.log(
            4,
            "LCSurfaceTexture",
            "onSurfaceTextureAvailable:$surface width:$width height:$height"
        )
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        presenter.setSurface(null)
        this.surface?.release()
        this.surface = null
        Logger.instance.log(4, "LCSurfaceTexture", "onSurfaceTextureDestroyed:${this.surface}")
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true
    }

    /**
     * The order setSurface, refreshPlayView, onViewSizeChanged matches onSurfaceTextureAvailable,
     * so the presenter sees the same sequence for a new size.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        presenter.setSurface(this.surface)
        presenter.refreshPlayView()
        presenter.onViewSizeChanged(width, height)
        Logger.instance.log(4, "LCSurfaceTexture", "onSurfaceTextureSizeChanged:${this.surface} width:$width height:$height")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        Logger.instance.log(4, "LCSurfaceTexture", "onSurfaceTextureUpdated")
    }

    companion object {
    }
}
