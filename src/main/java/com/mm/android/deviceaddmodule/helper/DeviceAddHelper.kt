package com.mm.android.deviceaddmodule.helper

import android.app.Activity
import android.text.TextUtils
import com.mm.android.deviceaddmodule.report.DeviceBindGpsData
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
    
        private var adding = false

        /** 是否有一次添加正在进行 */
        @JvmStatic
        fun isAdding(): Boolean = adding

        @JvmStatic
        fun setAdding(value: Boolean) {
            adding = value
        }

        /**
         * 上报绑定成功时手机的位置；gpsSource 为 LocationManager2 给出的来源（2 系统定位，其余未知）
         */
        @JvmStatic
        fun reportGps(longitude: String?, latitude: String?, deviceType: String?, permissionType: String?, gpsSource: Double) {
            val data = DeviceBindGpsData()
            data.longitude = longitude
            data.latitude = latitude
            data.deviceType = deviceType
            data.permissionType = permissionType
            data.gpsType = if (gpsSource == 2.0) DeviceBindGpsData.GPS_TYPE_ANDROID else DeviceBindGpsData.GPS_TYPE_DEFAULT
            data.report()
        }
    }

    /** 本次添加流程走过的状态节点，新流程开始时清空 */
    object DeviceAddStatus {
        private val nodes = ArrayList<String>()

        @JvmStatic
        fun reset() {
            nodes.clear()
        }
    }

    /** 本次添加流程页面间暂存的数据，新流程开始时清空 */
    object DeviceAddCache {
        private val values = HashMap<String, Any?>()

        @JvmStatic
        fun clear() {
            values.clear()
        }
    }

    /** 最近一次绑定的结果（success / binded），添加流程结束时记下 */
    object BindState {
        private var result = ""

        @JvmStatic
        fun getResult(): String = result

        @JvmStatic
        fun setResult(value: String) {
            result = value
        }
    }
}
