// Stand-in for the maker's image-loading SDK (not served): an image request's settings, built with a DSL, and applied to Glide.
package com.lc.btl.image.impl.util

import media.ImageDecoder
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.lc.btl.image.impl.option.LCImageLoaderOptions

class ImageConfig(val context: Context? = null) {
    var placeholderId = 0
        private set
    var errorId = 0
        private set
    var fallbackId = 0
        private set
    private var placeholderDrawable: Drawable? = null
    private var errorDrawable: Drawable? = null
    private var fallbackDrawable: Drawable? = null
    private var memoryCache = true
    private var diskCache = true
    private var skipCache = false
    private var gif = false
    private var crossFade = true
    private var scaleType: LCImageLoaderOptions.ScaleType? = null
    private var size: LCImageLoaderOptions.Size? = null
    private var diskStrategy: LCImageLoaderOptions.DiskCacheStrategy? = null
    private var circle = false
    internal var successListener: ((Any?, Any?) -> Unit)? = null
    internal var failListener: ((Any?, Throwable?, Int) -> Unit)? = null
    private var signature: Key? = null
    private var decryptConfig: Any? = null
    private var transform: BitmapTransformation? = null
    private var imageDecoder: ImageDecoder? = null
    private var scaleRatio: imagesize.ScaleRatio? = null

    /** The key an encrypted image is opened with (handed to the loader; no cipher is applied here). */
    fun setConfig(config: Any?) = apply { decryptConfig = config }
    fun decrypt(config: Any?) = setConfig(config)
    fun setImageKey(key: Any?) = setConfig(key)
    fun decryptParam(param: decrypt.DecryptParam) = setConfig(param)

    fun placeholder(resId: Int) = apply { placeholderId = resId }
    fun placeholderRes(resId: Int) = placeholder(resId)
    fun placeholderImage(resId: Int) = placeholder(resId)
    fun setPlaceholder(resId: Int) = placeholder(resId)
    fun loadingImageId(resId: Int) = placeholder(resId)

    /** The placeholder, error and fallback images given as drawables. */
    fun placeholder(drawable: Drawable?) = apply { placeholderDrawable = drawable }
    fun placeholderImage(drawable: Drawable?) = placeholder(drawable)
    fun error(drawable: Drawable?) = apply { errorDrawable = drawable }
    fun errorImage(drawable: Drawable?) = error(drawable)
    fun fallback(drawable: Drawable?) = apply { fallbackDrawable = drawable }
    fun fallbackImage(drawable: Drawable?) = fallback(drawable)

    fun error(resId: Int) = apply { errorId = resId }
    fun errorRes(resId: Int) = error(resId)
    fun errorImage(resId: Int) = error(resId)
    fun setError(resId: Int) = error(resId)
    fun errorImageId(resId: Int) = error(resId)

    fun fallback(resId: Int) = apply { fallbackId = resId }
    fun fallbackRes(resId: Int) = fallback(resId)
    fun fallbackImage(resId: Int) = fallback(resId)
    fun setFallback(resId: Int) = fallback(resId)

    /** The default cover for both loading and failure. */
    fun applyDefaultCover() = apply {
        if (errorId == 0) errorId = placeholderId
        if (fallbackId == 0) fallbackId = placeholderId
    }

    fun memoryCache(enabled: Boolean) = apply { memoryCache = enabled }
    fun setCacheInMemory(enabled: Boolean) = memoryCache(enabled)
    fun diskCache(enabled: Boolean) = apply { diskCache = enabled }
    fun skipMemoryCache(skip: Boolean) = memoryCache(!skip)
    fun skipDiskCache(skip: Boolean) = diskCache(!skip)
    fun setCacheOnDisk(enabled: Boolean) = diskCache(enabled)
    fun skipCache(skip: Boolean) = apply { skipCache = skip }
    fun diskCacheStrategy(strategy: LCImageLoaderOptions.DiskCacheStrategy) = apply { diskStrategy = strategy }

    /** The cache key's signature: a new signature loads the same model again. */
    fun signature(key: Key) = apply { signature = key }

    fun asGif(asGif: Boolean) = apply { gif = asGif }
    fun crossFade(enabled: Boolean) = apply { crossFade = enabled }
    fun animate(enabled: Boolean) = crossFade(enabled)
    fun useAnimation(enabled: Boolean) = crossFade(enabled)
    fun useMemoryCache(enabled: Boolean) = memoryCache(enabled)
    /** The picture fades in once loaded. */
    fun animation(animation: animation.AnimatorEndListener) = crossFade(true)
    fun listener(listener: animation.AnimatorEndListener) = crossFade(true)

