/*
 * Turns a home-screen widget click Intent into in-app navigation and analytics. handleWidgetIntent
 * reads the widget id and device extras, then picks a path by the Intent action and by whether
 * privacy has been accepted. The paths that navigate post an AccountEvent with a bundle and route
 * to MainActivity with that same bundle, often through openMainWithWidget. Every path of the
 * accepted branch and the two select actions also report an AndroidAppWidgetClick.
 * AppWidgetUtil.checkAndWakeApp runs last on every path.
 */
package appwidget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.api.AppApi
import app.device.router.RouterKeys
import com.mm.android.ims.widget.AppWidgetUtil
import com.mm.android.lc.jjevent.AndroidAppWidgetClick
import event.AccountEvent
import event.LoginEvent
import org.greenrobot.eventbus.EventBus
import router.Router

/**
 * 负责处理 AppWiget 点击事件，并将事件分发到对应的 Activity。
 */
object WidgetClickHandler {

    /**
     * 打开 MainActivity 并携带 widget 相关的 bundle 数据。
     *
     * @param activity 当前 Activity，用于启动 Activity
     * @param appWidgetId 当前被操作的 Widget ID
     * @param action 触发打开主页面的行为标识
     */
    fun openMainWithWidget(activity: Activity, appWidgetId: Int, action: String?) {
        // The same bundle is both posted with the AccountEvent and passed to MainActivity, so
        // subscribers and the Activity see identical keys; action is left out when null.
        val bundle = Bundle().apply {
            putInt("app_widget_id", appWidgetId)
            putBoolean("isFromWidget", true)
            if (action != null) putString("action", action)
        }
        EventBus.getDefault().post(AccountEvent(AccountEvent.APP_WIDGET_CLICK, bundle))
        // With CLEAR_TOP, any Activities above an existing MainActivity in its task are finished,
        // so the widget lands on the main screen.
        Router.getInstance().build("/app/activity/MainActivity")
            .withBundle(bundle)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigate(activity)
    }

