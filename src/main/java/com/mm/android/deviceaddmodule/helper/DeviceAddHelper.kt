package com.mm.android.deviceaddmodule.helper

import org.greenrobot.eventbus.EventBus

/**
 * 添加设备流程的公共帮助方法
 */
class DeviceAddHelper {
    companion object {
        /** 页面销毁时从 EventBus 注销（未注册则不处理） */
        @JvmStatic
        fun unregister(subscriber: Any) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }
    }
}
