package adapter

import android.content.Context
import decoder.KeyDecoder
import functions.Consumer
import media.ImageDecoder
import media.IMediaCommonDiff

/**
 * 设备服务适配器
 */
class DeviceServiceAdapter : IMediaCommonDiff {
    /**
     * No setup is needed; the context is ignored.
     */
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
     * Wraps both callbacks into a KeyDecoder callback and builds the decoder from key and did.
     */
    override fun createDecoder(
        key: String?,
        did: String?,
        onSuccess: Consumer<in String, Unit>,
        onError: Consumer<in Int, Unit>
    ): ImageDecoder {
        return KeyDecoder(key, did, KeyDecoder.Callback(onSuccess, onError))
    }
}
