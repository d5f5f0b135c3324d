/*
 * Binds each channel row from a CommonData item: the row's selected state, name text and name
 * colour all follow the item's isSelect flag.
 */
package com.mm.lc.media.base.message.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.base.message.R
import com.mm.lc.media.message.widget.CommonRecyclerViewAdapter
import com.mm.lc.media.message.widget.CommonRecyclerViewHolder
import com.mm.lc.media.recordbase.ui.dialog.CommonData

/**
 * The landscape filter's channel names: each row shows a channel's name and is marked while the
 * channel is chosen.
 */
class FilterChannelNameListLandAdapter(recyclerView: RecyclerView, layout: Int) :
    CommonRecyclerViewAdapter<CommonData<*>>(recyclerView, layout) {

    override fun convert(holder: CommonRecyclerViewHolder?, item: CommonData<*>?, pos: Int) {
        // A null holder or item leaves the row as it was.
        if (holder == null || item == null) return
        holder.convertView.isSelected = item.isSelect
        holder.findViewById<TextView>(R.id.tv_channel_name)?.apply {
            text = item.description
            // Colour c10 marks a chosen channel and c41 the rest; it is set on every bind, so a
            // reused row never keeps the previous item's colour.
            setTextColor(ContextCompat.getColor(context, if (item.isSelect) R.color.c10 else R.color.c41))
        }
    }
}
