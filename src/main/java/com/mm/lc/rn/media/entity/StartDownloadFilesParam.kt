package com.mm.lc.rn.media.entity

/**
 * 批量下载设备文件的参数：通道与文件列表
 */
data class StartDownloadFilesParam(
    val pid: String,
    val did: String,
    val cid: String,
    val fileInfos: List<FileInfo>
)
