package playcommon

import app.host.AccountChecker

/**
 * Where a live source reads its channel's noise reduction level: the level the device reports on
 * the channel (its "noiseLevel" property), 0 when it reports none.
 */
object NoiseLevelConfig {
    @JvmStatic
    fun getNoiseLevelProvider(): (String, String) -> Int = { deviceId, channelId ->
        AccountChecker.instance().queryChannelState(deviceId, channelId, "")
    }

    // live lock fragment
    @JvmStatic
    fun getNoiseLevelGetter(): (String, String) -> Int = getNoiseLevelProvider()
}
