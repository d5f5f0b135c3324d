/*
 * Draws the title row for one channel under a device in a home list: the channel name, coloured by
 * online status, an access label or icon, and a more-options button. refresh looks up a
 * HomeChannelInfo in HomeDeviceRepository by the product, device and child ids of a
 * ChildItemEntity, resets and redraws the share state, then sets the title. The view calls
 * registerEventBus when attached to a window and unregisterEventBus when detached. In between,
 * onMessageEvent runs refresh again when a BusinessEvent REFRESH_CHANNEL names this row's product
 * and device. Tapping more options hands the same ids, the group id and the adapter's device mode
 * to DeviceNavigator.
 */
package com.lc.lib.p_homeoldmodel.template.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.template.ext.ChildItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.mm.android.business.event.BusinessEvent
import app.home.HomeDeviceRepository
import logging.Logger
import contract.HomeItemContract
import app.host.AccountManager
import event.BaseEvent
import screen.ScreenUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OlderModelChannelChildTitle: LinearLayout, View.OnClickListener,HomeItemContract{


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


    private var titleView: TextView? = null
    private var shareStateView: TextView? = null
    private var channelInfo: HomeChannelInfo? = null

    /**
     * Runs from every constructor, so the cached views exist before any refresh.
     */
    private fun initView(context: Context) {

        // Must be a FragmentActivity or null, because onClick casts it with as FragmentActivity?,
        // and any other Context type throws ClassCastException there.
        mActivity = context

        LayoutInflater.from(context)
            .inflate(R.layout.widget_older_model_channel_child_title, this)

        initViews()

    }


    private fun initViews() {

        titleView = findViewById(R.id.tv_channel_name)
        shareStateView = findViewById(R.id.share_state_tv)
        // Only the more-options image is clickable; tapping the title does nothing.
        findViewById<View>(R.id.more_options_img)?.setOnClickListener(this)
    }

    private fun updateTitle() {

        titleView?.text = channelInfo?.channelName ?: ""
        // The colour is c52 only when status is exactly "offline"; any other status, or no channel
        // info, gives c40.
        titleView?.setTextColor(
            resources.getColor(
                if (channelInfo != null && "offline" == channelInfo!!.status)
                    R.color.c52
                else
                    R.color.c40
            )
        )


    }


    private fun updateShareState() {
        // Resetting first means a row rebound to another channel loses the previous channel's
        // marker, and owners or rows without info end with no drawable and no label.
        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        shareStateView?.visibility=View.GONE

        if (null != channelInfo && channelInfo!!.role != "owner") {
            try {
                // Same grant test as on device cards: an expireTime of "5" shows the grant, "0"
                // falls through to the shared check, and "abc" throws into the catch below.
                if (channelInfo != null && (null != channelInfo!!.expireTime && channelInfo!!.expireTime!!.isNotEmpty()) && channelInfo!!.expireTime!!.toLong() > 0L) {

                    // In icon mode, the grant appears as a drawable after the title with the text
                    // label hidden, and the return skips the shared check.
                    if(AccountManager.getInstance().isIconMode()){
                        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_shouquan_old, 0)
                        shareStateView?.visibility=View.GONE
                        return
                    }
                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.visibility=View.VISIBLE
                    shareStateView?.text = context.getString(R.string.homepage_devices_empower)
                    return
                }


                // If not shared, the reset state from the top of the method stays, so nothing is
                // shown.
                if (FamilyRolePermission.isShared()) {

                    if(AccountManager.getInstance().isIconMode()){

                        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_nvr_old, 0)
                        shareStateView?.visibility=View.GONE
                    }else{
                        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        shareStateView?.visibility=View.VISIBLE
                        shareStateView?.text = context.getString(R.string.homepage_devices_from_sharing)
                    }

                }
            } catch (e: Exception) {

                // An unparseable expireTime is shown as shared.
                if(AccountManager.getInstance().isIconMode()){

                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_nvr_old, 0)
                    shareStateView?.visibility=View.GONE
                }else{
                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    shareStateView?.visibility=View.VISIBLE
                    shareStateView?.text = context.getString(R.string.homepage_devices_from_sharing)
                }

            }
        }

    }

    /**
     * Loading must come first; updateShareState and updateTitle touch separate properties, so
     * their relative order does not matter.
     */
    override fun refresh() {
        loadChannelInfo()
        updateShareState()
        updateTitle()
    }

    var mActivity : Context? = null

    override var mAdapter: HomeListItemAdapter? = null

    override var mHolder: BaseViewHolder? = null

    override var mEntity: ItemEntity? = null

    override var mColumnIndex: Int = 0

    override var mItemPosition: Int = 0
    override var mGroupId : Long = -1L

    override fun bindItem(
        groupId: Long,
        homeListItemAdapter: HomeListItemAdapter,
        baseViewHolder: BaseViewHolder,
        itemEnity: ItemEntity,
        mColumnIndex: Int,
        mItemPosition: Int
    ) {
        // Only delegates to the HomeItemContract default.
        super.bindItem(groupId, homeListItemAdapter, baseViewHolder, itemEnity, mColumnIndex, mItemPosition)


    }




    /**
     * Unlike the device lookup, this lookup uses no group id. A non-ChildItemEntity leaves
     * channelInfo unchanged from any earlier load.
     */
    fun  loadChannelInfo() {
        if (mEntity is ChildItemEntity) {
            val deviceItem: ChildItemEntity = mEntity as ChildItemEntity

            channelInfo = HomeDeviceRepository.getChannelById(
                deviceItem.productId,
                deviceItem.deviceId,
                deviceItem.childId
            )
        }
    }


    /**
     * Overridden only to call the contract's implementation.
     */
    override fun registerEventBus(){
        super.registerEventBus()
    }

    override fun unregisterEventBus(){
        super.unregisterEventBus()
    }


    /**
     * Paired with onDetachedFromWindow, so each attach registers once and each detach unregisters.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }


    override fun onClick(v: View) {
        // A fast repeat tap is tracked but opens nothing.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return
        }
        when(v.id) {
            R.id.more_options_img ->{
                val entity = mEntity;
                if (entity is ChildItemEntity) {
                    // Falls back to the LARGE_DEVICE mode type when no adapter is bound.
                    DeviceNavigator.showMoreOptions(
                        mActivity as FragmentActivity?,
                        mGroupId,
                        entity.productId,
                        entity.deviceId,
                        entity.childId,
                        mAdapter?.getDeviceMode() ?: DeviceMode.LARGE_DEVICE.deviceModeType)
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }



    /**
     * Handles an event only when this row holds a ChildItemEntity and the event is a BusinessEvent
     * whose bundle product_id and device_id equal the entity's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {

        super.onMessageEvent(event)

        val entity = mEntity;
        if(entity is ChildItemEntity){

            if (event is BusinessEvent) {
                val event2: BusinessEvent = event
                val talkId: String? = event2.getEventName()
                val talkBundle: Bundle? = event2.getBundle()
                val productId: String? = talkBundle?.getString("product_id", "")
                val deviceId: String? = talkBundle?.getString("device_id", "")
                // The match ignores childId, so one REFRESH_CHANNEL for a device refreshes every
                // channel title of that device.
                if(entity.productId == productId && entity.deviceId == deviceId){

                    Logger.log("onMessageEvent: $event")
                    when (talkId) {
                        // REFRESH_CHANNEL is the only event name acted on; any other matching
                        // event is logged and otherwise ignored.
                        BusinessEvent.REFRESH_CHANNEL -> {
                            refresh()
                        }
                    }

                }
            }
        }
    }
}
