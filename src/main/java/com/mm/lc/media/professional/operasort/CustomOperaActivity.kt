/*
 * Shows the stored operation order as plain text rows and rebuilds the whole list after each tap.
 * Each row's click handler captures the list it was drawn from, so the new order is derived from
 * what is currently on screen.
 */
package com.mm.lc.media.professional.operasort

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lc.base.ui.LCActivity
import com.mm.lc.media.professional.R

/**
 * 自定义回放操作栏：列出操作项，点一项把它移到最前（竖屏操作栏只放前三项），顺序随即保存，回到回放页后按新顺序排列。
 */
class CustomOperaActivity : LCActivity() {

    private lateinit var itemsLayout: LinearLayout

    override fun getRootLayoutId(): Int = R.layout.professional_activity_custom_opera

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        itemsLayout = rootView.findViewById(R.id.ll_custom_opera_items)
        showItems(OperaSortProvider.getOperaList())
    }

    private fun showItems(items: List<OperaItem>) {
        // The old rows are cleared first, so a redraw after a tap does not append a second copy of
        // the list.
        itemsLayout.removeAllViews()
        items.forEach { item ->
            val row = TextView(this)
            row.setText(OperaSortProvider.labelOf(item.getType()))
            row.setPadding(48, 36, 48, 36)
            row.setOnClickListener {
                // The filter keeps the other items in their relative order. Example: with [SPEED,
                // DOWNLOAD, CLIP] on screen, tapping CLIP gives [CLIP, SPEED, DOWNLOAD].
                val order = listOf(item) + items.filter { it != item }
                OperaSortProvider.saveOperaList(order)
                // Set on every tap, so the caller receives RESULT_OK once any item has been moved.
                setResult(Activity.RESULT_OK)
                showItems(order)
            }
            itemsLayout.addView(row)
        }
    }
}
