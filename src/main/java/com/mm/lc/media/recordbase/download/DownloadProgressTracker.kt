/*
 * Adds up the progress of a batch of download tasks and posts the progress and completion
 * callbacks through the given Handler. Call resetTasks first. It registers each task id with zero
 * bytes and an unfinished flag, and it sums the total size. After that, updateProgress and
 * onTaskComplete update these maps and report against that total.
 */
package com.mm.lc.media.recordbase.download

import android.os.Handler

import app.recordbase.RecordBaseKeys

import com.android.lc.download.api.entity.LCDownloadTask

class DownloadProgressTracker(
    private val handler: Handler,
    private val onProgress: (LCDownloadTask, Long, Long) -> Unit,
    private val onComplete: (LCDownloadTask) -> Unit
) {

    private var totalSize: Long = 0L
    private val finishSizes = HashMap<String, Long>()
    private val finishedFlags = HashMap<String, Boolean>()


    val tasks = ArrayList<LCDownloadTask>()


    fun onTaskComplete(downloadTask: LCDownloadTask) {

        if (finishedFlags.containsKey(downloadTask.downloadId)) {
            finishedFlags[downloadTask.downloadId] = true
        }

        // A null result means no flag is still false. That happens when every registered task is
        // done, and also when the map is empty. In both cases onComplete is posted.
        val allFinished: Boolean? = finishedFlags.values.firstOrNull { it == false }

        if (allFinished == null) {
            handler.post {
                onComplete.invoke(downloadTask)
            }
        }
    }


    fun updateProgress(downloadTask: LCDownloadTask, finishSize: Long) {

        var finish = finishSize

        // For a registered id, the id's byte count is replaced and the sum of all counts is
        // reported. For example, tasks at 30 and 50 report 80. An unknown id reports its own
        // finishSize alone.
        if (finishSizes.containsKey(downloadTask.downloadId)) {
            finishSizes[downloadTask.downloadId] = finishSize

            finish = finishSizes.values.sum()
        }

        handler.post {
            onProgress.invoke(downloadTask, finish, totalSize)
        }


    }

    //清空旧任务后添加新任务，并统计总大小
    fun resetTasks(tasks: List<LCDownloadTask>) {
        totalSize = 0
        finishSizes.clear()
        finishedFlags.clear()
        this.tasks.clear()

        tasks.forEach {
            RecordBaseKeys.log("item fileTotalSize:${it.fileTotalSize}")
            totalSize += it.fileTotalSize
            finishSizes[it.downloadId] = 0L
            finishedFlags[it.downloadId] = false
        }
        RecordBaseKeys.log("task size :${tasks.size}  downTotalSize:${totalSize}")

        this.tasks.addAll(tasks)

    }

}
