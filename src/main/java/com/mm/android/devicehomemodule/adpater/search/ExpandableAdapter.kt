/*
 * Shows a flat list of search rows in plain TextViews built in code. A DeviceParentItem row gets
 * the parent view type and everything else gets the child type, which changes only indentation and
 * text size. Binding sets the device, channel or accessory name and a click handler. The handler
 * passes the device, or the child's data, to whichever listener is set when the click happens.
 */
package com.mm.android.devicehomemodule.adpater.search

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.device.model.ApLite
import com.lc.device.model.ChannelLite
import com.lc.device.model.DeviceLite
import searchitem.DeviceChildItem
import searchitem.DeviceParentItem

/**
 * 设备搜索结果：设备一行，其下的通道、配件各一行（缩进）。点设备或子项交给监听。
 */
class ExpandableAdapter(private val items: MutableList<Any>) : RecyclerView.Adapter<ExpandableAdapter.ItemHolder>() {

    interface ExpandItemClickListener {
        fun onExpandParentListener(deviceLite: DeviceLite)

        fun onExpandChildListener(dataInfo: Any)
    }

    private var listener: ExpandItemClickListener? = null

    fun setExpandItemClickListener(listener: ExpandItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is DeviceParentItem) TYPE_PARENT else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val text = TextView(parent.context)
        val density = parent.resources.displayMetrics.density
        // Start padding is 16 dp for devices and 40 dp for children; at density 2.0 that is 32 and
        // 80 px. The 12 dp vertical padding gives 24 px, and toInt drops any fraction, so 12 ×
        // 2.625 = 31.5 becomes 31.
        val start = ((if (viewType == TYPE_PARENT) 16 else 40) * density).toInt()
        text.setPadding(start, (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == TYPE_PARENT) 16f else 14f)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemHolder(text)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        if (item is DeviceParentItem) {
            holder.name.text = item.deviceLite.getDeviceName()
            holder.name.setOnClickListener { listener?.onExpandParentListener(item.deviceLite) }
        } else if (item is DeviceChildItem) {
            val data = item.data
            holder.name.text = when (data) {
                is ChannelLite -> data.getChannelName()
                is ApLite -> data.getApName()
                else -> ""
            }
            holder.name.setOnClickListener { listener?.onExpandChildListener(data) }
        }
    }

    class ItemHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    companion object {
        private const val TYPE_PARENT = 0
        private const val TYPE_CHILD = 1
    }
}
