/*
 * Turns widget API calls into broadcasts that AppWidgetUtil sends to the device and scene
 * home-screen widget providers. Device calls go to the device providers, scene calls go to the
 * scene providers, and the login refresh goes to all four. When the context is null,
 * isWidgetSupported returns false and every other method returns without doing anything. A null or
 * empty action falls back to the standard widget update action. The scene list is parsed from JSON
 * and stored before the refresh broadcasts go out.
 */
package com.mm.android.ims.provider

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.widget2.WidgetApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mm.android.ims.widget.AppWidgetUtil
import com.mm.android.ims.widget.device.DeviceGridWidgetProvider
import com.mm.android.ims.widget.device.DeviceSingleWidgetProvider
import com.mm.android.ims.widget.scene.SceneGridWidgetProvider
import com.mm.android.ims.widget.scene.SceneSingleWidgetProvider
import com.mm.android.selronia.api.entity.SceneInfo

class WidgetUpdater : WidgetApi {

    /**
     * Does nothing, because the class holds no fields and every method works from the context it
     * is passed.
     */
    override fun init(context: Context) {
    }

    /**
     * Sends to both device providers; for example, a null action becomes ACTION_APPWIDGET_UPDATE
     * for both the grid and the single provider.
     */
    override fun notifyWidgetAction(context: Context?, action: String?) {
        context ?: return
        if (action.isNullOrEmpty()) {
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, DeviceGridWidgetProvider::class.java)
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, DeviceSingleWidgetProvider::class.java)
        } else {
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, action, DeviceGridWidgetProvider::class.java)
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, action, DeviceSingleWidgetProvider::class.java)
        }
    }

    /**
     * Same fallback as notifyWidgetAction, but only the single device provider is targeted.
     */
    override fun sendWidgetBroadcast(context: Context?, action: String?) {
        context ?: return
        if (action.isNullOrEmpty()) {
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, DeviceSingleWidgetProvider::class.java)
        } else {
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, action, DeviceSingleWidgetProvider::class.java)
        }
    }

    // True when at least one scene widget is placed on the home screen.
    override fun isWidgetSupported(context: Context?): Boolean {
        if (context != null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The returned id arrays are typed as nullable, so a null result counts as no widgets
            // placed.
            val singleIds: IntArray? = appWidgetManager.getAppWidgetIds(ComponentName(context, SceneSingleWidgetProvider::class.java))
            val gridIds: IntArray? = appWidgetManager.getAppWidgetIds(ComponentName(context, SceneGridWidgetProvider::class.java))

            return !singleIds.isNullOrEmpty() || !gridIds.isNullOrEmpty()
        }
        return false
    }

    override fun updateSceneList(context: Context?, sceneInfoListJson: String) {
        context ?: return
        // The TypeToken subclass gives Gson the element type. Gson returns null for empty or
        // "null" input, and that becomes an empty list, so storing and refreshing still run.
        // Malformed JSON throws out of this method.
        val sceneInfos: List<SceneInfo> = Gson().fromJson<List<SceneInfo>>(sceneInfoListJson, SceneInfoListType().getType()) ?: ArrayList()
        AppWidgetUtil.saveMultiSceneList(context, sceneInfos)
        AppWidgetUtil.refreshSingleSceneList(context, sceneInfos)
        // Both scene providers get the same custom refresh action, sent only after both stores.
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.sceneListRefreshUi", SceneGridWidgetProvider::class.java)
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.sceneListRefreshUi", SceneSingleWidgetProvider::class.java)
    }

    override fun refreshWidget(context: Context?) {
        context ?: return
        // The same login-state action is sent to all four providers, whatever their kind.
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.loginState", DeviceGridWidgetProvider::class.java)
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.loginState", DeviceSingleWidgetProvider::class.java)
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.loginState", SceneGridWidgetProvider::class.java)
        AppWidgetUtil.sendWidgetUpdateBroadcast(context, "com.mm.android.lc.loginState", SceneSingleWidgetProvider::class.java)
    }

    override fun performWidgetAction(context: Context?, action: String?) {
        context ?: return
        if (action.isNullOrEmpty()) {
            // Only the single scene provider is targeted here.
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, SceneSingleWidgetProvider::class.java)
        } else {
            AppWidgetUtil.sendWidgetUpdateBroadcast(context, action, SceneSingleWidgetProvider::class.java)
        }
    }

    /**
     * The subclass keeps List<SceneInfo> available at runtime, so Gson builds SceneInfo elements
     * instead of generic maps.
     */
    class SceneInfoListType : TypeToken<List<SceneInfo>>()
}
