/*
 * Renders one small Bluetooth lock card in the home device list, and turns taps on it into either
 * a selection toggle or a jump to the device's detail page. Views are inflated and looked up once
 * in the constructors, so later calls only update them. The HomeItemContract fields are set from
 * outside. refresh then runs a fixed pipeline: it looks up the HomeDeviceInfo by group, product
 * and device id, sizes the card from the screen width, binds the name, icon and share marker, and
 * syncs the edit-mode checkbox. refresh needs mEntity to be a ParentItemEntity, and onClick and
 * refresh both read the adapter's edit mode and selection set.
 */
package com.lc.lib.template.view

import app.host.AccountManager
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import event.BaseEvent
import contract.HomeItemContract
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.home.HomeDeviceRepository
import router.DeviceDetailRouter
import screen.ScreenUtils

/**
 * 列表UI --- 蓝牙小锁
 * */
class BleLockSmallItemView : LinearLayout,View.OnClickListener,HomeItemContract {
    /**
     * Holds the constructor's context. refresh casts it to Activity whenever a device is found, so
     * this view must be built with an Activity context in that case.
     */
    var  mActivity: Context? = null//Activity对象

    /** 设备卡片视图 */
    private var cardView: View? = null

    /** 设备名称文本视图 */
    private var nameView: TextView? = null

    /** 分享状态文本视图（用于显示文字描述） */
    private var shareStateText: TextView? = null

    /** 设备图标视图 */
    private var deviceImage: ImageView? = null

    /** 分享状态图标视图（用于显示图标） */
    private var shareStateImage: ImageView? = null

    /** 编辑模式下的选择框视图 */
    private var selectedCheckbox: ImageView? = null

    /** 当前设备信息实体对象 */
    private var deviceInfo: HomeDeviceInfo? = null

    /**
     * Every constructor funnels into initView, so the child views exist before any contract field
     * is set or refresh is called.
     */
    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    /**
     * 初始化视图
     */
    private fun initView(context: Context) {
        mActivity = context
        //将布局加载到当前Item对象上
        LayoutInflater.from(context).inflate(R.layout.widget_ble_lock_small_item, this)
        //查找视图
        findViews()
    }

    /**
     * Of these contract fields, this class only reads mAdapter, mEntity and mGroupId.
     */
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    /**
     * -1 is only the default; refresh and onClick look devices up with whatever group id is held
     * here.
     */
    override var mGroupId: Long = -1


    /**
     * 更新 CheckBox 状态：根据当前项是否被选中，显示或隐藏 checkbox
     * 编辑模式下显示选择框，非编辑模式下隐藏
     */
    private fun updateCheckbox(item: ParentItemEntity) {
        // A null adapter counts as not editing, so the checkbox is hidden and cleared.
        val isEditMode = mAdapter?.isEditMode() == true
        selectedCheckbox?.let {
            //是否显示选择框
            it.visibility = if (isEditMode) View.VISIBLE else View.GONE
            //只有在编辑模式下，才需要设置选中状态
            if (isEditMode) {
                //设置选中状态
                it.isSelected = mAdapter?.isItemSelected(item.productId,item.deviceId) == true
            } else {
                //不是编辑模式，取消选中状态
                it.isSelected = false
            }
        }
    }

