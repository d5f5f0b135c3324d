package player

import android.content.Context
import app.host.UserSession

/** What the media pages ask of the app around them: whether a user is signed in. */
class PlayerPlugin {
    companion object {
        @JvmStatic
        fun isLoggedIn(context: Context): Boolean = UserSession.getInstance().isLogin()
    }
}
