package com.mm.android.ims.widget.device

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.host.UserSession
import com.mm.android.ims.R
import com.mm.android.ims.widget.AppWidgetUtil
import com.mm.android.ims.widget.WidgetDispatcherActivity
import com.mm.android.ims.widget.entity.WidgetDeviceInfo

/**
 * The one-device widget: the name of the device picked for this widget (AppWidgetUtil's map by
 * widget id), or a hint to pick one, or the login hint. A tap opens the device, the device
 * selection, or the login page. Any broadcast the app sends it draws it again.
 */
class DeviceSingleWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppWidgetUtil.loadSingleDeviceMap(context)
        appWidgetIds.forEach { updateWidget(context, appWidgetManager, it) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val manager = AppWidgetManager.getInstance(context)
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, DeviceSingleWidgetProvider::class.java)))
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_simple_layout)
        val isLogin = UserSession.getInstance().isLogin()
        val device = AppWidgetUtil.getSingleDeviceMap()[appWidgetId.toString()] as WidgetDeviceInfo?
        views.setTextViewText(R.id.tv_widget_content, when {
            !isLogin -> context.getString(R.string.widget_login_first)
            device == null -> context.getString(R.string.widget_select_device)
            else -> device.name
        })
        val action = when {
            !isLogin -> "com.mm.android.lc.gotoLogin"
            device == null -> "com.mm.android.lc.gotoDeviceSelect"
            else -> "com.mm.android.lc.deviceItemClick"
        }
        AppWidgetUtil.createClickPendingIntent(context, appWidgetId, action, R.id.ll_widget, views, WidgetDispatcherActivity::class.java)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
