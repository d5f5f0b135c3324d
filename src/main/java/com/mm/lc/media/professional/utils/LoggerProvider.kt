package com.mm.lc.media.professional.utils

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
    }
}
