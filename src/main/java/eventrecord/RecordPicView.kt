/*
 * Callback contract that reports an error code, an optional picture list, one record's detail and
 * load completion.
 */
package eventrecord

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.entity.PicInfo
import mvp.BaseCallback

interface RecordPicView :BaseCallback {
    fun showError(error: Int)
    fun showPictures(picInfoList: ArrayList<PicInfo>?)
    fun showRecordDetail(recordInfo: RecordInfo)
    fun onLoadFinished()
}
