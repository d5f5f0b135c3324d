/*
 * Queries one channel's picture records, starting from the activity's lastTimestamp with a 15000
 * argument, and wraps the list as a successful response. The success and failure handlers each
 * store a list in the activity's recordsInfo before they refresh any view, so the refreshed views
 * read the new list. When records are found the activity shows them and turns AI mode off;
 * otherwise it falls back to the static view.
 */
package com.mm.lc.media.record

import app.http.FailHandlingTask
import media.MediaChannel
import calrerio.CalreRioQuery

import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 记录列表加载任务
 * 
 * 内部类，用于加载云录记录列表
 */
internal class RecordListLoadTask(
    private val channel: MediaChannel,
    private val activity: LCMediaRecordEditActivity,
    updateEmpty: Boolean
) : FailHandlingTask<List<RecordInfo?>?>() {
    
    /**
     * Passed to updateEmptyView only when the query returns records.
     */
    private val updateEmpty = updateEmpty
    
    /**
     * 后台执行查询
     * 
     * 从云录查询服务中获取记录列表
     */
    override fun onBackground(): HttpResponse<List<RecordInfo?>?> {
        val calreRioQuery = CalreRioQuery()
        
        // 查询记录
        val records: List<RecordInfo?>? = calreRioQuery.queryRecords(
            channel.productId,
            channel.deviceId,
            channel.channelId.toString(),
            "picture",
            activity.lastTimestamp,
            15000
        )
        
        // A null query result is still wrapped as success, and onSuccess then treats it like an
        // empty list.
        return HttpErrors.success<List<RecordInfo?>?>(records)
    }
    
    /**
     * 成功回调
     * 
     * 1. 保存录像记录数据
     * 2. 根据是否有数据更新或刷新UI
     */
    public override fun onSuccess(result: HttpResponse<List<RecordInfo?>?>) {
        val data = result.data() as List<RecordInfo>?
        
        activity.recordsInfo = data ?: emptyList()
        
        // Null and empty lists both take the else branch; for null, recordsInfo has already been
        // set to emptyList().
        if (data != null && !data.isEmpty()) {
            // 有数据
            activity.updateEmptyView(updateEmpty)
            activity.dailyQuickGridView.tvTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
            activity.quickEntryBinding.tvTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
            activity.applyAiMode(false)
        } else {
            // 无数据，刷新视图
            activity.refreshViewsStatic()
        }
    }
    
    /**
     * 失败回调
     * 
     * 清空记录数据并刷新视图
     */
    public override fun onFailure(result: HttpResponse<*>?): Boolean {
        // Cleared first so that the views refreshed next do not show the previous list.
        activity.recordsInfo = emptyList()
        activity.refreshViewsStatic()
        return true
    }
}
