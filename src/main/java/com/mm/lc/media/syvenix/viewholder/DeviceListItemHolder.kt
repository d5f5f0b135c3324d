/*
 * Looks up one row's four child views by id once, when the holder is built, so binding code sets
 * the background, icon and texts without further lookups; the row layout is expected to contain
 * all four ids.
 */
package com.mm.lc.media.syvenix.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.syvenix.R

/**
 * 回收站设备列表的一行：选中背景、设备图标、序列号与型号
 */
class DeviceListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val selectableView: View = itemView.findViewById(R.id.record_device_item_select)
    val iconView: ImageView = itemView.findViewById(R.id.record_device_item_icon)
    val deviceIdView: TextView = itemView.findViewById(R.id.record_device_item_id)
    val deviceModelView: TextView = itemView.findViewById(R.id.record_device_item_model)
}
