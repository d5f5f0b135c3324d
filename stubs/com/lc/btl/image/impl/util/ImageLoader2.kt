// Stand-in for the maker's image-loading SDK (not served): loads, preloads and caches images through Glide with an ImageConfig.
package com.lc.btl.image.impl.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import media.ImageDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import java.io.File

object ImageLoader2 {

    /** A config built by the block, which Java callers end with return null. */
    @JvmStatic
    fun options(block: (ImageConfig) -> Unit): ImageConfig = ImageConfig().also(block)

    @JvmStatic
    fun buildOptions(block: (ImageConfig) -> Unit): ImageConfig = options(block)

    @JvmStatic
    fun buildConfig(block: (ImageConfig) -> Unit): ImageConfig = options(block)

    @JvmStatic
    fun createConfig(block: (ImageConfig) -> Unit): ImageConfig = options(block)

    @JvmStatic
    fun imageConfig(block: ImageConfig.() -> Unit): ImageConfig = ImageConfig().apply(block)

    /** The settings a config block assigns: scale type and size. */
    class ConfigBuilder {
        var scaleType: LCImageLoaderOptions.ScaleType? = null
        var size: LCImageLoaderOptions.Size? = null
    }

    @JvmStatic
    fun config(block: ConfigBuilder.() -> Unit): ImageConfig {
        val builder = ConfigBuilder().apply(block)
        val config = ImageConfig()
        builder.scaleType?.let { config.scaleType(it) }
        builder.size?.let { config.size(it) }
        return config
    }

    @JvmStatic
    fun display(url: Any?, config: ImageConfig?, imageView: ImageView?) = loadImage(url, config, imageView)

    @JvmStatic
    fun loadImage(url: Any?, config: ImageConfig?, imageView: ImageView?) {
        if (imageView == null) return
        val cfg = config ?: ImageConfig()
        val manager = Glide.with(imageView.context)
        val decoder = cfg.getDecoder()
        if (cfg.isGif()) {
            cfg.apply(manager.asGif().load(url)).into(imageView)
        } else if (decoder != null && url != null) {
            loadDecoded(manager, url, cfg, decoder, imageView)
        } else {
            cfg.apply(manager.load(url)).listener(listenerFor(cfg)).into(imageView)
        }
    }

    @JvmStatic
    fun load(url: Any?, imageView: ImageView?) = loadImage(url, null, imageView)

    @JvmStatic
    fun load(url: Any?, config: ImageConfig?, imageView: ImageView?) = loadImage(url, config, imageView)

    /** Fetches the image and saves it as the file savePath, on a worker thread. */
    @JvmStatic
    fun load(context: Context, url: Any?, savePath: String, config: ImageConfig?) {
        Thread {
            val cached = getCachedFile(context, url, config) ?: return@Thread
            val target = File(savePath)
            target.parentFile?.mkdirs()
            try {
                cached.copyTo(target, overwrite = true)
            } catch (e: java.io.IOException) {
                config?.failListener?.invoke(url, e, -1)
            }
        }.start()
    }

    /** Fetches the image through the decoder into the caches, without showing it. */
    @JvmStatic
    fun load(context: Context, url: Any?, decoder: ImageDecoder?) = preload(context, url, ImageConfig(context).decoder(decoder))

    /** Fetches the image into the caches without showing it. */
    @JvmStatic
    fun preload(context: Context, url: Any?, config: ImageConfig?) {
        val cfg = config ?: ImageConfig(context)
        val decoder = cfg.getDecoder()
        if (decoder != null && url != null) {
            // The fetched bytes go through the config's decoder, which tells its own listener.
            Glide.with(context).downloadOnly().load(url).into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    try {
                        resource.inputStream().use { decoder.decode(it, decoder) }
                    } catch (e: java.io.IOException) {
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
            return
        }
        if (cfg.picType == LCImageLoaderOptions.PicType.Bitmap) {
            cfg.apply(Glide.with(context).asBitmap().load(url)).listener(listenerFor<android.graphics.Bitmap>(cfg)).preload()
            return
        }
        cfg.apply(Glide.with(context).load(url)).listener(listenerFor(cfg)).preload()
    }

    /** The cached file of an image, downloading it first when it is not cached; null on failure. */
    @JvmStatic
    fun getCachedFile(context: Context, url: Any?, config: ImageConfig?): File? = try {
        Glide.with(context).downloadOnly().load(url).submit().get()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getCachedImage(context: Context, url: Any?): File? = getCachedFile(context, url, null)

    /**
     * Fetches the image's bytes, passes them through the config's decoder and shows what it gives;
     * bytes it refuses (or a fetch that fails) show the config's error image.
     */
    private fun loadDecoded(manager: RequestManager, url: Any, cfg: ImageConfig, decoder: ImageDecoder, imageView: ImageView) {
        manager.downloadOnly().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                val bytes = try {
                    resource.inputStream().use { decoder.decode(it, decoder)?.readBytes() }
                } catch (e: java.io.IOException) {
                    null
                }
                cfg.apply(manager.load(bytes)).listener(listenerFor(cfg)).into(imageView)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                cfg.apply(manager.load(null as ByteArray?)).listener(listenerFor(cfg)).into(imageView)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun <R> listenerFor(cfg: ImageConfig) = object : RequestListener<R> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean): Boolean {
            cfg.failListener?.invoke(model, e, -1)
            return false
        }

        override fun onResourceReady(resource: R?, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            cfg.successListener?.invoke(model, resource)
            cfg.resourceListener?.invoke(resource, !isFirstResource)
            return false
        }
    }
}

/** A config built by the block; the context, when given, is the one the images load for. */
fun imageConfig(context: Context? = null, block: ImageConfig.() -> Unit = {}): ImageConfig = ImageConfig(context).apply(block)

fun createImageConfig(context: Context? = null, block: ImageConfig.() -> Unit = {}): ImageConfig = ImageConfig(context).apply(block)

fun buildImageConfig(context: Context? = null, block: ImageConfig.() -> Unit = {}): ImageConfig = ImageConfig(context).apply(block)

fun ImageView.loadImage(url: Any?, config: ImageConfig? = null) = ImageLoader2.loadImage(url, config, this)

fun loadImage(context: Context, url: Any?, config: ImageConfig?) = ImageLoader2.preload(context, url, config)

fun displayImage(imageView: ImageView, url: Any?, config: ImageConfig?) = ImageLoader2.loadImage(url, config, imageView)

fun ImageView.loadImageUrl(url: String?, config: ImageConfig?) = ImageLoader2.loadImage(url, config, this)

/** Shows a picture given as its bytes, cached under the key. */
fun ImageView.loadImageBytes(bytes: ByteArray?, cacheKey: String, config: ImageConfig?) =
    ImageLoader2.loadImage(bytes, (config ?: ImageConfig()).signature(thumb.ThumbKey(cacheKey)), this)

/** Stops the image view's pending request and clears it. */
fun cancelRequest(imageView: ImageView, config: ImageConfig?) = Glide.with(imageView.context).clear(imageView)

fun clearImage(imageView: ImageView, config: ImageConfig?) = Glide.with(imageView.context).clear(imageView)

/** Clears what the view showed before a new load with the config. */
fun ImageView.resetImage(config: ImageConfig?) = clearImage(this, config)
