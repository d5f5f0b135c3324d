/*
 * Shows a full-screen portrait popup that lists lock channels to unlock, with an optional settings
 * entry. The constructor builds the adapter, forwards item unlocks to unLockListener, and fills
 * both settings labels. showWithChannels must then be called to fill the list, choose which
 * settings label is visible and show the window. Every click is passed first to the caller's
 * clickListener, and only the close icon, the root and the lock container also dismiss the popup.
 */
package ui.jalviria

import ui.ViewUtils
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.entity.BellRelateLockList
import com.mm.lc.media.live.preview.ui.dialog.mutillock.adapter.LockChannelAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import popup.BasePopup

/**
 * Vertical mode with multi-channel lock list.
 */
class MultiLockVerticalPopup(
    private val context: Context,
    private val flipScreenHelper: FragmentOrientationHelper,
    private val supportSetting: Boolean,
    private val clickListener: View.OnClickListener,
    private val unLockListener: (BellRelateLockList.BellRelateLockItem) -> Unit
) : BasePopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), View.OnClickListener {

    /**
     * Inflated without a parent; it is attached as content only in showWithChannels.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.preview_base_mutillock_open_vertical_pop_layout, null)
    private val lockListView: RecyclerView = rootView.findViewById(R.id.rv_lock_list)
    private val emptyTipView: TextView = rootView.findViewById(R.id.list_empty_tv)
    private val closeIcon: ImageView = rootView.findViewById(R.id.iv_lock_close)
    private val settingText: TextView = rootView.findViewById(R.id.multi_lock_setting)
    private val settingCornerText: TextView = rootView.findViewById(R.id.multi_lock_setting_corner)
    private val verticalRootLayout: LinearLayout = rootView.findViewById(R.id.milti_open_vertical_root)
    private val lockLayout: ConstraintLayout = rootView.findViewById(R.id.cl_lock)

    private var adapter: LockChannelAdapter? = null

    init {
        if (adapter == null) {
            // The adapter gets the landscape flag as it stands at construction, and later rotation
            // does not change it.
            adapter = LockChannelAdapter(lockListView.context, lockListView, R.layout.preview_base_mutil_unlock_item, flipScreenHelper.isLandscape())
            lockListView.layoutManager = LinearLayoutManager(lockListView.context)
            lockListView.adapter = adapter
            adapter?.setUnLockListener(unLockListener)
        }
        isTouchable = true
        isFocusable = true
        enableOutsideTouch(true)
        // A non-null empty background, so outside touches can dismiss the window.
        setBackgroundDrawable(BitmapDrawable())

        closeIcon.setOnClickListener(this)
        // Both settings labels route here, but onClick does not close for them, so the caller's
        // clickListener alone decides what a settings tap does.
        settingText.setOnClickListener(this)
        settingCornerText.setOnClickListener(this)
        verticalRootLayout.setOnClickListener(this)
        lockLayout.setOnClickListener(this)

        // The inline label becomes the settings text plus " >", for example "Settings >", while
        // the corner label shows the bare text.
        val settingsArrow = " >"
        settingText.text = context.getText(R.string.common_settings_button).toString() + settingsArrow
        settingCornerText.text = context.getText(R.string.common_settings_button)
    }

    fun close() {
        dismiss()
    }

    /**
     * Clears only the adapter's unlocking state and keeps the current items.
     */
    fun refresh() {
        adapter?.resetUnlocking()
    }

    /**
     * Chainable; init enables outside touch by default.
     */
    fun enableOutsideTouch(enable: Boolean): MultiLockVerticalPopup {
        isOutsideTouchable = enable
        return this
    }

    /**
     * Only one settings label is ever visible, and only when supportSetting is true. An empty or
     * null list uses the corner label and a filled list uses the inline one. With supportSetting
     * false, both are hidden in either case. On an empty list the adapter keeps its previous
     * items, hidden behind the empty tip.
     */
    fun showWithChannels(view: View, channelInfoList: List<BellRelateLockList.BellRelateLockItem>?) {
        if (channelInfoList.isNullOrEmpty()) {
            ViewUtils.setVisible(emptyTipView, true)
            ViewUtils.setVisible(lockListView, false)
            ViewUtils.setVisible(settingText, false)
            ViewUtils.setVisible(settingCornerText, supportSetting)
        } else {
            // Replaces the adapter data wholesale: 2 old items and a new list of 4 leave exactly
            // those 4, redrawn in full.
            adapter?.data?.clear()
            channelInfoList?.let { adapter?.data?.addAll(it) }
            adapter?.notifyDataSetChanged()
            ViewUtils.setVisible(emptyTipView, false)
            ViewUtils.setVisible(lockListView, true)
            ViewUtils.setVisible(settingCornerText, false)
            ViewUtils.setVisible(settingText, supportSetting)
        }
        contentView = rootView
        // Full-size window anchored top-end with zero offsets on the window of view.
        showAtLocation(view, Gravity.END or Gravity.TOP, 0, 0)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Forwarded before the close check, so the caller sees close taps too, while the popup is
        // still showing.
        clickListener.onClick(v)
        when (v?.id) {
            R.id.iv_lock_close, R.id.milti_open_vertical_root, R.id.cl_lock -> close()
        }
        // Tracks every click, including ones that did not close anything.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
