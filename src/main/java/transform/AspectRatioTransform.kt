package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Crops an image to the centre part whose height is ratio times its width (0.618: a golden-ratio
 * cover), at the size the view asks for.
 */
class AspectRatioTransform(private val ratio: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = if (outWidth > 0) outWidth else toTransform.width
        val height = Math.max(1, Math.round(width * ratio))
        return TransformationUtils.centerCrop(pool, toTransform, width, height)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("transform.AspectRatioTransform$ratio".toByteArray(Charset.forName("UTF-8")))
    }

    override fun equals(other: Any?): Boolean = other is AspectRatioTransform && other.ratio == ratio

    override fun hashCode(): Int = ("transform.AspectRatioTransform$ratio").hashCode()
}
