package callback

import android.content.Context
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import media.MediaChannel

/**
 * The live player of a media settings page that reads its channel from the page on each request
 * (getMediaChannel), so it follows a channel the page resolves after the player is made.
 */
abstract class ContextCallbackBase(
    context: Context,
    onAuthFailed: (Int) -> Unit
) : LCMediaSettingLivePlugin(context, onAuthFailed) {

    open fun getMediaChannel(): MediaChannel? = provideChannel()

    /** The page's channel, under the name the linkage page's player gives it. */
    open fun provideChannel(): MediaChannel? = provideMediaChannel()

    /** The page's channel, under the name the multi-zone motion area page's player gives it. */
    open fun provideMediaChannel(): MediaChannel? = null

    override fun getDeviceConfig(): MediaChannel? = getMediaChannel()
}
