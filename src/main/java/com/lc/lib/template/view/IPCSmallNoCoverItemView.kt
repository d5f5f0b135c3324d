/*
 * A device card for the home list that shows a camera-type device without a cover image. refresh()
 * looks up the device record for the bound entity by mGroupId, product id and device id, then
 * sizes the card. It fills in the name, icon, alarm-mode text, online and share badges, and
 * rebuilds the shortcut icons. Tapping the card opens group control for channel "0", and tapping a
 * shortcut runs that shortcut's action. register() and unregister() follow the window attach and
 * detach calls, and a matching refresh event reruns refresh().
 */
package com.lc.lib.template.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import logging.Logger
import app.home.HomeDeviceRepository

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent

import app.host.AccountManager

import contract.HomeItemContract

import event.BaseEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import screen.ScreenUtils

class IPCSmallNoCoverItemView : LinearLayout, View.OnClickListener, HomeItemContract {
    override var mHolder: BaseViewHolder? = null

    override var mAdapter: HomeListItemAdapter? = null

    override var mEntity: ItemEntity? = null
    override var mColumnIndex = 0
    override var mItemPosition = 0
    /**
     * Set to getContext() in every constructor. Later code casts it to Activity (refresh,
     * shortcuts) and to FragmentActivity (card click), so the view must be created with such a
     * context or those casts throw ClassCastException.
     */
    var mActivity: Context? = null

    private var deviceImage: ImageView? = null
    private var onlineStateImage: ImageView? = null
    private var shareStateImage: ImageView? = null
    private var deviceName: TextView? = null
    private var shareStateText: TextView? = null
    private var statusText: TextView? = null
    private var offlineBg: View? = null
    private var shortcutLayout: LinearLayout? = null
    private var cardView: View? = null

    /**
     * Cached by loadDeviceInfo and read by every bind step and by the click handlers.
     */
    private var deviceInfo: HomeDeviceInfo? = null;

    /**
     * Part of the repository and alarm-mode lookup key, so it must be assigned before refresh()
     * runs.
     */
    override var mGroupId: Long = -1


    constructor(context: Context) : super(context) {
        mActivity = getContext()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mActivity = getContext()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mActivity = getContext()
        initView()
    }


    /**
     * deviceInfo is only reassigned when the entity is both a ParentItemEntity and an IContainer.
     * Otherwise it keeps its value from the previous refresh, or stays null.
     */
    private fun loadDeviceInfo() {
        // 获取设备信息
        if (mEntity is ParentItemEntity && mEntity is IContainer) {
            val container = mEntity as IContainer
            deviceInfo =
                HomeDeviceRepository.getHomeDevice(mGroupId, container.productId, container.deviceId)
        }
    }

