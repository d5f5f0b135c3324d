/*
 * Both are registered as factory, so each injection gets a new LCSDK_Download and DownloadHelper
 * rather than a shared one.
 */
package com.mm.lc.mediadownloadmodule.di

import com.lc.lcsdk.LCSDK_Download
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import org.koin.dsl.module

/**
 * 设备图片/缩略图下载的 Koin 定义：每个下载助手有自己的下载 SDK 实例（各自登记结果监听）。
 */
val downloadModule = module {
    factory { LCSDK_Download() }
    factory { DownloadHelper() }
}
