/*
 * A full-screen popup holding a list of lock channels. show fills the list and picks which empty
 * tip and setting entry to show. A tap on a row's unlock icon marks that item as unlocking and
 * hands it to unLockListener. The caller then calls refresh to clear every mark. release dismisses
 * the popup and drops the data.
 */
package ui.jalviria

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.entity.VdpLockChannel
import popup.BasePopup
import ui.ViewUtils

/**
 * 可视对讲设备的门锁弹窗（竖屏）：每路门锁一行，点开锁交给调用方，开锁中的一行不能再点，refresh 后恢复；
 * 没有门锁时显示空提示。每次点击先交给 clickListener。
 */
class VdpPopup(
    context: Context,
    private val flipScreenHelper: FragmentOrientationHelper,
    private val supportSetting: Boolean,
    private val clickListener: (View) -> Unit,
    private val unLockListener: (VdpLockChannel.ChannelItem) -> Unit
) : BasePopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), View.OnClickListener {

    /**
     * The layout is inflated without a parent, so its root layout params are ignored and the
     * popup's MATCH_PARENT size applies.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.preview_base_mutillock_open_vertical_pop_layout, null)
    private val lockListView: RecyclerView = rootView.findViewById(R.id.rv_lock_list)
    private val emptyTipView: TextView = rootView.findViewById(R.id.list_empty_tv)
    private val settingCornerText: TextView = rootView.findViewById(R.id.multi_lock_setting_corner)
    private val settingText: TextView = rootView.findViewById(R.id.multi_lock_setting)

    private val adapter = object : CommonRecyclerViewAdapter<VdpLockChannel.ChannelItem>(lockListView, R.layout.preview_base_mutil_unlock_item) {
        override fun convert(holder: CommonRecyclerViewHolder, item: VdpLockChannel.ChannelItem, position: Int) {
            holder.findViewById<TextView>(R.id.tv_lock_description).text = item.name
            ViewUtils.setVisible(holder.findViewById<TextView>(R.id.tv_lock_subtitle), false)
            val unlock = holder.findViewById<ImageView>(R.id.iv_lock_item_unlock)
            unlock.setImageResource(R.drawable.biz_lock_operate_selector)
            // The enabled state is read from the item, not kept on the view, so a row rebound
            // after scrolling stays disabled while its unlock is pending.
            unlock.isEnabled = !item.isUnlocking
            unlock.setOnClickListener {
                // The flag is set before the listener runs, so a second tap cannot start the same
                // unlock again until refresh.
                item.isUnlocking = true
                unlock.isEnabled = false
                unLockListener(item)
            }
        }
    }

    init {
        lockListView.layoutManager = LinearLayoutManager(context)
        lockListView.adapter = adapter
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        // On older Android versions a PopupWindow is dismissed by an outside touch only when it
        // has a background, hence the empty drawable.
        setBackgroundDrawable(BitmapDrawable())
        contentView = rootView
        rootView.findViewById<View>(R.id.iv_lock_close).setOnClickListener(this)
        // The root fills the screen, so a tap anywhere outside the panel's own clickable children
        // closes the popup.
        rootView.findViewById<View>(R.id.milti_open_vertical_root).setOnClickListener(this)
        settingText.setOnClickListener(this)
        settingCornerText.setOnClickListener(this)
    }

    fun show(anchor: View, channels: List<VdpLockChannel.ChannelItem>?) {
        // For example, two channels with supportSetting true show the list and the inline setting
        // text. An empty or null list shows the empty tip and the corner setting text. With
        // supportSetting false, neither setting entry shows.
        val empty = channels.isNullOrEmpty()
        adapter.replaceData(channels.orEmpty())
        ViewUtils.setVisible(emptyTipView, empty)
        ViewUtils.setVisible(lockListView, !empty)
        ViewUtils.setVisible(settingCornerText, supportSetting && empty)
        ViewUtils.setVisible(settingText, supportSetting && !empty)
        // Because the window is full size, the END and TOP gravity at offset 0,0 makes it cover
        // the anchor's window.
        showAtLocation(anchor, Gravity.END or Gravity.TOP, 0, 0)
    }

    /** 开锁有了结果：各行恢复可点。 */
    fun refresh() {
        adapter.data.forEach { it.isUnlocking = false }
        // Every row is rebound, so convert enables each unlock icon again.
        adapter.notifyDataSetChanged()
    }

    fun release() {
        dismiss()
        adapter.clearData()
    }

    /**
     * The listener gets every click first, settings included. Only the close button and the root
     * dismiss; a setting click leaves the popup open.
     */
    override fun onClick(v: View) {
        clickListener(v)
        if (v.id == R.id.iv_lock_close || v.id == R.id.milti_open_vertical_root) {
            dismiss()
        }
    }
}