    /**
     * Tolerates a null deviceInfo: the name becomes empty, the icon falls back to device_default,
     * and the status test below treats the device as online.
     */
    private fun bindDeviceInfo() {
        deviceName?.text = deviceInfo?.name ?: ""
        if (!TextUtils.isEmpty(deviceInfo?.icon)) {
            if (deviceImage != null) {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(deviceInfo?.icon))
                    .error(R.drawable.device_default)
                    .placeholder(R.drawable.device_default)
                    .into(deviceImage!!)
            }
        } else {
            deviceImage?.setImageResource(R.drawable.device_default)
        }
        updateShareState()
        // The status line is always visible. Its text comes from the helper using the same group,
        // product and device ids.
        statusText?.visibility = View.VISIBLE
        statusText?.text =
            HomeDeviceHelper.getAlarmMode(
                mGroupId,
                deviceInfo?.productId,
                deviceInfo?.deviceId
            )
        // The online/offline dot only appears for a logged-in account, but its drawable is still
        // set below.
        onlineStateImage?.visibility =
            if (AccountManager.current().isLoggedIn) View.VISIBLE else View.GONE
        // The match ignores case, so "OFFLINE" or "Offline" also dim the image, status and name to
        // half opacity. Any other status, null included, gets full opacity.
        if ("offline".equals(deviceInfo?.status, true)) {
            offlineBg?.visibility = View.VISIBLE
            onlineStateImage?.setImageResource(R.drawable.home_icon_offline)
            deviceImage?.alpha = .5f
            statusText?.alpha = .5f
            deviceName?.alpha = .5f
        } else {
            offlineBg?.visibility = View.GONE
            onlineStateImage?.setImageResource(R.drawable.home_icon_online)
            deviceImage?.alpha = 1f
            statusText?.alpha = 1f
            deviceName?.alpha = 1f
        }

    }


    /**
     * Must run after inflation. Only the card gets this view as its click listener, so onClick
     * only ever sees card_view.
     */
    private fun bindViews() {
        cardView = findViewById(R.id.card_view)
        offlineBg = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.device_image)
        onlineStateImage = findViewById(R.id.img_online_state)
        shareStateImage = findViewById(R.id.share_state)
        deviceName = findViewById(R.id.device_name)
        shareStateText = findViewById(R.id.share_state_tv)
        statusText = findViewById(R.id.status_tv)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        cardView?.setOnClickListener(this)
    }

    // Two cards per row; the height is 16:9 of the width plus room for the label
    private fun adjustCardSize() {
        // Integer pixel arithmetic truncates. For example, with a 1080 px screen and dp2px(20f) =
        // 60, the width is (1080 - 60) / 2 = 510, and the height is 510 * 9 / 16 = 286 plus
        // dp2px(30f) = 90, giving 376.
        val itemWidth =
            (resources.displayMetrics.widthPixels - ScreenUtils.dp2px(5 * 4f)) / 2
        val itemHeight =
            itemWidth * 9 / 16 + ScreenUtils.dp2px(3 * 10f)
        val params: MarginLayoutParams = cardView?.getLayoutParams() as MarginLayoutParams
        if (params.width != itemWidth || params.height != itemHeight) {
            params.width = itemWidth
            params.height = itemHeight
        }
        // Called even when the size is unchanged, which makes the card request a new layout on
        // every refresh.
        cardView?.setLayoutParams(params)
    }

    /**
     * Logged in: a role other than exactly "owner" shows the shared icon. An owner whose
     * shareToOthers is anything but "none" shows the share icon. Otherwise no icon is shown.
     * Logged out: the icon is hidden, and a non-owner shows either the from-share drawable at the
     * end of the name or the share text label.
     */
    private fun updateShareState() {
        val shareAuthHolder = AccountManager
        if (shareAuthHolder.current().isLoggedIn) {
            // Clearing the end drawable and hiding the label in every branch keeps a repeated
            // refresh from leaving the previous device's badge in place.
            deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateText?.visibility = View.GONE
            if (deviceInfo != null && deviceInfo!!.role != "owner") {
                shareStateImage?.visibility = View.VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_shared_tint)
            } else if (deviceInfo != null && deviceInfo!!.shareToOthers != "none") {
                shareStateImage?.visibility = View.VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_share_tint)
            } else {
                shareStateImage?.visibility = View.GONE
            }
        } else {
            shareStateImage?.visibility = View.GONE
            if (deviceInfo != null && deviceInfo!!.role != "owner") {
                if (shareAuthHolder.current().isFromShare) {
                    deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.home_icon_from_share_small,
                        0
                    )
                    shareStateText?.visibility = View.GONE
                } else {
                    deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateText?.visibility = View.VISIBLE
                    shareStateText?.setText(R.string.mobile_common_share)
                }
            } else {
                deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                shareStateText?.visibility = View.GONE
            }
        }
    }

    /**
     * Registration is tied to the window attach and detach pair so the card only handles events
     * while it is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregister()
    }

    private fun initView() {
        // Inflating with this as root attaches the layout's children directly, which is what lets
        // bindViews find them.
        LayoutInflater.from(mActivity).inflate(R.layout.widget_ipc_small_no_cover_item, this)
        bindViews()
    }


    /**
     * loadDeviceInfo must come first, because every later step reads deviceInfo. The helper click
     * hookup on cardView is skipped when no device was found.
     */
    override fun refresh() {
        loadDeviceInfo()
        adjustCardSize()
        bindDeviceInfo()
        addShortcuts()
        deviceInfo?.let {
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, cardView, it.deviceId)
        }
    }


    /**
     * Keeps shortcuts whose showModel is exactly "small" or "both". removeAllViews prevents icons
     * from piling up when refresh runs repeatedly.
     */
    private fun addShortcuts() {
        val shortcutInfos = ArrayList<ShortCut>()
        deviceInfo?.shortcuts?.forEach { cut ->
            if (cut.showModel == "small" || cut.showModel == "both") {
                shortcutInfos.add(cut)
            }
        }
        shortcutLayout?.removeAllViews()
        for (shortcutInfo in shortcutInfos) {
            val imageView = ImageView(mActivity!!)
            // Uses the same case-insensitive offline rule as the card body.
            imageView.alpha = if ("offline".equals(deviceInfo?.status, true)) .5f else 1f
            // Each icon is a 30 dp square centered in the row.
            val layoutParams = LayoutParams(
                ScreenUtils.dp2px(30f),
                ScreenUtils.dp2px(30f)
            )
            layoutParams.gravity = Gravity.CENTER
            if (!TextUtils.isEmpty(shortcutInfo.icon)) {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(shortcutInfo.icon))
                    .centerInside()
                    .error(R.drawable.iot_btn_switch_start)
                    .placeholder(R.drawable.iot_btn_switch_start)
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.iot_btn_switch_start)
            }
            // Each listener captures its own shortcutInfo, so every icon runs its own action.
            imageView.setOnClickListener {
                ActionHelper.doAction(
                    mActivity as Activity?,
                    shortcutInfo.action
                )
            }
            shortcutLayout?.addView(imageView, layoutParams)
        }
    }

    override fun onClick(v: View) {
        // Taps that arrive too quickly after the previous one are dropped.
        if (ScreenUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.card_view -> {
                    (mEntity as? ParentItemEntity)?.let {
                        val deviceItemInfo = deviceInfo
                        if (deviceItemInfo != null) {
                            val deviceChannelInfo =
                                HomeDeviceRepository.getChannelById(deviceItemInfo.productId, deviceItemInfo.deviceId, "0")
                            DeviceNavigator.openGroupControl(
                                mActivity as FragmentActivity,
                                deviceItemInfo,
                                deviceChannelInfo
                            )
                        }
                    }
            }
        }
    }

    /**
     * Delivered on the main thread, so refresh() can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (mEntity is ParentItemEntity && mEntity is IContainer) {
            val container = mEntity as IContainer
            if (event is BusinessEvent) {
                val type = event.type
                // If extras is null, both ids are null, and the equality check below only passes
                // when the container ids are null too.
                val productId = event.extras?.getString("product_id", "");
                val deviceId = event.extras?.getString("device_id", "")
                if (container.productId == productId && container.deviceId == deviceId) {
                    Logger.info("onMessageEvent: $event")
                    // Only TYPE_REFRESH is acted on; other business event types for this device
                    // are logged and ignored.
                    when (type) {
                        BusinessEvent.TYPE_REFRESH -> refresh()
                    }
                }
            }
        }
    }
}
