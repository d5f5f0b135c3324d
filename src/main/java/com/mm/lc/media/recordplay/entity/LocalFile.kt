package com.mm.lc.media.recordplay.entity

import java.io.Serializable

/**
 * 本地文件信息.
 *
 * @constructor Create empty Local file
 */
class LocalFile : Serializable {
    var productId: String = ""
    var channelId: String = ""
    var deviceId: String = ""
    var filePath: String = ""

    // 窗口比例，值为宽高比
    var windowRadio = 0.0
    var channelName: String = ""
    /**
     * deviceType and duration default to 0, like windowRadio's 0.0, so unset values read as zero
     * rather than null.
     */
    var deviceType = 0

    // 封面图片
    var coverPath: String = ""

    // 时长
    var duration = 0

    // 计划任务taskid
    var taskId: String = ""

    // 文件别名
    var fileAlias: String = ""
}
