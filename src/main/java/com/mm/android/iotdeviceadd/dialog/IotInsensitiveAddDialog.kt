/*
 * Devices and listeners come in only through Builder or updateDevices and live in fields, not in
 * arguments, so a dialog recreated by the system starts with no devices and no listeners. Both
 * paths accept any list and keep only InsensitiveAddDevice items, dropping the rest without
 * notice. showDevices rebuilds the rows and does nothing until onCreateView has set deviceList, so
 * devices given earlier appear when the view is created.
 */
package com.mm.android.iotdeviceadd.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.entity.InsensitiveAddDevice

/**
 * 无感配网发现的设备列表弹窗：列出待添加的设备，确认后由 onConfirm 开始添加，取消（按钮或返回）时回调 onCancel
 */
class IotInsensitiveAddDialog : DialogFragment() {

    fun interface OnActionListener {
        fun onAction(dialog: IotInsensitiveAddDialog)
    }

    private var devices: List<InsensitiveAddDevice> = emptyList()
    private var onConfirm: OnActionListener? = null
    private var onCancel: OnActionListener? = null
    /**
     * Null until onCreateView runs; showDevices checks it and skips drawing before then.
     */
    private var deviceList: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.iot_dialog_insensitive_add, container, false)
        deviceList = view.findViewById(R.id.insensitive_device_list)
        view.findViewById<TextView>(R.id.insensitive_confirm).setOnClickListener {
            // The listener runs before the dismiss, so it still sees the dialog attached;
            // dismissAllowingStateLoss also works after the activity has saved its state.
            onConfirm?.onAction(this)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.insensitive_cancel).setOnClickListener {
            // dismiss does not trigger onCancel(DialogInterface), so the cancel button calls the
            // listener exactly once.
            onCancel?.onAction(this)
            dismissAllowingStateLoss()
        }
        showDevices()
        return view
    }

    /**
     * A back press or an outside touch cancels the dialog and reaches the same listener as the
     * cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.onAction(this)
    }

    /** 弹窗已显示时更新设备列表 */
    fun updateDevices(devices: List<*>) {
        this.devices = devices.filterIsInstance<InsensitiveAddDevice>()
        showDevices()
    }

    private fun showDevices() {
        val list = deviceList ?: return
        // Clears the old rows first, so each update replaces the list instead of adding to it; an
        // empty list leaves no rows.
        list.removeAllViews()
        devices.forEach { device ->
            val item = LayoutInflater.from(list.context).inflate(R.layout.iot_item_insensitive_device, list, false)
            item.findViewById<TextView>(R.id.insensitive_device_name).text =
                if (device.name.isNotEmpty()) device.name else device.deviceId
            list.addView(item)
        }
    }

    class Builder(private val context: Context) {
        private var devices: List<*> = emptyList<Any>()
        private var onConfirm: OnActionListener? = null
        private var onCancel: OnActionListener? = null

        fun setDevices(devices: List<*>): Builder = apply { this.devices = devices }

        fun setOnConfirm(listener: OnActionListener): Builder = apply { onConfirm = listener }

        fun setOnCancel(listener: OnActionListener): Builder = apply { onCancel = listener }

        fun build(): IotInsensitiveAddDialog = IotInsensitiveAddDialog().also {
            it.devices = devices.filterIsInstance<InsensitiveAddDevice>()
            it.onConfirm = onConfirm
            it.onCancel = onCancel
        }
    }
}
