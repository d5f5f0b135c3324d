package com.mm.android.ims.widget.scene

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
 * The one-scene widget: the name of the scene picked for this widget (AppWidgetUtil's map by
 * widget id), or a hint to pick one, or the login hint. A tap opens the scene tab, the scene
 * selection, or the login page. Any broadcast the app sends it draws it again.
 */
class SceneSingleWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppWidgetUtil.loadSingleSceneMap(context)
        appWidgetIds.forEach { updateWidget(context, appWidgetManager, it) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val manager = AppWidgetManager.getInstance(context)
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, SceneSingleWidgetProvider::class.java)))
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_simple_layout)
        val isLogin = UserSession.getInstance().isLogin()
        val scene = AppWidgetUtil.getSingleSceneMap()[appWidgetId.toString()]
        views.setTextViewText(R.id.tv_widget_content, when {
            !isLogin -> context.getString(R.string.widget_login_first)
            scene == null -> context.getString(R.string.widget_select_scene)
            else -> scene.name
        })
        val action = when {
            !isLogin -> "com.mm.android.lc.gotoLogin"
            scene == null -> "com.mm.android.lc.gotoSceneSelect"
            else -> "com.mm.android.lc.gotoSceneTab"
        }
        AppWidgetUtil.createClickPendingIntent(context, appWidgetId, action, R.id.ll_widget, views, WidgetDispatcherActivity::class.java)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
