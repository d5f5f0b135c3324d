package com.mm.lc.rn.media.entity

/**
 * 待下载的设备文件：唯一标识与文件类型
 */
data class FileInfo(val uniqueKey: String, val fileType: Int)
