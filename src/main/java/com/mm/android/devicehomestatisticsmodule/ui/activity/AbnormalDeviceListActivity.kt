/*
 * Shows the devices that a shared statistics holder reports as abnormal, grouped by abnormal type
 * in a list of foldable cards. The activity reads the holder's bean once in onCreate and filters
 * out types that have no devices. It then hands the remaining groups to the outer adapter. Each
 * card nests a child list whose adapter is bound to one type; that type decides the status text,
 * the visible controls and where a tap on a device leads. Fold state lives on each group bean, so
 * it survives rebinding.
 */
package com.mm.android.devicehomestatisticsmodule.ui.activity

import app.host.AccountManager
import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.lc.base.ui.LCActivity
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.ui.recycle.SpaceItemDecoration
import com.mm.android.devicehomestatisticsmodule.R
import com.mm.android.devicehomestatisticsmodule.entity.StatisticsAbnormalDetailBean
import com.mm.android.devicehomestatisticsmodule.entity.StatisticsDetailBean
import constants.AbnormalType
import statusbar.StatusBarConfig
import router.DeviceDetailRouter
import services.FamilyManagerProvider
import app.statistics.CachingGlideUrl
import app.statistics.DeviceStatisticsHolder
import statusbar.StatusBarUtils
import screen.ScreenUtils

class AbnormalDeviceListActivity : LCActivity() {
    
    override fun getRootLayoutId(): Int = R.layout.activity_abnormal_device_list
    
    /**
     * These views are assigned in onCreate before any other use, so later code can rely on them
     * being initialised.
     */
    private lateinit var toolBar: Toolbar
    private lateinit var appBar: AppBarLayout
    private lateinit var llEmpty: LinearLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Kept so onDestroy can release it; it stays null if onCreate never reaches the status bar
     * setup.
     */
    private var statusBar: StatusBarConfig? = null
    
    override fun initStatusBar(): StatusBarConfig {
        return StatusBarUtils.setStatusBar(this, 0, R.id.appBar)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abnormal_device_list)
        
        toolBar = findViewById(R.id.toolBar)
        appBar = findViewById(R.id.appBar)
        llEmpty = findViewById(R.id.llEmpty)
        recyclerView = findViewById(R.id.recyclerView)
        
        // Runs after the views are found, because the status bar config is tied to the appBar id.
        statusBar = initStatusBar()
        
        toolBar.setOnClickListener { finish() }
        
        // 空页面设置顶部padding为appbar高度的负值
        appBar.post {
            val appBarHeight = appBar.height
            llEmpty.setPadding(0, -appBarHeight, 0, 0)
        }
        
        // The data comes from the shared holder rather than from the launching intent. A missing
        // bean, error block or detail list falls back to the empty view and skips the list setup.
        val bean = DeviceStatisticsHolder.getInstance().getStatisticsBean()
        if (bean == null || bean.errorDevice == null || bean.errorDevice.detail == null) {
            llEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            return
        }
        
        // 只显示有设备列表的异常类型，没有设备列表的类型不进行显示
        llEmpty.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = AbnormalDeviceAdapter()
        recyclerView.adapter = adapter
        
        recyclerView.addItemDecoration(
            SpaceItemDecoration(ScreenUtils.dp2px(12f))
        )
        
        // 过滤掉没有设备列表或设备列表为空的异常类型
        val filteredList = bean.errorDevice.detail.filter { item ->
            item.deviceList != null && item.deviceList.isNotEmpty()
        }
        
        // This handles the case where every type was filtered out. For example, a detail list
        // whose entries all have empty device lists ends up empty here and shows the empty view.
        if (filteredList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            return
        }
        
