/*
 * Plain data holder: a list of entries, each naming a device and a task id and whether all that
 * task's files are cached.
 */
package com.mm.lc.media.recordplay

/**
 * 延时摄影任务的缓存记录，整体以 JSON 存在一个偏好键下：每个任务（设备 + 任务 id）一条。
 */
class DelayedPlayCache {
    var items: MutableList<DelayedPlayItem> = ArrayList()

    class DelayedPlayItem {
        var deviceID: String = ""
        var taskId: String = ""

        /** 任务的文件已全部缓存完成 */
        var allSuccess: Boolean = false
    }
}
