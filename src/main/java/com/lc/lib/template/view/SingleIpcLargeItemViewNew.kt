/*
 * Binds one device row to a preview card. refresh looks up the device and main channel in
 * HomeDeviceRepository, caches them in deviceInfo and channelInfo, sets the offline, play and
 * checkbox layers, sizes the preview, loads the channel cover and binds the action bar. onClick
 * reads those cached values, so refresh must have run for the current entity first; in edit mode a
 * tap toggles the device's selection instead of opening the preview.
 */
package com.lc.lib.template.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.home.HomeDeviceRepository
import app.host.AccountManager
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.plugin.FunctionPlugin
import com.lc.lib.template.ext.ItemEntity
import com.lc.lib.template.ext.ParentItemEntity
import contract.HomeItemContract
import screen.ScreenUtils

/**
 * 单台 IPC 的大卡片画面（设备标题行在它之上）：主通道的封面、离线层与播放按钮，点画面打开该通道；
 * 编辑模式下点击勾选这台设备；画面下是通道的操作栏（FunctionPlugin：两个功能位与设置）。
 * 泛播放器卡片（SingleMultiCastLargeItemViewNew）也用它显示主通道。
 */
class SingleIpcLargeItemViewNew : LinearLayout, View.OnClickListener, HomeItemContract {

    /**
     * Set by the code that binds this view; refresh and onClick read mAdapter for edit mode and
     * selection and mEntity, which must be a ParentItemEntity, for the ids.
     */
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    override var mGroupId: Long = -1

    /** 画面区：点击打开通道 */
    var mContent: ViewGroup? = null

    /** 播放器放入的容器 */
    var videoContainer: ViewGroup? = null

    private var coverImg: ImageView? = null
    private var coverBg: View? = null
    private var playBtn: ImageView? = null
    private var layoutOffline: View? = null
    private var offlineText: TextView? = null
    private var checkboxSelected: ImageView? = null
    /**
     * Both are filled by refresh and read again by bindActionBar and onClick; either is null when
     * its lookup finds nothing.
     */
    private var deviceInfo: HomeDeviceInfo? = null
    private var channelInfo: HomeChannelInfo? = null
    private var actionBar: SingleIpcActionBarView? = null
    /**
     * Created on the first bind that has a device, a channel and a FragmentActivity context, then
     * reused on every later refresh.
     */
    private var functionPlugin: FunctionPlugin? = null

    constructor(context: Context) : super(context) { initView(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { initView(context) }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_single_ipc_large_item_new, this)
        mContent = findViewById(R.id.content)
        videoContainer = findViewById(R.id.video_content)
        coverImg = findViewById(R.id.cover_img)
        coverBg = findViewById(R.id.cover_bg)
        playBtn = findViewById(R.id.play_btn)
        layoutOffline = findViewById(R.id.layout_offline)
        offlineText = findViewById(R.id.tv_offline)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)
        actionBar = findViewById(R.id.single_ipc_action_bar)
        mContent?.setOnClickListener(this)
        playBtn?.setOnClickListener(this)
    }

    /** 设备与主通道从首页仓库取；通道不在或离线时盖上离线层、不显示播放按钮 */
    override fun refresh() {
        val entity = mEntity as? ParentItemEntity ?: return
        deviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId, entity.productId, entity.deviceId)
        channelInfo = HomeDeviceRepository.getChannelById(entity.productId, entity.deviceId, entity.childId)
        // A channel missing from the repository counts as offline; one whose status is null or any
        // text other than "offline" counts as online.
        val offline = channelInfo == null || "offline" == channelInfo?.status
        val editMode = mAdapter?.isEditMode() == true
        coverBg?.visibility = if (offline) VISIBLE else GONE
        layoutOffline?.visibility = if (offline) VISIBLE else GONE
        offlineText?.setText(R.string.common_offline)
        playBtn?.visibility = if (offline || editMode) GONE else VISIBLE
        checkboxSelected?.visibility = if (editMode) VISIBLE else GONE
        // The checkbox is marked only while editing and only when the adapter has this device
        // selected.
        checkboxSelected?.isSelected = editMode && mAdapter?.isItemSelected(entity.productId, entity.deviceId) == true
        mContent?.layoutParams?.let {
            // 16:9 preview area, as the channel cards
            it.height = (resources.displayMetrics.widthPixels - ScreenUtils.dp2px(44.0f)) * 9 / 16
            mContent?.layoutParams = it
        }
        // The account's default cover is given as placeholder, error and fallback image, so a
        // missing or failing picture shows that cover.
        val cover = ContextCompat.getDrawable(context, AccountManager.getInstance().getDefaultCoverRes())
        val config = imageConfig(context) {
            placeholder(cover)
            error(cover)
            fallback(cover)
            scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
        }
        coverImg?.let { ImageLoader2.loadImage(channelInfo?.picUrl, config, it) }
        // Runs after the lookups above, since bindActionBar reads the device and channel they just
        // cached.
        bindActionBar()
    }

    /** 操作栏的插件随卡片建一次，每次刷新绑定当前的设备与通道 */
    private fun bindActionBar() {
        val device = deviceInfo ?: return
        val channel = channelInfo ?: return
        val bar = actionBar ?: return
        // A missing device, channel, bar or FragmentActivity context returns without touching the
        // plugin, so the bar keeps its earlier binding, if it has one.
        val activity = context as? FragmentActivity ?: return
        val plugin = functionPlugin ?: FunctionPlugin(activity, bar).also { functionPlugin = it }
        plugin.setListAdapter(mAdapter)
        plugin.bindChannel(channel, device)
        plugin.refreshBottomBar(false)
    }

    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) {
            return
        }
        val entity = mEntity as? ParentItemEntity ?: return
        val adapter = mAdapter
        // In edit mode a tap only flips this device's selection; notifyDataSetChanged redraws the
        // rows so refresh updates the checkbox.
        if (adapter != null && adapter.isEditMode()) {
            adapter.toggleItemSelected(entity.productId, entity.deviceId)
            adapter.notifyDataSetChanged()
            return
        }
        // Opens the preview with the device and channel cached by the last refresh, which may be
        // null; the Activity argument is null when the context is not an Activity.
        DeviceNavigator.gotoPreview(context as? Activity, deviceInfo, channelInfo)
    }
}
