/*
 * Shows up to three header images in three fixed image views from the view binding. setImages
 * hides all three views, then shows and loads one view per usable URL in order, leaving the rest
 * hidden. Every load shares one lazily built image config with placeholder, error and fallback
 * drawables. A click reports the view's index and its URL, but only when that index exists in the
 * current list.
 */
package com.mm.lc.media.base.message.ui

import ui.ViewUtils
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.decode.MediaImageDecoder
import app.log.impl.MessageKeys
import app.ui2.KeyHolder
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.ViewHeaderImagesBinding
import animation.AnimatorEndListener
import appcontext.AppContextHolder

class HeaderImagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * First touched through imageViews in init, which inflates the layout before any view is
     * hidden.
     */
    private val binding by lazy { inflateBinding() }
    private val imageViews by lazy { createImageViews() }
    /**
     * Built once from the application context and reused by every load.
     */
    private val imageConfig: ImageConfig by lazy { createImageConfig() }

    private var images: List<String> = emptyList()
    private var onImageClickListener: ((index: Int, imageUrl: String) -> Unit)? = null

    init {
        clearImages()
        bindImageClicks()
    }

    private fun inflateBinding(): ViewHeaderImagesBinding {
        return ViewHeaderImagesBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun clearImages() {
        imageViews.forEach(ViewUtils::hide)
    }

    private fun createImageConfig(): ImageConfig {
        return com.lc.btl.image.impl.util.imageConfig(AppContextHolder.getAppContext()) {
            configureImageConfig(this)
        }
    }

    private fun configureImageConfig(imageConfig: ImageConfig) {
        imageConfig.placeholder(R.drawable.common_pic_nousers_item)
        imageConfig.error(R.drawable.common_pic_nousers_item)
        imageConfig.fallback(R.drawable.common_pic_nousers_item)
        imageConfig.listener(AnimatorEndListener())
        imageConfig.decoder(MediaImageDecoder(KeyHolder.key))
    }

    private fun createImageViews(): List<ImageView> = listOf(
        binding.ivImage1,
        binding.ivImage2,
        binding.ivImage3
    )

    private fun bindImageClicks() {
        imageViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                // A click on a view beyond the current list is ignored, so a stale or hidden view
                // never reports an out-of-range URL.
                if (index < images.size) {
                    onImageClickListener?.invoke(index, images[index])
                }
            }
        }
    }

    fun setImages(imageUrls: List<String>?) {
        clearImages()

        // The list is cut to three entries before empty strings are dropped, so ["a", "", "b",
        // "c"] becomes ["a", "b"]. "c" is never shown, and the kept URLs pack into the first
        // views.
        images = imageUrls
            ?.take(3)
            ?.filter { it.isNotEmpty() }
            ?: emptyList()

        if (images.isEmpty()) {
            return
        }

        images.forEachIndexed { index, url ->
            if (index >= imageViews.size) {
                return@forEachIndexed
            }

            val imageView = imageViews[index]
            ViewUtils.show(imageView)
            // Only an exception thrown synchronously by loadImage is caught here; the view then
            // shows the placeholder drawable.
            try {
                loadImage(imageView, url, imageConfig)
            } catch (e: Exception) {
                MessageKeys.mediaMessageBase.error("Avatar load failed", e)
                imageView.setImageResource(R.drawable.common_pic_nousers_item)
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns off click reporting.
     */
    fun setOnImageClickListener(listener: ((index: Int, imageUrl: String) -> Unit)?) {
        onImageClickListener = listener
    }
}
