/*
 * Supplies the media module's named log channels as static members of the interface's companion.
 * Most getters ask NamedLogger.instance for a fixed name on each call. Only the professional
 * channel is resolved once into a field, and several aliases return it. A few accessors instead
 * build a new LogChannel on each call.
 */
package com.mm.lc.media.professional.utils

import logging.LogChannel
import logging.NamedLogger

interface LoggerProvider {
    companion object {
        /**
         * Only this logger is resolved once and kept. The other getters call NamedLogger.instance on
         * every request.
         */
        private val professionalLoggerInstance = NamedLogger.instance("media_professional")

        @JvmStatic
        fun getMessageLogger(): NamedLogger {
            // This returns a NamedLogger, while messageLogger() for the same name returns a
            // LogChannel.
            return NamedLogger.instance("media_message_professional")
        }

        @JvmStatic
        fun professionalLogger(): NamedLogger {
            return professionalLoggerInstance
        }

        @JvmStatic
        fun getPreviewLogger(): NamedLogger {
            return NamedLogger.instance("media_preview")
        }

        @JvmStatic
        fun getRecordLogger(): NamedLogger {
            return NamedLogger.instance("media_record")
        }

        /** The same channels under the other names the callers use. */
        @JvmStatic
        fun recordLogger(): NamedLogger = getRecordLogger()

        @JvmStatic
        fun messageLogger(): LogChannel = LogChannel("media_message_professional")

        @JvmStatic
        fun previewLogger(): NamedLogger = getPreviewLogger()

        @JvmStatic
        fun storageLogger(): NamedLogger = NamedLogger.instance("media_storage")

        @JvmStatic
        fun errorLogger(): NamedLogger = NamedLogger.instance("media_error")

        /** 系统事件（SD 卡格式化等）的日志 */
        fun systemLogger(): NamedLogger = NamedLogger.instance("media_system")

        /**
         * defaultLogger, debug, get and getInstance all return the same cached professional
         * logger.
         */
        @JvmStatic
        fun defaultLogger(): NamedLogger = professionalLogger()

        @JvmStatic
        fun debug(): NamedLogger = professionalLogger()

        @JvmStatic
        fun get(): NamedLogger = professionalLogger()

        /**
         * This builds a new LogChannel on each call, unlike the cached NamedLogger of the same
         * name.
         */
        @JvmStatic
        fun getLogger(): LogChannel = LogChannel("media_professional")

        @JvmStatic
        fun logger(): LogChannel = getLogger()

        @JvmStatic
        fun getInstance(): NamedLogger = professionalLogger()

        /**
         * Returns the companion itself so Java callers can chain other getters on it.
         */
        @JvmStatic
        fun getLoggers(): Companion = this

        /**
         * Explicit JVM names are required, because default getters such as getLoggers, getInstance
         * or getRecordLogger would clash with the functions of the same signature.
         */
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
        val previewLogger: NamedLogger
            get() = getPreviewLogger()

        @get:JvmName("recordLoggerValue")
        val recordLogger: NamedLogger
            get() = getRecordLogger()

        /** Log a line on the professional channel. */
        @JvmStatic
        fun log(msg: String?) = professionalLogger().log(msg)
    }

    /**
     * Its fields are set on first access to the object, so recordLogger keeps one instance while
     * getRecordLogger looks one up per call.
     */
    object LoggerHolder {
        @JvmField
        val professionalLogger: NamedLogger = LoggerProvider.professionalLogger()

        @JvmField
        val recordLogger: NamedLogger = LoggerProvider.getRecordLogger()
    }
}
