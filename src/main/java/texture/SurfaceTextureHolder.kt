/*
 * Acts as a TextureView's listener and records the current Surface and its size. When the texture
 * becomes available, it is wrapped in a new Surface. A resize changes only the stored width and
 * height. When the texture is destroyed, the wrapper is released and the size is reset. Before the
 * texture is available and after it is destroyed, readers see a null surface and a 0×0 size.
 */
package texture

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import logging.AppLogger

/**
 * TextureView 的纹理持有器，记录当前 Surface 及其宽高。
 */
class SurfaceTextureHolder : TextureView.SurfaceTextureListener {
    /**
     * Only the callbacks below write these three fields.
     */
    var surface: Surface? = null
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        AppLogger.logger.getDefault().log("110664----onSurfaceTextureAvailable  width:${width}  height:${height}")
        surface = Surface(surfaceTexture)
        this.width = width
        this.height = height
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // The Surface is kept as it is; only the stored size follows the new dimensions.
        this.width = width
        this.height = height
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}

    /**
     * 返回 false，不释放 SurfaceTexture
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        AppLogger.logger.getDefault().log("110664----onSurfaceTextureDestroyed")
        // Only the Surface wrapper made in onSurfaceTextureAvailable is released here; the
        // SurfaceTexture passed in is not.
        surface?.release()
        surface = null
        this.width = 0
        this.height = 0
        return false
    }
}
