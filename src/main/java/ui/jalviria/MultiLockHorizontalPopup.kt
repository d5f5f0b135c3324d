/*
 * Shows a full-screen landscape popup that lists the lock channels linked to a bell so the user
 * can pick one to unlock. The constructor inflates the layout once and attaches a
 * LockChannelAdapter to the RecyclerView. Each item's unlock action goes straight to
 * unLockListener. Nothing is displayed until showWithChannels fills or empties the list, sets
 * rootView as the content view and shows the window. Tapping the close icon, the outer root or the
 * landscape container dismisses the popup.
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
 * Horizontal mode with multi-channel lock list.
 */
class MultiLockHorizontalPopup(
    private val context: Context,
    private val flipScreenHelper: FragmentOrientationHelper,
    private val unLockListener: (BellRelateLockList.BellRelateLockItem) -> Unit
) : BasePopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), View.OnClickListener {

    /**
     * Inflated without a parent, so the layout's own root layout params are not applied; it only
     * becomes the popup content inside showWithChannels.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.preview_base_mutillock_open_horizontal_pop_layout, null)
    private val lockListView: RecyclerView = rootView.findViewById(R.id.rv_lock_list)
    private val emptyTipView: TextView = rootView.findViewById(R.id.list_empty_tv)
    private val closeIcon: ImageView = rootView.findViewById(R.id.iv_lock_close)
    private val rootLayout: LinearLayout = rootView.findViewById(R.id.milti_open_horizontal_root)
    private val landscapeLayout: ConstraintLayout = rootView.findViewById(R.id.cl_lock_land)
    private var adapter: LockChannelAdapter? = null

    init {
        if (adapter == null) {
            // The orientation flag is read once here, so the adapter keeps whatever isLandscape()
            // returned when this popup was built.
            adapter = LockChannelAdapter(lockListView.context, lockListView, R.layout.preview_base_mutil_unlock_item, flipScreenHelper.isLandscape())
            lockListView.layoutManager = LinearLayoutManager(lockListView.context)
            lockListView.adapter = adapter
            adapter?.setUnLockListener(unLockListener)
        }
        isTouchable = true
        isFocusable = true
        enableOutsideTouch(true)
        // Sets a non-null, empty background, which PopupWindow-style windows need before an
        // outside touch can dismiss them.
        setBackgroundDrawable(BitmapDrawable())

        closeIcon.setOnClickListener(this)
        // The outer root and the landscape container also route here, so a tap on the area around
        // the list closes the popup.
        rootLayout.setOnClickListener(this)
        landscapeLayout.setOnClickListener(this)
    }

    fun close() {
        dismiss()
    }

    /**
     * Lets the caller clear the adapter's in-progress unlocking state without rebuilding the list.
     */
    fun refresh() {
        adapter?.resetUnlocking()
    }

    /**
     * Returns this so calls can be chained; init calls it with true.
     */
    fun enableOutsideTouch(enable: Boolean): MultiLockHorizontalPopup {
        isOutsideTouchable = enable
        return this
    }

    /**
     * A null or empty list shows the empty tip and hides the list but leaves the adapter's old
     * items in place. A list of 3 items clears the adapter data, adds all 3 and redraws the whole
     * list with notifyDataSetChanged.
     */
    fun showWithChannels(view: View, channelInfoList: List<BellRelateLockList.BellRelateLockItem>?) {
        if (channelInfoList.isNullOrEmpty()) {
            ViewUtils.setVisible(emptyTipView, true)
            ViewUtils.setVisible(lockListView, false)
        } else {
            adapter?.data?.clear()
            channelInfoList?.let { adapter?.data?.addAll(it) }
            adapter?.notifyDataSetChanged()
            ViewUtils.setVisible(emptyTipView, false)
            ViewUtils.setVisible(lockListView, true)
        }
        contentView = rootView
        // Zero offsets with END or TOP anchor the full-size window to the top-end corner of the
        // window that owns view.
        showAtLocation(view, Gravity.END or Gravity.TOP, 0, 0)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_lock_close, R.id.milti_open_horizontal_root, R.id.cl_lock_land -> close()
        }
        // Tracking runs for every click, after any close and even when v is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
