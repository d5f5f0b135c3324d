/*
 * Runs the app's startup work in phases chosen by the period argument. Phase 0 builds the image
 * loader, queues thing-model loading through MainThreadRunner, registers init callbacks, creates
 * storage folders, registers metrics and installs the URL check. Phase 3 does the after-login
 * work: message sync, SDK setup with the session's user info, core services, a storage check that
 * repeats until it succeeds, and a login counter. Any other period, which is 2 in initPeriod, sets
 * up the app context and toasts, then applies the cached language fix followed by the one fetched
 * from the server. State shared between phases and launches lives in PreferenceStore.
 */
package app.init4

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import appcontext.AppContextHolder
import common.MainThreadRunner
import appversion.AppVersionApi
import com.google.gson.Gson
import com.lc.device.cache.BasicDeviceInfoCache
import app.init4.AppBaseInit
import com.lc.lib.iot.Logs
import com.lc.lib.iot.manager.ThingLoadTracker
import com.lc.lib.iot.manager.ThingModelManager
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.ims.entity.AppVersionInfo
import com.mm.android.ims.entity.LanguageFixBean
import com.mm.android.ims.entity.LanguageFixContentBean
import com.mm.android.ims.report.ThingLoadReporter
import com.mm.android.ims.share.ShareImageDownloader
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import Fk.LocalConfig
import coreservice.CoreServices
import coreservice.CoreSyncScheduler
import encrypt.SpEncryptKeys
import appsupport.AppPaths
import app.http.MessageFailureInterceptor
import language.LanguageCache
import app.device.router.RouterKeys
import app.message.provider.LocalMessageCache
import messagedb.MessageDatabase
import messaging.MessageRegistry
import metrics.MetricsManager
import modules.ModuleRegistry
import app.provider.ProviderLocator
import sdk.InitCallback
import sdk.SdkInit
import services.ServiceRegistry
import app.host.UserSession
import statistics.StatisticsManager
import storage.PreferenceStore
import thingmodel.ThingModelAssets
import toast.ToastUtils
import urlcheck.UrlValidator
import utils.EncryptedSpHolder

class AppInit : AppBaseInit() {
    /**
     * PreferenceStore key for the result of the background storage check. syncSettingsIfNeeded
     * reads it and saveSettingsState writes it, so once it holds true the check no longer starts.
     */
    private var updateFileCopyResultKey = "UPDATE_FILE_COPY_RESULT"
    override fun doInit(application: Application, period: Int): Boolean {
        when (period) {
            0 -> {
                // Each timed step resets now before it runs and logs elapsedRealtime minus now
                // after it.
                var now = SystemClock.elapsedRealtime()
                // The memory cache is one eighth of the JVM's maximum heap; for example, a 256 MB
                // heap gives a 32 MB cache.
                val config = ImageLoaderConfiguration.Builder(application)
                    .memoryCacheSize((Runtime.getRuntime().maxMemory() / 8).toInt()).imageDownloader(
                        ShareImageDownloader(application)
                    ).build()
                RouterKeys.timeLogger.log("${AppInit::class.java.simpleName} configuration time: ${SystemClock.elapsedRealtime() - now}")

                now = SystemClock.elapsedRealtime()
                ImageLoader.getInstance().init(config)
                RouterKeys.timeLogger.log("${AppInit::class.java.simpleName} ImageLoaderInit time: ${SystemClock.elapsedRealtime() - now}")

                // Thing-model loading is queued through MainThreadRunner instead of running
                // inline, so the rest of this phase continues first.
                MainThreadRunner.post {
                    initThingModel(application)
                }

                now = SystemClock.elapsedRealtime()
                ModuleRegistry.register(InitCallback())
                ServiceRegistry.register(InitCallback())
                MessageRegistry.register(InitCallback())

                RouterKeys.timeLogger.log("${AppInit::class.java.simpleName} MessageDBInit InitTime: ${SystemClock.elapsedRealtime() - now}")

                now = SystemClock.elapsedRealtime()
                AppPaths.initDirs()
                RouterKeys.timeLogger.log("${AppInit::class.java.simpleName} SDSolutionUtility InitTime: ${SystemClock.elapsedRealtime() - now}")

                MetricsManager.get().register("ims_base")
                StatisticsManager.get().register("ims_base")

                //设置url校验方法
                UrlValidator.setValidator { isValidUrl(it) }
            }
            3 -> {
                //登陆后做同步消息的操作
                scheduleMessageSync()
                AppPaths.prepare()
                // SdkInit receives the current session's user info before init is called on it.
                SdkInit.userInfo = UserSession.getInstance().getUserInfo()
                SdkInit.init(application)
                // These are the same module and service registrations as in phase 0, made again
                // with new InitCallback instances after login.
                ModuleRegistry.register(InitCallback())
                ServiceRegistry.register(InitCallback())
                initCoreServices()
                // The storage check starts only while the stored result is not yet true.
                syncSettingsIfNeeded(application)

                // Counts successful logins, adding one on each run of phase 3; for example, 4
                // becomes 5.
                val loginCount = PreferenceStore.getInstance().getInt("USER_LOGIN_SUCCESS_COUNT")
                PreferenceStore.getInstance().putInt("USER_LOGIN_SUCCESS_COUNT", loginCount + 1)
            }
            else -> {
                // This branch handles period 2 from initPeriod and any value other than 0 or 3.
                AppContextHolder.init(application)
                AppContextHolder.setResources(application.applicationContext.resources)
                ToastUtils.init(application)
                handleLanguageFix(application)
            }
        }
        // Every branch falls through to the base doInit, and its result is returned.
        return super.doInit(application, period)
    }

