/*
 * Renders one device as a small card in the home device list, with its icon, name, offline state,
 * sharing label, a row of shortcut icons and a selection tick used in edit mode. The host sets
 * mAdapter, mEntity and mGroupId and then calls refresh(). refresh() looks the device and channel
 * up in HomeDeviceRepository, binds them to the views and then updates the tick. A card tap
 * toggles selection when the adapter is in edit mode and otherwise opens the device detail page. A
 * shortcut tap runs its action through ActionHelper behind a loading indicator, which the
 * callbacks dismiss. While attached, the card re-runs refresh() on a REFRESH_DEVICE BusinessEvent
 * carrying its own product and device id.
 */
package com.lc.lib.template.view

import app.host.AccountManager
import action.ActionParams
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.template.entity.SingleIpcSmallItemEntity
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import contract.HomeItemContract
import control.ILoadingControl
import event.BaseEvent
import app.home.HomeDeviceRepository
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.PlayDialogs
import screen.ScreenUtils

/**
 * 单通道IPC小图设备卡片
 *
 * 展示模板：{ 设备icon、设备名称、设备运行状态、设备能力、分享状态 }
 */
class SingleIpcSmallItemView : LinearLayout, View.OnClickListener, HomeItemContract {

    /**
     * Supplies edit mode, selection state and the list's device mode. When it is null the card
     * acts as if edit mode is off and filters shortcuts for small mode.
     */
    override var mAdapter: HomeListItemAdapter? = null
    /**
     * Holds the construction context, which need not be an Activity. Code below casts it to
     * FragmentActivity, Activity or ILoadingControl as each step needs.
     */
    var mActivity: Context? = null
    override var mHolder: BaseViewHolder? = null
    /**
     * Group id passed to HomeDeviceRepository.getHomeDevice. It stays -1 until the host sets it.
     */
    override var mGroupId: Long = -1
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0

    private var cardView: View? = null
    private var offlineBg: View? = null
    private var deviceImage: ImageView? = null
    private var deviceName: TextView? = null
    private var shareStateTv: TextView? = null
    private var statusTv: TextView? = null
    private var shortcutLayout: LinearLayout? = null

    /**
     * 选中状态checkBox视图
     */
    private var checkbox: ImageView? = null

    /**
     * Filled by loadDeviceInfo() and read by binding, card clicks and the detail page. It stays
     * null until refresh() finds the device.
     */
    private var deviceInfo: HomeDeviceInfo? = null
    private var channelInfo: HomeChannelInfo? = null

