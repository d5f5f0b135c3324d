/*
 * Shows the selected window's channel name in the preview list's bottom bar, or a tip when nothing
 * is selected. initPlugin registers it with the dispatcher, which then delivers selection changes.
 * The name view exists only after createContentView and the adapter only after setAdapter, so
 * callbacks before then do nothing; onDestroy drops both.
 */
package media.preview.list

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.previewlist.R
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter
import playback4.SelectionListener
import viewmodel.PlayEventDispatcher

/**
 * 预览列表页底部的操作区：显示选中窗口的通道名，未选中时给出提示。列表的选中变化经
 * PlayEventDispatcher 传来。云台面板不在此页展开，高度为 0。
 */
class PreviewListPresenter(
    private val fragment: Fragment,
    private val orientationHelper: FragmentOrientationHelper,
    private val dispatcher: PlayEventDispatcher,
) : SelectionListener {
    private var adapter: PreviewListAdapter? = null
    private var selectedNameView: TextView? = null

    fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        dispatcher.addListener(this)
    }

    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh view shows the tip until a selection arrives.
        resetSelectionState()
    }

    fun setAdapter(adapter: PreviewListAdapter) {
        this.adapter = adapter
    }

    fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        val view = inflater.inflate(R.layout.preview_list_operation_layout, parent, false)
        selectedNameView = view.findViewById(R.id.preview_list_selected_name)
        return view
    }

    /**
     * This page has no sub, left or overlay views.
     */
    fun createSubViews(inflater: LayoutInflater, parent: ViewGroup?): List<View> = emptyList()

    fun createLeftView(inflater: LayoutInflater, parent: ViewGroup?): View? = null

    fun createOverlayView(inflater: LayoutInflater, parent: ViewGroup?): View? = null

    /** 列表数据更换后没有选中项 */
    fun resetSelectionState() {
        selectedNameView?.setText(R.string.play_multiple_views_select_view_tip)
    }

    fun getPtzViewHeight(): Int = 0

    fun onConfigurationChanged(newConfig: Configuration) {
        // Orientation is read from the helper, not from newConfig; the name is hidden in
        // landscape.
        selectedNameView?.visibility = if (orientationHelper.isLandscape()) View.GONE else View.VISIBLE
    }

    fun onDestroy() {
        adapter = null
        selectedNameView = null
    }

    override fun onItemSelectionChanged(isSelected: Boolean, prePosition: Int, curPosition: Int) {
        // The name comes from the adapter's data at curPosition. An unselected window, a missing
        // adapter, or a position outside the list (5 in a 3 item list) all fall back to the tip.
        val channel = if (isSelected) adapter?.getData()?.getOrNull(curPosition) else null
        if (channel == null) {
            resetSelectionState()
        } else {
            selectedNameView?.text = channel.getShowName()
        }
    }

    override fun onShowChanged(isShow: Boolean) {
    }

    override fun onClearSelection() {
        resetSelectionState()
    }
}
