package com.mm.lc.baseplaymodule.utils

import app.anim.toLiveSource
import app.media.MediaChannel

/**
 * 通道的实况播放源，噪声等级由 noiseLevelOf(设备号, 通道号) 给出。
 */
fun MediaChannel.liveSource(noiseLevelOf: (String, String) -> Int) =
    toLiveSource().apply { noiseLevel = noiseLevelOf(deviceId, channelId.toString()) }
