package com.mm.android.ims.share

import android.content.Context
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import java.net.HttpURLConnection
import utils.CoverAuthInfo

/**
 * The image loader's downloader for the pictures the app shows and shares: web, file, content,
 * asset and drawable addresses, with the app's timeouts; a cloud record's cover goes with its auth.
 */
class ShareImageDownloader(context: Context) : BaseImageDownloader(context, CONNECT_TIMEOUT, READ_TIMEOUT) {
    companion object {
        private const val CONNECT_TIMEOUT = 10 * 1000
        private const val READ_TIMEOUT = 30 * 1000
    }

    // live preview page (presenter)
    override fun createConnection(url: String?, extra: Any?): HttpURLConnection {
        val connection = super.createConnection(url, extra)
        if (extra is CoverAuthInfo) {
            connection.setRequestProperty("X-Token", extra.token)
            connection.setRequestProperty("X-Device-Id", extra.deviceId)
        }
        return connection
    }
}
