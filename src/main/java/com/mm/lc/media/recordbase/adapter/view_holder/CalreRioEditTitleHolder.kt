/*
 * Binds a time-scope title row, and its factory inflates the title layout without attaching it.
 * The RecyclerView then adds the view itself.
 */
package com.mm.lc.media.recordbase.adapter.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder

/**
 * 云录像列表的分组标题行：显示该组录像的时间段
 */
class CalreRioEditTitleHolder(itemView: View, viewType: Int) :
    BaseViewHolder<ClouldRecordNewInfo, Any?>(itemView, viewType) {

    private val titleView: TextView = itemView.findViewById(R.id.record_item_title)

    override fun onBind(data: ClouldRecordNewInfo?) {
        // Null data, or a null time scope, shows an empty title.
        titleView.text = data?.timeScope ?: ""
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, inflater: LayoutInflater, viewType: Int, context: Context): CalreRioEditTitleHolder {
            val view = inflater.inflate(R.layout.record_base_item_cloud_record_title, parent, false)
            return CalreRioEditTitleHolder(view, viewType)
        }
    }
}
