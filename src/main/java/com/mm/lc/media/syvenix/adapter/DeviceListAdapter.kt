/*
 * Shows each device from an IOTSyveNixDeviceResponse as a selectable row with its ID, model and
 * icon, marking the row whose index equals currentposotion. Tapping a row passes its index and
 * device to itemClick. setSelectedPosition and setResponse only replace state, so rows change only
 * after the caller triggers a rebind.
 */
package com.mm.lc.media.syvenix.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.syvenix.R
import com.mm.lc.media.syvenix.bean.IOTSyveNixDeviceResponse
import com.mm.lc.media.syvenix.viewholder.DeviceListItemHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DeviceListAdapter(
    private var dataList: IOTSyveNixDeviceResponse,
    private var currentposotion: Int,
    private val itemClick: (Int, IOTSyveNixDeviceResponse.Device) -> Unit
) : RecyclerView.Adapter<DeviceListItemHolder>() {
    override fun getItemCount(): Int {
        // There are zero rows when the response holds no device list.
        return if (null != dataList && dataList.deviceList != null) {
            dataList.deviceList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: DeviceListItemHolder, position: Int) {
        val size: Int = if (null != dataList?.deviceList) dataList.deviceList.size else 0
        if (size > 0) {
            // Only the row at currentposotion is selected; for example, with currentposotion 2,
            // rows 0, 1 and 3 are not.
            holder.selectableView.isSelected = position == currentposotion
            holder.deviceIdView.text = dataList.deviceList?.get(position)?.deviceId ?: "SN"

            val deviceModel = dataList.deviceList?.get(position)?.deviceModel
            // An empty or null model shows "--".
            if (TextUtils.isEmpty(deviceModel)) {
                holder.deviceModelView.text = "--"
            } else {
                holder.deviceModelView.text = deviceModel ?: "deviceModel"
            }
            val icon = dataList.deviceList?.get(position)?.icon
            // A missing icon falls back to the bundled default drawable instead of loading an
            // image.
            if (TextUtils.isEmpty(icon)) {
                holder.iconView.setImageResource(R.drawable.history_device_record_icon_default);
            } else {
                holder.iconView.loadImage(icon)
            }
            // The lambda keeps the position from this bind, then reports the click to the
            // analytics auto-track helper.
            holder.itemView.setOnClickListener {
                itemClick.invoke(position, dataList.deviceList[position])
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View =
            inflater.inflate(R.layout.biz_record_recycle_channel_edit_item_layout, parent, false)
        return DeviceListItemHolder(view)
    }

    fun setSelectedPosition(position: Int) {
        currentposotion = position
    }

    fun setResponse(response: IOTSyveNixDeviceResponse) {
        this.dataList = response
    }
}