    /**
     * Every constructor ends in setup(), so the child views exist no matter how the card is
     * created.
     */
    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup(context)
    }

    /**
     * Inflates the layout into this view before findViews(), because the lookups only find
     * children once the layout is inflated.
     */
    private fun setup(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_ipc_small_item, this)
        findViews()
    }

    /**
     * 更新checkbox
     */
    private fun updateCheckbox(entity: SingleIpcSmallItemEntity) {
        // A missing adapter counts as not in edit mode.
        val adapter = mAdapter
        var isEdit = false
        if (adapter != null && adapter.isEditMode()) {
            isEdit = true
        }
        // The checkbox is shown only while adapter.isEditMode() is true. Otherwise selection is cleared so
        // a reused view shows no stale tick.
        checkbox?.visibility = if (isEdit) View.VISIBLE else View.GONE
        if (isEdit) {
            // Asks the adapter whether this product and device pair is selected. If the adapter is
            // missing, the tick is shown unselected.
            val isSelected = adapter?.isItemSelected(entity.productId,entity.deviceId) ?: false
            checkbox?.isSelected = isSelected
        } else {
            checkbox?.isSelected = false

        }
    }

    /**
     * 跳转设备详情页(普通模式)
     */
    private fun openDeviceDetail() {
        // Does nothing when the context is not a FragmentActivity.
        val activity = mActivity as? FragmentActivity ?: return
        DeviceNavigator.openDetail(activity, deviceInfo, channelInfo)
    }

    /**
     * 切换选中状态 (编辑模式)
     */
    private fun toggleSelection() {
        val adapter = mAdapter ?: return
        val entity = mEntity as? SingleIpcSmallItemEntity ?: return
        // Selection is keyed by productId and deviceId; a null deviceId makes the !! throw. The
        // adapter is then told that every item changed, so the new selection state gets redrawn.
        adapter.toggleItemSelected(entity.productId,entity.deviceId!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * 从Repository加载设备信息
     */
    private fun loadDeviceInfo() {
        // Entities that are not ParentItemEntity leave deviceInfo and channelInfo with whatever
        // values they already held.
        val entity = mEntity
        if (entity is ParentItemEntity) {
            // Device lookup uses the group, product and device ids. The channel lookup below uses
            // product, device and child ids instead.
            val singleEntity = entity as SingleIpcSmallItemEntity
            deviceInfo = HomeDeviceRepository.getHomeDevice(
                mGroupId,
                singleEntity.productId,
                singleEntity.deviceId
            )

            channelInfo = HomeDeviceRepository.getChannelById(
                singleEntity.productId,
                singleEntity.deviceId,
                singleEntity.childId
            )
        }
    }

    /**
     * 绑定数据到视图
     */
    private fun bindData() {
        // The device name is blank when no device was found.
        deviceName?.text = deviceInfo?.name ?: ""
        // A null or empty icon URL gets the local default drawable. Otherwise Glide loads it and
        // shows another default while loading or on error.
        if (deviceInfo?.icon.isNullOrEmpty()) {
            deviceImage?.setImageResource(R.drawable.iot_icon_default)
        } else {
            deviceImage?.let {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(deviceInfo?.icon))
                    .error(R.drawable.mobile_common_defaultpic)
                    .placeholder(R.drawable.mobile_common_defaultpic)
                    .into(it)
            }
        }
        updateShareLabel()
        // Resets shortcuts and status before rebinding because list views are reused.
        // bindShortcuts() makes the row visible again.
        shortcutLayout?.visibility = View.GONE
        statusTv?.visibility = View.GONE
        shortcutLayout?.removeAllViews()
        bindShortcuts()
        // The status check ignores case, so "OFFLINE" also dims the card. Both branches set every
        // alpha and the name color, so a reused card never keeps the other state's look.
        if ("offline".equals(deviceInfo?.status, true)) {
            statusTv?.visibility = View.VISIBLE
            statusTv?.text = resources.getString(R.string.common_offline)
            deviceImage?.alpha = 0.5f
            statusTv?.alpha = 0.5f
            deviceName?.alpha = 0.5f
            deviceName?.setTextColor(ContextCompat.getColor(context, R.color.c41))
            shortcutLayout?.alpha = 0.5f
        } else {
            statusTv?.visibility = View.GONE
            deviceImage?.alpha = 1f
            statusTv?.alpha = 1f
            deviceName?.alpha = 1f
            deviceName?.setTextColor(ContextCompat.getColor(context, R.color.c40))
            shortcutLayout?.alpha = 1f
        }
    }

    /**
     * Only card_view gets this listener, so onClick() only sees taps on the card body.
     */
    private fun findViews() {
        cardView = findViewById(R.id.card_view)
        offlineBg = findViewById(R.id.offline_bg)
        deviceImage = findViewById(R.id.iot_device_image)
        deviceName = findViewById(R.id.iot_device_name)
        shareStateTv = findViewById(R.id.share_state_tv)
        statusTv = findViewById(R.id.iot_status_tv)
        shortcutLayout = findViewById(R.id.shortcut_layout)
        checkbox = findViewById(R.id.checkbox_item_selected)

        cardView?.setOnClickListener(this)
    }

    /**
     * 更新分享标签
     */
    private fun updateShareLabel() {
        // Chooses between a drawable at the end of the device name and a text label. Owners and
        // unknown devices get neither.
        val info = deviceInfo
        if (info == null || info.role == "owner") {
            deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateTv?.visibility = View.GONE
            return
        }
        try {
            // A positive numeric expireTime selects the authorization labels. An empty value or a
            // value of zero or less falls to the sharing branch. A non-numeric value such as "abc"
            // makes toLong() throw, which lands in the catch block.
            if (!info.expireTime.isNullOrEmpty() && info.expireTime!!.toLong() > 0) {
                if (AccountManager.current().isShared()) {
                    deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.home_icon_from_shouquan,
                        0
                    )
                    shareStateTv?.visibility = View.GONE
                } else {
                    deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateTv?.visibility = View.VISIBLE
                    shareStateTv?.setText(R.string.homepage_devices_empower)
                }
            } else {
                // Without share permission, a non-expiring shared device shows no label.
                if (FamilyRolePermission.hasSharePermission()) {
                    if (AccountManager.current().isShared()) {
                        deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.home_icon_from_share,
                            0
                        )
                        shareStateTv?.visibility = View.GONE
                    } else {
                        deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateTv?.visibility = View.VISIBLE
                        shareStateTv?.setText(R.string.homepage_devices_from_sharing)
                    }
                } else {
                    deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateTv?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // Falls back to the sharing labels without checking share permission.
            if (AccountManager.current().isShared()) {
                deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.home_icon_from_share,
                    0
                )
                shareStateTv?.visibility = View.GONE
            } else {
                deviceName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                shareStateTv?.visibility = View.VISIBLE
                shareStateTv?.setText(R.string.homepage_devices_from_sharing)
            }
        }
    }

    /**
     * 按当前列表模式筛选快捷入口并添加到视图
     */
    private fun bindShortcuts() {
        // Shortcuts are kept by showModel. In large device mode only "large" and "both" qualify;
        // in any other mode only "small" and "both" do.
        shortcutLayout?.visibility = View.VISIBLE
        val shortcuts: MutableList<ShortCut> = ArrayList()

        deviceInfo?.shortcuts?.let {
            for (s in it) {
                if (mAdapter?.getDeviceMode() == DeviceMode.LARGE_DEVICE.getDeviceModeType()) {
                    if (s.showModel == "large" || s.showModel == "both") {
                        shortcuts.add(s)
                    }
                } else {
                    if (s.showModel == "small" || s.showModel == "both") {
                        shortcuts.add(s)
                    }
                }
            }
        }
        val limitedShortcuts: MutableList<ShortCut>
        shortcutLayout?.removeAllViews()

        // An offline device shows shortcuts only when the account is authorized; otherwise the row
        // stays empty. An online device or an unknown device always takes the else branch.
        if (deviceInfo != null && "offline".equals(deviceInfo?.status, true)) {
            if (!AccountManager.current().isAuthorized()) {

            } else {
                // Keeps the last limit() shortcuts. With 5 shortcuts and a limit of 3, subList(2,
                // 5) keeps the items at indexes 2, 3 and 4. With 2 shortcuts and a limit of 3, 2 -
                // 3 is negative, so both are kept.
                if (shortcuts.size - AccountManager.current().limit() >= 0) {
                    limitedShortcuts = shortcuts.subList(
                        shortcuts.size - AccountManager.current().limit(),
                        shortcuts.size
                    )
                } else {
                    limitedShortcuts = shortcuts
                }

                // This return is non-local: it leaves bindShortcuts() entirely, not just the
                // current lambda call.
                limitedShortcuts.forEachIndexed { index, shortcut ->
                    if (index >= AccountManager.current().limit()) {
                        return
                    }
                    val imageView = ImageView(mActivity)
                    PlayDialogs.setViewId(imageView, shortcut.viewId)
                    // Each icon is 28dp square with a 12dp start margin and is centered vertically
                    // in the row.
                    val lp = LinearLayout.LayoutParams(ScreenUtils.dp(28f), ScreenUtils.dp(28f))
                    lp.setMargins(ScreenUtils.dp(12f), 0, 0, 0)
                    lp.gravity = Gravity.CENTER_VERTICAL
                    // The analytics view id is built from the shortcut title.
                    SensorsDataAPI.sharedInstance()
                        .setViewID(imageView, "device_item_title_${shortcut.title}")
                    if (!TextUtils.isEmpty(shortcut.icon)) {
                        Glide.with(context).load(GlideCacheKeyUrl(shortcut.icon))
                            .error(R.drawable.home_icon_default).placeholder(R.drawable.home_icon_default)
                            .into(imageView)
                    } else {
                        imageView.setImageResource(R.drawable.home_icon_default)
                    }

                    imageView.setOnClickListener { view: View -> onShortcutClick(shortcut, view) }
                    shortcutLayout?.addView(imageView, lp)
                }
            }
        } else {
            // Same trimming as the offline branch: only the last limit() shortcuts are kept.
            if (shortcuts.size - AccountManager.current().limit() >= 0) {
                limitedShortcuts = shortcuts.subList(
                    shortcuts.size - AccountManager.current().limit(),
                    shortcuts.size
                )
            } else {
                limitedShortcuts = shortcuts
            }

            // Builds the same icon views as the offline branch, so a change to one loop usually
            // belongs in the other.
            limitedShortcuts.forEachIndexed { index, shortcut ->
                if (index >= AccountManager.current().limit()) {
                    return
                }
                val imageView = ImageView(mActivity)
                PlayDialogs.setViewId(imageView, shortcut.viewId)
                val lp = LinearLayout.LayoutParams(ScreenUtils.dp(28f), ScreenUtils.dp(28f))
                lp.setMargins(ScreenUtils.dp(12f), 0, 0, 0)
                lp.gravity = Gravity.CENTER_VERTICAL
                SensorsDataAPI.sharedInstance()
                    .setViewID(imageView, "device_item_title_${shortcut.title}")
                if (!TextUtils.isEmpty(shortcut.icon)) {
                    Glide.with(context).load(GlideCacheKeyUrl(shortcut.icon))
                        .error(R.drawable.home_icon_default).placeholder(R.drawable.home_icon_default)
                        .into(imageView)
                } else {
                    imageView.setImageResource(R.drawable.home_icon_default)
                }

                imageView.setOnClickListener { view: View -> onShortcutClick(shortcut, view) }
                shortcutLayout?.addView(imageView, lp)
            }
        }
    }

    @SensorsDataInstrumented
    private fun onShortcutClick(shortCut: ShortCut, v: View) {
        // A fast repeat tap is still reported to analytics but runs no action.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val activity = mActivity
        // The loading indicator is shown only when the context implements ILoadingControl. It is
        // dismissed here when doAction() returns false, or else by the callback.
        if (activity is ILoadingControl) {
            (activity as ILoadingControl).showLoading()
        }
        // An action that already contains "enter_from" is passed unchanged. Any other action gets
        // enter_from set to home_device_status_icon through ActionParams.
        if (shortCut.action.contains("enter_from")) {
            // mActivity must be an Activity or null here; any other context makes the cast throw.
            if (!ActionHelper.doAction(
                    mActivity as Activity?,
                    shortCut.action,
                    ShortcutFallbackCallback(this)
                )
            ) {
                if (activity is ILoadingControl) {
                    activity.dismissLoading()
                }
            }
        } else {
            if (!ActionHelper.doAction(
                    mActivity as Activity?,
                    shortCut.action,
                    ShortcutActionCallback(this), ActionParams()
                        .put("enter_from", "home_device_status_icon")
                )
            ) {
                if (activity is ILoadingControl) {
                    activity.dismissLoading()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * loadDeviceInfo() has to run before bindData(), which reads the fields it fills. The
     * unchecked cast throws if mEntity is null or another entity type.
     */
    override fun refresh() {
        loadDeviceInfo()
        bindData()
        val entity = mEntity as SingleIpcSmallItemEntity
        updateCheckbox(entity)
    }

    /**
     * Registration follows attachment, so a card detached from the window stops reacting to
     * events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        // Only parent entities are matched against events.
        if (mEntity is ParentItemEntity) {
            if (event is BusinessEvent) {
                val type = event.code
                val extras = event.bundle
                // Missing extras give null ids, and missing keys give "". Any id that differs from
                // the entity's makes this card ignore the event.
                val productId = extras?.getString("product_id", "")
                val deviceId = extras?.getString("device_id", "")
                val entity: IContainer = mEntity as ParentItemEntity
                if (entity.productId != productId || entity.deviceId != deviceId) {
                    return
                }
                Logger.debug("onMessageEvent: $event")
                // Only REFRESH_DEVICE causes a rebind; other codes for this device only get
                // logged.
                if (BusinessEvent.REFRESH_DEVICE == type) {
                    refresh()
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v.id

        // Edit mode takes precedence: a tap only toggles selection and never opens the detail
        // page.
        if (mAdapter?.isEditMode() == true) {
            toggleSelection()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // The detail page opens only after refresh() has found the device.
        if (id == R.id.card_view && deviceInfo != null) {
            openDeviceDetail()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Nested rather than inner, so it holds the card explicitly. Success and failure both just
     * hide the loading indicator that onShortcutClick() showed.
     */
    class ShortcutFallbackCallback(private val view: SingleIpcSmallItemView) : Callback<Any?> {
        override fun onSuccess(t: Any?) {
            val activity = view.mActivity
            if (activity is ILoadingControl) {
                (activity as ILoadingControl).dismissLoading()
            }
        }

        override fun onFail(code: String, message: String) {
            val activity = view.mActivity
            if (activity is ILoadingControl) {
                (activity as ILoadingControl).dismissLoading()
            }
        }
    }

    /**
     * Used for actions that had enter_from added. Like the fallback callback, it only hides the
     * loading indicator, on both success and failure.
     */
    class ShortcutActionCallback(private val view: SingleIpcSmallItemView) : Callback<Any?> {
        override fun onSuccess(t: Any?) {
            val activity = view.mActivity
            if (activity is ILoadingControl) {
                (activity as ILoadingControl).dismissLoading()
            }
        }

        override fun onFail(code: String, message: String) {
            val activity = view.mActivity
            if (activity is ILoadingControl) {
                (activity as ILoadingControl).dismissLoading()
            }
        }
    }

    companion object
}
