/*
 * Dialog showing one discovered device kind from the DiscoverInfo set before its view is bound:
 * model text, an icon loaded with Glide, and a device count. Each of the four buttons forwards to
 * the matching OnOperateListener method and does nothing when no listener is set. refreshDevices
 * re-reads the stored info's device list, so callers update that info and then call it to change
 * the count.
 */
package com.lc.lib.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lc.base.BaseDialogFragment
import com.lc.lib.R
import com.lc.lib.entity.DiscoverInfo

/**
 * 首页蓝牙自发现弹窗：展示一种被发现的设备（图标、型号、数量），可立即添加、稍后添加、忽略或关闭。
 */
class HomeBleScanDialog : BaseDialogFragment() {

    interface OnOperateListener {
        /** 稍后添加：放入待添加列表 */
        fun onAddPending()

        /** 立即添加 */
        fun onOpenDevice()

        fun onIgnore()

        fun onCancel()
    }

    private var listener: OnOperateListener? = null
    private var discoverInfo: DiscoverInfo? = null
    private var countText: TextView? = null

    fun setOnOperateListener(listener: OnOperateListener) {
        this.listener = listener
    }

    fun setDiscoverInfo(info: DiscoverInfo) {
        discoverInfo = info
    }

    override fun getRootLayoutId(): Int = R.layout.home_ble_scan_dialog

    override fun bindView(view: View) {
        super.bindView(view)
        // Read once into a local; with no info set, the model shows empty text and the count falls
        // to 0.
        val info = discoverInfo
        view.findViewById<TextView>(R.id.ble_device_model).text = info?.deviceModel ?: ""
        val icon = view.findViewById<ImageView>(R.id.ble_device_icon)
        // Without an icon string, no load is started and the ImageView keeps what the layout gives
        // it.
        if (!info?.icon.isNullOrEmpty()) {
            Glide.with(icon).load(info?.icon).into(icon)
        }
        countText = view.findViewById(R.id.ble_device_count)
        refreshDevices()
        // The clicks only notify the listener; this class does not close the dialog itself.
        view.findViewById<View>(R.id.ble_open_device).setOnClickListener { listener?.onOpenDevice() }
        view.findViewById<View>(R.id.ble_add_pending).setOnClickListener { listener?.onAddPending() }
        view.findViewById<View>(R.id.ble_ignore).setOnClickListener { listener?.onIgnore() }
        view.findViewById<View>(R.id.ble_cancel).setOnClickListener { listener?.onCancel() }
    }

    /** 同一种设备又被发现时更新数量 */
    fun refreshDevices() {
        // A missing info or device list counts as 0 instead of failing.
        val count = discoverInfo?.devices?.size ?: 0
        countText?.text = getString(R.string.home_ble_scan_device_count, count)
    }
}
