// Stand-in for the maker's image-loading SDK (not served): the option types of an image request.
package com.lc.btl.image.impl.option

class LCImageLoaderOptions {
    enum class ScaleType { CenterCrop, FitCenter, CenterInside }

    enum class PicType { Bitmap, Gif, Drawable }

    enum class DiskCacheStrategy { ALL, NONE, DATA, RESOURCE, AUTOMATIC }

    /** A requested size in pixels. */
    open class Size(val width: Int, val height: Int) {
        fun width(): Int = width

        fun height(): Int = height
    }

    class ImageSize(width: Int, height: Int) : Size(width, height)

    /** The size the image is loaded at (its own size when none) and the request's headers. */
    private var overrideSize: Size? = null
    private var headers: Map<String, String>? = null

    fun overrideSize(): Size? = overrideSize

    /** The same size, as the record play helper reads it. */
    val resize: Size?
        get() = overrideSize

    /** What decrypts the fetched image before it is decoded (none for a plain one). */
    var decoder: media.ImageDecoder? = null

    fun setOverrideSize(size: Size?) = apply { overrideSize = size }

    fun headers(): Map<String, String>? = headers

    fun setHeaders(headers: Map<String, String>?) = apply { this.headers = headers }
}