    /**
     * 解析 Widget 相关 Intent 并根据隐私状态执行跳转逻辑。
     *
     * @param activity 当前 Activity
     * @param intent 带有 Widget 关键字段的点击/回调 Intent
     */
    fun handleWidgetIntent(activity: Activity, intent: Intent) {
        // A missing widget id reads as 0, and every string extra below may be null when the widget
        // did not send it.
        val appWidgetId = intent.getIntExtra("app_widget_id", 0)
        RouterKeys.APP_WIDGET.log("appWidgetId: $appWidgetId")
        val productId = intent.getStringExtra("product_id")
        val deviceId = intent.getStringExtra("device_id")
        val channelId = intent.getStringExtra("channel_id")
        val deviceAction = intent.getStringExtra("device_action")
        RouterKeys.APP_WIDGET.log(
            "intent.action = ${intent.action}, pid = $productId, did = $deviceId, cid = $channelId, action = $deviceAction"
        )

        // Privacy acceptance picks the branch: when accepted, each known action is handled on its
        // own; otherwise only the two select actions keep that handling, and every other non-null
        // action, including this branch's other known actions, goes through one generic route.
        if (AppApi.provider.appApi.isPrivacyAccepted) {
            // Logs the privacy flag under the mainActivityRunning label.
            RouterKeys.APP_WIDGET.log(
                "mainActivityRunning: ${AppApi.provider.appApi.isPrivacyAccepted}"
            )

            when (intent.action) {
                "com.mm.android.lc.gotoApp" -> {
                    // No navigation or event here; this action only records the click, and the
                    // only other step on this path is checkAndWakeApp below.
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.gotoApp")
                        .report()
                }

                "com.mm.android.lc.gotoLogin" -> {
                    // Posts a LoginEvent with an empty argument and does not route anywhere
                    // itself.
                    EventBus.getDefault().post(LoginEvent(""))
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.gotoLogin")
                        .report()
                }

                "com.mm.android.lc.gotoDeviceSelect" -> {
                    openMainWithWidget(
                        activity,
                        appWidgetId,
                        "com.mm.android.lc.gotoDeviceSelect"
                    )
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.gotoDeviceSelect")
                        .report()
                }

                "com.mm.android.lc.deviceItemClick" -> {
                    // Built inline instead of through openMainWithWidget because it also carries
                    // the device ids; product and device ids are put even when null, channel id
                    // and device action only when present.
                    val bundle = Bundle().apply {
                        putInt("app_widget_id", appWidgetId)
                        putBoolean("isFromWidget", true)
                        putString("product_id", productId)
                        putString("device_id", deviceId)
                        if (channelId != null) putString("channel_id", channelId)
                        if (deviceAction != null) putString("device_action", deviceAction)
                        putString("action", intent.action)
                    }
                    EventBus.getDefault().post(AccountEvent(AccountEvent.APP_WIDGET_CLICK, bundle))
                    Router.getInstance().build("/app/activity/MainActivity")
                        .withBundle(bundle)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigate(activity)
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.deviceItemClick")
                        .report()
                }

                "com.mm.android.lc.gotoSceneTab" -> {
                    openMainWithWidget(
                        activity,
                        appWidgetId,
                        "com.mm.android.lc.gotoSceneTab"
                    )
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.gotoSceneTab")
                        .report()
                }

                "com.mm.android.lc.gotoSceneSelect" -> {
                    openMainWithWidget(
                        activity,
                        appWidgetId,
                        "com.mm.android.lc.gotoSceneSelect"
                    )
                    AndroidAppWidgetClick()
                        .setTimestamp(System.currentTimeMillis())
                        .setWidgetType("com.mm.android.lc.gotoSceneSelect")
                        .report()
                }

                else -> {}
            }
        } else {
            // A null action skips navigation entirely, leaving only checkAndWakeApp.
            val action = intent.action
            if (action != null) {
                when (action) {
                    "com.mm.android.lc.gotoDeviceSelect" -> {
                        openMainWithWidget(
                            activity,
                            appWidgetId,
                            "com.mm.android.lc.gotoDeviceSelect"
                        )
                        AndroidAppWidgetClick()
                            .setTimestamp(System.currentTimeMillis())
                            .setWidgetType("com.mm.android.lc.gotoDeviceSelect")
                            .report()
                    }

                    "com.mm.android.lc.gotoSceneSelect" -> {
                        openMainWithWidget(
                            activity,
                            appWidgetId,
                            "com.mm.android.lc.gotoSceneSelect"
                        )
                        AndroidAppWidgetClick()
                            .setTimestamp(System.currentTimeMillis())
                            .setWidgetType("com.mm.android.lc.gotoSceneSelect")
                            .report()
                    }

                    else -> {
                        // Both AppWidgetUtil loaders are called with the Activity before routing;
                        // run only makes AppWidgetUtil the receiver.
                        AppWidgetUtil.run {
                            loadMultiDeviceList(activity)
                            loadSingleDeviceMap(activity)
                        }
                        RouterKeys.APP_WIDGET.log(
                            "mainActivityRunning: ${AppApi.provider.appApi.isPrivacyAccepted}"
                        )
                        val bundle = Bundle().apply {
                            // needLogin is copied from the incoming Intent, defaulting to false,
                            // and only this branch carries it.
                            putBoolean(
                                "needLogin",
                                intent.getBooleanExtra("needLogin", false)
                            )
                            putBoolean("isFromWidget", true)
                            putString("product_id", productId)
                            putString("device_id", deviceId)
                            putInt("app_widget_id", appWidgetId)
                            if (channelId != null) putString("channel_id", channelId)
                            if (deviceAction != null) putString("device_action", deviceAction)
                            // action holds whichever action reached this else branch, for example
                            // com.mm.android.lc.gotoApp or com.mm.android.lc.deviceItemClick, so
                            // this key is what tells them apart for the receiver.
                            putString("action", action)
                        }
                        EventBus.getDefault().post(AccountEvent(AccountEvent.APP_WIDGET_CLICK, bundle))
                        // Unlike the other routes, this branch reports no AndroidAppWidgetClick.
                        Router.getInstance().build("/app/activity/MainActivity")
                            .withBundle(bundle)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigate(activity)
                    }
                }
            }
        }
        // Runs after every branch, including unknown or null actions and after any navigation
        // request.
        AppWidgetUtil.checkAndWakeApp(activity)
    }
}
