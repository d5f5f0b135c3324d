package config

import com.lc.media.components.live.source.LCLiveSource

/**
 * The handlers a settings screen gives a player window: each is optional, and the player
 * adapter calls only the ones that are set.
 */
class AdapterConfig {
    var liveSourceProvider: ((Int) -> LCLiveSource?)? = null
    var onPlayerStateChanged: ((Int, Int, String?) -> Unit)? = null
    var onPlayerError: ((Int, Int, String?) -> Unit)? = null
    var onReceiveData: ((Int, Int) -> Unit)? = null
    var onPlayStop: ((Int) -> Unit)? = null
    var onIvsDirection: ((Int, Int) -> Unit)? = null
    var onStreamRequest: ((Int, String) -> Unit)? = null
    var onPlayLoading: ((Int) -> Unit)? = null
    var onPlayStart: ((Int) -> Unit)? = null
    var onPlayEnd: ((Int) -> Unit)? = null
    /** The window is ready to play (its source is set). */
    var onPrepareSuccess: ((Int) -> Unit)? = null
}
