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

/**
 * The several-device widget: the names of the devices kept for it (AppWidgetUtil's list), or the
 * login hint when no one is logged in. A tap opens the device selection, or the login page. Any
 * broadcast the app sends it (login state, device refresh) draws it again.
 */
class DeviceGridWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppWidgetUtil.loadMultiDeviceList(context)
        appWidgetIds.forEach { updateWidget(context, appWidgetManager, it) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val manager = AppWidgetManager.getInstance(context)
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, DeviceGridWidgetProvider::class.java)))
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_simple_layout)
        val isLogin = UserSession.getInstance().isLogin()
        val names = AppWidgetUtil.getMultiDeviceList().mapNotNull { it.name }
        views.setTextViewText(R.id.tv_widget_content, when {
            !isLogin -> context.getString(R.string.widget_login_first)
            names.isEmpty() -> context.getString(R.string.widget_select_device)
            else -> names.joinToString("\n")
        })
        AppWidgetUtil.createClickPendingIntent(context, appWidgetId,
            if (isLogin) "com.mm.android.lc.gotoDeviceSelect" else "com.mm.android.lc.gotoLogin",
            R.id.ll_widget, views, WidgetDispatcherActivity::class.java)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
