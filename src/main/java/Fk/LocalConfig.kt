package Fk

/**
 * The app's build settings, as the routed IConfig provider gives them. provider holds the same
 * settings and hands them out under the names its callers use.
 */
class LocalConfig {

    interface LocalConfigProvider {
        fun getProvider(): IConfig

        val localConfig: IConfig
    }

    /**
     * The settings themselves, and accessors that return them.
     */
    class ConfigHolder(private val config: IConfig) : IConfig by config {
        val localConfig: IConfig
            get() = config

        fun get(): IConfig = config

        fun instance(): IConfig = config

        fun getInstance(): IConfig = config

        fun current(): IConfig = config

        fun getConfig(): IConfig = config

        // live preview plugin
        @get:JvmName("appVersionValue")
        val appVersion: String
            get() = config.getAppVersion()

        /** The settings read as properties, as MeltaLixHelper reads them. */
        @get:JvmName("overseas")
        val isOverseas: Boolean
            get() = config.isOverseas()

        @get:JvmName("appIdValue")
        val appId: String
            get() = config.getAppId()

        @get:JvmName("h5HostValue")
        val h5Host: String
            get() = config.getH5Host()

        /** The settings read as properties, as the record play helper reads them. */
        @get:JvmName("projectNameValue")
        val projectName: com.mm.lc.config.api.ProjectName
            get() = config.getProjectName()

        @get:JvmName("liveSupported")
        val isLiveSupported: Boolean
            get() = config.isLiveSupported()
    }

    /** The build's feature switches (log upload, ...), as the settings give them. */
    object FeatureFlagsDefault {
        @JvmStatic
        fun getInstance(): IConfig = provider
    }

    companion object : LocalConfigProvider {
        @JvmField
        val provider = ConfigHolder(IConfig.getLocalConfig())

        override val localConfig: IConfig
            get() = provider

        /** The settings under the name the IoT add model reads them by. */
        val runtimeProvider: IConfig
            get() = provider

        override fun getProvider(): ConfigHolder = provider

        @JvmStatic
        fun provider(): IConfig = provider

        fun get(): IConfig = provider

        fun getInstance(): IConfig = provider

        fun instance(): IConfig = provider

        fun getLoader(): IConfig = provider

        @JvmName("localConfigHolder")
        fun getLocalConfig(): ConfigHolder = provider
    }
}
