/*
 * Drives a home-screen grid widget of scenes. onUpdate, option changes and the custom broadcasts
 * all end in updateWidget, which builds a RemoteViews from the login state and the scene list
 * cached in AppWidgetUtil, and points the grid at SceneGridWidgetService. Tapping a cell sends a
 * broadcast back to this provider with the item's index and scene id. onSceneItemClick then marks
 * that item as running (executeStatus 1) and either runs the scene or flips its on/off status. The
 * outcome sets 2 or 3 and redraws every widget; after three seconds the item is reset to 0 and
 * redrawn, so each cell shows a short result before returning to normal.
 */
package com.mm.android.ims.widget.scene

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.device.router.RouterKeys
import app.host.AccountManager
import app.host.UserSession
import app.http.MessageFailureInterceptor
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.mm.android.ims.R
import com.mm.android.ims.widget.AppWidgetUtil
import com.mm.android.ims.widget.WidgetDispatcherActivity
import com.mm.android.selronia.api.entity.SceneInfo
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import event.SceneRefreshEvent
import execution.SceneExecutionListener
import org.greenrobot.eventbus.EventBus
import push.PushManager
import scene.AppConfig
import toast.ToastUtils

/**
 * 推荐场景宫格实现
 */
class SceneGridWidgetProvider : AppWidgetProvider() {

    /**
     * When logged in, reloads the scene list for the current home, and the redraw sits in the
     * callback's onAfterCall instead of running as soon as the request is issued. When logged out,
     * the widgets redraw at once from whatever list is stored.
     */
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        RouterKeys.logger.log("SceneGridWidget onUpdate appWidgetIds: $appWidgetIds")

