/*
 * Shows an access point backed by a SingleGatewayLargeItemEntity as a large card in the home
 * device list, inflating the same item layout as the child variant. refreshInfo fetches a copy of
 * the AP from HomeDeviceRepository by the entity's product, device and child ids. It fills the
 * texts, dims the icon when the AP is offline and loads the icon with Glide. Refresh runs on
 * exposure and on matching ACTION_REFRESH_DEVICE events, which arrive only while the view is
 * attached and registered on the bus. resetRadius and applyRadius switch the card corners between
 * square and rounded, and a container tap opens the AP result screen.
 */
package com.lc.lib.template.view

import app.host.AccountChecker
import logging.Logger
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.template.entity.SingleGatewayLargeItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.home.HomeDeviceRepository
import contract.HomeItemContract
import event.BaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

class SingleApParentLargeItemView : LinearLayout, View.OnClickListener, HomeItemContract {
    private var apContainer: View? = null
    private var apTxt: TextView? = null
    private var shareStateTv: TextView? = null
    private var apDefendTxt: TextView? = null
    private var apImg: ImageView? = null
    /**
     * This card's corner radius is switched between 0 and 8dp by resetRadius and applyRadius.
     */
    private var cardLayout: CardView? = null
    override var mEntity: ItemEntity? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mColumnIndex = 0
    override var mHolder: BaseViewHolder? = null
    override var mItemPosition = 0
    override var mGroupId = -1L
    /**
     * Holds the constructing Context. onExpose and onClick cast it to Activity, so an Activity
     * context is required.
     */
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

    /**
     * The card is looked up after the click wiring. This order does not matter, because only the
     * radius methods read it.
     */
    private fun initView(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_ap_large_item, this)
        apContainer = findViewById(R.id.ap_container)
        apTxt = findViewById(R.id.ap_txt)
        shareStateTv = findViewById(R.id.share_state_tv)
        apDefendTxt = findViewById(R.id.ap_defend_txt)
        apImg = findViewById(R.id.ap_img)
        apContainer?.setOnClickListener(this)
        cardLayout = findViewById(R.id.layout)
    }

    /**
     * Returns without changes unless mEntity is a SingleGatewayLargeItemEntity. The AP copy is
     * fetched anew on each call.
     */
    private fun refreshInfo() {
        val entity = mEntity
        if (entity is SingleGatewayLargeItemEntity) {
            val apInfo = HomeDeviceRepository.getApCopy(
                entity.productId,
                entity.deviceId,
                entity.childId
            )
            DeviceNavigator.showApInfo(
                context, apInfo, apTxt, shareStateTv, apDefendTxt, false
            )
            // Status "offline" gives alpha 0.5. Any other status, or a null apInfo, gives full
            // opacity 1.0.
            apImg?.alpha = if (apInfo != null && "offline" == apInfo.status) 0.5f else 1.0f
            // A null or empty icon shows the default drawable directly. Otherwise that drawable is
            // the Glide placeholder and the error image.
            if (!TextUtils.isEmpty(apInfo?.icon)) {
                apImg?.let {
                    Glide.with(context)
                        .load(GlideCacheKeyUrl(apInfo?.icon))
                        .error(R.drawable.home_icon_commonax_n)
                        .placeholder(R.drawable.home_icon_commonax_n)
                        .into(it)
                }
            } else {
                apImg?.setImageResource(R.drawable.home_icon_commonax_n)
            }
            HomeSettings.refresh()
        }
    }

    /**
     * mEntity must be a SingleGatewayLargeItemEntity and mActivity an Activity, or the casts
     * throw. A null deviceId becomes an empty string.
     */
    override fun onExpose() {
        refreshInfo()
        HomeDeviceHelper.instance.onDeviceViewClick(
            mActivity as Activity,
            apContainer,
            (mEntity as SingleGatewayLargeItemEntity).deviceId ?: ""
        )
    }

    /**
     * Removes the corner rounding entirely; applyRadius restores it.
     */
    fun resetRadius() {
        cardLayout?.radius = 0f
    }
    fun applyRadius() {
        // CardView radius is in pixels, so 8dp is converted with ScreenUtils.dp2px before it is
        // set.
        cardLayout?.radius = ScreenUtils.dp2px(8f).toFloat()
    }

    /**
     * Registration is tied to attach and detach, so a view that is off the window receives no bus
     * events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        val entity = mEntity
        if (entity is SingleGatewayLargeItemEntity) {
            if (event is BusinessEvent) {
                val eventType = event.eventCode
                val bundle = event.bundle
                // A null bundle leaves both ids null, which matches only an entity whose ids are
                // also null.
                val productId = bundle?.getString("product_id", "")
                val deviceId = bundle?.getString("device_id", "")
                if (entity.productId == productId && entity.deviceId == deviceId) {
                    Logger.log("onMessageEvent: $event")

                    // Matching events with any other code are logged and then ignored.
                    if (BusinessEvent.ACTION_REFRESH_DEVICE == eventType) {

                        refreshInfo()
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Ignore repeated clicks in quick succession
        if (ScreenUtils.isFastDoubleClick()) {
            // The tap is still reported to analytics before returning, so suppressed repeat taps
            // are tracked too.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v.id == R.id.ap_container) {
            val entity = mEntity
            // Other entity types do nothing on tap except tracking. Null device or child ids are
            // passed as empty strings.
            if (entity is SingleGatewayLargeItemEntity) {
                AccountChecker.instance.deviceService.openApResult(
                    entity.deviceId ?: "",
                    entity.childId ?: "",
                    mActivity as Activity
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
