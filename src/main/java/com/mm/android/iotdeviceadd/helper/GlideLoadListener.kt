/*
 * Glide listener that finishes the QR card once the device icon request ends. On success it puts
 * the drawable in place. On either outcome it measures and lays out the card, then passes it to
 * the render callback. Both methods return false, so Glide still goes on with its normal target
 * handling.
 */
package com.mm.android.iotdeviceadd.helper

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlideLoadListener(private val view: View, private val block: (View) -> Unit, private val imageView: ImageView): RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        SaveDeviceQrPicHelper.logger.info("Image load failed")
        SaveDeviceQrPicHelper.measureAndLayout(view)
        block.invoke(view)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {

        // Set directly so the icon is already in the card when block draws the view.
        imageView.setImageDrawable(resource)

        SaveDeviceQrPicHelper.measureAndLayout(view)
        block.invoke(view)
        SaveDeviceQrPicHelper.logger.info("Image load succeeded")
        return false
    }
}
