/*
 * Builds new DownloadOptions for each result, lets the caller's block fill them, then routes
 * failures and thumbnail frames to their callbacks; other result types and unset callbacks do
 * nothing.
 */
package com.mm.lc.mediadownloadmodule.helper

import result.DownloadFail
import result.DownloadThumbFrame
import result.PlayerPlugin

/**
 * 把一次下载结果交给监听方在 DownloadConfig 中登记的回调；没有数据源的结果不分发
 */
object RecordMapper {
    fun dispatch(result: PlayerPlugin, dsl: DownloadConfig.() -> Unit) {
        val source = result.source ?: return
        val options = DownloadOptions()
        DownloadConfig(options).dsl()
        when (result) {
            is DownloadFail -> options.onFail?.invoke(source, result.code, result.type)
            is DownloadThumbFrame -> options.onRecvImage?.invoke(source, result.thumb)
            else -> {}
        }
    }
}
