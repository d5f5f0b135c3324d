package com.mm.android.iotdeviceadd.module

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.R

/**
 * IoT 添加流程的入口页：读取宿主写入 IotDeviceAddState 的添加信息，显示正在添加的设备；
 * 之后的配网步骤在容器中展示。
 */
class StartActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iot_device_add_start)
        val info = IotDeviceAddState.deviceAddInfo
        if (info == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.iot_add_start_title).text =
            getString(R.string.iot_add_start_title, if (info.isSectionAdd) info.sectionName else info.sn)
    }

    companion object {
        /** 本次添加是否由扫码进入 */
        private var fromScan = false

        fun isFromScan(): Boolean = fromScan

        fun setFromScan(value: Boolean) {
            fromScan = value
        }
    }
}
