package recordchannel

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * The channel a record was made on.
 */
object RecordChannelHelper {
    @JvmStatic
    fun channelOf(recordInfo: RecordInfo): String = recordInfo.channelIndex ?: "0"
}
