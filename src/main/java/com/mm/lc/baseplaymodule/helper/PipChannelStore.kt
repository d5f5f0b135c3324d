/*
 * Keeps one Bundle per string key, created on first access, holding a channel number under a fixed
 * bundle key. saveBigScreen keys it by channelId.toString().
 */
package com.mm.lc.baseplaymodule.helper

import android.os.Bundle

class PipChannelStore {
    private val channelBundles = hashMapOf<String, Bundle>()
    private fun getBundle(key: String): Bundle {
        if (channelBundles[key] == null) {
            channelBundles[key] = Bundle()
        }
        return channelBundles[key]!!
    }

    /**
     * A key that was never set reads as 0, Bundle.getInt's default, and gets an empty bundle
     * stored.
     */
    fun getChannelNum(key: String) = getBundle(key).getInt(LIVE_PLAY_PIPMODE_CHANNEL_NUM)
    fun setChannelNum(key: String, cid: Int) = getBundle(key).putInt(LIVE_PLAY_PIPMODE_CHANNEL_NUM, cid)
    /** The binocular channel's big screen, kept as the channel's number under the channel's id. */
    fun saveBigScreen(channelId: Any, cid: Int) = setChannelNum(channelId.toString(), cid)
    companion object {
        private const val LIVE_PLAY_PIPMODE_CHANNEL_NUM = "LIVE_PLAY_PIPMODE_CHANNEL_NUM"
    }
}
