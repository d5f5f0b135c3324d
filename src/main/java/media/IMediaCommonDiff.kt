package media

import android.content.Context
import functions.Consumer

/**
 * A product's device service as the player sees it: its setup, whether it plays, needs a login, is
 * on or muted, and the decoder of a device's encrypted pictures (from the key and the device id; it
 * answers the decoded picture's path or the error code).
 */
interface IMediaCommonDiff {
    fun init(context: Context?)

    fun canPlay(): Boolean

    fun needsLogin(): Boolean

    fun isEnabled(): Boolean

    fun isMuted(): Boolean

    fun createDecoder(
        key: String?,
        did: String?,
        onSuccess: Consumer<in String, Unit>,
        onError: Consumer<in Int, Unit>
    ): ImageDecoder
}