        adapter.setData(filteredList)
    }
    
    /**
     * Releases the status bar config created in onCreate; the null check covers an activity that
     * returned before it was set.
     */
    override fun onDestroy() {
        super.onDestroy()
        
        if (statusBar != null) {
            statusBar!!.release()
        }
    }
    
    /**
     * The outer adapter has one row per abnormal type. Each row shows a title with the device
     * count, a type icon, an optional battery tip and a nested device list that folds and unfolds
     * from the arrow.
     */
    class AbnormalDeviceAdapter : RecyclerView.Adapter<AbnormalDeviceAdapter.AbnormalDeviceViewHolder>() {
        
        private val items = mutableListOf<StatisticsAbnormalDetailBean>()
        
        /**
         * Replaces the whole list and redraws every row; the caller passes only groups that have
         * devices.
         */
        fun setData(list: List<StatisticsAbnormalDetailBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbnormalDeviceViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_abnormal_list_item, parent, false)
            return AbnormalDeviceViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: AbnormalDeviceViewHolder, position: Int) {
            val bean = items[position]
            
            // The title resource is a format string that takes the device count, so a group with 3
            // devices formats with "3".
            holder.name.text = String.format(
                holder.itemView.context.getString(getTitleResId(bean.type)),
                if (bean.deviceList != null && bean.deviceList.isNotEmpty()) bean.deviceList.size.toString() else 0
            )
            holder.deviceIcon.setImageResource(getIconResId(bean.type))
            // The battery tip is shown only for an unfolded battery group; the same rule is
            // applied again in the arrow click handler.
            holder.batteryTip.visibility = if (TextUtils.equals(AbnormalType.BATTERY, bean.type) && !bean.isFold) View.VISIBLE else View.GONE
            holder.recyclerView.visibility = if (bean.isFold || bean.deviceList.isEmpty()) View.GONE else View.VISIBLE
            
            // The toggle writes isFold back to the bean, so the state holds when the row is
            // scrolled away and bound again. It updates the row's views directly instead of
            // notifying the adapter.
            holder.arrowIcon.setOnClickListener {
                bean.isFold = !bean.isFold
                holder.recyclerView.visibility = if (bean.isFold) View.GONE else View.VISIBLE
                holder.arrowImage.setImageResource(
                    if (bean.isFold) R.drawable.home_nvrcard_btn_unfold else R.drawable.home_nvrcard_btn_packup
                )
                holder.batteryTip.visibility = if (TextUtils.equals(AbnormalType.BATTERY, bean.type) && !bean.isFold) View.VISIBLE else View.GONE
            }
            // arrowIcon and arrowImage both look up R.id.ivArrow, so this sets the icon on the
            // same view that takes the click.
            holder.arrowImage.setImageResource(if (bean.isFold) R.drawable.home_nvrcard_btn_unfold else R.drawable.home_nvrcard_btn_packup)
            
            // Nested scrolling is turned off so the inner list does not scroll apart from the
            // outer list.
            holder.recyclerView.isNestedScrollingEnabled = false
            holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
            // The child adapter is created once per holder and type. Later binds of the same
            // type only replace its device list.
            if (holder.recyclerView.adapter == null || holder.recyclerView.tag != bean.type) {
                val childAdapter = AbnormalChildAdapter(bean.type)
                holder.recyclerView.tag = bean.type
                holder.recyclerView.adapter = childAdapter
                childAdapter.setData(bean.deviceList)
            } else {
                (holder.recyclerView.adapter as AbnormalChildAdapter).setData(bean.deviceList)
            }
        }
        
        override fun getItemCount(): Int = items.size
        
        /**
         * Maps a type to its title format string; any unknown type falls back to the low-battery
         * title.
         */
        private fun getTitleResId(type: String): Int {
            if (type == AbnormalType.BATTERY) {
                return R.string.low_battery
            } else if (type == AbnormalType.TRAFFIC) {
                return R.string.insufficient_traffic
            } else if (type == AbnormalType.FAULT) {
                return R.string.equipment_failure
            } else if (type == AbnormalType.STORAGE) {
                return R.string.abnormal_storage_info_adds
            }
            return R.string.low_battery
        }
        
        /**
         * Maps a type to its card icon; any unknown type gets the generic abnormal icon.
         */
        private fun getIconResId(type: String): Int {
            if (type == AbnormalType.BATTERY) {
                return R.drawable.abnormaldevice_icon_electric
            } else if (type == AbnormalType.TRAFFIC) {
                return R.drawable.abnormaldevice_icon_liuliang
            } else if (type == AbnormalType.FAULT) {
                return R.drawable.abnormaldevice_icon_abnormal
            } else if (type == AbnormalType.STORAGE) {
                return R.drawable.abnormaldevice_icon_memorycard
            }
            return R.drawable.abnormaldevice_icon_abnormal
        }
        
        class AbnormalDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val deviceIcon: ImageView = itemView.findViewById(R.id.ivDevice)
            val name: TextView = itemView.findViewById(R.id.tvName)
            val batteryTip: TextView = itemView.findViewById(R.id.tvBatteryTip)
            val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
            val arrowIcon: ImageView = itemView.findViewById(R.id.ivArrow)
            val arrowImage: ImageView = itemView.findViewById(R.id.ivArrow)
        }
        
        /**
         * Lists the devices of one abnormal type. mType is passed to every bind and decides how
         * each device row is drawn and where a click on it leads.
         */
        class AbnormalChildAdapter(private val mType: String) : RecyclerView.Adapter<AbnormalChildAdapter.AbnormalChildViewHolder>() {
            
            private val devices = mutableListOf<StatisticsDetailBean>()
            
            /**
             * Copies the list, so later changes to the caller's list have no effect until setData
             * is called again.
             */
            fun setData(list: List<StatisticsDetailBean>) {
                devices.clear()
                devices.addAll(list)
                notifyDataSetChanged()
            }
            
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbnormalChildViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_abnormal_child_item, parent, false)
                return AbnormalChildViewHolder(view)
            }
            
            override fun onBindViewHolder(holder: AbnormalChildViewHolder, position: Int) {
                holder.bind(devices[position], mType)
                // The divider is hidden only under the last row; with 3 devices, position 2 has no
                // line.
                holder.line.visibility = if (position == devices.size - 1) View.GONE else View.VISIBLE
            }
            
            override fun getItemCount(): Int = devices.size
            
            class AbnormalChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                private val icon: ImageView = itemView.findViewById(R.id.ivDevice)
                private val name: TextView = itemView.findViewById(R.id.tvName)
                private val status: TextView = itemView.findViewById(R.id.tvStatus)
                private val secondStatus: TextView = itemView.findViewById(R.id.tvStatusSecond)
                private val recharge: TextView = itemView.findViewById(R.id.tvRecharge)
                private val arrow: ImageView = itemView.findViewById(R.id.ivArrow)
                val line: View = itemView.findViewById(R.id.line)
                
                /**
                 * Every branch sets the visibility of status, secondStatus, arrow and recharge.
                 * Recycled rows that last showed another type therefore start from a known state,
                 * with one exception: the storage branch leaves the arrow as it was when the role
                 * is empty.
                 */
                fun bind(bean: StatisticsDetailBean, type: String) {
                    name.text = bean.name
                    setRoleIcon(bean)
                    loadIcon(bean)
                    if (type == AbnormalType.BATTERY) {
                        status.visibility = View.VISIBLE
                        // TextUtils.isEmpty counts null and "" alike. A device with neither
                        // per-part battery value falls back to the single errorValue percentage.
                        val isBatterySingleType = TextUtils.isEmpty(bean.videoBattery) && TextUtils.isEmpty(bean.lockBettery)
                        secondStatus.visibility = if (isBatterySingleType) View.GONE else View.VISIBLE
                        if (isBatterySingleType) {
                            val value = "${bean.errorValue}%"
                            val valueSpan = SpannableString(value)
                            val source = SpannableString(itemView.context.getString(R.string.rest_battery, valueSpan))
                            status.text = highlightSpan(source, valueSpan)
                        } else {
                            // Exactly one part value is present here. The video value wins when
                            // set, and its label string is picked to match, so videoBattery "15"
                            // with an empty lock value shows one line built from video_battery
                            // with "15%".
                            if (TextUtils.isEmpty(bean.videoBattery) || TextUtils.isEmpty(bean.lockBettery)) {
                                secondStatus.visibility = View.GONE
                                val value = (if (!TextUtils.isEmpty(bean.videoBattery)) bean.videoBattery else bean.lockBettery) + "%"
                                val valueSpan = SpannableString(value)
                                val source = SpannableString(itemView.context.getString(
                                    if (!TextUtils.isEmpty(bean.videoBattery)) R.string.video_battery else R.string.doorlock_battery,
                                    valueSpan
                                ))
                                status.text = highlightSpan(source, valueSpan)
                            } else {
                                secondStatus.visibility = View.VISIBLE
                                val videoValue = "${bean.videoBattery}%"
                                val videoValueSpan = SpannableString(videoValue)
                                val videoSource = SpannableString(itemView.context.getString(R.string.video_battery, videoValueSpan))
                                status.text = highlightSpan(videoSource, videoValueSpan)
                                val lockValue = "${bean.lockBettery}%"
                                val lockValueSpan = SpannableString(lockValue)
                                val lockSource = SpannableString(itemView.context.getString(R.string.doorlock_battery, lockValueSpan))
                                secondStatus.text = highlightSpan(lockSource, lockValueSpan)
                            }
                        }
                        arrow.visibility = View.GONE
                        recharge.visibility = View.GONE
                    } else if (type == AbnormalType.TRAFFIC) {
                        status.visibility = View.VISIBLE
                        secondStatus.visibility = View.GONE
                        // A null or unparsable errorValue leaves traffic at 0 and is shown as
                        // exhausted. "0.0" is also exhausted, while "12.5" shows "12.5MB"
                        // highlighted in the residual_flow text.
                        var traffic = 0f
                        try {
                            traffic = if (bean.errorValue != null) {
                                bean.errorValue.toFloat()
                            } else {
                                0f
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        
                        if (traffic == 0f) {
                            status.text = itemView.context.getString(R.string.exhausted_traffic)
                        } else {
                            val value = "${bean.errorValue}MB"
                            val valueSpan = SpannableString(value)
                            val source = SpannableString(itemView.context.getString(R.string.residual_flow, valueSpan))
                            status.text = highlightSpan(source, valueSpan)
                        }
                        arrow.visibility = View.GONE
                        // The recharge hint appears only when there is a jumpAddress to open, the
                        // same address onChildClick uses for traffic rows.
                        recharge.visibility = if (TextUtils.isEmpty(bean.jumpAddress)) View.GONE else View.VISIBLE
                    } else if (type == AbnormalType.FAULT) {
                        secondStatus.visibility = View.GONE
                        status.visibility = View.GONE
                        arrow.visibility = View.VISIBLE
                        recharge.visibility = View.GONE
                    } else if (type == AbnormalType.STORAGE) {
                        secondStatus.visibility = View.GONE
                        status.visibility = View.VISIBLE
                        // The two known codes map to localised messages. Any other errorValue is
                        // shown as it is.
                        status.text = if (TextUtils.equals("abnormal", bean.errorValue)) {
                            itemView.context.getString(R.string.sd_card_damaged)
                        } else if (TextUtils.equals("diskAbnormal", bean.errorValue)) {
                            itemView.context.getString(R.string.middle_nvr_hardware_abnormal_alert)
                        } else {
                            bean.errorValue
                        }
                        if (!TextUtils.isEmpty(bean.role)) {
                            arrow.visibility = if (isNotOwner(bean.role)) View.GONE else View.VISIBLE
                        }
                        recharge.visibility = View.GONE
                    } else {
                        secondStatus.visibility = View.GONE
                        status.visibility = View.GONE
                        arrow.visibility = View.GONE
                        recharge.visibility = View.GONE
                    }
                    // The listener is set again on every bind so that it captures the bean now
                    // shown at this position.
                    itemView.setOnClickListener { onChildClick(type, this, bean) }
                }
                
                /**
                 * getString formats its argument through toString, so the result carries no span.
                 * The value is found again by text and coloured with R.color.c30. If the value
                 * starts at index 10 and is 2 chars long, the span covers 10 to 12. Only the first
                 * match is coloured, and content comes back unchanged if the value is not found.
                 */
                private fun highlightSpan(content: SpannableString, spSize: SpannableString): SpannableString {
                    if (content.contains(spSize)) {
                        val start = content.toString().indexOf(spSize.toString())
                        if (start >= 0) {
                            content.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.c30)),
                                start,
                                start + spSize.length,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                    return content
                }
                
                /**
                 * Any role other than exactly "owner" counts as not owner; an empty role is
                 * filtered out by the callers before this is reached.
                 */
                private fun isNotOwner(role: String): Boolean {
                    return role != "owner"
                }
                
                /**
                 * Logged-in users get the device's own icon and others get the catalog icon. The
                 * same default drawable serves as both placeholder and error image, and an empty
                 * URL skips Glide and sets the default directly.
                 */
                private fun loadIcon(device: StatisticsDetailBean) {
                    val placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.homestatistics_default_device_icon)
                    val iconUrl = if (AccountManager.getInstance().isLoggedIn) device.icon else device.getCatalogIcon()
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(itemView.context)
                            .load(CachingGlideUrl(iconUrl))
                            .error(placeholder)
                            .placeholder(placeholder)
                            .into(icon)
                    } else {
                        icon.setImageResource(R.drawable.homestatistics_default_device_icon)
                    }
                }
                
                /**
                 * An "auth" role always shows the authorisation badge. A "share" role shows its
                 * badge only when the current user owns the family. Every other case clears the
                 * end drawable so a recycled row drops any old badge.
                 */
                private fun setRoleIcon(bean: StatisticsDetailBean) {
                    if (bean.role != null && bean.role == "auth") {
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_shouquan_small, 0)
                    } else if (bean.role != null && bean.role == "share") {
                        if (FamilyManagerProvider.getFamilyManager().isFamilyOwner()) {
                            name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.home_icon_from_share_small, 0)
                        } else {
                            name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    } else {
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
                
                /**
                 * Fast repeated taps are ignored. Traffic and storage rows open their jumpAddress,
                 * which needs the item's context to be an Activity for the cast. Fault rows open
                 * device detail by deviceId, and battery rows do nothing.
                 */
                private fun onChildClick(t: String, holder: AbnormalChildViewHolder, bean: StatisticsDetailBean) {
                    if (ScreenUtils.isFastClick()) return
                    if (t == AbnormalType.TRAFFIC) {
                        ActionHelper.doAction(holder.itemView.context as Activity, bean.jumpAddress)
                    } else if (t == AbnormalType.FAULT) {
                        DeviceDetailRouter.getInstance().openDeviceDetail(holder.itemView.context, bean.deviceId)
                    } else if (t == AbnormalType.STORAGE) {
                        // A storage row whose role is set and is not "owner" does nothing on tap,
                        // which matches its arrow being hidden in bind; a null role still goes
                        // through.
                        if (bean.role != null && holder.isNotOwner(bean.role)) return
                        ActionHelper.doAction(holder.itemView.context as Activity, bean.jumpAddress)
                    }
                }
            }
        }
    }
}
