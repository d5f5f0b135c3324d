/*
 * Renders one device as a half-width card in the home list, showing its name, icon, alarm-mode
 * text, online or offline state, a share or authorization badge and its "small" shortcut buttons.
 * Taps either toggle edit-mode selection or open the device. `refresh()` is the entry point: it
 * reloads `HomeDeviceInfo` from `HomeDeviceRepository` using `mGroupId` and the entity's product
 * and device ids. It then sizes the card, redraws the fields, rebuilds the shortcuts and syncs the
 * checkbox, so `mEntity`, `mGroupId` and `mAdapter` must be set before it runs. `deviceInfo` is
 * the state shared by every display step. While attached, the view calls `refresh` again whenever
 * a `DEVICE_UPDATE` event names this card's product and device ids.
 */
package com.lc.lib.template.view

import logging.Logger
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
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.entity.DeviceSmallItemEntity
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import app.home.HomeDeviceRepository
import app.host.AccountManager
import contract.HomeItemContract
import event.BaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.PlayDialogs
import screen.ScreenUtils

/**
 * 小卡片设备视图，用于首页列表渲染与交互。
 */
class DeviceSmallItemView : LinearLayout, View.OnClickListener, HomeItemContract {
    /**
     * 所属页面上下文。
     */
    var mActivity: Context? = null


    /**
     * Supplies edit mode and per-device selection; when null, the checkbox stays hidden and every
     * click takes the navigation path.
     */
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null

    /**
     * Must be a ParentItemEntity for data loading, clicks and events to do anything, and refresh
     * additionally casts it to DeviceSmallItemEntity.
     */
    override var mEntity: ItemEntity?= null



    /**
     * 所属列。
     */
    override var mColumnIndex: Int = 0
    /**
     * 所属分组 id。
     */
    override var mGroupId: Long = -1

    /**
     * 所在位置。
     */
    override var mItemPosition: Int = 0

    private var shortcutLayout: LinearLayout? = null
    private var deviceImage: ImageView? = null
    private var onlineStateImage: ImageView? = null
    private var shareStateImage: ImageView? = null
    private var deviceNameView: TextView? = null
    private var shareStateText: TextView? = null
    private var statusText: TextView? = null

    /**
     * Overlay shown only while the device status is "offline".
     */
    private var offlineBg: View? = null

    /**
     * The single click target of the card and the view whose size adjustLayoutSize fixes.
     */
    private var cardView: View? = null

    /** 设备信息。 */
    private var deviceInfo: HomeDeviceInfo? = null
    /**
     * Visible only in edit mode; its selected flag mirrors the adapter's selection for this
     * product and device id pair.
     */
    private var checkboxSelected: ImageView? = null

    /**
     * 创建小卡片容器。
     *
     * @param context 页面上下文
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Inflating with this as root attaches the layout's children to this LinearLayout, which
     * bindViews needs before findViewById can succeed.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_device_small_item, this)
        bindViews()
    }

    /**
     * 在编辑模式下更新选择框显示与选中状态。
     *
     * @param item 小卡片渲染数据
     */
    private fun updateCheckbox(item: DeviceSmallItemEntity) {
        // Comparing with true maps a null adapter to "not editing".
        val editMode = mAdapter?.isEditMode() == true
        checkboxSelected?.visibility = if (editMode) VISIBLE else GONE
        if (editMode) {
            // Selection is keyed by productId plus deviceId, the same pair toggleSelection writes.
            checkboxSelected?.isSelected = mAdapter?.isItemSelected(item.productId, item.deviceId) == true
        } else {
            checkboxSelected?.isSelected = false
        }
    }

