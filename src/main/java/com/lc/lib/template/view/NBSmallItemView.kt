/*
 * A home-list card, built on LinearLayout, that shows one device in a two-column grid: its name,
 * picture, online state, share or authorization badge, small shortcut buttons and a multi-select
 * checkbox. refresh() drives it all. It looks up a HomeDeviceInfo by mGroupId and the entity's
 * product and device ids, sizes the card, fills the views, rebuilds the shortcuts, then applies
 * the adapter's edit mode. Clicks either toggle selection in mAdapter, which then rebinds every
 * item, or open device actions. Bus registration follows window attachment, and a matching
 * DEVICE_INFO_CHANGED event triggers refresh.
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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.api.AppApi
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import contract.HomeItemContract
import event.BaseEvent
import app.home.HomeDeviceRepository
import app.host.AccountChecker
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.PlayDialogs
import screen.ScreenUtils

/**
 * attachToBus, detachFromBus and bindItem only forward to super. Each of the three constructors
 * runs setUp, so the child views exist however the view is created.
 */
class NBSmallItemView : LinearLayout, HomeItemContract, View.OnClickListener {
    constructor(context: Context) : super(context) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUp(context)
    }

    /**
     * Holds the construction context. It is later cast to Activity or FragmentActivity in refresh,
     * in shortcut clicks and in onClick, so with a non-activity context those casts throw.
     */
    var mActivity: Context? = null
    override var mAdapter: HomeListItemAdapter? = null

    override var mColumnIndex: Int = 0

    /**
     * Starts at -1 and is passed unchanged to the repository lookup.
     */
    override var mGroupId: Long = -1L

    override var mHolder: BaseViewHolder? = null

    override var mEntity: ItemEntity? = null

    override var mItemPosition: Int = 0

    /**
     * 设备标题
     */
    private var deviceNameView: TextView? = null

    /**
     * 设备状态
     */
    private var statusText: TextView? = null

    /**
     * 设备图片
     */
    private var deviceImage: ImageView? = null

    /**
     * 控制面板
     */
    private var shortcutLayout: LinearLayout? = null

    private var cardView: View? = null

    private var offlineBg: View? = null

    /**
     * 在线状态图片
     */
    private var onlineStateImage: ImageView? = null

    /**
     * 分享状态图片
     */
    private var shareStateImage: ImageView? = null

    /**
     * 分享状态文案
     */
    private var shareStateText: TextView? = null

    /**
     * Only reassigned when mEntity is a ParentItemEntity, otherwise the earlier value stays. Every
     * display method reads it and treats null as a device with no data.
     */
    private var deviceInfo: HomeDeviceInfo? = null

    /**
     * 选择标签（选择按钮）
     */
    private var checkboxImage: ImageView? = null

    /**
     * Inflating with this as root attaches the layout's children, so findViewById in bindViews can
     * find them. This must run before any update method touches the view fields.
     */
    private fun setUp(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_nb_small_item, this)
        bindViews()
    }

    /**
     * 更新列表项的选择框状态和显示。
     */
    private fun updateCheckbox(entity: ParentItemEntity) {
        // Selection is keyed by productId plus deviceId. Outside edit mode the checkbox is forced
        // to unselected, so a reused view never shows an earlier card's selection. In edit mode
        // the shortcut row is hidden in favour of the checkbox.
        val isMultiSelect = mAdapter != null && mAdapter!!.isEditMode()
        checkboxImage?.visibility = if (isMultiSelect) {
            VISIBLE
        } else {
            GONE
        }
        shortcutLayout?.visibility = if (isMultiSelect) GONE else VISIBLE
        if (isMultiSelect) {
            val selected =
                mAdapter != null && mAdapter!!.isItemSelected(entity.productId, entity.deviceId)
            checkboxImage?.isSelected = selected
        } else {
            checkboxImage?.isSelected = false
        }
    }

    private fun toggleSelection() {
        val adapter = mAdapter ?: return
        val entity = mEntity as? ParentItemEntity ?: return
        // deviceId!! throws if the entity has no device id. notifyDataSetChanged rebinds all
        // items, so each card's checkbox picks up the new selection through updateCheckbox.
        adapter.toggleItemSelected(entity.productId, entity.deviceId!!)
        adapter.notifyDataSetChanged()
    }

    private fun loadDeviceInfo() {
        val entity = mEntity
        if (entity is ParentItemEntity) {
            deviceInfo = HomeDeviceRepository.getDeviceInfo(
                mGroupId,
                entity.productId,
                entity.deviceId
            )
        }
    }

    /**
     * A null name shows as empty text, and a null or empty icon shows the default drawable. Status
     * is compared case-insensitively, so "OFFLINE" dims the picture, status and name to 50% and
     * uses colour c41. Any other status, including null, counts as online at full opacity with
     * colour c40.
     */
    private fun updateViews() {
        deviceNameView?.text = if (deviceInfo?.name != null) {
            deviceInfo?.name
        } else {
            ""
        }
        if (!TextUtils.isEmpty(deviceInfo?.icon)) {
            deviceImage?.let { ImageLoader2.loadImage(deviceInfo?.icon, imageConfig, it) }
        } else {
            deviceImage?.setImageResource(R.drawable.device_default)
        }
        updateShareState()
        statusText?.visibility = VISIBLE
        // The online-state icon is shown only in icon style, but its image is still set below in
        // either style.
        onlineStateImage?.visibility =
            if (AccountManager.ShareAuthHolder.getInstance().isIconStyle()) VISIBLE else GONE
        if ("offline".equals(deviceInfo?.status, ignoreCase = true)) {
            onlineStateImage?.setImageResource(R.drawable.home_icon_offline)
            deviceImage?.alpha = 0.5f
            statusText?.alpha = 0.5f
            deviceNameView?.alpha = 0.5f
            deviceNameView?.setTextColor(ContextCompat.getColor(context, R.color.c41))
        } else {
            onlineStateImage?.setImageResource(R.drawable.home_icon_online)
            deviceImage?.alpha = 1.0f
            statusText?.alpha = 1.0f
            deviceNameView?.alpha = 1.0f
            deviceNameView?.setTextColor(ContextCompat.getColor(context, R.color.c40))
        }
    }

    private fun bindViews() {
        cardView = findViewById(R.id.card_view)
        offlineBg = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.device_image)
        onlineStateImage = findViewById(R.id.img_online_state)
        deviceNameView = findViewById(R.id.device_name)
        shareStateImage = findViewById(R.id.share_state)
        shareStateText = findViewById(R.id.share_state_tv)
        statusText = findViewById(R.id.status_tv)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        checkboxImage = findViewById(R.id.checkbox_item_selected)
        // Only the card view registers this object as click listener here.
        cardView?.setOnClickListener(this)
    }

    private fun adjustLayoutSize() {
        // Two cards share the screen width minus 32dp. For example, with 1080px width and
        // dp2px(32) = 96, the width is (1080 - 96) / 2 = 492. The height is 492 * 9 / 16 = 276 by
        // integer division, plus dp2px(30) = 90, giving 366.
        val itemWidth = (resources.displayMetrics.widthPixels - ScreenUtils.dp2px(32.0f)) / 2
        val itemHeight =
            itemWidth * 9 / 16 + ScreenUtils.dp2px(30.0f)
        // The cast throws if cardView is null or its params are not MarginLayoutParams.
        val lp =
            cardView?.layoutParams as ViewGroup.MarginLayoutParams
        if (lp.width != itemWidth || lp.height != itemHeight
        ) {
            lp.width = itemWidth
            lp.height = itemHeight
        }
        // The params are reassigned even when unchanged, so the card always gets a layout request.
        cardView?.layoutParams = lp
        ItemColumnMarginHelper.instance.attachCard(this, cardView)
    }

    /**
     * Icon style puts no badge beside the name. It shows the shared icon for any role other than
     * "owner", the share icon when an owner shares to anyone other than "none", and nothing when
     * deviceInfo is null. Text style hides the share image, and only non-owners get a badge,
     * either as an end drawable on the name or as a text label depending on isLabelIconStyle.
     */
    private fun updateShareState() {
        val controller: AccountManager.ShareAuthHolder = AccountManager.ShareAuthHolder
        if (controller.getInstance().isIconStyle()) {
            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateText?.visibility = GONE
            if (deviceInfo != null && deviceInfo?.role != "owner") {
                shareStateImage?.visibility = VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_shared_tint)
            } else {
                if (deviceInfo != null && deviceInfo?.shareToOthers != "none") {
                    shareStateImage?.visibility = VISIBLE
                    shareStateImage?.setImageResource(R.drawable.home_icon_share_tint)
                } else {
                    shareStateImage?.visibility = GONE
                }
            }
        } else {
            shareStateImage?.visibility = GONE
            if (deviceInfo != null && deviceInfo?.role != "owner"
            ) {
                try {
                    // A positive numeric expireTime marks an authorized device. For example, "0"
                    // fails the > 0 test and falls to the shared check below, while "abc" makes
                    // toLong throw and lands in the catch.
                    if (deviceInfo != null && deviceInfo?.expireTime != null && deviceInfo!!.expireTime!!.length > 0 && deviceInfo?.expireTime.toString()
                            .toLong() > 0
                    ) {
                        if (controller.getInstance().isLabelIconStyle()) {
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, 0, R.drawable.home_icon_from_shouquan_small, 0
                            )
                            shareStateText?.visibility = GONE
                        } else {
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            shareStateText?.visibility = VISIBLE
                            shareStateText?.setText(R.string.common_empower_label)
                        }
                    } else {
                        // Without a valid expireTime the shared badge depends only on
                        // FamilyRolePermission.isShared(), not on deviceInfo.
                        if (FamilyRolePermission.isShared()) {
                            if (controller.getInstance().isLabelIconStyle()) {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0, 0, R.drawable.home_icon_from_share_small, 0
                                )
                                shareStateText?.visibility = GONE
                            } else {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                shareStateText?.visibility = VISIBLE
                                shareStateText?.setText(R.string.mobile_common_share)
                            }
                        } else {
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            shareStateText?.visibility = GONE
                        }
                    }
                } catch (e: Exception) {
                    // Any parse failure falls back to the shared badge, not the authorized one.
                    if (controller.getInstance().isLabelIconStyle()) {
                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.drawable.home_icon_from_share_small, 0
                        )
                        shareStateText?.visibility = GONE
                    } else {
                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateText?.visibility = VISIBLE
                        shareStateText?.setText(R.string.mobile_common_share)
                    }
                }
            } else {
                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                shareStateText?.visibility = GONE
            }
        }
    }

    private fun refreshShortcuts() {
        // Only shortcuts whose showModel is exactly "small" are kept, in their original order.
        val sList: ArrayList<ShortCut> = ArrayList()
        val shortcuts = deviceInfo?.shortcuts
        if (shortcuts != null) {
            for (shortcut in shortcuts) {
                if (shortcut.showModel == "small") {
                    sList.add(shortcut)
                }
            }
        }
        // Clearing first keeps repeated refresh calls from stacking duplicate buttons.
        shortcutLayout?.removeAllViews()
        for (s in sList) {
            val shortcutView = ImageView(mActivity)
            PlayDialogs.setViewId(shortcutView, s.viewId)
            // Each shortcut gets a fixed 32dp square centred in the row. An empty icon, or a
            // failed load, shows the same fallback drawable.
            val params = LinearLayout.LayoutParams(ScreenUtils.dp2px(32.0f), ScreenUtils.dp2px(32.0f))
            params.gravity = Gravity.CENTER
            if (!TextUtils.isEmpty(s.icon)) {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(s.icon))
                    .centerInside()
                    .error(R.drawable.iot_btn_switch_mute_02)
                    .placeholder(R.drawable.iot_btn_switch_mute_02)
                    .into(shortcutView)
            } else {
                shortcutView.setImageResource(R.drawable.iot_btn_switch_mute_02)
            }
            // Runs the shortcut's action with mActivity as the activity, then reports the click to
            // the analytics tracker.
            shortcutView.setOnClickListener {
                ActionHelper.doAction(mActivity as Activity?, s.action)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            shortcutLayout?.addView(shortcutView, params)
        }
    }

    /**
     * Order matters: deviceInfo must be loaded before updateViews and refreshShortcuts read it.
     * updateCheckbox runs last, so its shortcut-row visibility is the one that stands.
     */
    override fun refresh() {
        // 首先加载设备信息
        loadDeviceInfo()

        adjustLayoutSize()
        updateViews()
        refreshShortcuts()
        // Throws if mEntity is not a ParentItemEntity.
        updateCheckbox(mEntity as ParentItemEntity)
        // Skipped when no device info has been loaded.
        deviceInfo?.let {
            HomeDeviceHelper.instance.onDeviceViewClick(mActivity as Activity, cardView, it.deviceId)
        }
    }

    override fun attachToBus() = super.attachToBus()

    override fun detachFromBus() = super.detachFromBus()

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (mEntity is ParentItemEntity) {
            val entity = mEntity as ParentItemEntity
            if (event is BusinessEvent) {
                val type = event.getEventType()
                val bundle = event.getBundle()
                // Missing keys default to "". A null bundle leaves both ids null, so it matches
                // only an entity whose ids are both null.
                val productId = bundle?.getString("product_id", "")
                val deviceId = bundle?.getString("device_id", "")
                if (entity.productId == productId && entity.deviceId == deviceId) {
                    Logger.instance.debug("onMessageEvent: $event")
                    // Other matching event types are only logged.
                    if (BusinessEvent.DEVICE_INFO_CHANGED == type) {
                        refresh()
                    }
                }
            }
        }
    }

    override fun bindItem(
        groupId: Long,
        adapter: HomeListItemAdapter,
        holder: BaseViewHolder,
        entity: ItemEntity,
        columnIndex: Int,
        itemPosition: Int
    ) = super.bindItem(groupId, adapter, holder, entity, columnIndex, itemPosition)

    /**
     * Bus registration follows window attachment, so detached or recycled cards receive no events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachFromBus()
    }

    /**
     * Every exit path reports the click to the tracker, including dropped fast clicks.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // 1. 首先检查是否处于选择模式
        if (mAdapter != null && mAdapter!!.isEditMode()) {
            // 处于多选模式，切换选择状态
            toggleSelection()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return // 重要：在选择模式下直接返回，不处理其他点击事件
        }

        // 2. 检查实体类型
        if (mEntity !is ParentItemEntity) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        val entity = mEntity as ParentItemEntity

        // 3. 根据点击的视图ID执行不同操作（普通模式）
        when (v.id) {
            R.id.card_view -> {
                // A null deviceId is passed as "".
                AccountChecker.deviceService.goDeviceSettings(
                    entity.deviceId ?: "",
                    "-1",
                    ""
                )
            }

            R.id.tv_offline_help -> {
                // Needs mActivity to be a FragmentActivity. The result callback is empty.
                AppApi.getInstance()
                    .showUnbindDialog(
                        entity.productId,
                        entity.deviceId ?: "",
                        "",
                        mActivity as FragmentActivity
                    ) { }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * The getter builds a new config on each access, using the default device drawable as
         * placeholder, error and fallback image.
         */
        private val imageConfig: ImageConfig
            get() = ImageLoader2.imageConfig {
                placeholder(R.drawable.device_default).error(R.drawable.device_default)
                    .fallback(R.drawable.device_default)
            }
    }
}