    override fun initPeriod(): IntArray {
        // These are the periods this initializer takes part in. doInit matches 0 and 3 directly
        // and sends 2 to its else branch.
        return intArrayOf(0, 3, 2)
    }

    /**
     * First applies the cached fix JSON without saving it again, so cached strings work at once
     * and its code goes out with the version request. The server's reply is then parsed with
     * needSave set, which both caches and applies the new fix.
     */
    private fun handleLanguageFix(context: Context) {
        val languageCache = PreferenceStore.getInstance().getString(languageFixCacheKey)
        val languageCode = parseLanguageFixJson(languageCache!!, context, false)
        RouterKeys.log("APPInit handleLanguageFix code: $languageCode")

        AppVersionApi.get().getAppVersion(languageCode, object : MessageFailureInterceptor<AppVersionInfo>() {
            // A failed request changes nothing, so the cached fix applied earlier stays in force.
            override fun onFailure(response: HttpResponse<*>): Boolean {
                return true
            }

            override fun onSuccess(response: HttpResponse<AppVersionInfo>) {
                super.onSuccess(response)
                val appVersionInfo = response.data()
                RouterKeys.log("APPInit getAppVersionInfo multiLangUpdate: ${appVersionInfo?.multiLangUpdate}")
                // A null response body or a null multiLangUpdate becomes "", which
                // parseLanguageFixJson treats as nothing to parse.
                parseLanguageFixJson(appVersionInfo?.multiLangUpdate ?: "", context, true)
                // The whole version info is serialized with Gson and stored under
                // app_update_cache.
                PreferenceStore.getInstance().putString("app_update_cache", Gson().toJson(appVersionInfo))
            }
        })
    }

