/*
 * Builds, shows and returns a full-screen Dialog laid out in code: a cancel/save bar above a
 * four-column grid. The grid holds one new list, commonList followed by extendList, so its first
 * row is the common section. Dragging runs through ItemTouchHelper to the adapter, which uses
 * isAllowed to decide for each position whether the item may move. On save the grid's order is
 * split back into two lists by position.
 */
package com.mm.lc.media.preview.ui

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.adapter.DragOperaAdapter
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.FeatureFilterConfig
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import common.DragState

/**
 * 直播预览功能排序的全屏面板：第一行四个是常用功能，其后是扩展功能，拖动换位；当前不可用的功能（见 [FeatureFilterConfig]）
 * 留在原处不能拖动。有换位后“保存”才可点，保存时两栏交给 onSave，它接受了新顺序（返回 true）面板才关闭。
 */
object LiveFeatureSortFullscreenDialog {

    /**
     * Grid column count and also the size of the common slice on save; keeping them equal is what
     * makes row one the common section.
     */
    private const val COMMON_COUNT = 4

    fun show(
        activity: FragmentActivity,
        commonList: MutableList<FreatureDragHelper.OperaItem>,
        extendList: MutableList<FreatureDragHelper.OperaItem>,
        dragStamp: Long,
        filterConfig: FeatureFilterConfig,
        previewHolder: PreviewOperViewHolder?,
        onSave: (List<FreatureDragHelper.OperaItem>, List<FreatureDragHelper.OperaItem>) -> Boolean
    ): Dialog {
        val dragState = DragState()
        // The concatenation is a fresh list, so moves reorder the adapter's copy and leave the
        // caller's two lists untouched.
        val adapter = DragOperaAdapter((commonList + extendList).toMutableList(), dragState) {
            isAllowed(it, filterConfig)
        }
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        val cancel = textButton(activity, R.string.common_cancel)
        val save = textButton(activity, R.string.common_save)
        save.isEnabled = false
        val list = RecyclerView(activity).apply {
            layoutManager = GridLayoutManager(activity, COMMON_COUNT)
            this.adapter = adapter
        }
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                // An item the adapter reports as not movable gets no drag directions; swipe flags
                // are always zero, so onSwiped is left empty.
                return makeMovementFlags(if (adapter.isMovable(viewHolder.adapterPosition)) drag else 0, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val moved = adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                // Recomputed after every move: save is enabled exactly while the drag state
                // differs from the dragStamp the caller passed in.
                save.isEnabled = dragState.getState() != dragStamp
                return moved
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
        cancel.setOnClickListener { dialog.dismiss() }
        save.setOnClickListener {
            val items = adapter.getItems()
            // With ten items the common list gets the first four and the extend list the other
            // six; with three items the extend list is empty. If onSave returns false the dialog
            // stays open with save still enabled.
            if (onSave(items.take(COMMON_COUNT), items.drop(COMMON_COUNT))) dialog.dismiss()
        }
        val bar = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(cancel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(save, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            // Zero height with weight 1 lets the grid take all the height below the bar.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Any open panel on the preview holder closes before the dialog appears; with no holder
        // this step is skipped.
        previewHolder?.dismissPanel()
        dialog.show()
        return dialog
    }

    /** 当前可用、可以拖动的功能。 */
    private fun isAllowed(item: FreatureDragHelper.OperaItem, config: FeatureFilterConfig): Boolean {
        return when (item) {
            // Both PTZ entries follow ptzEnabled; viEnabled is not read, and every feature not
            // listed here may always move.
            FreatureDragHelper.OperaItem.TOOLBAR_PTZ, FreatureDragHelper.OperaItem.LOCATE_PTZ -> config.ptzEnabled
            FreatureDragHelper.OperaItem.TOOLBAR_CAPTURE -> config.captureEnabled
            FreatureDragHelper.OperaItem.TOOLBAR_RECORD -> config.recordEnabled
            FreatureDragHelper.OperaItem.TOOLBAR_INTERCOM -> config.intercomEnabled
            else -> true
        }
    }

    private fun textButton(activity: FragmentActivity, textRes: Int): TextView {
        return TextView(activity).apply {
            setText(textRes)
            gravity = Gravity.CENTER
            minHeight = (48 * resources.displayMetrics.density).toInt()
            setTextColor(resources.getColorStateList(R.color.biz_media_definition_text_color_selector, null))
        }
    }
}
