package provider

import logging.AppLogger

/** The media service the live pages tell of their play errors (kept in the app's log). */
class MediaServiceProvider private constructor() {

    fun onPlayError() {
        AppLogger.instance().info("MediaService", "play error")
    }

    companion object {
        private val instance = MediaServiceProvider()

        @JvmStatic
        fun get(): MediaServiceProvider? = instance
    }
}
