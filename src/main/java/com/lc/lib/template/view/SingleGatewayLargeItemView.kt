/*
 * Renders one gateway row in the home device list by inflating its layout and binding two child
 * views, a device title and a parent item view. The contract fields (adapter, holder, entity,
 * column, position, group id) are set by whoever owns the row and must be in place before refresh
 * is called. Refresh passes them down to both children. It then reads the device's show record
 * from HomeDeviceRepository to pick the root layout's background, corner radius and bottom margin.
 */
package com.lc.lib.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.template.entity.SingleGatewayLargeItemEntity
import com.lc.lib.template.ext.ItemEntity
import app.home.HomeDeviceRepository
import contract.HomeItemContract
import event.BaseEvent
import screen.ScreenUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleGatewayLargeItemView : LinearLayout, View.OnClickListener, HomeItemContract {


    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    /**
     * Group id passed to both children and used as the repository lookup key; it stays -1 until
     * assigned.
     */
    override var mGroupId: Long = -1
    private var deviceTitle: DeviceItemTitle? = null
    private var parentItemView: SingleApParentLargeItemView? = null

    //根布局
    private var rootLayout: LinearLayout? = null

    var mActivity: Context? = null


    constructor(context: Context): super(context){
        init(context)
    }
    constructor(context: Context, attrs:AttributeSet?): super(context, attrs){
        init(context)
    }

    constructor(context: Context, attrs:AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context);
    }

    /**
     * All three constructors end here, so the child lookups in findViews run only after the layout
     * has been inflated into this view.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_gateway_large_item, this)
        findViews()
    }


    override fun onClick(v: View?) {
    }

    /**
     *  设置子view需要的信息
     */
    private fun bindChildren() {
        // If the context, holder, entity or adapter is missing, nothing is bound, so the !! uses
        // below never see null; the entity cast is unchecked and fails for other ItemEntity types.
        if(mActivity == null || listOf(mHolder, mEntity, mAdapter).any { it == null }) {
            return
        }
        parentItemView?.bindItem(mGroupId, mAdapter!!, mHolder!!, mEntity as SingleGatewayLargeItemEntity, mColumnIndex, mItemPosition)
        deviceTitle?.bindItem(mGroupId, mAdapter!!, mHolder!!, mEntity as SingleGatewayLargeItemEntity, mColumnIndex, mItemPosition)
    }

    private fun findViews() {
        deviceTitle = findViewById(R.id.device_title)
        parentItemView = findViewById(R.id.single_channel_large_item)
        rootLayout = findViewById(R.id.llRoot)
    }


    override fun refresh() {
        bindChildren()
        val entity = mEntity
        if(entity is SingleGatewayLargeItemEntity) {
            //根据孩子的展开状态改变背景色
            val showItem = HomeDeviceRepository.getShowedDevice(
                mGroupId,
                entity.productId?:"",
                entity.deviceId
            )
            // A device with no show record is treated as folded.
            val showedStatus = showItem?.isUnfold ?:false
            val needRadius = mAdapter != null && mAdapter!!.isUnfoldAll()
            // Folded with unfold-all off gives the title shape and no margin; otherwise rounded
            // corners are used, with a 10dp bottom margin only when unfold-all is on.
            if(!showedStatus && !needRadius) {
                parentItemView?.resetRadius()
                var ll = (rootLayout?.layoutParams as? LinearLayout.LayoutParams)
                ll?.bottomMargin = 0
                rootLayout?.layoutParams = ll
                rootLayout?.setBackgroundResource(R.drawable.device_title_shape)
            }else {
                rootLayout?.setBackgroundResource(R.drawable.common_corner_10_solid_c43)
                parentItemView?.applyRadius()
                var ll = (rootLayout?.layoutParams as? LinearLayout.LayoutParams)
                if(mAdapter != null && mAdapter!!.isUnfoldAll()) {
                    ll?.bottomMargin = ScreenUtils.dp2px(10f)
                }else {
                    ll?.bottomMargin = 0
                }
                rootLayout?.layoutParams = ll
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
    }

}
