package com.lc.btl.image.impl.listener

/**
 * Why an image failed to load, as image listeners are told it.
 */
enum class LcImageErrorCode(val code: Int) {
    DownLoadError(1)
}