    fun scaleType(type: LCImageLoaderOptions.ScaleType) = apply { scaleType = type }
    fun setScaleType(type: LCImageLoaderOptions.ScaleType) = scaleType(type)
    /** A bitmap transformation applied after the scale type. */
    fun setTransform(transform: BitmapTransformation) = apply { this.transform = transform }
    fun transform(transform: BitmapTransformation) = setTransform(transform)
    fun transform(decoder: ImageDecoder) = decoder(decoder)
    fun request(decoder: ImageDecoder) = decoder(decoder)
    fun decrypt(decoder: ImageDecoder) = decoder(decoder)
    fun centerCrop() = scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
    fun circleCrop() = apply { circle = true }
    fun circleCrop(enabled: Boolean) = apply { circle = enabled }
    fun circle(enabled: Boolean) = circleCrop(enabled)
    fun centerCrop(enabled: Boolean) = if (enabled) centerCrop() else this
    fun size(size: LCImageLoaderOptions.Size) = apply { this.size = size }
    /** The picture loads at this part of its view's size. */
    fun scaleRatio(ratio: imagesize.ScaleRatio) = apply { scaleRatio = ratio }

    fun size(width: Int, height: Int) = size(LCImageLoaderOptions.ImageSize(width, height))
    fun setSize(size: LCImageLoaderOptions.Size) = size(size)
    fun overrideSize(size: LCImageLoaderOptions.Size) = size(size)
    fun setOverrideSize(size: LCImageLoaderOptions.Size) = size(size)

    /** Told the model and the loaded resource when the image has loaded. */
    fun onLoadSuccess(listener: (Any?, Any?) -> Unit) = apply { successListener = listener }
    fun onSuccess(listener: (Any?, Any?) -> Unit) = onLoadSuccess(listener)

    /** Told the model, the failure and an error code when the image could not load. */
    fun onLoadFail(listener: (Any?, Throwable?, Int) -> Unit) = apply { failListener = listener }
    fun onError(listener: (Any?, Throwable?, Int) -> Unit) = onLoadFail(listener)
    fun onFailure(listener: (Any?, Throwable?, Int) -> Unit) = onLoadFail(listener)
    fun onFailed(listener: (Any?, Throwable?, Int) -> Unit) = onLoadFail(listener)

    /** What the image loads as (a bitmap, say); a drawable by default. */
    internal var picType: LCImageLoaderOptions.PicType? = null
        private set

    fun setPicType(type: LCImageLoaderOptions.PicType) = apply { picType = type }

    /** Told the loaded resource (a Bitmap for the bitmap type) and whether it was loaded before. */
    internal var resourceListener: ((Any?, Boolean) -> Unit)? = null

    fun setSuccessListener(listener: (Any?, Boolean) -> Unit) = apply { resourceListener = listener }

    fun setErrorListener(listener: (Any?, Throwable?, Int) -> Unit) = onLoadFail(listener)

    /** The request an encrypted image is opened with (its key), handed to the loader as setConfig does. */
    fun setRequest(request: Any?) = setConfig(request)

        /** Turns the fetched bytes into image bytes (decrypts them, for one) before they are shown; without one they show as fetched. */
    fun decoder(decoder: ImageDecoder?) = apply { imageDecoder = decoder }
    fun setDecoder(decoder: ImageDecoder?) = decoder(decoder)
    fun getDecoder(): ImageDecoder? = imageDecoder

    /** The options a download of the picture takes: the config's size. */
    fun toOptions(): LCImageLoaderOptions = LCImageLoaderOptions().setOverrideSize(size)

    internal fun isGif() = gif

    internal fun requestOptions(): RequestOptions {
        var options = RequestOptions()
        if (placeholderId != 0) options = options.placeholder(placeholderId)
        if (errorId != 0) options = options.error(errorId)
        if (fallbackId != 0) options = options.fallback(fallbackId)
        placeholderDrawable?.let { options = options.placeholder(it) }
        errorDrawable?.let { options = options.error(it) }
        fallbackDrawable?.let { options = options.fallback(it) }
        options = options.skipMemoryCache(skipCache || !memoryCache)
        options = options.diskCacheStrategy(
            when {
                skipCache || !diskCache -> DiskCacheStrategy.NONE
                diskStrategy == LCImageLoaderOptions.DiskCacheStrategy.ALL -> DiskCacheStrategy.ALL
                diskStrategy == LCImageLoaderOptions.DiskCacheStrategy.NONE -> DiskCacheStrategy.NONE
                diskStrategy == LCImageLoaderOptions.DiskCacheStrategy.DATA -> DiskCacheStrategy.DATA
                diskStrategy == LCImageLoaderOptions.DiskCacheStrategy.RESOURCE -> DiskCacheStrategy.RESOURCE
                else -> DiskCacheStrategy.AUTOMATIC
            }
        )
        when (scaleType) {
            LCImageLoaderOptions.ScaleType.CenterCrop -> options = options.centerCrop()
            LCImageLoaderOptions.ScaleType.FitCenter -> options = options.fitCenter()
            LCImageLoaderOptions.ScaleType.CenterInside -> options = options.centerInside()
            null -> {}
        }
        if (circle) options = options.circleCrop()
        transform?.let { options = options.transform(it) }
        size?.let { options = options.override(it.width, it.height) }
        signature?.let { options = options.signature(it) }
        scaleRatio?.let { options = options.sizeMultiplier(it.ratio) }
        return options
    }

    internal fun <T> apply(builder: RequestBuilder<T>): RequestBuilder<T> = builder.apply(requestOptions())
}
