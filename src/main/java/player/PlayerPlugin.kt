package player

import android.content.Context
import app.host.UserSession

/** What the media pages ask of the app around them: whether a user is signed in; the cache cleared. */
class PlayerPlugin {
    companion object {
        @JvmStatic
        fun isLoggedIn(context: Context): Boolean = UserSession.getInstance().isLogin()

        /** Drops what the app keeps in the phone's cache folder (pictures, played files). */
        @JvmStatic
        fun clearCache(context: Context) {
            context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
