/*
 * Keeps live-view flags per string key: half-duplex talk, PTZ open and a function type. Each key
 * gets its own Bundle on first access, so reading an unseen key gives false or the empty string.
 * Nothing in this class removes entries or synchronizes the map.
 */
package app.alarm5

import android.os.Bundle
import com.lc.device.manager.BasicInfoCacheManager
import java.util.HashMap

class LivePlayStateCache {
    private val bundles = HashMap<String, Bundle>()

    /**
     * Getters also create and keep a Bundle here, so the map grows on reads; the !! holds because
     * the slot was just filled.
     */
    private fun getBundle(key: String): Bundle {
        if (bundles[key] == null) {
            bundles[key] = Bundle()
        }
        return bundles[key]!!
    }

    fun isHalfDuplexTalkOn(key: String): Boolean {
        return getBundle(key).getBoolean(HALF_DUPLEX_TALK_STATE, false)
    }

    fun setHalfDuplexTalk(key: String, isOpenHalfDuplexTalk: Boolean) {
        getBundle(key).putBoolean(HALF_DUPLEX_TALK_STATE, isOpenHalfDuplexTalk)
    }

    fun isLivePlayPtzOpen(key: String): Boolean {
        return getBundle(key).getBoolean(
            LIVE_PLAY_PTZ_OPEN_STATUS,
            false
        )
    }

    fun setLivePlayPtzOpen(key: String, isOpen: Boolean) {
        getBundle(key)
            .putBoolean(LIVE_PLAY_PTZ_OPEN_STATUS, isOpen)
    }

    fun setLivePlayFunctionType(key: String, funcType: String) {
        getBundle(key).putString(LIVE_PLAY_FUNCTION_TYPE, funcType)
    }

    fun getLivePlayFunctionType(key: String): String {
        return getBundle(key)
            .getString(LIVE_PLAY_FUNCTION_TYPE, "")
    }

    fun resolveLivePlayFunctionType(
        key: String,
        pid: String,
        did: String,
        cid: String,
        defaultType: String
    ): String {
        val basicChannel = BasicInfoCacheManager.getBasicChannel(pid, did, cid)
        var type = defaultType
        // A missing channel or null refs leaves defaultType in place.
        if (basicChannel?.refs?.contains(
                "defaultShowCommon"
            ) == true
        ) {
            type = FUNCTION_TYPE
        }
        // The computed type is only the fallback, because a type stored by setLivePlayFunctionType
        // wins. For example, with nothing stored and refs containing defaultShowCommon, this
        // returns FUNCTION_TYPE.
        return getBundle(key).getString(LIVE_PLAY_FUNCTION_TYPE, type)
    }

    companion object {
        private const val LIVE_PLAY_PTZ_OPEN_STATUS = "LIVE_PLAY_PTZ_OPEN_STATUS"
        private const val HALF_DUPLEX_TALK_STATE = "HALF_DUPLEX_TALK_STATE"
        private const val LIVE_PLAY_FUNCTION_TYPE = "LIVE_PLAY_FUNCTION_TYPE"
        private const val FUNCTION_TYPE = "FUNCTION_TYPE"
    }
}
