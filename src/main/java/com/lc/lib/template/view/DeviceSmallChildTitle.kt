/*
 * Draws the title row of one device card in the home list from a device record looked up by group,
 * product and device id. It also reacts to taps and to refresh events for that device. The host
 * sets the contract fields (entity, group id, adapter) and then calls refresh(). refresh() reloads
 * the record and then reapplies the share label, name, button choice, shortcut icons and bound
 * device view, in that order. Event-bus registration follows window attachment, so only attached
 * rows get DEVICE_REFRESH events, and a matching event runs the same refresh path.
 */
package com.lc.lib.template.view

import app.host.AccountManager
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import contract.HomeItemContract
import event.BaseEvent
import app.home.HomeDeviceRepository
import log.LogManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.PlayDialogs
import screen.ScreenUtils

/**
 * Title row of a device card: name, share/authorisation label, a more-options or next button,
 * shortcut icons and a bound device view. It is refreshed through refresh() and by
 * DEVICE_REFRESH events for its own device.
 */
class DeviceSmallChildTitle : LinearLayout, View.OnClickListener,
    HomeItemContract {
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    override var mGroupId: Long = -1L
    override var mAdapter: HomeListItemAdapter? = null
    /**
     * Holds the constructor context. Binding the device view and handling taps cast it to Activity
     * or FragmentActivity, so those paths need the view to be built with an activity context.
     */
    var mActivity: Context? = null
    private var deviceNameView: TextView? = null
    private var shareStateView: TextView? = null
    private var frameLayout: FrameLayout? = null
    private var moreOptionsImg: ImageView? = null
    private var nextImg: ImageView? = null
    /**
     * Assigned in findViews during construction, so every later method can use it without a check.
     */
    private lateinit var mShortCutLayout: LinearLayout
    /**
     * Device record read by all update methods; only loadDeviceInfo replaces it, so it keeps the
     * previous record when the entity is not a ParentItemEntity.
     */
    private var deviceInfo: HomeDeviceInfo? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every constructor runs this. The layout is inflated with this view as root, so its children
     * attach directly before findViews caches them.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_device_small_child_title, this)
        findViews()
    }

    /**
     * Only a ParentItemEntity carries the product and device ids needed for the lookup; for any
     * other entity this does nothing.
     */
    private fun loadDeviceInfo() {
        if (mEntity is ParentItemEntity) {
            val parentItemEntity = mEntity as ParentItemEntity
            deviceInfo = HomeDeviceRepository.findDevice(
                mGroupId, parentItemEntity.productId,
                parentItemEntity.deviceId
            )
        }
    }

    private fun findViews() {
        deviceNameView = findViewById(R.id.device_name)
        shareStateView = findViewById(R.id.share_state_tv)
        moreOptionsImg = findViewById(R.id.more_options_img)
        nextImg = findViewById(R.id.img_next)
        mShortCutLayout = findViewById(R.id.shortcut_layout)
        frameLayout = findViewById(R.id.flLayout)
        // Both buttons share onClick, which tells them apart by view id.
        moreOptionsImg?.setOnClickListener(this)
        nextImg?.setOnClickListener(this)
    }

    /**
     * With no record the name is empty and coloured c40; only a record whose status is exactly
     * "offline" gets c52.
     */
    private fun updateName() {
        deviceNameView?.text = deviceInfo?.let { it.name } ?: ""
        deviceNameView?.setTextColor(
                resources.getColor(
                        if (deviceInfo != null && "offline" == deviceInfo?.let { it.status })
                            R.color.c52 else R.color.c40
                )
        )
    }

    /**
     * Resets the default state first (more-options shown, enabled and opaque, next arrow hidden)
     * so an earlier refresh's choice cannot stick. Only an ARC device with one channel, where the
     * user is owner or has owner permission, swaps to the next arrow.
     */
    private fun updateMoreOptionsVisibility() {
        moreOptionsImg?.visibility = View.VISIBLE
        nextImg?.visibility = View.GONE
        moreOptionsImg?.isEnabled = true
        moreOptionsImg?.alpha = 1f
        deviceInfo?.also {
            if ("ARC" == it.catalog && it.channelNum == 1) {
                if ("owner" == it.role || DeviceNavigator.hasOwnerPermission()) {
                    moreOptionsImg?.visibility = View.GONE
                    nextImg?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clears the name's end drawable and hides the text label before deciding, so a stale label
     * never remains. Nothing more is shown on NovaOs, without a record, without channel "0" or
     * when that channel's role is "owner". Otherwise the label is drawn as an icon or as text,
     * depending on isIconLabelStyle.
     */
    private fun updateShareStatus() {
        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        shareStateView?.visibility = View.GONE
        if(!AccountManager.getInstance().isNovaOs()) {
            deviceInfo?.let { device ->
                val channel: HomeChannelInfo? = HomeDeviceRepository.getChannelById(
                        device.productId,
                        device.deviceId, "0"
                )
                channel?.also {
                    if ("owner" != it.role) {
                        try {
                            // A positive expireTime marks an authorised device, e.g. "86400" gives
                            // the authorised label. "0" or an empty value falls to the shared
                            // label, which needs canUseFunc. A non-numeric value such as "x" makes
                            // toLong throw, and the catch shows the shared label without the
                            // permission check.
                            if ((it.expireTime != null) && (it.expireTime!!.isNotEmpty()) && (it.expireTime!!.toLong() > 0)) {
                                if (AccountManager.getInstance().isIconLabelStyle()) {
                                    deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0, 0,
                                            R.drawable.home_icon_from_shouquan_small, 0
                                    )
                                    shareStateView?.visibility = View.GONE
                                } else {
                                    deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0, 0,
                                            0, 0
                                    )
                                    shareStateView?.visibility = View.VISIBLE
                                    shareStateView?.setText(R.string.common_empower_label)
                                }
                            } else {
                                if (FamilyRolePermission.PermissionChecker.canUseFunc()) {
                                    if (AccountManager.getInstance().isIconLabelStyle()) {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                0, 0,
                                                R.drawable.home_icon_from_share_small, 0
                                        )
                                        shareStateView?.visibility = View.GONE
                                    } else {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                0, 0,
                                                0, 0
                                        )
                                        shareStateView?.visibility = View.VISIBLE
                                        shareStateView?.setText(R.string.mobile_common_share)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            if (AccountManager.getInstance().isIconLabelStyle()) {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0,
                                        R.drawable.home_icon_from_share_small, 0
                                )
                                shareStateView?.visibility = View.GONE
                            } else {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0,
                                        0, 0
                                )
                                shareStateView?.visibility = View.VISIBLE
                                shareStateView?.setText(R.string.mobile_common_share)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the shortcut icons of the device that fit the adapter's display mode.
     */
    private fun setShortcut() {
        LogManager.logger.log("1000000001 DeviceSmallChildTitle setShortcut " + deviceInfo?.deviceId)
        // Large mode keeps shortcuts marked "large" or "both"; any other mode, including a null
        // adapter, keeps "small" or "both". Other showModel values are dropped in both cases.
        val shortCutList: MutableList<ShortCut> = ArrayList()
        deviceInfo?.shortcuts?.apply {
            for (shortcut in this) {
                if (mAdapter?.deviceMode ==
                    DeviceMode.LARGE_DEVICE.deviceModeType
                ) {
                    if (shortcut.showModel == "large" || shortcut.showModel == "both") {
                        shortCutList.add(shortcut)
                    }
                } else if (shortcut.showModel == "small" || shortcut.showModel == "both") {
                    shortCutList.add(shortcut)
                }
            }
        }
        // Cleared before the multiView check, so a device with more than one view ends up with no
        // shortcut icons at all.
        mShortCutLayout.removeAllViews()
        deviceInfo?.apply {
            if (multiView > 1) {
                return
            }
        }
        val device = deviceInfo
        // Icons are drawn when there is no record, when the status is anything but "offline", or
        // on NovaOs.
        if (device == null || "offline" != device.status || AccountManager.getInstance().isNovaOs()) {
            // Takes the last maxShortcutCount entries. For example, 5 shortcuts with a max of 3
            // give startIndex 2 and keep entries 2 to 4. With 2 shortcuts and a max of 3,
            // startIndex is -1 and the whole list is used.
            val startIndex = shortCutList.size - AccountManager.getInstance().maxShortcutCount
            val sendList =
                if (startIndex >= 0) shortCutList.subList(startIndex, shortCutList.size) else shortCutList
            for ((index, shortcut) in sendList.withIndex()) {
                // Caps the number of icons added at maxShortcutCount.
                if (AccountManager.getInstance().maxShortcutCount <= index) break
                // Each icon is a 28dp square placed 8dp after the previous one and centred
                // vertically in the row.
                val shortcutImg = ImageView(mActivity)
                // Gives the icon the shortcut's own view id, and the next call sets the analytics
                // id from the shortcut title.
                PlayDialogs.setViewId(shortcutImg, shortcut.viewId)
                val layoutParams = LayoutParams(ScreenUtils.dp2px(28f), ScreenUtils.dp2px(28f))
                layoutParams.setMargins(ScreenUtils.dp2px(8f), 0, 0, 0)
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                SensorsDataAPI.sharedInstance()
                    .setViewID(shortcutImg, "device_small_child_title_" + shortcut.title)
                //add load icon
                if (!TextUtils.isEmpty(shortcut.icon)) {
                    // Loads through GlideCacheKeyUrl, with the default icon used both while
                    // loading and on failure.
                    Glide.with(context).load(GlideCacheKeyUrl(shortcut.icon)).error(R.drawable.home_icon_default)
                        .placeholder(R.drawable.home_icon_default).into(shortcutImg)
                } else {
                    shortcutImg.setImageResource(R.drawable.home_icon_default)
                }
                // The listener captures this loop's shortcut, so each icon runs its own action.
                shortcutImg.setOnClickListener { v ->
                    ActionHelper.doAction(mActivity as Activity?, shortcut.action)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                mShortCutLayout.addView(shortcutImg, layoutParams)
            }
        }
    }

    /**
     * loadDeviceInfo must run first because every later step reads deviceInfo. The device view is
     * only bound when a record was found.
     */
    override fun refresh() {
        loadDeviceInfo()
        updateShareStatus()
        updateName()
        updateMoreOptionsVisibility()
        setShortcut()
        deviceInfo?.let {
            HomeDeviceHelper.bindDeviceView(mActivity as Activity, frameLayout, it.deviceId)
        }
    }

    /**
     * Paired with the unregister in onDetachedFromWindow so the row only listens while it is on
     * screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    /**
     * Unregisters so a detached row no longer refreshes on device events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }

    /**
     * A fast repeat tap is still reported to analytics but opens nothing.
     */
    override fun onClick(v: View) {
        // Ignore repeated fast clicks
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.more_options_img -> if (mEntity is ParentItemEntity) {
                val parentItemEntity = mEntity as ParentItemEntity
                // If no adapter is set, the display mode passed defaults to the large-device mode.
                DeviceNavigator.showMoreOptions(
                    mActivity as FragmentActivity?,
                    mGroupId,
                    parentItemEntity.productId,
                    parentItemEntity.deviceId,
                    "",
                    mAdapter?.deviceMode ?: DeviceMode.LARGE_DEVICE.deviceModeType
                )
            }

            R.id.img_next -> if (mEntity is ParentItemEntity) {
                val parentItemEntity = mEntity as ParentItemEntity
                // The next arrow is only visible for the single-channel ARC case chosen in
                // updateMoreOptionsVisibility, so this opens that device's detail page.
                HomeDeviceHelper.openDeviceDetail(
                    parentItemEntity.deviceId,
                    mActivity as Activity?
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Delivered on the main thread, where refresh can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (mEntity is ParentItemEntity) {
            val parentItemEntity = mEntity as ParentItemEntity
            if (event is BusinessEvent) {
                val what = event.eventKey
                val bundle = event.bundle
                // Missing keys read as empty strings. The event must match both the product id and
                // the device id of this row, so events for other devices are ignored.
                val productId = bundle?.getString("product_id", "")
                val deviceId = bundle?.getString("device_id", "")
                if (parentItemEntity.productId == productId && parentItemEntity.deviceId == deviceId) {
                    LogManager.logger.log("onMessageEvent: $event")
                    // Other matching event keys are only logged.
                    if (BusinessEvent.DEVICE_REFRESH == what) {
                        refresh()
                    }
                }
            }
        }
    }

}
