/*
 * Contract for a player that plays recordings, adding a start call and a click listener to
 * PlayerOverlay.
 */
package com.biz.media.player.base.player

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import view.PlayerListener

interface RecordPlayer :PlayerOverlay{
    /**
     * Defaults are: start time 0, speed 1.0, loading and background shown, handle and port 0, and
     * a null hard-decode choice.
     */
    fun startPlayRecord(
        recordInfos: List<RecordInfo>,
        startPlayTime: Long, endPlayTime: Long,
        startTime: Long = 0L,
        playSpeed: Float = 1.0f,
        isMessageRecord: Boolean = false,
        showLoading: Boolean = true,
        isShowBg: Boolean = true,
        handle: Long = 0L,
        port: Long = 0L,
        isHardDecode: Boolean? = null
    )
    /** The record page controller's form: loadingShow and rspShow are showLoading and isShowBg. */
    fun startPlayRecord(recordInfos: List<RecordInfo>, startPlayTime: Long, endPlayTime: Long, playSpeed: Float, loadingShow: Boolean, rspShow: Boolean) =
        startPlayRecord(recordInfos, startPlayTime, endPlayTime, playSpeed = playSpeed, showLoading = loadingShow, isShowBg = rspShow)

    /**
     * Sets the listener for clicks on the plugin.
     */
    fun setOnPluginClickListener(listener: PlayerListener)
}
