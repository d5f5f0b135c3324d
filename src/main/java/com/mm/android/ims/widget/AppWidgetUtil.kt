/*
 * Keeps in-memory copies of home-screen widget data and mirrors each to PreferenceStore:
 * per-widget device and scene entries keyed by appWidgetId, and short shared device and scene
 * lists. The load methods rebuild a collection from storage, and the save, refresh, update and
 * remove methods change it and write the whole collection back, so the in-memory copy is what gets
 * persisted. Besides the data, it binds click PendingIntents, sends explicit update broadcasts to
 * providers, and preloads widget icons, broadcasting once an icon is cached. It also tries to
 * bring the app's task to the front, falling back to the app's settings page if the app stays in
 * the background.
 */
package com.mm.android.ims.widget

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.TransactionTooLargeException
import android.provider.Settings
import android.text.TextUtils
import android.widget.RemoteViews
import appcontext.AppContextHolder
import appwidget.AppWidgetTypeAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.btl.lf.bean.DataInfo
import com.lc.device.model.DeviceLite
import com.mm.android.ims.widget.entity.WidgetDeviceInfo
import com.mm.android.selronia.api.entity.SceneInfo
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import extrakeys.IntentExtraKeys
import family.FamilyInfo
import app.host.AccountManager
import app.host.UserSession
import java.util.UUID
import app.device.router.RouterKeys
import screen.ScreenUtils
import storage.JsonUtils
import storage.PreferenceStore
import app.ui.TaskUtils
import util.FileNameValidator

object AppWidgetUtil {

    /**
     * Maps the appWidgetId, as a string, to that widget's device; values are typed Any, but every
     * writer shown stores WidgetDeviceInfo, which the casts in updateSingleDeviceList and
     * removeSingleDevices rely on.
     */
    private var singleDeviceMap = HashMap<String, Any>()

    /**
     * Devices for the multi-device widget, capped at three by saveMultiDeviceList; the list object
     * is replaced on each save and load.
     */
    private var multiDeviceList = ArrayList<WidgetDeviceInfo>()

    /**
     * Scenes for the multi-scene widget, as filtered by saveMultiSceneList.
     */
    private var multiSceneList = ArrayList<SceneInfo>()

    /**
     * Maps the appWidgetId, as a string, to the scene shown by that single-scene widget.
     */
    private var singleSceneMap = HashMap<String, SceneInfo>()

    /**
     * Only the first three devices are kept, so a list of five stores indices 0 to 2; a list
     * obtained earlier from getMultiDeviceList is no longer the cached one after this call.
     */
    fun saveMultiDeviceList(context: Context, deviceList: List<WidgetDeviceInfo>) {
        multiDeviceList = ArrayList()
        if (deviceList.size > 3) {
            for (i in 0 until 3) {
                multiDeviceList.add(deviceList[i])
            }
        } else {
            multiDeviceList.addAll(deviceList)
        }
        PreferenceStore.getInstance().putList("sp_widget_device_list", multiDeviceList)
        RouterKeys.APP_WIDGET.log("multi-device widget refreshDeviceData : " + JsonUtils.toJson(multiDeviceList))
    }

    /**
     * With a current family outside free mode, only scenes of that family are kept; in free mode
     * every scene is a candidate. The size check admits an item while the list holds up to three,
     * so at most four are stored: with six matching scenes, the fifth sees size 4 and is skipped.
     */
    fun saveMultiSceneList(context: Context, sceneList: List<SceneInfo>) {
        multiSceneList = ArrayList()
        val family: FamilyInfo? = AccountManager.getInstance().getCurrentFamily()
        if (family != null || UserSession.getInstance().isFamilyFreeMode()) {
            if (family != null && !UserSession.getInstance().isFamilyFreeMode()) {
                val familyId = family.familyId
                sceneList.forEach { sceneInfo ->
                    if (sceneInfo.familyId.equals(familyId) && multiSceneList.size <= 3) {
                        multiSceneList.add(sceneInfo)
                    }
                }
            } else {
                sceneList.forEach { sceneInfo ->
                    if (multiSceneList.size <= 3) {
                        multiSceneList.add(sceneInfo)
                    }
                }
            }
        } else {
            // With no current family and free mode off, nothing is stored, but the in-memory list
            // was already reset to empty above.
            return
        }
        PreferenceStore.getInstance().putList("sp_widget_scene_list", multiSceneList)
        RouterKeys.APP_WIDGET.log("multi-scene widget refreshSceneData: " + JsonUtils.toJson(multiSceneList))
    }

