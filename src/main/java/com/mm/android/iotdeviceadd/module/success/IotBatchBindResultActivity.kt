/*
 * Shows the batch counts taken from deviceInfo.batchResult, destructured as success then failed,
 * in a view built in code where a done text acts as the button.
 */
package com.mm.android.iotdeviceadd.module.success

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import org.koin.android.ext.android.inject

/** 批量添加的结果：加成功与失败的台数；完成时由宿主结束添加流程、回到首页 */
class IotBatchBindResultActivity : FragmentActivity() {
    private val addInfoManager: CalvaRexInfoManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val (success, failed) = addInfoManager.deviceInfo.batchResult
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = getString(R.string.add_device_batch_result, success, failed)
                // setPadding takes raw pixels, so 48 is not scaled to screen density.
                setPadding(48, 48, 48, 48)
            })
            addView(TextView(context).apply {
                setText(R.string.common_done)
                setPadding(48, 48, 48, 48)
                setOnClickListener {
                    // The pending report is flushed before onFinish, then this page closes itself.
                    IotDeviceAddState.flushPendingReport()
                    IotDeviceAddState.onFinish()
                    finish()
                }
            })
        })
    }
}
