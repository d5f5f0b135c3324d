/*
 * Answers the media layer's capability queries with fixed values (playable, enabled, no login
 * needed, not muted) and ignores init. Only createDecoder does real work: it hands the key, did
 * and callbacks to an EncryptedDecoder.
 */
package adapter

import android.content.Context
import media.EncryptedDecoder
import functions.Consumer
import media.ImageDecoder
import media.IMediaCommonDiff

/**
 * 设备服务适配器
 */
class DeviceServiceAdapter : IMediaCommonDiff {
    override fun init(context: Context?) {}

    override fun canPlay(): Boolean {
        return true
    }

    override fun needsLogin(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun isMuted(): Boolean {
        return false
    }

    /**
     * Wraps both callbacks into an EncryptedDecoder listener and builds the decoder from key and did.
     */
    override fun createDecoder(
        key: String?,
        did: String?,
        onSuccess: Consumer<in String, kotlin.Unit>,
        onError: Consumer<in Int, kotlin.Unit>
    ): ImageDecoder {
        // Each lambda passes its argument unchanged to the caller's callback.
        return EncryptedDecoder(key, did, EncryptedDecoder.DecodeListener({ onSuccess(it) }, { onError(it) }))
    }
}