    // 处理复选框切换
    private fun toggleSelection() {
        // Without an adapter nothing happens; a non-ParentItemEntity entity also returns without
        // toggling.
        mAdapter?.let { adapter ->
            val item: IContainer = mEntity as? ParentItemEntity ?: return
            // The deviceId!! assertion throws if the entity has no device id.
            adapter.toggleItemSelected(item.productId, item.deviceId!!)
            // The whole adapter is notified, not just this position, so every card is told to
            // rebind after one toggle.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 加载设备信息。
     */
    private fun loadDeviceInfo() {
        // When mEntity is not a ParentItemEntity, deviceInfo is not cleared and keeps whatever an
        // earlier refresh loaded.
        if (mEntity is ParentItemEntity) {
           val parentItem: ParentItemEntity = mEntity!! as ParentItemEntity;
            deviceInfo = HomeDeviceRepository.getDeviceInfo(
                mGroupId,
                parentItem.productId,
                parentItem.deviceId
            )
        }

    }

    /**
     * 刷新卡片 UI 细节（离线灰度、共享态、在线态等）。
     */
    private fun refreshDisplay() {
        deviceNameView?.text = deviceInfo?.name ?: ""
        val icon = deviceInfo?.icon
        // Null and empty icon URLs both fall back to the bundled default device drawable.
        if (!TextUtils.isEmpty(icon)) {
            deviceImage?.also { imageView ->
                ImageLoader2.loadImage(deviceInfo?.icon, getImageConfig(), imageView)
            }
        } else {
            deviceImage?.setImageResource(R.drawable.device_default)
        }
        updateShareState()
        statusText?.visibility = View.VISIBLE

        // Alarm-mode text is looked up by group, product and device id.
        if (statusText != null) {
            statusText?.text = HomeDeviceHelper.getAlarmMode(
                mGroupId,
                deviceInfo?.productId,
                deviceInfo?.deviceId
            )
        }

        // The online or offline indicator is shown only to an owner account; other accounts see it
        // hidden even though its image is still set below.
        if (onlineStateImage != null) {
            onlineStateImage?.visibility =
                if (AccountManager.getInstance().isOwnerAccount()) View.VISIBLE else View.GONE
        }
        // The comparison ignores case, and a null status counts as online.
        val offline = "offline".equals(deviceInfo?.status, ignoreCase = true)
        offlineBg?.visibility = if (offline) View.VISIBLE else View.GONE
        onlineStateImage?.setImageResource(
            if (offline) {
                R.drawable.home_icon_offline
            } else {
                R.drawable.home_icon_online
            }
        )

        // Offline dims the image, status and name to half opacity; bindShortcuts applies the same
        // rule to each shortcut icon.
        val alpha = if (offline) {
            0.5f
        } else {
            1.0f
        }

        deviceImage?.alpha = alpha
        statusText?.alpha = alpha
        deviceNameView?.alpha = alpha


    }

    private fun bindViews() {
        cardView = findViewById(R.id.card_view)
        offlineBg = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.device_image)
        onlineStateImage = findViewById(R.id.img_online_state)
        shareStateImage = findViewById(R.id.share_state)
        deviceNameView = findViewById(R.id.device_name)
        shareStateText = findViewById(R.id.share_state_tv)
        statusText = findViewById(R.id.status_tv)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)
        cardView?.setOnClickListener(this)
    }

