/*
 * Renders the name row of a smaller device tile, reloading the device from HomeDeviceRepository by
 * the ParentItemEntity's product and device ids on each refresh(). The name is coloured by the
 * device's status, and the icon beside it is forced visible, enabled and fully opaque. While
 * attached, the view listens on the event bus and redraws on a DEVICE_UPDATE BusinessEvent for the
 * same device. A tap on the icon opens that device's page.
 */
package com.lc.lib.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.host.AccountManager
import logging.Logger
import app.home.HomeDeviceRepository
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.mm.android.business.event.BusinessEvent
import contract.HomeItemContract
import event.BaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

/**
 * 萤石小模式通道标题
 */
class EzDeviceSmallChildTitle : LinearLayout, View.OnClickListener, HomeItemContract {
    /**
     * Binding state required by HomeItemContract; mEntity selects the device and filters events,
     * and the other fields are not read in this class.
     */
    override var mItemPosition: Int = 0
    override var mGroupId: Long = -1
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    var mActivity: Context? = null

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


    private var deviceInfo: HomeDeviceInfo? = null
    private var deviceNameView: TextView? = null
    private var statusIconView: ImageView? = null
    /**
     * Run by all three constructors, so the children are found and the icon listener is set before
     * any refresh.
     */
    private fun initView(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_device_ez_small_child_title, this)
        findViews()
    }


    private fun loadDeviceInfo() {
        // Only ParentItemEntity entities are looked up; otherwise the previous deviceInfo stays in
        // place.
        if (mEntity is ParentItemEntity) {
            deviceInfo = HomeDeviceRepository.findHomeDevice(
                (mEntity as IContainer).productId,
                (mEntity as IContainer).deviceId
            )
        }
    }


    private fun findViews() {
        deviceNameView = findViewById(R.id.device_name)
        // The icon is looked up by the setting_img id, the same id onClick switches on, so both
        // must change together.
        statusIconView = findViewById(R.id.setting_img)
        statusIconView?.setOnClickListener(this)

    }

    private fun updateView() {
        // The null check guards the !! access, so a missing device shows an empty name.
        deviceNameView?.text = if (deviceInfo == null) "" else deviceInfo!!.name
        deviceNameView?.setTextColor(
            resources.getColor(
                if (deviceInfo?.run { status == "offline" } == true) R.color.c52 else R.color.c40
            )
        )
    }

    /**
     * Visibility, enabled state and alpha are all reset, so after every refresh the icon is shown,
     * enabled and opaque whatever its earlier state.
     */
    private fun showStatusIcon() {
        statusIconView?.visibility = View.VISIBLE
        statusIconView?.isEnabled = true
        statusIconView?.alpha = 1f
    }


    /**
     * Loading must come before updateView() reads deviceInfo; showStatusIcon() does not depend on
     * the loaded data.
     */
    override fun refresh() {
        loadDeviceInfo()
        updateView()
        showStatusIcon()
    }

    override fun registerEventBus() {
        registerHelp()
    }

    override fun unregisterEventBus() {
        unregisterHelp()
    }

    /**
     * Subscribes while attached. This pairs with unregisterEventBus() in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onClick(v: View) {
        // Returns at once when ScreenUtils.isRapidClick() reports a rapid click, so repeated taps
        // do not open the page twice.
        if (ScreenUtils.isRapidClick()) {
            return
        }
        when (v.id) {
            R.id.setting_img -> {
                // Opens only for parent entities, using the device id loaded at the last refresh.
                if (mEntity != null && mEntity is ParentItemEntity) {
                    AccountManager.homeFragmentHost().openDeviceFragment(deviceInfo?.deviceId ?: "")
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread, so refresh() may update the views here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        // Both the product_id and device_id strings from the event bundle must equal this entity's
        // ids before anything happens.
        if (mEntity is ParentItemEntity) {
            val productId = (mEntity as IContainer).productId
            val deviceId = (mEntity as IContainer).deviceId
            if (event is BusinessEvent) {
                val action = event.action
                val data = event.bundle
                val pId = data?.getString("product_id", "")
                val dId = data?.getString("device_id", "")
                if (productId == pId && deviceId == dId) {
                    Logger.info("28140 onMessageEvent: $event")
                    // DEVICE_UPDATE is the only action that triggers a redraw; other actions for
                    // this device are logged and then ignored.
                    when (action) {
                        BusinessEvent.DEVICE_UPDATE -> {
                            refresh()
                        }

                        else -> {
                        }
                    }

                }

            }
        }
    }
}
