/*
 * Runs a live page's talk with one channel through the talk SDK, keeping the talked channel's uuid
 * and a status source for it, and posts loading, talking, error and stopped events to observers.
 * Releasing stops a talk in progress, destroying removes all observers, and either one blocks new
 * starts.
 */
package talk

import app.talker.BaseTalker
import com.lc.lcsdk.Data.LCTalkConfig
import com.lc.lcsdk.LCSDK_Talk
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import talkevent.LoadingEvent
import talkevent.StoppedEvent
import talkevent.TalkErrorEvent
import talkevent.TalkingEvent

/**
 * 实况页与一个通道的对讲：经对讲 SDK 打开、关闭，状态变化告知观察者（TalkObserver）。
 * 释放或销毁后不再开始对讲。
 */
class TalkSession(private val config: LCTalkConfig) : BaseTalker() {
    /**
     * Non-null exactly while a talk is in progress; isAvailable, stopTalk and talkState all read
     * it as the talking flag.
     */
    private var talkingUuid: String? = null
    private var released = false
    private var destroyed = false

    /** 正在对讲（实况页的声音等控件据此在对讲时停用） */
    fun isAvailable(): Boolean = talkingUuid != null

    fun setReleased(released: Boolean) {
        this.released = released
        // Stopping goes through stopTalk, so StoppedEvent is posted only when a talk was running.
        if (released) stopTalk()
    }

    fun setDestroyed(destroyed: Boolean) {
        this.destroyed = destroyed
        if (destroyed) deleteObservers()
    }

    fun startTalk(talkConfig: PlaySourceFactory.TalkConfig) {
        // A released or destroyed session ignores the request and posts no event.
        if (released || destroyed) return
        val channel = talkConfig.channel
        notifyObservers(LoadingEvent())
        // Talk to the device uses channel 0, but the uuid and source recorded on success still
        // come from the config's channel.
        val channelId = if (talkConfig.isTalkToChannel) channel.channelId else 0
        if (LCSDK_Talk.startTalk(channel.deviceId, channelId, talkConfig.password)) {
            talkingUuid = channel.channelUuid
            currentSource = ChannelTalkSource(channel)
            notifyObservers(TalkingEvent())
        } else {
            notifyObservers(TalkErrorEvent(-1))
        }
    }

    /** 没有对讲时不通知 */
    fun stopTalk() {
        talkingUuid ?: return
        talkingUuid = null
        currentSource = null
        LCSDK_Talk.stopTalk()
        notifyObservers(StoppedEvent())
    }

    /** 该通道正在对讲时为 "TALKING"，否则 "STOPPED" */
    fun talkState(channelUuid: String): String = if (channelUuid == talkingUuid) "TALKING" else "STOPPED"

    private fun notifyObservers(event: Any) {
        prepareEvent()
        postEvent(event)
    }

    // live lock fragment
    /** The channel being talked to (its device in subtitle, channel in count, product in productKey). */
    var currentSource: devicestatus.DeviceStatusSource? = null
        private set

    private class ChannelTalkSource(channel: app.media.MediaChannel) : status.StatusProvider {
        override val isEnabled = true
        override val count = channel.channelId
        override val title = channel.getChannelName() ?: ""
        override val subtitle = channel.deviceId
        override val productKey = channel.productId
    }
}
