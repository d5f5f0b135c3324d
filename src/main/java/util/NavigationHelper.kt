package util

import android.os.Bundle

/**
 * Where a page was opened from, as its launch extras say: from the splash (splash2Main, the flag the
 * splash hands on towards the main page) or from the home page (LOGIN_FLAG 1; a page gate opens the
 * login with 2).
 */
object NavigationHelper {
    @JvmStatic
    fun isFromSplash(bundle: Bundle?): Boolean = bundle?.getBoolean("splash2Main", false) ?: false

    @JvmStatic
    fun isFromHome(bundle: Bundle?): Boolean = bundle?.getInt("LOGIN_FLAG", 0) == 1
}
