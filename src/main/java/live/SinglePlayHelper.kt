/*
 * Saves, per channel, whether a multi-picture device plays in multi-picture mode.
 */
package live

import storage.PreferenceStore

/**
 * 多画面设备的单画面播放：按通道记下是否以多画面播放。
 */
class SinglePlayHelper {
    fun switchPlay(did: String, cid: Int, pid: String, isMultiPlay: Boolean) {
        // For example, did D, pid P and cid 2 store under "MULTI_PLAY_" + joinKey(D, P) + "_2".
        PreferenceStore.getInstance().putBoolean("MULTI_PLAY_" + PreferenceStore.joinKey(did, pid) + "_" + cid, isMultiPlay)
    }
}
