/*
 * fromIntent turns a widget click's extras into a WidgetTarget, and the activity builds a
 * WidgetHandler with it. handle then copies the target's four fields into a Bundle and routes to
 * the media preview page from that activity. A null target or an empty device id ends handle
 * without navigating.
 */
package com.mm.android.ims.widget.wighthandler

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import router.Router

/**
 * 桌面小组件上点了某台设备：打开这台设备（通道）的实时预览。
 */
class WidgetHandler(private val activity: Activity, private val target: WidgetTarget?) {

    /** 小组件点击带来的设备：产品、设备、通道和要做的动作。 */
    class WidgetTarget(val productId: String, val deviceId: String, val channelId: String, val deviceAction: String)

    fun handle() {
        val device = target ?: return
        /**
         * Only the device id is checked; an empty product id, a "0" channel or an empty action
         * still go through.
         */
        if (TextUtils.isEmpty(device.deviceId)) {
            return
        }
        val bundle = Bundle().apply {
            putString("product_id", device.productId)
            putString("device_id", device.deviceId)
            putString("channel_id", device.channelId)
            putString("device_action", device.deviceAction)
        }
        Router.getInstance().build(PREVIEW_PATH).withBundle(bundle).navigate(activity)
    }

    companion object {
        private const val PREVIEW_PATH = "/bizmediapreview/activity/LCMediaPreviewActivity"

        /** 没有 extras 时为 null；缺的产品 id、动作为空串，缺的通道为 "0"。 */
        fun fromIntent(intent: Intent?): WidgetTarget? {
            // A null intent and an intent without extras both give null, which handle then
            // ignores.
            val extras = intent?.extras ?: return null
            return WidgetTarget(
                extras.getString("product_id") ?: "",
                extras.getString("device_id") ?: "",
                extras.getString("channel_id") ?: "0",
                extras.getString("device_action") ?: ""
            )
        }
    }
}
