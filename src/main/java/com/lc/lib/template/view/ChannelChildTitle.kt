/*
 * A horizontal row inside a home list item that shows a channel's name, a sharing-state icon after
 * the name, a row of shortcut icons and a more-options button. The host sets the contract fields
 * (mEntity, mAdapter, mGroupId) and then calls refresh(). refresh() looks up the channel record by
 * the entity's product, device and child ids, then redraws the title icon, the name and the
 * shortcuts from that record. The shortcut filter and the settings navigation both read the
 * adapter's device mode. An EventBus subscriber reruns refresh() when a REFRESH_DEVICE business
 * event names this entity's product and device, and window attach and detach are forwarded to the
 * contract's onAttach and onDetach.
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
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.template.entity.BaseSingleItemEntity
import com.lc.lib.template.entity.SingleParentChannelItemEntity
import com.lc.lib.template.ext.ChildItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import contract.HomeItemContract
import event.BaseEvent
import app.home.HomeDeviceRepository
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import action.ActionParams
import screen.ScreenUtils

class ChannelChildTitle : LinearLayout, View.OnClickListener, HomeItemContract {
    /**
     * Holds the inflating context. It is later cast to Activity for shortcut actions and to
     * FragmentActivity for channel settings, so the view must be created with such an activity or
     * those casts throw.
     */
    var mActivity: Context? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    private var titleView: TextView? = null
    private var shareStateView: TextView? = null
    private var moreOptionsImg: ImageView? = null
    private var shortcutLayout: LinearLayout? = null
    /**
     * Set only by loadChannelInfo. If the entity is neither supported type, it keeps whatever
     * record it held before.
     */
    private var channelInfo: HomeChannelInfo? = null
    /**
     * Stays -1 unless the host sets it. It is passed unchanged to the channel settings screen.
     */
    override var mGroupId: Long = -1

    constructor(context: Context):super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * All three constructors end here. Inflating with this as the root attaches the layout's
     * children to this view, which bindViews needs before its findViewById calls can find
     * anything.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_channel_child_title, this)
        bindViews()
    }

    private fun bindViews() {
        titleView = findViewById(R.id.tv_channel_name)
        shareStateView = findViewById(R.id.share_state_tv)
        moreOptionsImg = findViewById(R.id.more_options_img)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        // Only this button goes through onClick. Each shortcut icon gets its own click lambda in
        // refreshShortcuts.
        moreOptionsImg?.setOnClickListener(this)
    }

    private fun bindTitle() {
        // Shows an empty name when there is no channel record or it has no name.
        titleView?.text = channelInfo?.channelName ?: ""
    }

    private fun updateTitleIcon() {
        // Resets the end icon and hides the share label first, so every early return below leaves
        // no icon from an earlier bind.
        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        shareStateView?.visibility = GONE
        if (AccountManager.getInstance().isLocalMode()) {
            return
        }

        if (channelInfo == null || channelInfo?.role == "owner") { // 如果role是owner，直接返回
            return
        }

        try {
            // expireTime is read as a number. For example "3600" gives 3600 > 0 and shows the
            // authorization icon, while "0" or "" falls to the admin check. A non-numeric value
            // throws inside toLong and lands in the catch.
            if (channelInfo?.expireTime  != null && channelInfo?.expireTime!!.isNotEmpty() && channelInfo?.expireTime !!.toLong() > 0) {
                titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_shouquan, 0)
                shareStateView?.visibility = GONE
            } else {
                // With no positive expiry, the share icon appears only for an admin role;
                // otherwise the title keeps no icon.
                if (FamilyRolePermission.isAdminRole()) {
                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_nvr, 0)
                    shareStateView?.visibility = GONE
                }
            }
        } catch (e: Exception) {
            // A parse failure shows the share icon whatever the user's role.
            titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_nvr, 0)
            shareStateView?.visibility = GONE
        }
    }

    private fun refreshShortcuts() {
        val limitList = mutableListOf<ShortCut>()

        // A shortcut is kept only if the adapter reports the large device mode and the shortcut's
        // showModel is "large" or "both". In any other mode, or with no adapter, the list stays
        // empty and no icons are drawn.
        channelInfo?.shortcuts?.forEachIndexed { index, shortCut ->
            if (mAdapter?.getDeviceMode() == DeviceMode.LARGE_DEVICE.deviceModeType &&
                (shortCut.showModel == "large" || shortCut.showModel == "both")
            ) {
                limitList.add(shortCut)
            }
        }
        //清除之前的shortcut
        shortcutLayout?.removeAllViews()

        // The old icons are cleared before this check, so an offline channel outside local mode
        // ends with an empty shortcut row.
        if (channelInfo?.status == "offline" && !AccountManager.getInstance().isLocalMode()) {
            return
        } else {
            limitList.forEachIndexed { indexed, shortCut ->
                    val imageView = ImageView(mActivity)
                    // Each icon is a 28dp square with an 8dp gap before it, centered vertically in
                    // the row.
                    val layoutParams = LinearLayout.LayoutParams(
                        ScreenUtils.dp2px(28f),
                        ScreenUtils.dp2px(28f)
                    )
                    layoutParams.setMargins(ScreenUtils.dp2px(8f), 0, 0, 0) // 设置左边距为8dp
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    // Gives the icon an analytics view id built from the shortcut title, so clicks
                    // on different shortcuts can be told apart.
                    SensorsDataAPI.sharedInstance()
                        .setViewID(imageView, "channel_child_title_" + shortCut.title)

                    // A null or empty icon URL sets the default drawable directly. Otherwise the
                    // same drawable serves as both placeholder and error image while Glide loads.
                    if (!TextUtils.isEmpty(shortCut.icon)) {
                        // 使用 Glide 加载图片
                        Glide.with(context)
                            .load(
                                GlideCacheKeyUrl(
                                    shortCut.icon
                                )
                            ).error(R.drawable.home_icon_default)
                            .placeholder(R.drawable.home_icon_default)
                            .into(imageView)
                    } else {
                        imageView.setImageResource(R.drawable.home_icon_default)
                    }

                    imageView.setOnClickListener {
                        // The enter_from parameter is added only when the action string does not
                        // already contain it. For example, an action containing "enter_from=a" is
                        // passed on unchanged.
                        if (!shortCut.action.contains("enter_from")) {
                            ActionHelper.doAction(
                                mActivity as Activity?,
                                shortCut.action, ActionParams()
                                    .put("enter_from", "home_device_status_icon")
                            )
                        } else {
                            ActionHelper.doAction(mActivity as Activity?, shortCut.action)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    // 添加到 shortcutLayout
                    shortcutLayout?.addView(imageView, layoutParams)
            }
        }
    }

    /**
     * loadChannelInfo must run first because the three redraw steps all read channelInfo.
     */
    override fun refresh(){
        loadChannelInfo()
        updateTitleIcon()
        bindTitle()
        refreshShortcuts()
    }

    /**
     * Both branches run the same repository lookup using the entity's own product, device and
     * child ids.
     */
    fun loadChannelInfo() {
        if (mEntity is ChildItemEntity) {
            val childItemEntity = mEntity as ChildItemEntity
            channelInfo = HomeDeviceRepository.getChannelById(childItemEntity.productId, childItemEntity.deviceId, childItemEntity.childId)
        } else if (mEntity is BaseSingleItemEntity) {
            val singleItemEntity = mEntity as BaseSingleItemEntity
            channelInfo = HomeDeviceRepository.getChannelById(singleItemEntity.productId, singleItemEntity.deviceId, singleItemEntity.childId)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach()
    }

    override fun onClick(view: View) {
        // A fast repeat tap is still recorded for analytics but opens nothing.
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view.id) {
            R.id.more_options_img -> {
                // ChildItemEntity and SingleParentChannelItemEntity both open channel settings
                // with the same arguments. Any other entity does nothing. The device mode falls
                // back to large when no adapter is set.
                mEntity?.run {
                    when(this) {
                        is ChildItemEntity -> {
                            // 点击子列表跳转到通道设置
                            DeviceNavigator.toChannelSetting(
                                mActivity as FragmentActivity?,
                                mGroupId,
                                productId = productId,
                                deviceId = deviceId,
                                channelId = childId,
                                deviceMode = mAdapter?.getDeviceMode() ?: DeviceMode.LARGE_DEVICE.deviceModeType
                            )
                        }
                        is SingleParentChannelItemEntity -> {
                            // 点击子列表跳转到通道设置
                            DeviceNavigator.toChannelSetting(
                                mActivity as FragmentActivity?,
                                mGroupId,
                                productId = productId,
                                deviceId = deviceId,
                                channelId = childId,
                                deviceMode = mAdapter?.getDeviceMode() ?: DeviceMode.LARGE_DEVICE.deviceModeType
                            )
                        }
                        else -> {
                        }
                    }

                }
            }
        }
        // Reached after any id or entity type, so every non-repeat tap is recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Edit mode hides the shortcuts and the more-options button but leaves the title as it is.
     */
    fun setEnterEditMode(mode: Boolean) {
        shortcutLayout?.visibility = if(mode) View.GONE else View.VISIBLE
        moreOptionsImg?.visibility = if(mode) View.GONE else View.VISIBLE
    }

    fun setTitleTextColor(color: Int) {
        titleView?.setTextColor(color)
    }

    fun setTitleVisible(isVisible: Boolean) {
        titleView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        // Lets the contract's default handling run before this view's own check.
        super<HomeItemContract>.onMessageEvent(event)

        // Only ChildItemEntity rows react here. BaseSingleItemEntity rows are not refreshed by
        // events, even though loadChannelInfo supports them.
        val entity = mEntity ?: return
        if (entity is ChildItemEntity) {
            val childItemEntity = entity
            if (event is BusinessEvent) {
                val type = event.getCode()
                val bundle = event.getBundle()
                val productId = bundle?.getString("product_id", "")
                val deviceId = bundle?.getString("device_id", "")

                // Matching uses only product and device ids, so every channel row of that device
                // refreshes. Other event codes for a matching device are logged and then ignored.
                if (childItemEntity.productId == productId && childItemEntity.deviceId == deviceId) {
                    Logger.log("onMessageEvent: $event")
                    if (BusinessEvent.REFRESH_DEVICE == type) {
                        refresh()
                        return
                    }
                }
            }
        }
    }
}
