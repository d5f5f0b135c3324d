package theme

import appcontext.AppContextHolder
import darkmode.DarkModeUtils

/**
 * The app's theme as the play pages read it: dark mode is the app context's night mode
 * (DarkModeUtils).
 */
class ThemeManager private constructor() {

    fun isDarkMode(): Boolean = AppContextHolder.getContext()?.let { DarkModeUtils.isDarkMode(it) } ?: false

    companion object {
        private val manager by lazy { ThemeManager() }

        @JvmStatic
        fun getInstance(): ThemeManager = manager
    }
}
