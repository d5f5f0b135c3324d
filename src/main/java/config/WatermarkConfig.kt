package config

import Fk.LocalConfig

/** Whether the app shows the logo watermark over live pictures: the local config's logo switch. */
class WatermarkConfig private constructor() {

    fun isWatermarkEnabled(): Boolean = LocalConfig.instance().isLogEnabled()

    companion object {
        private val instance = WatermarkConfig()

        @JvmStatic
        fun instance(): WatermarkConfig = instance
    }
}
