package com.mm.android.iotdeviceadd.entity

import android.app.Activity
import event.BaseEvent

/**
 * IoT 添加流程在 EventBus 上的事件：code 表示发生了什么（如 "iotSensitiveAddShowDialog"、
 * "guidelineNextStep"），activity 为发出事件的页面
 */
class CalvaRexEvent @JvmOverloads constructor(
    code: String,
    val activity: Activity? = null
) : BaseEvent(code)
