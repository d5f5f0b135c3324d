package Fk

import O.d_2
import P.a_2
import android.content.Context
import com.mm.lc.config.api.entity.ServerConfig
import com.mm.lc.config.api.enums.AppType
import com.mm.lc.config.api.enums.FunctionEnum
import com.mm.lc.config.api.HomeListMode
import com.mm.lc.config.api.ProjectName

/**
 * Obtained by path lookup through ConfigProviders or the companion getLocalConfig, which both use
 * the same path.
 */
interface IConfig : d_2 {

    /**
     * Implementations must accept a null env.
     */
    fun initEnvironment(context: Context, env: String?)

    fun isOverseas(): Boolean

    /**
     * 获取服务器主机地址
     */
    fun getServerHost(): String

    /**
     * 调试模式
     */
    fun isDebugMode(): Boolean

    /**
     * 获取环境上的平台
     */
    fun getPlatformType(): Int

    /**
     * 是否是测试环境
     */
    fun isTestServer(): Boolean

    /**
     * 是否启用Log日志
     */
    fun isLogEnabled(): Boolean

    /**
     * 是否支持直播
     */
    fun isLiveSupported(): Boolean

    fun isCloudEnabled(): Boolean

    fun isPushEnabled(): Boolean

    /**
     * 是否开启首页列表
     */
    fun isHomeListEnabled(): Boolean

    /**
     * 获取APPID
     */
    fun getAppId(): String

    /**
     * 获取APP密钥
     */
    fun getSecretKey(): String

    /**
     * 获取OEM渠道
     */
    fun getChannel(): String

    /**
     * 获取国家编码
     */
    fun getCountryCode(): String

    /**
     * App名称
     */
    fun getAppName(): String

    /**
     * 获取App来自哪里
     */
    fun getRegion(): String

    /**
     * 是否启用打包的功能
     */
    fun isFunctionEnabled(function: FunctionEnum): Boolean

    /**
     * 获取后台配置
     */
    fun getServerConfigs(): List<ServerConfig>

    /**
     * 是否是第一次使用app
     */
    fun isNewUser(): Boolean

    /**
     * 获取当前时区
     */
    fun getTimeZone(): String

    /**
     * 获取首页界面模式
     */
    fun getHomeListMode2(): HomeListMode

    /**
     * 获取项目名称ProjectName
     */
    fun getProjectName(): ProjectName

    fun isPrivacyAccepted(): Boolean

    /**
     * 获取版本名称
     */
    fun getAppVersion(): String

    /**
     * 获取版本号
     */
    fun getVersionCode(): Int

    /**
     * 获取语言
     */
    fun getLanguage(): String

    /**
     * 获取AppType
     */
    fun getAppType2(): AppType

    /**
     * 获取h5地址（包含域名）
     */
    fun getH5Host(): String

    /**
     * 获取动态地址
     */
    fun getUrlByType(urlType: String): String

    /**
     * 是否是demo模式
     */
    fun isDemoMode(): Boolean

    /** The app's id with the Facebook sign-in service. */
    fun getFacebookAppId(): String

    /** The app's server client id with Google Sign-In. */
    fun getGoogleClientId(): String

    /** Reads the settings again, after the IMS tool changed them. */
    fun reload()

    companion object {
        /**
         * Duplicates ConfigProviders.getLocalConfig. Keep both path strings in step or the two
         * entry points resolve differently.
         */
        fun getLocalConfig(): IConfig {
            return a_2.c().a("/BizConfig/provider/LocalConfigProvider").B() as IConfig
        }
    }

}
