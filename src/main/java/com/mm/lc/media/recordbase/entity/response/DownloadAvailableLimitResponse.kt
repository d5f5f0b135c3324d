/*
 * Holds the free download quota, and both fields stay null until set.
 */
package com.mm.lc.media.recordbase.entity.response

import java.io.Serializable

/**
 * 免费下载额度：已用秒数与单次可下载的本地录像时长（秒）
 */
class DownloadAvailableLimitResponse : Serializable {
    var used: Int? = null
    var localRecordDuration: Int? = null
}
