// Stand-in for the maker's image-loading SDK (not served): why an image failed to load, as image listeners are told it.
package com.lc.btl.image.impl.listener

enum class LcImageErrorCode(val code: Int) {
    DownLoadError(1)
}
