/*
 * Shows the first non-null, non-empty address of a list through ImageLoader2, or the config's
 * placeholder when there is none.
 */
package com.lc.lib.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2

/**
 * 消息封面图：给出一组图片地址时显示第一张可用的；没有可用地址时显示配置的占位图。
 */
class LCImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun loadImages(urls: List<String?>?, config: ImageConfig?) {
        val url = urls?.firstOrNull { !it.isNullOrEmpty() }
        // A null list, or one holding only null or empty entries, ends here; without a nonzero
        // placeholder the image is cleared.
        if (url == null) {
            val placeholder = config?.placeholderId ?: 0
            if (placeholder != 0) setImageResource(placeholder) else setImageDrawable(null)
            return
        }
        ImageLoader2.loadImage(url, config, this)
    }

    /**
     * load and loadUrls are aliases of loadImages.
     */
    fun load(urls: List<String?>?, config: ImageConfig?) = loadImages(urls, config)

    fun loadUrls(urls: List<String?>?, config: ImageConfig?) = loadImages(urls, config)
}
