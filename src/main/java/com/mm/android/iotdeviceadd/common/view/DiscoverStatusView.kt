/*
 * Inflates its layout into itself and forwards taps on three tip views to one listener.
 * updateDiscoverViewStatus sets the text and which tips show, and remembers the status.
 * setProductNum writes the found count only while that remembered status is 2 or 5, so it must be
 * called after the status update, and a later status update overwrites the count.
 */
package com.mm.android.iotdeviceadd.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.mm.android.deviceaddmodule.R

/**
 * 附近设备发现区的状态栏。状态：0 未开始（无扫描权限），1 扫描中，2 已发现设备，3 蓝牙关闭，
 * 5 蓝牙关闭前已发现设备，6 蓝牙关闭且未发现设备；其它值隐藏状态文字。
 * 帮助、打开蓝牙、重新搜索三个子控件的点击交给 OnChildClickListener
 */
class DiscoverStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnChildClickListener {
        fun onChildClick(view: View)
    }

    private val statusText: TextView
    private val helpTip: View
    private val openBluetooth: View
    private val searchAgain: View
    /**
     * Last status given to updateDiscoverViewStatus; until the first update the views stay as the
     * layout defines them.
     */
    private var status = 0
    private var listener: OnChildClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_discover_status, this, true)
        statusText = findViewById(R.id.tv_discover_status)
        helpTip = findViewById(R.id.tv_search_help_tip)
        openBluetooth = findViewById(R.id.iv_bluetooth_open_tip)
        searchAgain = findViewById(R.id.iv_search_again)
        for (child in listOf(helpTip, openBluetooth, searchAgain)) {
            // The lambda reads listener at tap time, so a listener set after construction still
            // gets the taps; with none set, taps do nothing.
            child.setOnClickListener { listener?.onChildClick(it) }
        }
    }

    fun setOnChildClickListener(listener: OnChildClickListener) {
        this.listener = listener
    }

    fun updateDiscoverViewStatus(status: Int) {
        this.status = status
        when (status) {
            1 -> statusText.setText(R.string.add_device_discovering)
            2, 5 -> statusText.text = ""
            3 -> statusText.setText(R.string.add_device_bluetooth_off)
            0, 6 -> statusText.setText(R.string.add_device_discover_none)
            else -> statusText.text = ""
        }
        // Visible tips per status: 0 and 2 show help and search again, 3 and 5 show only open
        // Bluetooth, 6 shows all three, and 1 or any other value shows none.
        helpTip.visibility = if (status == 0 || status == 6 || status == 2) View.VISIBLE else View.GONE
        openBluetooth.visibility = if (status == 3 || status == 5 || status == 6) View.VISIBLE else View.GONE
        searchAgain.visibility = if (status == 0 || status == 2 || status == 6) View.VISIBLE else View.GONE
    }

    /** 发现的台数：show 为 false 或 num 小于 0 时不显示台数 */
    fun setProductNum(show: Boolean, num: Int) {
        if (status == 2 || status == 5) {
            statusText.text = if (show && num >= 0) context.getString(R.string.add_device_discovered_num, num) else ""
        }
    }
}
