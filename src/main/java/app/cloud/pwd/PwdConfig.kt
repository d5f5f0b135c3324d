package app.cloud.pwd

import logging.AppLog

class PwdConfig private constructor() {
    var encryptIv: String = ""
    lateinit var callback: Callback
    interface Callback {
        fun getTimestamp(): Long

        /** 密码存储名的后缀（如按用户区分）。 */
        fun kvSuffix(): String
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
