package Fk

import com.mm.lc.config.api.enums.AppType

/** The settings that Kotlin callers read as properties of the config. */
val IConfig.isLogEnabled: Boolean
    get() = isLogEnabled()

val IConfig.isPushEnabled: Boolean
    get() = isPushEnabled()

val IConfig.appType2: AppType
    get() = getAppType2()

val IConfig.appId: String
    get() = getAppId()

val IConfig.h5Host: String
    get() = getH5Host()
