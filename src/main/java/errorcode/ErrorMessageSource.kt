package errorcode

import android.content.Context

/**
 * A table of error codes and the string resources that tell the user about them.
 */
interface ErrorMessageSource {
    fun init(context: Context?)

    fun getErrorMessages(): MutableMap<Int, Int>
}
