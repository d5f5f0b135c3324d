/*
 * Builds the bind-failed screen as a single TextView. The BindFailed value under the javaClass
 * extra picks fixed text for BIND_BY_OTHER and TIMEOUT. Any other value, a missing extra or a
 * different type falls back to the errorReminder extra, and then to the generic failure text.
 */
package com.mm.android.iotdeviceadd.module.common

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.BindFailed
import com.mm.android.iotdeviceadd.R

/** 绑定失败页：按失败原因（javaClass）说明，云端给了提示（errorReminder）时显示它 */
class IotBindFailedActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reason = when (intent.getSerializableExtra("javaClass") as? BindFailed) {
            BindFailed.BIND_BY_OTHER -> getString(R.string.add_device_bind_failed_by_other)
            BindFailed.TIMEOUT -> getString(R.string.add_device_bind_failed_timeout)
            else -> intent.getStringExtra("errorReminder") ?: getString(R.string.add_device_bind_failed)
        }
        setContentView(TextView(this).apply {
            id = R.id.iot_bind_failed_reason
            text = reason
        })
    }
}
