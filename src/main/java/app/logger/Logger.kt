/*
 * Filters messages against one process-wide level and writes them to Android's Log, splitting long
 * text into pieces. log compares the message level with the one given to setLevel, picks the
 * matching Log priority, and passes the text to logChunked. The level starts at -1, so every
 * message with a level of 0 or more is dropped until setLevel raises it.
 */
package app.logger

import android.util.Log

object Logger {
    private const val MAX_SEGMENT_SIZE = 2001
    private var level: Int = -1

    /** The same logger, for callers that reach it as Logger.instance. */
    val instance: Logger get() = this

    private fun logChunked(tag: String, content: String, block: (String, String) -> Unit) {
        // Each piece holds MAX_SEGMENT_SIZE minus the tag length. With tag "App" that is 1998
        // characters, so 4000 characters are written as 1998, 1998 and 4. Empty content still
        // produces one write.
        val segmentSize = MAX_SEGMENT_SIZE - tag.length
        var current = content
        while (current.length > segmentSize) {
            block(tag, current.substring(0, segmentSize))
            current = current.substring(segmentSize)
        }
        block(tag, current)
    }

    private fun logVerbose(tag: String, content: String) { Log.v(tag, content) }
    private fun logDebug(tag: String, content: String) { Log.d(tag, content) }
    private fun logError(tag: String, content: String) { Log.e(tag, content) }
    private fun logInfo(tag: String, content: String) { Log.i(tag, content) }
    private fun logWarn(tag: String, content: String) { Log.w(tag, content) }

    fun isEnabled(): Boolean = level > 0

    // A message is written when its level is not above the configured one:
    // 0/1 error, 2 warn, 3 info, 4 debug, 5/6 verbose.
    fun log(
        logLevel: Int,
        tag: String,
        content: String,
    ) {
        if (level < logLevel) return
        when (logLevel) {
            0, 1 -> logChunked(tag, content, ::logError)
            2 -> logChunked(tag, content, ::logWarn)
            3 -> logChunked(tag, content, ::logInfo)
            4 -> logChunked(tag, content, ::logDebug)
            5, 6 -> logChunked(tag, content, ::logVerbose)
        }
    }

    fun setLevel(newLevel: Int) {
        level = newLevel
    }
}
