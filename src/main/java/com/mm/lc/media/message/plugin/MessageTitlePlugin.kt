/*
 * Drives the title toolbar of the media message screen: it sets the channel name, routes back,
 * share and more-button taps, and decides whether the share button is shown and enabled. refresh
 * binds the title and the tap handlers and attaches the frame observer once per distinct player.
 * onRefresh starts two view model collectors that live in coroutineManager until cancelJobs runs.
 * Share state is written by refresh, both flows and the player window callbacks, so the last
 * writer wins. In this code, only a window pause turns sharing on.
 */
package com.mm.lc.media.message.plugin

import androidx.fragment.app.Fragment
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.coroutineManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.viewholder.BaseToolBarViewHolder
import com.mm.lc.media.message.viewholder.MessageTitleViewHolder
import com.mm.lc.media.message.vm.MediaMessageViewModel
import app.cache.download.MediaProviderLocator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import player.PlayerWindowAdapter
import app.host.AccountChecker
import app.util.BooleanUtils

internal class MessageTitlePlugin constructor(fragment: Fragment) : BaseMessagePlugin<MessageTitleViewHolder, BaseToolBarViewHolder>(fragment) {

    // Scope shared with the hosting LCMediaMessageActivity
    private val scope: Scope = getKoin().getOrCreateScope<LCMediaMessageActivity>("LCMediaMessageActivity")
    /**
     * Injected lazily from the activity scope on first access.
     */
    private val playerHelper: MessagePlayHelper by scope.inject()

    /**
     * Both callbacks start as no-ops in init, so taps before a listener is set do nothing.
     */
    private var onBackClick: () -> Unit

    private var onShareClick: (List<RecordInfo>) -> Unit

    private val coroutineManager: LcCoroutineManager by coroutineManager()

    init {
        onBackClick = {}
        onShareClick = { _ -> }
    }

    fun setShareListener(onShareClick: (List<RecordInfo>) -> Unit) { this.onShareClick = onShareClick }

    fun setBackListener(onBackClick: () -> Unit) { this.onBackClick = onBackClick }

    /**
     * Owned by the activity rather than the fragment, so the flows collected in onRefresh come
     * from the activity's instance.
     */
    private val viewModel: MediaMessageViewModel by fragment.viewModel(ownerProducer = { fragment.requireActivity() })

    private val playWindowListener = PlayWindowListener()

    /**
     * The last player given playWindowListener, compared by identity so repeated refresh calls do
     * not register the listener twice on the same player.
     */
    private var observedPlayer: Any? = null

    override fun refresh() {
        super.refresh()
        vertical?.title = playerHelper.mediaChannel?.getChannelName()
        val player = playerHelper.player
        if (player != null && player !== observedPlayer) {
            player.addFrameObserver(playWindowListener)
            observedPlayer = player
        }
        setVerticalClickListener {
            when (it) {
                R.id.back_button -> {
                    onBackClick.invoke()
                }
                R.id.iv_share -> {
                    // Share passes the whole recordList, but only while a current record exists; a
                    // null list sends nothing.
                    if (playerHelper.currentRecord != null) {
                        playerHelper.recordList?.let { it1 -> onShareClick(it1) }
                    }
                }
                R.id.more_button -> {
                    playerHelper.mediaChannel?.apply {
                        // channelId is passed as a string, while deviceId and productId are passed
                        // unchanged.
                        AccountChecker.getService().goDeviceSettings(deviceId, channelId.toString(), productId)
                    }
                }
            }
        }
        // Share is shown only when canDownloadRecord allows this channel and record and the record
        // is not TYPE_CLOUD_IMAGE. A null record passes the type check, so canDownloadRecord alone
        // decides.
        vertical?.isShareVisible = (
            MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(playerHelper.mediaChannel, playerHelper.currentRecord) && (
                    playerHelper.currentRecord?.recordInfoType != "TYPE_CLOUD_IMAGE"
                    )
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // Each call launches both collectors in coroutineManager, and they run until cancelJobs
        // cancels them.
        coroutineManager.launch {
            viewModel.getSelectedMessage().collect {
                if (it == null) {
                    vertical?.isShareEnable = false
                } else if (BooleanUtils.isTrue(it.skipUrl?.contains("alarm/hudImage"))) {
                    vertical?.isShareVisible = false
                }
            }
        }
        coroutineManager.launch {
            viewModel.getPageState().collect {
                // Every page-state emission disables share whatever its value. It also hides share
                // when the device key is in state 0 and cloudStorage is 0 or 3. With cloudStorage
                // 1, for example, the current visibility is kept.
                vertical?.isShareEnable = false
                val mediaChannel = playerHelper.mediaChannel
                if (mediaChannel?.deviceKey?.isAnyInState(0) == true && (0 == mediaChannel.cloudStorage || 3 == mediaChannel.cloudStorage)) {
                    vertical?.isShareVisible = false
                }
            }
        }
    }

    /**
     * Stops the collectors that onRefresh started.
     */
    fun cancelJobs() { this.coroutineManager.cancel() }

    /**
     * None of the callbacks check winId, so events from any window change the share button.
     */
    inner class PlayWindowListener : PlayerWindowAdapter() {
        override fun onWindowStop(winId: Int) {
            super.onWindowStop(winId)
            vertical?.isShareEnable = false
        }

        override fun onWindowError(winId: Int, errorCode: Int, info: String?) {
            super.onWindowError(winId, errorCode, info)
            vertical?.isShareEnable = false
        }

        override fun onWindowPlay(winId: Int) {
            super.onWindowPlay(winId)
            // Uses the same visibility rule as refresh but leaves share disabled during playback.
            // It becomes enabled only in onWindowPause.
            vertical?.isShareVisible = (
                MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(playerHelper.mediaChannel, playerHelper.currentRecord) && (
                        playerHelper.currentRecord?.recordInfoType != "TYPE_CLOUD_IMAGE"
                        )
            )
            vertical?.isShareEnable = false
        }

        override fun onWindowPause(winId: Int) {
            super.onWindowPause(winId)
            vertical?.isShareEnable = true
        }
    }
}
