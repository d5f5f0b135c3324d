package message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import router.Router

/**
 * Opens the main screen for a launch that carries a message: its extras ("message_content", the
 * message as JSON, and "isPush") go along, and the main screen hands the message on to be shown.
 */
class IntentRouter {
    companion object {
        @JvmStatic
        fun open(activity: Activity, extras: Bundle?) {
            Router.getInstance().build("/app/activity/MainActivity")
                .with(extras ?: Bundle())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity)
        }
    }
}