    /**
     * Sizes the card to half the screen width minus 32dp of margins, with a 16:9 image area plus
     * 30dp for text. For example, at 1080px wide and 3x density: width = (1080 − 96) / 2 = 492,
     * height = 492 × 9 / 16 = 276 (integer division) + 90 = 366.
     */
    private fun adjustLayoutSize() {
        //固定大小
        val width = (resources.displayMetrics.widthPixels - ScreenUtils.dp2px(32F)) / 2
        val height = width * 9 / 16 + ScreenUtils.dp2px(30F)
        // The cast throws if the card has no MarginLayoutParams.
        val params = cardView?.layoutParams as ViewGroup.MarginLayoutParams
        if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
        }
        // The params are reassigned even when unchanged, so the card requests layout on every
        // refresh.
        cardView?.layoutParams = params
        ItemColumnMarginHelper.attachCard(
            this,
            cardView,
        )
    }

    /**
     * 更新共享/归属相关的标识展示。
     */
    private fun updateShareState() {
        // Owner accounts never get a drawable or label beside the name. Their badge shows the
        // "shared" icon for devices whose role is not "owner" (a null role counts as not owner),
        // otherwise the "share" icon when shareToOthers is anything but "none", otherwise nothing.
        if (AccountManager.getInstance().isOwnerAccount()) {
            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateText?.visibility = View.GONE
            if (deviceInfo != null && deviceInfo?.role != "owner") {
                shareStateImage?.visibility = View.VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_shared_tint)
            } else if (deviceInfo != null && deviceInfo?.shareToOthers != "none") {
                shareStateImage?.visibility = View.VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_share_tint)
            } else {
                shareStateImage?.visibility = View.GONE
            }
        } else {
            // Non-owner accounts never see the badge image; any marking goes beside the name or
            // into the label instead.
            shareStateImage?.visibility = View.GONE
            if (deviceInfo != null && deviceInfo?.role != "owner") {
                try {
                    // A null, empty or non-positive expireTime takes the branch commented as not
                    // authorized. For example, "0" lands here and "3600" goes to the authorized
                    // else-branch. A non-numeric value such as "abc" makes toLong throw and is
                    // handled in the catch.
                    if (deviceInfo != null && (deviceInfo?.expireTime.isNullOrEmpty() || deviceInfo?.expireTime!!.toLong() <= 0)) {
                        // Without share permission, a non-owner-role device gets no marking at all
                        // in this branch.
                        if (FamilyRolePermission.hasSharePermission()) { //被分享者并且未授权
                            if (AccountManager.getInstance().isSharedAccount()) { // 分享账号

                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.home_icon_from_share_small,
                                    0
                                )
                                shareStateText?.let {
                                    it.visibility = View.GONE
                                }
                            } else { // 非分享账号
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                shareStateText?.let {
                                    it.visibility = View.VISIBLE
                                    it.setText(R.string.mobile_common_share)
                                }
                            }
                        } else {
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0
                            )
                            shareStateText?.visibility = View.GONE
                        }
                    } else {
                        // A positive expiry means an authorized share: shared accounts get the
                        // authorization icon beside the name, and other accounts get the empower
                        // label.
                        if (AccountManager.getInstance().isSharedAccount()) { // 分享账号
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.home_icon_from_shouquan_small,
                                0
                            )
                            shareStateText?.let {
                                it.visibility = View.GONE
                            }
                        } else { // 非分享账号
                            deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0
                            )
                            shareStateText?.let {
                                it.visibility = View.VISIBLE
                                it.setText(R.string.common_empower_label)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Unparseable expiry values are shown like an unauthorized share, but share
                    // permission is not checked here.
                    if (AccountManager.getInstance().isSharedAccount()) { // 分享账号
                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.home_icon_from_share_small,
                            0
                        )
                        shareStateText?.let {
                            it.visibility = View.GONE
                        }
                    } else { // 非分享账号
                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateText?.let {
                            it.visibility = View.VISIBLE
                            it.setText(R.string.mobile_common_share)
                        }
                    }
                }
            } else {
                // Devices whose role is "owner" get no marking for non-owner accounts.
                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                shareStateText?.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定快捷按钮并处理点击。
     */
    private fun bindShortcuts() {
        // 多路设备不展示小单快捷按钮
        if (deviceInfo != null && deviceInfo!!.multiView > 1) {
            // Multi-view devices clear any shortcuts left from an earlier bind and show none.
            shortcutLayout?.removeAllViews()
            return
        }
        // Only shortcuts whose showModel is "small" or "both" are kept, in their original order; a
        // null shortcuts list yields an empty row.
        val shortcuts = mutableListOf<ShortCut>()
        deviceInfo?.shortcuts?.forEach { shortcut ->
            if (shortcut.showModel == "small" || shortcut.showModel == "both") {
                shortcuts.add(shortcut)
            }
        }

        // The row is emptied before rebuilding so repeated refresh calls don't stack duplicate
        // buttons.
        shortcutLayout?.removeAllViews()


        for (shortcutInfo in shortcuts) {
            val shortcut = ImageView(mActivity)

            PlayDialogs.setViewId(shortcut, shortcutInfo.viewId)
            shortcut.alpha = if ("offline".equals(deviceInfo?.status, ignoreCase = true)) {
                0.5f
            } else {
                1.0f
            }

            val params = LinearLayout.LayoutParams(ScreenUtils.dp2px(33F), ScreenUtils.dp2px(33F))
            params.gravity = Gravity.CENTER
            // The analytics view id is built from the shortcut title, so two shortcuts with the
            // same title share an id.
            SensorsDataAPI.sharedInstance().setViewID(shortcut, "device_small_item_view_"+shortcutInfo.title)

            // Remote icons load through Glide with the start-switch drawable as both placeholder
            // and error image; GlideCacheKeyUrl wraps the URL used as the load model.
            if (!TextUtils.isEmpty(shortcutInfo.icon)) {
                // 加载网络图标
                Glide.with(context)
                    .load(GlideCacheKeyUrl(shortcutInfo.icon))
                    .centerInside()
                    .error(R.drawable.iot_btn_switch_start)
                    .placeholder(R.drawable.iot_btn_switch_start)
                    .into(shortcut)

            } else {
                // 本地资源：非多路设备才显示默认按钮
                if (deviceInfo == null || deviceInfo!!.multiView <= 1) {
                    shortcut.setImageResource(R.drawable.iot_btn_switch_start)
                }
            }

            // Each button runs its own shortcut action with this view's context and then reports
            // the click to analytics.
            shortcut.setOnClickListener {
                ActionHelper.doAction(mActivity as Activity?, shortcutInfo.action)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // Each button is a centered 33dp square.
            shortcutLayout?.addView(shortcut, params)
        }
    }

    /**
     * Order matters: loadDeviceInfo must run first because every following step reads deviceInfo.
     * The cast on updateCheckbox throws if mEntity is null or not a DeviceSmallItemEntity.
     */
    override fun refresh() {
        loadDeviceInfo()
        adjustLayoutSize()
        refreshDisplay()
        bindShortcuts()
        updateCheckbox(mEntity as DeviceSmallItemEntity)
        // Skipped while no device info has been loaded.
        deviceInfo?.also {
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, cardView, it.deviceId)
        }
    }

    /**
     * register pairs with unregister in onDetachedFromWindow, so handling in onMessageEvent is
     * tied to the window attachment period.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        register()
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are still reported to analytics but otherwise ignored.
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // 如果处于编辑模式，直接处理复选框切换
        val isEditMode = mAdapter != null && mAdapter!!.isEditMode()
        // In edit mode a tap only toggles selection and never navigates.
        if (isEditMode) {
            toggleSelection()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.card_view -> {
                if (mEntity != null && mEntity is ParentItemEntity) {
                    // Multi-view devices open their main channel: the order number from
                    // getMainChannelOrder becomes the string channel id for the repository lookup.
                    // Other devices open the device detail page by device id.
                    if (deviceInfo != null&&deviceInfo!!.multiView > 1 ) {
                        val index =HomeDeviceHelper.getMainChannelOrder((mEntity as ParentItemEntity).productId, (mEntity as ParentItemEntity).deviceId)
                        val homeChannelInfo = HomeDeviceRepository.getChannelById(
                            (mEntity as ParentItemEntity).productId,
                            (mEntity as ParentItemEntity).deviceId,
                            index.toString()
                        )
                        DeviceNavigator.openChannel(
                            mActivity as FragmentActivity,
                            deviceInfo,
                            homeChannelInfo
                        )
                    } else {
                       HomeDeviceHelper
                            .openDeviceDetail((mEntity as ParentItemEntity).deviceId, mActivity as Activity?)
                    }
                }
            }

        }
        // Every non-edit tap that passes the double-click check is reported once here, whether or
        // not it navigated.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregister()
    }

    /**
     * 接收总线事件，收到本设备的更新事件时刷新 UI。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        // The contract's handler runs first, before the device-specific filtering below.
        super.onMessageEvent(event)
        if (mEntity is ParentItemEntity) {
            val entity = mEntity as ParentItemEntity
            if (event is BusinessEvent) {
                val businessEvent = event
                val id = businessEvent.code()
                val data = businessEvent.extras()
                // Missing extras give null ids and a missing key gives an empty string, so such
                // events only match an entity holding the same value.
                val productId = data?.getString("product_id", "")
                val deviceId = data?.getString("device_id", "")
                if (entity.productId == productId && entity.deviceId == deviceId) {
                    Logger.log("onMessageEvent: $event")
                    when (id) {
                        BusinessEvent.DEVICE_UPDATE -> {
                            // Only DEVICE_UPDATE triggers a redraw; other codes for this device
                            // are just logged.
                            refresh()
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * 小卡片图像加载配置（占位与错误都使用统一设备图）。
         *
         * @param imageConfig 配置实例
         */
        private fun applyDefaultImageConfig(imageConfig: ImageConfig) {
            // Placeholder, error and fallback all use the default device drawable, so a slow,
            // failed or null icon load looks the same.
            imageConfig.placeholder(R.drawable.device_default)
                .error(R.drawable.device_default)
                .fallback(R.drawable.device_default)
        }

        private fun getImageConfig(): ImageConfig {
            // The lambda runs with the new ImageConfig as its receiver, which is the this passed
            // to applyDefaultImageConfig.
            return ImageLoader2.imageConfig {
                DeviceSmallItemView.applyDefaultImageConfig(
                    this
                )
            }
        }
    }
}
