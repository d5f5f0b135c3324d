/*
 * Manages the frame of each playback window. getView inflates it and keeps a WindowViewHolder
 * under winID, and most methods forward to that holder; the lower ones are alternate names the
 * record player uses. Two per-window flags, audio and PTZ, are kept in SparseBooleanArrays in this
 * adapter rather than in the holders. They can therefore be set before a window's view exists, and
 * release does not change them. Configuration changes reach every stored holder at once.
 */
package player.adapter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import app.base.WindowViewHolder
import com.biz.media.player.base.databinding.MediaPlayerWindowAdapterBinding
import media.ImageDecoder
import logging.AppLogger
import texture.SurfaceTextureHolder
import adapter.BasePlayerAdapter

class WindowAdapter(
    private val clickListener: View.OnClickListener
) : BasePlayerAdapter<WindowViewHolder>() {

    /**
     * Only a null contentView is inflated and gets a new holder. A recycled view keeps the holder
     * already stored for its winID.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var big = contentView
        if (null == big) {
            val binding = MediaPlayerWindowAdapterBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            big = binding.root
            holders().put(
                winID,
                WindowViewHolder(big, binding, winID, clickListener)
            )
        }
        return big
    }

    fun setSelected(winID: Int, isSelect: Boolean) {
        holders().get(winID)?.setSpreadSelected(isSelect)
    }

    fun setShowInfo(winID: Int, isShow: Boolean) {
        holders().get(winID)?.setSpreadVisible(isShow)
    }

    fun release(winID: Int) {
        // Releasing only hides the thumbnail through hideThumbnail. The holder and the audio and
        // PTZ flags stay as they are.
        holders().get(winID)?.hideThumbnail()
    }

    fun setScaleSize(winID: Int, scaleSize: Float) {
        holders().get(winID)?.setScaleText(scaleSize)
    }

    fun setEnlarge(winID: Int, isEnlarge: Boolean, scale: Float) {
        holders().get(winID)?.applyEnlarge(isEnlarge, scale)
    }

    fun hideLoading(winID: Int) {
        // hideLoading shows the thumbnail through showThumbnail, so showThumb maps to this method
        // and hideThumb maps to release.
        holders().get(winID)?.showThumbnail()
    }

    fun onConfigChanged(
        newConfig: Configuration?
    ) {
        // Passes the same newConfig to every registered holder by index. With no holders the loop
        // does nothing.
        val v = holders()
        for (i in 0 until v.size()) {
            val key = v.keyAt(i)
            val valueAt = v.valueAt(i)
            valueAt.onConfigurationChanged(newConfig)
        }
    }

    fun setFrameTime(winID: Int, frameTime: Long) {
        holders().get(winID)?.setThumbTime(frameTime)
    }

    fun showCoverRes(winID: Int, @DrawableRes resId: Int) {
        AppLogger.playerLogger().d("showCover:$resId")
        holders().get(winID)?.showCoverResource(resId)
    }

    fun showCoverUrl(winID: Int, picURL: String, decoder: ImageDecoder) {
        AppLogger.playerLogger().d("showCover:$picURL")
        // The log line is written before the lookup. The decoder is handed to the holder's
        // loadCover together with the URL.
        holders().get(winID)?.loadCover(picURL, decoder)
    }

    fun setPlayBtnVisible(winID: Int, isShow: Boolean) {
        // The play-button flag is forwarded to the holder's setCloseVisible.
        holders().get(winID)?.setCloseVisible(isShow)
    }

    fun setChannelName(winID: Int, channelName: String) {
        holders().get(winID)?.setChannelName(channelName)
    }

    fun getInfo(winID: Int): SurfaceTextureHolder? {
        // Returns null when no holder is registered for winID; otherwise it returns the holder's
        // textureListener.
        return holders().get(winID)?.textureListener
    }

    fun onPlaySuccess(winID: Int, channelName: String) {
        AppLogger.playerLogger().d("onPlaysuccess  channelName:$channelName")
        // The channel name is set before the cover is hidden. With no holder, neither step runs.
        holders().get(winID)?.apply {
            setChannelName(channelName)
            hideCover()
        }
    }

    // The record bus player's calls, under the names it gives them.
    private val audioWindows = android.util.SparseBooleanArray()
    /**
     * Both maps are keyed by winID and read with defaults. A window that was never set reads true
     * for audio and false for PTZ, so isAudioEnabled(3) is true and isPtzEnabled(3) is false until
     * set. No method in this class removes entries.
     */
    private val ptzWindows = android.util.SparseBooleanArray()

    /** Whether window winID plays its sound when the player's sound is on (true until set). */
    fun setAudioEnabled(winID: Int, isEnabled: Boolean) = audioWindows.put(winID, isEnabled)

    fun isAudioEnabled(winID: Int): Boolean = audioWindows.get(winID, true)

    /** Whether window winID's gestures steer the camera (PTZ). */
    fun setPtzEnabled(winID: Int, isEnabled: Boolean) = ptzWindows.put(winID, isEnabled)

    fun isPtzEnabled(winID: Int): Boolean = ptzWindows.get(winID, false)

    fun setHighlighted(winID: Int, isHighlighted: Boolean) = setSelected(winID, isHighlighted)

    fun refreshChannelName(winID: Int, channelName: String) = onPlaySuccess(winID, channelName)

    fun showThumb(winID: Int) = hideLoading(winID)

    fun hideThumb(winID: Int) = release(winID)

    fun updateThumb(winID: Int, frameTime: Long) = setFrameTime(winID, frameTime)

    fun thumbHolder(winID: Int): SurfaceTextureHolder? = getInfo(winID)

    fun onScale(winID: Int, scaleSize: Float) = setScaleSize(winID, scaleSize)

    fun onScaleChanged(winID: Int, isEnlarge: Boolean, scale: Float) = setEnlarge(winID, isEnlarge, scale)

    fun onConfigurationChanged(newConfig: Configuration?) = onConfigChanged(newConfig)
}
