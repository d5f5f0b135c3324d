/*
 * Holds two optional callbacks, one for a failure with its text code and int type, one for a
 * received thumbnail; any left unset stays null.
 */
package com.mm.lc.mediadownloadmodule.helper

import com.lc.media.components.source.BaseSource
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity

/**
 * 下载结果监听中登记的回调
 */
class DownloadOptions {
    var onFail: ((BaseSource, String, Int) -> Unit)? = null
    var onRecvImage: ((BaseSource, ThumbEntity) -> Unit)? = null
}