    /**
     * 切换当前项的选中状态（仅在编辑模式下有效）
     */
    private fun toggleSelection() {
        // With no adapter there is no selection set, so the tap does nothing. The entity's
        // deviceId must be non-null here. The checkbox itself is not touched; it changes only when
        // updateCheckbox runs again.
        val adapter = mAdapter ?: return
        //检查当前 item 是否为 ParentItemEntity 类型
        (mEntity as? ParentItemEntity)?.let {
            //切换该设备的选中状态
            adapter.toggleItemSelected(it.productId, it.deviceId!!)
            //通知 adapter 更新列表显示
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 更新当前设备信息（deviceInfo）
    * */
    private fun updateDeviceInfo() = (mEntity as? ParentItemEntity)?.let {
        // Runs only when mEntity is a ParentItemEntity; otherwise deviceInfo keeps the previous
        // value. A repository miss sets it to null, which later gives an empty name, the bundled
        // lock image and no share marker.
        deviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId, it.productId, it.deviceId)
    }

    /**
     * 更新设备绑定视图：设置设备图片、名称及分享状态等
     */
    private fun bindDeviceView() {
        //设置设备名称
        nameView?.text = deviceInfo?.name ?: ""
        //判断设备图片链接是否有效
        if (!TextUtils.isEmpty(deviceInfo?.icon)){
            //使用 Glide 加载网络图片并缓存
            deviceImage?.let {
                // The bundled lock drawable shows while the icon URL loads and stays if the load
                // fails.
                Glide.with(context).load(GlideCacheKeyUrl(deviceInfo?.icon)).error(R.drawable.home_img_bluetoothlock).placeholder(R.drawable.home_img_bluetoothlock).into(it)
            }
        }else{
            //加载默认占位图
            deviceImage?.setImageResource(R.drawable.home_img_bluetoothlock)
        }
        //更新分享状态
        updateShareState()
    }

    /**
     * 查找 View 并绑定点击事件
     */
    private fun findViews() {
        //查找列表项的视图
        cardView = findViewById(R.id.card_view)
        deviceImage = findViewById(R.id.device_image)
        shareStateText = findViewById(R.id.share_state_tv)
        shareStateImage = findViewById(R.id.share_state)
        nameView = findViewById(R.id.device_name)
        selectedCheckbox = findViewById<ImageView?>(R.id.checkbox_item_selected)
        //设置点击事件
        cardView?.setOnClickListener(this)
    }

    /**
     * 更新卡片大小，根据屏幕宽度计算图片宽度和高度，并应用到布局参数中
     * 此方法确保卡片在不同屏幕分辨率下都能保持合适的宽高比例和间距
     */
    private fun updateCardSize() {
        // 获取屏幕宽度
        val screenWidth = resources.displayMetrics.widthPixels
        // 左右边距合计
        val margin = ScreenUtils.dpToPx(32F)
        // Two cards share the screen width after 32dp of margin. With a 1080px screen and 96px of
        // margin, the width is (1080 - 96) / 2 = 492. The height is 492 * 9 / 16 = 276 in integer
        // math, plus the 30dp bottom strip, which gives 366px when that strip converts to 90px.
        val photoWidth = (screenWidth - margin) / 2
        val photoHeight =
            (photoWidth * 9) / 16 + ScreenUtils.dpToPx(30F) //添加高度区域，底部区域区域高度
        // 获取布局参数
        val params = cardView?.layoutParams as ViewGroup.MarginLayoutParams
        // 设置卡片的宽度和高度
        if (params.width != photoWidth || params.height != photoHeight) {
            // Params are only rewritten when the size differs, but the same params object is
            // assigned back below either way before ItemColumnMarginHelper gets the card.
            params.width = photoWidth
            params.height = photoHeight
        }
        // 设置Layout属性
        cardView?.layoutParams = params
        //设置边距
        ItemColumnMarginHelper.attachCard(this,cardView)
    }

    /**
     * 首页设备卡片的状态是否显示
     * 1、主要包括：分享设备，外部分享等
     */
    private fun updateShareState() {
        // In team space the name never carries a drawable and the text label is always hidden;
        // only the badge image can show.
        if (AccountManager.instance.isTeamSpace()) {
            //团队空间
            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            //文本描述框隐藏
            shareStateText?.visibility = GONE
            //显示分享图标
            if (deviceInfo != null && deviceInfo?.role != "owner") {
                // The checks run in order, so a device the user does not own shows the shared-in
                // badge even if it is also shared out. An owned device shows the share badge
                // unless shareToOthers is "none". A null deviceInfo hides the badge.
                shareStateImage?.visibility = VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_shared_tint)
            } else if (deviceInfo != null && deviceInfo?.shareToOthers != "none") {
                shareStateImage?.visibility = VISIBLE
                shareStateImage?.setImageResource(R.drawable.home_icon_share_tint)
            } else {
                //隐藏分享状态框
                shareStateImage?.visibility = GONE
            }
        } else {
            // 隐藏-分享设备
            shareStateImage?.visibility = GONE
            //家庭空间，如果是owner表示自己
            if (deviceInfo != null && deviceInfo?.role != "owner") {
                // The try covers expireTime.toLong(), which throws for a non-numeric value. The
                // catch then shows the same marker as the isSharedToMe branch.
                try {
                    // A positive expireTime marks the device as authorized. An empty, null, zero
                    // or negative value falls through to the shared-to-me check.
                    if (deviceInfo != null && deviceInfo?.expireTime != null && deviceInfo?.expireTime!!.isNotEmpty() && deviceInfo?.expireTime!!.toLong() > 0) {
                        // isIconStyle picks between an end drawable on the name and a text label.
                        // Each branch clears the other, so only one marker is visible.
                        if (AccountManager.instance.isIconStyle()) {
                            //授权来的
                            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_shouquan_small, 0)
                            //隐藏文本框
                            shareStateText?.visibility = GONE
                        } else {
                            //授权来的
                            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            //显示文本框
                            shareStateText?.visibility = VISIBLE
                            shareStateText?.setText(R.string.common_empower_label)
                        }
                    } else if (FamilyRolePermission.isSharedToMe()) {
                        // isSharedToMe takes no device argument, so this branch depends on account
                        // state rather than on this deviceInfo.
                        if (AccountManager.instance.isIconStyle()) {
                            //分享来的
                            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_small, 0)
                            //隐藏文本框
                            shareStateText?.visibility = GONE
                        } else {
                            //分享来的
                            nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            //显示文本框
                            shareStateText?.visibility = VISIBLE
                            shareStateText?.setText(R.string.mobile_common_share)
                        }
                    } else {
                        //自己的设备
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        //隐藏分享状态
                        shareStateText?.visibility = GONE
                    }
                } catch (e: Exception) {
                    //解析失败时按分享来的处理
                    if (AccountManager.instance.isIconStyle()) {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_small, 0)
                        //隐藏文本框
                        shareStateText?.visibility = GONE
                    } else {
                        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        //显示文本框
                        shareStateText?.visibility = VISIBLE
                        shareStateText?.setText(R.string.mobile_common_share)
                    }
                }
            } else {
                // Owned devices and a missing deviceInfo get no marker in family space.
                nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                //隐藏文本框
                shareStateText?.visibility = GONE
            }
        }
    }

    /**
     * 刷新设备UI显示
     * */
    override fun refresh() {
        //更新设备信息
        updateDeviceInfo()
        //更新卡片大小
        updateCardSize()
        //绑定设备信息到视图上
        bindDeviceView()
        //更新设备CheckBox状态
        updateCheckbox(mEntity as ParentItemEntity)
        // Only runs when a device was found. It passes the context cast to Activity, the card and
        // the device id on to HomeDeviceHelper.
        deviceInfo?.let {
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, cardView, it.deviceId)
        }
    }

    /**
     *设备点击
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        //防止重复快速点击
        if (ScreenUtils.isFastClick()) {
            // A rapid repeat tap is dropped, but it is still reported to the Sensors Data tracker,
            // as is every other exit from this method.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // 如果处于 CheckBox 开关状态，则切换 CheckBox 的选中状态
        if (mAdapter?.isEditMode() == true) {
            // Edit mode takes precedence over navigation, so the tap only toggles selection.
            toggleSelection()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Only the card is given this listener in findViews; any other id falls through to
        // tracking without navigating.
        when (v.id) {
            R.id.card_view -> {
                //跳转到设备详情
                if (mEntity != null && mEntity is ParentItemEntity) {
                    val data: ParentItemEntity = mEntity as ParentItemEntity
                    // The device is fetched again here instead of reusing deviceInfo, so the id
                    // reflects the repository at tap time. A miss passes a null id to the router.
                    val info = HomeDeviceRepository.getDeviceInfo(mGroupId, data.productId, data.deviceId)
                    DeviceDetailRouter.getInstance().openDeviceDetail(mActivity, info?.deviceId)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 事件回调交给接口默认实现处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        // @Subscribe with MAIN thread mode makes EventBus deliver events here on the main thread,
        // and the interface's default implementation does the handling.
        super.onMessageEvent(event)
    }
}
