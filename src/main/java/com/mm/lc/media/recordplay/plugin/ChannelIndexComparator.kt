/*
 * Orders RecordInfo items by ascending channelIndex. Equal indexes compare as 0, so a stable sort
 * keeps their order.
 */
package com.mm.lc.media.recordplay.plugin

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.Comparator

class ChannelIndexComparator : Comparator<RecordInfo> {
    override fun compare(first: RecordInfo, second: RecordInfo): Int {
        return compareValues(first.channelIndex, second.channelIndex)
    }
}
