/*
 * Inflates a blank layout for rows whose view type has no other holder. It binds nothing, so these
 * rows only take up their layout's space.
 */
package com.mm.lc.media.recordbase.adapter.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder

/**
 * 列表中不显示内容的行（未知类型）
 */
class EmptyHolder(itemView: View, viewType: Int) : BaseViewHolder<Any?, Any?>(itemView, viewType) {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, inflater: LayoutInflater, viewType: Int, context: Context): EmptyHolder {
            return EmptyHolder(inflater.inflate(R.layout.record_base_item_empty, parent, false), viewType)
        }
    }
}
