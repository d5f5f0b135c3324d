package imageloader

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import java.io.File

/**
 * Glide requests built from the image loader's options: a download of the image file, at the
 * options' size when they give one.
 */
object LoaderOptionsHelper {
    @JvmStatic
    fun createRequestBuilder(manager: RequestManager, options: LCImageLoaderOptions): RequestBuilder<File> =
        manager.downloadOnly()

    @JvmStatic
    fun applyOptions(builder: RequestBuilder<File>, options: LCImageLoaderOptions): RequestBuilder<File> {
        val size = options.overrideSize() ?: return builder
        return builder.override(size.width(), size.height())
    }

    /** The two above under the names the record play helper calls. */
    @JvmStatic
    fun createBuilder(manager: RequestManager, options: LCImageLoaderOptions): RequestBuilder<File> =
        createRequestBuilder(manager, options)

    @JvmStatic
    fun withOptions(builder: RequestBuilder<File>, options: LCImageLoaderOptions): RequestBuilder<File> =
        applyOptions(builder, options)
}
