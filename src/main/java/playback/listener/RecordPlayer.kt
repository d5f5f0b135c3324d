/*
 * Plays a record from a start time and shows or hides the helper.
 */
package playback.listener

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface RecordPlayer {
    fun playRecordInfo(recordInfo: RecordInfo, startTime: Long, seekFlag: Int = 0)
    fun setHelperVisible(isShowHelper: Boolean)
}
