/*
 * Each getter sends a fixed provider path through a_2 and casts what comes back to IConfig or
 * IServerConfig.
 */
package Fk

import P.a_2

object ConfigProviders {

    @JvmField
    val instance: ConfigProviders = this

    fun getLocalConfig(): IConfig {
        return a_2.c().a("/BizConfig/provider/LocalConfigProvider").B() as IConfig
    }

    fun getServerConfig(): IServerConfig {
        return a_2.c().a("/BizConfig/provider/ServerConfigProvider").B() as IServerConfig
    }

}
