/*
 * Drives the views of one player window cell in an adapter. The close and spread buttons are
 * tagged with the window id and both reach the shared playAction listener. A cover image is loaded
 * through one preconfigured image loader. A thumbnail overlay is fed by a texture listener and
 * shows a time label, and a label shows the zoom factor. applyEnlarge animates the root scale and,
 * on every frame, rescales text, padding and margins so the inner controls stay in proportion.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.text.InputFilter
import android.view.View
import androidx.annotation.DrawableRes
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerThumbCallbackBinding
import com.biz.media.player.base.databinding.MediaPlayerWindowAdapterBinding
import com.biz.media.player.base.helper.ScaleHelper
import com.lc.btl.image.impl.util.buildImageConfig
import com.lc.btl.image.impl.util.displayImage
import com.mm.android.business.ui.CommonItem
import appcontext.AppContextHolder
import media.ImageDecoder
import ui.DensityUtils
import ui.ViewUtils
import app.util4.animateScale
import app.anim.transformView as applyMargins
import app.anim.applyPadding
import app.anim.scaleSize as applyTextSize
import logging.AppLogger
import transform.ImageTransform
import filter.ChineseLengthFilter
import adapter.BasePlayerAdapter
import texture.SurfaceTextureHolder
import dateutil.DateUtils
import java.util.Locale

class WindowViewHolder(
        rootView: View,
        private val binding: MediaPlayerWindowAdapterBinding,
        winId: Int,
        playAction: View.OnClickListener
) : BasePlayerAdapter.BaseHolder(rootView) {

    /**
     * Built once per holder. The same error background serves as placeholder, error and fallback
     * image, and the success and failure callbacks only log. loadCover sets a decoder on this
     * shared config for each load.
     */
    private val imageLoader =
            buildImageConfig(AppContextHolder.getAppContext()) {
                placeholder(R.drawable.media_player_adapter_error_bg)
                errorImage(R.drawable.media_player_adapter_error_bg)
                fallback(R.drawable.media_player_adapter_error_bg)
                transform(ImageTransform())
                onSuccess { view: Any?, extra: Any? -> this@WindowViewHolder.onLoadSuccess(view, extra) }
                onFailure { view: Any?, error: Throwable?, errorCode: Int ->
                    this@WindowViewHolder.onLoadFail(
                            view,
                            error,
                            errorCode
                    )
                }
            }

    private fun onLoadSuccess(view: Any?, extra: Any?) {
        AppLogger.logger().info("load success")
    }

    private fun onLoadFail(view: Any?, error: Throwable?, errorCode: Int) {
        AppLogger.logger().info("load fail errorCode:" + errorCode)
    }

    /**
     * Binds the thumbnail layout that is included inside the player layout, so thumbnail views are
     * reached through this binding rather than through the main one.
     */
    private val thumbBinding: MediaPlayerThumbCallbackBinding =
            MediaPlayerThumbCallbackBinding.bind(binding.includePlayer.thumbCallbackLayout)


    /**
     * Public so that callers can reach the frames of the thumbnail TextureView; it is attached to
     * that view in init.
     */
    val textureListener: SurfaceTextureHolder = SurfaceTextureHolder()


    init {
        binding.tvChannelName.filters = arrayOf<InputFilter>(ChineseLengthFilter(20))
        // Both buttons carry the window id under R.id.win_id, so the shared playAction listener
        // can tell which window was tapped.
        binding.ivWinClose.setTag(R.id.win_id, winId)
        binding.ivWinClose.setOnClickListener(playAction)
        binding.ivWinSpread.setTag(R.id.win_id, winId)
        // Toggles the selection first, then sets the button's margins: 60dp when selected or 18dp
        // otherwise, together with 12dp. Only after that is the click forwarded.
        binding.ivWinSpread.setOnClickListener { v: View? ->
            binding.ivWinSpread.isSelected = !binding.ivWinSpread.isSelected
            val d: View = binding.ivWinSpread
            CommonItem.setMargins(
                    d,
                    0,
                    d.context.let { context: Context ->
                        DensityUtils.dpToPx(
                                context,
                                if (binding.ivWinSpread.isSelected) 60f else 18f
                        )
                    },
                    d.context.let { context: Context ->
                        DensityUtils.dpToPx(
                                context,
                                12f
                        )
                    },
                    0
            )
            // Runs after the toggle, so playAction already sees the new isSelected value.
            playAction.onClick(v)
        }

        thumbBinding.thumbTextureView.surfaceTextureListener = textureListener
    }

    /**
     * Shows the cover before loading starts, so the placeholder appears. The decoder is set on the
     * shared config and stays in effect for later loads until it is replaced.
     */
    fun loadCover(picURL: String, decoder: ImageDecoder) {
        val coverView = binding.cover
        ViewUtils.show(coverView)
        imageLoader.decoder(decoder)
        displayImage(coverView, picURL, imageLoader)
    }

    fun showThumbnail() {
        ViewUtils.show(thumbBinding.thumbSurfaceLayout)
    }

    /**
     * frameTime is multiplied by 1000 before formatting, so it is treated as seconds; for example,
     * 90 becomes 90000 before it is formatted as HH:mm:ss.
     */
    fun setThumbTime(frameTime: Long) {
        thumbBinding.thumbTimeTv.text = DateUtils.formatTime(
                frameTime * 1000,
                "HH:mm:ss"
        )
    }

    fun hideThumbnail() {
        ViewUtils.hide(thumbBinding.thumbSurfaceLayout)
    }

    /**
     * 设置关闭视频的可见性
     */
    fun setCloseVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.ivWinClose, isShow)
    }

    /**
     * Ignores the new configuration and runs the enlarge animation from 1.0 to 1.0, which
     * reapplies the text sizes, paddings and margins at full scale.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        applyEnlarge(true, 1.0f)
    }

    fun hideCover() {
        ViewUtils.hide(binding.cover)
    }

    /**
     * Enlarging animates from scale up to 1.0, and shrinking animates from 1.0 down to scale; for
     * example, applyEnlarge(false, 0.5f) goes from 1.0 to 0.5. Each animation step passes its
     * current value to updateTextSizes.
     */
    fun applyEnlarge(isEnlarge: Boolean, scale: Float) {
        val startScale = if (isEnlarge) scale else 1.0f
        val endScale = if (isEnlarge) 1.0f else scale

        // 放大或缩小window
        binding.root.animateScale(startScale, endScale) { animScale: Float ->
            this.updateTextSizes(
                    this,
                    animScale
            )
        }
    }

    /**
     * 应用缩放并重新布局所有文本大小
     */
    private fun updateTextSizes(holder: WindowViewHolder, scale: Float) {
        // 文本缩放
        holder.binding.tvChannelName.applyTextSize(scale, 4)
        holder.binding.tvScaleSize.applyTextSize(scale, 2)
        holder.binding.ivWinSpread.applyTextSize(scale, 6)
        holder.binding.ivWinClose.applyTextSize(scale, 4)
        // The thumbnail layout and its time label scale their padding by the same factor as the
        // text.
        holder.thumbBinding.thumbSurfaceLayout.applyPadding(scale)
        holder.thumbBinding.thumbTimeTv.applyPadding(scale)
        // The base margins (16/16, 38, and top 18/right 12) are scaled by the current factor. The
        // spread button's base top of 18 equals its unselected margin in setSpreadSelected.
        holder.binding.tvChannelName.applyMargins(scale, 16f, 16f)
        holder.binding.tvScaleSize.applyMargins(scale, 38f)
        holder.binding.ivWinSpread.applyMargins(scale, top = 18f, right = 12f)
    }

    fun setChannelName(name: String) {
        binding.tvChannelName.text = name
    }

    /**
     * Applies the same margin rule as the click handler in init, but does not invoke playAction,
     * so the state can be set from code.
     */
    fun setSpreadSelected(isSelected: Boolean) {
        binding.ivWinSpread.isSelected = isSelected
        val d: View = binding.ivWinSpread
        CommonItem.setMargins(
                d,
                0,
                d.context.let { context: Context ->
                    DensityUtils.dpToPx(context, if (isSelected) 60f else 18f)
                },
                d.context.let { context: Context -> DensityUtils.dpToPx(context, 12f) },
                0
        )
    }

    /**
     * 设置小窗口内部展开功能可见性
     */
    fun setSpreadVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.ivWinSpread, isShow)
    }

    @SuppressLint("DefaultLocale")
    fun setScaleText(scaleSize: Float) {
        // Visibility is decided by ScaleHelper.shouldShow, yet the text is updated in either case.
        // Locale.US keeps a dot as the decimal separator: 1.5f gives "1.5X" and 2f gives "2.0X".
        val visible = ScaleHelper.shouldShow(scaleSize)
        ViewUtils.setVisible(binding.tvScaleSize, visible)
        binding.tvScaleSize.text =String.format(Locale.US, "%.1f", scaleSize) + "X"
    }

    /**
     * Shows a local drawable in the cover view instead of loading an image from a URL.
     */
    fun showCoverResource(@DrawableRes resId: Int) {
        AppLogger.logger().info("showCover")
        ViewUtils.show(binding.cover)
        binding.cover.setImageResource(resId)
    }


}
