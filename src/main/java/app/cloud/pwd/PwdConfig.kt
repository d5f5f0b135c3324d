package app.cloud.pwd

import logging.AppLog

class PwdConfig private constructor() {
    var encryptIv: String = ""
    lateinit var callback: Callback
    interface Callback {
        fun getTimestamp(): Long
    }
    companion object {
    }

    class Builder(private val callback: Callback) {
        private var encryptIv: String = ""
        fun withEncryptIv(encryptIv: String): Builder {
            AppLog.logger.debug("PwdConfig,encryptIv:$encryptIv")
            this.encryptIv = encryptIv
            return this
        }

        fun build(): PwdConfig {
            val info = PwdConfig()
            info.encryptIv = encryptIv
            info.callback = callback
            return info
        }
    }
}
