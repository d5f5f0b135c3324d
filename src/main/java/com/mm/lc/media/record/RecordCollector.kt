/*
 * Flow collector that passes each emitted list of selected records to the activity's
 * recordDownloader. It dismisses the activity's loading indicator once the downloader reports
 * completion.
 */
package com.mm.lc.media.record

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 接收选中的录像记录，交给录像下载器处理。
 */
internal class RecordCollector(
    private val activity: LCMediaRecordEditActivity
) : FlowCollector<ArrayList<RecordInfo?>> {
    override suspend fun emit(value: ArrayList<RecordInfo?>) {
        emitRecords(value)
    }

    /**
     * 将选中的录像记录交给录像下载器处理，处理完成后关闭加载框。
     */
    private suspend fun emitRecords(records: ArrayList<RecordInfo?>) {
        // Without a downloader the list is dropped and no completion callback runs.
        val downloader = activity.recordDownloader ?: return
        downloader.doLocalCollectWithDefaults(
            mediaChannel = activity.mediaChannel,
            localRecords = records,
            onProcessComplete = {
                activity.dismissLoading()
            }
        )
    }
}
