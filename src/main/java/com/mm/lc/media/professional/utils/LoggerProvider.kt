package com.mm.lc.media.professional.utils

import logging.LogChannel
import logging.Logger2

interface LoggerProvider {
    companion object {
        /**
         * Only this logger is resolved once and kept. The other getters call Logger2.instance on
         * every request.
         */
        private val professionalLoggerInstance = Logger2.instance("media_professional")

        @JvmStatic
        fun getMessageLogger(): Logger2 {
            return Logger2.instance("media_message_professional")
        }

        @JvmStatic
        fun professionalLogger(): Logger2 {
            return professionalLoggerInstance
        }

        @JvmStatic
        fun getPreviewLogger(): Logger2 {
            return Logger2.instance("media_preview")
        }

        @JvmStatic
        fun getRecordLogger(): Logger2 {
            return Logger2.instance("media_record")
        }

        /** The same channels under the other names the callers use. */
        @JvmStatic
        fun recordLogger(): Logger2 = getRecordLogger()

        @JvmStatic
        fun messageLogger(): LogChannel = LogChannel("media_message_professional")

        @JvmStatic
        fun previewLogger(): Logger2 = getPreviewLogger()

        @JvmStatic
        fun storageLogger(): Logger2 = Logger2.instance("media_storage")

        @JvmStatic
        fun errorLogger(): Logger2 = Logger2.instance("media_error")

        /** 系统事件（SD 卡格式化等）的日志 */
        fun systemLogger(): Logger2 = Logger2.instance("media_system")

        @JvmStatic
        fun defaultLogger(): Logger2 = professionalLogger()

        @JvmStatic
        fun debug(): Logger2 = professionalLogger()

        @JvmStatic
        fun get(): Logger2 = professionalLogger()

        @JvmStatic
        fun getLogger(): LogChannel = LogChannel("media_professional")

        @JvmStatic
        fun logger(): LogChannel = getLogger()

        @JvmStatic
        fun getInstance(): Logger2 = professionalLogger()

        @JvmStatic
        fun getLoggers(): Companion = this

        @get:JvmName("loggersValue")
        val loggers: Companion
            get() = this

        @get:JvmName("instanceValue")
        val instance: Companion
            get() = this

        @get:JvmName("loggerValue")
        val logger: LogChannel
            get() = getLogger()

        @get:JvmName("messageLoggerValue")
        val messageLogger: LogChannel
            get() = messageLogger()

        @get:JvmName("previewLoggerValue")
        val previewLogger: Logger2
            get() = getPreviewLogger()

        @get:JvmName("recordLoggerValue")
        val recordLogger: Logger2
            get() = getRecordLogger()

        /** Log a line on the professional channel. */
        @JvmStatic
        fun log(msg: String?) = professionalLogger().log(msg)
    }

    object LoggerHolder {
        @JvmField
        val professionalLogger: Logger2 = LoggerProvider.professionalLogger()

        @JvmField
        val recordLogger: Logger2 = LoggerProvider.getRecordLogger()
    }
}
