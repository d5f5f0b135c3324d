/*
 * The page's whole content is one TextView holding the device password prompt string.
 */
package com.mm.android.iotdeviceadd.module.common

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.R

/** 设备密码错误或被锁后重新输入设备密码的页面（此构建只有提示） */
class IotInputPwdActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.add_device_input_device_password) })
    }
}
