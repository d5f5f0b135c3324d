/*
 * Shows the bound device's name and, on done, passes the stored bind response and serial number to
 * IotDeviceAddState.
 */
package com.mm.android.iotdeviceadd.module.success

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import org.koin.android.ext.android.inject

/**
 * 绑定成功页：显示已添加的设备；完成时把绑定结果交给宿主（宿主退出添加流程、回到首页）。
 */
class IotBindSuccessActivity : FragmentActivity() {
    private val addInfoManager: CalvaRexInfoManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iot_bind_success)
        // An empty device name falls back to the serial number.
        val name = addInfoManager.deviceInfo.deviceName.ifEmpty { addInfoManager.deviceInfo.sn }
        findViewById<TextView>(R.id.iot_bind_success_title).text = getString(R.string.add_device_bind_success, name)
        findViewById<TextView>(R.id.iot_bind_success_done).setOnClickListener {
            // Flushes the pending report before the result callback, then closes the page, in the
            // same order as the batch result page.
            IotDeviceAddState.flushPendingReport()
            IotDeviceAddState.bindResultCallback(addInfoManager.bindIotResponse, addInfoManager.deviceInfo.sn)
            finish()
        }
    }
}
