/*
 * Adapts a list of media channels into draggable preview cells, each holding a live player inside
 * a play window and sized from cached screen dimensions. Selection is a single adapter position:
 * selecting a cell restyles the old and new holders, resets the old player and reports the change
 * through the shared event dispatcher, and selecting the same position again clears it to -1. Each
 * holder's player calls back through an inner listener that routes window selection, drag end,
 * inner fullscreen and window reset back to the holder or adapter. Orientation and page size are
 * set from outside and read on each bind, so layouts change only after callers update them and
 * rebind.
 */
package com.mm.lc.media.previewlist.adapter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.channel.cache.ChannelCache
import channels.isCompositeChannel
import channels.isSpecialChannel
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.business_package.apn.TrafficCallHelper
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.previewlist.R
import handler.MainHandler
import logging.Logger
import media.MediaChannel
import app.mediaprovider.MediaProviders
import screen.ScreenUtils
import viewmodel.LivePreviewPlayer
import viewmodel.PlayEventDispatcher
import ktx.hide
import viewutils.setViewPadding
import utils.setVisible

/**
 * 预览列表适配器，提供在竖屏、横屏及画中画模式下用于展示拖拽的 RecyclerView 单项支持。
 *
 */
class PreviewListAdapter(
    itemList: List<MediaChannel>,
    val fragmentActivity: FragmentActivity,
    val supportGoPreview: Boolean,
    private val playListListenerManager: PlayEventDispatcher,
) :
    BaseItemDraggableAdapter<MediaChannel, PreviewListAdapter.DragViewHolder>(
        R.layout.item_preview_list_layout,
        itemList
    ) {

    /** 是否为横屏模式。 */
    var isLand: Boolean = false

    /** 列表分页数。 */
    var pageSize: Int = 3

    /** 当前允许拖拽。 */
    var canMove: Boolean = true

    /** 缓存屏幕宽高，用于设置视频窗口大小。 */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Its store is read only in picture-in-picture mode, to look up the channel count saved for a
     * channel's unique key.
     */
    private val helper by lazy { PlayModeManager() }

    /*事件监听*/
    interface ActionListener {
        /** 拖拽结束。 */
        fun onDragStateChanged()

        /** 释放并重初始化其他窗口。 */
        fun onResetWindows()

        /** 内部全屏。 */
        fun onWindowAction(winId: Int)

        /** 选中窗口。 */
        fun onWindowSelected(winId: Int)
    }

    /**
     * Screen size is read once here, falling back to 0 when resources are missing;
     * updateScreenSize later replaces the height with the real display height.
     */
    init {
        val display = fragmentActivity.resources?.displayMetrics
        screenWidth = display?.widthPixels ?: 0
        screenHeight = display?.heightPixels ?: 0
    }

    /**
     * 重置所有持有对象。
     */
    fun releaseHolders() {
        // Only holders bound to a laid-out view are found; positions without one yield null and
        // are skipped.
        data.forEachIndexed { index, _ ->
            (recyclerView.findViewHolderForAdapterPosition(index) as? DragViewHolder)?.release()
        }
    }

    /** 当前选中的通道位置。 */
    val selectedPosition: Int
        get() = mSelectedPosition

    /** 当前选中的通道位置。 */
    private var mSelectedPosition = -1
        /**
         * -1 means nothing is selected; it is changed by notifyItemSelected and selectByIds and
         * reset by replaceData.
         */
        private set

    /*自定义视图*/
    inner class DragViewHolder(view: View) : BaseViewHolder(view) {
        private val deviceNameView: TextView?
        private var scaleSizeView: TextView? = null
        var playWindowView: FrameLayout? = null
            private set
        private var playController: DelayedAction? = null
        var apnHelper: TrafficCallHelper? = null
            private set
        val player: LivePreviewPlayer

        init {
            deviceNameView = view.findViewById(R.id.tv_device_name)
            scaleSizeView = view.findViewById(R.id.tv_scale_size)
            playWindowView = view.findViewById(R.id.play_window)
            // The delayed action runs on the main handler: on show the zoom label appears only in
            // portrait, on hide it is hidden, so showScaleSize can make the label vanish after a
            // pause.
            playController = DelayedAction(MainHandler.getInstance(), object : DelayedAction.DelayedCallback {
                override fun onShow() {
                    scaleSizeView?.setVisible(!isLand)
                }

                override fun onHide() {
                    scaleSizeView?.hide()
                }
            })
            // Any leftover child views are removed before the traffic helper is attached to the
            // play window.
            playWindowView?.run {
                removeAllViews()
                apnHelper = TrafficCallHelper(this)
            }

            // The listener links the player back to both this adapter and this holder, so player
            // events can reach selection and window handling.
            player =
                LivePreviewPlayer(fragmentActivity, playWindowView, PlayWindowListener(this@PreviewListAdapter, this), playListListenerManager)
        }

        /**
         * Stops the player of each visible holder whose channel is neither offline, special,
         * encrypted (unless flagged isAnhengEncry) nor device-active.
         */
        private fun resetUnplayedWindows(winId: Int) {
            // 查找所有需要改变状态的item
            val itemCount = this@PreviewListAdapter.itemCount
            // If the layout manager is not a grid, both bounds fall back to 0 and only position 0
            // is considered.
            val layoutManager = recyclerView?.layoutManager as? GridLayoutManager
            val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
            for (i in 0..itemCount) {
                // Positions outside the visible range get no holder and are skipped.
                val changedHolder: DragViewHolder? = if (i in firstVisibleItemPosition..lastVisibleItemPosition) recyclerView?.findViewHolderForAdapterPosition(i) as? DragViewHolder else null
                changedHolder?.let {
                    val channel = data[i]
                    val channelOffline = channel.isChannelOffline
                    val anyBoolean = channel.isSpecialChannel()
                    val supportedStream = MediaPlayFuncSupportUtils.isEncryptedStream(
                        channel.productId,
                        channel.deviceId,
                        channel.channelId,
                        channel.mediaConfig.streamEncryModel,
                        it.player.getStreamType()
                    )&&!channel.mediaConfig.isAnhengEncry
                    val anyBoolean1 = channel.isDeviceStatusActive
                    // Example: an online, ordinary, unencrypted channel with isDeviceStatusActive
                    // false has all four flags false, so its window is stopped with 0.
                    if ((channelOffline || anyBoolean || supportedStream || anyBoolean1).not()) {
                        it.player.onWindowStopped(0)
                    }
                }
            }
        }

        /**窗口操作*/

        private fun handleWindowAction(winId: Int) {
            // Without supportGoPreview nothing happens; otherwise all players are stopped through
            // the dispatcher before this holder's channel is closed in the aggregated media
            // provider.
            if (supportGoPreview) {
                // 先关闭其他的所有通道
                playListListenerManager.dispatchStopAll()

                val channel1 = data[adapterPosition]

                // For a channel attached to an NVR, the cached channel whose UUID is built with
                // channel id "0" and the NVR ids is closed, falling back to this channel's own
                // UUID when the cache has none.
                if (channel1.nvrDeviceId.isNotEmpty()) {
                    val nvrChannel = ChannelCache.getChannel(
                        BasicDeviceHelper.getChannelUUID(
                            channel1.productId, channel1.deviceId, "0",
                            channel1.nvrProductId, channel1.nvrDeviceId
                        )
                    )

                    MediaProviders.getMediaAggProvider()?.closeChannel(nvrChannel?.channelUuid ?: channel1.channelUuid)
                } else {
                    MediaProviders.getMediaAggProvider()?.closeChannel(channel1.channelUuid)
                }
            }
        }


        /**根据模式应用窗口模式*/
        private fun applyWindowMode(channel: MediaChannel?, isPip: Boolean) {
            // Picture-in-picture uses the stored channel count for this channel; otherwise the
            // multi-view count from its channel set is used.
            channel?.let {
                val defaultMode = it.channelSet.getMultiViewCount()
                val mode = if (isPip) helper.store.getChannelNum(it.uniqueKey) else defaultMode
                this.player.livePlayer.setWindowMode((isPip), mode)
            }
        }

        /* 设置预览控件布局项UI*/
        fun layoutItem(landscape: Boolean, channel: MediaChannel?) {
            // Example in landscape on a 2400x1080 screen: page size 4 gives full height 1080 and
            // width 2400 minus 70dp; page size 3 gives height 540 and width 1200 minus 10dp.
            if (landscape) {
                val itH = if (pageSize == 4 || channel?.isCompositeChannel == true) {
                    screenHeight
                } else {
                    screenHeight / 2
                }
                val itemWidth = if (pageSize == 4) {
                    screenWidth - ScreenUtils.dp2px(70f)
                } else {
                    screenWidth / 2 - ScreenUtils.dp2px(10f)
                }
                // Composite channels with page size 4 take width from height at 16:9 (1080 /
                // (9/16) = 1920) plus 10dp and switch to picture-in-picture; otherwise they take
                // half width in normal mode.
                val itW = if(channel?.isCompositeChannel == true) {
                    if(pageSize == 4) {
                        // The window mode is posted so it is applied after the current bind
                        // finishes rather than during it.
                        itemView.post {
                            applyWindowMode(channel, true)
                        }
                        (itH / ( 9.0 / 16)).toInt() + ScreenUtils.dp2px(10f)
                    }else {
                        itemView.post {
                            applyWindowMode(channel, false)
                        }
                        screenWidth / 2 - ScreenUtils.dp2px(10f)
                    }
                }else itemWidth

                val lp = itemView.layoutParams
                // Layout params are written only when the size differs, so rebinding an unchanged
                // cell requests no new layout.
                if (lp.width != itW || lp.height != itH) {
                    lp.height = itH
                    lp.width = itW
                    itemView.layoutParams = lp
                    itemView.setViewPadding(0, 0, 0, 0)
                }
            } else {
                // Portrait example: width 990px gives height 556.875, stored as 556; a composite
                // channel gets 990*2*9/16 + 10 = 1123.75, stored as 1123, with the 10 in raw
                // pixels.
                val itemWidth = screenWidth - ScreenUtils.dp2px(30f)
                val itemHeight = itemWidth * 9.0 / 16
                val itW = itemWidth
                val itH = if (channel?.isCompositeChannel == true) {
                    itemView.post {
                        applyWindowMode(channel, false)
                    }
                    (itW * 2 * 9.0 / 16 + 10).toInt()
                } else itemHeight.toInt()

                // 重置大小
                val layoutParams = itemView.layoutParams
                // Portrait cells also get 8dp bottom padding, applied only when the size changes.
                if (layoutParams.width != itW || layoutParams.height != itH) {
                    layoutParams.width = itW
                    layoutParams.height = itH
                    itemView.layoutParams = layoutParams
                    itemView.setViewPadding(0, 0, 0, ScreenUtils.dp2px(8f))
                }
            }
        }

        // 更新当前选中的项
        fun updateStyle(isNormal: Boolean) {
            (itemView as? CardView)?.setCardBackgroundColor(
                mContext.resources.getColor(
                    if (isNormal) R.color.c43 else R.color.c10
                )
            )
            val data = data
            // The background is recolored before this check, but the name text is set only for a
            // position inside the list, which excludes -1 for an unbound holder.
            if (data.isEmpty() || adapterPosition < 0 || adapterPosition >= data.size) return
            // Landscape with three per page uses 10sp; all other cases use 16sp.
            if (isLand && pageSize == 3) {
                deviceNameView?.textSize = 10f
            } else {
                deviceNameView?.textSize = 16f
            }
            deviceNameView?.text = data[adapterPosition].getShowName()
        }


        /**
         * Cancels a pending label hide before releasing the player.
         */
        fun release() {
            playController?.cancel()
            player.releaseAll()

        }

        /** 显示放大倍数 */
        fun showScaleSize(scaleSize: Float) {
            // The factor is truncated, so 2.7 shows as "2X".
            scaleSizeView?.text = "${scaleSize.toInt()}X"
            scaleSizeView?.setVisible(!isLand)
            // Stopping then starting restarts the countdown, so the label hides a fixed delay
            // after the latest zoom change.
            playController?.stop()
            playController?.start()
        }

        private inner class PlayWindowListener(
            private val adapter: PreviewListAdapter, private val dragViewHolder: DragViewHolder
        ) : ActionListener {
            override fun onWindowSelected(winId: Int) {
                // Uses the holder's current adapter position, so tapping the selected window again
                // clears the selection.
                adapter.notifyItemSelected(dragViewHolder.adapterPosition)

            }

            override fun onDragStateChanged() {
                // Drag end re-enables moving and rebinds every item.
                adapter.canMove = (true)
                adapter.notifyDataSetChanged()
            }

            /**内部全屏*/
            override fun onWindowAction(winId: Int) {
                dragViewHolder.handleWindowAction(winId)
            }

            override fun onResetWindows() {
                dragViewHolder.resetUnplayedWindows(0)
            }
        }
    }

    /*
    *
    * 绘制item视图
    * */
    override fun convert(holder: DragViewHolder, item: MediaChannel?) {
        // Layout comes first, then selection style, then the page size is pushed to the player
        // class statically.
        holder.layoutItem(isLand, item)
        // A cell is drawn as normal unless its position equals the selected one.
        holder.updateStyle(holder.getAdapterPosition() != mSelectedPosition)
        LivePreviewPlayer.setPageSize(pageSize)
        Logger.log("selected=${mSelectedPosition} position=${holder.adapterPosition} did=${item?.deviceId}")
    }


    /*获取高度*/
    private fun getRealScreenHeight(context: Context): Int {
        val point: Array<Point?> = arrayOfNulls(2)
        // Index 0 is for portrait and 1 for landscape; the real size covers the whole display,
        // including areas used by system bars.
        val index = if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1

        if (point[index] == null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realSize = Point()
            windowManager.defaultDisplay.getRealSize(realSize)
            point[index] = realSize
        }
        return point[index]?.y
            ?: getRealScreenHeight(context)
    }

    /**
     * Old positions no longer match the new list, so the selection is cleared without notifying
     * the dispatcher.
     */
    override fun replaceData(data: Collection<MediaChannel?>) {
        super.replaceData(data)
        mSelectedPosition = -1
    }

    /**重新选择*/
    fun reapplySelection() {
        // Passing the current position takes the same-position branch: the holder is restyled as
        // normal, its player reset, and -1 is dispatched as the new selection.
        notifyItemSelected(mSelectedPosition)

    }

    /**选择指定位置*/
    private fun notifyItemSelected(position: Int) {
        /**
         * 如果上次已选的item不为空，则先取消其样式
         */
        val dragViewHolder = getHolder(mSelectedPosition)
        // The previously selected holder is always reset and restyled as normal, whether or not
        // the new position differs.
        if (dragViewHolder != null) {
            dragViewHolder.updateStyle(true)
            dragViewHolder.player.resetPlayState()  //重置窗口播放状态
            dragViewHolder.player.resetWindowState()  //重置播放窗口状态
            dragViewHolder.player.stopRecordingIfNeeded()
        }
        //更新Holder位置
        val selectedPosition = mSelectedPosition
        // Example: with 2 selected, choosing 2 dispatches (2, -1) and stores -1; choosing 5
        // dispatches (2, 5) and stores 5.
        mSelectedPosition = if (selectedPosition == position) {
            playListListenerManager.dispatchSelectChange(selectedPosition, -1)
            -1
        } else {
            // An off-screen target has no holder; only the index and dispatch change, and convert
            // styles it when it is bound.
            val dragViewHolder1 = getHolder(position)
            if (dragViewHolder1 != null) {
                dragViewHolder1.updateStyle(false)
            }
            playListListenerManager.dispatchSelectChange(selectedPosition, position)
            position
        }
    }

    /**获取选中的通道*/
    val selectedItem: MediaChannel?
        get() {
            // Out-of-range positions, including -1, return null.
            if (selectedPosition < 0 || selectedPosition >= data.size) return null
            val pos = selectedPosition
            return data[pos]
        }

    /*获取预览控件*/
    val selectedVideoHolder: DragViewHolder?
        get() {
            if (selectedPosition < 0 || selectedPosition >= data.size) return null
            // Null also when the selected item has no bound view.
            return recyclerView?.findViewHolderForAdapterPosition(selectedPosition) as? DragViewHolder
        }

    /**获取指定位置控件*/
    fun getHolder(position: Int): DragViewHolder? {
        if (position < 0 || position >= data.size) return null
        return recyclerView?.findViewHolderForAdapterPosition(position) as? DragViewHolder
    }



    /**
     * 根据产品、设备及通道标识查找对应 holder。
     */
    fun findHolderByIds(productId: String, deviceId: String, channelId: String): DragViewHolder? {
        // Composite channels match on product and device only; others also need the channel id as
        // a string, and the first match wins.
        data.forEachIndexed { index, item ->
            if (item.isCompositeChannel) {
                if (productId == item.productId && deviceId == item.deviceId)
                    return recyclerView?.findViewHolderForAdapterPosition(index) as? DragViewHolder
            } else {
                if (productId == item.productId && deviceId == item.deviceId && channelId == item.channelId.toString()) {
                    return recyclerView?.findViewHolderForAdapterPosition(index) as? DragViewHolder
                }
            }
        }
        return null
    }

    /**
     * Call before rebinding after a size or orientation change, so layoutItem uses the new width
     * and real height.
     */
    fun updateScreenSize(){
        val display = fragmentActivity.resources?.displayMetrics
        screenWidth = display?.widthPixels ?: 0
        screenHeight = getRealScreenHeight(fragmentActivity)
    }

    /**
     * 根据产品/设备/通道 ID 选中并返回其位置。
     */
    fun selectByIds(productId: String, deviceId: String, channelId: String): Int {
        // Every item is matched on channel id too, composite or not; unlike notifyItemSelected,
        // the old holder is not restyled and nothing is dispatched.
        data.forEachIndexed { index, item ->
            if (productId == item.productId && deviceId == item.deviceId && channelId == item.channelId.toString()) {
                recyclerView?.scrollToPosition(index)
                mSelectedPosition = index
                // The scrolled-to holder may not be laid out yet, so this can be null; convert
                // then styles the cell when it binds.
                getHolder(index)?.updateStyle(false)
                return mSelectedPosition
            }
        }
        // With no match, -1 is returned and the current selection is left unchanged.
        return -1
    }

    companion object
}
