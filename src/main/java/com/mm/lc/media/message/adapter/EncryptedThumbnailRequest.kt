package com.mm.lc.media.message.adapter

import android.widget.ImageView

/**
 * One cover image of an alarm message that the device encrypted: the key (device password) it is
 * decrypted with, the device it came from, and the list row (image view and position) it belongs to.
 * The callbacks tell the row whether the decrypted picture is ready or the load failed.
 */
class EncryptedThumbnailRequest(
    val password: String,
    val deviceId: String?,
    val imageView: ImageView,
    val position: Int,
    val callbacks: ThumbnailCallbacks
) {

    /**
     * onResourceReady(key, imageView, position) runs once the picture is shown; onLoadFailed(code,
     * imageView, position) once it could not be fetched or decrypted.
     */
    open class ThumbnailCallbacks(
        val onResourceReady: (key: String, view: ImageView, position: Int) -> Unit,
        val onLoadFailed: (code: Int, view: ImageView, position: Int) -> Unit
    )
}
