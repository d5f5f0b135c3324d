/*
 * Holds one shared StampConfig; until setConfig runs, getConfig returns null and the key uses 0.
 */
package app.calrerio

/**
 * 保存当前的StampConfig
 */
object StampConfigHolder {

    /**
     * Each setConfig call replaces this value, so the last call wins.
     */
    private var config: StampConfig? = null

    fun setConfig(config: StampConfig) {
        this.config = config
    }

    /**
     * 获取当前的Config配置
     */
    fun getConfig(): StampConfig? {
        return config
    }
}
