/*
 * Groups the app's type and version under ServiceLog.getProvider(); each AppInfo property reads
 * LocalConfig.provider again on every access.
 */
package app.provider

import Fk.LocalConfig
import com.mm.lc.config.api.enums.AppType

/**
 * 基础服务提供者：ServiceLog 给出应用的构建配置（应用类型与版本），取自 LocalConfig。
 */
object BasicProvider {

    object ServiceLog {
        @JvmStatic
        fun getProvider(): AppInfo = AppInfo
    }

    object AppInfo {
        val appType2: AppType
            get() = LocalConfig.provider.getAppType2()

        val appVersion: String
            get() = LocalConfig.provider.getAppVersion()
    }
}
