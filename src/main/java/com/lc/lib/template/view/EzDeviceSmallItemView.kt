/*
 * Builds a fixed-aspect device card for a home grid, with a cover image, a play button, an offline
 * overlay and a nested EzDeviceSmallChildTitle for the name. refresh() reloads the channel and
 * device from HomeDeviceRepository and sizes the card from the screen width. It then sets every
 * part to the online state, switches to the offline overlay when needed and binds the nested
 * title, so the order of these steps decides what ends up visible. While attached, the view reruns
 * refresh() on a matching DEVICE_UPDATE event, and tapping the card content passes both loaded
 * records to DeviceNavigator.
 */
package com.lc.lib.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import logging.Logger
import app.home.HomeDeviceRepository
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import contract.HomeItemContract
import event.BaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

class EzDeviceSmallItemView : LinearLayout, View.OnClickListener, HomeItemContract {
    override var mItemPosition: Int = 0
    override var mGroupId: Long = -1
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    var mActivity: Context? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private var coverImg: ImageView? = null
    private var coverBg: View? = null
    private var channelTitle: EzDeviceSmallChildTitle? = null
    private var offlineLayout: View? = null
    private var playBtn: ImageView? = null

    private var content: View? = null
    /**
     * channelInfo and deviceInfo hold the last lookup for mEntity and are both handed to the click
     * handler; a null channelInfo is drawn as offline.
     */
    private var channelInfo: HomeChannelInfo? = null
    private var deviceInfo: HomeDeviceInfo? = null
    private var cardView: View? = null
    private fun initView(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_ez_small_item, this)
        findViews()
    }


    /**
     * Every refresh starts from the default cover drawable with the cover not clickable.
     */
    private fun resetCover() {
        coverImg?.isClickable = false
        coverImg?.setImageResource(R.drawable.device_moudle_cover_default_ezviz)
    }

    private fun loadInfo() {
        if (mEntity is ParentItemEntity) {
            // Fetches the channel through getChannelCopy with the fixed third argument "0"
            // together with the device record; for non-parent entities both keep their previous
            // values.
            channelInfo = HomeDeviceRepository.getChannelCopy(
                (mEntity as IContainer).productId,
                (mEntity as IContainer).deviceId, "0"
            )
            deviceInfo = HomeDeviceRepository.findHomeDevice(
                (mEntity as IContainer).productId,
                (mEntity as IContainer).deviceId
            )
        }

    }

    /**
     * Sets the online layout, with the cover and play button shown and the background, title and
     * offline overlay hidden; later steps in refresh() override parts of this.
     */
    private fun showPlayButton() {
        coverImg?.visibility = View.VISIBLE
        coverBg?.visibility = View.GONE
        channelTitle?.visibility = View.GONE
        offlineLayout?.visibility = View.GONE
        playBtn?.visibility = View.VISIBLE
        playBtn?.setImageResource(R.drawable.home_btn_smallmode_play);
    }


    private fun findViews() {
        cardView = findViewById(R.id.card_view)
        content = findViewById(R.id.content)
        coverImg = findViewById(R.id.cover_img)
        coverBg = findViewById(R.id.cover_bg)
        channelTitle = findViewById(R.id.channel_title)
        offlineLayout = findViewById(R.id.layout_offline)
        playBtn = findViewById(R.id.play_btn)
        content?.setOnClickListener(this)
    }


    /**
     * The title is made visible before the bindings are checked, so when the context, adapter,
     * holder or entity is missing it stays visible but unbound.
     */
    private fun bindChannelTitle() {
        channelTitle?.visibility = View.VISIBLE
        val adapter = mAdapter
        val holder = mHolder
        val entity = mEntity
        if (null == mActivity) return
        if (null == adapter || null == holder || null == entity) return
        // Hands this item's group, adapter, holder, entity, column and position to the nested
        // title through bindItem.
        channelTitle?.bindItem(mGroupId, adapter, holder, entity, mColumnIndex, mItemPosition)
    }

    private fun adjustCardSize() {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // Two cards per row: with a 1080 px wide screen and dp2px(20f) = 60, width = (1080 - 60) /
        // 2 = 510.
        val width: Int = (screenWidth - ScreenUtils.dp2px(20f)) / 2
        // 宽高比 16:9
        val height: Int = width * 9 / 16 + ScreenUtils.dp2px(30f)
        // Requires cardView to carry MarginLayoutParams; the non-null cast throws if the params
        // are missing or of another type.
        val lp: MarginLayoutParams = cardView?.layoutParams as MarginLayoutParams
        if (lp.width != width || lp.height != height) {
            lp.width = width
            lp.height = height
        }
        cardView?.layoutParams = lp
    }


    /**
     * 更新离线状态
     */
    private fun updateOffline() {
        // Starts by clearing the overlay so a device that is back online loses it; a missing
        // channel counts as offline.
        coverBg?.visibility = View.GONE
        offlineLayout?.visibility = View.GONE
        if (null == channelInfo || channelInfo?.status == "offline") {
            coverBg?.visibility = View.VISIBLE
            offlineLayout?.visibility = View.VISIBLE
            // Hiding the play button only holds because this runs after showPlayButton(), which
            // makes it visible.
            playBtn?.visibility = View.GONE
        }
    }

    /**
     * showPlayButton() hides the title and the overlay, so updateOffline() and bindChannelTitle()
     * must follow it or the offline state and the title would never show.
     */
    override fun refresh() {
        loadInfo()
        adjustCardSize()
        showPlayButton()
        resetCover()
        updateOffline()
        bindChannelTitle()
    }

    override fun registerEventBus() {
        registerHelp()
    }

    override fun unregisterEventBus() {
        unregisterHelp()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onClick(v: View) {
        // Returns early when ScreenUtils.isRapidClick() reports a rapid click, so one quick double
        // tap opens the device once.
        if (ScreenUtils.isRapidClick()) {
            return
        }
        when (v.id) {
            R.id.content -> {
                // Requires mActivity to be a FragmentActivity, otherwise the cast throws;
                // deviceInfo and channelInfo are passed as loaded, null included.
                DeviceNavigator.openDevice(mActivity as FragmentActivity, deviceInfo, channelInfo)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }

    /**
     * Delivered on the main thread, so refresh() can resize and restyle the card here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (mEntity is ParentItemEntity) {
            val productId = (mEntity as IContainer).productId
            val deviceId = (mEntity as IContainer).deviceId
            if (event is BusinessEvent) {
                val action = event.action
                val data = event.bundle
                val pId = data?.getString("product_id", "")
                val dId = data?.getString("device_id", "")
                // The event's product_id and device_id must both equal this entity's ids, and only
                // DEVICE_UPDATE then reruns refresh().
                if (productId == pId && deviceId == dId) {
                    Logger.info("28140 onMessageEvent: $event")
                    when (action) {
                        BusinessEvent.DEVICE_UPDATE -> {
                            refresh()
                        }

                        else -> {
                        }
                    }

                }

            }
        }
    }

}
