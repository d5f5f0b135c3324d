/*
 * Renders the header row of one device in the home device list and reacts to taps on it. The
 * adapter fills the contract fields, then calls refresh(), which loads the device record and its
 * saved fold state from HomeDeviceRepository. From those it sets the title icon, the name, the
 * fold controls, the action buttons, the shortcut icons, the selection checkbox and the device
 * guide. A tap either toggles selection in edit mode, opens a menu or detail page, or flips the
 * fold state, saves it and posts an event. The view listens on EventBus only while attached to a
 * window, and it re-runs refresh() when a device-changed event names its own product and device.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceMenuHelper
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.ShareHelper
import com.lc.lib.template.entity.BaseSingleItemEntity
import com.lc.lib.template.entity.SingleParentChannelItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import config.HomeDisplayConfig
import contract.HomeItemContract
import control.ILoadingControl
import app.host.AccountManager
import logging.Logger
import app.host.UserSession
import event.BaseEvent
import ext.bindViewId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import action.ActionParams
import app.home.HomeDeviceRepository
import screen.ScreenUtils

class DeviceItemTitle : LinearLayout, View.OnClickListener, HomeItemContract {

    /**
     * Holds the constructor context. It is cast to Activity or FragmentActivity in refresh(),
     * onClick() and the shortcut clicks, so those calls throw ClassCastException unless the view
     * is created with an Activity context. It is also checked for ILoadingControl before showing
     * or dismissing loading.
     */
    var mActivity: Context? = null
    private var deviceNameView: TextView? = null
    private var shareStateView: TextView? = null
    private var moreOptionsImg: ImageView? = null
    private var childUnfoldText: TextView? = null
    private var childUnfoldImg: ImageView? = null
    private var childUnfoldLayout: View? = null
    private var nextImg: ImageView? = null
    private var unfoldStateImg: ImageView? = null
    private var shortcutLayout: LinearLayout? = null
    private var rlLayout: RelativeLayout? = null
    /**
     * Set from the saved state in loadDeviceInfo() and flipped by the fold controls in onClick().
     * It picks between the unfold and packup drawables in updateUnfoldView().
     */
    private var unfolded: Boolean = false
    /**
     * Assigned only when mEntity is a ParentItemEntity. If the entity is anything else, the value
     * from the previous refresh stays in place and is used again.
     */
    private var deviceInfo: HomeDeviceInfo? = null
    private var clName: ConstraintLayout? = null
    private var checkboxSelected: ImageView? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mColumnIndex: Int = 0
    override var mEntity: ItemEntity? = null
    /**
     * Passed as the group key to every HomeDeviceRepository read and write. It stays -1 until the
     * adapter assigns it.
     */
    override var mGroupId: Long = -1
    override var mHolder: BaseViewHolder? = null
    override var mItemPosition: Int = 0

    /**
     * Each constructor ends in initView(), so the layout is inflated and the children are bound
     * before any setter or refresh() runs.
     */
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

    private fun initView(context: Context?) {
        mActivity = context
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why bindViews() can find them with findViewById().
        LayoutInflater.from(context).inflate(R.layout.widget_device_item_title, this)
        bindViews()
    }

    /**
     * Only works for a ParentItemEntity, and deviceId!! throws if that entity has no device id.
     * notifyDataSetChanged() rebinds every row, so all checkboxes show the new selection.
     */
    private fun toggleSelection() {
        val adapter = mAdapter ?: return
        val entity = mEntity as? ParentItemEntity ?: return
        adapter.toggleItemSelected(entity.productId, entity.deviceId!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Hides both fold controls so that refresh() starts from a hidden state; updateUnfoldView()
     * then turns one of them back on only when it applies.
     */
    private fun hideUnfoldViews() {
        childUnfoldLayout?.visibility = View.GONE
        unfoldStateImg?.visibility = View.GONE
    }
    private fun loadDeviceInfo() {
        val entity = mEntity
        if (entity is ParentItemEntity) {
            // Looks up the device record by group, product and device id; a null result leaves
            // every later update with nothing to draw.
            deviceInfo = HomeDeviceRepository.getHomeDeviceInfo(mGroupId, entity.productId, entity.deviceId)

            // In no-family mode the saved state is looked up with an empty family id instead of the
            // current family's id. With no saved state the row starts folded.
            val showHome = HomeDeviceRepository.getShowedDeviceInfo(
                mGroupId,
                entity.productId,
                entity.deviceId,
                if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
            )
            unfolded = showHome?.isUnfold ?: false
        }
    }
    /**
     * Five views share this class as their click listener and are told apart by id in onClick().
     * Shortcut icons get their own listeners in updateShortcuts(), and the checkbox gets none
     * here.
     */
    private fun bindViews() {
        deviceNameView = findViewById(R.id.device_name)
        shareStateView = findViewById(R.id.share_state_tv)
        moreOptionsImg = findViewById(R.id.more_options_img)
        childUnfoldLayout = findViewById(R.id.layout_child_unfold)
        childUnfoldText = findViewById(R.id.tv_child_unfold)
        childUnfoldImg = findViewById(R.id.iv_child_unfold)
        nextImg = findViewById(R.id.img_next)
        unfoldStateImg = findViewById(R.id.unfold_state_img)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        rlLayout = findViewById(R.id.rlLayout)
        clName = findViewById(R.id.clName)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)

        moreOptionsImg?.setOnClickListener(this)
        childUnfoldLayout?.setOnClickListener(this)
        nextImg?.setOnClickListener(this)
        unfoldStateImg?.setOnClickListener(this)
        rlLayout?.setOnClickListener(this)
    }
    /**
     * A recorder-type device is one with multiView <= 1 whose category is NVR, DVR or HCVR. When
     * the category is empty, the catalog decides instead (NVR, DVR, HCVR or TS), or the device has
     * more than one channel. Any ARC catalog also counts. For example, multiView 1, empty
     * category, catalog IPC and channelNum 4 qualifies through channelNum > 1, while multiView 2
     * with catalog NVR does not.
     */
    private fun updateUnfoldView() {
        childUnfoldLayout?.visibility = View.GONE
        unfoldStateImg?.visibility = View.GONE

        deviceInfo?.let { device ->
            val isNvrOrArc = when (device.multiView <= 1) {
                true -> when {
                    !TextUtils.isEmpty(device.category) -> device.category in listOf(
                        "NVR",
                        "DVR",
                        "HCVR"
                    )

                    else -> device.catalog == "NVR" || device.catalog == "DVR" || device.catalog == "HCVR" ||
                            device.channelList.size > 1 || device.channelNum > 1 || device.catalog == "TS"
                }

                else -> false
            } || device.catalog == "ARC"

            if (isNvrOrArc || (device.catalog == "ARC" && device.channelNum == 1)) {
                val channelList = device.channelList
                val apList = device.apList

                // repList needs more than one channel or at least one AP, and channelCount needs
                // more than two channels or more than three APs. For example, 2 channels and 0 APs
                // gives repList true but channelCount false, so the fold control appears in the
                // non-small mode only.
                val repList = (channelList?.size ?: 0) > 1 || (apList?.size ?: 0) >= 1
                val channelCount = (channelList?.size ?: 0) > 2 || (apList?.size ?: 0) > 3

                // The small device mode uses the stricter channelCount test, and every other mode
                // uses repList.
                val currentMode = mAdapter?.getDeviceMode()
                val hasChildren = when (currentMode) {
                    DeviceMode.SMALL_DEVICE.deviceModeType -> channelCount
                    else -> repList
                }

                if (hasChildren) {
                    // Chooses the single arrow icon over the channel-count layout when the device
                    // is an ARC with no channels, or has at most one channel (at most two in small
                    // mode). For example, in large mode an ARC with 0 channels and 2 APs gets the
                    // arrow, and an NVR with 4 channels gets the count layout showing 4.
                    var showUnfold = (device.catalog == "ARC" && (device.channelNum == 0 || device.channelList.size == 0)) ||
                            (channelList != null && channelList.size <= 1)

                    if (mAdapter?.getDeviceMode() == DeviceMode.SMALL_DEVICE.deviceModeType) {
                        showUnfold = (device.catalog == "ARC" && (device.channelNum == 0 || device.channelList.size == 0)) ||
                                (channelList != null && channelList.size <= 2)
                    }

                    if (showUnfold) {
                        childUnfoldLayout?.visibility = View.GONE
                        childUnfoldText?.visibility = View.GONE
                        // The arrow is hidden in edit mode, so the row shows only the checkbox for
                        // selection.
                        unfoldStateImg?.visibility =
                            if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
                        unfoldStateImg?.setImageResource(
                            if (unfolded) R.drawable.home_btn_gateway_unfold
                            else R.drawable.home_btn_gateway_packup
                        )
                    } else {
                        childUnfoldLayout?.visibility =
                            if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
                        childUnfoldText?.visibility = View.VISIBLE
                        unfoldStateImg?.visibility = View.GONE
                        // The count shown is the size of the full channel list, not the AP count.
                        childUnfoldText?.text = device.channelList.size.toString()
                        childUnfoldImg?.setImageResource(
                            if (unfolded) R.drawable.home_btn_nvr_unfold
                            else R.drawable.home_btn_nvr_packup
                        )
                    }
                }
            }
        }
    }

    private fun setDeviceName() {
        // A missing device record leaves the name blank rather than keeping the text from a
        // previous binding.
        deviceNameView?.text = deviceInfo?.name ?: ""
    }

    private fun updateActionButtons() {
        // Defaults first: more-options is shown unless the display config hides it or edit mode is
        // on, and the next arrow is hidden. The device-specific rules below then override these
        // defaults.
        moreOptionsImg?.visibility =
            if (HomeDisplayConfig.instance.isMoreOptionsHidden()) View.GONE else if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
        nextImg?.visibility = View.GONE

        moreOptionsImg?.apply {
            isEnabled = true
            alpha = 1.0f
        }

        deviceInfo?.let { device ->

            if (((device.multiView <= 1) && (!TextUtils.isEmpty(device.category)) && device.category in listOf(
                    "NVR",
                    "DVR",
                    "HCVR"
                )) || ((device.multiView <= 1) && (TextUtils.isEmpty(
                    device.category
                )) && (device.catalog == "NVR" || device.catalog == "DVR" || device.catalog == "HCVR" ||
                        device.channelList.size > 1 || device.channelNum > 1 || device.catalog == "TS"))
                || device.catalog == "ARC"
                || ((device.multiView <= 1) && (!TextUtils.isEmpty(device.category)) && device.category in listOf(
                    "NVR",
                    "DVR",
                    "HCVR"
                )) || ((device.multiView <= 1) && (TextUtils.isEmpty(device.category)) && (device.catalog == "NVR" || device.catalog == "DVR" || device.catalog == "HCVR" ||
                        device.channelList.size > 1 || device.channelNum > 1 || device.catalog == "TS"))
                || (device.catalog == "ARC")
            ) {
                // For these devices the next arrow replaces more-options. An owner stops here and
                // keeps the arrow, unless edit mode hides it.
                moreOptionsImg?.visibility = View.GONE
                nextImg?.visibility = if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
                if (device.role != "owner") {
                    // Shared devices that may be opened keep the arrow when they are ARC or have
                    // any channel. Otherwise they switch back to more-options, subject to the
                    // config and edit-mode checks.
                    if (DeviceMenuHelper.canOpenSharedDevice()) {
                        if (device.catalog == "ARC" || device.channelNum != 0) {
                            nextImg?.visibility = if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
                            moreOptionsImg?.visibility = View.GONE
                        } else {
                            nextImg?.visibility = View.GONE
                            moreOptionsImg?.visibility =
                                when {
                                    HomeDisplayConfig.instance.isMoreOptionsHidden() -> View.GONE
                                    mAdapter?.isEditMode() == true -> View.GONE
                                    else -> View.VISIBLE
                                }
                        }
                    } else {
                        // Shared devices that may not be opened lose the arrow. In large mode,
                        // only an ARC with channelNum 1 that is not caught by the earlier cases
                        // gets more-options back. For example, an ARC with channelNum 1, no
                        // channels and some APs matches the second case first and stays hidden. In
                        // other modes more-options stays hidden from the earlier step.
                        nextImg?.visibility = View.GONE
                        if (mAdapter?.getDeviceMode() == DeviceMode.LARGE_DEVICE.deviceModeType) {

                            when {
                                (((device.multiView <= 1) && (!TextUtils.isEmpty(device.category)) && device.category in listOf(
                                    "NVR",
                                    "DVR",
                                    "HCVR"
                                )) || ((device.multiView <= 1) && (TextUtils.isEmpty(device.category)) && (device.catalog == "NVR" || device.catalog == "DVR" || device.catalog == "HCVR" ||
                                        device.channelList.size > 1 || device.channelNum > 1 || device.catalog == "TS"))) && device.catalog == "ARC" && device.role != "owner" && device.channelList.size <= 0 && device.apList.size > 0 -> {
                                    moreOptionsImg?.visibility = View.GONE
                                }

                                device.catalog == "ARC" && device.role != "owner" && device.channelList.size <= 0 && device.apList.size > 0 -> {
                                    moreOptionsImg?.visibility = View.GONE
                                }

                                device.catalog == "ARC" && device.channelNum == 1 -> {
                                    moreOptionsImg?.visibility =
                                        when {
                                            HomeDisplayConfig.instance.isMoreOptionsHidden() -> View.GONE
                                            mAdapter?.isEditMode() == true -> View.GONE
                                            else -> View.VISIBLE
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateTitleIcon() {
        // Clears the end drawable and the share label first, so a recycled row never keeps the
        // icon of a device it showed before. Every path through this method leaves shareStateView
        // GONE.
        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        shareStateView?.visibility = View.GONE

        // Local mode shows no ownership icon at all.
        if (!HomeDisplayConfig.instance.isLocalMode()) {
            deviceInfo?.let { info ->
                if (!(info.multiView <= 1 && info.channelNum > 1) && !(info.catalog == "ARC" && (info.channelNum == 0 || info.channelList.size == 0))) {
                    // For devices with channels, the first channel's role and expireTime decide
                    // the icon. Without channels, the else branch further down uses the device's
                    // own fields.
                    val device = if (deviceInfo?.channelList?.size!! > 0) deviceInfo?.channelList?.get(0) else null
                    if (device != null) {
                        // Owned channels get no icon.
                        if (device.role != "owner") {
                            try {

                                // An empty expireTime counts as 0. A positive value shows the
                                // home_icon_from_shouquan drawable. A non-numeric value throws
                                // NumberFormatException, and the catch below turns that into the
                                // share icon.
                                val newStatusCode =
                                    if (device.expireTime.isNullOrEmpty()) 0L else device.expireTime!!.toLong()
                                if (newStatusCode > 0) {
                                    deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.home_icon_from_shouquan,
                                        0
                                    )
                                    shareStateView?.visibility = View.GONE
                                } else if (ShareHelper.isShareMarkEnabled()) {
                                    var shareVisible = false
                                    deviceInfo?.let {
                                        val isNvr = it.multiView <= 1 && (!TextUtils.isEmpty(it.category))
                                                && (it.category in listOf(
                                                    "NVR",
                                                    "DVR",
                                                    "HCVR"
                                                ))
                                                || (it.multiView <= 1) && (TextUtils.isEmpty(
                                                    it.category
                                                )) && (it.catalog == "NVR" || it.catalog == "DVR" || it.catalog == "HCVR" ||
                                                        it.channelList.size > 1 || it.channelNum > 1 || it.catalog == "TS")
                                        // shareVisible is true only for a non-owned ARC with no
                                        // channels and at least one AP. In that case the icon is
                                        // removed; otherwise the share icon is shown.
                                        shareVisible =
                                            if (it.catalog == "ARC" || (isNvr && it.catalog == "ARC")) {
                                                it.role != "owner" && it.channelList.size <= 0 &&
                                                        it.apList.size > 0
                                            } else {

                                                false
                                            }

                                    }
                                    if (shareVisible) {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0,
                                            0,
                                            0,
                                            0
                                        )
                                        shareStateView?.visibility = View.GONE

                                    } else {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.home_icon_from_share,
                                            0
                                        )
                                        shareStateView?.visibility = View.GONE
                                    }

                                }
                            } catch (e: Exception) {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.home_icon_from_share,
                                    0
                                )
                                shareStateView?.visibility = View.GONE
                            }
                        }
                    }
                    //条目为空时，分享设备展示
                    else {
                        // This branch judges ownership and expiry from the device record itself,
                        // because there is no first channel to read them from.
                        if (info.role != "owner") {
                            try {
                                val newStatusCode =
                                    if (deviceInfo?.expireTime.isNullOrEmpty()) 0L else deviceInfo?.expireTime!!.toLong()
                                if (newStatusCode > 0) {
                                    deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.home_icon_from_shouquan,
                                        0
                                    )
                                    shareStateView?.visibility = View.GONE
                                } else if (ShareHelper.isShareMarkEnabled()) {
                                    var shareVisible = false
                                    deviceInfo?.let {
                                        val isNvr = it.multiView <= 1 && (!TextUtils.isEmpty(
                                                it.category
                                            ))
                                            && (it.category in listOf("NVR", "DVR", "HCVR")) ||

                                            (it.multiView <= 1) && (TextUtils.isEmpty(it.category)) && (it.catalog == "NVR" || it.catalog == "DVR" || it.catalog == "HCVR" ||
                                                    it.channelList.size > 1 || it.channelNum > 1 || it.catalog == "TS")
                                        shareVisible = if (it.catalog == "ARC" || (isNvr && it.catalog == "ARC")) {
                                            it.role != "owner" && it.channelList.size <= 0 && it.apList.size > 0

                                        } else {
                                            false
                                        }
                                    }
                                    if (shareVisible) {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0,
                                            0,
                                            0,
                                            0
                                        )
                                        shareStateView?.visibility = View.GONE
                                    } else {
                                        deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.home_icon_from_share,
                                            0
                                        )
                                        shareStateView?.visibility = View.GONE
                                    }
                                }

                            } catch (e: Exception) {
                                deviceNameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.home_icon_from_share,
                                    0
                                )
                                shareStateView?.visibility = View.GONE
                            }
                        }
                    }

                }
            }
        }
    }


    private fun updateShortcuts() {
        // The shortcut bar is hidden in edit mode, but it is still rebuilt below.
        shortcutLayout?.visibility =
            if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE

        val shortcuts = mutableListOf<ShortCut>()
        // Large mode keeps shortcuts marked large or both. Every other mode, including a null
        // adapter, keeps those marked small or both. Any other showModel value is never shown.
        deviceInfo?.shortcuts?.forEach { shortcut ->
            when (mAdapter?.getDeviceMode()) {
                DeviceMode.LARGE_DEVICE.deviceModeType -> {
                    if (shortcut.showModel == "large" || shortcut.showModel == "both") {
                        shortcuts.add(shortcut)
                    }
                }

                else -> {
                    if (shortcut.showModel == "small" || shortcut.showModel == "both") {
                        shortcuts.add(shortcut)
                    }
                }
            }
        }
        // Old icons are removed before the offline check, so an offline device outside local mode
        // shows an empty bar rather than stale icons.
        shortcutLayout?.removeAllViews()

        if (deviceInfo?.status == "offline" && !HomeDisplayConfig.instance
                .isLocalMode()
        ) return

        // Keeps the last getMaxShortcutCount() entries. For example, 5 shortcuts with a maximum of
        // 3 gives subList(2, 5), which is the last three. With 2 shortcuts and a maximum of 3, the
        // whole list is used.
        val subShortcuts = if (shortcuts.size - HomeDisplayConfig.instance.getMaxShortcutCount() >= 0) {
            shortcuts.subList(
                shortcuts.size - HomeDisplayConfig.instance.getMaxShortcutCount(),
                shortcuts.size
            )
        } else {
            shortcuts
        }

        subShortcuts.forEachIndexed { index, shortcut ->
            if (index >= HomeDisplayConfig.instance.getMaxShortcutCount()) return@forEachIndexed

            // Each icon is a 28dp square with a 12dp start margin, centred vertically, and is
            // tagged for Sensors analytics by its title.
            val shortcutView = ImageView(mActivity)
            shortcutView.bindViewId(shortcut.viewId)
            val layoutParams = LinearLayout.LayoutParams(
                ScreenUtils.dp2px(28f),
                ScreenUtils.dp2px(28f)
            )
            layoutParams.setMargins(ScreenUtils.dp2px(12f), 0, 0, 0)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            SensorsDataAPI.sharedInstance().setViewID(shortcutView, "device_item_title_" + shortcut.title)
            if (!shortcut.icon.isNullOrEmpty()) {
                // GlideCacheKeyUrl wraps the icon address for Glide. The default icon is used
                // while loading, on error, and when the shortcut has no icon.
                Glide.with(context).load(GlideCacheKeyUrl(shortcut.icon))
                    .error(R.drawable.home_icon_default)
                    .placeholder(R.drawable.home_icon_default)
                    .into(shortcutView)
            } else {
                shortcutView.setImageResource(R.drawable.home_icon_default)
            }

            shortcutView.setOnClickListener {
                // Repeated taps within the fast-click window are dropped before the loading
                // indicator is shown.
                if (ScreenUtils.isFastClick()) return@setOnClickListener

                if (mActivity is ILoadingControl) {
                    (mActivity as ILoadingControl).showLoading()
                }


                // Actions without enter_from get one added as a parameter and use ActionCallback.
                // Actions that already carry it are passed unchanged with ShortcutCallback. In
                // both cases a false return from doAction dismisses the loading indicator at once.
                if (!shortcut.action.contains("enter_from")) {
                    var handled = ActionHelper.doAction(
                        (mActivity as Activity),
                        shortcut.action,
                        ActionCallback(this),
                        ActionParams().put("enter_from", "home_device_status_icon")
                    )
                    if (!handled && mActivity is ILoadingControl) {
                        (mActivity as ILoadingControl).dismissLoading()
                    }
                } else {
                    var handled = ActionHelper.doAction(
                        (mActivity as Activity),
                        shortcut.action,
                        ShortcutCallback(this)
                    )
                    if (!handled && mActivity is ILoadingControl) {
                        (mActivity as ILoadingControl).dismissLoading()
                    }
                }
            }

            shortcutLayout?.addView(shortcutView, layoutParams)
        }
    }

    /**
     * Dismisses the loading indicator on success and on failure alike. It holds a reference to
     * this view until the action completes. ShortcutCallback below behaves the same way.
     */
    private class ActionCallback(private val title: DeviceItemTitle) : Callback<Any> {
        override fun onSuccess(result: Any?) {
            if (title.mActivity is ILoadingControl) {
                (title.mActivity as ILoadingControl).dismissLoading()
            }
        }

        override fun onFail(errorCode: String, errorMessage: String) {
            if (title.mActivity is ILoadingControl) {
                (title.mActivity as ILoadingControl).dismissLoading()
            }
        }
    }

    private class ShortcutCallback(private val title: DeviceItemTitle) : Callback<Any> {
        override fun onSuccess(result: Any?) {
            if (title.mActivity is ILoadingControl) {
                (title.mActivity as ILoadingControl).dismissLoading()
            }
        }

        override fun onFail(errorCode: String, errorMessage: String) {
            if (title.mActivity is ILoadingControl) {
                (title.mActivity as ILoadingControl).dismissLoading()
            }
        }
    }

    /**
     * loadDeviceInfo() must run first, because every later step reads deviceInfo or unfolded. The
     * checkbox is updated only for SingleParentChannelItemEntity rows, and the device guide is
     * shown only when a device record exists.
     */
    override fun refresh() {
        loadDeviceInfo()
        hideUnfoldViews()
        updateTitleIcon()
        setDeviceName()
        updateUnfoldView()
        updateActionButtons()
        updateShortcuts()
        mEntity?.let {
            if (it is SingleParentChannelItemEntity){
                updateCheckbox(it)
            }
        }
        deviceInfo?.let {
            DeviceNavigator.showDeviceGuide(mActivity as Activity, rlLayout, it.deviceId)
        }
    }

    /**
     * The checkbox is visible only in edit mode, and its selected state comes from the adapter by
     * product and device id. Leaving edit mode also clears the selected state, so the row is not
     * shown ticked when edit mode is next entered.
     */
    fun updateCheckbox(entity: BaseSingleItemEntity) {
        val isInSelectionMode = mAdapter?.isEditMode() == true
        checkboxSelected?.visibility = if (isInSelectionMode) View.VISIBLE else View.GONE

        if (isInSelectionMode) {
            checkboxSelected?.isSelected =
                mAdapter?.isItemSelected(entity.productId, entity.deviceId) == true
        } else {
            checkboxSelected?.isSelected = false
        }
    }

    /**
     * Registration here and unregistration in onDetachedFromWindow() limit event delivery to the
     * time the row is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }
    override fun onClick(view: View) {
        // In edit mode a tap on any of the five bound views toggles selection instead of running
        // its own action.
        if (ScreenUtils.isFastClick()) return
        if (mAdapter?.isEditMode() == true) {
            toggleSelection()
            return
        }
        when (view.id) {
            R.id.more_options_img -> mEntity?.let {
                if (it is ParentItemEntity) {
                    // The menu gets an empty string as its fifth argument and falls back to large
                    // mode when there is no adapter.
                    DeviceMenuHelper.showMoreOptions(
                        mActivity as FragmentActivity,
                        mGroupId,
                        it.productId,
                        it.deviceId,
                        "",
                        mAdapter?.getDeviceMode() ?: DeviceMode.LARGE_DEVICE.deviceModeType
                    )
                }
            }

            R.id.img_next -> mEntity?.let {
                if (it is ParentItemEntity) DeviceNavigator.openDeviceDetail(
                    it.deviceId,
                    mActivity as Activity
                )
            }

            // The new state is saved under the same family id that loadDeviceInfo reads. The
            // posted event lets the list rebuild; this view does not redraw itself here.
            R.id.layout_child_unfold, R.id.unfold_state_img -> {
                unfolded = !unfolded
                // Uses the same family-id rule as loadDeviceInfo(), so the saved state is read
                // back under the same key.
                val familyId = if (UserSession.getInstance().isFamilyFreeMode()) "" else AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
                HomeDeviceRepository.saveUnfoldState(
                    mGroupId,
                    deviceInfo?.productId,
                    deviceInfo?.deviceId,
                    unfolded,
                    familyId
                )
                EventBus.getDefault()
                    .post(BusinessEvent(BusinessEvent.ACTION_UNFOLD_CHANGED))
            }
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }
    /**
     * Delivered on the main thread because refresh() touches views. Only ParentItemEntity rows
     * react, and the event's product_id and device_id must both equal the entity's. A missing
     * bundle yields null ids, which do not match an entity with ids set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        mEntity.let { mEntity ->
            if (mEntity is ParentItemEntity) {
                if (event is BusinessEvent) {
                    val action = event.action
                    val bundle = event.bundle
                    //过滤筛选条件
                    var productId = bundle?.getString("product_id", "")
                    var deviceId = bundle?.getString("device_id", "")
                    if (mEntity.productId != productId || mEntity.deviceId != deviceId) return
                    Logger.debug("onMessageEvent: $event")
                    when (action) {
                        // ACTION_DEVICE_CHANGED is the only action this view handles; all other
                        // business events are ignored after the id check.
                        BusinessEvent.ACTION_DEVICE_CHANGED -> refresh()
                    }
                }
            }
        }
    }

    /**
     * Despite its name, this replaces the image of the more-options button.
     */
    fun setMainIcon(resId: Int) {
        moreOptionsImg?.setImageResource(resId)
    }

    fun setTitleTextColor(color: Int) {
        deviceNameView?.setTextColor(color)
    }
    fun setTitleVisible(visible: Boolean) {
        // Hides the whole name container, and uses GONE so it takes up no space.
        clName?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private val TAG: String = DeviceItemTitle::class.java.simpleName
    }
}
