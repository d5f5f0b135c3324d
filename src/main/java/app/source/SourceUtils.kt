package app.source

import com.lc.media.components.source.BaseSource
import com.lc.media.components.source.BindDeviceInfo

/**
 * What the live player reads off its play sources.
 */
object SourceUtils {
    /** The play window a source is shown in: its channel index. */
    @JvmStatic
    fun winIndex(source: BaseSource): Int = source.cid

    /** The channel number a source plays (null without a source). */
    @JvmStatic
    fun getChannelNumber(source: BaseSource?): Int? = source?.cid

    @JvmStatic
    fun winId(source: BaseSource): Int = winIndex(source)

    /** The source plays through the device it is bound to (bound, to another device than its own). */
    @JvmStatic
    fun isBindDevice(bindInfo: BindDeviceInfo?, did: String?): Boolean =
        bindInfo != null && bindInfo.bindState == 1 && bindInfo.bindDid != did
}
