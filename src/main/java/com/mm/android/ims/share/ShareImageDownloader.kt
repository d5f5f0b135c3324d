package com.mm.android.ims.share

import android.content.Context
import com.nostra13.universalimageloader.core.download.BaseImageDownloader

/**
 * The image loader's downloader for the pictures the app shows and shares: web, file, content,
 * asset and drawable addresses, with the app's timeouts.
 */
class ShareImageDownloader(context: Context) : BaseImageDownloader(context, CONNECT_TIMEOUT, READ_TIMEOUT) {
    companion object {
        private const val CONNECT_TIMEOUT = 10 * 1000
        private const val READ_TIMEOUT = 30 * 1000
    }
}
