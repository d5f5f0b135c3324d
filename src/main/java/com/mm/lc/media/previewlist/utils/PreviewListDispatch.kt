/*
 * Ties a RecyclerView of preview tiles to each tile's player. Attaching a tile builds its live
 * source and picks what the tile shows: a traffic limit, offline, configure, encrypted or
 * device-state tip, or a preview with playback. Detaching a tile stops its player. When scrolling
 * goes idle, refreshPlayState retries the visible tiles that can play. Any scroll movement clears
 * the adapter's canMove flag, which gates the automatic retry on attach. The touch listener lets a
 * playing fisheye player decide whether the list may intercept touches. Attach writes the
 * play-enabled flag in window slot 0, and refreshPlayState later reads it.
 */
package com.mm.lc.media.previewlist.utils

import Fk.LocalConfig
import extensions.orDefault
import app.host.AccountChecker
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import app.mine.filemanager.FileManagerHolder
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.liveSource
import com.mm.lc.config.api.ProjectName
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter.DragViewHolder
import logger.FcLog
import channelutils.isFisheyeChannel
import channelutils.needsConfiguration
import channelutils.isPlayDisabled

/**
 * Both the list and the adapter may be null; each use goes through safe calls, and a null adapter
 * counts as zero items.
 */
class PreviewListDispatch(
    private val listView: RecyclerView?,
    val itemDragAdapter: PreviewListAdapter?
) {
    /**
     * Registered once in init and never removed in this class.
     */
    private var listScrollListener: RecyclerViewSrollListener = RecyclerViewSrollListener()

    init {
        // All three listeners are added in the constructor, so a second dispatcher on the same
        // list would register them twice.
        listView?.addOnScrollListener(listScrollListener)
        listView?.addOnChildAttachStateChangeListener(ChildAttachStateChangeListener())
        listView?.addOnItemTouchListener(ItemTouchListener())
    }

    // 列表滑动监听
    inner class RecyclerViewSrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Retrying only at idle avoids restarting players on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshPlayState()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Any scroll clears canMove, so tiles attached during a scroll skip the retryPlay in
            // attach and wait for the idle refresh.
            itemDragAdapter?.canMove = false
        }
    }

    // 列表子项播放视频
    inner class ChildAttachStateChangeListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val viewHolder: RecyclerView.ViewHolder? =
                listView?.getChildViewHolder(view)
            (viewHolder as? DragViewHolder)?.also { holder ->
                itemDragAdapter?.apply {
                    (getItem(holder.adapterPosition) as? DeviceChannel)?.also { ch ->
                        val player = holder.player
                        val playWindow = player.playWindow
                        val previewLoader = player.previewLoader
                        val windowManager = player.windowManager

                        // For fisheye channels the partner channel id is abs(channelId - 1): 0
                        // maps to 1, 1 maps to 0, and 2 maps to 1.
                        var subChannel: DeviceChannel? = null
                        val mainChannel: DeviceChannel
                        val isFisheyeChannel = ch.isFisheyeChannel()
                        if(isFisheyeChannel) {
                            // 原始通道
                            val originalChannel = ChannelCache.getChannel(
                                BasicDeviceHelper.getChannelUUID(
                                    ch.productId,
                                    ch.deviceId,
                                    Math.abs(ch.channelId - 1).toString(),
                                    ch.nvrProductId,
                                    ch.nvrDeviceId
                                )
                            )

                            // If a partner is cached and ch is not channel 0, the partner becomes
                            // main: ch id 1 with cached channel 0 gives main 0 and sub 1. If ch is
                            // channel 0, it stays main and the partner, possibly null, becomes
                            // sub.
                            if(originalChannel != null && ch.channelId != 0) {
                                mainChannel = originalChannel
                                subChannel = ch
                            }else{
                                mainChannel = ch
                                subChannel = originalChannel
                            }
                        }else {
                            mainChannel = ch
                        }
                        // The main source gets its noise level from queryNoiseLevel, keyed by the
                        // device and channel ids it is given.
                        val mainSource = mainChannel.liveSource { deviceId, channelId ->
                            queryNoiseLevel(deviceId, channelId)
                        }
                        // The sub channel is nested under the main source as an associated
                        // channel, so the player still receives a single-entry source list.
                        if (isFisheyeChannel && subChannel != null) {
                            mainSource.getAssocicatChannels().add(subChannel.liveSource { deviceId, channelId ->
                                queryBackupNoiseLevel(deviceId, channelId)
                            })
                        }
                        // Index 0 selects the main source in the one-element list.
                        player.livePlayer.useLiveSources(arrayListOf(mainSource), 0)

                        FcLog.d(
                            "onChildViewAttachedToWindow play source: position=${holder.adapterPosition}, did=${ch.deviceId}, playState=${player.livePlayer.getPlayState()}, "
                        )
                        // Without a live source, or later without a cached channel or mediaConfig,
                        // the method returns and the tile's window state stays as it was.
                        val playSource = player.getLiveSource()?:return
                        // Everything below reads the channel that the cache returns for the
                        // source's sign key, not ch itself.
                        val channel = ChannelCache.getChannel(playSource.getSignKey())
                        val mediaConfig = channel?.mediaConfig
                        if (channel == null || mediaConfig == null) {
                            return
                        }

                        // Overwrites the source's tls flag and its noise level from the cached
                        // channel before the branches below run.
                        with(playSource) {
                            playSource.tls = mediaConfig.tls
                            noiseLevel = AccountChecker.instance().queryChannelState(
                                channel.deviceId,
                                channel.channelId.toString(), ""
                            )
                        }
                        // isFisheye holds needsConfiguration(). It feeds both setNeedConfig and
                        // the configure-tip branch.
                        val isFisheye = channel.needsConfiguration()
                        // A stream counts as encrypted only when the support check passes and
                        // mediaConfig.isAnhengEncry is false.
                        val isEncrypt = MediaPlayFuncSupportUtils.isEncryptedStream(
                            channel.productId,
                            channel.deviceId,
                            channel.channelId, mediaConfig.streamEncryModel, playSource
                        ) && !mediaConfig.isAnhengEncry
                        val isOffline = channel.isChannelOffline
                        val canConfigure = MediaPlayFuncSupportUtils.supportsFunction(channel, RulesConfig.Function.configure)
                        val isDeviceStatusActive = channel.isDeviceStatusActive
                        windowManager.setOffline(0, isOffline)
                        windowManager.setNeedConfig(0, isFisheye)
                        player.fillAuth(playSource, channel)
                        playWindow.selectWindow(0)

                        // Projects other than lc ask the APN helper. A null helper or a null
                        // answer defaults to true, meaning the tile may play.
                        val canApnMobilePlay = if(!LocalConfig.localConfig.getProjectName().equals(
                                ProjectName.lc)) {
                            (holder.apnHelper?.showTrafficCall(channel)).orDefault(true)
                        }else{
                            true
                        }

                        windowManager.setTrafficLimited(0, !canApnMobilePlay)

                        // The branch order sets priority: traffic limit, then offline,
                        // configuration, encryption, device state, and finally preview. A channel
                        // that is both offline and encrypted shows only the offline tip.
                        if (!canApnMobilePlay) {
                            windowManager.setPlayEnabled(0, false)
                        } else if (isOffline) {
                            // 设备不在线
                            windowManager.setPlayEnabled(0, false)
                            val offlineTips = channel.lastOfflineTime
                            // Only the lc project shows lastOfflineTime, or an empty string when
                            // it is null; other projects always pass an empty string. The last
                            // argument comes from isPlayable.
                            playWindow.showOfflineTips(0, if (!LocalConfig.localConfig.getProjectName().equals(ProjectName.lc)) {""} else offlineTips ?: "", isPlayable(channel))
                        } else if (isFisheye) {
                            windowManager.setPlayEnabled(0, false)
                            playWindow.showConfigureTips(
                                0,
                                canConfigure,
                                windowManager.isNeedConfig(0)
                            )
                        } else if (isEncrypt) {
                            windowManager.setPlayEnabled(0, false)
                            windowManager.setEncrypted(0, true)
                            playWindow.showEncryptTips(0, false)
                        } else {
                            // An active device status disables play and shows deviceState when it
                            // is non-null.
                            if (isDeviceStatusActive) {
                                windowManager.setPlayEnabled(0, false)
                                channel.deviceState?.let { playWindow.showDeviceState(0, it) }
                            } else {
                                // A player that is already LOADING only has its spinner stopped.
                                // The preview setup and the play-enabled flag are left untouched.
                                if (player.playState == "LOADING") {
                                    playWindow.stopLoading(0)
                                } else {
                                    val preViewUrl = FileManagerHolder.getInstance().getPreviewUrl(
                                    channel.deviceId,
                                    channel.channelId.toString()
                                    )
                                    previewLoader.setPreviewUrl(0, preViewUrl)
                                    // When the main channel is fisheye, slot 1 gets the preview of
                                    // remote source 1. If the cache misses, the source's did
                                    // stands in for the device id.
                                    if(mainChannel.isFisheyeChannel()) {
                                        val videoChannel = player.getRemoteSource(1)
                                        videoChannel?.also {
                                            val video_video =
                                                ChannelCache.getChannel(it.getSignKey());
                                            val url =
                                                FileManagerHolder.getInstance().getPreviewUrl(
                                                    video_video?.deviceId ?: it.did,
                                                    video_video?.channelId.toString()
                                                )
                                            previewLoader.setPreviewUrl(
                                                1, url
                                            )
                                        }
                                    }

                                    playWindow.showPreview(0)
                                    windowManager.setPlayEnabled(0, true)
                                    windowManager.setEncrypted(0, false)

                                    // Automatic retry happens only while canMove is true;
                                    // otherwise refreshPlayState restarts the tile after scrolling
                                    // settles.
                                    if (player.livePlayer.getPlayState() != "PLAYING" && itemDragAdapter?.canMove == true) {
                                        player.retryPlay()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Ignores holders that are not DragViewHolder before touching the adapter or the player.
         */
        override fun onChildViewDetachedFromWindow(view: View) {
            listView?.getChildViewHolder(view)?.also { holder ->
                if(holder !is DragViewHolder){
                    return
                }
                itemDragAdapter?.apply {
                    // Detaching the selected position triggers reapplySelection on the adapter.
                    if(holder.adapterPosition == selectedPosition) {
                        reapplySelection()
                    }
                }
                // Calls stop only if the player is not already STOPPED or PLAY_ERROR.
                if (holder.player.playState != "STOPPED" && holder.player.playState != "PLAY_ERROR") {
                    holder.player.stop()
                }
            }
        }

        /**
         * The noise level comes from AccountChecker with an empty third argument;
         * queryBackupNoiseLevel below runs the same query for the sub channel.
         */
        private fun queryNoiseLevel(did: String, id: String): Int {
            return AccountChecker.instance().queryChannelState(did, id, "")
        }

        private fun queryBackupNoiseLevel(did: String, id: String): Int {
            return AccountChecker.instance().queryChannelState(did, id, "");
        }
    }

    // 鱼眼通道播放中由播放器决定是否拦截列表的触摸事件
    inner class ItemTouchListener : RecyclerView.OnItemTouchListener {
        /**
         * Acts only on a fisheye tile under the touch's x position. If it is not playing, the list
         * may intercept as usual. If it is playing, interception is disallowed exactly when the
         * player's dispatchTouch returns false.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            findDragViewHolderAt(rv, e)?.also { item ->
                val channel = item.player.getChannel()
                if(channel != null && channel.isFisheyeChannel()) {
                    val lc = item.player.livePlayer
                    if(item.player.playState != "PLAYING") {
                        rv.requestDisallowInterceptTouchEvent(false)
                    }else {
                        val b = !lc.dispatchTouch(e)
                        rv.requestDisallowInterceptTouchEvent(b)
                    }
                }
            }
            // Always returns false, so this listener never claims the gesture itself.
            return false
        }
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }
    }

    /**
     * Returns true only when an adapter exists, it is not in landscape, the channel is neither
     * restricted nor play-disabled, and deviceStatus is null. A null channel also yields true,
     * provided the adapter is present and not in landscape.
     */
    private fun isPlayable(lcMediaChannel: DeviceChannel?): Boolean {
        if(itemDragAdapter == null || itemDragAdapter.isLand) {
            return false;
        }
        if(lcMediaChannel?.rules?.isRestricted().orDefault(false)) {
            return false
        } else if(!lcMediaChannel?.isPlayDisabled.orDefault(false)) {
            if(lcMediaChannel?.deviceStatus == null) {
                return true
            }
        }
        return false
    }

    /**
     * Matches only on the x coordinate, so in a multi-row grid it returns the first visible holder
     * whose horizontal span covers the touch. A missing GridLayoutManager yields null.
     */
    private fun findDragViewHolderAt(rv: RecyclerView, ev: MotionEvent): DragViewHolder? {
        val count = rv.adapter?.itemCount?:0
        val layoutManager = rv.layoutManager as? GridLayoutManager ?: return null
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastVisibleItemPosition()

        // The inclusive 0..count range is filtered to the visible window, so only visible
        // positions reach findViewHolderForAdapterPosition.
        for (i in 0..count) {
            if (i in firstItem..lastItem) {
                val child = rv.findViewHolderForAdapterPosition(i)
                if (child is DragViewHolder && child.itemView.x < ev.x && (child.itemView.x + child.itemView.getWidth()) > ev.x) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * If there is no GridLayoutManager, first and last stay 0, so only position 0 is considered.
     */
    fun refreshPlayState() {
        val count = itemDragAdapter?.itemCount ?: 0
        val layoutManager = listView?.layoutManager as? GridLayoutManager
        var firstItem = 0
        var lastItem = 0
        if(layoutManager != null) {
            firstItem = layoutManager.findFirstVisibleItemPosition()
            lastItem = layoutManager.findLastVisibleItemPosition()
        }

        for (i in 0..count) {
            if (i in firstItem..lastItem) {
                val viewHolder = listView?.findViewHolderForAdapterPosition(i)
                if (viewHolder is DragViewHolder) {
                    val isDeviceStatusOn =
                        if (LocalConfig.localConfig.getProjectName().equals(ProjectName.lc)) {
                            true
                        } else {
                            (viewHolder.apnHelper?.showTrafficCall(viewHolder.player.getChannel())).orDefault(true)
                        }

                    // The traffic flag is recomputed on every refresh. Here lc is the project that
                    // skips the APN check.
                    viewHolder.player.windowManager.setTrafficLimited(0, !isDeviceStatusOn)
                    // Retries only tiles that attach left play-enabled, that are not PLAYING, and
                    // whose traffic check passes.
                    if (viewHolder.player.windowManager.isPlayEnabled(0)
                        && viewHolder.player.playState != "PLAYING"
                        && isDeviceStatusOn
                    ) {
                        viewHolder.player.retryPlay()
                    }
                }
            }
        }
    }

    /**
     * Stops every visible PLAYING tile except keepPlayPosition. The default of -1 matches no
     * position, so all playing tiles stop, and null does the same. byUser picks stopPlaying;
     * otherwise stopAndKeepFrame(true) is used.
     */
    fun pausePlayingExcept(
        keepPlayPosition:Int?= -1,
        byUser: Boolean = true
    ) {
        val count = itemDragAdapter?.itemCount?:0
        val layoutManager = listView?.layoutManager as? GridLayoutManager
        var firstItem = 0
        var lastItem = 0
        if(layoutManager != null) {
            firstItem = layoutManager.findFirstVisibleItemPosition()
            lastItem = layoutManager.findLastVisibleItemPosition()
        }
        for (i in 0..count) {
            if (i in firstItem..lastItem) {
                val viewHolder = listView?.findViewHolderForAdapterPosition(i)
                if (viewHolder is DragViewHolder) {

                    // Tiles that are LOADING or in any other state are left running.
                    if(viewHolder.player.playState == "PLAYING") {
                        if(keepPlayPosition == null || i != keepPlayPosition) {
                            if(byUser) {
                                viewHolder.player.stopPlaying()
                            }else{
                                viewHolder.player.stopAndKeepFrame(true)
                            }
                        }
                    }
                }
            }
        }
    }



}
