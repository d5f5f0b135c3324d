/*
 * Manages the cover overlay of a track window. showCover reveals binding.b and either loads the
 * picture with a time-based signature or falls back to the c72 color, and hideCover hides it
 * again. binding.c forwards clicks to the supplied listener, and setCloseVisible sets its
 * visibility.
 */
package app.base

import appcontext.AppContextHolder
import ui.ViewUtils
import android.text.TextUtils
import android.view.View
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerTrackCoverViewLayoutBinding
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import adapter.BasePlayerAdapter
import signature.ObjectSignatureKey

/**
 * 轨道涂层视图管理持有者
 */
class TrackCoverHolder(
    rootView: View,
    private val binding: MediaPlayerTrackCoverViewLayoutBinding,
    private val clickListener: View.OnClickListener
) : BasePlayerAdapter.BaseHolder(rootView) {

    private val imageConfig: ImageConfig = imageConfig(AppContextHolder.getAppContext()) {
        placeholder(R.drawable.media_player_default_window_bg)
        error(R.drawable.media_player_default_window_bg)
        fallback(R.drawable.media_player_default_window_bg)
        // Every cover load through this config skips the cache and requests GIF decoding.
        skipCache(true)
        asGif(true)
    }

    init {
        binding.c.setOnClickListener(clickListener)
    }

    /**
     * 隐藏涂层信息
     */
    fun hideCover() {
        ViewUtils.hide(binding.b)
    }

    /**
     * 设置用户是否可以关闭
     */
    fun setCloseVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.c, isShow)
    }

    /**
     * 显示涂层信息
     * @param picURL 设置涂层图
     */
    fun showCover(picURL: String?) {
        ViewUtils.show(binding.b)
        if (!TextUtils.isEmpty(picURL)) {
            // The current-time signature gives each call a fresh key; a null or empty URL instead
            // blanks binding.b to the c72 color.
            loadImage(binding.b, picURL, imageConfig.signature(ObjectSignatureKey(System.currentTimeMillis())))
        } else {
            binding.b.setImageDrawable(null)
            binding.b.setBackgroundResource(R.color.c72)
        }
    }


}
