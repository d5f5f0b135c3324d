/*
 * A home-list grid card for one door-bell or lock device, showing its name, icon, sharing badge,
 * offline or lock status, and a checkbox in edit mode. The constructor inflates the layout and
 * finds the child views. Each refresh() then loads the device and channel from
 * HomeDeviceRepository using mEntity and mGroupId, sizes the card, binds the text and images, and
 * syncs the checkbox. While attached to a window, the view listens on EventBus and refreshes
 * itself when a refresh event carries its own product and device ids. A tap toggles the adapter's
 * selection in edit mode, or otherwise opens the device's control page.
 */
package com.lc.lib.template.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import logging.Logger

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.SingleDoorBellLockSmallItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity

import app.home.HomeDeviceRepository

import app.host.AccountManager

import event.BaseEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import screen.ScreenUtils

import com.mm.android.business.event.BusinessEvent

import contract.HomeItemContract

class SingleDoorBellLockSmallItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), HomeItemContract, View.OnClickListener {
    

    /**
     * Holds the constructing context. openDevicePage needs it to be a FragmentActivity, and
     * refresh casts it to Activity whenever a device was found.
     */
    var mActivity: Context? = null
    /**
     * Stays -1 until the contract sets it. loadDeviceInfo passes it to HomeDeviceRepository as the
     * group key.
     */
    override var mGroupId: Long = -1
    override var mEntity: ItemEntity? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0

    // UI Controls
    private var deviceImage: ImageView? = null
    private var nameView: TextView? = null
    private var shareStateView: TextView? = null
    private var statusView: TextView? = null
    private var offlineBgView: View? = null
    private var cardView: View? = null
    private var checkboxView: ImageView? = null

    // Data
    private var deviceInfo: HomeDeviceInfo? = null
    private var channelInfo: HomeChannelInfo? = null

    /**
     * Runs at construction, so the child view fields exist before any bindItem or refresh call
     * reaches them.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_door_bell_lock_small_item, this)
        bindViews()
    }

    /**
     * The checkbox is visible only while the adapter is in edit mode, and its checked state is
     * read from the adapter by productId and deviceId. Outside edit mode it is forced unselected,
     * so a reused view does not keep an earlier check.
     */
    private fun updateCheckbox(entity: ParentItemEntity) {
        val isSelectMode = mAdapter?.isEditMode == true
        if (checkboxView != null) {
            checkboxView!!.setVisibility(if (isSelectMode) View.VISIBLE else View.GONE)
        }
        if (isSelectMode && checkboxView != null) {
            val isSelected = mAdapter?.isItemSelected(entity.productId, entity.deviceId) == true
            checkboxView!!.setSelected(isSelected)
        } else if (checkboxView != null) {
            checkboxView!!.setSelected(false)
        }
    }

    /**
     * Does nothing when the context is not a FragmentActivity. Otherwise it hands both the device
     * and the channel to the navigator, and either may be null.
     */
    private fun openDevicePage() {
        val activity = mActivity as? FragmentActivity

        if (activity == null) return

        DeviceNavigator.openGroupControl(activity, deviceInfo, channelInfo)
    }

    /**
     * The selection set is kept in the adapter, keyed by productId and deviceId. The entity's
     * deviceId must therefore be non-null here. The whole list is redrawn afterwards rather than
     * only this card.
     */
    private fun toggleSelection() {
        val adapter = mAdapter ?: return
        val entity = mEntity as? ParentItemEntity ?: return
        val productId = entity.productId
        val deviceId = entity.deviceId!!
        adapter.toggleItemSelected(productId, deviceId)
        adapter.notifyDataSetChanged()
    }

    /**
     * Finds the device by group, product and device id, and the channel by product, device and
     * childId. Nothing is reassigned when the entity is not a ParentItemEntity, so older values
     * remain.
     */
    private fun loadDeviceInfo() {
        if (mEntity is ParentItemEntity) {
            val parentEntity = mEntity as SingleDoorBellLockSmallItemEntity
            deviceInfo = HomeDeviceRepository.getDeviceInfo(
                mGroupId, parentEntity.productId, parentEntity.deviceId
            )
            channelInfo = HomeDeviceRepository.getChannelById(
                parentEntity.productId,
                parentEntity.deviceId,
                parentEntity.childId
            )
        }
    }

    /**
     * The steps run in a fixed order: name, icon, share badge, then either offline styling or
     * online styling followed by lock state.
     */
    private fun bindData() {
        nameView?.setText(deviceInfo?.name ?: "")

        // An empty or null icon skips Glide and shows the default drawable directly. While
        // loading, and on failure, the same default is shown.
        if (!TextUtils.isEmpty(deviceInfo?.icon)) {
            deviceImage?.let {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(deviceInfo?.icon))
                    .error(R.drawable.iot_icon_default)
                    .placeholder(R.drawable.iot_icon_default)
                    .into(it)
            }
        } else {
            deviceImage?.setImageResource(R.drawable.iot_icon_default)
        }

