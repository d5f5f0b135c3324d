/*
 * Renders one home-list card for a door bell lock device and handles taps on it. refresh() is the
 * entry point: it looks up the device and channel in HomeDeviceRepository by the entity's group,
 * product and device ids, then rebuilds the name, icon, share tag, shortcut icons, status line and
 * edit-mode checkbox. A tap on the card either toggles its selection in the adapter's edit mode or
 * opens the device page. A shortcut tap runs that shortcut's action while a loading indicator
 * shows, and NavigationCallback or ShortCutActionCallback dismiss it afterwards. While the view is
 * attached, a BusinessEvent carrying this card's product and device ids makes it run refresh()
 * again.
 */
package com.lc.lib.template.view

import control.ILoadingControl
import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.lc.lib.template.entity.SingleDoorBellLockLargeItemEntity
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.home.HomeDeviceRepository
import logging.Logger
import app.host.AccountManager
import contract.HomeItemContract
import event.BaseEvent
import ui.PlayDialogs
import screen.ScreenUtils
import action.ActionParams
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleDoorBellLockLargeItemView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener, HomeItemContract {
    private var cardView: View? = null
    private var offlineBg: View? = null
    private var deviceNameTv: TextView? = null
    private var shareStateTv: TextView? = null
    private var statusTv: TextView? = null
    private var shortcutLayout: LinearLayout? = null
    private var deviceImage: ImageView? = null
    /**
     * Replaced on each refresh() whose entity is a ParentItemEntity. While null, navigation is
     * skipped, the name is empty, the default icon shows and the share tag is cleared.
     */
    private var homeDeviceInfo: HomeDeviceInfo? = null
    private var homeChannelInfo: HomeChannelInfo? = null

    /**
     * Holds the constructor context. Code casts it to ILoadingControl, FragmentActivity or
     * Activity where needed, and skips loading and navigation calls when it isn't of the matching
     * type.
     */
    var mActivity: Context? = null
    override var  mAdapter: HomeListItemAdapter? = null
    override var  mColumnIndex: Int = 0
    override var  mEntity: ItemEntity? = null
    /**
     * The default -1 goes unchanged into the device lookup when no group has been set.
     */
    override var  mGroupId: Long = -1L
    override var  mHolder: BaseViewHolder? = null
    override var  mItemPosition: Int = 0


    /**
     * Shown only in the adapter's edit mode, where its selected state mirrors the adapter's
     * selection set.
     */
    private var checkboxSelected: ImageView? = null

    init {
        setup(context)
    }

    private fun setup(context: Context) {
        this.mActivity = context

        // Inflates into this LinearLayout itself, so bindViews() must come after it to find the
        // children with findViewById.
        LayoutInflater.from(context).inflate(
            R.layout.widget_single_door_bell_lock_large_item, this
        )

        bindViews()
    }


    private fun updateSelection(entity: SingleDoorBellLockLargeItemEntity) {
        // A null adapter counts as not editing, so the checkbox is hidden and cleared.
        val isSelectMode = mAdapter?.isEditMode() == true

        checkboxSelected?.visibility = if (isSelectMode) VISIBLE else GONE
        if (isSelectMode) {
            checkboxSelected?.isSelected =
                mAdapter?.isItemSelected(entity.productId,entity.deviceId) ?: false

        }else {
            // Reset so a tick from an earlier edit session isn't left set once edit mode ends.
            checkboxSelected?.isSelected = false

        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Rapid repeat taps are dropped, but they are still reported to the analytics tracker, as
        // on every other exit of this method.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v.id
        // In edit mode a tap only toggles the selection by product and device id and redraws the
        // whole list. Navigation is skipped.
        if (mAdapter?.isEditMode() == true) {
            (mEntity as? SingleDoorBellLockLargeItemEntity)?.let {
                mAdapter?.toggleItemSelected(it.productId,it.deviceId!!)
                mAdapter?.notifyDataSetChanged()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // 点击设备跳转
        if (id == R.id.card_view && homeDeviceInfo != null) {
            (mActivity as? FragmentActivity)?.let { activity ->
                DeviceNavigator.navigateToDevice(activity, homeDeviceInfo, homeChannelInfo)
            }
        }
        // Navigation above runs only for the card itself and only when a device was found and the
        // context is a FragmentActivity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun loadDeviceInfo() {
        // Without a ParentItemEntity no lookup happens, and the device and channel info from the
        // previous refresh stay in place.
        if (mEntity is ParentItemEntity) {
            val entity = mEntity as SingleDoorBellLockLargeItemEntity
            // The channel is found by child id under the same product and device. Either result
            // may be null, and the binding code copes with both.
            homeDeviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId, entity.productId, entity.deviceId)
            homeChannelInfo =
                HomeDeviceRepository.getChannelById(entity.productId, entity.deviceId, entity.childId)
        }
    }

    /**
     * Rebuilds every visual part from homeDeviceInfo, so loadDeviceInfo() must run first. The
     * offline check ignores case, so "OFFLINE" counts as well. Offline cards get the offline
     * label, an image and shortcut row at 0.5 alpha and the c41 name colour. Online cards get full
     * alpha back, the c40 name colour and a status line filled by bindLockState().
     */
    private fun bindData() {
        // 设置设备名称
        deviceNameTv?.setText(homeDeviceInfo?.name ?: "")
        // 设备图标
        if (!TextUtils.isEmpty(homeDeviceInfo?.icon)) {
            deviceImage?.let {
                // The same default picture shows while the icon loads and when loading fails.
                Glide.with(context).load(GlideCacheKeyUrl(homeDeviceInfo?.icon))
                    .error(R.drawable.mobile_common_defaultpic)
                    .placeholder(R.drawable.mobile_common_defaultpic)
                    .into(it)
            }
        } else {
            // A missing or empty icon uses a different default picture than a failed load does.
            deviceImage?.setImageResource(R.drawable.iot_icon_default)
        }
        bindPermissionState()
        // The status line and shortcut row are hidden and emptied first, so nothing from the
        // previous binding survives. bindShortcuts() then shows the row again, and the offline or
        // online branch decides the status line.
        shortcutLayout?.visibility = GONE
        statusTv?.visibility = GONE
        shortcutLayout?.removeAllViews()

        bindShortcuts()

        // 检查在线状态
        val isOffline = "offline".equals(homeDeviceInfo?.status, ignoreCase = true)
        if (isOffline) {
            // 离线状态：显示"离线"文字
            statusTv?.visibility = VISIBLE
            statusTv?.text = resources.getString(R.string.common_offline)
            statusTv?.setTextColor(ContextCompat.getColor(context, R.color.c41))
            deviceImage?.alpha = 0.5f // 离线时图片变暗

            // 设备名称变色
            deviceNameTv?.setTextColor(ContextCompat.getColor(context, R.color.c41))
            // 快捷按钮置灰
            shortcutLayout?.alpha = 0.5f
        } else {
            // 在线状态：隐藏离线样式
            bindLockState()

            deviceImage?.alpha = 1.0f // 在线时图片正常

            // 设备名称恢复正常颜色
            deviceNameTv?.setTextColor(ContextCompat.getColor(context, R.color.c40))
            // 快捷按钮恢复正常
            shortcutLayout?.alpha = 1.0f
        }
    }

    /**
     * Only the card gets this click listener. Each shortcut icon gets its own listener in
     * bindShortcuts().
     */
    private fun bindViews() {
        cardView = findViewById(R.id.card_view)
        offlineBg = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.iot_device_image)
        deviceNameTv = findViewById(R.id.iot_device_name)
        shareStateTv = findViewById(R.id.share_state_tv)
        statusTv = findViewById(R.id.iot_status_tv)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)
        cardView?.setOnClickListener(this)
    }

    // 优先显示门锁状态，为空时取首页区域 "2" 的属性内容
    private fun bindLockState() {
        // Known lock states map to a label and one of two colours, and any other non-empty value
        // hides the line. For example, "notClosed" shows the not-closed text in c30, while
        // "beClosed" uses c41.
        val lockState = homeDeviceInfo?.lockState
        if (!TextUtils.isEmpty(lockState)){
            statusTv?.visibility = VISIBLE
            when (lockState) {
                "antiLock" -> {
                    statusTv?.text = context.getString(R.string.home_popup_device_lock_anti_lock)
                    statusTv?.setTextColor(ContextCompat.getColor(context, R.color.c41))
                }
                "beClosed" -> {
                    statusTv?.text = context.getString(R.string.home_popup_device_lock_be_closed)
                    statusTv?.setTextColor(ContextCompat.getColor(context, R.color.c41))
                }
                "notClosed" -> {
                    statusTv?.text = context.getString(R.string.home_popup_device_lock_not_closed)
                    statusTv?.setTextColor(ContextCompat.getColor(context, R.color.c30))
                }
                "falseLock" -> {
                    statusTv?.text = context.getString(R.string.device_setting_door_open2)
                    statusTv?.setTextColor(ContextCompat.getColor(context, R.color.c30))
                }
                else -> statusTv?.visibility = GONE
            }

        }else{
            if(homeDeviceInfo?.homepage.isNullOrEmpty()){
                statusTv?.visibility = GONE
            }else{
                // Each entry with area "2" and non-empty content writes the text, so when several
                // match, the last one wins. If none match, the line stays GONE from bindData(). No
                // colour is set on this path, so the text keeps whatever colour the view had last.
                homeDeviceInfo?.homepage?.forEach {
                    if ("2".equals(it?.propertyArea, ignoreCase = true) && !TextUtils.isEmpty(it?.propertyContent)) {
                        statusTv?.visibility = VISIBLE
                        // 使用Html.fromHtml解析标签
                        val parsedText = if (!TextUtils.isEmpty(it?.propertyContent)) 
                            // The content is parsed as HTML, so markup in it renders as styled
                            // text instead of showing as tags.
                            Html.fromHtml(it?.propertyContent)
                        else ""
                        statusTv?.text = parsedText
                    }
                }
            }
        }

    }

    /**
     * Only non-owner devices get a share tag, and owners or a null info clear both the end
     * drawable and the text tag. In icon-tag mode the tag is a drawable at the end of the name and
     * the text is hidden; otherwise the text tag shows and the drawable is removed.
     */
    private fun bindPermissionState() {
        val info = homeDeviceInfo
        if (info != null && "owner" != info.role) {
            try {
                val expireTime = info.expireTime
                // A positive number marks an authorized device. For example, "3600" gives the
                // authorized tag, while "0", null or an empty string fall through to the
                // shared-access check.
                if (expireTime != null && expireTime.isNotEmpty() && expireTime.toLong() > 0) {
                    if (AccountManager.getInstance().isIconTagMode()) {
                        deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.home_icon_from_shouquan,
                            0
                        )
                        shareStateTv?.visibility = GONE
                    } else {
                        deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateTv?.visibility = VISIBLE
                        shareStateTv?.setText(R.string.homepage_devices_empower)
                    }
                } else {
                    // Without a positive expiry, the shared tag depends on FamilyRolePermission
                    // and not on this device's own data.
                    if (FamilyRolePermission.isSharedAccess()) {
                        if (AccountManager.getInstance().isIconTagMode()) {
                            deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.home_icon_from_share,
                                0
                            )
                            shareStateTv?.visibility = GONE
                        } else {
                            deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            shareStateTv?.visibility = VISIBLE
                            shareStateTv?.setText(R.string.homepage_devices_from_sharing)
                        }
                    } else {
                        deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateTv?.visibility = GONE
                    }
                }
            } catch (e: Exception) {
                // A non-numeric expireTime makes toLong() throw NumberFormatException. That case
                // always gets the shared tag and skips the FamilyRolePermission check.
                if (AccountManager.getInstance().isIconTagMode()) {
                    deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.home_icon_from_share,
                        0
                    )
                    shareStateTv?.visibility = GONE
                } else {
                    deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateTv?.visibility = VISIBLE
                    shareStateTv?.setText(R.string.homepage_devices_from_sharing)
                }
            }
        } else {
            deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateTv?.visibility = GONE
        }
    }

    /**
     * Builds one 28dp icon per kept shortcut, with a 12dp left margin before each, the first
     * included.
     */
    private fun bindShortcuts() {
        shortcutLayout?.visibility = VISIBLE
        val shortcuts: MutableList<ShortCut> =
            ArrayList<ShortCut>()
        // In LARGE_DEVICE mode only "large" or "both" shortcuts are kept. In any other mode,
        // including when the adapter is null, only "small" or "both" are kept.
        homeDeviceInfo?.shortcuts?.forEach { shortcut ->
            if (mAdapter?.getDeviceMode() == DeviceMode.LARGE_DEVICE.getDeviceModeType()) {
                if (shortcut.showModel == "large" || shortcut.showModel == "both") {
                    shortcuts.add(shortcut)
                }
            } else {
                if (shortcut.showModel == "small" || shortcut.showModel == "both") {
                    shortcuts.add(shortcut)
                }
            }
        }
        shortcutLayout?.removeAllViews()

        // This match ignores case. For an offline device, no shortcuts are added
        // unless the account allows it, leaving the layout visible but empty.
        if (homeDeviceInfo != null && "offline".equals(homeDeviceInfo!!.status, ignoreCase = true)) {
            if (!AccountManager.getInstance().isShowOfflineShortcuts()) {
                return
            }
        }

        // Keeps the tail of the filtered list. With a maximum of 3 and five shortcuts, subList(2,
        // 5) keeps the last three in order. With two shortcuts, all are kept. With a maximum of 0,
        // nothing is kept.
        val maxShortcuts = AccountManager.getInstance().getMaxShortcutCount()
        // 只保留最后 maxShortcuts 个快捷键
        val sorted =
            if (shortcuts.size - maxShortcuts >= 0) shortcuts.subList(
                shortcuts.size - maxShortcuts,
                shortcuts.size
            ) else shortcuts

        sorted.forEachIndexed { index, shortcut ->
            if (index >= AccountManager.getInstance().getMaxShortcutCount()) return@forEachIndexed
            // 创建ImageView
            val imageView = ImageView(mActivity)
            PlayDialogs.setViewId(imageView, shortcut.viewId)

            // 设置布局参数
            val layoutParams = LinearLayout.LayoutParams(ScreenUtils.dp(28f), ScreenUtils.dp(28f))
            // 设置按钮之间的间距
            layoutParams.setMargins(ScreenUtils.dp(12f), 0, 0, 0)
            layoutParams.gravity = Gravity.CENTER_VERTICAL

            // The analytics id is built from the title, so shortcuts with the same title share one
            // id.
            SensorsDataAPI.sharedInstance().setViewID(imageView,"device_item_title_"+shortcut.title)

            // 设置图标
            if (!TextUtils.isEmpty(shortcut.icon)) {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(shortcut.icon))
                    .placeholder(R.drawable.home_icon_default)
                    .error(R.drawable.home_icon_default)
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.home_icon_default)
            }

            // Loading shows before the action runs. When doAction returns false, it is dismissed
            // here at once; otherwise the callback passed in dismisses it on success or failure.
            imageView.setOnClickListener(View.OnClickListener { v: View? ->
                if (ScreenUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v as View?)
                    return@OnClickListener
                }
                // 显示loading
                if (mActivity is ILoadingControl) {
                    (mActivity as ILoadingControl).showLoading()
                }
                // An action that already contains "enter_from" runs as it is with
                // NavigationCallback. Any other action gets enter_from=home_device_status_icon
                // added through ActionParams and runs with ShortCutActionCallback.
                if (shortcut.action.contains("enter_from")) {
                    if (!ActionHelper.doAction(
                            mActivity as Activity?,
                            shortcut.action,
                            NavigationCallback(this)
                        )
                    ) {
                        if (mActivity is ILoadingControl) {
                            (mActivity as ILoadingControl).dismissLoading()
                        }
                    }
                } else {
                    if (!ActionHelper.doAction(
                            mActivity as Activity?,
                            shortcut.action,
                            ShortCutActionCallback(this), ActionParams().put(
                                "enter_from",
                                "home_device_status_icon"
                            )
                        )
                    ) {
                        if (mActivity is ILoadingControl) {
                            (mActivity as ILoadingControl).dismissLoading()
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v as View?)
            })

            //添加到布局中
            shortcutLayout?.addView(imageView, layoutParams)
        }
    }

    /**
     * The order matters: the device info is loaded, the views are rebound from it, and then the
     * checkbox is updated. The last step casts mEntity to SingleDoorBellLockLargeItemEntity.
     */
    override fun refresh() {
        loadDeviceInfo()
        bindData()
        updateSelection(mEntity as SingleDoorBellLockLargeItemEntity)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Event registration follows the window: registered here and unregistered in
        // onDetachedFromWindow.
        registerEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEvents()
    }

    /**
     * Delivered on the main thread, so refresh() can touch views directly. The contract's default
     * handling runs first. After that, only a BusinessEvent whose bundle product_id and device_id
     * equal this card's ids and whose code is REFRESH_DEVICE_INFO rebinds the card. A missing
     * bundle gives null ids, and a missing key gives "".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(baseEvent: BaseEvent) {
        super<HomeItemContract>.onMessageEvent(baseEvent)
        if (mEntity is ParentItemEntity) {
            val container: IContainer = mEntity as ParentItemEntity
            if (baseEvent is BusinessEvent) {
                val code = baseEvent.getCode()
                val productId = baseEvent.getBundle()?.getString(
                    "product_id", ""
                );
                val deviceId =
                    baseEvent.getBundle()?.getString("device_id", "");
                if (container.productId == productId && container.deviceId == deviceId) {
                    Logger.log("onMessageEvent: $baseEvent")
                    if (BusinessEvent.REFRESH_DEVICE_INFO == code) {
                        refresh()
                    }
                }
            }
        }
    }

    companion object
}
