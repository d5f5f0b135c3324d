/*
 * A Glide transformation whose output, disk cache key, equality and hash all depend only on the
 * radius, so Glide shares cached results between transforms with the same radius.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds an image's corners by the radius, in pixels.
 */
class CornerTransform(private val radiusPx: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The requested outWidth and outHeight are ignored, so the bitmap keeps its size.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // For example, a radius of 8 gives the key "transform.CornerTransform8".
        messageDigest.update("transform.CornerTransform$radiusPx".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is CornerTransform && other.radiusPx == radiusPx

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radiusPx
}
