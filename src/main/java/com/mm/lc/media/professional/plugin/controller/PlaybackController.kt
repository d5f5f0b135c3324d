/*
 * Defines an observable base for playback controllers, which must supply recording, snapshot,
 * play, pause, speed and source control. The open methods here publish changes. Observers
 * registered on this java.util.Observable receive either the PlaybackChangeInfo passed to
 * startQueryMessageInfo or the RecordInfo passed to playRecordInfo. Each publish calls setChanged
 * before notifyObservers, which hands the argument to every observer on the calling thread.
 */
package com.mm.lc.media.professional.plugin.controller

import media.MediaChannel

import com.lc.media.components.source.RecordRemoteSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.bean.PlaybackChangeInfo

import kotlinx.coroutines.Job

import java.util.HashMap
import java.util.Observable

abstract class PlaybackController : Observable() {

    private val jobs: HashMap<String, Job> = HashMap()

    abstract fun startRecord(isCorridor: Boolean = false)
    
    abstract fun snapShot(isCorridor: Boolean = false)
    
    abstract fun stopPlay(showLoading: Boolean = true, isKeepLastFrame: Boolean = true)

    /** 消息录像（true）还是时间轴录像 */
    abstract fun setRecordMode(mode: Boolean)
    abstract fun isRecordMode(): Boolean
    abstract fun setPlayingState(value: Boolean)
    abstract fun isPlayingState(): Boolean
    /** 打开、关闭声音 */
    abstract fun startPlaying()
    abstract fun stopPlaying()
    /** 本地录制：录制中时停止 */
    abstract fun stopRecordingIfNeeded()
    abstract fun isPlaying(): Boolean
    /** 播放键：播放中暂停，暂停时继续，否则从当前录像开头播放 */
    abstract fun startPlayRecord()
    abstract fun stopPlayback()
    abstract fun getPlayState(): String?
    abstract fun pausePlayer()
    abstract fun resetPlaySpeed()
    abstract fun getRemoteSource(): RecordRemoteSource?
    /** 录像封面：没有地址时显示加载底图 */
    abstract fun playUrl(url: String?, password: String?, deviceSnCode: String)

    /**
     * By default this only forwards the change info to observers, and an override that keeps
     * notifying must keep setChanged before notifyObservers.
     */
    open fun startQueryMessageInfo(changetoPlayback: PlaybackChangeInfo, isMessage: Boolean = true) {
        // Without setChanged, notifyObservers returns without notifying anyone.
        setChanged()
        notifyObservers(changetoPlayback)
    }

    /**
     * Empty by default, so nothing happens unless a subclass overrides it.
     */
    open fun playMessageInfo(
        message: UniAlarmMessageInfo,
        recordInfo: RecordInfo,
        mediaChannel: MediaChannel,
        startTime: Long,
        streamHandler: Long = 0L,
        playPort: Long = 0L,
        pairRecordInfos: List<RecordInfo>? = null,
        isResetOrder: Boolean = false,
        isRectifyWindow: Boolean = false
    ) {}

    open fun playRecordInfo(
        mediaChannel: MediaChannel,
        recordInfo: RecordInfo,
        startTime: Long,
        dayEndTime: Long,
        apnServiceInit: (MediaChannel) -> Unit,
        showLoading: Boolean = true,
        pairRecordInfos: List<RecordInfo>? = null
    ) {
        // The channel callback runs first, so it has finished before any observer sees recordInfo.
        apnServiceInit.invoke(mediaChannel)
        setChanged()
        notifyObservers(recordInfo)
    }
}
