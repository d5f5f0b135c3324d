/*
 * Shows one device as a large card in a home list and opens that device's detail page when the
 * card is tapped. Each constructor inflates the card layout and caches its child views through
 * initView. refresh, the HomeItemContract entry point, first looks up a HomeDeviceInfo in
 * HomeDeviceRepository using mGroupId and the product and device ids of a ParentItemEntity, then
 * paints the name, the icon and an access label from that lookup. mEntity and mGroupId must
 * therefore be set before refresh runs, and a tap looks the device up again instead of reusing the
 * cached deviceInfo.
 */
package com.lc.lib.p_homeoldmodel.template.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.home.HomeDeviceRepository
import contract.HomeItemContract
import app.host.AccountManager
import event.BaseEvent
import screen.ScreenUtils
import router.DeviceDetailRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OlderModelBleLockLargleItemView: LinearLayout,View.OnClickListener, HomeItemContract {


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




    private var cardView: View? = null
    private var nameView: TextView? = null
    private var shareStateView: TextView? = null
    private var iconView: ImageView? = null
    private var deviceInfo: HomeDeviceInfo? = null

    /**
     * Runs from every constructor and must finish before refreshUi, which writes only through
     * these cached views; a view missing from the layout stays null, and its update is skipped by
     * the safe calls.
     */
    private fun initView(context: Context) {

        // Kept as the navigation context that onClick passes to DeviceDetailRouter.
        mActivity = context

        LayoutInflater.from(context).inflate(R.layout.widget_older_model_ble_lock_large_item, this)

        cardView = findViewById(R.id.card_view)
        iconView = findViewById(R.id.icon)
        nameView = findViewById(R.id.devBleLockName)
        shareStateView = findViewById(R.id.share_state_tv)

        // Only the card view gets this listener, so onClick needs to handle only card_view.
        cardView?.setOnClickListener(this)
    }


    var mActivity: Context? = null

    override var mAdapter: HomeListItemAdapter? = null

    override var mHolder: BaseViewHolder? = null

    override var mEntity: ItemEntity? = null

    override var mColumnIndex: Int = 0

    override var mItemPosition: Int = 0
    override var mGroupId : Long = -1L


    /**
     * When mEntity is not a ParentItemEntity, deviceInfo is left as it was from any earlier
     * refresh rather than cleared.
     */
    private fun loadDeviceInfo() {
        if (mEntity is ParentItemEntity) {
            val deviceItem = mEntity as ParentItemEntity
            deviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId,
                deviceItem.productId,
                deviceItem.deviceId
            )
        }
    }

    private fun refreshUi() {

        // With no device info, the name shows as empty text.
        nameView?.text = deviceInfo?.name ?: ""

        // Placeholder and error use the same default drawable, so a failed load looks the same as
        // a device without an icon.
        iconView?.let {
            if (!TextUtils.isEmpty(deviceInfo?.icon)) {
                Glide.with(context)
                    .load(GlideCacheKeyUrl(deviceInfo?.icon))
                    .error(R.drawable.home_img_bluetoothlock)
                    .placeholder(R.drawable.home_img_bluetoothlock)
                    .into(it)
            } else {
                it.setImageResource(R.drawable.home_img_bluetoothlock)
            }
        }
        //设备权限
        if (null != deviceInfo && deviceInfo!!.role != "owner") {
            // Only non-owner devices with info reach this block. An expireTime that parses to a
            // positive Long selects the grant label: for example, "0" fails the > 0 test and falls
            // through to the shared check, while "abc" throws NumberFormatException and lands in
            // the catch below.
            try {
                if (deviceInfo != null && (null != deviceInfo!!.expireTime && deviceInfo!!.expireTime!!.isNotEmpty()) && deviceInfo!!.expireTime!!.toLong() > 0L) {

                    // In icon mode, the grant is shown as a drawable at the end of the name with
                    // the text label hidden, and the early return skips the shared check.
                    if (AccountManager.getInstance().isIconMode()) {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_shouquan_old, 0)
                        shareStateView?.visibility=View.GONE
                        return
                    }
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.visibility=View.VISIBLE
                    shareStateView?.text = context.getString(R.string.common_empower_label)
                    return
                }


                // FamilyRolePermission.isShared() takes no device argument, so this branch depends
                // on state outside deviceInfo.
                if (FamilyRolePermission.isShared()) {

                    if (AccountManager.getInstance().isIconMode()) {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_fromshare_old, 0)
                        shareStateView?.visibility=View.GONE
                    } else {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateView?.visibility=View.VISIBLE
                        shareStateView?.text = context.getString(R.string.homepage_devices_from_sharing)
                    }
                }
                else{
                    // No text is set here, so the label stays visible with whatever text it last
                    // held.
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.visibility=View.VISIBLE
                }
            } catch (e: Exception) {

                // An expireTime that cannot be parsed is treated like a shared device.
                if (AccountManager.getInstance().isIconMode()) {
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_fromshare_old, 0)
                    shareStateView?.visibility=View.GONE
                } else {
                    nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.visibility=View.VISIBLE
                    shareStateView?.text = context.getString(R.string.homepage_devices_from_sharing)
                }
            }
        } else {

            // Owners and devices without info get no drawable and a visible but empty label.
            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            shareStateView?.visibility=View.VISIBLE
            shareStateView?.text = ""
        }

    }

    /**
     * The lookup must come first, because refreshUi reads only the deviceInfo it leaves behind.
     */
    override fun refresh() {
        loadDeviceInfo()
        refreshUi()
    }


    override fun bindItem(
        groupId: Long,
        homeListItemAdapter: HomeListItemAdapter,
        baseViewHolder: BaseViewHolder,
        itemEnity: ItemEntity,
        mColumnIndex: Int,
        mItemPosition: Int
    ) {
        // Delegates to the HomeItemContract default and adds no behaviour of its own.
        super.bindItem(groupId, homeListItemAdapter, baseViewHolder, itemEnity, mColumnIndex, mItemPosition)
    }

    override fun onClick(v: View) {
        // A fast repeat tap is still tracked but does not navigate.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return
        }
        when(v.id) {
            R.id.card_view ->{
                if (mEntity != null && mEntity is ParentItemEntity) {
                    val deviceItem = mEntity as ParentItemEntity
                    // A fresh lookup at tap time. If the repository has no entry, a null deviceId
                    // is passed to openDeviceDetail.
                    val deviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId,
                        deviceItem.productId,
                        deviceItem.deviceId
                    )
                    DeviceDetailRouter.getInstance().openDeviceDetail(mActivity,deviceInfo?.deviceId)
                }
            }
        }
        // Every handled tap is tracked after its navigation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Marked as a main-thread subscriber, but it only delegates to the contract's default
     * handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)

    }
}