        updateShareState()

        // The match ignores case, so "OFFLINE" counts as offline. Returning here keeps
        // updateLockState from overwriting the offline text.
        if ("offline".equals(deviceInfo?.status, true)) {
            statusView?.visibility = View.VISIBLE
            statusView?.setText(resources.getString(R.string.common_offline))
            statusView?.setTextColor(ContextCompat.getColor(context, R.color.c41))
            deviceImage?.alpha = 0.5f
            nameView?.setTextColor(ContextCompat.getColor(context, R.color.c41))
            return
        }

        // Online styling must reset the alpha and the name colour, because a view that was styled
        // offline before can be reused for an online device.
        deviceImage?.alpha = 1f
        nameView?.setTextColor(ContextCompat.getColor(context, R.color.c40))
        updateLockState()
    }

    private fun bindViews() {
        cardView = findViewById(R.id.card_view)
        offlineBgView = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.iot_device_image)
        nameView = findViewById(R.id.iot_device_name)
        shareStateView = findViewById(R.id.share_state_tv)
        statusView = findViewById(R.id.iot_status_tv)
        checkboxView = findViewById(R.id.checkbox_item_selected)

        // Set click listener on card view
        cardView?.setOnClickListener(this)
    }

    /**
     * Sizes the card to half the screen width minus 32dp, with a 16:9 cover plus a 30dp info
     * strip. For example, at 1080px wide and density 3 the margin is 96, so the width is
     * (1080-96)/2=492. The cover is then 492*9/16=276 after integer truncation, and the height is
     * 276+90=366.
     */
    private fun adjustLayoutSize() {
        val screenWidth = resources.getDisplayMetrics().widthPixels
        val margin = ScreenUtils.dpToPx(32f)
        val cardWidth = (screenWidth - margin) / 2
        // Card height: cover area (16:9) + bottom info area
        val coverHeight = cardWidth * 9 / 16
        val bottomInfoHeight = ScreenUtils.dpToPx(30f)
        val cardHeight = coverHeight + bottomInfoHeight

        // Update card layout size
        val cardLayoutParams = cardView?.getLayoutParams() as ViewGroup.MarginLayoutParams
        if (cardLayoutParams.width != cardWidth || cardLayoutParams.height != cardHeight) {
            cardLayoutParams.width = cardWidth
            cardLayoutParams.height = cardHeight
        }

        // The params are applied on every refresh, even when the size was already correct.
        cardView?.setLayoutParams(cardLayoutParams)

        // Set margins and spacing for grid layout
        ItemColumnMarginHelper.attachCard(this, cardView)
    }

    /**
     * A non-empty lockState selects one of four known labels: beClosed and antiLock use colour
     * c41, while notClosed and falseLock use c30. Any other value hides the status.
     */
    private fun updateLockState() {
        val lockState = deviceInfo?.lockState
        if (!TextUtils.isEmpty(lockState)) {
            statusView?.setVisibility(View.VISIBLE)
            when (lockState) {
                "beClosed" -> {
                    statusView?.setText(context.getString(R.string.home_popup_device_lock_be_closed))
                    statusView?.setTextColor(ContextCompat.getColor(context, R.color.c41))
                }
                "antiLock" -> {
                    statusView?.setText(context.getString(R.string.home_popup_device_lock_anti_lock))
                    statusView?.setTextColor(ContextCompat.getColor(context, R.color.c41))
                }
                "notClosed" -> {
                    statusView?.setText(context.getString(R.string.home_popup_device_lock_not_closed))
                    statusView?.setTextColor(ContextCompat.getColor(context, R.color.c30))
                }
                "falseLock" -> {
                    statusView?.setText(context.getString(R.string.device_setting_door_open2))
                    statusView?.setTextColor(ContextCompat.getColor(context, R.color.c30))
                }
                else -> statusView?.setVisibility(View.GONE)
            }
        } else {
            // With no lockState, the status is hidden first. It is shown again only for a homepage
            // entry whose propertyArea is "2" (ignoring case) and whose content is non-empty. The
            // content is rendered as HTML, and when several entries match, the last one wins.
            val homePageList = deviceInfo?.homepage
            statusView?.setVisibility(View.GONE)
            if (homePageList != null && homePageList.isNotEmpty()) {
                for (homePage in homePageList) {
                    if ("2".equals(homePage?.propertyArea, true) && !TextUtils.isEmpty(homePage?.propertyContent)) {
                        statusView?.setVisibility(View.VISIBLE)
                        statusView?.setText(
                            if (TextUtils.isEmpty(homePage?.propertyContent)) ""
                            else Html.fromHtml(homePage?.propertyContent)
                        )
                    }
                }
            } else {
                statusView?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Visitors, a null device and owner devices all get no badge. For other roles, an expireTime
     * that parses to a value above 0 selects the authorization badge. Failing that, function
     * permission selects the share badge, and otherwise no badge is shown.
     */
    private fun updateShareState() {
        if (AccountManager.getShareAuth().isVisitor) {
            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateView?.setVisibility(View.GONE)
        } else if (deviceInfo != null && deviceInfo!!.role != "owner") {
            try {
                if (deviceInfo?.expireTime?.isNotEmpty() == true && deviceInfo?.expireTime!!.toLong() > 0) {
                    // Shared accounts get an icon at the end of the name. All other accounts get a
                    // text label instead.
                    if (AccountManager.getShareAuth().isShared) {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.drawable.home_icon_from_shouquan_small, 0
                        )
                        shareStateView?.setVisibility(View.GONE)
                    } else {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateView?.setVisibility(View.VISIBLE)
                        shareStateView?.setText(R.string.common_empower_label)
                    }
                } else if (FamilyRolePermission.hasFuncPermission()) {
                    if (AccountManager.getShareAuth().isShared) {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.drawable.home_icon_from_share_small, 0
                        )
                        shareStateView?.setVisibility(View.GONE)
                    } else {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateView?.setVisibility(View.VISIBLE)
                        shareStateView?.setText(R.string.mobile_common_share)
                    }
                } else {
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.setVisibility(View.GONE)
                }
            } catch (e: Exception) {
                if (AccountManager.getShareAuth().isShared) {
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, R.drawable.home_icon_from_share_small, 0
                    )
                    shareStateView?.setVisibility(View.GONE)
                } else {
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.setVisibility(View.VISIBLE)
                    shareStateView?.setText(R.string.mobile_common_share)
                }
            }
        } else {
            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateView?.setVisibility(View.GONE)
        }
    }

    /**
     * Both calls forward to the contract's defaults. onAttachedToWindow and onDetachedFromWindow
     * pair them, so events are received only while the view is on screen.
     */
    override fun unregisterEventBus() { super.unregisterEventBus() }
    override fun registerEventBus() { super.registerEventBus() }
    /**
     * loadDeviceInfo must run before bindData, because bindData reads deviceInfo. The hard cast in
     * updateCheckbox requires mEntity to be a ParentItemEntity. The click helper is given the card
     * and the device id only when a device was found.
     */
    override fun refresh() {
        loadDeviceInfo()
        adjustLayoutSize()
        bindData()
        updateCheckbox(mEntity as ParentItemEntity)
        deviceInfo?.let {
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, cardView, it.deviceId)
        }
    }
    /**
     * Forwards unchanged to the HomeItemContract default.
     */
    override fun bindItem(
        groupId: Long, adapter: HomeListItemAdapter, holder: BaseViewHolder,
        entity: ItemEntity, columnIndex: Int, itemPosition: Int
    ) { super.bindItem(groupId, adapter, holder, entity, columnIndex, itemPosition) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    /**
     * Handle click events
     * Card click -> Enter device page
     */
    override fun onClick(v: View) {
        // Repeated taps that arrive too quickly are dropped before any edit-mode or navigation
        // handling.
        if (ScreenUtils.isFastClick()) return
        val viewId = v.getId()

        // Select mode -> toggle selection, don't open detail
        if (mAdapter?.isEditMode == true) {
            toggleSelection()
            return
        }

        when (viewId) {
            R.id.card_view -> {
                // Navigation requires deviceInfo, which only a prior refresh loads.
                if (deviceInfo != null) openDevicePage()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }

    /**
     * EventBus message: refreshes this item when the event targets its device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        // Only events for a ParentItemEntity are considered. A missing bundle key reads as an
        // empty string, and the match compares both ids exactly. Every matching event is logged,
        // but only EVENT_REFRESH reloads the card.
        if (mEntity is ParentItemEntity) {
            val entity = mEntity as ParentItemEntity
            if (event is BusinessEvent) {
                val eventType = event.type
                val deviceProductId = event.bundle?.getString("product_id", "")
                val deviceId = event.bundle?.getString("device_id", "")
                if (entity.productId == deviceProductId && entity.deviceId == deviceId) {
                    Logger.log("onMessageEvent: $event")
                    if (BusinessEvent.EVENT_REFRESH == eventType) {
                        refresh()
                    }
                }
            }
        }
    }

    companion object

}
