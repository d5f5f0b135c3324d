package clouddata

/**
 * 云录像 m3u 播放列表的下载参数
 */
class M3uDownloadParams(
    val host: String,
    val expireTime: String,
    val region: String,
    val path: String,
    val uid: String,
    val ak: String,
    val fileToken: String,
    val localBeginTime: String,
    val recordId: String
)