    /**
     * Turns the fix JSON into per-language maps of key to text and loads them, along with the list
     * of keys, into LanguageCache. It returns the bean's code, or "" for empty input, a null parse
     * or any exception.
     */
    private fun parseLanguageFixJson(languageJson: String, context: Context, needSave: Boolean): String {
        try {
            RouterKeys.log("APPInit parseLanguageFixJson languageJson: $languageJson")
            if (!TextUtils.isEmpty(languageJson)) {
                val languageFixBean = Gson().fromJson(languageJson, LanguageFixBean::class.java)
                if (languageFixBean != null) {
                    val languageFixKeys: MutableList<String> = ArrayList()
                    val languageFixItems: MutableMap<String, Map<String, String>> = HashMap()
                    val languageFixContentBeans: List<LanguageFixContentBean> = languageFixBean.contents
                    if (languageFixContentBeans.isNotEmpty()) {
                        // Raw JSON is cached only when contents is non-empty and needSave is set,
                        // so an empty server reply does not overwrite a cached fix.
                        if (needSave) {
                            PreferenceStore.getInstance().putString(languageFixCacheKey, languageJson)
                        }
                        for (contentBean in languageFixBean.contents) {
                            if (contentBean.item.isNotEmpty()) {
                                val fixBeans: MutableMap<String, String> = HashMap()
                                for (fixBean in contentBean.item) {
                                    // Entries with an empty key or empty content are dropped. Each
                                    // key is listed once across all languages; for example, key
                                    // "a" in both en and fr is added once.
                                    if (!TextUtils.isEmpty(fixBean.key) && !TextUtils.isEmpty(fixBean.content)) {
                                        fixBeans[fixBean.key] = fixBean.content
                                        if (!languageFixKeys.contains(fixBean.key)) {
                                            languageFixKeys.add(fixBean.key)
                                        }
                                    }
                                }
                                // A language is added only if it has at least one valid entry. A
                                // later block for the same language replaces the earlier map.
                                if (fixBeans.isNotEmpty()) {
                                    languageFixItems[contentBean.language] = fixBeans
                                }
                            }
                        }
                    }

                    // LanguageCache is written only when something was parsed, so its earlier
                    // contents otherwise stay.
                    if (languageFixItems.isNotEmpty()) {
                        LanguageCache.getInstance().putContents(languageFixItems)
                    }

                    if (languageFixKeys.isNotEmpty()) {
                        LanguageCache.getInstance().putKeys(languageFixKeys)
                    }

                    // The code is returned even when contents is empty.
                    return languageFixBean.code
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 判断url是否合法
     */
    private fun isValidUrl(domain: String?): Boolean {
        //不为空并且不是本地并且不是ftp
        if ((domain != null && !(LocalConfig.getProvider().isLogEnabled() && domain.startsWith("file://"))) && !domain.startsWith("ftp://")) {
            try {
                val url = URL(domain)
                val host = url.host
                val p = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")
                val matcher = p.matcher(host)
                return matcher.matches() || host.any { it.isLetter() }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    /**
     * Stores the default encryption key, registers the standard model and platform asset files,
     * sets the gray-flag finder and then loads things. The cost report is scheduled 2000 ms later.
     */
    private fun initThingModel(application: Application) {
        try {
            // A failure while storing the key is only printed and does not stop the loading.
            EncryptedSpHolder.getInstance(application.applicationContext).put(
                "default_sp_encrypt_key", SpEncryptKeys.DEFAULT_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logs.iotThing.log("thing load start ---->")
        val start = System.currentTimeMillis()
        ThingModelAssets.registerModel("assets://standard_model.json")
        ThingModelAssets.registerPlatform("assets://standard_platform.json")
        // The finder is set before loadThings is called, so device lookups during loading go
        // through BasicDeviceInfoCache.
        ThingModelManager.getInstance().setFinder { componentId: String?, devClass: String? -> findGrayFlag(componentId, devClass) }
        ThingModelManager.getInstance().getThingsLoader("", "").loadThings()
        MainThreadRunner.postDelayed({ reportThingLoadCost() }, 2000L)
        // The logged cost is the wall-clock milliseconds from start to this line.
        Logs.iotThing.log("thing load end ----> cost" + (System.currentTimeMillis() - start))
    }

    private fun reportThingLoadCost() {
        try {
            // Reports the platform and standard thing-load costs from ThingLoadTracker; any
            // exception is only printed.
            ThingLoadReporter()
                .setCloudModelCost(ThingLoadTracker.getInstance().getPlatformThingLoadCost())
                .setDevModelCost(ThingLoadTracker.getInstance().getStdThingLoadCost())
                .report()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findGrayFlag(componentId: String?, devClass: String?): String {
        // Returns "" when the device is not cached or has no gray flag.
        return BasicDeviceInfoCache.get(componentId, devClass)?.grayFlag ?: ""
    }

    override fun priority(): Int {
        return 1000
    }

    override fun canAsync(): Boolean {
        return false
    }

    override fun initOnce(): Boolean {
        return false
    }

    private fun syncSettingsIfNeeded(context: Context) {
        // The default is false, so the first run after install starts the check.
        val isFileCopySuc = PreferenceStore.getInstance().getBoolean(updateFileCopyResultKey, false)
        if (!isFileCopySuc) {
            // The check runs on a new thread, and saveSettingsState writes its result.
            Thread { saveSettingsState(this@AppInit) }.start()
        }
    }

    private fun scheduleMessageSync() {
        // Nothing is synced when no user is logged in.
        if (!UserSession.getInstance().isLogin()) {
            return
        }
        MainThreadRunner.post { syncLatestMessages() }
    }

    private fun initCoreServices() {
        CoreServices.get().start()
        CoreSyncScheduler.get().start()
    }

    companion object {
        /**
         * Adds the user cache key to a fixed prefix, so each user has a separate cached fix. The
         * key is computed once, when the companion is first initialized.
         */
        private val languageFixCacheKey = "language_fix_cache" + ProviderLocator.getAppProvider().getUserCacheKey()

        private fun syncLatestMessages() {
            // Copies the latest messages from the local cache into MessageDatabase.
            val messageInfos: List<UniChannelLatestMessageInfo> = LocalMessageCache.getLatestMessages(true)
            MessageDatabase.getInstance().insertMessages(messageInfos)
        }

        private fun saveSettingsState(appInit: AppInit) {
            // A false result is stored as well, so the next phase 3 starts the check again.
            val state = AppPaths.checkStorage()
            PreferenceStore.getInstance().putBoolean(appInit.updateFileCopyResultKey, state)
        }
    }
}
