package com.mm.lc.media.record.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 录像列表顶部的头部行：直接承载列表给出的头部视图，不绑定数据。
 */
class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