        if (UserSession.getInstance().isLogin()) {
            // With no current home, an empty family id is passed to loadSceneList.
            AppConfig.getInstance().loadSceneList(
                AccountManager.getInstance().getCurrentHome()?.familyId ?: "",
                object : MessageFailureInterceptor<List<SceneInfo>>() {
                    override fun onAfterCall() {
                        super.onAfterCall()
                        appWidgetIds!!.forEach { widgetId ->
                            updateWidget(context!!, widgetId)
                        }
                    }

                    override fun onFailure(response: HttpResponse<*>): Boolean {
                        // A failed load stores an empty list, so a logged-in widget shows the
                        // no-scene panel instead of old scenes.
                        AppWidgetUtil.saveMultiSceneList(context!!, arrayListOf())
                        return true
                    }

                    override fun onSuccess(response: HttpResponse<List<SceneInfo>>) {
                        super.onSuccess(response)
                        // A null payload is stored as an empty list.
                        val sceneList =
                            (response.data() as List<SceneInfo>?) ?: arrayListOf()
                        AppWidgetUtil.saveMultiSceneList(context!!, sceneList)
                    }
                })
        } else {
            appWidgetIds!!.forEach { widgetId ->
                updateWidget(context!!, widgetId)
            }
        }
    }

    /**
     * The superclass call runs first so the standard widget broadcasts are still handled. Only
     * after that does a null context or intent stop the custom actions below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null || intent == null) {
            return
        }
        RouterKeys.logger.log("SceneGridWidget onReceive action: " + intent.action)
        when (intent.action) {
            "com.mm.android.lc.sceneListRefresh" -> {
                // Unlike onUpdate, a failed refresh here leaves the stored list and the widgets
                // untouched. Only success stores the list and redraws, through applySceneList.
                AppConfig.getInstance().loadSceneList(
                    AccountManager.getInstance().getCurrentHome()?.familyId ?: "",
                    object : MessageFailureInterceptor<List<SceneInfo>>() {
                        override fun onSuccess(response: HttpResponse<List<SceneInfo>>) {
                            super.onSuccess(response)
                            val sceneList =
                                response.data() as List<SceneInfo>?
                            applySceneList(context, sceneList ?: arrayListOf())
                        }

                        override fun onFailure(response: HttpResponse<*>): Boolean {
                            return true
                        }
                    })
            }
            "com.mm.android.lc.sceneListRefreshUi" -> {
                // Redraws from the stored list without any network request.
                updateAllWidgets(context)
            }
            "com.mm.android.lc.loginState" -> {
                // A login change rebuilds every widget of this provider so bindViews can switch
                // between the login panel and the scene grid.
                val mAppWidgetManager = AppWidgetManager.getInstance(context)
                val mComponentName =
                    ComponentName(context, SceneGridWidgetProvider::class.java)
                val mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(mComponentName)
                mAppWidgetIds.forEachIndexed { _, widgetId ->
                    updateWidget(context, widgetId)
                }
            }
            "com.mm.android.lc.sceneItemClick" -> {
                val widgetId = intent.getIntExtra(INTENT_WIDGET_ID, 0)
                // The extras come from the fill-in intent each cell sets in
                // SceneGridWidgetService, merged into the template built in bindViews. Missing
                // extras fall back to scene id -1 and index 0.
                onSceneItemClick(
                    context,
                    intent.getStringExtra(INTENT_SCENE_HOME_TYPE),
                    intent.getLongExtra("sceneId", -1),
                    intent.getIntExtra("itemClickIndex", 0)
                )
            }
        }
    }

    private fun onSceneItemClick(context: Context, homeType: String?, sceneId: Long, index: Int) {
        // 点击了item,执行场景,如果场景列表为空,刷新场景列表
        if (AppWidgetUtil.getMultiSceneList().size == 0) {
            // An empty cache is reloaded first. updateExecuteStatus only marks the item if the
            // list already holds that scene at that index.
            AppWidgetUtil.loadMultiSceneList(context)
        }
        updateExecuteStatus(context, 1, sceneId, index)
        if (TextUtils.equals(homeType, "subscription")) {
            // A "subscription" home type flips status after one second, on a Handler bound to the
            // current thread's Looper. Every other type runs the scene at once.
            Handler().postDelayed({ toggleScene(context, index) }, 1000)
        } else {
            executeScene(context, sceneId, index)
        }
    }

    /**
     * Rebuilds each widget of this provider, then tells every grid adapter its data changed. That
     * makes the SceneGridWidgetService factory render each cell again from the current
     * executeStatus values. Both getAppWidgetIds calls use equal ComponentNames, so they return
     * the same ids.
     */
    private fun updateAllWidgets(context: Context) {
        val mComponentName = ComponentName(context, SceneGridWidgetProvider::class.java)
        val mAppWidgetManager = AppWidgetManager.getInstance(context)
        val mAppWidgetIds =
            mAppWidgetManager.getAppWidgetIds(ComponentName(context, SceneGridWidgetProvider::class.java))
        mAppWidgetIds.forEachIndexed { _, widgetId ->
            updateWidget(context, widgetId)
        }
        mAppWidgetManager.notifyAppWidgetViewDataChanged(
            mAppWidgetManager.getAppWidgetIds(mComponentName),
            R.id.gridview_scene
        )
    }

    /**
     * Stores first and redraws second, because the grid factory reads the list from AppWidgetUtil
     * rather than from an argument.
     */
    private fun applySceneList(context: Context, sceneList: List<SceneInfo>) {
        AppWidgetUtil.saveMultiSceneList(context, sceneList)
        updateAllWidgets(context)
    }

    /**
     * Builds a fresh RemoteViews for one widget. bindViews sets the panel visibility and the grid
     * adapter. Then four click targets each get an intent to WidgetDispatcherActivity: three open
     * the scene tab and the no-login panel opens login. The finished view replaces the widget's
     * current one.
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        val mAppWidgetManager = AppWidgetManager.getInstance(context)
        val mNetLogoutRemoteViews =
            RemoteViews(context.packageName, R.layout.widget_grid_scene_layout)
        bindViews(
            context,
            appWidgetId,
            mNetLogoutRemoteViews,
            UserSession.getInstance().isLogin()
        )
        AppWidgetUtil.createClickPendingIntent(
            context,
            0,
            "com.mm.android.lc.gotoSceneTab",
            R.id.ll_no_scene,
            mNetLogoutRemoteViews,
            WidgetDispatcherActivity::class.java
        )

        AppWidgetUtil.createClickPendingIntent(
            context,
            0,
            "com.mm.android.lc.gotoSceneTab",
            R.id.ll_scene,
            mNetLogoutRemoteViews,
            WidgetDispatcherActivity::class.java
        )

        AppWidgetUtil.createClickPendingIntent(
            context,
            0,
            "com.mm.android.lc.gotoSceneTab",
            R.id.ll_title,
            mNetLogoutRemoteViews,
            WidgetDispatcherActivity::class.java
        )

        AppWidgetUtil.createClickPendingIntent(
            context,
            0,
            "com.mm.android.lc.gotoLogin",
            R.id.ll_no_login,
            mNetLogoutRemoteViews,
            WidgetDispatcherActivity::class.java
        )

        mAppWidgetManager?.updateAppWidget(appWidgetId, mNetLogoutRemoteViews)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        RouterKeys.logger.log("SceneGridWidget onAppWidgetOptionsChanged")
        // On resize, an empty cache is reloaded before this one widget is redrawn. A null context
        // skips both steps.
        if (AppWidgetUtil.getMultiSceneList().size == 0 && context != null) {
            AppWidgetUtil.loadMultiSceneList(context)
        }
        context?.let {
            updateWidget(it, appWidgetId)
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        RouterKeys.logger.log("SceneGridWidget onDeleted")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        RouterKeys.logger.log("SceneGridWidget onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        RouterKeys.logger.log("SceneGridWidget onEnabled")
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        RouterKeys.logger.log("SceneGridWidget onRestored")
    }

    /**
     * Runs the scene in the current home and maps the outcome onto the item's status: success
     * gives 2, while failure and an empty action list both give 3. start() does nothing because
     * onSceneItemClick already set 1.
     */
    private fun executeScene(context: Context, sceneId: Long, index: Int) {
        val familyId = AccountManager.getInstance().getCurrentHome()?.familyId ?: ""
        AppConfig.getInstance().executeScene(
            familyId,
            sceneId,
            "scene",
            true,
            object : SceneExecutionListener {
                override fun onSuccess() {
                    RouterKeys.logger.log("SceneGridWidget ExecuteScene: $sceneId success")
                    updateExecuteStatus(context, 2, sceneId, index)
                }

                override fun onFailure() {
                    RouterKeys.logger.log("SceneGridWidget ExecuteScene: $sceneId failed ")
                    updateExecuteStatus(context, 3, sceneId, index)
                }

                override fun onActionEmpty() {
                    RouterKeys.logger.log("SceneGridWidget ExecuteScene: $sceneId failed: actionEmpty!!!")
                    updateExecuteStatus(context, 3, sceneId, index)
                }

                override fun start() {
                }
            })
    }

    /**
     * Writes the status only if the item at index still has this scene id, so a list that was
     * reloaded or reordered is not marked on the wrong cell. For example, index 2 in a two-item
     * list does nothing, not even a redraw. Final states 2 and 3 are cleared to 0 after 3000 ms.
     * The id is checked again then, since the list may have changed, and the redraw runs even if
     * that check fails.
     */
    private fun updateExecuteStatus(context: Context, executeStatus: Int, sceneId: Long, index: Int) {
        if (AppWidgetUtil.getMultiSceneList().size > index && sceneId == AppWidgetUtil.getMultiSceneList()[index].id) {
            AppWidgetUtil.getMultiSceneList()[index].executeStatus = executeStatus

            updateAllWidgets(context)

            if (executeStatus == 2 || executeStatus == 3) {
                Handler().postDelayed({
                    RouterKeys.logger.log("${this.javaClass.simpleName} ExecuteScene Result: $executeStatus")
                    val currentList = AppWidgetUtil.getMultiSceneList()
                    if (currentList.size > index && sceneId == currentList[index].id) {
                        currentList[index].executeStatus = 0
                    }
                    updateAllWidgets(context)
                }, 3000)
            }
        }
    }

    /**
     * Flips the item's status with abs(status - 1), so 1 gives 0 and 0 gives 1, and sends the new
     * value for the current home. On success, status, picture and executeStatus 2 are written
     * locally and a SceneRefreshEvent is posted. On either path, after 3000 ms the item returns to
     * 0, the single-scene widget is told to refresh its UI, and this grid redraws.
     */
    private fun toggleScene(context: Context, index: Int) {
        // familyId is empty when there is no current home.
        val familyId = if (AccountManager.getInstance().getCurrentHome() == null) "" else AccountManager.getInstance().getCurrentHome()?.familyId!!
        val status = Math.abs(AppWidgetUtil.getMultiSceneList()[index].status - 1)
        PushManager.getInstance().switchSceneStatus(familyId, status, object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {

                EventBus.getDefault().post(SceneRefreshEvent(""))
                AppWidgetUtil.getMultiSceneList()[index].status = status
                // The picture follows the new status.
                AppWidgetUtil.getMultiSceneList()[index].picture = if (status == 0 ) "home_control_icon_guanbiwurao" else "home_control_icon_kaiqiwurao"
                AppWidgetUtil.getMultiSceneList()[index].executeStatus = 2
                updateAllWidgets(context)
                Handler().postDelayed({
                    // getOrNull tolerates a list that shrank during the delay, where direct
                    // indexing would throw.
                    AppWidgetUtil.getMultiSceneList().getOrNull(index)?.executeStatus = 0
                    AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.sceneListRefreshUi", SceneSingleWidgetProvider::class.java)
                    updateAllWidgets(context)
                }, 3000)

            }
            override fun onFail(errorCode: String, errorMessage: String) {
                // This path leaves executeStatus at 1, so the cell keeps its progress bar until
                // the delayed reset.
                ToastUtils.show(errorMessage)
                updateAllWidgets(context)
                Handler().postDelayed({
                    AppWidgetUtil.getMultiSceneList().getOrNull(index)?.executeStatus = 0
                    AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.sceneListRefreshUi", SceneSingleWidgetProvider::class.java)
                    updateAllWidgets(context)
                }, 3000)
            }
        }, 0)
    }

    /**
     * Exactly one panel shows. Logged in with scenes gives the title and grid; logged in with none
     * gives the no-scene panel; logged out gives the login panel. The title falls back to the app
     * name when there is no current home, or when a non-local login has an empty home name.
     */
    private fun bindViews(context: Context?, appWidgetId: Int, remoteViews: RemoteViews, isLogin: Boolean) {
        val isManual = isLogin && !UserSession.getInstance().isLocalLogin()
        val currentHome = AccountManager.getInstance().getCurrentHome()
        var homeName =
            if (currentHome == null) context?.resources?.getString(R.string.application_name)
            else AccountManager.getInstance().getCurrentHome()?.name
        remoteViews.setViewVisibility(
            R.id.ll_title,
            if (isLogin && AppWidgetUtil.getMultiSceneList().isNotEmpty()) View.VISIBLE else View.GONE
        )
        remoteViews.setTextViewText(R.id.ll_title_home, if (isManual && TextUtils.isEmpty(homeName))  context?.resources?.getString(R.string.application_name) else homeName)
        remoteViews.setViewVisibility(
            R.id.gridview_scene,
            if (isLogin && AppWidgetUtil.getMultiSceneList().isNotEmpty()) View.VISIBLE else View.GONE
        )
        remoteViews.setViewVisibility(
            R.id.ll_no_scene,
            if (isLogin && AppWidgetUtil.getMultiSceneList().isEmpty()) View.VISIBLE else View.GONE
        )
        remoteViews.setViewVisibility(
            R.id.ll_no_login,
            if (!isLogin) View.VISIBLE else View.GONE
        )
        val intent = Intent(context, SceneGridWidgetService::class.java)

        // Putting the intent's URI form into its data makes comparisons cover its full contents,
        // since Intent.filterEquals ignores extras.
        intent.data = (Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))

        if (isLogin) {
            // ll_no_device is shown in place of the grid when the adapter reports no items.
            remoteViews.setEmptyView(R.id.gridview_scene, R.id.ll_no_device)
        }

        remoteViews.setRemoteAdapter(R.id.gridview_scene, intent)
        // Notifies only this widget's grid. updateAllWidgets notifies all of them again after
        // every widget is rebuilt.
        AppWidgetManager.getInstance(context)
            .notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview_scene)
        //开启一个广播intent，用于执行推荐场景;
        val toggleIntent = Intent(context, SceneGridWidgetProvider::class.java)


        toggleIntent.action = "com.mm.android.lc.sceneItemClick"
        toggleIntent.putExtra(INTENT_WIDGET_ID, appWidgetId)
        // The widget id extra ends up in the data URI too, so each widget gets its own
        // PendingIntent even though every request code is 0.
        toggleIntent.data = Uri.parse(toggleIntent.toUri(Intent.URI_INTENT_SCHEME))
        // From Android 12 a PendingIntent must declare mutability. This one is mutable because
        // each cell's fill-in extras must be merged into it. On older versions FLAG_UPDATE_CURRENT
        // replaces the extras of a matching existing PendingIntent.
        val intentPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The hook calls get the same context, request code, intent and flags as getBroadcast.
            // The PendingIntent that is returned is the one from getBroadcast.
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, toggleIntent, PendingIntent.FLAG_MUTABLE)
            val broadcast = PendingIntent.getBroadcast(
                context,
                0,
                toggleIntent,
                PendingIntent.FLAG_MUTABLE
            )
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, context, 0, toggleIntent, PendingIntent.FLAG_MUTABLE)
            broadcast
        } else {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val broadcast = PendingIntent.getBroadcast(
                context,
                0,
                toggleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, context, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            broadcast
        }
        // Grid cells cannot hold their own PendingIntents, so this template receives each cell's
        // fill-in intent when that cell is tapped.
        remoteViews.setPendingIntentTemplate(R.id.gridview_scene, intentPendingIntent)
    }
    companion object {

        /**
         * Extra keys read in onReceive. "sceneHomeType" must match the key SceneGridWidgetService
         * writes into each cell's fill-in intent.
         */
        private const val INTENT_WIDGET_ID = "appWidgetId"
        private const val INTENT_SCENE_HOME_TYPE = "sceneHomeType"
    }
}
