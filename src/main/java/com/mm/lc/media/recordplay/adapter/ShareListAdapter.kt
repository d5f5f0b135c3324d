/*
 * Adapter whose items are the share option labels themselves; convert writes each string into
 * share_item_name.
 */
package com.mm.lc.media.recordplay.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.media.recordplay.R

/**
 * 分享面板的分享方式列表，每格显示一种分享方式
 */
class ShareListAdapter(recyclerView: RecyclerView, layoutId: Int) :
    CommonRecyclerViewAdapter<String>(recyclerView, layoutId) {

    override fun convert(holder: CommonRecyclerViewHolder, item: String, position: Int) {
        // The found view is used without a null check, so every item layout needs share_item_name.
        holder.findViewById<TextView>(R.id.share_item_name).text = item
    }
}
