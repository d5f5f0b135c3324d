package view

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.media.recordplay.entity.CollectRecordInfo

/**
 * 云空间录像播放页：收藏录像列表的加载结果及删除结果
 */
interface CloudSpaceRecordView : PlayView {

    fun onCollectRecordListLoaded(mlist: List<CollectRecordInfo>)

    fun onDeleteSuccess()

    fun onDeleteFailed()

    /** onCollectRecordListLoaded under the name the presenter calls. */
    fun onCollectRecordsLoaded(list: List<CollectRecordInfo>) = onCollectRecordListLoaded(list)

    /** The only file operation the page asks for is a delete. */
    fun onRecordFileOperateSuccess() = onDeleteSuccess()

    fun onRecordFileOperateFailed() = onDeleteFailed()
}
