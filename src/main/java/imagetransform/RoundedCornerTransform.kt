/*
 * A Glide transformation that rounds a bitmap's corners, converting the dp radius to pixels with
 * the system display density.
 */
package imagetransform

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds an image's corners by the radius, in dp.
 */
class RoundedCornerTransform(private val radiusDp: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Truncated, not rounded: 10 dp at density 2.75 gives 27.5, so 27 px.
        val radiusPx = (radiusDp * Resources.getSystem().displayMetrics.density).toInt()
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is in the key, so cached results for different radii stay apart.
        messageDigest.update("imagetransform.RoundedCornerTransform$radiusDp".toByteArray())
    }

    /**
     * Equality and hash both use only the radius, matching the cache key.
     */
    override fun equals(other: Any?): Boolean = other is RoundedCornerTransform && other.radiusDp == radiusDp

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radiusDp
}
