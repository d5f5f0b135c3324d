/*
 * Builds the message view on first request and, once that view exists, one presenter bound to it;
 * sign key callbacks from the observer drive channel changes. Header and message clicks pass a
 * fast-click guard and need a known channel uuid. They then set the play callback's state to leave
 * and ask the provider from MediaProviders.getMediaAggProvider() to open message playback.
 */
package com.mm.lc.media.preview.plugin

import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin
import app.channel.cache.ChannelCache
import app.mediaprovider.MediaProviders
import app.observer.EventObserver
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.preview.presenter.LCPreviewMessagePresenter
import com.mm.lc.media.preview.ui.message.LCPreviewMessageView
import com.mm.lc.media.preview.ui.message.MessageClickHost
import iot.camera.IotCameraControl
import java.util.Observer
import player.PlayNetworkCallback
import screen.ScreenUtils

/**
 * 预览页的消息插件（"Live_Message_Type"）：播放器下当前通道当天的报警消息条。
 * 窗口的通道（sign key）变了就重新从云端取；页面可见时从云端刷新，暂停后恢复时读已存的。
 * 点标题进通道的消息页，点一条消息进这条消息的回放；搜索栏交给页面（onSearch）。
 */
class PreviewMessagePlugin(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper,
    private val playSolver: PlayNetworkCallback
) : BaseFragmentPlugin<PlayView?, BasePresenter<PlayView?>?>(fragment, flipScreenHelper), MessageClickHost {

    private var messageView: LCPreviewMessageView? = null
    private var messagePresenter: LCPreviewMessagePresenter? = null
    private var channelUuid: String? = null
    private var paused = false

    /** The page's handler of a touch on the search bar (true: show the keyboard). */
    var onSearch: ((Boolean) -> Unit)? = null

    private val messageObserver: Observer = object : EventObserver() {
        override fun onSignKeyReady(signKey: String) {
            super.onSignKeyReady(signKey)
            // A repeated sign key changes nothing; only a new one rebinds the channel, retitles
            // the header and refreshes with false.
            if (channelUuid != signKey) {
                channelUuid = signKey
                // Before getMessageData has made the view, presenter() is null, so only the uuid
                // is kept, and the channel is bound later when getMessageData builds the view.
                presenter()?.bindChannel(ChannelCache.getChannel(signKey), fragment)
                messageView?.refreshHeaderTitle()
                presenter()?.refresh(false)
            }
        }
    }

    override fun createPresenter(): BasePresenter<PlayView?>? = null

    override fun getObserver(): Observer = messageObserver

    /** The message strip the page places under the player. */
    fun getMessageData(): LCPreviewMessageView {
        // Built on the first call; later calls return the same view, so the click host is set only
        // once.
        return messageView ?: LCPreviewMessageView(fragment.requireContext()).also {
            it.setPreviewMessageClickHost(this)
            messageView = it
            channelUuid?.let { uuid -> presenter()?.bindChannel(ChannelCache.getChannel(uuid), fragment) }
        }
    }

    private fun presenter(): LCPreviewMessagePresenter? {
        val view = messageView ?: return null
        return messagePresenter ?: LCPreviewMessagePresenter(view, IotCameraControl("PreviewMessagePlugin")).also {
            messagePresenter = it
        }
    }

    fun onVisible() {
        // While paused, becoming visible does not refresh; the refresh is left to resume.
        if (!paused) presenter()?.refresh(false)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        // Only a resume that follows a pause refreshes, and it passes true; for example, pause,
        // onVisible, resume gives one refresh(true) and none with false.
        if (paused) {
            paused = false
            presenter()?.refresh(true)
        }
    }

    override fun onHeaderClick() {
        if (ScreenUtils.isFastClick()) return
        val uuid = channelUuid ?: return
        // The play callback is moved to its leave state before navigating away.
        playSolver.setState(PlayNetworkCallback.leaveState())
        MediaProviders.getMediaAggProvider()?.gotoMessagePlayAt(uuid, System.currentTimeMillis(), null, null)
    }

    override fun onSearchBarTouched(needShowKeyboard: Boolean) {
        onSearch?.invoke(needShowKeyboard)
    }

    override fun onMessageClick(item: UniAlarmMessageInfo) {
        if (ScreenUtils.isFastClick()) return
        val uuid = channelUuid ?: return
        playSolver.setState(PlayNetworkCallback.leaveState())
        // Unlike the header, which opens at the current time, a message opens at its own time and
        // id.
        MediaProviders.getMediaAggProvider()?.gotoMessagePlayAt(uuid, item.time, item.id, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        messagePresenter?.release()
        messagePresenter = null
    }
}
