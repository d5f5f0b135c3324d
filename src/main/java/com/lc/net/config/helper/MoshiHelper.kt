package com.lc.net.config.helper

import app.calvarex.request.getMoshi as iotMoshi
import com.squareup.moshi.Moshi

/** The Moshi the network-config code reads device answers with (the IoT add module's). */
object MoshiHelper {
    fun getMoshi(): Moshi = iotMoshi()
}
