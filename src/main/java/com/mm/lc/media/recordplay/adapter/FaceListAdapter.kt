/*
 * Adapter over FaceItem rows that writes each face's name into tv_face_name. A null name shows as
 * an empty string, and a row without that view is left unchanged.
 */
package com.mm.lc.media.recordplay.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.entity.FaceItem

/**
 * 回放页识别到的人脸列表：每行显示人脸的名字。
 */
class FaceListAdapter(recyclerView: RecyclerView, layoutId: Int) : CommonRecyclerViewAdapter<FaceItem>(recyclerView, layoutId) {

    override fun convert(holder: CommonRecyclerViewHolder, item: FaceItem, position: Int) {
        holder.findViewById<TextView>(R.id.tv_face_name)?.text = item.name ?: ""
    }
}
