package com.mm.lc.media.record.ui.roll

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.recordbase.ui.roll.RollLayoutHelper

/**
 * The record grid (RollLayoutHelper: records one cell each, titles the whole row) as the record
 * edit page builds it.
 */
class RollGridConfig private constructor(private val helper: RollLayoutHelper) {

    fun createLayoutManager(): GridLayoutManager = helper.layoutManager

    class Builder(context: Context) {
        private val builder = RollLayoutHelper.Builder(context)

        fun adapter(adapter: RecyclerView.Adapter<*>?) = apply { builder.setAdapter(adapter) }

        fun itemDecoration(decoration: RecyclerView.ItemDecoration?) = apply { builder.setDecoration(decoration) }

        fun spanCount(spanCount: Int) = apply { builder.setSpanCount(spanCount) }

        fun build(): RollGridConfig = RollGridConfig(builder.build())
    }
}
