package com.mm.android.deviceaddmodule.helper

import android.app.Activity
import android.text.TextUtils
import org.greenrobot.eventbus.EventBus
import router.Router

/**
 * 添加设备流程的公共帮助方法
 */
class DeviceAddHelper {

    /** 添加流程标题栏的样式，由当前页面设置，宿主页面据此显示标题栏 */
    enum class TitleMode {
        MORE, CAMERA, BLANK, FREE_CLOUD_STORAGE, NOT_CENTER, LEFT_CENTRE, IOT
    }

    companion object {
        /** 当前页面要求的标题栏样式 */
        @JvmStatic
        var titleMode: TitleMode = TitleMode.MORE
            private set

        /** 宿主页面注册的标题栏监听，页面切换标题样式时回调 */
        @JvmStatic
        var titleModeListener: ((TitleMode) -> Unit)? = null

        /** 页面销毁时从 EventBus 注销（未注册则不处理） */
        @JvmStatic
        fun unregister(subscriber: Any) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        /** 切换标题栏样式并通知宿主页面 */
        @JvmStatic
        fun updateTitle(mode: TitleMode) {
            titleMode = mode
            titleModeListener?.invoke(mode)
        }

        @JvmStatic
        fun setTitleMode(mode: TitleMode) {
            updateTitle(mode)
        }

        /** 用网页容器打开 url（为空时不打开），title 为页面标题 */
        @JvmStatic
        fun openWebPage(activity: Activity?, url: String?, title: String?) {
            if (activity == null || TextUtils.isEmpty(url)) {
                return
            }
            Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                .withString("url", url)
                .withString("title", title)
                .navigate(activity)
        }
    }
}
