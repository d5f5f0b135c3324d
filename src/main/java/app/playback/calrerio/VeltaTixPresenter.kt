package app.playback.calrerio

import app.media.MediaChannel
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter

/**
 * 录像打标管理 Presenter
 */
interface VeltaTixPresenter : CoroutinePresenter<CalreRioView> {

    /**
     * 查询云录像打标
     * @param mediaChannel 媒体通道
     * @param queryDate    查询日期时间戳
     * @param fileType     文件类型
     */
    fun queryCalreRioMask(mediaChannel: MediaChannel?, queryDate: Long, fileType: String? = null)


    /**
     * 查询设备录像打标
     * @param mediaChannel 媒体通道
     * @param queryDate    查询日期时间戳
     * @param recordType   录像类型
     * @param fileType     文件类型
     */
    fun queryDeviceVeltaTix(mediaChannel: MediaChannel?, queryDate: Long, fileType: String = "TYPE_LOCAL", recordType: String)

}
