package callback

import android.content.Context
import com.lc.media.components.live.source.LCRealSource
import live.LivePlugin
import media.MediaChannel

/**
 * The live player of a media settings page: it plays the channel that the page gives through
 * getMediaChannel. A channel whose stream is encrypted cannot be opened without a key, so a source
 * that carries none is not played and onAuthFailed gets the window instead (the page then asks
 * for the password).
 */
abstract class ContextCallbackBase(
    context: Context,
    private val onAuthFailed: (Int) -> Unit
) : LivePlugin(context) {

    abstract fun getMediaChannel(): MediaChannel?

    override fun playDeviceRTStream(realSource: LCRealSource?) {
        val source = realSource ?: currentSource
        val encrypted = getMediaChannel()?.mediaConfig?.isStreamEncrypt == true
        if (source != null && encrypted && source.psk.isNullOrEmpty() && source.authPassword.isNullOrEmpty()) {
            setLiveSource(source)
            onAuthFailed(winId)
            return
        }
        super.playDeviceRTStream(realSource)
    }
}
