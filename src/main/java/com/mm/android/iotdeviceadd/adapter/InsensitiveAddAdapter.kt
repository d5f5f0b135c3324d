/*
 * RecyclerView list adapter for devices found for insensitive adding: convert fills each row's
 * title with the device name plus a suffix of its id, and loads the device icon into the row's
 * image with Glide.
 */
package com.mm.android.iotdeviceadd.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.entity.InsensitiveAddDevice

class InsensitiveAddAdapter(layoutResId: Int, itemList: List<InsensitiveAddDevice>) :
    BaseQuickAdapter<InsensitiveAddDevice, BaseViewHolder>(layoutResId, itemList) {

    private fun buildDisplayName(name: String, deviceId: String): String {
        // Keeps the last four characters, e.g. "Lamp" with "ABCD1234" gives "Lamp-1234"; a
        // deviceId shorter than four characters is kept whole.
        val suffix = deviceId.takeLast(4)
        return "$name-$suffix"
    }

    override fun convert(holder: BaseViewHolder, device: InsensitiveAddDevice) {
        val title = holder.getView<TextView>(R.id.title)
        val icon = holder.getView<ImageView>(R.id.icon)
        title.text = buildDisplayName(device.name, device.deviceId)
        // Loads only when the row layout has an icon view; the Glide request is tied to the
        // adapter's context.
        icon?.let { Glide.with(mContext).load(device.icon).into(it) }
    }
}
