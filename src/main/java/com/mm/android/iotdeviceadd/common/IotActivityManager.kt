/*
 * Process-wide page list; each page must add itself when opened and remove itself when closed, or
 * a closed page stays referenced and may come back as current.
 */
package com.mm.android.iotdeviceadd.common

import android.app.Activity

/**
 * IoT 添加流程打开的页面（按打开顺序），最上面的是当前页面
 */
object IotActivityManager {
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** 当前（最后打开且未关闭的）页面，没有时为空 */
    @JvmStatic
    fun currentActivity(): Activity? = activities.lastOrNull()
}
