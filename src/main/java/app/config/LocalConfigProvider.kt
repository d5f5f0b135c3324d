package app.config

import android.content.Context
import android.os.Build
import com.mm.android.ims.R
import com.mm.lc.config.api.HomeListMode
import com.mm.lc.config.api.ProjectName
import com.mm.lc.config.api.entity.ServerConfig
import com.mm.lc.config.api.enums.AppType
import com.mm.lc.config.api.enums.DomainType
import com.mm.lc.config.api.enums.FunctionEnum
import Fk.IConfig
import appcontext.AppContextHolder
import app.config2.ServerSettings
import pelrania.OemUrlProvider
import storage.PreferenceStore
import java.util.Locale
import java.util.TimeZone

/**
 * The app's build settings, read from its resources (res/values/config_start.xml): the entry
 * server, ids, region and the functions this build has. Found by the router at
 * /BizConfig/provider/LocalConfigProvider.
 */
class LocalConfigProvider : IConfig {
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context ?: AppContextHolder.getContext()
    }

    private fun ctx(): Context = context ?: AppContextHolder.getContext()

    override fun initEnvironment(context: Context, env: String?) {
        this.context = context
        PreferenceStore.getInstance().putString("ipConfigEnv", env ?: "Prd")
        // The server config of the environment (keys the device settings sign with), as the app's config provider sets it up.
        ServerSettings.initialize(context, env ?: "Prd")
    }

    // Every value is read from the resources and the preference store when asked: nothing to read again.
    override fun reload() {
    }

    override fun isOverseas(): Boolean = true

    override fun getServerHost(): String =
        ctx().getString(R.string.config_entry_host) + ":" + ctx().resources.getInteger(R.integer.config_entry_port)

    override fun isDebugMode(): Boolean = false

    override fun getPlatformType(): Int = 0

    override fun isTestServer(): Boolean = false

    override fun isLogEnabled(): Boolean = false

    override fun isLiveSupported(): Boolean = true

    override fun isCloudEnabled(): Boolean = true

    override fun isPushEnabled(): Boolean = true

    override fun isHomeListEnabled(): Boolean = true

    override fun getAppId(): String = ctx().getString(R.string.config_app_id)

    override fun getSecretKey(): String = ctx().getString(R.string.config_secret_key)

    override fun getFacebookAppId(): String = ctx().getString(R.string.config_facebook_app_id)

    override fun getGoogleClientId(): String = ctx().getString(R.string.config_google_client_id)

    override fun getChannel(): String = ctx().getString(R.string.config_channel)

    override fun getCountryCode(): String = Locale.getDefault().country

    override fun getAppName(): String = ctx().getString(R.string.app_name)

    override fun getRegion(): String = ctx().getString(R.string.config_region)

    override fun isFunctionEnabled(function: FunctionEnum): Boolean =
        ctx().resources.getStringArray(R.array.config_functions).contains(function.name)

    /**
     * The entry server: the host and port of this build's settings.
     */
    override fun getServerConfigs(): List<ServerConfig> {
        val entry = ServerConfig()
        entry.type = DomainType.entryUrl.key
        entry.host = ctx().getString(R.string.config_entry_host)
        entry.port = ctx().resources.getInteger(R.integer.config_entry_port)
        return listOf(entry)
    }

    override fun isNewUser(): Boolean = PreferenceStore.getInstance().getBoolean("IS_NEED_DECLARE_TIP", true)

    override fun getTimeZone(): String = TimeZone.getDefault().id

    override fun getHomeListMode2(): HomeListMode = HomeListMode.standard

    override fun getProjectName(): ProjectName = ProjectName.ims

    /**
     * Accepted once the privacy prompt has been agreed to.
     */
    override fun isPrivacyAccepted(): Boolean = !PreferenceStore.getInstance().getBoolean("IS_NEED_DECLARE_TIP", true)

    override fun getAppVersion(): String =
        ctx().packageManager.getPackageInfo(ctx().packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    override fun getVersionCode(): Int =
        ctx().packageManager.getPackageInfo(ctx().packageName, 0).versionCode

    override fun getLanguage(): String = Locale.getDefault().language

    override fun getAppType2(): AppType = AppType.base

    override fun getH5Host(): String = ""

    override fun getUrlByType(urlType: String): String = OemUrlProvider.getUrl(urlType)

    override fun isDemoMode(): Boolean = false
}
