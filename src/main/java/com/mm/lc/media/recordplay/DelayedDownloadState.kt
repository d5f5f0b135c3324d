package com.mm.lc.media.recordplay

/**
 * 延时摄影缓存的状态：New 可重新缓存，Downloading 缓存中，Suspend 已暂停，Cancel 未缓存（显示总大小）。
 */
enum class DelayedDownloadState {
    New,
    Downloading,
    Suspend,
    Cancel
}