    /**
     * Writes the whole in-memory map, so stored entries not loaded into it beforehand through
     * loadSingleDeviceMap are overwritten; a second call for the same appWidgetId replaces its
     * entry.
     */
    fun saveSingleDevice(context: Context, appWidgetId: Int, widgetDeviceInfo: WidgetDeviceInfo) {
        singleDeviceMap[appWidgetId.toString()] = widgetDeviceInfo
        val jsonStr = JsonUtils.toJson(singleDeviceMap)
        PreferenceStore.getInstance().putString("sp_widget_device_map_list", jsonStr)
        RouterKeys.APP_WIDGET.log("single-device widget refreshSingeDeviceData : " + JsonUtils.toJson(singleDeviceMap))
    }

    /**
     * Like saveSingleDevice, this persists the whole in-memory scene map, so loadSingleSceneMap
     * should have run first if earlier entries must survive.
     */
    fun saveSingleScene(context: Context, appWidgetId: Int, sceneInfo: SceneInfo) {
        singleSceneMap[appWidgetId.toString()] = sceneInfo
        val jsonStr = JsonUtils.toJson(singleSceneMap)
        PreferenceStore.getInstance().putString("sp_widget_scene_map_list", jsonStr)
        RouterKeys.APP_WIDGET.log("single-scene widget refreshSingeSceneData : " + JsonUtils.toJson(singleSceneMap))
    }

    /**
     * Loads the stored map, then rebuilds it from widgets whose scene id still appears in
     * sceneInfos, each getting the new SceneInfo. Widgets whose scene is absent are dropped: with
     * "5" to A and "7" to B and a list holding only a fresh A, the result is "5" to the fresh A.
     * An empty list therefore empties the stored map.
     */
    fun refreshSingleSceneList(context: Context, sceneInfos: List<SceneInfo>) {
        val sceneMap = HashMap<String, SceneInfo>()
        loadSingleSceneMap(context)
        sceneInfos.forEach { sceneInfo ->
            singleSceneMap.forEach { (appWidgetId, scene) ->
                if (scene.id == sceneInfo.id) {
                    sceneMap[appWidgetId] = sceneInfo
                }
            }
        }
        singleSceneMap.clear()
        singleSceneMap.putAll(sceneMap)
        val jsonStr = JsonUtils.toJson(singleSceneMap)
        PreferenceStore.getInstance().putString("sp_widget_scene_map_list", jsonStr)
        RouterKeys.APP_WIDGET.log("single-scene widget refreshSingeSceneDataList: " + JsonUtils.toJson(singleSceneMap))
    }

