package com.mm.lc.media.professional.plugin.controller

import media.MediaChannel

import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.bean.PlaybackChangeInfo

import kotlinx.coroutines.Job

import java.util.HashMap
import java.util.Observable

/**
 * Observers are notified with the payload each call passes to notifyObservers.
 */
abstract class PlaybackController : Observable() {

    private val jobs: HashMap<String, Job> = HashMap()

    abstract fun startRecord(isCorridor: Boolean = false)
    
    abstract fun snapShot(isCorridor: Boolean = false)
    
    abstract fun stopPlay(showLoading: Boolean = true, isKeepLastFrame: Boolean = true)

    open fun startQueryMessageInfo(changetoPlayback: PlaybackChangeInfo, isMessage: Boolean = true) {
        // Observable only notifies observers after setChanged, so this call must come first.
        setChanged()
        notifyObservers(changetoPlayback)
    }

    /**
     * Does nothing unless a subclass overrides it.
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
        // The channel callback runs before observers receive recordInfo.
        apnServiceInit.invoke(mediaChannel)
        setChanged()
        notifyObservers(recordInfo)
    }
}
