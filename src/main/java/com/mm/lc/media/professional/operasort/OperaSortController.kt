/*
 * The contract the playback page uses to drive the more menu. The host hands in items and play
 * state through the setters, showOn builds and shows the menu, and SortCallback and the dialog's
 * callback report what was picked. In OperaSortDialog the setters only store values that showOn
 * reads, so any change takes effect on the next showOn.
 */
package com.mm.lc.media.professional.operasort

import android.view.View
import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 回放页的“更多”操作菜单（OperaSortDialog）：宿主给出操作项与播放状态，点选的操作项类型交给 SortCallback。
 */
interface OperaSortController {

    /** 菜单里点选的操作项（OperaItem 的类型） */
    fun interface SortCallback {
        fun onItemClick(type: String)
    }

    /**
     * Operation type strings, in the order the menu lists them.
     */
    fun setOperaItems(items: List<String>)

    fun setCloud(isCloud: Boolean)

    fun setPlaySpeed(speed: Float)

    fun setSpeedItemVisible(visible: Boolean)

    fun setPlayEnabled(enabled: Boolean)

    fun setCancelable(cancelable: Boolean)

    fun setMediaChannel(channel: DeviceChannel?)

    fun setRecordInfo(recordInfo: RecordInfo?)

    fun setRecordInfoList(list: List<RecordInfo>)

    fun setPlaying(playing: Boolean)

    fun setNormalSpeed(normalSpeed: Boolean)

    fun setSourcePlaying(sourcePlaying: Boolean)

    fun setPlayStatus(status: String)

    fun setListener(listener: SortCallback)

    fun setCallback(callback: OperaSortDialog.OperaSortCallback)

    fun showOn(anchor: View?)

    fun dismiss()
}
