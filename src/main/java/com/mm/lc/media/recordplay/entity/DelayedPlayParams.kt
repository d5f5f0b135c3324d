/*
 * Holds serializable parameters for delayed playback of a task: status, size and duration, device,
 * product and channel ids, display text and two file collections. Every field is mutable and
 * defaults to empty or zero.
 */
package com.mm.lc.media.recordplay.entity

import java.io.Serializable

/**
 * 延时播放参数
 *
 * @constructor Create empty Delayed play params
 */
class DelayedPlayParams : Serializable {
    var taskStatus: Int = 0
    var totalSize: Long = 0 // 文件总大小
    var totalDuration: Int = 0
    var files: MutableList<String> = ArrayList()
    var taskId: String = ""
    var deviceID: String = ""
    var productId: String = ""
    var channelId: String = ""
    var imagePath: String = ""
    var title: String = ""
    var createTime: String = ""
    var appType: String = ""
    var result: String = ""
    var fileList: MutableList<DelayedFile> = ArrayList()

    class DelayedFile : Serializable {
        var fileId: String = ""
        var xseq: Long = 0
    }
}
