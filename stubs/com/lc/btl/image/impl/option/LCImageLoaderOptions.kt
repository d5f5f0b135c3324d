// Stand-in for the maker's image-loading SDK (not served): the option types of an image request.
package com.lc.btl.image.impl.option

class LCImageLoaderOptions {
    enum class ScaleType { CenterCrop, FitCenter, CenterInside }

    enum class PicType { Bitmap, Gif, Drawable }

    enum class DiskCacheStrategy { ALL, NONE, DATA, RESOURCE, AUTOMATIC }

    /** A requested size in pixels. */
    open class Size(val width: Int, val height: Int)

    class ImageSize(width: Int, height: Int) : Size(width, height)
}