    /**
     * Explicit broadcast aimed at the provider class; a null class throws on the !! before
     * anything is sent.
     */
    fun sendWidgetUpdateBroadcast(context: Context, action: String?, appWidgetProviderClass: Class<out AppWidgetProvider>?) {
        val intent = Intent(action).apply {
            component = ComponentName(context, appWidgetProviderClass!!)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Loads the stored map, then replaces an entry only when both its deviceId and productId are
     * non-null and equal to those of an incoming device; unmatched widgets keep their old data.
     * Only values of existing keys change during the iteration, so the map's structure stays the
     * same.
     */
    fun updateSingleDeviceList(context: Context, widgetDeviceInfos: List<WidgetDeviceInfo>) {
        loadSingleDeviceMap(context)
        widgetDeviceInfos.forEach { widgetDeviceInfo ->
            singleDeviceMap.forEach { (widgetId, deviceInfo) ->
                deviceInfo as WidgetDeviceInfo
                if (deviceInfo.deviceId != null && deviceInfo.deviceId == widgetDeviceInfo.deviceId) {
                    if (deviceInfo.productId != null && deviceInfo.productId == widgetDeviceInfo.productId) {
                        singleDeviceMap[widgetId] = widgetDeviceInfo
                    }
                }
            }
        }
        val jsonStr = JsonUtils.toJson(singleDeviceMap)
        PreferenceStore.getInstance().putString("sp_widget_device_map_list", jsonStr)
        RouterKeys.APP_WIDGET.log("single-device widget updateSingeDeviceDataList: " + JsonUtils.toJson(singleDeviceMap))
    }

    /**
     * Binds viewId in remoteViews to start the given activity with the widget id under the extra
     * app_widget_id; a null context or activity throws on the !!.
     */
    fun createClickPendingIntent(context: Context?,
                                 appWidgetId: Int,
                                 action: String?,
                                 viewId: Int,
                                 remoteViews: RemoteViews,
                                 activity: Class<out Activity>?) {
        val intent = Intent(action).apply {
            RouterKeys.APP_WIDGET.log("create click pending intent appWidgetId: $appWidgetId, action: $action")
            component = ComponentName(context!!, activity!!)
            putExtra("app_widget_id", appWidgetId)
        }

        val pendingIntent: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A random request code makes each PendingIntent distinct, so widgets sharing action
            // and activity do not reuse one another's intent and extras. From Android 12 a
            // mutability flag must be given, hence FLAG_MUTABLE here and FLAG_UPDATE_CURRENT on
            // older versions.
            val requestCode: Int = UUID.randomUUID().hashCode()
            // The tracking hooks before and after receive the same request code, intent and flags
            // as the real getActivity call.
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_MUTABLE)
            pendingIntent = PendingIntent.getActivity(context!!,
                requestCode,
                intent,
                PendingIntent.FLAG_MUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent
                .FLAG_MUTABLE)
        } else {
            val requestCode: Int = UUID.randomUUID().hashCode()
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            pendingIntent = PendingIntent.getActivity(context!!,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent
                .FLAG_UPDATE_CURRENT)
        }
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent)
    }

    /**
     * Keeps only widgets whose device still appears in deviceLites, matched on non-null deviceId
     * and productId, and drops the rest; widgets for devices X and Y with a list holding only X
     * leave just X's entry, with its stored info unchanged.
     */
    fun removeSingleDevices(context: Context, deviceLites: List<DeviceLite>) {
        val deviceMap = HashMap<String, Any>()
        singleDeviceMap.clear()
        loadSingleDeviceMap(context)
        deviceLites.forEach { deviceLite ->
            singleDeviceMap.forEach { (widgetId, deviceInfo) ->
                deviceInfo as WidgetDeviceInfo
                if (deviceInfo.deviceId != null && deviceInfo.deviceId == deviceLite.deviceId) {
                    if (deviceInfo.productId != null && deviceInfo.productId == deviceLite.productId) {
                        deviceMap[widgetId] = deviceInfo
                    }
                }
            }
        }
        singleDeviceMap.clear()
        singleDeviceMap.putAll(deviceMap)
        val jsonStr = JsonUtils.toJson(singleDeviceMap)
        PreferenceStore.getInstance().putString("sp_widget_device_map_list", jsonStr)
        RouterKeys.APP_WIDGET.log("single-device widget delSingeDeviceDataList: " + JsonUtils.toJson(singleDeviceMap))
    }

    fun checkAndWakeApp(context: Context) {
        // If the app process and its task are alive but in background, bring it to front and check again later
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The app counts as alive when a process named after the package has a pid above zero and
        // a task belonging to the package is found; otherwise nothing happens.
        val isAppLive = getCurrentProcessId(context, am) > 0
        val appTaskId = TaskUtils.getActivityManager(context).let {
            getAppTaskId(context, it)
        }
        RouterKeys.APP_WIDGET.log("- isAppLive: " + isAppLive + " appTaskId:" + appTaskId)
        if (isAppLive && appTaskId != -1) {
            val isAppOnForeground = ScreenUtils.isAppOnForeground(context)
            RouterKeys.APP_WIDGET.log("- isAppOnForeground: $isAppOnForeground")
            if (!isAppOnForeground) {
                TaskUtils.moveAppToFront(context)
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; after 10 seconds openSettingsIfBackground checks the foreground
                // state again.
                Handler().postDelayed({ openSettingsIfBackground(context) }, 10000)
            }
        }
    }

    /**
     * Does nothing for a null URL or an icon already in the image cache; otherwise it downloads
     * the icon and, through configureIconLoad, broadcasts action to the provider once the file is
     * cached so the widget can redraw with it.
     */
    fun preloadWidgetIcon(context: Context, iconUrl: String?, action: String, appWidgetProviderClass:
        Class<out AppWidgetProvider>) {
        if (iconUrl != null) {
            val fileName = ImageLoader2.getCachedFile(AppContextHolder.getAppContext(), iconUrl, null)
            RouterKeys.APP_WIDGET.log("preloadImage " + iconUrl + " file exists: " + fileName?.exists())
            if (fileName == null) {
                loadImage(context, iconUrl, imageConfig(context) {
                    configureIconLoad(iconUrl, context, action, appWidgetProviderClass, this)
                })
            }
        }
    }

    /**
     * Attaches the success and failure callbacks to the config built for loadImage; the error code
     * is narrowed with toInt before logging.
     */
    private fun configureIconLoad(iconUrl: String,
                                  context: Context,
                                  action: String,
                                  appWidgetProviderClass: Class<out AppWidgetProvider>,
                                  imageConfig: ImageConfig) {
        imageConfig.onLoadSuccess { resource, model ->
            onIconLoadSuccess(iconUrl, context, action, appWidgetProviderClass, resource, model)
        }
        imageConfig.onLoadFail { view, errorStyle, errorCode ->
            onIconLoadFail(iconUrl, view, errorStyle, errorCode.toInt())
        }
    }

    /**
     * Failures are only logged; no retry or broadcast follows.
     */
    private fun onIconLoadFail(iconUrl: String,
                               view: Any?,
                               errorStyle: Throwable?,
                               errorCode: Int) {
        RouterKeys.APP_WIDGET.log("Icon onLoadFail : " + iconUrl + " , errorCode: " + errorCode)
    }

    /**
     * Checks the cache again rather than using resource, and broadcasts only when the file is now
     * found there.
     */
    private fun onIconLoadSuccess(iconUrl: String,
                                  context: Context,
                                  action: String,
                                  appWidgetProviderClass: Class<out AppWidgetProvider>,
                                  resource: Any?,
                                  model: Any?) {
        try {
            val file = ImageLoader2.getCachedFile(AppContextHolder.getAppContext(), iconUrl, null)
            RouterKeys.APP_WIDGET.log("preloadImage $iconUrl file exists: ${file?.exists()}")
            if (file != null) {
                sendWidgetUpdateBroadcast(context, action, appWidgetProviderClass)
            }
            RouterKeys.APP_WIDGET.log("Icon onLoadSuccess : $iconUrl")
        } catch(e: TransactionTooLargeException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the pid of the running process whose name equals the package name, or -1 for null
     * arguments, an empty package name, a null process list or no match; a process named with a
     * suffix, such as package:remote, does not match.
     */
    private fun getCurrentProcessId(context: Context?, am: ActivityManager?): Int {
        if (context == null || am == null) {
            return -1
        }
        val packageName = context.applicationContext.packageName
        if (TextUtils.isEmpty(packageName)) {
            return -1
        }

        val apps = am.runningAppProcesses
        return if (apps == null) {
            -1
        } else {
            apps.firstOrNull { TextUtils.equals(it?.processName, packageName) }?.pid ?: -1
        }
    }

    /**
     * Runs 10 seconds after moveAppToFront; if the app is still in the background, it opens this
     * app's details page in system settings and stores false under KEY_BACKGROUND_POPUP_CHECK.
     */
    private fun openSettingsIfBackground(context: Context) {
        val isAppOnForeground = ScreenUtils.isAppOnForeground(context)
        RouterKeys.APP_WIDGET.log("- isAppOnForeground 1: $isAppOnForeground")
        if (!isAppOnForeground) {
            Intent().apply { action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(this) }
            RouterKeys.APP_WIDGET.log("after move to front, deferred foreground check; if still background open app settings for background popup permission, isAppOnForeground=$isAppOnForeground")
            PreferenceStore.getInstance().putBoolean(IntentExtraKeys.KEY_BACKGROUND_POPUP_CHECK, false)
        }
    }

    /**
     * Rebuilds singleDeviceMap from the JSON written by the save and update methods; an empty
     * stored string clears it.
     */
    fun loadSingleDeviceMap(context: Context) {
        val singleDeviceListstr =
                PreferenceStore.getInstance().getString("sp_widget_device_map_list")
        if(FileNameValidator.isEmpty(singleDeviceListstr)) {
            singleDeviceMap.clear()
            return
        }
        // The adapter is registered for the same map type that the read token describes, so it
        // takes part in parsing the stored map.
        val gson = GsonBuilder().registerTypeAdapter(DeviceMapAdapterType().type,
                AppWidgetTypeAdapter()).create()
        // If fromJson throws, the catch runs before the clear, leaving the previous in-memory map;
        // a null value throws on !! partway through, leaving only the entries read so far.
        try {
            val tempMap:Map<String, Any>? = gson.fromJson(singleDeviceListstr, DeviceMapReadType().type)
            singleDeviceMap.clear()
            if (tempMap != null)

                // Each value comes back as a generic parsed object, so it is written to JSON again
                // and parsed as WidgetDeviceInfo; values that parse to null are skipped.
                for (key in tempMap.keys) {
                    val value = tempMap[key]
                    val jsonStr = JsonUtils.toJson(value!!)
                    val widgetDeviceInfo = JsonUtils.fromJson(jsonStr,
                            WidgetDeviceInfo::class.java)
                    if (widgetDeviceInfo != null) {
                        singleDeviceMap[key] = widgetDeviceInfo
                    }
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        RouterKeys.APP_WIDGET.log("single-device widget getSPDeviceSingeList: $singleDeviceListstr")
        RouterKeys.APP_WIDGET.log("single-device widget getSPDeviceSingeList: " + JsonUtils.toJson(singleDeviceMap))
    }

    /**
     * A stored list that is missing or not an ArrayList yields an empty list.
     */
    fun loadMultiDeviceList(context: Context) {
        multiDeviceList = PreferenceStore.getInstance().getList(
                "sp_widget_device_list",
                WidgetDeviceInfo::class.java
        ) as? ArrayList<WidgetDeviceInfo> ?: ArrayList()
        RouterKeys.APP_WIDGET.log("multi-device widget getSPDeviceList : " + JsonUtils.toJson(multiDeviceList))
    }

    /**
     * Same rebuild as loadSingleDeviceMap, but for single-scene widgets.
     */
    fun loadSingleSceneMap(context: Context) {
        val singleSceneListstr = PreferenceStore.getInstance().getString("sp_widget_scene_map_list")
        if(FileNameValidator.isEmpty(singleSceneListstr)) {
            singleSceneMap.clear()
            return
        }
        val gson = GsonBuilder().registerTypeAdapter(SceneMapAdapterType().type,
                AppWidgetTypeAdapter()).create()
        try {
            val tempMap:Map<String, Any>? = gson.fromJson(singleSceneListstr, SceneMapReadType().type)
            singleSceneMap.clear()
            if (tempMap != null)

                for (key in tempMap.keys) {
                    val value = tempMap[key]
                    val jsonStr = JsonUtils.toJson(value!!)
                    val sceneInfo = JsonUtils.fromJson(jsonStr,
                            SceneInfo::class.java)
                    if (sceneInfo!= null) {
                        singleSceneMap[key] = sceneInfo
                    }
                }

        } catch (e: Exception) {
            // Removing the stored key on a parse failure means the next load finds nothing and
            // clears the map.
            PreferenceStore.remove("sp_widget_scene_map_list")
            e.printStackTrace()
        }
        RouterKeys.APP_WIDGET.log("single-scene widget getSPSceneSingleList: $singleSceneListstr")
        RouterKeys.APP_WIDGET.log("single-scene widget getSPSceneSingleList: " + JsonUtils.toJson(singleSceneMap))
    }

    fun loadMultiSceneList(context: Context) {
        multiSceneList = PreferenceStore.getInstance().getList(
                "sp_widget_scene_list",
                SceneInfo::class.java
        ) as? java.util.ArrayList<SceneInfo> ?: ArrayList()
        RouterKeys.APP_WIDGET.log("multi-scene widget : " + JsonUtils.toJson(multiSceneList))
    }

    /**
     * Returns the id of the first task belonging to the package, or -1. From Android 10 it scans
     * appTasks and matches the base activity; earlier versions scan getRunningTasks and match the
     * top activity.
     */
    fun getAppTaskId(context: Context?, am: ActivityManager?): Int {
        var appTaskId = -1
        if (context == null || am == null) {
            return appTaskId
        }
        val appName = context.applicationContext.packageName
        val version = Build.VERSION.SDK_INT
        RouterKeys.APP_WIDGET.log("UIUtils - getAppTaskId - appName: $appName SDK_INT: $version")
        if (TextUtils.isEmpty(appName)) {
            return appTaskId
        }
        if (version >= Build.VERSION_CODES.Q) {
            val tasks = am.appTasks ?: return appTaskId
            for (appTask in tasks) {
                val info = appTask?.taskInfo
                if (info?.baseActivity != null && TextUtils.equals(info.baseActivity?.packageName,
                                appName)) {
                    appTaskId = info.taskId
                    break
                }
            }
        } else {
            val tasks = am.getRunningTasks(Int.MAX_VALUE) ?: return appTaskId
            for (info in tasks) {
                if (info.topActivity != null && TextUtils.equals(info.topActivity?.packageName,
                                appName)) {
                    appTaskId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        info.taskId
                    } else {
                        info.id
                    }
                    break
                }
            }
        }
        RouterKeys.APP_WIDGET.log("UIUtils - getAppTaskId - taskId: $appTaskId")
        return appTaskId
    }

    /**
     * Returns the live map, not a copy: load methods clear and refill it in place, and edits made
     * through it are persisted by the next saveSingleDevice.
     */
    fun getSingleDeviceMap(): HashMap<String, Any> {
        return singleDeviceMap
    }

    /**
     * The list object is replaced on each save and load, so a reference kept from an earlier call
     * goes stale.
     */
    fun getMultiDeviceList(): ArrayList<WidgetDeviceInfo> {
        return multiDeviceList
    }

    fun getSingleSceneMap(): HashMap<String, SceneInfo> {
        return singleSceneMap
    }

    fun getMultiSceneList(): ArrayList<SceneInfo> {
        return multiSceneList
    }

    class WidgetData : DataInfo() {
        var outputData: HashMap<Int, SceneInfo>? = null
    }

    /**
     * Subclassing TypeToken captures the generic Map<String, Any> type for Gson; the adapter and
     * read tokens of each pair describe the same type.
     */
    class DeviceMapAdapterType : TypeToken<Map<String, Any>>()
    class DeviceMapReadType : TypeToken<Map<String, Any>>()
    class SceneMapAdapterType : TypeToken<Map<String, Any>>()
    class SceneMapReadType : TypeToken<Map<String, Any>>()
}
