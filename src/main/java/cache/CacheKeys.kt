package cache

import events.EditModeExitEvent
import org.greenrobot.eventbus.EventBus

/**
 * Keys of values the live page keeps per channel in the app's preferences.
 */
object CacheKeys {
    /** When the channel's security report badge was last dismissed. */
    @JvmStatic
    fun securityReportKey(channelUuid: String): String = "security_report_time_$channelUuid"

    /** The keys' holder itself (the media settings service reads its switch). */
    @JvmStatic
    fun getInstance(): CacheKeys = this

    /** Whether a settings page shows its first-use tips; each tip keeps its own "shown" key. */
    fun isEnabled(): Boolean = true

    /** A push arrived: the main window counts the unread messages again. */
    fun onPushReceived() {
        EventBus.getDefault().post(EditModeExitEvent("event_message_unread_change"))
    }
}
